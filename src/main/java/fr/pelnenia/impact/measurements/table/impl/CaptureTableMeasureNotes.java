/*
 * Maps an indication's free-text notes onto a table measure column. The persistence object copies
 * a table cell's formatted text into a saved Indication, and copies saved notes back into a live
 * capture indication. The print object fills a Data from a saved Indication, and the accessor
 * fills one from a live capture indication. Both readers put the same text into value and
 * valueFormat, because notes need no unit or number formatting.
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
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;

public class CaptureTableMeasureNotes extends ACaptureTableMeasure {

    /**
     * Shared ready-made instance; the public constructor still allows others to be created.
     */
    public static final CaptureTableMeasureNotes INSTANCE = new CaptureTableMeasureNotes();

    public CaptureTableMeasureNotes() {
        // Binds this measure to the notes measure identity and the notes characteristic id.
        super(CaptureMeasIdentite.MEASURE_NOTES, CaptureCharacteristicUtil.CaptureCharacteristic.id_notes);
    }

    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic captureCharacteristic) {
        return new PersistanceString(captureCharacteristic) {
            @Override
            public void set(Indication savedIndication, ICaptureCharacteristicAccessor.Data data) {
                // Only the formatted text is stored; both readers below set valueFormat equal to
                // value, so nothing is dropped.
                savedIndication.setNotes(data.valueFormat);
            }

            @Override
            public void loadCaptureCharacteristic(ICaptureIndication roiIndication, Indication indicationToLoad) {
                // Reverse of set: puts the saved notes back onto the live indication when it is
                // loaded.
                roiIndication.setNotes(indicationToLoad.getNotes());
            }
        };
    }


    @Override
    public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic captureCharacteristic) {
        return new ICaptureCharacteristicPrint() {
            @Override
            public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(
                    Indication indication, ICaptureCharacteristicAccessor.Data data) {
                // The caller's Data is reset before filling because the same instance may be
                // reused between calls.
                data.resetData();
                // Notes are copied as they are, so null notes stay null here, unlike in the
                // accessor.
                data.value = indication.getNotes();
                data.valueFormat = indication.getNotes();
                return data;
            }
        };
    }


    @Override
    public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit enumUnit) {
        return new ICaptureCharacteristicAccessor() {
            @Override
            public ICaptureCharacteristicAccessor.Data getData(ICaptureIndication roiIndication) {
                // Delegates to the two-argument form with a fresh Data.
                return getData(roiIndication, new Data());
            }

            @Override
            public ICaptureCharacteristicAccessor.Data getData(ICaptureIndication roiIndication, ICaptureCharacteristicAccessor.Data data) {
                data.resetData();
                // Missing notes become an empty string in both fields, so this reader never yields
                // null text: null notes give value "" and valueFormat "".
                if (roiIndication.getNotes() == null) {
                    data.value = "";
                    data.valueFormat = "";
                } else {
                    data.value = roiIndication.getNotes();
                    data.valueFormat = roiIndication.getNotes();
                }
                return data;
            }
        };
    }


}
