/*
 * Defines the delta-soundpath table measure as a singleton bound to its identity and
 * characteristic. The accessor computes the live value from an indication in the chosen unit. The
 * persistence object writes a result back into an Indication, and the printer reads that stored
 * value for output. Both the accessor and the printer reset the Data they are given before filling
 * it.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MicrosecondUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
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

public class CaptureTableMeasureDeltaSoundpath extends ACaptureTableMeasure {

	public static final CaptureTableMeasureDeltaSoundpath INSTANCE = new CaptureTableMeasureDeltaSoundpath();

	public CaptureTableMeasureDeltaSoundpath() {
		super(CaptureMeasIdentite.MEASURE_DELTA_SOUNDPATH, CaptureCharacteristicUtil.CaptureCharacteristic.id_Delta_Soundpath);
	}

	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit enumUnit) {
		return new ICaptureCharacteristicAccessor() {

			@Override
			public Data getData(ICaptureIndication indication) {
				// This overload allocates a fresh Data and delegates to the two-argument form.
				return getData(indication, new ICaptureCharacteristicAccessor.Data());
			}

			@Override
			public ICaptureCharacteristicAccessor.Data getData(ICaptureIndication indication, ICaptureCharacteristicAccessor.Data data) {
				// Clearing first stops fields left in a reused Data from leaking into this result.
				data.resetData();

				final double value;
				// Specimen and true views give NaN instead of a computed delta, and the NaN still
				// goes through the formatter below.
				if (indication.getIndicationCtrlGrObj().getIbstTypeView().isSpecimen()) {
					value = Double.NaN;
				} else if (indication.getIndicationCtrlGrObj().getIbstTypeView().isTrue()) {
					value = Double.NaN;
				} else if (enumUnit == EnumUnit.MICROSECONDS) {
					value = buildValueFromNotSpecimen(indication, true, TypeMeasurement.deltaSoundPathTof);
				} else {
					value = buildValueFromNotSpecimen(indication, true, TypeMeasurement.deltaSoundPath);
				}

				final AImpactUnit unit;
				// Only millimetre, inch and microsecond are accepted. Any other unit throws here,
				// after the value has already been computed.
				if (enumUnit == EnumUnit.MILIMETER) {
					unit = MilimeterUnit.get();
				} else if (enumUnit == EnumUnit.INCH) {
					unit = DistanceInchUnit.get();
				} else if (enumUnit == EnumUnit.MICROSECONDS) {
					unit = MicrosecondUnit.get();
				} else {
					throw new UnsupportedOperationException();
				}

				// The value is passed to the builder along with the unit and enum, unlike the
				// delta-TOF measure, which passes only the unit.
				final IUnitFormatter formatter = CaptureTableUnitFormatterBuilder.build(unit, enumUnit, value);

				data.value = formatter.getDisplayed(value);
				data.valueFormat = formatter.format(value);
				return formatterDataNAN(data);
			}
		};
	}

	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic characteristic) {
		// Stores the result in the indication's delta-soundpath field, and validity follows
		// isAvailable().
		return new PersistanceNumber(characteristic) {

			@Override
			public void set(Indication indication, DataResult result) {
				indication.setDeltaSoundpath(result);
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
				// Prints the stored value rather than recomputing it; no unit is chosen here, and
				// the inherited format is applied.
				data.value = indication.getDeltaSoundpath().getValue();
				data.valueFormat = format(data.value);
				return data;
			}
		};
	}
}
