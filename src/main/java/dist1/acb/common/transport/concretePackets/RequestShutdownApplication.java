/*
 * Shutdown request whose only content is the reason string passed to RequestWithStringMessage.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.RequestWithStringMessage;

public class RequestShutdownApplication extends RequestWithStringMessage {
    public RequestShutdownApplication(String reason) {
        super(reason);
    }
}
