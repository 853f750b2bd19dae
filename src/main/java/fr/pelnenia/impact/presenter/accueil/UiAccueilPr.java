/*
 * Presents the home screen: three library trees (applications, inspections, wizards), one shown at
 * a time according to the tab node, with a preview pane, file operations and the start, quit,
 * users and platform popups. Lazily built computed nodes derive the selected file, the selected
 * items, the multi-selection flag and the cut set from the tab and the shown tree's selection. The
 * widget constraint nodes compute from these, and install() binds them to the buttons. Buttons
 * publish event-bus topics to handler methods that change the disk, then invalidate nodes or
 * refresh the tree, since no node watches file contents. install() must give the tab node its
 * first value before any node built on it is read, then runs the startup popup chain (platform
 * connection, platform selection, GPU check, recovery, last opened file).
 */
package fr.pelnenia.impact.presenter.accueil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.activation.ModuleActivationNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.UiAccueil;
import fr.pelnenia.impact.gui.accueil.UiHome.EnumHomeTab;
import fr.pelnenia.impact.gui.accueil.UiHome.EnumInstructionTab;
import fr.pelnenia.impact.gui.accueil.UiHome.EnumPreviewTab;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelOK;
import fr.pelnenia.impact.gui.tools.MessagePopupCancelRetry;
import fr.hcm.client.services.cloud.HCMCloudUpload;
import fr.pelnenia.impact.gui.tools.MessagePopupOK;
import fr.pelnenia.impact.presenter.accueil.merge.CaptureMergeContext;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.presenter.userManager.UiUserListManagerPr;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.util.FileSystemWatcher;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import java.awt.Image;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javax.swing.Icon;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.activation.home.application.edition.ApplicationEditionActivationNode;
import fr.pelnenia.impact.core.utils.io.AImpactDataFile;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFile;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactDataFileTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.ApplicationImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.IImpactSelectedItem;
import fr.pelnenia.impact.gui.accueil.ImpactTree.ImpactTreeNodeUtil;
import fr.pelnenia.impact.gui.accueil.ImpactTree.InspectionImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.WizardImpactTreeNode;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.util.EnumByteUnit;
import fr.m2m.capture.license.LICFeature;
import java.awt.image.BufferedImage;
import java.io.IOException;
import javax.imageio.ImageIO;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.io.IImpactDataFile;
import fr.pelnenia.impact.gui.accueil.ImpactTree.ImpactTree;
import fr.pelnenia.impact.gui.accueil.UiHome;
import fr.pelnenia.impact.gui.tools.MessagePopupYesNo;
import fr.pelnenia.impact.gui.tools.MessageWaitingPopup;
import fr.pelnenia.impact.presenter.controle.acquisition.CaptureCleanUp;
import fr.pelnenia.impact.presenter.controle.acquisition.CaptureCleanUpManager;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.tools.WaitingTask;
import fr.pelnenia.impact.uimodel.SoftGateMap;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ModelImpactFileHelper;
import fr.pelnenia.impact.util.coherency.ModelCoherency;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import javax.swing.SwingUtilities;
import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.EventTopicSubscriber;
import com.sun.jna.platform.win32.Win32Exception;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.SimulationProperties;
import fr.pelnenia.impact.presenter.editionBars.UiSoftGateEditionBarPr;
import fr.pelnenia.impact.uimodel.Application;
import fr.pelnenia.impact.uimodel.Indicator;
import fr.m2m.capture.versions.VersionManager;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.Network;
import fr.m2m.hal.platform.Panther;
import javafx.beans.value.ChangeListener;
import unnamed.Application2.ShutdownReason;
import unnamed.ProductTypes.SimulationSystem;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.m2m.hal.platform.FiberConnection;
import fr.m2m.hal.platform.IPlatformConnection;
import fr.m2m.hal.platform.InetAddressDecoder;
import java.net.InetAddress;
import java.util.Map;
import javafx.beans.value.ObservableValue;
import javax.swing.DefaultComboBoxModel;
import fr.pelnenia.impact.gui.controle.UiAcquisition;
import fr.pelnenia.impact.gui.main.EnumNavigationMenu;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureCallBackTransition;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;
import javax.swing.AbstractButton;
import java.util.Iterator;
import java.util.function.BooleanSupplier;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.io.FileUtils;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFileController;
import fr.pelnenia.impact.core.utils.io.IBrowseFileController;
import fr.pelnenia.impact.core.utils.io.ImpactIOUtils;
import fr.pelnenia.impact.core.utils.io.RecoveryApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFileController;
import fr.pelnenia.impact.core.utils.string.StringUtil;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.gui.tools.popup.browse.ExportDataFileBrowsePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ExportErrorLogBrowsePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ISaveCallBack;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportDataFileBrowsePopup;
import fr.pelnenia.impact.presenter.accueil.merge.CaptureMergeAction;
import fr.pelnenia.impact.presenter.tools.ImageChooserPopupPr;
import fr.pelnenia.impact.presenter.tools.popup.browse.AExportDataFileBrowsePopupPr;
import fr.pelnenia.impact.presenter.tools.popup.browse.ASaveFileFolderPopupPr;
import fr.pelnenia.impact.presenter.tools.popup.browse.BrowseFileControllerSupport;
import fr.pelnenia.impact.util.FullDiskException;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import fr.pelnenia.impact.application.ErrorReport;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.m2m.capture.authentification.UserLevel;

/**
 * Every node field starts null and is built, with its dependencies, by its getter on first call,
 * so code reaches nodes through the getters. entryRoutine tests the tab field itself only to know
 * whether install() has run yet. Handlers run on the topics named in their annotations, which the
 * buttons registered with addAction publish.
 */
public class UiAccueilPr extends APresenter<UiAccueil> {

	/**
	 * Holds the files marked by Cut until a paste or a reset. It listens to the multi-selection
	 * mode node, which itself follows the tab and each tree's multi-selection flag, so switching
	 * tab or toggling multi-selection drops the cut. Until the first cut or reset its value may be
	 * null, which the paste constraint checks for.
	 */
	private static class AccueilFileCutNode extends ANode<IFilesCut> {
		public AccueilFileCutNode(IRONode<Boolean> node) {
			super(IFilesCut.class);
			// Field initialisers run after the super call and before this body, so the listener is
			// already built when it is registered here.
			node.addListener(listener);
		}		
		// any change of the watched node empties the cut selection
		public final InvalidationListener listener = new InvalidationListener() {
			@Override
			public void invalidated(Observable observable) {				
				// An empty array rather than null keeps getCountFiles and getCutNodes usable; a
				// count of 0 disables the paste button.
				setValue(new FilesCut(new AImpactTreeNode[0]));
			}			
		};
	}
	/**
	 * Shared by all instances; gives the texts of the preview warnings, the merge title, the
	 * repair popups and the version error of an import.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	private static final IResourceBundle resourceBundleTools = ResourceService.getDefault().getBundle();
	
	/**
	 * Built on the first call of its getter and registered by install() once the preferences have
	 * been taken by the settings presenter.
	 */
	private AMultiInvalidationTrigger displayLoginPopupTrigger;
	
	/**
	 * Read-only view of the flag that, while true, keeps the start button disabled (see the
	 * read-begin enabled node).
	 */
	public IRONode<Boolean> getLoadingAcquisitionNode() {
		return loadingAcquisitionNode;
	}

	/**
	 * Built on first call: the trigger runs when the logged-in flag or the authentication
	 * preference changes, then puts up the login popup if its conditions hold. The users' list
	 * presenter is looked up once, here. It is read but not a dependency, so closing the list
	 * alone does not run the trigger.
	 */
	public AMultiInvalidationTrigger getDisplayLoginPopupTrigger() {
		if (displayLoginPopupTrigger == null) {			
			final UiUserListManagerPr userListManagerPr = getUiPresenter(getComponent().getUiUserManagerAccess().getUiUserListManager(),UiUserListManagerPr.class);
			displayLoginPopupTrigger = new AMultiInvalidationTrigger(this) {
				@Override
				public void invalidated() {
					// All three must hold: nobody logged in, authentication required by the
					// preferences, and the users' list presenter not showing.
					if (getContext().getLoggedInNode().getValue() == false
							&& getUiPrefSystemPr().getContext().getPreferencesNode().getAuthentificationNode().getValue().booleanValue()
							&& !userListManagerPr.isPresenterShowing()) {
						getFrameImpact().putPanel(getComponent().getLoginPopup());
					}
				}
			};
			displayLoginPopupTrigger.addDependencies(getContext().getLoggedInNode());
			displayLoginPopupTrigger.addDependencies(getUiPrefSystemPr().getContext().getPreferencesNode().getAuthentificationNode());
			
		}
		return displayLoginPopupTrigger;
	}	
	
	/**
	 * Nothing is built here; the nodes and the bindings are made by install() and by the lazy
	 * getters.
	 */
	public UiAccueilPr(IGlobalContext context, UiAccueil component) {
		super(context, component);
	}

	/**
	 * The snapshot of the model used to tell whether it changed; created on first use, empty
	 * until its state is cloned.
	 */
	public ImpactState getImpactState() {
		if (impactState == null) {
			impactState = new ImpactState();
		}
		return impactState;
	}

	/**
	 * Navigation bar of the main window, which carries the user, settings, information, screenshot
	 * and error-log buttons bound in install().
	 */
	private ImpactNavigationPanel getImpactNavigationPanel() {
		return getFrameImpact().getUiImpact().getImpactNavigationPanel();
	}

	/**
	 * Looked up on each call from the settings screen view; install() calls onSave on it so that
	 * its context holds the preferences read by the login trigger.
	 */
	public UiPrefSystemPr getUiPrefSystemPr() {
		return getUiPresenterEx(getFrameImpact().getUiImpact().getUiPrefSystem(),UiPrefSystemPr.class);
	}	
	// Tree tab : node
	private INode<EnumHomeTab> enumHomeTabNode = null;
	private INode<EnumPreviewTab> previewModeNode;
	private INode<EnumInstructionTab> instructionModeNode;
	
	/**
	 * The selection nodes, built by their getters, are the shared inputs of the constraint,
	 * preview and icon nodes below.
	 */
	private AccueilFileSelectedNode accueilFileSelectedNode = null;
	private AccueilItemsSelectedNode accueilItemsSelectedNode = null;
	private AccueilModeMultiSelectiondNode accueilModeMultiSelectionNode = null;
	private AccueilFileCutNode accueilFileCutNode = null;
	
	private INode<Image> displayedImageNode = null;
	private INode<String> previewTitleNode = null;
	private INode<String> previewContentNode = null;
	private INode<String> mergeContentNode = null;
	private INode<IResourceBundleKey> mergeTitleNode = null;
	/**
	 * One computed node per button property; install() binds each one through createUniSynchro to
	 * the enabled, validMode or visible property of its widget.
	 */
	private INode<Boolean> widgetConstraint_btnImport_enabled_node = null;
	private INode<Boolean> widgetConstraint_btnExport_enabled_node = null;
	private INode<Boolean> widgetConstraint_btnNewFolder_enabled_node = null;
	private INode<Boolean> widgetConstraint_btnRemove_enabled_node = null;
	private INode<Boolean> widgetConstraint_btnCut_enabled_node = null;
	private INode<Boolean> widgetConstraint_btnPaste_enabled_node = null;
	private INode<Boolean> widgetConstraint_btnRename_enabled_node = null;
	private INode<Boolean> widgetConstraint_btnMultipleSelection_enabled_node = null;	
	private INode<Boolean> widgetConstraint_btnReadBegin_enabled_node = null;
	private INode<Boolean> widgetConstraint_btnReadBegin_visible_node = null;
	private INode<Boolean> widgetConstraint_cBoxSelectAll_visible_node = null;
	private INode<Boolean> widgetConstraint_btnMerge_enabled_node = null;
	private INode<Boolean> widgetConstraint_btnMerge_visible_node = null;
	private INode<Boolean> actionMergeAvailableNode = null;
	private INode<Boolean> upgradeButton_validmodeNode = null;
	private INode<Boolean> errLogExportButton_selectedNode = null;
	private INode<Boolean> errLogExportBtnLocal_selectedNode = null;
	private INode<Boolean> errLogExportBtnCloud_selectedNode = null;
	private INode<Boolean> errLogExportButton_visibleNode = null;
	private INode<Boolean> screenshotExportButton_visibleNode = null;
	private INode<Boolean> previewButtonPanel_visibleNode;
	private INode<Boolean> imageSettablePanel_visibleNode;
	private INode<Boolean> editLogoButton_visibleNode;
	private INode<Boolean> repairApplicationButton_visibleNode;
	private INode<Boolean> cleanUpInspectionButton_visibleNode;
	private INode<Boolean> resetAnalysisButton_visibleNode;
	private IRONode<Icon> iconInfoBtnNode;
	private IRONode<Icon> iconBtnMultipleSelectionNode;
	/**
	 * The two folder watchers made by installFileOperations, kept referenced for as long as the
	 * presenter lives.
	 */
	private File licenseAcceptedFile;
	private FileSystemWatcher fswErrLogDir;
	private FileSystemWatcher fswScreenshotDir;
	
	/**
	 * The tab getAccueilMode gives before setAccueilMode first runs, so install() opens on the
	 * application tab. It is set to null from then on, leaving the tab node to tell the tab.
	 */
	private EnumHomeTab enumHomeTabRequested = EnumHomeTab.APPLICATION;

	private boolean fillDone = false;
	private IRONode<Boolean> visibleWindowAccessBtnNode;
	private IRONode<Boolean> visibleSwitchUserBtnNode;
	private IRONode<ILocalizedString> strShutdownNode;
	private IRONode<ILocalizedString> strShutdownAndReportNode;
	private IRONode<String> userNameNode;
	private IRONode<ILocalizedString> strBtnQuitNode;
	/**
	 * Starts false; it is exposed read-only by getLoadingAcquisitionNode and read by the start
	 * button's enabled node.
	 */
	private final INode<Boolean> loadingAcquisitionNode = NodeFactory.getInstance().createExternalNode(Boolean.valueOf(false));
	/**
	 * Topic republished once a repair succeeds. onAccueilStart stores its own topic before asking
	 * to repair a corrupted inspection, so the start is tried again. It is null when the repair
	 * was asked from its own button, and the review resources are then reset instead.
	 */
	private String postRepairCommandGUI;
	private File lastApplicationSelected;
	private File lastInspectionSelected;
	/**
	 * Built in installFileOperations from the merge availability node and the inspection tree's
	 * selection; onAccueilMerge hands it to the merge action.
	 */
	private CaptureMergeContext mergeTreeInspectionContext;
	/**
	 * Pairs {source file, target folder} of the files whose name already stands in the target
	 * folder. copyFiles fills the list; overwriteExistingFiles then copies the pairs with
	 * overwrite or drops them, and empties the list either way.
	 */
	public final List<File[]> alreadyExistingFiles = new CopyOnWriteArrayList<>();
	/**
	 * Kept from the last import that met incompatible files: the localized heading followed by one
	 * line per file name.
	 */
	private String importErrorMessage;
	private MessagePopupOK exportCloudPopupCompleted;
	private MessagePopupOK exportCloudPopupEmail;
	private MessagePopupCancelRetry exportCloudPopupFailed;
	private IRONode<Boolean> bartServerAllowedNode;
	private ImpactState impactState;
	private IRONode<ILocalizedString> lblReadBeginNode;
	private ImpactPopupCancelOK recoveryPopup;
	private ImpactPopupCancelOK lastOpenedFilePopup;
	
	/**
	 * Import is offered only on the application and control tabs, with that tab's management
	 * module enabled, and when the target is a folder. The target is the selected folder, or the
	 * library root when nothing is selected, the same choice getTargetDirectory makes. For
	 * example, on the control tab with an inspection file selected, isDirectory is false and
	 * hasSelection is true, so the result is false.
	 */
	private INode<Boolean> getWidgetConstraint_btnImport_enabled_node() {
			if (widgetConstraint_btnImport_enabled_node == null) {
				final ModuleActivationNode applicationManagementActivationNode = this.getContext().getCaptureHomeActivationNode().getApplicationActivationNode().getApplicationManagementActivationNode();
				final ModuleActivationNode analysisManagementActivationNode = this.getContext().getCaptureHomeActivationNode().getAnalysisActivationNode().getAnalysisManagementActivationNode();
				AComputeNode node = new AComputeNode<Boolean>(Boolean.class) {
					{
						// Each computed node here registers itself with the presenter from an
						// instance initialiser, which runs as the anonymous node is built.
						addActivityUpdate(this);
					}
					@Override
					public Boolean computePropertyValue() {
						if (getEnumHomeTabNode().getValue() != EnumHomeTab.APPLICATION
								&& getEnumHomeTabNode().getValue() != EnumHomeTab.CONTROL) {
							return false;
						}
						if (getEnumHomeTabNode().getValue() == EnumHomeTab.APPLICATION) {
							if (!Boolean.TRUE.equals(applicationManagementActivationNode.getEnabledNode().getValue())) {
								return false;
							}
						}
						if (getEnumHomeTabNode().getValue() == EnumHomeTab.CONTROL) {
							if (!Boolean.TRUE.equals(analysisManagementActivationNode.getEnabledNode().getValue())) {
								return false;
							}
						}						
						return (getAccueilFileSelectedNode().isDirectory()
								|| !getAccueilFileSelectedNode().hasSelection());
					}
				};
				// A computed node recomputes only when one of its dependencies changes, so each
				// node read in the compute method is listed here.
				node.addDependency(getEnumHomeTabNode());
				node.addDependency(getAccueilFileSelectedNode());
				node.addDependency(applicationManagementActivationNode);
				node.addDependency(analysisManagementActivationNode);
				widgetConstraint_btnImport_enabled_node = node;
			}
			return widgetConstraint_btnImport_enabled_node;
		}	
	/**
	 * Same tab and module gates as import, but with no condition on the selection: multi-selection
	 * can be switched on whatever is selected.
	 */
	private INode<Boolean> getWidgetConstraint_btnMultipleSelection_enabled_node() {
			if (widgetConstraint_btnMultipleSelection_enabled_node == null) {
				final ModuleActivationNode applicationManagementActivationNode = this.getContext().getCaptureHomeActivationNode().getApplicationActivationNode().getApplicationManagementActivationNode();
				final ModuleActivationNode analysisManagementActivationNode = this.getContext().getCaptureHomeActivationNode().getAnalysisActivationNode().getAnalysisManagementActivationNode();
				AComputeNode node = new AComputeNode<Boolean>(Boolean.class) {
					{
						addActivityUpdate(this);
					}
					@Override
					public Boolean computePropertyValue() {
						if (getEnumHomeTabNode().getValue() != EnumHomeTab.APPLICATION
								&& getEnumHomeTabNode().getValue() != EnumHomeTab.CONTROL) {
							return false;
						}
						if (getEnumHomeTabNode().getValue() == EnumHomeTab.APPLICATION) {
							if (!Boolean.TRUE.equals(applicationManagementActivationNode.getEnabledNode().getValue())) {
								return false;
							}
						}
						if (getEnumHomeTabNode().getValue() == EnumHomeTab.CONTROL) {
							if (!Boolean.TRUE.equals(analysisManagementActivationNode.getEnabledNode().getValue())) {
								return false;
							}
						}
						return true;
					}
				};
				node.addDependency(getEnumHomeTabNode());
				node.addDependency(getAccueilFileSelectedNode());
				node.addDependency(applicationManagementActivationNode);
				node.addDependency(analysisManagementActivationNode);
				widgetConstraint_btnMultipleSelection_enabled_node = node;
			}
			return widgetConstraint_btnMultipleSelection_enabled_node;
		}	
	/**
	 * Export needs the application or control tab and at least one selected item; unlike the other
	 * file buttons it does not check the management module.
	 */
	private INode<Boolean> getWidgetConstraint_btnExport_enabled_node() {
			if (widgetConstraint_btnExport_enabled_node == null) {	
				AComputeNode node = new AComputeNode<Boolean>(Boolean.class) {
					{
						addActivityUpdate(this);
					}
					@Override
					public Boolean computePropertyValue() {
						if (getEnumHomeTabNode().getValue() != EnumHomeTab.APPLICATION
								&& getEnumHomeTabNode().getValue() != EnumHomeTab.CONTROL) {
							return false;
						}
						// The items value is tested for null before its count is read.
						return (getAccueilItemsSelectedNode().getValue() != null
								&& getAccueilItemsSelectedNode().getValue().getCountItemSelected() > 0);
					}
				};
				node.addDependency(getEnumHomeTabNode());
				node.addDependency(getAccueilItemsSelectedNode());
				widgetConstraint_btnExport_enabled_node = node;
			}
			return widgetConstraint_btnExport_enabled_node;
		}
	
