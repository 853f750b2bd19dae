/*
 * Builds the 3D display of an SE traducteur from four fixed children: a wedge, two decoupages made
 * from the state node's first and second decoupage sub-nodes, and a sphere marking the wedge
 * position. They are created once in the constructor and never rebuilt, because stateChangedIntern
 * is empty. Color changes on this container are pushed to the wedge and both decoupages, while
 * delay-laws changes go to the two decoupages only. Opacity, color and delay-laws changes reported
 * by any child are copied back into this container's properties before the base class handles the
 * event.
 */
package fr.pelnenia.impact.v3d.vtk.traducteur;

import fr.pelnenia.impact.v3d.statenodes.transducer.IV3DTraducteurSEStateNode;
import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTKContainer;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.objects.vtk.V3DSphereVTK;
import fr.pelnenia.v3d.scene.traducteur.properties.V3DTraducteurProperties;
import fr.pelnenia.v3d.scene.traducteur.states.V3DTraducteurSEState;
import fr.pelnenia.v3d.scenevtk.traducteur.V3DWedgeVTK;
import fr.pelnenia.v3d.util.V3DColorRGB;

import java.beans.PropertyChangeEvent;

public final class V3DTraducteurSEVTK extends AV3DObjectVTKContainer<V3DTraducteurSEState, V3DTraducteurProperties, IV3DObjectVTK<?, ?>>
{
	private static final V3DColorRGB defaultColor = new V3DColorRGB(0.7, 0.7, 0);
	private static final V3DColorRGB defaultReperePositionColor = new V3DColorRGB(1.0, 0, 0);
	
	private final V3DWedgeVTK wedge;
	private final V3DDecoupageVTK decoupage1;
	private final V3DDecoupageVTK decoupage2;
	
	private final V3DSphereVTK reperePositionSphere;
	
	//---------------------------------------------------------------------------------------------
	
	public V3DTraducteurSEVTK(IV3DTraducteurSEStateNode stateNode)
	{
		// Starts from fresh properties holding defaultColor, owned by this instance alone.
		this(stateNode, new V3DTraducteurProperties(defaultColor, false));
	}
	
	//---------------------------------------------------------------------------------------------
	
	public V3DTraducteurSEVTK(IV3DTraducteurSEStateNode stateNode, V3DTraducteurProperties properties)
	{
		// Children must be built after super, which stores the properties that the child copies
		// are taken from.
		super(stateNode, properties);
		
		//Cale
		wedge = new V3DWedgeVTK(stateNode.createWedgeStateNode(), createColorProperties(properties));
		
		//decoupages
		decoupage1 = new V3DDecoupageVTK(stateNode.createDecoupage1StateNode(), createTraducteurProperties(properties));
		// Each decoupage gets its own copy from createTraducteurProperties, so the two never share
		// a properties object.
		decoupage2 = new V3DDecoupageVTK(stateNode.createDecoupage2StateNode(), createTraducteurProperties(properties));
		
		// The sphere's opacity 0.7 and defaultReperePositionColor are fixed and do not depend on
		// properties.
		reperePositionSphere = new V3DSphereVTK(stateNode.createReperePositionStateNode(), new V3DPropertiesWithColor(0.7f, defaultReperePositionColor));
		
		// The add order wedge, decoupage1, decoupage2, sphere fixes the children's positions in
		// the container.
		addV3DObjectIntern(wedge);
		addV3DObjectIntern(decoupage1);
		addV3DObjectIntern(decoupage2);
		addV3DObjectIntern(reperePositionSphere);
	}
	
	//---------------------------------------------------------------------------------------------
	
	private static V3DPropertiesWithColor createColorProperties(V3DTraducteurProperties properties)
	{
		// A new object keeps the wedge's properties separate, so later color changes reach it only
		// through processOtherPropertiesEvents.
		V3DPropertiesWithColor props = new V3DPropertiesWithColor(properties.getOpacity(), properties.getColor());
		return props;
	}
	
	//---------------------------------------------------------------------------------------------
	
	private static V3DTraducteurProperties createTraducteurProperties(V3DTraducteurProperties properties)
	{
		// Also copies the delay-laws flag, which each nested V3DDecoupageVTK forwards to its own
		// first child.
		V3DTraducteurProperties t_properties = new V3DTraducteurProperties(properties.getOpacity(), properties.getColor(), properties.isDelayLawsVisible());
		return t_properties;
	}
	
	//---------------------------------------------------------------------------------------------
	
	@Override
	public void stateChangedIntern(V3DTraducteurSEState previous, V3DTraducteurSEState current) {}
	
	//---------------------------------------------------------------------------------------------

	//on met a jour les proprietes des fils
	@Override
	public void processOtherPropertiesEvents(PropertyChangeEvent event)
	{
		// The base class runs first; then this container's current color or flag is copied into
		// the children listed below.
		super.processOtherPropertiesEvents(event);
		
		if(event.getPropertyName().equals("V3d_color_changed"))
		{
			// The wedge and both decoupages take the color; the sphere keeps its own.
			V3DPropertiesWithColor wedgeProps = wedge.getProperties();			
			wedgeProps.setColor(getProperties().getColor());
			
			V3DTraducteurProperties decoupageProps1 = decoupage1.getProperties();			
			decoupageProps1.setColor(getProperties().getColor());	
						
			V3DTraducteurProperties decoupageProps2 = decoupage2.getProperties();			
			decoupageProps2.setColor(getProperties().getColor());			
		}
		else
		if(event.getPropertyName().equals("V3d_delay_laws_visible_changed"))
		{
			// Only the two decoupages carry the flag; the wedge's properties have no such field.
			V3DTraducteurProperties t_props = decoupage1.getProperties();	
			t_props.setDelayLawsVisible(getProperties().isDelayLawsVisible());
			
			// t_props is reused for the second decoupage, so both end up with this container's
			// flag.
			t_props = decoupage2.getProperties();	
			t_props.setDelayLawsVisible(getProperties().isDelayLawsVisible());
		}
	}

	//---------------------------------------------------------------------------------------------
	
	//on recupere les proprietes de l'enfant
	@Override
	public void processChildEvent(PropertyChangeEvent event)
	{
		// Any accepted child, whether the wedge, either decoupage or the sphere, can overwrite
		// this container's opacity, color or flag here.
		if(isChild(event.getSource()))
		{			
			if(event.getPropertyName().equals("V3d_opacity_changed"))
			{
				// The casts expect Double, V3DColorRGB and Boolean values; any other type throws
				// ClassCastException.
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
		// Base handling runs for every event, whether or not it came from a child.
		super.processChildEvent(event);
		
	}
}
