/*
 * Builds the 3D VTK scene for a view without image data. The scene holds the specimen, the
 * transducers, the trajectory, the focusing rays, four angular dimension lists, a general
 * dimension list, and an inspection zone that depends on the selected rafale node's scan settings.
 * Reference spheres are added to the scene last. createScene is the entry point: each factory
 * builds a state node from the activity, the context and the registerer, then wraps that node in a
 * VTK object with its display properties. getCoordContextNode supplies a square coordinate context
 * whose size comes from the application's 3D image size setting.
 */
package fr.pelnenia.impact.imagerie.vue.view3d;

import fr.pelnenia.civavisu.core.graph.CoordContext;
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
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.properties.V3DTrajectoryProperties;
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
import fr.pelnenia.impact.v3d.vtk.V3DImpactZoneVTK;
import fr.pelnenia.impact.v3d.vtk.V3DSelectableTransducerListVTK;
import fr.pelnenia.impact.v3d.vtk.V3DTrajectoryVTK;
import fr.pelnenia.impact.v3d.vtk.dimensions.V3DDimensionListVTK;
import fr.pelnenia.impact.v3d.vtk.dimensions.V3DWeldRayAngularDimensionListVTK;
import fr.pelnenia.impact.v3d.vtk.specimen.V3DSpecimenReflexionVTK;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK;
import fr.pelnenia.v3d.base.properties.V3DBasicManipProperties;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;
import fr.pelnenia.v3d.base.services.IRepresentationModifiable;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.basevtk.scene.IV3DSceneVTK;
import fr.pelnenia.v3d.basevtk.scene.V3DSceneModifiableVTK;
import fr.pelnenia.v3d.scene.traducteur.properties.V3DTraducteurProperties;
import fr.pelnenia.v3d.util.V3DColorRGB;

public class ViewEmpty3D extends AViewEmpty3D implements IImpactViewVTK3D
{
	/**
	 * Read from the application properties once per instance, when the view is constructed; later
	 * changes to the setting do not affect an existing view.
	 */
	private final int IMAGE_SIZE = GekkoUtil.getApplication().getAppProperties().getImage3dSize();	
		
	public ViewEmpty3D(String name, IViewEssentials essentialsApp, IV3DImpactContext v3dContext, IActivity activity, Camera3D camera)
	{	
		super(name, essentialsApp, v3dContext, activity, camera);	
	}
	
	@Override
	public IRONode<CoordContext> getCoordContextNode()
	{
		// A new external node is built on each call, so callers never share one instance.
		// IMAGE_SIZE fills the four middle arguments and zeros fill the rest, so the context is
		// square.
		return NodeFactory.getInstance().createExternalNode(new CoordContext(0, 0, IMAGE_SIZE, IMAGE_SIZE, IMAGE_SIZE, IMAGE_SIZE, 0, 0, 0, 0));
	}
	
