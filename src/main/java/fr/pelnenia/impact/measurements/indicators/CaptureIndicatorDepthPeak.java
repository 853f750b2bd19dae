package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.indicators.acquisition.ACaptureAcqAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ACaptureRelAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.model.data.frame.data.GateDataAccessor;
import fr.pelnenia.impact.model.data.frame.data.PeakGateData;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import java.util.List;

public class CaptureIndicatorDepthPeak extends ACaptureIndicator
{

   public CaptureIndicatorDepthPeak()
   {
      super(CaptureMeasIdentite.MEASURE_DEPTH_PEAK, EnumDataType.DEPTH);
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
      return getOrganisedEnumUnits(super.getEnumUnits(),
         GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue());
   }
   
   @Override
   public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator peakIndicator, final CaptureAcqIndicatorConsign consign)
   {
      return new ACaptureAcqAlgo() {
         @Override
         public PeakIndicator run() throws InterruptedException
         {
            Peak amptof = new Peak();
            int[] shotToCompute;
            switch (consign.algoType)
            {
               case PEAK:
                  // Only the autofocus shot is computed, reduced modulo shotCount to an index
                  // inside one increment, e.g. shot 13 with 4 shots per increment gives index 1.
                  shotToCompute = new int[] { consign.shot % consign.shotCount };
                  amptof.shot = consign.shot; // num de tir est celui de l'autofocus
                  break;
               case MAX_PEAK:
                  // MAX_PEAK searches every shot of the increment, 0 to shotCount - 1, and the
                  // compute method keeps the best one.
                  shotToCompute = new int[consign.shotCount];
                  for (int shotIt = 0; shotIt < consign.shotCount; ++shotIt)
                  {
                     shotToCompute[shotIt] = shotIt;
                  }
                  break;
               default:
                  throw new UnsupportedOperationException();
            }
            amptof.skewIndex = consign.skewIndex; // skew index est celui de la courbe affichée

            if (consign.isFTP)
            {
               amptof = computeFtpMaxPeak(consign.frameReaderManager,
                  consign.salvo,
                  shotToCompute,
                  amptof);
            }
            else if (consign.isATFM)
            {
               amptof = computeAtfmMaxPeak(consign.frameReaderManager,
                  consign.salvo,
                  shotToCompute,
                  amptof, consign);
            }
            else
            {
               amptof = computeGateMaxPeak(consign.frameReaderManager,
                  consign.modelImmutable,
                  consign.salvo,
                  consign.gate,
                  shotToCompute,
                  consign.shotCount,
                  consign.signalForm,
                  amptof);
            }

            // For gate-based scans t0 stays 0 and dt is the sampling period; only FTP and ATFM get
            // a material-dependent time origin.
            double depth = 0;
            
            double t0 = 0;
            double dt = 0;
            Balayage balayage = consign.balayage;

            if (consign.isFTP)
            {
               Materiau mat = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().
                  getPieceNode().getPieceParametriqueNode().getMateriauNode().getValue();

               t0 = FTPTools.getT0(mat, (FTP) balayage);
               dt = FTPTools.getDt(mat, (FTP) balayage);
            }
            else if (consign.isATFM)
            {
               Materiau mat = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().
                  getPieceNode().getPieceParametriqueNode().getMateriauNode().getValue();

               t0 = FTPTools.getT0(mat, (ATFM) balayage);
               dt = FTPTools.getDt(mat, (ATFM) balayage);
            }
            else
            {
               dt = consign.modelImmutable.getSamplingPeriod();
            }

            // recherche du Peak pour le tir et le skew spécifié
            if (amptof.tof < 0)
            {
               depth = Double.NaN;
            }
            else if ( ! (consign.isATFM && consign.gate == 30) && ! (!consign.hasRayPath))
            {
               // The kept shot can be a cumulative number, so it is reduced to an index within the
               // increment before the ray path is looked up.
               int shot = amptof.shot % consign.shotCount;
               Rafale currentBalayage = consign.rafale;
               RayPath3D rayRerefenceFrame = consign.modelImmutable.getRayPath3D(shot);
               // The sample index is turned into a time, e.g. t0 = 2, dt = 0.5, tof = 10 gives 7.
               double tmpTof = (t0 + (dt * amptof.tof));
               
               if (ImpactTools.isBalayageATFM(currentBalayage))
               {
                  double atfmProfileDepth = Double.NaN;
                  // For ATFM, gate 29 uses the computed time, while gate 30 uses the profile depth
                  // already stored in the peak.
                  if (consign.gate == 29)
                  {
                     atfmProfileDepth = tmpTof;
                  }
                  else if (consign.gate == 30)
                  {
                     atfmProfileDepth = amptof.atfmProfileDepth;
                  }
                  depth = ImpactRaypathTools.getIndicatorUncorrectedDepth(consign.model, currentBalayage,
                     atfmProfileDepth, consign.inputSegment, rayRerefenceFrame, consign.salvo, consign.gate, false);
               }
               else if (ImpactTools.isBalayageFTP(currentBalayage))
               {
                  depth = ImpactRaypathTools.getIndicatorUncorrectedDepth(consign.model, currentBalayage,
                     tmpTof, consign.inputSegment, rayRerefenceFrame, consign.salvo, consign.gate, false);
               }
               else if (ImpactTools.isDeltaGateId(consign.gate))
               {
                  // A delta gate gives the distance between two gates: the total depth of the
                  // second gate minus that of the first.
                  depth = getTotalDepth(consign, t0, dt, ImpactTools.getDeltaSecondGateId(consign.gate))
                          - getTotalDepth(consign, t0, dt, ImpactTools.getDeltaFirstGateId(consign.gate));
               }
               else
               {
                  depth = getTotalDepth(consign, t0, dt, consign.gate);
               }
               if (consign.unit == EnumUnit.INCH)
               {
                  depth = new DistanceInchUnit().getDisplayed(depth);
               }
            }
            else
            {
               depth = Double.NaN;
            }

            // le balayage FTP et ames peuvent valider GATE 32.
            if (consign.gate == 32 && !ImpactTools.isBalayageFTP(consign.rafale) && !ImpactTools.isBalayageATFM(consign.rafale)) 
            {
               peakIndicator.setValue(Double.NaN);
            }
            else
            {
               peakIndicator.setValue(depth);
            }
            peakIndicator.setShot(amptof.shot);
            peakIndicator.setSkew(consign.skewIndex);
            return peakIndicator;
         }
         
         /**
          * Calcul de la profondeur d'un pic
          *
          * @param consign consigne d'acquisition
          * @param t0 origine des temps
          * @param dt periode d'echantillonnage
          * @param aGateId porte à rechercher le pic
          * @return la profondeur du pic, NaN si le pic n'est pas valide
          */
         public double getDepth(CaptureAcqIndicatorConsign consign, double t0, double dt, int aGateId) throws InterruptedException
         {
            double result = Double.NaN;

            RayPath3D rayRerefenceFrame = consign.modelImmutable.getRayPath3D(consign.shot % consign.shotCount);
            GateDataAccessor gateDataAccessor = consign.frameReaderManager.getDataAccessorProvider().getGateDataAccessor();
            PeakGateData peakGateDataAccessor = gateDataAccessor.getPeakGateData(consign.salvo, aGateId);
            IGate iGate = gateDataAccessor.getGate(consign.salvo, aGateId);

            // If the peak is not valid, the result stays NaN, and NaN then carries through any sum
            // in getTotalDepth.
            // Peak data is laid out skew by skew, as in ACaptureAcqAlgo.computeGateMaxPeak.
            final int index = consign.shot + consign.shotCount * consign.skewIndex;
            if (peakGateDataAccessor.isPeakValid(index))
            {
               int sampleIndex = peakGateDataAccessor.getPeakSampleIndex(index);

               // The peak time is measured from the gate start, so the gate's start for this shot
               // is added before the sample offset.
               double tmpTof = t0 + iGate.getStart(consign.shot) + (dt * sampleIndex);
               if (GateTools.isLinearized(consign.rafale) || GateTools.isSynchronized(consign.rafale, aGateId))
               {
                  // Linearized scans and synchronized gates use the ray path of the input segment,
                  // since their time is counted from the synchro gate.
                  rayRerefenceFrame = ImpactRaypathTools.getRayPathforSynchronizedGate(rayRerefenceFrame, consign.inputSegment);
               }
               result = ImpactRaypathTools.getIndicatorUncorrectedDepth(consign.model, consign.rafale, tmpTof, consign.inputSegment, rayRerefenceFrame, consign.salvo, aGateId, false);
            }
            return result;
         }         

         /**
          * Calcul de la profondeur totale de la porte traitée (avec prise en compte de la chaine de profondeur)
          *
          * @param consign consigne d'acquisition
          * @param t0 origine des temps
          * @param dt periode d'echantillonnage
          * @param aGateId porte traitée
          * @return la profondeur totale
          */
         public double getTotalDepth(CaptureAcqIndicatorConsign consign, double t0, double dt, int aGateId) throws InterruptedException
         {
            Rafale aScanning = consign.rafale;
            // profondeur de la porte plus socle et sous socle, null si aucune porte
            int socleId = GateTools.getSynchroId(aScanning, aGateId);

            // Gate 31 stops the recursion. Any other synchronized gate adds the depth of its
            // synchro (base) gate, so a chain of gates adds up until it reaches an unsynchronized
            // gate or gate 31.
            if (aGateId != ModelConstants.SYNCHRO_GATE_ID && GateTools.isSynchronized(aScanning, aGateId))
            {
               return getDepth(consign, t0, dt, aGateId) + getTotalDepth(consign, t0, dt, socleId);
            }
            else
            {
               if (GateTools.isLinearized(consign.rafale))
               {
                  // For linearized scans an unsynchronized gate contributes 0, so only
                  // synchronized gates add depth.
                  return 0;
               }
               return getDepth(consign, t0, dt, aGateId);
            }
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
            AmpTof ampTof;
            Double depth;
            if (null == consign)
            {
               return null;
            }
            // protection : la valeur d'ampMaxTof ou la valeur de profil est basé sur le tpsMaxTir si cette valeur n'existe pas
            // l'indicateur superieur est donc NaN aussi.
            ampTof = new AmpTof();
            preCompute(ampTof, consign);
            depth = Double.NaN;
            // Depth stays NaN when the time of flight is NaN or infinite, for ATFM gate 30, and
            // when there is no ray path.
            if (!(Double.isInfinite(ampTof.tof)) && !(Double.isNaN(ampTof.tof)) && (!consign.isAtfm || consign.gate != 30) && consign.hasRayPath)
            {
               if (ImpactTools.isDeltaGateId(consign.gate))
               {
                  // If the second gate of a delta is synchronized, its total already starts from
                  // the first gate, so nothing is subtracted.
                  if (GateTools.isSecondSynchronized(consign.rafale, consign.gate))
                  {
                     depth = getTotalDepth(consign, ampTof, ImpactTools.getDeltaSecondGateId(consign.gate));
                  }
                  else
                  {
                     depth = getTotalDepth(consign, ampTof, ImpactTools.getDeltaSecondGateId(consign.gate))
                             - getTotalDepth(consign, ampTof, ImpactTools.getDeltaFirstGateId(consign.gate));
                  }
               }
               else
               {
                  depth = getTotalDepth(consign, ampTof, consign.gate);
               }
               if (consign.unit == EnumUnit.INCH)
               {
                  depth = new DistanceInchUnit().getDisplayed(depth);
               }
            }
            // le balayage FTP et ames peuvent valider GATE 32.
            if (consign.gate == 32 && !ImpactTools.isBalayageFTP(consign.rafale) && !ImpactTools.isBalayageATFM(consign.rafale)) 
            {
               depth = Double.NaN;
            }
            return computeResult(consign, depth, ampTof);
         }

         @Override
         public boolean isDepth()
         {
            return true;
         }

         /**
          * Retourne la valeur de profondeur du PIC i
          *
          * @param consign consigne de relecture
          * @param ampTof amplitude et temps de vol du pic
          * @param i porte du pic
          * @return la profondeur du pic, 0 si aucune source
          */
         public double getDepth(CaptureRelIndicatorConsign consign, AmpTof ampTof, int i) throws InterruptedException
         {
            double depth;
            Rafale rafale = consign.rafale;
            IIBSTSrc source = consign.srcRetreiver.getSource(consign.salvo, i);
            if (source != null)
            {
               // With linearized scans, gate 31 contributes 0 and ends the chain of synchronized
               // gates.
               if (GateTools.isLinearized(rafale) && i == ModelConstants.SYNCHRO_GATE_ID)
               {
                  depth = 0;
               }
               else
               {
                  // récupère l'indice du shot dans l'incrément : indice de la porte de cet incrément / nombre de tir par incrément.
                  int numTir ;
                  int skewIdx ;
                  // si balayage en séquence : gestion des skew
                  if (consign.src.getNbSequence() > 1 && consign.src.getNbTir() > 1)
                  {
                     // For sequenced scans the shot cursor is cumulative, so it is reduced modulo
                     // the shots per sequence, and the skew comes from the consign.
                     numTir = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex % consign.src.getNbTir(); // dans le cas d'une carto, il y a un CurseurShot par maille
                     skewIdx = consign.skewIndex;
                  }
                  else
                  {
                     // tour de canon ! on gére le post avec le meme algorithme !?
                     int cumulShot = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex;
                     if (consign.isCarto)
                     {
                        // In mapping mode, shot and skew are both taken as 0.
                        numTir = 0;
                        skewIdx = 0;
                     }
                     else
                     {
                        // The cumulative cursor splits into a shot and a skew, e.g. cursor 7 with
                        // 3 shots gives shot 1 and skew 2.
                        numTir = cumulShot % consign.src.getNbTir();
                        skewIdx = cumulShot / consign.src.getNbTir();
                     }
                  }
                  double tpsMaxTir = source.getTpsMaxTir(consign.incrementCursorDataIndex, consign.scanningCursorDataIndex, skewIdx, numTir);

                  RayPath3D rayReferenceFrame = computeRayPath3DLocal(source, consign.incrementCursorDataIndex, consign.scanningCursorDataIndex, ampTof.sequence, ampTof.shot);
                  depth = ImpactRaypathTools.getIndicatorUncorrectedDepth(consign.currentImpact, consign.rafale, tpsMaxTir, source.getNumInputSegment(), rayReferenceFrame, consign.salvo, i, true);
               }
            }
            else
            {
               // If the gate has no source, it contributes 0 to the total depth instead of NaN.
               depth = 0;
            }
            return depth;
         }

         /**
          * Calcul de la profondeur totale de la porte traitée (avec prise en compte de la chaine de profondeur)
          *
          * @param consign consigne de relecture
          * @param ampTof amplitude et temps de vol du pic
          * @param aGate porte traitée
          * @return la profondeur totale
          */
         public double getTotalDepth(CaptureRelIndicatorConsign consign, AmpTof ampTof, int aGate) throws InterruptedException
         {
            Rafale aScanning = consign.rafale;
            // profondeur de la porte plus socle et sous socle
            int synchrox = GateTools.getSynchroId(aScanning, aGate);
            // Gate 31 always ends the recursion; a synchronized gate adds its synchro gate's total
            // depth.
            if (aGate != ModelConstants.SYNCHRO_GATE_ID)
            {
               if (GateTools.isSynchronized(aScanning, aGate))
               {
                  return getDepth(consign, ampTof, aGate) + getTotalDepth(consign, ampTof, synchrox);
               }
            }
            return getDepth(consign, ampTof, aGate);
         }
      };
   }
}
