package dist1.acb.common.database;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * Plain holder; id is not a constructor argument and is 0 until setId is called.
 */
public class Register implements Serializable{

  /**
   * BigDecimal keeps the sum exact, with no binary rounding.
   */
  private BigDecimal sum;
  private String consumer;
  private String provider;
  private long file;
  private long id;
  private Timestamp time;
  /**
   * The key array is kept by reference, so changes made to it by a caller alter this record's key.
   */
  private byte[] symmetricKey;

  public Register(Timestamp time, BigDecimal sum, byte[] symmetricKey, long file,
                  String provider, String consumer){
    this.id = id;
    this.time = time;
    this.sum = sum;
    this.symmetricKey = symmetricKey;
    this.file = file;
    this.provider = provider;
    this.consumer = consumer;
  }
  /**
   * @param consumer The consumer to set.
   */
  public void setConsumer(String consumer) {
    this.consumer = consumer;
  }

  /**
   * @return Returns the consumer.
   */
  public String getConsumer() {
    return consumer;
  }

  /**
   * @param file The file to set.
   */
  public void setFile(long file) {
    this.file = file;
  }

  /**
   * @return Returns the file.
   */
  public long getFile() {
    return file;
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
  public long getId(){
    return id;
  }

  /**
   * @param provider The provider to set.
   */
  public void setProvider(String provider) {
    this.provider = provider;
  }

  /**
   * @return Returns the provider.
   */
  public String getProvider() {
    return provider;
  }

  /**
   * @param sum The sum to set.
   */
  public void setSum(BigDecimal sum) {
    this.sum = sum;
  }

  /**
   * @return Returns the sum.
   */
  public BigDecimal getSum() {
    return sum;
  }

  /**
   * @param symmetricKey The symmetricKey to set.
   */
  public void setSymmetricKey(byte[] symmetricKey) {
    this.symmetricKey = symmetricKey;
  }

  /**
   * @return Returns the symmetricKey.
   */
  public byte[] getSymmetricKey() {
    // Returns the stored array itself, not a copy.
    return symmetricKey;
  }

  /**
   * @param time The time to set.
   */
  public void setTime(Timestamp time) {
    this.time = time;
  }

  /**
   * @return Returns the time.
   */
  public Timestamp getTime() {
    return time;
  }


}
