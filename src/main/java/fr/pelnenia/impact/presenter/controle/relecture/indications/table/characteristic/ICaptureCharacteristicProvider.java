package fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic;

import java.util.List;

public interface ICaptureCharacteristicProvider {

    List<ICaptureCharacteristic> getCharacteristics();

    List<String> getCharacteristicIds();
}
