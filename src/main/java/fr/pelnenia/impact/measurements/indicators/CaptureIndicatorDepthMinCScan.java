/*
 * Computes a minimum-depth indicator for C-scan data. In acquisition it always yields NaN. In
 * review it walks the source over its full domain. For each sample with a finite time of flight,
 * it maps the sample's ray path back through the inverse of the control frame and converts that
 * time of flight to an uncorrected depth. It keeps the smallest depth with the amplitude, time of
 * flight, shot and sequence that produced it, then passes both to computeResult.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civa.util.data.MutableAmpMaxTofData;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessor;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.indicators.acquisition.ACaptureAcqAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ACaptureRelAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureDomainDefinition;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureInterval;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;

import java.util.List;

public class CaptureIndicatorDepthMinCScan extends ACaptureIndicator
{

   public CaptureIndicatorDepthMinCScan()
   {
      super(CaptureMeasIdentite.MEASURE_DEPTH_MIN_CSCAN, EnumDataType.DEPTH_MIN_C_SCAN);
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
      // The distance unit chosen in the application preferences is passed along with the inherited
      // unit list, so the list can be organised around it.
      return getOrganisedEnumUnits(super.getEnumUnits(),
         GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue());
   }

   @Override
   public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator peakIndicator, final CaptureAcqIndicatorConsign consign)
   {
      return new ACaptureAcqAlgo()
      {
         @Override
         public PeakIndicator run() throws InterruptedException
         {
            // Acquisition has no minimum-depth computation, so the shared peak indicator is
            // returned with NaN as its value.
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
         @Override
         public ICaptureRelIndicatorResult run() throws InterruptedException
         {
            // protection : la valeur d'ampMaxTof ou la valeur de profil est basé sur le tpsMaxTir si cette valeur n'existe pas
            // l'indicateur superieur est donc NaN aussi.
            if (null == consign)
            {
               // A missing consign yields a null result, and computeResult is never reached.
               return null;
            }
            
            AmpTof ampTof = new AmpTof();
            
            // Bounds are ordered with min and max, so reversed source limits still give a valid
            // interval; for example, increment min 10 and max 4 give the interval 4 to 10.
            CaptureInterval incrementInterval = new CaptureInterval(Math.min(consign.src.getIncrementMin(), consign.src.getIncrementMax()), Math.max(consign.src.getIncrementMin(), consign.src.getIncrementMax()));
            CaptureInterval balayageInterval = new CaptureInterval(Math.min(consign.src.getBalayageMin(), consign.src.getBalayageMax()), Math.max(consign.src.getBalayageMin(), consign.src.getBalayageMax()));
            // Sequence and shot intervals cover every index from 0 to count minus 1.
            CaptureInterval sequenceInterval = new CaptureInterval(0, consign.src.getNbSequence() - 1);
            CaptureInterval shotInterval = new CaptureInterval(0, consign.src.getNbTir() - 1);
            CaptureDomainDefinition domain = new CaptureDomainDefinition(consign.src, incrementInterval, balayageInterval, sequenceInterval, shotInterval, true);
            
            MutableAmpMaxTofData ampMaxTofData = new MutableAmpMaxTofData();
            IDataAccessorIterator data = consign.src.getDataAccessorIterator(domain,
                     Flags.valueOf(1),
                     consign.src.getMaskOnde());

            // Depth stays NaN for TOFD, for a consign without a ray path, or when no sample has a
            // finite time of flight.
            Double depth = Double.NaN;
            // recherche profondeur min, repere matiere :
            if (!consign.isTofd && consign.hasRayPath)
            {
               while (data.hasNext())
               {
                  // Checked once per sample, so a cancelled task stops between samples rather than
                  // after the whole walk.
                  checkCancelled();
                  
                  IDataAccessor da = data.next();
                  da.getAmpMaxTofValue(ampMaxTofData);
                  if (!(Double.isInfinite(ampMaxTofData.getTof())) && !(Double.isNaN(ampMaxTofData.getTof())))
                  {
                     // The control frame is looked up per sample, using that sample's mechanical
                     // increment and scanning indices.
                     Repere3D repere = Repere3D.fromArray(consign.src.getRepereControle(da.getNumIncMec(), da.getNumBalMec()));
                     
                     RayPath3D rayPath3D = da.getRayPath3D();
                     // The coordinates are cloned before the in-place transform, so the accessor's
                     // own ray path is not altered.
                     double[] coords = rayPath3D.trajectoires.clone();
                     // Points are packed as consecutive x, y, z triples, so the point count is the
                     // length divided by 3 and the stride is 3.
                     Transformation3D.repereInv(repere).applyOnPoints(coords, 0, coords.length / 3, 3);
                     RayPath3D newRayPath = new RayPath3D(coords, rayPath3D.tps);
                     double deph = ImpactRaypathTools.getIndicatorUncorrectedDepth(consign.currentImpact, consign.rafale, ampMaxTofData.getTof(),
                        consign.src.getNumInputSegment(),
                        newRayPath,
                        consign.salvo,
                        consign.gate,
                        true);
                     
                     // l'ampTof contient l'amp et le tof correspondant à la valeur minimum de la depth.
                     if (deph < depth || depth.equals(Double.NaN))
                     {
                        // deph < NaN is always false, so the depth.equals(Double.NaN) test, which
                        // is true because Double.equals treats NaN as equal to itself, lets the
                        // first valid sample set the minimum. On equal depths, the earlier sample
                        // is kept.
                        depth = deph;
                        ampTof.tof = ampMaxTofData.getTof();
                        ampTof.amp = ampMaxTofData.getAmplitudeMax();
                        ampTof.shot = da.getNumTir();
                        ampTof.sequence = da.getNumBalElec();
                     }
                  }
               }
               if (consign.unit == EnumUnit.INCH)
               {
                  // Conversion happens once, after the search, so comparisons are made in the
                  // original unit. NaN is passed to the conversion unchanged.
                  depth = new DistanceInchUnit().getDisplayed(depth);
               }
            }
            // When no sample qualified, ampTof keeps the default field values of a new AmpTof.
            return computeResult(consign, depth, ampTof);
         }
      };
   }
}
