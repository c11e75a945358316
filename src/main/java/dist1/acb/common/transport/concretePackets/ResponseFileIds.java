/*
 * Response that gathers file ids. The list starts empty, and addFileId appends each Integer at the
 * end, keeping insertion order. setListFileIds swaps in another list, and later calls to addFileId
 * append to that list.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.Response;

import java.util.LinkedList;

public class ResponseFileIds extends Response {
    private LinkedList listFileIds;

    public ResponseFileIds(Request request) {
        super(request);
        this.listFileIds = new LinkedList();
    }

    public void addFileId(Integer fileId) {
        listFileIds.addLast(fileId);
    }

    public LinkedList getListFileIds() {
        return listFileIds;
    }

    public void setListFileIds(LinkedList listFileIds) {
        this.listFileIds = listFileIds;
    }
}
