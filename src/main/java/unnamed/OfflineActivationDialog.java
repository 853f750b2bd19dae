/*
 * Shows a modal offline-activation dialog with trial and license radio buttons, a license code
 * field and OK and Cancel buttons. The radio buttons are not in a ButtonGroup, so each listener
 * unselects the other button itself and records the choice in the public trial flag. OK stores the
 * field text in licenseCode and disposes the dialog. show() blocks until the dialog closes, after
 * which the caller reads trial and getLicenseCode().
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class OfflineActivationDialog {

	private JFrame frame;
	private JDialog dialog;
	private JTextField codeField;
	/**
	 * Starts false and stays false if neither radio button is clicked; otherwise it reflects the
	 * last button clicked.
	 */
	public boolean trial;
	/**
	 * Null until OK is pressed. Cancel and window close leave it unchanged, and OK on an empty
	 * field gives an empty string.
	 */
	public String licenseCode;
	public JRadioButton trialButton, licenseButton;

	public OfflineActivationDialog(JFrame frame) {
		this.frame = frame;
	}

	/**
	 * Build interface
	 */
	private JPanel buildPanel() {
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		// With a null layout, each component's position and size come only from its setBounds
		// call.
		contentPane.setLayout(null);
		//Create and add trial button
		trialButton = new JRadioButton("Activate Trial");
		// Sets trial before unselecting the license button. The license button's listener mirrors
		// this, so after any click at most one of the two stays selected.
		trialButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				trial = true;
				if (licenseButton.isSelected()) {
					licenseButton.setSelected(false);
				}
			}
		});
		trialButton.setBounds(40, 26, 424, 23);
		contentPane.add(trialButton);

		//Create and add license button
		licenseButton = new JRadioButton("Activate License");
		licenseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				trial = false;
				if (trialButton.isSelected()) {
					trialButton.setSelected(false);
				}
			}
		});
		licenseButton.setBounds(40, 52, 200, 50);
		contentPane.add(licenseButton);
		
		//Create and add label string
		JLabel lbLicCo = new JLabel("License Code");
		lbLicCo.setBounds(40, 126, 91, 14);
		contentPane.add(lbLicCo);
		
		//Create and add text field
		codeField = new JTextField();
		codeField.setColumns(10);
		codeField.setBounds(171, 123, 149, 20);
		contentPane.add(codeField);

		//Create and add OK button
		JButton btnNewButton = new JButton("OK");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				licenseCode = codeField.getText();
				dialog.dispose();
			}
		});
		btnNewButton.setBounds(40, 172, 89, 23);
		contentPane.add(btnNewButton);
		
		//Create and add Cancel button
		JButton btnNewButton_1 = new JButton("Cancel");
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		btnNewButton_1.setBounds(231, 172, 89, 23);
		contentPane.add(btnNewButton_1);

		return contentPane;
	}

	/**
	 * Show window
	 */
	public void show() {
		dialog = new JDialog(frame, "Offline Activation", true);
		dialog.setBounds(400, 400, 400, 400);
		dialog.setResizable(false);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setContentPane(buildPanel());
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
	}
	
	/**
	 * Return entered license code
	 */
	public String getLicenseCode() {
		return licenseCode;
	}
}
