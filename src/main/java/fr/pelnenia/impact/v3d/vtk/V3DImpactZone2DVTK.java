/*
 * Shows a 2D zone by wrapping a plain-square VTK object. Each zone state is turned into a square
 * state made from the zone's frame, its X and Y sizes and the color of the properties. That square
 * state is set once at construction and again on every state change.
 */
package fr.pelnenia.impact.v3d.vtk;

import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTKProxy3D;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.objects.box.V3DSquareState;
import fr.pelnenia.zonepanel.v3d.objects.states.V3DZone2DState;

public class V3DImpactZone2DVTK extends AV3DObjectVTKProxy3D<V3DZone2DState, V3DPropertiesWithColor, V3DImpactPlainSquareVTK> {
	public V3DImpactZone2DVTK(V3DZone2DState reference, V3DPropertiesWithColor properties) {
		super(reference, properties);
		setSourceIntern(new V3DImpactPlainSquareVTK(createSquareState(reference), properties));
	}

	/**
	 * A null zone state gives a null square state. Both color arguments take the single properties
	 * color. The fifth argument is the negation of isZoneAthena().
	 */
	private V3DSquareState createSquareState(V3DZone2DState state) {
		if (state == null) {
			return null;
		} else {
			V3DPropertiesWithColor rep = getProperties();
			return new V3DSquareState(state.getRepere(), state.getDimX(), state.getDimY(), true, !state.isZoneAthena(),
									  rep.getColor(), rep.getColor());
		}
	}

	@Override
	public void stateChangedIntern(V3DZone2DState oldState, V3DZone2DState newState) {
		getSource().setState(createSquareState(newState));
	}
}
