/*
 * Edits scan plan display settings through an inverted context and also stages the sensitivity map
 * of the current Rafale's FTP node. entry copies that map into a separate clone node, and screens
 * edit the clone. validate writes the clone back only when the comparator finds a difference in
 * resolution, reflector orientation or reflector type. The FTP node is looked up again from the
 * current Rafale index on every call, so it follows whichever Rafale is current at that moment.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValueComparator;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.EnumAngleAnnotationNode;
import fr.pelnenia.impact.core.node.model.EnumDbDropThresholdNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ScanPlanSettingsNode;
import fr.pelnenia.impact.core.node.model.SensitivityMapNode;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.ScanPlanSettings;
import fr.pelnenia.impact.uimodel.SensitivityMap;
import fr.pelnenia.impact.util.LazyInit;

public class ScanPlanSettingsContext extends AInvertedContext<ScanPlanSettings> {

	/** Clone of the sensitivity map to be modified. */
	private SensitivityMapNode sensitivityMapCloneNode;

	public ScanPlanSettingsContext( ScanPlanSettingsNode node, Class<ScanPlanSettings> class1) {
		super(node, class1);
	}

	public ScanPlanSettingsNode getScanPlanSettingsNode(){
		// Reads the scan plan settings from the global impact node on each call, not from the node
		// given to the constructor; every display getter below goes through this path.
		return DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
				.getLayoutAcquisitionNode().getScanPlanSettingsNode();
	}

	/**
	 * Returns DisplayAngleAnnotationProperty POJO node.
	 *
	 * @return DisplayAngleAnnotationNode
	 */
	public INode<Boolean> getDisplayAngleAnnotationNode() {
		return getScanPlanSettingsNode().getDisplayAngleAnnotationNode();
	}
	/**
	 * Returns AngleAnnotationProperty POJO node.
	 *
	 * @return EnumAngleAnnotationNode
	 */
	public EnumAngleAnnotationNode getEnumAngleAnnotationNode() {
		return getScanPlanSettingsNode().getEnumAngleAnnotationNode();
	}
	/**
	 * Returns LenghtAngleAnnotationProperty POJO node.
	 *
	 * @return lengthAnnotationNode
	 */
	public INode<Boolean> getDisplayLengthAnnotationNode() {
		return getScanPlanSettingsNode().getDisplayLengthAnnotationNode();
	}
	/**
	 * Returns DisplayCuttingPlaneProperty POJO node.
	 * @return
	 */
	public INode<Boolean> getDisplayCuttingPlaneNode(){
		return getScanPlanSettingsNode().getDisplayCuttingPlaneNode();
	}
	/**
	 * Returns DisplayElemRefAnnotationProperty POJO node.
	 * @return
	 */
	public INode<Boolean> getDisplayElemRefAnnotationNode(){
		return getScanPlanSettingsNode().getDisplayElemRefAnnotationNode();
	}
	/**
	 * Returns BeamSpreadDisplayProperty POJO node.
	 * @return
	 */
	public INode<Boolean> getDisplayBeamSpreadNode(){
		return getScanPlanSettingsNode().getBeamSpreadDisplayNode();
	}
	/**
	 * Returns EnumDBDropTresholdProperty POJO node.
	 * @return
	 */
	public EnumDbDropThresholdNode getEnumDbDropTresholdNode(){
		return getScanPlanSettingsNode().getEnumDBDropTresholdNode();
	}


	/**
	 * Returns FTPNode.
	 * @return FtpNode property node.
	 */
	public FTPNode getFtpNode() {
		// The current Rafale index is unboxed to int and used to pick the Rafale in the
		// calibration list; for example, an index of 2 selects the third Rafale.
		final int index = DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty().getValue().intValue();
		final RafaleNode rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode()
				.getNodeAt(Rafale.class, index);
		return rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
	}

	public SensitivityMapNode getSensitivityMapNode(){
		if(this.sensitivityMapCloneNode == null){
			// Created on first use through the node factory for the SensitivityMap class and then
			// reused, so entry and validate work on the same clone node.
			this.sensitivityMapCloneNode = (SensitivityMapNode) NodeFactory.getInstance().createPropertyNode(null, null, SensitivityMap.class);
		}
		return this.sensitivityMapCloneNode;
	}

	@Override
	public void entry() {
		// The base entry runs first, then the clone is reset from the FTP node.
		super.entry();
		final FTPNode  ftpNode = getFtpNode();
		// If the FTP value or its sensitivity map is null, the clone is set to null, so validate
		// compares a null clone against the FTP map.
		if((ftpNode.getValue() != null)&&(ftpNode.getSensitivityMapNode().getValue() != null)){
			getSensitivityMapNode().setValue(ftpNode.getSensitivityMapNode().cloneValue());
		} else {
			getSensitivityMapNode().setValue(null);
		}
	}
	/**
	 * Built lazily on first get. Two nulls are equivalent and exactly one null is not. Two maps
	 * are equivalent when map resolution, reflector orientation and reflector type all compare
	 * equal with !=.
	 */
	public static final LazyInit<IValueComparator<SensitivityMap> > sensitivityMapComparator = new LazyInit<IValueComparator<SensitivityMap> >() {
		@Override
		public IValueComparator<SensitivityMap> init() {
			return new IValueComparator<SensitivityMap>() {
				@Override
				public boolean areEquivalent(SensitivityMap o1, SensitivityMap o2) {
					if((o1 == null) && (o2 == null)){
						return true;
					} else if ((o1 == null) && (o2 != null)){
						return false;
					}else if ((o1 != null) && (o2 == null)){
						return false;
					} else {
						if(o1.getMapResolution() != o2.getMapResolution() ){
							return false;
						}
						if(o1.getReflectorOrientation() != o2.getReflectorOrientation() ){
							return false;
						}
						if(o1.getReflectorType() != o2.getReflectorType() ){
							return false;
						}
						return true;
					}
				}
			};
		}
	};

	@Override
	public void validate() {
		// The base validate runs first; the sensitivity map is then written back only if the
		// comparator reports a difference.
		super.validate();
		// look if sensitivity map has changed.
		if(!sensitivityMapComparator.get().areEquivalent(getSensitivityMapNode().getValue(),
				getFtpNode().getSensitivityMapNode().getValue() )){
			// If the FTP map is null, the whole clone value is copied in; if instead the clone is
			// null, the FTP map is cleared. When both are non-null, the FTP map is kept and
			// updated field by field below.
			if(getFtpNode().getSensitivityMapNode().getValue() == null){
				getFtpNode().getSensitivityMapNode().setValue((SensitivityMap) this.getSensitivityMapNode().cloneValue());
			}else if(getSensitivityMapNode().getValue() == null){
				getFtpNode().getSensitivityMapNode().setValue(null);
			}
			// Each field is copied only when the clone's field is non-null, so a null field in the
			// clone leaves the FTP value for that field unchanged.
			if(getSensitivityMapNode().getReflectorOrientationNode().getValue() != null){
				getFtpNode().getSensitivityMapNode().getReflectorOrientationNode().setValue(getSensitivityMapNode().getReflectorOrientationNode().getValue());
			}
			if(getSensitivityMapNode().getReflectorTypeNode().getValue() != null){
				getFtpNode().getSensitivityMapNode().getReflectorTypeNode().setValue(getSensitivityMapNode().getReflectorTypeNode().getValue());
			}
			if(getSensitivityMapNode().getMapResolutionNode().getValue() != null){
				getFtpNode().getSensitivityMapNode().getMapResolutionNode().setValue(getSensitivityMapNode().getMapResolutionNode().getValue());
			}
		}
	}
}