	/**
	 * A new folder is made in getTargetDirectory, so the button is offered when nothing is
	 * selected or when the selected node is not valid; a valid selection disables it.
	 */
	private INode<Boolean> getWidgetConstraint_btnNewFolder_enabled_node() {
		if (widgetConstraint_btnNewFolder_enabled_node == null) {		
			final ModuleActivationNode applicationManagementActivationNode = this.getContext().getCaptureHomeActivationNode().getApplicationActivationNode().getApplicationManagementActivationNode();
			final ModuleActivationNode analysisManagementActivationNode = this.getContext().getCaptureHomeActivationNode().getAnalysisActivationNode().getAnalysisManagementActivationNode();
			AComputeNode node = new AComputeNode<Boolean>(Boolean.class) {
				{
					addActivityUpdate(this);
				}
				@Override
				public Boolean computePropertyValue() {
					if (getEnumHomeTabNode().getValue() != EnumHomeTab.APPLICATION
							&& getEnumHomeTabNode().getValue() != EnumHomeTab.CONTROL) {
						return false;
					}	
					if (getEnumHomeTabNode().getValue() == EnumHomeTab.APPLICATION) {
						if (!Boolean.TRUE.equals(applicationManagementActivationNode.getEnabledNode().getValue())) {
							return false;
						}
					}
					if (getEnumHomeTabNode().getValue() == EnumHomeTab.CONTROL) {
						if (!Boolean.TRUE.equals(analysisManagementActivationNode.getEnabledNode().getValue())) {
							return false;
						}
					}	
										
					return (!getAccueilFileSelectedNode().hasSelection()
							|| !getAccueilFileSelectedNode().getValue().isValid());
				}
			};
			node.addDependency(getEnumHomeTabNode());
			node.addDependency(getAccueilFileSelectedNode());
			node.addDependency(applicationManagementActivationNode);
			node.addDependency(analysisManagementActivationNode);
			widgetConstraint_btnNewFolder_enabled_node = node;
		}
		return widgetConstraint_btnNewFolder_enabled_node;
	}	
	/**
	 * Removal needs the application or control tab, that tab's management module enabled and at
	 * least one selected item. onAccueilRemove reads the first selected node, which this count
	 * guarantees.
	 */
	private INode<Boolean> getWidgetConstraint_btnRemove_enabled_node() {
		if (widgetConstraint_btnRemove_enabled_node == null) {	
			final ModuleActivationNode applicationManagementActivationNode = this.getContext().getCaptureHomeActivationNode().getApplicationActivationNode().getApplicationManagementActivationNode();
			final ModuleActivationNode analysisManagementActivationNode = this.getContext().getCaptureHomeActivationNode().getAnalysisActivationNode().getAnalysisManagementActivationNode();
			AComputeNode node = new AComputeNode<Boolean>(Boolean.class) {
				{
					addActivityUpdate(this);
				}
				@Override
				public Boolean computePropertyValue() {
					if (getEnumHomeTabNode().getValue() != EnumHomeTab.APPLICATION
							&& getEnumHomeTabNode().getValue() != EnumHomeTab.CONTROL) {
						return false;
					}
					
					if (getEnumHomeTabNode().getValue() == EnumHomeTab.APPLICATION) {
						if (!Boolean.TRUE.equals(applicationManagementActivationNode.getEnabledNode().getValue())) {
							return false;
						}
					}
					if (getEnumHomeTabNode().getValue() == EnumHomeTab.CONTROL) {
						if (!Boolean.TRUE.equals(analysisManagementActivationNode.getEnabledNode().getValue())) {
							return false;
						}
					}				
					
					return (getAccueilItemsSelectedNode().getValue() != null
							&& getAccueilItemsSelectedNode().getValue().getCountItemSelected() > 0);
				}
			};
			node.addDependency(getEnumHomeTabNode());
			node.addDependency(getAccueilItemsSelectedNode());
			node.addDependency(applicationManagementActivationNode);
			node.addDependency(analysisManagementActivationNode);
			widgetConstraint_btnRemove_enabled_node = node;
		}
		return widgetConstraint_btnRemove_enabled_node;
	}	
	/**
	 * Computed with the same rule as removal; what is actually cut is filtered later by
	 * buildFilesCut, which keeps files and fully selected folders only.
	 */
	private INode<Boolean> getWidgetConstraint_btnCut_enabled_node() {
		//activée ssi il y a au moins un item de l'arbre droit sélectionné
		if (widgetConstraint_btnCut_enabled_node == null) {	
			final ModuleActivationNode applicationManagementActivationNode = this.getContext().getCaptureHomeActivationNode().getApplicationActivationNode().getApplicationManagementActivationNode();
			final ModuleActivationNode analysisManagementActivationNode = this.getContext().getCaptureHomeActivationNode().getAnalysisActivationNode().getAnalysisManagementActivationNode();
			AComputeNode node = new AComputeNode<Boolean>(Boolean.class) {
				{
					addActivityUpdate(this);
				}
				@Override
				public Boolean computePropertyValue() {
					if (getEnumHomeTabNode().getValue() != EnumHomeTab.APPLICATION
							&& getEnumHomeTabNode().getValue() != EnumHomeTab.CONTROL) {
						return false;
					}
					if (getEnumHomeTabNode().getValue() == EnumHomeTab.APPLICATION) {
						if (!Boolean.TRUE.equals(applicationManagementActivationNode.getEnabledNode().getValue())) {
							return false;
						}
					}
					if (getEnumHomeTabNode().getValue() == EnumHomeTab.CONTROL) {
						if (!Boolean.TRUE.equals(analysisManagementActivationNode.getEnabledNode().getValue())) {
							return false;
						}
					}	
					return (getAccueilItemsSelectedNode().getValue() != null
							&& getAccueilItemsSelectedNode().getValue().getCountItemSelected() > 0);
				}
			};
			node.addDependency(getEnumHomeTabNode());
			node.addDependency(getAccueilItemsSelectedNode());
			node.addDependency(applicationManagementActivationNode);
			node.addDependency(analysisManagementActivationNode);
			widgetConstraint_btnCut_enabled_node = node;
		}
		return widgetConstraint_btnCut_enabled_node;
	}

	/**
	 * The set of cut files held by the cut node; FilesCut is its implementation here.
	 */
	private interface IFilesCut {
		int getCountFiles();

		/**
		 * True when none of the cut files has a namesake in the folder of the given path.
		 */
		boolean isAcceptable(String libraryPath);

		/**
		 * Tells whether the cut files can be pasted relative to the given node.
		 */
		boolean isAcceptable(AImpactDataFileTreeNode<?> parent);

		/**
		 * Return the registered tree items.
		 */
		AImpactTreeNode[] getCutNodes();

		/**
		 * True when every cut node is of exactly the given class.
		 */
		boolean isSameTypeInstance(Class<?> clazz);
	}

	// From here computed data nodes.
	private INode<Boolean> getWidgetConstraint_btnPaste_enabled_node(){
		if(widgetConstraint_btnPaste_enabled_node == null){
			final ModuleActivationNode applicationManagementActivationNode = getContext().getCaptureHomeActivationNode().getApplicationActivationNode().getApplicationManagementActivationNode();
			final ModuleActivationNode analysisManagementActivationNode = getContext().getCaptureHomeActivationNode().getAnalysisActivationNode().getAnalysisManagementActivationNode();
			widgetConstraint_btnPaste_enabled_node = new AComputeNode<Boolean>(Boolean.class) {
				{ UiAccueilPr.this.addActivityUpdate(this); }
				@Override
				public Boolean computePropertyValue() {

					IFilesCut cutNode = UiAccueilPr.this.getAccueilFileCutNode().getValue();
					if(cutNode != null && cutNode.getCountFiles()!= 0){
						EnumHomeTab homeTab = UiAccueilPr.this.getEnumHomeTabNode().getValue();
						// No paste in the wizard tab.
						if(homeTab == EnumHomeTab.WIZARD) {
							return false;
						}

						// Control paste only if activation nodes is enabled.
						if(homeTab == EnumHomeTab.APPLICATION ){
							if (!Boolean.TRUE.equals(applicationManagementActivationNode.getEnabledNode().getValue())){
								return false;
							}
						} else if(homeTab == EnumHomeTab.CONTROL){
							if (!Boolean.TRUE.equals(analysisManagementActivationNode.getEnabledNode().getValue())){
								return false;
							}
						}

						// Paste only in same tab selected.
						final Class<?> nodeClass;
						switch(homeTab){
						case APPLICATION:
							nodeClass = ApplicationImpactTreeNode.class;
							break;
						case CONTROL:
							nodeClass = InspectionImpactTreeNode.class;
							break;
						case WIZARD:
							nodeClass = WizardImpactTreeNode.class;
							break;
						default:
							// Any other tab value ends the computation with an exception.
							throw new RuntimeException();
						}
						if(!cutNode.isSameTypeInstance(nodeClass))
						{
							return false;
						}

						AImpactDataFileTreeNode<?> fileSelected = UiAccueilPr.this.getAccueilFileSelectedNode().getValue();
						if(fileSelected != null){
							// A valid selected file refuses the paste.
							if(fileSelected.isValid( ))
							{
								return false;
							}
							// Otherwise check the cut files against the selected file.
							return cutNode.isAcceptable(fileSelected);
						}
						// No file selected: check against the library path of the current tab.
						return cutNode.isAcceptable(homeTab.getLibraryPath());
					}
					return false;
				}
			};
			widgetConstraint_btnPaste_enabled_node.addDependency(getEnumHomeTabNode( ));
			widgetConstraint_btnPaste_enabled_node.addDependency(getAccueilFileSelectedNode( ));
			// The items node is listed too, though not read, so the paste state is also computed
			// again on each change of selection.
			widgetConstraint_btnPaste_enabled_node.addDependency(getAccueilItemsSelectedNode( ));
			widgetConstraint_btnPaste_enabled_node.addDependency(getAccueilFileCutNode( ));
			// Must depend on activation nodes.
			widgetConstraint_btnPaste_enabled_node.addDependency(applicationManagementActivationNode);
			widgetConstraint_btnPaste_enabled_node.addDependency(analysisManagementActivationNode);
		}
		return widgetConstraint_btnPaste_enabled_node;
	}

	/**
	 * Rename applies to a single data file, which getRenamedDataFile takes as the first selected
	 * node, so exactly one selected item is required.
	 */
	private INode<Boolean> getWidgetConstraint_btnRename_enabled_node(){
		if(widgetConstraint_btnRename_enabled_node == null){
			final ModuleActivationNode applicationManagementActivationNode = getContext().getCaptureHomeActivationNode().getApplicationActivationNode().getApplicationManagementActivationNode();
			final ModuleActivationNode analysisManagementActivationNode = getContext().getCaptureHomeActivationNode().getAnalysisActivationNode().getAnalysisManagementActivationNode();
			this.widgetConstraint_btnRename_enabled_node = new AComputeNode<Boolean>(Boolean.class) {
				{
					UiAccueilPr.this.addActivityUpdate(this);
				}
				@Override
				public Boolean computePropertyValue() {

					// Rename feature is only available from application or control tab.
					if(UiAccueilPr.this.getEnumHomeTabNode().getValue() != EnumHomeTab.APPLICATION
							&& UiAccueilPr.this.getEnumHomeTabNode().getValue() != EnumHomeTab.CONTROL){
						return false;
					}
					if(UiAccueilPr.this.getEnumHomeTabNode().getValue() == EnumHomeTab.APPLICATION ){
						if (!Boolean.TRUE.equals(applicationManagementActivationNode.getEnabledNode().getValue())){
							return false;
						}
					} else if(UiAccueilPr.this.getEnumHomeTabNode().getValue() == EnumHomeTab.CONTROL) {
						if (!Boolean.TRUE.equals(analysisManagementActivationNode.getEnabledNode().getValue())){
							return false;
						}
					}
					// We can only rename one object at a time, which currently selected.
					return UiAccueilPr.this.getAccueilItemsSelectedNode().getValue() != null && UiAccueilPr.this.getAccueilItemsSelectedNode().getValue().getCountItemSelected() == 1;
				}};
				widgetConstraint_btnRename_enabled_node.addDependency(getEnumHomeTabNode( ));
				widgetConstraint_btnRename_enabled_node.addDependency(getAccueilItemsSelectedNode( ));
				widgetConstraint_btnRename_enabled_node.addDependency(applicationManagementActivationNode);
				widgetConstraint_btnRename_enabled_node.addDependency(analysisManagementActivationNode);
		}
		return widgetConstraint_btnRename_enabled_node;
	}

	private INode<Boolean> getWidgetConstraint_btnReadBegin_enabled_node(){
		if(widgetConstraint_btnReadBegin_enabled_node == null){
			// Read begin is only available with:
			// - the application edition module enabled
			// - no items selected in multi selection mode
			// - one file selected, which is a file unless developer mode is on
			// - no acquisition loading
			final ApplicationEditionActivationNode applicationEditionActivationNode = getContext().getCaptureHomeActivationNode().getApplicationActivationNode().getApplicationEditionActivationNode();
			widgetConstraint_btnReadBegin_enabled_node = new AComputeNode<Boolean>(Boolean.class) {
				{ UiAccueilPr.this.addActivityUpdate(this); }
				@Override
				public Boolean computePropertyValue() {
					// Disabled while items are selected in multi selection mode.
					if(UiAccueilPr.this.getAccueilModeMultiSelectionNode().getValue()
						&& UiAccueilPr.this.getAccueilItemsSelectedNode().getValue() != null
						&& UiAccueilPr.this.getAccueilItemsSelectedNode().getValue().getCountItemSelected() > 0 )
					{
						return false;
					}

					return UiAccueilPr.this.getAccueilFileSelectedNode().getValue() != null
							// Able to start a directory, only in developer mode.
							&& (APresenter.getApplication().getAppPropertyNodesProvider().getDevModeEnabledNode().getValue()
									|| UiAccueilPr.this.getAccueilFileSelectedNode().isFile() )
							// And not used by acquisition. 
							&& !UiAccueilPr.this.loadingAcquisitionNode.getValue()
							// And in a module enabled
							&& Boolean.TRUE.equals(applicationEditionActivationNode.getEnabledNode().getValue());
				}
			};
			// The tab node is listed though not read here; the selected file node already follows
			// it.
			widgetConstraint_btnReadBegin_enabled_node.addDependency(getEnumHomeTabNode( ));
			widgetConstraint_btnReadBegin_enabled_node.addDependency(getAccueilFileSelectedNode( ));
			widgetConstraint_btnReadBegin_enabled_node.addDependency(getAccueilItemsSelectedNode( ));
			widgetConstraint_btnReadBegin_enabled_node.addDependency(getAccueilModeMultiSelectionNode( ));
			widgetConstraint_btnReadBegin_enabled_node.addDependency(loadingAcquisitionNode);
			widgetConstraint_btnReadBegin_enabled_node.addDependency(applicationEditionActivationNode);
		}
		return widgetConstraint_btnReadBegin_enabled_node;
	}

	/**
	 * With merge available, this node and the merge visible node split the cases: start shows for
	 * fewer than two selected items, merge for more than one. For example, with three inspections
	 * selected in multi-selection on the control tab, start hides and merge shows.
	 */
	private INode<Boolean> getWidgetConstraint_btnReadBegin_visible_node(){
		if(this.widgetConstraint_btnReadBegin_visible_node == null){
			// Read begin button must not appear:
			// - if the license feature of the current tab is missing
			// - if merge is available and more than one element is selected
			final IRONode licfWizardUsableNode = this.getLicenseFeatureNode(fr.m2m.capture.license.LICFeature.LICF_Wizard_Usable);
			final IRONode licfApplicationUsableNode = this.getLicenseFeatureNode(fr.m2m.capture.license.LICFeature.LICF_Application_Usable);
			final IRONode licfInspectionUsableNode = this.getLicenseFeatureNode(fr.m2m.capture.license.LICFeature.LICF_Inspection_Usable);
			final IRONode licfBartNode = this.getLicenseBartMode();
			this.widgetConstraint_btnReadBegin_visible_node = new AComputeNode<Boolean>(Boolean.class) {
				{ UiAccueilPr.this.addActivityUpdate(this); }
				@Override
				public Boolean computePropertyValue() {
					// If bart is used, ignore all other features.
					if((Boolean) licfBartNode.getValue())
					{
						return true;
					}
					final EnumHomeTab value = UiAccueilPr.this.getEnumHomeTabNode().getValue();
					switch(value){
					case APPLICATION:
						if(!(Boolean) licfApplicationUsableNode.getValue()){
							return false;
						}
						break;
					case CONTROL:
						if(!(Boolean) licfInspectionUsableNode.getValue()){
							return false;
						}
						break;
					case WIZARD:
						if(!(Boolean) licfWizardUsableNode.getValue()){
							return false;
						}
						break;
					default:
						throw new UnsupportedOperationException();
					}

					// getActionMergeAvailableNode is true only on the control tab, so the
					// inspection license check above has already passed when it is.
					if(UiAccueilPr.this.getActionMergeAvailableNode().getValue()){
						return UiAccueilPr.this.getAccueilItemsSelectedNode().getValue().getCountItemSelected() < 2;
					}
					return true;
				}
			};
			this.widgetConstraint_btnReadBegin_visible_node.addDependency(this.getEnumHomeTabNode( ));
			this.widgetConstraint_btnReadBegin_visible_node.addDependency(licfWizardUsableNode);
			this.widgetConstraint_btnReadBegin_visible_node.addDependency(licfApplicationUsableNode);
			this.widgetConstraint_btnReadBegin_visible_node.addDependency(licfInspectionUsableNode);
			this.widgetConstraint_btnReadBegin_visible_node.addDependency(this.getActionMergeAvailableNode());
			this.widgetConstraint_btnReadBegin_visible_node.addDependency(getAccueilItemsSelectedNode( ));
		}
		return this.widgetConstraint_btnReadBegin_visible_node;
	}

	/**
	 * The select-all checkbox shows only in multi-selection mode, where its state is applied to
	 * the whole tree by onAccueilSelectAll.
	 */
	private INode<Boolean> getWidgetConstraint_cBoxSelectAll_visible_node(){
		if(widgetConstraint_cBoxSelectAll_visible_node == null){

			widgetConstraint_cBoxSelectAll_visible_node = new AComputeNode<Boolean>(Boolean.class){
				{
					UiAccueilPr.this.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					if(UiAccueilPr.this.getAccueilModeMultiSelectionNode().getValue()){
						return true;
					}
					return false;
				}
			};
			widgetConstraint_cBoxSelectAll_visible_node.addDependency(getAccueilModeMultiSelectionNode());
		}
		return widgetConstraint_cBoxSelectAll_visible_node;
	}

	/**
	 * Merge needs merge available, at least two selected items and all of them compatible; with
	 * one item selected it stays disabled.
	 */
	private INode<Boolean> getWidgetConstraint_btnMerge_enabled_node(){
		if(widgetConstraint_btnMerge_enabled_node == null){
			widgetConstraint_btnMerge_enabled_node = new AComputeNode<Boolean>(Boolean.class){
				{
					UiAccueilPr.this.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					// Merge action not available.
					if(!UiAccueilPr.this.getActionMergeAvailableNode().getValue()){
						return false;
					}
					// Selected one element, so no fusion.
					if(UiAccueilPr.this.getAccueilItemsSelectedNode().getValue().getCountItemSelected() <= 1)
					{
						return false;
					}
					// Not all node selected are compatible
					if(!ImpactTreeNodeUtil.checkAllSelectedNodeAreCompatibility(UiAccueilPr.this.getAccueilItemsSelectedNode().getValue(), true)){
						return false;
					}
					return true;
				}
			};
			widgetConstraint_btnMerge_enabled_node.addDependency(getActionMergeAvailableNode());
			widgetConstraint_btnMerge_enabled_node.addDependency(getAccueilItemsSelectedNode());
		}
		return widgetConstraint_btnMerge_enabled_node;
	}

