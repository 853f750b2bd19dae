/*
 * Node for the transducer state that creates the child node for a contact transducer or for an SE
 * transducer.
 */
package fr.pelnenia.impact.v3d.statenodes.transducer;

import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.scene.traducteur.states.V3DTraducteurState;

public interface IV3DTraducteurStateNode extends IV3DStateNode<V3DTraducteurState> {

	IV3DTraducteurContactStateNode createTraducteurContactStateNode();

	IV3DTraducteurSEStateNode createTraducteurSEStateNode();

}
