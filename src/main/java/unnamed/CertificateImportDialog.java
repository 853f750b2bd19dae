/*
 * Shows a modal dialog where the user pastes a certificate into a text area, then reads the text
 * back. show() builds a new dialog and panel each time and blocks until the dialog closes. OK
 * copies the text into certificate before disposing, while Cancel or the window close leaves the
 * field unchanged. So getCertificate() returns null if nothing was ever confirmed, or the last
 * confirmed text.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class CertificateImportDialog {
	private JFrame frame;
	private JDialog dialog;
	private JTextArea certificateField;
	public String certificate;

	public CertificateImportDialog(JFrame frame) {
		this.frame = frame;
	}

	/**
	 * Build interface
	 */
	private JPanel buildPanel() {
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		// With a null layout every component sits exactly where its setBounds call puts it, in
		// pixels inside the 400 by 400 dialog.
		contentPane.setLayout(null);

		//Create and add OK button
		JButton btnNewButton = new JButton("OK");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// certificateField is read at click time, after buildPanel has assigned it, so
				// creating the listener before the text area is fine.
				certificate = certificateField.getText();
				dialog.dispose();
			}
		});
		btnNewButton.setBounds(40, 238, 89, 23);
		contentPane.add(btnNewButton);
		
		//Create and add Cancel button
		JButton btnNewButton_1 = new JButton("Cancel");
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		btnNewButton_1.setBounds(231, 238, 89, 23);
		contentPane.add(btnNewButton_1);
		
		//Create and add text area
		certificateField = new JTextArea();
		certificateField.setLineWrap(true);
		certificateField.setBounds(10, 34, 341, 179);
		contentPane.add(certificateField);
		
		//Create and add label string
		JLabel lbsgc = new JLabel("Enter Server Generated Import Certificate");
		lbsgc.setBounds(10, 11, 341, 14);
		contentPane.add(lbsgc);

		return contentPane;
	}
	
	/**
	 * Show window
	 */
	public void show() {
		dialog = new JDialog(frame, "Enter Import Certificate", true);
		dialog.setBounds(400, 400, 400, 400);
		dialog.setResizable(false);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setContentPane(buildPanel());
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
	}
	
	/**
	 * Return certificate field text
	 */
	public String getCertificate() {
		return certificate;
	}
}
