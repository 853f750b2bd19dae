/*
 * Reports the X coordinate of an indication's maximum amplitude, taken from its peak operator, in
 * millimetres or inches. It also stores that value on an Indication and reads it back for
 * printing. Cylindric geometry always gives "NA". Unlike the other table measures here, the
 * accessor returns its Data without the formatterDataNAN pass.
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

public class CaptureTableMeasureXPeak extends ACaptureTableMeasure {

	/**
	 * Shared instance; the constructor stays public, so other instances can still be created.
	 */
	public static final CaptureTableMeasureXPeak INSTANCE = new CaptureTableMeasureXPeak();

	public CaptureTableMeasureXPeak() {
		// Uses the identity MEASURE_X_SPECIMEN with the table characteristic id_X, both handed to
		// the base class.
		super(CaptureMeasIdentite.MEASURE_X_SPECIMEN, CaptureCharacteristicUtil.CaptureCharacteristic.id_X);
	}

	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic characteristic) {
		// Persistence writes the computed DataResult into the indication's X slot; validity is
		// whatever the inherited isAvailable reports.
		return new PersistanceNumber(characteristic) {

			@Override
			public void set(Indication indication, DataResult result) {
				indication.setX(result);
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
			public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication,
					ICaptureCharacteristicAccessor.Data data) {
				// Resetting first clears a reused Data; the value then comes from the X already
				// persisted on the Indication.
				data.resetData();
				data.value = indication.getX().getValue();
				data.valueFormat = format(data.value);
				return data;
			}
		};
	}

	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit units) {
		return new ICaptureCharacteristicAccessor() {
			@Override
			public Data getData(ICaptureIndication indication) {
				// Convenience overload that allocates a fresh Data and delegates to the
				// two-argument form.
				return getData(indication, new Data());
			}

			@Override
			public Data getData(ICaptureIndication indication, Data data) {
				data.resetData();
				// The geometry is read from the global context on every call; a cylindric piece
				// makes X not applicable, so the value is NaN and the text "NA".
				if (ImpactTools.isCylindric(DefaultContext.getGlobalContext().getImpactNode()
						.getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getValue())) {
					data.value = Double.NaN;
					data.valueFormat = "NA";
				} else {
					ICapturePeakMeasure peakOp = CapturePeakMeasureOperatorUtil.getValuePeakMeasureOperator(indication);
					// With no peak operator the Data is returned in its reset state, without the
					// "NA" text.
					if (peakOp != null) {
						if (units == EnumUnit.INCH) {
							// Inches use a new DistanceInchUnit while millimetres use
							// MilimeterUnit.get(); both formatters convert the same getAmpMaxX
							// value for the number and for the text.
							IUnitFormatter uf = CaptureTableUnitFormatterBuilder.build(new DistanceInchUnit());
							data.value = uf.getDisplayed(peakOp.getAmpMaxX());
							data.valueFormat = uf.format(peakOp.getAmpMaxX());
						} else if (units == EnumUnit.MILIMETER) {
							IUnitFormatter uf = CaptureTableUnitFormatterBuilder.build(MilimeterUnit.get());
							data.value = uf.getDisplayed(peakOp.getAmpMaxX());
							data.valueFormat = uf.format(peakOp.getAmpMaxX());
						} else {
							// Only inches and millimetres are handled; degrees or any other unit
							// throw UnsupportedOperationException.
							throw new UnsupportedOperationException();
						}
					}
				}
				// The Data goes back as filled, with no formatterDataNAN pass on any path.
				return data;
			}
		};
	}

}
