/*
 * Gathers five contact fields in a modal Swing dialog. On a valid OK it turns them into a string
 * via LicenseFrame.mapToXml and writes that string to RegFile.xml. The OK listener validates,
 * calls collectClientInfo to set registrationData, then calls writeRegFile, and disposes the
 * dialog in every branch. Callers run show(), which blocks until disposal, then read
 * getRegistrationData, which is null if nothing was accepted.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class RegistrationDialog {

	private JFrame frame;
	private JDialog dialog;
	private JTextField firstNameField;
	private JTextField lastNameField;
	private JTextField companyField;
	private JTextField emailField;
	private JTextField telephoneField;

	/**
	 * Null until a valid OK. Once set, later OK presses on this instance skip validation and
	 * writing and just close the dialog.
	 */
	public String registrationData;

	public RegistrationDialog(JFrame parent) {
		frame = parent;
	}

	private JPanel createPanel() {
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(null);
		{
			firstNameField = new JTextField();
			firstNameField.setColumns(10);
			firstNameField.setBounds(192, 27, 76, 20);
			contentPane.add(firstNameField);
		}
		{
			JLabel lblFirstName = new JLabel("First Name");
			lblFirstName.setBounds(50, 31, 109, 14);
			contentPane.add(lblFirstName);
		}
		{
			
			JLabel lblLastName = new JLabel("Last Name");
			lblLastName.setBounds(50, 63, 109, 13);
			contentPane.add(lblLastName);
		}
		{
			lastNameField = new JTextField();
			lastNameField.setColumns(10);
			lastNameField.setBounds(192, 59, 76, 20);
			contentPane.add(lastNameField);
		}
		{
			JLabel lblCompany = new JLabel("Company");
			lblCompany.setBounds(50, 96, 109, 14);
			contentPane.add(lblCompany);
		}
		{
			companyField = new JTextField();
			companyField.setColumns(10);
			companyField.setBounds(192, 92, 76, 20);
			contentPane.add(companyField);
		}
		{
			JLabel lblEmail = new JLabel("Email");
			lblEmail.setBounds(50, 128, 109, 14);
			contentPane.add(lblEmail);
		}
		{
			emailField = new JTextField();
			emailField.setColumns(10);
			emailField.setBounds(192, 124, 76, 20);
			contentPane.add(emailField);
		}
		{
			JLabel lblTelephone = new JLabel("Telephone");
			lblTelephone.setBounds(50, 161, 109, 14);
			contentPane.add(lblTelephone);
		}
		{
			telephoneField = new JTextField();
			telephoneField.setColumns(10);
			telephoneField.setBounds(192, 157, 76, 20);
			contentPane.add(telephoneField);

		}
		{
			// The OK button builds the client info and writes the
			// registration file.
			JButton okButton = new JButton("OK");
			okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (registrationData == null) {
						// The single & evaluates every field's check rather than stopping at the
						// first failure. Each field must be non-null, non-empty and not only
						// whitespace. Any failure shows a message and still closes the dialog,
						// leaving registrationData null.
						if (
								// no nulls or empty values allowed
								(firstNameField.getText() != null
										&& !firstNameField.getText().isEmpty()
										&& !firstNameField.getText().trim()
												.isEmpty())
										& (lastNameField.getText() != null
										&& !lastNameField.getText().isEmpty()
										&& !lastNameField.getText().trim()
												.isEmpty())
										& (companyField.getText() != null
										&& !companyField.getText().isEmpty()
										&& !companyField.getText().trim()
												.isEmpty())
										& (emailField.getText() != null
										&& !emailField.getText().isEmpty()
										&& !emailField.getText().trim()
												.isEmpty())
										& (telephoneField.getText() != null
										&& !telephoneField.getText().isEmpty()
										&& !telephoneField.getText().trim()
												.isEmpty())) {
							collectClientInfo();

							// write the file out to disk

							// if registration data not null then attempt to
							// save Reg file.

							if (registrationData != null) {
								// registrationData is already set at this point, so
								// getRegistrationData still returns it even after an IOException
								// is shown.
								try {
									writeRegFile();
								} catch (IOException e1) {
									JOptionPane.showMessageDialog(null,
											e1.toString());
								}
							}
						} else {
							JOptionPane.showMessageDialog(null,
									"Invalid input data.");
						}
					}
					dialog.dispose();
				}
			});
			okButton.setBounds(50, 225, 89, 23);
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
			cancelButton.setBounds(179, 225, 89, 23);
			contentPane.add(cancelButton);
		}
		return contentPane;
	}

	private void writeRegFile() throws IOException {
		PrintWriter writer;
		// The name is relative, so the file lands in the process working directory. This
		// PrintWriter constructor truncates an existing file and throws IOException subtypes if
		// the file cannot be opened or the charset is unknown.
		writer = new PrintWriter("RegFile.xml", "UTF-8");
		writer.println(registrationData);
		writer.close();
	}

	private void collectClientInfo() {
		// Keys are lower-case field names, and the text is stored as typed, untrimmed. A HashMap
		// keeps no insertion order.
		HashMap<String, String> infoMap = new HashMap<String, String>();
		infoMap.put("firstname", firstNameField.getText());
		infoMap.put("lastname", lastNameField.getText());
		infoMap.put("company", companyField.getText());
		infoMap.put("email", emailField.getText());
		infoMap.put("telephone", telephoneField.getText());
		// The map and the root name clientinfo are handed to LicenseFrame.mapToXml, whose result
		// becomes the registration data.
		registrationData = LicenseFrame.mapToXml(infoMap, "clientinfo");
	}

	public void show() {
		// Modal, so setVisible below blocks until the OK or Cancel handler or the close box
		// disposes the dialog. Each call builds a new panel and new fields.
		dialog = new JDialog(frame, "Registration", true);
		dialog.setBounds(400, 400, 400, 400);
		dialog.setResizable(false);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setContentPane(createPanel());
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
	}

	public String getRegistrationData() {
		return registrationData;
	}
}
