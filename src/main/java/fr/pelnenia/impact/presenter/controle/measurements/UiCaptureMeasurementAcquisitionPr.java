/*
 * Acquisition version of the capture measurement presenter: its manager is the acquisition
 * indicator manager from the global capture manager, and captured measurements go to the Indicator
 * destination.
 */
package fr.pelnenia.impact.presenter.controle.measurements;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.measurements.UiCaptureMeasurementAcquisition;
import fr.pelnenia.impact.measurements.CaptureMeasDestination;
import fr.pelnenia.impact.measurements.CaptureMeasGlobalManager;
import fr.pelnenia.impact.measurements.ICaptureMeas;
import fr.pelnenia.impact.measurements.ICaptureMeasContext;
import fr.pelnenia.impact.measurements.ICaptureMeasManager;

public class UiCaptureMeasurementAcquisitionPr extends UiCaptureMeasurementPr {
    public UiCaptureMeasurementAcquisitionPr(IGlobalContext impactGlobalContext, UiCaptureMeasurementAcquisition component) {
        super(impactGlobalContext, component);
    }

    @Override
    public ICaptureMeasManager<? extends ICaptureMeas, ? extends ICaptureMeasContext> buildManager() {
        // The popup presenter gets this same manager typed as ICaptureIndicatorManager, so that
        // type must be a subtype of ICaptureMeasManager.
        return CaptureMeasGlobalManager.getInstance().getAcqIndicatorManager();
    }

    @Override
    public CaptureMeasDestination getDestination() {
        return CaptureMeasDestination.Indicator;
    }

}
