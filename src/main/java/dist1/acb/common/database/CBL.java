package dist1.acb.common.database;

import java.io.Serializable;

/**
 * A CBL is identified by name alone: equals compares only names, so equal instances may differ in
 * host, ports or state.
 */
public class CBL implements Serializable, Cloneable {
  public static final byte BIT_INSYSTEM = 1;
  public static final byte BIT_PRIMARY = 2;

  /**
   * State is a bit set in which primary includes in-system, so STATE_PRIMARY is 3, STATE_BACKUP is
   * 1 and STATE_OFFLINE is 0.
   */
  public static final byte STATE_PRIMARY = BIT_PRIMARY | BIT_INSYSTEM;
  public static final byte STATE_BACKUP = BIT_INSYSTEM;
  public static final byte STATE_OFFLINE = 0;

  private String host;
  private String name;
  private byte state;
  private int adminport;
  private int clientport;

  private int port;

  public CBL(String name, String host, int port, byte state, int clientport, int adminport) {
    this.host = host;
    this.name = name;
    this.port = port;
    this.state = state;
    this.clientport = clientport;
    this.adminport = adminport;
  }

  /**
   * @param adminport The adminport to set.
   */
  public void setAdminport(int adminport) {
    this.adminport = adminport;
  }

  /**
   * @return Returns the adminport.
   */
  public int getAdminport() {
    return adminport;
  }

  /**
   * @param clientport The clientport to set.
   */
  public void setClientport(int clientport) {
    this.clientport = clientport;
  }

  /**
   * @return Returns the clientport.
   */
  public int getClientport() {
    return clientport;
  }

  /**
   * @param host The host to set.
   */
  public void setHost(String host) {
    this.host = host;
  }

  /**
   * @return Returns the host.
   */
  public String getHost() {
    return host;
  }

  /**
   * @return Returns the isInSystem.
   */
  public boolean isInSystem() {
    // True for both the primary and the backup state.
    return (state & BIT_INSYSTEM) == BIT_INSYSTEM;
  }

  /**
   * @param name The name to set.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * @return Returns the name.
   */
  public String getName() {
    return name;
  }

  /**
   * @param port The port to set.
   */
  public void setPort(int port) {
    this.port = port;
  }

  /**
   * @return Returns the port.
   */
  public int getPort() {
    return port;
  }

  /**
   * @return Returns if CBL is primary.
   */
  public boolean isPrimary() {
    // Tests only the primary bit, so a state of 2 without the in-system bit still reports primary.
    return (state & BIT_PRIMARY) == BIT_PRIMARY;
  }

  /**
   * @param state The state to set.
   */
  public void setState(byte state) {
    this.state = state;
  }

  /**
   * @return Returns the state.
   */
  public byte getState() {
    return state;
  }

  /**
   * Shallow copy; the fields are strings and primitives, so the copy holds no mutable state in
   * common with the original.
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public boolean equals(Object obj) {
    return (obj != null) && (obj instanceof CBL) && (((CBL)obj).name.compareTo(name) == 0);
  }

  public String toString() {
    // Shows port, not clientport or adminport; e.g. name "x", host "h", port 9000 gives "x on
    // h:9000".
    return new StringBuffer().append(name).append(" on ").append(host).append(":").append(port).toString();
  }
}
