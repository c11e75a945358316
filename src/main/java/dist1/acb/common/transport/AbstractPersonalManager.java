/*
 * Serves one client connection on its own thread. run opens object streams on the socket, then
 * loops reading Request objects, passing each to the installed HandlersHive and writing the
 * returned Response back. The loop ends when the peer closes, the thread is interrupted or an I/O
 * error occurs, and the socket is then closed. Subclasses supply the first handler set through
 * installDafaultHandlers and may swap it with setHandlers. Shutdown is signalled through the
 * thread's interrupt flag, which the read loops check whenever a socket read times out.
 */
package dist1.acb.common.transport;

import dist1.acb.common.HandlersHive;
import dist1.acb.common.NoHandlerException;
import dist1.acb.common.transport.concretePackets.ResponseAnError;
import dist1.acb.common.transport.concretePackets.ResponseCloseSession;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

abstract public class AbstractPersonalManager extends Thread {
    protected Logger log;
    // in/out записываем чтоб при экстр. выходе сообщить что разрываем соединение
    protected ObjectInputStream in;
    protected ObjectOutputStream out;
    // socket.setSoTimeout сами не делаем, но можем проверить видимо вне контекста сообщений
    // а в контексте сообщений просто ловим - SocketTimeoutException
    protected Socket socket;
    private HandlersHive handlers;

    public AbstractPersonalManager(Socket socket, String clientAddr,
                                   ThreadGroup threadGroup)
    {
        // The thread is named by clientAddr and joins the given group; the same string names the
        // logger below.
        super(threadGroup, clientAddr);
        this.socket = socket;
        // A failure to set the traffic class is ignored, and the connection goes on without it.
        try {
            // устанавливаем класс трафика для TCP
            this.socket.setTrafficClass(16);
        } catch (SocketException e) {}
        log = Logger.getLogger(clientAddr);

        // installDafaultHandlers is called from this constructor, so an override runs before the
        // subclass's own field initializers and constructor body.
        setHandlers(installDafaultHandlers());
    }

    public void run() {
        log.info("Connected");
        // process catches everything and returns only when the session is over, so the socket is
        // closed here in every case.
        process();
        try {
            socket.close();
        } catch (Throwable ex) {
            log.logp(Level.SEVERE, getClass().getName(), "run", "Error while closing the socket", ex);
        }
        log.info("Disconnected");
    }

    public String toString() {
        return getClass().getName() + ": " + getName() + " " + socket;
    }

    protected void setHandlers(HandlersHive newHandlers) {
        handlers = newHandlers;
    }

    /**
     * The request could not be deserialized, so the error response has no request to refer to and
     * carries a null id.
     */
    protected Response handlerOfUnknownClass() {
        String errorStr = "Class of the request not found";
        log.warning(errorStr);
        return new ResponseAnError(null, errorStr);
    }

    protected Response handlerOfUnknownRequest(Request request) {
        String errorStr = "No handler for request: " + request;
        log.warning(errorStr);
        return new ResponseAnError(request, errorStr);
    }

    abstract protected HandlersHive installDafaultHandlers();

