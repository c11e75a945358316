/*
 * Checks that a second scheduleRequest returns within three seconds while an earlier request is
 * still unanswered. A local server accepts the connection, opens an object output stream and never
 * replies. The client reaches it through the default socket factory, registered under the client's
 * class name.
 */
package dist1.acb.common.transport;

import static org.junit.Assert.assertTrue;

import dist1.acb.common.transport.concretePackets.RequestGetBalance;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.LinkedList;

import javax.net.SocketFactory;

import org.junit.Test;

public class AbstractClientSocketTest {

    /** A client of a server that opens its stream and never answers. */
    public static class SilentServerClient extends AbstractClientSocket {
        public SilentServerClient() {
            super(new ThreadGroup("test"));
        }

        protected void handleConnectionEstablished() {
        }

        protected boolean handleConnectionLost() {
            return false;
        }

        protected void handleUnrecoverableError(Throwable e) {
        }
    }

    @Test(timeout = 20000)
    public void schedulesARequestWhileTheServerKeepsTheOneBeforeWaiting() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the client's address
        // list.
        final ServerSocket server = new ServerSocket(0);
        final Object[] accepted = new Object[1];
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The stream is kept and never written to, so the first request waits for an
                    // answer that never comes.
                    accepted[0] = ObjectStreamFactory.getInstance().out(server.accept());
                } catch (Exception e) {
                }
            }
        }).start();
        SocketFactories.registerSocketFactory(SilentServerClient.class.getName(), SocketFactory.getDefault());
        SilentServerClient client = new SilentServerClient();
        LinkedList addresses = new LinkedList();
        addresses.add(new InetSocketAddress("127.0.0.1", server.getLocalPort()));
        client.setServersAddresses(addresses);
        client.start();
        client.scheduleRequest(new RequestGetBalance());
        // Gives the first request time to be sent before the second one is scheduled.
        Thread.sleep(500);

        final SilentServerClient scheduling = client;
        Thread second = new Thread(new Runnable() {
            public void run() {
                scheduling.scheduleRequest(new RequestGetBalance());
            }
        });
        second.start();
        // join with a timeout returns either way; isAlive then tells whether scheduleRequest
        // blocked for more than three seconds.
        second.join(3000);
        assertTrue("scheduleRequest waits for the server's answer", !second.isAlive());
        server.close();
    }
}
