/*
 * Assembles the modifiable VTK scene for a bscan 3D image result: the specimen, transducers,
 * focusing rays, trajectory, FTP zone, four weld and specimen angular dimension lists, a scene
 * dimension list, the SEE scan image and four reference spheres. createScene calls the factory
 * methods; most of them get the shared parent activity and state node registerer, which tie their
 * state nodes to the view's update cycle. createSeeScan reads the salvo at the view index from the
 * global calibration and places its image through a reference node that rotates and shifts it only
 * when that salvo has SEE. createScan builds the scan object from the selected salvo's emission
 * transducer beam and from the colour table and gain of the view context.
 */
package fr.pelnenia.impact.imagerie.vue.view3d;

import fr.pelnenia.civa.util.UIGenerateSource;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.BooleanNotNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.geom.Camera3D;
import fr.pelnenia.impact.imagerie.algo.bscan.IImage3DResult;
import fr.pelnenia.impact.imagerie.algo.bscan.accessor.ITrajetScan3DAccessor;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.util.SEETools;
import fr.pelnenia.impact.v3d.colornodes.V3DColorMapNode;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.datanodes.V3DSeeDataImageNode;
import fr.pelnenia.impact.v3d.referencenodes.V3DTransducerOriginFromBeamReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.base.AV3DRelativeReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.V3DRayFocusingStateNode;
import fr.pelnenia.impact.v3d.statenodes.data.V3DImageDataStateNode;
import fr.pelnenia.impact.v3d.statenodes.dimension.V3DSceneDimensionListStateNode;
import fr.pelnenia.impact.v3d.statenodes.dimension.V3DWeldRayAngularDimensionListStateNode;
import fr.pelnenia.impact.v3d.vtk.V3DAdaptiveSphereVTK;
import fr.pelnenia.impact.v3d.vtk.V3DImpactRaysVTK;
import fr.pelnenia.impact.v3d.vtk.data.V3DImageDataVTK;
import fr.pelnenia.impact.v3d.vtk.dimensions.V3DDimensionListVTK;
import fr.pelnenia.impact.v3d.vtk.dimensions.V3DWeldRayAngularDimensionListVTK;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK;
import fr.pelnenia.v3d.base.properties.IV3DProperties;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.basevtk.scene.IV3DSceneVTK;
import fr.pelnenia.v3d.basevtk.scene.V3DSceneModifiableVTK;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNodeFreezable;

/**
 * Impact 3D view for bscan
 * Specifics
 * <ul>
 *   <li>Scene is modifiable</li>
 * </ul>
 * 
 * @param <R> The {@link IImage3DResult} data handled by view
 */
