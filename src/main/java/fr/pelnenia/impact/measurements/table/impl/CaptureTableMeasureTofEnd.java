/*
 * Supplies the end-of-time-of-flight column of the capture indication table, shown only in
 * microseconds. The accessor yields NaN for views whose type reports specimen or true. Otherwise
 * it computes the value with the inherited buildValueFromNotSpecimen, using the tof measurement
 * type and a false flag, then passes it through a microsecond formatter and formatterDataNAN.
 * Persistence stores the result as the Indication's TOF end, and the printer formats that stored
 * value.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.imagerie.ibst.unit.MicrosecondUnit;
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

public class CaptureTableMeasureTofEnd extends ACaptureTableMeasure {

    /**
     * Binds this measure to the TOF-end identity and characteristic id.
     */
    public CaptureTableMeasureTofEnd() {
        super(
                CaptureMeasIdentite.MEASURE_TOF_END,
                CaptureCharacteristicUtil.CaptureCharacteristic.id_Tof_End
        );
    }

    /**
     * Shared instance, created once when the class is initialised.
     */
    public static final CaptureTableMeasureTofEnd INSTANCE = new CaptureTableMeasureTofEnd();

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
                // Unlike the soundpath-start accessor, out.value is not set to NaN here, so if the
                // unit check throws, out keeps whatever resetData left.
                out.resetData();
                double value = Double.NaN;
                // Specimen and true views skip the computation and keep NaN.
                if (indication.getIndicationCtrlGrObj().getIbstTypeView().isSpecimen()) {
                    value = Double.NaN;
                } else if (indication.getIndicationCtrlGrObj().getIbstTypeView().isTrue()) {
                    value = Double.NaN;
                } else {
                    // The static helper is reached through the class name. False is passed here,
                    // where the soundpath-start measure passes true, together with the tof
                    // measurement type.
                    value = CaptureTableMeasureTofEnd.buildValueFromNotSpecimen(indication, false, TypeMeasurement.tof);
                }
                // The unit is checked only after the value is known, so an unsupported unit still
                // runs the computation first.
                if (enumUnit == EnumUnit.MICROSECONDS) {
                    IUnitFormatter formatter = CaptureTableUnitFormatterBuilder.build(
                            MicrosecondUnit.get()
                    );
                    out.value = formatter.getDisplayed(value);
                    out.valueFormat = formatter.format(value);
                } else {
                    throw new UnsupportedOperationException();
                }

                // NaN from the skipped views passes through the microsecond formatter and
                // formatterDataNAN like any computed value.
                return formatterDataNAN(out);
            }
        };
    }

    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic capCharact) {
        return new PersistanceNumber(capCharact) {

            @Override
            public void set(Indication indication, DataResult result) {
                // Numeric persistence that writes a result onto the Indication's TOF end.
                indication.setTofEnd(result);
            }

            @Override
            public boolean isValid() {
                // Valid exactly when the enclosing measure reports isAvailable().
                return CaptureTableMeasureTofEnd.this.isAvailable();
            }
        };
    }

    @Override
    public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic capCharact) {
        return new ICaptureCharacteristicPrint() {
            @Override
            public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication, ICaptureCharacteristicAccessor.Data out) {
                out.resetData();
                // Shows the stored TOF end rather than recomputing it.
                out.value = indication.getTofEnd().getValue();
                out.valueFormat = format(out.value);
                return out;
            }
        };
    }
}
