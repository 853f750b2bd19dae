/*
 * Provides the table column for where an indication ends along the scan dimension. getEnumUnits
 * picks the units offered from the global configuration: seconds, degrees, lengths or the base
 * set. The accessor takes the upper bound of the indication's interval on whichever view axis is
 * the scan axis and adds the scan offset. It then chooses a formatter from the specimen axis unit
 * and the requested unit, converting between degrees and lengths through a ScanningRadialUnit on
 * cylindric parts. Persistence and print store and format the saved number as the other table
 * measures do.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.gui.tools.AxisNameTools;
import fr.pelnenia.impact.imagerie.ibst.unit.DegreeUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.SecondUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.scanning.ScanningRadialUnit;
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
import fr.pelnenia.impact.util.ImpactTools;
import fr.privenex.impact.roi.ICaptureAxisContext;
import fr.privenex.impact.roi.math.CaptureInterval1D;

import java.util.ArrayList;
import java.util.List;

/**
 * @understands fin du balayage
 */
public class CaptureTableMeasureScanEnd extends ACaptureTableMeasure {
    /**
     * Shared ready-made instance; the public constructor still allows others to be created.
     */
    public static final CaptureTableMeasureScanEnd INSTANCE = new CaptureTableMeasureScanEnd();

    /**
     * Holds only SECONDS. getEnumUnits returns this same list instance in both time-based
     * branches.
     */
    private final List<EnumUnit> unitsTime = new ArrayList<>();

    public CaptureTableMeasureScanEnd() {
        super(CaptureMeasIdentite.MEASURE_SCAN_END, CaptureCharacteristicUtil.CaptureCharacteristic.id_Scan_End);
        unitsTime.add(EnumUnit.SECONDS);
    }

    @Override
    public List<EnumUnit> getEnumUnits() {

        // Unless the global impact node passes isCodeurMeca, only seconds are offered (see the
        // final else).
        if (ImpactTools.isCodeurMeca(DefaultContext.getGlobalContext().getImpactNode().getValue())) {
            GeometrieNode geometrieNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode();
            MotionTrajectoryNode motionTrajectoryNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode();
            Object motionTrajectoryNodeTypeNodeValue = motionTrajectoryNode.getTypeTrajectoryNode().getValue();

            // A time trajectory offers seconds even when isCodeurMeca holds.
            if (motionTrajectoryNodeTypeNodeValue == EnumTypeTrajectory.TIME) {
                return unitsTime;
            } else if (ImpactTools.isScanningAlongTheta(geometrieNode.getValue(), motionTrajectoryNode.getValue(), null)) {
                if (ImpactTools.isNozzle(geometrieNode.getValue())) {
                    List<EnumUnit> units = new ArrayList<>();
                    units.add(EnumUnit.DEGREE);
                    return units;
                } else {
                    List<EnumUnit> units = new ArrayList<>();
                    units.add(EnumUnit.DEGREE);
                    units.add(EnumUnit.MILIMETER);
                    units.add(EnumUnit.INCH);
                    return units;
                }
            } else {
                // Any other isCodeurMeca case falls back to the base class unit list.
                return super.getEnumUnits();
            }
        } else {
            return unitsTime;
        }
    }

