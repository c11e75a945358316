/*
 * Formats BigDecimal cells with the default locale's currency format, for example 1234.5 as
 * $1,234.50 in a US locale, and right-aligns them.
 */
package dist1.acb.ACBpoint;

import java.math.BigDecimal;
import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

// Redefine superclass method so that it formats and right justifies
// numeric values.

public class CurrencyRenderer extends DefaultTableCellRenderer {
    
    public CurrencyRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }
    
    /**
     * Values that are not BigDecimal, including null, reach the superclass unchanged.
     */
    public void setValue(Object value) {
        if((value != null) && (value instanceof BigDecimal)) {
            BigDecimal numberValue = (BigDecimal)value;
            NumberFormat formatter = NumberFormat.getCurrencyInstance();
            value = formatter.format(numberValue);
        }
        super.setValue(value);
    }
}
