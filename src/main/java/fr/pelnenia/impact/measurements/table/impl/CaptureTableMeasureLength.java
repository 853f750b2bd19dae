/*
 * Reports an indication's length along the scan axis as the absolute extent of the X-axis interval
 * in the region-of-interest view. The accessor fills Data only when the trajectory type is not
 * TIME and the specimen's first axis is measured in millimetres or inches. Otherwise Data stays in
 * its reset state before passing through formatterDataNAN. The persistence helper writes the
 * result to the indication's length field, and the print helper reads that stored value back and
 * formats it.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.gui.tools.AxisNameTools;
import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.table.ACaptureTableMeasure;
import fr.pelnenia.impact.measurements.table.CaptureTableUnitFormatterBuilder;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPersistance;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPrint;
import fr.pelnenia.impact.uimodel.DataResult;
import fr.pelnenia.impact.uimodel.EnumTypeTrajectory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;
import fr.privenex.impact.roi.ICaptureAxisContext;
import fr.privenex.impact.roi.math.CaptureInterval1D;

/**
 * L'indication est sur l'axe "SCAN" (axe des X)
 */
public class CaptureTableMeasureLength extends ACaptureTableMeasure {

    /**
     * Shared instance; the public constructor still allows other instances.
     */
    public static final CaptureTableMeasureLength INSTANCE = new CaptureTableMeasureLength();
    
    public CaptureTableMeasureLength() {
        super(CaptureMeasIdentite.MEASURE_LENGTH, CaptureCharacteristicUtil.CaptureCharacteristic.id_Length);
    }

    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic characteristic) {
        // Stored results go into the indication's length field and are valid only while this
        // measure is available.
        return new ACaptureTableMeasure.PersistanceNumber(characteristic) {
            @Override
            public void set(Indication indication, DataResult dataValueFormat) {
                indication.setLength(dataValueFormat);
            }

            @Override
            public boolean isValid() {
                return CaptureTableMeasureLength.this.isAvailable();
            }
        };
    }

    @Override
    public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic characteristic) {
        return new ICaptureCharacteristicPrint() {
            @Override
            public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication, ICaptureCharacteristicAccessor.Data out) {
                // Uses the stored length rather than recomputing it, so the printed figure
                // reflects whatever was last persisted.
                out.resetData();
                out.value = indication.getLength().getValue();
                out.valueFormat = CaptureTableMeasureLength.this.format(out.value);
                return out;
            }
        };
    }

    @Override
    public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(final EnumUnit unit) {
        return new ICaptureCharacteristicAccessor() {

            @Override
            public Data getData(ICaptureIndication indication) {
                return getData(indication, new Data());
            }

            @Override
            public Data getData(ICaptureIndication indication, Data out) {
                out.resetData();
                // Only the X axis is inspected; a scan axis shown on Y never yields a length here.
                ICaptureAxisContext axisXContext = indication.getIndicationCtrlGrObj().getRoiViewContext().getAxisOnXContext();
                double lengthValue = Double.NaN;
                if ((axisXContext.getTypeNode().getValue() == EnumDimension.Scan) && (axisXContext.getIntervalNode() != null) && (axisXContext.getIntervalNode().getValue() != null)) {
                    // Math.abs keeps the length positive whatever sign getDelta returns. For
                    // example, a delta of -15.0 gives 15.0.
                    lengthValue = Math.abs(axisXContext.getIntervalNode().getValue().getDelta());
                }
                // Axis index 0 of the specimen geometry decides whether the length is a distance
                // at all.
                EnumUnit axisUnit = AxisNameTools.getSpecimenAxisUnit(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getValue(), 0);

                // For TIME trajectories, or for a null or non-distance axis unit, nothing is
                // written and no unit check happens. The result is then the reset Data after
                // formatterDataNAN.
                if (DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getTypeTrajectoryNode().getValue() != EnumTypeTrajectory.TIME) {
                    if (axisUnit != null) {
                        if (axisUnit == EnumUnit.MILIMETER || axisUnit == EnumUnit.INCH) {
                            AImpactUnit u;
                            // The requested unit must be millimetre or inch, otherwise
                            // UnsupportedOperationException is thrown. This check is reached only
                            // when the axis unit is itself a distance.
                            if (unit == EnumUnit.MILIMETER) {
                                u = MilimeterUnit.get();
                            } else if (unit == EnumUnit.INCH) {
                                u = DistanceInchUnit.get();
                            } else {
                                throw new UnsupportedOperationException();
                            }
                            IUnitFormatter uf = CaptureTableUnitFormatterBuilder.build(u);

                            // lengthValue can still be NaN here when the X axis is not of Scan
                            // type or has no interval; formatterDataNAN handles that case
                            // afterwards.
                            out.value = uf.getDisplayed(lengthValue);
                            out.valueFormat = uf.format(lengthValue);
                        }
                    }
                }
                return CaptureTableMeasureLength.this.formatterDataNAN(out);
            }
        };
    }
}
