/*
 * The base for responses that carry one text message next to the request they answer, which is
 * passed up to Response.
 */
package dist1.acb.common.transport;

public abstract class ResponseWithStringMessage extends Response implements StringMessage {
    private String msg;

    public ResponseWithStringMessage(Request request, String msg) {
        super(request);
        this.msg = msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
