// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): base of the 3D objects drawn by another object (their source).
package fr.pelnenia.v3d.base.objects.vtk;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import fr.pelnenia.v3d.base.IV3DViewContext;
import fr.pelnenia.v3d.base.properties.IV3DProperties;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.basevtk.panel.IV3DPickingContextVTK;
import fr.pelnenia.v3d.objects.IV3DObject;
import fr.pelnenia.v3d.panel.vtk.PickingInfo;

import vtk.vtkProp;

/**
 * Base of the 3D objects drawn by another object, their source. The proxy's visibility, opacity
 * and highlight go to the source; its own state changes go to {@link #stateChangedIntern}.
 */
public abstract class AV3DObjectVTKProxy<S extends IV3DState, P extends IV3DProperties, O extends IV3DObjectVTK<?, ?>>
		extends AV3DObjectVTKBase<S, P> {

	private O source;
	private final List<PropertyChangeListener> activeListeners = new ArrayList<PropertyChangeListener>();

	private final IV3DObject.Owner sourceOwner = new IV3DObject.Owner() {
		@Override
		public boolean isActive() {
			return AV3DObjectVTKProxy.this.isActive();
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
			return AV3DObjectVTKProxy.this.getContext();
		}
	};

	public AV3DObjectVTKProxy(IV3DStateNode<S> stateNode, P properties) {
		super(stateNode, properties);
	}

	public AV3DObjectVTKProxy(S state, P properties) {
		super(state, properties);
	}

	/** Sets the object that draws this one. */
	public void setSourceIntern(O source) {
		if (this.source != null) {
			this.source.setOwner(null);
		}
		this.source = source;
		if (source != null) {
			source.setOwner(sourceOwner);
			if (source.getProperties() != getProperties()) {
				source.setVisible(isVisible());
			}
			IV3DViewContext context = getContext();
			if (context != null) {
				source.installe(context);
			}
		}
	}

	public O getSource() {
		return source;
	}

	@Override
	protected void stateChanged(S oldState, S newState) {
		stateChangedIntern(oldState, newState);
	}

	/** The proxy's own state changed. */
	public abstract void stateChangedIntern(S oldState, S newState);

	@Override
	public vtkProp getVtkProp() {
		return source == null ? null : source.getVtkProp();
	}

	@Override
	public void updateVisibility() {
		if (source != null && source.getProperties() != getProperties()) {
			source.setVisible(isVisible());
		}
	}

	@Override
	public void updateOpacity() {
		if (source != null && source.getProperties() != getProperties()) {
			source.setOpacity(getOpacity());
		}
	}

	@Override
	public void updateHighlight() {
		updateHighlightIntern();
	}

	/** Shows the highlight: by default the source is highlighted with the proxy. */
	public void updateHighlightIntern() {
		if (source != null && source.getProperties() != getProperties()) {
			source.setHighlighted(isHighlighted());
		}
	}

	@Override
	public void updateActivity() {
		java.beans.PropertyChangeEvent evt = new java.beans.PropertyChangeEvent(this, "V3d_active_changed", !isActive(), isActive());
		for (PropertyChangeListener l : new ArrayList<PropertyChangeListener>(activeListeners)) {
			l.propertyChange(evt);
		}
	}

	@Override
	public PickingInfo[] getPickingInfos(IV3DPickingContextVTK pickingContext) {
		return source == null ? null : source.getPickingInfos(pickingContext);
	}

	@Override
	public void installe(IV3DViewContext context) {
		super.installe(context);
		if (source != null) {
			source.installe(context);
		}
	}

	@Override
	public void desinstalle(IV3DViewContext context) {
		if (source != null) {
			source.desinstalle(context);
		}
		super.desinstalle(context);
	}

	@Override
	public void releaseResources() {
		if (source != null) {
			source.releaseResources();
		}
		super.releaseResources();
	}
}
