/*
 * Shows a non-modal window for moving one feature's elements in and out for a user through the
 * license client, and displays how many elements are checked out. The constructor asks the client
 * for the current count. The OK button runs submit() and then redraws the count label. submit()
 * parses the requested number, calls the check-in or check-out method tied to the selected radio
 * button, and queries the count again. Every client failure goes to the frame's handleError with
 * false.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class TokenCheckInDialog {

	private LicenseFrame parent;
	private JDialog dialog;
	private JTextField tokenField;
	private LicenseClient service;
	private String user, feature;
	/**
	 * count is the checked-out total shown in the label; status holds the latest client return and
	 * is overwritten by each call.
	 */
	private int count, requested, status, spare;
	private String unused;
	private JRadioButton checkInButton, checkOutButton;
	private JLabel countLabel;

	public TokenCheckInDialog(LicenseFrame frame, String feature, String user, LicenseClient service) {
		//Initialise Variables
		parent = frame;
		this.feature = feature;
		this.user = user;
		this.service = service;
		count = 0;
		requested = 0;
		spare = 0;
		unused = "";
		status = 0;
		try {
			// A non-negative status is taken as the current count; a negative one is a status
			// code, and the count shows as zero.
			status = this.service.checkElementFeature(this.feature);
			if (status >= 0)
				count = status;
			else count = 0;
		} catch (CaptureFailure e) {
			frame.handleError(e, false);
		}
	}

	/**
	 * Draw user interface.
	 */
	private JPanel buildPanel() {
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(null);

		//Create and add buttons
		ButtonGroup buttons = new ButtonGroup();
		checkInButton = new JRadioButton("Check In");
		checkInButton.setBounds(41, 102, 100, 30);

		checkOutButton = new JRadioButton("Check Out");
		checkOutButton.setBounds(316, 107, 100, 20);

		buttons.add(checkInButton);
		buttons.add(checkOutButton);
		contentPane.add(checkInButton);
		contentPane.add(checkOutButton);

		//Add text strings
		countLabel = new JLabel("0");
		countLabel.setBounds(316, 27, 76, 14);
		contentPane.add(countLabel);

		JLabel labelNumCO = new JLabel("Number of elements checked out:");
		labelNumCO.setBounds(41, 27, 207, 14);
		contentPane.add(labelNumCO);

		JLabel labelCI = new JLabel("Check In/Out:");
		labelCI.setBounds(41, 70, 109, 13);
		contentPane.add(labelCI);

		tokenField = new JTextField();
		tokenField.setBounds(316, 66, 76, 20);
		tokenField.setColumns(10);
		contentPane.add(tokenField);

		//Generate submission button
		JButton btnNewButton = new JButton("OK");
		btnNewButton.setBounds(41, 164, 89, 23);

		countLabel.setText(Integer.toString(count));
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				submit();
				countLabel.setText(Integer.toString(count));
			}
		});
		contentPane.add(btnNewButton);

		//Generate cancel button
		JButton btnNewButton_1 = new JButton("Cancel");
		btnNewButton_1.setBounds(316, 164, 89, 23);

		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		contentPane.add(btnNewButton_1);

		return contentPane;
	}

	/**
	 * Interpret user submission
	 */
	private void submit() {
		//Convert tokenField to an int
		try {
			// Empty or non-numeric text throws NumberFormatException, which is caught below; the
			// refresh at the end of submit() still runs.
			requested = Integer.parseInt(tokenField.getText());
			//Check input is non-negative
			if (requested < 0) {
				JOptionPane.showMessageDialog(null, "Please enter a non-negative integer.");
			} else {
				if (checkInButton.isSelected()) {
					checkOut();
				}
				if (checkOutButton.isSelected()) {
					checkIn();
				}
			}
			// This check also runs after a negative entry that made no call. A positive status
			// sets count to the requested number, but the refresh below replaces it before the
			// label is redrawn.
			try {
				status = service.checkElementFeature(feature);
				if (status > 0) {
					count = requested;
				} else {
					count = 0;
					String blank = "";
					String temp = PoolStatus.fromCode(status).toString();
					JOptionPane.showMessageDialog(null, "Status: " + temp);
				}
			} catch (CaptureFailure e) {
				parent.handleError(e, false);
			}
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(null, "Please enter a non-negative integer.");
		}
		//Update existing number of retrieved tokens
		status = service.checkElementFeature(feature);
		if (status >= 0) {
			count = status;
		} else {
			count = 0;
			String blank = "";
			String temp = PoolStatus.fromCode(status).toString();
			JOptionPane.showMessageDialog(null, "Status: " + temp);
		}
	}

	/**
	 * Check in tokens
	 */
	private void checkIn() {
		try {
			// The returned status is kept only until submit() queries the feature again.
			status = service.checkInElements(feature, user, requested);
		} catch (CaptureFailure e) {
			parent.handleError(e, false);
		}
	}

	/**
	 * Check out tokens
	 */
	private void checkOut() {
		try {
			status = service.checkOutElements(feature, user, requested);
		} catch (CaptureFailure e) {
			parent.handleError(e, false);
		}
	}

	public void show() {
		dialog = new JDialog();
		dialog.setBounds(400, 400, 450, 250);
		dialog.setResizable(false);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setContentPane(buildPanel());
		dialog.setVisible(true);
	}
}
