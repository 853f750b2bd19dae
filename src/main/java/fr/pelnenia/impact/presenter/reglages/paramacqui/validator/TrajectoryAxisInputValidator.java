/*
 * Checks the integer input picked for one of the two axes of a motion trajectory. The constructor
 * binds the validator to that axis's encoded input node and registers as dependencies both
 * trajectory axis inputs, the encoder's sine-arm node and one axis input per possible scanner.
 * verify then reads the current encoder, the trajectory's axis count and the sibling axis inputs
 * each time it runs, so no result is cached between checks.
 */
package fr.pelnenia.impact.presenter.reglages.paramacqui.validator;

import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.BrasSinus;
import fr.pelnenia.impact.uimodel.CodeurMeca;

public class TrajectoryAxisInputValidator
  extends AValidatorNode<Integer>
{
  private final CodeurMecaNode codeurMecaNode;
  private final MotionTrajectoryNode trajectoryNode;
  private final int index;
  
  public TrajectoryAxisInputValidator(CodeurMecaNode codeurMecaNode, MotionTrajectoryNode trajectoryNode, int index)
  {
    // getAxisNode is static because the super call must come before any instance field is set; an
    // index other than 0 or 1 makes construction throw here.
    super(getAxisNode(trajectoryNode, index).getEncodedAxisNode().getInputNode());
    this.codeurMecaNode = codeurMecaNode;
    this.trajectoryNode = trajectoryNode;
    this.index = index;
    addDependency(trajectoryNode.getFirstAxisNode().getEncodedAxisNode().getInputNode());
    addDependency(trajectoryNode.getSecondAxisNode().getEncodedAxisNode().getInputNode());
    addDependency(codeurMecaNode.getBrasSinusNode());
    // This loop runs to the hardware maximum scanner count, not to the current axis list size that
    // verify reads, so unused axes are registered too.
    for (Integer i : MathUtil.count(HardwarePropertiesManager.getCountOfScannerMax())) {
      addDependency(codeurMecaNode.getAxeNode(i).getInputNode());
    }
  }
  
  // The input must not be used by another trajectory axis and must belong to one of the encoder's axes
  public boolean verify(Integer value)
  {
    boolean answer = true;
    CodeurMeca codeurMeca = (CodeurMeca)this.codeurMecaNode.getValue();
    // A null value, a missing encoder or a BrasSinus encoder skips both checks and leaves the
    // answer true.
    if ((value != null) && (codeurMeca != null) && (!(codeurMeca instanceof BrasSinus)))
    {
      // The validator's own index is skipped. Example: index 0, axis count 2, value 3 and the
      // second axis input holding 3 gives false at once; each index here goes through getAxisNode,
      // which maps only 0 and 1.
      for (Integer i : MathUtil.count(((Integer)this.trajectoryNode.getAxisCountNode().getValue()).intValue())) {
        if ((i.intValue() != this.index) && 
          (value.equals(getAxisNode(this.trajectoryNode, i.intValue()).getEncodedAxisNode().getInputNode().getValue())))
        {
          return false;
        }
      }
      boolean found = false;
      // The loop keeps going after a match, but found never resets, so the outcome is the same; an
      // empty axis list leaves found false and rejects the value.
      for (Integer i : MathUtil.count(((Integer)this.codeurMecaNode.getAxeListNode().getSizeNode().getValue()).intValue()))
      {
        if (value.equals(this.codeurMecaNode.getAxeNode(i.intValue()).getInputNode().getValue())) {
          found = true;
        }
      }
      answer = found;
    }
    return answer;
  }

  /**
   * Maps 0 to the first axis node and 1 to the second; any other index throws.
   */
  private static TrajectoryAxisNode getAxisNode(MotionTrajectoryNode trajectory, int index) {
		TrajectoryAxisNode result;   
		switch (index)
		{
		   case 0:  result = trajectory.getFirstAxisNode();
		   				break;
		   case 1:  result = trajectory.getSecondAxisNode();
		            break;
		   default: throw new UnsupportedOperationException();
		}
		
    return result;
  }
}
