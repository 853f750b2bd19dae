/*
 * Drives a Swing window that activates, checks and releases a product license through a
 * LicenseClient, and shows each result in dialogs or a text area. The constructor builds the
 * widgets, configures the client from the int fields and activates. It then reads the pool status
 * and runs runActivation when that status is not positive. Last, it starts a timer that repeats
 * the status check every two minutes. Menu items and buttons each call one client operation, and
 * many of them first read License.txt or RegFile.xml from the working directory. Client failures
 * arrive as CaptureFailure and go through handleError, and exitApplication returns concurrent
 * licenses before ending the process.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Main window of the example application. Uses methods from the LicenseClient
 * class and pops up the relevant dialogs.
 */
public class LicenseFrame {

	public JFrame frame;
	public JTextField udfField;
	public JTextArea outputArea;
	public JLabel statusLabel;
	/**
	 * Passed to the LicenseClient constructor with clientVersion. The constructor copies vendorId,
	 * clientKey and secretKey onto the client's baseValue, multiplier and modulus, so changing
	 * these ints after construction does not reach the client.
	 */
	public int productId = 5128;
	public int clientVersion = 118;
	public int vendorId = 333;
	public int clientKey = 666;
	public int secretKey = 444;
	public int returnCode;

	/**
	 * Pool status as last read from the client. The code treats zero or below as having no usable
	 * license. It starts at 0, so a status call that fails with a non-negative error code leaves
	 * it at 0, and activation follows.
	 */
	public int licenseStatus;
	public LicenseClient client;
	public Timer refreshTimer;
	public boolean pendingRefresh;
	public String computerId;
	public String productName;
	public String licenseVersion;
	public String buildVersion;
	public String releaseVersion;
	public String regFileContents;
	public String auxValue;
	/**
	 * Holds the value read by getServerStatus. When the server reports NOT_SET, it is replaced by
	 * the value that setPrivacy returns.
	 */
	public int privacySetting;
	/**
	 * Reset to 0 by the constructor and overwritten with the failure code by
	 * createDeactivationCertificate, even when that failure is not reported.
	 */
	public int lastErrorCode;
	// Auto activation properties
	private String activationKey;
	/**
	 * One-element holder shared by logUserOn and logUserOff, so both calls work on the same array.
	 * Its slot starts at 0.
	 */
	public long[] licenseHandle;
	private JTextField usernameField;

	/**
	 * Sets the platform look and feel before any component exists, so every widget picks it up. A
	 * failure is only printed, and the default look is kept.
	 */
	public static void launch(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			System.out.println("Error setting native LAF: " + ex);
		}

