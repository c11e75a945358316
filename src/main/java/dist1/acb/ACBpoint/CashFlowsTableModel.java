/*
 * Turns a list of cash-flow records into a read-only five-column Swing table. Each row is a
 * ResponseCashFlows.FlowInfo, and getValueAt maps a column index from the *_COL constants to one
 * of that record's getters. colNames and colTypes are indexed by the same constants, so all three
 * must stay in step.
 */
package dist1.acb.ACBpoint;

import dist1.acb.common.transport.concretePackets.ResponseCashFlows;

import java.math.BigDecimal;
import java.util.LinkedList;

import javax.swing.table.AbstractTableModel;

public class CashFlowsTableModel extends AbstractTableModel {
    public static final int        DIRECTION_COL  = 0;
    public static final int        TIME_COL  = 1;
    public static final int        SUM_COL       = 2;
    public static final int        FILE_COL       = 3;
    public static final int        OWNER_COL       = 4;    
    
    public static final String[]   colNames =
                                             { " ", "Time", "Sum", "File Name", "Owner"  };
    public static final Class[]    colTypes =
                                             { Boolean.class, String.class, BigDecimal.class,
                                               String.class, String.class };

    /**
     * Rows are cast to ResponseCashFlows.FlowInfo when read, so the list must hold only that type.
     * LinkedList.get(row) walks from the nearer end of the list, so each cell read costs time in
     * proportion to how far the row is from an end.
     */
    LinkedList                     mData;
          
    /**
     * Keeps the caller's list itself rather than a copy. Rows the caller adds later appear on the
     * next repaint, but no table event is fired for them.
     */
    public CashFlowsTableModel(LinkedList data) {
        mData = data;
    }
    
    public CashFlowsTableModel() {
        mData = new LinkedList();
    }
    
    public int getColumnCount() {
        return colNames.length;
    }
    
    public int getRowCount() {
        return mData.size();
    }
    
  
    
    @Override
	public void setValueAt(Object value, int row, int col) {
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
        ResponseCashFlows.FlowInfo tempData = (ResponseCashFlows.FlowInfo) mData.get(row);
        switch (col) {
        case DIRECTION_COL:
            // True means income; getColumnClass reports Boolean.class for this column.
            return new Boolean( tempData.isIsIncome());
        case TIME_COL:
            return tempData.getTime();
        case SUM_COL:
            return tempData.getSum();
        case FILE_COL:
            return tempData.getFileName();
        case OWNER_COL:
            // A flow with no counteragent is labelled by its direction: an income flow shows
            // "Deposit" and any other flow shows "Withdrawal".
            if (tempData.getCounteragent() == null) {
                if (tempData.isIsIncome()) {
                    return new String("Deposit");
                } else {
                    return new String("Withdrawal");
                }
            }
            return tempData.getCounteragent();
        default:
            // Reached only for a column index outside 0–4, and returns an empty string.
            return new String();
        }
        
        
    }
    
    public LinkedList getData() {
        return mData;
    }
    
    @Override
	public boolean isCellEditable(int row, int column) {
       return false;
    }
}
