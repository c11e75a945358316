package dist1.acb.ACBpoint;

import dist1.acb.common.LoggerFactory;
import dist1.acb.common.transport.concretePackets.ResponseCashFlows;

import java.awt.Frame;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * ViewCashFlowsDialog extends JDialog.
 */
public class ViewCashFlowsDialog extends JDialog
{
	private Logger log = LoggerFactory.getLogger(this);

	private BusinessLogic businessLogic = BusinessLogic.getInstance();

	private JTable viewCashFlowsTable;

	private JScrollPane viewCashFlowsScrollPane;

	private CashFlowsTableModel viewCashFlowsTableModel;

	/**
	 * Constructor for ViewCashFlowsDialog.
	 */
	public ViewCashFlowsDialog(Frame owner, ResponseCashFlows response)
	{
		// The dialog is modal; construction does not show it, and setVisible(true) blocks until it
		// closes.
		super(owner, "Cash Flows", true);

		viewCashFlowsTableModel = new CashFlowsTableModel(response.getFlowInfos());

		//create Cash Flows table
		viewCashFlowsTable = new JTable(viewCashFlowsTableModel);

		//set single row selection
		viewCashFlowsTable.setColumnSelectionAllowed(false);
		viewCashFlowsTable.setRowSelectionAllowed(true);

		//use DirectionRenderer as default renderer for the first column's type
		viewCashFlowsTable.setDefaultRenderer(CashFlowsTableModel.colTypes[CashFlowsTableModel.DIRECTION_COL], new DirectionRenderer());

		//create scroll pane for the Cash Flows table
		viewCashFlowsScrollPane = new JScrollPane(viewCashFlowsTable);
		getContentPane().add(viewCashFlowsScrollPane);

		// pack sizes the dialog to the table's preferred size inside the scroll pane.
		pack(); 
	}
}
