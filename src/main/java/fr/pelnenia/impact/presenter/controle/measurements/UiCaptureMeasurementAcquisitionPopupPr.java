/*
 * Acquisition version of the measurement popup presenter: it takes the acquisition indicator
 * manager from the global capture manager and overrides the four popup event handlers. Each
 * handler looks up the acquisition-depart presenter in the frame. It passes the event to the base
 * handler only when that presenter exists and is active; otherwise the event is ignored.
 */
package fr.pelnenia.impact.presenter.controle.measurements;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.measurements.UiCaptureMeasurementAcquisitionPopup;
import fr.pelnenia.impact.measurements.CaptureMeasGlobalManager;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorContext;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorManager;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiCaptureMeasurementAcquisitionPopupPr extends UiCaptureMeasurementPopupPr {
    public UiCaptureMeasurementAcquisitionPopupPr(IGlobalContext impactGlobalContext, UiCaptureMeasurementAcquisitionPopup component) {
        super(impactGlobalContext, component);
    }

    @Override
    public ICaptureIndicatorManager<? extends ICaptureIndicatorContext> buildManager() {
        return CaptureMeasGlobalManager.getInstance().getAcqIndicatorManager();
    }

    @Override
    @EventTopicSubscriber(topic = "Measurements_Valid")
    public void onMeasurementsPopupOK(String topic, Object data) {
        // The cast assumes the depart panel's presenter is a UiAcquisitionDepartPr; a null
        // presenter is allowed and simply blocks the event.
        UiAcquisitionDepartPr pr = (UiAcquisitionDepartPr) getFrameImpact().getUiAcquisition().getUiAcquisitionDepart().getPresenter();
        if (pr != null && pr.isActive())
            super.onMeasurementsPopupOK(topic, data);
    }

    @Override
    @EventTopicSubscriber(topic = "Measurements_Cancel")
    public void onMeasurementsPopupCancel(String topic, Object data) {
        // Same guard as the Valid handler; Save and Load below repeat it unchanged.
        UiAcquisitionDepartPr pr = (UiAcquisitionDepartPr) getFrameImpact().getUiAcquisition().getUiAcquisitionDepart().getPresenter();
        if (pr != null && pr.isActive())
            super.onMeasurementsPopupCancel(topic, data);
    }

    @Override
    @EventTopicSubscriber(topic = "Measurements_Save")
    public void onMeasurementsPopupSave(String topic, Object data) {
        UiAcquisitionDepartPr pr = (UiAcquisitionDepartPr) getFrameImpact().getUiAcquisition().getUiAcquisitionDepart().getPresenter();
        if (pr != null && pr.isActive())
            super.onMeasurementsPopupSave(topic, data);
    }

    @Override
    @EventTopicSubscriber(topic = "Measurements_Load")
    public void onMeasurementsPopupLoad(String topic, Object data) {
        UiAcquisitionDepartPr pr = (UiAcquisitionDepartPr) getFrameImpact().getUiAcquisition().getUiAcquisitionDepart().getPresenter();
        if (pr != null && pr.isActive())
            super.onMeasurementsPopupLoad(topic, data);
    }
}
