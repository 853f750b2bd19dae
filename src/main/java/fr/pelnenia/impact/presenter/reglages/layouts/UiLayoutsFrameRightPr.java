/*
 * Provides the validator nodes of the right-hand layouts panel. The static node wraps the card
 * presenter's global layouts tree. The local node is taken from the card presenter attached to
 * this panel's card, so both presenters share the same local tree.
 */
package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.gui.reglages.layouts.UiLayoutsFrameRight;

public class UiLayoutsFrameRightPr
  extends ALayoutsFrameRightPr<UiLayoutsFrameRight>
{
  private IMultiValidatorNode validatorLocalNode;
  private static IMultiValidatorNode validatorNode;
  
  public static IMultiValidatorNode getValidatorNode()
  {
    if (validatorNode == null) {
      // Built once on the first call; later calls return the same wrapper.
      validatorNode = buildValidatorNode();
    }
    return validatorNode;
  }
  
  public static IMultiValidatorNode buildValidatorNode()
  {
    IMultiValidatorNode layoutsAcquisitionValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
    layoutsAcquisitionValidatorNode.addValidatorNode(UiLayoutsFrameRightLayoutCardPr.getValidatorNode());
    return layoutsAcquisitionValidatorNode;
  }
  
  @Override
  public LayoutsContext createContext()
  {
    return ((UiLayoutsPr)getPresenter(getFrameImpact().getUiReglage().getUiLayouts(), UiLayoutsPr.class)).getContext();
  }
  
  public UiLayoutsFrameRightPr(UiLayoutsFrameRight parComponent)
  {
    super(parComponent);
  }
  
  @Override
  public IMultiValidatorNode getValidatorLocalNode()
  {
    if (validatorLocalNode == null) {
      // Calling the card presenter's getter also fills the static tab validator list that the
      // left-hand tabs depend on.
      validatorLocalNode = ((UiLayoutsFrameRightLayoutCardPr)getComponent().getALayoutsFrameRightLayoutCard().getPresenter()).getValidatorLocalNode();
    }
    return validatorLocalNode;
  }
  
}
