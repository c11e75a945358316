/*
 * Response that describes the environment: a raw LinkedList of CBLs and two socket addresses,
 * primary and immortalPoint. Each is stored as given and can be replaced by its setter.
 * InetSocketAddress holds host and port together, so each address travels as one value.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.Response;

import java.net.InetSocketAddress;
import java.util.LinkedList;

public class ResponseEnvironment extends Response {
    /**
     * The raw LinkedList fixes no element type, so readers must cast each entry.
     */
    private LinkedList CBLs;
    private InetSocketAddress primary;
    private InetSocketAddress immortalPoint;

    public ResponseEnvironment(Request request, LinkedList CBLs, InetSocketAddress primary, InetSocketAddress immortalPoint) {
        super(request);
        this.CBLs = CBLs;
        this.primary = primary;
        this.immortalPoint = immortalPoint;
    }

    public void setCBLs(LinkedList CBLs) {
        this.CBLs = CBLs;
    }

    public LinkedList getCBLs() {
        return CBLs;
    }

    public void setImmortalPoint(InetSocketAddress immortalPoint) {
        this.immortalPoint = immortalPoint;
    }

    public InetSocketAddress getImmortalPoint() {
        return immortalPoint;
    }

    public void setPrimary(InetSocketAddress primary) {
        this.primary = primary;
    }

    public InetSocketAddress getPrimary() {
        return primary;
    }
}
