/*
 * Singleton that saves ACBpoint's local lists between runs using Java serialization. Download rows
 * are written from the GUI's downloading table model to ACBdownload.dat, then read back into a new
 * Vector that is handed to the GUI. Shared documents are kept in a LinkedList held here and are
 * written to and read from ACBpublish.dat. Each file is a plain sequence of objects written one at
 * a time and read until the end of the stream. Failures during load and save are logged and never
 * thrown to the caller.
 */
package dist1.acb.ACBpoint;

import dist1.acb.common.ConfigManager;
import dist1.acb.common.LoggerFactory;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PointDB  {

    /**
     * Created when the class is first loaded, so BusinessLogic.getInstance() runs at that moment,
     * and the object it returns then is kept for all later calls.
     */
    private static PointDB instance = new PointDB();
    private BusinessLogic businessLogic;
    private ConfigManager cfg = ConfigManager.getInstance();
    private LinkedList sharedDocuments = new LinkedList();
    private Logger log = LoggerFactory.getLogger(this);

    /**
     * Field initializers have already run when this body starts, so log is ready for the message
     * below.
     */
    private PointDB() {
        businessLogic = BusinessLogic.getInstance();
        log.finest("PointDB layer created...");
    }

    public static PointDB getInstance() {
        return instance;
    }

    /**
     * Replaces the list reference. Later loads append to the list held at that time, and later
     * saves write it.
     */
    public void setSharedDocuments(LinkedList sharedDocuments) {
        this.sharedDocuments = sharedDocuments;
    }

    public LinkedList getSharedDocuments() {
        return sharedDocuments;
    }

    public void addDocument(SharedDocument sharedDocument) {

    }

    public boolean checkDocument() {
        return false;
    }

    /**
     * Reads DownloadingTableData objects until EOFException marks the end of the file. On any
     * other failure, such as a missing file, a bad cast or an unreadable class, the rows read so
     * far are discarded and an empty Vector (capacity 10, growing by 10) is passed to the GUI
     * instead.
     */
    public void loadDownloadingDocuments() {
        Vector downloadData = new Vector();
        try {
            ObjectInputStream input =
                new ObjectInputStream(
                    new FileInputStream(cfg.constructFullPath("ACBdownload.dat")));
            try {
                while (true) // Infinite loop
                // Will terminate when EOFException is thrown.
                {
                    DownloadingTableData newDoc = (DownloadingTableData) input.readObject();
                    downloadData.addElement(newDoc);
                }

            } catch (EOFException eofException) {
                log.finest("Loading of saved downloading information was successfull");
            } finally {
                // Runs after the EOF catch and after any other exception, so the file is closed
                // before the outer handler logs.
                input.close();
            }

        } catch (Throwable e) {
        	log.info("Loading of ACBpoint downloading data failed.");
            log.logp(Level.WARNING,getClass().getName(),"loadDownloadingDocuments","Can't load the download data",e);
            downloadData = new Vector(10,10);
        }

        if (businessLogic == null) {
            log.severe("businessLogic == null!!!");
        }
        businessLogic.getGui().setDownloadData(downloadData);
    }

    /**
     * Appends each stored SharedDocument to the existing list rather than replacing the list, so
     * calling this twice without clearing it duplicates every entry. If a failure occurs, the
     * documents read before the error stay in the list.
     */
    public void loadSharedDocuments() {
        try {
            ObjectInputStream input =
                new ObjectInputStream(
                    new FileInputStream(cfg.constructFullPath("ACBpublish.dat")));

            try {
                while (true) // Infinite loop
                // Will terminate when EOFException is thrown.
                {
                    SharedDocument newDoc = (SharedDocument) input.readObject();
                    sharedDocuments.addLast(newDoc);
                    log.finest("Readed shared document for topic : "+newDoc.getTopic());
                }

            } catch (EOFException eofException) {
                log.finest("Loading of saved Published information was successfull");
                log.finest("The size of shared Documents is "+sharedDocuments.size());
                log.finest("The member shared Documents is "+sharedDocuments.toString());
              } finally {
                input.close();
              }

        } catch (Throwable e) {
        	log.info("Loading of ACBpoint publishing data failed.");
        	log.info("Loading dummy data");
            log.logp(Level.WARNING,getClass().getName(),"loadSharedDocuments","Can't load the shared data",e);
        }

    }

    public void removeDocument() {

    }

    /**
     * Opening the FileOutputStream truncates ACBdownload.dat first, so the file afterwards holds
     * only what this call writes. The rows come from the GUI's download table model, so the GUI
     * must exist before this runs.
     */
    public void saveDownloadingDocuments() {
        int numObjects = 0;
        try {
            ObjectOutputStream output =
                new ObjectOutputStream(
                    new FileOutputStream(cfg.constructFullPath("ACBdownload.dat")));
            try {
              Vector downloadData = businessLogic.getGui().getDownloadTableModel().getData();
              numObjects = downloadData.size();

              // Each row is written as a separate object with no count in front, which matches the
              // read-until-EOF loop in loadDownloadingDocuments.
              for (int i = 0; i < numObjects; i++)
                  output.writeObject(downloadData.get(i));

              output.flush();
            } finally {
              output.close();
            }
              log.finest("Downloading Information succesfully saved.");
       } catch (Throwable e) {
           log.logp(Level.WARNING,getClass().getName(),"saveDownloadingDocuments","Can't save the downloading data",e);
       }
    }

    /**
     * Writes the entries of sharedDocuments in list order, and each one must be a SharedDocument
     * because it is cast for the log message. An empty list leaves only the stream header, which
     * loads back as an empty list.
     */
    public void saveSharedDocuments() {
        int numObjects = 0;
        try {
            ObjectOutputStream output =
                new ObjectOutputStream(
                    new FileOutputStream(cfg.constructFullPath("ACBpublish.dat")));
            try {
              numObjects = sharedDocuments.size();
              for (int i = 0; i < numObjects; i++) {
                  output.writeObject(sharedDocuments.get(i));
                  log.finest("Saving Documents for topic : "
                             +((SharedDocument)sharedDocuments.get(i)).getTopic());
            }
            output.flush();
            } finally {
            output.close();
            }
            log.finest("Published Information succesfully saved.");
        } catch (Throwable e) {
           log.logp(Level.WARNING,getClass().getName(),"saveSharedDocuments","Can't save the configuration",e);
        }
    }

   private Vector getDummyData() {
       Vector dummyData = new Vector(10,10);
       dummyData.addElement(
               new PublishingTableData("c:", "a.doc", new BigDecimal(200.55),
                                       "Publication for Face ID",new Long(0)));
       dummyData.addElement(
               new PublishingTableData("z:", "b.doc",
                                       new BigDecimal(100.25),
                                       "Design Document",new Long(0)));

      return dummyData;
    }

    private void loadDummyValues() {
    }

}
