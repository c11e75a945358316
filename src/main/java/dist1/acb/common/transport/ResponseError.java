/*
 * Abstract error response that passes the request and message text upward.
 */
package dist1.acb.common.transport;

public abstract class ResponseError extends ResponseWithStringMessage {

    public ResponseError(Request request, String msg) {
        super(request, msg);
    }
}
