/*
 * Collects either a license code or a username, password and callback option through a modal Swing
 * dialog, and exposes the outcome as a string array. createPanel lays out both sets of inputs at
 * fixed pixel positions, and the two license-type radio buttons toggle which set is visible while
 * writing licenseType. The OK listener reads the fields for the current type into the public
 * fields and sets message to OK or a validation text, then disposes. Callers run show(), which
 * blocks until disposal, and then read getResults().
 */
package unnamed;

import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class LicenseCredentialsDialog {

	private JFrame frame;
	private JDialog dialog;
	private JTextField codeField;
	
	public String message = "";
	public String licenseCode;
	/**
	 * Sized ten, but getResults fills only indices 0 to 5, so the rest stay null.
	 */
	public String[] results;
	public String licenseType;
	public String username;
	public String password;
	public String extra;
	public String callbackOption;
	private JTextField usernameField;
	private JTextField passwordField;
	private final ButtonGroup buttonGroup = new ButtonGroup();

	/**
	 * These defaults match the initial panel state: Normal type, None callback, empty inputs and
	 * message OK. A dialog closed without OK therefore reports these values unless an earlier OK
	 * changed them.
	 */
	public LicenseCredentialsDialog(JFrame parent) {
		super();
		results = new String[10];
		licenseCode = "";
		username = "";
		licenseType = "Normal";
		password = "";
		extra = "";
		message = "OK";
		frame = parent;
		callbackOption = "None";
	}

	private JPanel createPanel() {
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		JLabel lblUsername = new JLabel("Username");
		JLabel lblPassword = new JLabel("Password");
		
		contentPane.setLayout(null);
		{
			codeField = new JTextField();
			codeField.setColumns(10);
			// codeField and usernameField share the same bounds, and the License Code and Username
			// labels nearly overlap. Only one of each pair is visible at a time, toggled by the
			// license type buttons.
			codeField.setBounds(216, 104, 144, 20);
			contentPane.add(codeField);
		}
		JLabel lblEnterLicenserCode = new JLabel("License Code");
		lblEnterLicenserCode.setBounds(35, 107, 153, 14);
		contentPane.add(lblEnterLicenserCode);

		// All three callback buttons are created selected, but ButtonGroup.add deselects a
		// selected button once the group already has a selection, so None stays the selected one.
		// They start hidden and appear only in group mode.
		JRadioButton rdbtnNone = new JRadioButton("None", true);
		rdbtnNone.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				callbackOption = "None";
			}
		});
		buttonGroup.add(rdbtnNone);
		rdbtnNone.setBounds(157, 206, 64, 23);
		contentPane.add(rdbtnNone);
		rdbtnNone.setVisible(false);

		JRadioButton rdbtnNoToken = new JRadioButton("No Token", true);
		rdbtnNoToken.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				callbackOption = "NoToken";
			}
		});
		buttonGroup.add(rdbtnNoToken);
		rdbtnNoToken.setBounds(223, 206, 71, 23);
		contentPane.add(rdbtnNoToken);
		rdbtnNoToken.setVisible(false);

		JRadioButton rdbtnToken = new JRadioButton("Token", true);
		rdbtnToken.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				callbackOption = "Token";
			}
		});
		buttonGroup.add(rdbtnToken);
		rdbtnToken.setBounds(307, 206, 64, 23);
		contentPane.add(rdbtnToken);
		rdbtnToken.setVisible(false);
		{
			lblUsername.setBounds(35, 103, 153, 23);
			contentPane.add(lblUsername);
			lblUsername.setVisible(false);
		}
		{
			lblPassword.setBounds(35, 134, 153, 23);
			contentPane.add(lblPassword);
			
		}
		Label lblCallbackType = new Label("Callback Type");
		lblCallbackType.setBounds(36, 207, 88, 22);
		contentPane.add(lblCallbackType);
		lblCallbackType.setVisible(false);

		// Switching back to Normal hides the credential inputs but keeps their text, which OK
		// ignores in this mode.
		JRadioButton rdbtnNormalLicense = new JRadioButton("Normal", true);
		rdbtnNormalLicense.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// This sets input fields for license code input.
				usernameField.setVisible(false);
				passwordField.setVisible(false);
				codeField.setVisible(true);
				lblUsername.setVisible(false);
				lblPassword.setVisible(false);
				lblEnterLicenserCode.setVisible(true);
				lblCallbackType.setVisible(false);
				rdbtnNone.setVisible(false);
				rdbtnNoToken.setVisible(false);
				rdbtnToken.setVisible(false);
				licenseType = "Normal";
			}
		});
		rdbtnNormalLicense.setBounds(158, 56, 100, 30);
		contentPane.add(rdbtnNormalLicense);

		JRadioButton rdbtnCredentialLicense = new JRadioButton("Group-Based", false);
		rdbtnCredentialLicense.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// This sets Input fields for credential input.
				usernameField.setVisible(true);
				passwordField.setVisible(true);
				codeField.setVisible(false);
				lblUsername.setVisible(true);
				lblPassword.setVisible(true);
				lblEnterLicenserCode.setVisible(false);
				lblCallbackType.setVisible(true);
				rdbtnNone.setVisible(true);
				rdbtnNoToken.setVisible(true);
				rdbtnToken.setVisible(true);
				licenseType = "Group";
			}
		});
		rdbtnCredentialLicense.setBounds(260, 56, 100, 30);
		contentPane.add(rdbtnCredentialLicense);
		{
			// This is a separate group from the callback buttons, so choosing a license type does
			// not clear the callback choice.
			ButtonGroup group = new ButtonGroup();
			group.add(rdbtnNormalLicense);
			group.add(rdbtnCredentialLicense);
		}
		{
			JLabel lblLicenseType = new JLabel("License Type");
			lblLicenseType.setBounds(35, 46, 107, 50);
			contentPane.add(lblLicenseType);
		}
		{
			
			usernameField = new JTextField();
			usernameField.setBounds(216, 104, 144, 20);
			contentPane.add(usernameField);
			usernameField.setColumns(10);
		}
		{
			
			passwordField = new JTextField();
			passwordField.setBounds(216, 135, 144, 20);
			contentPane.add(passwordField);
			passwordField.setColumns(10);
		}
		{
			
			
			JButton okButton = new JButton("OK");
			okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					String ret = "";
					message = "OK";
					// == compares references. The string literals assigned in this class are
					// interned, so the same text compares equal by reference.
					if(licenseType == "Normal"){
						licenseCode = codeField.getText();
						// Whitespace-only input counts as empty, but the text is stored untrimmed.
						// The dialog closes either way, so the caller must check message.
						if(licenseCode.trim().length() == 0){
							ret = "Please enter a license code";
							message = ret;
						}
					}
					if(licenseType == "Group"){
						username = usernameField.getText();
						password = passwordField.getText();
						if(username.trim().length() == 0 || password.trim().length() == 0){
							ret = "Please enter full credentials";
							message = ret;
						}
						// The radio state is read again here, so callbackOption reflects the final
						// selection even without relying on the per-button listeners.
						if(rdbtnNone.isSelected()){
							callbackOption = "None";
						}else if(rdbtnNoToken.isSelected()){
							callbackOption = "NoToken";
						}else if(rdbtnToken.isSelected()){
							callbackOption = "Token";
						}else{
							ret = "No callback option selected";
							message = ret;
						}
					}
					dialog.dispose();
				}
			});
			okButton.setBounds(35, 249, 89, 23);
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
			cancelButton.setBounds(271, 249, 89, 23);
			contentPane.add(cancelButton);
		}
		
		// Sets the initial Normal-mode visibility. lblPassword was added visible above and is
		// hidden here.
		usernameField.setVisible(false);
		passwordField.setVisible(false);
		codeField.setVisible(true);
		lblUsername.setVisible(false);
		lblPassword.setVisible(false);
		lblEnterLicenserCode.setVisible(true);
		licenseType = "Normal";
		
		return contentPane;
	}

	public void show() {
		dialog = new JDialog(frame, "Enter License Code/Credentials", true);
		dialog.setBounds(400, 400, 400, 400);
		dialog.setResizable(false);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setContentPane(createPanel());
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
	}
	
	/**
	 * Copies the current field values into the shared results array on each call, in the order
	 * message, type, code, username, password, callback option. The same array object is returned
	 * every time.
	 */
	public String[] getResults(){
		results[0] = message;
		results[1] = licenseType;
		results[2] = licenseCode;
		results[3] = username;
		results[4] = password;
		results[5] = callbackOption;
		return results;
	}
}