    protected void process() {
        try {
            Object[] objs = new Object[1];
            try {
                // Opening the input stream can hit the socket's read timeout. It is retried until
                // it succeeds, and the interrupt flag is checked after each timeout so a stop
                // request is not lost.
                while (true) {
                    try {
                        in = ObjectStreamFactory.getInstance().in(socket);
                        break;
                    } catch (SocketTimeoutException e) {
                        if (interrupted()) throw new InterruptedException();
                    }
                }
                out = ObjectStreamFactory.getInstance().out(socket);

                while(true) {
                    Request request = receiveRequest();
                    try {
                        // The handler's result must be a Response; anything else fails the cast
                        // and is answered by the generic error branch below.
                        Response response = (Response) handlers.handle(request, this);
                        sendResponse(response);
                    } catch (NoHandlerException e) {
                        ObjectReaderWriter.write(out, handlerOfUnknownRequest(request));
                    } catch (Throwable e) {
                        log.logp(Level.WARNING,
                                getClass().getName(),
                                "process",
                                ("Invocation error"),
                                e);
                        ObjectReaderWriter.write(out, new ResponseAnError(
                                request, "Can't process the request:" + e));
                    }
                }
            } catch (InterruptedException ie) {
                String errorStr = "Connection was closed: " +
                        ie.getMessage();
                log.info(errorStr);
                // out may still be null if the interrupt came while the input stream was opening.
                // That failure, like any other while announcing the close, is ignored.
                try {
                    ResponseCloseSession cmd = new ResponseCloseSession(null, errorStr);
                    ObjectReaderWriter.write(out, cmd);
                } catch (Throwable ex) {}
            } catch (IOException e) {
                log.logp(Level.WARNING,
                        getClass().getName(),
                        "process",
                        "Fatal IO error for the client",
                        e);
            }
        } catch (Throwable e) {
            // Catches anything outside the two cases above, such as runtime errors while opening
            // the streams, so run can still close the socket.
            log.logp(Level.WARNING,
                    getClass().getName(),
                    "process",
                    "Fatal error for the client",
                    e);
        }
    }

    protected Request receiveRequest() throws InterruptedException, IOException {
        while(true) {
            // interrupted() clears the flag, so a stop request is acted on once, here. A socket
            // timeout below just loops back to this check.
            if (interrupted()) throw new InterruptedException("internal closing");
            try {
                Request request = (Request) ObjectReaderWriter.read(in);
                if (request == null) {
                    // A null object or end of stream means the peer closed. The flag is set again
                    // so that later checks also see the thread as closing.
                    interrupt();
                    throw new InterruptedException("external closing");
                }
                log.finest(request.toString());
                return request;
            } catch (EOFException e) {
                interrupt();
                throw new InterruptedException("external closing");
            } catch (ClassNotFoundException e) {
                // An object whose class is unknown locally is answered with an error, and reading
                // goes on.
                ObjectReaderWriter.write(out, handlerOfUnknownClass());
            } catch (SocketTimeoutException e) {}
        }
    }

    /** Метод не предназначен для непрерывной работы
     *  @param timeoutMS время ожидания в милисекундах; если таймаут сокета 0,
     *  делается одна попытка чтения
     *  @return полученный Request; по истечении времени бросается SocketTimeoutException
     */
    protected Request receiveRequest(int timeoutMS) throws InterruptedException, IOException {
        // Each failed read waits about soTimeout ms, so the loop steps i by that amount. With
        // soTimeout 500 and timeoutMS 2000, reads start at i = 0, 500, 1000 and 1500 before the
        // timeout is thrown. With soTimeout 0 the step is timeoutMS, giving a single read that
        // blocks with no socket timeout.
        int soTimeout = socket.getSoTimeout();
        if (soTimeout == 0) soTimeout = timeoutMS;

        int i;
        for (i=0; i < timeoutMS; i+=soTimeout) {
            if (interrupted()) throw new InterruptedException("internal closing");
            try {
                Request request = (Request) ObjectReaderWriter.read(in);
                if (request == null) {
                    interrupt();
                    throw new InterruptedException("external closing");
                }
                log.finest(request.toString());
                return request;
            } catch (EOFException e) {
                interrupt();
                throw new InterruptedException("external closing");
            } catch (ClassNotFoundException e) {
                ObjectReaderWriter.write(out, handlerOfUnknownClass());
            } catch (SocketTimeoutException e) {}
        }
        // Reached only once the budget is spent; a timeoutMS of zero or less makes no read at all.
        throw new SocketTimeoutException(("" + i + "ms has elapsed"));
    }

    protected void sendResponse(Response response) throws IOException {
        log.finest(response.toString());
        ObjectReaderWriter.write(out, response);
    }
}
