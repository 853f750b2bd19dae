// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): a scene to which 3D objects are added and removed.
package fr.pelnenia.v3d.basevtk.scene;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fr.pelnenia.v3d.base.IV3DViewContext;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK;
import fr.pelnenia.v3d.objects.IV3DObject;

import vtk.vtkProp;
import vtk.vtkRenderer;

/**
 * A scene to which 3D objects are added and removed. The scene owns its objects; once installed
 * in a view, their props are in the view's renderer and any event of an object asks the view to
 * repaint.
 */
public class V3DSceneModifiableVTK implements IV3DSceneVTK<IV3DObjectVTK<?, ?>>, IV3DObject.Owner {

	private final List<IV3DObjectVTK<?, ?>> objects = new ArrayList<IV3DObjectVTK<?, ?>>();
	private final List<PropertyChangeListener> activeListeners = new ArrayList<PropertyChangeListener>();

	private vtkRenderer renderer;
	private IV3DViewContext context;
	private Runnable repaintRequest;

	private final PropertyChangeListener objectListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (repaintRequest != null) {
				repaintRequest.run();
			}
		}
	};

	public V3DSceneModifiableVTK() {
	}

	@Override
	public void addV3DObject(IV3DObjectVTK<?, ?> object) {
		if (object == null || objects.contains(object)) {
			return;
		}
		objects.add(object);
		object.setOwner(this);
		object.addPropertyChangeListener(objectListener);
		if (renderer != null) {
			show(object);
		}
	}

	@Override
	public void removeV3DObject(IV3DObjectVTK<?, ?> object) {
		if (!objects.remove(object)) {
			return;
		}
		object.removePropertyChangeListener(objectListener);
		if (renderer != null) {
			hide(object);
		}
		object.setOwner(null);
	}

	@Override
	public List<IV3DObjectVTK<?, ?>> getV3DObjects() {
		return Collections.unmodifiableList(objects);
	}

	@Override
	public void installe(vtkRenderer renderer, IV3DViewContext context, Runnable repaintRequest) {
		desinstalle();
		this.renderer = renderer;
		this.context = context;
		this.repaintRequest = repaintRequest;
		for (IV3DObjectVTK<?, ?> object : objects) {
			show(object);
		}
	}

	@Override
	public void desinstalle() {
		if (renderer != null) {
			for (IV3DObjectVTK<?, ?> object : objects) {
				hide(object);
			}
		}
		renderer = null;
		context = null;
		repaintRequest = null;
	}

	private void show(IV3DObjectVTK<?, ?> object) {
		vtkProp prop = object.getVtkProp();
		object.installe(context);
		if (prop != null) {
			renderer.AddViewProp(prop);
		}
		if (repaintRequest != null) {
			repaintRequest.run();
		}
	}

	private void hide(IV3DObjectVTK<?, ?> object) {
		vtkProp prop = object.getVtkProp();
		if (prop != null) {
			renderer.RemoveViewProp(prop);
		}
		object.desinstalle(context);
		if (repaintRequest != null) {
			repaintRequest.run();
		}
	}

	@Override
	public void releaseResources() {
		desinstalle();
		for (IV3DObjectVTK<?, ?> object : objects) {
			object.removePropertyChangeListener(objectListener);
			object.releaseResources();
		}
		objects.clear();
	}

	// ----------------------------------------------------------- IV3DObject.Owner

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public void addActiveListener(PropertyChangeListener listener) {
		activeListeners.add(listener);
	}

	@Override
	public void removeActiveListener(PropertyChangeListener listener) {
		activeListeners.remove(listener);
	}

	@Override
	public IV3DViewContext getContext() {
		return context;
	}
}
