/*
 * Contract for objects that carry a settable text message.
 */
package dist1.acb.common.transport;

public interface StringMessage {
    public void setMsg(String msg);
    public String getMsg();
}
