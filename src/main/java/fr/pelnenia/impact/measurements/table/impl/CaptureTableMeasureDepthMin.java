/*
 * Supplies the depth-min-area column as a shared INSTANCE of ACaptureTableMeasure bound to
 * MEASURE_DEPTH_MIN_AREA and id_Depth_Min_Area. The accessor takes the indication's min peak
 * measure operator. When its time is usable, it derives a depth with the inherited computeDepth
 * and formats it in millimetres or inches; otherwise it writes NaN with the text NA. Persistence
 * stores a DataResult in the Indication's depth-min-area slot, and printing reads that slot back
 * and formats it, so printed values reflect what was persisted rather than a fresh computation.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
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
import fr.pelnenia.impact.util.ImpactTools;

public class CaptureTableMeasureDepthMin extends ACaptureTableMeasure {

    public final static CaptureTableMeasureDepthMin INSTANCE = new CaptureTableMeasureDepthMin();

    public CaptureTableMeasureDepthMin() {
        super(CaptureMeasIdentite.MEASURE_DEPTH_MIN_AREA,
                CaptureCharacteristicUtil.CaptureCharacteristic.id_Depth_Min_Area);
    }

    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(final ICaptureCharacteristic characteristic) {
        // set fills the depth-min-area slot, and isValid delegates to the enclosing measure's
        // inherited isAvailable.
        return new PersistanceNumber(characteristic) {
            @Override
            public void set(Indication indication, DataResult dataResult) {
                indication.setDepthMinArea(dataResult);
            }

            @Override
            public boolean isValid() {
                return CaptureTableMeasureDepthMin.this.isAvailable();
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
                // Each call allocates its own Data; the overload below accepts one supplied by the
                // caller for reuse.
                return getData(indication, new Data());
            }

            @Override
            public Data getData(final ICaptureIndication indication, final Data data) {
                // Clearing first keeps a reused Data from showing a previous row's depth when no
                // operator is found and nothing else is written.
                data.resetData();
                ICapturePeakMeasure captureMeasureOperator = CapturePeakMeasureOperatorUtil
                        .getValueDepthMinPeakMeasureOperator(indication);
                // A null operator skips every step below, leaving the reset data for
                // formatterDataNAN.
                if (captureMeasureOperator != null) {
                    // Three conditions must all hold: getTps is not infinite, getTps is not NaN,
                    // and the ImpactTools check on the value of the indication's rafale node
                    // returns false. If getTps is NaN, the row gets NaN and NA, and the unit is
                    // never examined.
                    if ((!Double.isInfinite(captureMeasureOperator.getTps())) && (!Double.isNaN(captureMeasureOperator.getTps()))
                            &&(!ImpactTools.isBalayageImportCivaLaws(CaptureIndicationTools.getRafaleNode(indication).getValue()))
                            ) {
                        // computeDepth is inherited and combines the indication with the operator
                        // to produce the depth in the units it works in.
                        double depth = computeDepth(indication, captureMeasureOperator);
                        AImpactUnit xAxisunit;
                        // Only MILIMETER and INCH are accepted; another unit throws
                        // UnsupportedOperationException, and only on rows that reached this point
                        // with a usable time.
                        if (unit ==  EnumUnit.MILIMETER) {
                            xAxisunit = MilimeterUnit.get();
                        } else if (unit ==  EnumUnit.INCH) {
                            xAxisunit = DistanceInchUnit.get();
                        } else {
                            throw new UnsupportedOperationException();
                        }
                        // Passing the unit and the depth lets the builder pick a formatter suited
                        // to this value; getDisplayed and format then give the cell number and its
                        // text.
                        IUnitFormatter unitFormatter = CaptureTableUnitFormatterBuilder.build(xAxisunit, unit, depth);
                        data.value = unitFormatter.getDisplayed(depth);
                        data.valueFormat = unitFormatter.format(depth);
                    } else {
                        // Marks an unusable time explicitly with NaN and NA, unlike the untouched
                        // reset state of a null operator; formatterDataNAN receives both cases.
                        data.value = Double.NaN;
                        data.valueFormat = "NA";
                    }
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
                // The persisted DataResult is read as is; without one, getValue runs on null and
                // throws NullPointerException, and format is inherited.
                data.value = indication.getDepthMinArea().getValue();
                data.valueFormat = format(data.value);
                return data;
            }};
    }

}
