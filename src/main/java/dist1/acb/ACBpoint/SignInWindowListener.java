/*
 * Passes the sign-in window's closing event to ACBpoint.loginWindowClosingFrame, keeping the
 * handling in ACBpoint.
 */
package dist1.acb.ACBpoint;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SignInWindowListener extends WindowAdapter {

	private final ACBpoint acbPoint;

	SignInWindowListener(ACBpoint acbPoint) {
		this.acbPoint = acbPoint;
	}
	public void windowClosing(WindowEvent evt) {
         acbPoint.loginWindowClosingFrame(evt);
    }
    

}
