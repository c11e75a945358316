/*
 * STAND-IN: one connection of a peer to the CBL stand-in (see CBLStub), with the
 * handlers of the requests that ACBpoint sends to an ACB server.
 */
package dist1.acb.CBLstub;

import dist1.acb.common.HandlersHive;
import dist1.acb.common.NoHandlerException;
import dist1.acb.common.Security;
import dist1.acb.common.database.CBL;
import dist1.acb.common.database.Register;
import dist1.acb.common.database.User;
import dist1.acb.common.transport.AbstractPersonalManager;
import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.RequestUpdate;
import dist1.acb.common.transport.Response;
import dist1.acb.common.transport.ResponseError;
import dist1.acb.common.transport.concretePackets.*;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.Socket;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.LinkedList;

public class CBLSession extends AbstractPersonalManager {
    private static final String[][] HANDLERS = {
        {"RequestGetServersList", "getServersList"}, {"RequestRegister", "register"},
        {"RequestLoginComminment", "loginCommitment"}, {"RequestLogin", "login"},
        {"RequestCloseSession", "closeSession"}, {"RequestGetTopics", "getTopics"},
        {"RequestShare", "share"}, {"RequestRemoveFiles", "removeFiles"},
        {"RequestSearch", "search"}, {"RequestGetPeersLocation", "getPeersLocation"},
        {"RequestGetBalance", "getBalance"}, {"RequestMoneyFromAccount", "moneyFromAccount"},
        {"RequestMoneyToAccount", "moneyToAccount"}, {"RequestGetCashFlows", "getCashFlows"},
        {"RequestBeginSellTransaction", "beginSell"}, {"RequestEndSellTransaction", "endSell"}};
    // the first five are answered before the peer signs in
    private static final int OPEN_HANDLERS = 5;
    private static final SecureRandom random = new SecureRandom();

    private User user;
    private BigInteger commitment;
    private BigInteger challenge;

    public CBLSession(Socket socket, ThreadGroup group) {
        super(socket, "CBL session " + socket.getRemoteSocketAddress(), group);
    }

    public void run() {
        super.run();
        synchronized (CBLStub.class) {
            signOut();
        }
    }

    void dropConnection() throws IOException {
        socket.close();
    }

