/*
 * STAND-IN for the ACB server (a "CBL"), which is another program and is not in this
 * repository: a small in-memory server on the project's own common/ classes, for running
 * and testing ACBpoint on one machine. It keeps nothing when it stops.
 * Start it with: java -cp target/classes:target/test-classes dist1.acb.CBLstub.CBLStub
 * The host that it reports to the peers is the setting -Dcbl.host (localhost/127.0.0.1).
 */
package dist1.acb.CBLstub;

import dist1.acb.common.ConfigManager;
import dist1.acb.common.Security;
import dist1.acb.common.transport.AbstractConnectionServer;
import dist1.acb.common.transport.AbstractPersonalManager;
import dist1.acb.common.transport.SocketFactories;

import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Properties;

public class CBLStub extends AbstractConnectionServer {
    public static final int CLIENT_PORT = 5100;

    // The server's data; CBLSession handles every request under the lock of this class
    static String host = System.getProperty("cbl.host", "localhost/127.0.0.1");
    static HashMap users = new HashMap();        // login -> User
    static HashMap sessions = new HashMap();     // login -> CBLSession of the signed-in user
    static LinkedList files = new LinkedList();  // CBLSession.PublishedFile
    static HashMap registers = new HashMap();    // Long id -> Register
    static HashSet paidRegisters = new HashSet(); // Long ids of the registers that were paid
    static HashMap cashFlows = new HashMap();    // login -> LinkedList of ResponseCashFlows.FlowInfo
    static int nextId = 1;

    private CBLStub() {
        super(CLIENT_PORT, new ThreadGroup("CBL stand-in"));
    }

    public static void main(String[] args) throws Exception {
        launch();
    }

    /** Starts the stand-in with SSL (the key store beside it, with the store password of the shipped settings) and the shipped zkdata. */
    public static CBLStub launch() throws Exception {
        Properties settings = new Properties();
        settings.load(CBLStub.class.getClassLoader().getResourceAsStream("dist1/acb/datafiles/acbpoint.properties"));
        ConfigManager.getInstance().setProperty("store.password", settings.getProperty("store.password"));
        Security.getInstance().init(CBLStub.class.getResourceAsStream("cbl.jks"), null,
                CBLStub.class.getClassLoader().getResourceAsStream("dist1/acb/datafiles/zkdata"));
        SocketFactories.registerServerSocketFactory(CBLStub.class.getName(),
                Security.getInstance().getServerSocketFactory());
        CBLStub stub = new CBLStub();
        stub.start();
        return stub;
    }

    /** Ends the connection of a signed-in user, as a broken network would. */
    public static void dropSession(String login) throws IOException {
        CBLSession session;
        synchronized (CBLStub.class) {
            session = (CBLSession) sessions.get(login);
        }
        session.dropConnection();
    }

    protected AbstractPersonalManager createPersonalManager(Socket socketToClient, ThreadGroup group) {
        return new CBLSession(socketToClient, group);
    }

    protected void handleUnrecoverableError(Throwable e) {
        System.err.println("The CBL stand-in stopped: " + e);
    }
}
