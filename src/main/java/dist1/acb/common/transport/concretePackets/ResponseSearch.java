/*
 * Holds the results of a search as an ordered list of SearchInfo records, one per hit, sent back
 * as the answer to a Request. Callers fill the list either one hit at a time through
 * addSearchInfo, which appends, or all at once through setSearchList, which replaces the list.
 * getResult then walks the list in insertion order and renders a count line followed by one
 * pipe-separated line per hit.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.Response;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.ListIterator;

public class ResponseSearch extends Response { 
        /**
         * Raw list that starts empty, so getResult on a fresh response returns just "0 elements
         * were found\n"; getResult casts every element to SearchInfo, so only SearchInfo objects
         * should be stored here.
         */
        private LinkedList searchList = new LinkedList();                  

	public ResponseSearch(Request r) {
		super(r);
	}

	/**
	 * Stores the caller's list object itself rather than a copy, so later changes by either side
	 * are seen by both; passing null makes addSearchInfo and getResult throw NullPointerException.
	 */
	public void setSearchList(LinkedList s) {
		searchList = s;
	}
	
	/**
	 * Returns the live list, so a caller adding to it changes what getResult prints.
	 */
	public LinkedList getSearchList() {
		return searchList;
	}
        
        /**
         * Copies the nine values straight into the private fields of a new record, which the outer
         * class can reach directly, and appends it so hits keep the order they were added in.
         */
        public void addSearchInfo(Integer fileId, String owner, String fileName, String description, long size, BigDecimal price, int topicId, String ip, int port) {
            SearchInfo searchInfo = new SearchInfo();
            searchInfo.fileId = fileId;
            searchInfo.owner = owner;
            searchInfo.fileName = fileName;
            searchInfo.description = description;
            searchInfo.size = size;
            searchInfo.price = price;
            searchInfo.topicId = topicId;
            searchInfo.ip = ip;
            searchInfo.port = port;
            searchList.addLast(searchInfo);
        }

        /**
         * Builds the text by string concatenation, for example two hits give "2 elements were
         * found\n" followed by two lines each starting with three spaces and ending in "\n".
         */
        public String getResult() {
            String s = searchList.size() + " elements were found\n";
            for (ListIterator i = searchList.listIterator(); i.hasNext();) {
                s += "   " + ((SearchInfo)i.next()).toString() + "\n";
            }
            return s;
        }

        /**
         * Being a non-static inner class, each record keeps a reference to the ResponseSearch
         * instance whose addSearchInfo created it.
         */
        public class SearchInfo implements Serializable {
            private Integer fileId;
            private String owner;
            private String fileName;
            private String description;
            private long size;
            private BigDecimal price;
            private int topicId;
            private String ip;
            private int port;            
           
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
            
            public void setIp(String ip) {
                this.ip = ip;
            }
            public String getIp() {
                return ip;
            }
            
            public void setOwner(String owner) {
                this.owner = owner;
            }
            public String getOwner() {
                return owner;
            }
            
            public void setPort(int port) {
                this.port = port;
            }
            public int getPort() {
                return port;
            }
            
            public void setPrice(BigDecimal price) {
                this.price = price;
            }
            public BigDecimal getPrice() {
                return price;
            }
            
            public void setSize(long size) {
                this.size = size;
            }
            public long getSize() {
                return size;
            }
            
            public void setTopicId(int topicId) {
                this.topicId = topicId;
            }
            public int getTopicId() {
                return topicId;
            }

            public String toString() {
                return fileId + "|" + fileName + "|" + size + "|" + price + "|" + topicId + "|" + owner + "|" + description + "|" + ip + "|" + port;
            }
	}
}
