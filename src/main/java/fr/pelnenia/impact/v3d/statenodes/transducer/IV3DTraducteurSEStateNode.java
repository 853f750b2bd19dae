/*
 * Node for an SE transducer state that creates the same kinds of child nodes as the contact node,
 * except that it makes two decoupage nodes, one per create method, beside the wedge node and the
 * repere position sphere node.
 */
package fr.pelnenia.impact.v3d.statenodes.transducer;

import fr.pelnenia.v3d.scene.traducteur.states.V3DTraducteurSEState;
import fr.pelnenia.impact.v3d.statenodes.transducer.decoupage.IV3DDecoupageStateNode;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.objects.V3DSphereState;
import fr.pelnenia.v3d.scene.traducteur.statenodes.IV3DWedgeStateNode;

public interface IV3DTraducteurSEStateNode extends IV3DStateNode<V3DTraducteurSEState> {

	IV3DDecoupageStateNode createDecoupage1StateNode();

	IV3DDecoupageStateNode createDecoupage2StateNode();

	IV3DWedgeStateNode createWedgeStateNode();

	IV3DStateNode<V3DSphereState> createReperePositionStateNode();

}
