/*
 * Builds, for one rafale of a loaded acquisition, a chain of data accessors and one
 * CaptureIbstApplication per data id, and keeps them in maps keyed by that id. The constructor
 * does all the work. It picks a data indexer and a raypath provider from the acquisition settings,
 * then runs one of three branches: FTP, ATFM, or the classical gate case. Each branch wraps frame
 * access in layers such as soft gate, TOFD, decimated and peak-cache accessors. The getters expose
 * live key sets and per-id lookups, and updateOffset refreshes services, indexers and raypaths.
 * close invalidates every application and empties all maps. ResetDataNode gives each id a node
 * whose value changes identity on every reset.
 */
package fr.pelnenia.impact.access;

import fr.pelnenia.ceaaccess.us.AIBSTApplication;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.access.dataAccess.AtfmProfilDataAccess;
import fr.pelnenia.impact.access.dataAccess.DeltaGateDataAccess;
import fr.pelnenia.impact.access.dataAccess.FtpDataAccess;
import fr.pelnenia.impact.access.dataAccess.GateDataAccess;
import fr.pelnenia.impact.access.dataAccess.LinearizedDigitGateDataAccess;
import fr.pelnenia.impact.access.dataAccess.PeakCacheDataAccess;
import fr.pelnenia.impact.access.dataAccess.SoftGateDataAccess;
import fr.pelnenia.impact.access.dataAccess.SoftGateFromDigitDataAccess;
import fr.pelnenia.impact.access.dataAccess.SoftGateFromFtpDataAccess;
import fr.pelnenia.impact.access.dataAccess.SynchronizedSoftGateFromDigitDataAccess;
import fr.pelnenia.impact.access.dataAccess.TofdToolsDataAccess;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.dataAccess.base.ISoftGateDataAccess;
import fr.pelnenia.impact.access.dataAccess.base.ITofdToolsDataAccess;
import fr.pelnenia.impact.access.gainAccess.GainDataAccess;
import fr.pelnenia.impact.access.gainAccess.GainModelAccess;
import fr.pelnenia.impact.access.gainAccess.IGainAccess;
import fr.pelnenia.impact.access.indexer.AtfmProfilCartoIbstDataIndexer;
import fr.pelnenia.impact.access.indexer.AtfmProfilIbstDataIndexer;
import fr.pelnenia.impact.access.indexer.AtfmProfilSnapshotIbstDataIndexer;
import fr.pelnenia.impact.access.indexer.BasicIbstDataIndexer;
import fr.pelnenia.impact.access.indexer.CartoIbstDataIndexer;
import fr.pelnenia.impact.access.indexer.IIbstDataIndexer;
import fr.pelnenia.impact.access.indexer.MultiPlanIbstDataIndexer;
import fr.pelnenia.impact.access.indexer.SnapshotIbstDataIndexer;
import fr.pelnenia.impact.access.indexer.SnapshotMultiPlanIbstDataIndexer;
import fr.pelnenia.impact.access.model.ModelImpactServices;
import fr.pelnenia.impact.access.model.ModelImpactServicesFactory;
import fr.pelnenia.impact.access.model.ModelUSImpact;
import fr.pelnenia.impact.access.raypath.AtfmProfilRaypathProvider;
import fr.pelnenia.impact.access.raypath.BasicRaypathProvider;
import fr.pelnenia.impact.access.raypath.IPositionExtractorProvider;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.access.raypath.ImportLawNoRaypathProvider;
import fr.pelnenia.impact.access.raypath.MonoRaypathProvider;
import fr.pelnenia.impact.access.raypath.SynchronizedRaypathAdapter;
import fr.pelnenia.impact.access.raypath.TofdRaypathProvider;
import fr.pelnenia.impact.access.raypath.TrueRaypathProvider;
import fr.pelnenia.impact.access.specimen.IProfilProvider;
import fr.pelnenia.impact.access.util.ServiceCivaImpact;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.merge.IMergedManager;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.position.extractor.FixedPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CalibrationPE;
import fr.pelnenia.impact.uimodel.CalibrationTofdConv;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.impact.util.NativeRaypathTools;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.list.array.FloatArrayList;
import fr.m2m.capture.collection.list.tools.FloatListTools;
import fr.m2m.capture.license.ProductType;
import fr.m2m.hal.access.IFrameAccess;
import fr.m2m.hal.access.TriggerCacheAccess;
import fr.m2m.resources.AcquisitionInfoProperties;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Classe contenant la liste des données chargées relatives à une mesure embarqué (hors plugins)
 */
public final class EmbeddedControlUS {

   /**
    * Données d'impact
    */
   private final ModelUSImpact modelImpact;

   /**
    * Services du modèle d'impact
    */
   private final ModelImpactServices modelImpactServices;
   
   /**
    * Décimation des données stockées pour les données
    */
   private final Map<Integer, IDataAccess> decimatedSoftGateDataAccessMap = new HashMap<Integer, IDataAccess>();

   /**
    * Données brutes + données calculées par AmpliSoft
    */
   private final Map<Integer, ISoftGateDataAccess> softGateDataAccessMap = new HashMap<Integer, ISoftGateDataAccess>();

   /**
    * Données synchronisées sur l'onde latérale
    */
   private final Map<Integer, ITofdToolsDataAccess> lateralWaveSynchroDataAccessMap = new HashMap<Integer, ITofdToolsDataAccess>();

   /**
    * Données brutes + cache dans le cas pic
    */
   private final Map<Integer, PeakCacheDataAccess> peakCacheDataAccessMap = new HashMap<Integer, PeakCacheDataAccess>();

   /**
    * Applications pour chaque porte
    */
   private final Map<Integer, CaptureIbstApplication> applicationMap = new HashMap<Integer, CaptureIbstApplication>();

   /**
    * Profil(s) de la pièce
    */
   private final IProfilProvider profilProvider;

   /**
    * Generateur de trajet
    */
   private final IRaypathProvider raypathProvider;

   /**
    * Map des resetData par gate
    */
   private final Map<Integer, ResetDataNode> resetDataNodeMap = new HashMap<Integer, ResetDataNode>();

   /**
    * Indexer shared by every application the constructor builds except the ATFM profile one; it is
    * chosen once from the snapshot, carto and skew-count settings and refreshed by updateOffset.
    */
   private final IIbstDataIndexer dataIndexer;

   /**
    * Indexer used only by the ATFM profile application; it is assigned in the ATFM branch and null
    * in the other two, which is why updateOffset tests it for null.
    */
   private final IIbstDataIndexer atfmDataIndexer;

