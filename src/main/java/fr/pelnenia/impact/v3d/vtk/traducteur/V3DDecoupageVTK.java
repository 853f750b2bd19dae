/*
 * Builds the 3D display of a decoupage whose shape is chosen by the state node's current state:
 * one mono-rectangle, one mono-ellipse, or a multi-rectangle plus its label list. createChild
 * builds the children at construction, and resetChild tears them all down and builds them again on
 * every state change, so the child set follows the latest state type. Each child gets its own
 * properties copied from this container's opacity and color. Color and delay-laws changes on this
 * container are then pushed down to the first child, and opacity, color and delay-laws changes
 * reported by a child are copied into this container's properties.
 */
package fr.pelnenia.impact.v3d.vtk.traducteur;

import fr.pelnenia.impact.v3d.statenodes.transducer.decoupage.IV3DDecoupageStateNode;
import fr.pelnenia.impact.v3d.vtk.V3DLabelListVTK;
import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTKContainer;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK;
import fr.pelnenia.v3d.base.properties.AV3DPropertiesWithColor;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.scene.traducteur.properties.V3DTraducteurProperties;
import fr.pelnenia.v3d.scene.traducteur.states.V3DDecoupageState;
import fr.pelnenia.v3d.scenevtk.traducteur.V3DDecoupageMonoEllipseVTK;
import fr.pelnenia.v3d.scenevtk.traducteur.V3DDecoupageMonoRectangleVTK;
import fr.pelnenia.v3d.scenevtk.traducteur.V3DDecoupageMultiRectangleVTK;
import fr.pelnenia.v3d.util.V3DColorRGB;

import java.beans.PropertyChangeEvent;

public final class V3DDecoupageVTK extends AV3DObjectVTKContainer<V3DDecoupageState, V3DTraducteurProperties, IV3DObjectVTK<?, ? extends AV3DPropertiesWithColor>>
{
	private static final V3DColorRGB defaultColor = new V3DColorRGB(0.7, 0.7, 0);

	/**
	 * At most one of the three shape fields is non-null at a time, set by createChild for the
	 * current type; decoupageLabels is set only together with decoupageMultiRectangle.
	 */
	private V3DDecoupageMonoRectangleVTK decoupageMonoRectangle;
	private V3DDecoupageMonoEllipseVTK decoupageMonoEllipse;
	private V3DDecoupageMultiRectangleVTK decoupageMultiRectangle;
	private V3DLabelListVTK decoupageLabels;
	
	
	public V3DDecoupageVTK(IV3DDecoupageStateNode stateNode)
	{
		// Delegates with a fresh properties object holding defaultColor, so each instance owns its
		// own properties.
		this(stateNode, new V3DTraducteurProperties(defaultColor, false));
		
	}
	public V3DDecoupageVTK(IV3DDecoupageStateNode stateNode, V3DTraducteurProperties properties)
	{
		super(stateNode, properties);
		
		// Children are built only after super has stored the state node and properties, because
		// createChild reads both through getStateNode and getProperties.
		createChild();
		
	}
	

	//---------------------------------------------------------------------------------------------
	
	private void createChild()
	{
		IV3DDecoupageStateNode sn = (IV3DDecoupageStateNode)getStateNode();
		V3DDecoupageState state = (V3DDecoupageState)sn.getState();
		// With no state, no child is created and the container stays empty, which getChild then
		// reports as null.
		if(state == null) return ;
		
		// Each case asks the state node for a dedicated sub-node and wraps it in the matching VTK
		// object; any other type leaves the container empty.
		switch (state.getTypeDecoupqge())
		{
		case MonoRectangle:
			// Mono shapes get plain color properties (opacity and color only), with no delay-laws
			// flag copied into them.
			decoupageMonoRectangle = new V3DDecoupageMonoRectangleVTK(sn.createDecoupageMonoRectangleNode(), createColorProperties(getProperties()));
			addV3DObjectIntern(decoupageMonoRectangle);
			break;
			
		case MonoEllipse:
			decoupageMonoEllipse = new V3DDecoupageMonoEllipseVTK(sn.createDecoupageMonoEllipseStateNode(), createColorProperties(getProperties()));
			addV3DObjectIntern(decoupageMonoEllipse);
			break;
			
		case MultiRectangle:
			// The multi-rectangle gets full traducteur properties so it can take the delay-laws
			// flag, and it is added before the labels so it sits at index 0, the child getChild
			// returns.
			decoupageMultiRectangle = new V3DDecoupageMultiRectangleVTK(sn.createDecoupageMultiRectangleStateNode(), createTraducteurProperties(getProperties()));
			addV3DObjectIntern(decoupageMultiRectangle);
			
			// The labels are built without a properties argument and are never returned by
			// getChild, so color and delay-laws pushes do not reach them.
			decoupageLabels = new V3DLabelListVTK(sn.createDecoupageLabelListStateNode());
			addV3DObjectIntern(decoupageLabels);
					
			break;
		
		default:
			break;
		}
	}
	private void resetChild()
	{
		// Each child is removed from the container before its resources are released, and its
		// field is nulled so a later reset does not remove or release it a second time.
		if(decoupageMonoRectangle != null)
		{
			removeV3DObjectIntern(decoupageMonoRectangle);
			decoupageMonoRectangle.releaseResources();
			decoupageMonoRectangle = null;
		}
		
		if(decoupageMonoEllipse != null)
		{
			removeV3DObjectIntern(decoupageMonoEllipse);
			decoupageMonoEllipse.releaseResources();
			decoupageMonoEllipse = null;
		}
		
		if(decoupageMultiRectangle != null)
		{
			removeV3DObjectIntern(decoupageMultiRectangle);
			decoupageMultiRectangle.releaseResources();
			decoupageMultiRectangle = null;
		}
		
		if(decoupageLabels != null)
		{
			removeV3DObjectIntern(decoupageLabels);
			decoupageLabels.releaseResources();
			decoupageLabels = null;
		}

		// Rebuilds from the now-current state; if that state is null, the container stays empty.
		createChild();
	}
	
