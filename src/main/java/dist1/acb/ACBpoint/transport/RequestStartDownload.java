/*
 * A request that carries what the owner peer needs to start streaming a file: the file's id and
 * name, the segment number to start sending from, and the login of the peer that is downloading.
 * All four values are set once in the constructor and can only be read after that.
 */
package dist1.acb.ACBpoint.transport;

import dist1.acb.common.transport.Request;

/**
 * Asks the owner peer to send a file from the given segment on.
 */
public class RequestStartDownload extends Request {
    private Integer fileId;
    private String fileName;
    /**
     * A long, so segment numbers are not limited to the int range.
     */
    private long startSegmentId;
    private String consumerLogin;

    public RequestStartDownload(Integer fileId, String fileName, long startSegmentId, String consumerLogin) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.startSegmentId = startSegmentId;
        this.consumerLogin = consumerLogin;
    }

    public Integer getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public long getStartSegmentId() {
        return startSegmentId;
    }

    public String getConsumerLogin() {
        return consumerLogin;
    }
}
