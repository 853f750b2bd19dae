/*
 * Builds a VTK 3D view of an inspection setup and keeps it in step with the data it shows. The
 * constructor sets up the VTK panel, builds one scene, and gives that scene to the panel. The
 * scene holds the specimen, transducers, trajectory, dimensions, focusing rays, an FTP or ATFM
 * zone, and reference spheres. Each state node made while building the scene goes through a
 * registerer that stores it, listens to it, and resets the camera clipping range. Child 3D views
 * can be added or removed later; their objects share the same scene, and they are notified at the
 * end of each render. Many members of the view interface are empty, return null or a constant, or
 * throw UnsupportedOperationException.
 */
package fr.pelnenia.impact.imagerie.v3d;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.session.IViewContext;
import fr.pelnenia.civavisu.core.ui.CvViewGroup;
import fr.pelnenia.civavisu.mt.common.ui.context.IScanContext;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.geom.Camera3D;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentialsBase;
import fr.pelnenia.impact.imagerie.vue.common.IViewType;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view3d.AView3D;
import fr.pelnenia.impact.imagerie.vue.view3d.AViewAlgo3D;
import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.V3DAreaReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.V3DAreaStateNode;
import fr.pelnenia.impact.v3d.statenodes.V3DRayFocusingStateNode;
import fr.pelnenia.impact.v3d.statenodes.V3DTrajectoryStateNode;
import fr.pelnenia.impact.v3d.statenodes.dimension.V3DSceneDimensionListStateNode;
import fr.pelnenia.impact.v3d.statenodes.dimension.V3DWeldRayAngularDimensionListStateNode;
import fr.pelnenia.impact.v3d.statenodes.specimen.V3DSpecimenReflexionStateNode;
import fr.pelnenia.impact.v3d.statenodes.transducer.V3DSelectableTransducerListStateNode;
import fr.pelnenia.impact.v3d.vtk.V3DAdaptiveSphereVTK;
import fr.pelnenia.impact.v3d.vtk.V3DImpactRaysVTK;
import fr.pelnenia.impact.v3d.vtk.V3DImpactZoneAtfmVTK;
import fr.pelnenia.impact.v3d.vtk.V3DSelectableTransducerListVTK;
import fr.pelnenia.impact.v3d.vtk.V3DTrajectoryVTK;
import fr.pelnenia.impact.v3d.vtk.dimensions.V3DDimensionListVTK;
import fr.pelnenia.impact.v3d.vtk.dimensions.V3DWeldRayAngularDimensionListVTK;
import fr.pelnenia.impact.v3d.vtk.specimen.V3DSpecimenReflexionVTK;
import fr.pelnenia.myvtk.vtkPanelEx;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK;
import fr.pelnenia.v3d.base.properties.V3DBasicManipProperties;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.base.services.IRepresentationModifiable;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.basevtk.scene.IV3DSceneVTK;
import fr.pelnenia.v3d.basevtk.scene.V3DSceneModifiableVTK;
import fr.pelnenia.v3d.scene.traducteur.properties.V3DTraducteurProperties;
import fr.pelnenia.v3d.util.V3DColorRGB;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.zonepanel.v3d.objects.vtk.V3DZoneInteractiveVTK;

import java.awt.geom.Line2D;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

public class ViewScan3DContainer extends AView3D implements IImpactViewVTK3D {
    /**
     * Built once in the constructor by createV3DScene; addView and removeView later add and remove
     * the objects of child views in it.
     */
    private final IV3DSceneVTK<?> scene;

    /**
     * Child views in the order they were added; the endRendering callback walks this list to
     * notify each of them.
     */
    private final List<I3DView<?, ?>> views;

    /**
     * Listeners added through addV3DObjectWithPanelListener, kept here so they can be detached
     * together; the container's own panelListener is never put in this list.
     */
    private final List<vtkPanelEx.vtkPanelListener> v3dObjectWithPanelListener = new ArrayList<vtkPanelEx.vtkPanelListener>();

