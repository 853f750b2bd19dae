/*
 * Singleton that gathers the capture-assist analysis settings (three filter values, type code,
 * lamp switch, geometry flag, defect tree, and the segmentation and input nodes) and converts them
 * to and from an AssistAnalysisPa snapshot. entry stores a snapshot in pa, isModified builds a
 * fresh one and compares it with deepEquals, undo restores the stored snapshot, and validate just
 * drops it. Building a snapshot walks the defect tree: family nodes record their selection flag,
 * and selected classification nodes add their name to that family's algorithm list. Restoring
 * clears the tree and replays the same mapping in reverse.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.AssistAnalysisInputNode;
import fr.pelnenia.impact.core.node.model.SegmentConsignNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.ImpactTreeNodeUtil;
import fr.pelnenia.impact.segmentation.CaptureSegmentationConsignManager;
import fr.pelnenia.impact.uimodel.AssistAnalysisPa;
import fr.pelnenia.impact.uimodel.EnumTypeCode;
import fr.pelnenia.impact.uimodel.SegmentConsign;
import fr.privenex.impact.analysisassist.CaptureAssistApplicationPA;
import fr.privenex.impact.analysisassist.algo.CaptureAssistClassificationUtil;
import fr.privenex.impact.analysisassist.userinput.CaptureAssistAnalysisInputUser;
import fr.privenex.impact.analysisassist.userinput.CaptureAssistInputManager;

public final class CaptureAssistAnalysisContext implements IManageContext {
	/**
	 * Taken from the segmentation manager's singleton at construction, so this context and that
	 * manager share one node.
	 */
	private final SegmentConsignNode segmentationNode;
	/**
	 * Likewise shared with the input manager's singleton rather than created here.
	 */
	private final AssistAnalysisInputNode analysisInputNode;
	private final INode<Boolean> includeGeometryNode;
	private final INode<CaptureAssistClassificationUtil.DefectTreeNode> defectTreeNodeNode;
	private final INode<EnumTypeCode> enumTypCodeNode;
	private final INode<Double> examinationVolumeNode;
	private final INode<Double> axialToleranceNode;
	private final INode<Double> punctualLengthNode;
	private final INode<Boolean> lampButtonSelectedNode;
	private static CaptureAssistAnalysisContext instance;
	/**
	 * Snapshot taken by entry; it is null before entry and after undo or validate, and isModified
	 * reports false while it is null.
	 */
	public transient AssistAnalysisPa pa;

	public static synchronized CaptureAssistAnalysisContext getInstance() {
		if (instance == null) {
			instance = new CaptureAssistAnalysisContext();
		}
		return instance;
	}

	private CaptureAssistAnalysisContext() {
		segmentationNode = CaptureSegmentationConsignManager.getInstance().getSegmentationNode();
		analysisInputNode = CaptureAssistInputManager.getInstance().getAnalysisInputNode();
		// Defaults for each local node until a snapshot is loaded or restored: geometry included,
		// lamp on, no defect tree, USER type code, and filter values of 10.0, 4.5 and 2.0.
		includeGeometryNode = NodeFactory.getInstance().createExternalNode(true);
		lampButtonSelectedNode = NodeFactory.getInstance().createExternalNode(true);
		defectTreeNodeNode = NodeFactory.getInstance().createExternalNode(null);
		enumTypCodeNode = NodeFactory.getInstance().createExternalNode(EnumTypeCode.USER);
		examinationVolumeNode = NodeFactory.getInstance().createExternalNode(10.0);
		punctualLengthNode = NodeFactory.getInstance().createExternalNode(4.5);
		axialToleranceNode = NodeFactory.getInstance().createExternalNode(2.0);
	}

	public INode<Double> getExaminationVolumeNode() {
		return examinationVolumeNode;
	}

	public INode<Double> getAxialToleranceNode() {
		return axialToleranceNode;
	}

	public INode<Double> getPunctualLengthNode() {
		return punctualLengthNode;
	}

	public INode<Boolean> getLampButtonSelectedNode() {
		return lampButtonSelectedNode;
	}

	public INode<EnumTypeCode> getEnumTypeCodeNode() {
		return enumTypCodeNode;
	}

	public INode<CaptureAssistClassificationUtil.DefectTreeNode> getDefectTreeNodeNode() {
		return defectTreeNodeNode;
	}

	public INode<Boolean> getIncludeGeometryNode() {
		return includeGeometryNode;
	}

	public SegmentConsignNode getSegmentationNode() {
		return segmentationNode;
	}

	public AssistAnalysisInputNode getAnalysisInputNode() {
		return analysisInputNode;
	}

	public CaptureAssistAnalysisInputUser buildAnalysisInputUser() {
		SegmentConsign currentSegmentation = getSegmentationNode().getValue();
		// Passes axial tolerance, examination volume and punctual length, then the segmentation
		// detection threshold; -10.0 is used when no segmentation is set.
		return new CaptureAssistAnalysisInputUser(this.axialToleranceNode.getValue(),
				this.examinationVolumeNode.getValue(), this.punctualLengthNode.getValue(),
				currentSegmentation == null ? -10.0 : currentSegmentation.getDetectionThreshold());
	}

	@Override
	public void entry() {
		pa = buildContextToSaveInternal();
	}

	@Override
	public void undo() {
		// Restores only if a snapshot exists, then clears it either way, so a second undo does
		// nothing.
		if (pa != null) {
			restoreContextInternal(pa);
		}
		pa = null;
	}

	@Override
	public void validate() {
		pa = null;
	}

	@Override
	public boolean isModified() {
		if (pa != null) {
			// Builds a fresh snapshot from the current nodes and compares it with the one taken at
			// entry; any field difference reports a modification.
			AssistAnalysisPa context = buildContextToSaveInternal();
			return !pa.deepEquals(context);
		}
		return false;
	}

	public AssistAnalysisPa buildContextToSave() {
		return buildContextToSaveInternal();
	}

	private AssistAnalysisPa buildContextToSaveInternal() {
		AssistAnalysisPa assistAnalysisPa = new AssistAnalysisPa();
		// Field pairs used here must match restoreContextInternal: axial tolerance to FilterAxial,
		// punctual length to FilterLength, and examination volume to FilterWidthArea.
		assistAnalysisPa.setFilterAxial(this.axialToleranceNode.getValue());
		assistAnalysisPa.setFilterLength(this.punctualLengthNode.getValue());
		assistAnalysisPa.setFilterWidthArea(this.examinationVolumeNode.getValue());
		assistAnalysisPa.setTypeCode(getEnumTypeCodeNode().getValue());
		assistAnalysisPa.setActivatedTypeCode(getLampButtonSelectedNode().getValue());
		// Stores the deepClone of the segmentation consign rather than the node's value object
		// itself.
		assistAnalysisPa.setSegmentationConsign(this.segmentationNode.getValue().deepClone());
		assistAnalysisPa.setIncludedGeometry(this.includeGeometryNode.getValue());

		// The defect tree root is cast to AImpactTreeNode, and the worker's workOn receives
		// DefectTreeNode instances from it.
		ImpactTreeNodeUtil.attachWorkerNodes((AImpactTreeNode) defectTreeNodeNode.getValue(),
				new ImpactTreeNodeUtil.INodeWorker<CaptureAssistClassificationUtil.DefectTreeNode>() {

			@Override
			public void workOn(CaptureAssistClassificationUtil.DefectTreeNode node) {
				// A node with no classification stands for a whole family; its selection flag
				// becomes that family's select flag.
				if (node.getCaptureTypeClassification() == null
						&& node.getCaptureTypeFamily() == CaptureAssistClassificationUtil.CaptureTypeFamily.OuterWall) {
					assistAnalysisPa.setSelectOuter(node.isSelected());
				}
				if (node.getCaptureTypeClassification() == null
						&& node.getCaptureTypeFamily() == CaptureAssistClassificationUtil.CaptureTypeFamily.Embedded) {
					assistAnalysisPa.setSelectEmbedded(node.isSelected());
				}
				if (node.getCaptureTypeClassification() == null
						&& node.getCaptureTypeFamily() == CaptureAssistClassificationUtil.CaptureTypeFamily.InnerWall) {
					assistAnalysisPa.setSelectInner(node.isSelected());
				}

				if (node.getCaptureTypeClassification() != null
						&& node.getCaptureTypeFamily() == CaptureAssistClassificationUtil.CaptureTypeFamily.OuterWall
						&& node.isSelected()) {
					// The contains check keeps names unique; for example, two selected Embedded
					// nodes whose classification is named X add "X" to the embedded list only
					// once.
					if (!assistAnalysisPa.getAlgosOuter().contains(node.getCaptureTypeClassification().name())) {
						assistAnalysisPa.getAlgosOuter().add(node.getCaptureTypeClassification().name());
					}
				}
				if (node.getCaptureTypeClassification() != null
						&& node.getCaptureTypeFamily() == CaptureAssistClassificationUtil.CaptureTypeFamily.Embedded
						&& node.isSelected()) {
					if (!assistAnalysisPa.getAlgosEmbedded().contains(node.getCaptureTypeClassification().name())) {
						assistAnalysisPa.getAlgosEmbedded().add(node.getCaptureTypeClassification().name());
					}
				}
				if (node.getCaptureTypeClassification() != null
						&& node.getCaptureTypeFamily() == CaptureAssistClassificationUtil.CaptureTypeFamily.InnerWall
						&& node.isSelected()) {
					if (!assistAnalysisPa.getAlgosInner().contains(node.getCaptureTypeClassification().name())) {
						assistAnalysisPa.getAlgosInner().add(node.getCaptureTypeClassification().name());
					}
				}
			}
		});
		// Chamfer flags and thickness come from the application-level settings, not from any node
		// in this context.
		CaptureAssistApplicationPA applicationPa = CaptureAssistApplicationPA.build();

		assistAnalysisPa.setChanferV(applicationPa.isChamferV());
		assistAnalysisPa.setChanferX(applicationPa.isChamferX());
		assistAnalysisPa.setThickness(applicationPa.getThickness());
		return assistAnalysisPa;
	}

	public void restoreContext(AssistAnalysisPa pa) {
		// Changes the given snapshot itself, forcing the lamp off and the type code to USER,
		// before restoring from it.
		pa.setActivatedTypeCode(false);
		pa.setTypeCode(EnumTypeCode.USER);
		restoreContextInternal(pa);
	}

	public void loadContext(AssistAnalysisPa pa) {
		// A null snapshot leaves every node as it is.
		if (pa == null) {
			return;
		}
		restoreContextInternal(pa);
	}

	private void restoreContextInternal(AssistAnalysisPa assistAnalysisPa) {
		// Hands the segmentation manager the deepClone of the snapshot's consign instead of the
		// snapshot's own object.
		CaptureSegmentationConsignManager.getInstance()
				.initializeInstance(assistAnalysisPa.getSegmentationConsign().deepClone());
		this.enumTypCodeNode.setValue(assistAnalysisPa.getTypeCode());
		this.lampButtonSelectedNode.setValue(assistAnalysisPa.isActivatedTypeCode());
		this.axialToleranceNode.setValue(assistAnalysisPa.getFilterAxial());
		this.examinationVolumeNode.setValue(assistAnalysisPa.getFilterWidthArea());
		this.punctualLengthNode.setValue(assistAnalysisPa.getFilterLength());
		this.includeGeometryNode.setValue(assistAnalysisPa.isIncludedGeometry());
		// Clears the whole tree first, because the classification branches below only ever set
		// nodes to selected; without this, earlier selections would survive the restore.
		ImpactTreeNodeUtil.selectNodeAndChild((AImpactTreeNode) defectTreeNodeNode.getValue(), false);
		ImpactTreeNodeUtil.attachWorkerNodes((AImpactTreeNode) defectTreeNodeNode.getValue(),
				new ImpactTreeNodeUtil.INodeWorker<CaptureAssistClassificationUtil.DefectTreeNode>() {

			@Override
			public void workOn(CaptureAssistClassificationUtil.DefectTreeNode node) {
				if (node.getCaptureTypeClassification() == null
						&& node.getCaptureTypeFamily() == CaptureAssistClassificationUtil.CaptureTypeFamily.OuterWall) {
					node.setSelected(assistAnalysisPa.isSelectOuter());
				}
				if (node.getCaptureTypeClassification() == null
						&& node.getCaptureTypeFamily() == CaptureAssistClassificationUtil.CaptureTypeFamily.Embedded) {
					node.setSelected(assistAnalysisPa.isSelectEmbedded());
				}
				if (node.getCaptureTypeClassification() == null
						&& node.getCaptureTypeFamily() == CaptureAssistClassificationUtil.CaptureTypeFamily.InnerWall) {
					node.setSelected(assistAnalysisPa.isSelectInner());
				}

				// A classification node is selected only when its name is in its family's
				// algorithm list; otherwise it keeps the false set by the earlier clear.
				if (node.getCaptureTypeClassification() != null
						&& node.getCaptureTypeFamily() == CaptureAssistClassificationUtil.CaptureTypeFamily.OuterWall) {
					if (assistAnalysisPa.getAlgosOuter().contains(node.getCaptureTypeClassification().name())) {
						node.setSelected(true);
					}
				}
				if (node.getCaptureTypeClassification() != null
						&& node.getCaptureTypeFamily() == CaptureAssistClassificationUtil.CaptureTypeFamily.Embedded) {
					if (assistAnalysisPa.getAlgosEmbedded().contains(node.getCaptureTypeClassification().name())) {
						node.setSelected(true);
					}
				}
				if (node.getCaptureTypeClassification() != null
						&& node.getCaptureTypeFamily() == CaptureAssistClassificationUtil.CaptureTypeFamily.InnerWall) {
					if (assistAnalysisPa.getAlgosInner().contains(node.getCaptureTypeClassification().name())) {
						node.setSelected(true);
					}
				}
			}
		});
	}

}
