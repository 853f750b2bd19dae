/*
 * Defines the sizing-type column, registered under MEASURE_SIZING and id_AutoSizing and shared
 * through INSTANCE. The sizing type exists in two forms: the enum stored on the Indication model
 * and CaptureIndicationTools.SizingType held on the live indication. The code converts between the
 * two. The printer and the accessor put the SizingType itself in value, and a resource bundle
 * string looked up by that type's key in valueFormat. The persistence object writes the accessor's
 * SizingType back to the model and loads the model's enum onto the live indication.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.table.ACaptureTableMeasure;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPersistance;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPrint;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;

public class CaptureTableMeasureAutoSizing extends ACaptureTableMeasure {

    /*
    CONSTRUCTOR
     */

    public CaptureTableMeasureAutoSizing() {
        // The base class is given the sizing measure identity and the id_AutoSizing column.
        super(
                CaptureMeasIdentite.MEASURE_SIZING,
                CaptureCharacteristicUtil.CaptureCharacteristic.id_AutoSizing
        );
    }

    /*
    PUBLIC ACCESS
     */

    public static final CaptureTableMeasureAutoSizing INSTANCE = new CaptureTableMeasureAutoSizing();

    /*
    ICaptureCharacteristic
     */

    @Override
    public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(final ICaptureCharacteristic captureCharacteristic) {
        return new ICaptureCharacteristicPrint() {
            @Override
            public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication, ICaptureCharacteristicAccessor.Data data) {

                // Get the auto sizing measure
                data.resetData();
                // The model's enum is converted to SizingType once, and that result feeds both the
                // value and the bundle key.
                final CaptureIndicationTools.SizingType sizingType = CaptureIndicationTools.SizingType.buildFromEnumSizingTypeIndication(indication.getAutoSizing());
                data.value = sizingType;
                // The displayed text is a localized string looked up by the type's bundle key, so
                // what is shown depends on the bundle contents, not on the enum name.
                data.valueFormat = ResourceService.getDefault().getBundle().getString(CaptureIndicationTools.SizingType.getBundleKey(sizingType));

                // Print result
                return data;
            }
        };
    }

    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(final ICaptureCharacteristic captureCharacteristic) {
        // PersistanceString is the base. Here set receives the accessor's Data rather than a
        // DataResult, and load is overridden as well.
        return new PersistanceString(captureCharacteristic) {
            @Override
            public void set(Indication indication, ICaptureCharacteristicAccessor.Data data) {
                // data.value must hold a SizingType, as the accessor below puts there. Any other
                // object makes the cast throw a ClassCastException.
                indication.setAutoSizing(CaptureIndicationTools.SizingType.buildFromSizingType((CaptureIndicationTools.SizingType) data.value));
            }

            @Override
            public void loadCaptureCharacteristic(ICaptureIndication indication, Indication indicationModel) {
                // Loading is the reverse of set: the model's enum is converted back to SizingType
                // and stored on the live indication.
                indication.setSizingType(CaptureIndicationTools.SizingType.buildFromEnumSizingTypeIndication(indicationModel.getAutoSizing()));
            }
        };
    }

    @Override
    public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(final EnumUnit unit) {
        return new ICaptureCharacteristicAccessor() {
            // The unit passed to the factory is not used, since a sizing type has no unit.
            @Override public Data getData(ICaptureIndication indication) {
                return this.getData(indication, new Data());
            }

            @Override public Data getData(ICaptureIndication indication, Data data) {

                // Get the auto sizing measure
                data.resetData();
                // The accessor reads the live indication's SizingType rather than the model. Edits
                // made on the indication show up before they are saved.
                data.value = indication.getSizingType();
                // getSizingType is called a second time for the bundle key, so both fields
                // describe the same type only if it does not change between the two calls.
                data.valueFormat = ResourceService.getDefault().getBundle().getString(CaptureIndicationTools.SizingType.getBundleKey(indication.getSizingType()));

                // Print result
                return data;
            }
        };
    }

}
