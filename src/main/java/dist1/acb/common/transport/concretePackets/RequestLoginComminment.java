/*
 * Request carrying one BigInteger commitment, set in the constructor and replaceable through
 * setCommitment; nothing here checks its value.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;

import java.math.BigInteger;

public class RequestLoginComminment extends Request {
    private BigInteger commitment;

    public RequestLoginComminment(BigInteger commitment) {
        this.commitment = commitment;
    }

    public void setCommitment(BigInteger commitment) {
        this.commitment = commitment;
    }

    public BigInteger getCommitment() {
        return commitment;
    }
}
