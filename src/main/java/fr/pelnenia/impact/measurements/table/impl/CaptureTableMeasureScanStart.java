/*
 * Supplies the scan-start column of the capture indication table: the units it may be shown in,
 * storage into and printing from the Indication's scan start field, and a live accessor computing
 * the value from the indication's region of interest. The accessor takes the lower bound of
 * whichever ROI axis has the Scan dimension, X checked before Y, adds the inherited scan offset on
 * length and angle axes, converts between degrees and length on cylindric pieces using the piece
 * radius from the global context, and formats with the unit the accessor was built for. Unit
 * choice in getEnumUnits applies the same trajectory, theta and nozzle tests as the peak measure
 * in this package.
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

import java.util.ArrayList;
import java.util.List;

/**
 * A single INSTANCE is exposed for reuse; because getEnumUnits can return the unitsTime field
 * itself, every caller of that instance can receive the same list object.
 */
public class CaptureTableMeasureScanStart extends ACaptureTableMeasure
{
   // Reusable mesure
   public final static CaptureTableMeasureScanStart INSTANCE = new CaptureTableMeasureScanStart();

   /**
    * Constructor
    */
   public CaptureTableMeasureScanStart()
   {
      // Registers this measure's identity and the id_Scan_Start characteristic; values are
      // persisted into the Indication's scan start field.
      super(CaptureMeasIdentite.MEASURE_SCAN_START, CaptureCharacteristicUtil.CaptureCharacteristic.id_Scan_Start);
      // Field initializers have already run after super returned, so unitsTime exists here despite
      // being declared below; it ends up holding exactly SECONDS.
      this.unitsTime.add(EnumUnit.SECONDS);
   }
   // Units offered when the scan axis is time based
   private final List<EnumUnit> unitsTime = new ArrayList<EnumUnit>();
   
   /**
    * Order of tests: isCodeurMeca on the impact node value (false gives seconds only), a TIME
    * trajectory (seconds only), then scanning along theta (degrees alone for a nozzle, otherwise
    * degrees, millimetres, inches); anything else uses the base class list.
    */
   @Override
   public List<EnumUnit> getEnumUnits()
   {
      if (ImpactTools.isCodeurMeca(DefaultContext.getGlobalContext().getImpactNode().getValue()))
      {
         final GeometrieNode geometrieNode = DefaultContext.getGlobalContext().getImpactNode()
               .getPrepVerifNode()
               .getPieceNode()
               .getPieceParametriqueNode()
               .getGeometrieNode();

         final MotionTrajectoryNode trajectoryNode = DefaultContext.getGlobalContext().getImpactNode()
               .getReglageNode()
               .getMotionNode()
               .getTrajectoryNode();
         if (trajectoryNode.getTypeTrajectoryNode().getValue() == EnumTypeTrajectory.TIME)
         {
            // The field itself is returned, so changes a caller makes to it persist into later
            // calls.
            return unitsTime;
         }
         else if (ImpactTools.isScanningAlongTheta(geometrieNode.getValue(),
                                                   trajectoryNode.getValue(),
                                                   null))
         {
            // A nozzle scanned along theta offers degrees only, in a list built on each call.
            if (ImpactTools.isNozzle(geometrieNode.getValue()))
            {
               List<EnumUnit> unitsNozzle = new ArrayList<EnumUnit>();
               unitsNozzle.add(EnumUnit.DEGREE);
               return unitsNozzle;
            }
            // Degrees come first, so callers see degrees, millimetres, inches in that order.
            List<EnumUnit> unitsCylindric = new ArrayList<EnumUnit>();
            unitsCylindric.add(EnumUnit.DEGREE);
            unitsCylindric.add(EnumUnit.MILIMETER);
            unitsCylindric.add(EnumUnit.INCH);
            return unitsCylindric;
         }
         else return super.getEnumUnits();
      }
      // Reached only when isCodeurMeca is false: seconds only, whatever the geometry.
      return this.unitsTime;
   }

