/*
 * Provides the table column for the gate peak raypath of an indication. The persistence object
 * writes a numeric DataResult into the saved Indication and reports itself valid only while the
 * measure is available. The print object reads that stored value back and formats it with the
 * inherited format method. The accessor computes the value live from the indication's peak measure
 * operator as an echo raypath, formatted in millimetres or inches. In TOFD, delta-gate,
 * isBrasSinus or isBalayageImportCivaLaws configurations, the accessor reports NaN shown as "NA"
 * instead.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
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

/**
 * @understands : mesure sur la caractéristique crête du gate
 */
public class CaptureTableMeasureRpdPeak extends ACaptureTableMeasure {

    /**
     * Shared ready-made instance; the public constructor still allows others to be created.
     */
    public static final CaptureTableMeasureRpdPeak INSTANCE = new CaptureTableMeasureRpdPeak();

    public CaptureTableMeasureRpdPeak() {
        // Binds this measure to the RPD peak identity and the id_Rpd_Pic characteristic.
        super(CaptureMeasIdentite.MEASURE_RPD_PEAK, CaptureCharacteristicUtil.CaptureCharacteristic.id_Rpd_Pic);
    }

    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(
            ICaptureCharacteristic captureCharacteristic) {
        return new PersistanceNumber(captureCharacteristic) {
            @Override
            public void set(Indication savedIndication, DataResult dataResult) {
                savedIndication.setRpdPeak(dataResult);
            }

            @Override
            public boolean isValid() {
                // Validity follows the enclosing measure's availability, so persisting stops
                // whenever the measure itself is unavailable.
                return CaptureTableMeasureRpdPeak.this.isAvailable();
            }
        };
    }

    @Override
    public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic captureCharacteristic) {
        return new ICaptureCharacteristicPrint() {
            @Override
            public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(
                    Indication indication, ICaptureCharacteristicAccessor.Data data) {
                data.resetData();
                // Reads the number saved through set above and formats it with the base class
                // formatter, without a unit choice.
                data.value = indication.getRpdPeak().getValue();
                data.valueFormat = format(data.value);
                return data;
            }
        };
    }


    @Override
    public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(final EnumUnit enumUnit) {
        return new ICaptureCharacteristicAccessor() {
            @Override
            public ICaptureCharacteristicAccessor.Data getData(ICaptureIndication roiIndication) {
                // Delegates to the two-argument form with a fresh Data.
                return getData(roiIndication, new Data());
            }

            @Override
            public ICaptureCharacteristicAccessor.Data getData(ICaptureIndication roiIndication, ICaptureCharacteristicAccessor.Data data) {
                data.resetData();
                // When the indication has no peak measure operator, the block is skipped and the
                // reset Data goes straight to formatterDataNAN.
                ICapturePeakMeasure capturePeakMeasure = CapturePeakMeasureOperatorUtil.getValuePeakMeasureOperator(roiIndication);
                if (capturePeakMeasure != null) {
                    // The four flags are read from the indication's firing node, its gate id and
                    // the global impact node; any one of them being true rules out the raypath
                    // computation.
                    boolean isTOFD = ImpactTools.isTOFDMode(CaptureIndicationTools.getRafaleNode(roiIndication).getValue());
                    boolean isDeltaGate = ImpactTools.isDeltaGateId(roiIndication.getGateId());
                    boolean bilan = ImpactTools.isBrasSinus(DefaultContext.getGlobalContext().getImpactNode().getValue());
                    boolean isBalayageImportCivaLaws = ImpactTools.isBalayageImportCivaLaws(CaptureIndicationTools.getRafaleNode(roiIndication).getValue());
                    if (!(isTOFD || isDeltaGate || bilan || isBalayageImportCivaLaws)) {
                        ICapturePeakMeasure measure = capturePeakMeasure;
                        // The echo raypath combines the global impact node, the local 3D ray path
                        // for this indication, the peak time from the measure, and the positioning
                        // of the transducer that emits for the indication's firing node.
                        double echoRaypath = ImpactRaypathTools.computeEchoRaypath(DefaultContext.getGlobalContext().getImpactNode().getValue(), computeRayPath3DLocal(roiIndication, measure), measure.getTps(), DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(CaptureIndicationTools.getRafaleNode(roiIndication).getTransducerEmissionNode()).getValue());
                        AImpactUnit unite;
                        // Only millimetres and inches are handled. Any other unit throws, so this
                        // accessor must be built with one of those two units.
                        if (enumUnit == EnumUnit.MILIMETER) {
                            unite = MilimeterUnit.get();
                        } else if (enumUnit == EnumUnit.INCH) {
                            unite = DistanceInchUnit.get();
                        } else {
                            throw new UnsupportedOperationException();
                        }
                        IUnitFormatter format = CaptureTableUnitFormatterBuilder.build(unite);
                        // value holds the number as the formatter displays it, and valueFormat
                        // holds its text.
                        data.value = format.getDisplayed(echoRaypath);
                        data.valueFormat = format.format(echoRaypath);
                    } else {
                        // In the excluded configurations the cell is explicitly NaN with the text
                        // "NA", rather than left as reset.
                        data.value = Double.NaN;
                        data.valueFormat = "NA";
                    }
                }
                return formatterDataNAN(data);
            }
        };
    }

}
