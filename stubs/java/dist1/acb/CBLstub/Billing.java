/*
 * STAND-IN for the credit card billing service that the ACB server charges.
 * It charges no card: it answers unpaid, unless a test's own call has set it to accept.
 */
package dist1.acb.CBLstub;

import java.math.BigDecimal;

public class Billing {
    private static boolean accepting = false;

    private Billing() {
    }

    /** For tests only: no start, setting or argument of the stand-in calls it. */
    public static void setAccepting(boolean accepting) {
        Billing.accepting = accepting;
    }

    /** @return whether the card was charged with the sum */
    static boolean charge(String creditCardNumber, BigDecimal sum) {
        return accepting;
    }
}
