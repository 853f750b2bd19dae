/*
 * Upgrade popup with two rows, one for a network or cloud source and one for a local USB source.
 * Each row has an icon button and a multi-line message. Each row keeps its own state and version
 * name, and any setter, or a language change, rebuilds that row's message from the state's
 * resource key with the version name as its only argument. initIHM lays out the two rows after the
 * base popup is built. The waiting, subscription and release-note popups are created lazily on
 * first use, and the single bottom button carries a cancel label.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.button.shape.DrawCache2Borders;
import fr.pelnenia.impact.core.swing.button.shape.ImpactButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.InvalidModifyImpactButtonShape;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMultiLine;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupOK;
import fr.pelnenia.impact.gui.tools.MessagePopupOK;
import fr.pelnenia.impact.gui.tools.MessageWaitingPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringFormattedConstantArg;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class UiUpgradePopup extends EmptyImpactPopupOK {
	private static final int POPUP_WIDTH = 400;
	private static final int POPUP_HEIGHT = 350;
	private static final IResourceBundle resourceBundle = ResourceService
			.getDefault().getBundle();
	private MessageWaitingPopup messageWaitingPopup;

	private EmptyImpactPopupOK subscribePopup;
	
	private ReleaseNotePopupUsb releaseNotePopupUsb;
	
	private ReleaseNotePopupNetwork releaseNotePopupNetwork;	
	
	/**
	 * Each state carries the resource key of its message. getKey hands that key on, so the state
	 * itself can be passed wherever a bundle key is expected.
	 */
	public enum UpgradeState implements IResourceBundleKey {
		NotFound(
				LocalizedResources.Specific.Home.PopUpUpgrade.MSG_NOT_FOUND),
		Found(LocalizedResources.Specific.Home.PopUpUpgrade.MSG_FOUND),
		FoundExternalRepository(LocalizedResources.Specific.Home.PopUpUpgrade.MSG_FOUND_EXTERNAL_REPOSITORY),
		Done(
				LocalizedResources.Specific.Home.PopUpUpgrade.MSG_DONE),
		InProgress(
				LocalizedResources.Specific.Home.PopUpUpgrade.mSG_IN_PROGRESS),
		Fail(LocalizedResources.Specific.Home.PopUpUpgrade.MSG_FAIL),
		NetworkNotDetected(LocalizedResources.Specific.Home.PopUpUpgrade.MSG_NETWORK_NOT_DETECTED), 
		NotCompatibleVersion(LocalizedResources.Specific.Home.PopUpUpgrade.MSG_NOT_COMPATIBLE_VERSION),
		LastVersionInstalled(LocalizedResources.Specific.Home.PopUpUpgrade.MSG_LAST_VERSION_INSTALLED),
		AlreadyVersionInstalled(LocalizedResources.Specific.Home.PopUpUpgrade.MSG_ALREADY_VERSION_INSTALLED),
		LastestVersionOnline(LocalizedResources.Specific.Home.PopUpUpgrade.MSG_LASTEST_VERSION_ONLINE),
		VersionAvailbleOnUsb(LocalizedResources.Specific.Home.PopUpUpgrade.MSG_VERSION_AVAILBLE_ONUSB),
		LastestVersionNotCompatible(LocalizedResources.Specific.Home.PopUpUpgrade.MSG_NOT_COMPATIBLE_NAME_VERSION);
		private final IResourceBundleKey key;

		UpgradeState(IResourceBundleKey key) {
			this.key = key;
		}

		@Override
		public String getKey() {
			return key.getKey();
		}

	}
	
	/**
	 * Initial states shown until a caller sets them: the local row starts with the not-compatible
	 * message and the network row starts with network-not-detected.
	 */
	private UpgradeState state = UpgradeState.NotCompatibleVersion;

	/**
	 * The version name is the single format argument of the local message. It is empty until
	 * setVersionName is called.
	 */
	private String versionName = "";

	private UpgradeState stateNetwork = UpgradeState.NetworkNotDetected;

	private String versionNameNetwork = "";
	
	public MessageWaitingPopup getMessageWaitingPopup() {
		if (messageWaitingPopup == null) {
			messageWaitingPopup = UiFactory.createMessageWaitingPopup();
			messageWaitingPopup.setPopupTitle(new LocalizedString(ResourceService
				.getDefault().getBundle(),LocalizedResources.Specific.Home.Preferences.LBL_UPGRADE_POPUP));
		}
		return messageWaitingPopup;
	}
	
	public EmptyImpactPopupOK getSubscribePopup() {
		if (subscribePopup == null) {
			subscribePopup = new MessagePopupOK(new LocalizedString(
					ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.Preferences.LBL_UPGRADE_POPUP));
			// The subscribe message text is a format string, and its placeholder is filled with
			// the support e-mail from the application properties.
			String messageText=String.format(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.PopUpUpgrade.MSG_UPDATE_SUBSCRIBE).getValue(), GekkoUtil
					.getApplication().getAppProperties().getPrivenexSupportEmail());	
			((MessagePopupOK)subscribePopup).setMessage(new LocalizedStringConstant(messageText));
			
			// The listener is added only when the popup is first created, so pressing OK removes
			// it from the frame once and does not stack listeners.
			subscribePopup.getBtnOK().addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					getFrameImpact().removePanel(getSubscribePopup());					
				}
			});
		}
		return subscribePopup;
	}	
	
	public ReleaseNotePopupUsb getReleaseNotePopupUsb() {
		if (releaseNotePopupUsb == null) {
			// The USB and network release-note popups both point at the same PDF, under Docs in
			// the application home directory.
			String releaseNote = GekkoUtil.getApplication().getAppProperties().getImpactHomeDirPath() + "/Docs/releasenote.pdf";   
			releaseNotePopupUsb = new ReleaseNotePopupUsb(new LocalizedString(ResourceService.getDefault()
				.getBundle(), LocalizedResources.Specific.Home.PopUpReleaseNote.TITLE_RELEASE_NOTE), releaseNote);					
		}
		return releaseNotePopupUsb;	
	
	}
	
	public ReleaseNotePopupNetwork getReleaseNotePopupNetwork() {
		if (releaseNotePopupNetwork == null) {
			String releaseNote = GekkoUtil.getApplication().getAppProperties().getImpactHomeDirPath() + "/Docs/releasenote.pdf";   
			releaseNotePopupNetwork = new ReleaseNotePopupNetwork(new LocalizedString(ResourceService.getDefault()
				.getBundle(), LocalizedResources.Specific.Home.PopUpReleaseNote.TITLE_RELEASE_NOTE), releaseNote);					
		}
		return releaseNotePopupNetwork;	
	}

	/**
	 * Each setter refreshes its own row at once, and it can be called before initIHM, since the
	 * message update creates the label if it is missing.
	 */
	public void setState(UpgradeState state) {
		this.state = state;
		updateMessage();
	}

	public UpgradeState getState() {
		return state;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
		updateMessage();
	}

	public String getVersionName() {
		return versionName;
	}

	
	public void setStateNetwork(UpgradeState stateNetwork) {
		this.stateNetwork = stateNetwork;
		updateMessageNetwork();
	}

	public UpgradeState getStateNetwork() {
		return stateNetwork;
	}

	public void setVersionNameNetwork(String versionNameNetwork) {
		this.versionNameNetwork = versionNameNetwork;
		updateMessageNetwork();
	}

	public String getVersionNameNetwork() {
		return versionNameNetwork;
	}
	
	/**
	 * The base popup must be initialised first, because initCloudComponents fills the base class's
	 * content panel.
	 */
	public void initIHM() {
		super.initIHM();
		initCloudComponents();
	}

	public UiUpgradePopup() {
		super(new LocalizedString(ResourceService.getDefault()
				.getBundle(), LocalizedResources.Specific.Home.Preferences.LBL_UPGRADE_POPUP));
	}

	@Override
	public void updateI18n() {
		super.updateI18n();
		// Both rows are rebuilt, so their messages follow the new language as well as the title.
		updateMessage();
		updateMessageNetwork();
	}

	private void updateMessage() {
		// The state's bundle key selects the message, and versionName is inserted as its only
		// argument. For example, with Found and a version name, the message shows that version.
		LocalizedStringFormattedConstantArg locMessage = new LocalizedStringFormattedConstantArg(
				resourceBundle, LangUtils.getBundleKey(state), new Object[]{versionName});
		// The label is created on the first call and reused afterwards, so a label already placed
		// in the panel just receives the new text.
		if (lblLocal == null) {
			lblLocal = new ImpactLabelMultiLine(locMessage,
					IFontFactory.FontType.FONT_INSTRUCTIONS_LEGEND, POPUP_WIDTH);
		} else {
			lblLocal.setLocalizedString(locMessage);
		}
		lblLocal.repaint();
	}

	private void updateMessageNetwork() {
		LocalizedStringFormattedConstantArg locMessage = new LocalizedStringFormattedConstantArg(
				resourceBundle, LangUtils.getBundleKey(stateNetwork), new Object[]{versionNameNetwork});
		if (lblCloud == null) {
			lblCloud = new ImpactLabelMultiLine(locMessage,
					IFontFactory.FontType.FONT_INSTRUCTIONS_LEGEND, POPUP_WIDTH);
		} else {
			lblCloud.setLocalizedString(locMessage);
		}
		lblCloud.repaint();
	}

	public JButton getBtnAnnuler() {
		// Same button as OK, which createButtonOK builds with the cancel label, so closing and
		// cancelling are the same action.
		return getBtnOK();
	}

	@Override	
	public JButton createButtonOK() {
		return UiButtonFactory.createBackUpImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Configuration.Motion.Interior.BTN_CANCEL));
	}
	
	private JShapedButton btnCloud;
	private ImpactLabelMultiLine lblCloud;
	private JShapedButton btnLocal;
	private ImpactLabelMultiLine lblLocal;

	private void initCloudComponents() {

		// Both labels are built here first, because they are added to the panels below and could
		// still be null if no setter had run.
		updateMessage();
		updateMessageNetwork();
		getContentPanel().setLayout(new GridBagLayout());
		// The vertical box layout is the one that applies, so the cloud row sits above the local
		// row.
		getContentPanel().setLayout(new BoxLayout(getContentPanel(), BoxLayout.Y_AXIS));
		
		GridBagLayout layout = new GridBagLayout();
		// Column 0, which holds the button, keeps its preferred width, and column 1, which holds
		// the label, takes all the extra width.
		layout.columnWeights = new double[]{0.0,1.0};
		
		JPanel panelCloud = new JPanel(layout);
		JPanel panelLocal = new JPanel(layout);

		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx = 0;
		constraints.gridy = 0;
		// The button gets padding of 5 above and below and 10 at each side, while the label in the
		// next column gets none.
		constraints.insets = new Insets(5, 10, 5, 10);
		panelCloud.add(getBtnCloud(), constraints); 
		
		constraints.gridx = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		panelCloud.add(lblCloud, constraints); 

		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.insets = new Insets(5, 10, 5, 10);
		panelLocal.add(getBtnLocal(), constraints); 
				
		constraints.gridx = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		panelLocal.add(lblLocal, constraints); 					
		
			getContentPanel().add(panelCloud);
			getContentPanel().add(panelLocal);
	}

	
	public JButton getBtnCloud() {
		if (btnCloud  == null) {
			// Built once and cached, with one icon for the active state and one for the inactive
			// state.
			btnCloud  = createValidButtonIcon("CloudSelected.png", "CloudUnselected.png");
		}
		return btnCloud;
	}
	
	public JButton getBtnLocal() {
		if (btnLocal  == null) {
			btnLocal  = createValidButtonIcon("UsbSelected.png", "UsbUnselected.png");
		}
		return btnLocal;
	}

	private JShapedButton createValidButtonIcon(String iconSelected, String iconUnselected) {
		final String activeIcon = iconSelected;
		final String inactiveIcon = iconUnselected;
		JShapedButton btn = new JShapedButton() {
			@Override
			public final void setEnabled(boolean enabled) {
				super.setEnabled(enabled);
				setValidMode(enabled);
			}

			@Override
			public final DrawCache2Borders getDrawing() {
				return new ImpactButtonShape(this);
			}

			@Override
			public DrawCache2Borders getDrawingInvalidMode() {
				return new InvalidModifyImpactButtonShape(this);
			}

			@Override
			public void setValidMode(boolean b) {
				// true shows the active icon and false shows the inactive one. The base class is
				// then given the inverted flag.
				final boolean invalidMode = !b;
				if (invalidMode) {
					setIcon(ResourceService.getDefault().getIconFor(inactiveIcon, getImageAdviserListener()));					
				} else {
					setIcon(ResourceService.getDefault().getIconFor(activeIcon, getImageAdviserListener()));					
				}
				super.setValidMode(invalidMode);
			}
		};
		btn.setMargin(new Insets(5, 5, 5, 5));
		// Buttons start in the inactive state and show their unselected icon until they are
		// enabled.
		btn.setValidMode(false);
		return btn;
	}
}
