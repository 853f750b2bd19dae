/*
 * Base for objects that draw a state node's value as a VTK prop and expose display properties,
 * activity, picking and menu hooks. The constructor subscribes to the state node and to the
 * properties. A state change recorded by the node listener is applied in postProcessTransaction
 * through stateChanged, which asks the subclass to update the cached prop and then fires
 * V3d_state_changed. Property events are dispatched to overridable update hooks, while activity
 * combines a local flag with the owner's state. The prop, picking adapter and controller are built
 * lazily on first request, and releaseResources undoes the subscriptions made in the constructor
 * and in setOwner.
 */
package fr.pelnenia.impact.v3d.vtk.base;

import fr.pelnenia.civa.util.IActivableListener;
import fr.pelnenia.v3d.base.IV3DViewContext;
import fr.pelnenia.v3d.base.actions.menus.IMenuActionDestinationView;
import fr.pelnenia.v3d.base.controllers.IV3DController;
import fr.pelnenia.v3d.base.controllers.V3DDefaultController;
import fr.pelnenia.v3d.base.interaction.IInteractionManager;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK;
import fr.pelnenia.v3d.base.properties.IV3DProperties;
import fr.pelnenia.v3d.base.services.IHighlightable;
import fr.pelnenia.v3d.base.services.IMenuActionProvider;
import fr.pelnenia.v3d.base.services.IPickable;
import fr.pelnenia.v3d.base.services.IRepresentationModifiable;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.basevtk.panel.IV3DPickingContextVTK;
import fr.pelnenia.v3d.objects.IV3DObject;
import fr.pelnenia.v3d.panel.PickingPriority;
import fr.pelnenia.v3d.panel.vtk.PickingInfo;
import fr.pelnenia.xtools.contrib.buttons.IButtonAction;
import fr.pelnenia.xtools.contrib.menu.IMenuAction;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import vtk.vtkProp;

/**
 * S is the state held by the state node, P the properties object whose getters and setters this
 * class forwards to.
 */
public abstract class AV3DObjectVTK<S extends IV3DState, P extends IV3DProperties> implements IV3DObjectVTK<S, P>
{
    /**
     * Source of the current state: getState reads from it, and setState writes to it only when it
     * reports itself settable.
     */
    private final IV3DStateNode<S>  stateNode;
    private final P                 properties;

    /**
     * Carries this object's own events: V3d_active_changed, V3d_state_changed and the owner's
     * activity events relayed while locally active.
     */
    private final PropertyChangeSupport pcs;

    /**
     * Null until setOwner is given one; without an owner, activity depends on localActive alone
     * and getContext returns null.
     */
    private IV3DObject.Owner owner = null;
    /**
     * Activity requested on this object alone; isActive also requires the owner, if any, to be
     * active.
     */
    private boolean localActive = true;

    /**
     * Listeners are created lazily and kept in fields, so the very instance that was registered
     * can be unregistered in setOwner and releaseResources.
     */
    private ANodeListener           stateNodeListener;
    private PropertyChangeListener  propertiesListener;
    private PropertyChangeListener  ownerActivityListener;

    /**
     * Null until the first getVtkProp builds it from the current state; afterwards replaced by
     * whatever updateVtkProp returns.
     */
    private vtkProp prop;
    private IPickable pickable;
    private IV3DController controller;

    //------------------------------------------------------------------------//
    //----------------------------- INITIALISATION ---------------------------//
    //------------------------------------------------------------------------//

    public AV3DObjectVTK(IV3DStateNode<S> stateNode, P properties)
    {
        this.stateNode = stateNode;
        this.properties = properties;

        this.pcs = new PropertyChangeSupport(this);

        // On se met à l'écoute des modifications de valeur
        getStateNodeListener().listenTo(stateNode);
        // Registering goes through the lazy getters, which create the listener fields here;
        // releaseResources removes exactly these instances.
        properties.addWeakPropertyChangeListener(getPropertiesListener());
    }

