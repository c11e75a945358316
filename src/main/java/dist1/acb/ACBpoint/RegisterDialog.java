/*
 * Collects a new user's login, password, confirmation, first and last name and e-mail in a modal
 * dialog laid out on a two-column grid. Pressing Register compares the two password fields and
 * then passes the form data to the shared BusinessLogic instance's registerNewUser. Failures show
 * an error and keep the dialog open, while success shows a notice and disposes of it. Closing the
 * window hands control to BusinessLogic's shutdown routine. Layout is built once in the
 * constructor, and every addComponent call shares one constraints object whose fill, anchor and
 * insets are set before each batch.
 */
package dist1.acb.ACBpoint;

import dist1.acb.common.LoggerFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * RegisterDialog extends JDialog.
 */
public class RegisterDialog extends JDialog
{
	private Logger log;
	private BusinessLogic businessLogic;
	private ACBpoint gui;

	private GridBagLayout   layout;
	/**
	 * One instance reused for every component; GridBagLayout.setConstraints stores a clone, so
	 * changing fields between addComponent calls does not disturb components already added.
	 */
	private GridBagConstraints constraintsGUI;

	private JLabel labelLogin = new JLabel(" Login Name       ");
	private JLabel labelPassword = new JLabel(" Password         ");
	private JLabel labelConfirmPassword = new JLabel(" Confirm Password ");
	private JLabel labelFirstName = new JLabel(" First Name       ");
	private JLabel labelLastName = new JLabel(" Last Name        ");
	private JLabel labelEMail = new JLabel(" E-Mail           ");

	private JTextField textLogin = new JTextField(20);
	private JPasswordField textPassword = new JPasswordField(20);
	private JPasswordField textConfirmPassword = new JPasswordField(20);
	private JTextField textFirstName = new JTextField(20);
	private JTextField textLastName = new JTextField(20);
	private JTextField textEMail = new JTextField(20);

	private JButton buttonRegister = new JButton("  Register  ");

	/**
	 * Constructor for RegisterDialog class.
	 */
	public RegisterDialog(Frame owner)
	{
		// The third argument makes the dialog modal, so showing it blocks the caller until
		// dispose() or window closing.
		super(owner, "Register as New User", true);
		log = LoggerFactory.getLogger(this);
		businessLogic = BusinessLogic.getInstance();
		// Used only as the parent of the message dialogs shown after a Register attempt.
		gui = businessLogic.getGui();
		layout = new GridBagLayout();
		constraintsGUI = new GridBagConstraints();

		buildGui();

		log.finest("Register Dialog created...");
	}