    private vtkPanelEx.vtkPanelListener panelListener;

    /**
     * A HashSet, so registering the same node twice keeps a single entry here.
     */
    private final Set<IV3DStateNode<?>> stateNodes;

    /**
     * Resets the camera clipping range after each transaction on any node it listens to, so the
     * range follows later changes to the registered nodes.
     */
    private final ANodeListener stateNodeListener;

    public ViewScan3DContainer(final IV3DImpactContext context, final IActivity activity, final Camera3D camera) {
        // The essentials reported to the superclass give view type BScan3DShader and scan type
        // VIEW_3_D, and state that no ROI manager is available; getViewContext and createView
        // throw, so callers must not request either from this container.
        super("ViewScan3DContainer", new IViewEssentialsBase<IViewContext>() {

            @Override
            public IViewContext getViewContext() {
                throw new UnsupportedOperationException();
            }

            @Override
            public IViewType getViewType() {
                return ViewType.BScan3DShader;
            }

            @Override
            public boolean isManagerRoiAvailable() {
                return false;
            }

            @Override
            public IView createView() {
                throw new UnsupportedOperationException();
            }

            @Override
            public EnumScanType getScanType() {
                return EnumScanType.VIEW_3_D;
            }

        }, camera);
        // On masque la toolbar v3d
        getView3DVTK().setToolBarVisible(false);
        // The context menu depends on an application property, while the toolbar above is always
        // hidden.
        getView3DVTK().setContextMenuEnabled(GekkoUtil.getApplication().getAppProperties().getV3dEnableContextMenu());
        // Of the three callbacks, only endRendering does any work.
        panelListener = new vtkPanelEx.vtkPanelListener() {
            @Override
            public void beginRendering() {
            }

            @Override
            public void renderWindowCreated() {
            }

            @Override
            public void endRendering() {
                // On notifie les vues que l'affichage est actualisé
                for (I3DView<?, ?> view : views) {
                    // Runs after every completed render, so each child view can react to the
                    // display just refreshed.
                    view.notifyUpdated();
                }
            }
        };
        getView3DVTK().addPanelListener(panelListener);

        // Both fields must be assigned before createV3DScene runs, because the registerer callback
        // uses them while the scene is being built; in the other order the first registration
        // would throw a NullPointerException.
        stateNodes = new HashSet<>();
        stateNodeListener = new ANodeListener() {
            @Override
            public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
                view3DVTK.invokeResetCameraClippingRange();
            }
        };

        // Every state node passed to register is stored, then listened to for later transactions,
        // and the clipping range is reset at once.
        scene = createV3DScene(context, activity, new Registerer<IV3DStateNode<?>>() {
            @Override
            public void register(IV3DStateNode<?> node) {
                stateNodes.add(node);
                stateNodeListener.listenTo(node);
                // The immediate reset refreshes the range as soon as a node is registered, not
                // only after that node's next transaction.
                view3DVTK.invokeResetCameraClippingRange();
            }
        });

        views = new ArrayList<>();

