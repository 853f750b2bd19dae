/*
 * Defines the auto-sizing criteria column, registered under MEASURE_AUTO_SIZING_CRITERIA and
 * shared through INSTANCE. The accessor builds the criteria text from the live indication. The
 * text comes from the operator sizing consign when present, otherwise from the segmentation
 * consign when present, but only while the sizing type is AutoSizing; in every other case the
 * indication's stored criteria string is used. Saving writes any present consigns to the model
 * together with the accessor's current text. Loading restores the consigns and the criteria string
 * onto the live indication. The printer shows the model's saved text.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.context.IndicationContext;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.table.ACaptureTableMeasure;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPersistance;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPrint;
import fr.pelnenia.impact.segmentation.CaptureSegmentationConsignManager;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.uimodel.SegmentConsign;
import fr.pelnenia.impact.uimodel.Sizing;

public class CaptureTableMeasureAutoSizingCriteria extends ACaptureTableMeasure {

    /*
    CONSTRUCTOR
     */

    public CaptureTableMeasureAutoSizingCriteria() {
        // The base class is given the criteria measure identity and the id_Auto_Sizing_Criteria
        // column.
        super(
                CaptureMeasIdentite.MEASURE_AUTO_SIZING_CRITERIA,
                CaptureCharacteristicUtil.CaptureCharacteristic.id_Auto_Sizing_Criteria
        );
    }

    /*
    PUBLIC ACCESS
     */

    public static final CaptureTableMeasureAutoSizingCriteria INSTANCE = new CaptureTableMeasureAutoSizingCriteria();

    /*
    ICaptureCharacteristic
     */

    @Override public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(final ICaptureCharacteristic captureCharacteristic) {
        return new ICaptureCharacteristicPrint() {

            @Override public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication, ICaptureCharacteristicAccessor.Data data) {

                // Get the auto sizing criteria
                data.resetData();
                data.value = indication.getAutoSizingCriteria();
                // The same criteria string serves as both the value and the displayed text, with
                // no unit or formatting applied.
                data.valueFormat = indication.getAutoSizingCriteria();

                // Print result
                return data;
            }
        };
    }

    @Override public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(final ICaptureCharacteristic captureCharacteristic) {
        // This persistence object is written out in full rather than extending PersistanceNumber
        // or PersistanceString, because it moves consign objects as well as text.
        return new ICaptureCharacteristicPersistance() {

            @Override public void saveCaptureCharacteristic(ICaptureIndication indication, Indication indicationModel) {
                // Only consigns that are present are written. An absent consign leaves the model's
                // existing field untouched rather than clearing it.
                if (indication.getAutoSizingConsign().isPresent()) {
                    // The Optional's content is cast to Sizing, so the sizing consign must hold a
                    // Sizing or the save throws.
                    indicationModel.setOperatorSizingConsign((Sizing) indication.getAutoSizingConsign().get());
                }
                if (indication.getSegmentationConsign().isPresent()) {
                    indicationModel.setOperatorSegmentationConsign((SegmentConsign) indication.getSegmentationConsign().get());
                }
                // The saved text is taken through the characteristic's own accessor. A
                // consign-derived description therefore replaces the stored criteria whenever the
                // sizing type is AutoSizing and a consign is present.
                indicationModel.setAutoSizingCriteria(captureCharacteristic.getCharacteristicAccessor().getData(indication).valueFormat);
            }

            @Override public void loadCaptureCharacteristic(ICaptureIndication indication, Indication indicationModel) {
                // Loading passes the model's consigns and criteria straight to the indication,
                // including any that were never saved, so the setters receive whatever the model
                // holds.
                indication.setAutoSizingConsign(indicationModel.getOperatorSizingConsign());
                indication.setSegmentationConsign(indicationModel.getOperatorSegmentationConsign());
                indication.setSizingCriteria(indicationModel.getAutoSizingCriteria());
            }
        };
    }

    @Override public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(final EnumUnit unit) {
        return new ICaptureCharacteristicAccessor() {
            @Override public Data getData(ICaptureIndication indication) {
                return this.getData(indication, new Data());
            }

            @Override public Data getData(ICaptureIndication indication, Data data) {

                // Get the auto sizing criteria measure
                data.resetData();
                // The empty default is overwritten by each of the three branches below.
                String criteria = "";
                // The sizing consign is checked first. When both a sizing consign and a
                // segmentation consign are present with type AutoSizing, the text comes from the
                // sizing consign and the segmentation consign is ignored.
                if (indication.getAutoSizingConsign().isPresent() && indication.getSizingType() == CaptureIndicationTools.SizingType.AutoSizing) {
                    criteria = IndicationContext.creatextFromModel((Sizing) indication.getAutoSizingConsign().get());

                } else if (indication.getSegmentationConsign().isPresent() && indication.getSizingType() == CaptureIndicationTools.SizingType.AutoSizing){
                    // This is reached only when there is no sizing consign, or when the type is
                    // not AutoSizing. The type check repeats here, so a non-AutoSizing type still
                    // falls through to the stored text.
                    criteria = (CaptureSegmentationConsignManager.createTextFromModel((SegmentConsign) indication.getSegmentationConsign().get()));
                }

                else {
                    // This fallback covers any type other than AutoSizing, and AutoSizing without
                    // either consign. The result is the criteria string stored on the indication,
                    // for example the one restored at load time.
                    criteria = indication.getAutoSizingCriteria();
                }
                // The value and the text are the same criteria string, as in the printer.
                data.value = criteria;
                data.valueFormat = criteria;

                // Print result
                return data;
            }
        };
    }

}
