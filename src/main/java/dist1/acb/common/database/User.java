package dist1.acb.common.database;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * Holds the user's data; the login is always at most 12 characters, because both constructors and
 * setLogin cut it.
 */
public class User implements Serializable,Cloneable {
  private String login,fName,lName, email, cbl, ip;
  private BigDecimal account;
  /**
   * Stored and returned by reference, so callers share the same byte array.
   */
  private byte[] publicKey;
  private int port;
  private Timestamp lastlogin;
  private boolean isAdmin;
  private int lastRequest;

  /**
   * Constructor
   *
   */
  public User(String login, String fName, String lName, BigDecimal account, String email,
          byte[] publicKey, String ip, int port, String cbl, Timestamp lastlogin, boolean isAdmin){

    // Cuts the login to 12 characters, e.g. "abcdefghijklmno" becomes "abcdefghijkl"; a null login
    // throws NullPointerException here.
    if(login.length() > 12)
      login = login.substring(0,12);
    this.login = login;
    this.fName = fName;
    this.lName = lName;
    this.account = account;
    this.email = email;
    this.publicKey = publicKey;
    this.ip = ip;
    this.port = port;
    this.cbl = cbl;
    this.lastlogin = lastlogin;
    this.isAdmin = isAdmin;
    // This constructor always starts lastRequest at 0.
    lastRequest = 0;
   }

  /**
   * Same as the other constructor, with an explicit lastRequest; note that lastRequest comes
   * before isAdmin in the argument list.
   */
  public User(String login, String fName, String lName, BigDecimal account, String email,
          byte[] publicKey, String ip,  int port, String cbl, Timestamp lastlogin,
          int lastRequest, boolean isAdmin){

    if(login.length() > 12)
      login = login.substring(0,12);
    this.login = login;
    this.fName = fName;
    this.lName = lName;
    this.account = account;
    this.email = email;
    this.publicKey = publicKey;
    this.ip = ip;
    this.port = port;
    this.cbl = cbl;
    this.lastlogin = lastlogin;
    this.lastRequest = lastRequest;
    this.isAdmin = isAdmin;
   }

  /**
   * @param account The account to set.
   */
  public void setAccount(BigDecimal account) {
    this.account = account;
  }

  /**
   * @return Returns the account.
   */
  public BigDecimal getAccount() {
    return account;
  }

  /**
   * @param cbl The cbl to set.
   */
  public void setCbl(String cbl) {
    this.cbl = cbl;
  }

  /**
   * @return Returns the cbl.
   */
  public String getCbl() {
    return cbl;
  }

   /**
   * @param email The email to set.
   */
  public void setEmail(String email) {
    this.email = email;
  }

  /**
   * @return Returns the email.
   */
  public String getEmail() {
    return email;
  }

  /**
   * @param fName The fName to set.
   */
  public void setFName(String fName) {
    this.fName = fName;
  }

  /**
   * @return Returns the fName.
   */
  public String getFName() {
    return fName;
  }

  /**
   * @param ip The ip to set.
   */
  public void setIp(String ip) {
    this.ip = ip;
  }

  /**
   * @return Returns the ip.
   */
  public String getIp() {
    return ip;
  }

  /**
   * @param isAdmin The isAdmin to set.
   */
  public void setIsAdmin(boolean isAdmin) {
    this.isAdmin = isAdmin;
  }

  /**
   * @return Returns the isAdmin.
   */
  public boolean getIsAdmin() {
    return isAdmin;
  }

  /**
   * @param lName The lName to set.
   */
  public void setLName(String lName) {
    this.lName = lName;
  }

  /**
   * @return Returns the lName.
   */
  public String getLName() {
    return lName;
  }

 /**
   * @param lastRequest The lastRequest to set.
   */
  public void setLastRequest(int lastRequest) {
    this.lastRequest = lastRequest;
  }

  /**
   * @return Returns the lastRequest.
   */
  public int getLastRequest() {
    return lastRequest;
  }

  /**
   * @param lastlogin The lastlogin to set.
   */
  public void setLastlogin(Timestamp lastlogin) {
    this.lastlogin = lastlogin;
  }

  /**
   * @return Returns the lastlogin
   */
  public Timestamp getLastlogin() {
    return lastlogin;
  }

  /**
   * @param login The login to set.
   */
  public void setLogin(String login) {
    // Applies the same 12-character limit as the constructors; a null login throws
    // NullPointerException.
    if(login.length() > 12)
      login = login.substring(0,12);
    this.login = login;
  }

  /**
   * @return Returns the login.
   */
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
   * @param publicKey The publicKey to set.
   */
  public void setPublicKey(byte[] publicKey) {
    this.publicKey = publicKey;
  }

  /**
   * @return Returns the publicKey.
   */
  public byte[] getPublicKey() {
    return publicKey;
  }

  /**
   * Shallow copy: the clone shares publicKey, account and lastlogin with the original, and changes
   * to the key bytes or the Timestamp show in both.
   */
  public Object clone() throws CloneNotSupportedException{
    return super.clone();
  }

}
