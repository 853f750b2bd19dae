/*
 * Provides the measurement-type text column for indications. The accessor reports the indication's
 * detection mode as a localized label, or "NA" for delta gates, and its result depends only on the
 * indication, not on the requested unit. Persistence keeps only the displayed text, and printing
 * returns that stored string as both value and text.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.core.LangUtils;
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
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.LocalizedString;

public class CaptureTableMeasureMeasurementType extends ACaptureTableMeasure {

    public CaptureTableMeasureMeasurementType() {
        super(CaptureMeasIdentite.MEASURE_MEASUREMENT_TYPE, CaptureCharacteristicUtil.CaptureCharacteristic.id_Measurement_Type);
    }

    /**
     * Shared instance; it is declared after the constructor, which the constructor does not rely
     * on.
     */
    public static final CaptureTableMeasureMeasurementType INSTANCE = new CaptureTableMeasureMeasurementType();

    @Override
    public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit unit) {

        return new ICaptureCharacteristicAccessor() {

            @Override
            public Data getData(ICaptureIndication indication) {
                return getData(indication, new Data());
            }

            @Override
            public Data getData(ICaptureIndication indication, Data out) {
                out.resetData();
                // Delta gates have no measurement type, so the value is null with "NA" text.
                // Unlike the numeric measures, this result is returned without a formatterDataNAN
                // pass.
                if (ImpactTools.isDeltaGateId(indication.getGateId())) {
                    out.value = null;
                    out.valueFormat = "NA";
                } else {
                    out.value = CaptureIndicationTools.getModeDetectionNode(indication).getValue();
                    // The detection mode is turned into a bundle key by LangUtils and then
                    // resolved through the default resource service's bundle.
                    out.valueFormat = new LocalizedString(ResourceService.getDefault().getBundle(), LangUtils.getBundleKey(out.value)).getValue();
                }
                return out;
            }
        };
    }

    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic characteristic) {
        // Persistence stores the localized text (or "NA") rather than the raw detection mode, so
        // the saved value depends on the language in use.
        return new PersistanceString(characteristic) {

            @Override
            public void set(Indication indication, ICaptureCharacteristicAccessor.Data dataValueFormat) {
                indication.setMeasurementType(dataValueFormat.valueFormat);
            }
        };
    }

    @Override
    public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic characteristic) {
        return new ICaptureCharacteristicPrint() {

            @Override
            public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication, ICaptureCharacteristicAccessor.Data out) {
                out.resetData();
                // The stored string serves as both value and text, so a printed value is a String
                // rather than the detection-mode object the accessor returns.
                out.value = indication.getMeasurementType();
                out.valueFormat = indication.getMeasurementType();
                return out;
            }
        };
    }
}
