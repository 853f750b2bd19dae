/*
 * Provides the table column for the average sound path over an indication's area, measured from
 * the depth-minimum peak measure. The accessor returns NA for TOFD, ATFM and FTP scans. Otherwise
 * it converts the stored average either as a time of flight in microseconds or as a millimetre
 * distance shown in millimetres or inches. The print object reads the stored DataResult back
 * through the base class format, and the persistence object writes one into the Indication.
 * Persisting is valid only while this measure reports itself available.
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
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;

public class CaptureTableMeasureSoundpathAverage extends ACaptureTableMeasure {

	public static final CaptureTableMeasureSoundpathAverage INSTANCE = new CaptureTableMeasureSoundpathAverage();

	// INSTANTATION
	// ============

	public CaptureTableMeasureSoundpathAverage() {
		super(CaptureMeasIdentite.MEASURE_SOUNDPATH_AVG_AREA, CaptureCharacteristicUtil.CaptureCharacteristic.id_Soundpath_Average_Area);
	}

	// OVERRIDE
	// ========

	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(final ICaptureCharacteristic cc) {
		// Stores the number as a DataResult on the indication; isValid ties persistence to this
		// measure's availability, so an unavailable measure does not get saved.
		return new PersistanceNumber(cc) {

			@Override
			public void set(final Indication indication, final DataResult value) {
				indication.setSoundPathAverageArea(value);
			}
			
			@Override
			public boolean isValid() {
				return CaptureTableMeasureSoundpathAverage.this.isAvailable();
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
				xData.value = indication.getSoundPathAverageArea().getValue();
				xData.valueFormat = CaptureTableMeasureSoundpathAverage.this.format(xData.value);
				return xData;
			}
		};
	}
	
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

				// Uses the depth-minimum peak measure, not the plain value peak measure; when it
				// is absent the freshly reset Data goes straight to formatterDataNAN.
				ICapturePeakMeasure depthMinCpm = CapturePeakMeasureOperatorUtil.getValueDepthMinPeakMeasureOperator(ici);
				if (depthMinCpm != null) {
					Rafale r = CaptureIndicationTools.getRafaleNode(ici).getValue();

					// TOFD mode and ATFM or FTP scans yield NaN with "NA" text instead of a sound
					// path.
					if (ImpactTools.isTOFDMode(r) || ImpactTools.isBalayageATFM(r) || ImpactTools.isBalayageFTP(r)) {
						data.value = Double.NaN;
						data.valueFormat = "NA";
					} else {
						// In microseconds the time-of-flight average is used, with a formatter
						// built from the unit alone.
						if (eu == EnumUnit.MICROSECONDS) {
							AImpactUnit u = MicrosecondUnit.get();
							IUnitFormatter fu = CaptureTableUnitFormatterBuilder.build(u);
							data.value = fu.getDisplayed(depthMinCpm.getAverageSoundPathTofValue());
							data.valueFormat = fu.format(depthMinCpm.getAverageSoundPathTofValue());
						} else {
							// Only millimetres and inches remain valid here; any other EnumUnit
							// throws UnsupportedOperationException.
							AImpactUnit u = null;
							if (eu == EnumUnit.MILIMETER)
								u = MilimeterUnit.get();
							else if (eu == EnumUnit.INCH)
								u = DistanceInchUnit.get();
							else
								throw new UnsupportedOperationException();

							// Both millimetre and inch output start from the millimetre average.
							// The formatter is built from that value as well as the units, and
							// getDisplayed and format give the numeric and text forms in the
							// chosen unit.
							IUnitFormatter fu = CaptureTableUnitFormatterBuilder.build(u, eu, depthMinCpm.getAverageSoundPathMmValue());
							data.value = fu.getDisplayed(depthMinCpm.getAverageSoundPathMmValue());
							data.valueFormat = fu.format(depthMinCpm.getAverageSoundPathMmValue());
						}
					}
				}
				
				// Every branch, including the missing-peak case, returns through formatterDataNAN.
				return formatterDataNAN(data);
			}
		};
	}
}
