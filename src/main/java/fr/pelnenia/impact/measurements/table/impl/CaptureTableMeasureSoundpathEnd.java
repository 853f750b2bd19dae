/*
 * Provides the table column for the sound path end of an indication. The accessor computes the
 * value only for indications that are neither specimen nor True views, using
 * buildValueFromNotSpecimen with a time-of-flight or distance measurement type chosen by the unit.
 * It then formats the value in microseconds, millimetres or inches. The print object reads the
 * stored DataResult back through the base class format, and the persistence object writes one into
 * the Indication. Persisting is valid only while the measure is available.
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

public class CaptureTableMeasureSoundpathEnd extends ACaptureTableMeasure {

	public static final CaptureTableMeasureSoundpathEnd INSTANCE = new CaptureTableMeasureSoundpathEnd();

	// INSTANTATION
	// ============

	public CaptureTableMeasureSoundpathEnd() {
		super(CaptureMeasIdentite.MEASURE_SOUNDPATH_END, CaptureCharacteristicUtil.CaptureCharacteristic.id_Soundpath_End);
	}

	// OVERRIDE
	// ========

	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit eu) {
		return new ICaptureCharacteristicAccessor() {

			@Override
			public Data getData(ICaptureIndication ici) {
				return getData(ici, new Data());
			}

			@Override
			public Data getData(ICaptureIndication ici, Data data) {
				data.resetData();
				// Value is seeded with NaN so that Data holds NaN, not a stale or null value,
				// before formatting.
				data.value = Double.NaN;

				// Specimen and True indications leave this NaN because their branches are empty,
				// so those rows end up formatted from NaN.
				double val = Double.NaN;
				
				// Indications specimen ou images de synthese
				if (ici.getIndicationCtrlGrObj().getIbstTypeView().isSpecimen()) {
					
				}
				// Indication True
				else if (ici.getIndicationCtrlGrObj().getIbstTypeView().isTrue()) {
										
				}
				// Indication if normal
				else {
					// Microseconds ask for the time-of-flight sound path; every other unit asks
					// for the distance sound path, before that unit is checked below.
					if (eu == EnumUnit.MICROSECONDS) {
						val = CaptureTableMeasureSoundpathEnd.buildValueFromNotSpecimen(ici, false, TypeMeasurement.soundPathTof);
					} else {
						val = CaptureTableMeasureSoundpathEnd.buildValueFromNotSpecimen(ici, false, TypeMeasurement.soundPath);
					}
				}
				
				// The unit is validated after the value is computed, so an unsupported EnumUnit
				// throws here for every indication type, specimen and True included.
				AImpactUnit u = null;
				if (eu == EnumUnit.MILIMETER) {
					u = MilimeterUnit.get();
				} else if (eu == EnumUnit.INCH) {
					u = DistanceInchUnit.get();
				} else if (eu == EnumUnit.MICROSECONDS) {
					u = MicrosecondUnit.get();
				} else {
					throw new UnsupportedOperationException();
				}
				
				// The formatter is built with the value itself, and getDisplayed and format give
				// the numeric and text forms in the chosen unit.
				IUnitFormatter fu = CaptureTableUnitFormatterBuilder.build(u, eu, val);
				data.value = fu.getDisplayed(val);
				data.valueFormat = fu.format(val);
				
				// The result always passes through formatterDataNAN, which also receives the NaN
				// from specimen and True rows.
				return formatterDataNAN(data);
			}
		};
	}

	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(final ICaptureCharacteristic cc) {
		// Stores the number as a DataResult on the indication; isValid ties persistence to this
		// measure's availability.
		return new PersistanceNumber(cc) {

			@Override
			public void set(final Indication indication, final DataResult value) {
				indication.setSoundpathEnd(value);
			}
			
			@Override
			public boolean isValid() {
				return CaptureTableMeasureSoundpathEnd.this.isAvailable();
			}

		};
	}

	@Override
	public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic cc) {
		return new ICaptureCharacteristicPrint() {
			@Override
			public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication, ICaptureCharacteristicAccessor.Data xData) {
				xData.resetData();
				// Prints the value stored on the indication rather than recomputing it, formatted
				// by the base class.
				xData.value = indication.getSoundpathEnd().getValue();
				xData.valueFormat = CaptureTableMeasureSoundpathEnd.this.format(xData.value);
				return xData;
			}
		};
	}
}
