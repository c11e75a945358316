package dist1.acb.ACBpoint;

import java.util.Vector;

/**
 * This represents a Topic within a tree of topics.
 *
 */
public class Topic
{
   // Topic data members
   private Topic parent;
   /**
    * Holds only Topic objects; getChildAt casts each element.
    */
   private Vector children;
   private String topicName;
   private int topicId;

   /**
     * Constructor. Initialize a new topic.
     *
     * @param  topicId - Id for topic
     * @param  topicName - name of topic
     */
   public Topic(int topicId, String topicName)
   {
      this.topicId = topicId;
      this.topicName = topicName;
      children = new Vector();
      // A null parent marks a top-level topic.
      parent = null;
   }

   /**
     * Adds the children to the parent and also sets the parent of the children.
     *
     * @param  parentTopic - Parent level
     * @param  kids - Array of Topics that will be linked to the parent 
     */
   public static void linkFamily(Topic parentTopic, Topic[] kids)
   {
      // kids and each of its elements must be non-null. Relinking a kid changes its parent but
      // leaves it in the earlier parent's children.
      int len = kids.length;

      Topic kid = null;

      // Add each child topic to parent topic
      for (int i=0; i<len; i++)
      {
	 // Grab child
	 kid = kids[i];

         // Set them in the children vector
	 parentTopic.children.addElement(kid);

	 // Update them with their parent
	 kid.parent = parentTopic;
      }
   }

   /**
     * String representation.
     *
     * @return  String representation of topic
     */
   public String toString()
   {
      // The name serves as the display text wherever the topic is shown through toString, such as
      // a JTree node.
      return topicName;
   }

   /**
     * Get topic name.
     *
     * @return  String representation of topic
     */
   public String getName()
   {
      return topicName;
   }

   /**
     * Get parent's topic if exists. Null otherwise (top level).
     *
     * @return  Parent Topic
     */
   public Topic getParent()
   {
      return parent;
   }

   /**
     * Get the number of children.
     *
     * @return Child count
     */
   public int getChildCount()
   {
      return children.size();
   }

   /**
     * Get a child.
     *
     * @param  i - index of child
     * @return  Child Topic
     */
   public Topic getChildAt(int i)
   {
      return (Topic)children.elementAt(i);
   }

   /**
     * Get the position of the child.
     *
     * @param  kid - point to child
     * @return  position of child
     */
   public int getIndexOfChild(Topic kid)
   {
      // Topic does not override equals, so the match is by identity; the result is -1 when kid is
      // not a child.
      return children.indexOf(kid);
   }

   /**
     * Returns topicId associated with this Topic.
     *
     * @return  topicID
     */
   public int getTopicId()
   {
	return topicId;
   }

   /**
     * Set Id associated to this Topic.
     *
     * @param topicId - topic id
     */
   public void setTopicId(int topicId)
   {
      this.topicId = topicId;
   }
}
