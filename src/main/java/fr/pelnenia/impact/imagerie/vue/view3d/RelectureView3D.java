package fr.pelnenia.impact.imagerie.vue.view3d;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.ui.CvViewGroup;
import fr.pelnenia.civavisu.mt.common.ui.context.IScanContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.access.CaptureIbstApplication;
import fr.pelnenia.impact.access.EmbeddedControlUS;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.BooleanNotNode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.EnumReflexionDisplayNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.Scan3DNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.geom.Camera3D;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.impact.imagerie.vue.common.AView;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentialsBase;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.util.SEETools;
import fr.pelnenia.impact.v3d.cameranodes.V3DCameraNode;
import fr.pelnenia.impact.v3d.colornodes.V3DColorMapNode;
import fr.pelnenia.impact.v3d.context.V3DImpactRelectureContext;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.data.V3DDataTools;
import fr.pelnenia.impact.v3d.datanodes.V3DDataGridMultiSrcNode;
import fr.pelnenia.impact.v3d.datanodes.V3DDataImageNode;
import fr.pelnenia.impact.v3d.datanodes.V3DSeeDataImageNode;
import fr.pelnenia.impact.v3d.referencenodes.V3DAbsoluteReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.V3DTransducerOriginFromBeamReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.base.AV3DRelativeReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.V3DAreaStateNode;
import fr.pelnenia.impact.v3d.statenodes.V3DRelectureRayFocusingStateNode;
import fr.pelnenia.impact.v3d.statenodes.data.V3DImageDataStateNode;
import fr.pelnenia.impact.v3d.statenodes.data.V3DVolumeDataStateNode;
import fr.pelnenia.impact.v3d.statenodes.dimension.V3DSceneDimensionListStateNode;
import fr.pelnenia.impact.v3d.statenodes.dimension.V3DWeldRayAngularDimensionListStateNode;
import fr.pelnenia.impact.v3d.statenodes.specimen.V3DSpecimenReflexionStateNode;
import fr.pelnenia.impact.v3d.statenodes.transducer.V3DSelectableTransducerListStateNode;
import fr.pelnenia.impact.v3d.vtk.V3DAdaptiveSphereVTK;
import fr.pelnenia.impact.v3d.vtk.V3DImpactRaysVTK;
import fr.pelnenia.impact.v3d.vtk.V3DImpactZoneVTK;
import fr.pelnenia.impact.v3d.vtk.V3DSelectableTransducerListVTK;
import fr.pelnenia.impact.v3d.vtk.data.V3DImageDataVTK;
import fr.pelnenia.impact.v3d.vtk.data.V3DVolumeDataVTK;
import fr.pelnenia.impact.v3d.vtk.dimensions.V3DDimensionListVTK;
import fr.pelnenia.impact.v3d.vtk.dimensions.V3DWeldRayAngularDimensionListVTK;
import fr.pelnenia.impact.v3d.vtk.specimen.V3DSpecimenReflexionVTK;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.myvtk.vtkPanelEx;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;
import fr.pelnenia.v3d.base.services.IRepresentationModifiable;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.basevtk.scene.IV3DSceneVTK;
import fr.pelnenia.v3d.basevtk.scene.V3DSceneModifiableVTK;
import fr.pelnenia.v3d.basevtk.view.V3DViewVTK;
import fr.pelnenia.v3d.scene.traducteur.properties.V3DTraducteurProperties;
import fr.pelnenia.v3d.util.V3DColorRGB;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.geom.Line2D;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

/**
 * Vue 3D de relecture.
 */
public class RelectureView3D extends AView implements IImpactViewVTK3D {

    /**
     * Hardware axis inversion flag, passed to the relecture context
     */
    private final boolean hardwareAxisInversion;

    /**
     * VTK scene composites
     */
    private IV3DSceneVTK<?> scene;

    /**
     * contexte de relecture
     */
    private final IV3DImpactContext impactContext;

    /**
     * Internal stuff binded to view release resources
     */
    private final List<IRONode<?>> internalNodeList = new ArrayList<>();

    /**
     * Embedded view VTK
     */
    private final V3DViewVTK view3DVTK;

    /**
     * node for controlling camera parameters
     */
    private final V3DCameraNode cameraNode;

