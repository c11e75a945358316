/*
 * Request holding one long afterId, set in the constructor or by setAfterId, with no range check.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;

public class RequestGetLog extends Request {
    private long afterId;

    public RequestGetLog(long afterId) {
        this.afterId = afterId;
    }

    public void setAfterId(long afterId) {
        this.afterId = afterId;
    }

    public long getAfterId() {
        return afterId;
    }
}
