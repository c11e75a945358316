/*
 * Update request carrying a raw LinkedList of file ids. The reference is kept as passed, so later
 * changes by the caller show in the packet.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.RequestUpdate;

import java.util.LinkedList;

public class RequestRemoveFiles extends RequestUpdate {
    private LinkedList fileIds;

    public RequestRemoveFiles(LinkedList fileIds) {
        this.fileIds = fileIds;
    }

    public LinkedList getFileIds() {
        return fileIds;
    }

    public void setFileIds(LinkedList fileIds) {
        this.fileIds = fileIds;
    }
}
