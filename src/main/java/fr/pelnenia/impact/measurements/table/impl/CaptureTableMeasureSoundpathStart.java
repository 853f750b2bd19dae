/*
 * Supplies the soundpath-start column of the capture indication table: an accessor that computes
 * the value live from a capture indication in millimetres, inches or microseconds, a persistence
 * object that stores a result on an Indication, and a printer that reads the stored value back.
 * Live values come from the inherited buildValueFromNotSpecimen, with the time-of-flight
 * measurement type chosen only for microseconds. Each value then passes through a unit formatter
 * and formatterDataNAN. The accessor's behaviour is fixed by the unit it was built with, and a
 * shared INSTANCE is exposed.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MicrosecondUnit;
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

public class CaptureTableMeasureSoundpathStart extends ACaptureTableMeasure {

    /**
     * Binds this measure to its soundpath-start identity and table characteristic id through the
     * ACaptureTableMeasure constructor.
     */
    public CaptureTableMeasureSoundpathStart() {
        super(
                CaptureMeasIdentite.MEASURE_SOUNDPATH_START,
                CaptureCharacteristicUtil.CaptureCharacteristic.id_Soundpath_Start
        );
    }

    /**
     * Shared instance, created once when the class is initialised.
     */
    public static final CaptureTableMeasureSoundpathStart INSTANCE = new CaptureTableMeasureSoundpathStart();

    @Override
    public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit enumUnit) {
        return new ICaptureCharacteristicAccessor() {
            @Override
            public Data getData(ICaptureIndication indication) {
                return getData(
                        indication,
                        new Data()
                );
            }

            @Override
            public Data getData(ICaptureIndication indication, Data out) {
                out.resetData();
                // Set to NaN so that out holds NaN if the unit check below throws.
                out.value = Double.NaN;
                double value = Double.NaN;
                // Views whose type reports isSpecimen() or isTrue() skip the computation and keep
                // NaN; only the remaining views get a computed soundpath start.
                if (indication.getIndicationCtrlGrObj().getIbstTypeView().isSpecimen()) {
                    value = Double.NaN;
                } else if (indication.getIndicationCtrlGrObj().getIbstTypeView().isTrue()) {
                    value = Double.NaN;
                } else {
                    if (enumUnit == EnumUnit.MICROSECONDS) {
                        // Microseconds read the soundpath as a time of flight; every other unit,
                        // including unsupported ones, computes the soundPath value on the next
                        // branch.
                        value = buildValueFromNotSpecimen(indication, true, TypeMeasurement.soundPathTof);
                    } else {
                        value = buildValueFromNotSpecimen(indication, true, TypeMeasurement.soundPath);
                    }

                }
                // Maps the requested unit to the unit the formatter converts from. For example,
                // INCH gives the soundPath value, DistanceInchUnit as the source, and a formatter
                // built from (inch unit, INCH, value). The value is computed before this check, so
                // an unsupported unit throws only after that work.
                AImpactUnit fromUnit;
                if (enumUnit == EnumUnit.MILIMETER) {
                    fromUnit = MilimeterUnit.get();
                } else if (enumUnit == EnumUnit.INCH) {
                    fromUnit = DistanceInchUnit.get();
                } else if (enumUnit == EnumUnit.MICROSECONDS) {
                    fromUnit = MicrosecondUnit.get();
                } else {
                    throw new UnsupportedOperationException();
                }
                // The formatter is built from the source unit, the requested unit and the value
                // itself. getDisplayed gives the number stored in out.value, and format gives its
                // text.
                IUnitFormatter formatter = CaptureTableUnitFormatterBuilder.build(fromUnit, enumUnit, value);
                out.value = formatter.getDisplayed(value);
                out.valueFormat = formatter.format(value);
                // NaN from the skipped views reaches formatterDataNAN the same way a computed
                // value does.
                return formatterDataNAN(out);
            }
        };
    }

    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic capCharact) {
        // Numeric persistence that writes a result onto the Indication's soundpath start.
        return new PersistanceNumber(capCharact) {

            @Override
            public void set(Indication indication, DataResult result) {
                indication.setSoundpathStart(result);
            }

            @Override
            public boolean isValid() {
                // Validity follows the enclosing measure's isAvailable(), not any state of this
                // persistence object.
                return CaptureTableMeasureSoundpathStart.this.isAvailable();
            }
        };
    }

    @Override
    public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic capCharact) {
        return new ICaptureCharacteristicPrint() {
            @Override
            public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication, ICaptureCharacteristicAccessor.Data out) {
                out.resetData();
                // Shows the value stored on the Indication rather than recomputing it, with no
                // unit conversion applied.
                out.value = indication.getSoundpathStart().getValue();
                out.valueFormat = format(out.value);
                return out;
            }
        };
    }
}
