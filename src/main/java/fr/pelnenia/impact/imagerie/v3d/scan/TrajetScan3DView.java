/*
 * Shows the output of a TrajetScan3DAlgo as a 3D scan object rather than as a 2D picture. The
 * constructor builds the algorithm and a result node. It wraps that node in a
 * V3DTrajetScanStateNode, which turns each result into a V3DScanState, and then starts the
 * algorithm with a fixed square coordinate context. Results come back through
 * requestRepaintAlgoResult. On the Swing event thread it either replaces the node value, which
 * recomputes the whole state, or pushes only the new bytes into the state node, and notifyUpdated
 * then ends that repaint cycle. getV3DViewObject builds the VTK object over the same state node,
 * and releaseResources closes that node.
 */
package fr.pelnenia.impact.imagerie.v3d.scan;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.core.ui.CvViewGroup;
import fr.pelnenia.civavisu.mt.common.ui.context.IScanContext;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.imagerie.algo.bscan.Image3DShaderResult;
import fr.pelnenia.impact.imagerie.algo.bscan.TrajetScan3DAlgo;
import fr.pelnenia.impact.imagerie.algo.bscan.accessor.ITrajetScan3DAccessor;
import fr.pelnenia.impact.imagerie.algo.bscan.accessor.ITrajetScan3DAccessorFactory;
import fr.pelnenia.impact.imagerie.vue.common.AViewAlgo;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;
import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.pelnenia.impact.util.EmptyRegisterer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.states.V3DScanState;
import fr.pelnenia.impact.v3d.vtk.V3DScanVTK;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.geom.Line2D;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class TrajetScan3DView extends AViewAlgo<Image3DShaderResult, IAlgoImpact<ITrajetScan3DAccessor, Image3DShaderResult>> implements IScan3DView {

	/**
	 * Read once per instance from the application properties, and used as every non-zero size in
	 * the coordinate context below.
	 */
	private final int IMAGE_SIZE = GekkoUtil.getApplication().getAppProperties().getImage3dSize();



	/**
	 * Built once here and never replaced, since the listener methods below ignore their arguments
	 * and nothing else sets it.
	 */
	private final IRONode<CoordContext> coordContextNode = NodeFactory.getInstance().createExternalNode(new CoordContext(0, 0, IMAGE_SIZE, IMAGE_SIZE, IMAGE_SIZE, IMAGE_SIZE, 0d, 0d, 0d, 0d));



	/**
	 * Holds the last result whose geometry or buffer size differed from the one before. The state
	 * node depends on it, so setting it recomputes the full scan state.
	 */
	private final INode<Image3DShaderResult> algoResultNode;
	private final V3DTrajetScanStateNode scanNode;

	private V3DScanVTK scan;


	/**
	 * Set on the event thread after a result is applied and cleared by notifyUpdated, so
	 * repaintDone runs only if a result arrived since the last notification.
	 */
	private boolean updating = false;

	public TrajetScan3DView(String name, IViewEssentials viewEss, IModelImpact model,
			FrameReaderManager frameReaderManager, ITrajetScan3DAccessorFactory accessorFactory,
			IActivity activity, IV3DImpactContext v3DImpactContext, IV3DReferenceNode referenceNode,
			IROValueNode<Double> selectedSliceNode, IRampColorMapNode colorMapNode,
			IROValueNode<Double> opacityThresholdNode) {

		super(name, viewEss, new TrajetScan3DAlgo(2, model, frameReaderManager, accessorFactory, false));

		algoResultNode = NodeFactory.getInstance().createExternalNode(Image3DShaderResult.class);

		// Built after algoResultNode is assigned because it registers that node as a dependency;
		// the empty registerer is passed instead of a shared one.
		scanNode = new V3DTrajetScanStateNode(activity, v3DImpactContext, referenceNode, algoResultNode, colorMapNode, opacityThresholdNode, EmptyRegisterer.get());
		// Runs last so that both nodes exist before any result can reach requestRepaintAlgoResult.
		updateAlgo(this.getCoordContextNode().getValue());
	}

	/**
	 * Nothing is ever added to this panel; the scan is drawn only through getV3DViewObject.
	 */
	private final JPanel pnl = new JPanel();
	@Override
	public JPanel getPanelContainer() {
		return pnl;
	}


	@Override
	public IRONode<CoordContext> getCoordContextNode() {
		return coordContextNode;
	}


	/**
	 * Listeners are accepted but kept nowhere, matching a coordinate context that is set only at
	 * construction.
	 */
	@Override
	public void addCoordContextChangeListener(PropertyChangeListener listener) {
	}

	@Override
	public void removeCoordContextChangeListener(PropertyChangeListener listener) {
	}

	/**
	 * None of the 2D overlay, graphic service, zoom, user-bound, service-component or scan-context
	 * operations apply to this view, and each one throws, so callers must not send them here.
	 */
	@Override
	public void addGrObj(IGekkoGrObj gGrObj) {

		throw new UnsupportedOperationException();

	}


	@Override
	public void addGrObj(IGekkoGrObj grObj, IRONode<Integer> idxNode) {


		throw new UnsupportedOperationException();

	}


	@Override
	public void removeGrObj(IGekkoGrObj g) {

		throw new UnsupportedOperationException();

	}
	@Override
	public void clearGrObjs() {

		throw new UnsupportedOperationException();

	}


	@Override
	public void addGraphicService(GrObj service) {

		throw new UnsupportedOperationException();

	}


	@Override
	public void addGraphicService(GrObj service, CvViewGroup group) {

		throw new UnsupportedOperationException();

	}


	@Override
	public void removeGraphicService(GrObj service) {

		throw new UnsupportedOperationException();

	}

	@Override
	public void clearGraphicServices() {

		throw new UnsupportedOperationException();

	}


	@Override
	public void setZoomedUserBounds(Line2D userBounds) {

		throw new UnsupportedOperationException();

	}


	@Override
	public IRONode<RectangularArea> getUserBoundNode() {

		throw new UnsupportedOperationException();

	}


	@Override
	public <T> T getServiceComponent(Class<T> arg0) {

		throw new UnsupportedOperationException();

	}


	@Override
	public IScanContext getScanContext() {

		throw new UnsupportedOperationException();

	}


	@Override
	public void requestRepaintAlgoResult(final Image3DShaderResult algoResult) {

		// Deferred to the Swing event thread, so the result node, the state node and the updating
		// flag are all changed on that thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Image3DShaderResult lastResult = algoResultNode.getValue();

				// same geometry and buffer size: only the data buffer needs refreshing
				if (lastResult==null || !lastResult.getGeometry3D().equals(algoResult.getGeometry3D()) ||
						lastResult.getBufferWidth()!=algoResult.getBufferWidth() || lastResult.getBufferHeight()!=algoResult.getBufferHeight()) {

					// For example, the first result (lastResult null) or a buffer that grows from
					// 256x256 to 512x256 lands here and rebuilds the state with a new colour
					// table. A following result of the same size with the same geometry takes the
					// else branch and swaps only the bytes.
					algoResultNode.setValue(algoResult);

				} else {
					scanNode.updateDataBuffer(algoResult.getData());

				}

				// Set on both branches, so either kind of update leads to one repaintDone call.
				updating = true;

			}
		});

	}


	@Override
	public void notifyUpdated() {
		if (updating) {
			repaintDone();
			updating = false;
		}
	}


	@Override
	public IV3DObjectVTK<V3DScanState, V3DStandardProperties> getV3DViewObject() {

		// Created on first request only, and every later call returns the same object over
		// scanNode.
		if (scan==null) {



			scan = new V3DScanVTK(scanNode, new V3DStandardProperties());

		}

		return scan;
	}


	@Override
	public void releaseResources() {
		super.releaseResources();
		// Closed after the superclass release. From then on, updateDataBuffer ignores late results
		// because it checks isClosed.
		scanNode.close();
	}


}
