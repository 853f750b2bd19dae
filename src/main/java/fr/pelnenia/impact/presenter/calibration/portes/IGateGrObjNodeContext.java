/*
 * Declares what a gate graphic needs from its surroundings, keyed by salvo id and gate id. Callers
 * list the salvos with getAllSalvoIds and the gates of each salvo with getAllGateIds, then pass
 * those ids to the per-salvo or per-salvo-and-gate getters. The two selection nodes are writable,
 * unlike the other read-only nodes, so a view can change the selected salvo or gate. The Gate
 * parameter fixes the payload type of the gate node.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.IGateNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.uimodel.Balayage;

import java.util.Set;

/**
 * Fournisseur de noeuds et contextes utilisés pour construire l'objet graphique de la porte.
 */
@SuppressWarnings({"SameParameterValue", "RedundantThrows"})
public interface IGateGrObjNodeContext<Gate extends Pojo>
{
	//==============================================================================================
	Set<Integer> getAllSalvoIds();
	// Gate ids that are valid for the given salvo; these are the values passed as gateId to the
	// getters below.
	Set<Integer> getAllGateIds(int salvoId);

	//==============================================================================================
	INode<Integer> getSelectedSalvoIdNode();
	// Writable nodes that hold the current selection, shared by the views that read or change it.
	INode<Integer> getSelectedGateIdNode();

	//==============================================================================================
	/** En microsecondes */
	IRONode<Double> getDigitStartNode(int salvoId);

	/** En microsecondes */
	IRONode<Double> getDigitLengthNode(int salvoId);

	/** En microsecondes */
	IRONode<Double> getDigitEndNode(int salvoId);

	//==============================================================================================
	IRONode<Double> getSamplingFrequencyNode(int salvoId);

	// Amplitude reference, one per salvo rather than one per gate.
	IRONode<Double> getAmpRefNode(int salvoId);

	//==============================================================================================
	PieceParametriqueNode getPieceNode();

	BalayageNode<Balayage> getBalayageNode(int salvoId);

	// Read-only here, so an implementation may return a constant node.
	IRONode<Boolean> getLinearizedNode(int salvoId);

	//==============================================================================================
	IGateNode<Gate> getGateNode(int salvoId, int gateId);

	// Accessor for the scan axis position of a gate, wrapped in a node so that a change can reach
	// dependent nodes.
	IRONode<IAxisPositionAccessor> getScanPositionAccessorNode(int salvoId, int gateId);

	IRONode<Integer> getShotCountNode(int salvoId, int gateId);

	//==============================================================================================
	IListRONode<IPeak> getPeakListNode(int salvoId, int gateId);

	//==============================================================================================
	IListRONode<RayPath3D> getRaypathListNode(int salvoId, int gateId);

	// The four ray path lists cover two choices, direct or not and synchronized or not, each
	// requested per salvo and gate.
	IListRONode<RayPath3D> getDirectRaypathListNode(int salvoId, int gateId);

	IListRONode<RayPath3D> getSynchronizedRaypathListNode(int salvoId, int gateId);

	IListRONode<RayPath3D> getSynchronizedDirectRaypathListNode(int salvoId, int gateId);

	//==============================================================================================
	IRONode<Integer> getSkipCountNode(int salvoId);

	//==============================================================================================
	IRONode<Double> getMinRangeNode(int salvoId, int gateId);
	// The lower and upper bounds of a gate's range are exposed as separate nodes.
	IRONode<Double> getMaxRangeNode(int salvoId, int gateId);

	//==============================================================================================
	IUnitFormatter getAmpUnitFormatter(int salvoId, int gateId);
	// Formatters for the amplitude and time-of-flight values of a gate.
	IUnitFormatter getTofUnitFormatter(int salvoId, int gateId);
}