    private final AMultiInvalidationTrigger cameraNodeTrigger;

    /**
     * State nodes to manage inner rendering/update
     */
    private final Set<IV3DStateNode<?>> stateNodes;

    /**
     * Invalidation listener on state nodes
     */
    private final ANodeListener stateNodeListener;

    /**
     * Computing state of the volume data
     */
    private final IRONode<Boolean> computingNode;

    /**
     * True snapshot mode, false normal mode
     */
    public final boolean snapshot;

    /**
     * resource release flag
     */
    private boolean resourceReleased = false;

    /**
     * Panel Listener
     */
    private final List<vtkPanelEx.vtkPanelListener> v3dObjectWithPanelListener = new ArrayList<>();

    /**
     * Creer une vue relecture
     */
    public RelectureView3D(final String name, IViewEssentialsBase<IIbstViewContext> context,
                           final CursorGrObjNodeManager cursorManager, final IRONode<Integer> skewIndexNode,
                           final IRONode<Integer> skewCountNode, final IRONode<Integer> shotIndexNode,
                           final Set<Integer> indices, final Map<Integer, Integer> offsets, final Map<Integer, IRONode<Integer>> skewNodes,
                           final Map<Integer, CaptureIbstApplication> applications, final Map<Integer, EmbeddedControlUS.ResetDataNode> resetNodes,
                           final Scan3DNode scanNode, final Camera3D camera, final boolean snapshot,
                           final IActivity activity, final boolean hardwareAxisInversion) {
        // The VTK view, camera and context are set up before the scene. createV3DScene uses
        // getImpactContext() and the panel listeners use view3DVTK, so this order must be kept.
        super(name, context);

        this.snapshot = snapshot;
        this.hardwareAxisInversion = hardwareAxisInversion;

        // Embedded VTK view
        this.view3DVTK = buildView3DVTK(this);

        /**
         * Noeud/Trigger de synchronisation camera x vue
         */
        this.cameraNode = new V3DCameraNode(camera);
        // Re-applies the camera node to the VTK view each time the node is invalidated.
        this.cameraNodeTrigger = new AMultiInvalidationTrigger() {
            @Override
            public void invalidated() {
                AView3D.updateCamera(view3DVTK, cameraNode);
            }
        };
        // Binds the trigger to cameraNode so that camera changes propagate to the view.
        cameraNodeTrigger.addDependencies(new INodeBinding[]{cameraNode});

        // sync cameraNode - view3DVTK
        AView3D.updateCamera(view3DVTK, cameraNode);

        /**
         * Listener/Algo de notification d'invalidation des noeuds d'etat
         */
        this.stateNodes = new HashSet<>();
        // After each transaction on a watched state node, the clipping range is reset so that
        // moved or resized objects are not clipped.
        this.stateNodeListener = new ANodeListener() {
            @Override
            public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
                view3DVTK.invokeResetCameraClippingRange();
            }
        };
        // Every state node created for the scene passes through this registerer. It is kept for
        // closing at release, listened to, and it causes an immediate clipping-range reset.
        final Registerer<IV3DStateNode<?>> registerer = new Registerer<IV3DStateNode<?>>() {
            @Override
            public void register(IV3DStateNode<?> stateNode) {
                stateNodes.add(stateNode);
                stateNodeListener.listenTo(stateNode);
                view3DVTK.invokeResetCameraClippingRange();
            }
        };

        // Donnees generales
        this.impactContext = new V3DImpactRelectureContext(activity, DefaultContext.getGlobalContext(), skewNodes,
            applications, indices, scanNode, shotIndexNode, hardwareAxisInversion);

        // Creation de la scene
        this.scene = createV3DScene(activity, registerer);

        // Ajout de la dimension list
        this.scene.addV3DObject(createV3DDimensionList(activity, impactContext, registerer));

        // Ajout des angles de chanfrein
        this.scene.addV3DObject(
                createV3DAngularDimensionList(activity, impactContext, registerer, V3DWeldRayAngularDimensionListStateNode.EnumSceneType.FIRST_CHAMFER));
        // Four angular dimension lists are added, one per scene type: both chamfers, then the
        // specimen bottom and top.
        this.scene.addV3DObject(
                createV3DAngularDimensionList(activity, impactContext, registerer, V3DWeldRayAngularDimensionListStateNode.EnumSceneType.SECOND_CHAMFER));