   /**
    * Could set in DataModel
    */
   @Override
   public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic core)
   {
      // Writes a computed scan start DataResult into the Indication; valid exactly when the
      // enclosing measure's isAvailable is true.
      return new PersistanceNumber(core)
      {

         @Override
         public void set(Indication indication, DataResult dataResult)
         {
            indication.setScanStart(dataResult);
         }

         @Override
         public boolean isValid()
         {
            // The qualified this targets the enclosing measure, not the anonymous subclass.
            return CaptureTableMeasureScanStart.this.isAvailable();
         }
      };
   }

   @Override
   public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic core)
   {
      return new ICaptureCharacteristicPrint()
      {

         @Override
         public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication, ICaptureCharacteristicAccessor.Data dataOut)
         {
            // Prints the stored scan start rather than recomputing it; resetData clears the reused
            // dataOut first.
            dataOut.resetData();
            dataOut.value = indication.getScanStart().getValue();
            dataOut.valueFormat = format(dataOut.value);
            return dataOut;
         }
      };
   }

   @Override
   public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(final EnumUnit enumUnits)
   {
      // The requested unit is captured when the accessor is built, so each unit needs its own
      // accessor.
      return new ICaptureCharacteristicAccessor()
      {

         @Override
         public Data getData(ICaptureIndication indication)
         {
            // Allocates a new Data and delegates, so each call returns a fresh object.
            return getData(indication, new Data());
         }

         @Override
         public Data getData(ICaptureIndication indication, Data data)
         {
            // Clearing matters for a reused Data; paths that set nothing return this cleared
            // state.
            data.resetData();
            // The ROI view context is reached through the indication's graphic control object; its
            // X axis is examined first.
            final ICaptureAxisContext axisInXContext = indication.getIndicationCtrlGrObj().getRoiViewContext().getAxisOnXContext();

            // NaN stays the start value when no Scan axis with a valid, non-null interval is
            // found; NaN plus the offset is still NaN, so such an indication ends with a NaN value
            // even when a formatter is chosen.
            double displacement = Double.NaN;
            // The offset is read once, before the axis lookup, and added only in the length and
            // angle cases below.
            double scanOffset = getOffsetScan(indication);
            // Check if X axis is the scan
            if (axisInXContext.getTypeNode().getValue() == EnumDimension.Scan)
            {
               // Requires the axis valid flag to be true and a non-null interval value; the
               // interval minimum is taken as the scan start.
               if ((axisInXContext != null) && (axisInXContext.isValidNode().getValue()) && (axisInXContext.getIntervalNode() != null) && (axisInXContext.getIntervalNode().getValue() != null))
               {
                  displacement = axisInXContext.getIntervalNode().getValue().getMin();
               }
            }
            // Else check if Y axis is the Scan
            else
            {
               // The Y axis is consulted only when X is not the Scan dimension, and must meet the
               // same type, validity and interval conditions.
               final ICaptureAxisContext axisInYContext = indication.getIndicationCtrlGrObj().getRoiViewContext().getAxisOnYContext();
               if ((axisInYContext.getTypeNode().getValue() == EnumDimension.Scan) &&
                   (axisInYContext != null) &&
                   (axisInYContext.getIntervalNode() != null) &&
                   (axisInYContext.isValidNode().getValue()) &&
                   (axisInYContext.getIntervalNode().getValue() != null))
               {
                  displacement = axisInYContext.getIntervalNode().getValue().getMin();
               }
            }
            final IUnitFormatter unitFormatter;
            {
               IUnitFormatter unitFormatterTmp = null;
               // get current axis unit (or the one we want, depending on time or not)
               EnumUnit specimenUnitEnum = AxisNameTools.getSpecimenAxisUnit(DefaultContext.getGlobalContext().getImpactNode()
                                                                                .getPrepVerifNode()
                                                                                .getPieceNode()
                                                                                .getPieceParametriqueNode()
                                                                                .getGeometrieNode().getValue(),
                                                                             0);
               // A SECONDS request overrides the specimen axis unit, steering the switch to the
               // SECONDS case.
               if (enumUnits == EnumUnit.SECONDS)
               {
                  specimenUnitEnum = EnumUnit.SECONDS;
               }
               // A null axis unit skips the switch and leaves no formatter, so data stays reset.
               if (specimenUnitEnum != null)
               {
                  switch (specimenUnitEnum) {
                     // Length axis: e.g. an interval minimum of 120.0 with an offset of -10.0
                     // gives 110.0, then a millimetre or inch formatter as requested. A DEGREE
                     // request on a cylindric piece passes the length value to a
                     // ScanningRadialUnit formatter built from the piece radius; other pieces get
                     // no formatter.
                     case MILIMETER:
                     case INCH:
                        displacement += scanOffset;

                        if (enumUnits == EnumUnit.INCH)
                        {
                           unitFormatterTmp = CaptureTableUnitFormatterBuilder.build(new DistanceInchUnit());
                        }
                        else if (enumUnits == EnumUnit.MILIMETER)
                        {
                           unitFormatterTmp = CaptureTableUnitFormatterBuilder.build(MilimeterUnit.get());
                        }
                        else if (enumUnits == EnumUnit.DEGREE)
                        {
                           // convert from mm to degrees
                           if (ImpactTools.isCylindric(DefaultContext.getGlobalContext().getImpactNode()
                                                                     .getPrepVerifNode()
                                                                     .getPieceNode()
                                                                     .getPieceParametriqueNode()
                                                                     .getGeometrieNode().getValue()))
                           {
                              double radius = ImpactTools.getRadius(DefaultContext.getGlobalContext().getImpactNode()
                                                                                  .getPrepVerifNode()
                                                                                  .getPieceNode()
                                                                                  .getPieceParametriqueNode()
                                                                                  .getGeometrieNode().getValue());
                              unitFormatterTmp = CaptureTableUnitFormatterBuilder.build(new ScanningRadialUnit(0.0, radius));
                           }
                           else
                           {
                              // improper unit => return NA
                              unitFormatterTmp = null;
                           }
                        }
                        else
                        {
                           // nothing to do ...
                        }
                        break;

                     case DEGREE:
                        // Angular axis: the offset is added in degrees; for a millimetre or inch
                        // request on a cylindric piece the sum is then passed through getRaw of a
                        // radial unit built from the piece radius, and non-cylindric pieces get no
                        // formatter.
                        displacement += scanOffset;
                        if (enumUnits == EnumUnit.INCH)
                        {
                           // convert from degrees into mm
                           if (ImpactTools.isCylindric(DefaultContext.getGlobalContext().getImpactNode()
                                                                     .getPrepVerifNode()
                                                                     .getPieceNode()
                                                                     .getPieceParametriqueNode()
                                                                     .getGeometrieNode().getValue()))
                           {
                              double radius = ImpactTools.getRadius(DefaultContext.getGlobalContext().getImpactNode()
                                                                                 .getPrepVerifNode()
                                                                                 .getPieceNode()
                                                                                 .getPieceParametriqueNode()
                                                                                 .getGeometrieNode().getValue());
                              // displacement is replaced by getRaw's result, which the inch
                              // formatter then receives.
                              displacement = new ScanningRadialUnit(0.0, radius).getRaw(displacement);
                              unitFormatterTmp = CaptureTableUnitFormatterBuilder.build(new DistanceInchUnit());
                           }
                           else
                           {
                              // improper unit => return NA
                              unitFormatterTmp = null;
                           }
                        }
                        else if (enumUnits == EnumUnit.MILIMETER)
                        {
                           // convert from degrees into mm
                           if (ImpactTools.isCylindric(DefaultContext.getGlobalContext().getImpactNode()
                                                                     .getPrepVerifNode()
                                                                     .getPieceNode()
                                                                     .getPieceParametriqueNode()
                                                                     .getGeometrieNode().getValue()))
                           {
                              double radius = ImpactTools.getRadius(DefaultContext.getGlobalContext().getImpactNode()
                                                                                  .getPrepVerifNode()
                                                                                  .getPieceNode()
                                                                                  .getPieceParametriqueNode()
                                                                                  .getGeometrieNode().getValue());
                              // Same conversion as the inch branch, followed by the millimetre
                              // formatter.
                              displacement = new ScanningRadialUnit(0.0, radius).getRaw(displacement);
                              unitFormatterTmp = CaptureTableUnitFormatterBuilder.build(MilimeterUnit.get());
                           }
                           else
                           {
                              // improper unit => return NA
                              unitFormatterTmp = null;
                           }
                        }
                        else if (enumUnits == EnumUnit.DEGREE)
                        {
                           // Degrees on a degree axis need no conversion.
                           unitFormatterTmp = CaptureTableUnitFormatterBuilder.build(DegreeUnit.get());
                        }
                        else
                        {
                           // nothing to do ...
                        }
                        break;

                     // No offset on a time axis; an axis reporting seconds with any request other
                     // than SECONDS gives no formatter.
                     case SECONDS:
                        if (enumUnits == EnumUnit.SECONDS)
                           unitFormatterTmp = CaptureTableUnitFormatterBuilder.build(SecondUnit.get());
                        else
                           unitFormatterTmp = null;
                        break;

                     // Any other axis unit leaves the formatter null.
                     default:
                        break;
                  }
               }
               // null here means no formatter matched the axis unit and requested unit pair.
               unitFormatter = unitFormatterTmp;
            }

            // Value and text both come from the same displacement; without a formatter, data keeps
            // its reset state.
            if (unitFormatter != null)
            {
               data.value = unitFormatter.getDisplayed(displacement);
               data.valueFormat = unitFormatter.format(displacement);
            }
            // Every path, including a missing Scan axis, ends here so formatterDataNAN sees each
            // result.
            return formatterDataNAN(data);
         }
      };
   }
}
