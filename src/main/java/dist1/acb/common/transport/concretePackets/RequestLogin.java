/*
 * Login request carrying a login, a BigInteger signature, an IP and port, and a boxed lastRequest
 * that may be null. The constructor leaves cbl null, and it stays null until setCbl is called.
 * Both the constructor and setLogin cut the login to 12 characters.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.RequestUpdate;

import java.math.BigInteger;

public class RequestLogin extends RequestUpdate {
    private String cbl;
    private String ip;
    private int port;
    private String login;
    private BigInteger signature;
    private Integer lastRequest;

    public RequestLogin(String login, BigInteger signature, String ip, int port, Integer lastRequest) {
        // Keeps at most the first 12 characters. A 15-character login becomes its first 12, and
        // one of 12 or fewer is stored unchanged. A null login throws NullPointerException here.
        if (login.length() > 12) {
            login = login.substring(0, 12);
        }
        this.login = login;
        this.signature = signature;
        this.ip = ip;
        this.port = port;
        this.lastRequest = lastRequest;
    }

    public void setCbl(String cbl) {
        this.cbl = cbl;
    }

    public String getCbl() {
        return cbl;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public void setLastRequest(Integer lastRequest) {
        this.lastRequest = lastRequest;
    }

    public Integer getLastRequest() {
        return lastRequest;
    }

    public void setLogin(String login) {
        // Uses the same 12-character cut as the constructor, so a stored login never exceeds 12
        // characters whichever path sets it.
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

    public void setSignature(BigInteger signature) {
        this.signature = signature;
    }

    public BigInteger getSignature() {
        return signature;
    }
}
