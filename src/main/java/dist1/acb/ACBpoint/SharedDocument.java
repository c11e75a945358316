package dist1.acb.ACBpoint;

import java.io.Serializable;

/**
 * SharedDocument associates shared publishing data with a topic.
 */
public class SharedDocument implements Serializable
{
	// Represents the data being shared
	private PublishingTable sharedData;

	// Topic associated to the shared data
	private int topicId;

	/**
     * Constructor - sets instance variables
     */
	public SharedDocument(int topicId, PublishingTable sharedData)
	{
		// Serializing this object also requires a serializable PublishingTable, unless it is null.
		this.topicId = topicId;
		this.sharedData = sharedData;
	}

	/**
     * Set the shared data
     */
	public void setSharedData(PublishingTable sharedData)
	{
		this.sharedData = sharedData;
	}

	/**
     * Get the shared data
     * 
     * @return - The shared data
     */
	public PublishingTable getSharedData()
	{
		return sharedData;
	}

	/**
     * Set the topicId
     * 
     * @param - topicId
     */
	public void setTopic(int topicId)
	{
		// The topic is stored and returned as an id, not a Topic object.
		this.topicId = topicId;
	}

	/**
     * Get the topicId for the current shared document
     * 
     * @return - The topic
     */
	public int getTopic()
	{
		return topicId;
	}
}
