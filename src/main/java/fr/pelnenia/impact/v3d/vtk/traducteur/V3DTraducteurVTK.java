/*
 * Builds the 3D display of a traducteur by choosing, from the state node's current state type,
 * either a contact or an SE child container, and it rebuilds that choice on every state change.
 * The container holds at most one child, created by createChild in the constructor and replaced by
 * resetChild, and getChild relies on that single-child rule. Color and delay-laws changes on this
 * container are pushed down to the child, which forwards them on to its wedge and decoupages.
 * Opacity, color and delay-laws changes coming up from the child are copied into this container's
 * properties.
 */
package fr.pelnenia.impact.v3d.vtk.traducteur;

import fr.pelnenia.impact.v3d.statenodes.transducer.IV3DTraducteurStateNode;
import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTKContainer;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK;
import fr.pelnenia.v3d.scene.traducteur.properties.V3DTraducteurProperties;
import fr.pelnenia.v3d.scene.traducteur.states.V3DTraducteurState;
import fr.pelnenia.v3d.util.V3DColorRGB;

import java.beans.PropertyChangeEvent;

public final class V3DTraducteurVTK extends AV3DObjectVTKContainer<V3DTraducteurState, V3DTraducteurProperties, IV3DObjectVTK<?, V3DTraducteurProperties>>
{
	private static final V3DColorRGB defaultColor = new V3DColorRGB(0.7, 0.7 , 0);
	
	/**
	 * At most one of these is non-null, matching the traducteur type of the last state read.
	 */
	private V3DTraducteurContactVTK traducteurContact;
	private V3DTraducteurSEVTK traducteurSE;
	
	public V3DTraducteurVTK(IV3DTraducteurStateNode stateNode)
	{
		// Delegates with a fresh properties object holding defaultColor, owned by this instance
		// alone.
		this(stateNode, new V3DTraducteurProperties(defaultColor, false));
	}
	
	//---------------------------------------------------------------------------------------------
	
	public V3DTraducteurVTK(IV3DTraducteurStateNode stateNode, V3DTraducteurProperties properties)
	{
		super(stateNode, properties);
		// Runs after super so that getStateNode and getProperties are already set when the child
		// is chosen.
		createChild();
	}
	
	//---------------------------------------------------------------------------------------------
	
	private void createChild()
	{
		IV3DTraducteurStateNode sn = (IV3DTraducteurStateNode)getStateNode();
		V3DTraducteurState state = (V3DTraducteurState)sn.getState();
		// With no state, no child is created, and getChild returns null.
		if(state == null) return;
		
		// Contact and SE each get a sub-node from the state node and a copy of this container's
		// properties; any other type leaves the container empty.
		switch (state.getTypeTraducteur())
		{
		case Contact:
			traducteurContact = new V3DTraducteurContactVTK(sn.createTraducteurContactStateNode(), createProperties(getProperties()));
			addV3DObjectIntern(traducteurContact);
			break;
		case SE:
			traducteurSE = new V3DTraducteurSEVTK(sn.createTraducteurSEStateNode(), createProperties(getProperties()));
			addV3DObjectIntern(traducteurSE);
			break;
		default:
			break;
		}
	}
	
	//---------------------------------------------------------------------------------------------
	
	private void resetChild()
	{
		// Each child is removed from the container before its resources are released, and its
		// field is nulled so it is never removed or released twice.
		if(traducteurContact != null)
		{
			removeV3DObjectIntern(traducteurContact);
			traducteurContact.releaseResources();
			traducteurContact = null;
		}
		if(traducteurSE != null)
		{
			removeV3DObjectIntern(traducteurSE);
			traducteurSE.releaseResources();
			traducteurSE = null;
		}
		
		// Rebuilds from the now-current state, which may pick the other type or, if the state is
		// null, no child at all.
		createChild();
	}
	
	//---------------------------------------------------------------------------------------------
	private static V3DTraducteurProperties createProperties(V3DTraducteurProperties properties)
	{
		// Copies opacity, color and the delay-laws flag into a new object, so the child's
		// properties stay separate from this container's.
		V3DTraducteurProperties t_properties = new V3DTraducteurProperties(properties.getOpacity(), properties.getColor(), properties.isDelayLawsVisible());
		return t_properties;
	}
	
	//---------------------------------------------------------------------------------------------
	
	@Override
	public void stateChangedIntern(V3DTraducteurState previous, V3DTraducteurState current)
	{
		// Every state change, not only a change of type, rebuilds the child.
		resetChild();
	}
	
	//---------------------------------------------------------------------------------------------

	private IV3DObjectVTK<?, V3DTraducteurProperties> getChild()
	{
		// Since createChild adds at most one object, the count is 0 or 1, and only 1 yields a
		// child.
		if(getNumberOfObjects() == 1) return getV3DObject(0);
		return null;
	}
	
	//---------------------------------------------------------------------------------------------

	//on met a jour les proprietes des fils
	@Override
	public void processOtherPropertiesEvents(PropertyChangeEvent event)
	{
		// The base class handles the event first; then this container's current color or flag is
		// copied into the child's properties.
		super.processOtherPropertiesEvents(event);
		
		IV3DObjectVTK<?, V3DTraducteurProperties> o = getChild();
		// No child exists (null state or another type), so there is nothing to forward.
		if(o == null) return;
		if(event.getPropertyName().equals("V3d_color_changed"))
		{
			V3DTraducteurProperties props = o.getProperties();
			props.setColor(getProperties().getColor());
		}
		else
		if(event.getPropertyName().equals("V3d_delay_laws_visible_changed"))
		{
			V3DTraducteurProperties t_props = o.getProperties();
			t_props.setDelayLawsVisible(getProperties().isDelayLawsVisible());
		}
	}

	//---------------------------------------------------------------------------------------------

	//on recupere les proprietes de l'enfant
	@Override
	public void processChildEvent(PropertyChangeEvent event)
	{
		// Values flow upward only from events whose source isChild accepts, and they are stored
		// before the base class sees the event.
		if(isChild(event.getSource()))
		{
			if(event.getPropertyName().equals("V3d_opacity_changed"))
			{
				// The casts expect Double, V3DColorRGB and Boolean values; any other type throws
				// ClassCastException.
				double dvalue = (Double)event.getNewValue();
				getProperties().setOpacity(dvalue);
			}
			else if(event.getPropertyName().equals("V3d_color_changed"))
			{
				V3DColorRGB cvalue = (V3DColorRGB)event.getNewValue();
				getProperties().setColor(cvalue);
			}
			else if(event.getPropertyName().equals("V3d_delay_laws_visible_changed"))
			{
				boolean bvalue = (Boolean)event.getNewValue();
				((V3DTraducteurProperties)getProperties()).setDelayLawsVisible(bvalue);
			}
		}
		// Base handling runs for every event, whether or not it came from the child.
		super.processChildEvent(event);
	}
}
