/*
 * Supplies the peak-depth column of the capture indication table. The accessor computes the depth
 * live from the indication's peak-measure operator and formats it in millimetres or inches. The
 * persistence helper writes a DataResult onto an Indication and reports validity through the
 * measure's own availability. The print helper reads the stored value back and formats it with the
 * inherited format, and both it and the accessor return their result in a caller-supplied Data
 * that is reset first.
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

public class CaptureTableMeasureDepthPeak extends ACaptureTableMeasure {
    /**
     * Shared instance; the constructor stays public, so other instances can still be created.
     */
    public static final CaptureTableMeasureDepthPeak INSTANCE = new CaptureTableMeasureDepthPeak();


    public CaptureTableMeasureDepthPeak() {
        super(CaptureMeasIdentite.MEASURE_DEPTH_PEAK, CaptureCharacteristicUtil.CaptureCharacteristic.id_Depth_Pic);
    }


    /**
     * Persistence writes through setDepthPic; isValid defers to the enclosing measure, so it
     * follows isAvailable at each call.
     */
    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic captureCharacteristic) {
        return new PersistanceNumber(captureCharacteristic) {
            @Override
            public void set(Indication indication, DataResult dataResult) {
                indication.setDepthPic(dataResult);
            }

            @Override
            public boolean isValid() {
                return CaptureTableMeasureDepthPeak.this.isAvailable();
            }
        };
    }



    /**
     * The unit is captured when the accessor is built but checked only inside getData, so an
     * unsupported EnumUnit fails at the first row that reaches the formatting branch, not here.
     */
    @Override
    public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit enumUnit) {
        return new ICaptureCharacteristicAccessor() {
            @Override
            public Data getData(ICaptureIndication indication) {
                // Delegates to the two-argument form with a fresh Data; the other form lets a
                // caller reuse one Data across rows.
                return getData(indication, new Data());
            }

            @Override
            public Data getData(ICaptureIndication indication, Data optData) {
                optData.resetData();
                // With no peak-measure operator for the indication, optData keeps its reset state
                // and goes straight to formatterDataNAN.
                ICapturePeakMeasure peakMeasure = CapturePeakMeasureOperatorUtil.getValuePeakMeasureOperator(indication);
                if (peakMeasure != null) {
                    double tps = peakMeasure.getTps();
                    // NA is shown when the peak time is infinite or NaN, when the gate id equals
                    // 30, or when the ImpactTools check on the rafale node value holds. The tests
                    // short-circuit, so the rafale node is fetched only when the first three fail.
                    if (Double.isInfinite(tps) || Double.isNaN(tps) || indication.getGateId() == 30 || ImpactTools.isBalayageImportCivaLaws(CaptureIndicationTools.getRafaleNode(indication).getValue())) {
                        optData.value = Double.NaN;
                        optData.valueFormat = "NA";
                    } else {
                        double depth = computeDepth(indication, peakMeasure);
                        AImpactUnit impactUnit;
                        if (enumUnit == EnumUnit.MILIMETER) {
                            impactUnit = MilimeterUnit.get();
                        } else if (enumUnit == EnumUnit.INCH) {
                            impactUnit = DistanceInchUnit.get();
                        } else
                            throw new UnsupportedOperationException();

                        // The depth is passed to the builder along with both unit arguments, and
                        // the same formatter supplies the numeric value and its text.
                        IUnitFormatter unitFormat = CaptureTableUnitFormatterBuilder.build(impactUnit, enumUnit, depth);
                        optData.value = unitFormat.getDisplayed(depth);
                        optData.valueFormat = unitFormat.format(depth);
                    }

                }
                return formatterDataNAN(optData);
            }
        };
    }


    @Override
    public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic captureCharacteristic) {
        return new ICaptureCharacteristicPrint() {
            @Override
            public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication, ICaptureCharacteristicAccessor.Data optData) {
                optData.resetData();
                // Printing does not recompute from the peak operator: it reads the DataResult held
                // on the Indication and formats it with the measure's own format, without the unit
                // choice the accessor applies.
                optData.value = indication.getDepthPic().getValue();
                optData.valueFormat = CaptureTableMeasureDepthPeak.this.format(optData.value);
                return optData;
            }
        };
    }
}
