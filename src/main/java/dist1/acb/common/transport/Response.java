/*
 * A response carries its request's id, or null when there is no request.
 */
package dist1.acb.common.transport;

public abstract class Response extends Packet {

    protected Response(Request request) {
        super(request == null ? null : request.getId());
    }
}
