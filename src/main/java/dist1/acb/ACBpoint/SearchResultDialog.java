package dist1.acb.ACBpoint;

import dist1.acb.common.LoggerFactory;
import dist1.acb.common.transport.concretePackets.ResponseSearch;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * SearchResultDialog extends JDialog and implements MouseListener.
 */
public class SearchResultDialog extends JDialog implements MouseListener
{
	private Logger log = LoggerFactory.getLogger(this);

	private BusinessLogic rBusinessLogic = BusinessLogic.getInstance();

	//JTable for search results
	JTable searchTableResults;

	private JScrollPane searchTableResultsScrollPane;

	private SearchResultTableModel searchResultsTableModel;

	/**
	 * Constructor for SearchResultDialog.
	 */
	public SearchResultDialog(Frame owner, String title, boolean modal, ResponseSearch response)
	{
		super(owner, title, modal);
		// The model keeps the response's list itself, so rows and the response share the same
		// entries.
		searchResultsTableModel = new SearchResultTableModel(response.getSearchList());
		//create a search table
		searchTableResults = new DNDTable(searchResultsTableModel) {
		// The view row index is used directly into the model's list, so table row order must match
		// list order.
		public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex)
		{
			// Renderers are reused across cells, so the background is set on every call; otherwise
			// gray would stay on rows whose owner is online.
			Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);

			//gray out rows whose owner is not online
			if (((ResponseSearch. SearchInfo)((SearchResultTableModel)searchTableResults.getModel()).getData(). get (rowIndex)).getIp() == null)
				c.setBackground(Color.LIGHT_GRAY);
			else
				c.setBackground(isRowSelected(rowIndex) ? getSelectionBackground() : getBackground());

			return c;
		}
		};
		//set single row selection
		searchTableResults.setColumnSelectionAllowed(false);
		searchTableResults.setRowSelectionAllowed(true);
		//add MouseListener to the search table
		searchTableResults.addMouseListener(this);
		//create scroll pane for the search table
		searchTableResultsScrollPane = new JScrollPane(searchTableResults);
		getContentPane().add(searchTableResultsScrollPane);
	
		pack(); 
	}
	
	/**
	 * On double click this method retrieves the data of the selected entry
	 * and initiates download from a peer in the network.
	 */
	public void mousePressed(MouseEvent e)
	{
		//on double click action
		if (e.getClickCount() == 2)
		{
			//for double click retrive a selected row
			int rowSelected = searchTableResults.getSelectedRow();
			// The first press of a double click has already selected the row, so getSelectedRow is
			// the clicked row. It is -1 when nothing is selected.
			if (rowSelected == -1)
			{
				return;
			}

			SearchResultTableModel resultTableModel = 
			(SearchResultTableModel)searchTableResults.getModel();

			log.finest("Retriving data from the Search Table");
			//retrive FileId of selected entry
			Integer fileId = 
			(((ResponseSearch. SearchInfo)(resultTableModel.getData()). get (rowSelected)).getFileId());

			log.finest(" File Id is " + fileId);

			//retrive fileName of the selected entry
			String fileName = (String)resultTableModel.getValueAt(rowSelected, SearchResultTableModel.FILE_NAME_COL);
			log.finest(" File Name is " + fileName);

			//retrive peerName of the selected entry
			String peerName = (String)resultTableModel.getValueAt(rowSelected, SearchResultTableModel.OWNER_COL);
			log.finest(" Owner is " + peerName);

			//retrive fileDesc of the selected entry
			String desc = (String)resultTableModel.getValueAt(rowSelected, SearchResultTableModel.DESCRIPTION_COL);
			log.finest(" Desc is " + desc);

			//retrive topicId of the selected entry
			Integer topicId = new Integer((((ResponseSearch. SearchInfo)(resultTableModel.getData()). get (
			rowSelected)).getTopicId()));
			log.finest(" Topic Id is " + topicId);

			//retrive price of the selected entry
			BigDecimal price = (BigDecimal)resultTableModel.getValueAt(rowSelected, SearchResultTableModel.PRICE_COL);
			log.finest(" Price is " + price);

			//retrive the ip of the peer who has the file
			log.finest("The ip of the owner is " +(((ResponseSearch. SearchInfo)(resultTableModel.getData()). get (rowSelected)).getIp()));
	
			// A null IP marks an offline owner. This is the same test that grays the row.
			if ((((ResponseSearch. SearchInfo)(resultTableModel.getData()). get (rowSelected)).getIp()) == null)
			{
				log.finest("The owner " +peerName + "is not online." );
				//Show error message 
				//if the owner of the selected file is not online

				JOptionPane.showMessageDialog(rBusinessLogic.getGui(), "The owner of the file \n"
							+peerName +" \n is not online. \n Download can not be initiated.", 
							"Searching", JOptionPane.ERROR_MESSAGE);

				return;
			}

			log.finest("Sending File info to Business Logic for downloading.");
			// Any failure is shown to the user and the result dialog stays open.
			try
			{
				//start the download
				rBusinessLogic.initiateDownload(resultTableModel, rowSelected);
			}
			catch (Throwable evt)
			{
				//downloading failed due to some exception
				log.finest("Downloading failed due to : "+evt);

				JOptionPane.showMessageDialog(rBusinessLogic.getGui(), "Downloading failed due to \n"
							+evt, "Searching", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * MouseListener interface.
	 */
	public void mouseReleased(MouseEvent e) { }

	/**
	 * MouseListener interface.
	 */
	public void mouseEntered(MouseEvent e) { }

	/**
	 * MouseListener interface.
	 */
	public void mouseExited(MouseEvent e) { }

	/**
	 * MouseListener interface.
	 */
	public void mouseClicked(MouseEvent e)
	{
		//just log the number of clicks
		log.finest("Mouse Clicked : Number of clickes : " +String.valueOf(e.getClickCount()));
	}
}
