/*
 * Node for a contact transducer state that creates its child nodes: a sphere-state node for the
 * repere position, a decoupage node and a wedge node, each through its own create method.
 */
package fr.pelnenia.impact.v3d.statenodes.transducer;

import fr.pelnenia.v3d.scene.traducteur.states.V3DTraducteurContactState;
import fr.pelnenia.impact.v3d.statenodes.transducer.decoupage.IV3DDecoupageStateNode;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.objects.V3DSphereState;
import fr.pelnenia.v3d.scene.traducteur.statenodes.IV3DWedgeStateNode;

public interface IV3DTraducteurContactStateNode extends IV3DStateNode<V3DTraducteurContactState> {

	IV3DStateNode<V3DSphereState> createReperePositionStateNode();

	IV3DDecoupageStateNode createDecoupageStateNode();

	IV3DWedgeStateNode createWedgeStateNode();

}
