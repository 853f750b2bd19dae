/*
 * Binds the base measurement presenter to the indication table. Its manager is the table
 * characteristic manager of the indication model held by the RelectureViewProvider singleton, and
 * its measurements go to the Indication destination.
 */
package fr.pelnenia.impact.presenter.controle.measurements;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.measurements.UiCaptureMeasurementTable;
import fr.pelnenia.impact.measurements.CaptureMeasDestination;
import fr.pelnenia.impact.measurements.ICaptureMeas;
import fr.pelnenia.impact.measurements.ICaptureMeasContext;
import fr.pelnenia.impact.measurements.ICaptureMeasManager;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;

public class UiCaptureMeasurementTablePr extends UiCaptureMeasurementPr {

    public UiCaptureMeasurementTablePr(IGlobalContext globalContext,UiCaptureMeasurementTable view){
        super(globalContext, view);
    }

    @Override
    public ICaptureMeasManager<? extends ICaptureMeas, ? extends ICaptureMeasContext> buildManager() {
        // Resolved through the singleton chain on each call, so the provider's utilities and
        // indication model must already exist when the base class asks for the manager.
        return RelectureViewProvider.getSingleton().getUtilities().getManagerIndications().getIndicationModel().getTableCharacteristicManager();
    }

    @Override
    public CaptureMeasDestination getDestination() {
        return CaptureMeasDestination.Indication;
    }
}
