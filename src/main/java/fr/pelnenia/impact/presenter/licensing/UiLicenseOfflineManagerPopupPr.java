/*
 * Presents the offline licensing popup. It reads license state nodes from the application's
 * license manager and derives four boolean compute nodes from them, which enable or disable the
 * import, cancel, export and release buttons. Buttons publish EventBus topics that reach the
 * handlers below, and each handler acts only while the presenter is active. Export and release ask
 * the license manager for a certificate and write it, with product, license and computer
 * identifiers, into an XML request file in a chosen folder. Import reads a certificate back from a
 * response XML file and hands it to the license manager, and every outcome is reported in a
 * message popup placed on the frame.
 */
package fr.pelnenia.impact.presenter.licensing;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.gui.licensing.UiLicenseOfflineManagerPopup;
import fr.pelnenia.impact.gui.tools.MessagePopupOK;
import fr.pelnenia.impact.gui.tools.WarningDisplayMessagePopup;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.authentification.EndUserData.EndUserData;
import fr.m2m.capture.license.ILicenseManager;
import fr.m2m.capture.license.ProductParameters;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringFormattedConstantArg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.Hashtable;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.XMLEvent;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

import unnamed.Application2;
import unnamed.CaptureFailure;

/**
 * The popup component is handed to APresenter and reached through getComponent(), while panels are
 * shown and hidden through getFrameImpact().
 */
public class UiLicenseOfflineManagerPopupPr extends APresenter<UiLicenseOfflineManagerPopup> {

	/**
	 * Noeuds du modèle
	 */
	public final INode<Boolean> licenseFailure = GekkoUtil.getApplication().getLicenseManager().getLicenseFailure();
	/**
	 * Whether the license is activated; with licenseFailure it decides whether import and cancel
	 * stay enabled once a code is activated.
	 */
	public final INode<Boolean> licenseActived = GekkoUtil.getApplication().getLicenseManager().getLicenseActivated();
	/**
	 * Code the user asked for; shown in the license code field on entry and written as LicenseCode
	 * in the activation request file.
	 */
	public final INode<String> requestedCode = GekkoUtil.getApplication().getLicenseManager().getLicenseRequestedCode();
	/**
	 * Code recorded as activated; written as LicenseCode in the release request file, and a valid
	 * value here is the first condition of import, cancel and release availability.
	 */
	public final INode<String> activatedCode = GekkoUtil.getApplication().getLicenseManager().getLicenseActivatedCode();
	/**
	 * Read-only platform flag; it gates release availability and is synchronized to the license
	 * code field's editable property.
	 */
	public final IRONode<Boolean> isPc = GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getPlatformPropertyNodesProvider().getIsPCTargetNode();


	/**
	 * Vrai si le code n'est ni vide ni un code "NALPNA"
	 */
	private boolean isCodeValid(String code) {
		// Null counts as invalid, so callers pass node values without checking them first.
		if (code == null)
			return false;
		// Trimming first makes a blank code invalid, and the marker is matched case-insensitively
		// anywhere in the code: "  nalpna-1 " trims to "nalpna-1", upper-cases to "NALPNA-1",
		// contains the marker and gives false, while "ABC-12" gives true.
		return (!code.trim().isEmpty() && !code.trim().toUpperCase().contains("NALPNA"));
	}
	/**
	 * Drives the export button: true only when the requested code is valid, no valid activated
	 * code exists and the license is not activated; for example requested "ABC", activated "" and
	 * activated flag false give true, and the same with activated flag true give false.
	 */
	private final AComputeNode<Boolean> requestAvailable = new AComputeNode<Boolean>(null) {
		{
			// The dependencies are exactly the three nodes read in computePropertyValue.
			addDependency(requestedCode);
			addDependency(activatedCode);
			addDependency(licenseActived);
		}

		@Override
		public Boolean computePropertyValue() {
			/* demande si non vide et différente de l'activation */
			if (isCodeValid(requestedCode.getValue()) && !isCodeValid(activatedCode.getValue())) {
				/* sauf si licence activée */
				if (licenseActived.getValue())
					return false;
				return true;
			}
			return false;
		}
	};