   /**
    * Reads the calibration, rafale and acquisition settings of impact for rafaleId and fills every
    * map of this object; no other method adds entries, so the set of available ids is fixed here.
    * An IOException while reading frame information is rethrown unchecked. Unsupported trajectory
    * modes, calibration types or gate range types throw UnsupportedOperationException and leave no
    * instance.
    */
   public EmbeddedControlUS(IFrameAccess frameAccess, ModelUSImpact modelImpact, ModelImpactServices modelImpactServices,
         Impact impact, int rafaleId, AcquisitionInfoProperties acquisitionInfoProperties,
         HardwareInfoProperties hardwareInfoProperties, IMergedManager mergedManager, IProfilProvider profileProvider) {
      super();
      this.modelImpact = modelImpact;
      this.modelImpactServices = modelImpactServices;
      profilProvider = profileProvider;
      // One TriggerCacheAccess over the frame access is shared by every gate, FTP and profile
      // accessor created below.
      TriggerCacheAccess triggerAccess = new TriggerCacheAccess(frameAccess);

      // Hardware axis inversion flag, passed to the indexers and to every coder, scanning and
      // increment position extractor so they all apply the same orientation.
      final boolean reverse = acquisitionInfoProperties.getHardwareAxisInversion();

      // Snapshot is tested first, so a snapshot acquisition never gets a carto indexer even when
      // the carto setting is on; within snapshot, more than one skew plan selects the multi-plan
      // variant.
      if (acquisitionInfoProperties.isSnapshot()) {
         if (CaptureConfigUtil.getSkewCount(impact, rafaleId) > 1) {
            dataIndexer = new SnapshotMultiPlanIbstDataIndexer(impact, rafaleId);
         } else {
            dataIndexer = new SnapshotIbstDataIndexer(impact, rafaleId);
         }
      } else if (CaptureCartoUtil.isCarto(impact, rafaleId)) {
         // Carto is tested before the skew count, so a non-snapshot carto acquisition with several
         // skew plans still gets the carto indexer.
         dataIndexer = CartoIbstDataIndexer.buildCartoIbstDataIndexer(impact, rafaleId, mergedManager, reverse);
      } else if (CaptureConfigUtil.getSkewCount(impact, rafaleId) > 1) {
         // TODO support carto PA
         dataIndexer = new MultiPlanIbstDataIndexer(impact, rafaleId, reverse);
      } else {
         // Default for a non-snapshot, non-carto acquisition with at most one skew plan.
         dataIndexer = BasicIbstDataIndexer.build(impact, rafaleId, mergedManager, reverse);
      }

      // rafaleId indexes the calibration's list of rafales directly; an id outside that list
      // throws IndexOutOfBoundsException here.
      Rafale rafale = impact.getCalibration().getRafales().getRafale().get(rafaleId);
      // TOFD mode later adds lateral-wave wrappers around signal-bearing gates and, like balayage,
      // prevents delta gates from being built.
      final boolean tofdMode = ImpactTools.isTOFDMode(rafale);
      // True for either an ATFM or an FTP balayage; it is only used to decide whether delta gates
      // are built.
      final boolean balayage = ImpactTools.isBalayageATFM(rafale) || ImpactTools.isBalayageFTP(rafale);
      // The specimen is cast to PieceParametrique and feeds the native raypath computation for
      // true-depth gates.
      PieceParametrique specimen = (PieceParametrique) impact.getPrepVerif().getPiece();
      Transducer transducer = rafale.getTransducerEmission();
      // Positioning of the emission transducer, shared by every raypath provider built below.
      TransducerPositionning transducerPositionning =
            ImpactTools.findTransducerPositionning(impact.getCalibration(), transducer);

      // The extractors are created only when buildPositionExtractors is called, not at
      // construction; the anonymous class captures impact, rafaleId and reverse from the
      // constructor, and each call builds a new array.
      IPositionExtractorProvider positionExtractorProvider = new IPositionExtractorProvider() {

         @Override
         public IPositionExtractor[] buildPositionExtractors() {
            IPositionExtractor index0;
            IPositionExtractor index1;
            IPositionExtractor index2;

            // Extra coder axes are consumed in list order to fill slots that have no dedicated
            // extractor.
            List<Integer> extraAxeIds = GekkoPosUtil.getExtraCodeurAxisIndexList(impact);

            switch (GekkoPosUtil.getTrajectoryMode(impact)) {
               // Time mode: slot k reads extra axis k when the list has more than k entries,
               // otherwise a fixed position of 0. With two extra axes, index0 and index1 read
               // coders and index2 stays fixed at 0.
               case Time:
                  if (0 < extraAxeIds.size()) {
                     index0 = GekkoPosUtil.getCoderPositionExtractor(impact, extraAxeIds.get(0), reverse);
                  } else {
                     index0 = new FixedPositionExtractor(0);
                  }
                  if (1 < extraAxeIds.size()) {
                     index1 = GekkoPosUtil.getCoderPositionExtractor(impact, extraAxeIds.get(1), reverse);
                  } else {
                     index1 = new FixedPositionExtractor(0);
                  }
                  if (2 < extraAxeIds.size()) {
                     index2 = GekkoPosUtil.getCoderPositionExtractor(impact, extraAxeIds.get(2), reverse);
                  } else {
                     index2 = new FixedPositionExtractor(0);
                  }
                  break;
               case Scanning:
                  // Shared cursor into extraAxeIds: each slot that falls back to a coder advances
                  // it, so no extra axis is used twice. With scanning enabled, increment disabled
                  // and extra axes [a, b], index0 is the scanning extractor, index1 reads a and
                  // index2 reads b.
                  int i = 0;
                  if (GekkoPosUtil.isScanningEnabled(impact)) {
                     // The scanning extractor is offset by the analysis scan offset computed for
                     // this rafale.
                     index0 = GekkoPosUtil.getScanningPositionExtractor(impact,
                                                                        ImpactReferenceTools.computeAnalysisScanOffset(impact,
                                                                                                                       rafaleId),
                                                                        reverse);
                  } else {
                     if (i < extraAxeIds.size()) {
                        index0 = GekkoPosUtil.getCoderPositionExtractor(impact, extraAxeIds.get(i++), reverse);
                     } else {
                        index0 = new FixedPositionExtractor(0);
                     }
                  }
                  if (GekkoPosUtil.isIncrementEnabled(impact)) {
                     // Same pattern for the increment axis, offset by the analysis index offset.
                     index1 = GekkoPosUtil.getIncrementPositionExtractor(impact,
                                                                         ImpactReferenceTools.computeAnalysisIndexOffset(impact,
                                                                                                                         rafaleId),
                                                                         reverse);
                  } else {
                     if (i < extraAxeIds.size()) {
                        index1 = GekkoPosUtil.getCoderPositionExtractor(impact, extraAxeIds.get(i++), reverse);
                     } else {
                        index1 = new FixedPositionExtractor(0);
                     }
                  }
                  // The third slot has no dedicated extractor in this mode; it only takes the next
                  // unused extra axis, or a fixed 0.
                  if (i < extraAxeIds.size()) {
                     index2 = GekkoPosUtil.getCoderPositionExtractor(impact, extraAxeIds.get(i++), reverse);
                  } else {
                     index2 = new FixedPositionExtractor(0);
                  }
                  break;
               default:
                  // Any trajectory mode other than Time or Scanning is rejected when the
                  // extractors are built.
                  throw new UnsupportedOperationException();
            }
            // Slot order is fixed: index0, index1, index2.
            return new IPositionExtractor[] { index0, index1, index2 };
         }
      };

      // The provider depends on the rafale's shot calibration type: TOFD conventional, pulse-echo
      // or none, or balayage; any other type throws UnsupportedOperationException below.
      if (rafale.getCalibTirs() instanceof CalibrationTofdConv) {
         raypathProvider = new TofdRaypathProvider(impact,
                                                   rafale,
                                                   transducer,
                                                   transducerPositionning,
                                                   impact.getCalibration().getRafales().getOrientation(),
                                                   positionExtractorProvider);
      } else {
         // A missing shot calibration is handled exactly like pulse-echo.
         if (rafale.getCalibTirs() == null || rafale.getCalibTirs() instanceof CalibrationPE) {
            raypathProvider = new MonoRaypathProvider(impact,
                                                      rafale,
                                                      transducer,
                                                      transducerPositionning,
                                                      impact.getCalibration().getRafales().getOrientation(),
                                                      positionExtractorProvider);
         } else if (rafale.getCalibTirs() instanceof CalibrationBalayage) {
            if (ImpactTools.isBalayageImportCivaLaws(rafale)) {
               // Imported-law balayage gets a provider whose orientation argument is null, whereas
               // the other providers receive the rafales' orientation.
               raypathProvider = new ImportLawNoRaypathProvider(impact,
                                                                rafale,
                                                                transducer,
                                                                transducerPositionning,
                                                                null,
                                                                positionExtractorProvider);
            } else {
               // The true raypath provider is chosen only for a nozzle specimen when the licensed
               // product type is not PT_Capture_Viewer; every other balayage case falls back to
               // BasicRaypathProvider.
               if (ImpactTools.isSpecimenNozzle(impact)
                  && GekkoUtil.getApplication().getLicenseManager().getProductTypeNode().getValue() != ProductType.PT_Capture_Viewer) {
                  // true raypath
                  raypathProvider = new TrueRaypathProvider(impact,
                                                            rafale,
                                                            transducerPositionning,
                                                            impact.getCalibration().getRafales().getOrientation(),
                                                            positionExtractorProvider);
               } else {
                  raypathProvider = new BasicRaypathProvider(impact,
                                                             rafale,
                                                             transducerPositionning,
                                                             impact.getCalibration().getRafales().getOrientation(),
                                                             positionExtractorProvider);

               }
            }
         } else {
            throw new UnsupportedOperationException();
         }
      }

      // A single-element transducer sets the synchronized-signal flag, which is passed to every
      // GateDataAccess built below.
      boolean synchronizedSignal = CaptureTransducerUtil.getElementCount(impact, rafaleId) == 1;
      // Requested compression factor for gates; a gate also gets a decimated accessor when its
      // largest stored factor exceeds this value.
      int compressionFactor = CaptureGateUtil.getGateCompressionFactor(impact, rafaleId);

      final IGainAccess gainAccess;
      // Gains come from the frames when they carry gain for this rafale, otherwise from the rafale
      // model; the one gain access is shared by all applications.
      if (frameAccess.getFrameInfo().hasGain(rafaleId)) {
         gainAccess = new GainDataAccess(frameAccess, rafaleId);
      } else {
         gainAccess = new GainModelAccess(rafale);
      }

      try {

         // Ids of the data stored for this rafale; the classical branch builds gates only for ids
         // in this set.
         Set<Integer> dataIds = frameAccess.getFrameInfo().getDataIds(rafaleId);

         // Exactly one of the three branches runs, and each assigns atfmDataIndexer once, since a
         // final field must be assigned on every path through the constructor.
         if (CaptureTFMUtil.isFtp(impact, rafaleId)) {
            {
               // FTP has no profile application, so there is no ATFM indexer.
               atfmDataIndexer = null;
               // FTP
               float areaStartDistance = (float) CaptureTFMUtil.getAreaStartDistance(impact, rafaleId);
               float areaEndDistance = (float) CaptureTFMUtil.getAreaEndDistance(impact, rafaleId);
               float areaStartDepth = (float) CaptureTFMUtil.getAreaStartDepth(impact, rafaleId);
               float areaEndDepth = (float) CaptureTFMUtil.getAreaEndDepth(impact, rafaleId);
               int pointCountX = CaptureTFMUtil.getColumnCount(impact, rafaleId);
               int pointCountY = CaptureTFMUtil.getRowCount(impact, rafaleId);
               float

               specimenSpeed = (float) CaptureTFMUtil.getSpecimenSpeed(impact, rafaleId);

               float maxAmp;

               // For PCI rafales the computed reference amplitude is passed to the FTP accessor as
               // its maximum amplitude; otherwise Float.MAX_VALUE is passed.
               if (ImpactTools.isPCI(rafale)) {
                  maxAmp = ImpactTools.computeAmpRef(rafale);
               } else {
                  maxAmp = Float.MAX_VALUE;
               }

               // FTP image accessor for this rafale, built over the area bounds, column and row
               // counts and specimen speed read above.
               FtpDataAccess ftpDataAccess = new FtpDataAccess(frameAccess,
                                                               triggerAccess,
                                                               hardwareInfoProperties,
                                                               rafaleId,
                                                               0,
                                                               areaStartDistance,
                                                               areaEndDistance,
                                                               areaStartDepth,
                                                               areaEndDepth,
                                                               pointCountX,
                                                               pointCountY,
                                                               specimenSpeed,
                                                               maxAmp);
               // The image is registered under key 32 behind a peak cache. The same ftpDataAccess
               // also feeds the soft gate at key 0, so both keys read one FTP source through two
               // separate caches.
               PeakCacheDataAccess peakCacheDataAccess = new PeakCacheDataAccess(ftpDataAccess);
               peakCacheDataAccessMap.put(32, peakCacheDataAccess);
               CaptureIbstApplication ftpApplication = new CaptureIbstApplication(modelImpact,
                                                                                  32,
                                                                                  dataIndexer,
                                                                                  raypathProvider,
                                                                                  peakCacheDataAccess,
                                                                                  gainAccess,
                                                                                  profileProvider);

               applicationMap.put(32, ftpApplication);
               // Every application key gets its own ResetDataNode, created together with the
               // application.
               resetDataNodeMap.put(32, new ResetDataNode());

               // Soft gate derived from the FTP image, reachable through getSoftGateDataAccess(0)
               // and, behind another peak cache, as the application at key 0.
               SoftGateFromFtpDataAccess softGateFromFtpDataAccess = new SoftGateFromFtpDataAccess(ftpDataAccess);
               softGateDataAccessMap.put(0, softGateFromFtpDataAccess);
               PeakCacheDataAccess peakCacheDataAccess2 = new PeakCacheDataAccess(softGateFromFtpDataAccess);
               peakCacheDataAccessMap.put(0, peakCacheDataAccess2);
               CaptureIbstApplication softGateFromFtpApplication = new CaptureIbstApplication(modelImpact,
                                                                                              0,
                                                                                              dataIndexer,
                                                                                              raypathProvider,
                                                                                              peakCacheDataAccess2,
                                                                                              gainAccess,
                                                                                              profileProvider);
               applicationMap.put(0, softGateFromFtpApplication);
               resetDataNodeMap.put(0, new ResetDataNode());


               // When the application properties ask to keep raw firmware TFM data, a second FTP
               // accessor is built with the same area settings and registered under key 200 with
               // its own cache, application and reset node.
               if (GekkoUtil.getApplication().getAppProperties().keepFwTFMRawData()) {
                  FtpDataAccess ftpDataAccess1 = new FtpDataAccess(frameAccess,
                                                                   triggerAccess,
                                                                   hardwareInfoProperties,
                                                                   rafaleId,
                                                                   200,
                                                                   areaStartDistance,
                                                                   areaEndDistance,
                                                                   areaStartDepth,
                                                                   areaEndDepth,
                                                                   pointCountX,
                                                                   pointCountY,
                                                                   specimenSpeed,
                                                                   maxAmp);
                  PeakCacheDataAccess peakCacheDataAccess1 = new PeakCacheDataAccess(ftpDataAccess1);
                  peakCacheDataAccessMap.put(200, peakCacheDataAccess1);
                  CaptureIbstApplication ftpApplication1 = new CaptureIbstApplication(modelImpact,
                                                                                      200,
                                                                                      dataIndexer,
                                                                                      raypathProvider,
                                                                                      peakCacheDataAccess1,
                                                                                      gainAccess,
                                                                                      profileProvider);

                  applicationMap.put(200, ftpApplication1);
                  resetDataNodeMap.put(200, new ResetDataNode());
               }
            }
         } else if (CaptureAtfmUtil.isAtfm(impact, rafaleId)) {
            // FIXME limité dataId=0
            {

               // FTP
               float areaStartDistance = (float) CaptureAtfmUtil.getSpecimenAreaStartDistance(impact, rafaleId);
               // The ATFM image uses the specimen area settings, while the profile further down
               // uses a separate set of profile area settings.
               float areaEndDistance = (float) CaptureAtfmUtil.getSpecimenAreaEndDistance(impact, rafaleId);
               float areaStartDepth = (float) CaptureAtfmUtil.getSpecimenAreaStartDepth(impact, rafaleId);
               float areaEndDepth = (float) CaptureAtfmUtil.getSpecimenAreaEndDepth(impact, rafaleId);
               int pointCountX = CaptureAtfmUtil.getSpecimenColumnCount(impact, rafaleId);
               int pointCountY = CaptureAtfmUtil.getSpecimenRowCount(impact, rafaleId);
               float specimenSpeed = (float) CaptureAtfmUtil.getSpecimenSpeed(impact, rafaleId);

               // Unlike the FTP branch, no PCI check is made, so the maximum amplitude is always
               // Float.MAX_VALUE, and the image is registered under key 29 instead of 32.
               FtpDataAccess ftpDataAccess = new FtpDataAccess(frameAccess,
                                                               triggerAccess,
                                                               hardwareInfoProperties,
                                                               rafaleId,
                                                               29,
                                                               areaStartDistance,
                                                               areaEndDistance,
                                                               areaStartDepth,
                                                               areaEndDepth,
                                                               pointCountX,
                                                               pointCountY,
                                                               specimenSpeed,
                                                               Float.MAX_VALUE);
               PeakCacheDataAccess peakCacheDataAccess = new PeakCacheDataAccess(ftpDataAccess);
               peakCacheDataAccessMap.put(29, peakCacheDataAccess);
               CaptureIbstApplication ftpApplication = new CaptureIbstApplication(modelImpact,
                                                                                  29,
                                                                                  dataIndexer,
                                                                                  raypathProvider,
                                                                                  peakCacheDataAccess,
                                                                                  gainAccess,
                                                                                  profileProvider);
               applicationMap.put(29, ftpApplication);
               resetDataNodeMap.put(29, new ResetDataNode());

               // As in the FTP branch, a soft gate over the same image is registered at key 0,
               // with its own peak cache and application.
               SoftGateFromFtpDataAccess softGateFromFtpDataAccess = new SoftGateFromFtpDataAccess(ftpDataAccess);
               softGateDataAccessMap.put(0, softGateFromFtpDataAccess);
               PeakCacheDataAccess peakCacheDataAccess2 = new PeakCacheDataAccess(softGateFromFtpDataAccess);
               peakCacheDataAccessMap.put(0, peakCacheDataAccess2);
               CaptureIbstApplication softGateFromFtpApplication = new CaptureIbstApplication(modelImpact,
                                                                                              0,
                                                                                              dataIndexer,
                                                                                              raypathProvider,
                                                                                              peakCacheDataAccess2,
                                                                                              gainAccess,
                                                                                              profileProvider);
               applicationMap.put(0, softGateFromFtpApplication);
               resetDataNodeMap.put(0, new ResetDataNode());

               // Profile
               float profileStartDistance = (float) CaptureAtfmUtil.getProfileAreaStartDistance(impact, rafaleId);
               // Profile bounds, counts and water height are read independently of the specimen
               // area, so the profile grid can differ from the image grid; only the specimen speed
               // is shared.
               float profileEndDistance = (float) CaptureAtfmUtil.getProfileAreaEndDistance(impact, rafaleId);
               float profileStartDepth = (float) CaptureAtfmUtil.getProfileAreaStartDepth(impact, rafaleId);
               float profileEndDepth = (float) CaptureAtfmUtil.getProfileAreaEndDepth(impact, rafaleId);
               int profilePointCountX = CaptureAtfmUtil.getProfileColumnCount(impact, rafaleId);
               int profilePointCountY = CaptureAtfmUtil.getProfileRowCount(impact, rafaleId);
               float profileWaterHeight = (float) CaptureAtfmUtil.getWaterHeight(impact, rafaleId);
               // TODO water depth & height
               AtfmProfilDataAccess atfmProfilDataAccess = new AtfmProfilDataAccess(frameAccess,
                                                                                    triggerAccess,
                                                                                    hardwareInfoProperties,
                                                                                    rafaleId,
                                                                                    30,
                                                                                    profileStartDistance,
                                                                                    profileEndDistance,
                                                                                    profileStartDepth,
                                                                                    profileEndDepth,
                                                                                    profilePointCountX,
                                                                                    profilePointCountY,
                                                                                    profileWaterHeight,
                                                                                    specimenSpeed);

               // The profile indexer follows the same snapshot-then-carto precedence as
               // dataIndexer but has no multi-plan variant.
               if (acquisitionInfoProperties.isSnapshot()) {
                  atfmDataIndexer = new AtfmProfilSnapshotIbstDataIndexer(impact, rafaleId);
               } else if (CaptureCartoUtil.isCarto(impact, rafaleId)) {
                  atfmDataIndexer = new AtfmProfilCartoIbstDataIndexer(impact, rafaleId, reverse);
               } else {
                  atfmDataIndexer = new AtfmProfilIbstDataIndexer(impact, rafaleId, reverse);
               }

               // A separate ModelImpactServices is created so the profile application works on its
               // own ModelUSImpact rather than the shared modelImpact field; updateOffset
               // refreshes only the field's services, not these.
               ModelImpactServices modelImpactServices1 = ModelImpactServicesFactory.createModelImpactServices(impact,
                                                                                                               new ServiceCivaImpact(),
                                                                                                               rafaleId,
                                                                                                               acquisitionInfoProperties.isSnapshot(),
                                                                                                               true, // TODO
                                                                                                               false);

               // Requires the shot calibration to be a CalibrationBalayage holding an ATFM
               // balayage; otherwise these casts throw ClassCastException.
               ATFM calib = (ATFM) ((CalibrationBalayage) rafale.getCalibTirs()).getBalayage();
               // This local variable shadows the raypathProvider field. The profile application
               // uses this ATFM profile provider, while the field and getRaypathProvider keep the
               // provider chosen earlier.
               AtfmProfilRaypathProvider raypathProvider = new AtfmProfilRaypathProvider(impact,
                                                                                         rafale,
                                                                                         transducer,
                                                                                         transducerPositionning,
                                                                                         impact.getCalibration()
                                                                                               .getRafales()
                                                                                               .getOrientation(),
                                                                                         calib,
                                                                                         positionExtractorProvider);

               // The profile application at key 30 reads the profile accessor directly, without a
               // peak cache, so key 30 never appears in getPeakCacheGateIds.
               CaptureIbstApplication profileApplication = new CaptureIbstApplication(new ModelUSImpact(modelImpactServices1,
                                                                                                        profileProvider),
                                                                                      30,
                                                                                      atfmDataIndexer,
                                                                                      raypathProvider,
                                                                                      atfmProfilDataAccess,
                                                                                      gainAccess,
                                                                                      profileProvider);
               applicationMap.put(30, profileApplication);
               resetDataNodeMap.put(30, new ResetDataNode());
            }
         } else {
            // Classical gate case: digit gate, synchro gate, UT gates and delta gates, with no
            // ATFM profile.
            atfmDataIndexer = null;
            // Classical case
            int shotCount = frameAccess.getFrameInfo().getShotCount(rafaleId);
            float digitDelay = (float) CaptureConfigUtil.getDigitDelay(impact, rafaleId);
            // End of the digitised window, computed as delay plus depth; a delay of 10 and a depth
            // of 40 give the window [10, 50].
            float digitEnd = digitDelay + (float) CaptureConfigUtil.getDigitDepth(impact, rafaleId);
            float samplingPeriod = (float) CaptureConfigUtil.getSamplingPeriod(impact, rafaleId);

            // Final accessor of the digit gate, or null when that gate is absent; the soft,
            // synchronized and linearized gates below are derived from it.
            IDataAccess // application GateDataAccess ou ToftoolsDataAccess ou LinearizedToftoolsDataAccess
            digitApplication = null;

            // Decimated counterpart of the digit gate; null when the digit gate is absent or has
            // no compression factor above the requested one.
            IDataAccess // application GateDataAccess ou ToftoolsDataAccess ou LinearizedToftoolsDataAccess
            decimatedDigitDataAccess = null;

            // digit gate
            int gateId = 32;
            // The digit gate is built only when its id is listed and the frames hold signal data
            // for it.
            if (dataIds.contains(gateId) && frameAccess.getFrameInfo().hasSignalData(rafaleId, gateId)) {

               // Full-rate accessor covering the whole digitised window: the same start and end
               // are replicated once per shot.
               IDataAccess dataAccess = new GateDataAccess(frameAccess,
                                                           triggerAccess,
                                                           hardwareInfoProperties,
                                                           synchronizedSignal,
                                                           rafaleId,
                                                           gateId,
                                                           FloatListTools.nplicate(digitDelay, shotCount),
                                                           FloatListTools.nplicate(digitEnd, shotCount),
                                                           samplingPeriod,
                                                           compressionFactor);

               IDataAccess decimatedDataAccess = null;
               // The last listed compression factor is taken as the largest. With a requested
               // factor of 1 and stored factors ending in 4, a second accessor at factor 4 is
               // built; a gate stored only at the requested factor gets none.
               int maxCompressionFactor = frameAccess.getFrameInfo().getSignalCompressionFactors(rafaleId, gateId).last();
               if (maxCompressionFactor > compressionFactor) {
                  decimatedDataAccess = new GateDataAccess(frameAccess,
                                                           triggerAccess,
                                                           hardwareInfoProperties,
                                                           synchronizedSignal,
                                                           rafaleId,
                                                           gateId,
                                                           FloatListTools.nplicate(digitDelay, shotCount),
                                                           FloatListTools.nplicate(digitEnd, shotCount),
                                                           samplingPeriod,
                                                           maxCompressionFactor);
               }

               // In TOFD mode the digit gate is wrapped for lateral-wave synchronization and
               // registered under its id. When a decimated accessor exists, the wrapper is built
               // on it and both references are replaced by that single wrapper.
               if (tofdMode) {
                  if (decimatedDataAccess != null) {
                     ITofdToolsDataAccess toftoolsDataAccess = new TofdToolsDataAccess(decimatedDataAccess);
                     lateralWaveSynchroDataAccessMap.put(gateId, toftoolsDataAccess);
                     decimatedDataAccess = toftoolsDataAccess;
                     dataAccess = toftoolsDataAccess;
                  } else {
                     ITofdToolsDataAccess toftoolsDataAccess = new TofdToolsDataAccess(dataAccess);
                     lateralWaveSynchroDataAccessMap.put(gateId, toftoolsDataAccess);
                     dataAccess = toftoolsDataAccess;
                  }
               }

               // Application for the digit gate; it is replaced further down by a linearized
               // application when linearization applies.
               CaptureIbstApplication digitApplication2 = new CaptureIbstApplication(modelImpact,
                                                                                     gateId,
                                                                                     dataIndexer,
                                                                                     raypathProvider,
                                                                                     dataAccess,
                                                                                     gainAccess,
                                                                                     profileProvider);
               applicationMap.put(gateId, digitApplication2);
               resetDataNodeMap.put(gateId, new ResetDataNode());
               digitApplication = dataAccess;
               decimatedDigitDataAccess = decimatedDataAccess;
            }

            // Runs even when the digit gate was skipped, so key 32 is then present with a null
            // value; getDecimatedSoftGateDataAccess returns null in both cases.
            decimatedSoftGateDataAccessMap.put(gateId, decimatedDigitDataAccess);

            // used to evaluate gates in deltagate
            Map<Integer, IDataAccess> dataAccesses = new HashMap<Integer, IDataAccess>();
            // Final accessors per gate id, filled as gates are built. Synchronized UT gates and
            // delta gates look up earlier gates here, so the synchro gate is built first, then the
            // UT gates, then the delta gates.
            Map<Integer, IDataAccess> decimatedDataAccesses = new HashMap<Integer, IDataAccess>();

            // additional gate
            gateId = ModelConstants.SYNCHRO_GATE_ID;
            // Synchro gate, built only when its id is listed; unlike the digit gate, stored signal
            // data is not checked before building it.
            if (dataIds.contains(gateId)) {
               FloatList startDates;
               FloatList endDates;
               // les portes de transit sont exprimées en distance
               switch (CaptureGateUtil.getGateRangeType(impact, rafaleId, gateId)) {
                  // Sound-path gates are clamped into the digitised window and replicated per
                  // shot; with window [10, 50], a gate from 5 to 60 becomes 10 to 50 on every
                  // shot.
                  case SOUNDPATH: {
                     float startDepth =
                           (float) CaptureGateUtil.getGateStart(impact, rafaleId, gateId);
                     float endDepth = (float) CaptureGateUtil.getGateEnd(impact, rafaleId, gateId);
                     startDates = FloatListTools.nplicate(MathUtil.clamp(startDepth,
                                                                         digitDelay,
                                                                         digitEnd), shotCount);
                     endDates = FloatListTools.nplicate(MathUtil.clamp(endDepth, digitDelay, digitEnd), shotCount);
                     break;
                  }
                  // True-depth gates get their own start and end for each shot. Each shot's
                  // raypath is limited to the digitised window, then used to convert the gate's
                  // start and end depth into times.
                  case TRUE_DEPTH: {
                     float[] startDatesArray = new float[shotCount];
                     float[] endDatesArray = new float[shotCount];
                     for (int shotId : MathUtil.count(shotCount)) {
                        // The native raypath for this shot is computed from the specimen and
                        // rafale, then split into path and times to build the RayPath3D.
                        double[] trajet = NativeRaypathTools.getRaypath(specimen, rafale, shotId, 0);
                        RayPath3D rayPath = new RayPath3D(NativeRaypathTools.extractTrajet(trajet),
                                                          NativeRaypathTools.extractTime(trajet)).limit(digitDelay, digitEnd);
                        startDatesArray[shotId] = (float) UVGateAlgo.computeCartesianTimeFromDepth(rayPath,
                                                                                                   CaptureGateUtil.getGateStart(impact,
                                                                                                                                rafaleId,
                                                                                                                                gateId));
                        endDatesArray[shotId] =
                              (float) UVGateAlgo.computeCartesianTimeFromDepth(rayPath,
                                                                               CaptureGateUtil.getGateEnd(impact,
                                                                                                          rafaleId,
                                                                                                          gateId));
                     }
                     startDates = new FloatArrayList(startDatesArray);
                     endDates = new FloatArrayList(endDatesArray);
                     break;
                  }
                  default:
                     // Any other range type aborts construction.
                     throw new UnsupportedOperationException();
               }

               IDataAccess dataAccess = new GateDataAccess(frameAccess,
                                                           triggerAccess,
                                                           hardwareInfoProperties,
                                                           synchronizedSignal,
                                                           rafaleId,
                                                           gateId,
                                                           startDates,
                                                           endDates,
                                                           samplingPeriod,
                                                           compressionFactor);

               IDataAccess decimatedDataAccess = null;
               int maxCompressionFactor = frameAccess.getFrameInfo().getSignalCompressionFactors(rafaleId, gateId).last();
               if (maxCompressionFactor > compressionFactor) {
                  decimatedDataAccess = new GateDataAccess(frameAccess,
                                                           triggerAccess,
                                                           hardwareInfoProperties,
                                                           synchronizedSignal,
                                                           rafaleId,
                                                           gateId,
                                                           startDates,
                                                           endDates,
                                                           samplingPeriod,
                                                           maxCompressionFactor);
               }

               // When the digit gate stores signal, the synchro gate reads its signal through the
               // digit gate and is registered as a soft gate.
               if (digitApplication != null && digitApplication.isSignalDataStored()) {
                  SoftGateFromDigitDataAccess softGateFromDigitDataAccess =
                        new SoftGateFromDigitDataAccess(digitApplication, dataAccess);
                  softGateDataAccessMap.put(gateId, softGateFromDigitDataAccess);
                  dataAccess = softGateFromDigitDataAccess;
               }

               // The decimated synchro gate is derived from the decimated digit gate only when
               // both exist and the digit one stores signal; it is not put into the soft gate map.
               if (decimatedDigitDataAccess != null && decimatedDataAccess != null
                  && decimatedDigitDataAccess.isSignalDataStored()) {
                  decimatedDataAccess =
                        new SoftGateFromDigitDataAccess(decimatedDigitDataAccess, decimatedDataAccess);
               }

               // A peak cache is added only when the accessor reports stored peak data, and the
               // cached accessor is what the application and dataAccesses receive.
               if (dataAccess.isPeakDataStored()) {
                  PeakCacheDataAccess peakCacheDataAccess = new PeakCacheDataAccess(dataAccess);
                  peakCacheDataAccessMap.put(gateId, peakCacheDataAccess);
                  dataAccess = peakCacheDataAccess;
               }

               CaptureIbstApplication gateApplication = new CaptureIbstApplication(modelImpact,
                                                                                   gateId,
                                                                                   dataIndexer,
                                                                                   raypathProvider,
                                                                                   dataAccess,
                                                                                   gainAccess,
                                                                                   profileProvider);

               applicationMap.put(gateId, gateApplication);
               resetDataNodeMap.put(gateId, new ResetDataNode());

               dataAccesses.put(gateId, dataAccess);
               if (decimatedDataAccess != null) {
                  decimatedDataAccesses.put(gateId, decimatedDataAccess);
               }
            }

            // Stores the decimated synchro accessor, or null when the synchro gate is absent or
            // has no decimated accessor.
            decimatedSoftGateDataAccessMap.put(gateId, decimatedDataAccesses.get(gateId));
            // True when the layout's signal form for this rafale is ENVELOPE; the value is passed
            // to both linearized accessors.
            boolean envelopeDataStored =
                  impact.getApplication().getFamilleApp().getLayoutAcquisition().getSignalForm().get(rafaleId) == EnumSignalForm.ENVELOPE;

            // linearized gate digit
            if (digitApplication != null && dataAccesses.get(ModelConstants.SYNCHRO_GATE_ID) != null
               && rafale.getPortes().isLinearize()) {
               // Linearization needs the digit gate, the synchro gate and the rafale's linearize
               // flag. The application at key 32 is replaced by one using a synchronized raypath
               // adapter; its reset node stays the one created for the digit gate.
               LinearizedDigitGateDataAccess linearizedToftoolsDataAccess =
                     new LinearizedDigitGateDataAccess(digitApplication,
                                                       dataAccesses.get(ModelConstants.SYNCHRO_GATE_ID),
                                                       envelopeDataStored);

               CaptureIbstApplication gateApplication = new CaptureIbstApplication(modelImpact,
                                                                                   32,
                                                                                   dataIndexer,
                                                                                   new SynchronizedRaypathAdapter(
                                                                                                                  raypathProvider),
                                                                                   linearizedToftoolsDataAccess,
                                                                                   gainAccess,
                                                                                   profileProvider);

               applicationMap.put(32, gateApplication);
            }

            // The decimated linearized accessor prefers the decimated synchro gate and falls back
            // to the full-rate one. With neither, key 32 keeps its decimated digit accessor.
            if (decimatedDigitDataAccess != null && rafale.getPortes().isLinearize()) {

               IDataAccess linearizedToftoolsDataAccess;
               if (decimatedDataAccesses.get(ModelConstants.SYNCHRO_GATE_ID) != null) {
                  linearizedToftoolsDataAccess =
                        new LinearizedDigitGateDataAccess(decimatedDigitDataAccess,
                                                          decimatedDataAccesses.get(ModelConstants.SYNCHRO_GATE_ID),
                                                          envelopeDataStored);
                  decimatedSoftGateDataAccessMap.put(32, linearizedToftoolsDataAccess);
               } else if (dataAccesses.get(ModelConstants.SYNCHRO_GATE_ID) != null) {
                  linearizedToftoolsDataAccess =
                        new LinearizedDigitGateDataAccess(decimatedDigitDataAccess,
                                                          dataAccesses.get(ModelConstants.SYNCHRO_GATE_ID),
                                                          envelopeDataStored);
                  decimatedSoftGateDataAccessMap.put(32, linearizedToftoolsDataAccess);
               }
            }

            // UT port...
            for (int dataId : dataIds) {
               // Only ids below 16 are built by this loop, in the set's iteration order; the digit
               // and synchro gates and the delta gates are handled by the code around it.
               if (dataId < 16) {

                  FloatList startDates;
                  FloatList endDates;

                  // les portes de transit sont exprimées en distance
                  switch (CaptureGateUtil.getGateRangeType(impact, rafaleId, dataId)) {
                     case SOUNDPATH: {
                        // Synchronized sound-path gates keep their configured start and end
                        // without clamping; unsynchronized ones are clamped into the digitised
                        // window, as the synchro gate is.
                        if (GateTools.isSynchronized(rafale, dataId)) {
                           startDates =
                                 FloatListTools.nplicate((float) CaptureGateUtil.getGateStart(impact,
                                                                                              rafaleId,
                                                                                              dataId), shotCount);
                           endDates =
                                 FloatListTools.nplicate((float) CaptureGateUtil.getGateEnd(impact, rafaleId, dataId),
                                                         shotCount);
                           break;
                        }
                        float startDepth = (float) CaptureGateUtil.getGateStart(impact, rafaleId, dataId);
                        float endDepth = (float) CaptureGateUtil.getGateEnd(impact, rafaleId, dataId);
                        startDates = FloatListTools.nplicate(MathUtil.clamp(startDepth,
                                                                            digitDelay,
                                                                            digitEnd), shotCount);
                        endDates = FloatListTools.nplicate(MathUtil.clamp(endDepth, digitDelay, digitEnd), shotCount);
                        break;
                     }
                     // True-depth gates are converted per shot in the same way as the synchro
                     // gate.
                     case TRUE_DEPTH: {
                        float[] startDatesArray = new float[shotCount];
                        float[] endDatesArray = new float[shotCount];
                        for (int shotId : MathUtil.count(shotCount)) {
                           double[] trajet = NativeRaypathTools.getRaypath(specimen, rafale, shotId, 0);
                           RayPath3D rayPath = new RayPath3D(NativeRaypathTools.extractTrajet(trajet),
                                                             NativeRaypathTools.extractTime(trajet)).limit(digitDelay,
                                                                                                           digitEnd);
                           startDatesArray[shotId] = (float) UVGateAlgo.computeCartesianTimeFromDepth(rayPath,
                                                                                                      CaptureGateUtil.getGateStart(impact,
                                                                                                                                   rafaleId,
                                                                                                                                   dataId));
                           endDatesArray[shotId] =
                                 (float) UVGateAlgo.computeCartesianTimeFromDepth(rayPath,
                                                                                  CaptureGateUtil.getGateEnd(impact,
                                                                                                             rafaleId,
                                                                                                             dataId));
                        }
                        startDates = new FloatArrayList(startDatesArray);
                        endDates = new FloatArrayList(endDatesArray);
                        break;
                     }
                     default:
                        throw new UnsupportedOperationException();
                  }

                  IDataAccess dataAccess = new GateDataAccess(frameAccess,
                                                              triggerAccess,
                                                              hardwareInfoProperties,
                                                              synchronizedSignal,
                                                              rafaleId,
                                                              dataId,
                                                              startDates,
                                                              endDates,
                                                              samplingPeriod,
                                                              compressionFactor);

                  IDataAccess decimatedDataAccess = null;
                  // Same decimation rule as for the digit gate: a second accessor only when a
                  // stored factor exceeds the requested one.
                  int maxCompressionFactor = frameAccess.getFrameInfo().getSignalCompressionFactors(rafaleId, dataId).last();
                  if (maxCompressionFactor > compressionFactor) {
                     decimatedDataAccess = new GateDataAccess(frameAccess,
                                                              triggerAccess,
                                                              hardwareInfoProperties,
                                                              synchronizedSignal,
                                                              rafaleId,
                                                              dataId,
                                                              startDates,
                                                              endDates,
                                                              samplingPeriod,
                                                              maxCompressionFactor);
                  }

                  // Each gate starts with the shared raypath provider; a synchronized gate wraps
                  // it in an adapter.
                  IRaypathProvider applicationRaypathProvider = raypathProvider;

                  // This test uses CaptureGateUtil.isGateSynchronized, while the sound-path
                  // clamping above uses GateTools.isSynchronized.
                  if (CaptureGateUtil.isGateSynchronized(impact, rafaleId, dataId)) {
                     applicationRaypathProvider = new SynchronizedRaypathAdapter(applicationRaypathProvider);

                     // synchro sur l'écho de fond -> on utilise l'appli brute
                     if (digitApplication != null && digitApplication.isSignalDataStored()) {

                        // Receives the dataAccesses map itself rather than a copy, so gates added
                        // later in this loop are also present in it, as is the synchro gate built
                        // above.
                        SynchronizedSoftGateFromDigitDataAccess synchronizedSoftGateFromDigitDataAccess =
                              new SynchronizedSoftGateFromDigitDataAccess(impact,
                                                                          rafaleId,
                                                                          dataId,
                                                                          dataAccesses,
                                                                          digitApplication,
                                                                          dataAccess);

                        softGateDataAccessMap.put(dataId, synchronizedSoftGateFromDigitDataAccess);
                        dataAccess = synchronizedSoftGateFromDigitDataAccess;
                     } else if (dataAccess.isSignalDataStored()) {
                        SoftGateDataAccess softGateDataAccess = new SoftGateDataAccess(dataAccess);
                        softGateDataAccessMap.put(dataId, softGateDataAccess);
                        dataAccess = softGateDataAccess;
                     }
                     // The decimated accessor is derived from the decimated digit gate when that
                     // stores signal, otherwise wrapped as a soft gate if it stores signal itself.
                     // Both wrapped forms are registered in the decimated map; an unwrapped
                     // decimated accessor is not.
                     if (decimatedDataAccess != null && decimatedDigitDataAccess != null
                        && decimatedDigitDataAccess.isSignalDataStored()) {
                        decimatedDataAccess =
                              new SynchronizedSoftGateFromDigitDataAccess(impact,
                                                                          rafaleId,
                                                                          dataId,
                                                                          decimatedDataAccesses,
                                                                          decimatedDigitDataAccess,
                                                                          decimatedDataAccess);
                        decimatedSoftGateDataAccessMap.put(dataId, decimatedDataAccess);
                     } else if (decimatedDataAccess != null && decimatedDataAccess.isSignalDataStored()) {

                        SoftGateDataAccess softGateDataAccess = new SoftGateDataAccess(decimatedDataAccess);
                        decimatedSoftGateDataAccessMap.put(dataId, softGateDataAccess);
                        decimatedDataAccess = softGateDataAccess;
                     }
                  } else {
                     // Unsynchronized gates follow the same choice, but with
                     // SoftGateFromDigitDataAccess, which receives no map of the other gates.
                     if (digitApplication != null && digitApplication.isSignalDataStored()) {

                        SoftGateFromDigitDataAccess softGateFromDigitDataAccess =
                              new SoftGateFromDigitDataAccess(digitApplication, dataAccess);
                        softGateDataAccessMap.put(dataId, softGateFromDigitDataAccess);
                        dataAccess = softGateFromDigitDataAccess;
                     } else if (dataAccess.isSignalDataStored()) {
                        SoftGateDataAccess softGateDataAccess = new SoftGateDataAccess(dataAccess);
                        softGateDataAccessMap.put(dataId, softGateDataAccess);
                        dataAccess = softGateDataAccess;
                     }
                     if (decimatedDataAccess != null && decimatedDigitDataAccess != null
                        && decimatedDigitDataAccess.isSignalDataStored()) {
                        decimatedDataAccess =
                              new SoftGateFromDigitDataAccess(decimatedDigitDataAccess,
                                                              decimatedDataAccess);
                        decimatedSoftGateDataAccessMap.put(dataId, decimatedDataAccess);
                     } else if (decimatedDataAccess != null && decimatedDataAccess.isSignalDataStored()) {

                        SoftGateDataAccess softGateDataAccess = new SoftGateDataAccess(decimatedDataAccess);
                        decimatedSoftGateDataAccessMap.put(dataId, softGateDataAccess);
                        decimatedDataAccess = softGateDataAccess;
                     }
                  }

                  // TOFD wrapping comes after the soft gate layer and the peak cache after that,
                  // so the peak cache is the outermost layer seen by the application.
                  if (tofdMode && dataAccess.isSignalDataStored()) {
                     ITofdToolsDataAccess toftoolsDataAccess = new TofdToolsDataAccess(dataAccess);
                     lateralWaveSynchroDataAccessMap.put(dataId, toftoolsDataAccess);
                     dataAccess = toftoolsDataAccess;
                  }
                  if (dataAccess.isPeakDataStored()) {
                     PeakCacheDataAccess peakCacheDataAccess = new PeakCacheDataAccess(dataAccess);
                     peakCacheDataAccessMap.put(dataId, peakCacheDataAccess);
                     dataAccess = peakCacheDataAccess;
                  }

                  // The application receives the outermost accessor and the raypath provider,
                  // adapted for synchronized gates.
                  CaptureIbstApplication gateApplication = new CaptureIbstApplication(modelImpact,
                                                                                      dataId,
                                                                                      dataIndexer,
                                                                                      applicationRaypathProvider,
                                                                                      dataAccess,
                                                                                      gainAccess,
                                                                                      profileProvider);
                  applicationMap.put(dataId, gateApplication);
                  resetDataNodeMap.put(dataId, new ResetDataNode());

                  // Recorded so that later synchronized gates and the delta gates can find this
                  // gate's final accessor.
                  dataAccesses.put(dataId, dataAccess);
                  if (decimatedDataAccess != null) {
                     decimatedDataAccesses.put(dataId, decimatedDataAccess);
                  }
               }
            }

            // Delta gates are built only when the rafale is neither in TOFD mode nor an ATFM or
            // FTP balayage.
            if (!tofdMode && !balayage) {

               // delta gate
               Set<Integer> deltaGateIds = ImpactTools.getDeltaGateIds(dataIds);
               for (int deltaGateId : deltaGateIds) {
                  // The two component gate ids are derived from the delta id by ImpactTools.
                  int firstGateId = ImpactTools.getDeltaFirstGateId(deltaGateId);
                  int secondGateId = ImpactTools.getDeltaSecondGateId(deltaGateId);

                  // FIXME : par rapport à la porte 1 ou gate 0 ?
                  IRaypathProvider applicationRaypathProvider = new SynchronizedRaypathAdapter(raypathProvider);

                  // Combines the final accessors of the two component gates taken from
                  // dataAccesses; an id that was not built yields null there. The last argument
                  // tells whether the second gate is synchronized.
                  IDataAccess dataAccess = new DeltaGateDataAccess(dataAccesses.get(firstGateId),
                                                                   dataAccesses.get(secondGateId),
                                                                   samplingPeriod,
                                                                   GateTools.isSecondSynchronized(rafale,
                                                                                                  secondGateId));

                  // Every delta gate is wrapped in a peak cache, unlike the other gates, which get
                  // one only when they report stored peak data.
                  PeakCacheDataAccess peakCacheDataAccess = new PeakCacheDataAccess(dataAccess);
                  peakCacheDataAccessMap.put(deltaGateId, peakCacheDataAccess);
                  dataAccess = peakCacheDataAccess;

                  CaptureIbstApplication gateApplication = new CaptureIbstApplication(modelImpact,
                                                                                      deltaGateId,
                                                                                      dataIndexer,
                                                                                      applicationRaypathProvider,
                                                                                      dataAccess,
                                                                                      gainAccess,
                                                                                      profileProvider);

                  applicationMap.put(deltaGateId, gateApplication);
                  resetDataNodeMap.put(deltaGateId, new ResetDataNode());
               }
            }
         }

      } catch (IOException e) {
         // Rethrown unchecked, so callers of the constructor need no IOException handling.
         throw new RuntimeException(e);
      }
   }

