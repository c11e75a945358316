/*
 * A Request with no fields; its type alone carries the query.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;

public class RequestGetCashFlows extends Request {
    public RequestGetCashFlows() {
        super();
    }
}
