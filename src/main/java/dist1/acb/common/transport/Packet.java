/*
 * Base of all transport messages: a serializable object tagged with an Id. Two packets are equal
 * when their ids are equal, whatever their classes. toString prints the simple class name and the
 * id, for example Ping#7.
 */
package dist1.acb.common.transport;

import java.io.Serializable;

public abstract class Packet implements Serializable {
    private Id id;

    protected Packet(Id id) {
        this.id = id;
    }

    public Id getId() {
        return id;
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (! (obj instanceof Packet)) {
            return false;
        }
        return id.equals(((Packet)obj).getId());
    }

    public String toString() {
        String name = getClass().getName();
        name = name.substring(name.lastIndexOf('.') + 1);
        if (id == null) {
            return name + "#NULL";
        }
        return name + "#" + id.toString();
    }
}
