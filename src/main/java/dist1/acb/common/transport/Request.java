/*
 * A request built without arguments takes the next id of the calling thread.
 */
package dist1.acb.common.transport;

public abstract class Request extends Packet {

    public Request() {
        super(new Id());
    }

    protected Request(Id id) {
        super(id);
    }
}
