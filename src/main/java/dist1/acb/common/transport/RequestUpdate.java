/*
 * Abstract Request subtype that takes either a fresh per-thread id or a given one.
 */
package dist1.acb.common.transport;

public abstract class RequestUpdate extends Request {

    public RequestUpdate() {
        super();
    }

    protected RequestUpdate(Id id) {
        super(id);
    }
}
