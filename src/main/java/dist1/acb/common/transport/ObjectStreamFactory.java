package dist1.acb.common.transport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * Creates the object streams over a socket. The output stream is created first
 * by the client and flushes its header, so that the other side can open its input.
 */
public class ObjectStreamFactory {
    private static ObjectStreamFactory instance = new ObjectStreamFactory();

    public ObjectStreamFactory() {
    }

    public static ObjectStreamFactory getInstance() {
        return instance;
    }

    public ObjectInputStream in(Socket socket) throws IOException {
        return new ObjectInputStream(socket.getInputStream());
    }

    public ObjectOutputStream out(Socket socket) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
        out.flush();
        return out;
    }
}
