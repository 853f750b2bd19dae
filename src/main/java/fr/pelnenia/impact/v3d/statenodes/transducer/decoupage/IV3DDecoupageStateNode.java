/*
 * Node for a decoupage state that creates one child node per shape it can take: a single
 * rectangle, a single ellipse or several rectangles. Each shape node is typed by its own state
 * class. It also creates a node for the decoupage's list of labels.
 */
package fr.pelnenia.impact.v3d.statenodes.transducer.decoupage;

import fr.pelnenia.v3d.scene.traducteur.states.V3DDecoupageState;
import fr.pelnenia.impact.v3d.statenodes.IV3DLabelListStateNode;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.scene.traducteur.states.V3DDecoupageMonoEllipseState;
import fr.pelnenia.v3d.scene.traducteur.states.V3DDecoupageMonoRectangleState;
import fr.pelnenia.v3d.scene.traducteur.states.V3DDecoupageMultiRectangleState;

public interface IV3DDecoupageStateNode extends IV3DStateNode<V3DDecoupageState> {

	IV3DStateNode<V3DDecoupageMonoRectangleState> createDecoupageMonoRectangleNode();

	IV3DStateNode<V3DDecoupageMonoEllipseState> createDecoupageMonoEllipseStateNode();

	IV3DStateNode<V3DDecoupageMultiRectangleState> createDecoupageMultiRectangleStateNode();

	IV3DLabelListStateNode createDecoupageLabelListStateNode();

}
