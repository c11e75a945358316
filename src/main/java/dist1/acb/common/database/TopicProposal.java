package dist1.acb.common.database;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Plain serializable holder; no field is validated, so null names, logins or times are accepted as
 * given.
 */
public class TopicProposal implements Serializable{

  private String topicName, userLogin;
  private Timestamp creationTime;
  /**
   * Held as an int, unlike the long ids used by Log and Register.
   */
  private int parent;

  public TopicProposal(String topicName, String userLogin, Timestamp creationTime, int parent){
    this.topicName = topicName;
    this.userLogin = userLogin;
    this.creationTime = creationTime;
    this.parent = parent;
  }
  /**
   * @return Returns the topicName.
   */
  public String getTopicName() {
    return topicName;
  }
  /**
   * @param topicName The topicName to set.
   */
  public void setTopicName(String topicName) {
    this.topicName = topicName;
  }
  /**
   * @return Returns the userLogin.
   */
  public String getUserLogin() {
    return userLogin;
  }
  /**
   * @param userLogin The userLogin to set.
   */
  public void setUserLogin(String userLogin) {
    this.userLogin = userLogin;
  }
  /**
   * @return Returns the creationTime.
   */
  public Timestamp getCreationTime() {
    return creationTime;
  }
  /**
   * @param creationTime The creationTime to set.
   */
  public void setCreationTime(Timestamp creationTime) {
    this.creationTime = creationTime;
  }
  /**
   * @return Returns the parent.
   */
  public int getParent() {
    return parent;
  }
  /**
   * @param parent The parent to set.
   */
  public void setParent(int parent) {
    this.parent = parent;
  }
}
