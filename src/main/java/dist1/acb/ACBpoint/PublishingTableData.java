/*
 * A Serializable row that holds one file offered for publishing: its local path, file name, price,
 * description and size in bytes, plus the id that the server gives it. The constructor fills the
 * first five values, and every field can be read and replaced later through its getter and setter
 * pair.
 */
package dist1.acb.ACBpoint;

import java.io.Serializable;
import java.math.BigDecimal;

public class PublishingTableData implements Serializable {
    private String path;
    private String fileName;
    private BigDecimal price;
    private String description;
    private Long size;
    // -1 until the server assigns an id to the published file
    private Integer fileId = new Integer(-1);

    /**
     * fileId is not a parameter here, so a freshly built row keeps -1 until setFileId is called,
     * and callers can test for -1 to find rows that are not yet published.
     */
    public PublishingTableData(String path, String fileName, BigDecimal price,
                               String description, Long size) {
        this.path = path;
        this.fileName = fileName;
        this.price = price;
        this.description = description;
        this.size = size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getSize() {
        return size;
    }

    public void setFileId(Integer fileId) {
        this.fileId = fileId;
    }

    public Integer getFileId() {
        return fileId;
    }
}
