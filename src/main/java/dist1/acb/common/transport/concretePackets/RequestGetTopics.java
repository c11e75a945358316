package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;

/**
 * A Request with no fields; its class alone names the query.
 */
public class RequestGetTopics extends Request {
    public RequestGetTopics() {
        super();
    }
}
