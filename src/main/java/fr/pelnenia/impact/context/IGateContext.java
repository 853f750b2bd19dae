/*
 * Declares the view model a gate editor works on; as an IManageContext, its edits follow entry,
 * validate and undo. It exposes the gate and preferences nodes, read-only nodes for ray paths,
 * units and the distance and depth limits, and editable number nodes for the gate bounds in sound
 * path, depth, 2D distance and 2D depth, plus the threshold. Selection is held in nodes for the
 * salvo, the gate, the synchro gate and the set of gate ids of the selected salvo; getGateColor
 * looks up a colour from a salvo id and a gate id.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.IGateNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.uimodel.EnumUnit;
import java.awt.Color;
import java.util.Set;

/**
 * A managed context on the gates of the salvos: selection, bounds in sound path, depth and distance, threshold and units.
 */
public interface IGateContext extends IManageContext {

	IGateNode<?> getGateNode();

	PreferencesNode getPreferencesNode();

	IRONode<RayPath3D> getRaypathNode();

	IRONode<RayPath3D> getSynchronizedRaypathNode();

	IRONode<EnumUnit> getSoundpathUnitNode();

	IRONode<EnumUnit> getDistanceUnitNode();

	IRONode<EnumUnit> getDepthUnitNode();

	IRONode<Set<Integer>> getSelectedSalvoGateIdSetNode();

	INode<Integer> getSelectedGateIdNode();

	/**
	 * The min and max distance and depth are read-only nodes, unlike the editable start and end
	 * bounds below, so they cannot be written through this context.
	 */
	IRONode<Double> getMinDistanceNode();

	IRONode<Double> getMaxDistanceNode();

	IRONode<Double> getMinDepthNode();

	IRONode<Double> getMaxDepthNode();

	INumberNode<Double> getSoundpathStartNode();

	INumberNode<Double> getSoundpathEndNode();

	INumberNode<Double> getDepthStartNode();

	INumberNode<Double> getDepthEndNode();

	INumberNode<Double> getDistance2DStartNode();

	INumberNode<Double> getDistance2DEndNode();

	INumberNode<Double> getDepth2DStartNode();

	INumberNode<Double> getDepth2DEndNode();

	INumberNode<Double> getThresholdNode();

	INode<Integer> getSelectedSalvoIdNode();

	INode<Integer> getSelectedSynchroGateIdNode();

	Color getGateColor(int salvoId, int gateId);

	RafaleNode getRafaleNode();
}
