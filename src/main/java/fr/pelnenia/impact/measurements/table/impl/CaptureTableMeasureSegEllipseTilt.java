/*
 * Supplies a table measure column showing the tilt of the 2D ellipse found by segmentation, in
 * degrees. The accessor made by buildCaptureCharacteristicAccessor looks up an indication's
 * segmentation result through CaptureSegmentationOperatorUtil and turns its tilt into a number and
 * a display string with a unit formatter. With no result, the Data is left at NaN and "NA". The
 * persistence and print helpers built here never read the indication.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.imagerie.ibst.unit.DegreeUnit;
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

public class CaptureTableMeasureSegEllipseTilt extends ACaptureTableMeasure {
    /**
     * Shared instance created when the class loads; the constructor stays public, so callers can
     * still create others.
     */
    public static final CaptureTableMeasureSegEllipseTilt INSTANCE = new CaptureTableMeasureSegEllipseTilt();

    public CaptureTableMeasureSegEllipseTilt() {
        // Pairs this measure's identity with the ellipse-tilt characteristic identifier and hands
        // both to ACaptureTableMeasure.
        super(CaptureMeasIdentite.MEASURE_SEGMENTATION_ELLIPSE_TILT, CaptureCharacteristicUtil.CaptureCharacteristic.id_Segmentation_EllipseTilt);
    }

    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(
            ICaptureCharacteristic iCaptureCharacteristic) {
        // Both methods have empty bodies, so nothing for this characteristic is written to or read
        // back from the Indication.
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
                // Ignores the indication and returns the passed Data set to NaN with the text
                // "NA".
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
                // Fills a fresh Data, so each call returns a new object; the two-argument form
                // reuses the caller's instead.
                return this.getData(indication, new ICaptureCharacteristicAccessor.Data());
            }

            @Override
            public ICaptureCharacteristicAccessor.Data getData(final ICaptureIndication indication, final Data data) {
                // Defaults are set before the lookup so a missing segmentation result comes back
                // as NaN and "NA", and nothing from an earlier use of a reused Data survives.
                data.resetData();
                data.value = Double.NaN;
                data.valueFormat = "NA";
                final OperatorSegmentationResult result = CaptureSegmentationOperatorUtil.getSegmentationResult(indication);
                if (result != null) {
                    // Only DEGREE is accepted, and the source unit is DegreeUnit, so source and
                    // target are both degrees. Any other unit, for example MILIMETER, throws
                    // below, but only when a result exists; with no result the same call returns
                    // "NA".
                    if(representedUnit == EnumUnit.DEGREE) {
                        final IUnitFormatter unitFormatter = CaptureTableUnitFormatterBuilder.build(DegreeUnit.get(), representedUnit, result.getTiltEllipse2D());
                        // The number and its text both come from the one formatter built for this
                        // tilt value.
                        data.value = unitFormatter.getDisplayed(result.getTiltEllipse2D());
                        data.valueFormat = unitFormatter.format(result.getTiltEllipse2D());
                    }else{
                        // Thrown after the reset, so a caller that catches it still holds NaN and
                        // "NA" in the Data it passed.
                        throw new UnsupportedOperationException();
                    }
                }

                // This is the same object that was passed in, not a copy.
                return data;
            }
        };
    }

}
