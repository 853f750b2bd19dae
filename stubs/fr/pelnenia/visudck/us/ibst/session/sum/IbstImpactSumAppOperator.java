// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the operator that builds the view context of the sum of an acquisition.
package fr.pelnenia.visudck.us.ibst.session.sum;

import java.util.HashMap;
import java.util.Map;

import fr.pelnenia.civavisu.core.util.contrib.Contributor;
import fr.pelnenia.civavisu.src.ibst.EIbstCoordinateSystem;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.src.ibst.app.IbstAppAdapterNode;
import fr.pelnenia.civavisu.src.ibst.app.IbstAppSrcNode;
import fr.pelnenia.civavisu.us.ibst.data.domains.EFixedCursorID;
import fr.pelnenia.civavisu.us.ibst.session.AIbstViewContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.civavisu.us.ibst.session.IbstSessionViewContext;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.dbl.DoubleNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.PropertyValueNode;

/**
 * The operator that builds the view context of the summed signals of an acquisition of a
 * session; the view context of its channels, when there is one, is its child. The context holds
 * the coordinate systems and planes of the dimensions of the views, their graphic objects, the
 * fixed cursors, the projection threshold, and the source of the data of the acquisition.
 */
public class IbstImpactSumAppOperator {

	private final IbstSessionViewContext session;
	private final IbstAppAdapterNode appNode;
	private final IIbstViewContext viewContext;

	private IbstImpactSumAppOperator(IbstSessionViewContext session, IbstAppAdapterNode appNode,
			final IIbstViewContext channelsViewContext) {
		this.session = session;
		this.appNode = appNode;
		this.viewContext = new AIbstViewContext() {
			private final Map<Integer, IValueNode<EIbstCoordinateSystem>> coordinateSystemNodes = new HashMap<>();
			private final Map<Integer, IValueNode<EPlan>> planNodes = new HashMap<>();
			private final Contributor grObjContributor = new Contributor();
			private final IValueNode<EFixedCursorID> incMecFixedNode = new ValueNode<>(EFixedCursorID.CURRENT_VALUE);
			private final IValueNode<EFixedCursorID> balMecFixedNode = new ValueNode<>(EFixedCursorID.CURRENT_VALUE);
			private final IValueNode<EFixedCursorID> balElecFixedNode = new ValueNode<>(EFixedCursorID.CURRENT_VALUE);
			private final IValueNode<EFixedCursorID> tirFixedNode = new ValueNode<>(EFixedCursorID.CURRENT_VALUE);
			private final DoubleNode seuilAlgoProjNode = new DoubleNode(0);
			private final DoubleNode timeOffsetNode = new DoubleNode(0);
			private final Map<Integer, IPropertyValueNode<Double>> probe2QteNodes = new HashMap<>();
			private final IIBSTSrcNode sourceNode = new IbstAppSrcNode(appNode);

			/** The source of the views: the data of the acquisition. */
			@Override
			public IIBSTSrcNode getSourceNode() {
				return sourceNode;
			}

			@Override
			public IIbstViewContext getChannelsViewContext() {
				return channelsViewContext;
			}

			/** The coordinate system of a dimension of the views, global at first. */
			@Override
			public IValueNode<EIbstCoordinateSystem> getCoordinateSystemNode(int index) {
				return coordinateSystemNodes.computeIfAbsent(index, i -> new ValueNode<>(EIbstCoordinateSystem.GLOBAL));
			}

			/** The plane shown in a dimension of the views, XY at first. */
			@Override
			public IValueNode<EPlan> getPlanNode(int index) {
				return planNodes.computeIfAbsent(index, i -> new ValueNode<>(EPlan.XY));
			}

			@Override
			public Contributor getGrObjContributor() {
				return grObjContributor;
			}

			@Override
			public IValueNode<EFixedCursorID> getIncMecFixedNode() {
				return incMecFixedNode;
			}

			@Override
			public IValueNode<EFixedCursorID> getBalMecFixedNode() {
				return balMecFixedNode;
			}

			@Override
			public IValueNode<EFixedCursorID> getBalElecFixedNode() {
				return balElecFixedNode;
			}

			@Override
			public IValueNode<EFixedCursorID> getTirFixedNode() {
				return tirFixedNode;
			}

			/** The quantity cursors of the probe are those of the session. */
			@Override
			public IPropertyValueNode<Double> getProbeQteCurseur(int index) {
				return session.getQteCurseur(index);
			}

			/** The quantity cursors of the second probe, 0 at first. */
			@Override
			public IPropertyValueNode<Double> getProbe2QteCurseur(int index) {
				return probe2QteNodes.computeIfAbsent(index, i -> new PropertyValueNode<>(0d));
			}

			/** The offset from the times of flight of the shots to their times: none at first. */
			@Override
			public IDoubleNode getTimeOffsetNode() {
				return timeOffsetNode;
			}

			/** The threshold of the projections of the views. */
			@Override
			public DoubleNode getSeuilAlgoProjNode() {
				return seuilAlgoProjNode;
			}
		};
	}

	/** channelsViewContext may be null when the acquisition has no channel view. */
	public static IbstImpactSumAppOperator build(IbstSessionViewContext session, IbstAppAdapterNode appNode,
			IIbstViewContext channelsViewContext) {
		return new IbstImpactSumAppOperator(session, appNode, channelsViewContext);
	}

	public IbstSessionViewContext getSession() {
		return session;
	}

	public IbstAppAdapterNode getAppNode() {
		return appNode;
	}

	public IIbstViewContext getViewContext() {
		return viewContext;
	}
}
