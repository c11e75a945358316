/*
 * A Request with no fields; only its class carries meaning.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;

public class RequestGetLogFile extends Request {
    public RequestGetLogFile() {
        super();
    }
}
