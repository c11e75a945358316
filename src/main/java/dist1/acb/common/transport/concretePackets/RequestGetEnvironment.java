/*
 * A Request with no fields; the class itself is the whole message.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;

public class RequestGetEnvironment extends Request {
    public RequestGetEnvironment() {
        super();
    }
}
