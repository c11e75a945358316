/*
 * Checks that timestamps pass unchanged through Register, and that Log and
 * ResponseCashFlows.FlowInfo both print them like 2026.03.04 15:30.
 */
package dist1.acb.common;

import static org.junit.Assert.assertEquals;

import dist1.acb.common.database.Log;
import dist1.acb.common.database.Register;
import dist1.acb.common.transport.concretePackets.ResponseCashFlows;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.logging.Level;

import org.junit.Test;

public class TimesTest {
    /**
     * An afternoon hour: a 12-hour pattern would print 03:30 instead of 15:30.
     */
    private static final Timestamp AFTERNOON = Timestamp.valueOf("2026-03-04 15:30:00");

    @Test
    public void aRegisterKeepsTheTimeItIsGiven() {
        // The other arguments only fill the constructor; only the time is read back.
        Register register = new Register(AFTERNOON, new BigDecimal("2"), new byte[24], 7, "alice", "bob");
        assertEquals(AFTERNOON, register.getTime());
    }

    @Test
    public void afternoonTimesAreShownIn24Hours() {
        assertEquals("2026.03.04 15:30", new Log(AFTERNOON, Level.INFO, "cbl", "about", "message").getCreationTimeAsString());
        assertEquals("2026.03.04 15:30",
                new ResponseCashFlows.FlowInfo(AFTERNOON, new BigDecimal("2"), "a.txt", "bob", true).getTime());
    }
}
