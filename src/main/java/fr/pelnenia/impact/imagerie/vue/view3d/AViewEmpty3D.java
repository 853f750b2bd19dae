/*
 * Shows a 3D scene built by a subclass, while the 2D graphic-object, graphic-service and
 * coordinate-context operations of its view interface do nothing or return null. The constructor
 * turns auto-repaint back on and hands createScene a registerer. Each state node the scene
 * registers is stored and listened to, and triggers a clipping-range reset, as does the end of
 * each transaction on those nodes. releaseResources runs the parent cleanup, stops listening,
 * closes each registered node, then releases the impact context.
 */
package fr.pelnenia.impact.imagerie.vue.view3d;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.ui.CvViewGroup;
import fr.pelnenia.civavisu.mt.common.ui.context.IScanContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.geom.Camera3D;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentialsBase;
import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.basevtk.scene.IV3DSceneVTK;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.geom.Line2D;
import java.beans.PropertyChangeListener;
import java.util.HashSet;

import javax.swing.JPanel;

public abstract class AViewEmpty3D extends AView3D implements IImpactViewVTK3D {

    public final IV3DImpactContext context;

    /**
     * Registered state nodes, kept so releaseResources can close each; being a set, a node
     * registered twice is closed once.
     */
    private final HashSet<IV3DStateNode<?>> stateNodes;
    private final ANodeListener stateNodeListener;

    public AViewEmpty3D(final String viewName, final IViewEssentialsBase<?> essentials,
                        final IV3DImpactContext context, final IActivity currentActivity, final Camera3D camera) {
        super(viewName, essentials, camera);
        this.context = context;

        stateNodes = new HashSet<>();

        // After each transaction on a listened node, the clipping range is recomputed to fit the
        // changed scene.
        stateNodeListener = new ANodeListener() {
            @Override
            public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
            	getView3DVTK().invokeResetCameraClippingRange();
            }
        };

        // L'affichage se fait en permanence.
        getView3DVTK().setAutoRepaintEnabled(true);
        // createScene runs inside this constructor, before a subclass's own constructor body and
        // field initialisers, so an override must not rely on them; stateNodes and
        // stateNodeListener are already set because the registerer uses them.
        getView3DVTK().setScene(createScene(context, currentActivity, new Registerer<IV3DStateNode<?>>() {
            @Override
            public void register(final IV3DStateNode<?> stateNode) {
                stateNodes.add(stateNode);
                stateNodeListener.listenTo(stateNode);
                getView3DVTK().invokeResetCameraClippingRange();
            }
        }));

    }

    // ====================================================================
    // Core ...
    // ====================================================================
    @Override
    public void releaseResources() {
        super.releaseResources();
        // Listening stops before the nodes are closed.
        stateNodeListener.stopAllListening();

        for (final IV3DStateNode<?> stateNode : stateNodes) {
            stateNode.close();
        }

        // The context received in the constructor is released here, so it must not be used again
        // once this view is released.
        context.releaseResources();
    }

    @Override
    public void releaseAlgo() {
    }

    // ====================================================================
    // Construction
    // ====================================================================
    public abstract IV3DSceneVTK<?> createScene(IV3DImpactContext impactContext, IActivity currentActivity,
                                                Registerer<IV3DStateNode<?>> registerer);

    // ====================================================================
    // Hérité IViewEssential : Noeud On
    // ====================================================================
    @Override
    public JPanel getPanelContainer() {
        return getView3DVTK();
    }

    @Override
    public void build() {
    }

    @Override
    public IRONode<CoordContext> getCoordContextNode() {
        // Each call makes a new node around a fresh CoordContext; no coordinate context is shared
        // or kept by this view.
        return NodeFactory.getInstance().createExternalNode(new CoordContext());
    }

    @Override
    public void addCoordContextChangeListener(final PropertyChangeListener listener) {
        // Interdit
    }

    @Override
    public void removeCoordContextChangeListener(final PropertyChangeListener listener) {
        // Interdit
    }

    @Override
    public void addGrObj(final IGekkoGrObj grObj) {
        // Interdit
    }

    @Override
    public void addGrObj(final IGekkoGrObj grObj, final IRONode<Integer> levelNode) {
        // Interdit
    }

    @Override
    public void removeGrObj(final IGekkoGrObj grObj) {
        // Interdit
    }

    @Override
    public void clearGrObjs() {
        // Interdit
    }

    @Override
    public void addGraphicService(final GrObj graphicService) {
        // Interdit
    }

    @Override
    public void addGraphicService(final GrObj graphicService, final CvViewGroup viewGroup) {
        // Interdit
    }

    @Override
    public void removeGraphicService(final GrObj graphicService) {
        // Interdit
    }

    @Override
    public void clearGraphicServices() {
        // Interdit
    }

    @Override
    public void setZoomedUserBounds(final Line2D areaToZoom) {
        // Interdit
    }

    @Override
    public IRONode<RectangularArea> getUserBoundNode() {
        // Returns null: callers must handle a view with no user bounds node, and likewise
        // getServiceComponent and getScanContext below.
        return null;
    }

    @Override
    public <T> T getServiceComponent(final Class<T> clazz) {
        // Interdit
        return null;
    }

    @Override
    public IScanContext getScanContext() {
        return null;
    }

    @Override
    public void requestRepaintIntern() {
        // With auto-repaint on, a repaint request here only resets the clipping range.
        getView3DVTK().invokeResetCameraClippingRange();
    }

    @Override
    public IRONode<Boolean> getComputingNode() {
        // Constant false node, so this view never reports itself as computing.
        return NodeFactory.getInstance().getFalseConstNode();
    }

}
