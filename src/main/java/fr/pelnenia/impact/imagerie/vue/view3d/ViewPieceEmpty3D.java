/*
 * Builds a 3D scene holding only the specimen and its dimensions. createScene creates a grey
 * specimen object, then a linear and an angular dimension list, each from its own new state node
 * made with the shared activity node, context and registerer. Nothing here is passed to
 * addV3DObjectWithPanelListener.
 */
package fr.pelnenia.impact.imagerie.vue.view3d;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.geom.Camera3D;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.statenodes.specimen.V3DSpecimenAngularDimensionListStateNode;
import fr.pelnenia.impact.v3d.statenodes.specimen.V3DSpecimenDimensionListStateNode;
import fr.pelnenia.impact.v3d.statenodes.specimen.V3DSpecimenReflexionStateNode;
import fr.pelnenia.impact.v3d.vtk.specimen.V3DSpecimenAngularDimensionListVTK;
import fr.pelnenia.impact.v3d.vtk.specimen.V3DSpecimenDimensionListVTK;
import fr.pelnenia.impact.v3d.vtk.specimen.V3DSpecimenReflexionVTK;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.basevtk.scene.IV3DSceneVTK;
import fr.pelnenia.v3d.basevtk.scene.V3DSceneModifiableVTK;
import fr.pelnenia.v3d.util.V3DColorRGB;

public class ViewPieceEmpty3D extends AViewEmpty3D {

	/**
	 * Reassigned each time createScene runs, so it refers to the specimen object of the latest
	 * scene and is null until the first build.
	 */
	private V3DSpecimenReflexionVTK v3dPieceVTK;

	public ViewPieceEmpty3D(final String name, final IViewEssentials base, final IV3DImpactContext context, final IActivity activityNode, Camera3D camera) {
		super(name, base, context, activityNode, camera);
	}

	@Override
	public IV3DSceneVTK<?> createScene(final IV3DImpactContext context, final IActivity activityNode, final Registerer<IV3DStateNode<?>> registerer) {

		V3DSceneModifiableVTK scene = new V3DSceneModifiableVTK();

		V3DPropertiesWithColor v3dProperties = new V3DPropertiesWithColor(0.5, V3DColorRGB.GREY);
		v3dPieceVTK = new V3DSpecimenReflexionVTK(new V3DSpecimenReflexionStateNode(activityNode, context, registerer), v3dProperties);
		scene.addV3DObject(v3dPieceVTK);

		// Both dimension lists are added after the specimen, each with its own state node.
		V3DSpecimenDimensionListStateNode stateNodeDim = new V3DSpecimenDimensionListStateNode(activityNode, context, registerer);
		scene.addV3DObject(new V3DSpecimenDimensionListVTK(stateNodeDim));

		V3DSpecimenAngularDimensionListStateNode stateNodeAngularDim = new V3DSpecimenAngularDimensionListStateNode(activityNode, context, registerer);
		scene.addV3DObject(new V3DSpecimenAngularDimensionListVTK(stateNodeAngularDim));

		return scene;

	}
}
