/*
 * A Request with no fields; its class alone names what is asked.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;

public class RequestServersList extends Request {
    public RequestServersList() {
        super();
    }
}
