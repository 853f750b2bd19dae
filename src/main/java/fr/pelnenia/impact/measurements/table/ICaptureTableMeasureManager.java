/*
 * Manages table measures and their contexts: it validates itself, turns a characteristic kind into
 * a built ICaptureCharacteristic or into its measure, and holds the current characteristic
 * provider as a read-only node, set through setCharacteristicProviderCurrent. Characteristics are
 * saved to, and loaded from, an indication and its Indication model.
 */
package fr.pelnenia.impact.measurements.table;

import fr.pelnenia.impact.measurements.ICaptureMeasManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicProvider;
import fr.pelnenia.impact.uimodel.Indication;
import java.util.Optional;

public interface ICaptureTableMeasureManager extends ICaptureMeasManager<ICaptureTableMeasure, ICaptureTableMeasureContext> {

	void validateManager();

	ICaptureCharacteristic buildCaptureCharacteristic( CaptureCharacteristicUtil.CaptureCharacteristic captureCharacteristic);

	/**
	 * Returns Optional, so a characteristic with no matching measure gives an empty result that
	 * callers must handle.
	 */
	Optional<ICaptureTableMeasure> getMeasure( CaptureCharacteristicUtil.CaptureCharacteristic captureCharacteristic);

	IRONode<ICaptureCharacteristicProvider> getCharacteristicProviderNode();

	void setCharacteristicProviderCurrent( ICaptureCharacteristicProvider icaptureCharacteristicProvider);

	void saveCaptureCharacteristic( ICaptureIndication indication, Indication indicationModel);

	void loadCaptureCharacteristic( ICaptureIndication indication, Indication indicationModel);

}
