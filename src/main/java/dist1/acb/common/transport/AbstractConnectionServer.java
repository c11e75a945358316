/*
 * Accepts client connections on a port and hands each to a new AbstractPersonalManager thread that
 * the subclass creates. The five second accept timeout lets the loop check for interruption, and
 * interruption closes the server socket and stops the thread.
 */
package dist1.acb.common.transport;

import dist1.acb.common.LoggerFactory;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractConnectionServer extends Thread {
  private static final int TIMEOUT = 5000;
  
  protected int socketPort;
  protected Logger log;

  public AbstractConnectionServer(int socketPort, ThreadGroup group) {
    super(group, "ConnectionServer on port " + socketPort);
    this.socketPort = socketPort;
    this.log = LoggerFactory.getLogger(this,"#"+socketPort);
  }

  public void run() {
    try {
      ServerSocket socket = SocketFactories.getServerSocketFactory(this).createServerSocket(socketPort);
      socket.setSoTimeout(TIMEOUT);
      log.info("Started");
      while (true) {
        try {
          Socket socketToClient = socket.accept();
          // A connection accepted after interruption gets no manager, and the loop ends.
          if (interrupted())
            break;
          // Accepted sockets get the same five second read timeout.
          socketToClient.setSoTimeout(TIMEOUT);
          AbstractPersonalManager man = createPersonalManager(socketToClient, getThreadGroup());
          man.start();
        } catch (SocketTimeoutException e) {
          if (interrupted())
            break;
          continue;
        }
      }
      socket.close();
    }
    catch (Throwable e) {
      // interrupted() also clears the flag; an error thrown after interruption is treated as a
      // normal stop, not reported.
      if (!interrupted()) {
        log.logp(Level.SEVERE, getClass().getName(), "run", "Unrecoverable error", e);
        handleUnrecoverableError(e);
      }
    }
    log.info("Stoped");
  }

  protected abstract AbstractPersonalManager createPersonalManager(Socket socketToClient, ThreadGroup group);

  protected abstract void handleUnrecoverableError(Throwable e);
}