	 /**
	  * This method initializes GUI.
	  */
	private void buildGui()
	{
		buttonRegister.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				buttonRegisterActionPerformed(e);
			}
		});

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				registerWindowClose(evt);
			}
		});

		// set a grid bag layout
		getContentPane().setLayout(layout);

		// add login controls
		constraintsGUI.fill = GridBagConstraints.HORIZONTAL;
		constraintsGUI.weightx = 0.5;
		constraintsGUI.weighty = 0.5;
		constraintsGUI.anchor = GridBagConstraints.WEST;
		constraintsGUI.insets = new Insets(5, 10, 5, 10);
		// Arguments are row then column, so labels fill column 0 in rows 0 through 5 and their
		// fields fill column 1 of the same rows.
		addComponent(getContentPane(), labelLogin, 0, 0, 1, 1);
		addComponent(getContentPane(), labelPassword, 1, 0, 1, 1);
		addComponent(getContentPane(), labelConfirmPassword, 2, 0, 1, 1);
		addComponent(getContentPane(), labelFirstName, 3, 0, 1, 1);
		addComponent(getContentPane(), labelLastName, 4, 0, 1, 1);
		addComponent(getContentPane(), labelEMail, 5, 0, 1, 1);
		constraintsGUI.anchor = GridBagConstraints.CENTER;
		addComponent(getContentPane(), textLogin, 0, 1, 1, 1);
		addComponent(getContentPane(), textPassword, 1, 1, 1, 1);
		addComponent(getContentPane(), textConfirmPassword, 2, 1, 1, 1);
		addComponent(getContentPane(), textFirstName, 3, 1, 1, 1);
		addComponent(getContentPane(), textLastName, 4, 1, 1, 1);
		addComponent(getContentPane(), textEMail, 5, 1, 1, 1);
	
		constraintsGUI.anchor = GridBagConstraints.CENTER;
		// Enter pressed in any field triggers the Register action.
		getRootPane().setDefaultButton(buttonRegister);
		addComponent(getContentPane(), buttonRegister, 6, 1, 1, 1);

		pack();

		//centering the Register Dialog
		Dimension screenSize =
		Toolkit.getDefaultToolkit().getScreenSize();

		// Runs after pack() so getWidth() and getHeight() hold the packed size; for example, a
		// 1280-pixel-wide screen and a 400-pixel-wide dialog give x = (1280 - 400) / 2 = 440.
		setLocation((screenSize.width - getWidth()) / 2,
			(screenSize.height - getHeight()) / 2);

		UIManager.LookAndFeelInfo[] looks =
		UIManager.getInstalledLookAndFeels();

		//change look-n-feel
		try
		{
			// If fewer than three looks are installed, indexing throws and the catch below only
			// logs it. The change is global in UIManager, so later components also use this look.
			UIManager.setLookAndFeel(looks[2].getClassName());

			// Needed because this dialog's components were already created under the previous look
			// and feel.
			SwingUtilities.updateComponentTreeUI(this);
		}
		catch (Exception ex)
		{
			//Look-and-Feel changed failed
			log.finest("Failed to change Look-and-Feel");
		}
	}

	/**
	 * This method adds a JComponent to the main container.
	 * 
	 * @param currentContainer - component's parent container
	 * @param component - component to add
	 * @param row - grid bag constraint
	 * @param column - grid bag constraint
	 * @param width - grid bag constraint
	 * @param height - grid bag constraint
	 */
	private void addComponent(Container currentContainer, Component component,
		int row, int column, int width, int height)
	{
		// position the component in the grid and apply constraints
		constraintsGUI.gridx = column;
		// The row argument maps to gridy and the column to gridx, the reverse of the parameter
		// order.
		constraintsGUI.gridy = row;
		constraintsGUI.gridwidth = width;
		constraintsGUI.gridheight = height;

		layout.setConstraints(component, constraintsGUI);

		// add component to the container
		currentContainer.add(component);
	}

	/**
	 * This method retrieves form data and registers account with calling
	 * the registerNewUser() method in business logic.
	 */
	private void buttonRegisterActionPerformed(ActionEvent evt)
	{
		String s = new String(textPassword.getPassword());

		String sCompare = new String(textConfirmPassword.getPassword());

		// Any difference returns early with the dialog still open, so the user can correct the
		// fields without retyping the rest.
		if (s.compareTo(sCompare) != 0)
		{
			JOptionPane.showMessageDialog(gui, "Passwords does not match\nPlease recheck.", "Register", JOptionPane.ERROR_MESSAGE);
			return;
		}

		//Register the new user
		try
		{
			// Any Throwable from registration is caught below, and its message is shown while the
			// form stays open for another attempt.
			businessLogic.registerNewUser(textLogin.getText(), s, 
						textFirstName.getText(), textLastName.getText(), 
						textEMail.getText());
		}

		//unsuccessful registration
		catch (Throwable e)
		{
			log.finest("Unsuccessfull Registration");

			JOptionPane.showMessageDialog(gui, "Registration failed due to \n" + e.getMessage(), "Sign In", JOptionPane.ERROR_MESSAGE);

			return;
		}

		JOptionPane.showMessageDialog(gui, "Registration was successful.", "Sign In", JOptionPane.INFORMATION_MESSAGE);

		// Reached only after registerNewUser returns normally.
		dispose();	
	}

	/**
	 * This method closes application on window close action.
	 */
	final void registerWindowClose(WindowEvent event)
	{
		// Passes a source label and a reason string; this runs only when the window is closed, not
		// after a successful registration.
		businessLogic.shutdownApplicaton("Register Dialog", 
						"The peer canceled the registration");
	}
}
