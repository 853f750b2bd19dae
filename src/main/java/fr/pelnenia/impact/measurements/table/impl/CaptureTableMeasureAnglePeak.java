/*
 * Defines the table column for the peak angle, registered under MEASURE_ANGLE_PEAK and id_Angle
 * and shared through INSTANCE. The printer and the persistence object copy the angle stored on the
 * Indication model to and from a DataResult. The accessor derives the live value only for
 * sectorial or compound scans. It takes the peak's shot number, or its sequence number when the
 * rafale has more than one sequence, and passes it through the indication's angle unit formatter.
 * The EnumUnit argument is not used by the accessor.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.table.ACaptureTableMeasure;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPersistance;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPrint;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.CapturePeakMeasureOperatorUtil;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.ICapturePeakMeasure;
import fr.pelnenia.impact.uimodel.DataResult;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;

public class CaptureTableMeasureAnglePeak extends ACaptureTableMeasure {

    /*
    CONSTRUCTOR
     */

    public CaptureTableMeasureAnglePeak() {
        // The base class is given the angle measure identity and the id_Angle column, fixed for
        // every instance.
        super(
                CaptureMeasIdentite.MEASURE_ANGLE_PEAK,
                CaptureCharacteristicUtil.CaptureCharacteristic.id_Angle
        );
    }

    /*
    PUBLIC ACCESS
     */

    public static final CaptureTableMeasureAnglePeak INSTANCE = new CaptureTableMeasureAnglePeak();

    /*
    ICaptureCharacteristic
     */

    @Override
    public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(final ICaptureCharacteristic captureCharacteristic) {
        return new ICaptureCharacteristicPrint() {
            @Override
            public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication, ICaptureCharacteristicAccessor.Data data) {

                // Get the angle measure
                data.resetData();
                // The printer reports the angle saved on the model and does not look at the rafale
                // or the peak operator.
                data.value = indication.getAngle().getValue();
                data.valueFormat = format(data.value);

                // Print result
                return data;
            }
        };
    }

    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(final ICaptureCharacteristic captureCharacteristic) {
        // Number persistence comes from PersistanceNumber. Only the target field and the validity
        // rule are specific to this measure.
        return new PersistanceNumber(captureCharacteristic) {
            @Override
            public void set(Indication indication, DataResult value) {
                indication.setAngle(value);
            }

            @Override public boolean isValid() {
                // Saving is valid exactly when the enclosing measure reports itself available.
                return CaptureTableMeasureAnglePeak.this.isAvailable();
            }
        };
    }

    @Override
    public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(final EnumUnit unit) {
        return new ICaptureCharacteristicAccessor() {
            @Override
            public Data getData(ICaptureIndication indication) {
                // A fresh Data is allocated and handed to the two-argument overload, so both paths
                // compute the same way.
                return this.getData(indication, new Data());
            }

            @Override
            public Data getData(ICaptureIndication indication, Data data) {

                // Get the angle measure
                data.resetData();
                // The rafale is read once here for the scan-type test. It is read again below for
                // the sequence count.
                Rafale rafale = CaptureIndicationTools.getRafaleNode(indication).getValue();
                // An angle only has meaning when one rafale covers several angles, sectorial or
                // compound. Any other scan type gets NA.
                if(ImpactTools.isBalayageSectoriel(rafale) || ImpactTools.isBalayageCompound(rafale)) {
                    ICapturePeakMeasure valuePeakMeasureOperator = CapturePeakMeasureOperatorUtil.getValuePeakMeasureOperator(indication);
                    // With no peak operator, the Data stays as reset and no NA text is set here,
                    // so the final formatterDataNAN call decides what is shown.
                    if(valuePeakMeasureOperator != null) {
                        // The shot index of the peak is used as the input for the angle formatter
                        // rather than an angle read directly.
                        int value = valuePeakMeasureOperator.getNumTir();

                        // Angle formatter
                        if (ImpactTools.getSequenceCount(CaptureIndicationTools.getRafaleNode(indication).getValue()) > 1) {
                            // With more than one sequence, the sequence index replaces the shot
                            // index. A rafale with a sequence count of 1 keeps getNumTir.
                            value = valuePeakMeasureOperator.getNumSequence();
                        }
                        // The formatter is chosen from the indication's own angle unit node, so
                        // the displayed number and text follow that unit. The int index is widened
                        // to double when passed in.
                        final IUnitFormatter formatter = UnitFormatterBuilder.build(indication.getProviderUnitNode().getAngleUnitNode(indication));
                        data.value = formatter.getDisplayed(value);
                        data.valueFormat = formatter.format(value);
                    }
                }
                else {
                    // Scan types other than sectorial or compound get an explicit NaN and "NA".
                    data.value = Double.NaN;
                    data.valueFormat = "NA";
                }

                // Print result
                return formatterDataNAN(data);
            }
        };
    }

}
