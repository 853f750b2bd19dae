/*
 * Provides the average amplitude over an area as a table measure. Printing reads the DataResult
 * stored on the Indication and formats it with the inherited format. Persistence is numeric,
 * writes the DataResult back with setAmpAverageArea, and is valid only while the measure is
 * available. The accessor computes the value live: it takes the max-peak measure operator of the
 * capture indication, builds a decibel or percent unit around the indication's amplitude
 * reference, and lets that unit's formatter produce the number and its text. It forces NaN in TOFD
 * mode and passes every result through formatterDataNAN.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.table.ACaptureTableMeasure;
import fr.pelnenia.impact.measurements.table.CaptureTableUnitFormatterBuilder;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPersistance;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPrint;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.CapturePeakMeasureOperatorUtil;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.ICapturePeakMeasure;
import fr.pelnenia.impact.uimodel.DataResult;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.util.ImpactTools;

public class CaptureTableMeasureAmpAverage extends ACaptureTableMeasure {
	public static final CaptureTableMeasureAmpAverage INSTANCE = new CaptureTableMeasureAmpAverage();

	public CaptureTableMeasureAmpAverage() {
		// Ties this measure to its identity and to the average-area amplitude characteristic id.
		super(CaptureMeasIdentite.MEASURE_AMP_AVG_AREA, CaptureCharacteristicUtil.CaptureCharacteristic.id_Amplitude_Average_Area);
	}

	@Override
	public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(final ICaptureCharacteristic characteristic) {
		return new ICaptureCharacteristicPrint() {
			@Override
			public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(final Indication indication, final ICaptureCharacteristicAccessor.Data data) {
				data.resetData();
				// getAmpAverageArea is dereferenced without a check, so an indication with no
				// average-area result throws here.
				data.value = indication.getAmpAverageArea().getValue();
				data.valueFormat = format(data.value);
				return data;
			}
		};
	}

	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(final ICaptureCharacteristic characteristic) {
		return new PersistanceNumber(characteristic) {

			@Override
			public boolean isValid() {
				// Validity follows the enclosing measure's availability, not the value being
				// saved.
				return CaptureTableMeasureAmpAverage.this.isAvailable();
			}

			@Override
			public void set(final Indication indication, DataResult dataResult) {
				indication.setAmpAverageArea(dataResult);
			}
		};
	}

	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(final EnumUnit enumUnit) {
		return new ICaptureCharacteristicAccessor() {
			@Override
			public Data getData(final ICaptureIndication indication) {
				return getData(indication, new Data());
			}

			@Override
			public Data getData(ICaptureIndication indication, Data data) {
				final AImpactUnit unit;
				data.resetData();

				// When no operator is found, data stays as reset and goes straight to
				// formatterDataNAN.
				final ICapturePeakMeasure capturePeakMeasureOperator = CapturePeakMeasureOperatorUtil.getValueAmpMaxPeakMeasureOperator(indication);
				if (capturePeakMeasureOperator != null) {
					// Only DECIBEL and PERCENT are supported, and both take getAmpReference as
					// reference. Any other unit throws UnsupportedOperationException, but only
					// once an operator exists.
					if (enumUnit == EnumUnit.DECIBEL)
						unit = new AmpDecibelUnit(getAmpReference(indication));
					else if (enumUnit == EnumUnit.PERCENT)
						unit = new AmpPercentUnit(getAmpReference(indication));
					else
						throw new UnsupportedOperationException();

					final IUnitFormatter unitFormatter = CaptureTableUnitFormatterBuilder.build(unit);

					double value = capturePeakMeasureOperator.getAverageAmpValue();

					// In TOFD mode the average becomes NaN instead of being skipped, so it still
					// goes through the formatter.
					if (ImpactTools.isTOFDMode(CaptureIndicationTools.getRafaleNode(indication).getValue())) {
						value = Double.NaN;
					}

					// Number and text come from the same formatter and the same value, so they
					// always agree.
					data.value = unitFormatter.getDisplayed(value);
					data.valueFormat = unitFormatter.format(value);
				}

				return formatterDataNAN(data);
			}
		};
	}

}
