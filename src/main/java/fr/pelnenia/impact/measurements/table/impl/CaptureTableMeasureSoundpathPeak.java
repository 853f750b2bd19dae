/*
 * Provides the table column for the sound path at an indication's peak, read from the value peak
 * measure. The accessor returns NA when the peak time is NaN or infinite, and for TOFD mode and
 * ATFM, FTP or imported-law scans. Otherwise it gives a time of flight relative to the ray path's
 * input segment in microseconds, or a computed distance in millimetres or inches. The print object
 * reads the stored DataResult back, and the persistence object writes one into the Indication.
 * Persisting is valid only while the measure is available.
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

public class CaptureTableMeasureSoundpathPeak extends ACaptureTableMeasure {

	public static final CaptureTableMeasureSoundpathPeak INSTANCE = new CaptureTableMeasureSoundpathPeak();

	// INSTANTATION
	// ============

	public CaptureTableMeasureSoundpathPeak() {
		super(CaptureMeasIdentite.MEASURE_SOUNDPATH_PEAK, CaptureCharacteristicUtil.CaptureCharacteristic.id_Soundpath);
	}

	// OVERRIDE
	// ========

	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(final ICaptureCharacteristic cc) {
		// Stores the number as a DataResult on the indication; isValid ties persistence to this
		// measure's availability.
		return new PersistanceNumber(cc) {

			@Override
			public void set(final Indication indication, final DataResult value) {
				indication.setSoundpath(value);
			}

			@Override
			public boolean isValid() {
				return CaptureTableMeasureSoundpathPeak.this.isAvailable();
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
				xData.value = indication.getSoundpath().getValue();
				xData.valueFormat = CaptureTableMeasureSoundpathPeak.this.format(xData.value);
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
				
				// Uses the same value peak measure as the shot column; when it is absent the reset
				// Data goes straight to formatterDataNAN.
				ICapturePeakMeasure cpm = CapturePeakMeasureOperatorUtil.getValuePeakMeasureOperator(ici);
				
				if (cpm != null) {
					
					// A NaN or infinite peak time gives "NA" before the scan is even looked at, so
					// no ray path is computed from it.
					if (Double.isInfinite(cpm.getTps()) || Double.isNaN(cpm.getTps())) {
						data.value = Double.NaN;
						data.valueFormat = "NA";
					}
					else {
						
						Rafale r = CaptureIndicationTools.getRafaleNode(ici).getValue();
						
						// This exclusion list also covers imported-law scans, which the average
						// sound path column does not exclude.
						if (ImpactTools.isTOFDMode(r) || ImpactTools.isBalayageATFM(r) || ImpactTools.isBalayageFTP(r) || ImpactTools.isBalayageImportCivaLaws(r)) {
							data.value = Double.NaN;
							data.valueFormat = "NA";
						} else {
							// The time of flight at the ray path's input segment is subtracted so
							// the figure starts there. For example, a peak time of 25.0 with an
							// input segment time of 5.0 displays 20.0 microseconds.
							if (eu == EnumUnit.MICROSECONDS) {
								// Time of flight at the input segment of the ray path
								double tpsInput = CaptureTableMeasureSoundpathPeak.computeRayPath3DLocal(ici, cpm).tps[CaptureTableMeasureSoundpathPeak.computeSegmentInput(ici)];
								AImpactUnit u = MicrosecondUnit.get();
								IUnitFormatter fu = CaptureTableUnitFormatterBuilder.build(u);
								data.value = fu.getDisplayed(cpm.getTps() - tpsInput);
								data.valueFormat = fu.format(cpm.getTps() - tpsInput); 
								
							} else {

								// Distance units use the sound path computed from the indication
								// and its peak. Only millimetres and inches are accepted, and any
								// other EnumUnit throws.
								double soundPathLocalValue = CaptureTableMeasureSoundpathPeak.computeSoundPath(ici, cpm);
								AImpactUnit u = null;
								
								if (eu == EnumUnit.MILIMETER) {
									u = MilimeterUnit.get();
								} else if (eu == EnumUnit.INCH) {
									u = DistanceInchUnit.get();
								} else {
									throw new UnsupportedOperationException();
								}

								// The formatter is built with the value itself, and getDisplayed
								// and format give the numeric and text forms in the chosen unit.
								IUnitFormatter fu = CaptureTableUnitFormatterBuilder.build(u, eu, soundPathLocalValue);
								data.value = fu.getDisplayed(soundPathLocalValue);
								data.valueFormat = fu.format(soundPathLocalValue);
							}
						}
					}
				}
				
				// Every branch returns through formatterDataNAN, including the NA cases and the
				// missing-peak case.
				return formatterDataNAN(data);
			}
		};
	}
}
