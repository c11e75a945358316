/*
 * Answers a request with a raw LinkedList of CBL details. The nested, Serializable CBLInfo pairs a
 * CBL with a connected-user count. Each CBLInfo reads and writes through the CBL it got from
 * clone, and exposes host, name, ports and state as boxed values.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.database.CBL;
import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.Response;

import java.io.Serializable;
import java.util.LinkedList;

public class ResponseCBLsInfo extends Response {
    private LinkedList cblsInfo;

    public ResponseCBLsInfo(Request request, LinkedList cblsInfo) {
        super(request);
        this.cblsInfo = cblsInfo;
    }

    public void setCblsInfo(LinkedList cblsInfo) {
        this.cblsInfo = cblsInfo;
    }

    public LinkedList getCblsInfo() {
        return cblsInfo;
    }

    public static class CBLInfo implements Serializable {
        private CBL cbl;
        private Integer connectedUsers;

        /**
         * Stores cbl.clone() rather than the argument. A null cbl throws NullPointerException, and
         * CloneNotSupportedException propagates.
         */
        public CBLInfo(CBL cbl, Integer connectedUsers) throws CloneNotSupportedException {
            this.cbl = (CBL) cbl.clone();
            this.connectedUsers = connectedUsers;
        }

        /**
         * These setters change only the CBL held by this CBLInfo, which is the object clone
         * returned in the constructor.
         */
        public void setCblHostName(String hostName) {
            cbl.setHost(hostName);
        }

        public String getCblHostName() {
            return cbl.getHost();
        }


        /**
         * Wraps the client port in a new Integer; there is no matching setter.
         */
        public Integer getCblClientPort() {
            return new Integer(cbl.getClientport());
        }

        public void setCblName(String name) {
            cbl.setName(name);
        }

        public String getCblName() {
            return cbl.getName();
        }

        public void setCblPort(Integer port) {
            cbl.setPort(port);
        }

        public Integer getCblPort() {
            return new Integer(cbl.getPort());
        }

        public void setCblState(Byte state) {
            cbl.setState(state);
        }

        public Byte getCblState() {
            return new Byte(cbl.getState());
        }


        public Integer getConnectedUsers() {
            return connectedUsers;
        }
    }
}
