/*
 * Carries the data to begin a sell transaction: a file id, a key as raw bytes and a consumer
 * login, all stored as given.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.RequestUpdate;

public class RequestBeginSellTransaction extends RequestUpdate {
    private long fileId;
    private String consumerLogin;
    /**
     * The array reference is kept as passed, so later changes to it show through getKey.
     */
    private byte[] key;    

    public RequestBeginSellTransaction(long fileId, byte[] key, String consumerLogin) {
        this.fileId = fileId;
        this.key = key;
        this.consumerLogin = consumerLogin;
    }

    public void setConsumerLogin(String consumerLogin) {
        this.consumerLogin = consumerLogin;
    }

    public String getConsumerLogin() {
        return consumerLogin;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public long getFileId() {
        return fileId;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public byte[] getKey() {
        return key;
    }
}
