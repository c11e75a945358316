/*
 * Downloads one file from a single peer and reports its progress into one row of the GUI's
 * downloading table. The constructor points the inherited socket at that peer only and swaps in a
 * stream factory that measures the incoming byte rate. run connects, asks for the file from a
 * given segment on, and writes each ResponseFileSegment to the download folder until another
 * answer arrives. After a ResponseOk it closes the session to get a register id. run,
 * updateTableData and handleUnrecoverableError share rowToUpdate and lastSegmentId to record
 * progress, rates, the last segment and the register id in that row.
 */
package dist1.acb.ACBpoint.transport;

import dist1.acb.ACBpoint.BusinessLogic;
import dist1.acb.ACBpoint.DownloadingTable;
import dist1.acb.ACBpoint.DownloadingTableData;
import dist1.acb.common.ConfigManager;
import dist1.acb.common.transport.AbstractClientSocket;
import dist1.acb.common.transport.FlowRateInputStream;
import dist1.acb.common.transport.InetAddressHelper;
import dist1.acb.common.transport.ObjectStreamFactory;
import dist1.acb.common.transport.Response;
import dist1.acb.common.transport.concretePackets.RequestCloseSession;
import dist1.acb.common.transport.concretePackets.ResponseAnError;
import dist1.acb.common.transport.concretePackets.ResponseOk;
import dist1.acb.common.transport.concretePackets.ResponseRegisterId;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.LinkedList;
import java.util.logging.Level;

import javax.swing.JOptionPane;

public class DownloadFile extends AbstractClientSocket {

    private BusinessLogic businessLogic;
    private long fileSize;
    /**
     * Denominator of the progress percentage; the constructor never sets it below 1, so the
     * division in updateTableData never divides by zero.
     */
    private long totalSegments;
    /**
     * Index into the downloading table's data list of the row this download writes to.
     */
    private int rowToUpdate;
    private String fileName;
    /**
     * Counts segments held so far: it starts at startSegmentId and rises by one per segment
     * written, and it is saved into the row when the download stops.
     */
    private long lastSegmentId = 0;
    private ConfigManager cfg;
    /**
     * Segment to ask for first; a nonzero value means the file on disk already holds earlier
     * segments and is reopened for appending.
     */
    private long startSegmentId;
    private Integer fileId;

    public DownloadFile(InetSocketAddress peerAddress,
            String fileName, int rowFile, long fileSize, long startSegmentId, Integer fileId) {
        super(BusinessLogic.getInstance().getRootThreadGroup());

        cfg = ConfigManager.getInstance();
        this.businessLogic = BusinessLogic.getInstance();
        this.rowToUpdate = rowFile;
        this.fileSize = fileSize;
        this.startSegmentId = startSegmentId;
        this.fileId = fileId;
        //Use specific ObjectStreamFactory for downloading
        super.objectStreamFactory = new ObjectStreamFactoryForDownload();
        this.fileName = fileName;
        // Segments are 65536 bytes long
        if (fileSize >= ProviderSocket.SEGMENT_SIZE) {
            // Integer division rounds down, so with 65536-byte segments a 150000-byte file gives
            // 150000 / 65536 = 2.
            totalSegments = fileSize / ProviderSocket.SEGMENT_SIZE;
        } else {
            // A file smaller than one segment, including an empty one, still counts as one
            // segment.
            totalSegments = 1;
        }
        log.finest("Download Side : Total segments calculated : " + totalSegments);
        LinkedList list = new LinkedList();

        log.finest("The host is " + InetAddressHelper.getExtendedHostName(peerAddress.getAddress()));
        log.finest("The port is " + String.valueOf(peerAddress.getPort()));
        // The inherited address list is replaced by a one-element list holding only this peer.
        list.add(peerAddress);
        super.setServersAddresses(list);
    }

