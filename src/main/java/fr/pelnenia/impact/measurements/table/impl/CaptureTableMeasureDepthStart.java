/*
 * Supplies the start-depth column of the capture indication table. Its accessor picks a value
 * builder from the indication's view type, then converts the depth to millimetres or inches
 * through a formatter. The persistence helper stores a DataResult through setDepthStart and gates
 * on the measure's availability. The print helper formats the value already held on the
 * Indication, and the accessor fills a caller-supplied Data after resetting it.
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

public class CaptureTableMeasureDepthStart extends ACaptureTableMeasure {
    public static final CaptureTableMeasureDepthStart INSTANCE = new CaptureTableMeasureDepthStart();

    public CaptureTableMeasureDepthStart() {
        super(CaptureMeasIdentite.MEASURE_DEPTH_START, CaptureCharacteristicUtil.CaptureCharacteristic.id_Depth_Start);
    }


    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic captureCharacteristic) {
        return new PersistanceNumber(captureCharacteristic) {
            @Override
            public void set(Indication indication, DataResult dataResult) {
                indication.setDepthStart(dataResult);
            }

            @Override
            public boolean isValid() {
                // isValid reads isAvailable of the enclosing measure each time it is asked.
                return CaptureTableMeasureDepthStart.this.isAvailable();
            }
        };
    }


    @Override
    public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit enumUnit) {
        // The EnumUnit is fixed per accessor; units other than MILIMETER and INCH throw
        // UnsupportedOperationException on every getData call, after the depth has already been
        // computed.
        return new ICaptureCharacteristicAccessor() {
            @Override
            public Data getData(ICaptureIndication indication) {
                return getData(indication, new Data());
            }

            @Override
            public Data getData(ICaptureIndication indication, Data optData) {
                optData.resetData();
                double depth;
                double defaultDepth = Double.NaN;
                // The view type decides the source. Specimen is tested first, so a view reporting
                // both specimen and true uses buildValueFromSpecimen, and a view reporting neither
                // falls through to buildValueFromNotSpecimen. All three branches pass true and
                // TypeMeasurement.depth.
                if (indication.getIndicationCtrlGrObj().getIbstTypeView().isSpecimen()) depth = buildValueFromSpecimen(indication, true, TypeMeasurement.depth);
                else if (indication.getIndicationCtrlGrObj().getIbstTypeView().isTrue()) depth = buildValueFromVrai(indication, true, TypeMeasurement.depth);
                else  depth = buildValueFromNotSpecimen(indication, true, TypeMeasurement.depth);

                AImpactUnit impactUnit;
                if (enumUnit == EnumUnit.MILIMETER) {
                    impactUnit = MilimeterUnit.get();
                } else if (enumUnit == EnumUnit.INCH) {
                    impactUnit = DistanceInchUnit.get();
                } else throw new UnsupportedOperationException();

                // Unlike the diagonal measure, the builder here also receives the EnumUnit and the
                // depth; a NaN depth still goes through the formatter and then formatterDataNAN.
                IUnitFormatter unitFormat = CaptureTableUnitFormatterBuilder.build(impactUnit, enumUnit, depth);
                optData.value = unitFormat.getDisplayed(depth);
                optData.valueFormat = unitFormat.format(depth);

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
                // Printing reads the stored DataResult through getDepthStart rather than
                // rebuilding it from the view, and formats it with the measure's inherited format.
                optData.value = indication.getDepthStart().getValue();
                optData.valueFormat = CaptureTableMeasureDepthStart.this.format(optData.value);
                return optData;
            }
        };

    }
}
