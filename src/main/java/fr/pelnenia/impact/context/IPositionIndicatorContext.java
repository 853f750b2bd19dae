/*
 * Gives a position indicator the nodes it reads. Per-axis nodes are looked up by an axis ordinate:
 * the position extractor, axis position, specimen-reference position, coder position, unit, number
 * format and unit converter. Scan-wide nodes are also available: trajectory, trigger, first and
 * second axes, geometry, weld, mechanical coder, inspection face, group reference and transducer
 * reference. Read-only values are exposed as IRONode and editable ones as INode.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.EnumInspectionFaceNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.MotionTriggerNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.node.model.WeldSTSNode;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.TransducerReference;

import java.text.DecimalFormat;

import org.jdesktop.beansbinding.Converter;

public interface IPositionIndicatorContext extends IContext {
	
	IRONode<IPositionExtractor> getPositionExtractorNode(Integer ordinate);
	
	INode<Double> getAxisPositionNode(Integer ordinate);
	
	INode<Double> getSpecimenReferenceAxisPositionNode(Integer ordinate);
	
	/**
	 * Takes a beta-axis ordinate, whereas the other per-axis getters take a plain ordinate.
	 */
	INode<Double> getCoderPositionNode(Integer betaAxisOrdinate);
	
	IRONode<EnumUnit> getAxisUnitNode(Integer ordinate);
	
	IRONode<DecimalFormat> getAxisUnitFormatNode(Integer ordinate);
	
	IRONode<? extends Converter<Double, Double>> getAxisUnitConverterNode(Integer ordinate);
	
	MotionTrajectoryNode getTrajectoryNode();
	
	GroupReferenceNode getGroupReferenceNode();
	
	/**
	 * Get transducer reference node.
	 * @param rafale the rafale owning the gate or operation. If rafale is null, then the global transducerReferenceNode is returned
	 */
	ATransducerReferenceNode<? extends TransducerReference> getTransducerReferenceNode(RafaleNode rafale);

	EnumInspectionFaceNode getInspectionFaceNode();

	MotionTriggerNode getTriggerNode();
	
	TrajectoryAxisNode getFirstAxisNode();
		
	TrajectoryAxisNode getSecondAxisNode();
	
	GeometrieNode getGeometrieNode();
	
	WeldSTSNode getWeldNode();
	
	CodeurMecaNode getCodeurMecaNode();
	
	IRONode<Double> getPrfNode();
}
