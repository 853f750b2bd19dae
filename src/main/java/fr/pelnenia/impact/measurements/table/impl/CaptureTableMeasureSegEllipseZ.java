/*
 * Supplies a table measure column showing the Z coordinate of the 3D ellipse from segmentation, in
 * millimetres or inches. buildCaptureCharacteristicAccessor keeps the requested unit. Each getData
 * call reads the indication's segmentation result, picks a source unit for that request, and has a
 * unit formatter turn the coordinate into a number and text. With no result, the Data remains NaN
 * and "NA". The persistence and print helpers built here ignore the indication.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.table.ACaptureTableMeasure;
import fr.pelnenia.impact.measurements.table.CaptureTableUnitFormatterBuilder;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPersistance;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPrint;
import fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation.CaptureSegmentationOperatorUtil;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.uimodel.OperatorSegmentationResult;

public class CaptureTableMeasureSegEllipseZ extends ACaptureTableMeasure {
    /**
     * Shared instance created when the class loads; the constructor is public, so it is not the
     * only possible one.
     */
    public static final CaptureTableMeasureSegEllipseZ INSTANCE = new CaptureTableMeasureSegEllipseZ();

    public CaptureTableMeasureSegEllipseZ() {
        // Gives the ACaptureTableMeasure base this measure's identity and the ellipse-Z
        // characteristic identifier.
        super(CaptureMeasIdentite.MEASURE_SEGMENTATION_ELLIPSE_Z, CaptureCharacteristicUtil.CaptureCharacteristic.id_Segmentation_EllipseZ);
    }

    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(
            ICaptureCharacteristic iCaptureCharacteristic) {
        // Empty save and load bodies mean this characteristic is never persisted to or restored
        // from the Indication.
        return new ICaptureCharacteristicPersistance() {
            @Override
            public void saveCaptureCharacteristic(ICaptureIndication captureIndication, Indication indication) {
            }

            @Override
            public void loadCaptureCharacteristic(ICaptureIndication captureIndication, Indication indication) {
            }
        };
    }

    @Override
    public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic iCaptureCharacteristic) {
        return new ICaptureCharacteristicPrint() {

            @Override
            public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication, ICaptureCharacteristicAccessor.Data data) {
                // Does not use the indication; returns the passed Data holding NaN and "NA".
                data.resetData();
                data.value = Double.NaN;
                data.valueFormat = "NA";
                return data;
            }
        };
    }

    @Override
    public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit representedUnit) {
        return new ICaptureCharacteristicAccessor() {
            @Override
            public ICaptureCharacteristicAccessor.Data getData(final ICaptureIndication indication) {
                // Each call gets its own new Data, unlike the overload below, which writes into
                // the caller's.
                return this.getData(indication, new ICaptureCharacteristicAccessor.Data());
            }

            @Override
            public ICaptureCharacteristicAccessor.Data getData(final ICaptureIndication indication, final Data data) {
                // Defaults come before the lookup so that a missing segmentation result returns
                // NaN and "NA", with no leftovers from a reused Data.
                data.resetData();
                data.value = Double.NaN;
                data.valueFormat = "NA";
                final OperatorSegmentationResult result = CaptureSegmentationOperatorUtil.getSegmentationResult(indication);
                if (result != null) {
                    final AImpactUnit srcUnit;
                    // The source unit is chosen to equal the requested unit: MILIMETER gives
                    // MilimeterUnit and INCH gives DistanceInchUnit. Any other value, for instance
                    // DEGREE, ends in the throw.
                    if(representedUnit == EnumUnit.MILIMETER){
                        srcUnit = MilimeterUnit.get();
                    }else if(representedUnit == EnumUnit.INCH){
                        srcUnit = DistanceInchUnit.get();
                    }else{
                        // Only reached when a result exists, so with no segmentation an
                        // unsupported unit quietly yields "NA".
                        throw new UnsupportedOperationException();
                    }

                    // The Z value goes to the builder and to both formatter calls, so the number
                    // and text describe the same coordinate.
                    final IUnitFormatter unitFormatter = CaptureTableUnitFormatterBuilder.build(srcUnit, representedUnit, result.getZEllipse3D());
                    data.value = unitFormatter.getDisplayed(result.getZEllipse3D());
                    data.valueFormat = unitFormatter.format(result.getZEllipse3D());
                }

                // The caller gets back the same Data object it passed in.
                return data;
            }
        };
    }
}
