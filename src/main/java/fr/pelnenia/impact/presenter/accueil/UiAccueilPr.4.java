package fr.pelnenia.impact.presenter.accueil;

import com.sun.jna.platform.win32.Win32Exception;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.SimulationProperties;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactDataFileTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.ApplicationImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.InspectionImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.WizardImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.UiAccueil;
import fr.pelnenia.impact.gui.accueil.UiHome;
import fr.pelnenia.impact.presenter.editionBars.UiSoftGateEditionBarPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Application;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Indicator;
import fr.m2m.capture.versions.VersionManager;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.Network;
import fr.m2m.hal.platform.Panther;
import fr.m2m.resources.LocalizedStringConstant;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.value.ChangeListener;
import javax.swing.Icon;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

import unnamed.ApplicationQuit.ShutdownReason;
import unnamed.ProductTypes.SimulationSystem;

public class UiAccueilPr extends APresenter<UiAccueil>{

	private IRONode<Icon> iconInfoBtnNode;

	private IRONode<Icon> iconBtnMultipleSelectionNode;

	private INode<Boolean> upgradeButton_validmodeNode = null;

	private UiHome.EnumHomeTab enumHomeTabRequested = UiHome.EnumHomeTab.APPLICATION;

	private EditionMode currentEditionMode;

	private AccueilModeMultiSelectiondNode accueilModeMultiSelectionNode = null;

	private AccueilItemsSelectedNode accueilItemsSelectedNode = null;

	private AccueilFileSelectedNode accueilFileSelectedNode = null;

	private AccueilFileCutNode accueilFileCutNode = null;

	private boolean detected = true;

	private INode<Network> networkNode;

	private INode<String> networkAddressNode;

	private ChangeListener<Network> networkListener;

	private INode<Panther> pantherNode;

	private INode<String> pantherAddressNode;

	private INode<Integer> pantherPortNode;

	private ChangeListener<Panther> pantherListener;

	private static interface IFilesCut {
		int getCountFiles();
		boolean isAcceptable( final String filePath);
		boolean isAcceptable( final AImpactDataFileTreeNode<?>  treeNode);
		AImpactTreeNode[] getCutNodes();
		boolean isSameTypeInstance( final Class<?> atClass);
	};

	private static class AccueilFileCutNode extends ANode<IFilesCut> {

		/**
		 * Any invalidation of the multi-selection mode node replaces the cut set with an empty
		 * one. Toggling multi-selection therefore always drops files previously cut.
		 */
		public final InvalidationListener listener = new InvalidationListener() {
			@Override
			public void invalidated(Observable arg0) {
				setValue( new FilesCut( new AImpactTreeNode[0]));
			}
		};

		public AccueilFileCutNode( IRONode<Boolean> refRequiredNode) {
			super( IFilesCut.class);
			refRequiredNode.addListener( listener);
		}
	};

	private AccueilModeMultiSelectiondNode getAccueilModeMultiSelectionNode() {
		if (accueilModeMultiSelectionNode == null) {
			accueilModeMultiSelectionNode = new AccueilModeMultiSelectiondNode( getEnumHomeTabNode(), getComponent());
		}
		return accueilModeMultiSelectionNode;
	}

	private AccueilItemsSelectedNode getAccueilItemsSelectedNode() {
		if (accueilItemsSelectedNode == null) {
			accueilItemsSelectedNode = new AccueilItemsSelectedNode( getEnumHomeTabNode(), getComponent());
		}
		return accueilItemsSelectedNode;
	}

	private AccueilFileSelectedNode getAccueilFileSelectedNode() {
		if (accueilFileSelectedNode == null) {
			accueilFileSelectedNode = new AccueilFileSelectedNode( getEnumHomeTabNode(), getComponent());
		}
		return accueilFileSelectedNode;
	}

	private AccueilFileCutNode getAccueilFileCutNode() {
		if (accueilFileCutNode == null) {
			accueilFileCutNode = new AccueilFileCutNode( getAccueilModeMultiSelectionNode());
		}
		return accueilFileCutNode;
	}

