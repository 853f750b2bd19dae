/*
 * Supplies the average time-of-flight column of the capture indication table, shown only in
 * microseconds. The accessor asks CapturePeakMeasureOperatorUtil for the indication's depth-min
 * peak measure. It reports NA when ImpactTools finds TOFD mode, ATFM balayage or FTP balayage for
 * the rafale node, and otherwise formats the measure's average time of flight. Persistence stores
 * results as the Indication's average-area TOF, and the printer formats that stored value back.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.imagerie.ibst.unit.MicrosecondUnit;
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

public class CaptureTableMeasureTofAverage extends ACaptureTableMeasure {

    /**
     * Registers under the average-area TOF identity and characteristic id.
     */
    public CaptureTableMeasureTofAverage() {
        super(
                CaptureMeasIdentite.MEASURE_TOF_AVG_AREA,
                CaptureCharacteristicUtil.CaptureCharacteristic.id_Tof_Average_Area
        );
    }

    /**
     * Shared instance, created once when the class is initialised.
     */
    public static final CaptureTableMeasureTofAverage INSTANCE = new CaptureTableMeasureTofAverage();

    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic capCharact) {
        // Numeric persistence that writes a result onto the Indication's average-area TOF field.
        return new PersistanceNumber(capCharact) {

            @Override
            public void set(Indication indication, DataResult result) {
                indication.setTofAverageArea(result);
            }

            @Override
            public boolean isValid() {
                // Valid exactly when the enclosing measure reports isAvailable().
                return CaptureTableMeasureTofAverage.this.isAvailable();
            }
        };
    }

    @Override
    public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic capCharact) {
        return new ICaptureCharacteristicPrint() {
            @Override
            public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication, ICaptureCharacteristicAccessor.Data out) {
                out.resetData();
                // Reads the stored average rather than recomputing it from peak measures.
                out.value = indication.getTofAverageArea().getValue();
                out.valueFormat = format(out.value);
                return out;
            }
        };
    }

    @Override
    public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit enumUnit) {
        return new ICaptureCharacteristicAccessor() {
            @Override
            public Data getData(ICaptureIndication indication) {
                // Fills a newly allocated Data; the two-argument form lets a caller reuse one.
                return getData(
                        indication,
                        new Data()
                );
            }

            @Override
            public Data getData(ICaptureIndication indication, Data out) {
                out.resetData();
                // Uses the depth-min peak measure operator. When it returns null, out keeps its
                // reset contents and goes straight to formatterDataNAN, so nothing throws.
                ICapturePeakMeasure capPeakMeas = CapturePeakMeasureOperatorUtil.getValueDepthMinPeakMeasureOperator(indication);
                if (capPeakMeas != null) {
                    // The rafale node is fetched again for each of the three mode checks. A match
                    // on any of them gives NaN with the literal text NA before the unit is
                    // examined, so these modes never throw.
                    if (ImpactTools.isTOFDMode(CaptureIndicationTools.getRafaleNode(indication).getValue()) ||
                        ImpactTools.isBalayageATFM(CaptureIndicationTools.getRafaleNode(indication).getValue()) ||
                        ImpactTools.isBalayageFTP(CaptureIndicationTools.getRafaleNode(indication).getValue())) {
                        out.value = Double.NaN;
                        out.valueFormat = "NA";
                    } else if (enumUnit == EnumUnit. MICROSECONDS) {
                        // Single-argument build: the formatter receives only the microsecond unit
                        // and not the value, unlike the soundpath-start builder call.
                        IUnitFormatter formatter = CaptureTableUnitFormatterBuilder.build(
                                MicrosecondUnit.get()
                        );
                        // getAverageTofValue is read twice, once for the displayed number and once
                        // for its text, both from the same peak measure.
                        out.value = formatter.getDisplayed(
                                capPeakMeas.getAverageTofValue()
                        );
                        out.valueFormat = formatter.format(
                                capPeakMeas.getAverageTofValue()
                        );
                    } else {
                        throw new UnsupportedOperationException();
                    }
                }
                // Every path that does not throw ends here, including the null-peak-measure and NA
                // cases.
                return formatterDataNAN(out);
            }
        };
    }
}
