// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the common base of the VTK objects (state, properties, owner, context, events).
package fr.pelnenia.v3d.base.objects.vtk;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.EnumSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import fr.pelnenia.civa.util.IActivableListener;
import fr.pelnenia.v3d.base.IV3DViewContext;
import fr.pelnenia.v3d.base.actions.menus.IMenuActionDestinationView;
import fr.pelnenia.v3d.base.controllers.IV3DController;
import fr.pelnenia.v3d.base.controllers.V3DDefaultController;
import fr.pelnenia.v3d.base.interaction.IInteractionManager;
import fr.pelnenia.v3d.base.objects.EContextSource;
import fr.pelnenia.v3d.base.properties.IV3DProperties;
import fr.pelnenia.v3d.base.services.IHighlightable;
import fr.pelnenia.v3d.base.services.IMenuActionProvider;
import fr.pelnenia.v3d.base.services.IPickable;
import fr.pelnenia.v3d.base.services.IRepresentationModifiable;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.base.states.V3DStateValueNode;
import fr.pelnenia.v3d.basevtk.panel.IV3DPickingContextVTK;
import fr.pelnenia.v3d.objects.IV3DObject;
import fr.pelnenia.v3d.panel.PickingPriority;
import fr.pelnenia.v3d.panel.vtk.PickingInfo;
import fr.pelnenia.xtools.contrib.buttons.IButtonAction;
import fr.pelnenia.xtools.contrib.menu.IMenuAction;
import fr.pelnenia.xtools.dn.IDataNode;

import vtk.vtkProp;

/**
 * Common base of the VTK objects. It follows its state node (the changes of one transaction go to
 * {@link #stateChanged(IV3DState, IV3DState)} once), its properties (each change goes to its update
 * hook and is fired again by this object, with this object as source), its owner's activity and
 * the parts of the view context it listens to ({@link #contextSourceChanged(EContextSource)}).
 */
public abstract class AV3DObjectVTKBase<S extends IV3DState, P extends IV3DProperties> implements IV3DObjectVTK<S, P> {

	static {
		VTKUtil.loadNativeLibraries();
	}

	private final IV3DStateNode<S> stateNode;
	private final P properties;
	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	private S currentState;
	private IV3DObject.Owner owner;
	private boolean localActive = true;
	private boolean adjusting;
	private IV3DViewContext installedContext;
	private final Set<EContextSource> contextSources = EnumSet.noneOf(EContextSource.class);
	private final Set<EContextSource> internalSources = EnumSet.noneOf(EContextSource.class);
	private IPickable defaultPickable;
	private IV3DController controller;

	private boolean statePending;
	private boolean released;
	/** A change of state came while the object was out of any view: it is followed once installed. */
	private boolean stateStale;

