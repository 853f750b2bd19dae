// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the state node of a probe wedge, which gives the node of its detailed shape.
package fr.pelnenia.v3d.scene.traducteur.statenodes;

import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.scene.traducteur.states.V3DCylindricalWedgeState;
import fr.pelnenia.v3d.scene.traducteur.states.V3DPlaneWedgeState;
import fr.pelnenia.v3d.scene.traducteur.states.V3DWedgeState;

/**
 * The state node of a probe wedge: its state gives the shape, and the detailed state of each
 * shape has its own node.
 */
public interface IV3DWedgeStateNode extends IV3DStateNode<V3DWedgeState> {

	IV3DStateNode<V3DPlaneWedgeState> createPlaneWedgeStateNode();

	IV3DStateNode<V3DCylindricalWedgeState> createCylindricalWedgeStateNode();
}
