/*
 * Assembles a 3D VTK scene showing the specimen, the transducers, one set of focusing rays per
 * rafale, angular and scene dimensions, the trajectory, and the scanning and increment arrows with
 * reference spheres. createScene drives the build by calling the private static factories. Each
 * factory wraps a new state node, made from the shared activity node, context and registerer, in a
 * VTK object and sets its display properties. getCoordContextNode separately supplies a coordinate
 * context sized from the application's 3D image size.
 */
package fr.pelnenia.impact.imagerie.vue.view3d;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.geom.Camera3D;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.properties.V3DTrajectoryProperties;
import fr.pelnenia.impact.v3d.statenodes.V3DRayFocusingStateNode;
import fr.pelnenia.impact.v3d.statenodes.V3DTrajectoryStateNode;
import fr.pelnenia.impact.v3d.statenodes.dimension.V3DSceneDimensionListStateNode;
import fr.pelnenia.impact.v3d.statenodes.dimension.V3DWeldRayAngularDimensionListStateNode;
import fr.pelnenia.impact.v3d.statenodes.dimension.V3DWeldRayAngularDimensionListStateNode.EnumSceneType;
import fr.pelnenia.impact.v3d.statenodes.specimen.V3DSpecimenReflexionStateNode;
import fr.pelnenia.impact.v3d.statenodes.transducer.V3DSelectableTransducerListStateNode;
import fr.pelnenia.impact.v3d.vtk.V3DAdaptiveArrowVTK;
import fr.pelnenia.impact.v3d.vtk.V3DAdaptiveSphereVTK;
import fr.pelnenia.impact.v3d.vtk.V3DImpactRaysVTK;
import fr.pelnenia.impact.v3d.vtk.V3DSelectableTransducerListVTK;
import fr.pelnenia.impact.v3d.vtk.V3DTrajectoryVTK;
import fr.pelnenia.impact.v3d.vtk.dimensions.V3DDimensionListVTK;
import fr.pelnenia.impact.v3d.vtk.dimensions.V3DWeldRayAngularDimensionListVTK;
import fr.pelnenia.impact.v3d.vtk.specimen.V3DSpecimenReflexionVTK;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.basevtk.scene.IV3DSceneVTK;
import fr.pelnenia.v3d.basevtk.scene.V3DSceneModifiableVTK;
import fr.pelnenia.v3d.scene.traducteur.properties.V3DTraducteurProperties;
import fr.pelnenia.v3d.util.V3DColorRGB;

public class ViewEmptyMotion3D extends AViewEmpty3D implements IImpactViewVTK3D {

	/**
	 * Read once per instance from the application properties when the view is constructed, and
	 * kept as a copied int for the life of the view.
	 */
	private final int IMAGE_SIZE = GekkoUtil.getApplication().getAppProperties().getImage3dSize();

	public ViewEmptyMotion3D(String name, IViewEssentials base, IV3DImpactContext context, IActivity activityNode, Camera3D camera) {
		super(name, base, context, activityNode, camera);
	}

	@Override
	public IRONode<CoordContext> getCoordContextNode() {
		// Builds a new external node on every call rather than caching one. IMAGE_SIZE goes in the
		// four middle arguments and zero in the other six, so an image size of 400 gives (0, 0,
		// 400, 400, 400, 400, 0, 0, 0, 0).
		return NodeFactory.getInstance().createExternalNode(new CoordContext(0, 0, IMAGE_SIZE, IMAGE_SIZE, IMAGE_SIZE, IMAGE_SIZE, 0, 0, 0, 0));
	}

