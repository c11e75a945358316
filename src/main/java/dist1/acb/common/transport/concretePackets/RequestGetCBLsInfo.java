/*
 * A Request with no fields; the receiver acts on its type.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;

public class RequestGetCBLsInfo extends Request {
    public RequestGetCBLsInfo() {
        super();
    }
}