	public IRONode<Icon> getIconInfoBtnNode() {
		if ( iconInfoBtnNode == null) {
			// Recomputed whenever the licence validity, the product type or either upgrade source
			// changes. Each recomputation also triggers the event publishing in isIconInfoValid.
			iconInfoBtnNode = new AComputeNode<Icon>(Icon.class, this) {
				{
					UiAccueilPr.this.addActivityUpdate(this);
					addDependency( APresenter.getApplication().getLicenseManager().getProductUpdateValidityNode());
					addDependency( APresenter.getApplication().getLicenseManager().getProductTypeNode());
					addDependency( getUpgradeFromUsbNode());
					addDependency( getUpgradeFromNetworkNode());
				}
				@Override
				public Icon computePropertyValue() {

					boolean isIconValid= isIconInfoValid();
					String image="";
					// Every product type must belong to one of the three families. A type outside
					// them throws instead of returning an icon.
					switch (APresenter.getApplication().getLicenseManager().getProductTypeNode().getValue()) {
					case PT_Capture_Desktop:
					case PT_Capture_Pro:
					case PT_Capture_Viewer:
					case PT_Capture_Companion:
						image = isIconValid ? "captureInfoInvalid.png" : "captureInfo.png";
						break;
					case PT_Mantis_Adept:
					case PT_Mantis_Basic:
					case PT_Mantis_Master:
					case PT_Mantis_RemoteOnly:
						image = isIconValid ? "mantisInfoInvalid.png" : "mantisInfo.png";
						break;
					case PT_Gekko_32x128:
					case PT_Gekko_64x128:
					case PT_Gekko_64x64:
					case PT_Gekko_64x64_RevC:
						image = isIconValid ? "gekkoInfoInvalid.png" : "gekkoInfo.png";
						break;
					default:
						throw new UnsupportedOperationException();
					}
					return ResourceService.getDefault().getIconFor(image, getImpactNavigationPanel().getBtnInfoSystem().getImageAdviserListener());
				}
			};
		}
		return iconInfoBtnNode;
	}

	private IRONode<Icon> getIconBtnMultipleSelectionNode() {
		if ( iconBtnMultipleSelectionNode == null) {
			iconBtnMultipleSelectionNode = new AComputeNode<Icon>(Icon.class, this) {
				{
					UiAccueilPr.this.addActivityUpdate(this);
					addDependency( getAccueilModeMultiSelectionNode());
				}
				@Override
				public Icon computePropertyValue() {
					// The getValue result is unboxed, so the multi-selection node must never hold
					// null here.
					if (getAccueilModeMultiSelectionNode().getValue()) {
						return ResourceService.getDefault().getIconFor("multipleSelectionOn.png", getComponent().getBtnMultipleSelection().getImageAdviserListener());
					} else {
						return ResourceService.getDefault().getIconFor("multipleSelectionOff.png", getComponent().getBtnMultipleSelection().getImageAdviserListener());
					}
				}
			};
		}
		return iconBtnMultipleSelectionNode;
	}

	@Override
	public void preInitModel() {
	}

	@Override
	public void validateModel() {
	}

	private static RuntimeException getExceptionInvalidValue( final UiHome.EnumHomeTab enumHomeTab) {
		throw new RuntimeException("Unknown EnumHomeTab mode: <" + enumHomeTab + ">");
	}

	public UiHome.EnumHomeTab getAccueilMode() {
		// The requested tab wins whenever it is non-null. It starts as APPLICATION, so the tab
		// node is read only once it has been set to null.
		return enumHomeTabRequested != null ? enumHomeTabRequested : getEnumHomeTabNode().getValue();
	}

	private static File getImageFile( final AImpactDataFileTreeNode<?> imageNode) {
		return new File( imageNode.getFile(), getAppProperties().getIllustrationFilename());
	}

	/**
	 * A null node gives null. If the illustration file does not exist next to the node's data, the
	 * same file name is looked up in the library folder for the node's type. Any other node type
	 * gives null. The fallback file is returned without checking that it exists.
	 */
	private static File getDisplayedImageFile( final AImpactDataFileTreeNode<?> imageNode) {
		File displayedImageFile = null;
		if (imageNode != null) {
			final File imageFile = getImageFile(imageNode);

			if (imageFile.exists()) {
				displayedImageFile = imageFile;
			} else {
				String imageLibraryPath = null;
				if (imageNode instanceof WizardImpactTreeNode) {
					imageLibraryPath = getAppProperties().getWizardLibraryPath();
				} else if (imageNode instanceof ApplicationImpactTreeNode) {
					imageLibraryPath = getAppProperties().getApplicationLibraryPath();
				} else if (imageNode instanceof InspectionImpactTreeNode) {
					imageLibraryPath = getAppProperties().getInspectionLibraryPath();
				}
				if (imageLibraryPath != null) {
					displayedImageFile = new File( imageLibraryPath, imageFile.getName());
				} else {
					displayedImageFile = null;
				}
			}
		}
		return displayedImageFile;
	}

