/*
 * Supplies the scan-position column of the capture indication table for a peak measurement: the
 * units it may be shown in, how the value is stored into and printed from an Indication, and how
 * it is computed live from an indication's peak measure operator. getEnumUnits picks the offered
 * units from global context state (trajectory type, scanning along theta, nozzle geometry).
 * buildCaptureCharacteristicAccessor receives one of those units and returns an accessor that
 * reads the peak's balayage, adds the inherited scan offset on length and angle axes, converts
 * between degrees and length on cylindric pieces, and formats the result. The persistence and
 * print objects work on the Indication's scan DataResult. Geometry and trajectory are read from
 * DefaultContext's global impact node at each call, so results follow whatever that node holds at
 * that moment.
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
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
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
import fr.pelnenia.impact.uimodel.EnumTypeTrajectory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.AcquisitionInfoProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * A single INSTANCE is exposed for reuse; because getEnumUnits can return the unitsTime field
 * itself, every caller of that instance can receive the same time-unit list object.
 */
public class CaptureTableMeasureScanPeak extends ACaptureTableMeasure
{
   // Reusable mesure
   public final static CaptureTableMeasureScanPeak INSTANCE = new CaptureTableMeasureScanPeak();

   /**
    * Constructor
    */
   public CaptureTableMeasureScanPeak()
   {
      // Registers this measure's identity and the id_Scan characteristic with the base class; the
      // computed value is persisted into the Indication's scan field by the persistence object
      // below.
      super(CaptureMeasIdentite.MEASURE_SCAN_PEAK, CaptureCharacteristicUtil.CaptureCharacteristic.id_Scan);
      // Java runs field initializers after super returns and before this line, so unitsTime is
      // already allocated here even though it is declared below; after construction it holds
      // exactly SECONDS.
      this.unitsTime.add(EnumUnit.SECONDS);
   }
   // Units offered when the scan axis is time based
   private final List<EnumUnit> unitsTime = new ArrayList<EnumUnit>();

   /**
    * Tests run in a fixed order: the isCodeurMeca condition on the impact node value (false gives
    * seconds only), then a TIME trajectory (seconds only), then scanning along theta (degrees
    * alone for a nozzle, otherwise degrees, millimetres and inches); any other case falls back to
    * the base class list.
    */
   @Override
   public List<EnumUnit> getEnumUnits()
   {
      if (ImpactTools.isCodeurMeca(DefaultContext.getGlobalContext().getImpactNode().getValue()))
      {
         // Piece geometry, needed for the theta-scanning and nozzle tests below.
         final GeometrieNode geometrieNode = DefaultContext.getGlobalContext().getImpactNode()
               .getPrepVerifNode()
               .getPieceNode()
               .getPieceParametriqueNode()
               .getGeometrieNode();

         // The trajectory type is checked before geometry, so a TIME trajectory offers seconds
         // even on a nozzle or a theta scan.
         final MotionTrajectoryNode trajectoryNode = DefaultContext.getGlobalContext().getImpactNode()
               .getReglageNode()
               .getMotionNode()
               .getTrajectoryNode();
         if (trajectoryNode.getTypeTrajectoryNode().getValue() == EnumTypeTrajectory.TIME)
         {
            // Returns the field itself rather than a new list, so a caller that modifies the
            // result changes what later calls receive.
            return unitsTime;
         }
         else if (ImpactTools.isScanningAlongTheta(geometrieNode.getValue(),
                                                   trajectoryNode.getValue(),
                                                   null))
         {
            if (ImpactTools.isNozzle(geometrieNode.getValue()))
            {
               // A nozzle scanned along theta offers degrees only; the list is newly built on each
               // call.
               List<EnumUnit> unitsNozzle = new ArrayList<EnumUnit>();
               unitsNozzle.add(EnumUnit.DEGREE);
               return unitsNozzle;
            }
            // Degrees are added first, so callers receive degrees, millimetres, inches in that
            // order.
            List<EnumUnit> unitsCylindric = new ArrayList<EnumUnit>();
            unitsCylindric.add(EnumUnit.DEGREE);
            unitsCylindric.add(EnumUnit.MILIMETER);
            unitsCylindric.add(EnumUnit.INCH);
            return unitsCylindric;
         }
         else return super.getEnumUnits();
      }
      // Reached only when isCodeurMeca is false: seconds are offered whatever the geometry or
      // trajectory.
      return this.unitsTime;
   }

