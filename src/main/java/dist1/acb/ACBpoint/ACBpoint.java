/*
 * Builds the peer tool's main Swing window: one frame holding Publish, Download, Search and
 * Account tabs, plus a modal sign-in dialog. Every panel and the dialog are laid out through
 * addComponent, which shares a single GridBagLayout and a single mutable GridBagConstraints, so
 * constraint values set by one builder carry into the next builder unless reset. Button and menu
 * handlers read the text fields, parse them into BigDecimal, Long or Integer values, pass them to
 * the BusinessLogic singleton, and report success or any Throwable in a message dialog. The
 * Publish tab keeps one PublishingTable per topic in PointDB's shared-document list and swaps the
 * table's model when the topic selection changes. Closing paths save PointDB's shared and
 * downloading lists before asking BusinessLogic to shut down.
 */
package dist1.acb.ACBpoint;

import dist1.acb.common.ConfigManager;
import dist1.acb.common.LoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Main frame. The nested listener classes and BusinessLogic reach into it through its
 * package-visible and public members: log, publishPopUpMenu, downloadingTable and inputPassword.
 */
public class ACBpoint extends JFrame {

	/**
	 * Assigned only at the end of the constructor, so it is still null while ManualGUI builds the
	 * panels. The builders therefore call BusinessLogic.getInstance() directly, and no listener
	 * that uses this field may fire during construction.
	 */
	BusinessLogic businessLogic;

	/**
	 * Singleton store whose shared-document list maps topic ids to PublishingTable models. It is
	 * read by topic selection and Update, and saved on every exit path.
	 */
	private PointDB pointDB;// Database for global use

	/**
	 * Set first in the constructor. PublishTableMouseListener logs through owner.log in its own
	 * constructor, so the field must exist before any panel is built.
	 */
	private Logger log; //Application Logger

	//To control main frame
	private Container container;
	/**
	 * One layout instance serves every panel and the sign-in dialog. GridBagLayout keeps
	 * constraints per component, so sharing it across containers works.
	 */
	private GridBagLayout layout;
	/**
	 * Shared scratch constraints. GridBagLayout.setConstraints stores a copy, so changing this
	 * object after addComponent does not move components already placed. Fields left unset by one
	 * builder, such as anchor or insets, do leak into the next builder.
	 */
	private GridBagConstraints constraintsGUI;
	private JTabbedPane tabbedPanel;

	//Publish Tab
	private JTable sharingTable;
	private JPanel publishingPanel;
	/**
	 * Always points to the model of the topic currently selected in publishTree.
	 * topicsTreeValueChanged replaces it, so code that keeps an older reference would edit another
	 * topic's table.
	 */
	private PublishingTable sharingTableModel;
	private JScrollPane publishingScrollPane;
	private JScrollPane topicsTreeScrollPane;
	private TopicsTree publishTree;
	private JSplitPane publishSplitPane;
	private JPanel rightPublishSplitPane;
	private JPanel leftPublishSplitPane;
	/**
	 * Public so PublishTableMouseListener, a static nested class, can show it at the mouse
	 * position.
	 */
	public JPopupMenu publishPopUpMenu;

	//Account Tab
	private JPanel accountPanel;
	/**
	 * Read-only display of the balance as text. setAccount writes it and getAccount parses it
	 * back.
	 */
	private JTextField textCurrentStatus;
	private JTextField textBankAccount;
	private JTextField textAddAmount;
	private JTextField textCreditCardNumber;
	private JTextField textTransferAmount;

	//Download Tab
	JTable downloadingTable;
	private JPanel downloadingPanel;
	private DownloadingTable downloadingTableModel;
	private JScrollPane downloadingScrollPane;

	//Search Tab
	private JPanel searchingPanel;
	private TopicsTree searchTree;
	private JScrollPane searchTreeScrollPane;
	private JTextField searchText;
	private JCheckBox checkBoxSize;
	private JCheckBox checkBoxDate;
	private JCheckBox checkBoxPrice;
	private JTextField fromSize;
	private JTextField toSize;
	private JTextField fromDate;
	private JTextField toDate;
	private JTextField fromPrice;
	private JTextField toPrice;

	/**
	 * Created at field initialisation so it exists before any sign-in dialog is built. It is
	 * reused by every dialog from BuildSignInDialog, and registration writes the new password into
	 * it.
	 */
	public JPasswordField inputPassword = new JPasswordField(20);

	//Windows
	JDialog dialogSignIn;

	//Generated form components
	private JMenuItem aboutMenuItem;
	private JMenuItem contentMenuItem;
	private JMenuItem copyMenuItem;
	private JMenuItem cutMenuItem;
	private JMenuItem deleteMenuItem;
	private JMenu editMenu;
	private JMenuItem exitMenuItem;
	private JMenu fileMenu;
	private JMenu helpMenu;
	private JButton jButton3;
	private JDialog jDialog1;
	private JLabel jLabel10;
	private JLabel jLabel11;
	private JLabel jLabel12;
	private JLabel jLabel13;
	private JLabel jLabel6;
	private JLabel jLabel9;
	private JPasswordField jPasswordField2;
	private JPasswordField jPasswordField3;
	private JTabbedPane jTabbedPane1;
	private JTextField jTextField10;
	private JTextField jTextField11;
	private JTextField jTextField12;
	private JTextField jTextField9;
	private JMenuBar menuBar;
	private JMenuItem openMenuItem;
	private JMenuItem pasteMenuItem;
	private JMenuItem saveAsMenuItem;
	private JMenuItem saveMenuItem;

	// End of variables declaration

	//***************************************************************************//
	//				CONSTRUCTOR
	//***************************************************************************//

	public ACBpoint() {
		super("ACBpoint Peer Tool");
		
		// Must come first, because ManualGUI and the listener constructors log immediately.
		this.log = LoggerFactory.getLogger(this);	
		log.finest("GUI layer created...");

		//Create objects
		this.pointDB = PointDB.getInstance();
		// Layout and constraints must exist before ManualGUI, since every Build*Panel method
		// places components through addComponent.
		this.layout = new GridBagLayout();
		this.constraintsGUI = new GridBagConstraints();

		ManualGUI();
		// Runs after ManualGUI so any controls it fills already exist.
		PopulateControls();
		
		// Assigned after the panels exist; see the businessLogic field for what this order
		// implies.
		businessLogic = BusinessLogic.getInstance();
	}

