/*
 * Passes the main frame's window-closing event to ACBpoint.windowClosingMainFrame, keeping the
 * handling in ACBpoint.
 */
package dist1.acb.ACBpoint;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainFrameWindowListener extends WindowAdapter {

	private final ACBpoint acbPoint;

	MainFrameWindowListener(ACBpoint acbPoint) {
		this.acbPoint = acbPoint;
	}
	public void windowClosing(WindowEvent evt) {
        acbPoint.windowClosingMainFrame(evt);
    }
    

}
