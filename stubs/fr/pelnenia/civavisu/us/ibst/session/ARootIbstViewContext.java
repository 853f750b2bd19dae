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
import fr.pelnenia.civavisu.us.ibst.util.IIbstSubset;
import fr.pelnenia.civavisu.us.ibst.util.IbstSubsetCoordSystemNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;

/**
 * Root context of the views of an acquisition (a gate): built over a default context, it makes
 * its own source and time offset.
 */
public abstract class ARootIbstViewContext extends AIbstViewContextProxy {

	private IDoubleNode timeOffsetNode;

	private final Map<Integer, IValueNode<EIbstCoordinateSystem>> coordinateSystemNodes = new HashMap<>();

	private final Map<Integer, IValueNode<EPlan>> planNodes = new HashMap<>();

	private final Contributor grObjContributor = new Contributor();

	private final Map<Integer, ICoordSystemNode> coordSystemNodes = new HashMap<>();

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

	/**
	 * The coordinate system of a dimension of the views: the one of the shown part of the ray paths
	 * in their plane, the one of the plane of the specimen otherwise; the root holds it.
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ICoordSystemNode getCoordSystemNode(int index) {
		return coordSystemNodes.computeIfAbsent(index, i -> {
			// the cursors (line, salvo) of the probe's frame are the children's: none at the root
			Object[] cursors = getCurseurs() == null ? new Object[2] : getCurseurs();
			ICoordSystemNode specimen = new IbstSpecimenCoordSystemNode((IInstanceNode) getSourceNode(),
					(IROValueNode) cursors[0], (IROValueNode) cursors[1], getPlanNode(i), getCoordinateSystemNode(i), i);
			IInstanceNode<IIbstSubset> subset = getSubsetNode(i);
			return new IbstCoordSystemNode(getPlanNode(i), subset == null ? specimen : new IbstSubsetCoordSystemNode(subset), specimen);
		});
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
}
