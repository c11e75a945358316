package dist1.acb.ACBpoint;

import dist1.acb.common.LoggerFactory;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.EventObject;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * This cell editor uses a JFormattedTextField instead of a JTextField.
 * When the user selects a cell and begins editing it, this editor displays a 
 * JFormattedTextField containing the String representation of 
 * the cell's value as shown by the cell renderer.  Also, the field becomes 
 * invalid the first time the user enters invalid input, allowing the user to 
 * either restore the last valid value or change the input such that it is valid.
 */
public class PublishingTableCellEditor extends DefaultCellEditor
{
	JFormattedTextField component;
	Logger log;
	static final int CLICK_THRESHOLD = 2;	

	/**
	 * Constructs a PublishingTableCellEditor that brings up a
	 * JFormattedTextField when the cell is selected for editing, allowing
	 * the user to input a currency value. 
	 */
	public PublishingTableCellEditor()
	{
		// The BigDecimal zero only sets up the field at construction; getTableCellEditorComponent
		// replaces the formatter and value on every edit.
		super(new JFormattedTextField(new BigDecimal(0.0)));
		log = LoggerFactory.getLogger(this);
		// getComponent returns the field passed to super, so this cast always holds.
		component = (JFormattedTextField)getComponent();
	}

	/**
	 * This method is called when a cell value is edited by the user.
	 * @param table - JTable that is asking the editor to edit; can be null
	 * @param value - value of the cell to be edited; it is up to the
	 *                specific editor to interpret and draw the value.  For 
	 *                example, if value is the string "true", it could be 
	 *                rendered as a string or it could be rendered as a check 
	 *                box that is checked.  null is a valid value
	 * @param isSelected - true if cell is to be rendered with highlighting
	 * @param rowIndex - row of the cell being edited 
	 * @param vColIndex - column of the cell being edited   
	 * @return Component - the component that handles editing for this cell
	 */
	public Component getTableCellEditorComponent(JTable table, Object value,
				   boolean isSelected, int rowIndex, int vColIndex)
	{
		log.info("Inside getTableCellEditorComponent");
	
		// A new formatter is built for each edit from the default locale, so input must be in that
		// locale's currency form, symbol included.
		NumberFormat nfBigDecimal = NumberFormat.getCurrencyInstance();
		NumberFormatter bigDecimalFormatter = new NumberFormatter(nfBigDecimal);

		bigDecimalFormatter.setFormat(nfBigDecimal);

		component.setFormatterFactory(new DefaultFormatterFactory(bigDecimalFormatter));
		component.setValue(value);
		component.setHorizontalAlignment(SwingConstants.LEFT);

		return component;
	}

	/**
	 * Returns the value contained in the editor.
	 * @return BigDecimal value stored in the editor
	 */
	public Object getCellEditorValue()
	{
		Object o = component.getValue();

		if (o instanceof BigDecimal)
		{
			return o;  //return BigDecimal object
		}
		else if (o instanceof Number)
		{
			// NumberFormat parsing commits a Long or Double, e.g. "$12.00" gives Long 12, which
			// becomes BigDecimal 12 here.
			return new BigDecimal(o.toString());
		}
		else
		{
			// A null or non-numeric value comes back as zero, so the table never receives null
			// from this editor.
			log.info("Strange behavior : getCellEditorValue()");
			//just give back a zero BigDecimal object
			return new BigDecimal(0.0);
		}
	}

	/**
	 * Asks the editor if it can start editing using anEvent
	 * @param EventObject anEvent
	 * @return true if editor can start editing, false otherwise
	 */
	public boolean isCellEditable(EventObject anEvent)
	{
		//editing begins if cell is clicked at least twice
		if (anEvent instanceof MouseEvent)
		{
			// Keyboard and programmatic events never start editing; only a mouse event with two or
			// more clicks does.
			return ((MouseEvent)anEvent).getClickCount() >= CLICK_THRESHOLD;
		}

		return false;
	}

	/**
	 * Asks the editor if it can stop editing.
	 * @return true if editing was stopped; false otherwise
	 */
	public boolean stopCellEditing()
	{
		// The ParseException below is ignored because isEditValid has just reported that the text
		// parses.
		if (component.isEditValid())
		{
			try
			{
				component.commitEdit();
			}
			catch (java.text.ParseException exc)
			{
				//commit error
			}
		}
		else //text is invalid (entered numbers were invalid)
		{
			if (!userRestore()) //if invalid and user does not want to restore, bail out
				return false;
		}

		// The table reads getCellEditorValue after super stops editing, so the commit above must
		// come first.
		return super.stopCellEditing();
	}

	/**
	 * The user entered invalid text; this method gets executed when the
	 * edited value is invalid making the user choose between editing or 
	 * restoring the last valid edit.
	 * @return true if restored to last valid value; false if want to continue editing
	 */
	protected boolean userRestore()
	{
		Toolkit.getDefaultToolkit().beep();
		component.selectAll();

		Object[] options = {"Edit", "Restore"};

		int answer = JOptionPane.showOptionDialog(
		SwingUtilities.getWindowAncestor(component),
		"The value must be currency value.\n"
		+ "You can either continue editing "
		+ "or restore to the last valid value.",
		"Invalid Text Entered",
		JOptionPane.YES_NO_OPTION,
		JOptionPane.ERROR_MESSAGE,
		null,
		options,
		options[1]);

		// The dialog returns an index into options, so 1 is "Restore"; closing the dialog returns
		// -1 and editing continues.
		if (answer == 1) //Restore
		{
			// Setting the last committed value again discards the invalid text that is showing.
			component.setValue(component.getValue());

			return true; //done editing
		}

		return false; //continue editing
	}
}
