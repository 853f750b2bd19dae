/*
 * Shows the minimum and maximum depth measures of a region of interest as graphics on the
 * inspection views. The factory runs the private constructor and then postConstruct.
 * internalAddGrObjContributor creates one contributor per depth measure node, registers both with
 * the view context and fires a graph change; doClose removes them again. When a view asks for
 * graphics, each contributor's handler runs a MaxGrObjVisitor over an adapter node that mirrors
 * its depth measure, together with the ROI context's selection and visibility nodes.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.depth;

import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.util.contrib.Contributor;
import fr.pelnenia.civavisu.core.util.contrib.graph.AGraphHandler;
import fr.pelnenia.civavisu.core.util.contrib.graph.GraphManager;
import fr.pelnenia.civavisu.us.ibst.roi.session.IIbstRoiContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewParam;
import fr.pelnenia.civavisu.us.ibst.ui.IIbstViewVisitor;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.us.ibst.oper.roi.AIbstRoiOperator;
import fr.pelnenia.visudck.us.ibst.oper.roi.max.data.IAmpMaxMeasure;
import fr.pelnenia.visudck.us.ibst.oper.roi.max.visitors.MaxGrObjVisitor;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;

import java.beans.PropertyChangeEvent;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

/**
 * @see DepthMeasureContextBuilder
 */
public class DepthOperator extends AIbstRoiOperator {
	/**
	 * Cached context: null until getDepthMeasureContext first builds it, then reused for the
	 * operator's lifetime.
	 */
	private IDepthMeasureContext iDepthMeasureContext;

	public static DepthOperator buildImpactDepthOperator(IIbstRoiContext<? extends IRoiInstance> roiNodeMaster){
		final DepthOperator impactDepthOperator = new DepthOperator(roiNodeMaster);

		// The constructor is private, so each operator goes through this factory, which calls
		// postConstruct only after construction has finished.
		impactDepthOperator.postConstruct();

		return impactDepthOperator;
	}

	private GrObjContributor grObjContributorMin = null;
	private GrObjContributor grObjContributorMax = null;
	
	private DepthOperator(IIbstRoiContext<? extends IRoiInstance> roiNodeMaster) {
		super(roiNodeMaster);
	}

	/**
	 * get the context related to depth measures operator 
	 * @return depth measure context
	 */
	public IDepthMeasureContext getDepthMeasureContext() {
		// Built on first use from the ROI master, cast to the raw context type; later calls return
		// the same instance.
		if (iDepthMeasureContext == null) {
			iDepthMeasureContext = DepthMeasureContextBuilder
					.buildDepthMeasureContext((IIbstRoiContext) this.getRoiNodeMaster());
		}
		return iDepthMeasureContext;
	}

	@Override
	public void internalAddGrObjContributor() {
		// Min and max each get their own contributor and adapter node, so each measure is drawn
		// from its own node and reacts to its own changes.
		grObjContributorMin = new GrObjContributor(this.getDepthMeasureContext().getDepthMinMeasureSupport().getDepthMeasureNode());
		this.getIbstViewContext().getGrObjContributor().addContributor(grObjContributorMin);
		grObjContributorMax =new GrObjContributor(this.getDepthMeasureContext().getDepthMaxMeasureSupport().getDepthMeasureNode());
		this.getIbstViewContext().getGrObjContributor().addContributor(grObjContributorMax);
		
		// Both contributors fire a change on the default graph property only after both are
		// registered with the view context.
		grObjContributorMin.notifyGraphChange();
		grObjContributorMax.notifyGraphChange();
	}

	@Override
	public void internalAddGraphicRoiContributor() {
		// nothing
	}

	@Override
	public void internalAddToolboxesContributor() {
		// nothing
	}

	@Override
	public void doClose() {
		// Each contributor is removed before its field is cleared, and the superclass close runs
		// last, after both removals.
		this.getIbstViewContext().getGrObjContributor().removeContributor(grObjContributorMin);
		grObjContributorMin = null;
		this.getIbstViewContext().getGrObjContributor().removeContributor(grObjContributorMax);
		grObjContributorMax = null;
		super.doClose();
	}	

	/**
	 * Publishes one depth measure as a graphical object on the default graph property, through a
	 * single RoiGraphHandler.
	 */
	private final class GrObjContributor extends Contributor {

		public final IRONode<IDepthMeasure> depthMode;
		public final NodePositionAdapter nodeAdapter;

		public GrObjContributor(IRONode<IDepthMeasure> depthMode) {
			super();
			this.depthMode = depthMode;
			this.nodeAdapter = new NodePositionAdapter(depthMode);

			this.addHandler(new RoiGraphHandler());
		}

		public void notifyGraphChange() {
			// The event carries only the property name; old and new values are null, so listeners
			// learn what changed but not the values.
			notifyDataNodeChange(new PropertyChangeEvent(this, GraphManager.defaultGraphProperty, null, null));
		}

		@Override
		public String[] getPropertyList() {
			return new String[] { GraphManager.defaultGraphProperty };
		}

		private class RoiGraphHandler extends AGraphHandler<IIbstViewParam> {

			public RoiGraphHandler() {
				super(GraphManager.defaultGraphProperty);
			}

			@Override
			public GrObj getView(IIbstViewParam param) {
				final IIbstViewVisitor visitor = param.getThis(IIbstViewVisitor.class);

				// Fscan and FVoiesScan views get no graphic for this measure.
				if (param.getIbstTypeView() == EIbstTypeView.Fscan || param.getIbstTypeView() == EIbstTypeView.FVoiesScan)
					return null;

				final IValueNode selectedNode = ((IIbstRoiContext) getRoiNodeMaster()).getSelectedNode();
				final IROValueNode visibilityNode = ((IIbstRoiContext) getRoiNodeMaster()).getVisibilityNode();
				// The visitor reads the measure through the adapter node, and accept hands it to
				// the view, which supplies the view-specific data; get then returns the built
				// object.
				final MaxGrObjVisitor maxGrObjVisitor = new MaxGrObjVisitor(nodeAdapter, selectedNode, visibilityNode);

				visitor.accept(maxGrObjVisitor);

				return maxGrObjVisitor.get();
			}
		}

		/**
		 * Exposes an IRONode of IDepthMeasure as a ValueNode of IAmpMaxMeasure, the node type
		 * MaxGrObjVisitor takes.
		 */
		final class NodePositionAdapter extends ValueNode<IAmpMaxMeasure> {

			private final IRONode<IDepthMeasure> depthMode;

			private final InvalidationListener invalidationListener = new InvalidationListener() {

				@Override
				public void invalidated(Observable observable) {
					// On every invalidation, the current depth measure is copied into this node.
					changeCurrentValue(depthMode.getValue());
				}

			};

			public NodePositionAdapter(IRONode<IDepthMeasure> depthMode) {
				super();

				this.depthMode = depthMode;
				this.depthMode.addListener(invalidationListener);
				// The listener fires only on later changes, so the current value is copied once
				// here.
				changeCurrentValue(this.depthMode.getValue());
			}

		}

	}

}
