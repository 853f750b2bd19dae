/*
 * Computes an indication's start position along the increment axis and exposes it through three
 * helpers. The persistence helper stores a formatted result on an Indication, the print helper
 * reads that stored value back, and the accessor recomputes the value live from the indication's
 * view contexts. The accessor's path depends on the global impact node: TOFD mode gives "NA", a
 * two-axis setup reads the interval of whichever view axis is of Increment type, and a one-axis
 * setup builds the value from the view kind. Every accessor result ends in the requested unit's
 * formatter and then in formatterDataNAN.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.DegreeUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.table.ACaptureTableMeasure;
import fr.pelnenia.impact.measurements.table.CaptureTableUnitFormatterBuilder;
import fr.pelnenia.impact.measurements.table.TypeMeasurement;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPersistance;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPrint;
import fr.pelnenia.impact.uimodel.DataResult;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.util.ImpactTools;
import fr.privenex.impact.roi.ICaptureAxisContext;
import fr.privenex.impact.roi.math.CaptureInterval1D;

import java.util.ArrayList;
import java.util.List;

public class CaptureTableMeasureIndexStart extends ACaptureTableMeasure {

    /**
     * Shared instance; the constructor is public, so further instances can still be created.
     */
    public static final CaptureTableMeasureIndexStart INSTANCE = new CaptureTableMeasureIndexStart();

    public CaptureTableMeasureIndexStart() {
        // Binds this measure to the MEASURE_INDEX_START identity and the id_Index_Start table
        // characteristic.
        super(CaptureMeasIdentite.MEASURE_INDEX_START, CaptureCharacteristicUtil.CaptureCharacteristic.id_Index_Start);
    }

    @Override
    public List<EnumUnit> getEnumUnits() {
        // A degree-only list is offered only when four checks all pass: codeur meca, two axes,
        // increment along theta, and a nozzle geometry. Any check that fails falls back to the
        // superclass unit list.
        if (ImpactTools.isCodeurMeca(DefaultContext.getGlobalContext().getImpactNode().getValue())) {
            if (ImpactTools.isTwoAxes(DefaultContext.getGlobalContext().getImpactNode().getValue())) {
                GeometrieNode geometrieNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode();
                MotionTrajectoryNode motionTrajectoryNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode();
                if (ImpactTools.isIncrementAlongTheta(geometrieNode.getValue(), motionTrajectoryNode.getValue(), null) && ImpactTools.isNozzle(geometrieNode.getValue())) {
                    List<EnumUnit> enumList = new ArrayList<>();
                    enumList.add(EnumUnit.DEGREE);
                    return enumList;
                } else {
                    return super.getEnumUnits();
                }
            } else {
                return super.getEnumUnits();
            }
        } else {
            return super.getEnumUnits();
        }
    }

    @Override
    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic characteristic) {
        // Stored results go into the indication's index-start field, and the field counts as valid
        // only while this measure is available.
        return new ACaptureTableMeasure.PersistanceNumber(characteristic) {
            @Override
            public void set(Indication indication, DataResult dataValueFormat) {
                indication.setIndexStart(dataValueFormat);
            }

            @Override
            public boolean isValid() {
                return CaptureTableMeasureIndexStart.this.isAvailable();
            }
        };
    }

    @Override
    public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic characteristic) {
        return new ICaptureCharacteristicPrint() {
            @Override
            public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication, ICaptureCharacteristicAccessor.Data out) {
                // Prints the value already stored on the Indication instead of recomputing it from
                // the view, then formats it with this measure's own format.
                out.resetData();
                out.value = indication.getIndexStart().getValue();
                out.valueFormat = CaptureTableMeasureIndexStart.this.format(out.value);
                return out;
            }
        };
    }

    @Override
    public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(final EnumUnit unit) {
        // The unit is captured when the accessor is built but is checked only inside getData, and
        // only outside TOFD mode. A TOFD indication therefore never throws, even for a unit that
        // would be unsupported.
        return new ICaptureCharacteristicAccessor() {

            @Override
            public Data getData(ICaptureIndication indication) {
                // Convenience overload that fills a freshly allocated Data.
                return this.getData(indication, new Data());
            }

            @Override
            public Data getData(ICaptureIndication indication, Data out) {
                out.resetData();
                // In TOFD mode there is no index start, so the value is NaN with "NA" text and
                // unit conversion is skipped entirely.
                if (ImpactTools.isTOFDMode(CaptureIndicationTools.getRafaleNode(indication).getValue())) {
                    out.value = Double.NaN;
                    out.valueFormat = "NA";
                } else {
                    // Starts as NaN so that the formatter receives NaN in several cases: a setup
                    // that is neither two-axis nor one-axis, an axis that is not of Increment
                    // type, an invalid axis, or a missing interval.
                    double idxStartValue = Double.NaN;
                    if (ImpactTools.isTwoAxes(DefaultContext.getGlobalContext().getImpactNode().getValue())) {
                        // The offset is added to the chosen axis interval's minimum. For example,
                        // an interval from 12.0 to 30.0 with an offset of 5.0 gives 17.0.
                        double offset = getOffsetIndex(indication);
                        ICaptureAxisContext axisXContext = indication.getIndicationCtrlGrObj().getRoiViewContext().getAxisOnXContext();
                        // The X axis takes precedence. The Y axis is consulted only when X is not
                        // of Increment type, and Y must then itself be of Increment type.
                        if (axisXContext.getTypeNode().getValue() == EnumDimension.Increment) {
                            if ((axisXContext != null) && (axisXContext.getIntervalNode() != null) && axisXContext.isValidNode().getValue() && (axisXContext.getIntervalNode().getValue() != null)) {
                                idxStartValue = axisXContext.getIntervalNode().getValue().getMin() + offset;
                            }
                        } else {
                            ICaptureAxisContext axisYContext = indication.getIndicationCtrlGrObj().getRoiViewContext().getAxisOnYContext();
                            if ((axisYContext.getTypeNode().getValue() == EnumDimension.Increment) && (axisYContext != null) && (axisYContext.getIntervalNode() != null) && axisYContext.isValidNode().getValue() && (axisYContext.getIntervalNode().getValue() != null)) {
                                idxStartValue = axisYContext.getIntervalNode().getValue().getMin() + offset;
                            }
                        }
                    } else if (ImpactTools.isOneAxe(DefaultContext.getGlobalContext().getImpactNode().getValue())) {
                        // In the non-specimen view kinds, the result is the source's increment
                        // minimum plus the offset plus a builder's contribution. The specimen view
                        // uses its builder result alone. Any exception on this path yields NaN
                        // rather than propagating.
                        try {
                            if (indication.getIndicationCtrlGrObj().getIbstTypeView().isSpecimen()) {
                                idxStartValue = buildValueFromSpecimen(indication, true, TypeMeasurement.incrementOneAxe);
                            } else if(indication.getIndicationCtrlGrObj().getIbstTypeView().isTrue()) {
                                idxStartValue = ((IIBSTSrc) indication.getIbstViewContext().getSourceNode().getInstance()).getIncrementMin() + getOffsetIndex(indication) + buildValueFromVrai(indication, true, TypeMeasurement.incrementOneAxe);
                            } else {
                                idxStartValue = ((IIBSTSrc) indication.getIbstViewContext().getSourceNode().getInstance()).getIncrementMin() + getOffsetIndex(indication) + buildValueFromNotSpecimen(indication, true, TypeMeasurement.incrementOneAxe);
                            }
                        } catch (Exception e) {
                            idxStartValue = Double.NaN;
                        }
                    }

                    AImpactUnit u;
                    // Only millimetre, inch and degree are accepted; any other requested unit
                    // throws UnsupportedOperationException.
                    if (unit == EnumUnit.MILIMETER) {
                        u = MilimeterUnit.get();
                    } else if (unit == EnumUnit.INCH) {
                        u = DistanceInchUnit.get();
                    } else if (unit == EnumUnit.DEGREE) {
                        u = DegreeUnit.get();
                    } else {
                        throw new UnsupportedOperationException();
                    }
                    // The numeric value and its text both come from the same formatter, so they
                    // always describe the same converted quantity.
                    IUnitFormatter uf = CaptureTableUnitFormatterBuilder.build(u);
                    out.value = uf.getDisplayed(idxStartValue);
                    out.valueFormat = uf.format(idxStartValue);
                }
                // Both branches pass through formatterDataNAN, which is where NaN results get
                // their final display treatment.
                return CaptureTableMeasureIndexStart.this.formatterDataNAN(out);
            }
        };
    }
}