	//---------------------------------------------------------------------------------------------
	
	private static V3DPropertiesWithColor createColorProperties(V3DTraducteurProperties properties)
	{
		// Copies opacity and color into a new object, so the child's properties stay separate from
		// this container's and later changes must be pushed down explicitly.
		V3DPropertiesWithColor props = new V3DPropertiesWithColor(properties.getOpacity(), properties.getColor());
		return props;
	}
	
	//---------------------------------------------------------------------------------------------
	
	private static V3DTraducteurProperties createTraducteurProperties(V3DTraducteurProperties properties)
	{
		// Like createColorProperties, but it also carries the delay-laws flag, for a child typed
		// on V3DTraducteurProperties.
		V3DTraducteurProperties t_properties = new V3DTraducteurProperties(properties.getOpacity(), properties.getColor(), properties.isDelayLawsVisible());
		return t_properties;
	}
	
	//---------------------------------------------------------------------------------------------
	
	@Override
	public void stateChangedIntern(V3DDecoupageState previous, V3DDecoupageState current)
	{
		// Every state change, not only a change of type, tears down and rebuilds all children.
		resetChild();
	}
	
	//---------------------------------------------------------------------------------------------
	
	private IV3DObjectVTK<?, ? extends AV3DPropertiesWithColor> getChild()
	{
		// Returns index 0 whenever at least one child exists; in the multi-rectangle case that
		// child is the rectangle, not the labels.
		if(getNumberOfObjects() > 0) return getV3DObject(0);
		return null;
	}
	
	//---------------------------------------------------------------------------------------------

	//on met a jour les proprietes des fils
	@Override
	public void processOtherPropertiesEvents(PropertyChangeEvent event)
	{
		// The base class handles the event first; then this container's current color or
		// delay-laws flag is copied into the child's properties.
		super.processOtherPropertiesEvents(event);
		
		IV3DObjectVTK<?, ? extends AV3DPropertiesWithColor> o = getChild();
		// No child exists (null state or another type), so there is nothing to forward.
		if(o == null) return;
		
		if(event.getPropertyName().equals("V3d_color_changed"))
		{
			AV3DPropertiesWithColor props = o.getProperties();			
			props.setColor(getProperties().getColor());
		}
		else
		if(event.getPropertyName().equals("V3d_delay_laws_visible_changed"))
		{			
			AV3DPropertiesWithColor t_props = o.getProperties();
			// Only a child whose properties are V3DTraducteurProperties takes the flag; for any
			// other child the event stops here.
			if(!(t_props instanceof V3DTraducteurProperties)) return;			
			
			((V3DTraducteurProperties)t_props).setDelayLawsVisible(getProperties().isDelayLawsVisible());
		}
	}

	//---------------------------------------------------------------------------------------------
	//on recupere les proprietes de l'enfant
	
	@Override
	public void processChildEvent(PropertyChangeEvent event)
	{
		// Values flow upward only from events whose source isChild accepts, and this container's
		// properties are updated before the base class sees the event.
		if(isChild(event.getSource()))
		{			
			if(event.getPropertyName().equals("V3d_opacity_changed"))
			{
				// The casts expect Double for opacity, V3DColorRGB for color and Boolean for the
				// flag; a value of another type throws ClassCastException.
				double dvalue = (Double)event.getNewValue();
				getProperties().setOpacity(dvalue);
			}
			else
			if(event.getPropertyName().equals("V3d_color_changed"))
			{
				V3DColorRGB cvalue = (V3DColorRGB)event.getNewValue();
				getProperties().setColor(cvalue);
			}
			else
			if(event.getPropertyName().equals("V3d_delay_laws_visible_changed"))
			{
				boolean bvalue = (Boolean)event.getNewValue();
				((V3DTraducteurProperties)getProperties()).setDelayLawsVisible(bvalue);
			}
		}
		
		super.processChildEvent(event);
	
	}
}