    public void run() {
        Response answer;


        try {
            log.info("The peer starts to download a file");
            connect();
            log.info("The peer is connected");
            RequestStartDownload requestDownload = new RequestStartDownload(fileId,
                    fileName, startSegmentId, cfg.getProperty("username"));
            String downloadFolder = cfg.getProperty("download.folder", "download");
            File folder = new File(cfg.constructFullPath(downloadFolder));
            // mkdirs returns true only when it created the folder, so an existing folder is reused
            // without this log line.
            if (folder.mkdirs()) log.finest("Uploaded folder was created succesfully.");
            // Progress starts from the resume point: resuming at segment 3 of 6 shows 50% before
            // any new data arrives.
            lastSegmentId = startSegmentId;
            DownloadingTable downloadTableModel = businessLogic.getGui().getDownloadTableModel();
            log.finest("Setting progress bar to : " + String.valueOf((float) lastSegmentId / (float) totalSegments * 100));
            updateTableData();

            log.info("Sending Request to download file");
            answer = request(requestDownload);
            ((ObjectStreamFactoryForDownload) super.objectStreamFactory).getFlowRateStream().startMeasuring();
            // The first answer picks the branch: a segment starts the transfer, and any other
            // answer is handled as a failure in the else branch.
            if (answer instanceof ResponseFileSegment) {
                lastSegmentId++;
                BufferedOutputStream output;
                // If startSegmentId is not zero then make the stream appending the file
                if (startSegmentId != 0) {
                    // Opened in append mode and then cut to startSegmentId * SEGMENT_SIZE bytes,
                    // so writing goes on right after the last kept segment. With startSegmentId 3
                    // and 65536-byte segments the file is cut to 196608 bytes.
                    FileOutputStream partial = new FileOutputStream(ConfigManager.getInstance().
                            constructFullPath(downloadFolder + "\\" + fileName), true);
                    // Segments written after the downloading list was saved are written again
                    partial.getChannel().truncate(startSegmentId * ProviderSocket.SEGMENT_SIZE);
                    output = new BufferedOutputStream(partial);

                } else {
                    // Else create the file from scratch.
                    output = new BufferedOutputStream(
                            new FileOutputStream(ConfigManager.getInstance().
                            constructFullPath(downloadFolder + "\\" + fileName)));

                }
                try {
                    log.finest("Writing segment " + String.valueOf(lastSegmentId) + " with size  " + String.valueOf(((ResponseFileSegment) answer).getSegment().length));
                    output.write(((ResponseFileSegment) answer).getSegment());
                    this.updateTableData();


                    // receiveResponse reads further answers without sending a new request. The
                    // loop stops at the first answer that is not a segment, and that answer is
                    // then checked for ResponseOk or ResponseAnError.
                    while ((answer = receiveResponse()) instanceof ResponseFileSegment) {
                        output.write(((ResponseFileSegment) answer).getSegment());
                        lastSegmentId++;
                        this.updateTableData();

                    }
                } finally {
                    // Closing in finally frees the file even when a write or read throws. The
                    // exception then reaches the outer catch, and the row still holds the
                    // lastSegmentId that updateTableData stored after each segment.
                    output.close();
                }
                // Stays -1 when no register id comes back; both branches below store this value.
                int registerId = -1;
                if (answer instanceof ResponseOk) {
                    // Any failure here, including the RuntimeException thrown for a wrong reply,
                    // is caught below so that the finally block still stores registerId, which is
                    // then still -1.
                    try {
                        RequestCloseSession requestCloseSession = new RequestCloseSession();
                        Response reply = request(requestCloseSession);
                        if (reply instanceof ResponseRegisterId) {
                            registerId = ((ResponseRegisterId) reply).getRegisterId();
                        } else {
                            log.finest("Register Id for the billing transaction was not received.");
                            throw new RuntimeException("Register Id for the billing transaction was not received.");
                        }
                    } catch (Throwable err) {
                        log.finest("Register Id was not received. Saving invalid value.");
                    } finally {
                        log.finest("Saving registerId" + registerId);
                        ((DownloadingTableData) downloadTableModel.getData().get(rowToUpdate)).setRegisterId(registerId);
                    }
                }
                // An error after some segments ends the transfer with a dialog. The partial file
                // stays on disk, and the row keeps the lastSegmentId that updateTableData
                // recorded.
                if (answer instanceof ResponseAnError) {
                    String errorMsg = ((ResponseAnError) answer).getMsg();
                    log.finest("Downloading failed due to " + errorMsg);
                    JOptionPane.showMessageDialog(businessLogic.getGui(), "Transfer of File interrupted due to \n" + errorMsg,
                            "Download", JOptionPane.ERROR_MESSAGE);
                    log.finest("Saving registerId (non valid value )" + registerId);
                    ((DownloadingTableData) downloadTableModel.getData().get(rowToUpdate)).setRegisterId(registerId);
                }
            } else {
                // Reached when the first answer is not a segment, so lastSegmentId still equals
                // startSegmentId.
                log.info("Downloading failed");
                // Download Failed
                // Store in table the last received segmentId
                log.finest("\tSaving the last successfull received segment...");
                ((DownloadingTableData) downloadTableModel.getData().get(rowToUpdate)).setLastSegmentId(lastSegmentId);
                if (answer == null) {
                    throw new RuntimeException("Peer did not answered");
                } else if (answer instanceof ResponseAnError) {
                    // The check ignores case: any error text containing "billing" removes this row
                    // from the table before the error is thrown again.
                    if (((ResponseAnError) answer).getMsg().toLowerCase().indexOf("billing") != -1) {
                        log.finest("Removing from row, because billing failed");
                        downloadTableModel.getData().remove(rowToUpdate);
                        downloadTableModel.fireTableDataChanged();
                    }
                    throw new RuntimeException(((ResponseAnError) answer).getMsg());
                } else if (answer instanceof ResponseOk) {
                    // A ResponseOk as the first answer means no segments were sent; the session is
                    // closed and no register id is read.
                    request(new RequestCloseSession());
                } else {
                    throw new RuntimeException("Peer answered with" + answer.getClass());
                }

            }
        } catch (Throwable e) {
            // Log the failure and give an appropriate message!
            log.logp(Level.WARNING, getClass().getName(), "run",
                    "Interrupted due to", e);
            // Every failure in run, including the RuntimeExceptions thrown above, ends here as a
            // logged warning and an error dialog; nothing is thrown on to the caller.
            JOptionPane.showMessageDialog(businessLogic.getGui(), "Downloading failed due to \n" + e.getMessage(),
                    "Download", JOptionPane.ERROR_MESSAGE);
        }

        ((ObjectStreamFactoryForDownload) super.objectStreamFactory).getFlowRateStream().stopMeasuring();
        log.finest("Finished");
    }

