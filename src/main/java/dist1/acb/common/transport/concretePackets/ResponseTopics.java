/*
 * Answers a Request with a flat, ordered list of Topic records, each holding its own id, a name
 * and the id of its parent topic. Records are appended one at a time through addTopic, or the
 * whole list is swapped through setTopics, which keeps the caller's list object rather than
 * copying it.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.Response;

import java.io.Serializable;
import java.util.LinkedList;

public class ResponseTopics extends Response { 
        private LinkedList topics = new LinkedList(); 

	public ResponseTopics(Request r) {
		super(r);
	}

	public void setTopics(LinkedList t) {
		topics = t;
	}
	
	public LinkedList getTopics() {
		return topics;
	}

        /**
         * Builds the record through its setters and appends it, so topics come back in the order
         * they were added and duplicate ids are not checked.
         */
        public void addTopic(int id, String name, int parent) {
            Topic topic = new Topic();
            topic.setTopicId(id);
            topic.setTopicName(name);
            topic.setParentTopic(parent);
            topics.addLast(topic);
        }

        /**
         * The parent is kept only as an int id, not as a reference to another Topic object.
         */
        public class Topic implements Serializable {
            private int parentTopic;
            private int topicId;
            private String topicName;

            public void setParentTopic(int id) {
                parentTopic = id;
            }
            public int getParentTopic() {
                return parentTopic;
            }
            
            public void setTopicId(int id) {
                topicId = id;
            }
            public int getTopicId() {
                return topicId;
            }

            public void setTopicName(String name) {
                topicName = name;
            }
            public String getTopicName() {
                return topicName;
            }
	}

}
