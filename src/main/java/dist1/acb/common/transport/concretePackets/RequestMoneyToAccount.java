/*
 * Update request pairing a credit card number string with a BigDecimal amount, both stored as
 * given. BigDecimal keeps the sum exact, with no binary rounding.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.RequestUpdate;

import java.math.BigDecimal;

public class RequestMoneyToAccount extends RequestUpdate {
    private String creditCardNumber;
    private BigDecimal money;

    public RequestMoneyToAccount(String creditCardNumber, BigDecimal money) {
        this.creditCardNumber = creditCardNumber;
        this.money = money;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public String getCreditCardNumber() {
        return creditCardNumber;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public BigDecimal getMoney() {
        return money;
    }
}
