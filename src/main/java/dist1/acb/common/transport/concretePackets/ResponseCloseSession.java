/*
 * Reply to a close-session request, carrying the original request and a message through
 * ResponseWithStringMessage.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.ResponseWithStringMessage;

public class ResponseCloseSession extends ResponseWithStringMessage {
    public ResponseCloseSession(Request request, String msg) {
        super(request, msg);
    }
}
