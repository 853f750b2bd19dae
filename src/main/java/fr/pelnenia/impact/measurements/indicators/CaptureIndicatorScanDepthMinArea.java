/*
 * Produces the scanDepthMin value of an area computation as a relecture indicator, while
 * acquisition only reports NaN. In relecture, the area algorithm runs when the Scan dimension has
 * exactly three cursors, and the scan offset is added to its result. The value is then converted
 * from the data's source unit to the requested unit. The shot and sequence of that minimum are
 * mapped to indices according to the source's shot and sequence counts. The offered units follow
 * encoder, trajectory and geometry rules identical to the scan cursor indicator's.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.DegreeUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.SecondUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.scanning.ScanningRadialUnit;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.indicators.acquisition.ACaptureAcqAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ACaptureRelAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorResult;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumTypeTrajectory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.ArrayList;
import java.util.List;

public class CaptureIndicatorScanDepthMinArea extends ACaptureIndicator
{

    // -------------------------------------------------------------------------
    // Attributs
    // -------------------------------------------------------------------------

    private final List<EnumUnit> unitsTime = new ArrayList<EnumUnit>();

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    public CaptureIndicatorScanDepthMinArea()
    {
        super(CaptureMeasIdentite.MEASURE_SCAN_DEPTH_MIN_AREA, EnumDataType.SCAN_DEPTH_MIN_AREA);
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
        // Setups where isCodeurMeca is false get seconds only, through the return at the end.
        if (ImpactTools.isCodeurMeca(DefaultContext.getGlobalContext().getImpactNode().getValue()))
        {
            GeometrieNode geometrieNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode();
            MotionTrajectoryNode trajectoryNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode();
            // A time-based trajectory takes priority over the geometry checks.
            if (trajectoryNode.getTypeTrajectoryNode().getValue() == EnumTypeTrajectory.TIME)
            {
                return unitsTime;
            }
            // Along theta, a nozzle gets degrees only and other geometries get degree, millimetre
            // and inch. Otherwise the parent's units are ordered by the preferred distance unit.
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
    public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator peakIndicator, final CaptureAcqIndicatorConsign consign)
    {
        return new ACaptureAcqAlgo()
        {

            @Override
            public PeakIndicator run() throws InterruptedException
            {
                // Nothing is measured during acquisition; the indicator is always set to NaN.
                peakIndicator.setValue(Double.NaN);
                return peakIndicator;
            }

        };
    }

    @Override
    public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign consign)
    {
        return new ACaptureRelAlgo()
        {

            @SuppressWarnings("boxing")
            @Override
            public ICaptureRelIndicatorResult run() throws InterruptedException
            {
                // A null consign returns null instead of a result.
                if (consign == null)
                {
                    return null;
                }
                // The value stays NaN, and shot and seq stay null, unless the area algorithm runs
                // below.
                Double measureValue = Double.NaN;
                Integer shot = null;
                Integer seq = null;

                // In TOFD mode or without a ray path nothing is computed, so the result carries a
                // null value.
                if (!consign.isTofd && consign.hasRayPath)
                {

                    // The area algorithm runs only when the Scan dimension has exactly three
                    // cursors; any other count leaves the value NaN.
                    if (consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorCount == 3)
                    {
                        CaptureIndicatorAlgoArea localAlgo = new CaptureIndicatorAlgoArea();
                        // The cancel callback forwards to checkCancelled, so a long area
                        // computation can stop with InterruptedException.
                        CaptureIndicatorAlgoArea.AreaResult results = localAlgo.getResults(consign, new CaptureIndicatorAlgoArea.ICheckCancel()
                        {

                            @Override
                            public void checkCancel() throws InterruptedException
                            {
                                checkCancelled();
                            }
                        });

                        // The consign's scan offset shifts the minimum-depth position: a
                        // scanDepthMin of 120 with offsetScan 5 gives 125.
                        measureValue = results.scanDepthMin + consign.offsetScan;
                        shot = results.shotDepthMin;
                        seq = results.seqDepthMin;
                    }
                    EnumUnit enumUnitDataSrc = consign.enumUnitDataSrc;
                    // Millimetre and inch source data share one branch, so both go through the
                    // same target conversions.
                    if ((enumUnitDataSrc == EnumUnit.MILIMETER || enumUnitDataSrc == EnumUnit.INCH))
                    {
                        if (consign.unit == EnumUnit.MILIMETER)
                        {
                            measureValue = MilimeterUnit.get().getDisplayed(measureValue);
                        }
                        else if (consign.unit == EnumUnit.DEGREE)
                        {
                            // Converting to degrees needs the radius; a null or NaN radius gives
                            // NaN.
                            if (consign.radius == null || consign.radius.isNaN())
                            {
                                measureValue = Double.NaN;
                            }
                            else
                            {
                                measureValue = new ScanningRadialUnit(0, consign.radius).getDisplayed(measureValue);
                            }
                        }
                        else if (consign.unit == EnumUnit.INCH)
                        {
                            measureValue = new DistanceInchUnit().getDisplayed(measureValue);
                        }
                        else if (consign.unit == EnumUnit.SECONDS)
                        {
                            measureValue = SecondUnit.get().getDisplayed(measureValue);
                        }
                    }
                    else if (enumUnitDataSrc == EnumUnit.DEGREE)
                    {
                        // For degree source data, millimetres and inches first go through getRaw
                        // on the radial unit, which needs a valid radius.
                        if (consign.unit == EnumUnit.MILIMETER)
                        {
                            if (consign.radius == null || consign.radius.isNaN())
                            {
                                measureValue = Double.NaN;
                            }
                            else
                            {
                                ScanningRadialUnit gradRadial = new ScanningRadialUnit(0, consign.radius);
                                measureValue = gradRadial.getRaw(measureValue);
                                measureValue = MilimeterUnit.get().getDisplayed(measureValue);
                            }
                        }
                        else if (consign.unit == EnumUnit.DEGREE)
                        {
                            measureValue = DegreeUnit.get().getDisplayed(measureValue);
                        }
                        else if (consign.unit == EnumUnit.INCH)
                        {
                            if (consign.radius == null || consign.radius.isNaN())
                            {
                                measureValue = Double.NaN;
                            }
                            else
                            {
                                ScanningRadialUnit gradRadial = new ScanningRadialUnit(0, consign.radius);
                                measureValue = gradRadial.getRaw(measureValue);
                                measureValue = new DistanceInchUnit().getDisplayed(measureValue);
                            }
                        }
                        else if (consign.unit == EnumUnit.SECONDS)
                        {
                            measureValue = SecondUnit.get().getDisplayed(measureValue);
                        }
                    }
                    else
                    {
                        // Any other source unit, including seconds, gives NaN.
                        measureValue = Double.NaN;
                    }
                }

                // The source's shot and sequence counts decide how the minimum's shot and seq are
                // reported.
                int tirSrc = consign.src.getNbTir();
                int seqSrc = consign.src.getNbSequence();

                Integer shotIdx = null;
                Integer seqIdx = null;
                // A NaN value becomes null, and the indices then stay null as well.
                if (Double.isNaN(measureValue))
                {
                    measureValue = null;
                }
                else
                {
                    if (tirSrc > 1 && seqSrc > 1)
                    {
                        // With both shots and sequences, the shot is folded into the shot range
                        // and seq is kept. For example, shot 13 with 5 shots gives 3.
                        shotIdx = shot % tirSrc;
                        seqIdx = seq;
                    }
                    else if (tirSrc > 1)
                    {
                        // With shots only, the shot is kept as is and the sequence index is 0.
                        shotIdx = shot;
                        seqIdx = 0;
                    }
                    else if (seqSrc > 1)
                    {
                        // With sequences only, the sequence goes in the shot slot and the sequence
                        // index is 0. With a single shot and a single sequence, both indices stay
                        // null.
                        shotIdx = seq;
                        seqIdx = 0;
                    }
                }

                // The arguments are in the order sequence index, value, shot index.
                return new CaptureRelIndicatorResult(seqIdx, measureValue, shotIdx);
            }

        };
    }

}