	/**
	 * Visible whenever merge is available and more than one item is selected, even when the items
	 * are not compatible; the enabled node then keeps it disabled.
	 */
	private INode<Boolean> getWidgetConstraint_btnMerge_visible_node(){
		if(widgetConstraint_btnMerge_visible_node == null){

			widgetConstraint_btnMerge_visible_node = new AComputeNode<Boolean>(Boolean.class){
				{ UiAccueilPr.this.addActivityUpdate(this); }

				@Override
				public Boolean computePropertyValue() {
					final IImpactSelectedItem itemSelected = UiAccueilPr.this.getAccueilItemsSelectedNode().getValue();
					return UiAccueilPr.this.getActionMergeAvailableNode().getValue()
							&& itemSelected.getCountItemSelected() > 1;
				}
			};
			widgetConstraint_btnMerge_visible_node.addDependency(getActionMergeAvailableNode());
			widgetConstraint_btnMerge_visible_node.addDependency(getAccueilItemsSelectedNode());
		}
		return widgetConstraint_btnMerge_visible_node;
	}

	/**
	 * Merge is available only with the stitching license feature, on the control tab, in
	 * multi-selection mode. Several constraint nodes, the merge pane and the merge context depend
	 * on it.
	 */
	private INode<Boolean> getActionMergeAvailableNode(){
		if(actionMergeAvailableNode == null){
			actionMergeAvailableNode = new AComputeNode<Boolean>(Boolean.class){
				{
					UiAccueilPr.this.addActivityUpdate(this);
				}
				@Override
				public Boolean computePropertyValue() {
					return UiAccueilPr.getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Analyze_Stitching).getValue()
							&& UiAccueilPr.this.getEnumHomeTabNode().getValue() == EnumHomeTab.CONTROL
							&& UiAccueilPr.this.getAccueilModeMultiSelectionNode().getValue();
				}
			};
			actionMergeAvailableNode.addDependency(getEnumHomeTabNode());
			actionMergeAvailableNode.addDependency(getAccueilModeMultiSelectionNode());
			actionMergeAvailableNode.addDependency(UiAccueilPr.this.getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Analyze_Stitching));
		}
		return actionMergeAvailableNode;
	}

	/**
	 * The illustration of the selected node, read from the disk on each computation;
	 * getDisplayedImageFile picks the file, either the node's own illustration or its library's. A
	 * read error is logged and gives null. ImageIO.read also gives null for a format it cannot
	 * read, so the panel then has no image.
	 */
	private INode<Image> getDisplayedImageNode( ){
		if(displayedImageNode  == null){
			this.displayedImageNode = new AComputeNode<Image>(Image.class, this) {
				{
					UiAccueilPr.this.addActivityUpdate(this);
				}
				@Override
				public Image computePropertyValue() {

					Image res = null;
					final File file = UiAccueilPr.getDisplayedImageFile(UiAccueilPr.this.getAccueilFileSelectedNode().getValue());
					if(file != null){
						try {
							res =  javax.imageio.ImageIO.read(file);
						} catch (IOException e) {
							e.printStackTrace();
							LogSettings.printLn(e);
						}
					}
					return res;
				}
			};
			this.displayedImageNode.addDependency(this.getAccueilFileSelectedNode( ));
		}
		return this.displayedImageNode;
	}

	/**
	 * The name of the selected node, followed for an inspection by its size in brackets as
	 * translated by EnumByteUnit; an empty string when nothing is selected.
	 */
	private INode<String> getPreviewTitleNode(){
		if(this.previewTitleNode  == null){
			previewTitleNode = new AComputeNode<String>(String.class) {
				{
					UiAccueilPr.this.addActivityUpdate(this);
				}
				@Override
				public String computePropertyValue() {
					final StringBuilder builder = new StringBuilder();
					final AImpactDataFileTreeNode<?> dataFile = UiAccueilPr.this.getAccueilFileSelectedNode().getValue();
					if(dataFile != null){
						builder.append(dataFile.getName());
						if(dataFile instanceof InspectionImpactTreeNode){
							InspectionImpactTreeNode node = (InspectionImpactTreeNode) dataFile;
							builder.append(String.format(" [%s]", EnumByteUnit.translateByteSize(node.getSize()).getValue()));
						}
					}
					return builder.toString();
				}
			};
			previewTitleNode.addDependency(getAccueilFileSelectedNode( ));
		}
		return previewTitleNode;
	}

	/**
	 * Always the same key; the dependencies only make the title be pushed again when the selection
	 * or the mode changes.
	 */
	private INode<IResourceBundleKey> getMergeTitleNode(){
		if(this.mergeTitleNode  == null){
			mergeTitleNode = new AComputeNode<IResourceBundleKey>(IResourceBundleKey.class) {
				{
					UiAccueilPr.this.addActivityUpdate(this);
				}
				@Override
				public IResourceBundleKey computePropertyValue() {
					return LocalizedResources.Specific.Home.Inspection.LBL_MERGE_INSTRUCTIONS_TITLE;
				}
			};
			mergeTitleNode.addDependency(getAccueilModeMultiSelectionNode( ));
			mergeTitleNode.addDependency(getAccueilItemsSelectedNode( ));
		}
		return mergeTitleNode;
	}

	/**
	 * HTML for the merge pane: in multi-selection, the listing built from the selected items and
	 * the merge availability; otherwise the HTML wrapper of an empty text.
	 */
	private INode<String> getMergeContentNode(){
		if(this.mergeContentNode  == null){
			this.mergeContentNode = new AComputeNode<String>(String.class) {
				{
					UiAccueilPr.this.addActivityUpdate(this);
				}

				@Override
				public String computePropertyValue() {
					String builder = "";
					// Selection multiple model is on by the user.
					if(UiAccueilPr.this.getAccueilModeMultiSelectionNode().getValue()){
						builder = ImpactModelPreviewBuilder.buildModeSelectionApplicationPreview(UiAccueilPr.this.getAccueilItemsSelectedNode().getValue(), UiAccueilPr.this.getActionMergeAvailableNode().getValue());
					}
					final String htmlContent = AInfoTool.createHTMLContent(new StringBuffer(builder)).toString();
					return htmlContent;
				}
			};
			mergeContentNode.addDependency(getAccueilFileSelectedNode( ));
			// Mode multi item selected node family.
			mergeContentNode.addDependency(getAccueilModeMultiSelectionNode( ));
			mergeContentNode.addDependency(getAccueilItemsSelectedNode( ));
			mergeContentNode.addDependency(getActionMergeAvailableNode( ));
		}
		return this.mergeContentNode ;
	}

	/**
	 * HTML for the preview pane, chosen in this order: a corrupted application or inspection gets
	 * the repair warning, and an existing model file is loaded and previewed by its type. Anything
	 * else, with no model file, gets the directory preview. Any exception, loading included, gives
	 * the empty preview; with nothing selected the wrapper holds an empty text.
	 */
	private INode<String> getPreviewContentNode(){
		if(previewContentNode  == null){
			this.previewContentNode = new AComputeNode<String>(String.class) {
				{
					UiAccueilPr.this.addActivityUpdate(this);
				}

				@Override
				public String computePropertyValue() {
					// Mode mono selection.
					String builder = "";
					final AImpactDataFileTreeNode<?> dataFile = UiAccueilPr.this.getAccueilFileSelectedNode().getValue();
					if(dataFile != null){
						final AImpactDataFile impactDataFile = (AImpactDataFile) dataFile.getImpactDataFile();
						final File impactModel = impactDataFile.getRootFile();
						try {
							if (impactDataFile.isCorrupted() && (impactDataFile instanceof ApplicationImpactDataFile ||
										impactDataFile instanceof InspectionImpactDataFile)) {
								final IResourceBundleKey resourceBundleKey;
								if(impactDataFile instanceof InspectionImpactDataFile){
									resourceBundleKey = LocalizedResources.Specific.Home.Preview.LBL_REPAIR_INSPECTION_WARNING;
								} else{
									resourceBundleKey = LocalizedResources.Specific.Home.Preview.LBL_REPAIR_APPLICATION_WARNING;
								}
								builder = ImpactModelPreviewBuilder.buildCorruptedApplicationPreview(resourceBundle.getString(resourceBundleKey));
							}
							// Model already exist, try to load model for preview.
							else if(impactModel.exists()){

								final Impact impact = UiAccueilPr.this.getFacade().loadModelForPreview(impactDataFile);

								if(impactDataFile instanceof WizardImpactDataFile){
									builder = ImpactModelPreviewBuilder.buildWizardPreview(impact);
								} else if(impactDataFile instanceof ApplicationImpactDataFile){
									builder = ImpactModelPreviewBuilder.buildApplicationPreview(impact, ((ApplicationImpactDataFile)impactDataFile));
								} else if(impactDataFile instanceof InspectionImpactDataFile){
									builder = ImpactModelPreviewBuilder.buildnspectionPreview(impact, (InspectionImpactDataFile)impactDataFile);
								}
							} else{
								builder = ImpactModelPreviewBuilder.buildDirectoryPreview(impactDataFile);
							}
						} catch (Exception e) {
							LogSettings.printLn(e);
							e.printStackTrace();
							builder = ImpactModelPreviewBuilder.buildEmptyPreview();
						}
					}
					final String htmlContent = AInfoTool.createHTMLContent(new StringBuffer(builder)).toString();
					return htmlContent;
				}
			};
			previewContentNode.addDependency(getAccueilFileSelectedNode( ));
			// Mode multi item selected node family.
			previewContentNode.addDependency(getAccueilModeMultiSelectionNode( ));
			previewContentNode.addDependency(getAccueilItemsSelectedNode( ));
		}
		return previewContentNode;
	}

  /**
   * The data file node selected in the current tab's tree (application, control or wizard), or
   * null. The tree selection itself is not a dependency: install() adds a TreeSelectionListener to
   * each tree that invalidates this node. The dependencies only cover tab switches and
   * multi-selection toggles.
   */
  private static class AccueilFileSelectedNode extends AComputeNode<AImpactDataFileTreeNode<?>> {

    private final IRONode<UiHome.EnumHomeTab> enumHomeTabNode;
    private final UiAccueil uiAccueil;

    /**
     * A folder: a node with children, or an empty directory, which is a leaf.
     */
    public boolean isDirectory() {
      return hasSelection() && (!((AImpactDataFileTreeNode) getValue()).isLeaf() || ((AImpactDataFileTreeNode) getValue()).isEmptyDirectory());
    }

    /**
     * A selected node that can be loaded; false when nothing is selected.
     */
    public boolean isFile() {
      if (!hasSelection()) return false;
      return ((AImpactDataFileTreeNode) getValue()).canBeLoaded();
    }

    public boolean hasSelection() {
      return getValue() != null;
    }

    public AccueilFileSelectedNode(IRONode<UiHome.EnumHomeTab> enumHomeTabNode, UiAccueil uiAccueil) {
      super(null);
      this.enumHomeTabNode = enumHomeTabNode;
      this.uiAccueil = uiAccueil;

      addDependency(enumHomeTabNode);
      addDependency(uiAccueil.getApplicationTree().getImpactTreeContext().getDisplayMultipleSelectionNode());
      addDependency(uiAccueil.getInspectionTree().getImpactTreeContext().getDisplayMultipleSelectionNode());
      addDependency(uiAccueil.getWizardTree().getImpactTreeContext().getDisplayMultipleSelectionNode());
    }

    @Override
    public AImpactDataFileTreeNode<?> computePropertyValue() {
      final UiHome.EnumHomeTab homeTab = enumHomeTabNode.getValue();
      AImpactDataFileTreeNode<?> tree = null;
      switch (homeTab) {
        case APPLICATION:
          tree = (AImpactDataFileTreeNode<?>) uiAccueil.getApplicationTree().getImpactTreeModel().getCurrentSelectedItem();
          break;
        case CONTROL:
          tree = (AImpactDataFileTreeNode<?>) uiAccueil.getInspectionTree().getImpactTreeModel().getCurrentSelectedItem();
          break;
        case WIZARD:
          tree = (AImpactDataFileTreeNode<?>) uiAccueil.getWizardTree().getImpactTreeModel().getCurrentSelectedItem();
          break;
        default:
          break;
      }
      // Each recomputation is logged with the tab and the item found.
      LogSettings.printLn(String.format("homeTab=%s currentSelectedItem=%s", homeTab, tree));
      return tree;
    }

    /**
     * False when nothing is selected, so callers test the node type first, as the repair button
     * does, before reading false as corrupted.
     */
    public boolean checkIntegrity() {
      if (!hasSelection()) return false;
      return !((AImpactDataFileTreeNode) getValue()).isCorrupted();
    }

  }

  /**
   * True when the current tab's tree shows multiple selection. The three trees keep separate
   * flags, so switching tab can change the value.
   */
  private static class AccueilModeMultiSelectiondNode extends AComputeNode<Boolean> {

    private final IRONode<UiHome.EnumHomeTab> enumHomeTabNode;
    private final UiAccueil uiAccueil;

    public AccueilModeMultiSelectiondNode(IRONode<UiHome.EnumHomeTab> enumHomeTabNode, UiAccueil uiAccueil) {
      super(Boolean.class);
      this.enumHomeTabNode = enumHomeTabNode;
      this.uiAccueil = uiAccueil;

      addDependency(enumHomeTabNode);
      addDependency(uiAccueil.getApplicationTree().getImpactTreeContext().getDisplayMultipleSelectionNode());
      addDependency(uiAccueil.getInspectionTree().getImpactTreeContext().getDisplayMultipleSelectionNode());
      addDependency(uiAccueil.getWizardTree().getImpactTreeContext().getDisplayMultipleSelectionNode());
    }

    @Override
    public Boolean computePropertyValue() {

      switch (enumHomeTabNode.getValue()) {
        case APPLICATION:
          return uiAccueil.getApplicationTree().getImpactTreeContext().getDisplayMultipleSelectionNode().getValue();
        case CONTROL:
          return uiAccueil.getInspectionTree().getImpactTreeContext().getDisplayMultipleSelectionNode().getValue();
        case WIZARD:
          return uiAccueil.getWizardTree().getImpactTreeContext().getDisplayMultipleSelectionNode().getValue();
      }
      // Reached only for a tab outside the three; a null tab throws earlier, in the switch.
      throw new UnsupportedOperationException();
    }

  }

  /**
   * The selected items of the current tab's tree, wizard tree included. Its dependencies cover the
   * tab and the selection and multi-selection nodes of the application and inspection trees.
   */
  private static class AccueilItemsSelectedNode extends AComputeNode<IImpactSelectedItem> {

    private final IRONode<UiHome.EnumHomeTab> enumHomeTabNode;
    private final UiAccueil uiAccueil;

    public AccueilItemsSelectedNode(IRONode<UiHome.EnumHomeTab> enumHomeTabNode, UiAccueil uiAccueil) {
      super(IImpactSelectedItem.class);
      this.enumHomeTabNode = enumHomeTabNode;
      this.uiAccueil = uiAccueil;

      addDependency(enumHomeTabNode);
      addDependency(uiAccueil.getApplicationTree().getImpactTreeSelectedModel().getSelectedItemsNode());
      addDependency(uiAccueil.getApplicationTree().getImpactTreeContext().getDisplayMultipleSelectionNode());
      addDependency(uiAccueil.getInspectionTree().getImpactTreeSelectedModel().getSelectedItemsNode());
      addDependency(uiAccueil.getInspectionTree().getImpactTreeContext().getDisplayMultipleSelectionNode());
    }

    @Override
    public IImpactSelectedItem computePropertyValue() {
      switch (enumHomeTabNode.getValue()) {
        case APPLICATION:
          return uiAccueil.getApplicationTree().getImpactTreeSelectedModel().getSelectedItemsNode().getValue();
        case CONTROL:
          return uiAccueil.getInspectionTree().getImpactTreeSelectedModel().getSelectedItemsNode().getValue();
        case WIZARD:
          return uiAccueil.getWizardTree().getImpactTreeSelectedModel().getSelectedItemsNode().getValue();
      }
      throw new UnsupportedOperationException();
    }

  }

  /**
   * Builds the cut set from the selection. With keepCompleteOnly, a folder is kept only if all its
   * children are selected. For example, with folder A selected, child a1 selected and a2 not, A is
   * dropped and a1 kept. Without the flag every selected node is kept.
   */
  private FilesCut buildFilesCut(IImpactSelectedItem selectedItem, boolean keepCompleteOnly) {
    if (keepCompleteOnly) {
      // keep files, and directories whose children are all selected
      final List<AImpactTreeNode> nodes = new ArrayList<>();
      for (AImpactTreeNode node : selectedItem.getSelectedTreeNodes()) {
        // A file here is a non-empty leaf; an empty directory is a leaf too but goes to the folder
        // test.
        if (node.isLeaf() && !node.isEmptyDirectory()) {
          nodes.add(node);
        } else if (ImpactTreeNodeUtil.isAllChildNodeSelected(node)) {
          nodes.add(node);
        }
      }
      return new FilesCut(nodes.toArray(new AImpactTreeNode[nodes.size()]));
    }
    return new FilesCut(selectedItem.getSelectedTreeNodes());
  }

  /**
   * The array is stored as given; its length is the cut count.
   */
  private static class FilesCut implements IFilesCut {

    public final AImpactTreeNode[] nodes;

    public FilesCut(AImpactTreeNode[] nodes) {
      this.nodes = nodes;
    }

    @Override
    public int getCountFiles() {
      return nodes.length;
    }

    @Override
    public AImpactTreeNode[] getCutNodes() {
      return nodes;
    }

    @Override
    public boolean isSameTypeInstance(Class<?> type) {

      // Exact class comparison: an instance of a subclass fails. An empty array gives true.
      for (AImpactTreeNode node : nodes) {
        if (node.getClass() != type)
          return false;
      }
      return true;
    }

    @Override
    public boolean isAcceptable(AImpactDataFileTreeNode<?> toDirectory) {
      for (AImpactTreeNode node : nodes) {
        // TreePath.isDescendant tells whether the target's path lies on or under the node's path,
        // so a folder cannot be pasted into itself or into any of its subfolders.
        boolean accept = node != toDirectory && !ImpactTreeNodeUtil.getPath(node).isDescendant(ImpactTreeNodeUtil.getPath(toDirectory));
        if (!accept) return false;
      }
      return true;
    }

    @Override
    public boolean isAcceptable(String toDirectory) {
      for (AImpactTreeNode node : nodes) {
        // A name clash decides: cutting "job1" towards a library already holding "job1" gives
        // false, and onAccueilPaste then puts up the overwrite popup.
        boolean accept = !new File(toDirectory, node.getFile().getName()).exists();
        if (!accept) return false;
      }
      return true;
    }

  }

  /**
   * Runs, through CaptureCleanUpManager, the clean-up of the selected inspection or of every
   * eligible inspection under the selected folder. The pre and post tasks hop to the Swing thread
   * with invokeLater. The post task leaves processing mode, recomputes the buttons that depend on
   * the disk state and lists the inspections whose clean-up failed.
   */
  @EventTopicSubscriber(topic = "Home_Cleanup_Inspection_Valid")
  public void onAccueilCleanUpInspectionValider(String topic, Object data) {
    getFrameImpact().removePanel(getComponent().getConfirmCleanUpInspectionPopup());

    final AImpactDataFileTreeNode<?> tree = getAccueilFileSelectedNode().getValue();
    if (tree instanceof InspectionImpactTreeNode) {
      final List<CaptureCleanUp> tasks = new ArrayList<>();
      final List<CaptureCleanUp.ICleanUpException.InspectException> exceptions = new ArrayList<>();
      // Failed clean-ups are collected here; push is synchronized so the list can be filled from
      // whichever thread runs a task.
      CaptureCleanUp.ICleanUpException callback = new CaptureCleanUp.ICleanUpException() {
        @Override
        public synchronized void push(final CaptureCleanUp.ICleanUpException.InspectException exception) {
          exceptions.add(exception);
        }
      };
      InspectionImpactTreeNode inspectionTree = (InspectionImpactTreeNode) tree;
      // A single inspection, or an empty folder, gives one task on its own data file.
      if (inspectionTree.isLeaf() || inspectionTree.isEmptyDirectory()) {
        IImpactDataFile dataFile = inspectionTree.getImpactDataFile();
        CaptureCleanUp cleanUp = new CaptureCleanUp((InspectionImpactDataFile) dataFile, callback);
        tasks.add(cleanUp);
      } else {
        final List<InspectionImpactTreeNode> nodes = new ArrayList<>();
        ImpactTreeNodeUtil.INodeFilter<InspectionImpactTreeNode> filter = new ImpactTreeNodeUtil.INodeFilter<InspectionImpactTreeNode>() {

          @Override
          public boolean filter(InspectionImpactTreeNode node) {
            // Eligible: a sound leaf, not cleaned up yet and not an empty directory; folders and
            // corrupted inspections are skipped.
            if (node == null || node.isCorrupted() || !node.isLeaf()) return false;
            if (node.isInspectionCleanUp()) return false;
            if (node.isEmptyDirectory()) return false;
            return true;
          }

        };
        ImpactTreeNodeUtil.getFilterNodes(inspectionTree, filter, nodes);

        for (InspectionImpactTreeNode inspectionTreeNode : nodes) {
          CaptureCleanUp cleanUp = new CaptureCleanUp(inspectionTreeNode.getImpactDataFile(), callback);
          tasks.add(cleanUp);
        }
      }
      Runnable preTask = new Runnable() {

        @Override
        public void run() {
          SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
              GekkoUtil.getFrame().enterProcessingMode();
            }
          });
        }
      };
      Runnable postTask = new Runnable() {

        @Override
        public void run() {
          SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
              GekkoUtil.getFrame().exitProcessingMode();
              // The clean-up changed files on the disk, which the nodes do not watch, so they are
              // invalidated by hand.
              getCleanUpInspectionButtonVisibleNode().invalidate();
              getRepairApplicationButtonVisibleNode().invalidate();

              if (!exceptions.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                builder.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Home.PopupCleanUpInspection.LBL_CLEANUP_INSPECTION_MESSAGE_EXCEPTION)).append(" : ").append("\n");
                for (CaptureCleanUp.ICleanUpException.InspectException exception : exceptions) {
                  builder.append(exception.getName()).append("  ").append("\n");
                }
                getComponent().getInformationCleanUpExceptionPopup().setMessage(new LocalizedStringConstant(builder.toString()));
                getFrameImpact().putPanel(getComponent().getInformationCleanUpExceptionPopup());
              }
            }
          });
        }
      };
      // The manager runs the tasks between the pre task and the post task given with them.
      CaptureCleanUpManager.getInstance().launch(tasks, preTask, postTask);
    }
  }

  /**
   * Only an inspection can be repaired here; any other selection, null included, ends with an
   * exception.
   */
  @EventTopicSubscriber(topic = "Home_Repair_Application_Validate")
  public void onAccueilRepairApplicationValider(String topic, Object data) {
    getFrameImpact().removePanel(getComponent().getConfirmRepairApplicationPopup());
    final AImpactDataFileTreeNode<?> tree = getAccueilFileSelectedNode().getValue();
    IImpactDataFile file = tree != null ? tree.getImpactDataFile() : null;
    if (file instanceof InspectionImpactDataFile) {
      repairInspection((InspectionImpactDataFile) file, postRepairCommandGUI);
    } else {
      throw new UnsupportedOperationException();
    }

  }

  /**
   * Runs the repair behind the waiting popup: the first runnable recovers the data file, the
   * second reports. On success the preview and button nodes are recomputed, and the stored topic
   * is republished: Home_Start tries the start again, now on a sound file. On failure the review
   * resources are reset and the user is offered to delete the inspection.
   */
  private void repairInspection(final InspectionImpactDataFile inspectionImpactDataFile, final String postRepairCommandGUI) {
    final MessageWaitingPopup waitPopup = getComponent().getMessageWaitingPopup();
    new WaitingTask(
            waitPopup,
            new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.PopupRepairApplication.LBL_REPAIR_INSPECTION),
            new Runnable() {
              @Override
              public void run() {
                waitPopup.setMessage(new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.PopupRepairApplication.LBL_REPAIR_INSPECTION_STARTED));
                inspectionImpactDataFile.recover(GekkoUtil.getApplication().getHAL());
              }
            },
            new Runnable() {
              @Override
              public void run() {
                if (!inspectionImpactDataFile.isCorrupted()) {
                  final MessagePopupOK ok = new MessagePopupOK(
                          "Home_Repair_Inspection_PopupOK",
                          new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.PopupRepairApplication.LBL_REPAIR_INSPECTION));
                  ok.setMessage(new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.PopupRepairApplication.LBL_REPAIR_INSPECTION_SUCCEED));
                  getFrameImpact().putPanel(ok);
                  getPreviewContentNode().invalidate();
                  getRepairApplicationButtonVisibleNode().invalidate();
                  getCleanUpInspectionButtonVisibleNode().invalidate();
                  getWidgetConstraint_btnReadBegin_enabled_node().invalidate();
                  if (postRepairCommandGUI != null) {
                    EventBus.publish(postRepairCommandGUI, null);
                  } else {
                    closeResources();
                  }
                } else {
                  closeResources();
                  final MessagePopupYesNo messagePopupYesNo = new MessagePopupYesNo(new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.PopupRepairApplication.LBL_REPAIR_INSPECTION));
                  messagePopupYesNo.setMessage(new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.PopupRepairApplication.LBL_REPAIR_INSPECTION_FAILED));

                  messagePopupYesNo.getBtnYes().addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent event) {
                      try {
                        // The finally removes the popup even when the deletion throws.
                        inspectionImpactDataFile.delete();
                      } finally {
                        getFrameImpact().removePanel(messagePopupYesNo);
                      }
                    }
                  });

                  messagePopupYesNo.getBtnNo().addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent event) {
                      getFrameImpact().removePanel(messagePopupYesNo);
                    }
                  });
                  getFrameImpact().putPanel(messagePopupYesNo);
                }
              }
            }
    ).runTask();
  }

  /**
   * Resets the shared review view provider; called after a repair without a topic to republish,
   * after a failed repair and on cancel.
   */
  private void closeResources() {
    RelectureViewProvider.getSingleton().reset();
  }

  @EventTopicSubscriber(topic = "Home_Repair_Application_Cancel")
  public void onAccueilRepairApplicationAnnuler(String topic, Object data) {
    closeResources();
    getFrameImpact().removePanel(getComponent().getConfirmRepairApplicationPopup());
  }

  /**
   * The confirmation is asked only when a file is selected.
   */
  @EventTopicSubscriber(topic = "Home_Reset_Analysis")
  public void onAccueilResetAnalysis(String topic, Object data) {
    if (getAccueilFileSelectedNode().getValue() != null) {
      getFrameImpact().putPanel(getComponent().getConfirmResetAnalysisPopup());
    }
  }

  @EventTopicSubscriber(topic = "Home_Reset_Analysis_Valid")
  public void onAccueilResetAnalysisValider(String topic, Object data) {
    if (getAccueilFileSelectedNode().getValue() != null) {
      // suppression des fichiers de résultats d'analyse
      InspectionImpactDataFile inspectionFile = (InspectionImpactDataFile) getAccueilFileSelectedNode().getValue().getImpactDataFile();
      inspectionFile.deleteAnalysisFiles();
      // reset des soft gates du model root
      resetRootSoftGateMapModel(inspectionFile);
    }
    getFrameImpact().removePanel(getComponent().getConfirmResetAnalysisPopup());
    // The analysis files are gone, so the reset button is recomputed by hand.
    getResetAnalysisButtonVisibleNode().invalidate();
  }

  /**
   * For a root model created before version "4.1", rebuilds its soft gate table from the model
   * with the first gate colour and saves it; a newer model is left untouched. An IOException is
   * rethrown unchecked.
   */
  private void resetRootSoftGateMapModel(InspectionImpactDataFile inspectionFile) {
    try {
      // On traite le modèle racine applicatif du contrôle
      Impact rootModel = (Impact) ModelImpactFileHelper.getSingleton().load(Impact.class, inspectionFile.getRootFile());
      if (ModelCoherency.isPreviousApplicationCreationVersion(rootModel, "4.1")) {
        // Si le modèle applicatif est d'une version précédente, on recrée la table des soft gates
        SoftGateMap softGateMap = new SoftGateMap();
        softGateMap.getSoftGate().addAll(GateTools.createSoftGateList(
                rootModel, false, UiColorFactory.General.Gate.GATE_1.getRGB()));
        rootModel.getApplication().getFamilleApp().getLayoutAcquisition().setSoftGateMap(softGateMap);
        ModelImpactFileHelper.getSingleton().save(rootModel, Impact.class, inspectionFile.getRootFile());
      }
    } catch (IOException exception) {
      throw new RuntimeException(exception);
    }
  }

  @EventTopicSubscriber(topic = "Home_Reset_Analysis_Cancel")
  public void onAccueilResetAnalysisAnnuler(String topic, Object data) {
    getFrameImpact().removePanel(getComponent().getConfirmResetAnalysisPopup());
  }

  /**
   * Reads the tab now and rebuilds that tab's tree later on the Swing thread, so a refresh asked
   * just before a tab switch still rebuilds the tree it was asked for.
   */
  public void refreshTreeView() {
    final UiHome.EnumHomeTab enumHomeTab = getEnumHomeTabNode().getValue();
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        ImpactTree treeView = null;
        switch (enumHomeTab) {
          case APPLICATION:
            treeView = getComponent().getApplicationTree();
            break;
          case CONTROL:
            treeView = getComponent().getInspectionTree();
            break;
          case WIZARD:
            treeView = getComponent().getWizardTree();
            break;
          default:
            throw getExceptionInvalidValue(enumHomeTab);
        }
        // refreshModel rebuilds the nodes, so the selection is kept by its file and set again
        // afterwards.
        File current = treeView.getImpactTreeModel().getCurrentSelectedFile();
        treeView.getImpactTreeModel().refreshModel();
        treeView.getImpactTreeModel().setSelectedFile(current);
      }
    });

  }

  /**
   * Opens the application and goes to the step of the menu. The transition from the screen left,
   * when given, is prepared before the model is loaded and terminated once it is loaded. The file
   * becomes the current application, and the state of its model (before the transition brings
   * anything over) is kept to tell later whether it changed.
   *
   * @param applicationFileName name recorded as the file name of the application in its job
   *          recording, null to keep the one of the model
   * @param updateModel passed to the loading of the model (IFacade#loadApplication)
   * @param callBackTransition transition from the screen left, null for none
   */
  public void launchApplication(final ApplicationImpactDataFile applicationImpactDataFile, final EnumNavigationMenu navigationMenu,
          final String applicationFileName, final boolean updateModel, final ICaptureCallBackTransition callBackTransition) {
    if (callBackTransition != null) {
      callBackTransition.prepareTransition();
    }
    getFacade().loadApplication(applicationImpactDataFile.getRootFolder(), updateModel);
    if (applicationFileName != null) {
      getContext().getImpactNode().getReglageNode().getJobDetailsNode().getJobRecordingNode().getApplicationFileNameNode().setValue(applicationFileName);
    }
    // cloneState also changes the live model: it sets every soft gain to 0 and clears the view
    // tools before taking its clone.
    getImpactState().cloneState();
    if (callBackTransition != null) {
      callBackTransition.terminateTransition();
    }
    // the file itself is kept (not the one the facade reads), so that a temporary or recovery
    // application is still known as such
    getContext().getApplicationImpactDataFileNode().setValue(applicationImpactDataFile);
    showNavigationMenu(navigationMenu);
  }

  /**
   * Opens the application just made from a wizard and goes to the step of the menu; the name the
   * user gave it is recorded as its file name. Its model takes the preferences in force.
   */
  public void launchAppFromWizard(final ApplicationImpactDataFile applicationImpactDataFile, final EnumNavigationMenu navigationMenu,
          final String applicationFileName) {
    // The model is updated to the preferences (true) and no transition is prepared.
    launchApplication(applicationImpactDataFile, navigationMenu, applicationFileName, true, null);
  }

  /**
   * Goes to the step of the menu through its navigation button, as a click on it does. A step whose
   * button is already selected (a screen of its own is showing) is shown again directly: the
   * acquisition step on its start screen.
   */
  private void showNavigationMenu(final EnumNavigationMenu navigationMenu) {
    final AbstractButton button;
    switch (navigationMenu) {
      case PREPVERIF:
        button = getFrameImpact().getUiImpact().getBtnPrepVerif();
        break;
      case CALIBRATION:
        button = getFrameImpact().getUiImpact().getBtnCalibration();
        break;
      case REGLAGES:
        button = getFrameImpact().getUiImpact().getBtnReglage();
        break;
      case ACQUISITION:
        button = getFrameImpact().getUiImpact().getBtnAcquisition();
        break;
      default:
        throw new UnsupportedOperationException("Unknown step to launch an application: <" + navigationMenu + ">");
    }
    if (!button.isSelected()) {
      button.setSelected(true);
    } else if (navigationMenu == EnumNavigationMenu.ACQUISITION) {
      getFrameImpact().getUiAcquisition().showProcess(UiAcquisition.AcquisitionWizardType.AcquisitionDepart, true);
    } else {
      getFrameImpact().getUiImpact().showProcess(navigationMenu);
    }
  }

  /**
   * Shows the tab of the home screen. Until a tab is set, the one asked for by default is given by
   * getAccueilMode; from then on the tab node tells it.
   */
  public void setAccueilMode(final UiHome.EnumHomeTab enumHomeTab) {
    // Cleared first, so getAccueilMode reads the node from now on.
    enumHomeTabRequested = null;
    getEnumHomeTabNode().setValue(enumHomeTab);
    // The tab node and the card panel are set together here, so the card shown matches the tab the
    // nodes compute on.
    getComponent().getTabbedCardPanel().setSelectedItem(enumHomeTab);
  }

  @Override
  public void install() {
    super.install();
    // the tab node gets its first value before any node computed on it is read
    setAccueilMode(getAccueilMode());
    // The three tab buttons publish the topics whose handlers call setAccueilMode.
    addAction("Home_ApplicationsTab", getComponent().getBtnApplications());
    addAction("Home_InspectionFilesTab", getComponent().getBtnControls());
    addAction("Home_WizardsTab", getComponent().getBtnWizard());

    // the libraries, watched on the disk; the selected file follows the selection of each tree
    final TreeSelectionListener selectionListener = new TreeSelectionListener() {
      @Override
      public void valueChanged(TreeSelectionEvent e) {
        getAccueilFileSelectedNode().invalidate();
      }
    };
    // Each tree is rooted on its tab's library path and watched, and the three share the one
    // selection listener.
    installTree(getComponent().getApplicationTree(), new ApplicationImpactTreeNode(EnumHomeTab.APPLICATION.getLibraryPath()), selectionListener);
    installTree(getComponent().getInspectionTree(), new InspectionImpactTreeNode(EnumHomeTab.CONTROL.getLibraryPath()), selectionListener);
    installTree(getComponent().getWizardTree(), new WizardImpactTreeNode(EnumHomeTab.WIZARD.getLibraryPath()), selectionListener);

    // widgets
    addSynchro(getWidgetConstraint_btnImport_enabled_node().createUniSynchro(getComponent().getBtnImport(), "enabled"));
    addSynchro(getWidgetConstraint_btnExport_enabled_node().createUniSynchro(getComponent().getBtnExport(), "enabled"));
    addSynchro(getWidgetConstraint_btnNewFolder_enabled_node().createUniSynchro(getComponent().getBtnNewFolder(), "enabled"));
    addSynchro(getWidgetConstraint_btnRemove_enabled_node().createUniSynchro(getComponent().getBtnRemove(), "enabled"));
    addSynchro(getWidgetConstraint_btnCut_enabled_node().createUniSynchro(getComponent().getBtnCut(), "enabled"));
    addSynchro(getWidgetConstraint_btnPaste_enabled_node().createUniSynchro(getComponent().getBtnPaste(), "enabled"));
    addSynchro(getWidgetConstraint_btnRename_enabled_node().createUniSynchro(getComponent().getBtnRename(), "enabled"));
    addSynchro(getWidgetConstraint_btnMultipleSelection_enabled_node().createUniSynchro(getComponent().getBtnMultipleSelection(), "enabled"));
    addSynchro(getWidgetConstraint_btnReadBegin_enabled_node().createUniSynchro(getComponent().getBtnReadBegin(), "enabled"));
    // The same enabled node drives both the enabled and validMode properties of the start button;
    // likewise for merge below.
    addSynchro(getWidgetConstraint_btnReadBegin_enabled_node().createUniSynchro(getComponent().getBtnReadBegin(), "validMode"));
    addSynchro(getWidgetConstraint_btnReadBegin_visible_node().createUniSynchro(getComponent().getBtnReadBegin(), "visible"));
    addSynchro(getWidgetConstraint_btnMerge_enabled_node().createUniSynchro(getComponent().getBtnMerge(), "enabled"));
    addSynchro(getWidgetConstraint_btnMerge_enabled_node().createUniSynchro(getComponent().getBtnMerge(), "validMode"));
    addSynchro(getWidgetConstraint_btnMerge_visible_node().createUniSynchro(getComponent().getBtnMerge(), "visible"));
    addSynchro(getWidgetConstraint_cBoxSelectAll_visible_node().createUniSynchro(getComponent().getCheckBoxMultipleSelection(), "visible"));
    addSynchro(getRepairApplicationButtonVisibleNode().createUniSynchro(getComponent().getRepairApplicationButton(), "visible"));
    addSynchro(getCleanUpInspectionButtonVisibleNode().createUniSynchro(getComponent().getCleanUpInspectionButton(), "visible"));
    addSynchro(getResetAnalysisButtonVisibleNode().createUniSynchro(getComponent().getResetAnalysisButton(), "visible"));
    addSynchro(getPreviewTitleNode().createUniSynchro(getComponent().getPreviewTitleTextComponent(), "text"));
    addSynchro(getPreviewContentNode().createUniSynchro(getComponent().getPreviewTextComponent(), "text"));
    addSynchro(getMergeContentNode().createUniSynchro(getComponent().getMergeTextComponent(), "text"));
    addSynchro(getMergeTitleNode().createUniSynchro(getComponent().getMergeTitleTextComponent(), "text", new AForwardConverter<IResourceBundleKey, String>() {
      @Override
      public String convertForward(IResourceBundleKey value) {
        return resourceBundle.getString(value);
      }
    }));
    addSynchro(getDisplayedImageNode().createUniSynchro(getComponent().getImpactImageSettablePanel(), "image"));
    addSynchro(getIconBtnMultipleSelectionNode().createUniSynchro(getComponent().getBtnMultipleSelection(), "icon"));
    addSynchro(getIconInfoBtnNode().createUniSynchro(getImpactNavigationPanel().getBtnInfoSystem(), "icon"));
    // Set before the binding, so the view opens on the preview tab.
    getPreviewModeNode().setValue(EnumPreviewTab.PREVIEW);
    addSynchro(getPreviewModeNode().createUniSynchro(getComponent(), "selectedPreviewTab"));
    addSynchro(getInstructionModeNode().createUniSynchro(getComponent(), "selectedInstructionTab"));
    final AMultiInvalidationTrigger instructionModeTrigger = new AMultiInvalidationTrigger(this) {
      @Override
      public void invalidated() {
        // the merge instructions in multiple selection, else the preview of the selected file
        if (Boolean.TRUE.equals(getAccueilModeMultiSelectionNode().getValue())) {
          getInstructionModeNode().setValue(EnumInstructionTab.MERGE);
        } else {
          getInstructionModeNode().setValue(getAccueilFileSelectedNode().hasSelection() ? EnumInstructionTab.ROW : EnumInstructionTab.HEADER);
        }
      }
    };
    instructionModeTrigger.addDependencies(getAccueilFileSelectedNode(), getAccueilModeMultiSelectionNode());
    addActivityUpdate(instructionModeTrigger);
    // Run once by hand so the instruction tab has a value before any of its dependencies changes.
    instructionModeTrigger.invalidated();
    // the login trigger and the users' list read the preferences of the settings screen's context,
    // which holds them once that screen is entered: it takes them now
    getUiPrefSystemPr().onSave();
    addActivityUpdate(getDisplayLoginPopupTrigger());

    // start, quit
    addAction("Home_Start", getComponent().getBtnReadBegin());
    addAction("Home_Quit", getComponent().getBtnQuit());
    addAction("Home_Quit_WindowAccess", getComponent().getUiEndPopup().getWindowsAccessButton());
    addAction("Home_Quit_Logoff", getComponent().getUiEndPopup().getLogOffButton());
    addAction("Home_Quit_Shutdown", getComponent().getUiEndPopup().getShutdownButton());
    addAction("Home_Quit_Shutdown_And_Report", getComponent().getUiEndPopup().getShutdownAndReportButton());
    addAction("Home_Quit_Cancel", getComponent().getUiEndPopup().getHomeButton());
    addAction("Home_Repair_Application_Validate", getComponent().getConfirmRepairApplicationPopup().getBtnValider());
    addAction("Home_Repair_Application_Cancel", getComponent().getConfirmRepairApplicationPopup().getBtnAnnuler());

    // users, settings, information
    addAction("Home_LogOffPopup_Validate", getComponent().getLogOffPopup().getBtnYes());
    addAction("Home_LogOffPopup_Cancel", getComponent().getLogOffPopup().getBtnNo());
    addAction("Home_UserListManager", getImpactNavigationPanel().getBtnUser());
    addAction("Home_GeneralSettings", getImpactNavigationPanel().getBtnPrefSystem());
    addAction("Home_SystemInformationPopup", getImpactNavigationPanel().getBtnInfoSystem());
    addAction("Home_ScreenshotManagerPopup", getImpactNavigationPanel().getBtnScreenshotManager());
    addAction("Home_ManageScreenshotPopup_OK", getImpactNavigationPanel().getManageScreenshotPopup().getBtnOK());

    // The startup popups come last, after every binding: the platform connection chain, then the
    // recovered application, then the last opened inspection.
    installFileOperations();
    displayPantherConnectionIssue();
    displayRecoveryPopup();
    displayLastOpenedFilePopup();
  }

  /**
   * An application left in the recovery folder (saved there as the program failed) is offered at
   * the start, under its name: opened again (with the application feature) or dropped.
   */
  private void displayRecoveryPopup() {
    // Only the first entry listFiles returns is offered, and that order is not specified. OK
    // publishes Home_ClearModel and opens the application on the preparation step without updating
    // its model. Without the license, OK does nothing and leaves the folder. Cancel deletes the
    // whole recovery folder.
    final String folder = getAppProperties().getRecoveryApplicationFolder();
    final File[] recovered = new File(folder).listFiles();
    if (recovered == null || recovered.length == 0) {
      return;
    }
    final ApplicationImpactDataFile recoveryFile = new RecoveryApplicationImpactDataFile(new ApplicationImpactDataFile(recovered[0]), folder);
    recoveryPopup = new ImpactPopupCancelOK(new LocalizedStringConstant(recoveryFile.getNameWithoutDecoration()),
            "Home_ApplicationRecoveryPopup_Ok", "Home_ApplicationRecoveryPopup_Cancel", () -> {
              if (Boolean.TRUE.equals(getLicenseFeatureNode(LICFeature.LICF_Application_Usable).getValue())) {
                EventBus.publish("Home_ClearModel", null);
                launchApplication(recoveryFile, EnumNavigationMenu.PREPVERIF, null, false, null);
              }
            }, () -> FileUtils.deleteQuietly(new File(folder)));
    getFrameImpact().putPanel(recoveryPopup);
  }

  /**
   * The inspection last saved from the analysis (kept in the preferences) is offered at the start,
   * under its name, to be opened for its analysis again (with the inspection feature).
   */
  private void displayLastOpenedFilePopup() {
    // The preference holds a path; a missing or deleted file offers nothing.
    final String lastOpenedFile = DefaultContext.getGlobalContext().getPreferencesNode().getLastOpenedFileNode().getValue();
    if (lastOpenedFile == null || !new File(lastOpenedFile).exists()) {
      return;
    }
    final InspectionImpactDataFile inspectionFile = new InspectionImpactDataFile(new File(lastOpenedFile));
    lastOpenedFilePopup = new ImpactPopupCancelOK(new LocalizedStringConstant(inspectionFile.getNameWithoutDecoration()),
            "Home_LastFilePopup_Ok", "Home_LastFilePopup_Cancel", () -> {
              if (Boolean.TRUE.equals(getLicenseFeatureNode(LICFeature.LICF_Inspection_Usable).getValue())) {
                getUiPresenter(getFrameImpact().getUiAcquisition().getUiAcquisitionDepart(), UiAcquisitionDepartPr.class)
                        .openInspectionForAnalysis(inspectionFile);
              }
            });
    getFrameImpact().putPanel(lastOpenedFilePopup);
  }

  /**
   * Binds the file operations of the home screen: import, export, folders, remove, rename, cut and
   * paste, selection, merge, repair and clean up, logo, preview and the error logs.
   */
  private void installFileOperations() {
    addAction("Home_Import", getComponent().getBtnImport());
    addAction("Home_Export", getComponent().getBtnExport());
    addAction("Home_NewFolder", getComponent().getBtnNewFolder());
    addAction("Home_Remove", getComponent().getBtnRemove());
    addAction("Home_Rename", getComponent().getBtnRename());
    addAction("Home_Cut", getComponent().getBtnCut());
    addAction("Home_Paste", getComponent().getBtnPaste());
    addAction("Home_MultipleSelections", getComponent().getBtnMultipleSelection());
    addAction("Home_SelectAll", getComponent().getCheckBoxMultipleSelection());
    addAction("Home_Merge", getComponent().getBtnMerge());
    addAction("Home_ImportApplicationPopup_Validate", getComponent().getImportApplicationPopup().getBtnValider());
    addAction("Home_ImportApplicationPopup_Cancel", getComponent().getImportApplicationPopup().getBtnAnnuler());
    addAction("Home_ImportInspectionPopup_Validate", getComponent().getImportInspectionPopup().getBtnValider());
    addAction("Home_ImportInspectionPopup_Cancel", getComponent().getImportInspectionPopup().getBtnAnnuler());
    addAction("Home_ImportOverwritePopup_Validate", getComponent().getImportOverridePopup().getBtnValider());
    addAction("Home_ImportOverwritePopup_Cancel", getComponent().getImportOverridePopup().getBtnAnnuler());
    addAction("Home_ExportApplicationPopup_Validate", getComponent().getExportApplicationPopup().getBtnValider());
    addAction("Home_ExportApplicationPopup_Cancel", getComponent().getExportApplicationPopup().getBtnAnnuler());
    addAction("Home_ExportInspectionPopup_Validate", getComponent().getExportInspectionPopup().getBtnValider());
    addAction("Home_ExportInspectionPopup_Cancel", getComponent().getExportInspectionPopup().getBtnAnnuler());
    addAction("Home_ExportOverwritePopup_Validate", getComponent().getExportOverridePopup().getBtnValider());
    addAction("Home_ExportOverwritePopup_Cancel", getComponent().getExportOverridePopup().getBtnAnnuler());
    addAction("Home_NewFolderPopup_Validate", getComponent().getNewFolderPopup().getBtnValider());
    addAction("Home_RemovePopup_Validate", getComponent().getDeletePopup().getBtnValider());
    addAction("Home_RemovePopup_Cancel", getComponent().getDeletePopup().getBtnAnnuler());
    addAction("Home_RenamePopup_Validate", getComponent().getRenameFilePopup().getBtnValider());
    addAction("Home_Paste_OverwritePopup_Validate", getComponent().getOverwritePopup().getBtnValider());
    // Cancelling the paste overwrite popup only closes it, with no topic: the cut stays as it was.
    getComponent().getOverwritePopup().getBtnAnnuler().addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        getFrameImpact().removePanel(getComponent().getOverwritePopup());
      }
    });
    addAction("Home_Repair_Application", getComponent().getRepairApplicationButton());
    addAction("Home_Cleanup_Inspection", getComponent().getCleanUpInspectionButton());
    addAction("Home_Cleanup_Inspection_Valid", getComponent().getConfirmCleanUpInspectionPopup().getBtnValider());
    addAction("Home_Cleanup_Inspection_Cancel", getComponent().getConfirmCleanUpInspectionPopup().getBtnAnnuler());
    addAction("Home_Reset_Analysis", getComponent().getResetAnalysisButton());
    addAction("Home_Reset_Analysis_Valid", getComponent().getConfirmResetAnalysisPopup().getBtnValider());
    addAction("Home_Reset_Analysis_Cancel", getComponent().getConfirmResetAnalysisPopup().getBtnAnnuler());
    getComponent().getImpactImageSettablePanel().setEditAction(createPublishRunnable("Home_Edit_Logo"));
    addAction("Home_Edit_Logo_Validate", getComponent().getImageChooserPopup().getBtnValider());
    addAction("Home_Edit_Logo_Cancel", getComponent().getImageChooserPopup().getBtnAnnuler());
    addAction("Home_Show_Preview", getComponent().getPreviewButton());
    addAction("Home_Show_Report", getComponent().getReportButton());
    // the presenter of the preview's report, whose view lends its report pane to the Report tab
    getUiHomePreviewReportPr().install();
    addAction("Home_ExportErrorLogsPreferencePopup", getImpactNavigationPanel().getBtnErrLogExportPreference());
    addAction("Home_ExportErrorLogsPopup_Validate", getImpactNavigationPanel().getErrorLogExportBrowsePopup().getBtnValider());
    addAction("Home_ExportErrorLogsPopup_Cancel", getImpactNavigationPanel().getErrorLogExportBrowsePopup().getBtnAnnuler());
    addAction("Home_ExportCloudErrorLogsPopup_Validate", getImpactNavigationPanel().getErrorLogExportPreferencePopup().getBtnCloud());
    // Built once and reused by every failed cloud export and by its retry.
    exportCloudPopupFailed = new MessagePopupCancelRetry(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.ImportExport.LBL_EXPORT_ERROR));
    addAction("Home_ExportCloudErrorLogsPopupFailed_Retry", exportCloudPopupFailed.getBtnRetry());
    addAction("Home_ExportCloudErrorLogsPopupFailed_Cancel", exportCloudPopupFailed.getBtnCancel());
    errLogExportButton_visibleNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
    screenshotExportButton_visibleNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
    // Each button's visibility is computed at once and again on each change of its folder. The
    // error-log button shows when getErrLogFiles finds any; the screenshot button when its folder
    // lists any entry.
    fswErrLogDir = watchFolder(getAppProperties().getErrorReportDirectory(), errLogExportButton_visibleNode, () -> !getErrLogFiles().isEmpty());
    fswScreenshotDir = watchFolder(getAppProperties().getScreenshotLibraryPath(), screenshotExportButton_visibleNode,
            () -> ArrayUtils.isNotEmpty(new File(getAppProperties().getScreenshotLibraryPath()).list()));
    addSynchro(errLogExportButton_visibleNode.createUniSynchro(getImpactNavigationPanel().getBtnErrLogExportPreference(), "visible"));
    addSynchro(screenshotExportButton_visibleNode.createUniSynchro(getImpactNavigationPanel().getBtnScreenshotManager(), "visible"));
    addSynchro(getErrLogExportFromUsbNode().createUniSynchro(getImpactNavigationPanel().getErrorLogExportPreferencePopup().getBtnLocal(), "validMode"));
    addSynchro(getErrLogExportFromNetworkNode().createUniSynchro(getImpactNavigationPanel().getErrorLogExportPreferencePopup().getBtnCloud(), "validMode"));
    // Merge works on the inspection tree only, matching the availability node, which requires the
    // control tab.
    mergeTreeInspectionContext = CaptureMergeContext.buildMergeContext(getActionMergeAvailableNode(),
            getComponent().getInspectionTree().getImpactTreeSelectedModel().getSelectedItemsNode(), getComponent().getInspectionTree());
  }

  /**
   * The node tells whether the folder holds what the test looks for; a watcher of the folder
   * computes it again each time its content changes.
   */
  private static FileSystemWatcher watchFolder(final String folder, final INode<Boolean> node, final BooleanSupplier test) {
    // The folder is made first, so it exists when tested and watched; a watcher that cannot start
    // is rethrown unchecked.
    new File(folder).mkdirs();
    // The first value is set at once on the calling thread; later changes reach the node through
    // invokeLater on the Swing thread.
    node.setValue(test.getAsBoolean());
    try {
      final FileSystemWatcher watcher = new FileSystemWatcher(folder, () -> SwingUtilities.invokeLater(() -> node.setValue(test.getAsBoolean())));
      watcher.start();
      return watcher;
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The tree shown for the tab node's value; any other value throws.
   */
  private ImpactTree getCurrentTree() {
    switch (getEnumHomeTabNode().getValue()) {
      case APPLICATION:
        return getComponent().getApplicationTree();
      case CONTROL:
        return getComponent().getInspectionTree();
      case WIZARD:
        return getComponent().getWizardTree();
      default:
        throw getExceptionInvalidValue(getEnumHomeTabNode().getValue());
    }
  }

  /**
   * The folder that receives the files: the selected folder, else the library of the tab.
   */
  private File getTargetDirectory() {
    // isDirectory counts an empty directory too: with an empty folder E selected, files go into E.
    // With a data file or nothing selected, they go into the tab's library root.
    if (getAccueilFileSelectedNode().isDirectory()) {
      return getAccueilFileSelectedNode().getValue().getFile();
    }
    return new File(getEnumHomeTabNode().getValue().getLibraryPath());
  }

  /**
   * The files of the selection, without those under a selected folder. With folder F and its child
   * F/a selected, only F is returned, and copying F brings a along.
   */
  private List<File> getSelectedFiles() {
    final List<File> files = new ArrayList<>();
    for (AImpactTreeNode node : getAccueilItemsSelectedNode().getValue().getSelectedTreeNodes()) {
      // the files of a selected folder go with it
      if (!(node.getParent() instanceof AImpactTreeNode && ((AImpactTreeNode) node.getParent()).isSelected())) {
        files.add(node.getFile());
      }
    }
    return files;
  }

  /**
   * Copies the files into the folder; those that stand there already wait for the answer of the
   * overwrite popup. A full disk stops the copy with its popup.
   */
  private void copyFiles(final List<File> files, final File targetDirectory, final ImpactPopupCancelValid overwritePopup) {
    // Cleared first: the list belongs to the current copy only.
    alreadyExistingFiles.clear();
    for (File file : files) {
      // Example: files [a, b] go to a folder that already holds a, so a waits for the overwrite
      // popup and b is copied at once.
      if (new File(targetDirectory, file.getName()).exists()) {
        alreadyExistingFiles.add(new File[] { file, targetDirectory });
      } else if (!copyFile(file, targetDirectory, false)) {
        // A full disk stops the copy and drops the waiting files, so no overwrite popup follows
        // the full disk popup.
        alreadyExistingFiles.clear();
        break;
      }
    }
    if (!alreadyExistingFiles.isEmpty()) {
      getFrameImpact().putPanel(overwritePopup);
    }
    // Refreshed even while the popup waits, so the files copied so far show.
    refreshTreeView();
  }

  /**
   * A data file is copied by its controller; a folder with what it holds.
   */
  private boolean copyFile(final File file, final File targetDirectory, final boolean overwrite) {
    try {
      // A plain folder (not a data file) is copied with its content after a room check. A data
      // file, even one stored as a folder, goes through the controller's copy with the overwrite
      // flag.
      if (file.isDirectory() && !BrowseFileControllerSupport.getSingleton().isValid(file)) {
        BrowseFileControllerSupport.getSingleton().checkFullDisk(file, targetDirectory);
        ImpactIOUtils.copyDirectory(file, new File(targetDirectory, file.getName()));
      } else {
        BrowseFileControllerSupport.getSingleton().copy(file, targetDirectory, overwrite);
      }
      return true;
    } catch (FullDiskException e) {
      // A full disk is told with the component's error-log export message popup; false tells the
      // callers to stop.
      getFrameImpact().putPanel(getComponent().getErrorLogExportMessagePopup());
      return false;
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Closes the popup, then copies each waiting file with overwrite when asked, stopping at a full
   * disk; either way the list is emptied and the tree refreshed.
   */
  private void overwriteExistingFiles(final ImpactPopupCancelValid overwritePopup, final boolean overwrite) {
    getFrameImpact().removePanel(overwritePopup);
    for (File[] file : alreadyExistingFiles) {
      if (overwrite && !copyFile(file[0], file[1], true)) {
        break;
      }
    }
    alreadyExistingFiles.clear();
    refreshTreeView();
  }

  @EventTopicSubscriber(topic = "Home_Import")
  public void onAccueilImport(String topic, Object data) {
    // The control tab gets the inspection popup; every other tab gets the application one.
    getFrameImpact().putPanel(getEnumHomeTabNode().getValue() == EnumHomeTab.CONTROL
            ? getComponent().getImportInspectionPopup() : getComponent().getImportApplicationPopup());
  }

  @EventTopicSubscriber(topic = "Home_ImportApplicationPopup_Validate")
  public void onImportApplicationValidate(String topic, Object data) {
    importDataFiles(getComponent().getImportApplicationPopup(), ApplicationImpactDataFileController.getSingleton());
  }

  @EventTopicSubscriber(topic = "Home_ImportInspectionPopup_Validate")
  public void onImportInspectionValidate(String topic, Object data) {
    importDataFiles(getComponent().getImportInspectionPopup(), InspectionImpactDataFileController.getSingleton());
  }

  /**
   * Imports the data file chosen, or the data files of the folder chosen; those of an incompatible
   * version are left out and named in the version error popup.
   */
  private void importDataFiles(final ImportDataFileBrowsePopup popup, final IBrowseFileController controller) {
    getFrameImpact().removePanel(popup);
    final File source = popup.getSelectedFile();
    final List<File> files = new ArrayList<>();
    // A source the controller accepts is imported alone; otherwise it is taken as a folder and its
    // file list is filtered by the controller. For example, a folder holding two valid files and a
    // text file gives the two files.
    for (File file : controller.isValid(source) ? Arrays.asList(source) : BrowseFileControllerSupport.getSingleton().getFileList(source)) {
      if (controller.isValid(file)) {
        files.add(file);
      }
    }
    final StringBuilder incompatible = new StringBuilder();
    for (Iterator<File> it = files.iterator(); it.hasNext();) {
      final File file = it.next();
      if (controller.isIncompatibleVersion(file)) {
        incompatible.append("\n").append(file.getName());
        it.remove();
      }
    }
    // Compatible files are copied before the version error is shown, so a partly incompatible
    // import still brings the rest.
    copyFiles(files, getTargetDirectory(), getComponent().getImportOverridePopup());
    if (incompatible.length() > 0) {
      importErrorMessage = resourceBundle.getString(LocalizedResources.General.PopUp.ImportExport.LBL_ACQUIRE_VERSION) + incompatible;
      getComponent().getImportErrorVersionPopup().setMessage(new LocalizedStringConstant(importErrorMessage));
      getFrameImpact().putPanel(getComponent().getImportErrorVersionPopup());
    }
  }

  @EventTopicSubscriber(topic = "Home_ImportApplicationPopup_Cancel")
  public void onImportApplicationCancel(String topic, Object data) {
    getFrameImpact().removePanel(getComponent().getImportApplicationPopup());
  }

  @EventTopicSubscriber(topic = "Home_ImportInspectionPopup_Cancel")
  public void onImportInspectionCancel(String topic, Object data) {
    getFrameImpact().removePanel(getComponent().getImportInspectionPopup());
  }

  @EventTopicSubscriber(topic = "Home_ImportOverwritePopup_Validate")
  public void onImportOverwriteValidate(String topic, Object data) {
    overwriteExistingFiles(getComponent().getImportOverridePopup(), true);
  }

  @EventTopicSubscriber(topic = "Home_ImportOverwritePopup_Cancel")
  public void onImportOverwriteCancel(String topic, Object data) {
    overwriteExistingFiles(getComponent().getImportOverridePopup(), false);
  }

  @EventTopicSubscriber(topic = "Home_Export")
  public void onAccueilExport(String topic, Object data) {
    getFrameImpact().putPanel(getEnumHomeTabNode().getValue() == EnumHomeTab.CONTROL
            ? getComponent().getExportInspectionPopup() : getComponent().getExportApplicationPopup());
  }

  @EventTopicSubscriber(topic = "Home_ExportApplicationPopup_Validate")
  public void onExportApplicationValidate(String topic, Object data) {
    exportDataFiles(getComponent().getExportApplicationPopup());
  }

  @EventTopicSubscriber(topic = "Home_ExportInspectionPopup_Validate")
  public void onExportInspectionValidate(String topic, Object data) {
    exportDataFiles(getComponent().getExportInspectionPopup());
  }

  /**
   * Copies the selected files into the folder chosen, when its disk has room for them all.
   */
  private void exportDataFiles(final ExportDataFileBrowsePopup popup) {
    getFrameImpact().removePanel(popup);
    final File target = ((AExportDataFileBrowsePopupPr<?>) popup.getPresenter()).getSelectedDirectory();
    // Example: with 3 GB selected and 2 GB usable in the target, the message popup shows and
    // nothing is copied.
    if (ImpactTreeNodeUtil.getSizeBytesFiles(getAccueilItemsSelectedNode().getValue()) > target.getUsableSpace()) {
      getFrameImpact().putPanel(getComponent().getErrorLogExportMessagePopup());
      return;
    }
    copyFiles(getSelectedFiles(), target, getComponent().getExportOverridePopup());
  }

  @EventTopicSubscriber(topic = "Home_ExportApplicationPopup_Cancel")
  public void onExportApplicationCancel(String topic, Object data) {
    getFrameImpact().removePanel(getComponent().getExportApplicationPopup());
  }

  @EventTopicSubscriber(topic = "Home_ExportInspectionPopup_Cancel")
  public void onExportInspectionCancel(String topic, Object data) {
    getFrameImpact().removePanel(getComponent().getExportInspectionPopup());
  }

  @EventTopicSubscriber(topic = "Home_ExportOverwritePopup_Validate")
  public void onExportOverwriteValidate(String topic, Object data) {
    overwriteExistingFiles(getComponent().getExportOverridePopup(), true);
  }

  @EventTopicSubscriber(topic = "Home_ExportOverwritePopup_Cancel")
  public void onExportOverwriteCancel(String topic, Object data) {
    overwriteExistingFiles(getComponent().getExportOverridePopup(), false);
  }

  @EventTopicSubscriber(topic = "Home_NewFolder")
  public void onAccueilNewFolder(String topic, Object data) {
    getComponent().getNewFolderPopup().setRootPath(getTargetDirectory().getAbsolutePath());
    // Blank name, so an earlier entry is not offered again.
    getComponent().getNewFolderPopup().setFilename("");
    getFrameImpact().putPanel(getComponent().getNewFolderPopup());
  }

  @EventTopicSubscriber(topic = "Home_NewFolderPopup_Validate")
  public void onNewFolderValidate(String topic, Object data) {
    getFrameImpact().removePanel(getComponent().getNewFolderPopup());
    // Trailing spaces are trimmed from the name. mkdir makes one level inside the root path set
    // when the popup opened.
    new File(getComponent().getNewFolderPopup().getRootPath(), StringUtil.rtrim(getComponent().getNewFolderPopup().getFileName())).mkdir();
    refreshTreeView();
  }

  @EventTopicSubscriber(topic = "Home_Remove")
  public void onAccueilRemove(String topic, Object data) {
    // At least one item is selected here, since the remove button needs one; nodes[0] relies on
    // it.
    final AImpactTreeNode[] nodes = getAccueilItemsSelectedNode().getValue().getSelectedTreeNodes();
    final boolean control = getEnumHomeTabNode().getValue() == EnumHomeTab.CONTROL;
    final UiAccueil.EnumDeletePopupMessage message;
    // More than one item gives the multi message with the count, and a single non-empty leaf gives
    // the file message with its name. Anything else, an empty folder included, gives the folder
    // message with its name.
    if (nodes.length > 1) {
      message = control ? UiAccueil.EnumDeletePopupMessage.DELETE_CONTROL_MULTI_FILE : UiAccueil.EnumDeletePopupMessage.DELETE_APP_MULTI_FILE;
    } else if (nodes[0].isLeaf() && !nodes[0].isEmptyDirectory()) {
      message = control ? UiAccueil.EnumDeletePopupMessage.DELETE_CONTROL_FILE : UiAccueil.EnumDeletePopupMessage.DELETE_APP_FILE;
    } else {
      message = control ? UiAccueil.EnumDeletePopupMessage.DELETE_CONTROL_FOLDER : UiAccueil.EnumDeletePopupMessage.DELETE_APP_FOLDER;
    }
    getComponent().setDeletePopupMessage(message, nodes.length > 1 ? String.valueOf(nodes.length) : nodes[0].getName());
    getFrameImpact().putPanel(getComponent().getDeletePopup());
  }

  /**
   * Deletes the selected data files, and the selected folders with what they hold.
   */
  @EventTopicSubscriber(topic = "Home_RemovePopup_Validate")
  public void onRemoveValidate(String topic, Object data) {
    getFrameImpact().removePanel(getComponent().getDeletePopup());
    // Same file-or-folder test as the message: a data file deletes itself, a folder is deleted
    // with its content, and an IOException is rethrown unchecked.
    for (AImpactTreeNode node : getAccueilItemsSelectedNode().getValue().getSelectedTreeNodes()) {
      try {
        if (node.isLeaf() && !node.isEmptyDirectory()) {
          ((AImpactDataFile<?>) ((AImpactDataFileTreeNode<?>) node).getImpactDataFile()).delete();
        } else {
          ImpactIOUtils.deleteDirectory(node.getFile());
        }
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
    refreshTreeView();
  }

  @EventTopicSubscriber(topic = "Home_RemovePopup_Cancel")
  public void onRemoveCancel(String topic, Object data) {
    getFrameImpact().removePanel(getComponent().getDeletePopup());
  }

  @EventTopicSubscriber(topic = "Home_Rename")
  public void onAccueilRename(String topic, Object data) {
    final AImpactDataFile<?> dataFile = getRenamedDataFile();
    // The controller's extension of the root folder, or an empty string when it gives none.
    final String extension = dataFile.getBrowseFileController().getExtension(dataFile.getRootFolder());
    getComponent().getRenameFilePopup().setImpactDataFile(dataFile);
    getComponent().getRenameFilePopup().setFileExtension(extension == null ? "" : extension);
    getFrameImpact().putPanel(getComponent().getRenameFilePopup());
  }

  private AImpactDataFile<?> getRenamedDataFile() {
    return (AImpactDataFile<?>) ((AImpactDataFileTreeNode<?>) getAccueilItemsSelectedNode().getValue().getSelectedTreeNodes()[0]).getImpactDataFile();
  }

  @EventTopicSubscriber(topic = "Home_RenamePopup_Validate")
  public void onRenameValidate(String topic, Object data) {
    getFrameImpact().removePanel(getComponent().getRenameFilePopup());
    // The typed name is trimmed of trailing spaces before the data file renames itself.
    getRenamedDataFile().rename(StringUtil.rtrim(getComponent().getRenameFilePopup().getFileName()));
    refreshTreeView();
  }

  @EventTopicSubscriber(topic = "Home_Cut")
  public void onAccueilCut(String topic, Object data) {
    // Each cut replaces the previous one.
    getAccueilFileCutNode().setValue(buildFilesCut(getAccueilItemsSelectedNode().getValue(), true));
  }

  @EventTopicSubscriber(topic = "Home_Paste")
  public void onAccueilPaste(String topic, Object data) {
    // Paste goes ahead when no cut name already stands in the target. Otherwise the overwrite
    // popup asks first, and its validation pastes with overwrite.
    if (getAccueilFileCutNode().getValue().isAcceptable(getTargetDirectory().getAbsolutePath())) {
      pasteFiles(false);
    } else {
      getFrameImpact().putPanel(getComponent().getOverwritePopup());
    }
  }

  @EventTopicSubscriber(topic = "Home_Paste_OverwritePopup_Validate")
  public void onPasteOverwriteValidate(String topic, Object data) {
    getFrameImpact().removePanel(getComponent().getOverwritePopup());
    pasteFiles(true);
  }

  /**
   * Moves the cut files into the target folder: copied there, then deleted where they were.
   */
  private void pasteFiles(final boolean overwrite) {
    final File target = getTargetDirectory();
    for (AImpactTreeNode node : getAccueilFileCutNode().getValue().getCutNodes()) {
      // a file already in the target folder stays where it is
      if (target.getAbsoluteFile().equals(node.getFile().getAbsoluteFile().getParentFile())) {
        continue;
      }
      // A full disk stops the loop, and the files moved so far stay moved; an original is deleted
      // only after its copy succeeded.
      if (!copyFile(node.getFile(), target, overwrite)) {
        break;
      }
      FileUtils.deleteQuietly(node.getFile());
    }
    // The cut is emptied once the paste ends, whether it was stopped or not.
    getAccueilFileCutNode().setValue(new FilesCut(new AImpactTreeNode[0]));
    refreshTreeView();
  }

  @EventTopicSubscriber(topic = "Home_MultipleSelections")
  public void onAccueilMultipleSelections(String topic, Object data) {
    // Flips the current tree's flag; the mode node, and through it the cut node, follow.
    getCurrentTree().getImpactTreeContext().switchStateMultipleSelectionNode();
  }

  @EventTopicSubscriber(topic = "Home_SelectAll")
  public void onAccueilSelectAll(String topic, Object data) {
    final ImpactTree tree = getCurrentTree();
    // Selects or clears the whole tree as the checkbox now stands. It then updates the selection
    // model, so the items node changes, and repaints.
    ImpactTreeNodeUtil.selectNodeAndChild(tree.getImpactTreeModel().getRoot(), getComponent().getCheckBoxMultipleSelection().isSelected());
    tree.getImpactTreeSelectedModel().update();
    tree.getImpactTreeContext().forceRepaint();
  }

  /**
   * Asks for the name and folder of the inspection merged from the selected ones, then merges them.
   */
  @EventTopicSubscriber(topic = "Home_Merge")
  public void onAccueilMerge(String topic, Object data) {
    final SaveFileFolderPopup popup = getComponent().getSaveFileMergeFolderPopup();
    ((ASaveFileFolderPopupPr) popup.getPresenter()).setSaveCallBack(new ISaveCallBack() {
      @Override
      public void save(String path) {
        try {
          CaptureMergeAction.buildMergeAction(new File(path), mergeTreeInspectionContext).build();
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
        refreshTreeView();
      }
    });
    getFrameImpact().putPanel(popup);
  }

  @EventTopicSubscriber(topic = "Home_Repair_Application")
  public void onAccueilRepairApplication(String topic, Object data) {
    // Cleared so that a successful repair asked this way republishes nothing and resets the review
    // resources.
    postRepairCommandGUI = null;
    getFrameImpact().putPanel(getComponent().getConfirmRepairApplicationPopup());
  }

  @EventTopicSubscriber(topic = "Home_Cleanup_Inspection")
  public void onAccueilCleanUpInspection(String topic, Object data) {
    getFrameImpact().putPanel(getComponent().getConfirmCleanUpInspectionPopup());
  }

  @EventTopicSubscriber(topic = "Home_Cleanup_Inspection_Cancel")
  public void onAccueilCleanUpInspectionAnnuler(String topic, Object data) {
    getFrameImpact().removePanel(getComponent().getConfirmCleanUpInspectionPopup());
  }

  @EventTopicSubscriber(topic = "Home_Edit_Logo")
  public void onAccueilEditLogo(String topic, Object data) {
    if (getAccueilFileSelectedNode().hasSelection()) {
      getFrameImpact().putPanel(getComponent().getImageChooserPopup());
    }
  }

  /**
   * The image chosen becomes the illustration of the selected file.
   */
  @EventTopicSubscriber(topic = "Home_Edit_Logo_Validate")
  public void onAccueilEditLogoValidate(String topic, Object data) {
    getFrameImpact().removePanel(getComponent().getImageChooserPopup());
    // The chosen image is imported as the illustration file inside the selected node's folder,
    // then the displayed image is read again.
    ImageChooserPopupPr.importImageLogo(getComponent().getImageChooserPopup().getSelectedFileAbsolutePath().getAbsolutePath(),
            getImageFile(getAccueilFileSelectedNode().getValue()).getAbsolutePath());
    getDisplayedImageNode().invalidate();
  }

  @EventTopicSubscriber(topic = "Home_Edit_Logo_Cancel")
  public void onAccueilEditLogoCancel(String topic, Object data) {
    getFrameImpact().removePanel(getComponent().getImageChooserPopup());
  }

  /**
   * The report's presenter is left with the Report tab; the home screen's navigation bar, which it
   * had changed, is shown again.
   */
  @EventTopicSubscriber(topic = "Home_Show_Preview")
  public void onAccueilShowPreview(String topic, Object data) {
    getPreviewModeNode().setValue(EnumPreviewTab.PREVIEW);
    getUiHomePreviewReportPr().leave();
    getImpactNavigationPanel().show(ImpactNavigationPanel.StepNavigation.RECEPTION);
  }

  /**
   * The Report tab enters the report's presenter, which makes the report of the analysed
   * inspection.
   */
  @EventTopicSubscriber(topic = "Home_Show_Report")
  public void onAccueilShowReport(String topic, Object data) {
    getPreviewModeNode().setValue(EnumPreviewTab.REPORT);
    getUiHomePreviewReportPr().entry();
  }

  /**
   * Looked up on each call from the report view of the home screen.
   */
  private UiHomePreviewReportPr getUiHomePreviewReportPr() {
    return getUiPresenter(getComponent().getUiHomePreviewReport(), UiHomePreviewReportPr.class);
  }

  /**
   * The preview's Report tab is left with the home screen.
   */
  @Override
  public void leaveRoutine() {
    // After the base leave, the report presenter is left and the preview tab restored, so the next
    // entry opens on the preview.
    super.leaveRoutine();
    getUiHomePreviewReportPr().leave();
    getPreviewModeNode().setValue(EnumPreviewTab.PREVIEW);
  }

  @EventTopicSubscriber(topic = "Home_ExportErrorLogsPreferencePopup")
  public void onExportErrorLogsPreference(String topic, Object data) {
    // the popup's buttons follow the drives and the network found as it opens (its OK stops the
    // network detection)
    getErrLogExportFromUsbNode().setValue(hasErrLogExportFromUsb());
    getErrLogExportFromNetworkNode().setValue(hasErrLogExportFromNetwork());
    // The detection's two callbacks set the network flag through invokeLater, so the node only
    // changes on the Swing thread.
    GekkoUtil.getApplication().getHAL().getHCMSystem().startNetDetection(
            () -> SwingUtilities.invokeLater(() -> getErrLogExportFromNetworkNode().setValue(true)),
            () -> SwingUtilities.invokeLater(() -> getErrLogExportFromNetworkNode().setValue(false)));
    getFrameImpact().putPanel(getImpactNavigationPanel().getErrorLogExportPreferencePopup());
  }

  /**
   * Copies the error logs, with their similar logs, into the folder chosen.
   */
  @EventTopicSubscriber(topic = "Home_ExportErrorLogsPopup_Validate")
  public void onExportErrorLogsValidate(String topic, Object data) {
    final ExportErrorLogBrowsePopup popup = getImpactNavigationPanel().getErrorLogExportBrowsePopup();
    getFrameImpact().removePanel(popup);
    final File target = ((AExportDataFileBrowsePopupPr<?>) popup.getPresenter()).getSelectedDirectory();
    // An IOException on any file stops the export and is rethrown unchecked; the files already
    // copied stay.
    try {
      for (ErrLogFile errLogFile : getErrLogFiles()) {
        FileUtils.copyFileToDirectory(errLogFile.getFile(), target);
        for (File similarFile : errLogFile.similarFile) {
          FileUtils.copyFileToDirectory(similarFile, target);
        }
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  @EventTopicSubscriber(topic = "Home_ExportErrorLogsPopup_Cancel")
  public void onExportErrorLogsCancel(String topic, Object data) {
    getFrameImpact().removePanel(getImpactNavigationPanel().getErrorLogExportBrowsePopup());
  }

  /**
   * Sends the error logs, with their similar logs, to the cloud service; its refusal is told in
   * the failure popup, which offers to try again.
   */
  @EventTopicSubscriber(topic = "Home_ExportCloudErrorLogsPopup_Validate")
  public void onExportCloudErrorLogsValidate(String topic, Object data) {
    getFrameImpact().removePanel(getImpactNavigationPanel().getErrorLogExportPreferencePopup());
    try {
      // The first failed upload stops the loop. A retry starts again from the first file, so the
      // files sent before the failure are sent again.
      for (ErrLogFile errLogFile : getErrLogFiles()) {
        HCMCloudUpload.upload(errLogFile.getFile());
        for (File similarFile : errLogFile.similarFile) {
          HCMCloudUpload.upload(similarFile);
        }
      }
    } catch (IOException e) {
      getFrameImpact().putPanel(exportCloudPopupFailed);
      // The message of the exception replaces the popup's text after the popup is put up.
      exportCloudPopupFailed.setMessage(new LocalizedStringConstant(e.getMessage()));
    }
  }

  @EventTopicSubscriber(topic = "Home_ExportCloudErrorLogsPopupFailed_Retry")
  public void onExportCloudErrorLogsRetry(String topic, Object data) {
    getFrameImpact().removePanel(exportCloudPopupFailed);
    onExportCloudErrorLogsValidate(topic, data);
  }

  @EventTopicSubscriber(topic = "Home_ExportCloudErrorLogsPopupFailed_Cancel")
  public void onExportCloudErrorLogsCancel(String topic, Object data) {
    getFrameImpact().removePanel(exportCloudPopupFailed);
  }

  /**
   * Roots the tree on its library and has the selected file follow its selection; the wizard tree
   * is not watched from its root on, so its watch is started here.
   */
  private void installTree(final ImpactTree tree, final AImpactTreeNode root, final TreeSelectionListener selectionListener) {
    tree.getImpactTreeModel().setRoot(root);
    tree.getImpactTreeModel().startWatch();
    tree.addTreeSelectionListener(selectionListener);
  }

  @Override
  public void entryRoutine() {
    super.entryRoutine();
    // On each entry the USB upgrade check runs again.
    updateUpgradeButton();
    // The tab field is null until install() has run, and a refresh before that would switch on no
    // tab.
    if (enumHomeTabNode != null && enumHomeTabNode.getValue() != null) {
      refreshTreeView();
    }
  }

  @EventTopicSubscriber(topic = "Home_ApplicationsTab")
  public void onAccueilApplications(String topic, Object data) {
    setAccueilMode(EnumHomeTab.APPLICATION);
  }

  @EventTopicSubscriber(topic = "Home_InspectionFilesTab")
  public void onAccueilControl(String topic, Object data) {
    setAccueilMode(EnumHomeTab.CONTROL);
  }

  @EventTopicSubscriber(topic = "Home_WizardsTab")
  public void onAccueilWizard(String topic, Object data) {
    setAccueilMode(EnumHomeTab.WIZARD);
  }

  /**
   * Starts the selected file of the tab: an application is opened on its first step, a wizard asks
   * for the name of the application made from it, an inspection is opened for its analysis. A
   * corrupted inspection is repaired first, on confirmation, and started again once repaired.
   */
  @EventTopicSubscriber(topic = "Home_Start")
  public void onAccueilStart(String topic, Object data) {
    final AImpactDataFileTreeNode<?> selected = getAccueilFileSelectedNode().getValue();
    if (selected == null) {
      return;
    }
    if (selected instanceof InspectionImpactTreeNode && selected.isCorrupted()) {
      // The topic is remembered so that a successful repair republishes it and this handler runs
      // again.
      postRepairCommandGUI = topic;
      getFrameImpact().putPanel(getComponent().getConfirmRepairApplicationPopup());
      return;
    }
    postRepairCommandGUI = null;
    switch (getEnumHomeTabNode().getValue()) {
      case APPLICATION:
        // The model is cleared before the selected application is loaded, without updating its
        // model, on the preparation step.
        EventBus.publish("Home_ClearModel", null);
        launchApplication((ApplicationImpactDataFile) selected.getImpactDataFile(), EnumNavigationMenu.PREPVERIF, null, false, null);
        break;
      case WIZARD:
        final SaveFileFolderPopup saveFileFolderPopup = getComponent().getSaveFileFolderPopup();
        // The wizard's root folder and name go into the save popup, which asks for the name of the
        // application made from it.
        saveFileFolderPopup.getWizardRefFileNode().setValue(selected.getImpactDataFile().getRootFolder());
        saveFileFolderPopup.getWizardRefNameNode().setValue(selected.getNameWithoutDecoration());
        getFrameImpact().putPanel(saveFileFolderPopup);
        break;
      case CONTROL:
        getUiPresenter(getFrameImpact().getUiAcquisition().getUiAcquisitionDepart(), UiAcquisitionDepartPr.class)
                .openInspectionForAnalysis((InspectionImpactDataFile) selected.getImpactDataFile());
        break;
      default:
        throw getExceptionInvalidValue(getEnumHomeTabNode().getValue());
    }
  }

  /**
   * The end popup; a quit asked by the power button of the front panel comes with Boolean.TRUE.
   */
  @EventTopicSubscriber(topic = "Home_Quit")
  public void onAccueilQuitter(String topic, Object data) {
    getComponent().getUiEndPopup().setPowerOffByPanel(Boolean.TRUE.equals(data));
    getFrameImpact().putPanel(getComponent().getUiEndPopup());
  }

  @EventTopicSubscriber(topic = "Home_Quit_WindowAccess")
  public void onQuitWindowAccess(String topic, Object data) {
    getFrameImpact().removePanel(getComponent().getUiEndPopup());
    // The window access only toggles when the application allows it; otherwise the popup just
    // closes.
    if (Boolean.TRUE.equals(getApplication().getToggleAppEnabledNode().getValue())) {
      getApplication().getHAL().getHCMSystem().toggleApp();
    }
  }

  @EventTopicSubscriber(topic = "Home_Quit_Logoff")
  public void onQuitLogoff(String topic, Object data) {
    getFrameImpact().removePanel(getComponent().getUiEndPopup());
    getFrameImpact().putPanel(getComponent().getLogOffPopup());
  }

  @EventTopicSubscriber(topic = "Home_Quit_Shutdown")
  public void onQuitShutdown(String topic, Object data) {
    GekkoUtil.getApplication().quit(ShutdownReason.SHUTDOWN);
  }

  @EventTopicSubscriber(topic = "Home_Quit_Shutdown_And_Report")
  public void onQuitShutdownAndReport(String topic, Object data) {
    // The partial error report is written before the quit.
    ErrorReport.createPartialErrorReport();
    GekkoUtil.getApplication().quit(ShutdownReason.SHUTDOWN);
  }

  @EventTopicSubscriber(topic = "Home_Quit_Cancel")
  public void onQuitCancel(String topic, Object data) {
    getFrameImpact().removePanel(getComponent().getUiEndPopup());
  }

  @EventTopicSubscriber(topic = "Home_LogOffPopup_Validate")
  public void onLogOffValidate(String topic, Object data) {
    getFrameImpact().removePanel(getComponent().getLogOffPopup());
    // Logging off clears the flag, which runs the login trigger.
    getContext().getLoggedInNode().setValue(false);
  }

  @EventTopicSubscriber(topic = "Home_LogOffPopup_Cancel")
  public void onLogOffCancel(String topic, Object data) {
    getFrameImpact().removePanel(getComponent().getLogOffPopup());
  }

  @EventTopicSubscriber(topic = "Home_Login")
  public void onLogin(String topic, Object data) {
    getFrameImpact().putPanel(getComponent().getLoginPopup());
  }

  @EventTopicSubscriber(topic = "Home_UserManagerAccess")
  public void onUserManagerAccess(String topic, Object data) {
    getFrameImpact().putPanel(getComponent().getUiUserManagerAccess());
  }

  /**
   * The users' list, behind the administrator's password unless the administrator is logged in.
   */
  @EventTopicSubscriber(topic = "Home_UserListManager")
  public void onUserListManager(String topic, Object data) {
    // An administrator already logged in gets the list directly; anyone else goes through the
    // access popup.
    if (Boolean.TRUE.equals(getContext().getLoggedInNode().getValue())
            && getContext().getCurrentUserNode().getLevelNode().getValue() == UserLevel.Administrator) {
      getFrameImpact().putPanel(getComponent().getUiUserManagerAccess().getUiUserListManager());
    } else {
      onUserManagerAccess(topic, data);
    }
  }

  @EventTopicSubscriber(topic = "Home_GeneralSettings")
  public void onAccueilPrefSystem(String topic, Object data) {
    // The settings step is shown both in the navigation bar and in the main area; the information
    // step below does the same, and its OK returns both to the home screen.
    getImpactNavigationPanel().show(ImpactNavigationPanel.StepNavigation.PREF_SYSTEM);
    getFrameImpact().getUiImpact().showProcess(EnumNavigationMenu.PREFSYSTEM);
  }

  @EventTopicSubscriber(topic = "Home_SystemInformationPopup")
  public void onInfoSystem(String topic, Object data) {
    getImpactNavigationPanel().show(ImpactNavigationPanel.StepNavigation.INFO_SYSTEM);
    getFrameImpact().getUiImpact().showProcess(EnumNavigationMenu.INFOSYSTEM);
  }

  @EventTopicSubscriber(topic = "Home_SystemInformationPopupOK")
  public void onInfoSystemOK(String topic, Object data) {
    getImpactNavigationPanel().show(ImpactNavigationPanel.StepNavigation.RECEPTION);
    getFrameImpact().getUiImpact().showProcess(EnumNavigationMenu.ACCUEIL);
  }

  @EventTopicSubscriber(topic = "Home_ScreenshotManagerPopup")
  public void onScreenshotManager(String topic, Object data) {
    getFrameImpact().putPanel(getImpactNavigationPanel().getManageScreenshotPopup());
  }

  @EventTopicSubscriber(topic = "Home_ManageScreenshotPopup_OK")
  public void onScreenshotManagerOK(String topic, Object data) {
    getFrameImpact().removePanel(getImpactNavigationPanel().getManageScreenshotPopup());
  }

  /**
   * The error logs of the error report folder (".gekko_errlog" and ".capture_errlog" files), the
   * newest first; the logs of one error id are grouped in one entry (the newest one, the others
   * being its similar files). A log without id stays alone. An empty list when the folder is
   * missing.
   */
  public static List<ErrLogFile> getErrLogFiles() {
    final List<ErrLogFile> errLogFiles = new ArrayList<>();
    final File[] files = new File(getAppProperties().getErrorReportDirectory()).listFiles(new FileFilter() {
      @Override
      public boolean accept(File file) {
        return file.isFile() && (file.getName().endsWith(".gekko_errlog") || file.getName().endsWith(".capture_errlog"));
      }
    });
    if (files == null) {
      return errLogFiles;
    }
    Arrays.sort(files, new Comparator<File>() {
      @Override
      public int compare(File file1, File file2) {
        return Long.compare(file2.lastModified(), file1.lastModified());
      }
    });
    for (File file : files) {
      final ErrLogFile errLogFile = new ErrLogFile(file);
      ErrLogFile group = null;
      // Error id 0 means no id. Example, files newest first: x (id 5), y (id 5), z (id 0). x
      // becomes an entry, y joins it as a similar file and z stays an entry of its own, giving [x,
      // z].
      if (errLogFile.getErrorID() != 0) {
        for (ErrLogFile it : errLogFiles) {
          if (it.getErrorID() == errLogFile.getErrorID()) {
            group = it;
            break;
          }
        }
      }
      if (group != null) {
        group.addSimilarErrLogFile(file);
      } else {
        errLogFiles.add(errLogFile);
      }
    }
    return errLogFiles;
  }

  /**
   * The repair button shows for a corrupt inspection selected, with the inspection management
   * module enabled. Repair and clean-up change the files on the disk, so they compute it again.
   */
  private INode<Boolean> getRepairApplicationButtonVisibleNode() {
    if (repairApplicationButton_visibleNode == null) {
      final ModuleActivationNode analysisManagementActivationNode = getContext().getCaptureHomeActivationNode().getAnalysisActivationNode().getAnalysisManagementActivationNode();
      AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
        {
          addActivityUpdate(this);
        }

        @Override
        public Boolean computePropertyValue() {
          if (!Boolean.TRUE.equals(analysisManagementActivationNode.getEnabledNode().getValue())) {
            return false;
          }
          // The type test comes first, since checkIntegrity also gives false with nothing
          // selected.
          return getAccueilFileSelectedNode().getValue() instanceof InspectionImpactTreeNode
                  && !getAccueilFileSelectedNode().checkIntegrity();
        }
      };
      node.addDependency(getEnumHomeTabNode());
      node.addDependency(getAccueilFileSelectedNode());
      node.addDependency(analysisManagementActivationNode);
      repairApplicationButton_visibleNode = node;
    }
    return repairApplicationButton_visibleNode;
  }

  /**
   * The clean-up button shows, with the cleaning licence feature and the inspection management
   * module, for a sound inspection not cleaned up yet, or for a folder of inspections (its
   * inspections to clean up are picked when it is validated). An empty folder has nothing to clean
   * up.
   */
  private INode<Boolean> getCleanUpInspectionButtonVisibleNode() {
    if (cleanUpInspectionButton_visibleNode == null) {
      final ModuleActivationNode analysisManagementActivationNode = getContext().getCaptureHomeActivationNode().getAnalysisActivationNode().getAnalysisManagementActivationNode();
      final IRONode<Boolean> licfCleaningNode = getLicenseFeatureNode(LICFeature.LICF_Service_Acquisition_Cleaning);
      AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
        {
          addActivityUpdate(this);
        }

        @Override
        public Boolean computePropertyValue() {
          if (!Boolean.TRUE.equals(licfCleaningNode.getValue())
                  || !Boolean.TRUE.equals(analysisManagementActivationNode.getEnabledNode().getValue())) {
            return false;
          }
          final AImpactDataFileTreeNode<?> selected = getAccueilFileSelectedNode().getValue();
          if (!(selected instanceof InspectionImpactTreeNode) || selected.isEmptyDirectory() || selected.isCorrupted()) {
            return false;
          }
          final InspectionImpactTreeNode inspectionNode = (InspectionImpactTreeNode) selected;
          // A sound inspection not cleaned up yet, or any folder (non-leaf) of inspections.
          return !inspectionNode.isLeaf() || !inspectionNode.isInspectionCleanUp();
        }
      };
      node.addDependency(getEnumHomeTabNode());
      node.addDependency(getAccueilFileSelectedNode());
      node.addDependency(licfCleaningNode);
      node.addDependency(analysisManagementActivationNode);
      cleanUpInspectionButton_visibleNode = node;
    }
    return cleanUpInspectionButton_visibleNode;
  }

  /**
   * The reset button shows for a sound inspection selected that holds analysis results (its
   * analysis file or indications), with the inspection management module enabled.
   */
  private INode<Boolean> getResetAnalysisButtonVisibleNode() {
    if (resetAnalysisButton_visibleNode == null) {
      final ModuleActivationNode analysisManagementActivationNode = getContext().getCaptureHomeActivationNode().getAnalysisActivationNode().getAnalysisManagementActivationNode();
      AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
        {
          addActivityUpdate(this);
        }

        @Override
        public Boolean computePropertyValue() {
          if (!Boolean.TRUE.equals(analysisManagementActivationNode.getEnabledNode().getValue())) {
            return false;
          }
          final AImpactDataFileTreeNode<?> selected = getAccueilFileSelectedNode().getValue();
          if (!(selected instanceof InspectionImpactTreeNode) || !selected.isValid() || selected.isCorrupted()) {
            return false;
          }
          final InspectionImpactDataFile inspectionFile = ((InspectionImpactTreeNode) selected).getImpactDataFile();
          // Any one of the three result places existing is enough.
          return inspectionFile.getAnalyzeFile().exists()
                  || inspectionFile.getIndicationFolder().exists()
                  || inspectionFile.getCaptureIndicationFolder().exists();
        }
      };
      node.addDependency(getEnumHomeTabNode());
      node.addDependency(getAccueilFileSelectedNode());
      node.addDependency(analysisManagementActivationNode);
      resetAnalysisButton_visibleNode = node;
    }
    return resetAnalysisButton_visibleNode;
  }

  /**
   * An external node with no value until install() sets it.
   */
  private INode<UiHome.EnumHomeTab> getEnumHomeTabNode() {
    if (enumHomeTabNode == null) {
      enumHomeTabNode = NodeFactory.getInstance().createExternalNode(null);
    }
    return enumHomeTabNode;
  }

  /**
   * Set to PREVIEW by install() and when the Report tab is left, to REPORT when it is entered.
   */
  private INode<UiHome.EnumPreviewTab> getPreviewModeNode() {
    if (previewModeNode == null) {
      previewModeNode = NodeFactory.getInstance().createExternalNode(null);
    }
    return previewModeNode;
  }

  /**
   * Set by install()'s instruction trigger: MERGE in multi-selection, else ROW with a selection
   * and HEADER without.
   */
  private INode<UiHome.EnumInstructionTab> getInstructionModeNode() {
    if (instructionModeNode == null) {
      instructionModeNode = NodeFactory.getInstance().createExternalNode(null);
    }
    return instructionModeNode;
  }

	/**
	 * Edition mode saved when the view tools bar opens and restored when it closes.
	 */
	private EditionMode currentEditionMode;

	/**
	 * Result of the last platform connection attempt. The detection popups' validate handlers read
	 * it to reboot or to offer the connection popup again.
	 */
	private boolean detected = true;

	private INode<String> networkAddressNode;

	private ChangeListener<Network> networkListener;

	private INode<Panther> pantherNode;

	private INode<String> pantherAddressNode;

	private INode<Integer> pantherPortNode;

	private ChangeListener<Panther> pantherListener;

	/**
	 * Built on the component's trees, so the getter must not run before the component exists.
	 */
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
			// The cut node listens to the multi-selection node, so that node is built first here.
			accueilFileCutNode = new AccueilFileCutNode( getAccueilModeMultiSelectionNode());
		}
		return accueilFileCutNode;
	}

	/**
	 * Picks the info button image from the product type. The types fall into three families, each
	 * with a pair of images, and isIconInfoValid picks the first of the pair when true. Any other
	 * product type throws. Each computation also publishes the settings events of isIconInfoValid.
	 */
	public IRONode<Icon> getIconInfoBtnNode() {
		if ( iconInfoBtnNode == null) {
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
					// The image is resolved with the info button's image adviser listener.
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
					// The on and off images follow the mode of the current tab's tree.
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

	/**
	 * The exception is thrown here, not returned; the return type lets callers write throw before
	 * the call, so the compiler treats the branch as ended.
	 */
	private static RuntimeException getExceptionInvalidValue( final UiHome.EnumHomeTab enumHomeTab) {
		throw new RuntimeException("Unknown EnumHomeTab mode: <" + enumHomeTab + ">");
	}

	/**
	 * Before the first setAccueilMode, the requested tab (APPLICATION); after it, the tab node.
	 */
	public UiHome.EnumHomeTab getAccueilMode() {
		return enumHomeTabRequested != null ? enumHomeTabRequested : getEnumHomeTabNode().getValue();
	}

	/**
	 * The illustration file inside the node's file, whether it exists or not.
	 */
	private static File getImageFile( final AImpactDataFileTreeNode<?> imageNode) {
		return new File( imageNode.getFile(), getAppProperties().getIllustrationFilename());
	}

	/**
	 * The node's own illustration when it exists, otherwise a file of the same name at the root of
	 * its type's library; null with no node. For example, a wizard without its own illustration
	 * shows the wizard library's one. When that file is missing, ImageIO.read throws, and the
	 * image node logs it.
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

		// The current mode is kept for the close handler.
		currentEditionMode = DefaultContext.getGlobalContext().getEditionModeNode().getValue();
		UiSoftGateEditionBarPr softGateEdition = getUiPresenterEx(getFrameImpact().getUiSoftGateEditionBar(), UiSoftGateEditionBarPr.class);

		// In soft gate edition with a rebuild pending, the edition bar's confirmation popup is
		// shown instead of switching.
		if (currentEditionMode == EditionMode.SoftGate && softGateEdition.getContext().needRebuild()) {
			getFrameImpact().putPanel(softGateEdition.getComponent().getConfirmPopup());
		} else {
			DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.ViewTools);
		}
	}

	@EventTopicSubscriber(topic="Analysis_ViewToolsEdition_Close")
	public void onViewToolsEditionApply( final String topic, final Object data) {

		// Coming from view tools, or with no mode saved, the analysis mode is set; any other saved
		// mode is restored.
		if (currentEditionMode == EditionMode.ViewTools || currentEditionMode == null) {
			DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Analysis);
		} else {
			DefaultContext.getGlobalContext().getEditionModeNode().setValue(currentEditionMode);
		}
	}

	/**
	 * Snapshot used to tell whether the loaded model has been changed: cloneState takes the
	 * reference, and isStateDifferent compares a fresh clone with it. Both clones are normalised
	 * the same way, so indicator salvos and the recording destination never count as a change.
	 * Before cloneState is called, isStateDifferent gives false.
	 */
	public static class ImpactState {

		private Impact impactOri;

		public void cloneState() {
			// remise à 0 de tous les gain soft avant la comparaison
			final List<Double> gainSoft = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getValue().getLayoutAcquisition().getGainSoft();
			for (int i = 0; i < gainSoft.size(); i++) {
				gainSoft.set( i, 0d);
			}

			// vide les outils de la vue avant la comparaison
			DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getTofdToolsMapNode().clearElements();

			// The clone is taken after those changes to the live model, which keeps them.
			impactOri = DefaultContext.getGlobalContext().getImpactNode().cloneValue();

			// normalisation de valeurs
			fillSameSalvoAndSkewAllIndicators( impactOri.getApplication());
			fillSameJobRecordingDestination( impactOri);
		}

		public boolean isStateDifferent() {
			if ( impactOri == null) {
				return false;
			}

			final Impact impact = DefaultContext.getGlobalContext().getImpactNode().cloneValue();

			// normalisation de valeurs
			fillSameSalvoAndSkewAllIndicators( impact.getApplication());
			fillSameJobRecordingDestination( impact);

			// deepEquals runs over the whole model, so any other differing value makes the states
			// different.
			return !impactOri.deepEquals( impact);
		}

		/**
		 * Only the salvo of each indicator is reset to 0.
		 */
		private static void fillSameSalvoAndSkewAllIndicators( final Application application) {
			for (final Indicator indicator : application.getFamilleApp().getLayoutAcquisition().getIndicators()) {
				indicator.setSalvo( 0);

			}
		}

		private static void fillSameJobRecordingDestination( final Impact impact) {
			// le nom du media est retiré de la destination
			impact.getReglage().getJobDetails().getJobRecording().setDestination("");
		}
	}

	/**
	 * A USB drive plugged in or out changes whether an upgrade or an error-log export target is at
	 * hand, so both are checked again.
	 */
	@EventTopicSubscriber(topic = "USBDeviceAdded")
	public final void onUsbAdded(final String eventName, Object data){
		checkUpgradeFromUsb();
		getErrLogExportFromUsbNode().setValue( hasErrLogExportFromUsb());
	}

	@EventTopicSubscriber(topic = "USBDeviceRemoved")
	public final void onUsbRemoved(final String eventName, Object data){
		checkUpgradeFromUsb();
		getErrLogExportFromUsbNode().setValue( hasErrLogExportFromUsb());
	}

	/**
	 * True when any root drive is removable; a drive whose check throws a Win32Exception is
	 * skipped.
	 */
	private boolean hasErrLogExportFromUsb() {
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

	/**
	 * Delegates to the upgrade popup's presenter, reached through the settings screen view; the
	 * network check below does the same.
	 */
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
	 * Valid mode of the upgrade button, recomputed when an upgrade source appears or disappears.
	 * Unlike the other computed nodes it is not registered with addActivityUpdate.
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

	/**
	 * Only the USB source is checked on entry.
	 */
	private void updateUpgradeButton() {
		checkUpgradeFromUsb();
	}

	/**
	 * True only with the version manager available, an upgrade found on USB or the network, and a
	 * valid product update. As a side effect, each call publishes whether an upgrade source
	 * exists.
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

	/**
	 * Shows the GPU popup on PANTHER and PANTHER_EMU when no compatible GPU is found, and only if
	 * the application properties allow the connection popups. On PANTHER its cancel is hidden, so
	 * the popup can only be validated.
	 */
	private void displayPantherGpuFound() {

		if ( !getAppProperties().showPantherConnection()) {
			return;
		}
        if ((getApplication().getHAL().getPlatform() == EnumPlatform.PANTHER || getApplication().getHAL().getPlatform() == EnumPlatform.PANTHER_EMU) && !getApplication().getHAL().getPlatformProperties().getGPUProperties().hasGPUCompatible()) {
            if (getApplication().getHAL().getPlatform() == EnumPlatform.PANTHER) {
            	getComponent().getGpuFoundPopup().getBtnAnnuler().setVisible(false);
            }
            getFrameImpact().putPanel(getComponent().getGpuFoundPopup());
        }
	}

	@EventTopicSubscriber(topic = "Home_Gpu_Valid")
	public void onAccueilGpuPantherPopupValider(String topic, Object data) {
        getFrameImpact().removePanel(getComponent().getGpuFoundPopup());
	}

	/**
	 * Cancel switches to simulation: it writes a fixed simulated system into the simulation file.
	 * It then reboots on a PC target with the version manager available, and otherwise only prints
	 * that it cannot.
	 */
	@EventTopicSubscriber(topic = "Home_Gpu_Cancel")
	public void onAccueilGpuPantherPopupAnnuler(String topic, Object data) {
        getFrameImpact().removePanel(getComponent().getGpuFoundPopup());

        SimulationProperties simulationProperties = new SimulationProperties();
        simulationProperties.setHwIdRaw(SimulationSystem.SALAMANDER_64x128.getHwidPath());

        try {
            simulationProperties.save(new File(getAppProperties().getSimulationFile()));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        if (GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getPlatformPropertyNodesProvider().getIsPCTargetNode().getValue() && VersionManager.getInstance().isAvailable()) {
        	GekkoUtil.getApplication().quit(ShutdownReason.REBOOT);
		} else {
			System.out.println("Can't reboot, no version manager");
		}
	}

	/**
	 * Last step before the GPU check. On an emulated platform, unless the preference hides it, the
	 * selection popup is filled with the systems, the current one selected and the box ticked; its
	 * state becomes the hide preference when the popup closes. The popup's handlers then continue
	 * the chain, and every other path goes on to the GPU check at once.
	 */
	private void displayPlatformSelection() {
        if (getApplication().getHAL().getPlatform() != EnumPlatform.PC_NO_EMU) {
            if (getApplication().getHAL().getPlatform().isEmu() ) {
                final SimulationSystem systemPlatorme = SimulationSystem.find(getApplication().getHAL().getPlatform(), getApplication().getHAL().getMuxUS());
                // A null preference throws, so it must be set before startup reaches here.
                final Boolean isDontDisplay = getContext().getPreferencesNode().getHidePlatformSelectionPopupNode().getValue();
                if (isDontDisplay == null) {

                	// should not happen
                	throw new UnsupportedOperationException( "displayPlatformSelection");
                }
                if (!isDontDisplay) {
                    getComponent().getPlatformSelectionPopup().getCbbMuxSimul().setAvailableValues(SimulationSystem.getSystems(getAppProperties().showAllPlatform()));
                    getComponent().getPlatformSelectionPopup().getCbbMuxSimul().setSelectedItem(systemPlatorme);
                    getComponent().getPlatformSelectionPopup().getCbShowHide().setSelected(true);

                    // Construit un message comprenant la plateforme sur laquelle est Gekko est en fonctionnement actuellement
                    final StringBuilder builder = new StringBuilder();
                    builder.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Home.PopUpPlatformSelection.LBL_PLATFORM_SELECTION_MESSAGE));
                    // The bundle turns the system value into its displayed name in the message.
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

        final SimulationSystem lastSystemPlatform = SimulationSystem.find(getApplication().getHAL().getPlatform(), getApplication().getHAL().getMuxUS());
        final SimulationSystem selectedPlatform = (SimulationSystem) getComponent().getPlatformSelectionPopup().getCbbMuxSimul().getSelectedItem();

        // The same system as the running one only saves the preference and goes on; another one
        // asks to confirm a reboot on it.
        if (lastSystemPlatform == selectedPlatform) {
            getFrameImpact().removePanel(getComponent().getPlatformSelectionPopup());
            getContext().getPreferencesNode().getHidePlatformSelectionPopupNode().setValue(getComponent().getPlatformSelectionPopup().getCbShowHide().isSelected());
            getFacade().savePreferences(getContext().getPreferencesNode().getValue());
            displayPantherGpuFound();
        } else {
            final StringBuilder builder = new StringBuilder();
            builder.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Home.InfoSystem.LBL_SIMU_REBOOT));
            builder.append(" ").append(ResourceService.getDefault().getBundle().getString(selectedPlatform)).append(" ?");
            getComponent().getPlatformSelectionValidMuxSimuPopup().setMessage(new LocalizedStringConstant(builder.toString()));
            getFrameImpact().putPanel(getComponent().getPlatformSelectionValidMuxSimuPopup());
        }
	}

	@EventTopicSubscriber(topic = "Home_PlatformSelection_Cancel")
	public void onAccueilPlatformSelectionPopupAnnuler(String topic, Object data) {
        getFrameImpact().removePanel(getComponent().getPlatformSelectionPopup());
        // Cancel keeps the running system but still saves the box as the hide preference.
        getContext().getPreferencesNode().getHidePlatformSelectionPopupNode().setValue(getComponent().getPlatformSelectionPopup().getCbShowHide().isSelected());
        getFacade().savePreferences(getContext().getPreferencesNode().getValue());
        displayPantherGpuFound();
	}

	@EventTopicSubscriber(topic = "Home_PlatformSelection_Boot_Cancel")
	public void onAccueilPlatformSelectionRebootAnnuler(String topic, Object data) {
        getFrameImpact().removePanel(getComponent().getPlatformSelectionValidMuxSimuPopup());
	}

	/**
	 * Confirmed: the preference is saved, and the chosen system's hardware id path is written into
	 * the simulation file. The application then reboots when it can.
	 */
	@EventTopicSubscriber(topic = "Home_PlatformSelection_Boot_valid")
	public void onAccueilPlatformSelectionRebootValider(String topic, Object data) {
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
            simulationProperties.save(new File(getAppProperties().getSimulationFile()));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }


        if (GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getPlatformPropertyNodesProvider().getIsPCTargetNode().getValue() && VersionManager.getInstance().isAvailable()) {
        	// reboot
        	GekkoUtil.getApplication().quit(ShutdownReason.REBOOT);
        } else {
            System.out.println("Can't reboot, no version manager");
        }
	}
    
    ////////////////////////
    // Panther par fibre //
    //////////////////////
    
    /**
     * Affichage de la fenêtre de paramètrage de la connection de la platform dans PANTHER_EMU
     */
    private void displayPantherConnectionIssue() {   	
    	if (getApplication().getHAL().getPlatform() == EnumPlatform.PANTHER) {
    		// TODO display potential error
    	}
    	
    	if (getApplication().getHAL().getPlatform() != EnumPlatform.PANTHER_EMU) {
    		displayPlatformSelection();
    		return;
    	}
    	
    	if (!getAppProperties().showPantherConnection()){
    		displayPlatformSelection();
    		return;
    	}
    	
    	detected = false;
    	scanNetwork();
    	getPantherAddressNode().setValue(getApplication().getHAL().getPlatformConnection().getDefaultDeviceAddress().getHostAddress());
    	getPantherPortNode().setValue(getApplication().getHAL().getPlatformConnection().getDefaultDevicePort());
    	getFrameImpact().putPanel(getComponent().getPantherConnectionPopup());
    }
    
    /**
     * Affiche la popup de connexion USB
     * @param topic
     * @param data
     */
    @EventTopicSubscriber(topic="Home_PantherConnection_Usb")
    public void onAccueilPantherConnnectionPopupUsb(String topic, Object data) {
    	// suppression de la fenêtre de premier démarrage
    	getFrameImpact().removePanel(getComponent().getPantherConnectionPopup());
    	
    	// affichage de la popup de connexion USB
		getFrameImpact().putPanel(getComponent().getPantherUsbConnectionPopup());  	
    }
    
    /**
     * Affiche la popup de saisie des IP
     * @param topic
     * @param data
     */
    @EventTopicSubscriber(topic="Home_PantherConnection_Fiber")
    public void onAccueilPantherConnnectionPopupFiber(String topic, Object data) {
    	// suppression de la fenêtre de premier démarrage
    	getFrameImpact().removePanel(getComponent().getPantherConnectionPopup());
    	
    	// affichage de la popup de saisie des IP
    	getFrameImpact().putPanel(getComponent().getPantherFiberConnectionPopup()); 	    	
    }
    
    /**
     * Annuler la premiere fenetre
     * @param topic
     * @param data
     */
    @EventTopicSubscriber(topic="Home_PantherConnection_Emulation")
    public void onAccueilPantherConnnectionPopupAnnuler(String topic, Object data) {
    	// suppression de la fenêtre de premier démarrage
    	getFrameImpact().removePanel(getComponent().getPantherConnectionPopup());
    	// Choosing emulation skips the connection and goes on with the platform selection.
    	displayPlatformSelection();
    }

    /**
     * Connecte la panther avec l'USB
     * @param topic
     * @param data
     */
    @EventTopicSubscriber(topic="Home_PantherUsbConnection_Valid")
    public void onAccueilPantherUsbConnnectionPopupValider(String topic, Object data) {
    	try {
    		if (getApplication().getHAL().getPlatformConnection().connectUSB()){
    			detected = true;
    			
    			getComponent().getPantherUsbConnectionValidPopup().setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_DETECT));
    			getComponent().getPantherUsbConnectionValidPopup().getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_DETECT_REBOOT));
    		} else {
    			detected = false;
    			
    			getComponent().getPantherUsbConnectionValidPopup().setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_NO_DETECT));
    			getComponent().getPantherUsbConnectionValidPopup().getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_OK));
    		}
		} catch (IPlatformConnection.HALPlatformConnectionException e) {
			detected = false;
			
			if (e.getErrCode() == 666){
				getComponent().getPantherUsbConnectionValidPopup().setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB2_DETECT));
			} else {
				getComponent().getPantherUsbConnectionValidPopup().setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_ERROR));
			}
			
			getComponent().getPantherUsbConnectionValidPopup().getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_OK));
		}

    	getFrameImpact().putPanel(getComponent().getPantherUsbConnectionValidPopup());    
    }
    
    /**
     * Cancel USB scan
     * @param topic
     * @param data
     */
    @EventTopicSubscriber(topic="Home_PantherUsbConnection_Cancel")
    public void onAccueilPantherUsbConnnectionPopupAnnuler(String topic, Object data) {
    	getFrameImpact().removePanel(getComponent().getPantherUsbConnectionPopup());
    	getFrameImpact().putPanel(getComponent().getPantherConnectionPopup());
    }
    
    /**
     * Valid USB scan
     * @param topic
     * @param data
     */
    @EventTopicSubscriber(topic = "Home_PantherUsbConnection_Detection_Valid")
    public void onAccueilPantherUsbConnnectionDetectionPopupValider(String topic, Object data) {
    	getFrameImpact().removePanel(getComponent().getPantherUsbConnectionValidPopup());

        if (!detected){
        	getFrameImpact().putPanel(getComponent().getPantherUsbConnectionPopup());
        } else {
        	if ((Boolean) GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getPlatformPropertyNodesProvider().getIsPCTargetNode().getValue()
    				&& VersionManager.getInstance().isAvailable()) {
    			GekkoUtil.getApplication().quit(unnamed.Application.ShutdownReason.REBOOT);
    		} else {
    			System.out.println("Can't reboot, no version manager");
    		}
        }
    }
    
    /**
     * Connecte la panther avec la fibre
     * @param topic
     * @param data
     */
    @EventTopicSubscriber(topic="Home_PantherFiberConnection_Valid")
    public void onAccueilPantherFiberConnnectionPopupValider(String topic, Object data) {
    
    	try {
    		InetAddress ipAddr = getNetworkNode().getValue().getAddress();
        	InetAddress moduleAddr = InetAddressDecoder.decode((String) getPantherAddressNode().getValue());
        	int port = (int) getPantherPortNode().getValue();
        	
        	List<FiberConnection> fibers = new ArrayList<>();
        	if (moduleAddr != null) {
    			fibers.add(new FiberConnection(ipAddr, moduleAddr, port));
        	}
        	

        	if (getApplication().getHAL().getPlatformConnection().connectFiber(fibers)) {
    			detected = true;
        		getApplication().getHAL().getPlatformConnection().saveFiberConnection(fibers);
        		
				getComponent().getPantherFiberConnectionValidPopup().setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_DETECT));
				getComponent().getPantherFiberConnectionValidPopup().getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_DETECT_REBOOT));
			} else {
				detected = false;

        		getComponent().getPantherFiberConnectionValidPopup().setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_NO_DETECT));
        		getComponent().getPantherFiberConnectionValidPopup().getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_OK));
			}
    	} catch (NumberFormatException e) {
    		detected = false;
    		
    		getComponent().getPantherFiberConnectionValidPopup().setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_IP_ERROR));
    		getComponent().getPantherFiberConnectionValidPopup().getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_OK));
    	} catch (IOException e) {
			throw new RuntimeException(e);
		}

    	getFrameImpact().putPanel(getComponent().getPantherFiberConnectionValidPopup());    
    }

    /**
     * Cancel panther IP scan
     * @param topic
     * @param data
     */
    @EventTopicSubscriber(topic="Home_PantherFiberConnection_Cancel")
    public void onAccueilPantherFiberConnnectionPopupAnnuler(String topic, Object data) {
    	getFrameImpact().removePanel(getComponent().getPantherFiberConnectionPopup());
    	getFrameImpact().putPanel(getComponent().getPantherConnectionPopup());
    }
    
    /**
     * Scan network
     * @param topic
     * @param data
     */
    @EventTopicSubscriber(topic="Home_PantherFiberConnection_Scan")
    public void onAccueilPantherFiberConnnectionPopupScan(String topic, Object data) {
    	scanNetwork();
    }
   
    /**
     * Scanne les réseaux disponibles et remplit la liste des réseaux
     */
    private void scanNetwork() {
		List<Network> networks;
		try {
			networks = getApplication().getHAL().getPlatformConnection().scanNetworks();
			DefaultComboBoxModel<Network> model = new DefaultComboBoxModel<>(CollectionUtil.createArray(networks, Network.class));
	    	getComponent().getPantherFiberConnectionPopup().getCbNetwork().setModel(model);
	    	if(getNetworkNode().getValue() == null && networks.size() > 0){
	    		getNetworkNode().setValue(networks.get(0));
	    	}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
    }
    
    /**
     * Detect IP
     * @param topic
     * @param data
     */
    @EventTopicSubscriber(topic="Home_PantherFiberConnection_Detect_IP")
    public void onAccueilPantherFiberConnnectionPopupDetectIP(String topic, Object data) {
    	final IFrameImpact.IProcessingMode iProcessingMode = getFrameImpact().enterProcessingAdvancedMode();

    	
    	Network network = getNetworkNode().getValue();
    	new Thread(() -> {
    		
    		final Map<Integer, List<FiberConnection>> moduleMap = getApplication().getHAL().getPlatformConnection().detectFiber(network, iProcessingMode::isCancel, iProcessingMode::setLblProcessing);
    		
    		// retour sur le thread Swing pour mettre à jour l'interface
    		SwingUtilities.invokeLater(() -> {
        		getFrameImpact().exitProcessingAdvancedMode(iProcessingMode);

        		List<Panther> pantherList = new ArrayList<>();
        		for (Map.Entry<Integer, List<FiberConnection>> entry : moduleMap.entrySet()) {
        			if (entry.getValue().size() == 1) {
        				pantherList.add(new Panther(entry.getKey(), entry.getValue().get(0).getModuleAddress()));
        			}
    			}
        		
            	DefaultComboBoxModel<Panther> model = new DefaultComboBoxModel<>(CollectionUtil.createArray(pantherList, Panther.class));
            	getComponent().getPantherFiberConnectionPopup().getCbPanther().setModel(model);
            	if(getPantherNode().getValue() == null && pantherList.size() > 0){
            		getPantherNode().setValue(pantherList.get(0));
            	}
        	});
    	}).start();
	}

    @EventTopicSubscriber(topic="Home_PantherConnection_FWError_Valid")
    public void onAccueilPantherConnnectionFWErrorPopupValider(String topic, Object data) {	
    	// Validating the firmware error popup shuts the application down.
    	GekkoUtil.getApplication().quit(unnamed.Application.ShutdownReason.SHUTDOWN);
    }
    
    /**
     * Valide la popup de détection par la fibre
     * @param topic
     * @param data
     */
    @EventTopicSubscriber(topic="Home_PantherFiberConnection_Detection_Valid")
    public void onAccueilPantherFiberConnnectionDetectionPopupValider(String topic, Object data) {
    	getFrameImpact().removePanel(getComponent().getPantherFiberConnectionValidPopup());
    	
        if (!detected){
        	getFrameImpact().putPanel(getComponent().getPantherFiberConnectionPopup());
        } else {
        	if ((Boolean) GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getPlatformPropertyNodesProvider().getIsPCTargetNode().getValue()
    				&& VersionManager.getInstance().isAvailable()) {
    			GekkoUtil.getApplication().quit(unnamed.Application.ShutdownReason.REBOOT);
    		} else {
    			System.out.println("Can't reboot, no version manager");
    		}
        }
    }
    
    
    ////////////////////////////////////////////////////////
    // Selection du réseau/module pour la connexion fibre //
    ////////////////////////////////////////////////////////
    
    /**
     * Node contenant le réseau en cours
     */
    private INode<Network> networkNode;
    
    /**
     * Retourne le node contenant le réseau
     * @return
     */
    private INode<Network> getNetworkNode(){
    	if(networkNode == null){
    		networkNode = NodeFactory.getInstance().createExternalNode(Network.class);
    	}
    	return networkNode;
    }
    
    /**
     * Retourne le node contenant l'ip du réseau
     * @return
     */
    private INode<String> getNetworkAddressNode(){
    	if(networkAddressNode == null){
    		networkAddressNode = NodeFactory.getInstance().createExternalNode(String.class);
    	}
    	return networkAddressNode;
    }
    
    /**
     * Retourne le listener de l'IP du réseau
     * @return
     */
    private ChangeListener<Network> getNetworkListener(){
    	if(networkListener == null){
    		networkListener = new ChangeListener<Network>(){
    			@Override
    			public void changed(ObservableValue<? extends Network> observable, Network oldValue, Network newValue) {
    				Network network = getNetworkNode().getValue();
    				if(network != null){
    					networkAddressNode.setValue(network.getAddress().getHostAddress());
    				}
    			}
    		};
    	}
    	return networkListener;
    }

    /**
     * Retourne le node contenant le module en cours
     * @return
     */
    private INode<Panther> getPantherNode(){
    	if(pantherNode == null){
    		pantherNode = NodeFactory.getInstance().createExternalNode(Panther.class);
    	}
    	return pantherNode;
    }
    
    
    /**
     * Retourne le node contenant l'ip du module
     * @return
     */
    private INode<String> getPantherAddressNode(){
    	if(pantherAddressNode == null){
    		pantherAddressNode = NodeFactory.getInstance().createExternalNode(String.class);
    	}
    	return pantherAddressNode;
    }
    
    /**
     * Retourne le node contenant le port du module
     * @return
     */
    private INode<Integer> getPantherPortNode(){
    	if(pantherPortNode == null){
    		pantherPortNode = NodeFactory.getInstance().createExternalNode(null);
    	}
    	return pantherPortNode;
    }
    
    /**
     * Retourne le listener sur l'IP du module
     * @return
     */
    public ChangeListener<Panther> getPantherListener(){
    	if(pantherListener == null){
    		pantherListener = new ChangeListener<Panther>(){
    			@Override
    			public void changed(ObservableValue<? extends Panther> observable, Panther oldValue, Panther newValue) {
    				Panther panther = getPantherNode().getValue();
    				if(panther != null){
    					
    					if (panther.getIp() != null) {
    						getPantherAddressNode().setValue(panther.getIp().getHostAddress());	
    					} else {
    						getPantherAddressNode().setValue(null);
    					}
    				}
    			}
    		};
    	}
    	return pantherListener;
    }

    //////////////////////////////////////////
    // Bloc de propriétés pour le panel ext //
    /////////////////////////////////////////
    
    /**
     * Retourne le node contenant la propriété d'export de log d'erreur vers le réseau.
     * 
     * @return le node.
     */
    private INode<Boolean> getErrLogExportFromNetworkNode() {
        return getGlobalContext().getErrLogExportFromNetworkNode();
    }
    
    /**
     * Retourne le node contenant la propriété d'export de log d'erreur vers le volume USB.
     * 
     * @return le node.
     */
    private INode<Boolean> getErrLogExportFromUsbNode() {
        return getGlobalContext().getErrLogExportFromUsbNode();
    }
    
    /**
     * Retourne le node contenant la propriété de mise à jour du logiciel depuis le réseau.
     * 
     * @return le node.
     */
    private INode<Boolean> getUpgradeFromNetworkNode() {
        return getGlobalContext().getUpgradeFromNetworkNode();
    }
    
    /**
     * Retourne le node contenant la propriété d'upgrade du logiciel depuis le volume USB.
     * 
     * @return le node.
     */
    private INode<Boolean> getUpgradeFromUsbNode() {
        return getGlobalContext().getUpgradeFromUsbNode();
    }
}
