/*
 * Supplies the free-text tag column of the capture indication table and moves the tag between a
 * capture indication, a stored Indication and the table's Data. The accessor and the printer both
 * put the same tag string into value and valueFormat, and the requested unit is ignored.
 * Persistence writes the text of edited Data onto the Indication and loads the stored tag back
 * onto a capture indication.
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

public class CaptureTableMeasureTag extends ACaptureTableMeasure {

    /**
     * Ties this measure to the tag identity and the tag characteristic id.
     */
    public CaptureTableMeasureTag() {
        super(
                CaptureMeasIdentite.MEASURE_TAG,
                CaptureCharacteristicUtil.CaptureCharacteristic.id_tag
        );
    }

    /**
     * Shared instance, created once when the class is initialised.
     */
    public static final CaptureTableMeasureTag INSTANCE = new CaptureTableMeasureTag();

    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic capCharact) {
        // String persistence in which set and loadCaptureCharacteristic copy the tag in opposite
        // directions.
        return new PersistanceString(capCharact) {

            @Override
            public void set(Indication getter, ICaptureCharacteristicAccessor.Data input) {
                // The text in valueFormat is what gets stored; input.value is not read.
                getter.setTag(
                        input.valueFormat
                );
            }

            @Override
            public void loadCaptureCharacteristic(ICaptureIndication out, Indication input) {
                // Copies the stored tag onto the capture indication, the reverse of set.
                out.setTag(
                        input.getTag()
                );
            }
        };
    }

    @Override
    public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic capCharact) {
        return new ICaptureCharacteristicPrint() {
            @Override
            public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication, ICaptureCharacteristicAccessor.Data out) {
                out.resetData();
                // value and valueFormat carry the same tag, so a caller reading either one gets
                // the raw text.
                out.value = indication.getTag();
                out.valueFormat = indication.getTag();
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
                out.value = indication.getTag();
                out.valueFormat = indication.getTag();
                // Unlike the numeric measures, this result skips formatterDataNAN and is returned
                // as is.
                return out;
            }
        };
    }
}
