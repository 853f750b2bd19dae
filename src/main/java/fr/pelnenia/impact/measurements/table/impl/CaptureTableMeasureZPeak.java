/*
 * Supplies the table column for an indication's Z peak coordinate and mirrors the Y column step
 * for step. Its persistence helper writes a DataResult into the Indication's Z field, and its
 * print helper shows the stored Z. Its accessor converts the peak operator's maximum Z amplitude
 * to inches or millimetres. Like the Y column, that accessor checks the globally held part
 * geometry on every call and reports NA for cylindric parts.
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

public class CaptureTableMeasureZPeak extends ACaptureTableMeasure {

	/**
	 * Shared instance, although the public constructor allows further ones.
	 */
	public static final CaptureTableMeasureZPeak INSTANCE = new CaptureTableMeasureZPeak();

	public CaptureTableMeasureZPeak() {
		super(CaptureMeasIdentite.MEASURE_Z_SPECIMEN, CaptureCharacteristicUtil.CaptureCharacteristic.id_Z);
	}

	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(final ICaptureCharacteristic _captureCharacteristic) {
		// The value is written to Z; validity is just the inherited isAvailable state.
		return new ACaptureTableMeasure.PersistanceNumber(_captureCharacteristic) {
			@Override
			public void set(final Indication _indication, final DataResult value) {
				_indication.setZ(value);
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
				// Reuses the caller's Data after a reset and formats the stored Z value with the
				// inherited format method.
				data.resetData();
				data.value = _indication.getZ().getValue();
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
				// Allocates a new Data for callers that do not keep a buffer.
				return getData(_indication, new Data());
			}
			@Override
			public Data getData(ICaptureIndication _indication, final Data data) {
				// Clears any value left from a previous use of this Data before filling it.
				data.resetData();
				
				// When the global part geometry is cylindric, the result is NaN with the text NA,
				// whatever the indication holds.
				if(ImpactTools.isCylindric(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getValue())) {
					data.value = Double.NaN;
					data.valueFormat = "NA";
				}
				else {
					ICapturePeakMeasure cpm = CapturePeakMeasureOperatorUtil.getValuePeakMeasureOperator(_indication);
					// A missing peak operator leaves the reset data untouched instead of failing.
					if(cpm != null) {
						IUnitFormatter unitFormatter;
						// The unit is chosen from the enum captured at build time. An unsupported
						// unit raises UnsupportedOperationException only on this path, where a
						// non-cylindric part has an indication with a peak operator.
						if (enumUnit == EnumUnit.INCH) {
							unitFormatter = CaptureTableUnitFormatterBuilder.build(new DistanceInchUnit());
						} else if (enumUnit == EnumUnit.MILIMETER) {
							unitFormatter = CaptureTableUnitFormatterBuilder.build(MilimeterUnit.get());
						} else {
							throw new UnsupportedOperationException();
						}
						// The number is the formatter's displayed conversion of the maximum Z
						// amplitude, and the text is formatted from the same raw amplitude.
						data.value = unitFormatter.getDisplayed(cpm.getAmpMaxZ());
						data.valueFormat = unitFormatter.format(cpm.getAmpMaxZ());
					}
				}
				return data;
			}
		};
	}
}