   /**
    * Refreshes derived state after an offset change: model services first, then both indexers,
    * then the main raypath provider. The ATFM profile's own services and raypath provider are not
    * touched here.
    */
   public void updateOffset() {
      modelImpactServices.update();
      dataIndexer.updateOffset();
      if (atfmDataIndexer != null) {
         atfmDataIndexer.updateOffset();
      }
      raypathProvider.update();

   }

   /**
    * Returns a live view of the map's keys, so it empties when close clears the map. Ids appear
    * only in TOFD mode: the digit gate, and UT gates that store signal.
    */
   public Set<Integer> getLateralWaveSynchroGateIds() {
      return lateralWaveSynchroDataAccessMap.keySet();
   }

   /**
    * Returns null for an id without a lateral-wave wrapper, and for every id after close.
    */
   public ITofdToolsDataAccess getLateralWaveSynchroDataAccess(int dataId) {
      return lateralWaveSynchroDataAccessMap.get(dataId);
   }

   /**
    * Live key set; in the FTP and ATFM branches it holds only key 0.
    */
   public Set<Integer> getSoftGateIds() {
      return softGateDataAccessMap.keySet();
   }

   /**
    * Returns null when the id has no soft gate.
    */
   public ISoftGateDataAccess getSoftGateDataAccess(int dataId) {
      return softGateDataAccessMap.get(dataId);
   }

