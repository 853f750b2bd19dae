/*
 * Node for a reset action whose only exposed property is the integer axeCodeurIdx, returned by a
 * final getter so subclasses cannot redirect it.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.ActionReset;

public class ActionResetNode extends APropertyNode<ActionReset> {
  public ActionResetNode(IRONode<?> parentNode, IRONode<?> nextNode, Class<ActionReset> dataClass) {
    super(parentNode, nextNode, dataClass);
  }

  public final IntegerPropertyNode getAxeCodeurIdxNode() {
    return getIntegerNode("axeCodeurIdx");
  }
}
