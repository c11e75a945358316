/*
 * Request whose only content is a reason string, passed to RequestWithStringMessage.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.RequestWithStringMessage;

public class RequestRejoin extends RequestWithStringMessage {
    public RequestRejoin(String reason) {
        super(reason);
    }
}