    protected void handleConnectionEstablished() {
    }

    protected boolean handleConnectionLost() {
        return false;
    }

    /**
     * Stores the current lastSegmentId in the row, the same value run stores when the first answer
     * is not a segment.
     */
    protected void handleUnrecoverableError(Throwable exception) {
        DownloadingTable downloadTableModel = businessLogic.getGui().getDownloadTableModel();
        log.finest("Download failed due to lossing connection");
        log.finest("\tSaving the last successfull received segment...");
        ((DownloadingTableData) downloadTableModel.getData().get(rowToUpdate)).setLastSegmentId(lastSegmentId);
    }

    /**
     * ObjectStreamFactory that measures the flow rate of the incoming stream.
     */
    private class ObjectStreamFactoryForDownload extends ObjectStreamFactory {

        /**
         * Holds the stream made by the latest call to in; it is null until in has been called.
         */
        private FlowRateInputStream flowRateStream;

        public ObjectStreamFactoryForDownload() {
        }

        public FlowRateInputStream getFlowRateStream() {
            return this.flowRateStream;
        }

        /**
         * Each input stream asked for is wrapped in a new FlowRateInputStream, so the rates count
         * the bytes read through the object stream. Each call replaces the stored field.
         */
        public ObjectInputStream in(Socket socket) throws IOException {
            flowRateStream = new FlowRateInputStream(socket.getInputStream());
            return new ObjectInputStream(flowRateStream);
        }
    }

    /**
     * Writes progress, current and overall rate and lastSegmentId into the row, then fires a
     * change for the whole table. Progress is lastSegmentId / totalSegments * 100 cast to int: 1
     * of 3 segments gives 33.
     */
    private void updateTableData() {
        String currentRate = ((ObjectStreamFactoryForDownload) super.objectStreamFactory).getFlowRateStream().
                getCurrentRateFormated();
        String overallRate = ((ObjectStreamFactoryForDownload) super.objectStreamFactory).getFlowRateStream().
                getOverallRateFormated();
        DownloadingTable downloadTableModel = businessLogic.getGui().getDownloadTableModel();
        ((DownloadingTableData) downloadTableModel.getData().get(rowToUpdate)).
                setProgress(new Integer((int) ((float) lastSegmentId / (float) totalSegments * 100)));
        ((DownloadingTableData) downloadTableModel.getData().get(rowToUpdate)).
                setCurrentFlowRate(currentRate);
        ((DownloadingTableData) downloadTableModel.getData().get(rowToUpdate)).
                setOverallFlowRate(overallRate);
        ((DownloadingTableData) downloadTableModel.getData().get(rowToUpdate)).
                setLastSegmentId(lastSegmentId);
        downloadTableModel.fireTableDataChanged();
    }
}
