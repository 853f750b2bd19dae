// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): a scene of 3D objects that a 3D view shows.
package fr.pelnenia.v3d.basevtk.scene;

import java.util.List;

import fr.pelnenia.v3d.base.IV3DViewContext;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK;

import vtk.vtkRenderer;

/**
 * A scene of 3D objects that a 3D view shows.
 */
public interface IV3DSceneVTK<O extends IV3DObjectVTK<?, ?>> {

	void addV3DObject(IV3DObjectVTK<?, ?> object);

	void removeV3DObject(IV3DObjectVTK<?, ?> object);

	List<O> getV3DObjects();

	/** Puts the objects in the renderer and the context of a view. */
	void installe(vtkRenderer renderer, IV3DViewContext context, Runnable repaintRequest);

	/** Takes the objects out of the view they were put in. */
	void desinstalle();

	void releaseResources();
}
