/*
 * Reuses the base measurement popup presenter for the relecture view, taking its manager from the
 * global relecture indicator manager. Each of the four popup event handlers looks up the relecture
 * presenter through the frame. It forwards OK, cancel, save or load to the base handling only
 * while that presenter exists and is active, so these topics have no effect here otherwise.
 */
package fr.pelnenia.impact.presenter.controle.measurements;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.measurements.UiCaptureMeasurementRelecturePopup;
import fr.pelnenia.impact.measurements.CaptureMeasGlobalManager;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorContext;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorManager;
import fr.pelnenia.impact.presenter.controle.relecture.UiRelecturePr;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiCaptureMeasurementRelecturePopupPr extends UiCaptureMeasurementPopupPr{
    public UiCaptureMeasurementRelecturePopupPr(IGlobalContext globalContext,UiCaptureMeasurementRelecturePopup popup){
        super(globalContext,popup);
    }

    /**
     * The manager is taken from the shared CaptureMeasGlobalManager singleton rather than built
     * here.
     */
    @Override
    public ICaptureIndicatorManager<? extends ICaptureIndicatorContext> buildManager() {
       return CaptureMeasGlobalManager.getInstance().getRelIndicatorManager();
    }

    @Override
    @EventTopicSubscriber(topic="Measurements_Valid")
    public void onMeasurementsPopupOK(final String s, final Object o){
        // The cast requires the relecture view's presenter to be a UiRelecturePr: a null presenter
        // is caught by the check below, but any other type would throw ClassCastException.
        UiRelecturePr presenter = (UiRelecturePr) getFrameImpact().getUiAcquisition().getUiRelecture().getPresenter();
        if(presenter!=null && presenter.isActive()) {
            super.onMeasurementsPopupOK(s, o);
        }
    }

    @Override
    @EventTopicSubscriber(topic="Measurements_Cancel")
    public void onMeasurementsPopupCancel(final String s, final Object o){
        UiRelecturePr presenter = (UiRelecturePr) getFrameImpact().getUiAcquisition().getUiRelecture().getPresenter();
        if(presenter!=null && presenter.isActive()) {
            super.onMeasurementsPopupCancel(s,o);
        }
    }

    @Override
    @EventTopicSubscriber(topic="Measurements_Save")
    public void onMeasurementsPopupSave(final String s, final Object o){
        UiRelecturePr presenter = (UiRelecturePr) getFrameImpact().getUiAcquisition().getUiRelecture().getPresenter();
        if(presenter!=null && presenter.isActive()) {
            super.onMeasurementsPopupSave(s,o);
        }
    }

    @Override
    @EventTopicSubscriber(topic="Measurements_Load")
    public void onMeasurementsPopupLoad(final String s, final Object o){
        UiRelecturePr presenter = (UiRelecturePr) getFrameImpact().getUiAcquisition().getUiRelecture().getPresenter();
        if(presenter!=null && presenter.isActive()) {
            super.onMeasurementsPopupLoad(s,o);
        }
    }
}