	@Override
	public IV3DSceneVTK<?> createScene(IV3DImpactContext v3dContext, IActivity activity, Registerer<IV3DStateNode<?>> registerer)
	{
		// The specimen, group and transducer sphere factories receive the registerer, but the FTP
		// sphere factory does not. All four spheres are built before the scene and added after
		// every other object, so they come last in the scene's object order.
		V3DAdaptiveSphereVTK specimenSphere = AViewAlgo3D.createSpecimenReferenceSphere(activity, v3dContext, registerer);				
		V3DAdaptiveSphereVTK groupSphere = AViewAlgo3D.createGroupReferenceSphere(activity, v3dContext, registerer);
		AViewAlgo3D.V3DTransducerReferenceSphereListVTK transducerSphereList	= AViewAlgo3D.createTransducerReferenceSphereList(activity, v3dContext, registerer);			
		
		// The cast assumes the FTP factory returns an adaptive sphere; any other type would throw
		// ClassCastException here, before the scene exists.
		V3DAdaptiveSphereVTK ftpSphere = (V3DAdaptiveSphereVTK)AViewAlgo3D.createFTPReferenceSphere(activity, v3dContext);
		
		V3DSceneModifiableVTK scene = new V3DSceneModifiableVTK();
		
		// Objects are added in a fixed order: specimen, transducer list, trajectory, focusing
		// rays, the four angular dimension lists, then the general dimension list.
		scene.addV3DObject(createV3DPiece(activity, v3dContext, registerer));
		scene.addV3DObject(createV3DListeTraducteurs(activity, v3dContext, registerer));
		scene.addV3DObject(createV3DTrajectory(activity, v3dContext, registerer));
		scene.addV3DObject(createV3DFocusing(activity, v3dContext, registerer));
		// One angular dimension list is created per scene type (first chamfer, second chamfer,
		// specimen bottom, specimen top), and each gets its own state node.
		scene.addV3DObject(createV3DAngularDimensionList(activity, v3dContext, registerer, V3DWeldRayAngularDimensionListStateNode.EnumSceneType.FIRST_CHAMFER));
		scene.addV3DObject(createV3DAngularDimensionList(activity, v3dContext, registerer, V3DWeldRayAngularDimensionListStateNode.EnumSceneType.SECOND_CHAMFER));
		scene.addV3DObject(createV3DAngularDimensionList(activity, v3dContext, registerer, V3DWeldRayAngularDimensionListStateNode.EnumSceneType.SPECIMEN_BOT));
		scene.addV3DObject(createV3DAngularDimensionList(activity, v3dContext, registerer, V3DWeldRayAngularDimensionListStateNode.EnumSceneType.SPECIMEN_TOP));
		scene.addV3DObject(createV3DDimensionList(activity, v3dContext, registerer));
		
		// Both nodes come from the same selected rafale node, through the same navigation chain
		// that the zone factories repeat.
		FTPNode ftpNode = getFTPNode(v3dContext.getSelectedRafaleNode());
		ATFMNode atfmNode = getATFMNode(v3dContext.getSelectedRafaleNode());	
		
		// FTP takes precedence. If the FTP node holds a value, only the FTP zone is added.
		// Otherwise, if the ATFM node holds one, both the profile and the inspection zones are
		// added. With neither, no zone is drawn. The choice is made once, when the scene is built.
		if (ftpNode.getValue() != null)
			scene.addV3DObject(createV3DZoneFTP(activity, v3dContext, registerer));
		else if (atfmNode.getValue() != null)
		{
			// The profile zone is added before the inspection zone, so it comes first among the
			// scene's objects.
			scene.addV3DObject(createV3DZoneProfileATFM(activity, v3dContext, registerer));
			scene.addV3DObject(createV3DZoneInspectionATFM(activity, v3dContext, registerer));
		}
				
		// Enregistrement des sphères dans la liste des listener
		{
			scene.addV3DObject(specimenSphere);
			scene.addV3DObject(groupSphere);
			scene.addV3DObject(transducerSphereList);
			scene.addV3DObject(ftpSphere);
			
			// Only these three spheres get panel listeners; the FTP sphere is placed in the scene
			// without one.
			addV3DObjectWithPanelListener(specimenSphere);
			addV3DObjectWithPanelListener(groupSphere);
			addV3DObjectWithPanelListener(transducerSphereList);
		}
		
		return scene;
	}	
	
	
	//---------------------------------- Les methodes de creation des objets de la scene -------------------------
	private static IV3DObjectVTK<?,?> createV3DPiece(IActivity activity, IV3DImpactContext v3dContext, Registerer<IV3DStateNode<?>> registerer)
	{
		// The specimen state node is wrapped with a grey color property, with 0.5 as the other
		// property argument.
		return new V3DSpecimenReflexionVTK(new V3DSpecimenReflexionStateNode(activity, v3dContext, registerer), 
															new V3DPropertiesWithColor(0.5, V3DColorRGB.GREY));
	}
	
	private static IV3DObjectVTK<?,?> createV3DListeTraducteurs(IActivity activity, IV3DImpactContext v3dContext, Registerer<IV3DStateNode<?>> registerer)
	{
		// The cast to V3DTraducteurProperties assumes this VTK object carries transducer
		// properties. Delay laws are made visible and the opacity is set to 0.5 before the object
		// reaches the scene.
		V3DSelectableTransducerListVTK vtk = new V3DSelectableTransducerListVTK(new V3DSelectableTransducerListStateNode(activity, v3dContext, registerer));
		
		((V3DTraducteurProperties)vtk.getProperties()).setDelayLawsVisible(true);
		((V3DTraducteurProperties)vtk.getProperties()).setOpacity(0.5);
		return vtk;
	}
	