        this.scene.addV3DObject(
                createV3DAngularDimensionList(activity, impactContext, registerer, V3DWeldRayAngularDimensionListStateNode.EnumSceneType.SPECIMEN_BOT));
        this.scene.addV3DObject(
                createV3DAngularDimensionList(activity, impactContext, registerer, V3DWeldRayAngularDimensionListStateNode.EnumSceneType.SPECIMEN_TOP));

        // Noeud de calcul du nombre de saut de point de tir
        final IntegerPropertyNode nbSkipsNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode()
                .getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode();

        final EnumReflexionDisplayNode enumReflexionDisplayNode = DefaultContext.getGlobalContext().getImpactNode()
            .getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode();

        // Each shot index builds its own image, SEE image, focusing rays and FTP zone. Every index
        // must have an entry in applications, resetNodes and skewNodes, and a matching RafaleNode,
        // or the lookups below fail.
        for (final int idRafale : indices) {

            // data
            final CaptureIbstApplication ibstData = applications.get(idRafale);
            // A missing application for idRafale makes ibstData null and throws here.
            final IDataAccess dataAccess = ibstData.getDataAccess();
            final IRaypathProvider raypathProvider = ibstData.getRaypathProvider();
            final EmbeddedControlUS.ResetDataNode resetNode = resetNodes.get(idRafale);

            // version ibst
            RafaleNode rafale = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode()
                .getListRafaleNode().getNodeAt(Rafale.class, idRafale);

            // Color map node for current rafale
            final V3DColorMapNode volumeColorMapNode = new V3DColorMapNode(impactContext.getColorMapNode(idRafale),
                NodeFactory.getInstance().getOneConstNode(), NodeFactory.getInstance().getOneConstNode());

            // Reference du palpeur d'emission
            V3DTransducerOriginFromBeamReferenceNode transducerRef = new V3DTransducerOriginFromBeamReferenceNode(activity,
                impactContext.getTransducerBeamReferenceNode(rafale.getTransducerEmissionNode(), 0),
                impactContext.getPieceNode(), rafale);

            final AV3DRelativeReferenceNode referenceNode = new AV3DRelativeReferenceNode(activity, transducerRef) {
                {
                    addDependency(shotIndexNode);
                    addDependency(skewIndexNode);
                    addDependency(skewCountNode);
                    addDependency(resetNode);
                }

                @Override
                public Transformation3D computeTransformation() {
                    int skewIndex = skewIndexNode.getValue();
                    int skewCount = skewCountNode.getValue();

                    // The 12 values are passed in a fixed order: origin (x0, y0, z0), then the U,
                    // V and W axes. Repere3D.fromArray depends on this layout.
                    CoordSystemImm coord = V3DDataTools.computeCoordSystem(raypathProvider, skewIndex, skewCount);
                    Repere3D repere = Repere3D.fromArray(new double[]{
                        coord.getX0(),
                        coord.getY0(),
                        coord.getZ0(),
                        coord.getUx(),
                        coord.getUy(),
                        coord.getUz(),
                        coord.getVx(),
                        coord.getVy(),
                        coord.getVz(),
                        coord.getWx(),
                        coord.getWy(),
                        coord.getWz()
                    });

                    return Transformation3D.repere(repere);
                }
            };

            // Noeud de donnees pour la construction du noeud d'etat
            final V3DDataImageNode dataNode = new V3DDataImageNode(dataAccess, raypathProvider, skewNodes.get(idRafale),
                skewIndexNode, skewCountNode, resetNode, nbSkipsNode, enumReflexionDisplayNode);

            // Construction du noeud d'etat
            final V3DImageDataStateNode stateNode = new V3DImageDataStateNode(activity,
                    impactContext,
                    impactContext.getSignalVisibilityNode(),
                    referenceNode,
                    volumeColorMapNode,
                    dataNode, impactContext.getDynamicNode(idRafale),
                    registerer);

            // Ajout du volume de donnees a la scene
            this.scene.addV3DObject(new V3DImageDataVTK(stateNode, new V3DStandardProperties()));

            // Image SEE
            this.scene.addV3DObject(createSeeScan(activity, impactContext, idRafale, resetNode, registerer));

            // create ray of focusing
            this.scene.addV3DObject(createV3DFocusing(activity, impactContext, rafale, idRafale, registerer));

            // Ajout de la zone FTP balayage selon l'index de rafale
            this.scene.addV3DObject(createV3DZoneFTP(activity, impactContext, rafale, idRafale, registerer));

            // garder une référence sur certains NodeBinding pour les fermer a la liberation
            internalNodeList.add(volumeColorMapNode);
            // These nodes are owned by the view and are closed in releaseResources. Nodes that are
            // not listed here are not closed by this class.
            internalNodeList.add(dataNode);
        }

