/*
 * Supplies the depth-average-area column of the indication table as a shared INSTANCE built on
 * ACaptureTableMeasure, pairing MEASURE_DEPTH_AVG_AREA with the id_Depth_Average_Area
 * characteristic. Three factories return anonymous helpers. The accessor computes a live value
 * from an indication's peak measure operator, in millimetres or inches. The persistence helper
 * stores a DataResult on an Indication, and the print helper reads that stored DataResult back and
 * formats it. Live values come from ICaptureIndication, while persisted and printed values go
 * through Indication, so the two paths share only the Data holder they fill.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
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

public class CaptureTableMeasureDepthAverage extends ACaptureTableMeasure {

    /**
     * Shared instance; the constructor stays public, so further instances can be made, each bound
     * to the same identity and characteristic.
     */
    public final static CaptureTableMeasureDepthAverage INSTANCE = new CaptureTableMeasureDepthAverage();

    public CaptureTableMeasureDepthAverage() {
        super(CaptureMeasIdentite.MEASURE_DEPTH_AVG_AREA,
                CaptureCharacteristicUtil.CaptureCharacteristic.id_Depth_Average_Area);
    }

    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(final ICaptureCharacteristic characteristic) {
        // PersistanceNumber receives the characteristic; set copies a DataResult into the
        // indication's depth-average-area slot, and isValid defers to the enclosing measure's
        // inherited isAvailable.
        return new PersistanceNumber(characteristic) {
            @Override
            public void set(Indication indication, DataResult dataResult) {
                indication.setDepthAverageArea(dataResult);
            }

            @Override
            public boolean isValid() {
                return CaptureTableMeasureDepthAverage.this.isAvailable();
            }};
    }

    @Override
    public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(final EnumUnit unit) {
        return new ICaptureCharacteristicAccessor() {
            /*
             * (non-Javadoc)
             *
             * @see fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor#getData(fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication)
             */
            @Override
            public Data getData(final ICaptureIndication indication) {
                // Allocates a fresh Data on each call; callers filling many rows can use the
                // two-argument form to reuse one holder.
                return getData(indication, new Data());
            }

            @Override
            public Data getData(final ICaptureIndication indication, final Data data) {
                // Clearing first matters for a reused Data: when no operator is found below,
                // nothing else is written, so the reset state, not the previous row's value,
                // reaches formatterDataNAN.
                data.resetData();
                // The operator comes from getValueDepthMinPeakMeasureOperator, and the value shown
                // is its getAverageAmpValue; a null operator leaves the data reset.
                ICapturePeakMeasure captureMeasureOperator = CapturePeakMeasureOperatorUtil
                        .getValueDepthMinPeakMeasureOperator(indication);
                if (captureMeasureOperator != null) {
                    AImpactUnit xAxisunit;
                    // Only MILIMETER and INCH are handled; any other unit throws
                    // UnsupportedOperationException, but only once an operator exists, so rows
                    // without one never reach this check.
                    if (unit ==  EnumUnit.MILIMETER) {
                        xAxisunit = MilimeterUnit.get();
                    } else if (unit ==  EnumUnit.INCH) {
                        xAxisunit = DistanceInchUnit.get();
                    } else {
                        throw new UnsupportedOperationException();
                    }
                    // The formatter is built from the axis unit alone; getDisplayed and format
                    // both work on the same average, giving the numeric cell value and its text.
                    IUnitFormatter unitFormatter = CaptureTableUnitFormatterBuilder.build(xAxisunit);
                    data.value = unitFormatter.getDisplayed(captureMeasureOperator.getAverageAmpValue());
                    data.valueFormat = unitFormatter.format(captureMeasureOperator.getAverageAmpValue());
                }
                return formatterDataNAN(data);
            }};
    }

    @Override
    public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(final ICaptureCharacteristic characteristic) {

        return new ICaptureCharacteristicPrint() {
            @Override
            public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(final Indication indication,
                    final ICaptureCharacteristicAccessor.Data data) {
                data.resetData();
                // Reads back the value written by set above instead of recomputing it; if the
                // indication holds no DataResult here, getValue runs on null and throws
                // NullPointerException, and format is inherited.
                data.value = indication.getDepthAverageArea().getValue();
                data.valueFormat = format(data.value);
                return data;
            }};
    }

}
