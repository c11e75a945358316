/*
 * Reads and writes single objects on object streams. Objects are unshared, so each is sent as a
 * new copy, and the stream is flushed after each write so the peer receives it at once.
 */
package dist1.acb.common.transport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectReaderWriter {
    private ObjectReaderWriter() {
    }
    
    static public Object read(ObjectInputStream in) throws IOException, ClassNotFoundException {
        return in.readUnshared();
    }
    
    static public void write(ObjectOutputStream out, Object obj) throws IOException {
        out.writeUnshared(obj);
        out.flush();
    }
}
