/*
 * Provides the peak amplitude measured against the DAC curve as a table measure. Printing and
 * persistence read and write the AmpDac DataResult of the Indication; persistence is valid only
 * while the measure is available. The accessor computes the value live from the peak measure
 * operator, and only outside TOFD mode and with the DAC on. It asks the current DacComputer for
 * the DAC amplitude, in percent, at the peak's time. It then gives either a decibel figure that
 * takes that DAC amplitude as reference, or the difference in percent points between peak and DAC.
 * Otherwise the value is NaN and the text is "NA".
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.imagerie.algo.pic.AlgoIndicatorDisplay;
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

import java.text.DecimalFormat;

public class CaptureTableMeasureAmpDacPeak extends ACaptureTableMeasure {

	public static final CaptureTableMeasureAmpDacPeak INSTANCE = new CaptureTableMeasureAmpDacPeak();

	public CaptureTableMeasureAmpDacPeak() {
		// Ties this measure to its identity and to the DAC amplitude characteristic id.
		super(CaptureMeasIdentite.MEASURE_AMP_DAC_PEAK, CaptureCharacteristicUtil.CaptureCharacteristic.id_Amp_DAC);
	}

	@Override
	public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(final ICaptureCharacteristic characteristic) {
		return new ICaptureCharacteristicPrint() {
			@Override
			public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(final Indication indication, final ICaptureCharacteristicAccessor.Data data) {
				data.resetData();
				// getAmpDac is dereferenced without a check, so an indication with no DAC result
				// throws here.
				data.value = indication.getAmpDac().getValue();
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
				return CaptureTableMeasureAmpDacPeak.this.isAvailable();
			}

			@Override
			public void set(final Indication indication, DataResult dataResult) {
				indication.setAmpDac(dataResult);
			}
		};
	}

	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(final EnumUnit enumUnit) {
		return new ICaptureCharacteristicAccessor() {
			// One localized "0.#" format per accessor, used only by the percent branch, so that
			// text has at most one decimal: 30.27 prints as 30.3, using the locale's separator.
			public final DecimalFormat format = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#");

			@Override
			public Data getData(final ICaptureIndication indication) {
				return getData(indication, new Data());
			}

			@Override
			public Data getData(ICaptureIndication indication, Data data) {
				data.resetData();
				// Uses the same peak operator as the plain peak measure. When it is null, data
				// stays as reset and only formatterDataNAN shapes it.
				final ICapturePeakMeasure capturePeakMeasureOperator = CapturePeakMeasureOperatorUtil.getValuePeakMeasureOperator(indication);
				if (capturePeakMeasureOperator != null) {
					// IMPORTANT : la valeur n'est affichée que hors mode TOFD et avec la DAC active
					if (!ImpactTools.isTOFDMode(CaptureIndicationTools.getRafaleNode(indication).getValue())
							&& ImpactTools.isDacOn(CaptureIndicationTools.getRafaleNode(indication).getValue())) {
						final double ampMaxValue = capturePeakMeasureOperator.getAmpMaxValue();
						// The DacComputer is built for this indication; getAmplitudePct at the
						// peak's time gives the DAC level in percent, which both branches use.
						final AlgoIndicatorDisplay.IDacComputer dacComputer = AlgoIndicatorDisplay.DacComputer.buildCurrent(indication);
						if (enumUnit == EnumUnit.DECIBEL) {
							// Decibel branch: the absolute DAC percent at the peak's time becomes
							// the 0 dB reference of the unit.
							final AmpDecibelUnit unit = new AmpDecibelUnit(Math.abs(dacComputer.getAmplitudePct(capturePeakMeasureOperator.getTps())));
							// The cast assumes the view's amplitude reference node holds a Double;
							// any other type throws ClassCastException.
							final AmpPercentUnit unitPct = new AmpPercentUnit((Double) indication.getIbstViewContext().getAmpRefNode().getValue());

							final IUnitFormatter unitFormatter = CaptureTableUnitFormatterBuilder.build(unit);
							// The peak is first turned into an absolute percent against the view
							// reference, then the decibel formatter expresses that percent against
							// the DAC level.
							final double value = Math.abs(unitPct.getDisplayed(ampMaxValue));
							data.value = unitFormatter.getDisplayed(value);
							data.valueFormat = unitFormatter.format(value);
						} else if (enumUnit == EnumUnit.PERCENT) {
							final AmpPercentUnit unit2 = new AmpPercentUnit((Double) indication.getIbstViewContext().getAmpRefNode().getValue());
							final IUnitFormatter unitFormatter = CaptureTableUnitFormatterBuilder.build(unit2);
							// Percent branch: the absolute peak percent minus the absolute DAC
							// percent. For example, a peak shown at 80 with the DAC at 50 gives
							// 30, and a peak below the DAC gives a negative result.
							final double value = Math.abs(unitFormatter.getDisplayed(ampMaxValue)) - Math.abs(dacComputer.getAmplitudePct(capturePeakMeasureOperator.getTps()));
							// Unlike the decibel branch, the raw difference is stored as is, and
							// only the text goes through the local format.
							data.value = value;
							data.valueFormat = format.format(value);
						} else {
							// Reached only when an operator exists and the mode checks pass; every
							// unit other than DECIBEL and PERCENT ends here.
							throw new UnsupportedOperationException();
						}
					} else {
						// Mode TOFD activé ou DAC inactive
						data.value = Double.NaN;
						// Both value and text are set, so the row shows NA rather than staying
						// empty as it does when no operator exists.
						data.valueFormat = "NA";
					}
				}

				return formatterDataNAN(data);
			}
		};
	}

}
