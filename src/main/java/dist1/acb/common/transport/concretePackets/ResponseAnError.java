/*
 * Error response built from the request it answers and a message, both handed to ResponseError.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.ResponseError;

public class ResponseAnError extends ResponseError {
    public ResponseAnError(Request request, String msg) {
        super(request, msg);
    }
}
