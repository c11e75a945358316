/*
 * Serves encrypted copies of shared files to downloading peers on port 50000, with one
 * PersonalManager per connection. A RequestStartDownload names the consumer, the file id and the
 * first segment. The manager encrypts the shared file into the settings folder, asks the server
 * through ClientSocket to begin the sale, then streams the copy as ResponseFileSegment packets
 * followed by a ResponseOk. The static transfers map, guarded by locking on the map itself, lets a
 * resumed request reuse the same copy and register id. A RequestCloseSession that arrives after a
 * copy went out in full removes that copy's map entry and files, and returns the register id.
 */
package dist1.acb.ACBpoint.transport;

import dist1.acb.ACBpoint.BusinessLogic;
import dist1.acb.ACBpoint.PointDB;
import dist1.acb.ACBpoint.PublishingTableData;
import dist1.acb.ACBpoint.SharedDocument;
import dist1.acb.common.ConfigManager;
import dist1.acb.common.HandlersHive;
import dist1.acb.common.Security;
import dist1.acb.common.transport.AbstractConnectionServer;
import dist1.acb.common.transport.AbstractPersonalManager;
import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.Response;
import dist1.acb.common.transport.ResponseError;
import dist1.acb.common.transport.concretePackets.RequestBeginSellTransaction;
import dist1.acb.common.transport.concretePackets.ResponseAnError;
import dist1.acb.common.transport.concretePackets.ResponseOk;
import dist1.acb.common.transport.concretePackets.ResponseRegisterId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;

/**
 * The serving side of the peer: sends the encrypted files that it shares to
 * the peers that download them, after the server has begun the sale.
 */
public class ProviderSocket extends AbstractConnectionServer {
    public static final int PORT = 50000;
    // Segments are 65536 bytes long, as DownloadFile counts them
    static final int SEGMENT_SIZE = 65536;

    private static ProviderSocket instance;

    /**
     * consumer login and file id -> Transfer, so that a resumed download continues the same copy;
     * the copy and its key are kept in the settings folder under that name until sent in full,
     * so that a download resumed after a restart continues it too
     */
    private HashMap transfers = new HashMap();

    /**
     * Passes PORT and the root thread group of BusinessLogic to the base server, so the first
     * getInstance call needs BusinessLogic ready.
     */
    private ProviderSocket() {
        super(PORT, BusinessLogic.getInstance().getRootThreadGroup());
    }

    /**
     * Synchronized so that first calls made at the same time still create a single server, whose
     * transfers map every PersonalManager shares.
     */
    public static synchronized ProviderSocket getInstance() {
        if (instance == null)
            instance = new ProviderSocket();
        return instance;
    }

    /**
     * Each manager made here serves the one peer on this socket.
     */
    protected AbstractPersonalManager createPersonalManager(Socket socketToClient, ThreadGroup group) {
        return new PersonalManager(socketToClient, group);
    }

    /**
     * Only logs a warning; no retry is made here.
     */
    protected void handleUnrecoverableError(Throwable e) {
        log.warning("The peer does not serve its files: " + e);
    }

    /**
     * Scans the published rows of every shared document in PointDB order and returns the path of
     * the first row whose file id equals fileId. Returns null when none matches, and startDownload
     * then answers that the file is no longer shared.
     */
    private static String findSharedFile(Integer fileId) {
        Iterator docs = PointDB.getInstance().getSharedDocuments().iterator();
        while (docs.hasNext()) {
            Iterator rows = ((SharedDocument) docs.next()).getSharedData().getData().iterator();
            while (rows.hasNext()) {
                PublishingTableData row = (PublishingTableData) rows.next();
                if (row.getFileId().equals(fileId))
                    return row.getPath();
            }
        }
        return null;
    }

    /**
     * One sale in progress: the encrypted copy on disk and the register id that the server gave
     * for it.
     */
    private static class Transfer {
        private File encryptedFile;
        private int registerId;

        private Transfer(File encryptedFile, int registerId) {
            this.encryptedFile = encryptedFile;
            this.registerId = registerId;
        }
    }

    /**
     * Serves one downloading peer.
     */
    public static class PersonalManager extends AbstractPersonalManager {
        /**
         * Stays -1 until startDownload gets a register id; closeSession returns it as it stands.
         */
        private int registerId = -1;
        /** the transfer whose copy was sent in full */
        private String sentKey;

        public PersonalManager(Socket socket, ThreadGroup group) {
            super(socket, "ProviderSocket " + socket.getRemoteSocketAddress(), group);
        }

        /**
         * Both handler names are methods of this class that take a single Request, as the Class
         * array says. A failure is only logged, and the hive is still returned.
         */
        protected HandlersHive installDafaultHandlers() {
            HandlersHive hive = new HandlersHive(getClass(), new Class[] {Request.class}, "ProviderSocket");
            try {
                hive.addHandler(RequestStartDownload.class.getName(), "startDownload");
                hive.addHandler("dist1.acb.common.transport.concretePackets.RequestCloseSession", "closeSession");
            } catch (Exception e) {
                log.logp(Level.SEVERE, getClass().getName(), "installDafaultHandlers", "Can't install the handlers", e);
            }
            return hive;
        }