   /**
    * Returns null both for ids never stored and for ids stored with a null value, such as the
    * digit or synchro gate without a decimated accessor.
    */
   public IDataAccess getDecimatedSoftGateDataAccess(int dataId) {
      return decimatedSoftGateDataAccessMap.get(dataId);
   }

   /**
    * @return the profileProvider
    */
   public IProfilProvider getProfilProvider() {
      // Same provider passed to every application the constructor builds, including the ATFM
      // profile one.
      return profilProvider;
   }

   /**
    * Live key set of the ids whose accessor is wrapped in a peak cache.
    */
   public Set<Integer> getPeakCacheGateIds() {
      return peakCacheDataAccessMap.keySet();
   }

   /**
    * Returns the cache registered for the id, or null.
    */
   public PeakCacheDataAccess getPeakCacheDataAccess(int dataId) {
      return peakCacheDataAccessMap.get(dataId);
   }

   /**
    * Live key set of every id with an application. It matches the reset node keys, since each new
    * id put into applicationMap is paired with a ResetDataNode; the linearized put only reuses key
    * 32.
    */
   public Set<Integer> getGateIds() {
      return applicationMap.keySet();
   }

   /**
    * Returns null for an unknown id or after close.
    */
   public CaptureIbstApplication getApplication(int dataId) {
      return applicationMap.get(dataId);
   }

