/*
 * Builds a 3D scene showing only the transducers: a selectable transducer list with delay laws
 * visible and opacity 0.5, plus the transducer reference spheres from AViewAlgo3D. The constructor
 * takes an IViewEssentialsBase<?> where the other empty views take IViewEssentials.
 */
package fr.pelnenia.impact.imagerie.vue.view3d;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.geom.Camera3D;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentialsBase;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.statenodes.transducer.V3DSelectableTransducerListStateNode;
import fr.pelnenia.impact.v3d.vtk.V3DSelectableTransducerListVTK;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.basevtk.scene.IV3DSceneVTK;
import fr.pelnenia.v3d.basevtk.scene.V3DSceneModifiableVTK;
import fr.pelnenia.v3d.scene.traducteur.properties.V3DTraducteurProperties;

public class ViewTransducerEmpty3D extends AViewEmpty3D {

	public ViewTransducerEmpty3D(final String name, final IViewEssentialsBase<?> base, final IV3DImpactContext context, final IActivity activityNode, Camera3D camera) {
		super(name, base, context, activityNode, camera);
	}

	@Override
	public IV3DSceneVTK<?> createScene(final IV3DImpactContext context, final IActivity activityNode, final Registerer<IV3DStateNode<?>> registerer) {
		V3DSceneModifiableVTK scene = new V3DSceneModifiableVTK();

		// Création des traducteurs
		V3DSelectableTransducerListVTK transducerList = new V3DSelectableTransducerListVTK(new V3DSelectableTransducerListStateNode(activityNode, context, registerer));
		// Uses the same helper as the motion view, sharing the activity node, context and
		// registerer with the transducer list.
		AViewAlgo3D.V3DTransducerReferenceSphereListVTK transducerReferenceSpheres = AViewAlgo3D.createTransducerReferenceSphereList(activityNode, context, registerer);

		// Accomodation des traducteurs
		((V3DTraducteurProperties) transducerList.getProperties()).setDelayLawsVisible(true);
		((V3DTraducteurProperties) transducerList.getProperties()).setOpacity(0.5);

		scene.addV3DObject(transducerList);
		scene.addV3DObject(transducerReferenceSpheres);
		// Only the reference spheres are passed to addV3DObjectWithPanelListener; the transducer
		// list is only added to the scene.
		addV3DObjectWithPanelListener(transducerReferenceSpheres);

		return scene;
	}
}
