/*
 * The base for requests that carry one text message, which is set in the constructor and can be
 * replaced later through setMsg.
 */
package dist1.acb.common.transport;

public abstract class RequestWithStringMessage extends Request implements StringMessage {
    private String msg;

    public RequestWithStringMessage(String msg) {
        super();
        this.msg = msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
