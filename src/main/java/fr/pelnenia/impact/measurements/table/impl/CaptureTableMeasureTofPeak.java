/*
 * Supplies the peak time-of-flight column of the capture indication table, shown only in
 * microseconds. The accessor takes the indication's peak measure from
 * CapturePeakMeasureOperatorUtil and reports NaN with NA text in two cases: when the peak time is
 * infinite or NaN, or when ImpactTools finds TOFD mode, ATFM balayage or FTP balayage for the
 * rafale node. Otherwise it formats the peak time from getTps. Persistence stores results as the
 * Indication's TOF, and the printer formats that stored value.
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

public class CaptureTableMeasureTofPeak extends ACaptureTableMeasure {

    /**
     * Registers under the TOF-peak identity and the id_tof_pic characteristic.
     */
    public CaptureTableMeasureTofPeak() {
        super(
                CaptureMeasIdentite.MEASURE_TOF_PEAK,
                CaptureCharacteristicUtil.CaptureCharacteristic.id_tof_pic
        );
    }

    /**
     * Shared instance, created once when the class is initialised.
     */
    public static final CaptureTableMeasureTofPeak INSTANCE = new CaptureTableMeasureTofPeak();

    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic capCharact) {
        // Numeric persistence that writes a result onto the Indication's TOF field.
        return new PersistanceNumber(capCharact) {

            @Override
            public void set(Indication indication, DataResult result) {
                indication.setTof(result);
            }

            @Override
            public boolean isValid() {
                // Valid exactly when the enclosing measure reports isAvailable().
                return CaptureTableMeasureTofPeak.this.isAvailable();
            }
        };
    }

    @Override
    public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic capCharact) {
        return new ICaptureCharacteristicPrint() {
            @Override
            public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication, ICaptureCharacteristicAccessor.Data out) {
                out.resetData();
                // Reads the TOF stored on the Indication rather than the live peak measure.
                out.value = indication.getTof().getValue();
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
                // A null peak measure leaves out in its reset state and goes straight to
                // formatterDataNAN.
                ICapturePeakMeasure capPeakMeas = CapturePeakMeasureOperatorUtil.getValuePeakMeasureOperator(indication);
                if (capPeakMeas != null) {
                    // The getTps checks come first, so an invalid peak time returns NA without
                    // fetching the rafale node. For example, a getTps of positive infinity gives
                    // value NaN and text NA even when the unit is MICROSECONDS.
                    if (Double.isInfinite(capPeakMeas.getTps()) || Double.isNaN(capPeakMeas.getTps()) ||
                        ImpactTools.isTOFDMode(CaptureIndicationTools.getRafaleNode(indication).getValue()) ||
                        ImpactTools.isBalayageATFM(CaptureIndicationTools.getRafaleNode(indication).getValue()) ||
                        ImpactTools.isBalayageFTP(CaptureIndicationTools.getRafaleNode(indication).getValue())) {
                        out.value = Double.NaN;
                        out.valueFormat = "NA";
                    } else if (enumUnit == EnumUnit.MICROSECONDS) {
                        // Single-argument build: the formatter receives only the microsecond unit,
                        // not the value.
                        IUnitFormatter formatter = CaptureTableUnitFormatterBuilder.build(
                                MicrosecondUnit.get()
                        );
                        out.value = formatter.getDisplayed(
                                capPeakMeas.getTps()
                        );
                        // getTps is read twice, once for the displayed number and once for its
                        // text, both from the same peak measure.
                        out.valueFormat =  formatter.format(
                                capPeakMeas.getTps()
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
