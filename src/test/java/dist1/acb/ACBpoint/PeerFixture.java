/*
 * Test helpers that launch CBLStub and one peer inside the test JVM and drive the peer's Swing
 * dialogs from the test thread. startStandInAndConfig must run first: it points user.home at a
 * fresh temporary folder so that ConfigManager and its log start empty, and it sets up Security
 * from classpath resources. The dialog helpers poll Window.getWindows by title, search component
 * trees depth-first, and change components only on the event thread.
 */
package dist1.acb.ACBpoint;

import dist1.acb.CBLstub.CBLStub;
import dist1.acb.common.ConfigManager;
import dist1.acb.common.Security;
import dist1.acb.common.transport.AbstractClientSocket;
import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.Response;
import dist1.acb.common.transport.SocketFactories;
import dist1.acb.common.transport.concretePackets.RequestRegister;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Starts the CBL stand-in and one peer (BusinessLogic.run, as ACBpoint.main does) in this JVM,
 * and drives the peer's dialogs.
 */
public class PeerFixture {
    private static final Logger log = Logger.getLogger("PeerFixture");

    /**
     * Waits for CLIENT_PORT so that a later startPeer finds CBLStub listening.
     */
    public static void startStandInAndConfig() throws Exception {
        CBLStub.launch();
        waitForPort(CBLStub.CLIENT_PORT);
        File home = Files.createTempDirectory("acbpoint").toFile();
        System.setProperty("user.home", home.getPath());
        ConfigManager cfg = ConfigManager.getInstance();
        cfg.init(".acb", "acbpoint", "dist1/acb/datafiles");
        Security.getInstance().init(null, cfg.getResource("acbcert"), cfg.getResource("zkdata"));
    }

    public static void startPeer() {
        // run gets its own thread, so the test thread stays free to answer the dialogs the peer
        // shows.
        new Thread(new Runnable() {
            public void run() {
                BusinessLogic.getInstance().run();
            }
        }, "peer").start();
    }

    /** Registers a user the way another peer would, straight on the stand-in. */
    public static Response registerElsewhere(String login, String password) throws Exception {
        // The factory is registered under the same name that connect is given below.
        SocketFactories.registerSocketFactory(PeerFixture.class.getName(), Security.getInstance().getSocketFactory());
        AbstractClientSocket.SocketAndStreams s = AbstractClientSocket.connect(
                new InetSocketAddress("127.0.0.1", CBLStub.CLIENT_PORT), PeerFixture.class.getName(), log);
        try {
            // The fixed address and port 50000 describe the user as serving on ProviderSocket's
            // port.
            Request r = new RequestRegister(login, "F", "L", "e@x", Security.getInstance().zkCreatePublicKey(password).toByteArray(),
                    "localhost/127.0.0.1", 50000);
            return AbstractClientSocket.request(r, s.getIn(), s.getOut(), log);
        } finally {
            s.getSocket().close();
        }
    }

    /** Fills the register dialog and presses Register; returns the message shown. */
    public static String register(String login, String password) throws Exception {
        JDialog dialog = waitForDialog("Register as New User");
        List fields = components(dialog, JTextComponent.class);
        // The values are matched by position to the text fields, in the depth-first order that
        // components returns.
        String[] values = {login, password, password, "First", "Last", "mail@example.org"};
        for (int i = 0; i < values.length; i++)
            setText((JTextComponent) fields.get(i), values[i]);
        click(dialog, "Register");
        // The answer to Register, whether a refusal or a success, comes in a message titled Sign
        // In.
        return dismiss("Sign In");
    }

    public static void waitForPort(int port) throws Exception {
        // Makes up to 200 tries 100 ms apart, about 20 seconds, before failing.
        for (int i = 0; i < 200; i++) {
            try {
                new Socket("127.0.0.1", port).close();
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("Nothing listens on " + port);
    }

    public static JDialog waitForDialog(String title) throws Exception {
        // Makes up to 300 polls 100 ms apart, about 30 seconds; only a showing JDialog with
        // exactly this title counts.
        for (int i = 0; i < 300; i++) {
            Window[] windows = Window.getWindows();
            for (int w = 0; w < windows.length; w++)
                if (windows[w] instanceof JDialog && windows[w].isShowing() && title.equals(((JDialog) windows[w]).getTitle()))
                    return (JDialog) windows[w];
            Thread.sleep(100);
        }
        throw new AssertionError("No dialog " + title);
    }

    /** Closes the message dialog with this title and returns its message. */
    public static String dismiss(String title) throws Exception {
        JDialog dialog = waitForDialog(title);
        String message = String.valueOf(((JOptionPane) components(dialog, JOptionPane.class).get(0)).getMessage());
        click(dialog, "OK");
        // Waiting until the dialog is hidden stops a later waitForDialog with the same title from
        // returning this one again.
        while (dialog.isShowing())
            Thread.sleep(50);
        return message;
    }

    /**
     * Searches depth-first in component order; a match is also searched inside, so nested matches
     * follow their parent in the list.
     */
    public static List components(Container container, Class type) {
        List found = new ArrayList();
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i]))
                found.add(children[i]);
            if (children[i] instanceof Container)
                found.addAll(components((Container) children[i], type));
        }
        return found;
    }

    public static void click(Container container, String text) {
        List buttons = components(container, AbstractButton.class);
        for (int i = 0; i < buttons.size(); i++) {
            final AbstractButton button = (AbstractButton) buttons.get(i);
            if (text.equals(button.getText().trim())) {
                // Uses invokeLater rather than invokeAndWait, because a click that opens a modal
                // dialog does not return until that dialog closes. So the click may not have run
                // yet when this method returns.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        button.doClick();
                    }
                });
                return;
            }
        }
        throw new AssertionError("No button " + text);
    }

    public static void setText(final JTextComponent field, final String text) throws Exception {
        // invokeAndWait makes sure the text is set before the test thread goes on.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                field.setText(text);
            }
        });
    }

    /** Waits until the peer is signed in, shows its window and serves its files. */
    public static ACBpoint waitForMainWindow() throws Exception {
        // The loop ends after about 30 seconds without failing. waitForPort on port 50000 then
        // fails if the peer is not serving yet.
        for (int i = 0; i < 300 && (BusinessLogic.getInstance().getGui() == null
                || !BusinessLogic.getInstance().getGui().isShowing()); i++)
            Thread.sleep(100);
        waitForPort(50000);
        return BusinessLogic.getInstance().getGui();
    }
}