    //------------------------------------------------------------------------//
    //------------------ GESTION DE L'ECOUTEUR DE L'ETAT ---------------------//
    //------------------------------------------------------------------------//
    private ANodeListener getStateNodeListener()
    {
        if (stateNodeListener == null)
        {
            stateNodeListener = new ANodeListener()
            {
                // Only the last recorded pair is kept: if several content events arrive before
                // postProcessTransaction, oldState is the previous value of the last event, not of
                // the first.
                private S oldState = null;
                private S newState = null;

                @Override
                public void handlePropertyChangeEvent(PropertyChangeEvent evt)
                {
                    // Only content changes coming from a state node are taken; other property
                    // names or sources are ignored and do not mark the listener as changing.
                    if (evt.getSource() instanceof IV3DStateNode && evt.getPropertyName().equals("DataNodeContent"))
                    {
                        oldState = (S)evt.getOldValue();
                        newState = (S)evt.getNewValue();
                        setChanging();
                    }
                }

                @Override
                public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException
                {
                    // Passes the pair recorded by the latest matching event; if this runs before
                    // any such event, both values are null.
                    AV3DObjectVTK.this.stateChanged(oldState, newState);
                }
            };
        }
        return stateNodeListener;
    }

    //------------------------------------------------------------------------//
    //------------------ GESTION DES ECOUTEURS DES PROPRIETES ------------------------//
    //------------------------------------------------------------------------//

    private PropertyChangeListener getPropertiesListener()
    {
        if (propertiesListener == null)
        {
            propertiesListener = new PropertyChangeListener()
            {
                @Override
                public void propertyChange(PropertyChangeEvent evt)
                {
                    // Each known property name maps to one hook; every other name, including
                    // properties specific to a subclass, reaches processOtherPropertiesEvents.
                    if (evt.getPropertyName().equals("V3d_visible_changed"))
                    {
                        updateVisibility();
                    }
                    else if (evt.getPropertyName().equals("V3d_opacity_changed"))
                    {
                        updateOpacity();
                    }
                    else if (evt.getPropertyName().equals("V3d_highlighted_changed"))
                    {
                        updateHighlight();
                    }
                    else if (evt.getPropertyName().equals("V3d_representation_changed"))
                    {
                        updateRepresentation();
                    }
                    else if (evt.getPropertyName().equals("V3d_interactive_changed"))
                    {
                        updateInteractivity();
                    }
                    else
                    {
                        processOtherPropertiesEvents(evt);
                    }
                }
            };
        }
        return propertiesListener;
    }

    private PropertyChangeListener getOwnerActivityListener()
    {
        if (ownerActivityListener == null)
        {
            ownerActivityListener = new PropertyChangeListener()
            {
                @Override
                public void propertyChange(PropertyChangeEvent evt)
                {
                    // When this object is locally active, the owner's change is what gets
                    // relayed. The event is forwarded unchanged, so listeners see the owner's
                    // property name and values.
                    if (localActive)
                    {
                        // The hook runs before the event is relayed, so listeners see this object
                        // after updateActivity has been applied.
                        updateActivity();
                        pcs.firePropertyChange(evt);
                    }
                }
            };
        }
        return ownerActivityListener;
    }

    //------------------------------------------------------------------------//
    //---------------------- IMPLEMENTATION IV3DObject -------------------------//
    //------------------------------------------------------------------------//

    @Override
    public String getName()
    {
        // Built from the runtime class, so each subclass gets its own name, e.g. a subclass named
        // Cube yields #Cube#.
        return "#" + this.getClass().getSimpleName() + "#";
    }

    @Override
    public String getName(int i)
    {
        // The index is appended right after the class name, e.g. Cube with 2 yields #Cube2#.
        return "#" + this.getClass().getSimpleName() + i + "#";
    }

    //------------------ Gestion de l'etat -----------------------------------//

