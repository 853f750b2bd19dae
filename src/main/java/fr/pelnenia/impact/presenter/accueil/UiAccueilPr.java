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
import fr.pelnenia.impact.gui.tools.MessagePopupOK;
import fr.pelnenia.impact.presenter.accueil.merge.CaptureMergeContext;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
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

/**
 * Presenter for the home screen; builds lazily created nodes that drive whether the home screen
 * widgets are enabled or visible. Each node getter builds its node on first call and returns the
 * same instance afterwards.
 */
public class UiAccueilPr extends APresenter<UiAccueil> {

	/**
	 * Holds the current cut selection. Its value is never set in the constructor; it is only set,
	 * to an empty FilesCut, when the watched node fires an invalidation.
	 */
	private static class AccueilFileCutNode extends ANode<IFilesCut> {
		public AccueilFileCutNode(IRONode<Boolean> node) {
			super(IFilesCut.class);
			// The listener field is initialised before this constructor body runs, so it is not
			// null here.
			node.addListener(listener);
		}		
		// any change of the watched node empties the cut selection
		public final InvalidationListener listener = new InvalidationListener() {
			@Override
			public void invalidated(Observable observable) {				
				// A fresh empty array is used each time, so any previous cut selection is dropped
				// rather than modified.
				setValue(new FilesCut(new AImpactTreeNode[0]));
			}			
		};
	}
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	private static final IResourceBundle resourceBundleTools = ResourceService.getDefault().getBundle();
	
	private AMultiInvalidationTrigger displayLoginPopupTrigger;
	
	public IRONode<Boolean> getLoadingAcquisitionNode() {
		return loadingAcquisitionNode;
	}

	/**
	 * Built on first call only. The user list manager presenter is looked up once here and
	 * captured by the trigger.
	 */
	public AMultiInvalidationTrigger getDisplayLoginPopupTrigger() {
		if (displayLoginPopupTrigger == null) {			
			final UiUserListManagerPr userListManagerPr = getUiPresenter(getComponent().getUiUserManagerAccess().getUiUserListManager(),UiUserListManagerPr.class);
			displayLoginPopupTrigger = new AMultiInvalidationTrigger(this) {
				@Override
				public void invalidated() {
					// The login popup is put up only when all three hold: nobody is logged in,
					// authentication is on in the preferences, and the user list manager is not
					// showing. Unboxing the authentication value throws if that node holds null.
					if (getContext().getLoggedInNode().getValue() == false
							&& getUiPrefSystemPr().getContext().getPreferencesNode().getAuthentificationNode().getValue().booleanValue()
							&& !userListManagerPr.isPresenterShowing()) {
						getFrameImpact().putPanel(getComponent().getLoginPopup());
					}
				}
			};
			// The trigger re-runs when the login state or the authentication preference changes.
			// The user list manager showing state is not a dependency, so a change to it alone
			// does not re-run the check.
			displayLoginPopupTrigger.addDependencies(getContext().getLoggedInNode());
			displayLoginPopupTrigger.addDependencies(getUiPrefSystemPr().getContext().getPreferencesNode().getAuthentificationNode());
			
		}
		return displayLoginPopupTrigger;
	}	
	
	public UiPrefSystemPr getUiPrefSystemPr() {
		return getUiPresenterEx(getFrameImpact().getUiImpact().getUiPrefSystem(),UiPrefSystemPr.class);
	}	
	// Tree tab : node
	private INode<EnumHomeTab> enumHomeTabNode = null;
	private INode<EnumPreviewTab> previewModeNode;
	private INode<EnumInstructionTab> instructionModeNode;
	
	private AccueilFileSelectedNode accueilFileSelectedNode = null;
	private AccueilItemsSelectedNode accueilItemsSelectedNode = null;
	private AccueilModeMultiSelectiondNode accueilModeMultiSelectionNode = null;
	private AccueilFileCutNode accueilFileCutNode = null;
	
	private INode<Image> displayedImageNode = null;
	private INode<String> previewTitleNode = null;
	private INode<String> previewContentNode = null;
	private INode<String> mergeContentNode = null;
	private INode<IResourceBundleKey> mergeTitleNode = null;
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
	private File licenseAcceptedFile;
	private FileSystemWatcher fswErrLogDir;
	private FileSystemWatcher fswScreenshotDir;
	
	/**
	 * Tab asked for before the tab node exists; defaults to the application tab.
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
	 * Starts as false. Exposed read-only through getLoadingAcquisitionNode.
	 */
	private final INode<Boolean> loadingAcquisitionNode = NodeFactory.getInstance().createExternalNode(Boolean.valueOf(false));
	private String postRepairCommandGUI;
	private File lastApplicationSelected;
	private File lastInspectionSelected;
	private CaptureMergeContext mergeTreeInspectionContext;
	/**
	 * Copy-on-write so it can be iterated while another thread adds to it, with no lock.
	 */
	public final List<File[]> alreadyExistingFiles = new CopyOnWriteArrayList<>();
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
	 * Import is allowed only on the application or control tab, with that tab's management module
	 * enabled. It also needs either no selection in the file tree or a selected directory, so an
	 * import never targets a plain file.
	 */
	private INode<Boolean> getWidgetConstraint_btnImport_enabled_node() {
			if (widgetConstraint_btnImport_enabled_node == null) {
				final ModuleActivationNode applicationManagementActivationNode = this.getContext().getCaptureHomeActivationNode().getApplicationActivationNode().getApplicationManagementActivationNode();
				final ModuleActivationNode analysisManagementActivationNode = this.getContext().getCaptureHomeActivationNode().getAnalysisActivationNode().getAnalysisManagementActivationNode();
				AComputeNode node = new AComputeNode<Boolean>(Boolean.class) {
					{
						// Registers the node for activity updates as soon as it is constructed,
						// before its dependencies are added below.
						addActivityUpdate(this);
					}
					@Override
					public Boolean computePropertyValue() {
						if (getEnumHomeTabNode().getValue() != EnumHomeTab.APPLICATION
								&& getEnumHomeTabNode().getValue() != EnumHomeTab.CONTROL) {
							return false;
						}
						if (getEnumHomeTabNode().getValue() == EnumHomeTab.APPLICATION) {
							// Boolean.TRUE.equals treats a null enabled value as disabled instead
							// of throwing on unboxing.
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
				node.addDependency(getEnumHomeTabNode());
				node.addDependency(getAccueilFileSelectedNode());
				// The module activation nodes are dependencies, so enabling or disabling a module
				// re-evaluates the button state without a tab change.
				node.addDependency(applicationManagementActivationNode);
				node.addDependency(analysisManagementActivationNode);
				widgetConstraint_btnImport_enabled_node = node;
			}
			return widgetConstraint_btnImport_enabled_node;
		}	
	/**
	 * Same tab and module checks as the import button, with no condition on the selection. The
	 * file selection dependency still makes the node re-evaluate when the selection changes.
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
	 * Export checks only the tab, not module activation. It is enabled once at least one item is
	 * selected on the application or control tab.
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
						// A null selection value counts as nothing selected.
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
	 * New folder is allowed when nothing is selected or when the selected file is not valid. It is
	 * disabled while a valid file or folder is selected.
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
	 * Remove requires the tab check, the active tab's management module to be enabled, and at
	 * least one selected item.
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
	 * Same rule as the remove button: the tab check, the active tab's management module enabled,
	 * and at least one item selected.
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
}
