/*
 * Creates the VTK scene objects for spheres, sphere lists, zones, the specimen and the transducer
 * list, each set up with its own properties, colour and representation before it is returned. The
 * sphere list builds one sphere per child state node through createV3DSphereVTK, so every sphere
 * in a list uses the same path and properties as a single sphere.
 */
package fr.pelnenia.impact.v3d.vtk;

import fr.pelnenia.impact.v3d.statenodes.V3DAreaStateNode;
import fr.pelnenia.impact.v3d.statenodes.specimen.V3DSpecimenReflexionStateNode;
import fr.pelnenia.impact.v3d.statenodes.transducer.V3DSelectableTransducerListStateNode;
import fr.pelnenia.impact.v3d.states.V3DSphereListState;
import fr.pelnenia.impact.v3d.vtk.specimen.V3DSpecimenReflexionVTK;
import fr.pelnenia.v3d.base.objects.statenodes.IV3DListOfObjectsStateNode;
import fr.pelnenia.v3d.base.objects.vtk.AV3DListOfObjectsVTK3D_2;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK3D;
import fr.pelnenia.v3d.base.properties.V3DBasicManipProperties;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;
import fr.pelnenia.v3d.base.services.IRepresentationModifiable;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.objects.V3DSphereState;
import fr.pelnenia.v3d.scene.traducteur.properties.V3DTraducteurProperties;
import fr.pelnenia.v3d.util.V3DColorRGB;

public class V3DObjectVTKFactory implements IV3DObjectVTKFactory
{

	@Override
	public IV3DObjectVTK3D<V3DSphereState, V3DPropertiesWithColor> createV3DSphereVTK(IV3DStateNode<V3DSphereState> stateNode, V3DPropertiesWithColor properties)
	{
		return new V3DAdaptiveSphereVTK(stateNode, properties);
	}

	@Override
	public IV3DObjectVTK3D<V3DSphereListState, V3DPropertiesWithColor> createV3DSphereListVTK(IV3DListOfObjectsStateNode<V3DSphereState, V3DSphereListState> stateNode,
			V3DPropertiesWithColor properties)
	{
		return new AV3DListOfObjectsVTK3D_2<V3DSphereState, V3DSphereListState, IV3DObjectVTK3D<V3DSphereState, V3DPropertiesWithColor>, V3DPropertiesWithColor>(stateNode, properties)//
		{
			{
				// The instance initializer runs after the base constructor, so init is called with
				// stateNode and properties already stored.
				this.init();
			}

			@Override
			public IV3DObjectVTK3D<V3DSphereState, V3DPropertiesWithColor> createObject(IV3DStateNode<V3DSphereState> child)
			{
				// Each child gets the list's properties object, so all spheres of one list share
				// colour and opacity settings.
				return createV3DSphereVTK(child, this.getProperties());
			}

			@Override
			public void releaseResources()
			{
				super.releaseResources();
				// Releasing the list also closes its state node, after the base class has released
				// the child objects.
				this.getStateNode().close();
			}
		};
	}

	@Override
	public IV3DObjectVTK<?, ?> createV3DZoneFTP(V3DAreaStateNode etat)
	{
		V3DStandardProperties props = new V3DStandardProperties();
		V3DImpactZoneVTK v3dzvtk = new V3DImpactZoneVTK(etat, props);
		// FTP zones are drawn as wireframe with default standard properties.
		v3dzvtk.setRepresentation(IRepresentationModifiable.Representation.WIRE);
		return v3dzvtk;
	}

	@Override
	public IV3DObjectVTK<?, ?> createV3DPiece(V3DSpecimenReflexionStateNode etat)
	{
		V3DPropertiesWithColor props = new V3DPropertiesWithColor(0.5, V3DColorRGB.LIGHT_GREY);
		V3DSpecimenReflexionVTK v3dsvtk = new V3DSpecimenReflexionVTK(etat, props);
		return v3dsvtk;
	}

	@Override
	public IV3DObjectVTK<?, ?> createV3DListeTraducteurs(V3DSelectableTransducerListStateNode stateNode)
	{
		// The transducer list makes its own properties; they are cast to the transducer type to
		// turn on delay laws and set grey at half opacity.
		V3DSelectableTransducerListVTK transdVTK = new V3DSelectableTransducerListVTK(stateNode);
		((V3DTraducteurProperties) transdVTK.getProperties()).setDelayLawsVisible(true);
		((V3DTraducteurProperties) transdVTK.getProperties()).setColor(V3DColorRGB.GREY);
		((V3DTraducteurProperties) transdVTK.getProperties()).setOpacity(0.5);
		return transdVTK;
	}

	@Override
	public IV3DObjectVTK<?, ?> createV3DZoneATFM(V3DAreaStateNode etat, V3DColorRGB zoneColor)
	{
		V3DBasicManipProperties props = new V3DBasicManipProperties();
		// ATFM zones take the caller's colour and are drawn as wireframe, like FTP zones.
		V3DImpactZoneAtfmVTK v3dzvtk = new V3DImpactZoneAtfmVTK(etat, props,zoneColor);
		v3dzvtk.setRepresentation(IRepresentationModifiable.Representation.WIRE);
		return v3dzvtk;
	}

}
