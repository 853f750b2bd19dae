package fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic;

import java.util.List;

/**
 * Caractéristiques affichées, dans leur ordre, et leurs identifiants.
 */
public interface ICaptureCharacteristicProvider {

    /**
     * The order of this list is the display order of the columns.
     */
    List<ICaptureCharacteristic> getCharacteristics();

    List<String> getCharacteristicIds();
}
