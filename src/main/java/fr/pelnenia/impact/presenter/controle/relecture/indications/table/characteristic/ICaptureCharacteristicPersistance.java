/*
 * Each implementation handles one characteristic and is given both objects, the capture indication
 * and the stored Indication, for saving as well as for loading.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.uimodel.Indication;

/**
 * Écriture et relecture d'une caractéristique dans une indication enregistrée.
 */
public interface ICaptureCharacteristicPersistance {

    void saveCaptureCharacteristic(ICaptureIndication captureIndication, Indication indication);

    void loadCaptureCharacteristic(ICaptureIndication captureIndication, Indication indication);
}
