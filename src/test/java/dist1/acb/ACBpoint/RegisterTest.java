/*
 * Registers through the peer's dialog after the login "taken" was registered directly on CBLStub.
 * It expects a refusal and then a success, and then checks that the signed-in peer saved the login
 * and can ask for its balance.
 */
package dist1.acb.ACBpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dist1.acb.ACBpoint.transport.ClientSocket;
import dist1.acb.common.ConfigManager;
import dist1.acb.common.transport.concretePackets.RequestGetBalance;
import dist1.acb.common.transport.concretePackets.ResponseBalance;
import dist1.acb.common.transport.concretePackets.ResponseOk;

import org.junit.Test;

public class RegisterTest {

    @Test(timeout = 120000)
    public void registersANewUserWhenTheLoginIsTaken() throws Exception {
        PeerFixture.startStandInAndConfig();
        assertTrue(PeerFixture.registerElsewhere("taken", "secret") instanceof ResponseOk);
        PeerFixture.startPeer();

        String refused = PeerFixture.register("taken", "pw");
        assertTrue(refused, refused.indexOf("already taken") != -1);
        assertEquals("Registration was successful.", PeerFixture.register("alice", "pw"));

        PeerFixture.waitForMainWindow();
        // The peer keeps the registered login as its username setting.
        assertEquals("alice", ConfigManager.getInstance().getProperty("username"));
        assertTrue(ClientSocket.getInstance().request(new RequestGetBalance()) instanceof ResponseBalance);
    }
}
