package dist1.acb.common.database;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Level;

/**
 * A log record; no constructor sets id, so it stays 0 until setId is called.
 */
public class Log implements Serializable{
  /**
   * One formatter is shared by every record, so each use must lock it; SimpleDateFormat is not
   * thread-safe.
   */
  private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
  private Level level;
  private String about;
  private String message;
  private String source;
  private Timestamp creationTime;
  private long id;

  public Log(Timestamp creationTime, Level level, String source, String about, String message){
    this.creationTime = creationTime;
    this.message = message;
    this.level = level;
    this.source = source;
    this.about = about;
  }

 /**
     * creation time is set to the current moment
     */
    public Log(Level level, String source, String about, String message)
    {
      // Uses the current clock at millisecond precision.
      this.creationTime = new Timestamp(Calendar.getInstance().getTimeInMillis());
      this.message = message;
      this.level = level;
      this.source = source;
      this.about = about;
    }

    /**
     * special constructor for CBL log records
     */
    public Log(Level level, String cbl, String message) {
      // Source and about are both the CBL name, so the record comes from the CBL it describes.
      this.creationTime = new Timestamp(Calendar.getInstance().getTimeInMillis());
      this.message = message;
      this.level = level;
      this.source = cbl;
      this.about = cbl;
    }

  /**
   * @param about The about to set.
   */
  public void setAbout(String about) {
    this.about = about;
  }

  /**
   * @return Returns the about.
   */
  public String getAbout() {
    return about;
  }

  /**
   * @param creationTime The creationTime to set.
   */
  public void setCreationTime(Timestamp creationTime) {
    this.creationTime = creationTime;
  }

  /**
   * @return Returns the creationTime.
   */
  public Timestamp getCreationTime(){
    return creationTime;
  }

  /**
   * Returns creationTime in format "yyyy.MM.dd HH:mm"
   */
  public String getCreationTimeAsString(){
    synchronized (formatter) {
      return formatter.format(creationTime);
    }
  }

  /**
   * @param id The id to set.
   */
  public void setId(long id) {
    this.id = id;
  }

  /**
   * @return Returns the id.
   */
  public long getId() {
    return id;
  }

  /**
   * @return Returns the id.
   */
  public Long getIdAsLong() {
    // Returns a new boxed instance on each call, for callers that need an object rather than a
    // primitive.
    return new Long(id);
  }

  /**
   * @param level The level to set.
   */
  public void setLevel(Level level) {
    this.level = level;
  }

  /**
   * @return Returns the level.
   */
  public Level getLevel() {
    return level;
  }

  /**
   * @param message The message to set.
   */
  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * @return Returns the message.
   */
  public String getMessage() {
    return message;
  }

   /**
   * @param source The source to set.
   */
  public void setSource(String source) {
    this.source = source;
  }

  /**
   * @return Returns the source.
   */
  public String getSource() {
    return source;
  }
}
