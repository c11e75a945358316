/*
 * A response that returns an account balance as a BigDecimal, together with the request it
 * answers.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.Response;

import java.math.BigDecimal;

public class ResponseBalance extends Response {
    private BigDecimal balance;

    public ResponseBalance(Request request, BigDecimal balance) {
        super(request);
        this.balance = balance;
    }

    public BigDecimal getBalance() {
        return balance;
    }
}