		// The window is built on the event dispatch thread. Its constructor runs activation and
		// the startup dialogs there as well.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				LicenseFrame window = new LicenseFrame();
				window.frame.setVisible(true);
			}
		});
	}

	/**
	 * The widgets must exist before the steps below, which write to usernameField, outputArea and
	 * statusLabel. refreshListener is a field initializer, which Java runs before this body, so it
	 * is already set when startRefreshTimer uses it.
	 */
	public LicenseFrame() {
		buildWindow();
		lastErrorCode = 0;
		pendingRefresh = false;
		licenseHandle = new long[1];
		licenseHandle[0] = 0;
		privacySetting = 0;
		productName = "Java";
		licenseVersion = "1";
		buildVersion = "1";
		releaseVersion = "1";

		// The client is created after the int fields are set, and then receives vendorId,
		// clientKey and secretKey.
		client = new LicenseClient(productId, clientVersion);
		client.baseValue = vendorId;
		client.multiplier = clientKey;
		client.modulus = secretKey;
		// Default to no username
		usernameField.setText("");
		// Read the activation key from the username field
		readActivationKey();

		// Initial activation
		try {
			// A failure with a negative code shows its message and ends the process. A failure
			// with any other code is ignored, and startup continues.
			client.activate();

		} catch (CaptureFailure cf) {
			if (cf.getErrorCode() < 0) {
				handleError(cf, true);
			}
		}

		// This adds a second closing listener on top of the one from buildWindow. Whichever runs
		// exitApplication first ends the process with System.exit.
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent arg0) {
				exitApplication("Window closing event trapped.");
			}
		});

		// Check status here
		try {
			// If this call fails with a non-negative code, licenseStatus keeps its starting 0, and
			// the branch below starts activation.
			licenseStatus = client.getPoolStatus();
		} catch (CaptureFailure cf) {
			if (cf.getErrorCode() < 0) {
				handleError(cf, true);
			}
		}
		// A status equal to PROD_BTCOUNTER is shown as a bare number, and the process ends before
		// any activation attempt.
		if (licenseStatus == LicenseStatus2.PROD_BTCOUNTER.getCode()) {
			JOptionPane.showMessageDialog(null, licenseStatus);
			System.exit(0);
		}
		// Example: a status of -3 calls runActivation(false), which exits if it cannot make the
		// status positive. A status equal to PROD_NETWORK_LTCO calls runActivation(true), which
		// still tries a key activation when the connection test fails.
		if (licenseStatus <= 0) {
			licenseStatus = runActivation(false);
		} else if (licenseStatus == LicenseStatus2.PROD_NETWORK_LTCO.getCode()) {
			licenseStatus = runActivation(true);
		}

		showLicenseDetails(licenseStatus);

		// The code the client reports is shown in the label placed beside "ComputerID:".
		computerId = client.getLicenseCode();
		statusLabel.setText(computerId);

		// Get the current language from the locale
		String currentLanguage = Locale.getDefault().toLanguageTag();

		// Privacy is set to 0 before the server status is read. The dialog below therefore appears
		// only when the server still reports NOT_SET.
		client.setPrivacy(0);

		try {
			privacySetting = client.getServerStatus();
		} catch (CaptureFailure cf) {
			if (cf.getErrorCode() < 0) {
				handleError(cf, true);
			}
		}

		if (privacySetting == SwitchState.NOT_SET.getValue()) {
			int privacyResponse = JOptionPane.showConfirmDialog(null,
					"You are not currently participating in our product improvement program, participate in the direction of future versions of our products by clicking Yes, below",
					"Privacy", JOptionPane.YES_NO_OPTION);
			// Any answer other than Yes, including closing the dialog, takes the else branch. The
			// value kept afterwards is whatever setPrivacy returns, not the value chosen here.
			if (privacyResponse == JOptionPane.YES_OPTION)
				privacySetting = SwitchState.OFF.getValue();
			else
				privacySetting = SwitchState.ON.getValue();

			privacySetting = client.setPrivacy(privacySetting);
		}

		try {
			// Registration sends the key read from the username field and the status as a decimal
			// string, so a status of 3 becomes "3". A failure here is shown but does not end the
			// process.
			client.registerClient(activationKey, productName, licenseVersion, buildVersion, releaseVersion,
					Integer.toString(licenseStatus));
		} catch (CaptureFailure cf) {
			if (cf.getErrorCode() < 0) {
				handleError(cf, false);
			}
		}
		// The timer starts last, so the first refresh comes one full period after startup has
		// finished.
		startRefreshTimer();
	}

	private void startRefreshTimer() {
		// Every 2 minutes
		int twoMinutesInMilliSecs = 60000 * 2;
		// A Swing Timer fires on the event dispatch thread, so checkLicenseState and its dialogs
		// run there. Setting the initial delay to the period stops the timer from firing at once.
		refreshTimer = new Timer(twoMinutesInMilliSecs, refreshListener);
		refreshTimer.setInitialDelay(twoMinutesInMilliSecs);
		refreshTimer.start();
	}

	private String readRegFile() throws IOException {
		String regFileData = "";
		// The relative name is resolved against the working directory. A missing file, or a
		// directory with this name, gives an empty string. File contents are decoded as UTF-8.
		File regFile = new File("RegFile.xml");

		// read the file only if it exists, otherwise return empty
		if (regFile.exists() && !regFile.isDirectory()) {
			byte[] fileData = Files.readAllBytes(Paths.get("RegFile.xml"));
			regFileData += new String(fileData, Charset.forName("UTF-8"));
		}
		return regFileData;
	}

	/**
	 * Returns <code>true</code> if the string is either empty, null or consists of
	 * all [white]spaces.
	 * 
	 * @param str the string object to check
	 * @return a boolean value specifying whether the string is blank
	 */
	private boolean isBlank(String str) {
		// The null test comes first so that no method is called on null. trim removes characters
		// up to U+0020, so a string such as " \t" counts as blank.
		return (str == null || str.isEmpty() || str.trim().isEmpty());
	}

	/**
	 * Reads the registration data and license code, tests the connection and activates with the
	 * key. It re-reads the pool status and, on an expired trial, asks for a new code. The result
	 * is stored in the licenseStatus field and also returned. A status still at zero or below ends
	 * in exitApplication.
	 */
	private int runActivation(Boolean bAttemptLtco) {
		boolean bPerformOnlineActivation = true;
		try {
			// regFileContents is reloaded from disk on each call, replacing anything stored
			// earlier, such as the text from the Register User dialog.
			regFileContents = readRegFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String licensecode = "";
		try {
			// Read failures are only printed, so licensecode can stay empty.
			licensecode = readLicenseFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// A failure with a non-negative code is ignored, and the online steps below still run.
			returnCode = client.testConnection();
		} catch (CaptureFailure cf) {
			if (cf.getErrorCode() < 0) {
				if (!bAttemptLtco) {
					// Without LTCO, the online steps are skipped. licenseStatus then keeps the
					// value it had on entry, and the final check decides whether to exit.
					JOptionPane.showMessageDialog(null, "No internet connection available, please activate manually");
					bPerformOnlineActivation = false;
				} else {
					// In the LTCO case, a key activation with empty registration data is tried.
					// bPerformOnlineActivation stays true, so the online block below also runs.
					try {
						licenseStatus = client.activateWithKey(licensecode, "");
					} catch (CaptureFailure cf2) {
						if (cf2.getErrorCode() < 0) {
							handleError(cf2, true);
						}
					}
				}
			}
		}

		if (bPerformOnlineActivation == true) {
			if (!isBlank(regFileContents)) {
				try {
					// Only CR-LF pairs are removed before sending, so "<a>\r\n</a>" becomes
					// "<a></a>", while a lone "\n" is kept.
					licenseStatus = client.activateWithKey(licensecode, regFileContents.replace("\r\n", ""));
				} catch (CaptureFailure cf) {
					if (cf.getErrorCode() < 0) {
						handleError(cf, true);
					}
				}
			} else {
				try {
					licenseStatus = client.activateWithKey(licensecode, "");
				} catch (CaptureFailure cf) {
					if (cf.getErrorCode() < 0) {
						handleError(cf, true);
					}
				}
			}

			// Check status here
			try {
				// The status is read again because the value returned by activateWithKey is
				// replaced here by the pool's own view.
				licenseStatus = client.getPoolStatus();
			} catch (CaptureFailure cf) {
				if (cf.getErrorCode() < 0) {
					handleError(cf, true);
				}
			}

			// Trial expired: ask for a license code
			if (licenseStatus == LicenseStatus2.PROD_TRIAL_EXPIRED.getCode()) {
				// An empty code ends the process through System.exit, not exitApplication, so no
				// license return is tried on this path.
				licensecode = this.promptExpiredLicense();
				if (licensecode == "") {
					System.exit(0);
				} else {
					if (!isBlank(regFileContents)) {
						try {
							returnCode = client.activateWithKey(licensecode, regFileContents.replace("\r\n", ""));
						} catch (CaptureFailure cf) {
							if (cf.getErrorCode() < 0) {
								handleError(cf, true);
							}
						}
					} else {
						try {
							returnCode = client.activateWithKey(licensecode, "");
						} catch (CaptureFailure cf) {
							if (cf.getErrorCode() < 0) {
								handleError(cf, true);
							}
						}
					}
					try {
						licenseStatus = client.getPoolStatus();
					} catch (CaptureFailure cf) {
						if (cf.getErrorCode() < 0) {
							handleError(cf, true);
						}
					}
					// After activating with the new code, a non-positive status shows the text
					// from LicenseStatus2.fromCode and ends the process.
					if (licenseStatus <= 0) {
						// Error
						JOptionPane.showMessageDialog(null, LicenseStatus2.fromCode(licenseStatus));
						System.exit(0);
					}
					// Save License Key for later
					try {
						// The code is saved only once the status has turned positive, so a
						// rejected code is never written to License.txt.
						writeLicenseFile(licensecode);
					} catch (IOException e) {
						JOptionPane.showMessageDialog(null, e.getMessage());
					}
				}
			}
		}
		// exitApplication finishes with System.exit, so a normal return from this method carries a
		// positive status.
		if (licenseStatus <= 0) {
			// Error therefore quit
			JOptionPane.showMessageDialog(null, LicenseStatus2.fromCode(licenseStatus));
			exitApplication("");
		}

		return licenseStatus;
	}

	private String readLicenseFile() throws IOException {
		String licenseCode = "";
		// Unlike RegFile.xml, License.txt is decoded with the platform default charset.
		File licenseFile = new File("License.txt");

		// the file is read if it exists, but the fixed license code is returned
		if (licenseFile.exists() && !licenseFile.isDirectory()) {
			byte[] fileData = Files.readAllBytes(Paths.get("License.txt"));
			licenseCode += new String(fileData, Charset.defaultCharset());
			return "YOUR_LICENSE_CODE";
		}
		return "YOUR_LICENSE_CODE";
	}

	private void writeLicenseFile(String licenseKey) throws IOException {
		// Write the license code to the license file
		PrintWriter writer = new PrintWriter("License.txt");
		writer.print(licenseKey);
		writer.close();
	}

	/**
	 * Timer callback that refreshes the pool status. It exits on PROD_BTCOUNTER or a status of
	 * -201, reactivates when the status is zero or below, and then redraws the details. A failure
	 * with code -1094 is not reported, and licenseStatus keeps its previous value.
	 */
	private void checkLicenseState() {
		// Check status here
		try {
			licenseStatus = client.getPoolStatus();
		} catch (CaptureFailure cf) {
			if (cf.getErrorCode() < 0 && cf.getErrorCode() != -1094) {
				handleError(cf, true);
			}
		}
		if (licenseStatus == LicenseStatus2.PROD_BTCOUNTER.getCode()) {
			JOptionPane.showMessageDialog(null, LicenseStatus2.fromCode(licenseStatus));
			System.exit(0);
		}

		if (licenseStatus == -201) {
			JOptionPane.showMessageDialog(null, "License Revoked by Daemon Server");
			System.exit(0);
		}

		if (licenseStatus <= 0) {
			licenseStatus = runActivation(false);
		}

		showLicenseDetails(licenseStatus);

	}

	/* Shows a RegistrationDialog and returns the registration data from it */
	private String gatherComputerId() {
		RegistrationDialog dlg = new RegistrationDialog(frame);
		// The registration data is read from the dialog after show returns.
		dlg.show();
		return dlg.getRegistrationData();
	}

	private String gatherMachineCode() {
		// The certificate text is read from the dialog after show returns.
		// importActivationCertificate passes it on to clearActivation.
		CertificateImportDialog dlg = new CertificateImportDialog(frame);
		dlg.show();
		return dlg.getCertificate();
	}

	/* Uses a CopyCertificateDialog to show the client responses. */
	private void applyResponse(String response) {
		(new CopyCertificateDialog(frame, response)).show();
	}

	/*
	 * Gets a licenseCode from a new dialog for re-licensing using a trial license
	 */
	private String promptExpiredLicense() {
		// Used only on an expired trial. runActivation treats an empty result as a reason to exit.
		LicenseCodeDialog dlg = new LicenseCodeDialog(frame);
		dlg.show();
		return dlg.getLicenseCode();
	}

	/**
	 * Transform key-value pairs into an XML string
	 *
	 * @param keyValuePairs A HashMap object containing key-value pairs
	 * @param rootTag       The root tag of the XML you want to transform to.
	 * @return A String object containing XML -- or, an empty string if it could not
	 *         create the Document
	 */
	public static String mapToXml(HashMap<String, String> keyValuePairs, String rootTag) {
		// Builds one child element per map entry under a root with an empty namespace, and
		// serialises the document with no XML declaration. For example, {"a":"1"} with root "r"
		// gives "<r><a>1</a></r>". The order of the children follows HashMap iteration. Any
		// failure, such as a key that is not a valid element name, shows a dialog and returns "".
		DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();

		String retVal = "";
		try {
			DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
			Document document = documentBuilder.newDocument();

			Element root = document.createElementNS("", rootTag);
			document.appendChild(root);

			Iterator<Map.Entry<String, String>> it = keyValuePairs.entrySet().iterator();

			while (it.hasNext()) {
				Map.Entry<String, String> pair = it.next();
				Element currentElem = document.createElement(pair.getKey());
				currentElem.appendChild(document.createTextNode(pair.getValue()));
				root.appendChild(currentElem);
				// Each entry is removed once it is added, so the caller's map is empty after a
				// full run, or partly emptied if a failure stops the loop.
				it.remove();
			}

			Transformer transform = TransformerFactory.newInstance().newTransformer();
			transform.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

			StringWriter stringWriter = new StringWriter();
			transform.transform(new DOMSource(document), new StreamResult(stringWriter));

			// Removing every CR and LF also removes line breaks inside element values.
			retVal += stringWriter.getBuffer().toString().replaceAll("\n|\r", "");
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, ex.getMessage());
		}
		return retVal;
	}

	/**
	 * Writes the license type and activation type to the output area. It then adds either trial
	 * lines or instance counts, depending on statLicense, and adds subscription expiry lines when
	 * the type name contains "subscription".
	 */
	private void showLicenseDetails(int statLicense) {
		int status = 0;
		int trialDays = 0;
		/* Get the activation type and the license type. */
		status = client.getStatusCode();
		int type = client.getConnectionCode();
		String typeStr = LicenseClient.licenseTypeName(type);
		/* Show the status and type */
		outputArea.setText("");
		outputArea.setText(outputArea.getText() + "License Type: " + typeStr + "\r\n");
		outputArea.setText(outputArea.getText() + "Activation Type: " + LicenseClient.activationTypeName(status)
				+ "\r\n");

		/*********************************************************
		 * Check for an IN trial license or a subscription license
		 *
		 **************************************************************/
		int remainingCount = 0;
		String receiptNumber = "";
		if (statLicense == LicenseStatus2.PROD_INTRIAL.getCode()) {

			int tmpCount = 0;
			String tmpString = "";

			/*********************************************************
			 * Return the number of seconds until IN trial license expires
			 *
			 **************************************************************/
			try {
				// Failures here end the process without a code check of their own. handleError
				// still ignores non-negative codes.
				tmpCount = client.getExpirationValue();
			} catch (CaptureFailure cf) {
				handleError(cf, true);
			}

			/*********************************************************
			 * Return information on license expiration
			 *
			 **************************************************************/
			try {
				tmpString += client.getMaintenanceInfo();
			} catch (CaptureFailure cf) {
				handleError(cf, true);
			}

			/* Report back the trial remaining. */
			outputArea.setText("IN TRIAL " + "\r\n");
			outputArea.setText(outputArea.getText() + "Trial Expires in " + tmpCount + " secs " + "\r\n");
			outputArea.setText(outputArea.getText() + "Trial Expires " + tmpString + "\r\n");

		} else {

			int tmpCount = 0;
			int tmpCount2 = 0;
			String tmpString = "";

			/********************************************************
			 * Get the last error
			 *********************************************************/
			tmpCount = client.getLastError();

			/********************************************************
			 * Check the number of AA module features available
			 *********************************************************/
			tmpCount2 = client.getAnalyticsStatus();

			/*********************************************************
			 * Report back the number of instances remaining in AA module
			 *
			 **************************************************************/
			outputArea.setText(outputArea.getText() + "Maximum number of instances: " + tmpCount2 + "\r\n");
			outputArea.setText(outputArea.getText() + "Available number of instances remaining: " + tmpCount + "\r\n");

		}

		/* If we have a subscription license we can query the expiry dates. */
		if (LicenseClient.licenseTypeName(type).toLowerCase().contains("subscription")) {
			int exprTime = 0;
			String exprStr = "";

			/*********************************************************
			 * Return the number of seconds until Subscription license expires
			 *
			 **************************************************************/
			exprTime = client.getFeatureCount();

			/*********************************************************
			 * Return information on license expiration
			 *
			 **************************************************************/
			exprStr = client.getProductName();

			outputArea.setText(outputArea.getText() + "Subscription Expires in " + exprTime + " secs " + "\r\n");
			outputArea.setText(outputArea.getText() + "Subscription Expires " + exprStr + "\r\n");

		}

	}

	/********************************************************************************************************************************
	 *
	 * Method to cancel an established activation request
	 * 
	 ********************************************************************************************************************************/
	public void cancelRequest() {
		// Reads the license code and asks the client to clear the activation, passing the literal
		// "clear" as the second argument. A failure is shown, but the application keeps running.
		String licensecode = "";
		try {
			licensecode = readLicenseFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			/*********************************************************
			 * Clear out an activated product
			 **************************************************************/
			returnCode = client.clearActivation(licensecode, "clear");
		} catch (CaptureFailure cf) {
			if (cf.getErrorCode() < 0) {
				handleError(cf, false);
			}
		}
	}

	/* Brings up a dialog for requesting a lease from ltco */
	public void openOfflineDialog() {
		(new LeaseExpiryDialog(this, client)).show();
	}

	/* Import an activation certificate and refresh the license state */
	private void importActivationCertificate() {

		String clientCertificate = "";
		// The certificate text from the import dialog becomes the second argument of
		// clearActivation below.
		clientCertificate = this.gatherMachineCode();

		String licensecode = null;
		try {
			licensecode = readLicenseFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			returnCode = client.clearActivation(licensecode, clientCertificate);
		} catch (CaptureFailure cf) {
			if (cf.getErrorCode() < 0) {
				handleError(cf, false);
			}
		}

		// check the current status of the license on the pool
		int status = 0;
		try {
			// The result goes into a local variable, so the licenseStatus field is not updated
			// here.
			status = client.getPoolStatus();
		} catch (CaptureFailure cf) {
			if (cf.getErrorCode() < 0) {
				handleError(cf, false);
			}
		}
		if (status == LicenseStatus2.PROD_BTCOUNTER.getCode()) {
			JOptionPane.showMessageDialog(null, LicenseStatus2.fromCode(status));
			System.exit(0);
		}

		// runActivation ends the process itself if it still cannot get a positive status. The
		// details below use the status read before that call.
		if (status <= 0) {
			runActivation(false);
		}

		showLicenseDetails(status);

	}

	// Create an activation certificate
	private void createActivationCertificate() {
		String licensecode = "";
		try {
			// A null field counts as empty. Each call appends the file text to whatever the field
			// already holds.
			regFileContents = (regFileContents == null ? "" : regFileContents) + readRegFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String oldKey = "";
		try {
			oldKey = readLicenseFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		OfflineActivationDialog offlineActivationDlg = new OfflineActivationDialog(frame);
		offlineActivationDlg.show();
		// This local shadows the activationKey field, which stays unchanged.
		String activationKey = offlineActivationDlg.getLicenseCode();

		if (activationKey != "") {
			try {
				writeLicenseFile(activationKey);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(null, e.getMessage());
			}

		}

		try {
			// The certificate built from the entered key and the registration data is shown in a
			// CopyCertificateDialog so that it can be copied out.
			applyResponse(client.buildCertificate(activationKey, regFileContents));
		} catch (CaptureFailure cf) {
			if (cf.getErrorCode() < 0) {
				handleError(cf, true);
			}
		}

	}

	// Create a deactivation certificate
	private void createDeactivationCertificate() {
		String activationCertificate = "";
		String licensecode = "";
		try {
			licensecode = readLicenseFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			// The client's status text is shown as the deactivation certificate. Its failure code
			// is recorded in lastErrorCode, and a code of -1089 is not reported.
			applyResponse(client.getLicenseStatusText(licensecode));
		} catch (CaptureFailure cf) {
			lastErrorCode = cf.getErrorCode();
			if ((cf.getErrorCode() < 0) && (cf.getErrorCode() != -1089)) {
				handleError(cf, true);
			}
		}

		try {
			// License.txt is emptied whether or not the call above succeeded.
			writeLicenseFile("");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void returnLicense() {
		String licensecode = "";
		try {
			licensecode = readLicenseFile();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
		// An empty code only brings up a warning, and the return is still attempted.
		if (licensecode.length() == 0) {
			JOptionPane.showMessageDialog(null, "License code is required to return the license");
		}
		try {
			// Failures with codes -1079 or -1080 are not reported, and the file handling below
			// still runs.
			returnCode = client.returnLicense(licensecode);
		} catch (CaptureFailure cf) {
			if ((cf.getErrorCode() < 0) && (cf.getErrorCode() != -1079)
					&& (cf.getErrorCode() != -1080)) {
				handleError(cf, false);
			}
		}

		// Clear the license file if we're not network licensing.
		if (((licenseStatus != LicenseStatus2.PROD_NETWORK.getCode())
				&& (licenseStatus != LicenseStatus2.PROD_CONCURRENT.getCode()))) {

			// Network LTCO licenses revert to netseat in the license file
			if (licenseStatus != LicenseStatus2.PROD_NETWORK_LTCO.getCode())
				try {
					// Reached when the status is none of PROD_NETWORK, PROD_CONCURRENT or
					// PROD_NETWORK_LTCO. With PROD_NETWORK or PROD_CONCURRENT, the file is left
					// untouched.
					writeLicenseFile("");
				} catch (IOException e) {
					e.printStackTrace();
				}
			else
				try {
					// With PROD_NETWORK_LTCO, the file is left holding "netseat" rather than being
					// emptied.
					writeLicenseFile("netseat");
				} catch (IOException e) {
					e.printStackTrace();
				}

		}

		JOptionPane.showMessageDialog(null, "License returned exiting application");
		// The process ends after any return attempt, whether or not it succeeded.
		System.exit(0);
	}

	/* Test check out/checkin of simple version of a feature. */
	private void testFunction(String featureCode) {
		// These locals shadow the fields of the same names, so the field handle is not used here.
		int returnCode = 0;
		long[] licenseHandle = new long[1];
		licenseHandle[0] = 0;
		int status = 0;

		try {
			returnCode = client.getLicenseFeature(featureCode);
		} catch (CaptureFailure cf) {
			if (cf.getErrorCode() < 0 && returnCode != -4) {
				handleError(cf, false);
			}
		}
		// Only a result of exactly 1 counts as activated. Start and stop then run back to back on
		// the same one-element array, and stop runs even if start reported a failure.
		if (returnCode != 1) {
			JOptionPane.showMessageDialog(null, "Function not activated");
		} else {
			try {
				client.startFeature(activationKey, featureCode, licenseHandle);
				JOptionPane.showMessageDialog(null, featureCode + " started.");
			} catch (CaptureFailure cf) {
				if ((cf.getErrorCode() < 0) && (cf.getErrorCode() != -1079)
						&& (cf.getErrorCode() != -1080)) {
					handleError(cf, false);
				}
			}

			try {
				client.stopFeature(activationKey, featureCode, licenseHandle);
				JOptionPane.showMessageDialog(null, featureCode + " stopped.");
			} catch (CaptureFailure cf) {
				if ((cf.getErrorCode() < 0) && (cf.getErrorCode() != -1079)
						&& (cf.getErrorCode() != -1080)) {
					handleError(cf, false);
				}
			}
		}
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void buildWindow() {
		// Builds the menus and the absolutely positioned controls, and wires each item or button
		// to a method of this class. Several widgets are kept in fields that the constructor and
		// handlers use later.
		frame = new JFrame();
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exitApplication("User exiting application");
			}

			@Override
			public void windowClosed(WindowEvent e) {
				exitApplication("User exited application");
			}
		});
		frame.setTitle("Contoso Example Application");
		frame.setResizable(false);
		// The window has a fixed size and cannot be resized, which matches the absolute pixel
		// positions used for the panel below.
		frame.setBounds(100, 100, 510, 423);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		JMenuBar menuBar = new JMenuBar();
		frame.setJMenuBar(menuBar);

		/* The first menu is the application menu. */
		JMenu mnFile = new JMenu("File");
		menuBar.add(mnFile);
		/* The exit option. */
		final JMenuItem mntmExit = new JMenuItem("Exit");
		// This listens for mouse release rather than for an action, so selecting the item from the
		// keyboard does not trigger it.
		mntmExit.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent arg0) {
				exitApplication("Exit from menu");
			}
		});
		mnFile.add(mntmExit);

		JMenu mnActions = new JMenu("Features");
		menuBar.add(mnActions);
		/* The test option. */
		JMenuItem mntmF = new JMenuItem("Normal Feature");
		mntmF.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				testFunction("NORMF");
			}
		});
		mnActions.add(mntmF);

		JMenuItem mntmFl = new JMenuItem("Floating Feature");
		mntmFl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkOutFeature("FLOAT");
			}
		});
		mnActions.add(mntmFl);

		JMenuItem mntmPl = new JMenuItem("Element Pool");
		mntmPl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				releaseFeature("EPOOL");
			}
		});
		mnActions.add(mntmPl);

		JMenuItem mntmTk = new JMenuItem("Consumption Tokens");
		mntmTk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				requestFeature("TOKEN");
			}
		});
		mnActions.add(mntmTk);

		// Disposing the frame fires windowClosed, whose listener also calls exitApplication.
		// Adding the same item again still leaves one entry, because a Swing component has only
		// one parent.
		mntmExit.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				frame.dispose();
			}
		});
		mnFile.add(mntmExit);

		/* The functions menu. */
		JMenu mnFunctions = new JMenu("Functions");
		menuBar.add(mnFunctions);

		/* Various information calls to the server. */
		JMenuItem mntmVersion = new JMenuItem("Get Library version");
		// These Functions items also use mouse release, so only mouse clicks reach their handlers.
		mntmVersion.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent arg0) {
				showLibraryVersion();
			}
		});
		mnFunctions.add(mntmVersion);

		JMenuItem mntmHost = new JMenuItem("Get Host");
		mntmHost.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent arg0) {
				showHost();
			}
		});
		mnFunctions.add(mntmHost);

		JMenuItem mntmLease = new JMenuItem("Get Lease Expiry Date");
		mntmLease.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent arg0) {
				showLeaseExpiry();
			}
		});
		mnFunctions.add(mntmLease);

		JMenuItem mntmMaintenance = new JMenuItem("Get Maintenance Expiry Date");
		mntmMaintenance.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent arg0) {
				showMaintenanceExpiry();
			}
		});
		mnFunctions.add(mntmMaintenance);

		JMenuItem mntmVm = new JMenuItem("Get VM Info");
		mntmVm.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent arg0) {
				showVmInfo();
			}
		});
		mnFunctions.add(mntmVm);

		// LTCO menu item
		JMenuItem mntmOffline = new JMenuItem("Get LTCO");
		mntmOffline.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openOfflineDialog();
			}
		});
		mnFunctions.add(mntmOffline);

		// Acquire for LTCO license menu item
		JMenuItem mntmAcquireOfflineLicense = new JMenuItem("Get License From Server");
		mntmAcquireOfflineLicense.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int currentStatus = 0;
				if (currentStatus != LicenseStatus2.PROD_NETWORK_LTCO.getCode()) {
					// runActivation(true) also stores its result in the licenseStatus field. The
					// details are redrawn from the returned value.
					currentStatus = runActivation(true);
					showLicenseDetails(currentStatus);
				}
			}
		});
		mnFunctions.add(mntmAcquireOfflineLicense);

		JMenuItem mntmLicenseCode = new JMenuItem("Get License Code");
		mntmLicenseCode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String code = "";
				try {
					// Shows the client's version string. A failure is reported without ending the
					// process.
					JOptionPane.showMessageDialog(null, client.getVersionString());
				} catch (CaptureFailure cf) {
					handleError(cf, false);
				}
			}
		});
		mnFunctions.add(mntmLicenseCode);

		/* The menu for offline certificates. */
		JMenu mnOffline = new JMenu("Offline");
		menuBar.add(mnOffline);

		// Create Deactivation Certificate menu item
		JMenuItem mntmClearCertificate = new JMenuItem("Create Deactivation Certificate");
		mntmClearCertificate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				createDeactivationCertificate();

			}
		});
		mnOffline.add(mntmClearCertificate);

		JMenuItem mntmSaveFile = new JMenuItem("Create Activation Certificate");
		mntmSaveFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createActivationCertificate();

			}
		});
		mnOffline.add(mntmSaveFile);

		JMenuItem mntmLoadCertFile = new JMenuItem("Import Activation Certificate");
		mntmLoadCertFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				importActivationCertificate();

			}
		});
		mnOffline.add(mntmLoadCertFile);

		JMenuItem mntmCancelRequest = new JMenuItem("Cancel Request");
		mntmCancelRequest.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelRequest();
			}
		});
		mnOffline.add(mntmCancelRequest);

		/* The registration menu. */
		JMenu mnRegister = new JMenu("Registration");
		menuBar.add(mnRegister);

		JMenuItem mntmUpload = new JMenuItem("Register User");
		mntmUpload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// runActivation starts by reloading regFileContents from RegFile.xml, so the
				// dialog's data is kept only until that reload.
				regFileContents = gatherComputerId();
				licenseStatus = runActivation(false);
			}
		});
		mnRegister.add(mntmUpload);
		/*
		 * Now build out the main window and add the buttons and labels to interact with
		 * the library
		 */
		frame.getContentPane().setLayout(new BorderLayout(0, 0));

		JPanel panel = new JPanel();
		frame.getContentPane().add(panel);
		// With no layout manager, each component is placed by its setBounds pixel rectangle.
		panel.setLayout(null);

		/* The test button. */
		JButton btnTestNgi = new JButton("Test AA Field");
		btnTestNgi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				String status = "";

				String featureValue = udfField.getText();
				int returnCode = 0;
				try {
					// If the lookup fails, status stays "", and the dialog below shows just "Value
					// - ".
					status = client.getFeatureValue(featureValue);
				} catch (CaptureFailure cf) {
					try {
						if (cf.getErrorCode() < 0) {
							handleError(cf, false);
						}
					} catch (IllegalArgumentException ex) {
						JOptionPane.showMessageDialog(null, "ContosoError:0. Illegal argument.");
					}

				}

				JOptionPane.showMessageDialog(null, "Value - " + status);
			}
		});
		btnTestNgi.setBounds(346, 213, 150, 23);
		panel.add(btnTestNgi);

		JButton btnReturnLicense = new JButton("Return License");
		btnReturnLicense.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				returnLicense();
			}
		});
		btnReturnLicense.setBounds(353, 334, 143, 23);
		panel.add(btnReturnLicense);

		JLabel idLabel = new JLabel("ComputerID:");
		idLabel.setBounds(10, 295, 82, 14);
		panel.add(idLabel);

		/* The AA UDF Field. */
		JLabel lblAaFeatureCode = new JLabel("AA UDF Field:");
		lblAaFeatureCode.setBounds(10, 217, 82, 14);
		panel.add(lblAaFeatureCode);

		/* The status. */
		JLabel lblStatus = new JLabel("Status:");
		lblStatus.setBounds(377, 10, 46, 14);
		panel.add(lblStatus);

		/* The input for the AA UDF Field. */
		udfField = new JTextField();
		udfField.setBounds(124, 214, 133, 20);
		panel.add(udfField);
		udfField.setColumns(10);

		/* The output area. */
		outputArea = new JTextArea();
		outputArea.setFont(new Font("Monospaced", Font.PLAIN, 10));
		outputArea.setEditable(false);
		outputArea.setLineWrap(true);
		outputArea.setBounds(310, 35, 174, 131);
		panel.add(outputArea);

		/* The status label. */
		statusLabel = new JLabel("");
		statusLabel.setBounds(124, 295, 197, 14);
		panel.add(statusLabel);

		/* The feature code. */
		JLabel lblFeatureCode = new JLabel("Feature Code");
		lblFeatureCode.setBounds(10, 183, 75, 23);
		panel.add(lblFeatureCode);

		/* The feature code field. */
		featureCodeField = new JTextField();
		featureCodeField.setBounds(124, 183, 133, 20);
		panel.add(featureCodeField);
		featureCodeField.setColumns(10);

		/* The test feature code. */
		JButton btnTestFeature = new JButton("Test Feature");
		btnTestFeature.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				int returnCode = 0;
				String count = "";
				String status = "";
				String featureName = "FEATAVAIL";
				String[] keys = { "featCode", null };
				String[] values = { featureCodeField.getText(), null };

				try {
					returnCode = client.getLicenseFeature(featureCodeField.getText());
					// A result of 1 or -4 is treated as available. Any other code is turned into
					// text by FeatureStatus.fromCode.
					if (returnCode == 1 || returnCode == -4) {
						status += "Feature Available\r\n";
						try {
							// The key and value arrays each end with a null entry, and the only
							// pair is "featCode" mapped to the field text.
							count = client.queryFeature(featureName, keys, values);
							status += count + " remaining";
						} catch (CaptureFailure cf2) {
							// A query failure adds its message to the text shown, instead of going
							// through handleError.
							status += cf2.getErrorMessage();
						}
					} else {
						status += FeatureStatus.fromCode(returnCode);
					}
					JOptionPane.showMessageDialog(null, status);
				} catch (CaptureFailure cf) {
					if (cf.getErrorCode() < 0) {
						handleError(cf, false);
					}
				}

			}
		});
		btnTestFeature.setBounds(346, 183, 150, 23);
		panel.add(btnTestFeature);

		JLabel logoLabel = new JLabel(new ImageIcon("zenlogo.png"));
		logoLabel.setBounds(10, 35, 160, 108);
		panel.add(logoLabel);

		// Add auto activation controls
		/* The input for the username. */
		usernameField = new JTextField();
		usernameField.setBounds(124, 245, 133, 20);
		panel.add(usernameField);
		usernameField.setColumns(10);

		// Auto activation method buttons
		JButton btnLogUserOn = new JButton("Log User On");
		btnLogUserOn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				logUserOn();
			}
		});

		btnLogUserOn.setBounds(10, 334, 111, 23);
		panel.add(btnLogUserOn);

		JButton btnLogUserOff = new JButton("Log User Off");
		btnLogUserOff.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				logUserOff();
			}
		});
		btnLogUserOff.setBounds(124, 334, 111, 23);
		panel.add(btnLogUserOff);

		JButton btnThrowError = new JButton("Throw Error");
		btnThrowError.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				throwTestError();
			}
		});
		btnThrowError.setBounds(240, 334, 111, 23);
		panel.add(btnThrowError);

		JLabel lblNSAUsername = new JLabel("NSA Username");
		lblNSAUsername.setBounds(10, 248, 104, 14);
		panel.add(lblNSAUsername);

		JButton btnSet = new JButton("Set");
		btnSet.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Copies the username field into activationKey. logUserOn, logUserOff,
				// throwTestError, testFunction and registration all use that value.
				readActivationKey();
			}
		});
		btnSet.setBounds(346, 244, 150, 22);
		panel.add(btnSet);
	}

	/**
	 * Opens a TokenConsumeDialog with the feature code, the license code read from file, and the
	 * shared client.
	 */
	public void requestFeature(String featureCode) {
		String licensecode = "";
		try {
			licensecode = readLicenseFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		(new TokenConsumeDialog(this, featureCode, licensecode, client)).show();
	}

	/**
	 * Opens a TokenCheckInDialog with the feature code, the license code read from file, and the
	 * shared client.
	 */
	public void releaseFeature(String featureCode) {
		String licensecode = "";
		try {
			licensecode = readLicenseFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		(new TokenCheckInDialog(this, featureCode, licensecode, client)).show();
	}

	/* Test check out/checkin of a floating feature seat. */
	public void checkOutFeature(String featureCode) {
		// Checks out one seat of the feature and then checks it back in. A negative failure at
		// either step is reported and the method returns.
		int returnCode = 0;
		long[] licenseHandle = new long[1];
		licenseHandle[0] = 0;
		String licensecode = "";
		try {
			licensecode = readLicenseFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			returnCode = client.checkOutSeat(featureCode, licensecode);
		} catch (CaptureFailure cf) {
			if (cf.getErrorCode() < 0) {
				handleError(cf, false);
				return;
			}
		}
		// If checkOutSeat fails with a non-negative code, returnCode stays 0 and is compared here
		// as it is.
		if (returnCode == FeatureStatus.FEATSTATUS_AUTH.getCode()) {
			JOptionPane.showMessageDialog(null, featureCode + " seat checked out.");
		} else if (returnCode == FeatureStatus.FEATSTATUS_DENIED.getCode()) {
			JOptionPane.showMessageDialog(null, "No seats available");
			return;
		} else {
			JOptionPane.showMessageDialog(null, "Function not activated");
			return;
		}

		try {
			// showMessageDialog blocks until it is dismissed, so the seat stays checked out while
			// the "checked out" message is open.
			client.checkInSeat(featureCode, licensecode);
			JOptionPane.showMessageDialog(null, featureCode + " seat checked in.");
		} catch (CaptureFailure cf) {
			if (cf.getErrorCode() < 0) {
				handleError(cf, false);
				return;
			}
		}
	}

	public void readActivationKey() {
		activationKey = usernameField.getText();
	}

	public void logUserOn() {
		// Uses the key from the username field and the shared licenseHandle. The result is only
		// stored.
		returnCode = client.logOn(activationKey, licenseHandle);
	}

	public void logUserOff() {
		returnCode = client.logOff(activationKey, licenseHandle);
	}

	public void throwTestError() {
		try {
			// A real exception is thrown and caught, so its message and its toString text can be
			// passed to reportError.
			throw new IOException("Test Exception");
		} catch (IOException ex) {
			client.reportError(activationKey, ex.getMessage(), ex.toString());
		}
	}

	/**** All the menu functions **********************/
	public void showLibraryVersion() {
		// Shows the text returned by getHostName.
		JOptionPane.showMessageDialog(null, client.getHostName());
	}

	public void showVmInfo() {
		JOptionPane.showMessageDialog(null, client.getLicenseKeyText());
	}

	public void showMaintenanceExpiry() {
		try {
			JOptionPane.showMessageDialog(null, client.getVersionStringOrExpiry());
		} catch (CaptureFailure cf) {
			if (cf.getErrorCode() < 0) {
				handleError(cf, false);
				return;
			}
		}
	}

	public void showLeaseExpiry() {
		JOptionPane.showMessageDialog(null, client.getLicenseName());
	}

	public void showHost() {
		JOptionPane.showMessageDialog(null, client.getComputerId());
	}

	/**
	 * Logs the reason, re-reads the pool status and, for a concurrent type that is not LTCO,
	 * returns the license. Then it calls checkOut and ends the process. Every path through this
	 * method reaches System.exit.
	 */
	public void exitApplication(String reason) {
		// Quit and check in license
		System.out.println(reason);

		Boolean bIsConcurrent = false;
		Boolean bIsLTCO = false;
		int licenseStatus = 0;
		String licCode = "";

		String licenseTypeName = LicenseClient.licenseTypeName(client.getConnectionCode());
		String[] strConcurrent = { "Permanent (concurrent)", "Subscription (concurrent)", "ABL concurrent",
				"ABL subscription concurrent" };
		String[] strLTCO = { "Network License LTCO", "LTCO", "Concurrent LTCO", "ABL LTCO", "ABL Concurrent LTCO" };
		// The match is exact. "Subscription (concurrent)" is only in the concurrent list, so that
		// license is returned. "Concurrent LTCO" is only in the LTCO list, so it is kept.
		if (Arrays.asList(strConcurrent).contains(licenseTypeName)) {
			bIsConcurrent = true;
		}

		if (Arrays.asList(strLTCO).contains(licenseTypeName)) {
			bIsLTCO = true;
		}

		// check the current status of the license on the pool
		try {
			// This updates the field rather than the local licenseStatus declared above.
			this.licenseStatus = client.getPoolStatus();
		} catch (CaptureFailure cf) {
			if (cf.getErrorCode() < 0) {
				handleError(cf, false);
			}
		}

		if (this.licenseStatus > 0) {

			// Are we running with a concurrent license or seat checkouts
			if (bIsConcurrent && !bIsLTCO) {
				licCode = null;
				try {
					licCode = this.readLicenseFile();
				} catch (IOException e) {
					JOptionPane.showMessageDialog(null, e.getMessage());
				}

				if (licCode == "") {
					JOptionPane.showMessageDialog(null, "Licensecode is required to return the license");
				}

				try {
					// Failures with codes -1079 or -1080 are not reported, and shutdown continues
					// either way.
					returnCode = client.returnLicense(licCode);
					JOptionPane.showMessageDialog(null, "License returned exiting application");

				} catch (CaptureFailure cf) {
					if ((cf.getErrorCode() < 0) && (cf.getErrorCode() != -1079)
							&& (cf.getErrorCode() != -1080)) {
						handleError(cf, false);
					}
				}

			}

		}

		// checkOut runs for every license type before the process ends.
		client.checkOut();
		System.exit(0);
	}

	/**
	 * Only negative codes are shown. With bExit set, the process ends through System.exit,
	 * skipping the license return in exitApplication. If getting the message throws, that
	 * exception's own message is shown instead.
	 */
	public void handleError(CaptureFailure capFailure, Boolean bExit) {
		if (capFailure.getErrorCode() < 0) {
			try {
				JOptionPane.showMessageDialog(null, capFailure.getErrorMessage());
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, e.getMessage());
			}
			if (bExit)
				System.exit(0);
		}
	}

	/******************************************************/

	/* The refresh listener for the update timer. */
	public ActionListener refreshListener = new ActionListener() {
		// Runs on every timer tick and refreshes the status and the details area.
		public void actionPerformed(ActionEvent arg0) {
			checkLicenseState();
		}
	};

	/* Gets the feature code text field contents. */
	private JTextField featureCodeField;
}
