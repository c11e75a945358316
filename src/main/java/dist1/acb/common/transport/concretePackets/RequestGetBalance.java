/*
 * A Request with no fields; its class alone tells what is asked.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;

public class RequestGetBalance extends Request {
    public RequestGetBalance() {
        super();
    }
}
