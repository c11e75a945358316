package dist1.acb.ACBpoint.transport;

import dist1.acb.ACBpoint.BusinessLogic;
import dist1.acb.common.ConfigManager;
import dist1.acb.common.database.CBL;
import dist1.acb.common.transport.AbstractClientSocket;
import dist1.acb.common.transport.InetAddressHelper;
import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.RequestUpdate;
import dist1.acb.common.transport.Response;
import dist1.acb.common.transport.ResponseError;
import dist1.acb.common.transport.concretePackets.RequestGetServersList;
import dist1.acb.common.transport.concretePackets.ResponseServersList;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.logging.Level;

import javax.swing.JOptionPane;

/**
 * This class represent ClientSocket to CBL server
 */
public class ClientSocket extends AbstractClientSocket {

    /**
     * The single instance.
     */
    private static ClientSocket instance = new ClientSocket();
    /**
     * Maximum number of requests kept in the requests backup.
     */
    private static int requestsBackupLimit;
    /**
     * Set by createServersList() during construction; writeServersListToConfig() relies on it
     * being non-null.
     */
    private ConfigManager cfg;

    //Backup stuff
    /**
     * Keeps a record of the successful update requests to CBL servers, so
     * that they can be replayed with executeRequestsFromBackup.
     */
    private LinkedList requestsBackup;

    /**
     * Initializes the single instance, which is this class (ClientSocket)
     *
     */
    private ClientSocket() {
        // Runs while the class is being initialized, because the single instance is built in a
        // static field initializer, so BusinessLogic.getInstance() must already work when
        // ClientSocket is first touched.
        super(BusinessLogic.getInstance().getRootThreadGroup());

        super.setServersAddresses(createServersList());

        requestsBackup = new LinkedList();
        // requestsBackupLimit is static but has no initializer, so this value survives class
        // initialization. Adding "= 20" to its declaration would overwrite it, because static
        // initializers run in textual order after the instance is built.
        requestsBackupLimit = ConfigManager.getInstance().getIntProperty(
                "requests.backup.limit", 20);
    }

    public static ClientSocket getInstance() {
        return instance;
    }

    /**
     * Used from other classes to view the last request - they use it as a
     * checkpoint.
     */
    public Integer getLastRequest() {
        // Returns null when the backup is empty, so callers must handle a missing checkpoint.
        try {
            return new Integer((
                    (RequestUpdate) requestsBackup.getLast()).getId().getIntValue());
        } catch (NoSuchElementException e) {
            return null;
        }
    }

    /**
     * Executes the requests from the requests backup, starting with the
     * request with the given id. If it encounters a recoverable error
     * (ResponseError returned from server) it collects the error message and
     * continues the player; at the end a RuntimeException with all collected
     * messages is thrown. If it encounters an unrecoverable error (e.g.
     * Exception) the player is stopped and the controlling is left to the
     * caller.
     *
     * @param firstRequest  Id of the first request to be played.
     * @throws InterruptedException, ClassNotFoundException, IOException
     *                      See request(Request) for more information.
     */
    public void executeRequestsFromBackup(int firstRequest) throws InterruptedException, ClassNotFoundException, IOException {
        // Stays false until the requested id is found, so every request before the matching one is
        // skipped.
        boolean execution = false;
        Response response;
        RequestUpdate r;
        String es = "";
        int en = 0;

        // Replayed through super.request(), so that they are not backed up again
        ListIterator i = new LinkedList(requestsBackup).listIterator();
        // The loop walks a copy, so a request() call that appends to or trims the backup meanwhile
        // cannot disturb it.
        while (i.hasNext()) {
            r = (RequestUpdate) i.next();

            // If no backed-up request has this id, nothing is replayed and no exception is thrown.
            // Once it matches, every later entry is replayed too.
            if (r.getId().getIntValue() == firstRequest) {
                execution = true;
            }

            if (execution) {
                // An exception here stops the replay at once, and the messages collected so far
                // are lost.
                response = super.request(r);
                if (response instanceof ResponseError) {
                    String msg = ((ResponseError) response).getMsg();
                    es = es + msg + "; ";
                    en++;
                }
            }
        }
        // The count in the message is the whole backup size, not the number of requests replayed.
        if (en > 0) {
            throw new RuntimeException(
                    "We failed to repeate " + en + " from " +
                    requestsBackup.size() + " request: " + es);
        }
    }

    /**
     * This method wraps the request from superclass. If the response is not a
     * ResponseError and the request is a RequestUpdate, the request is added
     * to the backup, which is trimmed to requestsBackupLimit entries.
     *
     * @param request the request to perform.
     * @throws InterruptedException, ClassNotFoundException, IOException
     * The exception is thrown through to the caller.<br>
     * The request is not backed up.
     */
    public Response request(Request request) throws InterruptedException,
            ClassNotFoundException, IOException {
        Response response;
        response = super.request(request);
        // Only update requests that did not get a ResponseError are recorded; failures and thrown
        // exceptions leave the backup unchanged.
        if (!(response instanceof ResponseError)) {
            if (request instanceof RequestUpdate) {
                requestsBackup.addLast(request);

                // Drops the oldest entries first. With a limit of 20, the 21st add removes the
                // first one. A limit of 0 or less keeps nothing.
                while (requestsBackup.size() > requestsBackupLimit) {
                    requestsBackup.removeFirst();
                }
            }
        }
        return response;
    }

