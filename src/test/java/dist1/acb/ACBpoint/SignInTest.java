/*
 * Starts a peer whose settings already hold a registered login, so it opens the Authentication
 * dialog. The tests run in name order because test2 needs the session that test1 signed in.
 */
package dist1.acb.ACBpoint;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dist1.acb.ACBpoint.transport.ClientSocket;
import dist1.acb.CBLstub.CBLStub;
import dist1.acb.common.ConfigManager;
import dist1.acb.common.transport.concretePackets.RequestGetBalance;
import dist1.acb.common.transport.concretePackets.ResponseBalance;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A user registered before: the peer starts with the sign-in dialog. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SignInTest {

    @BeforeClass
    public static void startPeerOfAKnownUser() throws Exception {
        PeerFixture.startStandInAndConfig();
        PeerFixture.registerElsewhere("dave", "right");
        // Set before startPeer, in memory only, so that the peer reads it as the known user.
        ConfigManager.getInstance().setProperty("username", "dave");
        PeerFixture.startPeer();
    }

    @Test(timeout = 120000)
    public void test1SignsInWithTheRightPasswordOnly() throws Exception {
        JDialog dialog = PeerFixture.waitForDialog("Authentication");
        ACBpoint gui = BusinessLogic.getInstance().getGui();
        // The dialog stays open after a refusal, so the same dialog and password field are used
        // again for the right password.
        PeerFixture.setText(gui.inputPassword, "wrong");
        PeerFixture.click(dialog, "Ok");
        String refused = PeerFixture.dismiss("Sign In");
        assertTrue(refused, refused.indexOf("Wrong password") != -1);
        assertFalse(BusinessLogic.getInstance().isLoginSuccessfull());

        PeerFixture.setText(gui.inputPassword, "right");
        PeerFixture.click(dialog, "Ok");
        PeerFixture.waitForMainWindow();
        assertTrue(BusinessLogic.getInstance().isLoginSuccessfull());
    }

    @Test(timeout = 120000)
    public void test2ConnectsAndSignsInAgainWhenTheConnectionDrops() throws Exception {
        // dropSession ends this user's session on CBLStub; the next request must still get a
        // balance.
        CBLStub.dropSession("dave");
        assertTrue(ClientSocket.getInstance().request(new RequestGetBalance()) instanceof ResponseBalance);
    }
}
