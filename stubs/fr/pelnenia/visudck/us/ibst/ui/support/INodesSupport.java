// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the nodes (cursors, units, data, colour maps) a view reads.
package fr.pelnenia.visudck.us.ibst.ui.support;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.base.data.ISignalInstance;
import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeNode;
import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeSetNode;
import fr.pelnenia.civavisu.core.graph.GraphicController;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.core.util.IAxisTransform;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.data.IPseudoSequence;
import fr.pelnenia.civavisu.us.ibst.util.IIbstSubset;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.visudck.us.ibst.data.IRayPath3DNode;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;

/**
 * The nodes a view reads from its view context: the source, the cursors, the units of the axes,
 * the signals, the colour maps, the limits, and what the data hold.
 */
public interface INodesSupport {

	IInstanceNode<IIBSTSrc> getSourceNode();

	IIntegerNode[] getCurseurs();

	IIntegerNode[] getCurseurs2();

	IIntegerNode[] getRealCurseurs();

	IIntegerNode[] getRealCurseurs2();

	IPropertyValueNode<Double> getProbeQteCurseur(int qte);

	IPropertyValueNode<Double> getProbe2QteCurseur(int qte);

	IValueNode<Double> getQteCurseur(int qte);

	IValueNode<Double> getQte2Curseur(int qte);

	IUnitNode getBalayageUnitNode();

	IUnitNode getIncrementUnitNode();

	IUnitNode getNumSequenceUnitNode();

	IUnitNode getNumTirUnitNode();

	IUnitNode getNumVoieUnitNode();

	IUnitNode getFrequencyUnitNode();

	IUnitNode getAmpUnitNode();

	IDoubleNode getTimeOffsetNode();

	IRampColorMapNode getTablesCouleurs();

	IRampColorMapNode getTofColorMapNode();

	IRampColorMapNode getDepthColorMapNode();

	IDoubleNode getGainNode();

	boolean hasLignes();

	boolean hasRafales();

	boolean hasSequences();

	boolean hasTirs();

	boolean hasVoies();

	boolean hasRealLignes();

	boolean hasRealRafales();

	boolean hasRealSequences();

	boolean hasRealTirs();

	boolean hasSignals();

	boolean hasRayPath();

	boolean hasAngle();

	IValueNode<Double> getDynamiqueNode();

	IInstanceNode<ISignalInstance> getTirSignalNode();

	IInstanceNode<ISignalInstance> getTirSignal2Node();

	IInstanceNode<ISignalInstance> getVoieSignalNode();

	IInstanceNode<ISignalInstance> getVoieSignal2Node();

	IAscanFscanNodesSupport getAscanFscanNodesSupport();

	IAscanFscanNodesSupport getAscanFscanVoiesNodesSupport();

	IUnitNode getTempsUnitNode();

	IUnitNode getXUnitNode();

	IUnitNode getYUnitNode();

	IUnitNode getZUnitNode();

	IDoubleRangeNode getSignalLimits();

	IROValueNode<Double> getAngleOfShotNode();

	IDoubleRangeSetNode getQtesLimitsNode();

	IInstanceNode<IPseudoSequence> getLignePSNode();

	IInstanceNode<IPseudoSequence> getRafalePSNode();

	IInstanceNode<IPseudoSequence> getSequencePSNode();

	IInstanceNode<IPseudoSequence> getTirPSNode();

	IInstanceNode<IIbstSubset> getSubsetNode(int index);

	IInstanceNode<IAxisTransform> getImageAxisTransformNode(int index);

	GraphicController.AAccessorNode getAccessorNode(EIbstTypeView typeView);

	IRayPath3DNode getRayPath3DNode();

	IRayPath3DNode getRayPath3DNode2();

	IInstanceNode<IValuedInstance<CoordSystemImm>> getCoordSystemImmNode(int index);

	IROValueNode<String> getTagNode();

	IUnitNode getTofdUnitNode();

	IUnitNode getRUnitNode();

	IUnitNode getThetaUnitNode();

	IUnitNode getDepthUnitNode();

	IUnitNode getDepthForAScanUnitNode();
}
