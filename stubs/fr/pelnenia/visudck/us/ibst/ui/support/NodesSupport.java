// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the nodes a view reads, taken from its view context.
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
import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.ValuedInstance;

/**
 * The nodes a view reads, each taken from the view context (the coordinate system of an axis as
 * an instance node following the context's node); the A-scan and F-scan nodes are none.
 */
public class NodesSupport implements INodesSupport {

	private final IIbstViewContext context;

	private NodesSupport(IIbstViewContext context) {
		this.context = context;
	}

	public static NodesSupport build(IIbstViewContext context) {
		return new NodesSupport(context);
	}

	public IIbstViewContext getContext() {
		return context;
	}

	@Override
	public IInstanceNode<IIBSTSrc> getSourceNode() {
		return context.getSourceNode();
	}

	@Override
	public IIntegerNode[] getCurseurs() {
		return context.getCurseurs();
	}

	@Override
	public IIntegerNode[] getCurseurs2() {
		return context.getCurseurs2();
	}

	@Override
	public IIntegerNode[] getRealCurseurs() {
		return context.getRealCurseurs();
	}

	@Override
	public IIntegerNode[] getRealCurseurs2() {
		return context.getRealCurseurs2();
	}

	@Override
	public IPropertyValueNode<Double> getProbeQteCurseur(int qte) {
		return context.getProbeQteCurseur(qte);
	}

	@Override
	public IPropertyValueNode<Double> getProbe2QteCurseur(int qte) {
		return context.getProbe2QteCurseur(qte);
	}

	@Override
	public IValueNode<Double> getQteCurseur(int qte) {
		return context.getQteCurseur(qte);
	}

	@Override
	public IValueNode<Double> getQte2Curseur(int qte) {
		return context.getQte2Curseur(qte);
	}

	@Override
	public IUnitNode getBalayageUnitNode() {
		return context.getBalayageUnitNode();
	}

	@Override
	public IUnitNode getIncrementUnitNode() {
		return context.getIncrementUnitNode();
	}

	@Override
	public IUnitNode getNumSequenceUnitNode() {
		return context.getNumSequenceUnitNode();
	}

	@Override
	public IUnitNode getNumTirUnitNode() {
		return context.getNumTirUnitNode();
	}

	@Override
	public IUnitNode getNumVoieUnitNode() {
		return context.getNumVoieUnitNode();
	}

	@Override
	public IUnitNode getFrequencyUnitNode() {
		return context.getFrequencyUnitNode();
	}

	@Override
	public IUnitNode getAmpUnitNode() {
		return context.getAmpUnitNode();
	}

	@Override
	public IDoubleNode getTimeOffsetNode() {
		return context.getTimeOffsetNode();
	}

	@Override
	public IRampColorMapNode getTablesCouleurs() {
		return context.getTablesCouleurs();
	}

	@Override
	public IRampColorMapNode getTofColorMapNode() {
		return context.getTofColorMapNode();
	}

	@Override
	public IRampColorMapNode getDepthColorMapNode() {
		return context.getDepthColorMapNode();
	}

	@Override
	public IDoubleNode getGainNode() {
		return context.getGainNode();
	}

	@Override
	public boolean hasLignes() {
		return context.hasLignes();
	}

	@Override
	public boolean hasRafales() {
		return context.hasRafales();
	}

	@Override
	public boolean hasSequences() {
		return context.hasSequences();
	}

	@Override
	public boolean hasTirs() {
		return context.hasTirs();
	}

	@Override
	public boolean hasVoies() {
		return context.hasVoies();
	}

	@Override
	public boolean hasRealLignes() {
		return context.hasRealLignes();
	}

	@Override
	public boolean hasRealRafales() {
		return context.hasRealRafales();
	}

	@Override
	public boolean hasRealSequences() {
		return context.hasRealSequences();
	}

	@Override
	public boolean hasRealTirs() {
		return context.hasRealTirs();
	}

	@Override
	public boolean hasSignals() {
		return context.hasSignals();
	}

	@Override
	public boolean hasRayPath() {
		return context.hasRayPath();
	}

	@Override
	public boolean hasAngle() {
		return context.hasAngle();
	}

