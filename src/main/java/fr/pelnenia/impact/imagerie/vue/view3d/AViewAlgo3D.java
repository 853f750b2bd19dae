/*
 * Shows a 3D algorithm result inside an embedded VTK panel, as the base of concrete 3D views that
 * supply their own scan object and scene. The constructor builds the panel and ties a camera node
 * to it through an invalidation trigger. It then asks subclasses for the scan and the scene,
 * handing them a registerer that records each state node, watches it and resets the camera
 * clipping range. Finally it adds the scan to the scene. Results reach the scan on the Swing event
 * thread through requestRepaintAlgoResult, and the end of each rendering is reported through
 * repaintDone. Static factories build shared scene objects from context nodes, and
 * releaseResources undoes the setup once.
 */
package fr.pelnenia.impact.imagerie.vue.view3d;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.ui.CvViewGroup;
import fr.pelnenia.civavisu.mt.common.ui.context.IScanContext;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.BooleanAndNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.geom.Camera3D;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.impact.imagerie.algo.bscan.IImage3DResult;
import fr.pelnenia.impact.imagerie.algo.bscan.accessor.ITrajetScan3DAccessor;
import fr.pelnenia.impact.imagerie.vue.common.AViewAlgo;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentialsBase;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;
import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.pelnenia.impact.uimodel.ConfigSondeTRL;
import fr.pelnenia.impact.uimodel.ConfigurationSonde;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.EmptyRegisterer;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.cameranodes.V3DCameraNode;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.base.AV3DRelativeReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.V3DAreaStateNode;
import fr.pelnenia.impact.v3d.statenodes.V3DArrowStateNode;
import fr.pelnenia.impact.v3d.statenodes.V3DSphereStateNode;
import fr.pelnenia.impact.v3d.statenodes.V3DTrajectoryStateNode;
import fr.pelnenia.impact.v3d.statenodes.V3DTransducerSphereListStateNode;
import fr.pelnenia.impact.v3d.statenodes.specimen.V3DSpecimenReflexionStateNode;
import fr.pelnenia.impact.v3d.statenodes.transducer.V3DSelectableTransducerListStateNode;
import fr.pelnenia.impact.v3d.statenodes.transducer.V3DSelectableTransducerSEListStateNode;
import fr.pelnenia.impact.v3d.states.V3DSphereListState;
import fr.pelnenia.impact.v3d.vtk.V3DAdaptiveArrowVTK;
import fr.pelnenia.impact.v3d.vtk.V3DAdaptiveSphereVTK;
import fr.pelnenia.impact.v3d.vtk.V3DImpactZoneVTK;
import fr.pelnenia.impact.v3d.vtk.V3DSelectableTransducerListVTK;
import fr.pelnenia.impact.v3d.vtk.V3DSelectableTransducerSEListVTK;
import fr.pelnenia.impact.v3d.vtk.V3DTrajectoryVTK;
import fr.pelnenia.impact.v3d.vtk.specimen.V3DSpecimenReflexionVTK;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.myvtk.vtkPanelEx.vtkPanelListener;
import fr.pelnenia.v3d.base.objects.statenodes.IV3DListOfObjectsStateNode;
import fr.pelnenia.v3d.base.objects.vtk.AV3DListOfObjectsVTK3D_2;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK3D;
import fr.pelnenia.v3d.base.properties.IV3DProperties;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;
import fr.pelnenia.v3d.base.services.IRepresentationModifiable;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.basevtk.scene.IV3DSceneVTK;
import fr.pelnenia.v3d.basevtk.view.V3DViewVTK;
import fr.pelnenia.v3d.objects.V3DSphereState;
import fr.pelnenia.v3d.util.V3DColorRGB;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.geom.Line2D;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 *
 * @param <R> : type of algo results
 */