	//***************************************************************************//
	//Populates graphical controls with information
	//***************************************************************************//
	private void PopulateControls(){
	}

	//***************************************************************************//
	//Build Graphical User Interface
	//***************************************************************************//	
	private void ManualGUI(){

		log.finest("Building GUI components...");

		// Change Look & Feel
		UIManager.LookAndFeelInfo[] looks = UIManager.getInstalledLookAndFeels();
		// looks[2] needs at least three installed look-and-feels. With fewer, the
		// ArrayIndexOutOfBoundsException is caught like any other failure and the default look
		// stays in place.
		try {
			UIManager.setLookAndFeel(looks[2].getClassName());
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception e) {
			log.info("Failed to change Look-and-Feel");
		}

		//Structure
		tabbedPanel = new JTabbedPane(JTabbedPane.TOP);		
		// Tab indices follow this insertion order: 0 Publish, 1 Download, 2 Search, 3 Account.
		// setActivePanel relies on these numbers.
		tabbedPanel.addTab("Publish", BuildPublishPanel());
		tabbedPanel.addTab("Download", BuildDownloadPanel());
		tabbedPanel.addTab("Search", BuildSearchPanel());
		tabbedPanel.addTab("Account", BuildAccountPanel());

		// The frame opens on the Search tab.
		tabbedPanel.setSelectedIndex(2);

		// Added after the initial selection so that choice fires no event here. ChangeTabListener
		// dereferences businessLogic, which is still null at this point.
		tabbedPanel.addChangeListener(new ChangeTabListener());

		getContentPane().add(tabbedPanel);

		// pack() realises the component sizes. The explicit size below then overrides the packed
		// size.
		pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); 
		// Sets the window to 70% of the screen and centres it. Example: a 1920x1080 screen gives
		// 1344x756, placed at (288, 162).
		setSize((int)(screenSize.width*0.7), (int)(screenSize.height*0.7));
		setLocation((screenSize.width-this.getWidth())/2, (screenSize.height-this.getHeight())/2);

