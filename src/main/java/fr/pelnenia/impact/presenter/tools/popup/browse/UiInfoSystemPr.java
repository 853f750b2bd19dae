/*
 * Presenter for a system-information popup that ties license, user-contact and system-summary info
 * panels to the shared impact node, manages installed versions (select, delete, reboot into one)
 * and lets emulated platforms pick a simulated system that needs a restart. install wires
 * synchros, button actions and listeners once. entryRoutine refreshes everything each time the
 * popup opens, and leaveRoutine writes changed preferences back. Buttons are registered under
 * topic names, and the @EventTopicSubscriber methods below handle those topics, most of them only
 * while the presenter is active. versionGroupeNode feeds both the version table and the delete
 * button's enablement. muxUSNode and oldValue together decide whether a simulation change still
 * needs confirming.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.PreferencesContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.SimulationProperties;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValueComparator;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.gui.tools.ServiceThread;
import fr.pelnenia.impact.gui.tools.WarningDisplayMessagePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.UiInfoSystem;
import fr.pelnenia.impact.gui.tools.popup.browse.UiInfoSystem.ITableRebootModel;
import fr.pelnenia.impact.presenter.accueil.UiAccueilPr;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.presenter.infos.InfoFactory;
import fr.pelnenia.impact.presenter.infos.InfoLicense;
import fr.pelnenia.impact.presenter.infos.InfoSystemSummary;
import fr.pelnenia.impact.presenter.infos.InfoUserContact;
import fr.pelnenia.impact.presenter.tools.AManageContextPresenter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.presenter.tools.synchro.SynchroInfoPanel;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Impact;
import fr.m2m.authentification.EndUserData.EndUserData;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.capture.versions.VersionManager;
import fr.m2m.capture.versions.VersionManager.Version;
import fr.m2m.capture.versions.VersionManager.VersionGroup;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

import unnamed.ProductTypes.SimulationSystem;
import unnamed.Application2.ShutdownReason;

/**
 * The component type is UiInfoSystem and the context is the PreferencesContext built by
 * createContext.
 */
public class UiInfoSystemPr extends AManageContextPresenter<UiInfoSystem, PreferencesContext> {
	/**
	 * The three info tools are created lazily by their getters and are then reused for synchros
	 * and forced refreshes.
	 */
	private AInfoTool<ImpactNode, Impact> infoLicense;
	private AInfoTool<ImpactNode, Impact> infoUserContact;
	private AInfoTool<ImpactNode, Impact> infoSystemSummary;
	
	
	/**
	 * Editing copy of the preferences: the checkboxes write here, and leaveRoutine copies a value
	 * to the global preferences only if it differs from the baseline saved in install.
	 */
	private PreferencesNode localPreferencesNode;

	private PreferencesNode getLocalPreferencesNode() {
		if (localPreferencesNode==null) {
			localPreferencesNode = new PreferencesNode(null, null, null);				
		}
		return localPreferencesNode;
	}



	/**
	 * Instance field initializers run after super(ui) returns, so versionGroupeNode and listener
	 * are already set when the listener is attached to the node's "value" property.
	 */
	public UiInfoSystemPr(UiInfoSystem ui) {
		super(ui);
		versionGroupeNode.addPropertyChangeListener("value", listener);
	}

	/**
	 * Cached constraint nodes, built on first use by their getters.
	 */
	private IRONode<Boolean> widgetConstraint_btnUpgrade_enabled_node = null;
	private IRONode<Boolean> widgetConstraint_btnDeleteVersion_enabled_node = null;