        // These maps are filled per index below and feed the single combined volume made from all
        // shots.
        final Map<Integer, IDataAccess> datas = new HashMap<>();
        final Map<Integer, IRaypathProvider> raypaths = new HashMap<>();
        // This is a raw Map because the dynamic nodes' type is not expressed here. It is passed
        // unchecked to V3DDataGridMultiSrcNode.
        final Map dynamicNodes = new HashMap<>();
        // Noeuds supplementaires
        final List<IRONode<?>> extraNodes = new ArrayList<>();
        extraNodes.add(nbSkipsNode);

        // ajout du noeud "reflexion affichage"
        extraNodes.add(enumReflexionDisplayNode);

        for (final Integer index : indices) {
            final CaptureIbstApplication ibstData = applications.get(index);

            datas.put(index, ibstData.getDataAccess());
            raypaths.put(index, ibstData.getRaypathProvider());
            dynamicNodes.put(index, impactContext.getDynamicNode(index));
        }

        // Color map node for all rafales
        final V3DColorMapNode volumeColorMapNode;
        // With several shots, a shared color map is used (index -1). With exactly one shot, that
        // shot's own color map is used. If indices is empty, iterator().next() throws
        // NoSuchElementException.
        if (indices.size() > 1) {
            volumeColorMapNode =
                new V3DColorMapNode(impactContext.getColorMapNode(-1), impactContext.getMinOpacityNode(), impactContext.getMaxOpacityNode());
        } else {
            // On prend la couleur de la premiere rafale.
            volumeColorMapNode =
                new V3DColorMapNode(impactContext.getColorMapNode(indices.iterator().next()), impactContext.getMinOpacityNode(),
                    impactContext.getMaxOpacityNode());
        }

        final V3DAbsoluteReferenceNode volumeReferenceNode = new V3DAbsoluteReferenceNode(activity);

        final V3DDataGridMultiSrcNode volumeDataNode = new V3DDataGridMultiSrcNode(indices, datas, raypaths, dynamicNodes,
            resetNodes,
            impactContext.getPieceNode().getGeometrieNode(),
            extraNodes
        );

        // Création du noeud d'état d'ensemble des rafales affichées dans la vue
        final V3DVolumeDataStateNode volumeStateNode = new V3DVolumeDataStateNode(activity,
            impactContext,
            impactContext.getDataProjectionVisibilityNode(),
            volumeReferenceNode,
            volumeColorMapNode,
            volumeDataNode,
            registerer);

        // Ajout de la projection des amplis dans la scene
        this.scene.addV3DObject(new V3DVolumeDataVTK(volumeStateNode, new V3DStandardProperties()));

        // Noeud d'etat de calcul
        this.computingNode = volumeDataNode.getComputingNode();

        // Inject
        this.view3DVTK.setScene(this.scene);

