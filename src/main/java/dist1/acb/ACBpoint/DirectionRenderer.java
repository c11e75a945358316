/*
 * Uses a single JLabel as the renderer for every direction cell and changes only its icon per
 * cell. The two icons are loaded once, when the renderer is built, from resource URLs that
 * ConfigManager resolves.
 */
package dist1.acb.ACBpoint;

import dist1.acb.common.ConfigManager;
import dist1.acb.common.LoggerFactory;

import java.awt.Component;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

// Shows an income or outcome icon depending on the Boolean cell value.

public class DirectionRenderer extends JLabel implements TableCellRenderer {

    private Logger log = LoggerFactory.getLogger(this);
    /**
     * Field initializers run in declaration order, so cfg must be declared before the two icons
     * that resolve their resource URLs through it.
     */
    private ConfigManager cfg  = ConfigManager.getInstance();
    private Icon iconIncome = new ImageIcon(cfg.getResourceURL("acbpoint/income.gif"));
    private Icon iconOutcome = new ImageIcon(cfg.getResourceURL("acbpoint/outcome.gif"));

    public DirectionRenderer() {

        super("");

        log.finest("Direction Renderer for viewing cash flows created...");
    }

    /**
     * Selection and focus are ignored, so a selected cell looks the same as any other. The value
     * must be a non-null Boolean, because it is logged and then unboxed by the cast.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        log.finest("The value is "+value.toString());
        if ( (Boolean) value) {
            this.setIcon(iconIncome);
        } else {
            this.setIcon(iconOutcome);
        }
        return this;
    }

}
