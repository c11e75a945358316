package dist1.acb.ACBpoint;

import dist1.acb.common.transport.concretePackets.ResponseSearch;

import java.math.BigDecimal;
import java.util.LinkedList;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over a list of ResponseSearch.SearchInfo, one row per entry. The column constants
 * index colNames and colTypes, so all three must stay in the same order and length.
 */
public class SearchResultTableModel extends AbstractTableModel
{
	public static final int OWNER_COL = 0;
	public static final int FILE_NAME_COL = 1;
	public static final int PRICE_COL = 2;
	public static final int DESCRIPTION_COL = 3;
	public static final int TOPIC_COL = 4;

	public static final String[]	colNames = {"Peer", "File Name", "Price", "Description", "Topic"};
	public static final Class[]	colTypes = 
	{
		String.class,
		String.class,
		BigDecimal.class,
		String.class,
		String.class
	};

	// Data Set
	LinkedList mData;

	// Topic found by the last lookup
	private Topic foundTopic = null;

	public int getColumnCount()
	{
		return colNames.length;
	}

	public int getRowCount()
	{
		return mData.size();
	}


	public void setValueAt(Object value, int row, int col)
	{
		// Each row is read by position in a LinkedList, which costs time linear in the row number.
		ResponseSearch.SearchInfo tempData = (ResponseSearch. SearchInfo)mData. get (row);

		switch(col)
		{

		//CASE: Owner is edited
		case OWNER_COL:
			tempData.setOwner((String) value);
			break;

		//CASE: FileName is edited
		case FILE_NAME_COL:
			tempData.setFileName((String) value);
			break;

		//CASE: Price is edited
		case PRICE_COL:
			tempData.setPrice((BigDecimal) value);
			break;

		//CASE: Description is edited
		case DESCRIPTION_COL:
			tempData.setDescription((String) value);
			break;

		//CASE: Topic is edited
		case TOPIC_COL:
			// Text that is not an integer, null, or not a String leaves the topic id at 0, e.g.
			// "abc" stores 0.
			Integer I = new Integer(0);
			try
			{
				I = Integer.parseInt((String) value);
			}
			catch (Throwable e)
			{
				//If new value is invalid, use zero
			}
			tempData.setTopicId(I.intValue()); 
			break;

		//CASE: No value is edited
		default:
			break;
		}
	}

	public String getColumnName(int col)
	{
		return colNames[col];
	}


	public Class getColumnClass(int col)
	{
		return colTypes[col];
	}

	public Object getValueAt(int row, int col)
	{
		ResponseSearch.SearchInfo tempData = (ResponseSearch. SearchInfo)mData. get (row);

		Object value;

		switch(col)
		{
		//CASE: Owner is requested
		case OWNER_COL:
			value = tempData.getOwner();
			break;

		//CASE: FileName is requested
		case FILE_NAME_COL:
			value = tempData.getFileName();
			break;

		//CASE: Price is requested
		case PRICE_COL:
			value = tempData.getPrice();
			break;

		//CASE: Description is requested
		case DESCRIPTION_COL:
			value = tempData.getDescription();
			break;

		//CASE: Topic is requested
		case TOPIC_COL:
			// The topic column holds an id but shows a name, looked up in the GUI's topic tree on
			// every read.
			value = MapTopicIdToTopicName(tempData.getTopicId());
			break;

		//CASE: No value is requested
		default:
			// An unknown column shows an empty string.
			value = new String();
		}

		return value;
	}
	/**
	 * Maps a given Topic ID to a Topic Name
	 * 
	 *  @param  topicId
	 */
	private String MapTopicIdToTopicName(int topicId)
	{
		TopicsModel topicsModel =
		BusinessLogic.getInstance().getGui().getTopics();

		Topic topic = (Topic)topicsModel.getRoot();

		// foundTopic must be cleared before each search, because findTopic stops as soon as it is
		// set.
		foundTopic = null;

		findTopic(topic, topicId);

		if (foundTopic == null)
			return (new String("Unknown"));
		else
			return (foundTopic.getName());
	}

	private void findTopic(Topic parentTopic, int topicId)
	{
		// The search is depth-first in preorder. If ids repeat, the first match found wins.
		if (parentTopic == null || foundTopic != null)
		{
			return;
		}

		//check for ID
		if (parentTopic.getTopicId() == topicId)
		{
			foundTopic = parentTopic;

			return;
		}

		//check children
		for (int z = 0; z < parentTopic.getChildCount(); z++)
		{
			findTopic(parentTopic.getChildAt(z), topicId);
		}
	}

	/**
	 * The caller's list is kept, not copied. addElement and removeElement change it and fire no
	 * table events.
	 */
	public SearchResultTableModel(LinkedList mData)
	{
		// Set Dataset
		this.mData = mData;
	}

	public SearchResultTableModel()
	{
		// Create Empty Dataset
		mData = new LinkedList();
	}

	public void addElement(ResponseSearch. SearchInfo Data)
	{
		// Add Element to DataSet
		mData.addLast(Data);
	}

	public void removeElement(int index)
	{
		// Remove Element from DataSet
		mData.remove(index);
	}

	public LinkedList getData()
	{
		// Return DataSet
		return mData;
	}
	public boolean isCellEditable(int row, int column)
	{
		// All cells are read-only, so setValueAt runs only when called directly.
		return false;
	}
}
