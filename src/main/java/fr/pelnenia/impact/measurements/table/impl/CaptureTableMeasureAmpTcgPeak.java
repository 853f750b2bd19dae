/*
 * Defines the table column for the peak amplitude with TCG, registered under MEASURE_AMP_TCG_PEAK
 * and id_Amp_TCG and shared through INSTANCE. It has three factories. The printer copies the
 * amplitude already stored on an Indication model. The persistence object writes a DataResult back
 * with setAmpTcg. The accessor computes the live value from the indication's peak measure operator
 * in the unit the accessor was built for. Only the accessor derives a value; the printer and the
 * persistence object move stored data.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.table.ACaptureTableMeasure;
import fr.pelnenia.impact.measurements.table.CaptureTableUnitFormatterBuilder;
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
import fr.pelnenia.impact.util.ImpactTools;

import java.text.DecimalFormat;

public class CaptureTableMeasureAmpTcgPeak extends ACaptureTableMeasure {

    /*
    CONSTRUCTOR
     */

    public CaptureTableMeasureAmpTcgPeak() {
        // The measure identity and the characteristic id it fills are fixed here, so every
        // instance, including INSTANCE, maps to the same table column.
        super(
                CaptureMeasIdentite.MEASURE_AMP_TCG_PEAK,
                CaptureCharacteristicUtil.CaptureCharacteristic.id_Amp_TCG
        );
    }

    /*
    PUBLIC ACCESS
     */

    public static final CaptureTableMeasureAmpTcgPeak INSTANCE = new CaptureTableMeasureAmpTcgPeak();

    /*
    ICaptureCharacteristic
     */

    @Override
    public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(final ICaptureCharacteristic captureCharacteristic) {
        // The printer works on the saved Indication model, so it reports the stored amplitude as
        // it is and does not recompute it from the peak operator.
        return new ICaptureCharacteristicPrint() {
            @Override
            public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication, ICaptureCharacteristicAccessor.Data data) {

                // Get the amp tcg measure
                data.resetData();
                // The caller supplies the Data object, so resetData runs first before value and
                // valueFormat are filled. The text comes from the base class format applied to the
                // same stored value.
                data.value = indication.getAmpTcg().getValue();
                data.valueFormat = format(data.value);

                // Print result
                return data;
            }
        };
    }

    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(final ICaptureCharacteristic captureCharacteristic) {
        // PersistanceNumber handles the number handling. Only the write into the model and the
        // validity check differ per measure.
        return new PersistanceNumber(captureCharacteristic) {
            @Override
            public void set(Indication indication, DataResult value) {
                // The DataResult goes straight into the model's TCG amplitude field, which is the
                // same field the printer reads back.
                indication.setAmpTcg(value);
            }

            @Override public boolean isValid() {
                // Validity follows the outer measure's isAvailable, so this persistence object
                // reports valid exactly when the column is available.
                return CaptureTableMeasureAmpTcgPeak.this.isAvailable();
            }
        };
    }

    @Override
    public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(final EnumUnit unit) {
        return new ICaptureCharacteristicAccessor() {

            // One localized pattern is created per accessor and used only by the PERCENT branch.
            // It shows at most one decimal, so 34.27 becomes "34.3" and 34.0 becomes "34", with
            // the language's decimal separator.
            public final DecimalFormat format = GekkoUtil.getApplication().getLangManager()
                    .createLocalizedDecimalFormat("0.#");

            @Override
            public Data getData(ICaptureIndication indication) {
                // This overload allocates a fresh Data and delegates, so both overloads share one
                // computation.
                return this.getData(indication, new Data());
            }

            @Override
            public Data getData(ICaptureIndication indication, Data data) {

                // Get the amp tcg measure
                data.resetData();
                // The amplitude comes from the peak measure operator attached to the live
                // indication, not from the saved model.
                ICapturePeakMeasure valuePeakMeasureOperator = CapturePeakMeasureOperatorUtil.getValuePeakMeasureOperator(indication);
                // With no peak operator, the reset Data goes straight to formatterDataNAN. A value
                // is computed only when the rafale is not in TOFD mode and has TCG on; otherwise
                // the column shows NA.
                if (valuePeakMeasureOperator != null) {

                    // Get the amp
                    if (!ImpactTools.isTOFDMode(CaptureIndicationTools.getRafaleNode(indication).getValue()) &&
                            ImpactTools.isTcgOn(CaptureIndicationTools.getRafaleNode(indication).getValue())) {
                        // This is the raw maximum amplitude of the peak. Each unit branch below
                        // converts it differently, and the variable may be reassigned in place.
                        double value = valuePeakMeasureOperator.getAmpMaxValue();

                        // In DECIBEL, the amplitude is first expressed relative to the view's
                        // amplitude reference. It is then displayed with a decibel formatter built
                        // on the absolute gain threshold.
                        if (unit == EnumUnit.DECIBEL) {
                            // Math.abs drops the sign of the preference's gain threshold, so a
                            // threshold of -6 and one of 6 build the same decibel unit.
                            final AmpDecibelUnit relativeUnit = new AmpDecibelUnit(Math.abs(DefaultContext.getGlobalContext().getPreferencesNode().getSeuilGainNode().getValue().doubleValue()));
                            final AmpPercentUnit refUnit = new AmpPercentUnit(indication.getIbstViewContext().getAmpRefNode().getValue());
                            final IUnitFormatter formatter = CaptureTableUnitFormatterBuilder.build(relativeUnit);
                            // The reference conversion is made positive before formatting, so the
                            // decibel value shown never carries a negative sign from the reference
                            // step.
                            value = Math.abs(refUnit.getDisplayed(value));
                            data.value = formatter.getDisplayed(value);
                            // The numeric value and the text come from the same formatter and the
                            // same input, so the sorted number and the displayed string stay
                            // consistent.
                            data.valueFormat = formatter.format(value);
                        }
                        else if (unit == EnumUnit.PERCENT) {
                            // In PERCENT, the formatter is relative to the view's amplitude
                            // reference, and the gain threshold is subtracted afterwards instead
                            // of being built into the unit.
                            final AmpPercentUnit relativeUnit = new AmpPercentUnit(indication.getIbstViewContext().getAmpRefNode().getValue());
                            final IUnitFormatter formatter = CaptureTableUnitFormatterBuilder.build(relativeUnit);
                            // Both terms are made positive before subtracting. For example, a
                            // formatted value of -40 and a threshold of 6 give 40 - 6 = 34, so the
                            // result can be negative when the threshold exceeds the amplitude.
                            double displayed = Math.abs(formatter.getDisplayed(value)) - Math.abs(DefaultContext.getGlobalContext().getPreferencesNode().getSeuilGainNode().getValue().doubleValue());
                            data.value = displayed;
                            data.valueFormat = format.format(displayed);
                        }
                        else {
                            // Any unit other than DECIBEL or PERCENT makes this accessor throw on
                            // every call for which a value is computed.
                            throw new UnsupportedOperationException();
                        }
                    }
                    else {
                        // In TOFD mode, or with TCG off, an explicit NaN with "NA" text is set
                        // instead of a number.
                        data.value = Double.NaN;
                        data.valueFormat = "NA";
                    }
                }

                // Print result
                return formatterDataNAN(data);
            }
        };
    }

}
