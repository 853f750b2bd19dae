// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): base of the 3D objects made of child objects, drawn together.
package fr.pelnenia.v3d.base.objects.vtk;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fr.pelnenia.v3d.base.IV3DViewContext;
import fr.pelnenia.v3d.base.properties.IV3DProperties;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.basevtk.panel.IV3DPickingContextVTK;
import fr.pelnenia.v3d.objects.IV3DObject;
import fr.pelnenia.v3d.panel.vtk.PickingInfo;

import vtk.vtkProp;
import vtk.vtkPropAssembly;

/**
 * Base of the 3D objects made of child objects. The children's props are gathered in one
 * assembly; the container owns its children (their activity and context follow it), and the
 * events of each child go to {@link #processChildEvent(PropertyChangeEvent)} (state changes also
 * to {@link #processChildStateChangedEvent(PropertyChangeEvent)}).
 */
public abstract class AV3DObjectVTKContainer<S extends IV3DState, P extends IV3DProperties, O extends IV3DObjectVTK<?, ?>>
		extends AV3DObjectVTKBase<S, P> {

	private final List<O> children = new ArrayList<O>();
	private vtkProp assembly;

	private final List<PropertyChangeListener> activeListeners = new ArrayList<PropertyChangeListener>();

	/** The owner given to the children: active when this container is, in the same context. */
	private final IV3DObject.Owner childOwner = new IV3DObject.Owner() {
		@Override
		public boolean isActive() {
			return AV3DObjectVTKContainer.this.isActive();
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
			return AV3DObjectVTKContainer.this.getContext();
		}
	};

	private final PropertyChangeListener childListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if ("V3d_state_changed".equals(evt.getPropertyName())) {
				processChildStateChangedEvent(evt);
			}
			processChildEvent(evt);
		}
	};

	public AV3DObjectVTKContainer(IV3DStateNode<S> stateNode, P properties) {
		super(stateNode, properties);
	}

	public AV3DObjectVTKContainer(S state, P properties) {
		super(state, properties);
	}

	// -------------------------------------------------------------- children

	public void addV3DObjectIntern(O child) {
		if (child == null || children.contains(child)) {
			return;
		}
		children.add(child);
		child.setOwner(childOwner);
		child.addPropertyChangeListener(childListener);
		IV3DViewContext context = getContext();
		if (context != null) {
			child.installe(context);
		}
		if (assembly != null) {
			vtkProp prop = child.getVtkProp();
			if (prop != null) {
				addPart(assembly, prop);
			}
		}
		firePropertyChange("V3d_state_changed", null, getState());
	}

	public void removeV3DObjectIntern(O child) {
		if (child == null || !children.remove(child)) {
			return;
		}
		child.removePropertyChangeListener(childListener);
		if (assembly != null) {
			vtkProp prop = child.getVtkProp();
			if (prop != null) {
				removePart(assembly, prop);
			}
		}
		IV3DViewContext context = getContext();
		if (context != null) {
			child.desinstalle(context);
		}
		child.setOwner(null);
		firePropertyChange("V3d_state_changed", null, getState());
	}

	public int getNumberOfObjects() {
		return children.size();
	}

	public O getV3DObject(int index) {
		return children.get(index);
	}

	public List<O> getV3DObjects() {
		return Collections.unmodifiableList(children);
	}

	/** True when the source of an event is one of the children, or the properties of one. */
	public boolean isChild(Object source) {
		for (O child : children) {
			if (child == source || child.getProperties() == source) {
				return true;
			}
		}
		return false;
	}

	/** An event of a child; nothing by default. */
	public void processChildEvent(PropertyChangeEvent event) {
	}

	/** A state change of a child; nothing by default. */
	public void processChildStateChangedEvent(PropertyChangeEvent event) {
	}

	// ----------------------------------------------------------------- state

	@Override
	protected void stateChanged(S oldState, S newState) {
		stateChangedIntern(oldState, newState);
	}

	/** The container's own state changed; nothing by default. */
	public void stateChangedIntern(S oldState, S newState) {
	}

	// ------------------------------------------------------------------ prop

	/** A new, empty assembly of the children's props. */
	protected vtkProp createAssembly() {
		return new vtkPropAssembly();
	}

	protected void addPart(vtkProp assembly, vtkProp part) {
		((vtkPropAssembly) assembly).AddPart(part);
		assembly.Modified();
	}

	protected void removePart(vtkProp assembly, vtkProp part) {
		((vtkPropAssembly) assembly).RemovePart(part);
		assembly.Modified();
	}

	@Override
	public vtkProp getVtkProp() {
		if (assembly == null) {
			assembly = createAssembly();
			for (O child : children) {
				vtkProp prop = child.getVtkProp();
				if (prop != null) {
					addPart(assembly, prop);
				}
			}
			assembly.SetVisibility(isVisible() && isActive() ? 1 : 0);
		}
		return assembly;
	}

	protected final boolean isAssemblyBuilt() {
		return assembly != null;
	}

	@Override
	public void updateVisibility() {
		if (assembly != null) {
			assembly.SetVisibility(isVisible() && isActive() ? 1 : 0);
		}
	}

	@Override
	public void updateActivity() {
		updateVisibility();
		PropertyChangeEvent evt = new PropertyChangeEvent(this, "V3d_active_changed", !isActive(), isActive());
		for (PropertyChangeListener l : new ArrayList<PropertyChangeListener>(activeListeners)) {
			l.propertyChange(evt);
		}
	}

	@Override
	public void updateOpacity() {
		updateOpacityIntern();
	}

	/** Applies the opacity; nothing by default. */
	public void updateOpacityIntern() {
	}

	@Override
	public PickingInfo[] getPickingInfos(IV3DPickingContextVTK pickingContext) {
		if (!isVisible()) {
			return null;
		}
		List<PickingInfo> infos = new ArrayList<PickingInfo>();
		for (O child : children) {
			PickingInfo[] childInfos = child.getPickingInfos(pickingContext);
			if (childInfos != null) {
				Collections.addAll(infos, childInfos);
			}
		}
		return infos.toArray(new PickingInfo[infos.size()]);
	}

	// --------------------------------------------------------------- context

	@Override
	public void installe(IV3DViewContext context) {
		super.installe(context);
		for (O child : children) {
			child.installe(context);
		}
	}

	@Override
	public void desinstalle(IV3DViewContext context) {
		for (O child : children) {
			child.desinstalle(context);
		}
		super.desinstalle(context);
	}

	@Override
	public void setAdjusting(boolean adjusting) {
		super.setAdjusting(adjusting);
		for (O child : children) {
			child.setAdjusting(adjusting);
		}
	}

	@Override
	public void releaseResources() {
		for (O child : children) {
			child.removePropertyChangeListener(childListener);
			child.releaseResources();
		}
		super.releaseResources();
	}
}
