package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.Response;

/**
 * Response returning key bytes with a wasCharged flag. The array is stored by reference, so edits
 * made to it after construction show through getKey.
 */
public class ResponseKey extends Response {
    private byte[] key;
    private boolean wasCharged;

    public ResponseKey(Request request, byte[] key, boolean wasCharged) {
        super(request);
        this.key = key;
        this.wasCharged = wasCharged;
    }

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public boolean isWasCharged() {
        return wasCharged;
    }

    public void setWasCharged(boolean wasCharged) {
        this.wasCharged = wasCharged;
    }
}
