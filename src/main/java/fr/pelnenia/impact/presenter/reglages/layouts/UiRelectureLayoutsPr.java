/*
 * Presents the layout review screen: it binds the cancel, validate, load and save buttons to event
 * topics and handles each of those topics. It keeps two validation nodes, both built on first
 * request and then reused. The static one combines the right frame's shared validator. The
 * per-instance one combines the left and right frame presenters' local validators. Cancel and
 * validate run the inherited annuler or valider and then show the acquisition imager wizard, while
 * load and save open popup panels. Entering the screen also switches the navigation panel to the
 * main steps.
 */
package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.pelnenia.impact.context.AChoiceContext;
import fr.pelnenia.impact.context.LayoutsChoiceContext;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.gui.controle.UiAcquisition;
import fr.pelnenia.impact.gui.reglages.layouts.UiRelectureLayouts;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * The Class UiRelectureLayoutsPr.
 */
public class UiRelectureLayoutsPr
    extends
        ALayoutsPr<UiRelectureLayouts>
{
    
    /**
     * Filled on the first call to getValidatorLocalNode and then reused, so each presenter
     * instance holds its own combined node.
     */
    private IMultiValidatorNode validatorLocalNode;

    /**
     * Shared by every instance of this presenter and set only through getValidatorNode.
     */
    private static IMultiValidatorNode validatorNode;

    /**
     * Gets the validator node.
     * 
     * @return the validator node
     */
    public static IMultiValidatorNode getValidatorNode()
    {
        // The first call builds the node and later calls return that same instance.
        if (validatorNode == null)
        {
            validatorNode = buildValidatorNode();
        }
        return validatorNode;
    }

    /**
     * Builds a new node on each call without caching it, so direct callers get a different
     * instance from the one getValidatorNode keeps.
     */
    public static IMultiValidatorNode buildValidatorNode()
    {
        IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
        // Only the right frame's shared validator goes into this node, not the left frame's.
        validatorNode.addValidatorNode(UiRelectureLayoutsFrameRightPr.getValidatorNode());
        return validatorNode;

    }

    /**
     * Instantiates a new ui relecture layouts pr.
     * 
     * @param uirelecturelayouts the uirelecturelayouts
     */
    public UiRelectureLayoutsPr(UiRelectureLayouts uirelecturelayouts)
    {
        super(uirelecturelayouts);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void entryRoutine()
    {
        // The base entry steps run first, and the navigation panel is switched only after them.
        super.entryRoutine();
        getFrameImpact().getUiImpact().getImpactNavigationPanel().show(ImpactNavigationPanel.StepNavigation.MAIN_STEPS);
    }

    /**
     * @return the validatorLocalNode
     */
    @Override
    public IMultiValidatorNode getValidatorLocalNode()
    {
        if (validatorLocalNode == null)
        {
            validatorLocalNode = NodeFactory.getInstance().createMultiValidatorNode();
            // The casts require the left and right frame presenters to be exactly these two types,
            // or a ClassCastException is thrown on first access.
            validatorLocalNode.addValidatorNode(((UiRelectureLayoutsFrameLeftPr) this.getComponent()
                    .getALayoutsFrameLeft().getPresenter()).getValidatorLocalNode());
            validatorLocalNode.addValidatorNode(((UiRelectureLayoutsFrameRightPr) this
                    .getComponent().getALayoutsFrameRight().getPresenter()).getValidatorLocalNode());
        }
        return validatorLocalNode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addLayoutActions()
    {
        // These topic strings must match the @EventTopicSubscriber topics below, or a button press
        // reaches no handler.
        this.addAction("Relecture_Layout_Cancel", this.getComponent().getBtnAnnuler());
        this.addAction("Relecture_Layout_Validate", this.getComponent().getBtnValider());
        this.addAction("Analysis_RelectureLayouts_Load_Layout", this.getComponent().getBtnLoadLayout());
        this.addAction("Analysis_RelectureLayouts_Save_Layout", this.getComponent().getBtnSaveLayout());
    }

    @EventTopicSubscriber(topic = "Relecture_Layout_Cancel")
    public void onRelectureLayoutsAnnuler(String topic, UiRelectureLayoutsPr pr)
    {
        this.annuler();
        // Once the edits are cancelled, the screen returns to the acquisition imager wizard.
        getFrameImpact().getUiAcquisition().showProcess(UiAcquisition.AcquisitionWizardType.AcquisitionImageur, true);   
    }

    @EventTopicSubscriber(topic = "Relecture_Layout_Validate")
    public void onRelectureLayoutsValider(String topic, UiRelectureLayoutsPr pr)
    {        
        // Applies the changes through valider and then returns to the same imager wizard as cancel
        // does.
        this.valider();
        getFrameImpact().getUiAcquisition().showProcess(UiAcquisition.AcquisitionWizardType.AcquisitionImageur, true);
    }

  @EventTopicSubscriber(topic = "Analysis_RelectureLayouts_Save_Layout")
  public void onRelectureLayoutsSaveLayout(String topic, Object data)
  {
    // Opens the save popup panel over the current frame.
    getFrameImpact().putPanel(getComponent().getLayoutSaveFileFolderPopup());
  }

  /**
   * Before putPanel shows the choice popup, its presenter's context is set to INTERNAL mode, and
   * the cast requires that context to be a LayoutsChoiceContext.
   */
  @EventTopicSubscriber(topic = "Analysis_RelectureLayouts_Load_Layout")
  public void onRelectureLayoutsLoadLayout(String topic, Object data)
  {
    ((LayoutsChoiceContext) getPresenter(getComponent().getUiChoixRelectureLayoutsPopUp(),
      UiChoixRelectureLayoutsPr.class).getContext())
      .setMode(AChoiceContext.ChoiceMode.INTERNAL);
    getFrameImpact().putPanel(getComponent().getUiChoixRelectureLayoutsPopUp());
  }

    /**
     * Valider.
     */
    @Override
    public void valider()
    {
        // Only delegates to the base validation.
        super.valider();
    }


}
