/*
 * Supplies a table measure column with the number of segments counted by segmentation for an
 * indication. The accessor fetches the segmentation result through
 * CaptureSegmentationOperatorUtil, copies its segment count into Data, and builds the text from
 * that stored value. With no result, the Data holds NaN and "NA". The persistence and print
 * helpers built here never read the indication.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.table.ACaptureTableMeasure;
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

public class CaptureTableMeasureSegNbSegments extends ACaptureTableMeasure {
    /**
     * Shared instance created when the class loads; the public constructor still permits others.
     */
    public static final CaptureTableMeasureSegNbSegments INSTANCE = new CaptureTableMeasureSegNbSegments();

    public CaptureTableMeasureSegNbSegments() {
        // Couples this measure's identity with the segment-count characteristic identifier in the
        // ACaptureTableMeasure base.
        super(CaptureMeasIdentite.MEASURE_SEGMENTATION_NBSEGMENTS, CaptureCharacteristicUtil.CaptureCharacteristic.id_Segmentation_NbSegments);
    }

    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(
            ICaptureCharacteristic iCaptureCharacteristic) {
        // With both bodies empty, nothing about the segment count is saved to or loaded from the
        // Indication.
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
                // The indication is ignored; the passed Data is always returned as NaN with "NA".
                data.resetData();
                data.value = Double.NaN;
                data.valueFormat = "NA";
                return data;
            }
        };
    }

    @Override
    public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit unit) {
        // The unit argument is never read, so unlike the ellipse measures no unit is rejected and
        // every unit gives the same output.
        return new ICaptureCharacteristicAccessor() {
            @Override
            public ICaptureCharacteristicAccessor.Data getData(final ICaptureIndication indication) {
                // Builds a fresh Data for each call; the two-argument form reuses the one
                // supplied.
                return this.getData(indication, new ICaptureCharacteristicAccessor.Data());
            }

            @Override
            public ICaptureCharacteristicAccessor.Data getData(final ICaptureIndication indication, final Data data) {
                // Starting from NaN and "NA" makes those the result when the indication has no
                // segmentation, and clears anything left in a reused Data.
                data.resetData();
                data.value = Double.NaN;
                data.valueFormat = "NA";
                final OperatorSegmentationResult result = CaptureSegmentationOperatorUtil.getSegmentationResult(indication);
                if (result != null) {
                    // The count is stored as it is; no unit formatter is involved.
                    data.value = result.getCountSegments();
                    // The text is simply toString of the stored value, so its form follows the
                    // stored object's type rather than any formatter settings.
                    data.valueFormat = data.value.toString();
                }

                // Returns the caller's Data object, now filled.
                return data;
            }
        };
    }
}