		// Exit the Application
		this.addWindowListener(new MainFrameWindowListener(this));
		log.finest("Building GUI components finished...");
	}

	/**
	 * Saves the shared list, then the downloading list, then shuts down. Unlike
	 * exitMenuItemActionPerformed, it does not call closeSessionWithServer first.
	 */
	final void windowClosingMainFrame(WindowEvent evt){
		pointDB.saveSharedDocuments();
		pointDB.saveDownloadingDocuments();
		log.finest("Shutting ACBpoint Peer Tool...");
		BusinessLogic.getInstance().shutdownApplicaton("Main Gui","Normal shutdown");
	}

	//***************************************************************************//
	//							B U I L D 	P A N E L S
	//***************************************************************************//

	//***************************************************************************//
	//							A C C O U N T 		P A N E L
	//***************************************************************************//
	private JPanel BuildAccountPanel(){

		JLabel labelCurrentStatus = new JLabel("Current Status");
		JLabel labelCreditCard = new JLabel("Credit Card Number");
		JLabel labelAmountCreditCard = new JLabel("Amount");
		JLabel labelAmountBankAccount = new JLabel("Amount");
		JLabel labelBankAccount = new JLabel("Bank Account Number");
		JLabel labelAmountTransfer = new JLabel("Amount to Transfer");

		// Only the balance field is non-editable; the other four fields take user input.
		textCurrentStatus = new JTextField(10);
		textCurrentStatus.setEditable(false);
		textBankAccount = new JTextField(20);		
		textAddAmount = new JTextField(10);		
		textCreditCardNumber = new JTextField(20);
		textTransferAmount = new JTextField(10);

		JButton buttonCashFlows = new JButton("View Cash Flows");
		JButton buttonAdd = new JButton("Add");
		JButton buttonTransfer = new JButton("Transfer");

		buttonCashFlows.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				viewCashFlowsButtonActionPerformed(e);
			}
		});

		buttonAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				addMoneyButtonActionPerformed(e);
			}
		});

		buttonTransfer.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				transferMoneyButtonActionPerformed(e);
			}
		});

		// Uses the shared layout, so the constraints set just below decide placement.
		accountPanel = new JPanel(layout);

		labelCurrentStatus.setFont(new Font ("SansSerif", Font.BOLD, 12));
		labelCreditCard.setFont(new Font ("SansSerif", Font.BOLD, 12));
		labelAmountCreditCard.setFont(new Font ("SansSerif", Font.BOLD, 12));
		labelAmountBankAccount.setFont(new Font ("SansSerif", Font.BOLD, 12));
		labelBankAccount.setFont(new Font ("SansSerif", Font.BOLD, 12));
		labelAmountTransfer.setFont(new Font ("SansSerif", Font.BOLD, 12));
		buttonCashFlows.setFont(new Font ("SansSerif", Font.BOLD, 12));
		buttonAdd.setFont(new Font ("SansSerif", Font.BOLD, 12));
		buttonTransfer.setFont(new Font ("SansSerif", Font.BOLD, 12));

		// These values stay in constraintsGUI after this method returns. The next builder inherits
		// the 10-pixel insets unless it sets its own.
		constraintsGUI.weightx = 0.5;
		constraintsGUI.weighty = 0.5;
		constraintsGUI.fill = GridBagConstraints.HORIZONTAL;
		constraintsGUI.insets = new Insets(10,10,10,10);

		// addComponent takes (row, column, width, height). Here the cash-flows button at (0, 2)
		// lands in row 0, column 2: gridy 0, gridx 2.
		addComponent(accountPanel, labelCurrentStatus,  0, 0, 1, 1);
		addComponent(accountPanel, textCurrentStatus,	0, 1, 1, 1);
		addComponent(accountPanel, buttonCashFlows, 	0, 2, 1, 1);
		addComponent(accountPanel, labelCreditCard,  1, 0, 1, 1);
		addComponent(accountPanel, labelAmountCreditCard,	1, 1, 1, 1);
		addComponent(accountPanel, textCreditCardNumber, 	2, 0, 1, 1);
		addComponent(accountPanel, textAddAmount, 	2, 1, 1, 1);
		addComponent(accountPanel, buttonAdd, 		2, 2, 1, 1);
		addComponent(accountPanel, labelBankAccount, 	3, 0, 1, 1);
		addComponent(accountPanel, labelAmountBankAccount, 	3, 1, 1, 1);
		addComponent(accountPanel, textBankAccount, 		4, 0, 1, 1);
		addComponent(accountPanel, textTransferAmount, 	4, 1, 1, 1);
		addComponent(accountPanel, buttonTransfer, 		4, 2, 1, 1);

		return accountPanel;
	}

	//***************************************************************************//
	//				 	B U T T O N 	  L I S T E N E R S
	//***************************************************************************//
	private void viewCashFlowsButtonActionPerformed(java.awt.event.ActionEvent e) {
		// Any Throwable from BusinessLogic is logged as a warning and shown with its toString,
		// which includes the exception class name.
		try {			
			businessLogic.viewCashFlows();
		} catch (Throwable evt) {
			log.logp(Level.WARNING, this.getClass().getName(), "viewCashFlowsButtonActionPerformed", "Cash flows can not be displayed", evt);
			JOptionPane.showMessageDialog (this, new StringBuffer().append("Cash Flows can not be displayed due to \n").append(evt).toString(), "View Cash Flows",JOptionPane.ERROR_MESSAGE);			
			return;
		}

	}

	private void addMoneyButtonActionPerformed(java.awt.event.ActionEvent e) {
		BigDecimal money;
		try{
			// Amount is parsed before the card number is checked, so an invalid amount is reported
			// first. An empty field or "12,50" throws and is caught. Only the syntax is checked:
			// "-5" or "1e3" parse and are passed on.
			money = new BigDecimal(textAddAmount.getText());
		}
		catch(Throwable evt){
			log.finest(new StringBuffer().append("Invalid value entered for amount : ").append(evt).toString());
			JOptionPane.showMessageDialog (this , "Invalid amount entered", "Add Money", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// An empty card number is rejected. Whitespace-only text has non-zero length and passes.
		if(textCreditCardNumber.getText().length()==0){
			JOptionPane.showMessageDialog (this , "Please enter card number", "Add Money", JOptionPane.ERROR_MESSAGE);
			return;
		}

		try {
			businessLogic.addMoney(textCreditCardNumber.getText(), money);
		} catch (Throwable evt) {
			log.info(new StringBuffer().append("Unsuccessfull adding money to the peer account : ").append(evt).toString());
			JOptionPane.showMessageDialog (this, new StringBuffer().append("Adding money failed due to \n ").append(evt).toString(),"Add Money", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Reached only when addMoney returned without throwing.
		JOptionPane.showMessageDialog (this, "Account successfully changed","Add Money", JOptionPane.INFORMATION_MESSAGE);
	}

	private void transferMoneyButtonActionPerformed(java.awt.event.ActionEvent e) {
		BigDecimal money;
		try{
			// Same parse-then-check order as the add-money handler. Amount syntax is checked
			// first, then the account field's length.
			money = new BigDecimal(textTransferAmount.getText());
		}
		catch(Throwable evt){
			log.finest(new StringBuffer().append("Invalid value entered for amount : ").append(evt).toString());
			JOptionPane.showMessageDialog (this , "Invalid amount entered", "Transfer Money", JOptionPane.ERROR_MESSAGE);
			return;
		}

		if(textBankAccount.getText().length()==0){
			JOptionPane.showMessageDialog (this , "Please enter bank account", "Transfer Money", JOptionPane.ERROR_MESSAGE);
			return;
		}

		try {			
			businessLogic.transferMoney(textBankAccount.getText(),money);
		} catch (Throwable evt) {
			log.info(new StringBuffer().append("Unsuccessfull transferring money to the peer bank account : ").append(evt).toString());
			JOptionPane.showMessageDialog (this, new StringBuffer().append("Transferring money failed due to \n ").append(evt).toString(),"Transfer Money", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Reached only when transferMoney returned without throwing.
		JOptionPane.showMessageDialog (this, "Transfer was successful","Transfer Money", JOptionPane.INFORMATION_MESSAGE);
	}

	//***************************************************************************//
	//							G E T / S E T  Account Values
	//***************************************************************************//
	public void setAccount(BigDecimal money){
		// A null argument throws NullPointerException. BigDecimal.toString may produce exponent
		// form such as "1E+3", which getAccount can parse back.
		textCurrentStatus.setText(money.toString());
	}

	public BigDecimal getAccount(){
		// Throws NumberFormatException while the field is still empty, i.e. before setAccount has
		// been called.
		return  new BigDecimal(textCurrentStatus.getText());
	}

	//***************************************************************************//
	//							P U B L I S H 		P A N E L
	//***************************************************************************//
	// The default structure of panels which can be used in any situation for adding components in the panel
	//***************************************************************************//
	private JPanel BuildPublishPanel(){

		// The right part of Split Pane
		sharingTableModel = new PublishingTable(new Vector(10, 10));		
		// Starts with an empty model, capacity 10 and growth step 10. topicsTreeValueChanged
		// replaces it as soon as a topic is picked.
		sharingTable = new JTable( sharingTableModel );
		sharingTable.setColumnSelectionAllowed(true);
		sharingTable.setRowSelectionAllowed(true);

		// Renderer and editor are registered by the price column's class. They apply to every
		// column of that class and survive later setModel calls.
		sharingTable.setDefaultRenderer(PublishingTable.colTypes[PublishingTable.PRICE_COL], new CurrencyRenderer());
		sharingTable.setDefaultEditor(PublishingTable.colTypes[PublishingTable.PRICE_COL], new PublishingTableCellEditor());

		//Popup Menu
		publishPopUpMenu = new JPopupMenu("Options");

		JMenuItem itemDeleteSelectedRows = new JMenuItem("Delete Selected Items");

		itemDeleteSelectedRows.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				deleteSelectedItems();
			}
		});

		publishPopUpMenu.add(itemDeleteSelectedRows);

		// Shown only through the mouse listeners below on a popup-trigger event.
		sharingTable.add(publishPopUpMenu);
		publishingScrollPane = new JScrollPane(sharingTable);

		publishingPanel = new JPanel();

		//Add a listener for the table
		publishingScrollPane.addMouseListener(new PublishTableMouseListener(this));
		sharingTable.addMouseListener(new PublishTableMouseListener(this));

		publishingPanel.setLayout(layout);

		//create labels
		JLabel topicLabel = new JLabel("Topics");
		topicLabel.setFont(new Font ("SansSerif", Font.BOLD, 12));
		JLabel publishedDocumentsLabel = new JLabel("Published Documents");
		publishedDocumentsLabel.setFont(new Font ("SansSerif", Font.BOLD, 12));

		//create buttons
		JButton addButton = new JButton("Add");
		addButton.setFont(new Font ("SansSerif", Font.BOLD, 12));
		addButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				addButtonActionPerformed(e);
			}
		});

		JButton updateButton = new JButton("Update");
		updateButton.setFont(new Font ("SansSerif", Font.BOLD, 12));
		updateButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				updateButtonActionPerformed(e);
			}
		});

		//create the "Topics tree"
		publishTree = new TopicsTree(BusinessLogic.getInstance().getHiearchicalGraph());
		topicsTreeScrollPane = new JScrollPane(publishTree);

		// Create Listener for selection events on tree.
		publishTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent evt) {
				topicsTreeValueChanged(evt);
			}
		});

		// Tree on the left, document table on the right; the one-touch arrows let either side
		// collapse.
		publishSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, topicsTreeScrollPane, publishingScrollPane );
		publishSplitPane.setDividerSize( 10 );
		publishSplitPane.setOneTouchExpandable( true );

		//Lay out the components
		constraintsGUI.weightx = 0.5;
		constraintsGUI.weighty = 0.5;
		constraintsGUI.fill = GridBagConstraints.HORIZONTAL;
		constraintsGUI.insets = new Insets(5, 10, 5, 10);

		// Topic label at row 0, column 0. The split pane starts at row 1 and spans 4 columns by 4
		// rows with BOTH fill, so it takes the spare space. The buttons sit in row 5, at columns 1
		// and 3.
		addComponent(publishingPanel, topicLabel, 0,0,1,1);
		constraintsGUI.fill = GridBagConstraints.BOTH;
		addComponent(publishingPanel, publishSplitPane,1,0,4,4);
		constraintsGUI.fill = GridBagConstraints.HORIZONTAL;
		addComponent(publishingPanel, publishedDocumentsLabel, 0,1,1,1);

		constraintsGUI.fill = GridBagConstraints.HORIZONTAL;
		// Larger bottom inset leaves a margin below the button row. These insets then carry over
		// to the next builder, BuildDownloadPanel.
		constraintsGUI.insets = new Insets(5, 10, 20, 10);
		addComponent(publishingPanel, addButton,5,1,1,1);
		addComponent(publishingPanel, updateButton,5,3,1,1);

		return publishingPanel;
	}

	//***************************************************************************//
	//							Delete Selected items from the PublishingTable
	//***************************************************************************//
	private void deleteSelectedItems(){

		// Indices refer to the current topic's model, since sharingTableModel is swapped per
		// topic.
		int[] rowIndices = sharingTable.getSelectedRows();	
		LinkedList fileIdsToBeDeleted = new LinkedList();
		LinkedList rowsToBeDeleted = new LinkedList();

		//Nothing selected
		if(rowIndices.length == 0) return;
		// Sorted ascending so the loop can walk from the highest index down. Removing rows [1, 3]
		// in that order removes 3 first, then 1. Going upwards, removing 1 would shift the old row
		// 3 to index 2.
		sort(rowIndices);

		//The selected rows are going to be removed from the end to the beginning
		//Collect fileIds to be deleted
		for(int i = rowIndices.length - 1; i >= 0; i--){
			log.finest(new StringBuffer().append("Removing index : ").append(rowIndices[i]).toString());

			// Rows are read by view index straight from the model's data, so this assumes the
			// table is neither sorted nor filtered.
			Integer fileId = ((PublishingTableData)sharingTableModel.getData().get(rowIndices[i])).getFileId();

			if(fileId.intValue() == -1){
				//This row not has been uploaded.
				//May be immediately removed from the BD and from the view table model.				
				sharingTableModel.getData().remove(rowIndices[i]);
			}
			else{
				//This row has been already uploaded.
				//It has to be send to server for deleting. 
				//Only when BL receives (or fail to receive) delete confirmation from the server 
				//The GUI should be updated (remove selection)
				fileIdsToBeDeleted.addLast(fileId);
				// Uploaded rows are kept as objects, not indices, because local removals in this
				// same loop shift the indices. They are later removed by object, which takes out
				// the first equal element.
				rowsToBeDeleted.addLast(sharingTableModel.getData().get(rowIndices[i]));
			}
		}
		//Remove from GUI all not uploaded rows
		sharingTableModel.fireTableDataChanged();

		//Check for uploaded rows
		if(fileIdsToBeDeleted.size() == 0)  return;

		//Execute the request for deleting to BL
		try {
			//EXECUTE  deleting
			businessLogic.stopSharingFiles(fileIdsToBeDeleted);

			//Server Confirms deleting.
			Iterator it = rowsToBeDeleted.iterator(); 

			while (it.hasNext())
				sharingTableModel.getData().remove(it.next());

			//Update View model
			sharingTableModel.fireTableDataChanged();
			JOptionPane.showMessageDialog (this, "Files successfully removed.", "Publish", JOptionPane.INFORMATION_MESSAGE);
		} catch (Throwable e) {
			log.finest(new StringBuffer().append("Removing files from sharing failed due to ").append(e).toString());
			JOptionPane.showMessageDialog (this, new StringBuffer().append("Files can not be removed due to \n").append(e).toString(),"Publish", JOptionPane.ERROR_MESSAGE);
		}
	}

	//***************************************************************************//
	//							Works with Topics Trees
	//***************************************************************************//
	// Update the Topics Trees
	//***************************************************************************//
	public void updateTopicsTree(TopicsModel topicsModel){
		// Both trees get the same model instance, so later changes to it show in both.
		log.finest("updating Topic Tree");
		publishTree.setModel(topicsModel);
		searchTree.setModel(topicsModel);
		publishTree.validate();
		searchTree.validate();
	}
	public TopicsModel getTopics(){
		// Cast assumes a TopicsModel is installed. Reading from searchTree is equivalent to
		// publishTree once updateTopicsTree has run.
		return  (TopicsModel)searchTree.getModel();
	}

	//***************************************************************************//
	//							D O W N L O A D	P A N E L
	//***************************************************************************//
	public DownloadingTable getDownloadTableModel(){
		// Returns whichever model setDownloadData installed last, not necessarily the one built in
		// BuildDownloadPanel.
		return downloadingTableModel;
	}

	//***************************************************************************//
	//							P U B L I S H	P A N E L
	//***************************************************************************//
	public PublishingTable getSharedTableModel(){
		return sharingTableModel;
	}
	//***************************************************************************//
	//							D O W L O A D	P A N E L
	//***************************************************************************//
	public void setDownloadData(Vector downloadData){		
		// A new model replaces the old one. The progress renderer stays because it is registered
		// on the table by column class, not on the model.
		downloadingTableModel = new DownloadingTable(downloadData);
		downloadingTable.setModel(downloadingTableModel);
		downloadingTableModel.fireTableDataChanged();
	}
	
	private JPanel BuildDownloadPanel(){
		log.finest("\tBuilding Download Panel ...");
		downloadingTableModel = new DownloadingTable(new Vector(10, 10));		
		downloadingTable = new JTable( downloadingTableModel );
		downloadingTable.setColumnSelectionAllowed(false);
		downloadingTable.setRowSelectionAllowed(true);

		//Set renderer		
		ProgressRenderer renderer = new ProgressRenderer(0,100);

		log.finest("The values of Object renderer is " + renderer);
		renderer.setStringPainted(true); // include the % in the progress bar
		renderer.setBackground(downloadingTable.getBackground());
		renderer.setStringPainted(true);

		// Integer keys 0, 50 and 80 mapped to colours. How they are applied is decided by
		// ProgressRenderer.setLimits.
		Hashtable limitColors = new Hashtable();
		limitColors.put(new Integer(0), Color.green);
		limitColors.put(new Integer(50), Color.MAGENTA);
		limitColors.put(new Integer(80), Color.red);
		renderer.setLimits(limitColors);		

		// Registered by the progress column's class, so every cell of that class in the table uses
		// it.
		downloadingTable.setDefaultRenderer(DownloadingTable.colTypes[DownloadingTable.PROGRESS_COL], renderer );

		downloadingTable.addMouseListener(new DownloadTableMouseListener(this));

		downloadingScrollPane = new JScrollPane(downloadingTable);

		downloadingScrollPane.setPreferredSize(new Dimension(400, 300));

		downloadingPanel = new JPanel();

		downloadingPanel.setLayout(layout);

		//Lay out the components
		constraintsGUI.fill = GridBagConstraints.BOTH;
		constraintsGUI.weightx = 2.0;
		constraintsGUI.weighty = 2.0;

		addComponent(downloadingPanel, downloadingScrollPane, 0,0,4,4);
		log.finest("\tBuilding Download Panel finished...");
		return downloadingPanel;
	}

	//***************************************************************************//
	//							S E A R C H	P A N E L
	//***************************************************************************//
	private JPanel BuildSearchPanel(){

		//The left part of Split Pane
		searchTree = new TopicsTree(BusinessLogic.getInstance().getHiearchicalGraph());
		searchTreeScrollPane = new JScrollPane(searchTree);
		searchTreeScrollPane.setPreferredSize(new Dimension(240,400));

		searchingPanel = new JPanel();

		searchingPanel.setLayout(layout);

		JLabel topicLabel = new JLabel("Topics");
		topicLabel.setFont(new Font ("SansSerif", Font.BOLD, 14));
		JLabel searchForLabel = new JLabel("Search for");
		searchForLabel.setFont(new Font ("SansSerif", Font.BOLD, 14));

		// The argument is a column count that sets preferred width; it does not limit input
		// length.
		searchText = new JTextField(240);
		fromSize = new JTextField(60);
		toSize = new JTextField(60);		
		
		fromPrice = new JTextField(60);
		toPrice = new JTextField(60);

		// The labels sit between the "from" field (left) and the "to" field (right) in the same
		// row.
		JLabel sizeLabel = new JLabel ("    <<           Size          <<");
		JLabel priceLabel = new JLabel("    <<           Price         <<");
		
		sizeLabel.setFont(new Font ("Serif", Font.BOLD, 12));		
		priceLabel.setFont(new Font ("Serif", Font.BOLD, 12));

		JButton findButton = new JButton("Find");
		findButton.setFont(new Font ("SansSerif", Font.BOLD, 12));
		findButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				findButtonActionPerformed(e);
			}
		});

		constraintsGUI.fill = GridBagConstraints.BOTH;
		constraintsGUI.weightx = 0.5;
		constraintsGUI.weighty = 0.5;
		constraintsGUI.insets = new Insets(0, 10, 20, 10);
		// Tree at row 1, column 0, spanning 2 columns and 4 rows with BOTH fill. It is the only
		// component here that stretches in both directions.
		addComponent(searchingPanel, searchTreeScrollPane,1,0,2,4);		

		constraintsGUI.fill = GridBagConstraints.HORIZONTAL;		
		constraintsGUI.insets = new Insets(0, 0, 0, 0);		

		addComponent(searchingPanel, topicLabel, 		0,0,1,1);
		addComponent(searchingPanel, searchForLabel, 	0,2,2,1);

		constraintsGUI.insets = new Insets(5, 10, 5, 10);

		// Columns 2 to 6 hold the query widgets. The "from" fields span columns 2 to 3, the labels
		// sit in column 4, and the "to" fields span 5 to 6.
		addComponent(searchingPanel, searchText, 1,2,5,1);
		
		addComponent(searchingPanel, fromSize,		 		  2,2,2,1);
		addComponent(searchingPanel, sizeLabel, 		 	  2,4,1,1);
		addComponent(searchingPanel, toSize, 		  2,5,2,1);
		addComponent(searchingPanel, fromPrice,				  3,2,2,1);
		addComponent(searchingPanel, priceLabel, 		 	  3,4,1,1);
		addComponent(searchingPanel, toPrice, 		  3,5,2,1);
		addComponent(searchingPanel, findButton, 			  4,5,2,1);

		return searchingPanel;
	}

	//***************************************************************************//
	//									Events
	//***************************************************************************//	

	private void findButtonActionPerformed(ActionEvent evt) {		

		Topic topicNode = null;

		// The cast assumes tree nodes are Topic objects. The result is null when nothing is
		// selected.
		topicNode = (Topic)searchTree.getLastSelectedPathComponent();
		
			
		try{	
			//all parameters has to be checked against 'null' in BL 
			Integer topicId = 	topicNode == null 			? null : new Integer(topicNode.getTopicId());
			String  searchFor = searchText.getText().length() == 0 ? null : searchText.getText();
			Long fromSizeVal=     fromSize.getText().length() == 0 ? null : new Long(fromSize.getText());
			Long toSizeVal=       toSize.getText().length() == 0   ? null : new Long(toSize.getText());
			BigDecimal fromPriceVal = fromPrice.getText().length() == 0 ? null : new BigDecimal (fromPrice.getText());
			BigDecimal toPriceVal = toPrice.getText().length() == 0 ? null : new BigDecimal (toPrice.getText());
			
			// The topic is optional: with no tree selection, topicId is passed as null.
			businessLogic.sendSearchQuery(topicId, searchFor, fromSizeVal, toSizeVal, fromPriceVal, toPriceVal);
			
		}catch(Throwable e){
			JOptionPane.showMessageDialog (this, new StringBuffer().append("Search failed due to \n ").append(e).toString(),"Search", JOptionPane.ERROR_MESSAGE);			
		}
		
	}

	private void updateButtonActionPerformed(ActionEvent evt) {

		// Sends the whole shared list, every topic's table, not just the topic on screen.
		try{
			//Send request(s) for update to BL. 
			businessLogic.shareDocs(pointDB.getSharedDocuments());
		}
		catch(Throwable e){
			log.info("Unsuccessfull Update");
			// A null parent centres the dialog on the screen. A null exception message prints as
			// "null".
			JOptionPane.showMessageDialog( null, new StringBuffer().append("Updating failed due to \n ").append(e.getMessage()).toString(),"Update", JOptionPane.ERROR_MESSAGE);
			return;
		}

		JOptionPane.showMessageDialog (null, "Update was successful","Update", JOptionPane.INFORMATION_MESSAGE);
	}

	// Add selected file for sharing
	private void addButtonActionPerformed(ActionEvent e) {
		Topic nodeInfo = null;

		Object node=null;
		// A topic must be chosen first, because the new row goes into that topic's table model.
		node = publishTree.getLastSelectedPathComponent();

		if( node == null ){
			//nothing is selected
			JOptionPane.showMessageDialog (this, "You must select tree topic first.","Add Document", JOptionPane.ERROR_MESSAGE);
			return;
		}

		nodeInfo = (Topic)node;

		//show File dialog
		JFileChooser chooser = new JFileChooser();

		// Anything other than APPROVE_OPTION, such as cancel or an error, adds nothing.
		int returnVal = chooser.showOpenDialog(this);
		if(returnVal == JFileChooser.APPROVE_OPTION) {

			//Get the length of the file
			long fileLength = 0;
			// If the canonical path cannot be resolved, fileLength stays 0 and the file is still
			// added, with size 0.
			try{
				File fileForUpload = chooser.getSelectedFile().getCanonicalFile();
				log.finest(chooser.getSelectedFile().getCanonicalFile().toString());
				fileLength = fileForUpload.length();
				log.finest(new StringBuffer().append("File size is : ").append(String.valueOf(fileLength)).toString());
			}
			catch(IOException evt){
				log.finest("getCanonicalFile() failed");
			}

			//Check for duplication in the table.
			for(int z=0;z<sharingTableModel.getRowCount();z++)
				if(((String)sharingTableModel.getValueAt(z,PublishingTable.PATH_COL)).equalsIgnoreCase(chooser.getSelectedFile().getAbsolutePath())){
					JOptionPane.showMessageDialog (this, new StringBuffer().append("The selected file already in the table. Row : ").append(String.valueOf(z+1)).toString(),"Publish", JOptionPane.ERROR_MESSAGE);
					return;
				}

			//the data array to add
			sharingTableModel.addElement(new PublishingTableData(
					chooser.getSelectedFile().getAbsolutePath(),
					chooser.getSelectedFile().getName(),
					new BigDecimal("0.0"),
					"",
					new Long(fileLength)));

			sharingTableModel.fireTableDataChanged();
		}
		else{
			return;
		}

	}

	private void topicsTreeValueChanged(TreeSelectionEvent evt) {
		int nodes = 0;

		Topic nodeInfo = null;

		Object node=null;
		boolean found=false;
		// Reads publishTree only. Selection changes in searchTree do not reach this method.
		node = publishTree.getLastSelectedPathComponent();

		if( node == null ) {
			return;
		}

		try{
			nodeInfo = (Topic)node;

			if(nodeInfo == null) {
				log.finest("getUserObject does not work");
				return;
			}	
		}
		catch( Throwable e) {
			log.logp(Level.WARNING, this.getClass().getName(), "topicsTreeValueChanged","Changing Topics failed.", e);
		}

		// Linear scan of PointDB's shared list. The first document whose topic matches becomes the
		// table model.
		nodes = pointDB.getSharedDocuments().size();

		log.finest(new StringBuffer().append("The member shared Documents is ").append(pointDB.getSharedDocuments().toString()).toString());
		log.info(new StringBuffer().append("Number of Topics ").append(nodes).toString());

		for(int i=0;i<nodes;i++) {
			SharedDocument doc = (SharedDocument) pointDB.getSharedDocuments().get(i);

			if( doc.getTopic() != nodeInfo.getTopicId() ) 
				continue;
			log.info(new StringBuffer().append("Changing model for").append(doc.getTopic()).toString());
			try {
				sharingTableModel = doc.getSharedData();
				sharingTable.setModel(sharingTableModel);
				sharingTableModel.fireTableDataChanged();
				found = true;
				
			} catch (Throwable e) {
				log.info("Unsuccessfull setting of the new model");
			}
			break;
		}

		// First visit to a topic: an empty table is installed and recorded in PointDB. Later
		// selections of the same topic find it and reuse it.
		if(!found) {

			sharingTableModel = new PublishingTable(new Vector(10, 10));
			sharingTable.setModel(sharingTableModel);
			sharingTableModel.fireTableDataChanged();
			pointDB.getSharedDocuments().addLast(new SharedDocument(nodeInfo.getTopicId(), sharingTableModel));
		}
	}
	
	//***************************************************************************//
	//							U T I L I T Y   M E T H O D S	
	//***************************************************************************//
	private void addComponent(Container currentContainer, Component component, int row, int column, int width, int height){

		// Row maps to gridy and column to gridx. Example: (row 2, column 4, width 1, height 1)
		// sets gridx 4, gridy 2, gridwidth 1, gridheight 1.
		constraintsGUI.gridx = column;
		constraintsGUI.gridy = row;
		constraintsGUI.gridwidth = width;
		constraintsGUI.gridheight= height;
		// setConstraints copies constraintsGUI, so the caller may keep changing the shared object
		// afterwards.
		layout.setConstraints(component,constraintsGUI);
		currentContainer.add(component);
	}

	//***************************************************************************//
	//							Dummy Data	
	//***************************************************************************//
	private Vector getDummyData(){
		// Fixed sample publishing rows; a new Vector is built on each call.
		Vector dummyData = new Vector(10, 10);
		dummyData.addElement(new PublishingTableData("c:","a.doc",new BigDecimal(200.55),"Publication for Face ID",new Long(0)));
		dummyData.addElement(new PublishingTableData("z:","b.doc",new BigDecimal(100.25),"Design Document",new Long(0)));
		return dummyData;
	}

	public Vector getDownloadDummyData(){
		// Fixed sample download rows. A fresh Vector is returned each call, so a caller may change
		// it freely.
		Vector dummyData = new Vector(10, 10);

		dummyData.addElement(new DownloadingTableData(
				"test1.txt", "Description_1", new Long(10000),"Peer1", new Integer(10), new Integer(-1)));
		dummyData.addElement(new DownloadingTableData(
				"test2.txt", "Description_2", new Long(9000), "Peer2", new Integer(20), new Integer(-2)));

		return dummyData;
	}

	//Generated methods for handling GUI events 
	private void jTextField10ActionPerformed(ActionEvent evt) {
	}

	private void saveMenuItemActionPerformed(ActionEvent evt) {

	}

	private void formWindowActivated(WindowEvent evt) {
	}

	private void jButton3ActionPerformed(ActionEvent evt) {
		String s = new String(jPasswordField2.getPassword());
		String sCompare = new String(jPasswordField3.getPassword());

		// Compares the password with its confirmation; any difference, including length, rejects
		// the form before BusinessLogic is called.
		if (s.compareTo(sCompare) != 0) {
			JOptionPane.showMessageDialog (null, "Passwords does not match\nPlease recheck.", "Register",JOptionPane.ERROR_MESSAGE);
			return;
		}

		try {
			businessLogic.registerNewUser(
					jTextField12.getText(),
					s,
					jTextField9.getText(), 
					jTextField10.getText(),
					jTextField11.getText()
			);
		} catch (Throwable e) {
			log.info("Unsuccessfull Registration");
			// After a failed registration the sign-in password field is cleared.
			inputPassword.setText(null);
			JOptionPane.showMessageDialog (null, new StringBuffer().append("Registration failed due to \n Please try again").append(e.getMessage()).toString(), "Sign In",JOptionPane.ERROR_MESSAGE);
			return;
		}

		JOptionPane.showMessageDialog (null, "Registration was successful\nThank you.", "Sign In", JOptionPane.INFORMATION_MESSAGE);
		// On success the new password is copied into inputPassword, so the sign-in dialog opens
		// already filled in.
		inputPassword.setText(s);
		jDialog1.dispose();
	}

	private void openMenuItemActionPerformed(ActionEvent evt) {
		// Fixed 550x340 size, set before the dialog is shown.
		jDialog1.setSize(550,340);
		jDialog1.show();
	}

	//***************************************************************************//
	//								FILE 	  MENU
	//***************************************************************************//
	private void fileMenuActionPerformed(ActionEvent evt) {
	}

	private void exitMenuItemActionPerformed(ActionEvent evt) {
		// Saves downloads, then shared documents, then closes the server session, then shuts down.
		// exitForm below repeats the same sequence.
		pointDB.saveDownloadingDocuments();
		pointDB.saveSharedDocuments();
		businessLogic.closeSessionWithServer();
		businessLogic.shutdownApplicaton("GUI main","Normal shutdown");
	}

	private void exitForm(WindowEvent evt) {
		pointDB.saveDownloadingDocuments();
		pointDB.saveSharedDocuments();
		businessLogic.closeSessionWithServer();
		businessLogic.shutdownApplicaton("GUI main","Normal shutdown");
	}
	
	// Table Mouse Listener
	public static class PublishTableMouseListener extends MouseAdapter{
		/**
		 * Held so this static class can reach the frame's log and popup menu.
		 */
		private final ACBpoint owner;
		public PublishTableMouseListener(ACBpoint owner){
			this.owner = owner;
			owner.log.finest("PublishTableMouseListener created...");
		}
		public void mousePressed(MouseEvent evt){
			// The popup trigger is checked on both press and release because platforms differ on
			// which of the two events reports it.
			if (evt.isPopupTrigger()) { 
				owner.publishPopUpMenu.show(evt.getComponent(),evt.getX(), evt.getY()); 
				owner.log.finest("mousePressed. Now a Popup menu will appear");
			}
		}
		public void mouseReleased(MouseEvent evt){
			if (evt.isPopupTrigger()) { 
				owner.publishPopUpMenu.show(evt.getComponent(),evt.getX(), evt.getY()); 
				owner.log.finest("mouseReleased . Now a Popup menu will appear");
			}
		}
		public void mouseClicked(MouseEvent evt){

			owner.log.finest("Mouse Clicked inside Publish Table");

			if (evt.isPopupTrigger()) {
				owner.log.finest("mouseClicked. Now a Popup menu will appear");
			}

			// Double and triple clicks are both matched here; the branch performs no action.
			if (evt.getClickCount() == 3 || evt.getClickCount() == 2) {
			}
		}
	}
	//private methods
	private void sort(int a[])
	{	log.finest("Sorting...");
		// Ascending in-place selection sort: each pass swaps the smallest remaining value into
		// position i. Example: [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
		int n = a.length;
		int i,j,k,tmp;
		for (i=0; i<n-1; i++) {
			k = i;
			for (j=i+1; j<n; j++)
				if (a[j] < a[k])
					k = j;
			tmp = a[i]; a[i] = a[k]; a[k] = tmp;
		}
		log.finest("Sorting finished");
	}
	
	//***************************************************************************//
	//											main 
	//***************************************************************************//
	public static void main(String args[]) {
		// Set up logging for client
		try{
			// Configuration and logging must be initialised before anything else logs. A failure
			// here ends the process with status 1.
			ConfigManager.getInstance().init(".acb", "acbpoint", "dist1/acb/datafiles");
		}
		catch(Throwable e){
			System.err.println("Unrecoverable error while initializing configuration manager and log system: ");
			e.printStackTrace();
			System.exit(1);
		}
		Logger log = Logger.getLogger("Main");
		try {
			// Log system version: useful as a brief environment description
			log.info(new StringBuffer().append("Application was started by user '").append(System.getProperty("user.name")).append("' (OS ").append(System.getProperty("os.name")).append("/").append(System.getProperty("os.arch")).append("/").append(System.getProperty("os.version")).append(" | Java ").append(System.getProperty("java.version")).append("/").append(System.getProperty("java.vm.name")).append(")").toString());
			//Run the client
			BusinessLogic.getInstance().run();
			System.exit(0);
		} catch (Throwable e) {
			// A Throwable from run() is logged as SEVERE; no exit call follows on this path.
			log.logp(Level.SEVERE, "Main", "main", "Unrecoverable error", e);
		}
	}
	//***************************************************************************//
	//								DIALOG SIGN IN
	//***************************************************************************//
	public void loginUser(){
		// A new dialog is built on each call. It is modal, so show() blocks until the dialog is
		// disposed, i.e. until a successful login or a close.
		BuildSignInDialog().show();
	}

	private JDialog BuildSignInDialog(){
		// Owner comes from businessLogic, so this may only run after the constructor has assigned
		// that field.
		dialogSignIn = new JDialog(businessLogic.getGui(),"Authentication", true);

		JLabel labelPassword = new JLabel ("Password");
		labelPassword.setFont(new Font ("SansSerif", Font.BOLD, 12));
		JButton buttonPassword = new JButton("  Ok  ");
		buttonPassword.setFont(new Font ("SansSerif", Font.BOLD, 12));
		buttonPassword.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				buttonPasswordActionPerformed(e);
			}
		});

		//Cancel
		dialogSignIn.addWindowListener(new SignInWindowListener(this));

		// Uses the shared layout and constraints. The CENTER anchor set here stays in
		// constraintsGUI for any later addComponent calls.
		dialogSignIn.getContentPane().setLayout(layout);
		constraintsGUI.fill = GridBagConstraints.HORIZONTAL;
		constraintsGUI.weightx = 2.0;
		constraintsGUI.weighty = 2.0;
		constraintsGUI.anchor = GridBagConstraints.CENTER;
		constraintsGUI.insets = new Insets(20,10,20,10);

		addComponent(dialogSignIn.getContentPane(), labelPassword,  0, 0, 1, 1);
		constraintsGUI.anchor = GridBagConstraints.CENTER;
		addComponent(dialogSignIn.getContentPane(), inputPassword,  0, 1, 1, 1);
		constraintsGUI.anchor = GridBagConstraints.CENTER;
		constraintsGUI.fill = GridBagConstraints.NONE;
		// Makes Enter in the password field trigger Ok.
		dialogSignIn.getRootPane().setDefaultButton(buttonPassword);
		addComponent(dialogSignIn.getContentPane(), buttonPassword,  0, 2, 1, 1);

		// Packed to its natural size, then centred on the screen using that size.
		dialogSignIn.pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		dialogSignIn.setLocation((screenSize.width-dialogSignIn.getWidth())/2, (screenSize.height-dialogSignIn.getHeight())/2);	

		// Change Look & Feel
		UIManager.LookAndFeelInfo[] looks = UIManager.getInstalledLookAndFeels();
		try {
			// Same third-look-and-feel attempt as ManualGUI, applied to the dialog's component
			// tree; a failure is only logged.
			UIManager.setLookAndFeel(looks[2].getClassName());
			SwingUtilities.updateComponentTreeUI(dialogSignIn);
		} catch (Exception e) {
			log.info("Failed to change Look-and-Feel");
		}
		return dialogSignIn;
	}

	final void loginWindowClosingFrame(WindowEvent evt){
		// The failed-login flag is set before shutdown begins.
		businessLogic.setLoginSuccessfull(false);
		businessLogic.shutdownApplicaton("Login Dialog","The peer canceled the login.");
	}

	//***************************************************************************//
	//								Change Active Panel
	//***************************************************************************//
	public void setActivePanel(int panel){
		// Index follows the tab order in ManualGUI: 0 Publish, 1 Download, 2 Search, 3 Account.
		tabbedPanel.setSelectedIndex(panel);
	}

	private void buttonPasswordActionPerformed(ActionEvent evt) {
		String pass = new String(inputPassword.getPassword());

		try {
			// On failure the dialog stays open for another try. Only a successful loginUser
			// reaches dispose, which unblocks the modal show().
			businessLogic.loginUser(pass);
		} catch (Throwable e) {
			log.finest(new StringBuffer().append("Unsuccessfull Signing in due to \n ").append(e).toString());
			JOptionPane.showMessageDialog (this, new StringBuffer().append("Login failed due to \n ").append(e.getMessage()).toString(), "Sign In",JOptionPane.ERROR_MESSAGE);
			return;
		}
		dialogSignIn.dispose();
	}

	public void registerUser(){
		RegisterDialog registerDialog = new RegisterDialog(this);
		registerDialog.show();
	}

	private class ChangeTabListener implements ChangeListener{
		public void stateChanged(ChangeEvent e){		
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); 
			// Opening the Account tab requests the balance and shrinks the window to 40% of the
			// screen, 768x432 on 1920x1080. Any other tab restores 70%.
			if( tabbedPanel.getSelectedComponent() == accountPanel) {
				businessLogic.receiveBalance();
				businessLogic.getGui().setSize((int)(screenSize.width*0.4), (int)(screenSize.height*0.4));			
			}
			else 
				businessLogic.getGui().setSize((int)(screenSize.width*0.7), (int)(screenSize.height*0.7));
			// Re-validates the visible tab and the resized frame so the layout follows the new
			// size.
			tabbedPanel.getSelectedComponent().validate();
			businessLogic.getGui().validate();
		}
	}
}