        // references internes, auto close
        internalNodeList.add(volumeColorMapNode);
        internalNodeList.add(volumeReferenceNode);
        internalNodeList.add(volumeDataNode);
    }

    /**
     * Creation de l'image SEE
     *
     * @param context        COntexte Impact
     * @param activity       l'activity
     * @param shotIndex      l'index  du shot
     * @param resetDataNode  le noeud de reset
     * @param registerer     le Registerer VTK
     * @return le node de l'image SEE s'il en existe une
     */
    public V3DImageDataVTK createSeeScan(final IActivity activity, final IV3DImpactContext context, final int shotIndex,
                                         final EmbeddedControlUS.ResetDataNode resetDataNode, final Registerer<IV3DStateNode<?>> registerer) {
        // retrieve current shot
        RafaleNode rafale = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode()
            .getListRafaleNode().getNodeAt(Rafale.class, shotIndex);

        // Node de fournisseur de balayage de l'image SEE
        V3DSeeDataImageNode dataNode = new V3DSeeDataImageNode(context, rafale, activity);

        // Color map node for current SEE rafale
        final V3DColorMapNode volumeColorMapNode = new V3DColorMapNode(context.getColorMapNode(shotIndex),
            NodeFactory.getInstance().getOneConstNode(), NodeFactory.getInstance().getOneConstNode());

        // Noeud de position du balayage dans le repère du premier palpeur
        final IV3DReferenceNode seeReferenceNode = context.getScanOriginReferenceNode(rafale);

        // The FTP node supplies the offset, height and depth used in the SEE transform below.
        final FTPNode ftpNode = rafale.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()
                .getFTPNode();

        // Position effective du balayage dans le repère du transducteur (rotation de 90° autour de X puis translation)
        final AV3DRelativeReferenceNode referenceNode = new AV3DRelativeReferenceNode(activity, seeReferenceNode) {
            {
                // Visibility, the scan origin, offsetX and the sensitivity map trigger
                // recomputation. Height and depth are read in computeTransformation but are not
                // declared as dependencies here.
                addDependency(context.getSEEVisibilityNode());
                addDependency(seeReferenceNode);
                addDependency(ftpNode.getOffsetXNode());
                addDependency(ftpNode.getSensitivityMapNode());

                // Registers this reference with the activity so that it is recomputed on activity
                // updates, and not only when a dependency is invalidated.
                activity.addActivityUpdate(this);
            }

            @Override
            public Transformation3D computeTransformation() {
                // The transform depends on the shot having a SEE image; with none, identity is
                // returned so the reference stays on the scan origin.
                if (SEETools.hasSEE((Rafale) rafale.getValue()) == true) {
                    // Rotates the image plane by -90 degrees about X so that its vertical axis
                    // runs along the probe depth direction, then shifts it into place.
                    final Transformation3D rotation = Transformation3D.rotation(Vecteur3D.VX, -Math.PI / 2);
                    // Shifts by -offsetX along X and, along Z, by minus half the height plus the
                    // depth. For example, a height of 20 and a depth of 5 give a Z shift of -(10 +
                    // 5) = -15.
                    final Transformation3D translation =
                        Transformation3D.translation(new Vecteur3D(-ftpNode.getOffsetXNode().getValue().doubleValue(),
                            0,
                            -(ftpNode.getHauteurNode().getValue().doubleValue() / 2.0 + ftpNode.getProfondeurNode().getValue().doubleValue())));
                    // The product is identity x rotation x translation. Reordering it changes the
                    // frame in which the translation is applied.
                    return Transformation3D.identity().mult(rotation).mult(translation);
                }
                return Transformation3D.identity();
            }
        };

        // Creation du noeud d'etat
        final V3DImageDataStateNode stateNode = new V3DImageDataStateNode(activity,
            context,
            new BooleanNotNode(context.getSEEVisibilityNode()),
            referenceNode,
            volumeColorMapNode,
            dataNode, context.getDynamicNode(shotIndex), registerer);

        // The SEE image is shown only when SEE visibility is false, because of the BooleanNotNode
        // above.
        return new V3DImageDataVTK(stateNode, new V3DStandardProperties());
    }

    public static V3DDimensionListVTK createV3DDimensionList(final IActivity activity, final IV3DImpactContext context,
                                                             final Registerer<IV3DStateNode<?>> registerer) {
        // chargement des dimensions
        V3DSceneDimensionListStateNode listStateNode = new V3DSceneDimensionListStateNode(activity, context, registerer);
        return new V3DDimensionListVTK(listStateNode);
    }

    public static V3DWeldRayAngularDimensionListVTK createV3DAngularDimensionList(final IActivity activity,
                                                                                  final IV3DImpactContext context,
                                                                                  final Registerer<IV3DStateNode<?>> registerer,
                                                                                  final V3DWeldRayAngularDimensionListStateNode.EnumSceneType enumSceneType
    ) {
        // chargement de la dimension angulaire de chanfrein
        V3DWeldRayAngularDimensionListStateNode angularDimensionListStateNode =
            new V3DWeldRayAngularDimensionListStateNode(activity, context, registerer, enumSceneType);

        return new V3DWeldRayAngularDimensionListVTK(angularDimensionListStateNode);
    }

    /**
     * Créer un objet V3D de Rayons de Focalisation
     *
     * @param activity activité
     * @param context contexte de relecture
     * @param rafaleNode rafale liée
     * @param index index rafale si plusiurs tirs
     * @param registerer enregistreur
     * @return objet v3d V3DImpactRaysVTK
     */
    private static IV3DObjectVTK<?, ?> createV3DFocusing(IActivity activity, IV3DImpactContext context, RafaleNode rafaleNode, int index,
                                                         Registerer<IV3DStateNode<?>> registerer) {
        return new V3DImpactRaysVTK(new V3DRelectureRayFocusingStateNode(activity, context, rafaleNode, index, registerer));
    }

    /**
     * Ajoute une zone de balayage FTP à la vue 3D
     *
     * @param activity activité
     * @param context contexte de relecture
     * @param rafaleNode rafale liée
     * @param index index rafale si plusiurs tirs
     * @param registerer enregistreur
     * @return objet v3d V3DImpactZoneVTK
     */
    private IV3DObjectVTK<?, ?> createV3DZoneFTP(IActivity activity, IV3DImpactContext context, RafaleNode rafaleNode, int index,
                                                 Registerer<IV3DStateNode<?>> registerer) {
        // Récupération des données de la zone de balayage FTP
        FTPNode ftpNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();

        // Ajout de la zone de balayage à la vue 3D
        V3DImpactZoneVTK areaVTK = new V3DImpactZoneVTK(
            new V3DAreaStateNode(activity, context, registerer, ftpNode.getLargeurNode(), ftpNode.getHauteurNode(),
                context.getScanOriginReferenceNode(rafaleNode), context.getAreaVisibilityNode()), new V3DStandardProperties());

        // Zone en fil de fer
        areaVTK.setRepresentation(IRepresentationModifiable.Representation.WIRE);

        return areaVTK;
    }

    /**
     * Definir si la application est active ou non
     *
     * @param active active ou non
     */
    @Override
    public void setActive(final boolean active) {
        view3DVTK.setActive(active);
    }

    /**
     * The listener is recorded so that removeAllV3DOjbectWithPanelListner can detach it from the
     * view later.
     */
    public void addV3DObjectWithPanelListener(vtkPanelEx.vtkPanelListener listner) {
        this.v3dObjectWithPanelListener.add(listner);
        this.view3DVTK.addPanelListener(listner);
    }

    /**
     * Detaches every recorded listener from the view, then empties the list. Calling it twice is
     * harmless.
     */
    public void removeAllV3DOjbectWithPanelListner() {
        for (vtkPanelEx.vtkPanelListener listener : this.v3dObjectWithPanelListener) {
            this.view3DVTK.removePanelListener(listener);
        }
        this.v3dObjectWithPanelListener.clear();
    }

    /**
     * @return le contexte de la vue
     */
    public IV3DImpactContext getImpactContext() {
        return impactContext;
    }

    @Override
    public final JPanel getPanelContainer() {
        return getView3DVTK();
    }

    /**
     * @return le composant VTK 3D
     */
    @Override
    public V3DViewVTK getView3DVTK() {
        return view3DVTK;
    }

    /**
     * Construit la vue VTK embarquée
     *
     * @param natureView natureView
     * @return view3DVTK
     */
    private static V3DViewVTK buildView3DVTK(IReleaseResources natureView) {
        /*
         * Embedded view VTK
         */
        final V3DViewVTK view3DVTK = View3DProvider.getView3DVTK(natureView);
        // Auto-repaint is enabled so the view redraws when the scene changes. The context menu
        // depends on an application property.
        view3DVTK.setAutoRepaintEnabled(true);
        view3DVTK.setToolBarVisible(false);
        view3DVTK.setContextMenuEnabled(GekkoUtil.getApplication().getAppProperties().getV3dEnableContextMenu());

        return view3DVTK;
    }

    /**
     * Liberer les resources
     */
    @Override
    public void releaseResources() {
        // The resourceReleased flag guards only the state nodes, the panel listeners and the
        // scene, so these are released at most once.
        super.releaseResources();
        if (resourceReleased == false) {
            // fermer la surveillance de modification
            stateNodeListener.stopAllListening();

            // liberer les ressources des noeud d'etat
            for (IV3DStateNode<?> stateNode : stateNodes) {
                stateNode.close();
            }

            resourceReleased = true;
            removeAllV3DOjbectWithPanelListner();

            // The scene is set to null after release so that it is not released a second time.
            if (scene != null) {
                scene.releaseResources();
                scene = null;
            }
        }
        // This runs on every call, outside the flag. Calling the method again releases the context
        // again, while the node list is already empty after the first call.
        impactContext.releaseResources();
        // fermer les noeuds internes
        internalNodeList.forEach(INodeBinding::close);
        // The list is cleared so that a later call does not close the same nodes again.
        internalNodeList.clear();
    }

    /**
     * libération de la ressource algo
     */
    @Override
    public void releaseAlgo() {
        // Nothing
    }

    /**
     * @return le noeud des coordonnées contextes
     */
    @Override
    public final IRONode<CoordContext> getCoordContextNode() {
        // This view has no 2D coordinate context, so it returns null. Callers must handle null.
        return null;
    }

    /**
     * Ajoute un écouteur de modification de contexte
     *
     * @param listener écouteur
     */
    @Override
    public void addCoordContextChangeListener(final PropertyChangeListener listener) {
        // Non supporty
    }

    /**
     * Retire un écouteur de modification de contexte
     *
     * @param listener écouteur
     */
    @Override
    public void removeCoordContextChangeListener(final PropertyChangeListener listener) {
        // Non supporty
    }

    /**
     * @return le noeud du contexte de scan
     */
    @Override
    public IScanContext getScanContext() {
        // This view has no scan context and returns null.
        return null;
    }

    /**
     * Ajout une primitive graphique g2d à la vue
     *
     * @param grObj objet graphique
     */
    @Override
    public void addGrObj(final IGekkoGrObj grObj) {
        // Non supporty
    }

    /**
     * Ajout une primitive graphique g2d à la vue
     *
     * @param grObj       objet graphique
     * @param selectedIdx index de sélection
     */
    @Override
    public void addGrObj(final IGekkoGrObj grObj, final IRONode<Integer> selectedIdx) {
        // Non supporty
    }

    /**
     * Retire une primitive graphique g2d à la vue
     *
     * @param grObj objet graphique
     */
    @Override
    public void removeGrObj(final IGekkoGrObj grObj) {
        // Unlike addGrObj, which is ignored, removal throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Nettoie les graphique services
     */
    @Override
    public void clearGrObjs() {
        // Non supporty
    }

    /**
     * ajouter un ServiceComponent à la vue
     *
     * @param grObj le composant
     */
    @Override
    public final void addGraphicService(final GrObj grObj) {
        throw new UnsupportedOperationException();
    }

    /**
     * ajouter un ServiceComponent à la vue
     *
     * @param grObj le composant grahic
     * @param group le groupe
     */
    @Override
    public void addGraphicService(final GrObj grObj, final CvViewGroup group) {
        throw new UnsupportedOperationException();
    }

    /**
     * retirer un ServiceComponent à la vue
     *
     * @param grObj le composant
     */
    @Override
    public final void removeGraphicService(final GrObj grObj) {
        throw new UnsupportedOperationException();
    }

    /**
     * retire tous les ServiceComponent à la vue
     */
    @Override
    public final void clearGraphicServices() {
        throw new UnsupportedOperationException();

    }

    /**
     * définir l'origine user
     *
     * @param line l'origine sous forme de ligne
     */
    @Override
    public final void setZoomedUserBounds(final Line2D line) {
        throw new UnsupportedOperationException();
    }

    /**
     * @return l'origine user
     */
    @Override
    public final IRONode<RectangularArea> getUserBoundNode() {
        throw new UnsupportedOperationException();
    }

    /**
     * @param <T>            Type du scanService
     * @param componentClass la classe du service graphique
     * @return null
     */
    @Override
    public <T> T getServiceComponent(final Class<T> componentClass) {
        // No graphic service components are available, so this always returns null.
        return null;
    }

    /**
     * Creation de la scene 3D
     *
     * @param activity   l'activity
     * @param registerer le Registerer VTK
     * @return la scene vtk
     */
    public IV3DSceneVTK<?> createV3DScene(IActivity activity, Registerer<IV3DStateNode<?>> registerer) {
        // VTK en relecture - Ajout du point de référence de la piece
        V3DAdaptiveSphereVTK nuageVTK = AViewAlgo3D.createSpecimenReferenceSphere(activity, getImpactContext(), registerer);

        // VTK en relecture - Ajout du point de référence au groupe de palpeur
        V3DAdaptiveSphereVTK groupVTK = AViewAlgo3D.createGroupReferenceSphere(activity, getImpactContext(), registerer);

        // VTK en relecture - Ajout des points de référence de chaque traducteur
        AViewAlgo3D.V3DTransducerReferenceSphereListVTK transducerVTK = AViewAlgo3D.createTransducerReferenceSphereList(activity,
            getImpactContext(), registerer);

        // Scene vtk calcul
        final V3DSceneModifiableVTK scene = new V3DSceneModifiableVTK();

        // Creation de la piece vtk associée
        scene.addV3DObject(createV3DPiece(activity, getImpactContext(), registerer));

        // Creation des traducteurs vtk associés
        scene.addV3DObject(createV3DListeTraducteurs(activity, getImpactContext(), registerer));

        // Trajectoire
        scene.addV3DObject(AViewAlgo3D.createV3DTrajectory(activity, getImpactContext(), registerer));

        // Ajout des spheres de reference
        scene.addV3DObject(nuageVTK);
        // The reference spheres are added to the scene and also registered as panel listeners on
        // the view.
        scene.addV3DObject(groupVTK);
        scene.addV3DObject(transducerVTK);

        // Spheres with panel listener
        addV3DObjectWithPanelListener(nuageVTK);
        addV3DObjectWithPanelListener(groupVTK);
        addV3DObjectWithPanelListener(transducerVTK);

        // The caller stores this scene and releases it in releaseResources.
        return (IV3DSceneVTK<?>) scene;
    }

    /**
     * liste des traducteurs
     *
     * @param activity   l'activity
     * @param context    le contexte
     * @param registerer le enregistreur
     * @return IV3DObjectVTK
     */
    private static IV3DObjectVTK<?, ?> createV3DListeTraducteurs(IActivity activity, IV3DImpactContext context,
                                                                 Registerer<IV3DStateNode<?>> registerer) {
        // The transducers are drawn grey at half opacity, with delay laws visible.
        V3DSelectableTransducerListVTK v3dTransducerList =
            new V3DSelectableTransducerListVTK(new V3DSelectableTransducerListStateNode(activity, context, registerer));

        // Lois de retard visibles
        ((V3DTraducteurProperties) v3dTransducerList.getProperties()).setDelayLawsVisible(true);

        // Traducteurs gris par defaut
        ((V3DTraducteurProperties) v3dTransducerList.getProperties()).setColor(V3DColorRGB.GREY);

        ((V3DTraducteurProperties) v3dTransducerList.getProperties()).setOpacity(0.5);

        return v3dTransducerList;
    }

    private static IV3DObjectVTK<?, ?> createV3DPiece(IActivity activity, IV3DImpactContext context,
                                                      Registerer<IV3DStateNode<?>> registerer) {
        // Piece grise semi-transparente
        return new V3DSpecimenReflexionVTK(new V3DSpecimenReflexionStateNode(activity, context, registerer),
            new V3DPropertiesWithColor(0.5, V3DColorRGB.GREY));
    }

    /**
     * @return Indicateur de calcul
     */
    @Override
    public IRONode<Boolean> getComputingNode() {
        return this.computingNode;
    }

    @Override
    public void build() {
    }

    @Override
    public void requestRepaintIntern() {
        // Paints synchronously through the Swing component instead of queueing a repaint.
        this.getView3DVTK().paintImmediately();
    }

    /**
     * @return Retourne le noeud de la caméra
     */
    @Override
    public V3DCameraNode getCameraNode() {
        return this.cameraNode;
    }
}