	@Override
	public void install() {
		super.install();

		addGuiConstraints();

		// Each synchro keeps an info tool and its panel in step; these are the same tools that
		// entryRoutine force-refreshes.
		addSynchro(new SynchroInfoPanel<>(getInfoSystemSummary(), getComponent().getInfoSystemPanelWithTermsOfUse()));
		addSynchro(new SynchroInfoPanel<>(getInfoUserContact(), getComponent().getInfoUserContactPanel()));
		addSynchro(new SynchroInfoPanel<>(getInfoLicense(), getComponent().getInfoLicensePanel()));

		// Release Note
		addAction("Home_SystemInformation_ReleaseNoteValid", getComponent().getReleaseNotePopup().getBtnValider());
		addAction("Home_SystemInformation_UserContact", getComponent().getBtnUserEdit());

		// License
		addAction("Home_SystemInformation_LicenseManage", getComponent().getBtnLicenseManage());
		addAction("Home_SystemInformation_LicenseRefresh", getComponent().getBtnLicenseRefresh());
		addAction("Home_SystemInformation_ViewTermsOfUse", getComponent().getBtnTermsOfUse());
		addAction("Home_SystemInformation_ValidTermsOfUse", getComponent().getLicenseAgreementPopupViewOnly().getBtnValider());

		// Version
		addAction("Home_SystemInformation_Version_Delete", getComponent().getBtnDeleteVersion());
		addAction("Home_SystemInformation_Version_Delete_Valid", getComponent().getDeleteVersionPopup().getBtnValider());
		addAction("Home_SystemInformation_Version_Reboot_Valid", getComponent().getBootablePopup().getBtnValider());

		// General
		addAction("Home_GeneralSettings_Upgrade", getComponent().getBtnUpgrade());
		// The upgrade button's validMode follows a node owned by the home screen presenter, so
		// both screens show the same state.
		addSynchro(APresenter.getUiPresenter(GekkoUtil.getFrame().getUiImpact().getUiAccueil(), UiAccueilPr.class).getUpgradeButton_valideModeNode().createUniSynchro(getComponent().getBtnUpgrade(), "validMode"));
		addAction("Home_SystemInformationPopupOK", getComponent().getBtnValider());
		// A license feature change can arrive while the popup is hidden, so the table is only
		// rebuilt when active; entryRoutine rebuilds it on each opening anyway.
		getApplication().getLicenseManager().getLicenseFeatureNode().addListener(new ChangeListener<Set<LICFeature>>() {
			@Override
			public void changed(ObservableValue<? extends Set<LICFeature>> property, Set<LICFeature> oldValue, Set<LICFeature> newValue) {
				if (isActive()) {
					getComponent().updateFeatureTableModel();
				}
			}
		});

		// The manage button shows only when manageAvailable is true; the refresh button shows only
		// for a licensed product.
		addSynchro(manageAvailable.createUniSynchro(getComponent().getBtnLicenseManage(), "visible"));
		addSynchro(GekkoUtil.getApplication().getLicenseManager().isProductLicensedNode().createUniSynchro(getComponent().getBtnLicenseRefresh(), "visible"));
		
		// Order matters: bind the checkbox, replace the local value with a clone of the context
		// preferences, then save() records that value as the baseline that leaveRoutine compares
		// against.
		addSynchro(getLocalPreferencesNode().getHideItemWithoutLicenseNode().createSynchro(getComponent().getChxHideItemWithoutLicense(), "selected"));
		getLocalPreferencesNode().setValue(getContext().getPreferencesNode().cloneValue());
		getLocalPreferencesNode().getHideItemWithoutLicenseNode().save();		

		// Without a version manager the version tab is removed, so none of its controls can be
		// reached.
		if (!VersionManager.getInstance().isAvailable())
			getComponent().getTabButton().removeTab(UiInfoSystem.EnumTabMain.VERSION_TAB);

			
		// Changing the combo changes muxUSNode, and the trigger then calls updateMux to ask for
		// confirmation.
		addSynchro(muxUSNode.createSynchro(getComponent().getCbbMuxSimul(), "selectedItem"));
		addActivityUpdate(getMuxUsUpdateTrigger());
		// The second preference is bound and its baseline is saved the same way as the first one.
		addSynchro(getLocalPreferencesNode().getHidePlatformSelectionPopupNode().createSynchro(getComponent().getCbxHidePlatformPopup(), "selected"));
		getLocalPreferencesNode().getHidePlatformSelectionPopupNode().save();

		// Confirm handler: writes the chosen system's hardware id path into the simulation
		// properties file, then quits for a reboot.
		getComponent().getValidMuxSimuPopup().getBtnValider().addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				getFrameImpact().removePanel(getComponent().getValidMuxSimuPopup());
				final SimulationSystem ss = muxUSNode.getValue();

				SimulationProperties properties = new SimulationProperties();
				properties.setHwIdRaw(ss.getHwidPath());

				try {
					// A write failure is rethrown unchecked, so quit is not reached and oldValue
					// keeps its previous value.
					properties.save(new File(getAppProperties().getSimulationFile()));
				} catch (IOException e1) {
					throw new RuntimeException(e1);
				}

				// A reboot happens only on a PC target with a version manager; otherwise the file
				// is still written and only a console line is printed.
				if (GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getPlatformPropertyNodesProvider().getIsPCTargetNode().getValue() == true
						&& VersionManager.getInstance().isAvailable()) {
					GekkoUtil.getApplication().quit(ShutdownReason.REBOOT);
				} else {
					System.out.println("Can't reboot, no version manager");
				}
				
				// Setting oldValue to ss makes a later updateMux with this same system return
				// without prompting again.
				oldValue = ss;
			}
		});

		// Cancel puts oldValue back into muxUSNode; the trigger then runs updateMux, which sees
		// value == oldValue and returns, so the prompt does not reopen.
		getComponent().getValidMuxSimuPopup().getBtnAnnuler().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				getFrameImpact().removePanel(getComponent().getValidMuxSimuPopup());
				muxUSNode.setValue(oldValue);					
			}
		});
		addAction("Home_SystemInformation_MuxSimuReboot_Valid", getComponent().getValidMuxSimuPopup().getBtnValider());
		addAction("Home_SystemInformation_MuxSimuReboot_Cancel", getComponent().getValidMuxSimuPopup().getBtnAnnuler());

		
		// The simulation controls are hidden unless the platform is emulated and not PC_NO_EMU,
		// which is the same test entryRoutine uses.
		EnumPlatform platform = getApplication().getHAL().getPlatform();
		if (platform==EnumPlatform.PC_NO_EMU || !platform.isEmu()) {
			((UiInfoSystem)getComponent()).getCbbMuxSimul().setVisible(false);
			getComponent().getInstrumentLabel().setVisible(false);
			getComponent().getInstrumentTitle().setVisible(false);
			getComponent().getCbxHidePlatformPopup().setVisible(false);
		}
		
	}
	

	/**
	 * Licensed and PC target gives true; licensed, not PC and advanced mode gives true; unlicensed
	 * always gives false. Example: licensed, not PC, advanced false → false.
	 */
	private final AComputeNode<Boolean> manageAvailable = new AComputeNode<Boolean>(null) {
		{
			addDependency(GekkoUtil.getApplication().getLicenseManager().isProductLicensedNode());
			addDependency(GekkoUtil.getApplication().getLicenseManager().getLicenseAdvancedMode());
			addDependency(GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getPlatformPropertyNodesProvider().getIsPCTargetNode());
		};
		@Override
		public Boolean computePropertyValue() {
			if (GekkoUtil.getApplication().getLicenseManager().isProductLicensedNode().getValue()==false)
				return false;
			if (GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getPlatformPropertyNodesProvider().getIsPCTargetNode().getValue()==true) {
				return true;
			} else {
				if (GekkoUtil.getApplication().getLicenseManager().getLicenseAdvancedMode().getValue()==true)
					return true;
				else 
					return false;
			}
		};
	};

	
	/**
	 * Created lazily with muxUSNode as its only dependency, so any change to that node calls
	 * updateMux.
	 */
	public  AMultiInvalidationTrigger muxUsUpdateTrigger;
	
	private AMultiInvalidationTrigger getMuxUsUpdateTrigger(){
		if (muxUsUpdateTrigger==null) {
			muxUsUpdateTrigger = new AMultiInvalidationTrigger(this) {
				@Override
				public void invalidated() {
					updateMux();
				}
			};
			muxUsUpdateTrigger.addDependencies(muxUSNode);
		}
		return muxUsUpdateTrigger;
	}

	
	/**
	 * The last confirmed or loaded simulation system, used to detect real changes and to restore
	 * the value on cancel.
	 */
	public SimulationSystem oldValue;
	/**
	 * Compares by reference, so it only prompts when the node holds a different system object from
	 * oldValue.
	 */
	private void updateMux() {
		if (muxUSNode.getValue()==oldValue)
			return;
		
		// The message is the localized reboot prompt, a space, the localized name of the new
		// system, then " ?".
		getFrameImpact().putPanel(getComponent().getValidMuxSimuPopup());
		StringBuilder sb = new StringBuilder();
		sb.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Home.InfoSystem.LBL_SIMU_REBOOT));
		sb.append(" ");
		sb.append(ResourceService.getDefault().getBundle().getString(muxUSNode.getValue()));
		sb.append(" ?");
		getComponent().getValidMuxSimuPopup().setMessage(new LocalizedStringConstant(sb.toString()));	
	}

	/**
	 * Fills the last-refresh node from the end-user data's "LastRefreshTime" extra field, but only
	 * when the node is null or empty and that field exists with a non-null value.
	 */
	@Override
	public void preInitModel() {
		String lastTimeRefresh = GekkoUtil.getApplication().getLicenseManager().getLicenseLastTimeRefresh().getValue();
		if (lastTimeRefresh != null && !lastTimeRefresh.isEmpty()) {
			return;
		} else if(GekkoUtil.getApplication().getLicenseManager().getLicenseEndUserData().getValue()!=null && ((EndUserData)GekkoUtil.getApplication().getLicenseManager().getLicenseEndUserData().getValue()).getExtraFields().containsKey("LastRefreshTime")) {
			Object object = ((EndUserData)GekkoUtil.getApplication().getLicenseManager().getLicenseEndUserData().getValue()).getExtraFields().get("LastRefreshTime");
			if(object!=null)
				GekkoUtil.getApplication().getLicenseManager().getLicenseLastTimeRefresh().setValue((String) object);
		}
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();

		// Forced refreshes ensure the panels show current license and contact data on each
		// opening, not data cached from a previous one.
		getInfoLicense().forceRefresh();
		getInfoUserContact().forceRefresh();
		getInfoSystemSummary().forceRefresh();
		getComponent().updateFeatureTableModel();

		EnumPlatform platform = getApplication().getHAL().getPlatform();
		// Emulated platforms look up the system that matches the current platform and mux, and
		// fill the combo with all systems or a subset, as the app properties say.
		if (platform!=EnumPlatform.PC_NO_EMU && platform.isEmu()) {
			final SimulationSystem ss = SimulationSystem.find(getApplication().getHAL().getPlatform(), getApplication().getHAL().getMuxUS());

			getComponent().getCbbMuxSimul().setAvailableValues(SimulationSystem.getSystems(getAppProperties().showAllPlatform()));
			getComponent().getCbbMuxSimul().setSelectedItem(ss);
			// muxUSNode and oldValue get the same system, so the change that comes from loading
			// does not ask for a reboot.
			muxUSNode.setValue(ss);
			oldValue = ss;
		} else {
			// Non-emulated platforms clear both values, and they stay equal.
			muxUSNode.setValue(null);
			oldValue = null;
		}


		getComponent().setTableRebootModel(getTableRebootModel());
		// Rebuilding the version list sets the node, which fires listener and refreshes the table
		// and the delete-button constraint.
		versionGroupeNode.setValue(VersionManager.getInstance().buildListVersions());
		// Navigation stays disabled while the popup is open; leaveRoutine enables it again.
		getFrameImpact().getUiImpact().getImpactNavigationPanel().setEnabledNavigationBar(false);
	}

	/**
	 * Pushes the current version list into the table on each value change; entryRoutine passes
	 * null because the event is not read.
	 */
	private final PresenterPropertyChangeListener listener = new PresenterPropertyChangeListener(this) {

		@Override
		public void propertyChangeRoutine(PropertyChangeEvent evt) {
			getComponent().updateVersionTableModel(versionGroupeNode.getValue().getVersions());
		}

		@Override
		public void entryRoutine() {
			propertyChangeRoutine(null);
		}
	};

	@Override
	public void leaveRoutine() {

		// Each preference is pushed to the global preferences and saved only when it differs from
		// its saved baseline; if both changed, savePreferences runs twice.
		if (!getLocalPreferencesNode().getHideItemWithoutLicenseNode().isEquivalentToSavedValue(
				new IValueComparator<Boolean>() {
					@Override
					public boolean areEquivalent(Boolean val1, Boolean val2) {
						return val1==val2;
					}
				})) 
		{
			DefaultContext.getGlobalContext().getPreferencesNode().getHideItemWithoutLicenseNode().setValue(getLocalPreferencesNode().getHideItemWithoutLicenseNode().getValue());
			getFacade().savePreferences(DefaultContext.getGlobalContext().getPreferencesNode().getValue());
		}
		
		if (!getLocalPreferencesNode().getHidePlatformSelectionPopupNode().isEquivalentToSavedValue(
				new IValueComparator<Boolean>() {
					@Override
					public boolean areEquivalent(Boolean val1, Boolean val2) {
						return val1==val2;
					}
				})) 
		{
			DefaultContext.getGlobalContext().getPreferencesNode().getHidePlatformSelectionPopupNode().setValue(getLocalPreferencesNode().getHidePlatformSelectionPopupNode().getValue());
			getFacade().savePreferences(DefaultContext.getGlobalContext().getPreferencesNode().getValue());
		}		
		
		
		// Navigation is enabled again before the base class finishes leaving.
		getFrameImpact().getUiImpact().getImpactNavigationPanel().setEnabledNavigationBar(true);
		super.leaveRoutine();
	}

	/**
	 * Built from the context's impact node and its panel; the other two info getters follow the
	 * same pattern.
	 */
	private AInfoTool<ImpactNode, Impact> getInfoSystemSummary() {
		if (infoSystemSummary == null) {
			infoSystemSummary = InfoFactory.createInfo(this, InfoSystemSummary.class, getContext().getImpactNode(), getComponent().getInfoSystemPanelWithTermsOfUse());
		}
		return infoSystemSummary;
	}

	private AInfoTool<ImpactNode, Impact> getInfoLicense() {
		if (infoLicense == null) {
			infoLicense = InfoFactory.createInfo(this, InfoLicense.class, getContext().getImpactNode(), getComponent().getInfoLicensePanel());
		}
		return infoLicense;
	}

	private AInfoTool<ImpactNode, Impact> getInfoUserContact() {
		if (infoUserContact == null) {
			infoUserContact = InfoFactory.createInfo(this, InfoUserContact.class, getContext().getImpactNode(), getComponent().getInfoUserContactPanel());
		}
		return infoUserContact;
	}

	/**
	 * The table's bridge back to the presenter: it stores the version chosen for reboot and turns
	 * table edits into a new VersionGroup.
	 */
	public ITableRebootModel reboot = null;
	/**
	 * Starts with an empty group, so the listener and the delete constraint have a group to read
	 * before entryRoutine loads the real list.
	 */
	private final INode<VersionGroup> versionGroupeNode = NodeFactory.getInstance()
			.createExternalNode(VersionGroup.buildEmptyGroup());
	
	/**
	 * Default value until entryRoutine sets the real system or null.
	 */
	private final INode<SimulationSystem> muxUSNode = NodeFactory.getInstance()
			.createExternalNode(SimulationSystem.SALAMANDER_64x128); 			

	private ITableRebootModel getTableRebootModel() {
		if (reboot == null) {
			reboot = new ITableRebootModel() {

				public Version versionForReboot = null;

				@Override
				public void updateFromTable(List<Version> listVersions) {
					// The list is copied into a new group, and setting it fires listener and
					// recomputes the delete-button constraint.
					versionGroupeNode.setValue(new VersionGroup(new ArrayList<Version>(listVersions)));
				}

				@Override
				public void setVersionForReboot(Version version) {
					versionForReboot = version;
				}

				@Override
				public Version getVersionToReboot() {
					return versionForReboot;
				}
			};
		}
		return reboot;
	}	

	/**
	 * Like the other popup handlers, this does nothing while the presenter is inactive.
	 */
	@EventTopicSubscriber(topic = "Home_SystemInformation_ReleaseNoteDisplay")
	public void onInfoSystemReleaseNoteDisplay(String topic, Object data) {
		if (isActive()) {
			getFrameImpact().putPanel(getComponent().getReleaseNotePopup());
		}
	}

	@EventTopicSubscriber(topic = "Home_SystemInformation_ReleaseNoteValid")
	public void onInfoSystemReleaseNoteValider(String topic, Object data) {
		if (isActive()) {
			getFrameImpact().removePanel(getComponent().getReleaseNotePopup());
		}
	}

	@EventTopicSubscriber(topic = "Home_SystemInformation_LicenseManage")
	public void onInfoSystemLicenseManager(String topic, Object data) {
		if (isActive()) {
			// The license info is refreshed as the manager popup opens.
			getFrameImpact().putPanel(getComponent().getUiLicenseManagerPopup());
			getInfoLicense().forceRefresh();
		}
	}

	@EventTopicSubscriber(topic = "Home_SystemInformation_LicenseRefresh")
	public void onInfoSystemLicenseRefresh(String topic, Object data) {
		if (isActive()) {
			// The refresh is left to the license manager; any resulting feature change reaches the
			// listener added in install.
			GekkoUtil.getApplication().getLicenseManager().licensingRefresh();
		}
	}

	@EventTopicSubscriber(topic = "Home_SystemInformation_UserContact")
	public void onInfoSystemUserContact(String topic, Object data) {
		if (isActive()) {
			getFrameImpact().putPanel(getComponent().getUiUserContactPopupUpdate());
		}
	}

	/**
	 * The upgrade button uses a dev constraint on visibility; the delete button's enablement
	 * follows the selection.
	 */
	private void addGuiConstraints() {
		addGuiConstraintDev(getComponent().getBtnUpgrade(), APresenterEx.GuiConstraintType.Visible, getWidgetConstraint_btnUpgrade_enabled_node());
		addGuiConstraint(getComponent().getBtnDeleteVersion(), APresenterEx.GuiConstraintType.Enabled, getWidgetConstraint_btnDeleteVersion_enabled_node());
	}

	//----------
	// Upgrade
	//----------

	private IRONode<Boolean> getWidgetConstraint_btnUpgrade_enabled_node() {
		// The constant node is chosen once from isUpgradeAllowed; later changes to that property
		// are not picked up.
		if (widgetConstraint_btnUpgrade_enabled_node == null) {
			widgetConstraint_btnUpgrade_enabled_node =
					getAppProperties().isUpgradeAllowed()
							? NodeFactory.getInstance().getTrueConstNode()
							: NodeFactory.getInstance().getFalseConstNode();
		}
		return widgetConstraint_btnUpgrade_enabled_node;
	}

	//-----------------
	// DeleteVersion
	//-----------------

	private IRONode<Boolean> getWidgetConstraint_btnDeleteVersion_enabled_node() {
		if (widgetConstraint_btnDeleteVersion_enabled_node == null) {
			// Recomputed whenever versionGroupeNode changes.
			widgetConstraint_btnDeleteVersion_enabled_node = new AComputeNode<Boolean>(Boolean.class, this, versionGroupeNode) {
				@Override
				public Boolean computePropertyValue() {
					// Enabled only for a non-null, non-empty group with at least one selected
					// version. Example: three versions, none selected → false.
					final VersionGroup versionGroup = versionGroupeNode.getValue();
					if (versionGroup == null) {
						return false;
					}
					if (versionGroup.getVersions().size() == 0) {
						return false;
					}
					if (versionGroup.hasVersionSelected()) {
						return true;
					}
					return false;
				}
			};
		}
		return widgetConstraint_btnDeleteVersion_enabled_node;
	}

	
	@EventTopicSubscriber(topic = "Home_SystemInformation_Version_Delete")
	public void onInfoSystemVersionDelete(String topic, Object data) {
		if (isActive()) {
			getFrameImpact().putPanel(getComponent().getDeleteVersionPopup());
		}
	}

	@EventTopicSubscriber(topic = "Home_SystemInformation_Version_Delete_Valid")
	public void onInfoSystemVersionDeleteValider(String topic, Object data) {
		if (isActive()) {
			getFrameImpact().removePanel(getComponent().getDeleteVersionPopup());
			// Selected versions are gathered on the calling thread before the background task
			// starts.
			final List<Version> toCollect = new ArrayList<>();

			for (Version version : versionGroupeNode.getValue().getVersions()) {
				if (version.isSelected()) {
					toCollect.add(version);
				}
			}

			final Runnable deleteTask = new Runnable() {
				@Override
				public void run() {
					try {
						VersionManager.getInstance().deleteVersions(toCollect);
					} catch (IOException ioe) {
						ioe.printStackTrace();
						// TODO display a clearer message when permission is denied
						getFrameImpact().putPanel(WarningDisplayMessagePopup.getSingleton());
						WarningDisplayMessagePopup.getSingleton().setWarningDescription(new LocalizedStringConstant(ioe.getMessage()));
					} finally {
						// Whether the delete fails or succeeds, processing mode ends and the list
						// is rebuilt on the Swing thread, so the table shows the versions that are
						// left.
						SwingUtilities.invokeLater(new Runnable() {

							@Override
							public void run() {
								getFrameImpact().exitProcessingMode();
								versionGroupeNode.setValue(VersionManager.getInstance().buildListVersions());
							}
						});
					}
				}
			};
			// Processing mode is entered before the task is queued, and the finally block ends it.
			getFrameImpact().enterProcessingMode();
			ServiceThread.SERVICE.execute(deleteTask);
		}
	}

	@EventTopicSubscriber(topic = "Home_GeneralSettings_hasUpgradeUsbOrNetwork")
	public void onInfoSystemSelectVersion(String topic, Object data) {
		// Switches to the version tab only when the product update validity node is true.
		if (getApplication().getLicenseManager().getProductUpdateValidityNode().getValue()) {
			getComponent().getTabButton().setSelectedItem(UiInfoSystem.EnumTabMain.VERSION_TAB);
		}
	}

	@EventTopicSubscriber(topic = "Home_GeneralSettings_hasNoUpgradeUsbOrNetwork")
	public void onInfoSystemUnselectVersion(String topic, Object data) {
	}

	@EventTopicSubscriber(topic = "Home_SystemInformation_Reboot")
	public void onInfoSystemReboot(String topic, Object data) {
		if (isActive()) {
			// The message appends the version name set earlier through setVersionForReboot, so the
			// reboot model must already hold a version.
			getFrameImpact().putPanel(getComponent().getBootablePopup());
			StringBuilder txt = new StringBuilder();
			txt.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Home.InfoSystem.VERSION_BOOT_MESSAGE));
			txt.append(" ").append(getTableRebootModel().getVersionToReboot().getVersionName());
			getComponent().getBootablePopup().setMessage(new LocalizedStringConstant(txt.toString()));
		}
	}

	@EventTopicSubscriber(topic = "Home_SystemInformation_Version_Selection")
	public void onInfoSystemVersionSelection(String topic, String data) {
		// Matches by version name, acts on the first match only, and does nothing when no name
		// matches; the next two handlers work the same way.
		List<Version> listVersion = getComponent().getListVersion();
		for (Version version2 : listVersion) {
			if (version2.getVersionName().equals(data)) {
				getComponent().selectVersion(version2);
				break;
			}
		}
	}

	@EventTopicSubscriber(topic = "Home_SystemInformation_Version_Activate")
	public void onInfoSystemVersionActivate(String topic, String data) {
		List<Version> listVersion = getComponent().getListVersion();
		for (Version version2 : listVersion) {
			if (version2.getVersionName().equals(data)) {
				getComponent().activateVersion(version2);
				break;
			}
		}
	}

	@EventTopicSubscriber(topic = "Home_SystemInformation_Version_ReleaseNote")
	public void onInfoSystemVersionDisplayReleaseNote(String topic, String data) {
		List<Version> listVersion = getComponent().getListVersion();
		for (Version version2 : listVersion) {
			if (version2.getVersionName().equals(data)) {
				getComponent().displayReleaseNoteVersion(version2);
				break;
			}
		}
	}

	@EventTopicSubscriber(topic = "Home_SystemInformation_Version_SelectAll")
	public void onInfoSystemVersionSelectionAll(String topic, Object data) {
		// Unlike most handlers here, the select-all and unselect-all handlers have no isActive
		// guard.
		getComponent().selectAllVersions(true);
	}

	@EventTopicSubscriber(topic = "Home_SystemInformation_Version_UnselectAll")
	public void onInfoSystemVersionUnselectionAll(String topic, Object data) {
		getComponent().selectAllVersions(false);
	}

	@EventTopicSubscriber(topic = "Home_SystemInformation_Version_Reboot_Valid")
	public void onInfoSystemRebootValider(String topic, Object data) {
		if (isActive()) {
			getFrameImpact().removePanel(getComponent().getBootablePopup());
			// Reboots into the version the reboot model currently holds.
			VersionManager.getInstance().reboot(getTableRebootModel().getVersionToReboot());
		}
	}

	@Override
	public PreferencesContext createContext() {
		// Each presenter gets a fresh context, which supplies the preferences and impact nodes
		// used above.
		return new PreferencesContext();
	}

	@EventTopicSubscriber(topic = "Home_SystemInformation_ViewTermsOfUse")
	public void onInfoSystemViewTermsOfUse(String topic, Object data) {
		if (isActive()) {
			// Opens the view-only license agreement; the ValidTermsOfUse handler closes it.
			getFrameImpact().putPanel(getComponent().getLicenseAgreementPopupViewOnly());
		}
	}

	@EventTopicSubscriber(topic = "Home_SystemInformation_ValidTermsOfUse")
	public void onLicenseAgreementPopupAgree(String topic, Object data) {
		if (isActive()) {
			getFrameImpact().removePanel(getComponent().getLicenseAgreementPopupViewOnly());
		}
	}

}
