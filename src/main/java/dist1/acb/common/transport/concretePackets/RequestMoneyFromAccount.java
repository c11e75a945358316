/*
 * Update request pairing a bank account number string with a BigDecimal amount. Neither is
 * validated here, so checks on sign, scale and null fall to whoever handles the packet.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.RequestUpdate;

import java.math.BigDecimal;

public class RequestMoneyFromAccount extends RequestUpdate {
    private String bankAccountNumber;
    private BigDecimal money;    

    public RequestMoneyFromAccount(String bankAccountNumber, BigDecimal money) {
        this.bankAccountNumber = bankAccountNumber;
        this.money = money;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public BigDecimal getMoney() {
        return money;
    }
}
