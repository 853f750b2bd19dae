// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the root context of the views of an acquisition.
package fr.pelnenia.civavisu.us.ibst.session;

import java.util.HashMap;
import java.util.Map;

import fr.pelnenia.ceaaccess.us.IGateDefinition;
import fr.pelnenia.civavisu.core.util.contrib.Contributor;
import fr.pelnenia.civavisu.src.ibst.EIbstCoordinateSystem;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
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
}
