/*
 * Table model for files offered for publishing, backed by a Vector of PublishingTableData rows. It
 * has five columns indexed by the *_COL constants, which also index colNames and colTypes. Users
 * can edit only the price and description cells, and those edits pass through setValueAt into the
 * row object; the other columns change only through code.
 */
package dist1.acb.ACBpoint;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class PublishingTable extends AbstractTableModel  implements Serializable {
    public static final int        PATH_COL  		= 0;
    public static final int        FILE_NAME_COL  	= 1;
    public static final int        PRICE_COL       	= 2;
    public static final int        DESCRIPTION_COL  = 3;
    public static final int        SIZE_COL  		= 4;
    public static final String[]   colNames =
                                             { "Local Path", "File Name", "Price",
                                               "Description","Size (B)" };
    public static final Class[]    colTypes =
                                             { String.class, String.class, BigDecimal.class,
                                               String.class, Long.class };

    /**
     * Shared with whoever passed it to the constructor or obtained it through getData, so changes
     * made on either side show up in the table.
     */
    Vector                         mData;


    public int getColumnCount() {
        return colNames.length;
    }

    public int getRowCount() {
        return mData.size();
    }

    @Override
	public void setValueAt(Object value, int row, int col) {
        PublishingTableData tempData = (PublishingTableData) mData.elementAt(row);
        switch (col) {
        case PATH_COL:
            tempData.setPath((String) value);
            break;
        case FILE_NAME_COL:
            tempData.setFileName((String) value);
            break;
        case PRICE_COL:
            tempData.setPrice((BigDecimal) value);
            break;
        case DESCRIPTION_COL:
            tempData.setDescription( (String) value);
            break;
         case SIZE_COL:
            tempData.setSize( (Long) value);
             break;
       }
    }


    public String getColumnName(int col) {
        return colNames[col];
    }


    public Class getColumnClass(int col) {
        return colTypes[col];
    }


    public Object getValueAt(int row, int col) {
        PublishingTableData tempData =
            (PublishingTableData) mData.elementAt(row);
        switch (col) {
        case PATH_COL:
            return tempData.getPath();
        case FILE_NAME_COL:
            return tempData.getFileName();
        case PRICE_COL:
            return tempData.getPrice();
        case DESCRIPTION_COL:
            return tempData.getDescription();
        case SIZE_COL:
            return tempData.getSize();
        default:
           // Reached only for a column index outside 0–4.
           return new String();
        }

    }

    public PublishingTable(Vector data) {
        mData = data;
    }

    public PublishingTable() {
        mData = new Vector();
    }

    /**
     * Appends without firing a table event.
     */
    public void addElement(PublishingTableData Data) {
        mData.addElement(Data);
    }

    public Vector getData() {
        return mData;
    }

    @Override
	public boolean isCellEditable(int row, int column) {
        // Price and description are the only columns a user can edit in the table; path, name and
        // size are read-only there.
        if ( (column == PRICE_COL) || (column == DESCRIPTION_COL)) {
            return true;
        } else {
            return false;
        }
    }
}
