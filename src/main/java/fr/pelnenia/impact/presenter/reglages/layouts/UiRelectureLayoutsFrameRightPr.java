/*
 * Presents the right frame of the layouts display and shares its context with
 * UiRelectureLayoutsPr. Its static validator wraps the layout card's global validator in one more
 * multi-node. Its local validator is the same object its layout card presenter builds.
 */
package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.gui.reglages.layouts.UiRelectureLayoutsFrameRight;

public class UiRelectureLayoutsFrameRightPr extends ALayoutsFrameRightPr<UiRelectureLayoutsFrameRight>  {
    /**
     * Cached reference to the card presenter's local validator, taken on first request.
     */
    private IMultiValidatorNode validatorLocalNode;

    private static IMultiValidatorNode validatorNode;

    public UiRelectureLayoutsFrameRightPr(UiRelectureLayoutsFrameRight component) {
        super(component);
    }

    @Override
    public LayoutsContext createContext() {
        return getPresenter(getFrameImpact().getUiAcquisition().getUiRelectureLayouts(), UiRelectureLayoutsPr.class).getContext();
    }


    public static IMultiValidatorNode getValidatorNode() {
        if (validatorNode == null)
            validatorNode = buildValidatorNode();
        // Assigned only while null; the card's static validator it wraps is itself built once.
        return validatorNode;
    }

    public static IMultiValidatorNode buildValidatorNode()
    {
        IMultiValidatorNode mNode = NodeFactory.getInstance().createMultiValidatorNode();

        mNode.addValidatorNode(UiRelectureLayoutsFrameRightLayoutCardPr.getValidatorNode());
        return mNode;
    }


    @Override
    public IMultiValidatorNode getValidatorLocalNode() {
        if (validatorLocalNode == null) {
            // The card's presenter must be a UiRelectureLayoutsFrameRightLayoutCardPr for this
            // cast to succeed. The same object is returned, so frame and card share one local
            // validator.
            validatorLocalNode = ((UiRelectureLayoutsFrameRightLayoutCardPr)getComponent().getALayoutsFrameRightLayoutCard().getPresenter()).getValidatorLocalNode();
        }

        return validatorLocalNode;
    }


}
