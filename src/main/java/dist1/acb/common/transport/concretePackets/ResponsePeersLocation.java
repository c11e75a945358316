/*
 * A response that lists the peers that can be contacted, giving each one's owner login, host and
 * port. addPeerInfo appends one PeerInfo per call, so the list keeps the order in which peers were
 * added, and getPeersInfo hands back that same list rather than a copy.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.Response;

import java.io.Serializable;
import java.util.LinkedList;

public class ResponsePeersLocation extends Response {
    private LinkedList peersInfo = new LinkedList();

    public ResponsePeersLocation(Request request) {
        super(request);
    }

    public LinkedList getPeersInfo() {
        return peersInfo;
    }

    public void addPeerInfo(String owner, String ip, int port) {
        PeerInfo peerInfo = new PeerInfo();
        peerInfo.owner = owner;
        peerInfo.ip = ip;
        peerInfo.port = port;
        peersInfo.addLast(peerInfo);
    }

    /**
     * Non-static, so each PeerInfo keeps a reference to its enclosing response, and its fields are
     * set only by addPeerInfo.
     */
    public class PeerInfo implements Serializable {
        private String owner;
        private String ip;
        private int port;

        public String getOwner() {
            return owner;
        }

        /** @return the extended host name of the peer */
        public String getIp() {
            return ip;
        }

        public int getPort() {
            return port;
        }
    }
}