	@Override
	public IV3DSceneVTK<?> createScene(final IV3DImpactContext context, final IActivity activityNode, final Registerer<IV3DStateNode<?>> registerer) {
		// The arrows and spheres are created before the scene but added to it last, after the
		// specimen, transducers, focusing, dimensions and trajectory.
		V3DAdaptiveArrowVTK scanningArrow = AViewAlgo3D.createV3DScanningArrow(activityNode, context, registerer);
		V3DAdaptiveArrowVTK incrementArrow = AViewAlgo3D.createV3DIncrementArrow(activityNode, context, registerer);
		V3DAdaptiveSphereVTK specimenReferenceSphere = AViewAlgo3D.createSpecimenReferenceSphere(activityNode, context, registerer);
		V3DAdaptiveSphereVTK groupReferenceSphere = AViewAlgo3D.createGroupReferenceSphere(activityNode, context, registerer);
		AViewAlgo3D.V3DTransducerReferenceSphereListVTK transducerReferenceSphereList = AViewAlgo3D.createTransducerReferenceSphereList(activityNode, context, registerer);

		V3DSceneModifiableVTK scene = new V3DSceneModifiableVTK();

		scene.addV3DObject(createV3DPiece(activityNode, context, registerer));
		scene.addV3DObject(createV3DListeTraducteurs(activityNode, context, registerer));

		// One focusing object per rafale
		IRONode<Integer> iSizeNode = context.getRafaleListNode().getSizeNode();
		RafaleNode rafaleNode;
		// The size node is read on every iteration, and the loop covers only the rafales in the
		// list when createScene runs. With three rafales it adds focusing objects for indices 0, 1
		// and 2; with an empty list it adds none.
		for (int i = 0; i < iSizeNode.getValue(); i++) {
			// The cast requires each entry to be a RafaleNode; any other node type throws
			// ClassCastException and aborts the scene build.
			rafaleNode = (RafaleNode) context.getRafaleListNode().getNodeAt(Rafale.class, i);
			scene.addV3DObject(createV3DFocusing(activityNode, context, rafaleNode, registerer));
		}

		// Each of the four scene types gets its own state node and VTK list, so the four angular
		// dimension sets are separate objects.
		scene.addV3DObject(createV3DAngularDimensionList(activityNode, context, registerer, EnumSceneType.FIRST_CHAMFER));
		scene.addV3DObject(createV3DAngularDimensionList(activityNode, context, registerer, EnumSceneType.SECOND_CHAMFER));
		scene.addV3DObject(createV3DAngularDimensionList(activityNode, context, registerer, EnumSceneType.SPECIMEN_BOT));
		scene.addV3DObject(createV3DAngularDimensionList(activityNode, context, registerer, EnumSceneType.SPECIMEN_TOP));
		scene.addV3DObject(createV3DDimensionList(activityNode, context, registerer));
		scene.addV3DObject(createV3DTrajectory(activityNode, context, registerer));

		scene.addV3DObject(scanningArrow);
		scene.addV3DObject(incrementArrow);
		scene.addV3DObject(specimenReferenceSphere);
		scene.addV3DObject(groupReferenceSphere);
		scene.addV3DObject(transducerReferenceSphereList);
		// Only these five objects are passed to addV3DObjectWithPanelListener; the other objects
		// are only added to the scene.
		addV3DObjectWithPanelListener(scanningArrow);
		addV3DObjectWithPanelListener(incrementArrow);
		addV3DObjectWithPanelListener(specimenReferenceSphere);
		addV3DObjectWithPanelListener(groupReferenceSphere);
		addV3DObjectWithPanelListener(transducerReferenceSphereList);

		return scene;
	}

	private static IV3DObjectVTK<?, ?> createV3DPiece(IActivity activityNode, IV3DImpactContext context, Registerer<IV3DStateNode<?>> registerer) {
		// The state node is declared as the generic interface and cast back for the VTK
		// constructor. Its properties are grey with the value 0.5, the same setup ViewPieceEmpty3D
		// uses.
		IV3DStateNode<?> stateNode = new V3DSpecimenReflexionStateNode(activityNode, context, registerer);
		V3DPropertiesWithColor v3dProperties = new V3DPropertiesWithColor(0.5, V3DColorRGB.GREY);
		return new V3DSpecimenReflexionVTK((V3DSpecimenReflexionStateNode) stateNode, v3dProperties);
	}

