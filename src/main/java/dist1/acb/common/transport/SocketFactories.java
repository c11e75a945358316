/*
 * Keeps two registries, one for client socket factories and one for server socket factories, each
 * keyed by a Class in one static instance. Factories are registered under a class name, resolved
 * with Class.forName. Lookup goes by a Class or by an object's exact runtime class, so a subclass
 * does not find its parent's entry, and a failed lookup throws RuntimeException. Registering again
 * under the same class replaces the earlier factory.
 */
package dist1.acb.common.transport;

import java.util.HashMap;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;

public class SocketFactories {
    static private SocketFactories instance = new SocketFactories();
    private HashMap factories;
    private HashMap srvFactories;

    private SocketFactories() {
        factories = new HashMap();
        srvFactories = new HashMap();
    }

    public static ServerSocketFactory getServerSocketFactory(Object forObject) {
        // forObject must not be null, since getClass is called on it.
        ServerSocketFactory sf = (ServerSocketFactory) instance.srvFactories.get(forObject.getClass());
        if (sf == null)
            throw new RuntimeException(
                    "No ServerSocketFactory for class " +
                    forObject.getClass().getName());
        return sf;
    }

    public static ServerSocketFactory getServerSocketFactoryForClass(Class forClass) {
        ServerSocketFactory sf = (ServerSocketFactory) instance.srvFactories.get(forClass);
        if (sf == null)
            throw new RuntimeException(
                    "No SocketFactory for class " +
                    forClass.getName());
        return sf;
    }

    public static SocketFactory getSocketFactory(Object forObject) {
        SocketFactory sf = (SocketFactory) instance.factories.get(forObject.getClass());
        if (sf == null)
            throw new RuntimeException(
                    "No SocketFactory for class " +
                    forObject.getClass().getName());
        return sf;
    }

    public static SocketFactory getSocketFactoryForClass(Class forClass) {
        SocketFactory sf = (SocketFactory) instance.factories.get(forClass);
        if (sf == null)
            throw new RuntimeException(
                    "No SocketFactory for class " +
                    forClass.getName());
        return sf;
    }

    public static void registerServerSocketFactory(
            String forClass,
            ServerSocketFactory factory) throws ClassNotFoundException {
        // Class.forName throws ClassNotFoundException for an unknown name, so nothing is
        // registered in that case; it also loads and initializes the class.
        instance.srvFactories.put(Class.forName(forClass), factory);
    }

    public static void registerSocketFactory(
            String forClass,
            SocketFactory factory) throws ClassNotFoundException {
        instance.factories.put(Class.forName(forClass), factory);
    }
}
