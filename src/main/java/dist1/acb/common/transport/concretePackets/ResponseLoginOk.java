/*
 * Login-success response that may carry a lastRequest number. The one-argument constructor leaves
 * it null, so callers of getLastRequest must handle null.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.Response;

public class ResponseLoginOk extends Response {
    private Integer lastRequest;

    public ResponseLoginOk(Request request, Integer lastRequest) {
        super(request);
        this.lastRequest = lastRequest;
    }

    public ResponseLoginOk(Request request) {
        super(request);
        // An explicit null, the same value the field would otherwise default to.
        this.lastRequest = null;
    }

    public void setLastRequest(Integer lastRequest) {
        this.lastRequest = lastRequest;
    }

    public Integer getLastRequest() {
        return lastRequest;
    }
}
