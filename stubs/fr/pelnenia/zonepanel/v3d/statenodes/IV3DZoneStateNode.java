// Replacement for the outside library fr.pelnenia.zonepanel (inspection zones): the state node of an inspection zone.
package fr.pelnenia.zonepanel.v3d.statenodes;

import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.manips.statenodes.IV3DDimensioningStateNode;
import fr.pelnenia.v3d.scene.positioning.statenodes.IV3DPositioningStateNode;
import fr.pelnenia.zonepanel.v3d.objects.states.V3DZoneState;

/**
 * The state node of an inspection zone; it gives the nodes of the manipulators that place and
 * size the zone.
 */
public interface IV3DZoneStateNode extends IV3DStateNode<V3DZoneState> {

	IV3DPositioningStateNode createPositioningStateNode();

	IV3DDimensioningStateNode createDimensioningStateNode();
}