public abstract class AViewAlgo3D<R extends IImage3DResult>
extends AViewAlgo<R, IAlgoImpact<ITrajetScan3DAccessor,R>>
implements IImpactViewVTK3D{

	/**
	 * Read once per instance from the application properties; the coordinate context below is
	 * sized from it.
	 */
	private final int IMAGE_SIZE = GekkoUtil.getApplication().getAppProperties().getImage3dSize();

	/**
	 * External node holding one fixed CoordContext that uses IMAGE_SIZE for four of its dimensions
	 * and zero elsewhere; no method here changes it, and updateAlgoContext sends its value to
	 * updateAlgo.
	 */
	private final IRONode<CoordContext> coordContextNode = NodeFactory.getInstance().createExternalNode(new CoordContext(0, 0, IMAGE_SIZE, IMAGE_SIZE, IMAGE_SIZE, IMAGE_SIZE, 0, 0, 0, 0));

	/**
	 * The four sphere property sets share the value 0.65 and differ only by colour; being static,
	 * each object is shared by every view and factory that uses it.
	 */
	public static final V3DPropertiesWithColor originReferenceSphereColorProperties = new V3DPropertiesWithColor((float)0.65, V3DColorRGB.fromAWTColor(UiColorFactory.General.View.PastilleIcon.SPECIMEN_PASTILLEICON));

	public static final V3DPropertiesWithColor coderReferenceSphereColorProperties = new V3DPropertiesWithColor((float)0.65, V3DColorRGB.fromAWTColor(UiColorFactory.General.View.PastilleIcon.SCAN_PASTILLEICON));

	public static final V3DPropertiesWithColor transducerSphereColorProperties = new V3DPropertiesWithColor((float)0.65, V3DColorRGB.fromAWTColor(UiColorFactory.General.View.PastilleIcon.PROBE_PASTILLEICON));

	public static final V3DPropertiesWithColor ftpSphereColorProperties = new V3DPropertiesWithColor((float)0.65, V3DColorRGB.fromAWTColor(UiColorFactory.General.View.PastilleIcon.ZONE_PASTILLEICON));

	/**
	 * The two arrow property sets use 0.3 instead of the spheres' 0.65.
	 */
	public static final V3DPropertiesWithColor scanningArrowColorProperties = new V3DPropertiesWithColor((float)0.3, V3DColorRGB.fromAWTColor(UiColorFactory.General.View.Scale.SCANNING));

	public static final V3DPropertiesWithColor incrementArrowColorProperties = new V3DPropertiesWithColor((float)0.3, V3DColorRGB.fromAWTColor(UiColorFactory.General.View.Scale.INCREMENT));


	/**
	 * Panel obtained from View3DProvider and configured in buildView3DVTK; it is also the Swing
	 * container returned by getPanelContainer.
	 */
	private final V3DViewVTK view3DVTK;

	/**
	 * Built by the subclass in createScan; it receives result data in requestRepaintAlgoResult, is
	 * added to the scene at construction and is removed again on release.
	 */
	private final IScan3d<? extends IV3DState, ? extends IV3DProperties> scan;

	private final vtkPanelListener panelListener;

	/**
	 * Extra listeners added through addV3DObjectWithPanelListener, kept so they can all be
	 * detached from the view together.
	 */
	private final List<vtkPanelListener> v3dObjectWithPanelListener = new ArrayList<>();

	/**
	 * Every state node passed to the registerer, closed on release; being a set, a node registered
	 * twice is stored once.
	 */
	private final Set<IV3DStateNode<?>> stateNodes;

	/**
	 * After each transaction on a watched state node, it asks the view to reset its camera
	 * clipping range so the near and far planes follow the changed geometry.
	 */
	private final ANodeListener stateNodeListener;

	private final V3DCameraNode cameraNode;

	/**
	 * Re-applies the camera node to the view each time the node is invalidated.
	 */
	private final AMultiInvalidationTrigger cameraNodeTrigger;

	private final IV3DSceneVTK<?> scene;

	public AViewAlgo3D(String name,
					   IViewEssentialsBase<?> essential,
					   IAlgoImpact<ITrajetScan3DAccessor, R> algoImpl,
					   IActivity activity,
					   IV3DImpactContext v3dImpactContext,
					   Camera3D camera,
					   int position) {

		super(name, essential, algoImpl);

		// Built first because the camera update, the registerer and the subclass factories called
		// below all use the view.
		view3DVTK = buildView3DVTK(this);

		cameraNode = new V3DCameraNode(camera);
		cameraNodeTrigger = new AMultiInvalidationTrigger() {
			@Override
			public void invalidated() {
				AView3D.updateCamera(view3DVTK, cameraNode);
			}
		};
		cameraNodeTrigger.addDependencies(cameraNode);

		// The trigger only reacts to invalidations, so the camera's starting value is applied here
		// once.
		AView3D.updateCamera(view3DVTK, cameraNode);

		stateNodes = new HashSet<>();
		stateNodeListener = new ANodeListener() {

			@Override
			public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
				view3DVTK.invokeResetCameraClippingRange();
			}
		};
		// Handed to the subclass factories: each registered node is tracked for closing, watched
		// by stateNodeListener, and causes an immediate clipping range reset.
		Registerer<IV3DStateNode<?>> registerer = new Registerer<IV3DStateNode<?>>() {

			public void register(IV3DStateNode<?> s) {
				stateNodes.add(s);
				stateNodeListener.listenTo(s);
				view3DVTK.invokeResetCameraClippingRange();
			}
		};


		// Overridable methods called from this constructor run before the subclass's own field
		// initialisers, so createScan and createScene must not rely on subclass fields.
		scan = createScan(v3dImpactContext, activity, registerer);

		scene = createScene(v3dImpactContext, activity, registerer, position);

		// The scan is added here after createScene returns, so subclass scenes need not add it
		// themselves.
		scene.addV3DObject(scan);

		view3DVTK.setScene(scene);

		// Only the end of rendering matters: it tells the base view that a repaint requested
		// earlier has completed.
		panelListener = new vtkPanelListener() {

			@Override
			public void renderWindowCreated() {
			}

			@Override
			public void endRendering() {
				repaintDone();
			}

			@Override
			public void beginRendering() {
			}
		};

		view3DVTK.addPanelListener(panelListener);
		// Last step, sending the fixed coordinate context to the algorithm once the view is fully
		// built.
		updateAlgoContext();

	}

	@Override
	public void setActive(boolean arg){
		// Activation is forwarded straight to the VTK panel.
		view3DVTK.setActive(arg);
	}

	/**
	 * Guards releaseResources so a second call does nothing.
	 */
	private boolean released = false;

	@Override
	public void releaseResources() {
		if(!released){
			super.releaseResources();

			// Panel listeners are detached first, so rendering callbacks stop before the scan and
			// scene are torn down.
			view3DVTK.removePanelListener(panelListener);
			removeAllV3DOOjbectWithPanelListner();

			// The scan is released, then removed from the scene, then the scene is released and
			// detached from the view.
			scan.releaseResources();

			scene.removeV3DObject(scan);
			scene.releaseResources();

			view3DVTK.setScene(null);

			// Watching stops before every registered node is closed; the set itself is left as is.
			stateNodeListener.stopAllListening();
			for (IV3DStateNode<?> n : stateNodes) {
				n.close();
			}

			// Detaching the trigger stops later camera changes from reaching the released view.
			cameraNodeTrigger.removeDependencies(cameraNode);

			released = true;
		}
	}

	/**
	 * Backed by a list, so adding the same listener twice stores it twice;
	 * removeAllV3DOOjbectWithPanelListner removes each stored entry from the view.
	 */
	public void addV3DObjectWithPanelListener(vtkPanelListener panelListener) {
		v3dObjectWithPanelListener.add(panelListener);
		view3DVTK.addPanelListener(panelListener);
	}

	/**
	 * Detaches every tracked listener from the view, then empties the list.
	 */
	public void removeAllV3DOOjbectWithPanelListner() {
		for (vtkPanelListener panelListener : v3dObjectWithPanelListener) {
			view3DVTK.removePanelListener(panelListener);
		}
		v3dObjectWithPanelListener.clear();
	}

	//Creation des objets specifiques du scan dans la scene
	public abstract IV3DSceneVTK<?> createScene(IV3DImpactContext v3dImpactContext, IActivity activity, Registerer<IV3DStateNode<?>> registerer, int position);


	//Creation du scan 3D
	public abstract IScan3d<? extends IV3DState, ? extends IV3DProperties> createScan(IV3DImpactContext v3dImpactContext, IActivity activity, Registerer<IV3DStateNode<?>> registerer);

	/**
	 * The provider receives the view itself as release callback; automatic repaint is turned off
	 * and the context menu follows an application property.
	 */
	private static V3DViewVTK buildView3DVTK(IReleaseResources releaseCallback) {
		V3DViewVTK view = View3DProvider.getView3DVTK(releaseCallback);
		view.setToolBarVisible(false);
		view.setContextMenuEnabled(GekkoUtil.getApplication().getAppProperties().getV3dEnableContextMenu());
		view.setAutoRepaintEnabled(false);
		return view;
	}

	/**
	 * Sphere placed at the specimen origin reference and always visible through the constant true
	 * node; besides being handed the registerer, the node is registered explicitly here.
	 */
	public static final V3DAdaptiveSphereVTK createSpecimenReferenceSphere(IActivity activity, IV3DImpactContext v3dImpactContext, Registerer<IV3DStateNode<?>> registerer) {
		V3DSphereStateNode sphereStateNode = new V3DSphereStateNode(activity,
				v3dImpactContext,
				NodeFactory.getInstance().getTrueConstNode(),
				registerer,
				v3dImpactContext.getSpecimenOriginReferenceNode());
		registerer.register(sphereStateNode);
		return new V3DAdaptiveSphereVTK(sphereStateNode, originReferenceSphereColorProperties);
	}

	/**
	 * Same construction as the specimen sphere, but placed at the group origin reference and
	 * coloured with the coder properties.
	 */
	public static final V3DAdaptiveSphereVTK createGroupReferenceSphere(IActivity activity,IV3DImpactContext v3dImpactContext, Registerer<IV3DStateNode<?>> registerer) {
		V3DSphereStateNode sphereStateNode = new V3DSphereStateNode(activity,
				v3dImpactContext,
				NodeFactory.getInstance().getTrueConstNode(),
				registerer,
				v3dImpactContext.getGroupOriginReferenceNode());
		registerer.register(sphereStateNode);
		return new V3DAdaptiveSphereVTK(sphereStateNode, coderReferenceSphereColorProperties);
	}

	/**
	 * Contract for the scan object: a VTK object whose displayed data is replaced through setData.
	 */
	public static interface IScan3d<S extends IV3DState, P extends IV3DProperties >  extends IV3DObjectVTK<S,P>{
		public void setData(IImage3DResult b);
	}

	/**
	 * List of spheres, one VTK object per state in the list node, that forwards each panel event
	 * to any child which is itself a panel listener.
	 */
	public static class V3DTransducerReferenceSphereListVTK
	extends	AV3DListOfObjectsVTK3D_2<V3DSphereState, V3DSphereListState, IV3DObjectVTK3D<V3DSphereState,V3DPropertiesWithColor>, V3DPropertiesWithColor>
	implements vtkPanelListener{

		public V3DTransducerReferenceSphereListVTK(IV3DListOfObjectsStateNode<V3DSphereState, V3DSphereListState> stateNode, V3DPropertiesWithColor props) {
			super(stateNode, props);
			// init runs right after the superclass constructor so the list object is set up before
			// first use.
			init();
		}

		/**
		 * Each child sphere uses the shared static transducer colour properties.
		 */
		@Override
		public IV3DObjectVTK3D<V3DSphereState, V3DPropertiesWithColor> createObject(IV3DStateNode<V3DSphereState> stateNode) {
			return new V3DAdaptiveSphereVTK(stateNode, transducerSphereColorProperties);
		}

		/**
		 * Only children that implement vtkPanelListener receive the call; other children are
		 * skipped.
		 */
		@Override
		public void renderWindowCreated() {
			for (IV3DObjectVTK3D<?, ?> o : getV3DObjects()) {
				if(o instanceof vtkPanelListener)
				{
					((vtkPanelListener) o).renderWindowCreated();
				}
			}

		}

		@Override
		public void beginRendering() {
			for (IV3DObjectVTK3D<?, ?> o : getV3DObjects()) {
				if(o instanceof vtkPanelListener)
				{
					((vtkPanelListener) o).beginRendering();
				}
			}

		}

		@Override
		public void endRendering() {
			for (IV3DObjectVTK3D<?, ?> o : getV3DObjects()) {
				if(o instanceof vtkPanelListener)
				{
					((vtkPanelListener) o).endRendering();
				}
			}

		}


	}


	/**
	 * The returned list only gets panel events if a caller adds it to a view as a panel listener,
	 * for example through addV3DObjectWithPanelListener.
	 */
	public static final V3DTransducerReferenceSphereListVTK createTransducerReferenceSphereList(IActivity activity,IV3DImpactContext v3dImpactContext, Registerer<IV3DStateNode<?>> registerer) {
		V3DTransducerSphereListStateNode ftpCenterSphereListStateNode = new V3DTransducerSphereListStateNode(activity, v3dImpactContext, registerer);
		return new V3DTransducerReferenceSphereListVTK(ftpCenterSphereListStateNode, transducerSphereColorProperties);
	}

	/**
	 * The FTP node is reached through the selected rafale node; the sphere is shown through a
	 * Boolean-and node of the focusing and area visibility nodes, and EmptyRegisterer leaves its
	 * state node untracked by any view.
	 */
	public static final IV3DObjectVTK<?, ?> createFTPReferenceSphere(IActivity activity, IV3DImpactContext v3d) {
		final FTPNode ftpNode = v3d.getSelectedRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
		BooleanAndNode visibleNode = new BooleanAndNode(v3d.getFocusingVisibilityNode(), v3d.getAreaVisibilityNode());
		return new V3DAdaptiveSphereVTK(new V3DSphereStateNode(activity,
				v3d,
				visibleNode,
				EmptyRegisterer.get(),
				new AV3DRelativeReferenceNode(activity, v3d.getScanOriginReferenceNode(v3d.getSelectedRafaleNode())) {

					{
						// These dependencies make the relative transformation recompute when the
						// FTP origin mode or height changes.
						addDependency(ftpNode.getOriginNode());
						addDependency(ftpNode.getHauteurNode());
					}

					public fr.pelnenia.math.geom3d.Transformation3D computeTransformation() {

						// With the TOP origin the sphere moves by half the height along negative
						// Y; for a height of 10 the offset is 5 units toward -Y. CENTER and any
						// other origin keep the scan origin unchanged.
						if (ftpNode.getOriginNode().getValue() == EnumFTPOrigin.TOP) {
							final double d = ftpNode.getHauteurNode().getValue();
							return fr.pelnenia.math.geom3d.Transformation3D.translation(fr.pelnenia.math.geom3d.Vecteur3D.VY.mult(-d / 2.0));
						} else if (ftpNode.getOriginNode().getValue() == EnumFTPOrigin.CENTER) {
							return fr.pelnenia.math.geom3d.Transformation3D.identity();
						} else {
							return fr.pelnenia.math.geom3d.Transformation3D.identity();
						}
					}
				}
				), ftpSphereColorProperties);
	}

	/**
	 * Specimen drawn in grey with the value 0.5 in its property set.
	 */
	public static final IV3DObjectVTK<?, ?> createV3DPiece(IActivity activity, IV3DImpactContext v3d, Registerer<IV3DStateNode<?>> registerer) {
		final V3DPropertiesWithColor pieceProps = new V3DPropertiesWithColor(0.5, V3DColorRGB.GREY);
		return new V3DSpecimenReflexionVTK(new V3DSpecimenReflexionStateNode(activity, v3d, registerer), pieceProps);
	}

	/**
	 * The SE list variant is chosen when the first transducer (index 0) of the list has a
	 * ConfigSondeTRL configuration; otherwise the plain list is built with EmptyRegisterer, so its
	 * state node is not tracked by the view. Both variants get the same properties: delay laws
	 * shown, grey, opacity 0.5.
	 */
	@SuppressWarnings("unused")
	public static final IV3DObjectVTK<?, ?> createV3DListeTraducteurs(IActivity activity, IV3DImpactContext v3d,  Registerer<IV3DStateNode<?>> registerer) {

		ConfigurationSonde configSondeTraducteur = ((Transducer) v3d.getTransducerListNode().getNodeAt(Transducer.class, 0).getValue()).getSonde().getConfigurationSonde();
		if(configSondeTraducteur != null && configSondeTraducteur instanceof ConfigSondeTRL) {
			V3DSelectableTransducerSEListVTK selectabletListState =  new V3DSelectableTransducerSEListVTK( new V3DSelectableTransducerSEListStateNode(activity, v3d, registerer));
			selectabletListState.getProperties().setDelayLawsVisible(true);
			selectabletListState.getProperties().setColor(V3DColorRGB.GREY);
			selectabletListState.getProperties().setOpacity(0.5);
			return selectabletListState;
		}

		V3DSelectableTransducerListVTK selectabletListState =  new V3DSelectableTransducerListVTK( new V3DSelectableTransducerListStateNode(activity, v3d, EmptyRegisterer.get()));
		selectabletListState.getProperties().setDelayLawsVisible(true);
		selectabletListState.getProperties().setColor(V3DColorRGB.GREY);
		selectabletListState.getProperties().setOpacity(0.5);
		return selectabletListState;


	}

	/**
	 * The arrow starts at the specimen origin, and its direction is the scanning direction
	 * expressed in the specimen frame.
	 */
	public static V3DAdaptiveArrowVTK createV3DScanningArrow(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> registerer) {
		AComputeNode<Point3D> originNode = new AComputeNode<Point3D>(Point3D.class, context.getSpecimenOriginReferenceNode()) {

			@Override
			public Point3D computePropertyValue() {
				return context.getSpecimenOriginReferenceNode().getValue().getOrigine();
			}
		};

		AComputeNode<Vecteur3D> directionNode = new AComputeNode<Vecteur3D>(Vecteur3D.class, context.getSpecimenOriginReferenceNode(), context.getScanningDirectionNode()) {

			@Override
			public Vecteur3D computePropertyValue() {
				Repere3D repere = context.getSpecimenOriginReferenceNode().getValue();
				Vecteur3D v = context.getScanningDirectionNode().getValue();
				// The result is v.x*Dx + v.y*Dy + v.z*Dz of the specimen frame; with v = (0, 1, 0)
				// the arrow points along the frame's Dy axis.
				return Vecteur3D.NUL.add(repere.getDx().mult(v.getX())).add(repere.getDy().mult(v.getY())).add(repere.getDz().mult(v.getZ()));
			}
		};
		return new V3DAdaptiveArrowVTK(new V3DArrowStateNode(activity, context, registerer, originNode, directionNode), scanningArrowColorProperties);
	}

	/**
	 * Built the same way as the scanning arrow, but using the increment direction node and the
	 * increment colour.
	 */
	public static V3DAdaptiveArrowVTK createV3DIncrementArrow(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> registerer) {
		AComputeNode<Point3D> originNode = new AComputeNode<Point3D>(Point3D.class, context.getSpecimenOriginReferenceNode()) {

			@Override
			public Point3D computePropertyValue() {
				return context.getSpecimenOriginReferenceNode().getValue().getOrigine();
			}
		};
		AComputeNode<Vecteur3D> directionNode = new AComputeNode<Vecteur3D>(Vecteur3D.class, context.getSpecimenOriginReferenceNode(), context.getIncrementDirectionNode()) {

			@Override
			public Vecteur3D computePropertyValue() {
				Repere3D repere = context.getSpecimenOriginReferenceNode().getValue();
				Vecteur3D v = context.getIncrementDirectionNode().getValue();
				return Vecteur3D.NUL.add(repere.getDx().mult(v.getX())).add(repere.getDy().mult(v.getY())).add(repere.getDz().mult(v.getZ()));
			}
		};
		return new V3DAdaptiveArrowVTK(new V3DArrowStateNode(activity, context, registerer, originNode, directionNode), incrementArrowColorProperties);
	}

	/**
	 * Trajectory axes use the scanning and increment colours, with a faint surface (opacity 0.1)
	 * and axis thickness 3.
	 */
	public static IV3DObjectVTK<?, ?> createV3DTrajectory(IActivity activity, IV3DImpactContext v3dContext, Registerer<IV3DStateNode<?>> registerer) {

		V3DTrajectoryVTK traj = new V3DTrajectoryVTK(new V3DTrajectoryStateNode(activity, v3dContext, registerer));
		final V3DColorRGB color1 = V3DColorRGB.fromAWTColor(UiColorFactory.General.View.Scale.SCANNING);
		final V3DColorRGB color2 = V3DColorRGB.fromAWTColor(UiColorFactory.General.View.Scale.INCREMENT);
		final V3DColorRGB surfaceColor = V3DColorRGB.fromAWTColor(UiColorFactory.Specific.Motion.Trajectory.SURFACE_COLOR);
		traj.getProperties().setFirstAxisColor(color1);
		traj.getProperties().setSecondAxisColor(color2);
		traj.getProperties().setSurfaceColor(surfaceColor);
		traj.getProperties().setSurfaceOpacity(0.1);
		traj.getProperties().setAxisThickness(3);
		return traj;
	}

	/**
	 * Outlines the FTP area, sized by its width and height nodes, at the scan origin of the
	 * selected rafale; it is shown according to the area visibility node and drawn as a wireframe.
	 */
	public static final IV3DObjectVTK<?, ?> createV3DZoneFTP(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> registerer) {
		final FTPNode ftpNode = context.getSelectedRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
		V3DStandardProperties properties = new V3DStandardProperties();
		final V3DImpactZoneVTK zone = new V3DImpactZoneVTK(new V3DAreaStateNode(activity,
				context,
				registerer,
				ftpNode.getLargeurNode(),
				ftpNode.getHauteurNode(),
				context.getScanOriginReferenceNode(context.getSelectedRafaleNode()),
				context.getAreaVisibilityNode()),
				properties);
		zone.setRepresentation(IRepresentationModifiable.Representation.WIRE);
		return zone;
	}

	// ---- PUBLIC ---- //

	@Override
	public final JPanel getPanelContainer() {
		// The VTK view itself is the Swing component embedded by the surrounding UI.
		return getView3DVTK();
	}

	public V3DViewVTK getView3DVTK(){
		return view3DVTK;
	}

	/**
	 * Sends the current value of the fixed coordinate context to the algorithm.
	 */
	public void updateAlgoContext() {
		updateAlgo(getCoordContextNode().getValue());
	}

	@Override
	public final IRONode<CoordContext> getCoordContextNode() {
		return coordContextNode;
	}

	/**
	 * Listeners are not stored; this class never changes the coordinate context node.
	 */
	@Override
	public void addCoordContextChangeListener(PropertyChangeListener listener) {

	};

	@Override
	public void removeCoordContextChangeListener(PropertyChangeListener listener) {};


	@Override
	public IScanContext getScanContext() {
		// No scan context is provided, so callers receive null.
		return null;
	}

	/**
	 * The 2D graphic object operations throw UnsupportedOperationException, except clearGrObjs,
	 * which does nothing.
	 */
	@Override
	public void addGrObj(IGekkoGrObj grObj) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addGrObj(IGekkoGrObj grObj, IRONode<Integer> computedZ) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeGrObj(IGekkoGrObj grObj) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clearGrObjs() {}

	@Override
	public final void addGraphicService(GrObj grObj) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addGraphicService(GrObj grObj, CvViewGroup gr) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void removeGraphicService(GrObj grObj) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void clearGraphicServices() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void setZoomedUserBounds(Line2D line) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final IRONode<RectangularArea> getUserBoundNode() {
		throw new UnsupportedOperationException();
	}


	@Override
	public <T> T getServiceComponent(Class<T> serviceClass){
		// No service component is offered for any class.
		return null;
	}

	@Override
	public final void requestRepaintAlgoResult(final IImage3DResult algoResult) {
		// The work is queued on the Swing event thread. A non-null result replaces the scan data
		// and resets the clipping range, with completion reported later by endRendering. A null
		// result calls repaintDone directly, so the request still completes.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				if(algoResult != null){
					scan.setData(algoResult);
					getView3DVTK().invokeResetCameraClippingRange();
				}else
					repaintDone();
			}
		});
	}

	@Override
	public V3DCameraNode getCameraNode() {
		// Changes made through this node reach the view through cameraNodeTrigger.
		return cameraNode;
	}

}