	@Override
	public IValueNode<Double> getDynamiqueNode() {
		return context.getDynamiqueNode();
	}

	@Override
	public IInstanceNode<ISignalInstance> getTirSignalNode() {
		return context.getTirSignalNode();
	}

	@Override
	public IInstanceNode<ISignalInstance> getTirSignal2Node() {
		return context.getTirSignal2Node();
	}

	@Override
	public IInstanceNode<ISignalInstance> getVoieSignalNode() {
		return context.getVoieSignalNode();
	}

	@Override
	public IInstanceNode<ISignalInstance> getVoieSignal2Node() {
		return context.getVoieSignal2Node();
	}

	@Override
	public IAscanFscanNodesSupport getAscanFscanNodesSupport() {
		return null;
	}

	@Override
	public IAscanFscanNodesSupport getAscanFscanVoiesNodesSupport() {
		return null;
	}

	@Override
	public IUnitNode getTempsUnitNode() {
		return context.getTempsUnitNode();
	}

	@Override
	public IUnitNode getXUnitNode() {
		return context.getXUnitNode();
	}

	@Override
	public IUnitNode getYUnitNode() {
		return context.getYUnitNode();
	}

	@Override
	public IUnitNode getZUnitNode() {
		return context.getZUnitNode();
	}

	@Override
	public IDoubleRangeNode getSignalLimits() {
		return context.getSignalLimits();
	}

	@Override
	public IROValueNode<Double> getAngleOfShotNode() {
		return context.getAngleOfShotNode();
	}

	@Override
	public IDoubleRangeSetNode getQtesLimitsNode() {
		return context.getQtesLimitsNode();
	}

	@Override
	public IInstanceNode<IPseudoSequence> getLignePSNode() {
		return context.getLignePSNode();
	}

	@Override
	public IInstanceNode<IPseudoSequence> getRafalePSNode() {
		return context.getRafalePSNode();
	}

	@Override
	public IInstanceNode<IPseudoSequence> getSequencePSNode() {
		return context.getSequencePSNode();
	}

	@Override
	public IInstanceNode<IPseudoSequence> getTirPSNode() {
		return context.getTirPSNode();
	}

	@Override
	public IInstanceNode<IIbstSubset> getSubsetNode(int index) {
		return context.getSubsetNode(index);
	}

	@Override
	public IInstanceNode<IAxisTransform> getImageAxisTransformNode(int index) {
		return context.getImageAxisTransformNode(index);
	}

	@Override
	public GraphicController.AAccessorNode getAccessorNode(EIbstTypeView typeView) {
		return context.getAccessorNode(typeView);
	}

	@Override
	public IRayPath3DNode getRayPath3DNode() {
		return context.getRayPath3DNode();
	}

	@Override
	public IRayPath3DNode getRayPath3DNode2() {
		return context.getRayPath3DNode2();
	}

	@Override
	public IInstanceNode<IValuedInstance<CoordSystemImm>> getCoordSystemImmNode(int index) {
		final ICoordSystemNode node = context.getCoordSystemNode(index);
		if (node == null) {
			return null;
		}
		AInstanceNode<IValuedInstance<CoordSystemImm>> instanceNode = new AInstanceNode<IValuedInstance<CoordSystemImm>>() {
			@Override
			public IValuedInstance<CoordSystemImm> newInstance() {
				return new ValuedInstance<CoordSystemImm>(node.getValue());
			}
		};
		instanceNode.listenTo(node);
		return instanceNode;
	}

	@Override
	public IROValueNode<String> getTagNode() {
		return context.getNameTagNode();
	}

	@Override
	public IUnitNode getTofdUnitNode() {
		return context.getTofdUnitNode();
	}

	@Override
	public IUnitNode getRUnitNode() {
		return context.getRUnitNode();
	}

	@Override
	public IUnitNode getThetaUnitNode() {
		return context.getThetaUnitNode();
	}

	@Override
	public IUnitNode getDepthUnitNode() {
		return context.getDepthUnitNode();
	}

	@Override
	public IUnitNode getDepthForAScanUnitNode() {
		return context.getDepthForAScanUnitNode();
	}
}
