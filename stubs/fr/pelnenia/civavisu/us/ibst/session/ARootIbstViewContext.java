// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the root context of the views of an acquisition.
package fr.pelnenia.civavisu.us.ibst.session;

import java.util.HashMap;
import java.util.Map;

import fr.pelnenia.ceaaccess.us.IGateDefinition;
import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.core.util.contrib.Contributor;
import fr.pelnenia.civavisu.src.ibst.EIbstCoordinateSystem;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.data.IbstCoordSystemNode;
import fr.pelnenia.civavisu.us.data.IbstSpecimenCoordSystemNode;
import fr.pelnenia.civavisu.us.ibst.data.EchCurseur;
import fr.pelnenia.civavisu.us.ibst.data.LigneCurseur;
import fr.pelnenia.civavisu.us.ibst.data.RafaleCurseur;
import fr.pelnenia.civavisu.us.ibst.data.SequenceCurseur;
import fr.pelnenia.civavisu.us.ibst.data.TirCurseur;
import fr.pelnenia.civavisu.us.ibst.data.VoiesCurseur;
import fr.pelnenia.civavisu.us.ibst.util.AmpRefNode;
import fr.pelnenia.civavisu.us.ibst.util.AmpUnitNodeBuilder;
import fr.pelnenia.civavisu.us.ibst.util.IIbstSubset;
import fr.pelnenia.common.util.units.AUnitNode;
import fr.pelnenia.civavisu.us.ibst.util.IbstSubsetCoordSystemNode;
import fr.pelnenia.civavisu.us.ibst.util.IbstSubsetDimNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Root context of the views of an acquisition (a gate): built over a default context, it makes
 * its own source and time offset, and, over that source, its cursors (line, salvo, sequence, shot,
 * sample, channel), the data subset and coordinate system of each view and its dynamic.
 */
public abstract class ARootIbstViewContext extends AIbstViewContextProxy {

	private IDoubleNode timeOffsetNode;

	private final Map<Integer, IValueNode<EIbstCoordinateSystem>> coordinateSystemNodes = new HashMap<>();

	private final Map<Integer, IValueNode<EPlan>> planNodes = new HashMap<>();

	private final Contributor grObjContributor = new Contributor();

	private final Map<Integer, IInstanceNode<IIbstSubset>> subsetNodes = new HashMap<>();

	private final Map<Integer, ICoordSystemNode> coordSystemNodes = new HashMap<>();

	private final IValueNode<Double> dynamiqueNode = new ValueNode<>(1d);

	private AUnitNode ampUnitNode;

	private IROValueNode<Double> ampRefNode;

	protected ARootIbstViewContext(IIbstViewContext defaultContext) {
		super(defaultContext);
	}

	/** Builds the source of the acquisition. */
	public abstract IIBSTSrcNode buildSourceNodeIntern();

	/** Builds the time offset of the acquisition. */
	public abstract IDoubleNode buildTimeOffset();

	/** The definition of the gate of the acquisition. */
	public abstract IGateDefinition getGateDefinition();

	@Override
	public IIBSTSrcNode buildSourceNode() {
		return buildSourceNodeIntern();
	}

	/** The coordinate system of a dimension of the views: the root holds it, global at first. */
	@Override
	public IValueNode<EIbstCoordinateSystem> getCoordinateSystemNode(int index) {
		return coordinateSystemNodes.computeIfAbsent(index, i -> new ValueNode<>(EIbstCoordinateSystem.GLOBAL));
	}

	/** The plane shown in a dimension of the views: the root holds it, XY at first. */
	@Override
	public IValueNode<EPlan> getPlanNode(int index) {
		return planNodes.computeIfAbsent(index, i -> new ValueNode<>(EPlan.XY));
	}

	/** The contributor of the graphic objects of the views: the root holds it. */
	@Override
	public Contributor getGrObjContributor() {
		return grObjContributor;
	}

	@Override
	public IDoubleNode getTimeOffsetNode() {
		if (timeOffsetNode == null) {
			timeOffsetNode = buildTimeOffset();
		}
		return timeOffsetNode;
	}

	/** The cursors over the source: line, salvo, sequence, shot, sample and, with channels, channel. */
	@Override
	public IIntegerNode[] buildCurseurs() {
		IIBSTSrcNode src = getSourceNode();
		IIntegerNode[] curseurs = new IIntegerNode[6];
		curseurs[0] = new LigneCurseur(getProbeQteCurseur(6), (IInstanceNode<?>) src);
		curseurs[1] = new RafaleCurseur(getProbeQteCurseur(7), (IInstanceNode<?>) src, curseurs[0]);
		curseurs[2] = new SequenceCurseur(getProbeQteCurseur(2), (IInstanceNode<?>) src);
		curseurs[3] = new TirCurseur(getProbeQteCurseur(3), (IInstanceNode<?>) src);
		curseurs[4] = new EchCurseur(getProbeQteCurseur(10), (IInstanceNode<?>) src);
		boolean voies;
		try {
			voies = src.getInstance().hasVoies();
		} catch (Exception e) {
			voies = false;
		}
		if (voies) {
			curseurs[5] = new VoiesCurseur(getProbeQteCurseur(4), (IInstanceNode<?>) src, curseurs[0], curseurs[1], curseurs[2], curseurs[3]);
		}
		return curseurs;
	}

	/** The data shown in a dimension of the views, at the cursors, in its coordinate system. */
	@Override
	public IInstanceNode<IIbstSubset> getSubsetNode(int index) {
		return subsetNodes.computeIfAbsent(index, i -> new IbstSubsetDimNode(getSourceNode(), getCurseurs(), getCoordinateSystemNode(i), i));
	}

	/** The coordinate system of a dimension of the views: of its data subset, or of the specimen. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public ICoordSystemNode getCoordSystemNode(int index) {
		return coordSystemNodes.computeIfAbsent(index, i -> new IbstCoordSystemNode(getPlanNode(i),
				(IInstanceNode) new IbstSubsetCoordSystemNode(getSubsetNode(i)),
				(IInstanceNode) new IbstSpecimenCoordSystemNode((IInstanceNode<?>) getSourceNode(), getCurseurs()[0], getCurseurs()[1],
						getPlanNode(i), getCoordinateSystemNode(i), i)));
	}

	/** The unit of the amplitudes of the source (percent of its reference, or dB): the root holds it. */
	@Override
	public AUnitNode getAmpUnitNode() {
		if (ampUnitNode == null) {
			ampUnitNode = AmpUnitNodeBuilder.build((IInstanceNode<?>) getSourceNode());
		}
		return ampUnitNode;
	}

	/** The reference amplitude of the source (100 % or 0 dB): the root holds it. */
	@Override
	public IROValueNode<Double> getAmpRefNode() {
		if (ampRefNode == null) {
			ampRefNode = new AmpRefNode(getSourceNode());
		}
		return ampRefNode;
	}

	/** The dynamic of the views: the root holds it. */
	@Override
	public IValueNode<Double> getDynamiqueNode() {
		return dynamiqueNode;
	}
}