        // The scene is set on the panel only once it is fully assembled, and auto-repaint is then
        // turned on.
        getView3DVTK().setScene(scene);
        getView3DVTK().setAutoRepaintEnabled(true);
    }

    @Override
    public void setActive(boolean activated) {
        // Activation is passed straight to the VTK panel.
        this.view3DVTK.setActive(activated);
    }

    @Override
    public void addV3DObjectWithPanelListener(vtkPanelEx.vtkPanelListener listener) {
        // The listener is both tracked and attached, so removeAllV3DOOjbectWithPanelListener can
        // detach it later.
        v3dObjectWithPanelListener.add(listener);
        getView3DVTK().addPanelListener(listener);
    }

    @Override
    public void removeAllV3DOOjbectWithPanelListener() {
        // Only tracked listeners are detached; the list is cleared after the loop, so a second
        // call does nothing.
        for (vtkPanelEx.vtkPanelListener listener : v3dObjectWithPanelListener) {
            getView3DVTK().removePanelListener(listener);
        }
        v3dObjectWithPanelListener.clear();
    }

    public void addView(I3DView<?, ?> view) {
        // The view's object joins the shared scene, and the view starts receiving endRendering
        // notifications.
        views.add(view);
        scene.addV3DObject(view.getV3DViewObject());
    }

    public void removeView(I3DView<?, ?> view) {
        // List.remove drops only the first equal entry; the object is removed from the scene even
        // if the view was never in the list.
        views.remove(view);
        scene.removeV3DObject(view.getV3DViewObject());
    }

    /**
     * Builds the scene, passing the same registerer to every factory. The reference spheres are
     * created first but added to the scene last, after the optional zone.
     */
    private IV3DSceneVTK<?> createV3DScene(IV3DImpactContext context, IActivity activity, Registerer<IV3DStateNode<?>> registerer) {
        // Sphères de points de repères
        V3DAdaptiveSphereVTK sphereSpecimenRef = AViewAlgo3D.createSpecimenReferenceSphere(activity, context, registerer);
        V3DAdaptiveSphereVTK sphereGroupRef = AViewAlgo3D.createGroupReferenceSphere(activity, context, registerer);
        AViewAlgo3D.V3DTransducerReferenceSphereListVTK spherepaLawsListRef = AViewAlgo3D.createTransducerReferenceSphereList(activity, context, registerer);

        // Ajout des objets à la scène
        V3DSceneModifiableVTK myScene = new V3DSceneModifiableVTK();
        myScene.addV3DObject(createV3DPiece(activity, context, registerer));
        myScene.addV3DObject(createV3DListeTraducteurs(activity, context, registerer));
        myScene.addV3DObject(createV3DTrajectory(activity, context, registerer));
        myScene.addV3DObject(createV3DDimensionList(activity, context, registerer));
        myScene.addV3DObject(createV3DFocusing(activity, context, registerer));
        myScene.addV3DObject(createV3DAngularDimensionList(activity, context, registerer, V3DWeldRayAngularDimensionListStateNode.EnumSceneType.FIRST_CHAMFER));
        myScene.addV3DObject(createV3DAngularDimensionList(activity, context, registerer, V3DWeldRayAngularDimensionListStateNode.EnumSceneType.SECOND_CHAMFER));
        myScene.addV3DObject(createV3DAngularDimensionList(activity, context, registerer, V3DWeldRayAngularDimensionListStateNode.EnumSceneType.SPECIMEN_BOT));
        myScene.addV3DObject(createV3DAngularDimensionList(activity, context, registerer, V3DWeldRayAngularDimensionListStateNode.EnumSceneType.SPECIMEN_TOP));

        // Both nodes are read from the selected rafale only once, at build time. A later change
        // between FTP and ATFM does not rebuild the zones.
        FTPNode ftpNode = getFTPNode(context.getSelectedRafaleNode());
        ATFMNode atfmNode = getATFMNode(context.getSelectedRafaleNode());
        // FTP takes precedence: with an FTP value the scene gets one FTP zone. With only an ATFM
        // value it gets a profile zone and an inspection zone. With neither it gets no zone at
        // all.
        if (ftpNode.getValue() != null) {
            myScene.addV3DObject(createV3DZoneFTP(activity, context, ftpNode, registerer));
        } else if (atfmNode.getValue() != null) {
            myScene.addV3DObject(createV3DZoneProfileATFM(activity, context, registerer));
            myScene.addV3DObject(createV3DZoneInspectionATFM(activity, context, registerer));
        }

        // Ajout des spheres de repères
        myScene.addV3DObject(sphereSpecimenRef);
        myScene.addV3DObject(sphereGroupRef);
        myScene.addV3DObject(spherepaLawsListRef);
        // Enregistrement des spheres dans la liste des V3DObject écouteur(s)
        addV3DObjectWithPanelListener(sphereSpecimenRef);
        addV3DObjectWithPanelListener(sphereGroupRef);
        addV3DObjectWithPanelListener(spherepaLawsListRef);

        return (IV3DSceneVTK<?>) myScene;
    }

    /**
     * Unlike the other factories, this one also registers the state node itself after passing the
     * registerer to its constructor.
     */
    private static IV3DObjectVTK<?, ?> createV3DFocusing(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> registerer) {
        V3DRayFocusingStateNode focusingSn = new V3DRayFocusingStateNode(activity, context, context.getSelectedRafaleNode(), registerer);
        registerer.register(focusingSn);
        return new V3DImpactRaysVTK(focusingSn);
    }

    /**
     * Public and static so it can be used outside this class; createV3DScene calls it once for
     * each of four scene types: two chamfers, the specimen bottom and the specimen top.
     */
    public static V3DWeldRayAngularDimensionListVTK createV3DAngularDimensionList(final IActivity activity, final IV3DImpactContext context, Registerer<IV3DStateNode<?>> registerer, V3DWeldRayAngularDimensionListStateNode.EnumSceneType type) {
        V3DWeldRayAngularDimensionListStateNode angularDimensionListSn = new V3DWeldRayAngularDimensionListStateNode(activity, context, registerer, type);
        return new V3DWeldRayAngularDimensionListVTK(angularDimensionListSn);
    }

    public static V3DDimensionListVTK createV3DDimensionList(final IActivity activity, final IV3DImpactContext context, Registerer<IV3DStateNode<?>> registerer) {
        V3DSceneDimensionListStateNode dimensionListSn = new V3DSceneDimensionListStateNode(activity, context, registerer);
        return new V3DDimensionListVTK(dimensionListSn);
    }

    /**
     * Walks from the rafale down to its balayage node. getATFMNode and the two ATFM zone factories
     * follow the same chain.
     */
    private static FTPNode getFTPNode(RafaleNode selectedRafale) {
        return selectedRafale.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
    }

    private static ATFMNode getATFMNode(RafaleNode selectedRafale) {
        return selectedRafale.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode();
    }

    private static IV3DObjectVTK<?, ?> createV3DPiece(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> registerer) {
        final V3DPropertiesWithColor props = new V3DPropertiesWithColor(0.5, V3DColorRGB.GREY);
        final V3DSpecimenReflexionStateNode pieceSn = new V3DSpecimenReflexionStateNode(activity, context, registerer);
        return new V3DSpecimenReflexionVTK(pieceSn, props);
    }

    /**
     * The cast assumes the VTK list returns V3DTraducteurProperties; delay laws are made visible
     * and opacity is set to 0.5.
     */
    private static IV3DObjectVTK<?, ?> createV3DListeTraducteurs(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> registerer) {
        final V3DSelectableTransducerListStateNode listeTraducteursSn = new V3DSelectableTransducerListStateNode(activity, context, registerer);
        final V3DSelectableTransducerListVTK listeTraducteurs = new V3DSelectableTransducerListVTK(listeTraducteursSn);
        ((V3DTraducteurProperties) listeTraducteurs.getProperties()).setDelayLawsVisible(true);
        ((V3DTraducteurProperties) listeTraducteurs.getProperties()).setOpacity(0.5);
        return listeTraducteurs;
    }

    private static IV3DObjectVTK<?, ?> createV3DTrajectory(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> registerer) {
        V3DTrajectoryStateNode trajectorySn = new V3DTrajectoryStateNode(activity, context, registerer);

        V3DTrajectoryVTK v3DVTK = new V3DTrajectoryVTK(trajectorySn);

        // Theme colours go to the two trajectory axes (scanning and increment) and to the surface.
        // The surface is then drawn at opacity 0.1, and the axes with thickness 3.
        V3DColorRGB scanningColor = V3DColorRGB.fromAWTColor(UiColorFactory.General.View.Scale.SCANNING);
        V3DColorRGB incrementColor = V3DColorRGB.fromAWTColor(UiColorFactory.General.View.Scale.INCREMENT);
        V3DColorRGB surfaceColor = V3DColorRGB.fromAWTColor(UiColorFactory.Specific.Motion.Trajectory.SURFACE_COLOR);

        v3DVTK.getProperties().setFirstAxisColor(scanningColor);
        v3DVTK.getProperties().setSecondAxisColor(incrementColor);
        v3DVTK.getProperties().setSurfaceColor(surfaceColor);
        v3DVTK.getProperties().setSurfaceOpacity(0.1);
        v3DVTK.getProperties().setAxisThickness(3);

        return v3DVTK;
    }

    private static final IV3DObjectVTK<?, ?> createV3DZoneInspectionATFM(final IActivity activity, final IV3DImpactContext context, Registerer<IV3DStateNode<?>> registerer) {
        // Reads the ATFM node through the same chain as getATFMNode; the profile factory below
        // does the same.
        ATFMNode atfmNode = context.getSelectedRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode();

        TransducerNode transducerNode = context.getSelectedRafaleNode().getTransducerEmissionNode();
        // The area is placed from the emission transducer, its positioning and origin nodes, the
        // piece and weld nodes, and a constant CENTER origin. Its x offset, depth, width and
        // height come from the ATFM inspection-zone nodes, and its last argument is a constant
        // 0.0.
        V3DAreaReferenceNode areaReferencenode = new V3DAreaReferenceNode(activity, transducerNode, context.getTransducerPositionningNode(transducerNode), context.getTransducerOriginReferenceNode(transducerNode),
                context.getPieceNode(), context.getPieceNode().getWeldNode().getWeldSTSNode(), NodeFactory.getInstance().createExternalNode(EnumFTPOrigin.CENTER), atfmNode.getZoneInspectionXOffsetNode(),
                atfmNode.getZoneInspectionDepthNode(), atfmNode.getZoneInspectionWidthNode(), atfmNode.getZoneInspectionHeightNode(), NodeFactory.getInstance().createExternalNode(Double.valueOf(0.0)));

        final V3DBasicManipProperties props = new V3DBasicManipProperties();
        // The inspection zone uses the constant true node for visibility, so it is always shown,
        // in red wireframe.
        final IV3DObjectVTK<?, ?> zoneInspection = new V3DImpactZoneAtfmVTK(
                new V3DAreaStateNode(activity, context, registerer, atfmNode.getZoneInspectionWidthNode(), atfmNode.getZoneInspectionHeightNode(), areaReferencenode, NodeFactory.getInstance().getTrueConstNode()),
                props, V3DColorRGB.RED);
        IRepresentationModifiable.Representation rep = IRepresentationModifiable.Representation.WIRE;
        zoneInspection.setRepresentation(rep);
        return zoneInspection;
    }

    private static final IV3DObjectVTK<?, ?> createV3DZoneProfileATFM(final IActivity activity, final IV3DImpactContext context, Registerer<IV3DStateNode<?>> registerer) {
        ATFMNode atfmNode = context.getSelectedRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode();

        TransducerNode transducerNode = context.getSelectedRafaleNode().getTransducerEmissionNode();
        // The same construction as the inspection zone, but it reads the ATFM profile-zone offset,
        // depth, width and height nodes.
        V3DAreaReferenceNode areaReferencenode = new V3DAreaReferenceNode(activity, transducerNode, context.getTransducerPositionningNode(transducerNode), context.getTransducerOriginReferenceNode(transducerNode),
                context.getPieceNode(), context.getPieceNode().getWeldNode().getWeldSTSNode(), NodeFactory.getInstance().createExternalNode(EnumFTPOrigin.CENTER), atfmNode.getZoneProfileXOffsetNode(),
                atfmNode.getZoneProfileDepthNode(), atfmNode.getZoneProfileWidthNode(), atfmNode.getZoneProfileHeightNode(), NodeFactory.getInstance().createExternalNode(Double.valueOf(0.0)));

        final V3DBasicManipProperties props = new V3DBasicManipProperties();
        // Unlike the inspection zone, visibility follows the context's profile-area visibility
        // node, and the zone is drawn in blue wireframe.
        final IV3DObjectVTK<?, ?> zoneProfile = new V3DImpactZoneAtfmVTK(new V3DAreaStateNode(activity, context, registerer, atfmNode.getZoneProfileWidthNode(), atfmNode.getZoneProfileHeightNode(), areaReferencenode,
                context.getProfileAreaVisibilityNode()), props, V3DColorRGB.BLUE);
        IRepresentationModifiable.Representation rep = IRepresentationModifiable.Representation.WIRE;
        zoneProfile.setRepresentation(rep);
        return zoneProfile;
    }

    private static IV3DObjectVTK<?, ?> createV3DZoneFTP(final IActivity activity, final IV3DImpactContext context, final FTPNode ftpNode, Registerer<IV3DStateNode<?>> registerer) {
        V3DBasicManipProperties mprops = new V3DBasicManipProperties();
        // The FTP zone is placed at the scan origin of the selected rafale and sized by the FTP
        // node's getLargeurNode and getHauteurNode. It uses the constant true node for visibility
        // and is drawn in wireframe.
        final V3DZoneInteractiveVTK zoneFTP = new V3DZoneInteractiveVTK(
                new V3DAreaStateNode(activity, context, registerer, ftpNode.getLargeurNode(), ftpNode.getHauteurNode(), context.getScanOriginReferenceNode(context.getSelectedRafaleNode()),
                        NodeFactory.getInstance().getTrueConstNode()),
                mprops);
        IRepresentationModifiable.Representation rep = IRepresentationModifiable.Representation.WIRE;
        zoneFTP.setRepresentation(rep);
        return (IV3DObjectVTK<?, ?>) zoneFTP;
    }

    @Override
    public void releaseResources() {
        // The tracked panel listeners are detached before the scene releases its resources; the
        // container's own panelListener stays attached to the panel.
        removeAllV3DOOjbectWithPanelListener();
        this.scene.releaseResources();
    }

    @Override
    public void releaseAlgo() {
    }

    @Override
    public void build() {
    }

    @Override
    public JPanel getPanelContainer() {
        // The VTK panel itself is the Swing component that callers embed.
        return this.getView3DVTK();
    }

    @Override
    public IRONode<CoordContext> getCoordContextNode() {
        // No coordinate context exists here, so callers get null; the listener methods below do
        // nothing.
        return null;
    }

    @Override
    public void addCoordContextChangeListener(PropertyChangeListener listener) {
    }

    @Override
    public void removeCoordContextChangeListener(PropertyChangeListener listener) {
    }

    @Override
    public IScanContext getScanContext() {
        // Returns null, so callers must not dereference the scan context of this view.
        return null;
    }

    @Override
    public void addGrObj(IGekkoGrObj grObj) {
    }

    @Override
    public void addGrObj(IGekkoGrObj grObj, IRONode<Integer> orderNode) {
    }

    @Override
    public void removeGrObj(IGekkoGrObj grObj) {
    }

    @Override
    public void clearGrObjs() {
    }

    @Override
    public void addGraphicService(GrObj srv) {
    }

    @Override
    public void addGraphicService(GrObj srv, CvViewGroup group) {
    }

    @Override
    public void removeGraphicService(GrObj srv) {
    }

    @Override
    public void clearGraphicServices() {
    }

    @Override
    public void setZoomedUserBounds(Line2D line) {
    }

    @Override
    public IRONode<RectangularArea> getUserBoundNode() {
        // No user bounds exist; null is returned, and setZoomedUserBounds above does nothing.
        return null;
    }

    @Override
    public <T> T getServiceComponent(Class<T> classConstructor) {
        return null;
    }

    @Override
    public void requestRepaintIntern() {
    }

    @Override
    public void resetZoom() {
        // Zoom reset is not supported here; calling it throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public IRONode<Boolean> getComputingNode() {
        // Always the constant false node, so this view never reports that it is computing.
        return NodeFactory.getInstance().getFalseConstNode();
    }
}
