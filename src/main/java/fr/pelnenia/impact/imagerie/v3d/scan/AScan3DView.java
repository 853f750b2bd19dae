/*
 * Displays scan results of type R in a 3D scene through a V3DScanStateNode, which also receives
 * the reference frame, colour map and scale. Each result from the algorithm is handled on the
 * event thread. If the geometry and buffer size match the last stored result, only the data buffer
 * is pushed into the state node; otherwise the whole result replaces it. The VTK object is built
 * lazily from the state node. The updating flag makes notifyUpdated report repaintDone only after
 * a result has been applied. The 2D graphic methods do nothing, and those that return a value
 * return null.
 */
package fr.pelnenia.impact.imagerie.v3d.scan;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.core.ui.CvViewGroup;
import fr.pelnenia.civavisu.mt.common.ui.context.IScanContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.imagerie.vue.common.AViewAlgo;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentialsBase;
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

public abstract class AScan3DView<R extends IScan3DAlgoResult> extends AViewAlgo<R, AScan3DAlgo<IAccessor,R>> implements IScan3DView {

    private final INode<R> algoResultNode;
    private final V3DScanStateNode scanNode;
    private V3DScanVTK scanObject;
    /**
     * Created with no initial value, and nothing in this class ever sets it.
     */
    private final IRONode<CoordContext> ctx;
    /**
     * Set on the event thread when a result is applied, and cleared in notifyUpdated.
     */
    private boolean updating = false;

    public AScan3DView( Class<R> algoResultClass, String name, IViewEssentialsBase<?> viewEssentials,
                        IActivity activity, IV3DImpactContext daviContext, IV3DReferenceNode referenceNode,
                        IRampColorMapNode ctbl, IROValueNode<Double> scale,
                        AScan3DAlgo<IAccessor, R> algo) {
        super( name, viewEssentials, algo );
        this.algoResultNode = NodeFactory.getInstance().createExternalNode(algoResultClass);
        this.ctx = NodeFactory.getInstance().createExternalNode(CoordContext.class);
        this.scanNode = new V3DScanStateNode( activity,daviContext,
                referenceNode, algoResultNode, ctbl, scale);
    }

    private final JPanel pnl = new JPanel();
    @Override
    public JPanel getPanelContainer() {
        return pnl;
    }

    @Override
    public final IRONode<CoordContext> getCoordContextNode() {
        return ctx;
    }

    @Override
    public void addCoordContextChangeListener (PropertyChangeListener listener ) {}
    @Override
    public void removeCoordContextChangeListener( PropertyChangeListener listener  ) {}

    /**
     * Returns null instead of throwing, unlike ProfileCurve3DView.
     */
    @Override
    public IScanContext getScanContext() {return null;}

    @Override
    public void addGraphicService(GrObj obj) {}
    @Override
    public void addGraphicService(GrObj obj, CvViewGroup cvViewGroup) {}
    @Override
    public void removeGraphicService(GrObj obj) {}
    @Override
    public void clearGraphicServices() {}
    @Override
    public void setZoomedUserBounds(Line2D bounds) {}
    @Override
    public IRONode<RectangularArea> getUserBoundNode() {return null;}
    @Override
    public <T> T getServiceComponent(Class<T> c) {return null;}

    /**
     * Geometry is compared with equals and the buffer size field by field. A result with an equal
     * geometry and the same buffer size as the stored one only replaces the bytes; a change in
     * either stores the whole result.
     */
    @Override
    public void requestRepaintAlgoResult( final R algoResult) {
        SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run() {
                IScan3DAlgoResult previousRequest = algoResultNode.getValue();
                if (previousRequest==null || !previousRequest.getGeometry().equals(algoResult.getGeometry())
                        || previousRequest.getBufferWidth()!=algoResult.getBufferWidth()
                        || previousRequest.getBufferHeight()!=algoResult.getBufferHeight()) {
                    algoResultNode.setValue(algoResult);
                } else {
                    scanNode.updateDataBuffer(algoResult.getDataBuffer());
                }
                updating = true;
            }
        } );
    }

    @Override
    public void notifyUpdated() {
        if (updating) {
            super.repaintDone();
            this.updating = false;
        }
    }

    /**
     * Created on first call from scanNode with default standard properties, and then reused.
     */
    @Override
    public IV3DObjectVTK<V3DScanState, V3DStandardProperties> getV3DViewObject() {
        if ( scanObject == null ) {
            scanObject = new V3DScanVTK( scanNode, new V3DStandardProperties() );
        }
        return scanObject;
    }

}
