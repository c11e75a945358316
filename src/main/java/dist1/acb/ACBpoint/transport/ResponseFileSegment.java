package dist1.acb.ACBpoint.transport;

import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.Response;

/**
 * One segment of an encrypted file sent to the downloading peer.
 */
public class ResponseFileSegment extends Response {
    private byte[] segment;

    public ResponseFileSegment(Request request, byte[] segment) {
        super(request);
        this.segment = segment;
    }

    public byte[] getSegment() {
        return segment;
    }
}
