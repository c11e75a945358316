/*
 * Table model for downloads in progress, backed by a Vector of DownloadingTableData rows.
 * getValueAt and setValueAt dispatch on the *_COL constants to the row's getters and setters.
 * colNames and colTypes are indexed by the same numbers. Rows arrive through addElement or through
 * a Vector shared via the constructor, and PointDB reads this model's Vector when it saves
 * downloads.
 */
package dist1.acb.ACBpoint;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class DownloadingTable extends AbstractTableModel {
    public static final int        FILE_NAME_COL  			= 0;
    public static final int        DESCRIPTION_COL  		= 1;
    public static final int        SIZE_COL        			= 2;
    public static final int        OWNER_COL       			= 3;    
    /**
     * The indices follow the order of colNames, not the order declared here: the two speed columns
     * are 4 and 5, and progress is 6.
     */
    public static final int        PROGRESS_COL    			= 6;
    public static final int        FLOW_RATE_CURRENT_COL   = 4;
    public static final int        FLOW_RATE_OVERALL_COL   = 5;    
    public static final String[]   colNames =
                                             { "File Name", "Description", "Size",
                                               "Owner", "Current speed Kb/s","Overall speed Kb/s", "Progress" };
    public static final Class[]    colTypes =
                                             {  String.class,String.class, Long.class,
                                                String.class,String.class,String.class, Integer.class };

    Vector                         mData;
    
    /**
     * Keeps the given Vector itself, so the caller and the table share the same rows.
     */
    public DownloadingTable(Vector data) {
        mData = data;
    }
    
    public DownloadingTable() {
        mData = new Vector();
    }
    
    public int getColumnCount() {
        return colNames.length;
    }
    
    public int getRowCount() {
        return mData.size();
    }
    
    @Override
	public void setValueAt(Object value, int row, int col) {
        DownloadingTableData tempData = (DownloadingTableData) mData.elementAt(row);
        switch (col) {
        case FILE_NAME_COL:
            tempData.setFileName((String) value);
            break;
        case DESCRIPTION_COL:
            tempData.setDescription( (String) value);
            break;
        case SIZE_COL:
            tempData.setSize( (Long) value);
            break;
        case OWNER_COL:
            tempData.setOwner((String)value);
            break;  
        case PROGRESS_COL:
            tempData.setProgress((Integer)value);
            break;            
        }
    }
    
    @Override
	public String getColumnName(int col) {
        return colNames[col];
    }
    
    @Override
	public Class getColumnClass(int col) {
        return colTypes[col];
    }
    
    @Override
	public Object getValueAt(int row, int col) {
        DownloadingTableData tempData = (DownloadingTableData) mData.elementAt(row);
        switch (col) {
        case FILE_NAME_COL:
            return tempData.getFileName();
        case DESCRIPTION_COL:
            return tempData.getDescription();
        case SIZE_COL:
            return tempData.getSize();
        case OWNER_COL:
            return tempData.getOwner();
        case PROGRESS_COL:
            return tempData.getProgress();
        case FLOW_RATE_CURRENT_COL:
             return tempData.getCurrentFlowRate();
        case FLOW_RATE_OVERALL_COL:
            return tempData.getOverallFlowRate();
        default:
            // Reached only for a column index outside 0–6.
            return new String();
        }
    }
    
  
    
    /**
     * Appends to the shared Vector without firing a table event, so this call does not tell a view
     * showing the model about the new row.
     */
    public void addElement(DownloadingTableData Data) {
        mData.addElement(Data);
    }
    
    public Vector getData() {
        return mData;
    }
    
    @Override
	public boolean isCellEditable(int row, int column) {
       return false;
    }
}