        /**
         * Every segment goes out through sendResponse before the ResponseOk is returned, so the
         * downloader gets them in file order. Example: a 150000-byte copy requested from segment 0
         * is sent as 65536, 65536 and 18928 bytes; from segment 1, only the last two are sent.
         */
        public Response startDownload(Request request) throws Exception {
            RequestStartDownload r = (RequestStartDownload) request;
            // A key such as alice#17 names both the map entry and the .enc and .key files.
            String key = r.getConsumerLogin() + "#" + r.getFileId();
            HashMap transfers = getInstance().transfers;
            Transfer transfer;
            synchronized (transfers) {
                // A request from segment 0 always starts a new copy and a new sale, replacing any
                // older entry under the same key; only a resume looks in the map.
                transfer = r.getStartSegmentId() > 0 ? (Transfer) transfers.get(key) : null;
            }
            if (transfer == null) {
                // constructFullPath turns each '\\' in the name into a folder separator, so a
                // login holding one would put the copy in a subfolder. The canonical parent check
                // below refuses any name that does not land directly in the settings folder.
                File encrypted = new File(ConfigManager.getInstance().constructFullPath(key + ".enc"));
                File keyFile = new File(ConfigManager.getInstance().constructFullPath(key + ".key"));
                // the copies are kept in the settings folder, whatever the login holds
                if (!encrypted.getCanonicalFile().getParent().equals(
                        new File(ConfigManager.getInstance().constructFullPath("")).getCanonicalPath()))
                    return new ResponseAnError(request, "The login " + r.getConsumerLogin() + " can not name a file");
                byte[] fileKey;
                // After a restart the map is empty but the files remain, so a resume reads the
                // saved key instead of encrypting again. Unless all three conditions hold, a new
                // copy is made.
                if (r.getStartSegmentId() > 0 && encrypted.exists() && keyFile.exists()) {
                    // the copy of a sale begun before the peer restarted
                    fileKey = new byte[(int) keyFile.length()];
                    RandomAccessFile keyIn = new RandomAccessFile(keyFile, "r");
                    keyIn.readFully(fileKey);
                    keyIn.close();
                } else {
                    String path = findSharedFile(r.getFileId());
                    if (path == null)
                        return new ResponseAnError(request, "The file " + r.getFileName() + " is no longer shared");
                    // encrypt writes the copy to the .enc path and returns its key, which is saved
                    // beside it so that a later resume can bill with the same key.
                    fileKey = Security.getInstance().encrypt(path, encrypted.getPath());
                    FileOutputStream keyOut = new FileOutputStream(keyFile);
                    keyOut.write(fileKey);
                    keyOut.close();
                }
                // The sale is begun with the server for a resumed copy too, with the same key; any
                // answer other than a ResponseRegisterId counts as a refusal.
                Response answer = ClientSocket.getInstance().request(new RequestBeginSellTransaction(
                        r.getFileId().longValue(), fileKey, r.getConsumerLogin()));
                if (!(answer instanceof ResponseRegisterId)) {
                    // On a refusal both files are deleted, including the saved ones of a resume,
                    // and no map entry is made.
                    encrypted.delete();
                    keyFile.delete();
                    return new ResponseAnError(request, "The server refused the billing: "
                            + (answer instanceof ResponseError ? ((ResponseError) answer).getMsg() : String.valueOf(answer)));
                }
                transfer = new Transfer(encrypted, ((ResponseRegisterId) answer).getRegisterId());
                synchronized (transfers) {
                    transfers.put(key, transfer);
                }
            }
            // Kept on the manager so that closeSession can return it.
            registerId = transfer.registerId;

            RandomAccessFile in = new RandomAccessFile(transfer.encryptedFile, "r");
            try {
                // pos starts startSegmentId segments into the copy, and the last segment is
                // shorter when the length is not a multiple of SEGMENT_SIZE. A start past the end
                // sends no segment but still answers ResponseOk.
                for (long pos = r.getStartSegmentId() * SEGMENT_SIZE; pos < in.length(); pos += SEGMENT_SIZE) {
                    byte[] segment = new byte[(int) Math.min(SEGMENT_SIZE, in.length() - pos)];
                    in.seek(pos);
                    in.readFully(segment);
                    sendResponse(new ResponseFileSegment(request, segment));
                }
            } finally {
                in.close();
            }
            // Set only after the last segment went out, so a broken transfer keeps its files and
            // map entry for a resume.
            sentKey = key;
            return new ResponseOk(request);
        }

        /**
         * Cleans up only a copy sent in full on this connection. The register id returned is -1
         * when no sale was begun here.
         */
        public Response closeSession(Request request) {
            interrupt();
            if (sentKey != null) {
                synchronized (getInstance().transfers) {
                    getInstance().transfers.remove(sentKey);
                }
                new File(ConfigManager.getInstance().constructFullPath(sentKey + ".enc")).delete();
                new File(ConfigManager.getInstance().constructFullPath(sentKey + ".key")).delete();
            }
            return new ResponseRegisterId(request, registerId);
        }
    }
}
