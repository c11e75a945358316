package dist1.acb.ACBpoint;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The table of the search results.
 */
public class DNDTable extends JTable {

    public DNDTable(TableModel model) {
        super(model);
    }
}