   /**
    * Could set in DataModel
    */
   @Override
   public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic core)
   {
      // The anonymous persistence writes a computed scan DataResult into the Indication and
      // reports as valid exactly when the enclosing measure's isAvailable does.
      return new PersistanceNumber(core)
      {

         @Override
         public void set(Indication indication, DataResult dataResult)
         {
            indication.setScan(dataResult);
         }

         @Override
         public boolean isValid()
         {
            // The qualified this reaches the enclosing measure, not the anonymous
            // PersistanceNumber subclass.
            return CaptureTableMeasureScanPeak.this.isAvailable();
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
            // Reads back the stored scan value instead of recomputing it; resetData first clears
            // anything left in the reused dataOut.
            dataOut.resetData();
            dataOut.value = indication.getScan().getValue();
            // format here is the measure's inherited formatter, independent of the unit-specific
            // formatter the accessor below chooses.
            dataOut.valueFormat = format(dataOut.value);
            return dataOut;
         }
      };
   }

   @Override
   public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(final EnumUnit enumUnits)
   {
      // The requested unit is fixed when the accessor is built and captured by the anonymous
      // class, so showing another unit needs another accessor.
      return new ICaptureCharacteristicAccessor()
      {

         @Override
         public Data getData(ICaptureIndication indication)
         {
            // Allocates a fresh Data and delegates to the two-argument overload, so each call
            // returns a new object.
            return getData(indication, new Data());
         }

         @Override
         public Data getData(ICaptureIndication indication, Data data)
         {
            // Clearing first matters because Data can be passed in for reuse; any path that sets
            // nothing returns this cleared state.
            data.resetData();

            // Get Relecture node
            final ICapturePeakMeasure measureOperatorNode = CapturePeakMeasureOperatorUtil.getValuePeakMeasureOperator(indication);
            // With no peak measure operator the value stays in its reset state and goes straight
            // to formatterDataNAN.
            if (measureOperatorNode != null)
            {
               // aip may be null; the snapshot test applies only when it is not.
               AcquisitionInfoProperties aip = RelectureViewProvider.getSingleton().getUtilities().getAcquisitionInfoProperties();
               double displacement;

               // if no offset on result's location
               if (ImpactTools.isTOFDMode(CaptureIndicationTools.getRafaleNode(indication).getValue()) ||
                   ((aip != null) && (aip.isSnapshot())))
               {
                  // A TOFD-mode rafale node or a snapshot acquisition gives a NaN value shown as
                  // "NA", and no unit formatter is built.
                  data.value = Double.NaN;
                  data.valueFormat = "NA";
               }
               else
               {
                  // get displacement
                    displacement = measureOperatorNode.getBalayage();

                  // final local assigned exactly once at the end of the nested block, from
                  // unitFormatterTmp.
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
                     // A SECONDS request overrides the specimen axis unit, so the switch takes the
                     // SECONDS case whatever the geometry reports.
                     if (enumUnits == EnumUnit.SECONDS)
                     {
                        specimenUnitEnum = EnumUnit.SECONDS;
                     }
                     else
                     {
                        // nothing to do ...
                     }
                     // A null axis unit skips the switch and leaves no formatter, so data keeps
                     // its reset state.
                     if (specimenUnitEnum != null)
                     {
                        switch (specimenUnitEnum) {
                           // Length axis: the offset is added before formatting, e.g. a balayage
                           // of 12.0 with an offset of 3.0 gives 15.0, shown through a millimetre
                           // or inch formatter as requested. For DEGREE on a cylindric piece the
                           // length value is passed unchanged to a ScanningRadialUnit formatter
                           // built from the piece radius; any other piece gets no formatter.
                           case MILIMETER:
                           case INCH:
                              // Append Scan offset
                              displacement += getOffsetScan(indication);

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

                           // Angular axis: the offset is added in degrees, e.g. a balayage of 40
                           // with an offset of 5 gives 45. For a millimetre or inch request on a
                           // cylindric piece that sum goes through getRaw of a radial unit built
                           // from the piece radius before a length formatter is applied; other
                           // pieces get no formatter.
                           case DEGREE:
                              // Append scan offset
                              displacement += getOffsetScan(indication);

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
                                    // displacement is overwritten, so the inch formatter receives
                                    // getRaw's result, not the angle.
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
                                    // Same conversion as the inch branch, followed by the
                                    // millimetre formatter.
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
                                 // Degrees requested on a degree axis: no conversion, only the
                                 // degree formatter.
                                 unitFormatterTmp = CaptureTableUnitFormatterBuilder.build(DegreeUnit.get());
                              }
                              else
                              {
                                 // nothing to do ...
                              }
                              break;

                           // No scan offset is added on a time axis. Since a SECONDS request is
                           // forced into this case above, reaching it with any other request means
                           // the axis itself reported seconds, which gives no formatter.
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
                     // Both branches leave unitFormatter equal to unitFormatterTmp, null included.
                     if (unitFormatterTmp != null)
                     {
                        unitFormatter = unitFormatterTmp;
                     }
                     else
                     {
                        unitFormatter = null;
                     }
                  }

                  // getDisplayed gives the numeric value and format the text, both from the same
                  // displacement; with no formatter, data keeps the reset state from the start.
                  if (unitFormatter != null)
                  {
                     data.value = unitFormatter.getDisplayed(displacement);
                     data.valueFormat = unitFormatter.format(displacement);
                  }
               }
            }
            // Every path ends here, including the no-operator and "NA" cases, so formatterDataNAN
            // sees each result.
            return formatterDataNAN(data);
         }
      };
   }
}
