/*
 * Registration request carrying a login, a first and last name, an email, public key bytes, and an
 * IP and port. The constructor leaves cbl null; only setCbl sets it. Every write path cuts the
 * login to 12 characters, the same limit the login request uses.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.RequestUpdate;

public class RequestRegister extends RequestUpdate {
    private String cbl;
    private String email;
    private String fName;
    private String lName;
    private String login;
    private int port;
    private String ip;
    private byte[] publicKey;

    public RequestRegister(String login, String fName, String lName, String email, byte[] publicKey, String ip, int port) {
        // A login longer than 12 characters keeps only its first 12, so 14 characters become 12. A
        // null login throws NullPointerException.
        if (login.length() > 12) {
            login = login.substring(0, 12);
        }
        this.login = login;
        this.publicKey = publicKey;
        this.fName = fName;
        this.lName = lName;
        this.email = email;
        this.ip = ip;
        this.port = port;
    }

    public void setCbl(String cbl) {
        this.cbl = cbl;
    }

    public String getCbl() {
        return cbl;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setFName(String fName) {
        this.fName = fName;
    }

    public String getFName() {
        return fName;
    }

    public void setLName(String lName) {
        this.lName = lName;
    }

    public String getLName() {
        return lName;
    }

    public void setLogin(String login) {
        // Repeats the constructor's cut, so setLogin cannot store a longer login.
        if (login.length() > 12) {
            login = login.substring(0, 12);
        }
        this.login = login;
    }

    public String getLogin() {
        return login;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    /**
     * These accessors are named setUserIp and getUserIp, but they read and write the ip field that
     * the constructor fills.
     */
    public void setUserIp(String userIp) {
        ip = userIp;
    }

    public String getUserIp() {
        return ip;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }
}