	private static IV3DObjectVTK<?,?> createV3DTrajectory(IActivity activity, IV3DImpactContext v3dContext, Registerer<IV3DStateNode<?>> registerer)
	{
		// The trajectory's first and second axes take the theme's scanning and increment scale
		// colors. The surface uses the trajectory surface color at opacity 0.1, and both axes are
		// drawn 3 units thick.
		V3DTrajectoryVTK vtk =  new V3DTrajectoryVTK(new V3DTrajectoryStateNode(activity, v3dContext, registerer));
		
		V3DColorRGB scanningColor = V3DColorRGB.fromAWTColor(UiColorFactory.General.View.Scale.SCANNING);
		V3DColorRGB incrementColor = V3DColorRGB.fromAWTColor(UiColorFactory.General.View.Scale.INCREMENT);
		V3DColorRGB surfaceColor = V3DColorRGB.fromAWTColor(UiColorFactory.Specific.Motion.Trajectory.SURFACE_COLOR);

		((V3DTrajectoryProperties)vtk.getProperties()).setFirstAxisColor(scanningColor);
		((V3DTrajectoryProperties)vtk.getProperties()).setSecondAxisColor(incrementColor);
		((V3DTrajectoryProperties)vtk.getProperties()).setSurfaceColor(surfaceColor);
		((V3DTrajectoryProperties)vtk.getProperties()).setSurfaceOpacity(0.1);
		
		((V3DTrajectoryProperties)vtk.getProperties()).setAxisThickness(3);
		

		return vtk;
	}

	private static IV3DObjectVTK<?, ?> createV3DFocusing(IActivity	activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> registerer)
	{
		// Unlike the other factories, this one passes the selected rafale node to the state node
		// and registers the node itself right after constructing it. The other factories only hand
		// the registerer to their state-node constructors.
		V3DRayFocusingStateNode node = new V3DRayFocusingStateNode(activity, context, context.getSelectedRafaleNode(), registerer);
		registerer.register(node);
		return new V3DImpactRaysVTK(node);
	}	
	
	/**
	 * The FTP zone is sized by the FTP width and height nodes, placed at the scan origin reference
	 * of the selected rafale node, and shown or hidden through the context's area visibility node.
	 * It is public, so other views can build the same object.
	 */
	public static final IV3DObjectVTK<?,?> createV3DZoneFTP(IActivity activity, IV3DImpactContext v3dContext, Registerer<IV3DStateNode<?>> registerer)
	{
		FTPNode ftpNode = v3dContext.getSelectedRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
		V3DStandardProperties properties = new V3DStandardProperties();		
		V3DImpactZoneVTK vtk = new V3DImpactZoneVTK(new V3DAreaStateNode(
																		activity, 
																		v3dContext, 
																		registerer, 
																		ftpNode.getLargeurNode(), 
																		ftpNode.getHauteurNode(), 
																		v3dContext.getScanOriginReferenceNode(v3dContext.getSelectedRafaleNode()), 
																		v3dContext.getAreaVisibilityNode()), 
																		properties);
		// The zone is drawn as a wireframe, so it outlines the area without hiding the objects
		// inside it.
		vtk.setRepresentation(IRepresentationModifiable.Representation.WIRE);	
		return vtk;
	}
	
	private static final IV3DObjectVTK<?,?> createV3DZoneInspectionATFM(IActivity activity, IV3DImpactContext v3dContext, Registerer<IV3DStateNode<?>> registerer)
	{
		// The inspection zone is placed relative to the emitting transducer of the selected rafale
		// node, using the transducer's positioning and origin reference nodes, the piece and its
		// weld STS node. It uses a constant CENTER origin, the ATFM inspection X offset, depth,
		// width and height nodes, and a constant 0 as the last value.
		ATFMNode atfmNode = v3dContext.getSelectedRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode();
		
		TransducerNode transducerEmissionNode = v3dContext.getSelectedRafaleNode().getTransducerEmissionNode();
		V3DAreaReferenceNode node = new V3DAreaReferenceNode(activity, 
																									transducerEmissionNode, 
																									v3dContext.getTransducerPositionningNode(transducerEmissionNode), 
																									v3dContext.getTransducerOriginReferenceNode(transducerEmissionNode), 
																									v3dContext.getPieceNode(), 
																									v3dContext.getPieceNode().getWeldNode().getWeldSTSNode(), 
																									NodeFactory.getInstance().createExternalNode(EnumFTPOrigin.CENTER), 
																									atfmNode.getZoneInspectionXOffsetNode(), 
																									atfmNode.getZoneInspectionDepthNode(), 
																									atfmNode.getZoneInspectionWidthNode(), 
																									atfmNode.getZoneInspectionHeightNode(), 
																									NodeFactory.getInstance().createExternalNode(0d));
		
		V3DBasicManipProperties properties = new V3DBasicManipProperties();
		// The visibility argument is the constant true node, so unlike the profile zone, this zone
		// has no visibility node that could hide it. It is drawn in red as a wireframe.
		IV3DObjectVTK vtk = new V3DImpactZoneAtfmVTK(new V3DAreaStateNode(
																																	activity, 
																																	v3dContext, 
																																	registerer, 
																																	atfmNode.getZoneInspectionWidthNode(), 
																																	atfmNode.getZoneInspectionHeightNode(), 
																																	node, 
																																	NodeFactory.getInstance().getTrueConstNode()), 
																																	properties, 
																																	V3DColorRGB.RED);
		vtk.setRepresentation(IRepresentationModifiable.Representation.WIRE);
		
		return vtk;
	}
		