    /**
     * Clears the requests backup.
     */
    public void resetRequestsBackup() {
        requestsBackup.clear();
    }

    protected void handleConnectionEstablished() {
        // Notify the Business Logic about the connection state
        log.finest("Sending Notification to Business Logic that the peer is connected...");
        BusinessLogic.getInstance().setOnLine(true);
        BusinessLogic.getInstance().connectedNotification();

        // If the peer logged in previously, it should login again

        if (BusinessLogic.getInstance().getPeerPassword() != null) {
            // Any failure to log in again is treated as fatal and shuts the application down.
            try {
                BusinessLogic.getInstance().loginUser(
                        BusinessLogic.getInstance().getPeerPassword());
            } catch (Throwable t) {
                log.logp(Level.SEVERE, getClass().getName(),
                        "handleConnectionEstablished", "Unrecoverable error", t);
                BusinessLogic.getInstance().shutdownApplicaton(
                        getClass().getName(),
                        "Can not login again to ACB");
            }
        }

        // Runs after the login attempt; its failures are only logged and never reach this method.
        getServersList();
    }

    protected boolean handleConnectionLost() {
        //Notify the Business Logic about the connection state
        BusinessLogic.getInstance().setOnLine(false);
        return false;
    }

    protected void handleUnrecoverableError(Throwable e) {
        JOptionPane.showMessageDialog(null, "ACBpoint can not find any ACB server to connect " +
                "and will shutdown to due to \n" + e,
                "ACBpoint",
                JOptionPane.ERROR_MESSAGE);
        //Notify the Business Logic about the connection state
        log.finest("Sending Notification to Business Logic that the peer is not connected...");
        BusinessLogic.getInstance().setOnLine(false);
        BusinessLogic.getInstance().connectedNotification();
        // Shutdown the ACBpoint due to the recurring unrecoverable error
        BusinessLogic.getInstance().shutdownApplicaton(getClass().getName(),
                "Client Socket socket encountered a problem.");
    }

    /**
     * Requests the server's list from CBL server and updates the
     * list of clients servers and config.
     */
    private void getServersList() {
        Response serversList;
        RequestGetServersList getServersList = new RequestGetServersList();
        try {
            serversList = request(getServersList);
            if (serversList instanceof ResponseServersList) {
                writeServersListToConfig(((ResponseServersList) serversList).getList());
                return;
            } else if (serversList instanceof ResponseError) {
                // Turns a ResponseError into an exception so that it is logged by the catch below.
                // Other response types are silently ignored.
                throw new RuntimeException(
                        ((ResponseError) serversList).getMsg());
            }
        } catch (Throwable e) {
            log.logp(Level.WARNING, getClass().getName(), "getServersList",
                    "Retrieval of server's list failed.", e);
        }
    }

    /**
     * Imports a list with addresses of CBL servers from Configuration objects
     * and returns LinkedList containing InetSocketAddress's of the servers.
     *
     * @return  if no entries were found it returns empty LinkedList (NOT null).
     */
    private LinkedList createServersList() {
        cfg = ConfigManager.getInstance();
        LinkedList srvList = new LinkedList();
        int listSize = cfg.getIntProperty("server.list.size", 0);
        InetAddress host;

        // Reads the keys server.list.0 to server.list.(size-1). For example, size 3 reads indices
        // 0, 1 and 2. A missing size gives an empty list.
        for (int i = 0; i < listSize; i++) {
            try {
                host = InetAddressHelper.getByExtendedHostName(
                        cfg.getProperty("server.list." + i + ".host"));
                srvList.addLast(
                        new InetSocketAddress(host,
                                cfg.getIntProperty("server.list." + i + ".port"
                                )));
            } catch (RuntimeException e) {
                // A bad or missing host or port skips only that entry; the remaining indices are
                // still read.
                log.logp(Level.FINE, getClass().getName(),
                        "createServersList",
                        "Exception while importing list of CBL servers", e);
            }
        }
        log.finest("In the config files " + srvList.size() +
                " addresses of CBL servers was detected");

        return srvList;
    }

    /**
     * With this method we are writing the changes in the servers list
     * to the configManager objects and also we are updating the local
     * list of servers.
     *
     * @param srvList
     */
    private void writeServersListToConfig(LinkedList srvList) {
        LinkedList tempList = new LinkedList();
        CBL c;
        ListIterator i = srvList.listIterator();
        int n = 0;

        // Keys left over from an older, longer list stay in the config, but reads are bounded by
        // this size.
        cfg.setIntProperty("server.list.size", srvList.size());
        while (i.hasNext()) {
            c = (CBL) i.next();
            cfg.setProperty("server.list." + n + ".host", c.getHost());
            cfg.setIntProperty("server.list." + n + ".port", c.getClientport());
            tempList.addLast(new InetSocketAddress(InetAddressHelper.getByExtendedHostName(c.getHost()),
                    c.getClientport()));
            n++;
        }
        // Replaces the addresses the socket will use for its later connections.
        super.setServersAddresses(tempList);
    }
}