   /**
    * Returns null for an unknown id or after close.
    */
   public ResetDataNode getResetDataNode(int dataId) {
      return resetDataNodeMap.get(dataId);
   }

   /**
    * Answered by the shared model, not by the branch taken in the constructor.
    */
   public boolean isFTP() {
      return modelImpact.isFTP();
   }

   public boolean isATFM() {
      return modelImpact.isATFM();
   }

   /**
    * Reported as multi-element by the shared model.
    */
   public boolean isPA() {
      return modelImpact.isMultiElem();
   }

   /**
    * Invalidates each application before releasing the model resources, then empties every map.
    * Key sets returned earlier by the getters are views of these maps and become empty too, and
    * every lookup afterwards returns null.
    */
   public void close() throws IOException {
      // Different de modelImpact car certaines peuvent être modifiées
      for (AIBSTApplication application : applicationMap.values()) {
         application.invalideApplication();
      }

      // Releases only the shared modelImpact; the ATFM profile application was built on its own
      // ModelUSImpact.
      modelImpact.releaseResources();

      applicationMap.clear();
      decimatedSoftGateDataAccessMap.clear();
      softGateDataAccessMap.clear();
      lateralWaveSynchroDataAccessMap.clear();
      peakCacheDataAccessMap.clear();
      resetDataNodeMap.clear();
   }

