/*
 * Reports the scan-axis cursor position as an indicator and converts it between millimetres,
 * inches and degrees. getEnumUnits chooses the offered units from the encoder setup, the
 * trajectory type and the part geometry. In acquisition, the cursor position is rebuilt from the
 * live encoder values and time, then converted from the first-axis data unit. In relecture, the
 * stored snapshot is converted from its own cursor unit. Both paths copy the snapshot first and
 * call the static convertCursorData, which needs a valid radius for any conversion to or from
 * degrees.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.scanning.ScanningRadialUnit;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqCursorAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelCursorAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumTypeTrajectory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.collection.list.array.IntArrayList;

import java.util.ArrayList;
import java.util.List;

public class CaptureIndicatorScanCursor extends ACaptureIndicator
{

    // -------------------------------------------------------------------------
    // Attributs
    // -------------------------------------------------------------------------

    private final List<EnumUnit> unitsTime = new ArrayList<EnumUnit>();

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    public CaptureIndicatorScanCursor()
    {
        super(CaptureMeasIdentite.MEASURE_SCAN_CURSOR, EnumDataType.SCAN_CURSOR);

        // Filled once here; getEnumUnits never rebuilds it.
        unitsTime.add(EnumUnit.SECONDS);
    }

    @Override
    public boolean isAvailableAcquisition()
    {
        return true;
    }

    @Override
    public boolean isAvailableRelecture()
    {
        return true;
    }

    @Override
    public List<EnumUnit> getEnumUnits()
    {
        // When isCodeurMeca is false the method skips to the seconds-only list at the end.
        if (ImpactTools.isCodeurMeca(DefaultContext.getGlobalContext().getImpactNode().getValue()))
        {
            GeometrieNode geometrieNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode();
            MotionTrajectoryNode trajectoryNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode();
            // A time-based trajectory offers only seconds, and this is checked before the
            // geometry.
            if (trajectoryNode.getTypeTrajectoryNode().getValue() == EnumTypeTrajectory.TIME)
            {
                return unitsTime;
            }

            // Scanning along theta offers angular units; any other scan gets the parent's units,
            // ordered by the preferred distance unit.
            if (ImpactTools.isScanningAlongTheta(geometrieNode.getValue(), trajectoryNode.getValue(), null))
            {
                // si c'est une buse, l'unité est seulement la dimension angulaire
                if (ImpactTools.isNozzle(geometrieNode.getValue()))
                {
                    List<EnumUnit> list = new ArrayList<EnumUnit>();
                    list.add(EnumUnit.DEGREE);
                    return list;

                }
                else
                // sinon on met aussi les unités de deplacements
                {
                    // Degree comes first, then millimetre and inch; unlike unitsTime, a new list
                    // is built on each call.
                    List<EnumUnit> list = new ArrayList<EnumUnit>();
                    list.add(EnumUnit.DEGREE);
                    list.add(EnumUnit.MILIMETER);
                    list.add(EnumUnit.INCH);
                    return list;
                }

            }
            else
            {
                EnumUnit preferedDistanceUnit = GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue();
                return getOrganisedEnumUnits(super.getEnumUnits(), preferedDistanceUnit);
            }
        }
        return unitsTime;
    }

    @Override
    public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator indicator, final CaptureAcqIndicatorConsign consign)
    {
        // The acquisition cursor algorithm works on the Scan dimension and is told that every
        // snapshot must be transformed.
        return new CaptureAcqCursorAlgo(EnumDimension.Scan, indicator, consign)
        {

            @Override
            public boolean needTransformSnapShot()
            {
                return true;
            }

            @Override
            public CaptureMeasUtil.CursorSnapShot transformSnapShot(CaptureMeasUtil.CursorSnapShot snapShot, EnumUnit newUnit)
            {
                CaptureMeasUtil.CursorSnapShot snapShot2 = new CaptureMeasUtil.CursorSnapShot();
                // The conversion below writes into this new snapshot, so the caller's snapshot
                // keeps its values.
                snapShot2.setEqualTo(snapShot);

                // on remet a jour les positions reelles à partir des positions codeurs
                int[] encoderValues = consign.frameReaderManager.getEncoders();
                float time = consign.frameReaderManager.getTime();
                // Only cursorData is replaced by the position computed from the current encoders
                // and time; cursorMeasure and cursorReference keep the copied values.
                snapShot2.cursorData = consign.scanningPositionExtractor.getPosition(time, new IntArrayList(encoderValues));

                // on converti les curseurs en fonctions de l'unite de donnees et de la nouvelle unite demandee.
                EnumUnit srcUnit = consign.firstAxisUnitDataSrc;
                EnumUnit dstUnit = newUnit;
                // Unlike relecture, the source unit here is consign.firstAxisUnitDataSrc rather
                // than the snapshot's cursorUnit.
                convertCursorData(snapShot2, srcUnit, dstUnit, consign.radius);
                return snapShot2;
            }
        };
    }

    /**
     * convertit en place les donnes du curseur en fonction des donnees sources et de la nouvelle unite.
     */
    public static void convertCursorData(CaptureMeasUtil.CursorSnapShot snapShot2, EnumUnit srcUnit, EnumUnit dstUnit, Double radius)
    {
        // Data, measure and reference go through the same conversion, so the three cursors stay in
        // one unit. Handled pairs are millimetre to inch or degree, inch to millimetre or degree,
        // and degree to millimetre or inch. Equal units, SECONDS or any other pair leave the
        // snapshot unchanged.
        if (srcUnit == EnumUnit.MILIMETER)
        {
            if (dstUnit == EnumUnit.INCH)
            {
                DistanceInchUnit converter = new DistanceInchUnit();
                // getDisplayed turns the millimetre value into inches, for example 25.4 mm into 1
                // inch.
                snapShot2.cursorData = converter.getDisplayed(snapShot2.cursorData);
                snapShot2.cursorMeasure = converter.getDisplayed(snapShot2.cursorMeasure);
                snapShot2.cursorReference = converter.getDisplayed(snapShot2.cursorReference);
            }
            else if (dstUnit == EnumUnit.DEGREE)
            {
                // Converting to degrees needs the radius; a null or NaN radius sets all three
                // cursors to NaN instead of throwing.
                if (radius == null || radius.isNaN())
                {
                    snapShot2.cursorData = Double.NaN;
                    snapShot2.cursorMeasure = Double.NaN;
                    snapShot2.cursorReference = Double.NaN;
                }
                else
                {
                    // A radial unit built on the radius maps each millimetre position to degrees.
                    ScanningRadialUnit converter = new ScanningRadialUnit(0, radius);
                    snapShot2.cursorData = converter.getDisplayed(snapShot2.cursorData);
                    snapShot2.cursorMeasure = converter.getDisplayed(snapShot2.cursorMeasure);
                    snapShot2.cursorReference = converter.getDisplayed(snapShot2.cursorReference);
                }
            }
        }
        else if (srcUnit == EnumUnit.INCH)
        {
            DistanceInchUnit inchUnit = new DistanceInchUnit();
            if (dstUnit == EnumUnit.MILIMETER)
            {
                // getRaw takes inches back to millimetres, the reverse of the getDisplayed call in
                // the millimetre branch.
                snapShot2.cursorData = inchUnit.getRaw(snapShot2.cursorData);
                snapShot2.cursorMeasure = inchUnit.getRaw(snapShot2.cursorMeasure);
                snapShot2.cursorReference = inchUnit.getRaw(snapShot2.cursorReference);
            }
            else if (dstUnit == EnumUnit.DEGREE)
            {
                if (radius == null || radius.isNaN())
                {
                    snapShot2.cursorData = Double.NaN;
                    snapShot2.cursorMeasure = Double.NaN;
                    snapShot2.cursorReference = Double.NaN;
                }
                else
                {
                    ScanningRadialUnit converter = new ScanningRadialUnit(0, radius);
                    // Inches are first turned into millimetres, because the radial unit is fed
                    // millimetre values in every other branch as well.
                    snapShot2.cursorData = converter.getDisplayed(inchUnit.getRaw(snapShot2.cursorData));
                    snapShot2.cursorMeasure = converter.getDisplayed(inchUnit.getRaw(snapShot2.cursorMeasure));
                    snapShot2.cursorReference = converter.getDisplayed(inchUnit.getRaw(snapShot2.cursorReference));
                }

            }
        }
        else if (srcUnit == EnumUnit.DEGREE)
        {
            if (dstUnit == EnumUnit.MILIMETER)
            {
                if (radius == null || radius.isNaN())
                {
                    snapShot2.cursorData = Double.NaN;
                    snapShot2.cursorMeasure = Double.NaN;
                    snapShot2.cursorReference = Double.NaN;
                }
                else
                {
                    ScanningRadialUnit converter = new ScanningRadialUnit(0, radius);
                    // getRaw reverses the radial mapping, turning degrees back into millimetres
                    // for this radius.
                    snapShot2.cursorData = converter.getRaw(snapShot2.cursorData);
                    snapShot2.cursorMeasure = converter.getRaw(snapShot2.cursorMeasure);
                    snapShot2.cursorReference = converter.getRaw(snapShot2.cursorReference);
                }

            }
            else if (dstUnit == EnumUnit.INCH)
            {
                if (radius == null || radius.isNaN())
                {
                    snapShot2.cursorData = Double.NaN;
                    snapShot2.cursorMeasure = Double.NaN;
                    snapShot2.cursorReference = Double.NaN;
                }
                else
                {
                    ScanningRadialUnit mm_converter = new ScanningRadialUnit(0, radius);
                    DistanceInchUnit inchUnit = new DistanceInchUnit();
                    // Degrees are turned into millimetres first, then into inches.
                    snapShot2.cursorData = inchUnit.getDisplayed(mm_converter.getRaw(snapShot2.cursorData));
                    snapShot2.cursorMeasure = inchUnit.getDisplayed(mm_converter.getRaw(snapShot2.cursorMeasure));
                    snapShot2.cursorReference = inchUnit.getDisplayed(mm_converter.getRaw(snapShot2.cursorReference));
                }
            }
        }
    }

    @Override
    public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign consign)
    {
        // Relecture uses the stored snapshot: the encoders are not re-read, and the source unit is
        // the snapshot's own cursorUnit.
        return new CaptureRelCursorAlgo(EnumDimension.Scan, consign)
        {

            @Override
            public CaptureMeasUtil.CursorSnapShot transformSnapShot(CaptureMeasUtil.CursorSnapShot snapShot, EnumUnit newUnit)
            {
                CaptureMeasUtil.CursorSnapShot snapShot2 = new CaptureMeasUtil.CursorSnapShot();
                snapShot2.setEqualTo(snapShot);

                EnumUnit srcUnit = snapShot2.cursorUnit;
                EnumUnit dstUnit = newUnit;
                // consign.radius must be set for degree conversions, otherwise the converted
                // cursors become NaN.
                convertCursorData(snapShot2, srcUnit, dstUnit, consign.radius);
                return snapShot2;
            }

        };
    }

}