public class ViewAlgoBscanVrai3D<R extends IImage3DResult> extends
AViewAlgo3D<R> {

	/**
	 * Constructor
	 * 
	 * @param id
	 * @param viewEssentials
	 * @param algoImpact
	 * @param dataStreaming
	 * @param parentActivity
	 * @param v3DImpactContext
	 * @param index
	 * @param camera
	 */
	public ViewAlgoBscanVrai3D(String id, IViewEssentials viewEssentials,
			IAlgoImpact<ITrajetScan3DAccessor, R> algoImpact,
			boolean dataStreaming, IActivity parentActivity,
			IV3DImpactContext v3DImpactContext, int index, Camera3D camera) {
		// The superclass takes camera before index, the reverse of this constructor's parameter
		// order.
		super(id, viewEssentials, algoImpact, parentActivity, v3DImpactContext,
				camera, index);

	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * Note that scene is modifiable
	 * </p>
	 */
	@Override
	public IV3DSceneVTK<?> createScene(IV3DImpactContext v3DImpactContext,
			IActivity parentActivity,
			Registerer<IV3DStateNode<?>> stateNodeRegisterer, int index) {
		// The spheres are created up front because the same instances are added to the scene and
		// later given a panel listener.
		V3DAdaptiveSphereVTK specimenSphere = createSpecimenReferenceSphere(
				parentActivity, v3DImpactContext, stateNodeRegisterer);
		V3DAdaptiveSphereVTK groupSphere = createGroupReferenceSphere(
				parentActivity, v3DImpactContext, stateNodeRegisterer);
		V3DTransducerReferenceSphereListVTK transducerSphereList = createTransducerReferenceSphereList(
				parentActivity, v3DImpactContext, stateNodeRegisterer);
		// The unchecked suppression covers the cast of the FTP sphere to V3DAdaptiveSphereVTK; any
		// other runtime type would throw ClassCastException here.
		@SuppressWarnings("unchecked")
		V3DAdaptiveSphereVTK ftpSphere = (V3DAdaptiveSphereVTK) createFTPReferenceSphere(
				parentActivity, v3DImpactContext);
		// A modifiable scene accepts the objects one by one through addV3DObject after it is
		// constructed.
		final V3DSceneModifiableVTK v3DScene = new V3DSceneModifiableVTK();

		v3DScene.addV3DObject(createV3DPiece(parentActivity, v3DImpactContext,
				stateNodeRegisterer));
		v3DScene.addV3DObject(createV3DListeTraducteurs(parentActivity,
				v3DImpactContext, stateNodeRegisterer));
		v3DScene.addV3DObject(createV3DFocusing(parentActivity,
				v3DImpactContext, stateNodeRegisterer));
		v3DScene.addV3DObject(createV3DTrajectory(parentActivity,
				v3DImpactContext, stateNodeRegisterer));
		v3DScene.addV3DObject(createV3DZoneFTP(parentActivity, v3DImpactContext,
				stateNodeRegisterer));
		// The four angular dimension lists are built by the same factory and differ only in the
		// scene type passed in.
		v3DScene.addV3DObject(createV3DAngularDimensionList(parentActivity,
				v3DImpactContext, stateNodeRegisterer,
				V3DWeldRayAngularDimensionListStateNode.EnumSceneType.FIRST_CHAMFER));
		v3DScene.addV3DObject(createV3DAngularDimensionList(parentActivity,
				v3DImpactContext, stateNodeRegisterer,
				V3DWeldRayAngularDimensionListStateNode.EnumSceneType.SECOND_CHAMFER));
		v3DScene.addV3DObject(createV3DAngularDimensionList(parentActivity,
				v3DImpactContext, stateNodeRegisterer,
				V3DWeldRayAngularDimensionListStateNode.EnumSceneType.SPECIMEN_BOT));
		v3DScene.addV3DObject(createV3DAngularDimensionList(parentActivity,
				v3DImpactContext, stateNodeRegisterer,
				V3DWeldRayAngularDimensionListStateNode.EnumSceneType.SPECIMEN_TOP));
		v3DScene.addV3DObject(createV3DDimensionList(parentActivity,
				v3DImpactContext, stateNodeRegisterer));
		// Only the SEE scan uses the view index; the focusing and scan objects use the context's
		// selected salvo instead.
		v3DScene.addV3DObject(createSeeScan(parentActivity, v3DImpactContext,
				index, stateNodeRegisterer));
		v3DScene.addV3DObject(specimenSphere);
		v3DScene.addV3DObject(groupSphere);
		v3DScene.addV3DObject(transducerSphereList);
		v3DScene.addV3DObject(ftpSphere);
		// Only the four reference spheres get a panel listener; the other objects are added to the
		// scene alone.
		addV3DObjectWithPanelListener(specimenSphere);
		addV3DObjectWithPanelListener(groupSphere);
		addV3DObjectWithPanelListener(transducerSphereList);
		addV3DObjectWithPanelListener(ftpSphere);
		return v3DScene;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings("unchecked")
	public IScan3d<? extends IV3DState, ? extends IV3DProperties> createScan(
			IV3DImpactContext v3DImpactContext, IActivity parentActivity,
			Registerer<IV3DStateNode<?>> stateNodeRegisterer) {
		// The icon node is cast to IValueNode when the scan is built below.
		final ValueNodeFreezable viewIconNode = UIGenerateSource
				.getIconNodeForObject(this);

		// The emission transducer is taken from the selected salvo, not from the salvo at the view
		// index.
		final TransducerNode transducerEmissionNode = v3DImpactContext
				.getSelectedRafaleNode().getTransducerEmissionNode();

		// The origin uses beam reference 0 of that transducer, together with the specimen node and
		// the selected salvo.
		final V3DTransducerOriginFromBeamReferenceNode beamTransducerOriginNode = new V3DTransducerOriginFromBeamReferenceNode(parentActivity, v3DImpactContext.getTransducerBeamReferenceNode(transducerEmissionNode, 0), v3DImpactContext.getPieceNode(), v3DImpactContext.getSelectedRafaleNode());

		// Both the colour table and the gain reference come from the view context, which must be
		// an IIbstViewContext or the cast throws ClassCastException.
		final IRampColorMapNode colorMapNode = ((IIbstViewContext) getViewEssentials().getViewContext())
				.getTablesCouleurs();
		final IROValueNode gainNode = ((IIbstViewContext) getViewEssentials().getViewContext())
				.getAmpRefNode();

		return new V3DScan(
				beamTransducerOriginNode, colorMapNode, (IValueNode) viewIconNode,
				gainNode, v3DImpactContext.getSignalVisibilityNode());
	}

	/**
	 * Creates the image data object showing the scan of the given salvo in
	 * SEE coordinates.
	 * 
	 * @param parentActivity
	 * @param v3DImpactContext
	 * @return a {@link V3DImageDataVTK} to add to scene
	 */
	public V3DImageDataVTK createSeeScan(final IActivity parentActivity,
			final IV3DImpactContext v3DImpactContext, final int index,
			final Registerer<IV3DStateNode<?>> stateNodeRegisterer) {
		// The index picks a salvo from the global calibration's salvo list, so it has to fall
		// within that list.
		final RafaleNode rafaleNode = (RafaleNode) DefaultContext
				.getGlobalContext().getImpactNode().getCalibrationNode()
				.getRafalesNode().getListRafaleNode()
				.getNodeAt(Rafale.class, index);

		final V3DSeeDataImageNode imageNode = createSeeDataImageNode(
				parentActivity, v3DImpactContext, rafaleNode);

		// The view's colour map for this index is wrapped with two constant-one nodes.
		final V3DColorMapNode colorMapNode = new V3DColorMapNode(
				v3DImpactContext.getColorMapNode(index), NodeFactory
						.getInstance().getOneConstNode(), NodeFactory
						.getInstance().getOneConstNode());

		// The SEE reference below is relative to this scan origin, so any transformation it
		// computes is applied on top of it.
		final IV3DReferenceNode scanOriginReferenceNode = v3DImpactContext.getScanOriginReferenceNode(rafaleNode);

		final FTPNode ftpNode = rafaleNode.getCalibrationTirsNode()
				.getCalibrationBalayageNode().getBalayageNode()
				.getFTPNode();

		// An anonymous relative reference node computes where the SEE image sits; its initializer
		// block declares what triggers recomputation.
		final IV3DReferenceNode seeScanReferenceNode = new AV3DRelativeReferenceNode(
				parentActivity, scanOriginReferenceNode) {
				{
			        // Changes to SEE visibility, the FTP X offset or the sensitivity map mark this
			        // reference as needing recomputation.
			        addDependency(v3DImpactContext.getSEEVisibilityNode());
			        addDependency(ftpNode.getOffsetXNode());
			        addDependency(ftpNode.getSensitivityMapNode());
			        
			        // Registering with the parent activity lets the activity drive this node's
			        // updates.
			        parentActivity.addActivityUpdate(this);
		        }
		        
		        @Override
		        public Transformation3D computeTransformation() {
		                // Without SEE on this salvo the identity is returned, so the image stays
		                // exactly at the scan origin.
		                if (SEETools.hasSEE((Rafale) rafaleNode.getValue())) {
		                    // With SEE, a rotation of -π/2 about X is combined with a translation
		                    // of (-offsetX, 0, -(height/2 + depth)); for example offset X 10,
		                    // height 20 and depth 5 give the vector (-10, 0, -15).
		                    return Transformation3D
		                        .identity()
		                        .mult(
		                            Transformation3D.rotation(
		                                Vecteur3D.VX, -Math.PI /2.)
		                        )
		                        .mult(
		                            Transformation3D.translation(
		                                new Vecteur3D(-ftpNode.getOffsetXNode().getValue(),
		                                              0,
		                                              -(ftpNode.getHauteurNode().getValue() / 2.
		                                                + ftpNode.getProfondeurNode().getValue())
		                                )
		                            )
		                        );
		                } else {
		                    return Transformation3D.identity();
		                }
		        }
	        };

		// The image state is given the negation of the SEE visibility node, the SEE reference, the
		// wrapped colour map, the image data and the dynamic node for this index.
		final V3DImageDataStateNode imageDataStateNode = new V3DImageDataStateNode(
				parentActivity, v3DImpactContext, new BooleanNotNode(
						v3DImpactContext.getSEEVisibilityNode()), seeScanReferenceNode,
						colorMapNode, imageNode,
						v3DImpactContext.getDynamicNode(index), stateNodeRegisterer);

		// The image is drawn with standard properties; its content and placement come entirely
		// from the state node.
		return new V3DImageDataVTK(imageDataStateNode,
				new V3DStandardProperties());
	}

	/**
	 * 
	 * @param parentActivity
	 * @param v3DImpactContext
	 * @param rafaleNode
	 * @return the {@link V3DSeeDataImageNode}
	 */
	private V3DSeeDataImageNode createSeeDataImageNode(
			final IActivity parentActivity,
			final IV3DImpactContext v3DImpactContext, RafaleNode rafaleNode) {
		// The constructor takes the salvo before the activity, unlike this method's parameter
		// order.
		return new V3DSeeDataImageNode(v3DImpactContext,
				rafaleNode, parentActivity);
	}

	/**
	 * @param parentActivity
	 * @param v3DImpactContext
	 * @param stateNodeRegisterer
	 * @return the rays object showing the focusing of the selected salvo
	 */
	private static IV3DObjectVTK<?, ?> createV3DFocusing(
			IActivity parentActivity, IV3DImpactContext v3DImpactContext,
			Registerer<IV3DStateNode<?>> stateNodeRegisterer) {
		// Focusing rays follow the context's selected salvo, whatever the view index is.
		V3DRayFocusingStateNode v3DMainFocalesStateNode = new V3DRayFocusingStateNode(parentActivity, v3DImpactContext, v3DImpactContext.getSelectedRafaleNode(), stateNodeRegisterer);

		// This state node is registered explicitly here, while createV3DDimensionList hands the
		// registerer to its node's constructor.
		stateNodeRegisterer.register(v3DMainFocalesStateNode);

		return new V3DImpactRaysVTK(v3DMainFocalesStateNode);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IRONode<Boolean> getComputingNode() {
		// A constant false node is returned, so this view never reports that it is computing.
		return NodeFactory.getInstance().getFalseConstNode();
	}

	/**
	 * The type chooses which surface the angular dimensions belong to: the first or second
	 * chamfer, or the specimen bottom or top.
	 */
	public static V3DWeldRayAngularDimensionListVTK createV3DAngularDimensionList(
			final IActivity activity,
			final IV3DImpactContext v3DImpactContext,
			final Registerer<IV3DStateNode<?>> stateNodeRegisterer,
			final V3DWeldRayAngularDimensionListStateNode.EnumSceneType type) {
		V3DWeldRayAngularDimensionListStateNode stateNode = new V3DWeldRayAngularDimensionListStateNode(
				activity, v3DImpactContext, stateNodeRegisterer, type);

		return new V3DWeldRayAngularDimensionListVTK(stateNode);
	}

	/**
	 * 
	 * @param activity
	 * @param v3DImpactContext
	 * @param stateNodeRegisterer
	 * @return the v3d list of dimensions
	 */
	public static V3DDimensionListVTK createV3DDimensionList(
			final IActivity activity,
			final IV3DImpactContext v3DImpactContext,
			final Registerer<IV3DStateNode<?>> stateNodeRegisterer) {
		// The registerer goes into the state node's constructor; unlike createV3DFocusing, no
		// separate register call is made here.
		final V3DSceneDimensionListStateNode stateNode = new V3DSceneDimensionListStateNode(
				activity, v3DImpactContext, stateNodeRegisterer);

		return new V3DDimensionListVTK(stateNode);
	}
}
