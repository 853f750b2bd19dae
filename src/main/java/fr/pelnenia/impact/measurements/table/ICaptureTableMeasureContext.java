/*
 * Context of one table measure: its index, whether it is bound, and bind or unBind to attach or
 * detach an ICaptureCharacteristic.
 */
package fr.pelnenia.impact.measurements.table;

import fr.pelnenia.impact.measurements.ICaptureMeasContext;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;

public interface ICaptureTableMeasureContext extends ICaptureMeasContext {

	int getIndex();

	boolean isBind();

	void bind(ICaptureCharacteristic icaptureCharacteristic);

	void unBind();

}
