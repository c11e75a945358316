/*
 * Runs one registered, signed-in peer against CBLStub for the whole class and checks its topics,
 * publishing, search, downloads, billing and saved lists through BusinessLogic and the Swing
 * window. All tests share the static logic, gui and shared-files folder and the peer's PointDB, so
 * each test publishes under its own file name and searches by that name; nothing fixes the test
 * order. Downloads go to the peer's own ProviderSocket, so the peer buys from itself. Money tests
 * switch Billing to accepting only around a deposit.
 */
package dist1.acb.ACBpoint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dist1.acb.ACBpoint.transport.ClientSocket;
import dist1.acb.ACBpoint.transport.DownloadFile;
import dist1.acb.ACBpoint.transport.ProviderSocket;
import dist1.acb.ACBpoint.transport.RequestStartDownload;
import dist1.acb.ACBpoint.transport.ResponseFileSegment;
import dist1.acb.CBLstub.Billing;
import dist1.acb.common.ConfigManager;
import dist1.acb.common.transport.AbstractClientSocket;
import dist1.acb.common.transport.ObjectReaderWriter;
import dist1.acb.common.transport.ObjectStreamFactory;
import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.concretePackets.ResponseSearch;
import dist1.acb.common.transport.concretePackets.ResponseTopics;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/** What a signed-in peer does; the peer also buys its own files. */
public class SignedInPeerTest {
    /**
     * The same BusinessLogic instance that startPeer runs.
     */
    private static BusinessLogic logic = BusinessLogic.getInstance();
    private static ACBpoint gui;
    private static File files;

    @BeforeClass
    public static void startRegisteredPeer() throws Exception {
        PeerFixture.startStandInAndConfig();
        PeerFixture.startPeer();
        PeerFixture.register("alice", "pw");
        // waitForMainWindow also waits for ProviderSocket's port, so downloads can start.
        gui = PeerFixture.waitForMainWindow();
        // The random files that the tests publish are written here, outside the settings folder.
        files = Files.createTempDirectory("shared").toFile();
    }

    @Test(timeout = 60000)
    public void topicTreeIsTheServersTopicList() {
        TopicsModel topics = gui.getTopics();
        Object root = topics.getRoot();
        // CBLStub sends four top-level topics. The ones at index 3 and index 0 are checked by
        // name, and Rock under Music has no children.
        assertEquals(4, topics.getChildCount(root));
        assertEquals("Software", topics.getChild(root, 3).toString());
        Object music = topics.getChild(root, 0);
        assertEquals("Music", music.toString());
        assertEquals("Rock", topics.getChild(music, 1).toString());
        assertTrue(topics.isLeaf(topics.getChild(music, 1)));
    }

    @Test(timeout = 60000)
    public void leavesOutATopicWhoseParentWasNotReceived() throws Exception {
        // Topic 9 names parent 42, which is not in the list, so the built tree leaves it out.
        ResponseTopics received = new ResponseTopics(null);
        received.addTopic(1, "Music", 0);
        received.addTopic(9, "Lost", 42);
        // topicsList is private, so it is replaced by reflection; this changes the shared
        // BusinessLogic for the rest of the run.
        Field topics = BusinessLogic.class.getDeclaredField("topicsList");
        topics.setAccessible(true);
        topics.set(logic, received.getTopics());
        Topic root = logic.getHiearchicalGraph();
        assertEquals(1, root.getChildCount());
        assertEquals("Music", root.getChildAt(0).toString());
    }

    @Test(timeout = 60000)
    public void publishesAndUpdatesFiles() throws Throwable {
        // shareDocs fills in the row's file id; the test takes -1 to mean no id was given.
        PublishingTableData row = publish(8, "manual.txt", 1000, "2.00", "how to");
        int firstId = row.getFileId().intValue();
        assertTrue(firstId != -1);
        SearchResultTableModel found = search(null, "manual.txt", null);
        assertEquals(1, found.getRowCount());
        assertEquals("alice", found.getValueAt(0, 0));
        // Uses compareTo, not equals, because BigDecimal equals also compares scale: 2.00 and 2.0
        // differ under equals.
        assertEquals(0, new BigDecimal("2.00").compareTo((BigDecimal) found.getValueAt(0, 2)));
        // Column 4 shows the topic name, which for topic 8 is Manuals.
        assertEquals("Manuals", found.getValueAt(0, 4));

        row.setPrice(new BigDecimal("3.00"));
        // Publishing every document again after the price change gives the row a new id. The
        // search still finds one row, now at 3.00, so the old entry was replaced.
        logic.shareDocs(PointDB.getInstance().getSharedDocuments());
        assertTrue(row.getFileId().intValue() != firstId);
        found = search(null, "manual.txt", null);
        assertEquals(1, found.getRowCount());
        assertEquals(0, new BigDecimal("3.00").compareTo((BigDecimal) found.getValueAt(0, 2)));
    }

