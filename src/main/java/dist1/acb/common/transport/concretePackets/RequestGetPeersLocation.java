/*
 * Request holding a raw LinkedList of owners that starts empty, so getOwnerList returns non-null
 * unless setOwnerList stores null.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;

import java.util.LinkedList;

public class RequestGetPeersLocation extends Request {
    private LinkedList ownerList = new LinkedList();

    public void setOwnerList(LinkedList ownerList) {
        this.ownerList = ownerList;
    }

    public LinkedList getOwnerList() {
        return ownerList;
    }
}
