/*
 * Binds the base measurement presenter to relecture data. The manager it works on is the global
 * relecture indicator manager, and captured measurements go to the Indicator destination, unlike
 * the table presenter, which targets Indication.
 */
package fr.pelnenia.impact.presenter.controle.measurements;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.measurements.UiCaptureMeasurementRelecture;
import fr.pelnenia.impact.measurements.CaptureMeasDestination;
import fr.pelnenia.impact.measurements.CaptureMeasGlobalManager;
import fr.pelnenia.impact.measurements.ICaptureMeas;
import fr.pelnenia.impact.measurements.ICaptureMeasContext;
import fr.pelnenia.impact.measurements.ICaptureMeasManager;

public class UiCaptureMeasurementRelecturePr extends UiCaptureMeasurementPr{

    public UiCaptureMeasurementRelecturePr(IGlobalContext globalContext,UiCaptureMeasurementRelecture view){
        super(globalContext, view);
    }

    @Override
    public ICaptureMeasManager<? extends ICaptureMeas, ? extends ICaptureMeasContext> buildManager() {
        return CaptureMeasGlobalManager.getInstance().getRelIndicatorManager();
    }

    @Override
    public CaptureMeasDestination getDestination() {
        return CaptureMeasDestination.Indicator;
    }

}
