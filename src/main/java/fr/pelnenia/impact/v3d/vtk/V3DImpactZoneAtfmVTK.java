/*
 * Shows a zone in ATFM mode through a single child V3DZoneATFMVTK, built from the node's current
 * state and the given color. State changes, opacity and bounds are all passed through to that
 * child. Releasing resources also closes the state node, and createController wraps the same node
 * and properties in an interactive zone controller.
 */
package fr.pelnenia.impact.v3d.vtk;

import fr.pelnenia.v3d.base.controllers.IV3DController;
import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTKContainer;
import fr.pelnenia.v3d.base.objects.vtk.IV3DObjectVTK;
import fr.pelnenia.v3d.base.properties.V3DBasicManipProperties;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.util.V3DColorRGB;
import fr.pelnenia.zonepanel.v3d.controllers.V3DZoneInteractiveController;
import fr.pelnenia.zonepanel.v3d.objects.states.V3DZoneState;
import fr.pelnenia.zonepanel.v3d.statenodes.IV3DZoneStateNode;

//PIECE EN MODE ATFM
public final class V3DImpactZoneAtfmVTK extends AV3DObjectVTKContainer<V3DZoneState, V3DBasicManipProperties, IV3DObjectVTK<?, ?>> {
	private final V3DZoneATFMVTK zone;

	public V3DImpactZoneAtfmVTK(IV3DZoneStateNode stateNode, V3DBasicManipProperties properties, V3DColorRGB c) {
		super((IV3DStateNode) stateNode, properties);
		// The child gets its own properties object that carries only the opacity of the
		// container's properties.
		zone = new V3DZoneATFMVTK((V3DZoneState) stateNode.getState(), new V3DBasicManipProperties(properties.getOpacity()), c);

		addV3DObjectIntern(zone);
	}

	@Override
	public void releaseResources() {
		super.releaseResources();
		// The state node is closed only after the superclass has released its resources.
		getStateNode().close();
	}

	public IV3DController createController() {
		return new V3DZoneInteractiveController(getStateNode(), getProperties());
	}

	@Override
	public void stateChangedIntern(V3DZoneState oldState, V3DZoneState newState) {
		zone.setState(newState);
	}

	public void updateOpacityIntern() {
		zone.setOpacity(getOpacity());
	}

	public double[] getBoundsIntern() {
		return zone.getBounds();
	}
}
