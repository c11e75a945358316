/*
 * Holds one download's state for a DownloadingTable row. It has display fields (name, description,
 * size, owner, progress and speed text) and bookkeeping numbers (register id, last segment id and
 * file id). The class is Serializable because PointDB writes these objects to ACBdownload.dat and
 * reads them back.
 */
package dist1.acb.ACBpoint;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping fields can make earlier saved files unreadable, and in that case PointDB falls back to
 * an empty download list.
 */
public class DownloadingTableData implements Serializable {
    private String fileName;
    private String description;
    private Long size;
    private String owner;
    private Integer progress;
    private String currentFlowRate;
    private String overallFlowRate;
    /**
     * Neither constructor sets this, so it stays 0 until setRegisterId is called.
     */
    private int  registerId;
    private long lastSegmentId;
    private Integer fileId;
    
    /**
     * Leaves every reference field null and both primitive fields 0.
     */
    public DownloadingTableData() {
    }
    
    /**
     * Starts lastSegmentId at 0 and both speed strings as empty rather than null, so the speed
     * columns show blank text until they are set.
     */
    public DownloadingTableData(String fileName,String description, Long size, String owner,
                         Integer progress, Integer fileId) {
        this.fileName = fileName;
        this.description = description;
        this.size = size;
        this.owner = owner;
        this.progress = progress;
        this.lastSegmentId = 0;
        this.fileId = fileId;
        overallFlowRate = new String();
        currentFlowRate = new String();
    }
    
    public void setCurrentFlowRate(String currentFlowRate) {
        this.currentFlowRate = currentFlowRate;
    }
    
    public String getCurrentFlowRate() {
        return currentFlowRate;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setFileId(Integer fileId) {
        this.fileId = fileId;
    }
    
    public Integer getFileId() {
        return fileId;
    }
    
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    public String getFileName() {
        return fileName;
    }
    
    public void setLastSegmentId(long lastSegmentId) {
        this.lastSegmentId = lastSegmentId;
    }
    
    public long getLastSegmentId() {
        return lastSegmentId;
    }
    
    public void setOverallFlowRate(String overallFlowRate) {
        this.overallFlowRate = overallFlowRate;
    }
    
    public String getOverallFlowRate() {
        return overallFlowRate;
    }
    
    public void setOwner(String owner) {
        this.owner = owner;
    }
    
    public String getOwner() {
        return owner;
    }
    
    public void setProgress(Integer progress) {
        this.progress = progress;
    }
    
    public Integer getProgress() {
        return progress;
    }
    
    public void setRegisterId(int registerId) {
        this.registerId = registerId;
    }
    
    public int getRegisterId() {
        return registerId;
    }
    
    public void setSize(Long size) {
        this.size = size;
    }
    
    public Long getSize() {
        return size;
    }
    
}