    public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic captureCharacteristic) {
        return new PersistanceNumber(captureCharacteristic) {
            @Override
            public void set(Indication savedIndication, DataResult dataResult) {
                savedIndication.setScanEnd(dataResult);
            }

            @Override
            public boolean isValid() {
                // Validity follows the enclosing measure's availability, so persisting stops
                // whenever the measure itself is unavailable.
                return CaptureTableMeasureScanEnd.this.isAvailable();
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
                // formatter.
                data.value = indication.getScanEnd().getValue();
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

                // The scan dimension may sit on either view axis: X is checked first, then Y.
                ICaptureAxisContext captureAxisOnXContext = roiIndication.getIndicationCtrlGrObj().getRoiViewContext().getAxisOnXContext();
                // valueInUnit stays NaN unless a valid scan-axis interval is found. The offset is
                // fetched up front and is added only in the length and degree branches below.
                double valueInUnit = Double.NaN, offsetInUnit = getOffsetScan(roiIndication);

                if (captureAxisOnXContext.getTypeNode().getValue() == EnumDimension.Scan) {
                    if (captureAxisOnXContext != null && captureAxisOnXContext.getIntervalNode() != null && captureAxisOnXContext.isValidNode().getValue() == true && captureAxisOnXContext.getIntervalNode().getValue() != null) {
                        CaptureInterval1D interval = captureAxisOnXContext.getIntervalNode().getValue();
                        // The interval's maximum is the scan end of the indication.
                        valueInUnit = interval.getMax();
                    }
                } else {
                    // If neither X nor Y has the Scan type, valueInUnit remains NaN.
                    ICaptureAxisContext captureAxisOnYContext = roiIndication.getIndicationCtrlGrObj().getRoiViewContext().getAxisOnYContext();
                    if (captureAxisOnYContext.getTypeNode().getValue() == EnumDimension.Scan) {
                        if (captureAxisOnYContext != null && captureAxisOnYContext.getIntervalNode() != null && captureAxisOnYContext.isValidNode().getValue() == true && captureAxisOnYContext.getIntervalNode().getValue() != null) {
                            CaptureInterval1D interval = captureAxisOnYContext.getIntervalNode().getValue();
                            valueInUnit = interval.getMax();
                        }
                    }
                }

                // The stored value's unit is taken from the specimen's first axis (index 0) for
                // the current geometry.
                EnumUnit unit = AxisNameTools.getSpecimenAxisUnit(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getValue(), 0);

                // A request in seconds overrides the axis unit, so the SECONDS branch is used
                // instead.
                if (enumUnit == EnumUnit.SECONDS) { // specific unite gérant la mesure en temps
                    unit = EnumUnit.SECONDS;
                }

                // scanUnit stays null for any unit pair handled by no branch. In that case the
                // reset Data is passed on unfilled.
                IUnitFormatter scanUnit = null;
                if (unit != null) {
                    switch (unit) {
                        case MILIMETER:
                        case INCH:
                            // Example: X is the scan axis with interval max 120, the offset is 5,
                            // the axis unit is MILIMETER and MILIMETER is requested; valueInUnit
                            // becomes 125 and gets the millimetre formatter.
                            valueInUnit += offsetInUnit;
                            if (enumUnit == EnumUnit.INCH) {
                                scanUnit = CaptureTableUnitFormatterBuilder.build(new DistanceInchUnit());
                            } else if (enumUnit == EnumUnit.MILIMETER) {
                                scanUnit = CaptureTableUnitFormatterBuilder.build(MilimeterUnit.get());
                            } else if (enumUnit == EnumUnit.DEGREE) {
                                // Degrees requested on a length axis get a ScanningRadialUnit
                                // formatter built with the part radius. This only happens on
                                // cylindric parts; otherwise no formatter is set.
                                if (ImpactTools.isCylindric(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getValue())) {
                                    double radius = ImpactTools.getRadius(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getValue());
                                    ScanningRadialUnit bridge = new ScanningRadialUnit(0.0, radius);
                                    scanUnit = CaptureTableUnitFormatterBuilder.build(bridge);
                                }
                            }
                            break;
                        case DEGREE:
                            valueInUnit += offsetInUnit;
                            if (enumUnit == EnumUnit.INCH) {
                                if (ImpactTools.isCylindric(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getValue())) {
                                    double radius = ImpactTools.getRadius(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getValue());
                                    ScanningRadialUnit bridge = new ScanningRadialUnit(0.0, radius);
                                    // On a degree axis with a length requested, the angle is first
                                    // passed through bridge.getRaw with the part radius, then
                                    // formatted as inches. This only happens on cylindric parts.
                                    valueInUnit = bridge.getRaw(valueInUnit);
                                    scanUnit = CaptureTableUnitFormatterBuilder.build(new DistanceInchUnit());
                                }
                            } else if (enumUnit == EnumUnit.MILIMETER) {
                                if (ImpactTools.isCylindric(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getValue())) {
                                    double radius = ImpactTools.getRadius(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getValue());
                                    ScanningRadialUnit bridge = new ScanningRadialUnit(0.0, radius);
                                    // Same conversion as the inch case, but formatted in
                                    // millimetres.
                                    valueInUnit = bridge.getRaw(valueInUnit);
                                    scanUnit = CaptureTableUnitFormatterBuilder.build(MilimeterUnit.get());
                                }
                            } else if (enumUnit == EnumUnit.DEGREE) {
                                // Degrees on a degree axis need no conversion, only the degree
                                // formatter.
                                scanUnit = CaptureTableUnitFormatterBuilder.build(DegreeUnit.get());
                            }
                            break;
                        case SECONDS:
                            // In seconds no offset is added, and a formatter is set only when
                            // seconds were requested.
                            if (enumUnit == EnumUnit.SECONDS)
                                scanUnit = CaptureTableUnitFormatterBuilder.build(SecondUnit.get());
                            break;
                    }
                }

                // Data is written only when a formatter was chosen, so unmatched unit pairs keep
                // the reset values.
                if (scanUnit != null) {
                    data.value = scanUnit.getDisplayed(valueInUnit);
                    data.valueFormat = scanUnit.format(valueInUnit);
                }

                return formatterDataNAN(data);
            }
        };
    }


}