	private static IV3DObjectVTK<?, ?> createV3DListeTraducteurs(IActivity activityNode, IV3DImpactContext context, Registerer<IV3DStateNode<?>> registerer) {
		// Création
		IV3DStateNode<?> stateNode = new V3DSelectableTransducerListStateNode(activityNode, context, registerer);
		// The properties casts below require the list's properties to be V3DTraducteurProperties.
		// They turn delay laws on and set opacity 0.5, as ViewTransducerEmpty3D does.
		V3DSelectableTransducerListVTK transducerList = new V3DSelectableTransducerListVTK((V3DSelectableTransducerListStateNode) stateNode);

		// Accomodation
		((V3DTraducteurProperties) transducerList.getProperties()).setDelayLawsVisible(true);
		((V3DTraducteurProperties) transducerList.getProperties()).setOpacity(0.5);

		return transducerList;
	}

	private static IV3DObjectVTK<?, ?> createV3DTrajectory(IActivity activityNode, IV3DImpactContext context, Registerer<IV3DStateNode<?>> registerer) {
		V3DTrajectoryVTK trajectory = new V3DTrajectoryVTK(new V3DTrajectoryStateNode(activityNode, context, registerer));
		// Theme AWT colours are converted to V3D colours: the first axis takes the scanning scale
		// colour and the second the increment scale colour. The surface gets opacity 0.1 and the
		// axes thickness 3.
		V3DColorRGB arrowColor1 = V3DColorRGB.fromAWTColor(UiColorFactory.General.View.Scale.SCANNING);
		V3DColorRGB arrowColor2 = V3DColorRGB.fromAWTColor(UiColorFactory.General.View.Scale.INCREMENT);
		V3DColorRGB planeColor = V3DColorRGB.fromAWTColor(UiColorFactory.Specific.Motion.Trajectory.SURFACE_COLOR);
		((V3DTrajectoryProperties) trajectory.getProperties()).setFirstAxisColor(arrowColor1);
		((V3DTrajectoryProperties) trajectory.getProperties()).setSecondAxisColor(arrowColor2);
		((V3DTrajectoryProperties) trajectory.getProperties()).setSurfaceColor(planeColor);
		((V3DTrajectoryProperties) trajectory.getProperties()).setSurfaceOpacity(0.1);
		((V3DTrajectoryProperties) trajectory.getProperties()).setAxisThickness(3);
		return trajectory;
	}

	/*
	 * FOCUSINGS
	 */
	private static IV3DObjectVTK<?, ?> createV3DFocusing(IActivity activityNode, IV3DImpactContext context, RafaleNode rafale, Registerer<IV3DStateNode<?>> registerer) {
		// Ties the focusing object to the one rafale passed in, which is why createScene calls
		// this once per rafale.
		return new V3DImpactRaysVTK(new V3DRayFocusingStateNode(activityNode, context, rafale, registerer));
	}


	/*
	 * DIMENSIONS ANGULAIRES
	 */
	public static V3DWeldRayAngularDimensionListVTK createV3DAngularDimensionList(IActivity activityNode, IV3DImpactContext context, Registerer<IV3DStateNode<?>> registerer, EnumSceneType sceneType) {
		// Public and static, so it needs no view instance; every call builds a fresh state node
		// from the given registerer and scene type.
		V3DWeldRayAngularDimensionListStateNode stateNode = new V3DWeldRayAngularDimensionListStateNode(activityNode, context, registerer, sceneType);
		return new V3DWeldRayAngularDimensionListVTK(stateNode);
	}

	public static V3DDimensionListVTK createV3DDimensionList(IActivity activityNode, IV3DImpactContext context, Registerer<IV3DStateNode<?>> registerer) {
		// Builds the scene-wide dimension list, distinct from the per-scene-type angular lists
		// above.
		V3DSceneDimensionListStateNode stateNode = new V3DSceneDimensionListStateNode(activityNode, context, registerer);
		return new V3DDimensionListVTK(stateNode);
	}

}
