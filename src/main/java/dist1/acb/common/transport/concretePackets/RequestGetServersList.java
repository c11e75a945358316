package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;

/**
 * A Request with no fields; the receiver acts on its type.
 */
public class RequestGetServersList extends Request {
    public RequestGetServersList() {
        super();
    }
}