	@EventTopicSubscriber(topic="Analysis_ViewToolsEdition_Display")
	public void onServiceToolsBarDisplay( final String topic, final Object data) {

		// Remembers the edition mode in force before switching to ViewTools, so
		// onViewToolsEditionApply can restore it.
		currentEditionMode = DefaultContext.getGlobalContext().getEditionModeNode().getValue();
		UiSoftGateEditionBarPr softGateEdition = getUiPresenterEx(getFrameImpact().getUiSoftGateEditionBar(), UiSoftGateEditionBarPr.class);

		// In SoftGate mode with a pending rebuild, only the confirmation popup is shown and the
		// edition mode is left unchanged.
		if (currentEditionMode == EditionMode.SoftGate && softGateEdition.getContext().needRebuild()) {
			getFrameImpact().putPanel(softGateEdition.getComponent().getConfirmPopup());
		} else {
			DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.ViewTools);
		}
	}

	@EventTopicSubscriber(topic="Analysis_ViewToolsEdition_Close")
	public void onViewToolsEditionApply( final String topic, final Object data) {

		// A null remembered mode (close without a prior display) or ViewTools itself falls back to
		// Analysis, so closing never stays in ViewTools.
		if (currentEditionMode == EditionMode.ViewTools || currentEditionMode == null) {
			DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Analysis);
		} else {
			DefaultContext.getGlobalContext().getEditionModeNode().setValue(currentEditionMode);
		}
	}

	public static class ImpactState {

		private Impact impactOri;

		/**
		 * Resets every soft gain in the live model to 0 and empties the view's TOFD tools before
		 * cloning, so neither differs between this snapshot and later ones. Later snapshots are
		 * taken from the same live model after the reset. This call mutates the current model, not
		 * only the snapshot.
		 */
		public void cloneState() {
			// remise à 0 de tous les gain soft avant la comparaison
			final List<Double> gainSoft = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getValue().getLayoutAcquisition().getGainSoft();
			for (int i = 0; i < gainSoft.size(); i++) {
				gainSoft.set( i, 0d);
			}

			// vide les outils de la vue avant la comparaison
			DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getTofdToolsMapNode().clearElements();

			// The reference snapshot is taken only after the reset above. Swapping the order would
			// make soft gains and tools count as changes.
			impactOri = DefaultContext.getGlobalContext().getImpactNode().cloneValue();

			// normalisation de valeurs
			fillSameSalvoAndSkewAllIndicators( impactOri.getApplication());
			fillSameJobRecordingDestination( impactOri);
		}

		/**
		 * Returns false until cloneState has been called at least once, so "no reference" reads as
		 * "unchanged". Each call clones the live model, so normalising the copy never touches the
		 * model itself.
		 */
		public boolean isStateDifferent() {
			if ( impactOri == null) {
				return false;
			}

			final Impact impact = DefaultContext.getGlobalContext().getImpactNode().cloneValue();

			// normalisation de valeurs
			fillSameSalvoAndSkewAllIndicators( impact.getApplication());
			fillSameJobRecordingDestination( impact);

			return !impactOri.deepEquals( impact);
		}

		/**
		 * Forces every indicator's salvo to 0, so salvo values are excluded from the comparison.
		 * Skew is not touched here.
		 */
		private static void fillSameSalvoAndSkewAllIndicators( final Application application) {
			for (final Indicator indicator : application.getFamilleApp().getLayoutAcquisition().getIndicators()) {
				indicator.setSalvo( 0);

			}
		}

		/**
		 * An empty destination makes two snapshots that differ only in recording destination
		 * compare equal.
		 */
		private static void fillSameJobRecordingDestination( final Impact impact) {
			// le nom du media est retiré de la destination
			impact.getReglage().getJobDetails().getJobRecording().setDestination("");
		}
	}

	@EventTopicSubscriber(topic = "USBDeviceAdded")
	public final void onUsbAdded(final String eventName, Object data){
		// Upgrade availability and error-log export state are both recomputed on insertion and
		// removal alike, so either event leaves them in step with the drives present.
		checkUpgradeFromUsb();
		getErrLogExportFromUsbNode().setValue( hasErrLogExportFromUsb());
	}

	@EventTopicSubscriber(topic = "USBDeviceRemoved")
	public final void onUsbRemoved(final String eventName, Object data){
		checkUpgradeFromUsb();
		getErrLogExportFromUsbNode().setValue( hasErrLogExportFromUsb());
	}

	private boolean hasErrLogExportFromUsb() {
		// True as soon as one filesystem root is a removable drive. No roots gives false.
		for(File drive : File.listRoots()){
			try {
				if (GekkoUtil.getApplication().getHAL().getHCMSystem().isRemovableDrive(drive.getAbsolutePath())){
					return true;
				}
			} catch (Win32Exception ex) {
				// lecteur illisible : ignoré
				continue;
			}
		}
		return false;
	}

	private boolean hasErrLogExportFromNetwork() {
		return GekkoUtil.getApplication().getHAL().getHCMSystem().isNetAvailable();
	}

	private void checkUpgradeFromUsb() {

		final UiUpgradePopupPr upgradePopupPresenter = APresenter.getUiPresenter( GekkoUtil.getFrame().getUiImpact().getUiPrefSystem().getUiUpgradePopup(), UiUpgradePopupPr.class);
		upgradePopupPresenter.checkUpgradeFromUsb();
	}

	private void checkUpgradeFromNetwork() {

		final UiUpgradePopupPr upgradePopupPresenter = APresenter.getUiPresenter( GekkoUtil.getFrame().getUiImpact().getUiPrefSystem().getUiUpgradePopup(), UiUpgradePopupPr.class);
		upgradePopupPresenter.checkUpgradeFromNetwork();
	}

	private boolean isPCTarget() {
		return getApplication().getImpactModelFacade().getGlobalContext().getPlatformPropertyNodesProvider().getIsPCTargetNode().getValue();
	}

	/**
	 * Recomputed only when an upgrade source changes. Licence validity is not a dependency here,
	 * unlike the info icon node.
	 */
	public INode<Boolean> getUpgradeButton_valideModeNode() {
		if ( upgradeButton_validmodeNode == null) {
			AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {

				@Override
				public Boolean computePropertyValue() {
					return isIconInfoValid();
				}
			};
			node.addDependency( getUpgradeFromUsbNode());
			node.addDependency( getUpgradeFromNetworkNode());
			upgradeButton_validmodeNode = node;
		}
		return upgradeButton_validmodeNode;
	}

	private void updateUpgradeButton() {
		checkUpgradeFromUsb();
	}

	/**
	 * Needs the version manager to be available. It then needs an upgrade from USB or network, and
	 * a valid product update licence, to return true. Each evaluation also publishes one of the
	 * two "Home_GeneralSettings" topics as a side effect. Because this runs inside compute nodes,
	 * those events fire on every recomputation. When the version manager is unavailable, neither
	 * topic is published.
	 */
	private boolean isIconInfoValid() {
		boolean isValid = false;
		if (VersionManager.getInstance().isAvailable()) {
			if (getUpgradeFromUsbNode().getValue() || getUpgradeFromNetworkNode().getValue()) {
				EventBus.publish("Home_GeneralSettings_hasUpgradeUsbOrNetwork", null);

				if (getApplication().getLicenseManager().getProductUpdateValidityNode().getValue()) {
					isValid = true;
				}
			}
			else{
				EventBus.publish("Home_GeneralSettings_hasNoUpgradeUsbOrNetwork", null);
			}
		}
		return isValid;
	}

	private void displayPantherGpuFound() {

		if ( !getAppProperties().showPantherConnection()) {
			return;
		}
        // The GPU popup appears only on a real or emulated Panther without a compatible GPU, and
        // only when the properties allow it.
        if ((getApplication().getHAL().getPlatform() == EnumPlatform.PANTHER || getApplication().getHAL().getPlatform() == EnumPlatform.PANTHER_EMU) && !getApplication().getHAL().getPlatformProperties().getGPUProperties().hasGPUCompatible()) {
            if (getApplication().getHAL().getPlatform() == EnumPlatform.PANTHER) {
            	// On real hardware the cancel button is hidden, because cancel switches to a
            	// simulated system.
            	getComponent().getGpuFoundPopup().getBtnAnnuler().setVisible(false);
            }
            getFrameImpact().putPanel(getComponent().getGpuFoundPopup());
        }
	}

	@EventTopicSubscriber(topic = "Home_Gpu_Valid")
	public void onAccueilGpuPantherPopupValider(String topic, Object data) {
        getFrameImpact().removePanel(getComponent().getGpuFoundPopup());
	}

	@EventTopicSubscriber(topic = "Home_Gpu_Cancel")
	public void onAccueilGpuPantherPopupAnnuler(String topic, Object data) {
        // Writes a fixed simulated system into the simulation file. It then reboots only on a PC
        // target with an available version manager. Otherwise the file is written but takes effect
        // only on a later start.
        getFrameImpact().removePanel(getComponent().getGpuFoundPopup());

        SimulationProperties simulationProperties = new SimulationProperties();
        simulationProperties.setHwIdRaw(SimulationSystem.SALAMANDER_64x128.getHwidPath());

        try {
            simulationProperties.save(new File(getAppProperties().getSimulationFile()));
        } catch (IOException e) {
            // A failure to write the simulation file aborts the handler before any reboot is
            // attempted.
            throw new RuntimeException(e);
        }

        if (GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getPlatformPropertyNodesProvider().getIsPCTargetNode().getValue() && VersionManager.getInstance().isAvailable()) {
        	GekkoUtil.getApplication().quit(ShutdownReason.REBOOT);
		} else {
			System.out.println("Can't reboot, no version manager");
		}
	}

	/**
	 * The platform-selection popup is offered only on emulated platforms. Every other path,
	 * including the "don't display" preference, goes straight to the GPU check.
	 */
	private void displayPlatformSelection() {
        if (getApplication().getHAL().getPlatform() != EnumPlatform.PC_NO_EMU) {
            if (getApplication().getHAL().getPlatform().isEmu() ) {
                final SimulationSystem systemPlatorme = SimulationSystem.find(getApplication().getHAL().getPlatform(), getApplication().getHAL().getMuxUS());
                final Boolean isDontDisplay = getContext().getPreferencesNode().getHidePlatformSelectionPopupNode().getValue();
                // A null preference is treated as impossible and throws, since it cannot be
                // unboxed for the test below.
                if (isDontDisplay == null) {

                	// should not happen
                	throw new UnsupportedOperationException( "displayPlatformSelection");
                }
                if (!isDontDisplay) {
                    getComponent().getPlatformSelectionPopup().getCbbMuxSimul().setAvailableValues(SimulationSystem.getSystems(getAppProperties().showAllPlatform()));
                    getComponent().getPlatformSelectionPopup().getCbbMuxSimul().setSelectedItem(systemPlatorme);
                    // The checkbox is pre-ticked. Its state is saved as the "hide popup"
                    // preference when the popup is confirmed or cancelled.
                    getComponent().getPlatformSelectionPopup().getCbShowHide().setSelected(true);

                    // Construit un message comprenant la plateforme sur laquelle est Gekko est en fonctionnement actuellement
                    final StringBuilder builder = new StringBuilder();
                    // Builds the message as: first message text, a space, the localised name of
                    // the current system and ". ", then the second message text.
                    builder.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Home.PopUpPlatformSelection.LBL_PLATFORM_SELECTION_MESSAGE));
                    builder.append(" ").append(ResourceService.getDefault().getBundle().getString(systemPlatorme)).append(". ");
                    builder.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Home.PopUpPlatformSelection.LBL_PLATFORM_SELECTION_MESSAGE_2));
                    getComponent().getPlatformSelectionPopup().setMessage(new LocalizedStringConstant(builder.toString()));
                    getFrameImpact().putPanel(getComponent().getPlatformSelectionPopup());
                } else {
                    displayPantherGpuFound();
                }
            } else {
            	displayPantherGpuFound();
            }
        } else {
        	displayPantherGpuFound();
        }
	}

	@EventTopicSubscriber(topic = "Home_PlatformSelection_Valid")
	public void onAccueilPlatformSelectionPopupValider(String topic, Object data) {

        // The current system is worked out from the HAL platform and its mux. It is compared by
        // identity with the chosen entry.
        final SimulationSystem lastSystemPlatform = SimulationSystem.find(getApplication().getHAL().getPlatform(), getApplication().getHAL().getMuxUS());
        final SimulationSystem selectedPlatform = (SimulationSystem) getComponent().getPlatformSelectionPopup().getCbbMuxSimul().getSelectedItem();

        // Keeping the same system only saves the hide preference and continues to the GPU check. A
        // different one asks for reboot confirmation first, and nothing is saved yet.
        if (lastSystemPlatform == selectedPlatform) {
            getFrameImpact().removePanel(getComponent().getPlatformSelectionPopup());
            getContext().getPreferencesNode().getHidePlatformSelectionPopupNode().setValue(getComponent().getPlatformSelectionPopup().getCbShowHide().isSelected());
            getFacade().savePreferences(getContext().getPreferencesNode().getValue());
            displayPantherGpuFound();
        } else {
            final StringBuilder builder = new StringBuilder();
            builder.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Home.InfoSystem.LBL_SIMU_REBOOT));
            // Message: reboot text, a space, the localised name of the chosen system, then " ?".
            builder.append(" ").append(ResourceService.getDefault().getBundle().getString(selectedPlatform)).append(" ?");
            getComponent().getPlatformSelectionValidMuxSimuPopup().setMessage(new LocalizedStringConstant(builder.toString()));
            getFrameImpact().putPanel(getComponent().getPlatformSelectionValidMuxSimuPopup());
        }
	}

	@EventTopicSubscriber(topic = "Home_PlatformSelection_Cancel")
	public void onAccueilPlatformSelectionPopupAnnuler(String topic, Object data) {
        getFrameImpact().removePanel(getComponent().getPlatformSelectionPopup());
        getContext().getPreferencesNode().getHidePlatformSelectionPopupNode().setValue(getComponent().getPlatformSelectionPopup().getCbShowHide().isSelected());
        getFacade().savePreferences(getContext().getPreferencesNode().getValue());
        displayPantherGpuFound();
	}

	@EventTopicSubscriber(topic = "Home_PlatformSelection_Boot_Cancel")
	public void onAccueilPlatformSelectionRebootAnnuler(String topic, Object data) {
        getFrameImpact().removePanel(getComponent().getPlatformSelectionValidMuxSimuPopup());
	}

	@EventTopicSubscriber(topic = "Home_PlatformSelection_Boot_valid")
	public void onAccueilPlatformSelectionRebootValider(String topic, Object data) {
        // Both popups are closed and the preference is saved before the reboot. The selected
        // system is still read from the selection popup's combo after it has been removed from the
        // frame.
        getFrameImpact().removePanel(getComponent().getPlatformSelectionValidMuxSimuPopup());
        getFrameImpact().removePanel(getComponent().getPlatformSelectionPopup());
        getContext().getPreferencesNode().getHidePlatformSelectionPopupNode().setValue(getComponent().getPlatformSelectionPopup().getCbShowHide().isSelected());
        getFacade().savePreferences(getContext().getPreferencesNode().getValue());
        final SimulationSystem selectedPlatform = (SimulationSystem) getComponent().getPlatformSelectionPopup().getCbbMuxSimul().getSelectedItem();

		/*
			Give the selected platform to simu
		*/
        SimulationProperties simulationProperties = new SimulationProperties();
        simulationProperties.setHwIdRaw(selectedPlatform.getHwidPath());

        try {
            // If the simulation file cannot be written, this throws before the reboot, so the
            // application never restarts on a stale file.
            simulationProperties.save(new File(getAppProperties().getSimulationFile()));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }


        // Same reboot condition as the GPU cancel handler: a PC target with an available version
        // manager.
        if (GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getPlatformPropertyNodesProvider().getIsPCTargetNode().getValue() && VersionManager.getInstance().isAvailable()) {
        	// reboot
        	GekkoUtil.getApplication().quit(ShutdownReason.REBOOT);
        } else {
            System.out.println("Can't reboot, no version manager");
        }
	}
}