	/**
	 * Mirrors the inspection zone factory with the ATFM profile offset, depth, width and height
	 * nodes. The differences are a blue color and visibility taken from the context's profile area
	 * visibility node, so the profile zone can be toggled independently.
	 */
	private static final IV3DObjectVTK<?,?> createV3DZoneProfileATFM(IActivity activity, IV3DImpactContext v3dContext, Registerer<IV3DStateNode<?>> registerer)
	{
		ATFMNode atfmNode = v3dContext.getSelectedRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode();
		
		TransducerNode transducerEmissionNode = v3dContext.getSelectedRafaleNode().getTransducerEmissionNode();
		V3DAreaReferenceNode node = new V3DAreaReferenceNode(activity, 
																									transducerEmissionNode, 
																									v3dContext.getTransducerPositionningNode(transducerEmissionNode), 
																									v3dContext.getTransducerOriginReferenceNode(transducerEmissionNode), 
																									v3dContext.getPieceNode(), 
																									v3dContext.getPieceNode().getWeldNode().getWeldSTSNode(), 
																									NodeFactory.getInstance().createExternalNode(EnumFTPOrigin.CENTER), 
																									atfmNode.getZoneProfileXOffsetNode(), 
																									atfmNode.getZoneProfileDepthNode(), 
																									atfmNode.getZoneProfileWidthNode(), 
																									atfmNode.getZoneProfileHeightNode(), 
																									NodeFactory.getInstance().createExternalNode(0d));
		
		V3DBasicManipProperties properties = new V3DBasicManipProperties();		
		IV3DObjectVTK vtk = new V3DImpactZoneAtfmVTK(new V3DAreaStateNode(
																																	activity, 
																																	v3dContext, 
																																	registerer, 
																																	atfmNode.getZoneProfileWidthNode(), 
																																	atfmNode.getZoneProfileHeightNode(), 
																																	node, 
																																	v3dContext.getProfileAreaVisibilityNode()), 
																																	properties, 
																																	V3DColorRGB.BLUE);
		vtk.setRepresentation(IRepresentationModifiable.Representation.WIRE);
		
		return vtk;
	}
	
	
	//---------------------------------------------------------------------------------------------------
	private static FTPNode getFTPNode(RafaleNode rafaleNode)
	{
		// Walks calibration shots, calibration scan and scan down to the FTP node;
		// createV3DZoneFTP repeats this chain inline.
		return rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
	}
	
	private static ATFMNode getATFMNode(RafaleNode rafaleNode)
	{
		// Same chain as getFTPNode, ending at the ATFM node instead; both zone factories for ATFM
		// repeat it inline.
		return rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode();
	}
	
	//---------------------------------------------------------------------------------------------------
	// Methode specifique car necessitant un parametre suppl in 
	public static V3DWeldRayAngularDimensionListVTK createV3DAngularDimensionList(IActivity activity, IV3DImpactContext v3dContext, 
																																									     Registerer<IV3DStateNode<?>> registerer, final V3DWeldRayAngularDimensionListStateNode.EnumSceneType sceneType)
	{
		// The sceneType argument is passed to the state node, which decides which angular
		// dimensions the list holds; createScene calls this once per scene type.
		V3DWeldRayAngularDimensionListStateNode node = new V3DWeldRayAngularDimensionListStateNode(activity, v3dContext, registerer, sceneType);												
		return new V3DWeldRayAngularDimensionListVTK(node);
	}
	
	//---------------------------------------------------------------------------------------------------
	// Autres methodes specifiques 
	public static V3DDimensionListVTK createV3DDimensionList(IActivity activity, IV3DImpactContext v3dContext, Registerer<IV3DStateNode<?>> registerer)
	{
		// Builds the scene's general dimension list from its own state node; it takes no scene
		// type, unlike the angular lists.
		V3DSceneDimensionListStateNode node = new V3DSceneDimensionListStateNode(activity, v3dContext, registerer);												
		return new V3DDimensionListVTK(node);
	}


	
	
}
