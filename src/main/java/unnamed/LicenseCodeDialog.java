/*
 * Shows a modal Swing dialog with one text field and stores what the user typed when OK is
 * pressed. show() builds a fresh panel and blocks until the dialog is disposed, so getLicenseCode
 * is meant to be read after show() returns.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class LicenseCodeDialog {

	private JFrame frame;
	private JDialog dialog;
	private JTextField codeField;

	/**
	 * Stays null until OK is pressed. Cancel or the window close box leave it unchanged, and OK
	 * with an empty field stores an empty string.
	 */
	public String licenseCode;

	public LicenseCodeDialog(JFrame parent) {
		frame = parent;
	}

	private JPanel createPanel() {
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(null);
		{
			codeField = new JTextField();
			codeField.setColumns(10);
			codeField.setBounds(192, 27, 144, 20);
			contentPane.add(codeField);
		}
		{
			JLabel lblEnterLicenserCode = new JLabel("License Code");
			lblEnterLicenserCode.setBounds(50, 31, 89, 14);
			contentPane.add(lblEnterLicenserCode);
		}
		{
			JButton okButton = new JButton("OK");
			okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					licenseCode = codeField.getText();
					dialog.dispose();
				}
			});
			okButton.setBounds(50, 78, 89, 23);
			contentPane.add(okButton);
		}
		{
			JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					dialog.dispose();
				}
			});
			cancelButton.setBounds(247, 78, 89, 23);
			contentPane.add(cancelButton);
		}
		return contentPane;
	}

	public void show() {
		// The true flag makes the dialog modal, so setVisible below does not return until a button
		// handler or the close box disposes it.
		dialog = new JDialog(frame, "Enter License Code", true);
		dialog.setBounds(400, 400, 400, 400);
		dialog.setResizable(false);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setContentPane(createPanel());
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
	}

	public String getLicenseCode() {
		return licenseCode;
	}
}
