package dist1.acb.ACBpoint;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ACBpointClosure12 extends WindowAdapter {

	private final ACBpoint acbPoint;

	ACBpointClosure12(ACBpoint acbPoint) {
		this.acbPoint = acbPoint;
	}
	public void windowClosing(WindowEvent evt) {
         acbPoint.loginWindowClosingFrame(evt);
    }
    

}