	/**
	 * Drives the import button: a valid activated code is required, and then the result is true
	 * unless the license is activated without failure. Traced: valid code, activated true, failure
	 * false gives false; failure true gives true; activated false gives true whatever the failure
	 * flag.
	 */
	private final AComputeNode<Boolean> importAvailable = new AComputeNode<Boolean>(null) {
		{
			addDependency(activatedCode);
			addDependency(licenseActived);
			addDependency(licenseFailure);
		}

		@Override
		public Boolean computePropertyValue() {
			if (isCodeValid(activatedCode.getValue())) {
				if (licenseActived.getValue()) {
					if (licenseFailure.getValue()) {
						return true;
					}
					return false;
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * Drives the release button: true only on a PC target with a valid activated code and no
	 * license failure; the activated flag is not consulted here.
	 */
	private final AComputeNode<Boolean> releaseAvailable = new AComputeNode<Boolean>(null) {
		{
			addDependency(isPc);
			addDependency(activatedCode);
			addDependency(licenseFailure);
		}

		@Override
		public Boolean computePropertyValue() {
			// Both conditions must hold before the failure flag is read; for example isPc false
			// gives false whatever the code.
			if (isPc.getValue() && isCodeValid(activatedCode.getValue())) {
				if (licenseFailure.getValue()) {
					return false;
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * Applies the same rule as importAvailable over the same three nodes, so the cancel and import
	 * buttons receive the same enabled value.
	 */
	private final AComputeNode<Boolean> cancelAvailable = new AComputeNode<Boolean>(null) {
		{
			addDependency(activatedCode);
			addDependency(licenseActived);
			addDependency(licenseFailure);
		}

		@Override
		public Boolean computePropertyValue() {
			/* annulation si en cours et pas actif */
			if (isCodeValid(activatedCode.getValue())) {
				if (licenseActived.getValue()) {
					if (licenseFailure.getValue()) {
						return true;
					}
					return false;
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * Only hands the context and popup to APresenter; synchronizations and button bindings are
	 * made later in install.
	 */
	public UiLicenseOfflineManagerPopupPr(IGlobalContext context, UiLicenseOfflineManagerPopup uiLicenseOfflineManagerPopup) {
		super(context, uiLicenseOfflineManagerPopup);

	}

	/*
	 * @see fr.pelnenia.impact.presenter.tools.APresenter#install()
	 */
	@Override
	public void install() {
		// The base install runs before the synchronizations and actions of this popup are added.
		super.install();
		/**
		 * Contraintes d'installation
		 */
		// Synchronisations
		addGuiConstraints();

		// Each uni synchro pushes a compute node's value into the named property of a component,
		// so button states follow the license nodes instead of being set by the handlers.
		addSynchro(importAvailable.createUniSynchro(getComponent().getBtnLicenseOfflineImport(), "enabled"));
		addSynchro(cancelAvailable.createUniSynchro(getComponent().getBtnLicenseOfflineCancel(), "enabled"));
		addSynchro(requestAvailable.createUniSynchro(getComponent().getBtnLicenseOfflineExport(), "enabled"));
		addSynchro(releaseAvailable.createUniSynchro(getComponent().getBtnLicenseOfflineRelease(), "enabled"));
		// On non-PC targets the license code field is read-only.
		addSynchro(isPc.createUniSynchro(getComponent().getLicenseCode(), "editable"));

		// Actions
		addAction("License_Offline_Manager_PopupOk", getComponent().getBtnOK());
		// Each addAction ties a button to a topic string, and the @EventTopicSubscriber method
		// below with the same string handles the click, so the two strings must stay identical.
		addAction("License_Offline_Manager_Release", getComponent().getBtnLicenseOfflineRelease());
		addAction("License_Offline_Manager_Request", getComponent().getBtnLicenseOfflineExport());
		addAction("License_Offline_Manager_Cancel", getComponent().getBtnLicenseOfflineCancel());
		addAction("License_Offline_Manager_Import", getComponent().getBtnLicenseOfflineImport());
		// The three browse popups owned by the component get their validate and cancel buttons
		// bound the same way, under Home_SystemInformation topics.
		addAction("Home_SystemInformation_ExportPopup_Validate", getComponent().getExportSystemInfoBrowsePopup().getBtnValider());
		addAction("Home_SystemInformation_ExportPopup_Cancel", getComponent().getExportSystemInfoBrowsePopup().getBtnAnnuler());
		addAction("Home_SystemInformation_ImportLicensePopup_Validate", getComponent().getImportLicenseBrowsePopup().getBtnValider());
		addAction("Home_SystemInformation_ImportLicensePopup_Cancel", getComponent().getImportLicenseBrowsePopup().getBtnAnnuler());
		addAction("Home_SystemInformation_DeactivationLicensePopup_Validate", getComponent().getDeactivationLicenseBrowsePopup().getBtnValider());
		addAction("Home_SystemInformation_DeactivationLicensePopup_Cancel", getComponent().getDeactivationLicenseBrowsePopup().getBtnAnnuler());

	}

	private void addGuiConstraints() {

	}

	/*
	 * @see fr.pelnenia.impact.presenter.tools.APresenter#validateModel()
	 */
	@Override
	public void validateModel() {

	}

	/*
	 * @see fr.pelnenia.impact.presenter.tools.APresenter#preInitModel()
	 */
	@Override
	public void preInitModel() {

	}

	/**
	 * On each entry the license code field is refilled from requestedCode, after the base entry
	 * routine has run.
	 */
	@Override
	public void entryRoutine() {
		super.entryRoutine();
		/**
		 * Remplit code de licence avec la requête
		 */
		getComponent().getLicenseCode().setText(requestedCode.getValue());
	}

	@Override
	public void leaveRoutine() {
		super.leaveRoutine();
	}

	/**
	 * Release does not act at once: it opens the deactivation browse popup, whose validate button
	 * leads to onInfoSystemDeactivationLicenseValider.
	 */
	@EventTopicSubscriber(topic = "License_Offline_Manager_Release")
	public void onLicenseOfflineManagerRelease(String topic, Object evt) {
		if (isActive()) {
			getFrameImpact().putPanel(getComponent().getDeactivationLicenseBrowsePopup());
		}
	}

	/**
	 * No button is bound to this topic in install; it is reached when the request handler
	 * publishes it, and it opens the export browse popup.
	 */
	@EventTopicSubscriber(topic = "License_Offline_Manager_BrowsePopup")
	public void onLicenseOfflineManagerBrowsePopup(String topic, Object evt) {
		if (isActive()) {
			getFrameImpact().putPanel(getComponent().getExportSystemInfoBrowsePopup());
		}
	}

	/**
	 * Exporting an activation request needs end user data; without it the user contact popup from
	 * the home screen is shown instead of the folder chooser.
	 */
	@EventTopicSubscriber(topic = "License_Offline_Manager_Request")
	public void onLicenseOfflineManagerRequest(String topic, Object evt) {
		if (isActive()) {
			if (GekkoUtil.getApplication().getLicenseManager().getLicenseEndUserData().getValue() != null) {
				EventBus.publish("License_Offline_Manager_BrowsePopup", null);
			} else {
				getFrameImpact().putPanel(getFrameImpact().getUiImpact().getUiAccueil().getUiUserContactPopupCreateOffline());
			}
		}
	}

	/**
	 * Only opens the file chooser; the import itself happens in onInfoSystemImportLicenseValider.
	 */
	@EventTopicSubscriber(topic = "License_Offline_Manager_Import")
	public void onLicenseOfflineManagerImport(String topic, Object evt) {
		if (isActive()) {
			getFrameImpact().putPanel(getComponent().getImportLicenseBrowsePopup());
		}
	}

	/**
	 * Cancels the pending offline request in the license manager, then shows a warning whose OK
	 * button removes it and quits the application with the REBOOT reason.
	 */
	@EventTopicSubscriber(topic = "License_Offline_Manager_Cancel")
	public void onLicenseOfflineManagerCancel(String topic, Object evt) {
		if (isActive()) {
			GekkoUtil.getApplication().getLicenseManager().offlineActivationRequestCancel();
			// The warning popup is a singleton shared by all handlers here, so its title and texts
			// are set again on each use.
			final WarningDisplayMessagePopup msgKO = WarningDisplayMessagePopup.getSingleton();
			msgKO.setPopupTitle(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpLicenseOfflineManager.TITLE));
			msgKO.getBtnOK().addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getFrameImpact().removePanel(msgKO);
					GekkoUtil.getApplication().quit(Application2.ShutdownReason.REBOOT);
				}
			});
			getFrameImpact().putPanel(msgKO);
			msgKO.setWarningDescription(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.PopUpLicenseOfflineManager.MSG_WARNING_RESTART_APPLICATION));
			// The editor pane is given an empty constant so text from an earlier use of the shared
			// popup is not shown.
			msgKO.getEditorPane().setLocalizedString(new LocalizedStringConstant(""));
		}
	}

	/**
	 * OK only removes this popup from the frame; no license state is changed.
	 */
	@EventTopicSubscriber(topic = "License_Offline_Manager_PopupOk")
	public void onLicenseOfflineManagerOk(String topic, Object evt) {
		if (isActive()) {
			getFrameImpact().removePanel(getComponent());
		}
	}

	/**
	 * Each of the three cancel handlers removes only its own browse popup and leaves the manager
	 * popup open.
	 */
	@EventTopicSubscriber(topic = "Home_SystemInformation_ImportLicensePopup_Cancel")
	public void onInfoSystemImportLicenseAnnuler(String topic, Object evt) {
		if (isActive())
			getFrameImpact().removePanel(getComponent().getImportLicenseBrowsePopup());
	}

	@EventTopicSubscriber(topic = "Home_SystemInformation_ExportPopup_Cancel")
	public void onInfoSystemExportInfoAnnuler(String topic, Object evt) {
		if (isActive())
			getFrameImpact().removePanel(getComponent().getExportSystemInfoBrowsePopup());
	}

	@EventTopicSubscriber(topic = "Home_SystemInformation_DeactivationLicensePopup_Cancel")
	public void onInfoSystemDeactivationLicenseAnnuler(String topic, Object evt) {
		if (isActive())
			getFrameImpact().removePanel(getComponent().getDeactivationLicenseBrowsePopup());
	}

	/**
	 * Reads the certificate from the selected response file, passes it to
	 * offlineLicenseActivation, and on success refreshes licensing and confirms with the file
	 * path; any read, parse or activation failure ends in the catch block and shows the warning
	 * popup.
	 */
	@EventTopicSubscriber(topic = "Home_SystemInformation_ImportLicensePopup_Validate")
	public void onInfoSystemImportLicenseValider(String topic, Object evt) {
		if (isActive()) {
			final File selectedFile = getComponent().getImportLicenseBrowsePopup().getSelectedFile();
			try {
				String certificate = readResponseXML(selectedFile.getAbsolutePath());
				boolean success = GekkoUtil.getApplication().getLicenseManager().offlineLicenseActivation(certificate);
				if (!success) {
					// A false result becomes a CaptureFailure carrying the license manager's last
					// error message, so it shares the catch block with I/O and XML errors.
					throw new CaptureFailure(666, GekkoUtil.getApplication().getLicenseManager().getLastMsgError());
				}
				// Licensing is refreshed only after a successful activation.
				GekkoUtil.getApplication().getLicenseManager().licensingRefresh();
				final MessagePopupOK ok = new MessagePopupOK("",
						new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.InfoSystem.BTN_IMPORT_LICENSE_SUCCESS_TITLE));
				// The confirmation's OK button closes the import browse popup.
				ok.getBtnOK().addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						getFrameImpact().removePanel(getComponent().getImportLicenseBrowsePopup());
					}
				});

				getFrameImpact().putPanel(ok);
				ok.setMessage(new LocalizedStringFormattedConstantArg(ResourceService.getDefault().getBundle(),
						LocalizedResources.Specific.Home.InfoSystem.BTN_IMPORT_LICENSE_SUCCESS_MESSAGE, new Object[] { selectedFile.getAbsolutePath() }));
			} catch (IOException | XMLStreamException | CaptureFailure e) {
				/*
				 * Erreur au chargement du certificat, informer
				 * l'utilisateur.
				 */
				final WarningDisplayMessagePopup msgKO = WarningDisplayMessagePopup.getSingleton();
				msgKO.setPopupTitle(new LocalizedString(ResourceService.getDefault().getBundle(),
						LocalizedResources.Specific.Home.InfoSystem.BTN_IMPORT_LICENSE_FAILED_TITLE));
				msgKO.getBtnOK().addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						getFrameImpact().removePanel(msgKO);
						getFrameImpact().removePanel(getComponent().getImportLicenseBrowsePopup());
					}
				});
				getFrameImpact().putPanel(msgKO);
				// A CaptureFailure shows the license manager's own text, while I/O and XML errors
				// show the localized failure message with the file path.
				if (e instanceof CaptureFailure) {
					msgKO.setWarningDescription(new LocalizedStringConstant(((CaptureFailure) e).getErrorMessage()));
				} else {
					msgKO.setWarningDescription(new LocalizedStringFormattedConstantArg(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Home.InfoSystem.BTN_IMPORT_LICENSE_FAILED_MESSAGE, new Object[] { selectedFile.getAbsolutePath() }));
				}
			}
		}
	}

