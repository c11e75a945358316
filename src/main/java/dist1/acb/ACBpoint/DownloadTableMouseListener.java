/*
 * Lets a double-click on the downloading table finish the billing transaction for the selected
 * row, and shows any failure in an error dialog over the main GUI.
 */
package dist1.acb.ACBpoint;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

class DownloadTableMouseListener extends MouseAdapter {
    private final ACBpoint acbPoint;

	DownloadTableMouseListener(ACBpoint acbPoint) {
		this.acbPoint = acbPoint;
	}
    public void mousePressed(MouseEvent e) {
        // getClickCount returns 2 on the second press of a double-click, so the action runs once
        // per double-click.
        if (e.getClickCount() == 2) {
            int rowSelected = acbPoint.downloadingTable.getSelectedRow();
            // -1 means that no row is selected.
            if (rowSelected != -1) {
                try {
                    acbPoint.businessLogic.finishBillingTransaction(rowSelected);
                } catch(Throwable evt) {
                    JOptionPane.showMessageDialog(acbPoint.businessLogic.getGui(), "Billing Tranasction failed due to "+evt,
                            "Billing", JOptionPane.ERROR_MESSAGE);                
                }
            }
        }
     }
    
}
