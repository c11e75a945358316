/*
 * A single shared instance that drives the peer client. run() sets up security and socket
 * factories, starts the client socket, waits on connectionWaiter for the connection attempt, then
 * logs in or registers through the GUI, loads local document state, starts the provider socket and
 * resumes unfinished downloads before blocking on shutdownWaiter and stopping the thread group.
 * Most other methods wrap one server request sent through clientSocket: build a packet, send it,
 * act on the expected response type, and turn a ResponseError into a RuntimeException that is
 * logged and either rethrown or swallowed. Because clientSocket, gui and both signals are assigned
 * inside run(), the request methods and the notification methods depend on run() having reached
 * those assignments first.
 */
package dist1.acb.ACBpoint;

import dist1.acb.ACBpoint.transport.ClientSocket;
import dist1.acb.ACBpoint.transport.DownloadFile;
import dist1.acb.ACBpoint.transport.ProviderSocket;
import dist1.acb.common.ConfigManager;
import dist1.acb.common.LoggerFactory;
import dist1.acb.common.Security;
import dist1.acb.common.Signal;
import dist1.acb.common.transport.InetAddressHelper;
import dist1.acb.common.transport.Response;
import dist1.acb.common.transport.ResponseError;
import dist1.acb.common.transport.SocketFactories;
import dist1.acb.common.transport.concretePackets.RequestCloseSession;
import dist1.acb.common.transport.concretePackets.RequestEndSellTransaction;
import dist1.acb.common.transport.concretePackets.RequestGetBalance;
import dist1.acb.common.transport.concretePackets.RequestGetCashFlows;
import dist1.acb.common.transport.concretePackets.RequestGetPeersLocation;
import dist1.acb.common.transport.concretePackets.RequestGetTopics;
import dist1.acb.common.transport.concretePackets.RequestLogin;
import dist1.acb.common.transport.concretePackets.RequestLoginComminment;
import dist1.acb.common.transport.concretePackets.RequestMoneyFromAccount;
import dist1.acb.common.transport.concretePackets.RequestMoneyToAccount;
import dist1.acb.common.transport.concretePackets.RequestRegister;
import dist1.acb.common.transport.concretePackets.RequestRemoveFiles;
import dist1.acb.common.transport.concretePackets.RequestSearch;
import dist1.acb.common.transport.concretePackets.RequestShare;
import dist1.acb.common.transport.concretePackets.ResponseAnError;
import dist1.acb.common.transport.concretePackets.ResponseBalance;
import dist1.acb.common.transport.concretePackets.ResponseCashFlows;
import dist1.acb.common.transport.concretePackets.ResponseFileIds;
import dist1.acb.common.transport.concretePackets.ResponseKey;
import dist1.acb.common.transport.concretePackets.ResponseLoginChallenge;
import dist1.acb.common.transport.concretePackets.ResponseLoginOk;
import dist1.acb.common.transport.concretePackets.ResponseOk;
import dist1.acb.common.transport.concretePackets.ResponsePeersLocation;
import dist1.acb.common.transport.concretePackets.ResponseSearch;
import dist1.acb.common.transport.concretePackets.ResponseTopics;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class BusinessLogic {
	
	/**
	 * Created eagerly when the class loads; the constructor is private, so getInstance() is the
	 * only way to reach it.
	 */
	private static BusinessLogic instance = new BusinessLogic();
	
	private ACBpoint gui;
	private ClientSocket clientSocket;
	private ConfigManager cfg;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private LinkedList interruptedDownloads = null;
	/**
	 * Holds the ResponseTopics.Topic entries last received from the server. getHiearchicalGraph
	 * works on this same list, not a copy, and clears it, so after the tree is built this field
	 * refers to an empty list.
	 */
	private LinkedList topicsList;
	private Logger log;
	private PointDB rPointDB;
	private ProviderSocket serverSocket;
	private Security rSecurity;
	/**
	 * Released by connectedNotification() and awaited in run() before it checks onLine; created in
	 * run() before the client socket is started.
	 */
	private Signal connectionWaiter;
	/**
	 * Awaited in run() after startup and released by shutdownApplicaton().
	 */
	private Signal shutdownWaiter;
	/**
	 * Recorded only after a successful login or registration.
	 */
	private String peerPassword = null;
	private ThreadGroup allThreads;
	/**
	 * Result slot for findParentTopic, kept in a field because that method is recursive and
	 * returns nothing; callers reset it to null before each search.
	 */
	private Topic foundParent = null;
	/**
	 * Read by run() right after the connection signal to choose between the GUI path and shutdown;
	 * loginUser sets it to true on success.
	 */
	private boolean onLine = false;
	/**
	 * Set by loginUser and registerNewUser on success; run() loads shared documents and starts the
	 * provider socket only when it is true.
	 */
	private boolean loginSuccessfull = false;
	/**
	 * The most recent cash-flow dialog, kept so viewCashFlows can dispose of it before opening a
	 * new one.
	 */
	private ViewCashFlowsDialog viewCashFlowsDialog = null;
	
	/**
	 * Only configuration, logger and security are obtained here; gui, clientSocket, the signals
	 * and the thread group stay null until run() assigns them.
	 */
	private BusinessLogic() {
		super();
		topicsList = null;
		cfg = ConfigManager.getInstance();
		log = LoggerFactory.getLogger(this);
		rSecurity = Security.getInstance();
	}
	
	public static BusinessLogic getInstance(){
		return instance;
	}
	
	
	
	public ACBpoint getGui() {
      return gui;
	}

	/**
	 * Builds a topic tree from the flat list in repeated passes. Each pass links every topic whose
	 * parent is 0 or already in the tree and removes it from the list; the loop ends when the list
	 * is empty or a pass links nothing. With the fallback values, one pass is enough because each
	 * parent comes before its children: 1-4 go under root, then 5 finds 1, and 11 finds 5, which
	 * was linked earlier in the same pass. A child listed before its parent is picked up on a
	 * later pass.
	 */
	public Topic getHiearchicalGraph(){
		// Synthetic root with id -1; topics whose parent id is 0 hang directly under it.
		Topic rootTopic = new Topic(-1,"Root");
		ResponseTopics.Topic tempTopic;
		
		LinkedList tempTopicsList = topicsList;
		
		// If for some reason we did not have topics from server, make some dummy values
		if( tempTopicsList == null)
			tempTopicsList = getDummyTopicsValues();
		
		// Each outer iteration is one pass over whatever is still unlinked.
		while( tempTopicsList.size() > 0){
			// The list size at the start of the pass, compared afterwards to detect a pass that
			// linked nothing.
			int unlinked = tempTopicsList.size();
			for(int i=0; i< tempTopicsList.size(); i++){
				tempTopic=(ResponseTopics.Topic)tempTopicsList.get(i);
				// Parent id 0 marks a top-level topic.
				if( tempTopic.getParentTopic() == 0){
					Topic.linkFamily(rootTopic,new Topic[]{new Topic(tempTopic.getTopicId(),tempTopic.getTopicName())});
					// Removing shifts the next element into index i, so i is decremented to avoid
					// skipping it.
					tempTopicsList.remove(i);
					i--;		
				}
				else{
					// findParentTopic does nothing while foundParent is non-null, so it must be
					// cleared before every search.
					foundParent = null;
					findParentTopic(rootTopic, tempTopic.getParentTopic());
					if(foundParent != null){
						Topic.linkFamily(foundParent,new Topic[]{new Topic(tempTopic.getTopicId(),tempTopic.getTopicName())});
						tempTopicsList.remove(i);
						i--;
					}
				}
			}
			// The topics left have no parent among the received topics
			if( tempTopicsList.size() == unlinked)
				break;
		}
		/* We no longer need topic list */
		tempTopicsList.clear();
		
		return rootTopic;
	}
	public void setInterruptedDownloads(LinkedList interruptedDownloads) {
      this.interruptedDownloads = interruptedDownloads;
	}

	public LinkedList getInterruptedDownloads() {
      return interruptedDownloads;
	}
	
	public void setOnLine(boolean onLine) {
      this.onLine = onLine;
	}

	public boolean isOnLine() {
      return onLine;
	}

	public void setPeerPassword(String peerPassword) {
      this.peerPassword = peerPassword;
	}

	public String getPeerPassword() {
      return peerPassword;
	}

	/**
	 * Asks the server where the owners of unfinished downloads are and restarts those downloads.
	 * An error reply or any exception is logged at WARNING and swallowed, so callers never see a
	 * failure; any other reply type is ignored.
	 */
	public void getPeersLocation( RequestGetPeersLocation requestGetPeersLocation){
		try {
			Response answer = clientSocket.request( requestGetPeersLocation);
			if( answer instanceof ResponsePeersLocation){
				initiateUnfinishedDownloads((ResponsePeersLocation)answer);
				return;
			}
			if( answer instanceof ResponseError){
				throw new RuntimeException(((ResponseError) answer).getMsg());
			}
		} catch (Throwable e) {
         log.logp(Level.WARNING,getClass().getName(),"getPeersLocation",
         "Request for Peers Location failed. The downloads will continue after restart",e);
		}
	}
	
	/**
	 * Null until run() creates the group.
	 */
	public ThreadGroup getRootThreadGroup() {
      return allThreads;
	}

	public LinkedList getTopics() {
      return topicsList;
	}
	
	/**
	 * Sends a close-session request and only logs the outcome; it never throws.
	 */
	public void closeSessionWithServer(){
		RequestCloseSession closeSession = new RequestCloseSession();
		try {
			Response reply = clientSocket.request( closeSession );
			if( reply instanceof ResponseOk ){
				log.finest("Disconnection succesfull.");
				return;				
			}
			if( reply instanceof ResponseError)
				log.finest("Disconnected in inappropriate way due to " + ((ResponseError)reply).getMsg());
		} catch (Throwable e) {
			log.logp(Level.WARNING,getClass().getName(),"public void closeSessionWithServer","Disconnection failed.",e);
		}	
	}
	/**
	 * Releases run(), which is blocked waiting for the connection attempt. Calling it before run()
	 * has created the signal would throw a NullPointerException.
	 */
	public void connectedNotification(){
		connectionWaiter.signal();
	}
	
	/**
	 * Gathers the owner of every download row under 100 percent into a single peers-location
	 * request and sends it. An owner is added once per unfinished row, so rows at 100, 40 and 0
	 * percent owned by A, B and B give the list [B, B]. Nothing is sent when the table is empty or
	 * every row is complete.
	 */
	public void continueDownloads() {
		RequestGetPeersLocation requestGetPeersLocation = null;
		
		log.finest("Checking to see if there are any unfinished downloads...");
		DownloadingTable downloadTableModel = getGui().getDownloadTableModel();
		int rows = downloadTableModel.getRowCount();
		
		for( int z=0; z< rows; z++ ){
			// The progress column holds an Integer percentage; anything below 100 counts as
			// unfinished.
			if( ((Integer)downloadTableModel.getValueAt( z, DownloadingTable.PROGRESS_COL )).intValue() < 100){
				if( requestGetPeersLocation == null)
					requestGetPeersLocation = new RequestGetPeersLocation();
				requestGetPeersLocation.getOwnerList().addLast((String)downloadTableModel.getValueAt( z, DownloadingTable.OWNER_COL ));
			}	
		}
		
		if (requestGetPeersLocation == null) 
			log.finest("There are not unfinished downloads.");
		else 
			getPeersLocation(requestGetPeersLocation);
	}
	
	/**
	 * Asks where to save a downloaded file, decrypts it there with the given key, and removes its
	 * row from the download table. If the dialog is cancelled nothing happens and the row stays. A
	 * failure during decryption or removal is logged and rethrown wrapped in a RuntimeException.
	 */
	public void deployDownloadedFile(String inputFileName, byte[] key,int row) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setApproveButtonText("Save");
		chooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
		File setFile = new File(inputFileName);
		// Only the base name is proposed, so the dialog opens in the working directory rather than
		// the download folder.
		chooser.setSelectedFile(new File(setFile.getName())) ;
		int returnVal = chooser.showSaveDialog(getGui());		
		File destination;
		switch (returnVal) {
			case JFileChooser.APPROVE_OPTION:
					try {
						destination=chooser.getSelectedFile().getCanonicalFile();
						log.finest("\tSaving to file "+destination.toString());
						 // The downloaded file is the encrypted input; the plaintext is written to
						 // the chosen destination.
						 Security.getInstance().decrypt( inputFileName, destination.toString(), key);
						// The row is removed only after decryption returns, and
						// fireTableDataChanged then refreshes the view.
						gui.getDownloadTableModel().getData().remove(row);
						gui.getDownloadTableModel().fireTableDataChanged();
					}
					catch (Throwable e) {
                  log.logp(Level.WARNING,getClass().getName(),
                  "deployDownloadedFile","Deploying failed",e);
                  throw new RuntimeException("Deploying failed", e);
					}
					break;
		}		
	}
		
	/**
	 * Asks the server to move money from the peer account to the given bank account. On ResponseOk
	 * the GUI balance is reduced locally without a new balance request, so 10.00 minus 2.50 shows
	 * 7.50. An error reply becomes a RuntimeException; every failure is logged at SEVERE and
	 * rethrown.
	 */
	public void transferMoney(String bankAccount, BigDecimal money) throws Throwable{
		log.finest("Transferring money...");
		try {
			RequestMoneyFromAccount transferMoney = new RequestMoneyFromAccount( bankAccount , money);
			Response answer = clientSocket.request( transferMoney);
			if( answer instanceof ResponseOk) {
				gui.setAccount(gui.getAccount().subtract(money));
				return;
			}
			if( answer instanceof ResponseError) {
				throw new RuntimeException(((ResponseError) answer).getMsg());
			}
		} catch (Throwable e) {
			log.logp(Level.SEVERE,getClass().getName(),"transferMoney","Transferring money to the peer bank account failed.",e);
			throw e;
		} 
		// Reached only when the reply is neither ResponseOk nor ResponseError.
		log.finest("Transferring money finished");
	}
	
	/**
	 * Mirror of transferMoney: charges the card and, on ResponseOk, adds the amount to the GUI
	 * balance locally.
	 */
	public void addMoney(String creditCardNumber, BigDecimal money) throws Throwable{
		log.finest("Adding money...");
		try {
			RequestMoneyToAccount addMoney = new RequestMoneyToAccount( creditCardNumber , money);
			Response answer = clientSocket.request( addMoney);
			if( answer instanceof ResponseOk) {
				gui.setAccount(gui.getAccount().add(money));
				return;
			}
			if( answer instanceof ResponseError) {
				throw new RuntimeException(((ResponseError) answer).getMsg());
			}
		} catch (Throwable e) {
			log.logp(Level.SEVERE,getClass().getName(),"addMoney","Adding money to the peer account failed.",e);
			throw e;
		} 
		log.finest("Adding money finished");
	}
	
	/**
	 * Starts a DownloadFile thread for one file. startSegmentId is 0 for a new download and the
	 * stored last segment when resuming. A failure to create or start it is shown in a yes/no
	 * dialog whose answer is ignored, and nothing is thrown.
	 */
	public void downloadFile(InetSocketAddress peerAddress, String fileName, int rowFile, 
		                      long fileSize, long startSegmentId, Integer fileId) {
		DownloadFile downloader;
		try {
         downloader = new DownloadFile(peerAddress, fileName,rowFile,fileSize,startSegmentId,fileId);
         downloader.start();				
		} catch (Throwable e) {
			JOptionPane.showConfirmDialog(getGui(), 
					                        "Can not download file : "+ fileName+" due to \n"+e, 
                                    "Download",
                                    JOptionPane.YES_NO_OPTION);
		}
	}

	/**
	 * Ends the purchase of the downloaded file in the given row. The server's reply to the
	 * end-sell request carries the key that deployDownloadedFile uses to decrypt the file. A
	 * deployment failure is replaced by a generic RuntimeException; that exception, or one built
	 * from an error reply, is logged at SEVERE and rethrown.
	 */
	public void finishBillingTransaction(int row) throws Throwable {
		String downloadedFile;
		
		log.finest("Started");
		DownloadingTable downloadTableModel = getGui().getDownloadTableModel();
		
		// The file is expected under the configured download folder, joined with a backslash
		// separator.
		downloadedFile=cfg.constructFullPath(cfg.getProperty("download.folder")+ "\\" +
                                 ((DownloadingTableData)downloadTableModel.getData().get(row)).getFileName());
		// obtain register Id
		int registerId = ((DownloadingTableData)downloadTableModel.getData().get(row)).getRegisterId();	
		log.finest("Register Id for the billing transaction is : " + registerId);
		try {
			RequestEndSellTransaction requestEndSellTransaction = new RequestEndSellTransaction( registerId );
			Response answer = clientSocket.request( requestEndSellTransaction);
			if( answer instanceof ResponseKey) {
				try {
					deployDownloadedFile(downloadedFile, ((ResponseKey) answer).getKey(), row);
				} 
				catch (Throwable e) {
               throw new RuntimeException("Deployment of file failed.");
				}				
				return;
			}
			if( answer instanceof ResponseError) {
				throw new RuntimeException(((ResponseError) answer).getMsg());
			}
		} catch (Throwable e) {
			log.logp(Level.SEVERE,getClass().getName(),"finishBillingTransaction","Billing failed. Reason: ",e);
			throw e;
		} 
	}

	/**
	 * Copies the chosen search result into a new download row at 0 percent progress, switches the
	 * GUI to panel 1, resolves the owner's address and starts downloading from segment 0.
	 */
	public void initiateDownload(SearchResultTableModel resultTableModel, int row) {
      // obtain File Id	
      Integer fileId = ((ResponseSearch.SearchInfo)resultTableModel.getData().get(row)).getFileId();
      // obtain file name and size from the result table
      String fileName = (String)resultTableModel.getValueAt( row, SearchResultTableModel.FILE_NAME_COL );
      long fileSize   = ((ResponseSearch.SearchInfo)resultTableModel.getData().get(row)).getSize();
      // add the document to currently downloading 
      String peerName = (String)resultTableModel.getValueAt(row,SearchResultTableModel.OWNER_COL);
      String desc = (String)resultTableModel.getValueAt(row,SearchResultTableModel.DESCRIPTION_COL);
      Integer topicId = new Integer(((ResponseSearch.SearchInfo)resultTableModel.getData().get(row)).getTopicId());
      BigDecimal price = (BigDecimal)resultTableModel.getValueAt(row,SearchResultTableModel.PRICE_COL);
      
      DownloadingTable downloadTableModel = getGui().getDownloadTableModel();
      downloadTableModel.addElement(new DownloadingTableData(fileName, desc, new Long(fileSize), peerName, new Integer(0), fileId));
      // The new row is the last one in the table; its index is passed to the downloader as its
      // row.
      int rowFile = downloadTableModel.getData().size()-1;
      gui.setActivePanel(1);
      downloadTableModel.fireTableDataChanged();
      String Ip= ((ResponseSearch.SearchInfo)resultTableModel.getData().get(row)).getIp();
      
      int port = ((ResponseSearch.SearchInfo)resultTableModel.getData().get(row)).getPort();
      
      // The search result stores the host as an extended host name string, which InetAddressHelper
      // turns back into an address.
      InetSocketAddress peerAddress= new InetSocketAddress(InetAddressHelper.getByExtendedHostName(Ip), port);
      
      downloadFile(peerAddress,fileName, rowFile, fileSize, 0, fileId);
   }
   
   /************************************************************************************************
    *	Initiates unfinished downloads using files and address information from Responce Peers Locations.
    * <p>
    * @param  responsePeersLocation  Locations of the peers owning the files to be downloaded.
    ************************************************************************************************/
   
   public void initiateUnfinishedDownloads(ResponsePeersLocation responsePeersLocation) {
      
     // For each unfinished row, the returned peers are scanned for an owner matching
     // case-insensitively. Every match starts a download, so an owner listed twice starts two
     // downloads. A row whose owner is not in the reply is left untouched.
     DownloadingTable downloadTableModel = getGui().getDownloadTableModel();
     int rows = downloadTableModel.getRowCount();
     
     for( int z=0; z< rows; z++ ){
       if( ((Integer)downloadTableModel.getValueAt( z, DownloadingTable.PROGRESS_COL )).intValue() < 100){
         String owner = (String)downloadTableModel.getValueAt( z, DownloadingTable.OWNER_COL );
         LinkedList peersList = responsePeersLocation.getPeersInfo();
         int peersAlive = peersList.size();
         for( int k=0; k<peersAlive; k++){
           if( owner.equalsIgnoreCase(((ResponsePeersLocation.PeerInfo)peersList.get(k)).getOwner())){
             String ip= ((ResponsePeersLocation.PeerInfo)peersList.get(k)).getIp();
             int  port= ((ResponsePeersLocation.PeerInfo)peersList.get(k)).getPort();
             InetSocketAddress peerAddress= new InetSocketAddress(InetAddressHelper.getByExtendedHostName(ip),port);
             String   fileName = (String)downloadTableModel.getValueAt( z, DownloadingTable.FILE_NAME_COL );
             long     fileSize = ((Long)downloadTableModel.getValueAt( z, DownloadingTable.SIZE_COL )).longValue();
             // Resumes from the last segment recorded for the row instead of starting at 0.
             long startSegmentId =((DownloadingTableData)downloadTableModel.getData().get(z)).getLastSegmentId();	
             Integer fileId = ((DownloadingTableData)downloadTableModel.getData().get(z)).getFileId();	
             try {
               downloadFile(peerAddress,fileName,z,fileSize,startSegmentId,fileId);
             } catch (Throwable e) {
               JOptionPane.showConfirmDialog(getGui(), 
                                                "Can not continue download of file : "+ fileName+" due to \n"+e, 
                                             "Continue Interrupted Downloads",
                                             JOptionPane.YES_NO_OPTION);
             }	
           }
         }
       }
     }
   } 
   

	/**
	 * Logs in without sending the password. A random k yields a commitment that is sent first; the
	 * server answers with a challenge, and a signature built from k, the challenge and the
	 * password goes into the login request together with the local host, the provider port and the
	 * last request id. On ResponseLoginOk the state flags are set and topics and balance are
	 * fetched. Every failure is logged and rethrown.
	 */
	public void loginUser(String pass) throws Throwable{
		try {
         Security s= Security.getInstance();
         BigInteger k = s.zkRandom1024();
         BigInteger r = s.zkCreateCommitment(k);
         RequestLoginComminment rlc = new RequestLoginComminment(r);
         // Any reply other than a challenge fails this cast, and the ClassCastException takes the
         // common catch path.
         ResponseLoginChallenge rc =  (ResponseLoginChallenge)clientSocket.request(rlc);
         BigInteger sign = s.zkCreateSignature(k, rc.getChallenge(), pass); 
			// Sent with the login so the server can report how far it got; a null here skips the
			// replay step.
			Integer     lastRequest = ClientSocket.getInstance().getLastRequest();
         RequestLogin login = new RequestLogin(cfg.getProperty("username"), 
                                               sign ,
                                 InetAddressHelper.getExtendedHostName(InetAddress.getLocalHost()),ProviderSocket.PORT,lastRequest);
			Response response = clientSocket.request(login);
			if( response instanceof ResponseLoginOk ) {
				if (lastRequest != null && ((ResponseLoginOk)response).getLastRequest() != null ) {
					try {
						// Replays the backed-up requests the server did not see; if the server
						// reports 41, replay starts at 42. A failing replay aborts the login.
						ClientSocket.getInstance().executeRequestsFromBackup(((ResponseLoginOk)response).getLastRequest().intValue() + 1);
					} catch (Throwable e) {
                  log.logp(Level.WARNING,getClass().getName(),"loginUser","Sign in failed. Unrecoverable error",e);
						throw new RuntimeException("It looks like server lost some our requests and we unable to repeat them:"+e.getMessage());
					}
				}
				setOnLine(true);
				setPeerPassword(pass);
				setLoginSuccessfull( true );
				receiveTopics();
				receiveBalance();
				return;
			}
			if( response instanceof ResponseError ) {
				throw new RuntimeException(((ResponseError) response).getMsg());
			}
			// Any reply that is neither ResponseLoginOk nor ResponseError is also treated as a
			// failed login.
			throw new RuntimeException(response.toString());
		} catch (Throwable e) {
         log.logp(Level.SEVERE,getClass().getName(),"loginUser","Sign in failed. Unrecoverable error",e);
			throw e;
		}finally{
			// The request backup is cleared whether the login succeeded or failed.
			ClientSocket.getInstance().resetRequestsBackup();
		}
	}
	
	/**
	 * Fetches the account balance into the GUI. On failure it shows an error dialog and sets a
	 * temporary balance of 0.0 instead of throwing; another reply type leaves the balance
	 * unchanged.
	 */
	public void receiveBalance() {
		log.finest("Retriving Balance...");
		try {
			RequestGetBalance getBalance = new RequestGetBalance();
			Response answer = clientSocket.request( getBalance);
			if( answer instanceof ResponseBalance) {
				gui.setAccount( ((ResponseBalance)answer).getBalance());
				return;
			}
			if( answer instanceof ResponseError) {
				throw new RuntimeException(((ResponseError) answer).getMsg());
			}
		} catch (Throwable e) {
			log.logp(Level.SEVERE,getClass().getName(),"receiveBalance","Retriving the peer account failed",e);
			JOptionPane.showMessageDialog(gui, "Retriving current account status failed due to \n"+e+" \n Setting temporary account to 0.0","Retrieve Balance",JOptionPane.ERROR_MESSAGE);
			gui.setAccount(new BigDecimal("0.0"));
		} 
		log.finest("Retriving Balance finished");
	}
	/**
	 * Registers a new user by sending a public key derived from the password, never the password
	 * itself, along with the local host and provider port. On ResponseOk the username is saved in
	 * the configuration, topics are fetched and the balance starts at 0.0; onLine is not changed
	 * here. Failures are logged and rethrown.
	 */
	public void registerNewUser(String newUserName, String newPassword, String newFName,
                               String newLName, String newEmail) throws Throwable{
      try {
			RequestRegister newRegister = new RequestRegister(newUserName,
                                                               newFName,
                                                               newLName,
                                                               newEmail,
                                               Security.getInstance().zkCreatePublicKey(newPassword).toByteArray(),
                                               InetAddressHelper.getExtendedHostName(InetAddress.getLocalHost()),
                                                         ProviderSocket.PORT);
         // run() reaches this path only when reading "username" from the configuration throws
         // NoSuchElementException.
         Response answer = clientSocket.request(newRegister);
         if( answer instanceof ResponseOk){
         	// Save the username 
            cfg.setProperty("username", newUserName);
            setPeerPassword(newPassword);
            setLoginSuccessfull( true );
            receiveTopics();
            log.finest("Setting account to zero...");
            gui.setAccount(new BigDecimal("0.0"));
            return;
         }
         if( answer instanceof ResponseError)
            throw new RuntimeException(((ResponseError)answer).getMsg());
      } catch (Throwable e) {
      	log.logp(Level.SEVERE,getClass().getName(),"registerNewUser","Registration failed.Unrecoverable error",e);
         throw e;
      }	
   }
   
   /**
    * Main lifecycle; all of it runs on the caller's thread until shutdown. Steps depend on order:
    * the signals must exist before the client socket starts, and the GUI must exist before login
    * or registration because their methods update it. Any exception is logged and execution falls
    * through to the thread cleanup below.
    */
   public void run(){
      try{
         // Initialize the security object
         Security.getInstance().init(null, cfg.getResource("acbcert"), cfg.getResource("zkdata"));
         // Register Server and Client Socket Factories for their respectve objects
         SocketFactories.registerSocketFactory(ClientSocket.class.getName(),
                                               Security.getInstance().getSocketFactory());
         // ClientSocket uses the security object's socket factory, while the provider side and
         // downloads use plain default factories.
         SocketFactories.registerServerSocketFactory(ProviderSocket.class.getName(),
                                               ServerSocketFactory.getDefault());

         SocketFactories.registerSocketFactory(DownloadFile.class.getName(),
                                               SocketFactory.getDefault());

         // Make all threads of the main application in one group so it would be easy to shut
         // them all if needed         
         allThreads = new ThreadGroup("All Threads");
         // Signal user wants to shutdown application
         shutdownWaiter=new Signal("ShutdownApplication");
         // Signal a threads that established connection to the server
         connectionWaiter=new Signal("ConnectionToCBL");
         // Initialize point DB manager
         rPointDB  = PointDB.getInstance();
         // Create the requesting side of P2P point
         clientSocket = ClientSocket.getInstance();
         // Started only after connectionWaiter exists, so the client socket can signal it.
         clientSocket.start();
         // Wait for notification after the connection attempt
         connectionWaiter.waitForSignal();
         
         // onLine is expected to be set by whoever released connectionWaiter.
         log.finest("ACBpoint is online "+(onLine?"YES":"NO"));
         
         if( onLine){
             gui = new ACBpoint();
         	try {
         		// Read only to probe for a saved username; NoSuchElementException means no user
         		// yet, so registration is shown instead.
         		cfg.getProperty("username");
         		gui.loginUser();
         	} catch (NoSuchElementException e) {
         		gui.registerUser();
         	}

            // If login or registration did not succeed, the GUI is never shown and the provider
            // socket is not started, but run still waits for shutdown below.
            if( loginSuccessfull ){
                log.finest("Starting to load shared documents...");
                rPointDB = PointDB.getInstance();
                log.finest("The value of rPointDB is : " + rPointDB);
                rPointDB.loadSharedDocuments();
                log.finest("Starting to load downloading info...");
                rPointDB.loadDownloadingDocuments();
                gui.show();
                // Start the accepting side of P2P thread
                serverSocket = ProviderSocket.getInstance();
                // The provider socket starts after local data is loaded, and unfinished downloads
                // resume after that.
                serverSocket.start();
                continueDownloads();
         	}
         	try {
         		// Blocks until shutdownApplicaton() signals; an interrupt is ignored and also
         		// leads to shutdown.
         		shutdownWaiter.waitForSignal();
         	} catch (InterruptedException e) {
         		;
         	}
         }
         else {
      	  	log.finest("ACBpoint is shutting down because can not establish connection...");
      	  	// Releases shutdownWaiter; since nothing waits on it in this branch, control goes
      	  	// straight to the thread cleanup.
      	  	shutdownApplicaton("BusinessLogic", "Not connected to any server in ACB system");
         }
      } catch (Throwable e) {
      	log.logp(Level.SEVERE,getClass().getName(),"runBusinessLogic","Unrecoverable error",e);			
      }	

      // Killing the threads
      try {
      	// Interrupts every thread in the group, then checks up to 10 times, 3 seconds apart,
      	// whether any remain. If they stop after 7 seconds, checks at 3 and 6 seconds find threads
      	// and the check at 9 seconds breaks with tryCounter 2. If allThreads was never created,
      	// the resulting exception lands in the outer catch.
      	allThreads.interrupt();
      	// One slot is enough, since only whether enumerate copies zero threads or more matters.
      	Thread[] list = new Thread[1];		
      	int tryCounter;
      	for (tryCounter=0;tryCounter < 10 ;tryCounter++){
      		Thread.sleep(3000);
      		if( allThreads.enumerate(list, true) == 0) 
      			break;		
      	}
      	try {
      		// The configuration is stored before the thread check can fail, so a username saved
      		// during registration is kept even if threads do not stop.
      		ConfigManager.getInstance().store();
      	} catch (Throwable e) {
      		log.logp(Level.WARNING,getClass().getName(),"runBusinessLogic","Can't save the configuration",e);
      	}
      	if( tryCounter == 10 )
      		throw new RuntimeException("Can't stop some threads in safe way.");
      }
      catch (Throwable e) {
      	log.logp(Level.SEVERE,getClass().getName(),"run",
      	         "Unrecoverable error while shutdowning the application",e);
      	log.info("Application shutdowned");
      	// Exits with status 1 after any cleanup failure; the normal path just returns.
      	System.exit(1);
      }
	   log.info("Application shutdowned");
	}


	/**
	 * Sends a search with optional size and price bounds and opens a non-modal result dialog on
	 * ResponseSearch. An error reply is thrown as RuntimeException; any other reply does nothing.
	 */
	public void sendSearchQuery(Integer topicId, String searchText, Long sizeLowerBound, Long sizeUpperBound, BigDecimal priceLowerBound, BigDecimal priceUpperBound) throws Throwable{
		RequestSearch searchQuery = new RequestSearch(topicId
                                                  ,searchText
                                                  ,sizeLowerBound
                                                  ,sizeUpperBound
                                                  ,priceLowerBound
                                                  ,priceUpperBound);
      try {
         Response query = clientSocket.request(searchQuery);
         if( query instanceof ResponseSearch) {        
            SearchResultDialog searchResultDialog;
            searchResultDialog = new SearchResultDialog(getGui(),"Search result",false,(ResponseSearch)query);
            searchResultDialog.show();
         }
         if( query instanceof ResponseError){
         	throw new RuntimeException(((ResponseError)query).getMsg());
         }
      } catch (Throwable e) {
      	log.logp(Level.WARNING,getClass().getName(),"public void SendSearchQuery","Searching failed.",e);
      	throw e;
      }	
     
	}
	
	/**
	 * Puts every row of every shared document into one share request, documents in list order and
	 * rows in table order. The server's file ids are then handed back in the same nested order,
	 * each taken from the front of the list: documents A with two rows and B with one, given ids
	 * [7, 8, 9], give A's rows 7 and 8 and B's row 9. If ids run out, getFirst throws, the error
	 * is only logged at finest, later rows keep their old ids, and the method still returns
	 * normally.
	 */
	public void shareDocs(LinkedList sharedDocuments) throws Throwable{
		
		RequestShare newRequestShare = new RequestShare();
		int i;
		int j;
		SharedDocument tempDoc;
		Vector dataVector;
		PublishingTableData tempTableRow;
		
		for (i = 0; i < sharedDocuments.size(); i++) {
			tempDoc = (SharedDocument)sharedDocuments.get(i);
			dataVector = tempDoc.getSharedData().getData();
			for (j = 0; j < dataVector.size(); j++) {
				tempTableRow = (PublishingTableData)dataVector.get(j);
				log.finest("For file " + tempTableRow.getFileName() + " the price is " + tempTableRow.getPrice().toString());
				newRequestShare.addFile(tempDoc.getTopic(),
												    tempTableRow.getFileName(),
												    tempTableRow.getPrice(),
													tempTableRow.getDescription(),
													tempTableRow.getSize());
			}	
		}
		
		try {
         Response answer = clientSocket.request(newRequestShare);
			if( answer instanceof ResponseFileIds) {
				
			LinkedList listFileIds = ((ResponseFileIds) answer).getListFileIds() ;
			try {
				//Save the FileIDs on the data structure issued by client
			   for (i = 0; i < sharedDocuments.size(); i++) {
					tempDoc = (SharedDocument)sharedDocuments.get(i);
					dataVector = tempDoc.getSharedData().getData();
					for (j = 0; j < dataVector.size(); j++) {
						tempTableRow = (PublishingTableData)dataVector.get(j);
						log.finest("Setting fileId" + listFileIds.getFirst() + " to fileName :" + tempTableRow.getFileName());
						tempTableRow.setFileId((Integer)listFileIds.getFirst());
						log.finest("Verification of setting the fileId : " + tempTableRow.getFileId());
						listFileIds.removeFirst();
					}	
			   }
				log.finest("Successfully assigned fileIds");
			}
			catch (Throwable e){
				log.finest("Unsucessfull assigning fileIds.");
			}
         return;
			}
			if( answer instanceof ResponseError) {
	        	throw new RuntimeException(((ResponseError) answer).getMsg());
			}
		} catch (Throwable e) {
			log.logp(Level.SEVERE,getClass().getName(),"shareDocs","Update failed.Unrecoverable error",e);
			throw e;
		}	
			
	}
	
	/**
	 * Releases run(), which then stops all threads. Requires run() to have created shutdownWaiter.
	 */
	public void shutdownApplicaton( String source, String reason){
		log.info("Shutdown of application requested by "+ source +". Reason is: "+reason);
		shutdownWaiter.signal();
    }
   
   /**
    * Fixed fallback tree used when no topics came from the server; parent 0 marks the four
    * top-level topics.
    */
   private LinkedList getDummyTopicsValues(){
   	ResponseTopics dummyTopics = new ResponseTopics(null);

   	dummyTopics.addTopic( 1, "MUSIC", 0); 
		dummyTopics.addTopic( 2, "VIDEO", 0);
		dummyTopics.addTopic( 3, "BOOKS", 0);
		dummyTopics.addTopic( 4, "PUBLICATIONS", 0);

		dummyTopics.addTopic( 5, "MP3", 1 );
		dummyTopics.addTopic( 6, "WAV", 1 );
		dummyTopics.addTopic( 7, "CD",  1 );
		dummyTopics.addTopic( 8, "DVD", 2 );
		dummyTopics.addTopic( 9 , "VHS", 2 );
		dummyTopics.addTopic( 10,"DIVX", 2 );

		dummyTopics.addTopic(11,"TECHNO", 5 );
		dummyTopics.addTopic(12,"ROCK", 5 );
		dummyTopics.addTopic(13,"CLASSIC", 5 );
		
		dummyTopics.addTopic( 14,"February/2004", 8 );
		dummyTopics.addTopic( 15,"March/2004", 8 );
		dummyTopics.addTopic( 16,"April/2004", 8 );
   	
   	return dummyTopics.getTopics(); 	
   	
   }
   	
   /**
    * Depth-first search from parentTopic that stores the first node with topicId in foundParent.
    * Because each call checks that foundParent is still null, the search stops descending once a
    * match is found; the caller must clear foundParent beforehand.
    */
   private void findParentTopic( Topic parentTopic, int topicId ){
   	if( parentTopic != null && foundParent == null ){
   		if( parentTopic.getTopicId() == topicId ){
   			foundParent = parentTopic;
   			return;
   		}
   		else
   			for( int z=0; z<parentTopic.getChildCount(); z++ )
   				findParentTopic( parentTopic.getChildAt(z), topicId );
   	}else
   		return;
   }

   /**
    * Fetches topics, logs their names and replaces the GUI topic tree. Failures are only logged;
    * the tree is not updated and the caller is not told.
    */
   private void receiveTopics(){
		RequestGetTopics getTopics = new RequestGetTopics();
      try {
         Response topics = clientSocket.request(getTopics);
         if( topics instanceof ResponseTopics) {        
            topicsList = ((ResponseTopics)topics).getTopics();
            log.finest("The following topics were received :");
            ListIterator i = topicsList.listIterator();
            while (i.hasNext()) {
        		log.finest("Topic received"+((ResponseTopics.Topic)i.next()).getTopicName());
        	}
            // Building the tree empties topicsList, because getHiearchicalGraph works on that same
            // list.
            gui.updateTopicsTree(new TopicsModel(getHiearchicalGraph()));
            return;
         }
         if( topics instanceof ResponseError){
         	throw new RuntimeException(((ResponseError)topics).getMsg());
         }
      } catch (Throwable e) {
      	log.logp(Level.WARNING,getClass().getName(),"getTopics","getTopics failed.",e);
      	return;
      }	
   	
   }

	public boolean isLoginSuccessfull() {
		return loginSuccessfull;
	}

	public void setLoginSuccessfull(boolean loginSuccessfull) {
		this.loginSuccessfull = loginSuccessfull;
	}

	/**
	 * Fetches cash flows and shows them in a new dialog. A null reply, a ResponseAnError or any
	 * other reply type is thrown as a RuntimeException after being logged. The previous dialog is
	 * disposed only once a valid reply arrives, so a failed request leaves it open.
	 */
	public void viewCashFlows() throws Throwable {
		log.finest("Retreiving Cash Flows...");
		try {
			RequestGetCashFlows cashFlows = new RequestGetCashFlows();
			Response answer = clientSocket.request(cashFlows);
			if( answer == null )
				throw new RuntimeException("The reply from server is null");
			if( !( answer instanceof ResponseCashFlows )){
                if( (answer instanceof ResponseAnError ))
                    throw new RuntimeException(((ResponseAnError)answer).getMsg());
                else
				    throw new RuntimeException("Unknown reply from server");
            }
				
			// Now we have the reply, we can close the previous dialog		
			if( viewCashFlowsDialog != null )
				viewCashFlowsDialog.dispose();
			
			viewCashFlowsDialog = new ViewCashFlowsDialog(gui,(ResponseCashFlows)answer);
			viewCashFlowsDialog.show();				
		} catch (Throwable e) {
			log.logp(Level.SEVERE,getClass().getName(),"viewCashFlows","Retreiving of cash flows failed",e);
			throw e;
		}
		
	}

	/**
	 * Asks the server to stop sharing the given file ids. A null reply, a ResponseAnError or any
	 * reply other than ResponseOk is thrown as a RuntimeException after being logged at SEVERE.
	 * The finishing log line is written on both success and failure.
	 */
	public void stopSharingFiles(LinkedList fileIdsToBeDeleted) throws Throwable{
		log.finest("Removing files from Sharing...");
		try {
			RequestRemoveFiles removeFiles = new RequestRemoveFiles(fileIdsToBeDeleted);
			Response answer = clientSocket.request(removeFiles);
			if( answer == null )
				throw new RuntimeException("There is no reply from server ( null reply )");
			if( !( answer instanceof ResponseOk )){
                if( (answer instanceof ResponseAnError ))
                    throw new RuntimeException(((ResponseAnError)answer).getMsg());
                else
				    throw new RuntimeException("Unknown reply from server");
            }				
		} catch (Throwable e) {
			log.logp(Level.SEVERE,getClass().getName(),"stopSharingFiles","Removing files failed",e);
			throw e;
		} finally {
			log.finest("Removing files finished");
		}
	}
}
