/*
 * Client side of a request/response link over object streams, run as a thread that drains a queue
 * of scheduled requests in order. scheduleRequest appends to requestBuffer and notifies; run takes
 * the head, sends it through request(Request), stores the reply in responseBuffer keyed by that
 * request, and only then drops the head, while callers poll getResponse. connect and
 * request(Request) both lock socketSemaphore, so a reconnect and a round trip do not interleave on
 * the shared socket and streams. setServersAddresses must be called before connecting, and the
 * subclass decides through handleConnectionLost whether to retry the server list or give up.
 */
package dist1.acb.common.transport;

import dist1.acb.common.ConfigManager;
import dist1.acb.common.Constant;
import dist1.acb.common.LoggerFactory;
import dist1.acb.common.transport.concretePackets.RequestCloseSession;
import dist1.acb.common.transport.concretePackets.ResponseAnError;
import dist1.acb.common.transport.concretePackets.ResponseCloseSession;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractClientSocket extends Thread {

    protected ObjectStreamFactory objectStreamFactory;
    protected Logger log;
	protected Socket socket;
	protected boolean isShutdowned = false; 

	private InetSocketAddress serverAddr;
	private Iterator nextServersAddresses;
	private LinkedList requestBuffer;
	private Map responseBuffer;
	private LinkedList serversAddresses;
	private Object socketSemaphore;
	private ObjectInputStream in;
	private ObjectOutputStream out;
	/**
	 * When true, start launches the thread without first connecting in the calling thread.
	 */
	private boolean doNotConnectInParentThread;

    /**
     * Same as calling AbstractClientSocket(ThreadGroup, boolean) with doNotConnectInParentThread set to false.
     */
    public AbstractClientSocket(ThreadGroup group) {
		super(group, "ClinetSocket");
		log = LoggerFactory.getLogger(this);

		// Synchronized because run writes replies while other threads remove them through
		// getResponse; requestBuffer is guarded by its own monitor instead.
		responseBuffer = Collections.synchronizedMap(new HashMap());
		requestBuffer = new LinkedList();
		socketSemaphore = new Object();
		doNotConnectInParentThread = false;
		objectStreamFactory = ObjectStreamFactory.getInstance();
    }

    /**
     * Calling this method with doNotConnectInParentThread set to false get the same "isConnected"
     * bahaour as calling AbstractClientSocket(ThreadGroup).
     * @param doNotConnectInParentThread if true, start() does not connect before starting the thread
     */
	public AbstractClientSocket(ThreadGroup group, boolean doNotConnectInParentThread) {
		super(group, "ClinetSocket");
		this.doNotConnectInParentThread = doNotConnectInParentThread;
		log = LoggerFactory.getLogger(this);

		responseBuffer = Collections.synchronizedMap(new HashMap());
		requestBuffer = new LinkedList();
		socketSemaphore = new Object();
		objectStreamFactory = ObjectStreamFactory.getInstance();
	}

	public boolean isConnected() {
		return (socket != null) && (!socket.isClosed()) && socket.isConnected()
				&& (!socket.isInputShutdown()) && (!socket.isOutputShutdown());
	}

	public Response getResponse(Request request) {
		// Removing means each reply can be fetched once; null means no reply yet, and the lookup
		// relies on the Request's own equals and hashCode.
		return (Response) responseBuffer.remove(request);
	}

	public InetSocketAddress getServerAddr() {
		return serverAddr;
	}

	public void setServersAddresses(LinkedList serversAddresses) throws RuntimeException {
		if (serversAddresses.size() < 1)
			throw new RuntimeException("LinkedList serversAddresses must contains at least 1 element");

		this.serversAddresses = serversAddresses;
		// A random starting position spreads clients over the servers; with three addresses the
		// first one tried has index 0, 1 or 2.
		nextServersAddresses = this.serversAddresses.listIterator(new Random().nextInt(serversAddresses.size()));
	}

	public LinkedList getServersAddresses() {
		return this.serversAddresses;
	}

	public static SocketAndStreams connect(
		InetSocketAddress serverAddr,
		String className,
		Logger log)
		throws ClassNotFoundException, IOException {
		return connect(serverAddr, className, log, ObjectStreamFactory.getInstance());
	}

	public static SocketAndStreams connect(
		InetSocketAddress serverAddr,
		String className,
		Logger log,
		ObjectStreamFactory osf)
		throws ClassNotFoundException, IOException {
		InetAddress host = InetAddressHelper.getByInetSocketAddress(serverAddr);
		log.finer("Trying to connect to: " + serverAddr.toString() + " (address in use: " + host.getHostAddress() + ")");
		// The socket factory is chosen by the caller's class, so each subclass can get its own
		// kind of socket.
		Socket socket = SocketFactories.getSocketFactoryForClass(Class.forName(className)).createSocket();
		socket.connect(
			new InetSocketAddress(host, serverAddr.getPort()),
			ConfigManager.getInstance().getIntProperty("connection.timeout", Constant.CONNECTION_TIMEOUT_DEFAULT));

		try {
			// 0x10 is the low-delay type-of-service hint; some platforms reject it, so failure is
			// ignored.
			socket.setTrafficClass(0x10);
		} catch (SocketException ex) {
			// do not say anything
		}

		// The 5 second read timeout makes reads wake up periodically, which receiveResponse uses
		// to check for interruption.
		socket.setSoTimeout(5000);
		log.finer("Connected");

		// Java evaluates arguments left to right, so the output stream is built before the input
		// stream; an ObjectInputStream constructor blocks reading the peer's stream header.
		return new SocketAndStreams(socket, osf.out(socket), osf.in(socket));
	}

	public void connect() {
		try {
			if (isShutdowned) {
				log.fine("Client was shutdowned");
				return;
			}

			synchronized (socketSemaphore) {
			  // Each connect starts again from a fresh random position in the list.
			  nextServersAddresses = serversAddresses.listIterator(new Random().nextInt(serversAddresses.size()));

				RECONNECT : while (true) {
					// if we can't connect to server with one host address try another
					for (int i = 0; i < serversAddresses.size(); i++) {
						if (!nextServersAddresses.hasNext())
							nextServersAddresses = serversAddresses.listIterator();

						serverAddr = (InetSocketAddress) nextServersAddresses.next();

						try {
							if (socket != null && socket.isConnected())
								socket.close();
							SocketAndStreams sas = connect(serverAddr, getClass().getName(), log, objectStreamFactory);
							socket = sas.getSocket();
							out = sas.getOut();
							in = sas.getIn();
							handleConnectionEstablished();
							return;
						} catch (Throwable e) {
							log.logp(Level.WARNING, getClass().getName(), "connect", "Can't connect", e);
							continue;
						}
					}
					
					log.fine("Can't connect to any server");
					// Returning true makes the whole list be tried again, with no limit on passes;
					// false ends the attempt.
					if( handleConnectionLost() )
					  continue RECONNECT;
					else
					{
						handleUnrecoverableError(new IOException("Unable to connect to any servers in the specifed list"));
						socket = null;
						// Flags this client thread as interrupted so its loop stops.
						interrupt();
						return;
					}
				}
			}
		} catch (Throwable e) {
			log.logp(Level.SEVERE, getClass().getName(), "connect", "Unrecoverable error", e);
			handleUnrecoverableError(e);
			try {
				if (socket != null)
					socket.close();
			} catch (IOException ex) {
				log.logp(Level.FINE, getClass().getName(), "connect", "Error while closing the socket", ex);
			}
			socket = null;
			interrupt();
		}
	}

	public Response request(Request request) throws InterruptedException, ClassNotFoundException, IOException {
		synchronized (socketSemaphore) {
			// A failed round trip is resent up to twice on the same connection before
			// reconnecting.
			int triesLeft = 2;
			while (true) {
				try {
					if (isShutdowned)
						throw new IOException("Client was shutdowned.");

					while (true) {
						Response r = request(request, in, out, log);
						if (r instanceof ResponseAnError) {
							// A server-side shutdown error makes the client reconnect and resend
							// the same request instead of returning the error.
							if ((((ResponseAnError) r).getMsg()).compareTo("Client was shutdowned") == 0) {
								if (socket != null)
									socket.close();
								connect();
								continue;
							}
							return r;
						}
						return r;
					}
				} catch (IOException e1) {
					if (isShutdowned)
						throw new IOException("Client was shutdowned.");

					String logMessage;

					// A dead socket or a reset message skips the retries and forces an immediate
					// reconnect.
					if (socket == null
						|| socket.isClosed()
						|| !socket.isConnected()
						|| socket.isInputShutdown()
						|| socket.isOutputShutdown()
						|| (e1.getMessage() != null
							&& (e1.getMessage().startsWith("Connection reset by peer")
							|| e1.getMessage().startsWith("Connection has been shutdown")
							|| e1.getMessage().startsWith("Connection reset")))) {
						try {
							if (socket != null)
								socket.close();
						} catch (IOException ex) {
							log.logp(Level.FINE, getClass().getName(), "request", "Error while closing the socket", ex);
						}
						socket = null;
						triesLeft = 0;
						logMessage = "Connection reset";
					} else if (triesLeft > 0) {
						logMessage = "An IO Exception occurs. We will try to hide it. Tries left before reconection to the next server: " + triesLeft;
					} else {
						logMessage = "An IO Exception occurs. We will try to hide it by reconenting to the next server.";
					}

					log.logp(Level.WARNING, getClass().getName(), "request", logMessage, e1);
					// Trace: triesLeft 2 becomes 1 after the first ordinary IOException and 0
					// after the second, the third reconnects, and since triesLeft stays 0, every
					// later failure reconnects at once.
					if (triesLeft > 0) {
						yield();
						triesLeft--;
						continue;
					} else {
						connect();
						// interrupted() clears the flag; it is set when connect gave up, so the
						// caller gets an InterruptedException.
						if (interrupted())
							throw new InterruptedException();
					}
				}
			}
		}
	}

	/**
	 * Sends one request and reads one reply on the given streams; a mismatched id is only logged
	 * and the reply is still returned.
	 */
	public static Response request(Request request, ObjectInputStream in, ObjectOutputStream out, Logger log)
		throws InterruptedException, ClassNotFoundException, IOException, ClassCastException {

		try {
			log.finest(request.toString());
			ObjectReaderWriter.write(out, request);
			Response response = receiveResponse(in);
			log.finest(response.toString());
			if (!request.getId().equals(response.getId())) {
				log.warning("THE ID OF RESPONSE NOT EQUALS TO THE ID OF REQUEST!!! " + request.getId() + " != " + response.getId());
			}
			return response;
		} catch (ClassCastException e) {
			log.logp(Level.WARNING, "AbstractClientSocket",
				"request", "Received object can not be casted to Response: ", e);
			throw e;
		} catch (NotSerializableException e) {
			log.logp(Level.WARNING, "AbstractClientSocket",
				"request", "The object is not serializable: ", e);
			throw e;
		} // other IO exceptions are handled by the caller
	}

	public void run() {
		log.info("Started");
		try {
			while (true) {

				if (isShutdowned)
					throw new InterruptedException("Client was shutdowned");
					
				Request request;
				synchronized (requestBuffer) {
					// wait releases the lock until scheduleRequest adds a request and notifies.
					if (requestBuffer.isEmpty())
						requestBuffer.wait();
					// The head is only peeked, so the request stays queued while its round trip
					// runs.
					request = (Request) requestBuffer.getFirst();
				}
				// the round trip runs without the queue's lock, so that scheduleRequest does not wait for it
				Response response = request(request);
				// The reply is stored before the head is removed.
				responseBuffer.put(request, response);
				synchronized (requestBuffer) {
					requestBuffer.removeFirst();
				}
			}
		} catch (InterruptedException e) {
			log.info("Connection closed by the user");
			try {
				// Clears the interrupt flag so the close-session round trip is not cut short by
				// receiveResponse, then sets it again afterwards.
				interrupted();
				request(new RequestCloseSession());
				interrupt();
			} catch (Throwable et) {
				// do nothing
			} 
		} catch (Throwable e) {
			log.logp(Level.WARNING, getClass().getName(), "run", "Unrecoverable error", e);
			handleUnrecoverableError(e);
		}
		
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			log.logp(Level.FINE, getClass().getName(), "run", "Error while closing the socket", e);
		}
		// After the loop ends, connect does nothing and request(Request) throws.
		isShutdowned = true;
		socket = null;
		log.info("Stoped");
	}

	/**
	 * Requests are answered in the order scheduled; notify wakes the run thread if it is waiting.
	 */
	public void scheduleRequest(Request request) {
		synchronized (requestBuffer) {
			requestBuffer.addLast(request);
			requestBuffer.notify();
		}
	}

	/**
	 * By default the first connect runs in the calling thread, and if it fails the thread is never
	 * started.
	 */
	public void start() {
		if (!doNotConnectInParentThread) {
			if (socket == null || !socket.isConnected())
				connect();
			if (socket == null || !socket.isConnected())
				return;
		}
		super.start();
	}

	protected abstract void handleConnectionEstablished();

	protected abstract boolean handleConnectionLost();

	protected void handleResponseToNoRequest(Response response) {
		log.warning("Response to 'no request' was received: " + response);
		// A close-session reply ends this client thread.
		if (response instanceof ResponseCloseSession) {
			interrupt();
			return;
		}
	}

	protected abstract void handleUnrecoverableError(Throwable e);

	protected Response receiveResponse()
		throws InterruptedException, IOException, ClassNotFoundException {
		return receiveResponse(in);
	}

	/**
	 * Each pass checks for interruption, then reads; a read timeout just loops, and a null object
	 * is treated as interruption.
	 */
	private static Response receiveResponse(ObjectInputStream in)
		throws InterruptedException, IOException, ClassNotFoundException {

		while (true) {
			if (interrupted())
				throw new InterruptedException();
			try {
				Response response = (Response) ObjectReaderWriter.read(in);
				if (response == null)
					throw new InterruptedException();
				return response;
			} catch (SocketTimeoutException e) {
			}
		}
	}

	/**
	 * Holder for the socket and streams returned by the static connect.
	 */
	public static class SocketAndStreams {
		private ObjectInputStream in;
		private ObjectOutputStream out;
		private Socket socket;

		public SocketAndStreams(Socket socket, ObjectOutputStream out, ObjectInputStream in) {
			this.socket = socket;
			this.out = out;
			this.in = in;
		}

		public void setIn(ObjectInputStream in) {
			this.in = in;
		}

		public ObjectInputStream getIn() {
			return in;
		}

		public void setOut(ObjectOutputStream out) {
			this.out = out;
		}

		public ObjectOutputStream getOut() {
			return out;
		}

		public void setSocket(Socket socket) {
			this.socket = socket;
		}

		public Socket getSocket() {
			return socket;
		}
	}
}
