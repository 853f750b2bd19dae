package fr.pelnenia.impact.imagerie.v3d;

import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK;
import fr.pelnenia.v3d.base.properties.IV3DProperties;
import fr.pelnenia.v3d.base.states.IV3DState;

/**
 * View drawn as an object of the 3D scene.
 */
public interface I3DView<S extends IV3DState, P extends IV3DProperties> extends IView {

	/** Called once the scene has drawn the last result. */
	void notifyUpdated();

	/**
	 * The scene object this view draws into, typed by its state and its properties.
	 */
	IV3DObjectVTK<S, P> getV3DViewObject();

}
