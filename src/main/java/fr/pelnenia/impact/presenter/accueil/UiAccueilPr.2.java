package fr.pelnenia.impact.presenter.accueil;

import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.activation.ModuleActivationNode;
import fr.pelnenia.impact.core.node.activation.home.application.edition.ApplicationEditionActivationNode;
import fr.pelnenia.impact.core.utils.io.AImpactDataFile;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFile;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactDataFileTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.ApplicationImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.IImpactSelectedItem;
import fr.pelnenia.impact.gui.accueil.ImpactTree.ImpactTreeNodeUtil;
import fr.pelnenia.impact.gui.accueil.ImpactTree.InspectionImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.WizardImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.UiAccueil;
import fr.pelnenia.impact.gui.accueil.UiHome.EnumHomeTab;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.util.EnumByteUnit;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class UiAccueilPr extends APresenter<UiAccueil> {
	private static final fr.m2m.resources.IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	private interface IFilesCut {
		int getCountFiles();

		boolean isAcceptable(String libraryPath);

		/**
		 * Tells whether the cut files can be pasted relative to the given node.
		 */
		boolean isAcceptable(AImpactDataFileTreeNode<?> parent);

		/**
		 * Return the registered tree items.
		 */
		AImpactTreeNode[] getCutNodes();

		boolean isSameTypeInstance(Class<?> clazz);
	}

	// Image displayed for the selected file.
	private INode<Image> displayedImageNode;
	private INode<String> previewTitleNode;
	private INode<String> previewContentNode;
	private INode<String> mergeContentNode;
	private INode<IResourceBundleKey> mergeTitleNode;

	private INode<Boolean> widgetConstraint_btnPaste_enabled_node;
	private INode<Boolean> widgetConstraint_btnRename_enabled_node;
	private INode<Boolean> widgetConstraint_btnReadBegin_enabled_node;
	private INode<Boolean> widgetConstraint_btnReadBegin_visible_node;
	private INode<Boolean> widgetConstraint_cBoxSelectAll_visible_node;
	private INode<Boolean> widgetConstraint_btnMerge_enabled_node;
	private INode<Boolean> widgetConstraint_btnMerge_visible_node;

	private INode<Boolean> actionMergeAvailableNode;

	/**
	 * External node telling whether an acquisition is loading.
	 */
	private final INode<Boolean> loadingAcquisitionNode = NodeFactory.getInstance().createExternalNode(false);

	// From here computed data nodes.
	private INode<Boolean> getWidgetConstraint_btnPaste_enabled_node(){
		if(widgetConstraint_btnPaste_enabled_node == null){
			final ModuleActivationNode applicationManagementActivationNode = getContext().getCaptureHomeActivationNode().getApplicationActivationNode().getApplicationManagementActivationNode();
			final ModuleActivationNode analysisManagementActivationNode = getContext().getCaptureHomeActivationNode().getAnalysisActivationNode().getAnalysisManagementActivationNode();
			widgetConstraint_btnPaste_enabled_node = new AComputeNode<Boolean>(Boolean.class) {
				{ UiAccueilPr.this.addActivityUpdate(this); }
				@Override
				public Boolean computePropertyValue() {

					// The cut set is read fresh on every recompute; an empty set (count 0) or a
					// null one disables paste without looking at tab or selection.
					IFilesCut cutNode = UiAccueilPr.this.getAccueilFileCutNode().getValue();
					if(cutNode != null && cutNode.getCountFiles()!= 0){
						EnumHomeTab homeTab = UiAccueilPr.this.getEnumHomeTabNode().getValue();
						// No paste in the wizard tab.
						if(homeTab == EnumHomeTab.WIZARD) {
							return false;
						}

						// Control paste only if activation nodes is enabled.
						if(homeTab == EnumHomeTab.APPLICATION ){
							// Boolean.TRUE.equals treats a null enabled value as disabled, so
							// paste stays off until the module activation node has a value.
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
						// Any tab value outside APPLICATION, CONTROL and WIZARD throws here, so a
						// new EnumHomeTab constant must be added to this switch. The WIZARD case
						// cannot be reached, because that tab already returned false above.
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
							throw new RuntimeException();
						}
						// The cut nodes must all be of the tree node type of the current tab, so
						// files cut in one tab cannot be pasted into another.
						if(!cutNode.isSameTypeInstance(nodeClass))
						{
							return false;
						}

						// With a file selected, paste is checked against that file; without one,
						// it is checked against the library root of the tab.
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
			// The dependencies must cover every node read in computePropertyValue, or the button
			// state goes stale; the activation nodes are included because their enabled state is
			// read directly.
			widgetConstraint_btnPaste_enabled_node.addDependency(getEnumHomeTabNode( ));
			widgetConstraint_btnPaste_enabled_node.addDependency(getAccueilFileSelectedNode( ));
			// The items-selected node is not read in the computation; the dependency only forces a
			// recompute on any selection change.
			widgetConstraint_btnPaste_enabled_node.addDependency(getAccueilItemsSelectedNode( ));
			widgetConstraint_btnPaste_enabled_node.addDependency(getAccueilFileCutNode( ));
			// Must depend on activation nodes.
			widgetConstraint_btnPaste_enabled_node.addDependency(applicationManagementActivationNode);
			widgetConstraint_btnPaste_enabled_node.addDependency(analysisManagementActivationNode);
		}
		return widgetConstraint_btnPaste_enabled_node;
	}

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

					// In developer mode a directory can also be started; otherwise the selection
					// must be a plain file. An ongoing acquisition load disables the button in
					// every mode.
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
			// The home tab is not read in this computation; the dependency only triggers extra
			// recomputes.
			widgetConstraint_btnReadBegin_enabled_node.addDependency(getEnumHomeTabNode( ));
			widgetConstraint_btnReadBegin_enabled_node.addDependency(getAccueilFileSelectedNode( ));
			widgetConstraint_btnReadBegin_enabled_node.addDependency(getAccueilItemsSelectedNode( ));
			widgetConstraint_btnReadBegin_enabled_node.addDependency(getAccueilModeMultiSelectionNode( ));
			widgetConstraint_btnReadBegin_enabled_node.addDependency(loadingAcquisitionNode);
			widgetConstraint_btnReadBegin_enabled_node.addDependency(applicationEditionActivationNode);
		}
		return widgetConstraint_btnReadBegin_enabled_node;
	}

	private INode<Boolean> getWidgetConstraint_btnReadBegin_visible_node(){
		if(this.widgetConstraint_btnReadBegin_visible_node == null){
			// Read begin button must not appear:
			// - if the license feature of the current tab is missing
			// - if merge is available and more than one element is selected
			final IRONode licfWizardUsableNode = this.getLicenseFeatureNode(fr.m2m.capture.license.LICFeature.LICF_Wizard_Usable);
			final IRONode licfApplicationUsableNode = this.getLicenseFeatureNode(fr.m2m.capture.license.LICFeature.LICF_Application_Usable);
			final IRONode licfInspectionUsableNode = this.getLicenseFeatureNode(fr.m2m.capture.license.LICFeature.LICF_Inspection_Usable);
			// The bart mode node is read in the computation but is not registered as a dependency
			// below, so a change to it alone does not refresh this node.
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
					// Unlike the paste node, an unknown tab throws UnsupportedOperationException
					// here.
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

					// When merge is available, reading starts only for zero or one selected item;
					// with two or more, the merge button takes its place. Merge is only available
					// in multi-selection mode, and in that case the items-selected value is
					// dereferenced without a null check.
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

	private INode<Boolean> getWidgetConstraint_cBoxSelectAll_visible_node(){
		if(widgetConstraint_cBoxSelectAll_visible_node == null){

			widgetConstraint_cBoxSelectAll_visible_node = new AComputeNode<Boolean>(Boolean.class){
				{
					UiAccueilPr.this.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					// Select-all is shown exactly when multi-selection mode is on.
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

	private INode<Boolean> getWidgetConstraint_btnMerge_visible_node(){
		if(widgetConstraint_btnMerge_visible_node == null){

			widgetConstraint_btnMerge_visible_node = new AComputeNode<Boolean>(Boolean.class){
				{ UiAccueilPr.this.addActivityUpdate(this); }

				@Override
				public Boolean computePropertyValue() {
					final IImpactSelectedItem itemSelected = UiAccueilPr.this.getAccueilItemsSelectedNode().getValue();
					// Merge is visible only with at least two items selected while merge is
					// available, so it never shows alongside the read begin button. The selection
					// value is dereferenced unconditionally only when the left operand is true.
					return UiAccueilPr.this.getActionMergeAvailableNode().getValue()
							&& itemSelected.getCountItemSelected() > 1;
				}
			};
			widgetConstraint_btnMerge_visible_node.addDependency(getActionMergeAvailableNode());
			widgetConstraint_btnMerge_visible_node.addDependency(getAccueilItemsSelectedNode());
		}
		return widgetConstraint_btnMerge_visible_node;
	}

	private INode<Boolean> getActionMergeAvailableNode(){
		if(actionMergeAvailableNode == null){
			actionMergeAvailableNode = new AComputeNode<Boolean>(Boolean.class){
				{
					UiAccueilPr.this.addActivityUpdate(this);
				}
				@Override
				public Boolean computePropertyValue() {
					// Merge needs the stitching license feature, the CONTROL tab and
					// multi-selection mode all at once; the feature value is unboxed, so it must
					// not be null.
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

	private INode<Image> getDisplayedImageNode( ){
		if(displayedImageNode  == null){
			// Unlike the other compute nodes, this one is also given the presenter in its
			// constructor.
			this.displayedImageNode = new AComputeNode<Image>(Image.class, this) {
				{
					UiAccueilPr.this.addActivityUpdate(this);
				}
				@Override
				public Image computePropertyValue() {

					// A missing image file or a read failure leaves the image as null; the error
					// is logged and never rethrown. ImageIO.read also returns null for a format it
					// cannot decode.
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
						// Only inspection files get a size suffix, for example "name [12 MB]",
						// formatted by EnumByteUnit; other types show just the name.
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

	private INode<IResourceBundleKey> getMergeTitleNode(){
		if(this.mergeTitleNode  == null){
			mergeTitleNode = new AComputeNode<IResourceBundleKey>(IResourceBundleKey.class) {
				{
					UiAccueilPr.this.addActivityUpdate(this);
				}
				@Override
				public IResourceBundleKey computePropertyValue() {
					// The title is always the same key; the dependencies only make the view
					// refresh when the selection mode or the items change.
					return LocalizedResources.Specific.Home.Inspection.LBL_MERGE_INSTRUCTIONS_TITLE;
				}
			};
			mergeTitleNode.addDependency(getAccueilModeMultiSelectionNode( ));
			mergeTitleNode.addDependency(getAccueilItemsSelectedNode( ));
		}
		return mergeTitleNode;
	}

	private INode<String> getMergeContentNode(){
		if(this.mergeContentNode  == null){
			this.mergeContentNode = new AComputeNode<String>(String.class) {
				{
					UiAccueilPr.this.addActivityUpdate(this);
				}

				@Override
				public String computePropertyValue() {
					// Outside multi-selection mode the content is the HTML wrapper around an empty
					// string.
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
						final AImpactDataFile impactDataFile = dataFile.getImpactDataFile();
						final File impactModel = impactDataFile.getRootFile();
						try {
							// A corruption warning is shown only for application and inspection
							// files; a corrupted wizard file falls through to the normal model
							// loading.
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

								// Each subtype of data file gets its own preview builder. A data
								// file of any other type leaves the builder empty, which gives an
								// empty HTML preview.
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
}
