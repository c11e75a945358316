/*
 * A RequestUpdate that lists files to share, each with a topic id, name, price, description and
 * size. addFile wraps its arguments in a FileInfo and appends it, so the list keeps the order of
 * the calls. Duplicate files are not checked for.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.RequestUpdate;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedList;

public class RequestShare extends RequestUpdate {
    private LinkedList files = new LinkedList();

    public RequestShare() {
        super();
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes show up in the request.
     */
    public LinkedList getFiles() {
        return files;
    }

    public void addFile(int topicId, String fileName, BigDecimal price, String description, long size) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.topicId = topicId;
        fileInfo.fileName = fileName;
        fileInfo.price = price;
        fileInfo.description = description;
        fileInfo.size = size;
        files.addLast(fileInfo);
    }

    /**
     * Its private fields are only set from addFile. Because it is a non-static inner class, each
     * FileInfo also holds a reference to the RequestShare that created it.
     */
    public class FileInfo implements Serializable {
        private int topicId;
        private String fileName;
        private BigDecimal price;
        private String description;
        private long size;

        public int getTopicId() {
            return topicId;
        }

        public String getFileName() {
            return fileName;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public String getDescription() {
            return description;
        }

        public long getSize() {
            return size;
        }
    }
}
