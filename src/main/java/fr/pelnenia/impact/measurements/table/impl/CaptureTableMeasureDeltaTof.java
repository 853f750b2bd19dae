/*
 * Defines the delta time-of-flight table measure as a singleton with the same accessor,
 * persistence and print structure as delta soundpath, but only a microsecond display. The accessor
 * computes the value from the indication, persistence writes a result through setDeltaTof, and
 * printing formats the value already stored on the Indication.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.imagerie.ibst.unit.MicrosecondUnit;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.table.ACaptureTableMeasure;
import fr.pelnenia.impact.measurements.table.CaptureTableUnitFormatterBuilder;
import fr.pelnenia.impact.measurements.table.TypeMeasurement;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPersistance;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPrint;
import fr.pelnenia.impact.uimodel.DataResult;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;

public class CaptureTableMeasureDeltaTof extends ACaptureTableMeasure {

	public CaptureTableMeasureDeltaTof() {
		 super(CaptureMeasIdentite.MEASURE_DELTA_TOF, CaptureCharacteristicUtil.CaptureCharacteristic.id_Delta_Tof);
	}

	/**
	 * Declaring this after the constructor is fine: the field is set during static initialization,
	 * which the catalog triggers by reading it.
	 */
	public static final CaptureTableMeasureDeltaTof INSTANCE = new CaptureTableMeasureDeltaTof();

	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit enumUnit) {
		return new ICaptureCharacteristicAccessor() {

			@Override
			public Data getData(ICaptureIndication indication) {
				return getData(indication, new ICaptureCharacteristicAccessor.Data());
			}

			@Override
			public ICaptureCharacteristicAccessor.Data getData(ICaptureIndication indication, ICaptureCharacteristicAccessor.Data data) {
				// Clearing first stops stale fields in a reused Data from surviving into this
				// result.
				data.resetData();

				final double value;
				// Specimen and true views yield NaN, and only other views compute deltaTof.
				if (indication.getIndicationCtrlGrObj().getIbstTypeView().isSpecimen()) {
					value = Double.NaN;
				} else if (indication.getIndicationCtrlGrObj().getIbstTypeView().isTrue()) {
					value = Double.NaN;
				} else {
					value = buildValueFromNotSpecimen(indication, true, TypeMeasurement.deltaTof);
				}

				// Microseconds is the only supported unit. Others throw, but only after the value
				// above has been computed.
				if (enumUnit == EnumUnit.MICROSECONDS) {
					// Here the formatter depends on the unit alone, whereas delta soundpath also
					// passes the enum and the value.
					final IUnitFormatter formatter = CaptureTableUnitFormatterBuilder.build(MicrosecondUnit.get());
					data.value = formatter.getDisplayed(value);
					data.valueFormat = formatter.format(value);
					return formatterDataNAN(data);
				} else {
					throw new UnsupportedOperationException();
				}
			}
		};
	}

	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic characteristic) {
		return new PersistanceNumber(characteristic) {

			@Override
			public void set(Indication indication, DataResult result) {
				// Writes the result into the indication's delta-TOF field, and validity follows
				// isAvailable().
				indication.setDeltaTof(result);
			}

			@Override
			public boolean isValid() {
				return isAvailable();
			}
		};
	}

	@Override
	public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic characteristic) {

		return new ICaptureCharacteristicPrint() {

			@Override
			public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication, ICaptureCharacteristicAccessor.Data data) {
				data.resetData();
				// Prints the stored value, not a recomputed one, using the inherited format.
				data.value = indication.getDeltaTof().getValue();
				data.valueFormat = format(data.value);
				return data;
			}
		};
	}
}
