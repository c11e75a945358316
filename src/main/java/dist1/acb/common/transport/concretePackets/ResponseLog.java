/*
 * Response carrying log entries as a raw LinkedList, stored by reference; no order or element type
 * is enforced here.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.Response;

import java.util.LinkedList;

public class ResponseLog extends Response {
    private LinkedList log;

    public ResponseLog(Request request, LinkedList log) {
        super(request);
        this.log = log;
    }

    public void setLog(LinkedList log) {
        this.log = log;
    }

    public LinkedList getLog() {
        return log;
    }
}
