/*
 * Turns the acceptance state of an indication into a table column. The print view and the load
 * step convert the enum state stored on an Indication into a
 * CaptureIndicationTools.StateIndication with buildFromEnumStateIndication. The set step converts
 * a StateIndication back with buildFromStateIndication. The accessor reads the state of a live
 * capture indication as it is, with no conversion.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.table.ACaptureTableMeasure;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPersistance;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPrint;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;

public class CaptureTableMeasureAcceptance extends ACaptureTableMeasure {

	/**
	 * Shared instance; the constructor is still public, so other instances can be created.
	 */
	public final static CaptureTableMeasureAcceptance INSTANCE = new CaptureTableMeasureAcceptance();

	public CaptureTableMeasureAcceptance() {
		// Ties this measure to its measure identity and to the acceptance characteristic id.
		super(CaptureMeasIdentite.MEASURE_ACCEPTANCE, CaptureCharacteristicUtil.CaptureCharacteristic.id_Acceptance);
	}

	@Override
	public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(final ICaptureCharacteristic characteristic) {
		return new ICaptureCharacteristicPrint() {
			@Override
			public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(final Indication indication, final ICaptureCharacteristicAccessor.Data data) {
				// Clears the caller's Data first so that nothing from an earlier use of the same
				// object is left behind.
				data.resetData();
				data.value = CaptureIndicationTools.StateIndication.buildFromEnumStateIndication(indication.getStateIndication());
				data.valueFormat = String.valueOf(data.value);
				return data;
			}
		};
	}

	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(final ICaptureCharacteristic characteristic) {
		return new PersistanceString(characteristic) {

			@Override
			public void set(final Indication indication, ICaptureCharacteristicAccessor.Data data) {
				// data.value must already hold a StateIndication; anything else makes the cast
				// throw ClassCastException before the state reaches the Indication.
				indication.setStateIndication((CaptureIndicationTools.StateIndication.buildFromStateIndication((CaptureIndicationTools.StateIndication) data.value)));
			}

			@Override
			public void loadCaptureCharacteristic(ICaptureIndication indication, Indication sourceIndication) {
				// Runs the reverse of set: the stored enum state is converted before it is put on
				// the capture indication.
				indication.setStateIndication(CaptureIndicationTools.StateIndication.buildFromEnumStateIndication(sourceIndication.getStateIndication()));
			}
		};
	}

	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit unit) {
		return new ICaptureCharacteristicAccessor() {
			@Override
			public Data getData(final ICaptureIndication indication) {
				// Fills a fresh Data through the two-argument form below.
				return getData(indication, new Data());
			}

			@Override
			public Data getData(final ICaptureIndication indication, final Data data) {
				data.resetData();
				data.value = indication.getStateIndication();
				// The text calls getStateIndication a second time instead of reusing data.value.
				data.valueFormat = String.valueOf(indication.getStateIndication());
				return data;
			}
		};
	}

}
