/*
 * Supplies the table column for an indication's Y peak coordinate. The constructor binds the Y
 * specimen measure identity to the Y characteristic. Three factory methods build helpers: one
 * writes a DataResult into an Indication's Y field, one prints the Y value already stored on an
 * Indication, and one reads the live Y peak amplitude from a peak measure operator in inches or
 * millimetres. That last accessor reads the part geometry from the global context on every call,
 * so its result depends on that shared state as well as on the indication passed in.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.imagerie.ibst.unit.MilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.table.ACaptureTableMeasure;
import fr.pelnenia.impact.measurements.table.CaptureTableUnitFormatterBuilder;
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

public class CaptureTableMeasureYPeak extends ACaptureTableMeasure {

	/**
	 * Shared instance; the constructor stays public, so other instances can still be created.
	 */
	public static final CaptureTableMeasureYPeak INSTANCE = new CaptureTableMeasureYPeak();

	public CaptureTableMeasureYPeak() {
		super(CaptureMeasIdentite.MEASURE_Y_SPECIMEN, CaptureCharacteristicUtil.CaptureCharacteristic.id_Y);
	}

	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(final ICaptureCharacteristic _captureCharacteristic) {
		// set stores the value as the indication's Y, and isValid only reports the inherited
		// isAvailable flag.
		return new ACaptureTableMeasure.PersistanceNumber(_captureCharacteristic) {
			@Override
			public void set(final Indication _indication, final DataResult value) {
				_indication.setY(value);
			}
			@Override
			public boolean isValid() {
				return isAvailable();
			}
		};
	}

	@Override
	public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(final ICaptureCharacteristic _captureCharacteristic) {
		return new ICaptureCharacteristicPrint() {
			@Override
			public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(final Indication _indication, final ICaptureCharacteristicAccessor.Data data) {
				// The caller's Data is reset and reused, so one buffer can serve many rows. The
				// value comes from the stored Y DataResult and its text comes from the inherited
				// format method.
				data.resetData();
				data.value = _indication.getY().getValue();
				data.valueFormat = format(data.value);
				return data;
			}
		};
	}

	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(final EnumUnit enumUnit) {
		return new ICaptureCharacteristicAccessor() {
			@Override
			public Data getData(final ICaptureIndication _indication) {
				// Convenience overload that allocates a fresh Data and delegates to the
				// two-argument form.
				return getData(_indication, new Data());
			}
			@Override
			public Data getData(ICaptureIndication _indication, final Data data) {
				// Resetting first makes an indication without a peak operator return cleared data
				// rather than values left over from an earlier row.
				data.resetData();
				
				// For a cylindric geometry the column does not apply: the value becomes NaN, the
				// text becomes NA, and no peak operator is looked up.
				if(ImpactTools.isCylindric(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getValue())) {
					data.value = Double.NaN;
					data.valueFormat = "NA";
				}
				else {
					ICapturePeakMeasure cpm = CapturePeakMeasureOperatorUtil.getValuePeakMeasureOperator(_indication);
					// With no peak measure operator for this indication, data stays as it was
					// after the reset.
					if(cpm != null) {
						IUnitFormatter unitFormatter;
						// The formatter is rebuilt on each call from the unit captured when the
						// accessor was built. Any unit other than INCH or MILIMETER throws, but
						// only once a non-cylindric part and an existing peak operator have
						// brought the call this far.
						if (enumUnit == EnumUnit.INCH) {
							unitFormatter = CaptureTableUnitFormatterBuilder.build(new DistanceInchUnit());
						} else if (enumUnit == EnumUnit.MILIMETER) {
							unitFormatter = CaptureTableUnitFormatterBuilder.build(MilimeterUnit.get());
						} else {
							throw new UnsupportedOperationException();
						}
						// Both the displayed number and its text come from the same formatter, so
						// they share one unit.
						data.value = unitFormatter.getDisplayed(cpm.getAmpMaxY());
						data.valueFormat = unitFormatter.format(cpm.getAmpMaxY());
					}
				}
				return data;
			}
		};
	}
}
