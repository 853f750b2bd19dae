/*
 * Derives a material-loss figure for an indication from the depth of its peak measure and the
 * value of the geometry's epaisseur node. The accessor first needs a peak; without one, Data stays
 * reset. TOFD mode gives "NA", a depth at or beyond the node value gives zero, and otherwise the
 * depth is formatted as a percentage or as a remaining distance. The persistence and print helpers
 * store the result on the Indication's material-loss field and read it back.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.imagerie.ibst.unit.MilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.table.ACaptureTableMeasure;
import fr.pelnenia.impact.measurements.table.CaptureTableUnitFormatterBuilder;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureUnitNodeProvider;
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

public class CaptureTableMeasureMaxMaterialLoss extends ACaptureTableMeasure {

    /**
     * Shared instance; the constructor remains public.
     */
    public static final CaptureTableMeasureMaxMaterialLoss INSTANCE = new CaptureTableMeasureMaxMaterialLoss();

    public CaptureTableMeasureMaxMaterialLoss() {
        super(CaptureMeasIdentite.MEASURE_MATERIAL_LOSS_PEAK, CaptureCharacteristicUtil.CaptureCharacteristic.id_Max_Material_Loss);
    }

    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic characteristic) {
        // Stored results go into the indication's material-loss field and are valid only while
        // this measure is available.
        return new ACaptureTableMeasure.PersistanceNumber(characteristic) {
            @Override
            public void set(Indication indication, DataResult dataValueFormat) {
                indication.setMaterialLoss(dataValueFormat);
            }

            @Override
            public boolean isValid() {
                return CaptureTableMeasureMaxMaterialLoss.this.isAvailable();
            }
        };
    }

    @Override
    public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic characteristic) {
        return new ICaptureCharacteristicPrint() {
            @Override
            public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication, ICaptureCharacteristicAccessor.Data out) {
                // Prints the stored material loss rather than recomputing it from the peak.
                out.resetData();
                out.value = indication.getMaterialLoss().getValue();
                out.valueFormat = CaptureTableMeasureMaxMaterialLoss.this.format(out.value);
                return out;
            }
        };
    }

    @Override
    public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(final EnumUnit unit) {
        return new ICaptureCharacteristicAccessor() {

            @Override
            public Data getData(ICaptureIndication indication) {
                return this.getData(indication, new Data());
            }

            @Override
            public Data getData(ICaptureIndication indication, Data out) {
                out.resetData();
                // With no peak measure for the indication, none of the branches run, and the reset
                // Data goes straight to formatterDataNAN.
                ICapturePeakMeasure peak = CapturePeakMeasureOperatorUtil.getValuePeakMeasureOperator(indication);
                if (peak != null) {
                    // The node value is cast to Double and unboxed, so the geometry must hold a
                    // non-null Double there.
                    double beamWidthValue = (Double) DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getEpaisseurNode().getValue();
                    // TOFD mode is tested only after a peak is found, so a TOFD indication without
                    // a peak returns reset Data rather than "NA".
                    if (ImpactTools.isTOFDMode(CaptureIndicationTools.getRafaleNode(indication).getValue())) {
                        out.value = Double.NaN;
                        out.valueFormat = "NA";
                    } else if (peak.getDepth() < beamWidthValue) {
                        if (unit == EnumUnit.PERCENT) {
                            // The percentage formatter is built around the node value on each
                            // call, and it receives the raw peak depth.
                            IUnitFormatter uf = CaptureTableUnitFormatterBuilder.build(new CaptureUnitNodeProvider.MaxMaterialLossUnitNode.UnitMaxML(beamWidthValue));
                            out.value = uf.getDisplayed(peak.getDepth());
                            out.valueFormat = uf.format(peak.getDepth());
                        } else if (unit == EnumUnit.MILIMETER) {
                            IUnitFormatter uf = CaptureTableUnitFormatterBuilder.build(MilimeterUnit.get());
                            // Distance units report the remaining material between the depth and
                            // the node value. For example, a value of 10.0 and a depth of 7.5 give
                            // 2.5 millimetres.
                            out.value = uf.getDisplayed(Math.abs(beamWidthValue - peak.getDepth()));
                            out.valueFormat = uf.format(Math.abs(beamWidthValue - peak.getDepth()));
                        } else if (unit == EnumUnit.INCH) {
                            IUnitFormatter uf = CaptureTableUnitFormatterBuilder.build(DistanceInchUnit.get());
                            out.value = uf.getDisplayed(Math.abs(beamWidthValue - peak.getDepth()));
                            out.valueFormat = uf.format(Math.abs(beamWidthValue - peak.getDepth()));
                        } else {
                            // An unsupported unit throws only when the depth is below the node
                            // value; deeper or equal peaks return 0 for any unit.
                            throw new UnsupportedOperationException();
                        }
                    } else {
                        // The zero case sets the text directly to "0" instead of going through a
                        // unit formatter.
                        out.value = 0D;
                        out.valueFormat = "0";
                    }
                }
                return CaptureTableMeasureMaxMaterialLoss.this.formatterDataNAN(out);
            }
        };
    }
}