	/**
	 * Builds the request file from the folder chosen in the export popup and the license manager's
	 * request file name, asks for an activation certificate, and writes it to XML with end user
	 * data before refreshing licensing.
	 */
	@EventTopicSubscriber(topic = "Home_SystemInformation_ExportPopup_Validate")
	public void onInfoSystemExportInfoValider(String topic, Object evt) {
		if (isActive()) {
			File file = null;
			try {
				String certificateActivationRequestName = GekkoUtil.getApplication().getLicenseManager().getCertificateActivationRequestName();
				file = new File(getComponent().getExportSystemInfoBrowsePopup().getSelectedFile(), certificateActivationRequestName);
				// One-element array used as an out parameter: the certificate is read from slot 0
				// after the call succeeds.
				String certificate[] = new String[1];
				boolean success = GekkoUtil.getApplication().getLicenseManager().offlineActivationRequest(certificate);
				if (!success) {
					throw new CaptureFailure(666, GekkoUtil.getApplication().getLicenseManager().getLastMsgError());
				}
				/*
				 * Création du fichier d'activation avec code de licence +
				 * eqId + end user data
				 */
				writeActivationRequestXML(file.getAbsolutePath(), certificate[0]);
				// Licensing is refreshed only after the request file has been written.
				GekkoUtil.getApplication().getLicenseManager().licensingRefresh();
				final MessagePopupOK ok = new MessagePopupOK("Home_SystemInformation_ExportPopup_Validate_ConfirmOK",
						new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.InfoSystem.BTN_EXPORT_INFO_SUCCESS_TITLE));
				ok.getBtnOK().addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						getFrameImpact().removePanel(getComponent().getExportSystemInfoBrowsePopup());
					}
				});

				getFrameImpact().putPanel(ok);
				ok.setMessage(new LocalizedStringFormattedConstantArg(ResourceService.getDefault().getBundle(),
						LocalizedResources.Specific.Home.InfoSystem.BTN_EXPORT_INFO_SUCCESS_MESSAGE, new Object[] { file.getAbsolutePath() }));
			} catch (IOException | XMLStreamException | CaptureFailure e) {
				/*
				 * Erreur à la création de la requête, informer
				 * l'utilisateur.
				 */
				final WarningDisplayMessagePopup msgKO = WarningDisplayMessagePopup.getSingleton();
				msgKO.setPopupTitle(new LocalizedString(ResourceService.getDefault().getBundle(),
						LocalizedResources.Specific.Home.InfoSystem.BTN_EXPORT_INFO_FAILED_TITLE));
				msgKO.getBtnOK().addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						getFrameImpact().removePanel(msgKO);
						getFrameImpact().removePanel(getComponent().getExportSystemInfoBrowsePopup());
					}
				});
				getFrameImpact().putPanel(msgKO);
				if (e instanceof CaptureFailure) {
					msgKO.setWarningDescription(new LocalizedStringConstant(((CaptureFailure) e).getErrorMessage()));
				} else {
					msgKO.setWarningDescription(new LocalizedStringFormattedConstantArg(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Home.InfoSystem.BTN_EXPORT_INFO_FAILED_MESSAGE, new Object[] { file.getAbsolutePath() }));
				}
			}
		}
	}

	/**
	 * Same flow as the export handler but for release: the file name comes from
	 * getCertificateReleaseRequestName, the certificate from offlineLicenseRelease, and the XML is
	 * written without end user data. Success and failure popups reuse the export titles and
	 * messages.
	 */
	@EventTopicSubscriber(topic = "Home_SystemInformation_DeactivationLicensePopup_Validate")
	public void onInfoSystemDeactivationLicenseValider(String topic, Object evt) {
		if (isActive()) {
			File file = null;
			try {
				String certificateReleaseRequestName = GekkoUtil.getApplication().getLicenseManager().getCertificateReleaseRequestName();
				file = new File(getComponent().getDeactivationLicenseBrowsePopup().getSelectedFile(), certificateReleaseRequestName);
				// One-element array used as an out parameter, filled by offlineLicenseRelease and
				// read from slot 0.
				String certificate[] = new String[1];
				boolean success = GekkoUtil.getApplication().getLicenseManager().offlineLicenseRelease(certificate);
				if (!success) {
					throw new CaptureFailure(666, GekkoUtil.getApplication().getLicenseManager().getLastMsgError());
				} else {

					writeReleaseRequestXML(file.getAbsolutePath(), certificate[0]);
					GekkoUtil.getApplication().getLicenseManager().licensingRefresh();
					final MessagePopupOK ok = new MessagePopupOK("Home_SystemInformation_ExportPopup_Validate_ConfirmOK",
							new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.InfoSystem.BTN_EXPORT_INFO_SUCCESS_TITLE));
					ok.getBtnOK().addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							getFrameImpact().removePanel(getComponent().getDeactivationLicenseBrowsePopup());
						}
					});

					getFrameImpact().putPanel(ok);
					ok.setMessage(new LocalizedStringFormattedConstantArg(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Home.InfoSystem.BTN_EXPORT_INFO_SUCCESS_MESSAGE, new Object[] { file.getAbsolutePath() }));
				}
			} catch (IOException | XMLStreamException | CaptureFailure e) {
				/*
				 * Erreur à la création de la requête, informer
				 * l'utilisateur.
				 */
				final WarningDisplayMessagePopup msgKO = WarningDisplayMessagePopup.getSingleton();
				msgKO.setPopupTitle(new LocalizedString(ResourceService.getDefault().getBundle(),
						LocalizedResources.Specific.Home.InfoSystem.BTN_EXPORT_INFO_FAILED_TITLE));
				msgKO.getBtnOK().addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						getFrameImpact().removePanel(msgKO);
						getFrameImpact().removePanel(getComponent().getDeactivationLicenseBrowsePopup());
					}
				});
				getFrameImpact().putPanel(msgKO);
				if (e instanceof CaptureFailure) {
					msgKO.setWarningDescription(new LocalizedStringConstant(((CaptureFailure) e).getErrorMessage()));
				} else {
					msgKO.setWarningDescription(new LocalizedStringFormattedConstantArg(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Home.InfoSystem.BTN_EXPORT_INFO_FAILED_MESSAGE, new Object[] { file.getAbsolutePath() }));
				}
			}
		}
	}

	/**
	 * Release files carry the activated code as LicenseCode under an OfflineReturn root, without
	 * EndUserData.
	 */
	private void writeReleaseRequestXML(String path, String certificate) throws XMLStreamException, IOException {
		String licenseCode = GekkoUtil.getApplication().getLicenseManager().getLicenseActivatedCode().getValue();
		writer("OfflineReturn", certificate, licenseCode, path, false);
	}

	/**
	 * Activation files carry the requested code as LicenseCode under an OfflineActivation root,
	 * with EndUserData.
	 */
	private void writeActivationRequestXML(String path, String certificate) throws XMLStreamException, IOException {
		String licenseCode = GekkoUtil.getApplication().getLicenseManager().getLicenseRequestedCode().getValue();
		writer("OfflineActivation", certificate, licenseCode, path, true);
	}

	/**
	 * Writes the request document in UTF-8: a root element named by node, holding one Request
	 * element with CreatedDate, ProductId, ProductName, LicenseCode, ComputerId and Certificate,
	 * then EndUserData when eudData is true.
	 */
	private void writer(String node, String certificate, String licenseCode, String path, boolean eudData) throws XMLStreamException, IOException {
		FileOutputStream os = new FileOutputStream(path);
		XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(os, "UTF-8");
		final ILicenseManager licenseManager = GekkoUtil.getApplication().getLicenseManager();
		// SimpleDateFormat pads the milliseconds to seven digits, so 12:30:05.042 prints as
		// 12:30:05.0000042; the time is in the JVM default zone and the Z is literal text.
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'");
		writer.writeStartDocument("UTF-8", "1.0");
		writer.writeStartElement(node);
		writer.writeStartElement("Request");
		writer.writeStartElement("CreatedDate");
		writer.writeCharacters(formatDate.format(Date.from(Instant.now())));
		writer.writeEndElement();
		writer.writeStartElement("ProductId");
		writer.writeCharacters(licenseManager.getLicenseProductId().getValue());
		writer.writeEndElement();
		writer.writeStartElement("ProductName");
		// ProductName is derived from the same product id through ProductParameters.
		writer.writeCharacters(ProductParameters.getProductName(licenseManager.getLicenseProductId().getValue()));
		writer.writeEndElement();
		writer.writeStartElement("LicenseCode");
		writer.writeCharacters(licenseCode);
		writer.writeEndElement();
		writer.writeStartElement("ComputerId");
		writer.writeCharacters(licenseManager.getLicenseComputerId().getValue());
		writer.writeEndElement();
		writer.writeStartElement("Certificate");
		writer.writeCharacters(certificate);
		writer.writeEndElement();
		if (eudData) {
			writer.writeStartElement("EndUserData");
			EndUserData data = licenseManager.getLicenseEndUserData().getValue();
			// When no end user data is stored, an instance with empty fields is used, so
			// EndUserData is still written with empty children.
			if (data == null) {
				data = new EndUserData("", "", "", "", "", new Hashtable<String, String>());
			}
			writer.writeStartElement("FirstName");
			writer.writeCharacters(data.getFirstName());
			writer.writeEndElement();
			writer.writeStartElement("LastName");
			writer.writeCharacters(data.getLastName());
			writer.writeEndElement();
			writer.writeStartElement("Email");
			writer.writeCharacters(data.getEmail());
			writer.writeEndElement();
			writer.writeStartElement("CompanyName");
			writer.writeCharacters(data.getCompanyName());
			writer.writeEndElement();
			// ExtraFields is written empty; the Hashtable held by the data is not serialized.
			writer.writeStartElement("ExtraFields");
			writer.writeEndElement();
			writer.writeEndElement();
		}
		// These two end elements close Request and then the root element; EndUserData is closed
		// inside the if block.
		writer.writeEndElement();
		writer.writeEndElement();
		writer.writeEndDocument();
		// The XML writer is flushed and closed before the file stream, since closing an
		// XMLStreamWriter does not close its underlying stream.
		writer.flush();
		writer.close();
		os.flush();
		os.close();
	}

	private String readResponseXML(String path) throws XMLStreamException, IOException {
		// Returns the text of the first Certificate element found after the first Response start
		// tag.
		FileInputStream is = new FileInputStream(path);
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// Pas de DTD ni d'entités externes dans un fichier choisi par l'utilisateur
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		XMLStreamReader reader = factory.createXMLStreamReader(is, "UTF-8");
		String certificate = readDocument(reader);
		// The reader is closed before the file stream, since closing an XMLStreamReader does not
		// close its input source.
		reader.close();
		is.close();
		return certificate;
	}

	/**
	 * Skips events until the first start tag whose local name is Response, so namespace prefixes
	 * do not matter; reaching the end without one throws XMLStreamException, which the import
	 * handler reports as a failed import.
	 */
	private String readDocument(XMLStreamReader reader) throws XMLStreamException {
		while (reader.hasNext()) {
			switch (reader.next()) {
			case XMLEvent.START_ELEMENT:
				if (reader.getLocalName().equals("Response")) {
					return readCertificate(reader);
				}
			}
		}
		throw new XMLStreamException("Premature end of file");
	}

	/**
	 * Searches the rest of the document from the Response tag for the next Certificate start tag
	 * and returns its text through getElementText, which throws if that element holds child
	 * elements; with no Certificate the same premature end exception is thrown.
	 */
	private String readCertificate(XMLStreamReader reader) throws XMLStreamException {
		while (reader.hasNext()) {
			switch (reader.next()) {
			case XMLEvent.START_ELEMENT:
				if (reader.getLocalName().equals("Certificate")) {
					return reader.getElementText();
				}
			}
		}
		throw new XMLStreamException("Premature end of file");
	}
}
