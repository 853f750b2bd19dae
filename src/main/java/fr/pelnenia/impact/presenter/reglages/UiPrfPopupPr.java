/*
 * Presenter for the PRF settings popup. install() maps the cancel and validate buttons to event
 * topics, and the annotated subscribers on those topics call the base class's onCancel() and
 * onValidate(). A lazily built node also computes whether the coder is time-based.
 */
package fr.pelnenia.impact.presenter.reglages;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.gui.reglages.UiPrfPopup;
import fr.pelnenia.impact.presenter.tools.navigation.UiPrfConfigBasePopupPr;
import fr.pelnenia.impact.uimodel.CodeurTemps;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiPrfPopupPr extends UiPrfConfigBasePopupPr<UiPrfPopup>
{
    private IRONode<Boolean> lblPrfMinInfoVisibleNode;

    public UiPrfPopupPr(IGlobalContext context, UiPrfPopup dialog)
    {
        super(context, dialog);
    }

    @Override
    public void install()
    {
        super.install();
        // The topic strings here must match the @EventTopicSubscriber topics below, or clicks
        // reach no handler.
        addAction("Configuration_Motion_PRFPopup_Cancel", getComponent().getBtnAnnuler());
        addAction("Configuration_Motion_PRFPopup_Validate", getComponent().getBtnValider());
    }

    @EventTopicSubscriber(topic = "Configuration_Motion_PRFPopup_Validate")
    public void onPRFValid(String topic, UiPrfPopupPr presenter)
    {
        onValidate();
    }

    @EventTopicSubscriber(topic = "Configuration_Motion_PRFPopup_Cancel")
    public void onPRFCancel(String topic, UiPrfPopupPr presenter)
    {
        onCancel();
    }


    /**
     * True only when the coder node's value is a CodeurTemps; a null coder gives false. The node
     * registers itself for activity updates when it is built.
     */
    private IRONode<Boolean> getLblPrfMinInfoVisibleNode()
    {
        if (lblPrfMinInfoVisibleNode == null)
        {
            final CodeurNode codeurNode = getContext().getImpactNode().getPrepVerifNode().getCodeurNode();
            lblPrfMinInfoVisibleNode = new AComputeNode<Boolean>(Boolean.class, this, codeurNode)
            {
                {
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue()
                {
                    return codeurNode.getValue() instanceof CodeurTemps;
                }
            };
        }
        return lblPrfMinInfoVisibleNode;
    }

}
