/*
 * Motion context for an analysis-area edition bar that works directly on the given trajectory
 * node. On entry it stores cloneValue() of that trajectory in a separate node, and undo writes
 * that snapshot back, while validate does nothing. The group and transducer references come from
 * the offset node of the global acquisition layout, looked up again on each call.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.AnalysisOffsetNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.MapAnalysisTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.TransducerReference;

public class AnalysisAreaEditionBarMotionContext extends AreaEditionBarMotionContext {
   private final MotionTrajectoryNode originalTrajectoryNode;
   private final MotionTrajectoryNode cloneTrajectoryNode;
   
   public AnalysisAreaEditionBarMotionContext(MotionNode motionNode, CodeurNode encoderNode, MotionTrajectoryNode motionTrajectoryNode) {
      super(motionNode, encoderNode);
      
      this.originalTrajectoryNode = motionTrajectoryNode;
      // Standalone node that holds the snapshot taken on entry.
      this.cloneTrajectoryNode = new MotionTrajectoryNode(null, null, MotionTrajectory.class);
   }
   
   @Override
   public void entry() {
      super.entry();
      // The snapshot is refreshed on every entry, so undo restores the state from the latest
      // entry.
      this.cloneTrajectoryNode.setValue(originalTrajectoryNode.cloneValue());
   }
   
   @Override
   public void validate() {}
   
   @Override
   public void undo() {
      this.originalTrajectoryNode.setValue(cloneTrajectoryNode.getValue());
   }
   
   @Override
   public MotionTrajectoryNode getTrajectoryNode() {
      return this.originalTrajectoryNode;
   }
   
   @Override
   public GroupReferenceNode getGroupReferenceNode() {
      return getOffsetNode().getGroupReferenceNode();
   }
   
   @Override
   public ATransducerReferenceNode<? extends TransducerReference> getTransducerReferenceNode(RafaleNode rafale) {
      // The map is keyed by the burst's emission transducer node, and the element is cast to a
      // transducer reference node.
      return (ATransducerReferenceNode<? extends TransducerReference>) getOffsetNode().getMapTransducerReferenceNode().getElementNode(rafale.getTransducerEmissionNode());
   }

   public MapAnalysisTransducerReferenceNode getMapAnalysisTransducerReferenceNode() {
      return getOffsetNode().getMapTransducerReferenceNode();
   }
   
   private AnalysisOffsetNode getOffsetNode() {
      return DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode();
   }
}