	/**
	 * The changes of the state node made during one event of the Swing thread are one transaction:
	 * the object follows the state once, after it.
	 */
	private final PropertyChangeListener stateNodeListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (IDataNode.CONTENT_PROPERTY.equals(evt.getPropertyName())) {
				if (!SwingUtilities.isEventDispatchThread()) {
					followState();
				} else if (!statePending) {
					statePending = true;
					SwingUtilities.invokeLater(() -> {
						statePending = false;
						if (!released && getContext() == null) {
							stateStale = true;
						} else if (!released) {
							followState();
						}
					});
				}
			}
		}
	};

	private void followState() {
		S oldState = currentState;
		currentState = stateNode.getState();
		stateChanged(oldState, currentState);
		pcs.firePropertyChange(new PropertyChangeEvent(AV3DObjectVTKBase.this, "V3d_state_changed", oldState, currentState));
	}

	private final PropertyChangeListener propertiesListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String name = evt.getPropertyName();
			if ("V3d_visible_changed".equals(name)) {
				updateVisibility();
			} else if ("V3d_opacity_changed".equals(name)) {
				updateOpacity();
			} else if ("V3d_highlighted_changed".equals(name)) {
				updateHighlight();
			} else if ("V3d_representation_changed".equals(name)) {
				updateRepresentation();
			} else if ("V3d_interactive_changed".equals(name)) {
				updateInteractivity();
			} else {
				processOtherPropertiesEvents(evt);
			}
			pcs.firePropertyChange(new PropertyChangeEvent(AV3DObjectVTKBase.this, name, evt.getOldValue(), evt.getNewValue()));
		}
	};

	private final PropertyChangeListener ownerActivityListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (localActive) {
				updateActivity();
				pcs.firePropertyChange(new PropertyChangeEvent(AV3DObjectVTKBase.this, "V3d_active_changed", evt.getOldValue(), evt.getNewValue()));
			}
		}
	};

	private final PropertyChangeListener contextListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (!IDataNode.CONTENT_PROPERTY.equals(evt.getPropertyName())) {
				return;
			}
			IV3DViewContext context = installedContext;
			if (context == null) {
				return;
			}
			Object source = evt.getSource();
			for (EContextSource s : EContextSource.values()) {
				if (source == contextNode(context, s)) {
					if (internalSources.contains(s)) {
						internalContextSourceChanged(s);
					}
					if (contextSources.contains(s)) {
						contextSourceChanged(s);
					}
				}
			}
		}
	};

	public AV3DObjectVTKBase(IV3DStateNode<S> stateNode, P properties) {
		this.stateNode = stateNode;
		this.properties = properties;
		this.currentState = stateNode.getState();
		stateNode.addPropertyChangeListener(stateNodeListener);
		properties.addWeakPropertyChangeListener(propertiesListener);
	}

	public AV3DObjectVTKBase(S state, P properties) {
		this(new V3DStateValueNode<S>(state), properties);
	}

	// ------------------------------------------------------------------ state

	public IV3DStateNode<S> getStateNode() {
		return stateNode;
	}

	@Override
	public S getState() {
		return stateNode.getState();
	}

	@Override
	public void setState(S state) {
		if (!stateNode.isSettable()) {
			throw new UnsupportedOperationException();
		}
		stateNode.setState(state);
	}

	/** Called when the state node has a new state. */
	protected abstract void stateChanged(S oldState, S newState);

	// ------------------------------------------------------------- properties

	@Override
	public P getProperties() {
		return properties;
	}

	@Override
	public void setVisible(boolean visible) {
		properties.setVisible(visible);
	}

	@Override
	public boolean isVisible() {
		return properties.isVisible();
	}

	@Override
	public void setOpacity(double opacity) {
		properties.setOpacity(opacity);
	}

	@Override
	public double getOpacity() {
		return properties.getOpacity();
	}

	@Override
	public void setHighlighted(boolean highlighted) {
		properties.setHighlighted(highlighted);
	}

	@Override
	public boolean isHighlighted() {
		return properties.isHighlighted();
	}

	@Override
	public void setInteractive(boolean interactive) {
		properties.setInteractive(interactive);
	}

	@Override
	public boolean isInteractive() {
		return properties.isInteractive();
	}

	@Override
	public void setRepresentation(IRepresentationModifiable.Representation representation) {
		properties.setRepresentation(representation);
	}

	@Override
	public IRepresentationModifiable.Representation getRepresentation() {
		return properties.getRepresentation();
	}

	public void updateActivity() {
	}

	public void updateVisibility() {
	}

	public void updateOpacity() {
	}

	public void updateHighlight() {
	}

	public void updateRepresentation() {
	}

	public void updateInteractivity() {
	}

	public void processOtherPropertiesEvents(PropertyChangeEvent evt) {
	}

	// ------------------------------------------------------------------ owner

	@Override
	public String getName() {
		return "#" + getClass().getSimpleName() + "#";
	}

	@Override
	public String getName(int i) {
		return "#" + getClass().getSimpleName() + i + "#";
	}

	@Override
	public void setOwner(IV3DObject.Owner owner) {
		if (this.owner != null) {
			this.owner.removeActiveListener(ownerActivityListener);
		}
		this.owner = owner;
		if (owner != null) {
			owner.addActiveListener(ownerActivityListener);
		}
	}

	@Override
	public IV3DObject.Owner getOwner() {
		return owner;
	}

	@Override
	public void setActive(boolean active) {
		if (active != localActive) {
			localActive = active;
			if (owner == null || owner.isActive()) {
				updateActivity();
				pcs.firePropertyChange("V3d_active_changed", !active, active);
			}
		}
	}

	@Override
	public boolean isActive() {
		return localActive && (owner == null || owner.isActive());
	}

	@Override
	public void addActivableListener(IActivableListener listener) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setAdjusting(boolean adjusting) {
		this.adjusting = adjusting;
	}

	@Override
	public boolean isAdjusting() {
		return adjusting;
	}

	// ---------------------------------------------------------------- context

	@Override
	public IV3DViewContext getContext() {
		if (installedContext != null) {
			return installedContext;
		}
		return owner == null ? null : owner.getContext();
	}

	/**
	 * From now on, changes of that part of the view context go to
	 * {@link #contextSourceChanged(EContextSource)}; with callNow, it is called at once when a
	 * context is there.
	 */
	public void listenToContextSource(EContextSource source, boolean callNow) {
		boolean listened = isListened(source);
		contextSources.add(source);
		if (!listened && installedContext != null) {
			IDataNode node = contextNode(installedContext, source);
			if (node != null) {
				node.addPropertyChangeListener(contextListener);
			}
		}
		if (callNow && getContext() != null) {
			contextSourceChanged(source);
		}
	}

	/**
	 * Listens to a part of the view context for the base classes: its changes go to
	 * {@link #internalContextSourceChanged(EContextSource)}.
	 */
	protected void listenToInternalContextSource(EContextSource source) {
		boolean listened = isListened(source);
		internalSources.add(source);
		if (!listened && installedContext != null) {
			IDataNode node = contextNode(installedContext, source);
			if (node != null) {
				node.addPropertyChangeListener(contextListener);
			}
		}
	}

	private boolean isListened(EContextSource source) {
		return contextSources.contains(source) || internalSources.contains(source);
	}

	private Set<EContextSource> listenedSources() {
		Set<EContextSource> all = EnumSet.noneOf(EContextSource.class);
		all.addAll(contextSources);
		all.addAll(internalSources);
		return all;
	}

	/** A listened part of the view context changed. */
	public void contextSourceChanged(EContextSource source) {
	}

	/** A part of the view context listened by the base classes changed. */
	protected void internalContextSourceChanged(EContextSource source) {
	}

	@Override
	public void installe(IV3DViewContext context) {
		if (installedContext == context) {
			return;
		}
		detachContext();
		installedContext = context;
		if (context != null) {
			for (EContextSource s : listenedSources()) {
				IDataNode node = contextNode(context, s);
				if (node != null) {
					node.addPropertyChangeListener(contextListener);
				}
			}
			for (EContextSource s : internalSources) {
				internalContextSourceChanged(s);
			}
			for (EContextSource s : contextSources) {
				contextSourceChanged(s);
			}
			if (stateStale) {
				stateStale = false;
				followState();
			}
		}
	}

	@Override
	public void desinstalle(IV3DViewContext context) {
		if (installedContext == context) {
			detachContext();
			installedContext = null;
		}
	}

	private void detachContext() {
		if (installedContext != null) {
			for (EContextSource s : listenedSources()) {
				IDataNode node = contextNode(installedContext, s);
				if (node != null) {
					node.removePropertyChangeListener(contextListener);
				}
			}
		}
	}

	private static IDataNode contextNode(IV3DViewContext context, EContextSource source) {
		switch (source) {
			case Renderer:
				return context.getRendererModelNode();
			case ViewType:
				return context.getViewTypeNode();
			case CuttingFrame:
				return context.getCuttingFrameNode();
			default:
				return null;
		}
	}

	// ---------------------------------------------------------------- picking

	@Override
	public double[] getBounds() {
		vtkProp prop = getVtkProp();
		if (isVisible() && prop != null) {
			return prop.GetBounds();
		}
		return null;
	}

	@Override
	public PickingInfo[] getPickingInfos(IV3DPickingContextVTK pickingContext) {
		if (!isVisible()) {
			return null;
		}
		IV3DPickingContextVTK.PickedState res = pickingContext.pick(getVtkProp());
		if (res != null && res.isPicked) {
			return new PickingInfo[] {new PickingInfo(getDefaultPickable(), PickingPriority.MIDDLE, res.distance)};
		}
		return null;
	}

	/** The pickable of this object: its menus, its controller's interactions, its highlight. */
	public IPickable getDefaultPickable() {
		if (defaultPickable == null) {
			defaultPickable = new IPickable() {
				@Override
				public IMenuActionProvider getMenuActionProvider() {
					return AV3DObjectVTKBase.this;
				}

				@Override
				public IInteractionManager getInteractionManager() {
					return getController().getInteractionManager();
				}

				@Override
				public IHighlightable getHighlightable() {
					return AV3DObjectVTKBase.this;
				}
			};
		}
		return defaultPickable;
	}

	@Override
	public IV3DController getController() {
		if (controller == null) {
			controller = buildController();
		}
		return controller;
	}

	/** The controller of this object; by default it accepts no interaction. */
	public IV3DController buildController() {
		return new V3DDefaultController();
	}

	// ------------------------------------------------------- menus and buttons

	@Override
	public String[] getMenuKeys() {
		return new String[0];
	}

	@Override
	public IMenuAction[] getMenuActions(String key, IMenuActionDestinationView view) {
		return new IMenuAction[0];
	}

	@Override
	public String[] getButtonKeys() {
		return new String[0];
	}

	@Override
	public IButtonAction[] getButtonActions(String key) {
		return new IButtonAction[0];
	}

	// --------------------------------------------------------------- release

	@Override
	public void releaseResources() {
		released = true;
		stateNode.removePropertyChangeListener(stateNodeListener);
		properties.removeWeakPropertyChangeListener(propertiesListener);
		if (owner != null) {
			owner.removeActiveListener(ownerActivityListener);
		}
		detachContext();
	}

	// ---------------------------------------------------------------- events

	/** Fires an event of this object. */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		pcs.firePropertyChange(propertyName, oldValue, newValue);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	@Override
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(propertyName, listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(propertyName, listener);
	}
}