    protected HandlersHive installDafaultHandlers() {
        HandlersHive hive = new SessionHive();
        try {
            for (int i = 0; i < HANDLERS.length; i++)
                hive.addHandler(RequestLogin.class.getPackage().getName() + "." + HANDLERS[i][0], HANDLERS[i][1]);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return hive;
    }

    /** Handles the requests one at a time for all sessions, refuses those of a session not signed in. */
    private static class SessionHive extends HandlersHive {
        SessionHive() {
            super(CBLSession.class, new Class[] {Request.class}, "CBL stand-in");
        }

        public Object handle(Object request, Object handlersOwner) throws NoHandlerException,
                IllegalAccessException, IllegalArgumentException, InvocationTargetException {
            CBLSession session = (CBLSession) handlersOwner;
            synchronized (CBLStub.class) {
                if (session.user == null && !isOpen(request))
                    return new ResponseAnError((Request) request, "Please sign in first");
                Object response = super.handle(request, handlersOwner);
                if (request instanceof RequestUpdate && session.user != null && !(response instanceof ResponseError))
                    session.user.setLastRequest(((Request) request).getId().getIntValue());
                return response;
            }
        }

        private static boolean isOpen(Object request) {
            for (int i = 0; i < OPEN_HANDLERS; i++)
                if (request.getClass().getName().endsWith("." + HANDLERS[i][0]))
                    return true;
            return false;
        }
    }

    static class PublishedFile {
        private int id;
        private String owner;
        private RequestShare.FileInfo info;

        PublishedFile(int id, String owner, RequestShare.FileInfo info) {
            this.id = id;
            this.owner = owner;
            this.info = info;
        }
    }

    private static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    private static User findUser(String login) {
        return (User) CBLStub.users.get(login);
    }

    private static PublishedFile findFile(long id) {
        for (Iterator i = CBLStub.files.iterator(); i.hasNext();) {
            PublishedFile file = (PublishedFile) i.next();
            if (file.id == id)
                return file;
        }
        return null;
    }

    private static LinkedList cashFlows(String login) {
        LinkedList flows = (LinkedList) CBLStub.cashFlows.get(login);
        if (flows == null) {
            flows = new LinkedList();
            CBLStub.cashFlows.put(login, flows);
        }
        return flows;
    }

    private static void addCashFlow(String login, BigDecimal sum, String fileName, String counteragent, boolean isIncome) {
        cashFlows(login).addLast(new ResponseCashFlows.FlowInfo(now(), sum, fileName, counteragent, isIncome));
    }

    private void signIn(User newUser) {
        signOut();
        user = newUser;
        CBLStub.sessions.put(user.getLogin(), this);
    }

    private void signOut() {
        if (user != null && CBLStub.sessions.get(user.getLogin()) == this)
            CBLStub.sessions.remove(user.getLogin());
        user = null;
    }

    private static boolean isSignedIn(String login) {
        return CBLStub.sessions.containsKey(login);
    }

    //
    // The handlers
    //

    public Response getServersList(Request request) {
        LinkedList list = new LinkedList();
        list.add(new CBL("CBL stand-in", CBLStub.host, 0, CBL.STATE_PRIMARY, CBLStub.CLIENT_PORT, 0));
        return new ResponseServersList(request, list);
    }

    public Response register(Request request) {
        RequestRegister r = (RequestRegister) request;
        if (findUser(r.getLogin()) != null)
            return new ResponseAnError(request, "The login " + r.getLogin() + " is already taken");
        User newUser = new User(r.getLogin(), r.getFName(), r.getLName(), new BigDecimal("0.0"), r.getEmail(),
                r.getPublicKey(), r.getUserIp(), r.getPort(), "CBL stand-in", now(), false);
        CBLStub.users.put(newUser.getLogin(), newUser);
        signIn(newUser);
        return new ResponseOk(request);
    }

    public Response loginCommitment(Request request) {
        commitment = ((RequestLoginComminment) request).getCommitment();
        challenge = new BigInteger(160, random);
        return new ResponseLoginChallenge(request, challenge);
    }

    public Response login(Request request) {
        RequestLogin r = (RequestLogin) request;
        User known = findUser(r.getLogin());
        if (known == null)
            return new ResponseAnError(request, "Unknown user " + r.getLogin());
        boolean proved = commitment != null && Security.getInstance().zkCheckUser(
                commitment, challenge, r.getSignature(), new BigInteger(known.getPublicKey()));
        commitment = null;
        if (!proved)
            return new ResponseAnError(request, "Wrong password");
        known.setIp(r.getIp());
        known.setPort(r.getPort());
        known.setLastlogin(now());
        signIn(known);
        return new ResponseLoginOk(request, new Integer(known.getLastRequest()));
    }

    public Response closeSession(Request request) {
        signOut();
        return new ResponseOk(request);
    }

    public Response getTopics(Request request) throws IOException {
        ResponseTopics topics = new ResponseTopics(request);
        BufferedReader in = new BufferedReader(new InputStreamReader(
                CBLSession.class.getResourceAsStream("topics.txt"), "UTF-8"));
        for (String line; (line = in.readLine()) != null;) {
            if (line.startsWith("#") || line.trim().length() == 0)
                continue;
            String[] topic = line.split(";");
            topics.addTopic(Integer.parseInt(topic[0]), topic[1], Integer.parseInt(topic[2]));
        }
        in.close();
        return topics;
    }

    public Response share(Request request) {
        for (Iterator i = CBLStub.files.iterator(); i.hasNext();)
            if (((PublishedFile) i.next()).owner.equals(user.getLogin()))
                i.remove();
        ResponseFileIds ids = new ResponseFileIds(request);
        for (Iterator i = ((RequestShare) request).getFiles().iterator(); i.hasNext();) {
            PublishedFile file = new PublishedFile(CBLStub.nextId++, user.getLogin(), (RequestShare.FileInfo) i.next());
            CBLStub.files.addLast(file);
            ids.addFileId(new Integer(file.id));
        }
        return ids;
    }

    public Response removeFiles(Request request) {
        LinkedList fileIds = ((RequestRemoveFiles) request).getFileIds();
        for (Iterator i = CBLStub.files.iterator(); i.hasNext();) {
            PublishedFile file = (PublishedFile) i.next();
            if (file.owner.equals(user.getLogin()) && fileIds.contains(new Integer(file.id)))
                i.remove();
        }
        return new ResponseOk(request);
    }

    public Response search(Request request) {
        RequestSearch r = (RequestSearch) request;
        String text = r.getText() == null ? null : r.getText().toLowerCase();
        ResponseSearch found = new ResponseSearch(request);
        for (Iterator i = CBLStub.files.iterator(); i.hasNext();) {
            PublishedFile file = (PublishedFile) i.next();
            RequestShare.FileInfo info = file.info;
            if ((r.getTopicId() == null || r.getTopicId().intValue() == info.getTopicId())
                    && (text == null || info.getFileName().toLowerCase().indexOf(text) != -1
                        || (info.getDescription() != null && info.getDescription().toLowerCase().indexOf(text) != -1))
                    && (r.getSizeLowerBound() == null || info.getSize() >= r.getSizeLowerBound().longValue())
                    && (r.getSizeUpperBound() == null || info.getSize() <= r.getSizeUpperBound().longValue())
                    && (r.getPriceLowerBound() == null || info.getPrice().compareTo(r.getPriceLowerBound()) >= 0)
                    && (r.getPriceUpperBound() == null || info.getPrice().compareTo(r.getPriceUpperBound()) <= 0)) {
                User owner = findUser(file.owner);
                found.addSearchInfo(new Integer(file.id), file.owner, info.getFileName(), info.getDescription(),
                        info.getSize(), info.getPrice(), info.getTopicId(),
                        isSignedIn(file.owner) ? owner.getIp() : null, owner.getPort());
            }
        }
        return found;
    }

    public Response getPeersLocation(Request request) {
        ResponsePeersLocation peers = new ResponsePeersLocation(request);
        for (Iterator i = ((RequestGetPeersLocation) request).getOwnerList().iterator(); i.hasNext();) {
            String login = (String) i.next();
            if (isSignedIn(login))
                peers.addPeerInfo(login, findUser(login).getIp(), findUser(login).getPort());
        }
        return peers;
    }

    public Response getBalance(Request request) {
        return new ResponseBalance(request, user.getAccount());
    }

    public Response moneyFromAccount(Request request) {
        BigDecimal sum = ((RequestMoneyFromAccount) request).getMoney();
        if (user.getAccount().compareTo(sum) < 0)
            return new ResponseAnError(request, "Not enough money on the account");
        user.setAccount(user.getAccount().subtract(sum));
        addCashFlow(user.getLogin(), sum, null, null, false);
        return new ResponseOk(request);
    }

    public Response moneyToAccount(Request request) {
        RequestMoneyToAccount r = (RequestMoneyToAccount) request;
        if (!Billing.charge(r.getCreditCardNumber(), r.getMoney()))
            return new ResponseAnError(request, "The credit card was not charged");
        user.setAccount(user.getAccount().add(r.getMoney()));
        addCashFlow(user.getLogin(), r.getMoney(), null, null, true);
        return new ResponseOk(request);
    }

    public Response getCashFlows(Request request) {
        return new ResponseCashFlows(request, new LinkedList(cashFlows(user.getLogin())));
    }

    public Response beginSell(Request request) {
        RequestBeginSellTransaction r = (RequestBeginSellTransaction) request;
        PublishedFile file = findFile(r.getFileId());
        User consumer = findUser(r.getConsumerLogin());
        if (file == null || consumer == null)
            return new ResponseAnError(request, "Unknown file or consumer");
        if (consumer.getAccount().compareTo(file.info.getPrice()) < 0)
            return new ResponseAnError(request, "The billing is refused: the consumer can not pay " + file.info.getPrice());
        Register register = new Register(now(), file.info.getPrice(), r.getKey(), file.id, user.getLogin(), consumer.getLogin());
        register.setId(CBLStub.nextId++);
        CBLStub.registers.put(new Long(register.getId()), register);
        return new ResponseRegisterId(request, (int) register.getId());
    }

    public Response endSell(Request request) {
        Long id = new Long(((RequestEndSellTransaction) request).getRegisterId());
        Register register = (Register) CBLStub.registers.get(id);
        if (register == null || !register.getConsumer().equals(user.getLogin()))
            return new ResponseAnError(request, "No such purchase of yours");
        boolean charge = !CBLStub.paidRegisters.contains(id);
        if (charge) {
            if (user.getAccount().compareTo(register.getSum()) < 0)
                return new ResponseAnError(request, "The billing is refused: not enough money on the account");
            User provider = findUser(register.getProvider());
            PublishedFile file = findFile(register.getFile());
            String fileName = file == null ? "#" + register.getFile() : file.info.getFileName();
            user.setAccount(user.getAccount().subtract(register.getSum()));
            provider.setAccount(provider.getAccount().add(register.getSum()));
            addCashFlow(user.getLogin(), register.getSum(), fileName, provider.getLogin(), false);
            addCashFlow(provider.getLogin(), register.getSum(), fileName, user.getLogin(), true);
            CBLStub.paidRegisters.add(id);
        }
        return new ResponseKey(request, register.getSymmetricKey(), charge);
    }
}
