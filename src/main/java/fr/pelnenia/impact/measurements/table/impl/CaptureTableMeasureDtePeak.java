/*
 * Supplies the Dte-peak column of the capture indication table by comparing the indication's
 * maximum peak amplitude with its threshold level, in decibels or percentage points. The accessor
 * reads the peak from the peak-measure operator and the level from the indication's threshold
 * node. It converts both to percent, then expresses their relation in the requested unit.
 * Persistence stores a DataResult through setDtePeak, and printing formats the value held on the
 * Indication with the measure's inherited format.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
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
import fr.pelnenia.impact.uimodel.Threshold;
import fr.pelnenia.impact.util.ImpactTools;

import java.text.DecimalFormat;

public class CaptureTableMeasureDtePeak extends ACaptureTableMeasure {
    public static final CaptureTableMeasureDtePeak INSTANCE = new CaptureTableMeasureDtePeak();

    public CaptureTableMeasureDtePeak() {
        super(CaptureMeasIdentite.MEASURE_DTE_PEAK, CaptureCharacteristicUtil.CaptureCharacteristic.id_Dte_Pic);
    }


    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic captureCharacteristic) {
        return new PersistanceNumber(captureCharacteristic) {
            @Override
            public void set(Indication indication, DataResult dataResult) {
                indication.setDtePeak(dataResult);
            }

            @Override
            public boolean isValid() {
                return CaptureTableMeasureDtePeak.this.isAvailable();
            }
        };
    }

    @Override
    public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit enumUnit) {
        return new ICaptureCharacteristicAccessor() {
            // One localized format per accessor, with at most one fraction digit: a gap of 30.27
            // shows as 30.3, using the locale's decimal separator. It is used only for the percent
            // unit.
            public final DecimalFormat format = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#");

            @Override
            public Data getData(ICaptureIndication indication) {
                return getData(indication, new Data());
            }

            @Override
            public Data getData(ICaptureIndication indication, Data optData) {
                optData.resetData();
                // A missing peak-measure operator leaves optData in its reset state and skips
                // every check below.
                ICapturePeakMeasure peakMeasure = CapturePeakMeasureOperatorUtil.getValuePeakMeasureOperator(indication);
                if (peakMeasure != null) {
                    // NA is shown when ImpactTools reports TOFD mode for the rafale node value or
                    // when the gate id is a delta gate; neither amplitude is read in that case.
                    if (ImpactTools.isTOFDMode(
                            CaptureIndicationTools.getRafaleNode(indication).getValue()) || ImpactTools.isDeltaGateId(indication.getGateId())) {
                        optData.value = Double.NaN;
                        optData.valueFormat = "NA";
                    } else {
                        IRONode node = CaptureIndicationTools.getThresholdNode(indication);
                        // The threshold level is converted with a reference of 1, while the peak
                        // amplitude below uses the indication's reference from getAmpReference.
                        // Both are taken as absolute values before they are compared.
                        AmpPercentUnit refAmp = new AmpPercentUnit(1.);
                        // The threshold node's value must be a Threshold, or this cast throws
                        // ClassCastException.
                        double thresholdLevel = Math.abs(refAmp.getDisplayed(((Threshold) node.getValue()).getLevel()));
                        refAmp = new AmpPercentUnit(getAmpReference(indication));
                        double ampMaxPeak = Math.abs(refAmp.getDisplayed(peakMeasure.getAmpMaxValue()));
                        // Decibel output builds an AmpDecibelUnit whose reference is the threshold
                        // level and displays the peak against it. Percent output is the plain
                        // difference: a peak of 50 and a level of 20 give 30.
                        if (enumUnit == EnumUnit.DECIBEL) {
                            AmpDecibelUnit decibelUnit = new AmpDecibelUnit(thresholdLevel);
                            optData.value = decibelUnit.getDisplayed(ampMaxPeak);
                            optData.valueFormat = CaptureTableUnitFormatterBuilder.build(decibelUnit).format(ampMaxPeak);
                        } else if (enumUnit == EnumUnit.PERCENT) {
                            optData.value = ampMaxPeak - thresholdLevel;
                            optData.valueFormat = format.format(ampMaxPeak - thresholdLevel);
                        } else {
                            // Any other EnumUnit throws, but only when a peak exists and the TOFD
                            // and delta-gate checks pass; NA rows never reach this point.
                            throw new UnsupportedOperationException("");
                        }
                    }

                }
                return formatterDataNAN(optData);
            }
        };
    }

    @Override
    public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic captureCharacteristic) {
        return new ICaptureCharacteristicPrint() {
            @Override
            public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication, ICaptureCharacteristicAccessor.Data optData) {
                optData.resetData();
                // Printing uses the stored DataResult from getDtePeak and the inherited format,
                // not the decibel or percent logic of the accessor.
                optData.value = indication.getDtePeak().getValue();
                optData.valueFormat = CaptureTableMeasureDtePeak.this.format(optData.value);
                return optData;
            }
        };
    }
}
