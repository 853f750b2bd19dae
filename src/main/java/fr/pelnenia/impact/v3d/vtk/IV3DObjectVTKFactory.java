/*
 * Declares how the VTK-side 3D objects of the scene are built, each from the state node that feeds
 * it. Spheres and sphere lists also take a colored properties object and return objects typed by
 * their state and properties. The area, specimen reflexion and selectable transducer list take
 * only their node and return wildcard-typed objects.
 */
package fr.pelnenia.impact.v3d.vtk;

import fr.pelnenia.impact.v3d.statenodes.V3DAreaStateNode;
import fr.pelnenia.impact.v3d.statenodes.specimen.V3DSpecimenReflexionStateNode;
import fr.pelnenia.impact.v3d.statenodes.transducer.V3DSelectableTransducerListStateNode;
import fr.pelnenia.impact.v3d.states.V3DSphereListState;
import fr.pelnenia.v3d.base.objects.statenodes.IV3DListOfObjectsStateNode;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK3D;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.objects.V3DSphereState;
import fr.pelnenia.v3d.util.V3DColorRGB;

public interface IV3DObjectVTKFactory {

	IV3DObjectVTK3D<V3DSphereState, V3DPropertiesWithColor> createV3DSphereVTK(IV3DStateNode<V3DSphereState> stateNode, V3DPropertiesWithColor properties);

	IV3DObjectVTK3D<V3DSphereListState, V3DPropertiesWithColor> createV3DSphereListVTK(IV3DListOfObjectsStateNode<V3DSphereState, V3DSphereListState> stateNode, V3DPropertiesWithColor properties);

	IV3DObjectVTK<?, ?> createV3DZoneFTP(V3DAreaStateNode etat);

	IV3DObjectVTK<?, ?> createV3DPiece(V3DSpecimenReflexionStateNode etat);

	IV3DObjectVTK<?, ?> createV3DListeTraducteurs(V3DSelectableTransducerListStateNode stateNode);

	/**
	 * Takes the same area node type as createV3DZoneFTP, and in the signature only the explicit
	 * zone color sets the two apart.
	 */
	IV3DObjectVTK<?, ?> createV3DZoneATFM(V3DAreaStateNode etat, V3DColorRGB zoneColor);

}
