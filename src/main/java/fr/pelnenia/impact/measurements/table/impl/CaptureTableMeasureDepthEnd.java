/*
 * Supplies the depth-end column of the indication table as a shared INSTANCE of
 * ACaptureTableMeasure tied to MEASURE_DEPTH_END and id_Depth_End. The accessor builds the value
 * from the indication itself, picking one of three inherited builders by view type, then formats
 * it in millimetres or inches. The persistence helper writes a DataResult to the Indication's
 * depth-end slot, and the print helper reads that slot back and formats it without recomputing.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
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

public class CaptureTableMeasureDepthEnd extends ACaptureTableMeasure {

    public static final CaptureTableMeasureDepthEnd INSTANCE = new CaptureTableMeasureDepthEnd();

    public CaptureTableMeasureDepthEnd() {
        super(CaptureMeasIdentite.MEASURE_DEPTH_END,
                CaptureCharacteristicUtil.CaptureCharacteristic.id_Depth_End);
    }

    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic captureCharacteristic) {
        // set fills the depth-end slot; isValid follows the enclosing measure's inherited
        // isAvailable, so this column persists only while that measure reports itself available.
        return new PersistanceNumber(captureCharacteristic) {
            @Override
            public void set(Indication indication, DataResult dataResult) {
                indication.setDepthEnd(dataResult);
            }

            @Override
            public boolean isValid() {
                return CaptureTableMeasureDepthEnd.this.isAvailable();
            }
        };
    }

    @Override
    public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(final EnumUnit unit) {
        return new ICaptureCharacteristicAccessor() {

            @Override
            public Data getData(final ICaptureIndication indication) {
                // A new Data per call; the two-argument overload lets a caller reuse one holder
                // across rows.
                return getData(indication,new Data());
            }

            @Override
            public Data getData(final ICaptureIndication indication, final Data data) {
                // reset
                data.resetData();

                // get value
                double val = Double.NaN;
                // The view checks run in order: a view reporting specimen uses
                // buildValueFromSpecimen even if it would also report true, a true view uses
                // buildValueFromVrai, and every other view uses buildValueFromNotSpecimen, each
                // asked for a depth with the false flag. One branch always runs, so the NaN start
                // value is always replaced.
                if (indication.getIndicationCtrlGrObj().getIbstTypeView().isSpecimen()) {
                    val = buildValueFromSpecimen(indication, false,TypeMeasurement.depth);
                } else if (indication.getIndicationCtrlGrObj().getIbstTypeView().isTrue()) {
                    val = buildValueFromVrai(indication, false,TypeMeasurement.depth);
                } else {
                    val = buildValueFromNotSpecimen(indication, false,TypeMeasurement.depth);
                }

                // format
                AImpactUnit xAxisunit;
                // The unit is checked only after the value has been built, and no guard precedes
                // it, so any unit other than MILIMETER or INCH throws
                // UnsupportedOperationException on every call.
                if (unit ==  EnumUnit.MILIMETER) {
                    xAxisunit = MilimeterUnit.get();
                } else if (unit ==  EnumUnit.INCH) {
                    xAxisunit = DistanceInchUnit.get();
                } else {
                    throw new UnsupportedOperationException();
                }
                // This build also receives the requested unit and the value itself, so the chosen
                // formatter can depend on the value being shown, NaN included.
                IUnitFormatter unitFormatter = CaptureTableUnitFormatterBuilder.build(xAxisunit, unit, val);
                data.value = unitFormatter.getDisplayed(val);
                data.valueFormat=unitFormatter.format(val);

                // Whatever the builder returned, NaN or not, is handed to formatterDataNAN with
                // the display value and text already set.
                return formatterDataNAN(data);
            }};
    }

    @Override
    public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic characteristic) {

        return new ICaptureCharacteristicPrint() {

            @Override
            public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(final Indication indication,
                    final ICaptureCharacteristicAccessor.Data data) {
                // Clears anything a previous row left in a reused Data before the stored value is
                // copied in.
                data.resetData();

                // format
                data.value = indication.getDepthEnd().getValue();
                // The stored DataResult is read, not recomputed; a missing one makes getValue
                // throw NullPointerException, and format is inherited.
                data.valueFormat = format(data.value);
                return data;
            }};
    }

}