    @Test(timeout = 60000)
    public void removesPublishedFilesFromThePopupMenuOpenedByThePress() throws Throwable {
        publish(7, "clip.avi", 1000, "0", "to remove");
        Object films = gui.getTopics().getChild(gui.getTopics().getRoot(), 1);
        final JTable table = showTopic(new Object[] {gui.getTopics().getRoot(), films, gui.getTopics().getChild(films, 0)});
        final JScrollPane pane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, table);
        onEdt(new Runnable() {
            public void run() {
                // Row 0 is selected first, because the menu deletes the selected rows. Both events
                // go to the scroll pane, not the table, 20 pixels above its bottom edge.
                table.setRowSelectionInterval(0, 0);
                // X11: the press is the popup trigger, the release is not
                pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                        InputEvent.BUTTON3_DOWN_MASK, 20, pane.getHeight() - 20, 1, true, MouseEvent.BUTTON3));
                pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                        0, 20, pane.getHeight() - 20, 1, false, MouseEvent.BUTTON3));
            }
        });
        // The menu must open from the press alone, since the release has popupTrigger false.
        assertTrue("the popup menu is open", gui.publishPopUpMenu.isVisible());
        PeerFixture.click(gui.publishPopUpMenu, "Delete Selected Items");
        assertEquals("Files successfully removed.", PeerFixture.dismiss("Publish"));
        assertEquals(0, search(null, "clip.avi", null).getRowCount());
    }

    @Test(timeout = 60000)
    public void deletesTheRowsSelectedOnTheTableFromItsPopupMenu() throws Throwable {
        PublishingTableData uploaded = publish(1, "song.ogg", 1000, "0", "uploaded");
        Vector rows = ((SharedDocument) PointDB.getInstance().getSharedDocuments().getLast()).getSharedData().getData();
        // A row that was never passed to shareDocs is put first, so the selection covers one
        // published row and one that was not uploaded.
        rows.insertElementAt(new PublishingTableData(uploaded.getPath(), "draft.ogg", new BigDecimal("0"), "not uploaded",
                new Long(1000)), 0);
        final JTable table = showTopic(new Object[] {gui.getTopics().getRoot(), gui.getTopics().getChild(gui.getTopics().getRoot(), 0)});
        onEdt(new Runnable() {
            public void run() {
                table.setRowSelectionInterval(0, 1);
                // This time the press goes straight to the table at y = 5, inside the first row.
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                        InputEvent.BUTTON3_DOWN_MASK, 20, 5, 1, true, MouseEvent.BUTTON3));
            }
        });
        assertTrue("the popup menu is open over the rows", gui.publishPopUpMenu.isVisible());
        PeerFixture.click(gui.publishPopUpMenu, "Delete Selected Items");
        assertEquals("Files successfully removed.", PeerFixture.dismiss("Publish"));
        // Both rows leave the document's list, including the one that was never uploaded.
        assertEquals(0, rows.size());
        assertEquals(0, search(null, "song.ogg", null).getRowCount());
    }

    @Test(timeout = 60000)
    public void takesThePriceTypedWithCentsExactly() throws Exception {
        final PublishingTableCellEditor editor = new PublishingTableCellEditor();
        final Object[] price = new Object[1];
        onEdt(new Runnable() {
            public void run() {
                JFormattedTextField field = (JFormattedTextField) editor.getTableCellEditorComponent(null,
                        new BigDecimal("0"), true, 0, 2);
                // The text uses the default locale's currency format, such as $12.34 in a US
                // locale, which the editor must parse back.
                field.setText(NumberFormat.getCurrencyInstance().format(12.34));
                try {
                    field.commitEdit();
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
                price[0] = editor.getCellEditorValue();
            }
        });
        // equals checks scale too, so the value must be exactly 12.34 with two decimals, not
        // 12.340 or a value rounded from a double.
        assertEquals(new BigDecimal("12.34"), price[0]);
    }

    @Test(timeout = 60000)
    public void searchesByTopicTextAndPrice() throws Throwable {
        publish(2, "nature.mkv", 1000, "9.00", "wild animals");
        publish(2, "city.mkv", 1000, "1.00", "streets");
        publish(1, "song.mkv", 1000, "1.00", "music video");
        // Of the three mkv files, only city.mkv is both under topic 2 and below 5: nature.mkv
        // costs 9.00 and song.mkv is under topic 1.
        SearchResultTableModel found = search(new Integer(2), "mkv", new BigDecimal("5"));
        assertEquals(1, found.getRowCount());
        assertEquals("city.mkv", found.getValueAt(0, 1));
        // Upper-case text finds the description "wild animals", so the match ignores case and
        // covers descriptions.
        found = search(null, "ANIMALS", null);
        assertEquals(1, found.getRowCount());
        assertEquals("nature.mkv", found.getValueAt(0, 1));
    }

    @Test(timeout = 60000)
    public void greysOnlyTheRowsOfOwnersThatAreOffline() throws Exception {
        ResponseSearch response = new ResponseSearch(null);
        // carol has no address and port 0, while alice has an address and port 50000.
        response.addSearchInfo(new Integer(1), "carol", "gone.txt", "", 1, new BigDecimal("0"), 1, null, 0);
        response.addSearchInfo(new Integer(2), "alice", "here.txt", "", 1, new BigDecimal("0"), 1, "localhost/127.0.0.1", 50000);
        final SearchResultDialog dialog = new SearchResultDialog(gui, "Search result", false, response);
        final Color[] backgrounds = new Color[2];
        onEdt(new Runnable() {
            public void run() {
                JTable table = dialog.searchTableResults;
                // prepareRenderer applies the table's per-row colouring, which is what gets
                // compared.
                for (int row = 0; row < 2; row++)
                    backgrounds[row] = table.prepareRenderer(table.getCellRenderer(row, 1), row, 1).getBackground();
            }
        });
        dialog.dispose();
        assertEquals(Color.LIGHT_GRAY, backgrounds[0]);
        // A row whose owner is online keeps the table's own background.
        assertEquals(dialog.searchTableResults.getBackground(), backgrounds[1]);
    }

    @Test(timeout = 60000)
    public void downloadsFromThePeerThenPaysAndDecrypts() throws Throwable {
        // 150000 bytes make three segments of 65536, 65536 and 18928 bytes, so the last one is
        // partial.
        PublishingTableData row = publish(4, "tool.bin", 150000, "0", "a free tool");
        DownloadingTableData download = download("tool.bin");
        // The file saved and decrypted after paying must equal the published bytes.
        assertArrayEquals(Files.readAllBytes(new File(row.getPath()).toPath()), payAndSave(download));
    }

    @Test(timeout = 60000)
    public void saysSoWhenThePaidFileCanNotBeSaved() throws Throwable {
        publish(4, "kit.bin", 1000, "0", "a free kit");
        DownloadingTableData download = download("kit.bin");
        // The folder "missing" does not exist, so the save fails after the payment.
        pay(download, new File(files, "missing/kit.bin"));
        String message = PeerFixture.dismiss("Billing");
        assertTrue(message, message.indexOf("Deployment of file failed") != -1);
        // The download row stays in the table, unlike in payAndSave, where it leaves after the
        // save.
        assertTrue(gui.getDownloadTableModel().getData().contains(download));
    }

    @Test(timeout = 60000)
    public void closesThePartialFileWhenTheTransferBreaks() throws Throwable {
        // Port 0 picks a free port for a provider that sends one segment of zeros per connection
        // and then hangs up.
        final ServerSocket provider = new ServerSocket(0);
        new Thread(new Runnable() {
            public void run() {
                // the downloader connects when started, and again when it runs
                while (!provider.isClosed()) {
                    // Once the server socket is closed, accept throws, the exception is caught,
                    // and the loop sees isClosed and ends.
                    try {
                        Socket socket = provider.accept();
                        ObjectOutputStream out = ObjectStreamFactory.getInstance().out(socket);
                        Request request = (Request) ObjectReaderWriter.read(ObjectStreamFactory.getInstance().in(socket));
                        // Sends one 65536-byte segment, then closes the connection before the
                        // 200000 bytes are complete.
                        ObjectReaderWriter.write(out, new ResponseFileSegment(request, new byte[65536]));
                        socket.close();
                    } catch (Exception e) {
                    }
                }
            }
        }).start();
        final DownloadingTableData download = new DownloadingTableData("broken.bin", "broken", new Long(200000),
                "nobody", new Integer(0), new Integer(99));
        onEdt(new Runnable() {
            public void run() {
                gui.getDownloadTableModel().addElement(download);
            }
        });
        // The row index, the size of 200000, the first segment 0 and the file id 99 match the row
        // added above.
        logic.downloadFile(new InetSocketAddress("127.0.0.1", provider.getLocalPort()), "broken.bin",
                gui.getDownloadTableModel().getData().indexOf(download), 200000, 0, new Integer(99));
        // The peer reports the broken transfer in a Download message.
        PeerFixture.dismiss("Download");
        provider.close();
        File partial = new File(ConfigManager.getInstance().constructFullPath("download\\broken.bin")).getCanonicalFile();
        // Exactly one segment was written before the break.
        assertEquals(65536, partial.length());
        // /proc/self/fd lists this process's open descriptors on Linux; none of them may resolve
        // to the partial file.
        File[] open = new File("/proc/self/fd").listFiles();
        for (int i = 0; i < open.length; i++)
            assertFalse("the partial file is still open", partial.equals(open[i].getCanonicalFile()));
    }

    @Test(timeout = 60000)
    public void refusesAPricedFileThatTheBuyerCanNotPay() throws Throwable {
        // The whole balance is moved out first, so the 5.00 file cannot be paid whatever earlier
        // tests left in the account.
        BigDecimal balance = balance();
        if (balance.signum() > 0)
            logic.transferMoney("DE00", balance);
        publish(3, "book.pdf", 1000, "5.00", "a priced book");
        final SearchResultTableModel found = search(null, "book.pdf", null);
        onEdt(new Runnable() {
            public void run() {
                // initiateDownload is called on the event thread, as from the search dialog.
                logic.initiateDownload(found, 0);
            }
        });
        String message = PeerFixture.dismiss("Download");
        assertTrue(message, message.indexOf("billing") != -1);
        // No row for book.pdf may have been added to the downloads.
        Vector downloads = gui.getDownloadTableModel().getData();
        for (int i = 0; i < downloads.size(); i++)
            assertFalse("book.pdf".equals(((DownloadingTableData) downloads.get(i)).getFileName()));
    }

    @Test(timeout = 60000)
    public void resumesAnInterruptedDownloadWithTheSameCopyFromTheSavedSegment() throws Throwable {
        resumeAfterTheFirstSegment("album.bin", false);
    }

    @Test(timeout = 60000)
    public void resumesTheSameCopyAfterTheProviderRestarted() throws Throwable {
        PublishingTableData row = resumeAfterTheFirstSegment("track.bin", true);
        // closeSession deleted the copy once it went out in full.
        assertFalse("the copy sent in full is deleted",
                new File(ConfigManager.getInstance().constructFullPath("alice#" + row.getFileId() + ".enc")).exists());
    }

    /**
     * A first transfer breaks after its first segment; the partial file holds one more segment than the
     * saved lastSegmentId (written after the list was saved). The download is resumed and paid for.
     */
    private static PublishingTableData resumeAfterTheFirstSegment(String name, boolean providerRestarted)
            throws Throwable {
        // 200000 bytes make four segments: three of 65536 bytes and one of 3392.
        PublishingTableData row = publish(5, name, 200000, "0", "resumed");
        Logger log = Logger.getLogger("test");
        // The request goes straight to port 50000, and only the first answer, segment 0, is read
        // before closing. No RequestCloseSession is sent, so the provider keeps the copy, its key
        // and its map entry.
        AbstractClientSocket.SocketAndStreams peer = AbstractClientSocket.connect(
                new InetSocketAddress("127.0.0.1", 50000), DownloadFile.class.getName(), log);
        ResponseFileSegment first = (ResponseFileSegment) AbstractClientSocket.request(
                new RequestStartDownload(row.getFileId(), name, 0, "alice"), peer.getIn(), peer.getOut(), log);
        peer.getSocket().close();
        if (providerRestarted) {
            // Clearing the private map makes the provider act as it would after a restart: the
            // resume must rebuild the transfer from the .enc and .key files.
            Field transfers = ProviderSocket.class.getDeclaredField("transfers");
            transfers.setAccessible(true);
            ((Map) transfers.get(ProviderSocket.getInstance())).clear();
        }
        File partial = new File(ConfigManager.getInstance().constructFullPath("download\\" + name));
        partial.getParentFile().mkdirs();
        // Segment 0 is written twice, making 131072 bytes while lastSegmentId below is 1. The
        // second copy sits where segment 1 belongs, so the final bytes match only if the resume
        // rewrites from segment 1.
        Files.write(partial.toPath(), first.getSegment());
        Files.write(partial.toPath(), first.getSegment(), StandardOpenOption.APPEND);

        final DownloadingTableData download = new DownloadingTableData(name, "resumed",
                new Long(200000), "alice", new Integer(25), row.getFileId());
        download.setLastSegmentId(1);
        onEdt(new Runnable() {
            public void run() {
                gui.getDownloadTableModel().addElement(download);
            }
        });
        // continueDownloads picks up the added row and resumes it.
        logic.continueDownloads();
        assertArrayEquals(Files.readAllBytes(new File(row.getPath()).toPath()), payAndSave(download));
        return row;
    }

    @Test(timeout = 60000)
    public void replaysTheBackedUpRequestsOnce() throws Throwable {
        ClientSocket socket = ClientSocket.getInstance();
        // Starts from an empty backup, so only the requests below are replayed.
        socket.resetRequestsBackup();
        publish(8, "replayed.txt", 10, "0", "replayed");
        // The id of the publish request, where the replay starts.
        int first = socket.getLastRequest().intValue();
        deposit("5");
        try {
            // The replay sends the publish and the deposit again. Billing now refuses, so one of
            // the two fails and a RuntimeException reports it.
            socket.executeRequestsFromBackup(first);
            fail("the deposit is charged again while the billing refuses");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("We failed to repeate 1 from 2 request"));
        } finally {
            // Emptied again whatever the outcome.
            socket.resetRequestsBackup();
        }
    }

    @Test(timeout = 60000)
    public void depositIsPaidOnlyWhenTheBillingAccepts() throws Throwable {
        BigDecimal start = balance();
        try {
            // Billing is not accepting here, so the deposit must fail and leave the balance as it
            // was.
            logic.addMoney("4111111111111111", new BigDecimal("10.00"));
            fail("an unpaid deposit");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("not charged") != -1);
        }
        assertEquals(0, start.compareTo(balance()));

        Billing.setAccepting(true);
        try {
            logic.addMoney("4111111111111111", new BigDecimal("10.00"));
        } finally {
            Billing.setAccepting(false);
        }
        assertEquals(0, start.add(new BigDecimal("10")).compareTo(balance()));
    }

    @Test(timeout = 60000)
    public void withdrawsNoMoreThanTheBalance() throws Throwable {
        deposit("20");
        BigDecimal start = balance();
        try {
            // One cent over the balance is refused.
            logic.transferMoney("DE00", start.add(new BigDecimal("0.01")));
            fail("more than the balance");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("Not enough money") != -1);
        }
        logic.transferMoney("DE00", new BigDecimal("5"));
        assertEquals(0, start.subtract(new BigDecimal("5")).compareTo(balance()));
    }

    @Test(timeout = 60000)
    public void showsCashFlows() throws Throwable {
        deposit("7");
        logic.transferMoney("DE00", new BigDecimal("2"));
        // invokeLater, since viewCashFlows shows the Cash Flows dialog, which is then found by
        // polling.
        onEdtLater(new Runnable() {
            public void run() {
                try {
                    logic.viewCashFlows();
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
            }
        });
        JDialog dialog = PeerFixture.waitForDialog("Cash Flows");
        JTable table = (JTable) PeerFixture.components(dialog, JTable.class).get(0);
        int deposits = 0;
        int withdrawals = 0;
        // Only the sums 7 and 2 are counted, because other tests add their own flows to the same
        // account.
        for (int i = 0; i < table.getRowCount(); i++) {
            BigDecimal sum = (BigDecimal) table.getValueAt(i, 2);
            if ("Deposit".equals(table.getValueAt(i, 4)) && sum.compareTo(new BigDecimal("7")) == 0)
                deposits++;
            if ("Withdrawal".equals(table.getValueAt(i, 4)) && sum.compareTo(new BigDecimal("2")) == 0)
                withdrawals++;
        }
        dialog.dispose();
        assertEquals(1, deposits);
        assertEquals(1, withdrawals);
    }

    @Test(timeout = 60000)
    public void keepsPublishedAndDownloadingListsAcrossARestart() throws Throwable {
        PublishingTableData row = publish(6, "kept.txt", 10, "1.50", "kept");
        final DownloadingTableData download = new DownloadingTableData("bought.bin", "kept", new Long(10),
                "bob", new Integer(100), new Integer(42));
        onEdt(new Runnable() {
            public void run() {
                gui.getDownloadTableModel().addElement(download);
            }
        });
        PointDB db = PointDB.getInstance();
        // Both lists are written; then the shared list is replaced with an empty one, so the load
        // has to restore it from disk.
        db.saveSharedDocuments();
        db.saveDownloadingDocuments();

        int documents = db.getSharedDocuments().size();
        db.setSharedDocuments(new LinkedList());
        db.loadSharedDocuments();
        // The downloading list is loaded back into the window's table, whose last row is checked
        // below.
        db.loadDownloadingDocuments();

        assertEquals(documents, db.getSharedDocuments().size());
        SharedDocument last = (SharedDocument) db.getSharedDocuments().getLast();
        PublishingTableData kept = (PublishingTableData) last.getSharedData().getData().get(0);
        assertEquals(6, last.getTopic());
        assertEquals(row.getPath(), kept.getPath());
        assertEquals(row.getFileId(), kept.getFileId());
        assertEquals(0, new BigDecimal("1.50").compareTo(kept.getPrice()));
        DownloadingTableData loaded = (DownloadingTableData) gui.getDownloadTableModel().getData().lastElement();
        assertEquals("bought.bin", loaded.getFileName());
        assertEquals(new Integer(42), loaded.getFileId());
    }

    /** Publishes a new file of random bytes under the topic, as the Add and Update buttons do. */
    private static PublishingTableData publish(int topicId, String name, int size, String price, String description)
            throws Throwable {
        // Random bytes give each file its own content, so a wrong download does not match by
        // chance.
        byte[] content = new byte[size];
        new Random().nextBytes(content);
        File file = new File(files, name);
        Files.write(file.toPath(), content);
        PublishingTable table = new PublishingTable(new Vector());
        PublishingTableData row = new PublishingTableData(file.getPath(), name, new BigDecimal(price), description,
                new Long(size));
        table.addElement(row);
        // Each call appends a new shared document and shares the whole list, so earlier documents
        // are sent again too.
        PointDB.getInstance().getSharedDocuments().addLast(new SharedDocument(topicId, table));
        logic.shareDocs(PointDB.getInstance().getSharedDocuments());
        return row;
    }

    private static SearchResultTableModel search(Integer topicId, String text, BigDecimal priceUpperBound)
            throws Throwable {
        // Null criteria are left unset.
        logic.sendSearchQuery(topicId, text, null, null, null, priceUpperBound);
        JDialog dialog = PeerFixture.waitForDialog("Search result");
        JTable table = (JTable) PeerFixture.components(dialog, JTable.class).get(0);
        // The dialog is closed, but its model stays readable for the caller.
        dialog.dispose();
        return (SearchResultTableModel) table.getModel();
    }

    /** Finds the file and begins its download, as a double click on the search result does. */
    private static DownloadingTableData download(String name) throws Throwable {
        final SearchResultTableModel found = search(null, name, null);
        onEdt(new Runnable() {
            public void run() {
                // Row 0 of the result is downloaded, and the new download row is appended last.
                logic.initiateDownload(found, 0);
            }
        });
        DownloadingTableData download = (DownloadingTableData) gui.getDownloadTableModel().getData().lastElement();
        assertEquals(name, download.getFileName());
        return download;
    }

    /** Shows the published rows of the topic at this path of the Publish tab's tree; returns their table. */
    private static JTable showTopic(final Object[] path) throws Exception {
        final JTable table = tableOf(PublishingTable.class);
        final JSplitPane split = (JSplitPane) SwingUtilities.getAncestorOfClass(JSplitPane.class, table);
        onEdt(new Runnable() {
            public void run() {
                // Panel 0 is the Publish tab. The tree is the left side of the split pane that
                // holds the publishing table, and selecting a path fills the table with that
                // topic's rows.
                gui.setActivePanel(0);
                ((JTree) ((JScrollPane) split.getLeftComponent()).getViewport().getView()).setSelectionPath(new TreePath(path));
            }
        });
        return table;
    }

    /** Waits for the download to end, pays for the key and saves the decrypted file. */
    private static byte[] payAndSave(final DownloadingTableData download) throws Exception {
        final File target = new File(files, "saved-" + download.getFileName());
        pay(download, target);
        // The row leaves the downloads table once the file has been saved.
        while (gui.getDownloadTableModel().getData().contains(download))
            Thread.sleep(100);
        return Files.readAllBytes(target.toPath());
    }

    /** Waits for the download to end, double clicks its row and saves the decrypted file to the target. */
    private static void pay(final DownloadingTableData download, final File target) throws Exception {
        // registerId is 0 until the download ends; -1 would mean no sale was begun, so it must be
        // positive.
        while (download.getRegisterId() == 0)
            Thread.sleep(100);
        assertTrue(download.getRegisterId() > 0);
        final JTable table = tableOf(DownloadingTable.class);
        // invokeLater, because the double click opens a modal file chooser; a press with
        // clickCount 2 on cell (row, 0) acts as the double click.
        onEdtLater(new Runnable() {
            public void run() {
                gui.setActivePanel(1);
                int row = gui.getDownloadTableModel().getData().indexOf(download);
                table.setRowSelectionInterval(row, row);
                Rectangle cell = table.getCellRect(row, 0, true);
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                        InputEvent.BUTTON1_DOWN_MASK, cell.x + 5, cell.y + 5, 2, false, MouseEvent.BUTTON1));
            }
        });
        JFileChooser chooser = null;
        // Polls every window for a showing JFileChooser, however deeply it is nested.
        while (chooser == null) {
            java.awt.Window[] windows = java.awt.Window.getWindows();
            for (int i = 0; i < windows.length; i++)
                if (windows[i].isShowing() && PeerFixture.components(windows[i], JFileChooser.class).size() > 0)
                    chooser = (JFileChooser) PeerFixture.components(windows[i], JFileChooser.class).get(0);
            Thread.sleep(100);
        }
        final JFileChooser save = chooser;
        onEdt(new Runnable() {
            public void run() {
                // approveSelection on the event thread closes the chooser as Save would.
                save.setSelectedFile(target);
                save.approveSelection();
            }
        });
    }

    private static JTable tableOf(Class model) {
        // Picks the table by the class of its model, since the window holds several tables.
        java.util.List tables = PeerFixture.components(gui, JTable.class);
        for (int i = 0; i < tables.size(); i++)
            if (model.isInstance(((JTable) tables.get(i)).getModel()))
                return (JTable) tables.get(i);
        throw new AssertionError("No table of " + model);
    }

    private static BigDecimal balance() {
        // receiveBalance updates the amount the window shows, which getAccount then reads.
        logic.receiveBalance();
        return gui.getAccount();
    }

    private static void deposit(String sum) throws Throwable {
        // Billing accepts only for this deposit and refuses again afterwards, even if the deposit
        // throws.
        Billing.setAccepting(true);
        try {
            logic.addMoney("4111111111111111", new BigDecimal(sum));
        } finally {
            Billing.setAccepting(false);
        }
    }

    private static void onEdt(Runnable r) throws Exception {
        // Waits for r to finish; an exception thrown in r comes back here wrapped in an
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(r);
    }

    private static void onEdtLater(Runnable r) {
        // Returns at once, for actions that open modal dialogs.
        SwingUtilities.invokeLater(r);
    }
}
