/*
 * Gives a 3D view of an inspection the nodes it draws from: Boolean flags for what is shown,
 * reference nodes for the specimen, the group and each probe or salvo, the scan directions, and
 * the model nodes of the specimen, probes, salvoes, motion, palettes and settings. Most getters
 * take nothing; the others look a node up by a probe node, a salvo node, a beam index or an
 * imaging mode id.
 */
package fr.pelnenia.impact.v3d.context.base;

import fr.pelnenia.impact.core.node.IListPropertyNode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.model.AnalysisOffsetNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.MapTransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.ScanPlanSettingsNode;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools.Trajets3DReflexionSettings;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.math.geom3d.Plan3D;
import fr.pelnenia.math.geom3d.Vecteur3D;

public interface IV3DImpactContext {

	/**
	 * The visibility getters from here to the profile area each return an IRONode of Boolean, one
	 * flag per kind of drawing.
	 */
	IRONode<Boolean> getTrajectoryVisibilityNode();

	IRONode<Boolean> getFocusingVisibilityNode();

	IRONode<Boolean> getSignalVisibilityNode();

	IRONode<Boolean> getSEEVisibilityNode();

	IRONode<Boolean> getDataProjectionVisibilityNode();

	IRONode<Boolean> getAreaVisibilityNode();

	IRONode<Boolean> getProfileAreaVisibilityNode();

	/**
	 * Reference nodes each carry a Repere3D; the specimen and group ones take no argument, the
	 * probe and salvo ones below take the node they belong to.
	 */
	IV3DReferenceNode getSpecimenOriginReferenceNode();

	IV3DReferenceNode getGroupOriginReferenceNode();

	IV3DReferenceNode getGroupMotionReferenceNode();

	IRONode<Vecteur3D> getScanningDirectionNode();

	IRONode<Vecteur3D> getIncrementDirectionNode();

	IV3DReferenceNode getTransducerOriginReferenceNode(TransducerNode transducerNode);

	/**
	 * Takes a beam index besides the probe node, so the result depends on both.
	 */
	IV3DReferenceNode getTransducerBeamReferenceNode(TransducerNode transducerNode, int beamIndex);

	IV3DReferenceNode getScanOriginReferenceNode(RafaleNode rafaleNode);

	void releaseResources();

	IRONode<EnumReflexionDisplay> getReflexionDisplayNode();

	/**
	 * Gives the salvoes tied to the given probe, as a list property node apart from the full list
	 * of getRafaleListNode.
	 */
	IListPropertyNode<Rafale> getTransducerRafaleListNode(TransducerNode transducerNode);

	IRONode<Plan3D> getCurrentTransducerCuttingPlaneNode();

	IListRONode<Double> getListDelayHeightsNode(RafaleNode rafaleNode, int index);

	IRONode<Boolean> getElemRefAnnotationVisibilityNode();

	IRONode<Double> getDepartNode();

	IRONode<Double> getProfondeurNode();

	IRONode<Trajets3DReflexionSettings> getTrajets3DReflexionSettingsNode();

	TransducerPositionningNode getTransducerPositionningNode( TransducerNode transducerNode);

	IValidityNode getValidityNode();

	PieceParametriqueNode getPieceNode();

	IListPropertyNode<Transducer> getTransducerListNode();

	IListPropertyNode<Rafale> getRafaleListNode();

	TransducerNode getSelectedTransducerNode();

	RafaleNode getSelectedRafaleNode();

	MotionNode getMotionNode();

	MotionTrajectoryNode getTrajectoryNode();

	IRONode<EnumInspectionFace> getInspectionFaceNode();

	/**
	 * Palette and dynamic are both looked up by imaging mode id, so each mode has its own node.
	 */
	ColorMapNode getColorMapNode(int imagingModeId);

	IRONode<Double> getDynamicNode(int imagingModeId);

	IRONode<Double> getMinOpacityNode();

	IRONode<Double> getMaxOpacityNode();

	ScanPlanSettingsNode getScanPlanSettingsNode();

	CodeurNode getCodeurNode();

	MapTransducerPositionningNode getMapTransducerPositionningNode();

	AnalysisOffsetNode getAnalysisOffsetNode();

	/** @return the time slot shown by the cursor */
	IRONode<Integer> getCursorTimeSlotNode();

}
