package fr.pelnenia.impact.measurements.table;

import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;

public interface ICaptureTableMeasureContext {

	int getIndex();

	boolean isBind();

	void bind(ICaptureCharacteristic icaptureCharacteristic);

	void unBind();

}
