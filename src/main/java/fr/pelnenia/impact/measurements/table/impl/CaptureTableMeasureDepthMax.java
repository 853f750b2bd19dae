/*
 * Supplies the depth-max-area column as a shared INSTANCE of ACaptureTableMeasure bound to
 * MEASURE_DEPTH_MAX_AREA and id_Depth_Max_Area. The accessor fetches an indication's max peak
 * measure operator. When the operator's time is usable, it turns it into a depth through the
 * inherited computeDepth and formats that depth in millimetres or inches; otherwise it marks the
 * cell NaN with the text NA. The persistence helper stores a DataResult in the Indication's
 * depth-max-area slot, and the print helper reads it back and formats it.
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

public class CaptureTableMeasureDepthMax extends ACaptureTableMeasure {

    public final static CaptureTableMeasureDepthMax INSTANCE = new CaptureTableMeasureDepthMax();

    public CaptureTableMeasureDepthMax() {
        super(CaptureMeasIdentite.MEASURE_DEPTH_MAX_AREA,
                CaptureCharacteristicUtil.CaptureCharacteristic.id_Depth_Max_Area);
    }

    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(final ICaptureCharacteristic characteristic) {
        // set writes into the depth-max-area slot; isValid asks the enclosing instance's inherited
        // isAvailable.
        return new PersistanceNumber(characteristic) {
            @Override
            public void set(Indication indication, DataResult dataResult) {
                indication.setDepthMaxArea(dataResult);
            }

            @Override
            public boolean isValid() {
                return CaptureTableMeasureDepthMax.this.isAvailable();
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
                // Creates a new Data for each call; the two-argument form allows one holder to be
                // reused.
                return getData(indication, new Data());
            }

            @Override
            public Data getData(final ICaptureIndication indication, final Data data) {
                // Reset first so a reused Data carries nothing from a previous row when the
                // operator turns out null and nothing else is written.
                data.resetData();
                ICapturePeakMeasure captureMeasureOperator = CapturePeakMeasureOperatorUtil
                        .getValueDepthMaxPeakMeasureOperator(indication);
                // With no operator the data stays in its reset state and goes straight to
                // formatterDataNAN.
                if (captureMeasureOperator != null) {
                    // A depth is computed only when getTps is finite and not NaN and the
                    // ImpactTools check on the value of the indication's rafale node is false. For
                    // example, a getTps of positive infinity sends the row to the NA branch
                    // without the unit ever being examined.
                    if ((!Double.isInfinite(captureMeasureOperator.getTps())) && (!Double.isNaN(captureMeasureOperator.getTps()))
                            &&(!ImpactTools.isBalayageImportCivaLaws(CaptureIndicationTools.getRafaleNode(indication).getValue()))
                            ) {
                        // computeDepth is inherited and uses both the indication and the operator,
                        // so the depth comes from the operator's time rather than a stored value.
                        double depth = computeDepth(indication, captureMeasureOperator);
                        AImpactUnit xAxisunit;
                        // Reached only with a usable time, so an unsupported unit throws
                        // UnsupportedOperationException for such rows only, never for NA or
                        // null-operator rows.
                        if (unit ==  EnumUnit.MILIMETER) {
                            xAxisunit = MilimeterUnit.get();
                        } else if (unit ==  EnumUnit.INCH) {
                            xAxisunit = DistanceInchUnit.get();
                        } else {
                            throw new UnsupportedOperationException();
                        }
                        // The formatter is built with the requested unit and the depth itself; the
                        // display value and the text both derive from that one depth.
                        IUnitFormatter unitFormatter = CaptureTableUnitFormatterBuilder.build(xAxisunit, unit, depth);
                        data.value = unitFormatter.getDisplayed(depth);
                        data.valueFormat = unitFormatter.format(depth);
                    } else {
                        // An explicit NaN with the literal text NA, distinct from the reset state
                        // left when no operator exists; both then pass through formatterDataNAN.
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
                // Reads back the value persisted by set instead of recomputing; a missing
                // DataResult makes getValue throw NullPointerException, and format is inherited.
                data.value = indication.getDepthMaxArea().getValue();
                data.valueFormat = format(data.value);
                return data;
            }};
    }

}
