/*
 * Drives the lateral-wave gate popup of the TOFD convergent calibration through event-bus topics.
 * Opening the popup calls save on the lateral gate node and shows the panel. Validate calls
 * discard and hides the panel, while cancel first calls undo when the node reports a modification,
 * then calls discard. install binds the two buttons to the validate and cancel topics and keeps
 * the detection and threshold-type combo boxes synchronised with the gate node.
 */
package fr.pelnenia.impact.presenter.calibration.calibtofd;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.model.CalibrationTofdConvNode;
import fr.pelnenia.impact.gui.calibration.calibtofd.UiGateLatPopup;
import fr.pelnenia.impact.presenter.tools.APresenter;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Le presenter de la popup de la porte d'onde latérale
 *
 */
public class UiGateLatPopupPr extends APresenter<UiGateLatPopup>
{
    /**
     * Constructeur du presenter
     */
    public UiGateLatPopupPr(IGlobalContext context, UiGateLatPopup c)
    {
        super(context, c);
    }

    /**
     * save is called on the gate before the panel is shown, so it always precedes any edit made in
     * the popup.
     */
    @EventTopicSubscriber(topic = "Settings_TOFDSettings_LateralWaveSettings")
    public void onCalibrationTofdConvEditGateLat(String topic, Object obj)
    {
        getCalibTofdConvNode().getGateLateralNode().save();
        getFrameImpact().putPanel(getComponent());
    }
        
    @EventTopicSubscriber(topic = "Settings_TOFDSettings_LateralWave_GateSettingsPopup_Validate")
    public void onCalibrationTofdConvValidateGateLatPopup(String topic, Object obj)
    {
        // Validation calls discard without undo, so the values edited in the popup are not
        // reverted here.
        getCalibTofdConvNode().getGateLateralNode().discard();
        getFrameImpact().removePanel(getComponent());
    }
    
    @EventTopicSubscriber(topic = "Settings_TOFDSettings_LateralWave_GateSettingsPopup_Cancel")
    public void onCalibrationTofdConvCloseGateLatPopup(String topic, Object obj)
    {
        // undo runs only when isModified is true; discard then runs in both cases before the panel
        // is removed.
        if (getCalibTofdConvNode().getGateLateralNode().isModified())
        {
            getCalibTofdConvNode().getGateLateralNode().undo();
        }
        getCalibTofdConvNode().getGateLateralNode().discard();
        getFrameImpact().removePanel(getComponent());
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void install()
    {
        super.install();
        // The button actions publish the same topics that the validate and cancel handlers above
        // subscribe to.
        this.addAction("Settings_TOFDSettings_LateralWave_GateSettingsPopup_Validate", getComponent().getBtnValider());
        this.addAction("Settings_TOFDSettings_LateralWave_GateSettingsPopup_Cancel", getComponent().getBtnAnnuler());
        // Each combo box is bound through its selectedItem property, one to the detection node and
        // one to the threshold type node of the lateral gate.
        addSynchro(getCalibTofdConvNode().getGateLateralNode().getDetectionNode().createSynchro(getComponent().getGateLatCbbDetection(), "selectedItem"));
        addSynchro(getCalibTofdConvNode().getGateLateralNode().getThresholdNode().getTypeNode().createSynchro(getComponent().getGateLatCbbThresholdType(), "selectedItem"));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void validateModel()
    {
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void preInitModel()
    {
    }
    
    /**
     * Resolved anew on every call through the current salvo node, so each handler acts on the gate
     * of whichever salvo is current when the event arrives.
     */
    private static CalibrationTofdConvNode getCalibTofdConvNode()
    {
        return getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode();
    }
    
}