    @Override
    public final void setState(S state)
    {
        // A node that is not settable makes this throw UnsupportedOperationException instead of
        // ignoring the value. The prop is not touched here; it changes only through stateChanged
        // when the node listener reports a content change.
        if (this.stateNode.isSettable())
        {
            this.stateNode.setState(state);
        }
        else
        {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public final S getState()
    {
        return stateNode.getState();
    }

    //---------------------- Gestion des properties ------------------------//
    @Override
    public final P getProperties()
    {
        return properties;
    }

    //------------------- Gestion du propriétaire ----------------------------//
    @Override
    public final void setOwner(IV3DObject.Owner owner)
    {
        // The listener moves from the old owner to the new one, so at most one owner relays to
        // this object, and null just detaches it. No activity event is fired for the change of
        // owner, even if isActive changes as a result.
        if (this.owner != null)
        {
            this.owner.removeActiveListener(getOwnerActivityListener());
        }
        this.owner = owner;
        if (this.owner != null)
        {
            this.owner.addActiveListener(getOwnerActivityListener());
        }
    }

    @Override
    public final IV3DObject.Owner getOwner()
    {
        return this.owner;
    }

    //----------------------- Gestion de l'activation ----------------------//

    @Override
    public void setActive(boolean active)
    {
        // Setting the same value again does nothing and fires no event.
        if (active != this.localActive)
        {
            this.localActive = active;
            // Hooks and the event run only when there is no owner or the owner is active.
            if (this.owner == null || this.owner.isActive())
            {
                updateActivity();
                // The old value is the negation of the new one, e.g. setActive(false) on an active
                // object fires true to false.
                pcs.firePropertyChange("V3d_active_changed", !active, active);
            }
        }
    }

    @Override
    public boolean isActive()
    {
        // E.g. localActive true with an inactive owner gives false; with no owner, only
        // localActive counts.
        return this.localActive && (this.owner == null || this.owner.isActive());
    }

    @Override
    public void addActivableListener(IActivableListener ecouteur)
    {
        // Listeners of this kind are refused; activity changes are published as V3d_active_changed
        // to listeners added through addPropertyChangeListener.
        throw new UnsupportedOperationException();
    }

    //------------------------------------------------------------------------//
    //--------------------- IMPLEMENTATION IPropertiesAccessor-------------------//
    //------------------------------------------------------------------------//

    //------------------ Gestion de la visibilité ----------------------------//

    @Override
    public void setVisible(boolean visible)
    {
        // Visibility, opacity, highlight, interactivity and representation are stored only in the
        // properties object; the matching update hook runs when the properties listener receives
        // the corresponding event.
        this.properties.setVisible(visible);
    }

    @Override
    public boolean isVisible()
    {
        return this.properties.isVisible();
    }

    //------------------ Gestion de l'opacité --------------------------------//

    @Override
    public void setOpacity(double opacity)
    {
        this.properties.setOpacity(opacity);
    }

    @Override
    public double getOpacity()
    {
        return this.properties.getOpacity();
    }

    //------------------ Gestion de la surbrillance --------------------------//

    @Override
    public void setHighlighted(boolean highlighted)
    {
        this.properties.setHighlighted(highlighted);
    }

    @Override
    public boolean isHighlighted()
    {
        return this.properties.isHighlighted();
    }

    //----------------- Gestion de l'interactivité ---------------------------//

    @Override
    public void setInteractive(boolean interactive)
    {
        this.properties.setInteractive(interactive);
    }

    @Override
    public boolean isInteractive()
    {
        return this.properties.isInteractive();
    }

    //----------------------- Gestion de la représentation -----------------//

    @Override
    public void setRepresentation(IRepresentationModifiable.Representation representation)
    {
        this.properties.setRepresentation(representation);
    }

    @Override
    public IRepresentationModifiable.Representation getRepresentation()
    {
        return this.properties.getRepresentation();
    }

    //------------------------------------------------------------------------//
    //--------------------------- IMPLEMENTATION IBounded --------------------//
    //------------------------------------------------------------------------//

    @Override
    public double[] getBounds()
    {
        // Null while hidden or before the prop is built; asking for bounds does not build the
        // prop.
        if (isVisible() && prop != null)
        {
            return prop.GetBounds();
        }
        return null;
    }

    //------------------------------------------------------------------------//
    //------------------------- IMPLEMENTATION IRenderable ----------------------//
    //------------------------------------------------------------------------//

    @Override
    public final vtkProp getVtkProp()
    {
        // Built lazily from the current state and cached, so buildVtkProp runs only the first
        // time; later changes go through updateVtkProp.
        if (prop == null)
        {
            prop = buildVtkProp(this.getState());
        }
        return prop;
    }

    //------------------- Gestion des evenements de l'etat (maj du prop) ------//

    private void stateChanged(S oldState, S newState)
    {
        // Before the prop exists there is nothing to update, and the first getVtkProp will build
        // it from the state current at that time. The event is fired in both cases, but
        // PropertyChangeSupport skips it when old and new are equal and non-null.
        if (prop != null)
        {
            prop = updateVtkProp(prop, oldState, newState);
        }
        pcs.firePropertyChange("V3d_state_changed", oldState, newState);
    }

    //------------------- Abtraction des méthodes de création et mise a jour --//

    public abstract vtkProp buildVtkProp(S initialState);
    /**
     * Receives the cached prop and returns the prop to cache next, which may be the same instance;
     * stateChanged calls it only once buildVtkProp has produced a prop.
     */
    public abstract vtkProp updateVtkProp(vtkProp oldprop, S oldState, S newState);

    //------------------- Methodes appelees lors de la maj des properties -----//

    public void updateActivity() {}
    /**
     * Empty hooks for subclasses: each one is called from the properties listener for its own
     * event name, and updateActivity is called from setActive and from the owner activity
     * listener.
     */
    public void updateVisibility() {}
    public void updateOpacity() {}
    public void updateHighlight() {}
    public void updateRepresentation() {}
    public void updateInteractivity() {}
    public void processOtherPropertiesEvents(PropertyChangeEvent evt) {}

    //------------------------------------------------------------------------//
    //------------- IMPLEMENTATION IV3DPickable --------------------------------//
    //------------------------------------------------------------------------//

    @Override
    public PickingInfo[] getPickingInfos(IV3DPickingContextVTK pickingContext)
    {
        // Only a visible object can be hit. On a hit it reports its picking adapter with MIDDLE
        // priority and the distance given by the pick; otherwise it returns null, which the list
        // class skips.
        if (this.isVisible())
        {
            IV3DPickingContextVTK.PickedState res = pickingContext.pick(prop);
            if (res.isPicked)
            {
                return new PickingInfo[] {new PickingInfo(getPickable(), PickingPriority.MIDDLE, res.distance)};
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    //------------------------------------------------------------------------//
    //---------------------- IMPLEMENTATION IMenuActionProvider ----------------//
    //------------------------------------------------------------------------//

    @Override
    public String[] getMenuKeys()
    {
        // No menu or button entries by default; subclasses override these pairs, and the list
        // class merges its children's results.
        return new String[0];
    }

    @Override
    public IMenuAction[] getMenuActions(String key, IMenuActionDestinationView focusedView)
    {
        return new IMenuAction[0];
    }

    //------------------------------------------------------------------------//
    //---------------------- IMPLEMENTATION IButtonActionProvider --------------//
    //------------------------------------------------------------------------//

    @Override
    public String[] getButtonKeys()
    {
        return new String[0];
    }

    @Override
    public IButtonAction[] getButtonActions(String key)
    {
        return new IButtonAction[0];
    }

    //------------------------------------------------------------------------//
    //----------------------- IMPLEMENTATION IV3DDestroyable -----------------------//
    //------------------------------------------------------------------------//

    @Override
    public void releaseResources()
    {
        // Each listener is removed only if it was created, and the owner listener also needs an
        // owner to detach from. The owner field and the prop are left as they are.
        if (stateNodeListener != null)
        {
            stateNodeListener.stopListening(stateNode);
        }
        if (propertiesListener != null)
        {
            properties.removeWeakPropertyChangeListener(propertiesListener);
        }
        if (ownerActivityListener != null)
        {
            if (owner != null)
            {
                owner.removeActiveListener(ownerActivityListener);
            }
        }
    }

    //------------------------------------------------------------------------//
    //------------ IMPLEMENTATION IV3DParameterizable ----------------------------//
    //------------------------------------------------------------------------//

    @Override
    public void setAdjusting(boolean adjusting)
    {
        // L'implémentation par défaut est vide.
        // Elle peut être surchargée afin d'optimiser temporairement les calculs renderer.
    }

    @Override
    public boolean isAdjusting()
    {
        // Always false here, matching the empty setAdjusting.
        return false;
    }

    /**
     * Install and uninstall do nothing by default; the list class calls super before reaching its
     * children.
     */
    @Override
    public void installe(IV3DViewContext context)
    {

    }

    @Override
    public void desinstalle(IV3DViewContext context)
    {

    }

    //------------------------------------------------------------------------//
    //-------------------------- IMPLEMENTATION IInteractable -------------------//
    //------------------------------------------------------------------------//

    private final IPickable getPickable()
    {
        // Created once and reused, so every picking result from this object carries the same
        // adapter. Each call for the interaction manager goes through getController, which builds
        // the controller on first use.
        if (pickable == null)
        {
            pickable = new IPickable()
            {
                @Override
                public IMenuActionProvider getMenuActionProvider()
                {
                    return AV3DObjectVTK.this;
                }
                @Override
                public IInteractionManager getInteractionManager()
                {
                    return getController().getInteractionManager();
                }

                @Override
                public IHighlightable getHighlightable()
                {
                    return AV3DObjectVTK.this;
                }
            };
        }
        return pickable;
    }

    @Override
    public final IV3DController getController()
    {
        // Built on first request through the overridable buildController and cached afterwards,
        // never rebuilt.
        if (controller == null)
        {
            controller = buildController();
        }
        return controller;
    }

    public IV3DController buildController()
    {
        return new V3DDefaultController();
    }

    @Override
    public final IV3DViewContext getContext()
    {
        // Null when no owner is set; otherwise whatever the owner reports.
        return owner == null ? null : owner.getContext();
    }

    //------------------------------------------------------------------------//
    //---------------------- Affichage des objets VTK --------------------------//
    //------------------------------------------------------------------------//

    public void displayVTKTree()
    {
        // A redefinir dans les classes dérivées
    }

    /**
     * Methode à appeler pour afficher un noeud dans la map.
     *
     * @param nombreEspace nombre d'espace à intégrer devant le noeud.
     * @param mesh         noeud à afficher.
     * @return vrai si le noeud est à afficher.
     */
    public boolean displayVTKTree(int nombreEspace, vtkProp mesh)
    {
        // The default answer is false, so no node is displayed unless a subclass overrides this.
        return false;
    }

    //------------------------------------------------------------------------//
    //--------------------- IMPLEMENTATION IPropertyChangeAware ------------------//
    //------------------------------------------------------------------------//

    @Override
    public final void addPropertyChangeListener(PropertyChangeListener listener)
    {
        pcs.addPropertyChangeListener(listener);
    }

    @Override
    public final void addPropertyChangeListener(String  propertyName, PropertyChangeListener listener)
    {
        // A listener added with a name receives only events of that name, e.g. V3d_state_changed.
        // Relayed owner events keep the owner's property name, so named listeners receive them
        // only under that name.
        pcs.addPropertyChangeListener(propertyName, listener);
    }

    @Override
    public final void removePropertyChangeListener(PropertyChangeListener listener)
    {
        pcs.removePropertyChangeListener(listener);
    }

    @Override
    public final void removePropertyChangeListener(String  propertyName, PropertyChangeListener listener)
    {
        pcs.removePropertyChangeListener(propertyName, listener);
    }
}
