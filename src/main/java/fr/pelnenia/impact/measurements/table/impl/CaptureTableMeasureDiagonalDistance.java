/*
 * Supplies the diagonal-distance column of the capture indication table. The accessor yields a
 * number only for views that are neither specimen nor true, building it with
 * buildValueFromNotSpecimen; the other two view types get NaN, which is still formatted and handed
 * to formatterDataNAN. Persistence stores the value through setDiagonalDistance, and printing
 * formats what getDiagonalDistance returns.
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

public class CaptureTableMeasureDiagonalDistance extends ACaptureTableMeasure {
    public static final CaptureTableMeasureDiagonalDistance INSTANCE = new CaptureTableMeasureDiagonalDistance();

    public CaptureTableMeasureDiagonalDistance() {
        super(CaptureMeasIdentite.MEASURE_DIAGONAL_DISTANCE, CaptureCharacteristicUtil.CaptureCharacteristic.id_Diagonal_Distance);
    }



    @Override
    public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit enumUnit) {
        return new ICaptureCharacteristicAccessor() {
            @Override
            public Data getData(ICaptureIndication indication) {
                return getData(indication, new Data());
            }

            @Override
            public Data getData(ICaptureIndication indication, Data optData) {
                optData.resetData();
                double diagonal;
                double defaultDiagonal = Double.NaN;
                // Specimen is tested before true, and either one gives NaN. Only the remaining
                // view types reach buildValueFromNotSpecimen, which is called with false rather
                // than the true flag the depth measures pass.
                if (indication.getIndicationCtrlGrObj().getIbstTypeView().isSpecimen()) {
                    diagonal=defaultDiagonal; //plus d'affichage pour les diagonales specimen
                }
                else if (indication.getIndicationCtrlGrObj().getIbstTypeView().isTrue()) {
                    diagonal=defaultDiagonal; //plus d'affichage pour les diagonales en vue vraie
                }
                else diagonal = buildValueFromNotSpecimen(indication, false, TypeMeasurement.diagonalDistance);

                // The unit check comes after the value is chosen, so an EnumUnit other than
                // MILIMETER or INCH throws on every call, even for specimen or true views whose
                // value is NaN.
                AImpactUnit impactUnit;
                if (enumUnit == EnumUnit.MILIMETER) {
                    impactUnit = MilimeterUnit.get();
                } else if (enumUnit == EnumUnit.INCH) {
                    impactUnit = DistanceInchUnit.get();
                } else throw new UnsupportedOperationException();

                // Only the unit is passed to the builder here, while the depth measures also pass
                // the EnumUnit and the value; the same formatter supplies both the numeric value
                // and its text.
                IUnitFormatter unitFormat = CaptureTableUnitFormatterBuilder.build(impactUnit);
                optData.value = unitFormat.getDisplayed(diagonal);
                optData.valueFormat = unitFormat.format(diagonal);

                return formatterDataNAN(optData);
            }
        };
    }

    /**
     * The PersistanceNumber subclass supplies only the setter target and the validity rule;
     * isValid defers to isAvailable of the enclosing measure.
     */
    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic captureCharacteristic) {
        return new PersistanceNumber(captureCharacteristic) {
            @Override
            public void set(Indication indication, DataResult dataResult) {
                indication.setDiagonalDistance(dataResult);
            }

            @Override
            public boolean isValid() {
                return CaptureTableMeasureDiagonalDistance.this.isAvailable();
            }
        };
    }

    @Override
    public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic captureCharacteristic) {
        return new ICaptureCharacteristicPrint() {
            @Override
            public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication, ICaptureCharacteristicAccessor.Data optData) {
                optData.resetData();
                // There is no view-type check here: the value comes straight from
                // getDiagonalDistance and is formatted with the inherited format, independent of
                // the accessor's NaN rule for specimen and true views.
                optData.value = indication.getDiagonalDistance().getValue();
                optData.valueFormat = CaptureTableMeasureDiagonalDistance.this.format(optData.value);
                return optData;
            }
        };
    }
}
