/*
 * Response carrying one BigInteger challenge for the request it answers. BigInteger allows values
 * wider than any primitive, and the value is stored as given.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.Response;

import java.math.BigInteger;

public class ResponseLoginChallenge extends Response {
    private BigInteger challenge;

    public ResponseLoginChallenge(Request request, BigInteger challenge) {
        super(request);
        this.challenge = challenge;
    }

    public void setChallenge(BigInteger challenge) {
        this.challenge = challenge;
    }

    public BigInteger getChallenge() {
        return challenge;
    }
}
