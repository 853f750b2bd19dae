/*
 * Shows a window holding a lease expiry label and a Cancel button that disposes it. The frame and
 * license client given to the constructor are stored in final fields, and show() builds a new
 * dialog and panel on each call.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class LeaseExpiryDialog {

	private final LicenseFrame parent;
	private JDialog dialog;
	private final LicenseClient service;
	public String expiry;
	
	public LeaseExpiryDialog(LicenseFrame frame, LicenseClient service) {
		//Initialise Variables
		parent = frame;
		this.service = service;
	}
	
	/**
	 * Draw user interface.
	 */
	private JPanel buildPanel() {
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		// With no layout manager, each component is placed only by its own setBounds call.
		contentPane.setLayout(null);
		
		JLabel lblNewLabel = new JLabel("Lease Expiry Date");
		lblNewLabel.setBounds(50, 31, 89, 14);
		contentPane.add(lblNewLabel);
		
		//Generate cancel button
		JButton btnNewButton_1 = new JButton("Cancel");
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		btnNewButton_1.setBounds(248, 243, 89, 23);
		contentPane.add(btnNewButton_1);
		
		return contentPane;
	}
	
	/**
	 * Show window
	 */
	public void show() {
		// The no-argument JDialog has no owner and is not modal, so show() returns at once and the
		// window is not tied to the parent frame or centred on it.
		dialog = new JDialog();
		dialog.setBounds(400, 400, 400, 400);
		dialog.setResizable(false);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setContentPane(buildPanel());
		dialog.setVisible(true);
	}

}
