package dist1.acb.ACBpoint;

import java.awt.Color;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a progress value as a bar, coloured by the highest limit that the value has reached.
 */
public class ProgressRenderer extends JProgressBar implements TableCellRenderer {
    private Hashtable limitColors = new Hashtable();

    public ProgressRenderer(int min, int max) {
        super(JProgressBar.HORIZONTAL, min, max);
    }

    /**
     * @param limitColors Integer limits mapped to the Colors of the bar
     */
    public void setLimits(Hashtable limitColors) {
        this.limitColors = limitColors;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        int n = ((Integer) value).intValue();
        setValue(n);
        int reached = Integer.MIN_VALUE;
        // The colour is reset for every cell because this one component paints them all. A value
        // below every limit must not keep the colour of the previous cell.
        setForeground(UIManager.getColor("ProgressBar.foreground"));
        for (Enumeration e = limitColors.keys(); e.hasMoreElements();) {
            int limit = ((Integer) e.nextElement()).intValue();
            // Keeps the highest limit that is not above the value. With limits 0, 50 and 80, the
            // value 79 takes the colour of 50.
            if (limit <= n && limit >= reached) {
                reached = limit;
                setForeground((Color) limitColors.get(new Integer(limit)));
            }
        }
        return this;
    }
}
