/*
 * Motion context that adds a lazily created integer node for an axis index, starting at 0.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.context.MotionContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.MotionNode;

public class AreaEditionBarMotionContext extends MotionContext {
   private INode<Integer> axisIndexNode;
   
   public AreaEditionBarMotionContext(MotionNode motionNode, CodeurNode encoderNode) {
      super(motionNode, encoderNode);
   }
   
   /**
    * Created on the first call and then reused, so every caller shares the same node.
    */
   public INode<Integer> getAxisIndexNode() {
      if (this.axisIndexNode == null) {
         this.axisIndexNode = NodeFactory.getInstance().createNumberNode(Integer.class, 0);
      }
      return this.axisIndexNode;
   }
}