   /**
    * @return the raypathProvider
    */
   public IRaypathProvider getRaypathProvider() {
      // Returns the provider chosen from the shot calibration, never the ATFM profile provider.
      return raypathProvider;
   }

   /**
    * Node whose value is a fresh Object after each resetData, so every reset yields a value that
    * differs by identity from the previous one; the value starts as null and is exposed read-only
    * through the property manager.
    */
   public static class ResetDataNode extends ANode<Object> {

      /**
       * Current identity token; null until the first reset.
       */
      private Object value = null;

      public ResetDataNode() {
         super(Void.class);
      }

      /**
       * Replaces the token before invalidating, so anything reading the node after invalidation
       * sees the new object.
       */
      public void resetData() {
         value = new Object();
         invalidate();
      }

      /**
       * Calls getValue only for its effect on the node and discards the result.
       */
      public void dataUpdated() {
         getValue();
      }

      /**
       * Reads go straight to the value field, while writes throw UnsupportedOperationException, so
       * resetData is the only way to change the value.
       */
      @Override
      public IPropertyManager<Object> createPropertyManager() {
         return new IPropertyManager<Object>() {

            @Override
            public Object getPropertyValue() {
               return value;
            }

            @Override
            public void setPropertyValue(Object propertyValue) {
               throw new UnsupportedOperationException();
            }
         };
      }
   }
}
