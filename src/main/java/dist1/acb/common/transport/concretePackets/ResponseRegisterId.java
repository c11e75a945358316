/*
 * A response that returns the integer register id, along with the request it answers.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.Response;

public class ResponseRegisterId extends Response {
    private int registerId;

    public ResponseRegisterId(Request request, int registerId) {
        super(request);
        this.registerId = registerId;
    }

    public int getRegisterId() {
        return registerId;
    }
}
