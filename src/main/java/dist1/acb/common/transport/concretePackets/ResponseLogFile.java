/*
 * Response whose payload is a single logFile String, set by the constructor and replaceable
 * through setLogFile; nothing here checks it.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.Response;

public class ResponseLogFile extends Response {
    private String logFile;

    public ResponseLogFile(Request request, String logFile) {
        super(request);
        this.logFile = logFile;
    }

    public void setLogFile(String logFile) {
        this.logFile = logFile;
    }

    public String getLogFile() {
        return logFile;
    }
}
