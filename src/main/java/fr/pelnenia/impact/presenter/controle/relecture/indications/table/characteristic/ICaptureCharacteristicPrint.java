package fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic;

import fr.pelnenia.impact.uimodel.Indication;

/**
 * Valeur d'une caractéristique lue dans une indication enregistrée, pour l'impression.
 */
public interface ICaptureCharacteristicPrint {

    /**
     * Reads from a stored Indication, not a live one, into the given Data.
     */
    ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication _indication, ICaptureCharacteristicAccessor.Data _data);
}
