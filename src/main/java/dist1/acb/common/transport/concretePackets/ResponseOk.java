/*
 * Plain success response that holds only the request it answers, through Response.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.Response;

public class ResponseOk extends Response {
    public ResponseOk(Request request) {
        super(request);
    }
}
