/*
 * Shows a non-modal window for checking out or consuming a user's tokens of one feature through
 * the license client, and displays the number of tokens checked out. The constructor reads the
 * current count with checkFeature. OK runs submit() and redraws the label. submit() parses the
 * number, calls checkOut or consume depending on the selected radio button, then reads
 * checkFeature again. Client failures go to the frame's handleError with false.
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

public class TokenConsumeDialog {
	private LicenseFrame parent;
	private JDialog dialog;
	private JTextField tokenField;
	private LicenseClient service;
	private String user, feature;
	private int count, requested, status, spare;
	private String unused;
	/**
	 * checkInButton is the one labelled Consume and leads to consume(); checkOutButton leads to
	 * checkOut().
	 */
	private JRadioButton checkOutButton, checkInButton;
	private JLabel countLabel;

	public TokenConsumeDialog(LicenseFrame frame, String feature, String user, LicenseClient service) {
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
			status = this.service.checkFeature(this.feature);
			// Only a non-negative checkFeature result counts as tokens held; negative codes leave
			// count at 0.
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

		// Grouping lets at most one of Check Out and Consume be selected; with neither selected,
		// submit() only re-reads the count.
		ButtonGroup buttons = new ButtonGroup();
		checkOutButton = new JRadioButton("Check Out");
		checkOutButton.setBounds(41, 102, 100, 30);

		checkInButton = new JRadioButton("Consume");
		checkInButton.setBounds(316, 107, 100, 20);

		buttons.add(checkOutButton);
		buttons.add(checkInButton);
		contentPane.add(checkOutButton);
		contentPane.add(checkInButton);

		countLabel = new JLabel("0");
		countLabel.setBounds(316, 27, 76, 14);
		contentPane.add(countLabel);

		JLabel ltnoca = new JLabel("Number of tokens checked out:");
		ltnoca.setBounds(41, 27, 207, 14);
		contentPane.add(ltnoca);

		JLabel labelCI = new JLabel("Number to check out/consume:");
		labelCI.setBounds(41, 70, 191, 13);
		contentPane.add(labelCI);

		tokenField = new JTextField();
		tokenField.setBounds(316, 66, 76, 20);
		tokenField.setColumns(10);
		contentPane.add(tokenField);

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
			// A blank field, or text such as 2.5, fails to parse and goes straight to the
			// NumberFormatException message, skipping the token calls.
			requested = Integer.parseInt(tokenField.getText());
			//Check input is non-negative
			if (requested < 0) {
				JOptionPane.showMessageDialog(null, "Please enter a non-negative integer.");
			} else {
				// Both conditions are tested, but the ButtonGroup lets only one be true, so each
				// submit makes at most one token call.
				if (checkOutButton.isSelected()) {
					checkOut();
				}
				if (checkInButton.isSelected()) {
					consume();
				}
			}
			// This check also runs after a negative entry that made no call. A positive status
			// sets count to the requested number, which the refresh below then overwrites.
			try {
				status = service.checkFeature(feature);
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
		status = service.checkFeature(feature);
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
	 * Check out tokens
	 */
	private void checkOut() {
		try {
			status = service.checkOutTokens(feature, user, requested);
		} catch (CaptureFailure e) {
			parent.handleError(e, false);
		}
	}

	/**
	 * Consume tokens (check in for immediate consumption)
	 */
	private void consume() {
		try {
			// The status returned here is replaced by the checkFeature call that follows in
			// submit().
			status = service.consumeTokens(feature, user, requested);
		} catch (CaptureFailure e) {
			parent.handleError(e, false);
		}
	}

	/**
	 * Show window
	 */
	public void show() {
		dialog = new JDialog();
		dialog.setBounds(400, 400, 450, 250);
		dialog.setResizable(false);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setContentPane(buildPanel());
		dialog.setVisible(true);
	}
}
