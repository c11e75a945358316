/*
 * A RequestUpdate with no fields, sent to close the session.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.RequestUpdate;

public class RequestCloseSession extends RequestUpdate {
    public RequestCloseSession() {
        super();
    }
}
