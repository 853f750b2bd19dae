/*
 * Connects the node-based settings model to the native ultrasonic modelling library. It builds
 * native model handles lazily, runs focal-law, ray-path, time-of-flight, sensitivity and beam
 * computations off the Swing thread, and writes their results back into nodes. Public entry points
 * read node values on the calling thread, mark a status node InProgress, then submit work to one
 * shared single-thread executor; each task starts with resetForCompute, so the cached handles are
 * rebuilt from the data model refreshed just before. Results return through
 * SwingUtilities.invokeLater, where the status nodes are set to Pass or Fail. Static helpers hold
 * the geometry, time-of-flight layout and simplified-piece logic, which other callers can reuse
 * with their own models.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.apiCivaUT.APICivaLibrary;
import fr.pelnenia.apiCivaUT.APICivaUTModel;
import fr.pelnenia.apiCivaUT.APIControlUT;
import fr.pelnenia.apiCivaUT.APIFocusingView;
import fr.pelnenia.apiCivaUT.APIRaypathUT;
import fr.pelnenia.apiCivaUT.APISettingsUT;
import fr.pelnenia.apiCivaUT.AVGParamsRef;
import fr.pelnenia.apiCivaUT.BeamCharacteristics;
import fr.pelnenia.apiCivaUT.IModelControlUT;
import fr.pelnenia.apiCivaUT.IModelRaypathUT;
import fr.pelnenia.apiCivaUT.IModelSettingsUT;
import fr.pelnenia.apiCivaUT.IRaypathSupportZoneBlock;
import fr.pelnenia.apiCivaUT.IRaypathSupportZonePseudoShot;
import fr.pelnenia.apiCivaUT.Reglages;
import fr.pelnenia.apiCivaUT.see.APIAlgoSEE;
import fr.pelnenia.apiCivaUT.tof.IAPIAlgoTOF;
import fr.pelnenia.apiCivaUT.tof.TOFComputationZone;
import fr.pelnenia.apiCivaUT.tof.TOFSimulationOptions;
import fr.pelnenia.ceaaccess.model.us.ParametresDDF;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.constant.FocalisationStatus;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationPENode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.ByteBufferTools;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.model.data.frame.data.SEEData;
import fr.pelnenia.impact.presenter.tools.PWITools;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CalibrationTirs;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Cao2D5Cyl;
import fr.pelnenia.impact.uimodel.Cao2D5Plane;
import fr.pelnenia.impact.uimodel.CustomAperture;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.Desorientation;
import fr.pelnenia.impact.uimodel.ElementarySweep;
import fr.pelnenia.impact.uimodel.EnumControlType;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;
import fr.pelnenia.impact.uimodel.EnumFTPSizeMode;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumOrigin;
import fr.pelnenia.impact.uimodel.EnumRebond;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.FocalisationDistance;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.NozzleWeld;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.Patch;
import fr.pelnenia.impact.uimodel.Patchwork;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.Point;
import fr.pelnenia.impact.uimodel.PseudoShot;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.ReferenceSignal;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SabotPlat;
import fr.pelnenia.impact.uimodel.SectorialSweep;
import fr.pelnenia.impact.uimodel.SensitivityMap;
import fr.pelnenia.impact.uimodel.Sonde;
import fr.pelnenia.impact.uimodel.StandardAperture;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.uimodel.WeldSTS;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.pelnenia.impact.util.ImpactMotionTools;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.NativeRaypathTools;
import fr.pelnenia.impact.util.ObjectFactoryEx;
import fr.pelnenia.impact.util.SEETools;
import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.modelereglage.modelereglageextend.ImpAPIReglageUS;
import fr.pelnenia.signalreference.mediators.MediatorSignalReference;
import fr.pelnenia.v3d.scene.rays.data.IRaysUTModel;
import fr.m2m.capture.CaptureRelevantMessageRuntimeException;
import fr.m2m.capture.geom.GPlane;
import fr.m2m.capture.geom.GPoint;
import fr.m2m.capture.geom.GRay;
import fr.m2m.capture.geom.GRayPath;
import fr.m2m.capture.geom.GVector;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.fw.properties.IGekkoFwTFMProperties;
import fr.m2m.hal.fw.properties.IGenericFwATFMProperties;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.fw.tools.tfm.IFwTFMTools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import org.apache.commons.lang3.math.NumberUtils;
import org.bushe.swing.event.EventBus;
import org.jdesktop.beans.AbstractBean;

import unnamed.Application2;

/**
 * Acts as the model object handed to the native API helpers (APIControlUT, APISettingsUT,
 * APIRaypathUT, APIFocusingView) and to the generic static methods below, so it must meet their
 * model interfaces. Its long fields are native handles built lazily by getters and released by the
 * reset methods. Every computation task here calls resetForCompute first, on the single computing
 * thread, so the rebuilt handles match the data model refreshed just before submission.
 */
public class ServicesCivaModel extends AbstractBean implements IServicesCivaModelImpact {

    /**
     * Length and width given to every simplified plate or axial cylinder built below, thickness of
     * the direct-mode SEE piece, and the distance limit handed to the ray-path support-zone
     * queries; changing it alters all three at once.
     */
    public static final int PIECE_DIMENSION_MAX = 100000;
    
    /**
     * Single worker with an unbounded queue: tasks run one at a time in submission order, which
     * keeps native-library calls and the handle fields of every instance in sequence.
     * getRepereControl and interruptibleComputingService both feed this same queue.
     */
    private static final ExecutorService servicesComputingThread = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>()) {
        @Override
        public void afterExecute(Runnable r, Throwable t) {
            // submit() wraps each task in a FutureTask that keeps any exception instead of passing
            // it as t, so get() on the already finished task is what retrieves the failure; it is
            // rethrown wrapped in a RuntimeException from the worker thread. ThreadPoolExecutor
            // then replaces the dying worker, so later queued tasks still run.
            if (r instanceof FutureTask<?>) {
                try {
                    ((FutureTask<?>) r).get();
                } catch (InterruptedException e) {
                    t = e.getCause();
                } catch (ExecutionException e) {
                    throw new RuntimeException(e);
                }
            }
            if (t != null) {
                throw new RuntimeException(t);
            }
        }
    };

    /**
     * Debounce window in milliseconds used by interruptibleComputingService. It is static, so
     * setComputeDelay on any instance changes it for all, and computeSEE resets it from the SEE
     * property file before every submission.
     */
    public static long computeDelay = 400;

    public void setComputeDelay(long computeDelay) {
        ServicesCivaModel.computeDelay = computeDelay;
    }

    /**
     * Debouncing executor: execute records the task, sleeps computeDelay on the caller's thread,
     * then posts a Swing-thread step that forwards only the newest recorded task to
     * servicesComputingThread. Because execute is overridden, this pool's own thread and bounded
     * queue never receive work. Example: three calls arriving before the first posted step runs
     * leave three tasks in the list; that step forwards the third and clears the list, and the
     * later steps find it empty and do nothing.
     */
    public static final ExecutorService interruptibleComputingService = new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS,
            new ArrayBlockingQueue<Runnable>(10)) {
        private final List<Runnable> tasks = new CopyOnWriteArrayList<>();

        @Override
        public void execute(Runnable command) {
            tasks.add(command);
            try {
                // The sleep blocks whichever thread calls submit, so a call from the Swing thread
                // holds the UI for the whole delay; an interrupt during it surfaces as a
                // RuntimeException.
                Thread.sleep(computeDelay);
                // Only the most recent task submitted during the delay is run
                SwingUtilities.invokeLater(() -> {
                    int nbTasks = tasks.size();
                    if (nbTasks > 0) {
                        Runnable task = tasks.get(nbTasks - 1);
                        servicesComputingThread.execute(task);
                        // Clearing drops every older task of the window; a dropped task never
                        // runs, so its Future never completes and must not be waited on.
                        tasks.clear();
                    }
                });
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    };

    /**
     * Lifecycle shared by the laws and focusing-model status nodes: set to InProgress when a
     * computation is queued, then to Pass or Fail by the Swing-thread callback once results are
     * published.
     */
    public static enum ResultStatus {
        NotDone, InProgress, Pass, Fail
    }
    
    /**
     * Set to ComputedTof by computeTfmPwiLaws after each line's TOF buffer has been written to the
     * FTP node.
     */
    public static enum GridVerificationComputationStatus {
        NotDone, ComputedTof
    }
    
    public static enum ComputeStatus {
        NotDone, ScanResetted, ComputedPeak
    }

    /**
     * Wave-type codes chosen in getParametresDDF: ONDET when the current sectorial or electronic
     * sweep uses transverse waves, ONDEL otherwise.
     */
    private static int ONDEL = 1;
    private static int ONDET = 2;
    /**
     * Static and created lazily by their getters, so every instance reports into the same three
     * status nodes; the last computation to finish sets the value seen by all listeners.
     */
    private static INode<ResultStatus> lawsComputationStatusNode;
    private static INode<ResultStatus> focusingModelComputationStatusNode;
    private static INode<GridVerificationComputationStatus> gridVerificationComputationStatusNode;
    private final long pAlgoFTPImpact = 0;
    /**
     * Created on first use by getDataModelCivaUT; its refreshBean is called on the calling thread
     * before each computation so the native data handles reflect the current nodes.
     */
    private ImpactDataModelCivaUT dataModelCivaUT;
    private final IFacade facade;
    private final RafaleNode rafaleNode;
    private final TransducerNode transducerNode;
    /**
     * Cached native model handles, where 0 means not built. Getters build on demand and the reset
     * methods delete and zero them, so a non-zero value is a live object owned by this instance.
     * modPiece is built by getModPiece but is not part of resetForCompute.
     */
    private long modRegME_ModBlocLois_Nominal;
    private long modRegME_ModBlocLois;
    private long modCtrlUSSimple;
    private long modUtilisationTraducteurPieceSimple;
    private long modPiece;
    private long modPieceSimple;
    /**
     * Read-only firmware properties supplying the ATFM and TFM sample-count limits and the TFM
     * reference amplitude used for SEE.
     */
    private final IRONode<IHALFirmwareProperties> fwPropertiesNode;

    /**
     * Only stores collaborators; the data model and every native handle are created later, on
     * first use.
     */
    public ServicesCivaModel(IFacade facade, RafaleNode rafaleNode, TransducerNode transducerNode,
            IRONode<IHALFirmwareProperties> fwPropertiesNode) {
        super();
        this.facade = facade;
        this.rafaleNode = rafaleNode;
        this.transducerNode = transducerNode;
        this.fwPropertiesNode = fwPropertiesNode;
    }

    /**
     * Recomputes the focal points, the nominal ray paths and the near-field distance of each shot
     * for the current sweep. Inputs are read and the focusing points updated on the calling
     * thread; the worker then builds the focusing model and, if it is entirely valid, the
     * specimen-frame focal points, a NativeTrajet and the beam characteristics. The Swing-thread
     * step publishes them unless the laws are already marked valid, in which case it only reports
     * VALID and Pass.
     */
    @Override
    public void computeFocusingModel() {
        // Runs before refreshBean so the sectorial or compound focal points written into the nodes
        // are part of the refreshed data; a false result later keeps the focusing model from being
        // built.
        boolean updateOK = updateFocusingPoints();

        getDataModelCivaUT().refreshBean();

        // These node values are captured by the task below, so edits made after submission do not
        // affect a computation already queued.
        Balayage balayage = getBalayageNode().getValue();
        RafalesNode rafalesNode = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode();
        TransducerPositionning transducerPositionning = rafalesNode.getMapTransducerPositionningNode()
                .getElementNode(getTransducerNode()).getValue();
        EnumOrientation orientation = rafalesNode.getOrientationNode().getValue();
        PieceParametrique curPieceParametrique = getPieceParametriqueNode().getValue();
        Transducer transducer = getTransducerNode().getValue();
        // For a plane-wave FTP the data model receives an equivalent sectorial sweep, so the data
        // handles built from it describe a sectorial sweep rather than the FTP.
        if ((balayage instanceof FTP) && ImpactTools.isPWI((FTP) balayage)) {
            BalayageSectoriel bs = computeBalayageSectorielPWI((FTP) balayage);
            getDataModelCivaUT().setBalayage(bs);
        }

        getFocusingModelComputationStatusNode().setValue(ResultStatus.InProgress);
        getComputingThread().submit(() -> {
            long time = System.nanoTime();
            // Frees the previous handles so the getters used below rebuild them from the data
            // refreshed on the calling thread.
            resetForCompute();
            boolean isValid = false;
            
            IRaysUTModel rayPathFocusingModel = null;
            // The focusing model is built only when the point update succeeded and, for plane-wave
            // FTP, the shot count passes PWITools.checkNbShotPWIValidity; otherwise isValid stays
            // false and the callback publishes FAIL with no beam characteristics and a null
            // nominal path.
            if ((!ImpactTools.isPWI(balayage) || PWITools.checkNbShotPWIValidity((FTP) balayage)) && updateOK) {
                rayPathFocusingModel = APIFocusingView.buildFocusingModel(this, true);
                isValid = rayPathFocusingModel.isEntirelyValid();
            }
            
            List<fr.pelnenia.impact.uimodel.BeamCharacteristics> localBeamCharacteristics = null;
            NativeTrajet trajet = null;
            double[] focalPoints = new double[3];
            boolean isBalayValid = false;;

            if (isValid) {
                Repere3D repereControl = Repere3D
                        .fromArray(APIControlUT.getRepereControl(this, 0, 0, 0));
                PieceParametrique pieceParametrique = computePieceSimple(curPieceParametrique);
                Geometrie geometrie = pieceParametrique.getGeometrie();
                // CAD 2.5D pieces are rejected when the control frame fails isRepereControlValid,
                // before any ray path is built.
                if ((geometrie instanceof Cao2D5) && !isRepereControlValid((Cao2D5) geometrie, repereControl)) {
                    isValid = false;
                    isBalayValid = false;
                } else {
                    Repere3D repereSpecimen;
                    // Tee-weld and CAD pieces keep their own geometry, so the specimen frame comes
                    // from the transducer positioning; other pieces are simplified and referenced
                    // to their centre.
                    if ((geometrie instanceof PieceTeeWeld) || (geometrie instanceof Cao2D5)) {
                        repereSpecimen = ImpactReferenceTools.computeTransducerPositionningReference(pieceParametrique,
                                transducer, transducerPositionning, orientation);
                    } else {
                        repereSpecimen = ImpactReferenceTools.computeSpecimenOriginReference(pieceParametrique,
                                EnumOrigin.SPECIMEN_CENTER);
                    }

                    long data = APIRaypathUT.buildDTRayPathManager(this, false, true, true, true);
                    Reglages reglages = APISettingsUT.getReglages(getModUtilisationTraducteur(),
                            getModRegME_ModBlocLois_Nominal());
                    // Counts are read for group 0 and sequence 0; the NativeTrajet and the beam
                    // list are sized for nbSequences × nbTirsMax paths.
                    int nbTirsMax = reglages.getNbTirsE(0, 0);
                    int nbSequences = reglages.getNbSequences(0);
                    EnumTypeOnde typeOnde = ImpactTools.getTypeOnde(balayage);
                    int typeOndeMask = ImpactTools.getTypeOndeMask(typeOnde);
                    int nbRebond = GekkoUtil.getApplication().getAppProperties().getCountOfSkipsMax();
                    trajet = new NativeTrajet(data, Repere3D.toArray(repereSpecimen), typeOndeMask, nbSequences,
                            nbTirsMax, nbRebond);

                    // Nominal emission points come as x,y,z triples in the control frame:
                    // repere(repereControl) takes them to absolute coordinates and
                    // repereInv(repereSpecimen) into the specimen frame, hence length / 3 points
                    // with a stride of 3.
                    focalPoints = rayPathFocusingModel.getPointsNominaux(IRaysUTModel.EEmissionReception.EMISSION);
                    Transformation3D.repere(repereControl).applyOnPoints(focalPoints, 0, focalPoints.length / 3, 3);
                    Transformation3D.repereInv(repereSpecimen).applyOnPoints(focalPoints, 0, focalPoints.length / 3, 3);

                    isBalayValid = NativeRaypathTools.checkRaypathValidity(trajet);
                    localBeamCharacteristics = new ArrayList<>(nbTirsMax * nbSequences);
                    if (isBalayValid) {
                        // Matrix probes ask the native library for each shot and sequence, with 1
                        // wave for longitudinal and 2 otherwise; only the distance is copied into
                        // the UI bean. Other probes use the analytic
                        // computeLocalBeamCharacteristics instead.
                        if (ImpactTools.isDecoupageMatriciel(transducer)) {
                            int nbWave = typeOnde == EnumTypeOnde.ONDE_L ? 1 : 2;

                            for (int iTir = 0; iTir < nbTirsMax; iTir++) {
                                for (int iSequence = 0; iSequence < nbSequences; iSequence++) {
                                    BeamCharacteristics beamCharParAPI = APICivaLibrary.getInstance()
                                            .computeBeamCharacteristics(getModCtrlUS(),
                                                    getModRegME_ModBlocLois_Nominal(), iSequence, iTir, nbWave, true, -6.);
                                    fr.pelnenia.impact.uimodel.BeamCharacteristics beamCharLocal = new fr.pelnenia.impact.uimodel.BeamCharacteristics();
                                    beamCharLocal.setDistance(beamCharParAPI.distance);
                                    localBeamCharacteristics.add(beamCharLocal);
                                }
                            }
                        } else {
                            // The plane-wave case passes the equivalent sectorial sweep because
                            // computeLocalBeamCharacteristics accepts only sectorial, compound and
                            // electronic sweeps.
                            if ((balayage instanceof FTP) && ImpactTools.isPWI((FTP) balayage)) {
                                computeLocalBeamCharacteristics(pieceParametrique, transducer,
                                        computeBalayageSectorielPWI((FTP) balayage), typeOnde, trajet, nbTirsMax,
                                        nbSequences, localBeamCharacteristics);
                            } else {
                                computeLocalBeamCharacteristics(pieceParametrique, transducer, balayage, typeOnde, trajet,
                                        nbTirsMax, nbSequences, localBeamCharacteristics);
                            }
                        }
                    }
                }
            }
            // Effectively final copies so the Swing-thread lambda can capture values assigned in
            // the branches above.
            final List<fr.pelnenia.impact.uimodel.BeamCharacteristics> localBeamCharacteristicsT = localBeamCharacteristics;
            final NativeTrajet trajetT = trajet;
            final double[] focalPointsT = focalPoints;

            final boolean compoISBalayValid = isBalayValid;
            // When the laws are not yet valid, the beam list, focal points, nominal path (null if
            // invalid) and both statuses are replaced; when they are valid, only the focalisation
            // status and computation status are set to VALID and Pass and the new results are
            // dropped.
            SwingUtilities.invokeLater(() -> {
                if (!getBalayageNode().getLawsValidityNode().getValue()) {
                    DefaultContext.getGlobalContext().displaySignal(false);
                    getBalayageNode().getBeamCharacteristicsNode().clear();
                    if (localBeamCharacteristicsT != null && localBeamCharacteristicsT.size() > 0) {
                        getBalayageNode().getBeamCharacteristicsNode().addAll(localBeamCharacteristicsT);
                    }
                    getBalayageNode().getFocalPointsNode().clear();
                    if ((focalPointsT != null) && (focalPointsT.length > 0)) {
                        getBalayageNode().getFocalPointsNode().addAll(CollectionUtil.toList(focalPointsT));
                    }
                    getBalayageNode().getNativeTrajetNominalNode().setValue(compoISBalayValid ? trajetT : null);
                    getBalayageNode().getFocalisationStatusNode().setValue(
                            compoISBalayValid ? FocalisationStatus.VALID : FocalisationStatus.FAIL);
                    getFocusingModelComputationStatusNode()
                    .setValue(compoISBalayValid ? ResultStatus.Pass : ResultStatus.Fail);
                    long t1 = System.nanoTime();
                    LogSettings.printLn("Computing time:" + (t1 - time) / 1000000 + " ms");
                } else {
                    getBalayageNode().getFocalisationStatusNode().setValue(FocalisationStatus.VALID);
                    getFocusingModelComputationStatusNode().setValue(ResultStatus.Pass);
                }
            });
        });
    }
    
    /**
     * Fifth-degree polynomial in a; the caller passes the ratio of the smaller to the larger
     * effective aperture, so a lies in (0, 1]. Worked values: a = 0 gives 0.9879, and a = 1 gives
     * 0.9879 + 0.0134 − 0.1185 + 0.2047 + 0.4214 − 0.1420 = 1.3669.
     */
    private static double getKrautkramerCoeff(double a) {
        double kk = 0.9879;
        kk += 0.0134 * a;
        kk -= 0.1185 * (a * a);
        kk += 0.2047 * (a * a * a);
        kk += 0.4214 * (a * a * a * a);
        kk -= 0.1420 * (a * a * a * a * a);
        return kk;
    }

    /**
     * Appends one entry per shot and sequence to the given list, sequences varying fastest. Each
     * distance is the polynomial coefficient × Ai² / (4λ), with Ai the larger of the projected
     * aperture and the element width scaled by 0.96, then stretched for the part lying beyond the
     * wedge path. The probe cutting must be DecMultiLineaire, the sweep sectorial, compound or
     * electronic, and any wedge flat or inclined; other cases throw.
     */
    public static void computeLocalBeamCharacteristics(PieceParametrique pieceParametrique,
            Transducer transducer, Balayage balay, EnumTypeOnde typeOnde, INativeTrajet trajet, int nbTirMax,
            int nbSequences, List<fr.pelnenia.impact.uimodel.BeamCharacteristics> localBeamCharacteristics) {
        double vitOi = ImpactTools.computeSpecimenSpeed(typeOnde, pieceParametrique) / 1000; // mm/us
        double fe = transducer.getSonde().getFreqCentrale() * 1e6; // Hz
        double vitRi = 0;
        double lambda = 0;
        double angleRi = 0;

        // For linear array probe
        double FA = 0; // Active aperture width = D
        double FH = 0; // Element height = A
        // Speeds are in mm/µs, so λ = speed × 1e6 / fe is the wavelength in mm: 2.33 mm/µs at 5
        // MHz gives 2.33e6 / 5e6 = 0.466 mm. Without a wedge the specimen speed and a zero
        // incidence angle are used.
        if (transducer.getSabot() != null) {
            GeometrieSabot geometrieSabot = transducer.getSabot().getGeometrieSabot();
            vitRi = geometrieSabot.getVitesse() / 1000; // mm/us
            lambda = vitRi * 1000000 / fe;
            if (geometrieSabot instanceof SabotIncline) {
                SabotIncline sabotIncline = (SabotIncline) geometrieSabot;
                angleRi = Math.toRadians(sabotIncline.getAngle()); // degrees to rad
            } else if (geometrieSabot instanceof SabotPlat) {
                angleRi = 0.;
            } else {
                throw new UnsupportedOperationException();
            }
        } else {
            vitRi = vitOi;
            lambda = vitRi * 1000000 / fe;
            angleRi = 0.;
        }

        // get sector angle values
        double angleD = 0;
        int nombreElements = 0;
        double pasAngulaire = 0.;
        // Start angle, element count and angular step come from the sweep; a custom aperture
        // counts its reception elements, and an electronic sweep has a zero step, so every shot
        // gets the same angle.
        if (balay instanceof BalayageSectoriel) {
            BalayageSectoriel balayageSectoriel = (BalayageSectoriel) balay;
            angleD = balayageSectoriel.getAngleDebut(); // in the direction of scanning motion
            if (balayageSectoriel.getAperture() instanceof StandardAperture) {
                StandardAperture standardAperture = (StandardAperture) balayageSectoriel.getAperture();
                nombreElements = standardAperture.getElementCount();
            } else {
                CustomAperture customAperture = (CustomAperture) balayageSectoriel.getAperture();
                nombreElements = customAperture.getReceptionElements().size();
            }
            pasAngulaire = balayageSectoriel.getPasAngulaire();
        } else if (balay instanceof BalayageCompound) {
            BalayageCompound balayageCompound = (BalayageCompound) balay;
            angleD = balayageCompound.getAngleDebut(); // in the direction of scanning motion
            nombreElements = balayageCompound.getOuverture();
            pasAngulaire = ImpactTools.computeAngleStep(balayageCompound);
        } else if (balay instanceof BalayageElectronique) {
            BalayageElectronique balayageElectronique = (BalayageElectronique) balay;
            angleD = balayageElectronique.getAngle(); // in the direction of scanning motion
            nombreElements = balayageElectronique.getOuverture();
            pasAngulaire = 0;
        } else {
            throw new IllegalAccessError();
        }

        DecMultiLineaire decMultiLine = (DecMultiLineaire) transducer.getSonde().getDecoupage();
        // Example: 16 elements of pitch 0.6 with a 0.1 gap give 16 × 0.6 − 0.1 = 9.5 for FA.
        FA = nombreElements * decMultiLine.getPitch() - decMultiLine.getEspaceInter();
        FH = decMultiLine.getLargeur();

        double angleR = 0;
        int iTir = 0;
        // The angle advances with the running counter iTir, not with i_tir, so it grows by one
        // step per appended entry: with 2 shots and 3 sequences, entries 0 to 5 get start, start +
        // step, up to start + 5 steps.
        for (int i_tir = 0; i_tir < nbTirMax; i_tir++) {
            for (int i_sequence = 0; i_sequence < nbSequences; i_sequence++) {
                angleR = angleD + iTir * pasAngulaire;
                angleR = Math.toRadians(angleR); // degrees to rad
                double Ai;
                double Af;;
                double Ma;
                double angleRf;
                // With a wedge, angleRf is derived from the two speeds and the beam angle by
                // ImpactTools.computeRefractionAngleRad and the aperture is projected by the
                // cosine of its difference to the wedge angle; without one the aperture is
                // projected by the cosine of the beam angle itself.
                if (transducer.getSabot() != null) {
                    angleRf = ImpactTools.computeRefractionAngleRad(vitRi, vitOi, angleR);
                    Ma = FA * Math.cos(angleRi - angleRf); // FA.cos(angleRi-angleRf)
                } else {
                    angleRf = 0.;
                    Ma = FA * Math.cos(angleR);
                }

                // Ai takes the larger and Af the smaller of the projected aperture and element
                // width, both scaled by 0.96, so Af / Ai never exceeds 1.
                if (Ma > FH) {
                    Ai = 0.96 * Ma;
                    Af = 0.96 * FH;
                } else {
                    Ai = 0.96 * FH;
                    Af = 0.96 * Ma;
                }
                // Rapport de la ligne centrale d'un faisceau sur la longueur du champ proche
                double altd = getKrautkramerCoeff(Af / Ai);
                fr.pelnenia.impact.uimodel.BeamCharacteristics BeamCharacteristics = new fr.pelnenia.impact.uimodel.BeamCharacteristics();
                // Example: Ai = Af = 9.6 gives a coefficient of 1.3669; with λ = 0.466 the
                // distance is 1.3669 × 92.16 / 1.864 ≈ 67.6.
                double distance = altd * (Ai * Ai) / (4 * lambda);

                // pathDistance is half the value at index 7 of the path, the time of its second
                // point in the four-values-per-point layout, times the wedge speed. Only the part
                // of the distance beyond it is rescaled by (vitRi / vitOi) × (cos angleR / cos
                // angleRf)²; a distance within the wedge path is kept as is.
                if (transducer.getSabot() != null) {
                    double pathDistance = 0.5 * (trajet.getTrajet3D(0, i_sequence, i_tir, null)[7] * vitRi);
                    if (distance > pathDistance) {
                        double extraDistance = distance - pathDistance;
                        distance = distance - extraDistance + extraDistance * (vitRi / vitOi) * Math
                                .pow(Math.cos(angleR) / Math.cos(angleRf), 2);
                    }
                }
                BeamCharacteristics.setDistance(distance);
                localBeamCharacteristics.add(BeamCharacteristics);
                iTir++;
            }
        }
    }

    /**
     * Pulse-echo variant for a single-element probe: computes one beam characteristic from the
     * scan-plan dB drop threshold and one single-shot, single-sequence NativeTrajet, and stores
     * both in the calibration PE node. The status always ends as Pass; an invalid path is
     * published as null.
     */
    public void computePENativeTrajet() {
        RafalesNode rafalesNode = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode();
        TransducerPositionning transducerPositionning = rafalesNode.getMapTransducerPositionningNode()
                .getElementNode(getTransducerNode()).getValue();
        EnumOrientation orientation = rafalesNode.getOrientationNode().getValue();
        PieceParametrique curPieceParametrique = getPieceParametriqueNode().getValue();
        Transducer transducer = getTransducerNode().getValue();

        getDataModelCivaUT().refreshBean();
        getFocusingModelComputationStatusNode().setValue(ResultStatus.InProgress);
        getComputingThread().submit(() -> {
            long time = System.nanoTime();
            resetForCompute();

            EnumTypeOnde typeOnde;
            // An inclined wedge sets the wave type; a flat wedge or no wedge means longitudinal.
            if ((transducer.getSabot() != null) && (transducer.getSabot().getGeometrieSabot() instanceof SabotIncline)) {
                typeOnde = ((SabotIncline) transducer.getSabot().getGeometrieSabot()).getTypeOnde();
            } else {
                typeOnde = EnumTypeOnde.ONDE_L;
            }

            fr.pelnenia.impact.uimodel.BeamCharacteristics beamCharacteristics = ImpactTools.computeBeamCharacteristicsMono(
                    DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
                            .getLayoutAcquisitionNode().getScanPlanSettingsNode().getEnumDBDropTresholdNode().getValue(),
                    transducer, curPieceParametrique);

            long data = APIRaypathUT.buildDTRayPathManager(this, false, true, true, true);

            PieceParametrique pieceParametrique = computePieceSimple(curPieceParametrique);

            Geometrie geometrie = pieceParametrique.getGeometrie();
            Repere3D repereSpecimen = null;
            // Same frame choice as in computeFocusingModel: tee-weld and CAD pieces use the
            // transducer positioning, others the centre of the simplified piece.
            if ((geometrie instanceof PieceTeeWeld) || (geometrie instanceof Cao2D5)) {
                repereSpecimen = ImpactReferenceTools.computeTransducerPositionningReference(pieceParametrique, transducer,
                        transducerPositionning, orientation);
            } else {
                repereSpecimen = ImpactReferenceTools.computeSpecimenOriginReference(pieceParametrique,
                        EnumOrigin.SPECIMEN_CENTER);
            }
            int nbTirsMax = 1;
            int nbSequences = 1;
            int typeOndeMask = ImpactTools.getTypeOndeMask(typeOnde);
            int nbRebond = GekkoUtil.getApplication().getAppProperties().getCountOfSkipsMax();
            NativeTrajet trajet = new NativeTrajet(data, Repere3D.toArray(repereSpecimen),
                    typeOndeMask, nbSequences, nbTirsMax, nbRebond);

            boolean isValid = NativeRaypathTools.checkRaypathValidity(trajet);

            SwingUtilities.invokeLater(() -> {
                CalibrationPENode calibrationPENode = rafaleNode.getCalibrationTirsNode().getCalibrationPENode();
                calibrationPENode.getBeamCharacteristicsNode().setValue(beamCharacteristics);
                calibrationPENode.getNativeTrajetNominalNode().setValue(isValid ? trajet : null);
                getFocusingModelComputationStatusNode().setValue(ResultStatus.Pass);
                long t1 = System.nanoTime();
                LogSettings.printLn("Computing time:" + (t1 - time) / 1000000 + " ms");
            });
        });
    }

    /**
     * Each reset deletes its native object only when one exists and then zeros the field, so a
     * second call does nothing and the matching getter rebuilds on next use.
     */
    private void resetModUtilisationTraducteurPieceSimple() {
        if (modUtilisationTraducteurPieceSimple != 0) {
            APICivaUTModel.getWrapLibrary().deleteModUtilisationTraducteur(modUtilisationTraducteurPieceSimple);
            modUtilisationTraducteurPieceSimple = 0;
        }
    }

    private void resetModPieceSimple() {
        if (modPieceSimple != 0) {
            APICivaUTModel.getWrapLibrary().deleteModPiece(modPieceSimple);
            modPieceSimple = 0;
        }
    }

    private void resetModeCtrUSSimple() {
        if (modCtrlUSSimple != 0) {
            APICivaUTModel.getWrapLibrary().deleteModCtrlUS(modCtrlUSSimple);
            modCtrlUSSimple = 0;
        }
    }

    /**
     * The nominal and the regular law blocks are distinct handles released through the same native
     * delete call.
     */
    private void resetModBlocLoisNominal() {
        if (modRegME_ModBlocLois_Nominal != 0) {
            APICivaUTModel.getWrapLibrary().deleteModRegME_ModBlocLois(modRegME_ModBlocLois_Nominal);
            modRegME_ModBlocLois_Nominal = 0;
        }
    }

    private void resetModBlocLois() {
        if (modRegME_ModBlocLois != 0) {
            APICivaUTModel.getWrapLibrary().deleteModRegME_ModBlocLois(modRegME_ModBlocLois);
            modRegME_ModBlocLois = 0;
        }
    }

    /**
     * A distance focalisation on the sectorial sweep takes precedence; the compound sweep is
     * updated only when the sectorial one has none. Returns true when neither applies and false
     * when a shot's ray cannot reach its focal plane.
     */
    private boolean updateFocusingPoints() {
        boolean result = true;
        if (getBalayageNode().getBalayageSectorielNode().getFocalisationNode().getFocalisationDistanceNode()
                .getValue() != null) {
            result = updateSectorialFocusingPoints();
        } else if (getBalayageNode().getBalayageCompoundNode().getFocalisationNode().getFocalisationDistanceNode()
                .getValue() != null) {
            result = updateCompoundFocusingPoints();
        }

        return result;
    }

    /**
     * Places one focal point per shot for a sectorial sweep with distance focalisation. A
     * reference point is found on the mid-sector ray where it reaches the focal distance; each
     * shot's ray from the aperture centre is then cut by a plane through that reference, whose
     * normal is tilted by the focalisation inclination. Results replace the contents of the node's
     * focal-point list; a ray that misses its plane ends the loop with false.
     */
    private boolean updateSectorialFocusingPoints() {
        BalayageSectoriel bs = getBalayageNode().getBalayageSectorielNode().getValue();

        // Input parameters
        double angleStart = Math.toRadians(bs.getAngleDebut());
        double angleStop = Math.toRadians(bs.getAngleFin());
        double angleStep = Math.toRadians(bs.getPasAngulaire());
        int countOfShot = ImpactTools.computeNbTirs(bs);
        int firstElement;
        int lastElement;

        if (getBalayageNode().getBalayageSectorielNode().getApertureNode().getStandardApertureNode().getValue() != null) {
            StandardAperture standardAperture = getBalayageNode().getBalayageSectorielNode().getApertureNode()
                    .getStandardApertureNode().getValue();
            firstElement = standardAperture.getFirstElement();
            // Standard apertures span firstElement to firstElement + count − 1, so first 1 and
            // count 16 give 1 to 16; custom apertures use the smallest and largest emission
            // element, and an empty emission list throws from getAsInt.
            lastElement = standardAperture.getFirstElement() + standardAperture.getElementCount() - 1;
        } else if (getBalayageNode().getBalayageSectorielNode().getApertureNode().getCustomApertureNode().getValue() != null) {
            CustomAperture customAperture = getBalayageNode().getBalayageSectorielNode().getApertureNode()
                    .getCustomApertureNode().getValue();
            firstElement = customAperture.getEmissionElements().stream().mapToInt(i -> i).min().getAsInt();
            lastElement = customAperture.getEmissionElements().stream().mapToInt(i -> i).max().getAsInt();
        } else {
            throw new UnsupportedOperationException();
        }

        // Only longitudinal and transverse waves are handled; the material speed of that wave is
        // the specimen speed.
        double waveSpeed;
        if (bs.getTypeOnde() == EnumTypeOnde.ONDE_L) {
            waveSpeed = getPieceParametriqueNode().getMateriauNode().getVitesseOndeLNode().getValue();
        } else if (bs.getTypeOnde() == EnumTypeOnde.ONDE_T) {
            waveSpeed = getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode().getValue();
        } else {
            throw new UnsupportedOperationException();
        }

        // Inclined wedges give their angle and Ha height, flat wedges a zero angle and their
        // height; without a wedge the wedge speed equals the specimen speed and the distance to
        // the surface is zero.
        double angleSabotRad = 0;
        double dist_sabot = 0;
        double vitRi = waveSpeed;
        if (getTransducerNode().getSabotNode().getValue() != null) {
            vitRi = getTransducerNode().getSabotNode().getGeometrieSabotNode().getVitesseNode().getValue();
            if (getTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getValue() != null) {
                angleSabotRad = Math.toRadians(
                        getTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getAngleNode()
                        .getValue());
                dist_sabot = getTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getHaNode()
                        .getValue();
            } else {
                angleSabotRad = 0;
                dist_sabot = getTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotPlatNode().getHauteurNode()
                        .getValue();
            }
        } else {
            vitRi = waveSpeed;
            angleSabotRad = 0;
            dist_sabot = 0;
        }

        int nbElems = ImpactTools.computeNbElements(getTransducer());

        double ecEl;
        if (getTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getValue() != null) {
            ecEl = getTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode()
                    .getPitchNode().getValue();
        } else if (getTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode()
                .getDecMultiMatricielNode().getValue() != null) {
            ecEl = getTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode()
                    .getPitchLongueurNode().getValue();
        } else {
            throw new UnsupportedOperationException();
        }

        FocalisationDistance focalisationDistance = (FocalisationDistance) bs.getFocalisation();
        double angleDeviationRad = Math.toRadians(focalisationDistance.getAngleInclinaison());
        double preDistance = focalisationDistance.getDistanceDebut();
        // Moves the start distance to the beam emergence point: the back reference is subtracted
        // for ARRIERE, the front reference added for AVANT, and EMERGENCE needs no change.
        switch (getTransducer().getRepereTransducer().getRepereSabot()) {
        case ARRIERE:
            preDistance -= ImpactTools.computeBackReference(getTransducer());
            break;
        case AVANT:
            preDistance += ImpactTools.computeFrontReference(getTransducer());
            break;
        case EMERGENCE:
            // Do nothing
            break;
        default:
            throw new UnsupportedOperationException();
        }
        double distFocEmergence = preDistance;

        // 1st calculation for Y reference
        double AjRad = 0.5 * (angleStart + angleStop);
        // Snell's law gives the wedge angle for the mid-sector specimen angle: with a speed ratio
        // of 0.5 and 30°, asin(0.5 × 0.5) ≈ 14.5°. A product above 1 makes asin return NaN.
        double alphaRad = Math.asin(vitRi / waveSpeed * Math.sin(AjRad));
        GVector vect_wave180 = new GVector(Math.sin(alphaRad), 0.0, Math.cos(alphaRad)); // wedge
        GVector vect_wave0 = new GVector(Math.sin(AjRad), 0.0, Math.cos(AjRad)); // Specimen
        double U = 0;
        if (getTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode()
                .getXInvertionNode().getValue()) {
            // Offset of the aperture centre from the probe centre along the wedge face.
            // (firstElement + lastElement) / 2 is integer division: first 1, last 16 on 32
            // elements with pitch 0.6 and a flat wedge give (8 − 16) × 0.6 = −4.8, and X inversion
            // flips the sign.
            U = (-((firstElement + lastElement) / 2) + 0.5 * nbElems) * ecEl / Math.cos(angleSabotRad);
        } else {
            U = (((firstElement + lastElement) / 2) - 0.5 * nbElems) * ecEl / Math.cos(angleSabotRad);
        }

        // point_U lies behind the origin by the wedge height plus the rise due to U on an inclined
        // face; Un is where its wedge ray meets the plane OXY, so Wp1 turns there into the
        // specimen direction. Vn and Mc locate where that path reaches the plane built from the X
        // axis and distFocEmergence − U.
        GVector vector_U = new GVector(Math.sin(angleSabotRad), 0.0, Math.cos(angleSabotRad))
                .mult(dist_sabot + Math.sin(angleSabotRad) * U);
        GPoint point_U = GPoint.O.sub(vector_U);
        GRay path_U = new GRay(point_U, vect_wave180);
        double Un = path_U.intersect(GPlane.OXY);
        GRayPath Wp1 = new GRayPath(point_U, new GVector[] { vect_wave180, vect_wave0 }, new double[] { Un, Double.POSITIVE_INFINITY });
        double Vn = Wp1.intersect(new GPlane(GVector.X, (distFocEmergence - U)));
        GPoint Mc = Wp1.getPoint(Vn);
        // 2nd calculation for each tir
        GVector vect_wave90 = new GVector(Math.cos(angleDeviationRad), 0.0, Math.sin(angleDeviationRad));
        // The node's list is cleared first and refilled in shot order; every vector used has a
        // zero Y component, so each stored point has Y = 0.
        ObservableListCore locaFocPoints = (ObservableListCore) getBalayageNode().getBalayageSectorielNode().getFocalisationNode()
                .getFocalisationDistanceNode().getPointsFocalisationNode().getValue();
        locaFocPoints.clear();

        for (int iTir : MathUtil.count(countOfShot)) {
            double AiRad = angleStart + iTir * angleStep;
            double betaRad = Math.asin(vitRi / waveSpeed * Math.sin(AiRad));
            GVector vect_wave2 = new GVector(Math.sin(betaRad), 0.0, Math.cos(betaRad)); // wedge
            GVector vect_wave1 = new GVector(Math.sin(AiRad), 0.0, Math.cos(AiRad)); // Specimen

            double Mb = new GRay(point_U, vect_wave2).intersect(GPlane.OXY);
            GRayPath Wp2 = new GRayPath(point_U, new GVector[] { vect_wave2, vect_wave1 }, new double[] { Mb, Double.POSITIVE_INFINITY });
            double Ng = Wp2.intersect(new GPlane(vect_wave90, new GRay(GPoint.O, vect_wave90).project(Mc)));
            // A non-positive distance means the plane is not ahead of the shot's ray; the method
            // stops with false, leaving the points already added in the list.
            if (Ng <= 0) {
                return false;
            }
            GPoint Otab = Wp2.getPoint(Ng);
            Point pt = new Point();
            pt.setX(Otab.getX());
            pt.setY(Otab.getY());
            pt.setZ(Otab.getZ());
            locaFocPoints.add(pt);
        }

        return true;
    }

    /**
     * Compound-sweep counterpart of updateSectorialFocusingPoints: the aperture also slides along
     * the probe from shot to shot, so each ray starts from its own aperture centre and the
     * focal-plane reference is shifted by the same amount.
     */
    private boolean updateCompoundFocusingPoints() {
        BalayageCompound bc = getBalayageNode().getBalayageCompoundNode().getValue();

        // Input parameters
        double angleStart = Math.toRadians(bc.getAngleDebut());
        double angleStop = Math.toRadians(bc.getAngleFin());
        double angleStep = Math.toRadians(ImpactTools.computeAngleStep(bc));
        int aperture = ImpactTools.getAperture(bc);
        // getPremierElement is one-based, so firstElement is made zero-based before the range is
        // computed.
        int firstElement = bc.getPremierElement() - 1;
        int lastElement = firstElement + aperture - 1;
        double factor = 0.;
        // Elements the aperture moves per shot: 2 for COARSE, 0.5 for FINE and 1 for STANDARD; X
        // inversion negates it further down.
        switch (bc.getResolution()) {
        case COARSE:
            factor = 2.;
            break;
        case FINE:
            factor = 0.5;
            break;
        case STANDARD:
            factor = 1.;
            break;
        default:
            throw new UnsupportedOperationException();
        }
        int countOfShot = ImpactTools.computeNbTirs(bc);

        double waveSpeed;
        if (bc.getTypeOnde() == EnumTypeOnde.ONDE_L) {
            waveSpeed = getPieceParametriqueNode().getMateriauNode().getVitesseOndeLNode().getValue();
        } else if (bc.getTypeOnde() == EnumTypeOnde.ONDE_T) {
            waveSpeed = getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode().getValue();
        } else {
            throw new UnsupportedOperationException();
        }

        double angleSabotRad = 0;
        double dist_sabot = 0;
        double vitRi = waveSpeed;
        if (getTransducerNode().getSabotNode().getValue() != null) {
            vitRi = getTransducerNode().getSabotNode().getGeometrieSabotNode().getVitesseNode().getValue();
            if (getTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getValue() != null) {
                angleSabotRad = Math.toRadians(
                        getTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getAngleNode()
                        .getValue());
                dist_sabot = getTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getHaNode()
                        .getValue();
            } else {
                angleSabotRad = 0;
                dist_sabot = getTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotPlatNode().getHauteurNode()
                        .getValue();
            }
        } else {
            vitRi = waveSpeed;
            angleSabotRad = 0;
            dist_sabot = 0;
        }

        int nbElems = ImpactTools.computeNbElements(getTransducer());

        double ecEl;
        if (getTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getValue() != null) {
            ecEl = getTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode()
                    .getPitchNode().getValue();
        } else if (getTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode()
                .getDecMultiMatricielNode().getValue() != null) {
            ecEl = getTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode()
                    .getPitchLongueurNode().getValue();
        } else {
            throw new UnsupportedOperationException();
        }

        FocalisationDistance focalisationDistance = (FocalisationDistance) bc.getFocalisation();
        double angleDeviationRad = Math.toRadians(focalisationDistance.getAngleInclinaison());
        double preDistance = focalisationDistance.getDistanceDebut();
        switch (getTransducer().getRepereTransducer().getRepereSabot()) {
        case ARRIERE:
            preDistance -= ImpactTools.computeBackReference(getTransducer());
            break;
        case AVANT:
            preDistance += ImpactTools.computeFrontReference(getTransducer());
            break;
        case EMERGENCE:
            // Do nothing
            break;
        default:
            throw new UnsupportedOperationException();
        }
        double distFocEmergence = preDistance;

        // 1st calculation for Y reference
        double AjRad = 0.5 * (angleStart + angleStop);

        double alphaRad = Math.asin(vitRi / waveSpeed * Math.sin(AjRad));
        GVector vect_wave180 = new GVector(Math.sin(alphaRad), 0.0, Math.cos(alphaRad)); // wedge
        GVector vect_wave0 = new GVector(Math.sin(AjRad), 0.0, Math.cos(AjRad)); // Specimen

        boolean isInvertionX = getTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode()
                .getXInvertionNode().getValue();
        double U = 0;
        if (isInvertionX) {
            // The probe centre here is (nbElems − 1) / 2 in zero-based indices: first 0 and
            // aperture 16 on 32 elements give (7 − 15.5) × pitch, the integer (first + last) / 2
            // truncating 7.5 to 7.
            U = (-((firstElement + lastElement) / 2) + 0.5 * (nbElems - 1)) * ecEl / Math.cos(angleSabotRad);
            factor = -factor;
        } else {
            U = (((firstElement + lastElement) / 2) - 0.5 * (nbElems - 1)) * ecEl / Math.cos(angleSabotRad);
        }

        GVector vector_U = new GVector(Math.sin(angleSabotRad), 0.0, Math.cos(angleSabotRad))
                .mult(dist_sabot + Math.sin(angleSabotRad) * U);
        GPoint point_U = GPoint.O.sub(vector_U);
        GRay path_U = new GRay(point_U, vect_wave180);
        double Un = path_U.intersect(GPlane.OXY);
        GRayPath Wp1 = new GRayPath(point_U, new GVector[] { vect_wave180, vect_wave0 }, new double[] { Un, Double.POSITIVE_INFINITY });
        double Vn = Wp1.intersect(new GPlane(GVector.X, distFocEmergence - U));
        GPoint Mc = Wp1.getPoint(Vn);

        // 2nd calculation for each tir
        GVector vect_wave90 = new GVector(Math.cos(angleDeviationRad), 0.0, Math.sin(angleDeviationRad));

        ObservableListCore locaFocPoints = (ObservableListCore) getBalayageNode().getBalayageCompoundNode().getFocalisationNode()
                .getFocalisationDistanceNode().getPointsFocalisationNode().getValue();
        locaFocPoints.clear();

        for (int iTir : MathUtil.count(countOfShot)) {
            double AiRad = angleStart + iTir * angleStep;

            double betaRad = Math.asin(vitRi / waveSpeed * Math.sin(AiRad));
            GVector vect_wave2 = new GVector(Math.sin(betaRad), 0.0, Math.cos(betaRad)); // wedge
            GVector vect_wave1 = new GVector(Math.sin(AiRad), 0.0, Math.cos(AiRad)); // Specimen
            // Ed1 is this shot's aperture centre relative to the probe centre in elements: first
            // 0, shot 3, factor 1, opening 16 and 32 elements give 0 + 3 + 7.5 − 15.5 = −5.
            double Ed1 = firstElement + iTir * factor + 0.5 * (bc.getOuverture() - 1) - 0.5 * (nbElems - 1);
            double U2 = Ed1 * ecEl / Math.cos(angleSabotRad);

            GVector vector_U2 = new GVector(Math.sin(angleSabotRad), 0.0, Math.cos(angleSabotRad)).mult(dist_sabot + Math.sin(
                    angleSabotRad) * U2);
            GPoint point_U2 = GPoint.O.sub(vector_U2);
            double Mb = new GRay(point_U2, vect_wave2).intersect(GPlane.OXY);
            GRayPath Wp2 = new GRayPath(point_U2, new GVector[] { vect_wave2, vect_wave1 }, new double[] { Mb, Double.POSITIVE_INFINITY });

            // Mb2 is how far this shot's aperture has moved from the reference aperture U; Mc is
            // shifted back along X by it so each focal plane follows its aperture.
            double Mb2;
            if (isInvertionX) {
                Mb2 = U2 + U;
            } else {
                Mb2 = U2 - U;
            }
            double Ng = Wp2.intersect(new GPlane(vect_wave90, new GRay(GPoint.O, vect_wave90).project((Mc.sub(GVector.X.mult(Mb2))))));
            if (Ng <= 0.) {
                return false;
            }
            GPoint Otab = Wp2.getPoint(Ng);
            Point pt = new Point();
            pt.setX(Otab.getX());
            pt.setY(Otab.getY());
            pt.setZ(Otab.getZ());

            locaFocPoints.add(pt);
        }

        return true;
    }

    /**
     * Returns a copy of the focal points, moved from the specimen reference into the nominal path
     * frame; the caller's array is left unchanged. With enableFine, each point i, taken as
     * sequence i / nbTir and shot i % nbTir, is also shifted by the offset between that path's
     * start point and nominalTrajetPointsE; with 4 shots, point 6 uses sequence 1, shot 2.
     */
    public double[] convertFocalPoints(double[] focalPoints, double[] nominalTrajetPointsE, double[] nominalTrajetToSpecimenReference,
            INativeTrajet nativeTrajetNominal, boolean enableFine) {
        focalPoints = focalPoints.clone();
        Transformation3D.repereInv(Repere3D.fromArray(nominalTrajetToSpecimenReference)).applyOnPoints(focalPoints, 0, focalPoints.length / 3, 3);
        if (enableFine) {
            for (int i = 0; i < focalPoints.length / 3; i++) {
                int i_tir = i % nativeTrajetNominal.getNbTir();
                double[] nominalTrajet = nativeTrajetNominal
                        .getTrajet3D(0, i / nativeTrajetNominal.getNbTir(), i_tir, null);
                double[] pointsE = NativeRaypathTools.getStartPoints(nominalTrajet, 0);
                focalPoints[i * 3] += pointsE[0] - nominalTrajetPointsE[0];
                focalPoints[i * 3 + 1] += pointsE[1] - nominalTrajetPointsE[1];
                focalPoints[i * 3 + 2] += pointsE[2] - nominalTrajetPointsE[2];
            }
        }
        return focalPoints;
    }

    /**
     * Builds the ray-path data for the non-FTP computations; FTP sweeps are rejected with an
     * exception.
     */
    private long buildRayPathModel() {
        if (isFTP()) {
            throw new RuntimeException("Unsupported mode");
        }
        return APIRaypathUT.buildDTRayPathManager(this, false, true, true, false);
    }

    /**
     * Writes the current laws as two tab-separated tables to a file named laws in the working
     * directory, replacing any earlier one: one line per emission channel per shot, then one per
     * reception channel per emission and reception shot. Values come through the getters, so the
     * optional minimum-delay correction and the decremented channels of imported laws apply.
     * Nothing is written when no laws are stored.
     */
    @Override
    public void afficherLoisEtTrajet() {
        if (getBalayageNode().getReglagesNode().getValue() == null) {
            return;
        }
        try {
            PrintWriter printWriter = new PrintWriter("laws");
            printWriter.println("sequence\ttir\tvoieEmission\tretardEmission\tamplitdeEmission");
            int countOfSequence = getNbSequences(0);
            for (int sequence = 0; sequence < countOfSequence; sequence++) {
                int nbTirsE = getNbTirsE(0, sequence);
                int[] voiesEmissions = getListVoiesEmissions(0, sequence);
                for (int tir = 0; tir < nbTirsE; tir++) {
                    float[] retardsEmission = getListRetardsEmission(0, sequence, tir);
                    float[] amplitudesEmission = getListAmplitudesEmission(0, sequence, tir);
                    for (int voiesEmission = 0; voiesEmission < voiesEmissions.length; voiesEmission++) {
                        printWriter.println(sequence + "\t" + tir + "\t" + voiesEmissions[voiesEmission] + "\t"
                                + retardsEmission[voiesEmission] + "\t" + amplitudesEmission[voiesEmission]);
                    }
                }
            }
            printWriter.println("sequence\ttir\tloieReception\tvoieReception\tretardReception\tamplitudeReception");
            for (int sequence = 0; sequence < countOfSequence; sequence++) {
                int nbTirsE = getNbTirsE(0, sequence);
                int[] voiesReceptions = getListVoiesReceptions(0, sequence);
                for (int tirE = 0; tirE < nbTirsE; tirE++) {
                    int nbTirsR = getNbTirsR(0, sequence, tirE);
                    for (int tirR = 0; tirR < nbTirsR; tirR++) {
                        float[] retardsReception = getListRetardsReception(0, sequence, tirE, tirR);
                        float[] amplitudesReception = getListAmplitudesReception(0, sequence, tirE, tirR);
                        for (int voiesReception = 0; voiesReception < voiesReceptions.length; voiesReception++) {
                            printWriter.println(sequence + "\t" + tirE + "\t" + tirR + "\t"
                                    + voiesReceptions[voiesReception] + "\t" + retardsReception[voiesReception] + "\t"
                                    + amplitudesReception[voiesReception]);
                        }
                    }
                }
            }
            printWriter.close();
        } catch (final Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * ATFM law and path computation; a wedge is required. Zone sizes, interpolation and
     * distribution settings are read on the calling thread. The worker builds the settings plus
     * one FtpInfo and one LL NativeTrajetFTP each for the profile zone and the inspection zone,
     * both sized against the firmware TOF count reference; the Swing step stores them with a start
     * time and an acquisition length.
     */
    private void calculerLoisEtTrajet_ATFM() {
        PieceParametrique pieceSource = getPieceParametriqueNode().getValue();
        PieceParametrique pieceParametrique = computePieceSimple(pieceSource);
        Materiau materiau = pieceSource.getMateriau().deepClone();

        ATFMNode atfmNode = getBalayageNode().getATFMNode();
        ATFM atfm = atfmNode.getValue();

        //TOF computation
        double samplingFrequency = (Double) getTransducerNode().getReglageHardTransducerNode().getSamplingFrequencyNode()
                .getValue();

        double zoneInspectionWidth = atfmNode.getZoneInspectionWidthNode().getValue();
        double zoneInspectionHeight = atfmNode.getZoneInspectionHeightNode().getValue();
        int zoneInspectionWidthInterpolation = atfmNode.getOptionsATFMNode().getMaterialZoneNode().getInterpolationXNode().getValue();
        int zoneInspectionHeightInterpolation = atfmNode.getOptionsATFMNode().getMaterialZoneNode().getInterpolationZNode().getValue();
        double zoneInspectionRatioLToT = atfmNode.getOptionsATFMNode().getMaterialZoneNode().getDistributionXZNode().getValue();

        double zoneProfileOriginInWaterZ;
        if (getTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotPlatNode().getValue() != null) {
            zoneProfileOriginInWaterZ = getTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotPlatNode()
                    .getHauteurNode().getValue();
        } else if (getTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getValue() != null) {
            zoneProfileOriginInWaterZ = getTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode()
                    .getHcNode().getValue();
        } else {
            throw new RuntimeException("ATFM can work only with a wedge");
        }

        double zoneProfileWaterSpeed = getTransducerNode().getSabotNode().getGeometrieSabotNode().getVitesseNode().getValue();

        double zoneProfileWidth = atfmNode.getZoneProfileWidthNode().getValue();
        double zoneProfileHeight = atfmNode.getZoneProfileHeightNode().getValue();
        double zoneProfileDepth = atfmNode.getZoneProfileDepthNode().getValue();
        int zoneProfileWidthInterpolation = atfmNode.getOptionsATFMNode().getWaterZoneNode().getInterpolationXNode().getValue();
        int zoneProfileHeightInterpolation = atfmNode.getOptionsATFMNode().getWaterZoneNode().getInterpolationZNode().getValue();
        double zoneProfileRatioLToT = atfmNode.getOptionsATFMNode().getWaterZoneNode().getDistributionXZNode().getValue();

        double resolution = atfmNode.getResolutionNode().getValue();

        IGenericFwATFMProperties atfmProperties = GekkoUtil.getApplication().getHAL().getFirmwareProperties(EnumFirmwareCategory.ATFM)
                .asFwATFMProperties();

        getComputingThread().submit(() -> {
            resetForCompute();

            // Reglages!
            Reglages reglages = APISettingsUT.getReglages(getModUtilisationTraducteur(), getModRegME_ModBlocLois());
            // FTP info!
            FtpInfo zoneProfileFtpInfo = FTPTools.computeAtfmZoneProfilInfo(zoneProfileWidth, zoneProfileHeight,
                    zoneProfileWidthInterpolation, zoneProfileHeightInterpolation, zoneProfileRatioLToT,
                    resolution, atfmProperties.getATFMTofCountRef());
            FtpInfo zoneInspectionFtpInfo = FTPTools.computeAtfmZoneInspectionInfo(zoneInspectionWidth, zoneInspectionHeight,
                    zoneInspectionWidthInterpolation, zoneInspectionHeightInterpolation, zoneInspectionRatioLToT,
                    resolution, atfmProperties.getATFMTofCountRef());
            // Zone profile
            NativeTrajetFTP zoneProfileNativeTrajet = new NativeTrajetFTP(zoneProfileFtpInfo, pieceParametrique.getGeometrie(), materiau,
                    atfm.getZoneProfileWidth(), EnumFTPMode.LL, atfm.getZoneProfileXOffset(), 0.);
            NativeTrajetFTP zoneInspectionNativeTrajet = new NativeTrajetFTP(zoneInspectionFtpInfo, pieceParametrique.getGeometrie(),
                    materiau, atfm.getZoneInspectionWidth(), EnumFTPMode.LL, atfm.getZoneInspectionXOffset(), 0.);

            SwingUtilities.invokeLater(() -> {
                ResultStatus status = ResultStatus.Pass;
                // Start time from the distance through the wedge to the top of the profile zone:
                // 20 + 10 − 8 / 2 = 26 at a speed of 1480 gives 26 × 2000 / 1480 ≈ 35.1, floored
                // to 35 and clamped at 0.
                double depthMin = (zoneProfileOriginInWaterZ
                        + zoneProfileDepth
                        - zoneProfileHeight / 2.) * (2000. / zoneProfileWaterSpeed); // millimeters to microseconds (round trip)
                // The acquisition length is the firmware's maximum ATFM sample count divided by
                // the sampling frequency, e.g. 4096 / 100 = 40.96, whatever the zones.
                double depth = fwPropertiesNode.getValue().asFwATFMProperties().getATFMSampleCountMax() / samplingFrequency;
                double validDepthMin = Math.floor(depthMin);
                if (validDepthMin < 0) {
                    validDepthMin = 0;
                }
                getCalibrationBalayageNode().getDepartNode().setValue(validDepthMin);
                getCalibrationBalayageNode().getProfondeurNode().setValue(depth);

                getBalayageNode().getATFMNode().getZoneProfileFtpInfoNode().setValue(zoneProfileFtpInfo);
                getBalayageNode().getATFMNode().getZoneInspectionFtpInfoNode().setValue(zoneInspectionFtpInfo);
                // Reglages!
                getBalayageNode().getReglagesNode().setValue(reglages);
                // Zone inspection
                getBalayageNode().getNativeTrajetNode().setValue(zoneInspectionNativeTrajet);
                // Zone profile
                getBalayageNode().getATFMNode().getZoneProfileNativeTrajetNode().setValue(zoneProfileNativeTrajet);

                // No check on this path can produce Fail; ATFM results are reported valid with
                // status Pass.
                getBalayageNode().getLawsValidityNode().setValue(true);
                getLawsComputationStatusNode().setValue(status);

                DefaultContext.getGlobalContext().displaySignal(false);

                if (GekkoUtil.getFrame().isProcessing()) {
                    GekkoUtil.getFrame().exitProcessingMode();
                }
            });
        });
    }

    /**
     * Prepares a TFM run from the FTP node: the grid step comes from the mode, material, emission
     * transducer and signal form, FtpInfo from the HAL helper, and a deep clone of the FTP is
     * handed on so later edits to the node do not reach the queued computation.
     */
    private void calculerLoisEtTrajet_TFM() {
        FTPNode ftpNode = getBalayageNode().getFTPNode();
        FTP ftp = ftpNode.getValue();

        MateriauNode materiauNode = getPieceParametriqueNode().getMateriauNode();
        Materiau materiau = materiauNode.getValue();

        double step = FTPTools.computeStepOptimized(ftpNode.getModeNode().getValue(),
                materiau,
                rafaleNode.getTransducerEmissionNode().getValue(),
                rafaleNode.getEnumSignalFormNode().getValue()
        );

        FtpInfo ftpInfo = GekkoUtil.getApplication().getHALHelper().computeFtpInfo(ftpNode.getValue(), step);

        calculerLoisEtTrajet_TFM(ftp.deepClone(), ftpInfo);
    }

    /**
     * TFM computation for a given FTP and grid. The worker rebuilds settings, zeroes reception
     * delays, computes the TOF tables and builds the FTP path; the Swing step keeps them only if
     * verifyTofResult accepts the time window, otherwise it clears settings, path and TOF. The
     * optional runnable is queued after the task on the same single thread, so it runs once the
     * computation ends but possibly before the Swing step has published.
     */
    @Override
    public void calculerLoisEtTrajet_TFM(FTP ftpParam, FtpInfo ftpInfoParam, Runnable runnable) {
        // calculerLoisEtTrajet already sets InProgress and refreshes; this guard avoids a second
        // refresh on that route while direct callers still get both.
        if (getLawsComputationStatusNode().getValue() != ResultStatus.InProgress) {
            getLawsComputationStatusNode().setValue(ResultStatus.InProgress);
            getDataModelCivaUT().refreshBean();
        }

        final FTP ftp = ftpParam;
        final FtpInfo ftpInfo = ftpInfoParam;
        PieceParametrique pieceSource = getPieceParametriqueNode().getValue();
        final PieceParametrique pSimple = computePieceSimple(pieceSource);

        Materiau materiau = pieceSource.getMateriau().deepClone();
        Transducer transducerEmission = rafaleNode.getTransducerEmissionNode().getValue();
        TransducerPositionning transducerPositionning = DefaultContext.getGlobalContext().getImpactNode()
                .getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode()
                .getElementNode(rafaleNode.getTransducerEmissionNode()).getValue();
        //TOF computation
        double samplingFrequency = (Double) rafaleNode.getTransducerReceptionNode().getReglageHardTransducerNode()
                .getSamplingFrequencyNode().getValue();

        getComputingThread().submit(() -> {

            resetForCompute();
            // Reglages!
            Reglages reglages = APISettingsUT.getReglages(getModUtilisationTraducteur(), getModRegME_ModBlocLois());

            try {
                ImpAPIReglageUS reglageUs = reglages.getReglageUs();
                int sequenceCount = reglages.getNbSequences(0);
                for (int sequenceIndex = 0; sequenceIndex < sequenceCount; sequenceIndex++) {
                    int shotCount = reglages.getNbTirsE(0, sequenceIndex);
                    for (int shotIndex = 0; shotIndex < shotCount; shotIndex++) {
                        // For each sequence and emission shot, the delays of reception shot 0 are
                        // read, zeroed and written back through a selection, so the stored
                        // settings carry zero reception delays for reception shot 0.
                        float[] delays = reglages.getListRetardsReception(0, sequenceIndex, shotIndex, 0);
                        Arrays.fill(delays, 0);
                        reglageUs.setRetardsReception(reglageUs.createSelection(0, sequenceIndex, shotIndex, 0), delays);
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            LogSettings.chrono.start();
            TfmTofResult result = computePWITof(this, pieceSource, transducerEmission, transducerPositionning, ftp, ftpInfo);
            LogSettings.chrono.stop();
            LogSettings.printLn(LogSettings.chrono.getDeltaMsStr(""));
            // Skew is applied only to matrix probes; other probes get a zero skew.
            double skew = ImpactTools.isDecoupageMatriciel(transducerEmission) ? ftp.getSkewAngle() : 0.;
            NativeTrajetFTP nativeTrajet = new NativeTrajetFTP(ftpInfo, pSimple.getGeometrie(), materiau,
                    ftp.getLargeur(), ftp.getMode(), ftp.getOffsetX(), skew);

            SwingUtilities.invokeLater(() -> {

                final double tmin = result.tmin;
                final double tmax = result.tmax;

                // Bounds are widened to the sample grid for the log only: tmin 10.037 and tmax
                // 25.111 at 100 give 10.03 and 25.12. The stored start uses the raw tmin.
                double min = Math.floor(tmin * samplingFrequency) / samplingFrequency;
                double max = Math.ceil(tmax * samplingFrequency) / samplingFrequency;
                LogSettings.printLn("FTP: with sample frequency precision: Min=" + min + " Max=" + max + " Depth=" + (max - min));

                boolean verifyOK = verifyTofResult(result, GekkoUtil.getApplication().getHAL().getFirmwareTools().asFwTFMTools(),
                        fwPropertiesNode.getValue().asFwTFMProperties(), samplingFrequency);
                // On success the start, range, grid, TOF buffer, settings and path are stored and
                // the signal is displayed.
                if (verifyOK) {
                    getCalibrationBalayageNode().getDepartNode().setValue(tmin);
                    getBalayageNode().getFTPNode().getRangeComputedNode().setValue(tmax - tmin);
                    getBalayageNode().getFTPNode().getFtpInfoNode().setValue(ftpInfo);
                    getBalayageNode().getFTPNode().getTOFNode().setValue(result.tof);
                    getBalayageNode().getFTPNode().getTofERIdenticalNode().setValue(false);

                    getBalayageNode().getReglagesNode().setValue(reglages);
                    getBalayageNode().getNativeTrajetNode().setValue(nativeTrajet);
                    DefaultContext.getGlobalContext().displaySignal(true);

                } else {
                    getBalayageNode().getReglagesNode().setValue(null);
                    getBalayageNode().getNativeTrajetNode().setValue(null);
                    getBalayageNode().getFTPNode().getTOFNode().setValue(null);
                    getBalayageNode().getFTPNode().getTofERIdenticalNode().setValue(false);
                }
                getBalayageNode().getLawsValidityNode().setValue(verifyOK);
                getLawsComputationStatusNode().setValue(verifyOK ? ResultStatus.Pass : ResultStatus.Fail);
            });
        });
        if (runnable != null) {
            getComputingThread().submit(runnable);
        }
    }

    /**
     * Accepts a TOF result only when the buffer exists, 0 ≤ tmin < tmax, and the sample count the
     * platform tools compute for that window at the given frequency lies between 1 and the
     * firmware's TFM maximum.
     */
    public static boolean verifyTofResult(TfmTofResult result, IFwTFMTools fwTfmTools, IGekkoFwTFMProperties tfmProperties, double samplingFrequency) {
        int countOfSamplePerTof = fwTfmTools.getPlatformTools().computeDigitSampleCount(samplingFrequency, result.tmax - result.tmin);
        return (result.tof != null)
                && (result.tmin >= 0) && (result.tmin < result.tmax)
                && (countOfSamplePerTof > 0) && (countOfSamplePerTof <= tfmProperties.getTFMSampleCountMax());
    }

    /**
     * Deletes the five cached handles that depend on the current laws and simplified piece; the
     * next getter call rebuilds each from the refreshed data model. modPiece is kept.
     */
    public void resetForCompute() {
        resetModBlocLois();
        resetModBlocLoisNominal();
        resetModeCtrUSSimple();
        resetModPieceSimple();
        resetModUtilisationTraducteurPieceSimple();
    }

    @Override
    public void computeTfmPwiLaws(RafaleNode rafaleNode, double depth, int iLine, boolean computeInLinearZone) {
        if (iLine == 0) {
            getDataModelCivaUT().refreshBean();
        }

        Transducer transducerEmission = rafaleNode.getTransducerEmissionNode().getValue();
        TransducerPositionning transducerPositionning = DefaultContext.getGlobalContext().getImpactNode()
                .getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode()
                .getElementNode(rafaleNode.getTransducerEmissionNode()).getValue();
        FTP ftp = getBalayageNode().getFTPNode().getValue();
        FtpInfo ftpInfo = ftp.getFtpInfo();
        final PieceParametrique parametricPiece = getPieceParametriqueNode().getValue();
        getComputingThread().submit(() -> {
            if (iLine == 0) {
                resetForCompute();
            }
            TfmTofResult result;
            if (ImpactTools.isPitchCatch(transducerEmission)) {
                result = computePWITofPitchCatch(this, parametricPiece, transducerEmission, transducerPositionning, ftp, ftpInfo, depth, iLine,
                        computeInLinearZone);
            } else {
                result = computePWITof(this, parametricPiece, transducerEmission, transducerPositionning, ftp, ftpInfo, depth, iLine, computeInLinearZone);
            }
            SwingUtilities.invokeLater(() -> Application2.runVetoingSettings(() -> {
                getBalayageNode().getFTPNode().getTOFNode().setValue(result.tof);
                getBalayageNode().getFTPNode().getTofERIdenticalNode().setValue(false);
                getGridVerificationComputationStatusNode().setValue(GridVerificationComputationStatus.ComputedTof);
            }));
        });
    }

    /**
     * Laws and ray paths for the remaining sweeps. Imported laws only publish the import event on
     * the EventBus and show the signal. Otherwise the worker builds settings, the ray-path data
     * and a NativeTrajet in the specimen frame, plus a patchwork of support zones for single-plane
     * sectorial, electronic and compound sweeps; the Swing step publishes them when the path is
     * valid and reports Fail otherwise.
     */
    private void calculerLoisEtTrajet_Generic() {
        final Balayage balayage = getBalayageNode().getValue();
        final PieceParametrique pieceSource = getPieceParametriqueNode().getValue();
        final Transducer transducer = getTransducerNode().getValue();

        getComputingThread().submit(() -> {
            resetForCompute();

            if (balayage instanceof BalayageImportCivaLaws) {
                SwingUtilities.invokeLater(() -> {
                    EventBus.publish("Settings_FocalLaws_CIVALaws_Import", null);
                    DefaultContext.getGlobalContext().displaySignal(true);
                });
                return;
            }

            // Reglages!
            Reglages reglages = APISettingsUT.getReglages(getModUtilisationTraducteur(), getModRegME_ModBlocLois());

            PieceParametrique pieceParametrique = computePieceSimple(pieceSource);

            Geometrie geometrie = pieceParametrique.getGeometrie();
            Repere3D repereSpecimen;
            if ((geometrie instanceof PieceTeeWeld) || (geometrie instanceof Cao2D5)) {
                // For tee-weld and CAD pieces the specimen frame is the control frame composed
                // with the inverse beam transform, applied to the absolute frame.
                Transformation3D transfoSpecimen = Transformation3D
                        .repere(Repere3D.fromArray(APIControlUT.getRepereControl(this, 0, 0, 0)))
                        .mult(ImpactReferenceTools.computeBeamTransformInv(transducer, geometrie));

                repereSpecimen = Repere3D.ABSOLU.transformer(transfoSpecimen);
            } else {
                repereSpecimen = ImpactReferenceTools.computeSpecimenOriginReference(pieceParametrique,
                        EnumOrigin.SPECIMEN_CENTER);
            }

            EnumTypeOnde typeOnde = ImpactTools.getTypeOnde(balayage);

            int typeOndeMask = ImpactTools.getTypeOndeMask(typeOnde);
            // Skips are traced only for sectorial, compound, linear angled and L0 sweeps; other
            // sweeps keep 0. The support-zone queries below receive countOfSkips − 1 as their skip
            // argument.
            int countOfSkips = 0;
            if (balayage instanceof BalayageSectoriel
                    || balayage instanceof BalayageCompound
                    || ImpactTools.isBalayageLinearAngled(rafaleNode.getValue())
                    || ImpactTools.isBalayageL0(rafaleNode.getValue())) {
                countOfSkips = GekkoUtil.getApplication().getAppProperties().getCountOfSkipsMax();
            }

            long data = buildRayPathModel();
            NativeTrajet trajet = new NativeTrajet(data, Repere3D.toArray(repereSpecimen),
                    typeOndeMask, reglages.getNbSequences(0), reglages.getNbTirsE(0, 0), countOfSkips);
            Patchwork patchWork = null;
            // A single-plane sectorial sweep uses fixed-sequence support zones; electronic and
            // compound sweeps use fixed-shot zones. Any other sweep leaves the patchwork null.
            if ((balayage instanceof BalayageSectoriel)
                    && (ImpactTools.getNbPlan(((BalayageSectoriel) balayage).getDesorientation()) == 1)) {
                Stream<IRaypathSupportZoneBlock> blocks = APIRaypathUT.getRaypathSupportZoneFixedSequence(data, 0, typeOndeMask,
                        countOfSkips - 1, false, PIECE_DIMENSION_MAX, true, true, 0.1).getBlocks3D();
                patchWork = computePatchwork(blocks, trajet, repereSpecimen, countOfSkips);
                patchWork.setSkipCount(countOfSkips);
            } else if (balayage instanceof BalayageElectronique) {
                Stream<IRaypathSupportZoneBlock> blocks = APIRaypathUT.getRaypathSupportZoneFixedShot(data, 0, typeOndeMask,
                        countOfSkips - 1, false, PIECE_DIMENSION_MAX, true, true, 0.1).getBlocks3D();
                patchWork = computePatchwork(blocks, trajet, repereSpecimen, countOfSkips);
                patchWork.setSkipCount(countOfSkips);
            } else if (balayage instanceof BalayageCompound) {
                Stream<IRaypathSupportZoneBlock> blocks = APIRaypathUT.getRaypathSupportZoneFixedShot(data, 0, typeOndeMask,
                        countOfSkips - 1, false, PIECE_DIMENSION_MAX, true, true, 0.1).getBlocks3D();
                patchWork = computePatchwork(blocks, trajet, repereSpecimen, countOfSkips);
                patchWork.setSkipCount(countOfSkips);
            }
            final Patchwork finalPatchwork = patchWork;
            SwingUtilities.invokeLater(() -> {
                // An invalid path marks the laws invalid and Fail but leaves the previously stored
                // settings and path untouched.
                if (!trajet.isValid()) {
                    getBalayageNode().getLawsValidityNode().setValue(false);
                    getLawsComputationStatusNode().setValue(ResultStatus.Fail);
                } else {
                    getBalayageNode().getReglagesNode().setValue(reglages);
                    getBalayageNode().getNativeTrajetNode().setValue(trajet);
                    getBalayageNode().getPatchworkNode().setValue(finalPatchwork);

                    // Validity is read back from the nodes just written, while the status in this
                    // branch is Pass whatever it finds.
                    boolean isValid = getBalayageNode().getReglagesNode().getValue() != null
                            && getBalayageNode().getNativeTrajetNode().getValue() != null;
                    getBalayageNode().getLawsValidityNode().setValue(isValid);
                    getLawsComputationStatusNode().setValue(ResultStatus.Pass);

                    DefaultContext.getGlobalContext().displaySignal(true);

                    if (GekkoUtil.getFrame().isProcessing()) {
                        GekkoUtil.getFrame().exitProcessingMode();
                    }
                }
            });
        });
    }

    /**
     * Turns support-zone blocks into patches, each a pair of pseudo-shots bounding one strip;
     * pseudo-shot index p maps to sequence p / nbTir and shot p % nbTir. A block from 2.3 to 5.6
     * gives start 3 and end 5: an interpolated patch 2.3 to 3, full patches 3 to 4 and 4 to 5, and
     * an interpolated patch 5 to 5.6. A block from 2.3 to 2.7 gives start 3 above end 2 and yields
     * one patch between the two interpolated ends. Blocks whose last coordinate does not exceed
     * the first are skipped.
     */
    private Patchwork computePatchwork(Stream<IRaypathSupportZoneBlock> blocks, final INativeTrajet trajet,
            final Repere3D repereSpecimen, int skipIndexMax) {
        Patchwork patchwork = new Patchwork();
        blocks.forEach(block -> {
            int skipIndex = block.getSkipIndex();
            PseudoShot szARetirer = null;
            PseudoShot szBRetirer = null;

            if (block.getLastPseudoShot().getCoord() > block.getFirstPseudoShot().getCoord()) {
                int i_pseudoTirStart = (int) Math.ceil(block.getFirstPseudoShot().getCoord());
                int i_pseudoTirEnd = (int) Math.floor(block.getLastPseudoShot().getCoord());

                double[] trajet3D = null;
                if (i_pseudoTirStart > block.getFirstPseudoShot().getCoord()) {
                    trajet3D = trajet.getTrajet3D(0, i_pseudoTirStart / trajet.getNbTir(),
                            i_pseudoTirStart % trajet.getNbTir(), trajet3D);
                    double t1 = trajet3D[3];

                    trajet3D = trajet.getTrajet3D(0, (i_pseudoTirStart - 1) / trajet.getNbTir(),
                            (i_pseudoTirStart - 1) % trajet.getNbTir(), trajet3D);
                    double t2 = trajet3D[3];

                    // t3 interpolates the first-point time (index 3) between neighbouring whole
                    // pseudo-shots: start 3, coordinate 2.3, t1 = 10 at 3 and t2 = 12 at 2 give 10
                    // + 0.7 × 2 = 11.4.
                    double t3 = t1 + (i_pseudoTirStart - block.getFirstPseudoShot().getCoord()) * (t2 - t1);
                    szARetirer = createPseudoShotFromSupportZone(block.getFirstPseudoShot(), t3, repereSpecimen);
                }
                if (i_pseudoTirEnd < block.getLastPseudoShot().getCoord()) {
                    trajet3D = trajet.getTrajet3D(0, i_pseudoTirEnd / trajet.getNbTir(),
                            i_pseudoTirEnd % trajet.getNbTir(), trajet3D);
                    double t1 = trajet3D[3];

                    trajet3D = trajet.getTrajet3D(0, (i_pseudoTirEnd + 1) / trajet.getNbTir(),
                            (i_pseudoTirEnd + 1) % trajet.getNbTir(), trajet3D);
                    double t2 = trajet3D[3];

                    double t3 = t1 + (block.getLastPseudoShot().getCoord() - i_pseudoTirEnd) * (t2 - t1);

                    szBRetirer = createPseudoShotFromSupportZone(block.getLastPseudoShot(), t3, repereSpecimen);
                }
                if (i_pseudoTirEnd < i_pseudoTirStart
                        && szARetirer != null && szBRetirer != null) {
                    Patch patch = new Patch();
                    // Patch skip indices are one below the block's skip index.
                    patch.setSkipIndex(skipIndex - 1);
                    patch.getPseudoShot().add(szARetirer);
                    patch.getPseudoShot().add(szBRetirer);
                    patchwork.getPatch().add(patch);
                } else {
                    trajet3D = trajet.getTrajet3D(0, i_pseudoTirStart / trajet.getNbTir(),
                            i_pseudoTirStart % trajet.getNbTir(), trajet3D);
                    if (szARetirer != null) {
                        PseudoShot szPrev = createPseudoShotFromTrajet(trajet3D, i_pseudoTirStart, skipIndex);
                        Patch patch = new Patch();
                        patch.setSkipIndex(skipIndex - 1);
                        patch.getPseudoShot().add(szARetirer);
                        patch.getPseudoShot().add(szPrev);
                        patchwork.getPatch().add(patch);
                    }

                    for (int i_pseudoTir = i_pseudoTirStart; i_pseudoTir < i_pseudoTirEnd; i_pseudoTir++) {
                        trajet3D = trajet.getTrajet3D(0, i_pseudoTir / trajet.getNbTir(),
                                i_pseudoTir % trajet.getNbTir(), trajet3D);
                        PseudoShot szprev = createPseudoShotFromTrajet(trajet3D, i_pseudoTir, skipIndex);
                        trajet3D = trajet.getTrajet3D(0, (i_pseudoTir + 1) / trajet.getNbTir(),
                                (i_pseudoTir + 1) % trajet.getNbTir(), trajet3D);
                        PseudoShot szNext = createPseudoShotFromTrajet(trajet3D, i_pseudoTir + 1, skipIndex);
                        Patch patch = new Patch();
                        patch.setSkipIndex(skipIndex - 1);
                        patch.getPseudoShot().add(szprev);
                        patch.getPseudoShot().add(szNext);
                        patchwork.getPatch().add(patch);
                    }
                    if (szBRetirer != null) {
                        trajet3D = trajet.getTrajet3D(0, i_pseudoTirEnd / trajet.getNbTir(),
                                i_pseudoTirEnd % trajet.getNbTir(), trajet3D);
                        PseudoShot szNext = createPseudoShotFromTrajet(trajet3D, i_pseudoTirEnd, skipIndex);
                        Patch patch = new Patch();
                        patch.setSkipIndex(skipIndex - 1);
                        patch.getPseudoShot().add(szNext);
                        patch.getPseudoShot().add(szBRetirer);
                        patchwork.getPatch().add(patch);
                    }
                }
            }
        });
        return patchwork;
    }

    /**
     * Converts a support-zone pseudo-shot into the specimen frame with repereInv(repereSpecimen)
     * and rewrites both times as twice the zone time minus t3: a zone time of 8 with t3 = 11.4
     * gives 4.6.
     */
    private PseudoShot createPseudoShotFromSupportZone(IRaypathSupportZonePseudoShot szPseudoShot, double t3, Repere3D repereSpecimen) {
        Transformation3D t = Transformation3D.repereInv(repereSpecimen);
        double[] point = new double[3];
        PseudoShot pseudoShot = new PseudoShot();
        pseudoShot.setCoord(szPseudoShot.getCoord());
        pseudoShot.setFirstTime(szPseudoShot.getFirstTime() * 2 - t3);
        point[0] = szPseudoShot.getFirstX();
        point[1] = szPseudoShot.getFirstY();
        point[2] = szPseudoShot.getFirstZ();
        t.applyOnPoints(point, 0, 1, 0);
        pseudoShot.setFisrtX(point[0]);
        pseudoShot.setFisrtY(point[1]);
        pseudoShot.setFisrtZ(point[2]);

        pseudoShot.setLastTime(szPseudoShot.getLastTime() * 2 - t3);
        point[0] = szPseudoShot.getLastX();
        point[1] = szPseudoShot.getLastY();
        point[2] = szPseudoShot.getLastZ();
        t.applyOnPoints(point, 0, 1, 0);
        pseudoShot.setLastX(point[0]);
        pseudoShot.setLastY(point[1]);
        pseudoShot.setLastZ(point[2]);
        return pseudoShot;
    }

    /**
     * Builds a pseudo-shot from two consecutive path points, skipIndex and skipIndex + 1, each
     * stored as x, y, z, time, so skipIndex 1 reads indices 4 to 7 and 8 to 11. Only x, z and time
     * are taken; Y is set to 0.
     */
    private PseudoShot createPseudoShotFromTrajet(double[] trajet3D, int coord, int skipIndex) {
        PseudoShot pseudoShot;
        pseudoShot = new PseudoShot();
        pseudoShot.setCoord(coord);
        pseudoShot.setFirstTime(trajet3D[4 * (skipIndex) + 3]);
        pseudoShot.setFisrtX(trajet3D[4 * (skipIndex)]);
        pseudoShot.setFisrtY(0);
        pseudoShot.setFisrtZ(trajet3D[4 * (skipIndex) + 2]);

        pseudoShot.setLastTime(trajet3D[4 * (skipIndex + 1) + 3]);
        pseudoShot.setLastX(trajet3D[4 * (skipIndex + 1)]);
        pseudoShot.setLastY(0);
        pseudoShot.setLastZ(trajet3D[4 * (skipIndex + 1) + 2]);
        return pseudoShot;
    }

    /**
     * Entry point for law computation: marks the laws InProgress, refreshes the data model, then
     * dispatches on the sweep type to the FTP, ATFM or generic path.
     */
    @Override
    public void calculerLoisEtTrajet() {
        getLawsComputationStatusNode().setValue(ResultStatus.InProgress);
        getDataModelCivaUT().refreshBean();

        if (isFTP()) {
            calculerLoisEtTrajet_TFM();
        } else if (isATFM()) {
            calculerLoisEtTrajet_ATFM();
        } else {
            calculerLoisEtTrajet_Generic();
        }
    }

    /**
     * Rebuilds only the ray paths from the laws already stored, which must exist because they are
     * dereferenced in the task. A law block is rebuilt from those settings on the simple control
     * model, and only the path node is updated; the laws status is not touched.
     */
    @Override
    public void calculerTrajetsOnly() {
        final Reglages reglageUS = getReglageUS();
        final Balayage balayage = getBalayageNode().getValue();
        PieceParametrique pieceSource = getPieceParametriqueNode().getValue();
        getDataModelCivaUT().refreshBean();
        getComputingThread().submit(() -> {
            Repere3D repereSpecimen = ImpactReferenceTools.computeSpecimenOriginReference(
                    computePieceSimple(pieceSource), EnumOrigin.SPECIMEN_CENTER);

            resetForCompute();

            long modCtrlUSSimple = getModCtrlUSSimple();

            long modRegME_ModBlocLois = 0;
            modRegME_ModBlocLois = APICivaUTModel.buildModRegMEFromAPIReglageUS(reglageUS.getReglageUs(),
                    modCtrlUSSimple, getModRegME_ModBlocLois(), getDataModelCivaUT().getDataFocalisation_E(),
                    getDataModelCivaUT().getDataFocalisation_R());

            long data = APICivaUTModel.getWrapLibrary()
                    .buildDTRayPathManager(modCtrlUSSimple, modRegME_ModBlocLois, false, true, true);

            int typeOndeMask = ImpactTools.getTypeOndeMask(ImpactTools.getTypeOnde(balayage));
            int nbRebond = GekkoUtil.getApplication().getAppProperties().getCountOfSkipsMax();
            NativeTrajet trajet = new NativeTrajet(data, Repere3D.toArray(repereSpecimen), typeOndeMask,
                    reglageUS.getNbSequences(0), reglageUS.getNbTirsE(0, 0), nbRebond);

            SwingUtilities.invokeLater(() -> {
                getBalayageNode().getNativeTrajetNode().setValue(trajet);
            });
        });
    }

    /**
     * Returns countX × countY points as x,y,z triples on a grid centred on the origin at z = 0,
     * then mapped by the frame. Pixels are row-major: with countX 4, index 6 is column 2, row 1,
     * the row coming from integer division before widening to double.
     */
    public static double[] computeFTPPositions(double x, double y, FtpInfo ftpInfo, Repere3D repere) {
        Transformation3D t = Transformation3D.repere(repere);
        double stepX = FTPTools.getTofXStep(x, ftpInfo);
        int countX = ftpInfo.getCountOfTofX();
        double stepY = FTPTools.getTofYStep(y, ftpInfo);
        int countY = ftpInfo.getCountOfTofY();

        double[] positions = new double[countX * countY * 3];

        for (int pixelIndex = 0; pixelIndex < countX * countY; pixelIndex++) {
            double ix = pixelIndex % countX;
            double jy = pixelIndex / countX;
            positions[3 * pixelIndex] = ix * stepX - x / 2;
            positions[3 * pixelIndex + 1] = jy * stepY - y / 2;
            positions[3 * pixelIndex + 2] = 0;
            t.applyOnPoints(positions, 3 * pixelIndex, 1, 3);
        }

        return positions;
    }

    /**
     * Defect kinds with their integer codes 0 and 1.
     */
    public static enum EnumDefect {
        DT_PLANAR(0), DT_PONCTUAL(1);

        public int type;

        EnumDefect(int type) {
            this.type = type;
        }
    }

    /**
     * Runs the native TOF algorithm on one zone and wraps the result. Elementary emission (type 0)
     * uses the model's law block and returns the raw buffer; sectorial emission (type 1) builds a
     * dedicated block from the FTP's elementary-sweep focalisations and full-matrix sweep data,
     * then turns per-element TOF into per-shot TOF with tof_FMC_to_PWI. The buffer is taken before
     * try-with-resources closes the algorithm, and any failure is rethrown as a RuntimeException.
     */
    private static <ModelUT extends IModelControlUT & IModelSettingsUT & IModelRaypathUT> TfmTofResult runAlgoTOF(ModelUT model, int nbWaveEmission,
            int nbWaveReception,
            final FTP ftp, Transducer transducer, TOFComputationZone params, int typeBalayage) {
        long modCtrlUS = model.getModCtrlUS();
        long modRegME_ModBlocLois;
        if (typeBalayage == 1) {
            long dataFtpFocalisationE = ImpactDataModelServices.computeDataFTPElementarySweepFocalisation(ftp);
            long dataFtpFocalisationR = ImpactDataModelServices.computeDataFTPElementarySweepFocalisation(ftp);
            long dataBalayage = ImpactDataModelServices.computeDataBalayageFMC(ftp, transducer);
            modRegME_ModBlocLois = APICivaUTModel.getWrapLibrary().buildModRegME_ModBlocLois(modCtrlUS,
                    model.getDataUtilisationTraducteurPieceSimple(),
                    dataFtpFocalisationE, dataFtpFocalisationR, dataBalayage, false, true);
        } else {
            modRegME_ModBlocLois = model.getModRegME_ModBlocLois();
        }
        boolean optimized = GekkoUtil.getApplication().getAppProperties().getTofByBeamComputation();
        int typeDefaut = 0;
        boolean singleSDH = false;
        double positionSDHTempEchosFond = 0.;
        int offset = 0;
        TOFSimulationOptions options = new TOFSimulationOptions(optimized, typeDefaut, singleSDH, positionSDHTempEchosFond, offset);
        // Reglages!
        Reglages reglages = APISettingsUT.getReglages(model.getModUtilisationTraducteur(), model.getModRegME_ModBlocLois());
        try (IAPIAlgoTOF algoTOF = APICivaUTModel.buildAPIAlgoTOF(modCtrlUS, modRegME_ModBlocLois, options, params, nbWaveEmission, nbWaveReception)) {
            TfmTofResult result;
            ByteBuffer data = ByteBufferTools.clone(algoTOF.getDataTOF());
            data.order(ByteOrder.nativeOrder());
            double tmin = algoTOF.getTMin(1) + algoTOF.getTMin(2);
            double tmax = algoTOF.getTMax(1) + algoTOF.getTMax(2);
            int nbTir = reglages.getNbTirsE(0, 0);
            int nbVoiePasTrans = params.getNbptsx() * params.getNbptsy();
            // The offset is the byte size of the leading block: shots × pixels × 8 after
            // conversion, reception channels × pixels × 8 otherwise, so 16 shots on a 50 × 40 grid
            // give 256000. Counts come from the model's own laws even when a dedicated block was
            // built.
            if (typeBalayage == 1) {
                result = new TfmTofResult(tof_FMC_to_PWI(data, reglages, nbVoiePasTrans), tmin, tmax,
                        nbTir * nbVoiePasTrans * Double.BYTES);
            } else {
                int[] listVoies = reglages.getListVoiesReceptions(0, 0);
                result = new TfmTofResult(data, tmin, tmax, listVoies.length * nbVoiePasTrans * Double.BYTES);
            }
            return result;
        } catch (final Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Computes a sensitivity map on a simplified piece: builds its own control model and law block
     * for piece0, runs the native SEE algorithm, and wraps the data with the reference amplitude.
     * On the Swing thread it stores the data in the FTP's sensitivity map and marks the node
     * PostCompute, if the map exists. Optional text export follows, then the control model is
     * released and the algorithm closed.
     */
    public static <ModelUT extends IModelControlUT & IModelSettingsUT> void runAlgoSEE(final ModelUT model, PieceParametrique piece0, final Rafale rafale,
            TransducerPositionning transducerPositionning, int nbWaveEmission, int nbWaveReception, final FtpInfo ftpInfo, EnumFTPMode ftpMode,
            Transducer transducer, TOFComputationZone params, int typeBalayage, int typeDefaut, double angle, float amplitudeRef,
            boolean saveInFile, INode<NodeStatus> nodeStatusNode) {
        LogSettings.chrono.start();
        long modCtrlUS = buildModCtrlUSSimpleSEE(model, rafale, transducer, ftpMode, piece0, transducerPositionning);

        long modRegME_ModBlocLois = buildModRegME_ModBlocLois_PieceSimpleSEE(modCtrlUS, model, piece0, rafale, transducer, transducerPositionning);
        double vme = 0.1;
        APIAlgoSEE algoSEE = (APIAlgoSEE) APICivaUTModel.buildAPIAlgoSEE(modCtrlUS, modRegME_ModBlocLois, params, nbWaveEmission,
                nbWaveReception, typeDefaut, angle, vme);
        LogSettings.chrono.stop();
        System.out.println("Compute See:" + LogSettings.chrono.getDeltaMs());
        try {
            ByteBuffer data = ByteBufferTools.clone(algoSEE.getDataSEE());
            data.order(ByteOrder.nativeOrder());
            SEEData seeData = new SEEData(ftpInfo.getCountOfPixelX(), ftpInfo.getCountOfPixelY(), data, amplitudeRef);
            SwingUtilities.invokeLater(() -> {
                SensitivityMap sensitivityMap = ((FTP) ((CalibrationBalayage) rafale.getCalibTirs()).getBalayage())
                        .getSensitivityMap();
                if (sensitivityMap != null) {
                    sensitivityMap.setSeeInfo(ftpInfo);
                    sensitivityMap.setSeeBB(data);
                    nodeStatusNode.setValue(NodeStatus.PostCompute);
                }
            });
            if (saveInFile) {
                exportTxt(seeData, ftpMode, typeBalayage, typeDefaut, angle);
            }
            APIControlUT.releaseModCtrlUS(modCtrlUS);
            algoSEE.close();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Combines the model's current focalisation and sweep data with transducer-usage data rebuilt
     * for piece0 into a law block on the given control model.
     */
    private static <ModelUT extends IModelControlUT & IModelSettingsUT> long buildModRegME_ModBlocLois_PieceSimpleSEE(long modCtrlUS, ModelUT model,
            PieceParametrique piece0, Rafale rafale, Transducer transducer, TransducerPositionning transducerPositionning) {
        APICivaLibrary wrapLibrary = APICivaUTModel.getWrapLibrary();
        long dataFocalisation_E = model.getDataFocalisation_E();
        long dataFocalisation_R = model.getDataFocalisation_R();
        long dataBalayage = model.getDataBalayage();
        return wrapLibrary.buildModRegME_ModBlocLois(modCtrlUS,
                getDataUtilisationTraducteurPieceSimpleSEE(model, piece0, rafale, transducer, transducerPositionning),
                dataFocalisation_E, dataFocalisation_R, dataBalayage, false, true);
    }

    /**
     * Transducer usage for piece0: position from the piece, transducer, positioning and the global
     * burst orientation; orientation from the piece and positioning.
     */
    private static long getDataUtilisationTraducteurPieceSimpleSEE(IModelControlUT model, PieceParametrique piece0, Rafale rafale,
            Transducer transducer, TransducerPositionning transducerPositionning) {
        return ImpactDataModelServices.computeDataUtilisationTraducteur(piece0, transducer, rafale, transducerPositionning,
                ImpactDataModelCivaUT.getPositionTraducteur(piece0, transducer, transducerPositionning,
                        DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode()
                                .getOrientationNode().getValue()),
                ImpactDataModelCivaUT.getOrientationTraducteur(piece0, transducerPositionning));
    }

    /**
     * Builds the piece, usage and control models for piece0 in that order; only the control handle
     * is returned, and runAlgoSEE releases it through APIControlUT.
     */
    private static long buildModCtrlUSSimpleSEE(IModelControlUT model, Rafale rafale, Transducer transducer, EnumFTPMode ftpMode,
            PieceParametrique piece0, TransducerPositionning transducerPositionning) {

        long dataPiece = ImpactDataModelServices.computeDataPiece(piece0.getGeometrie(), piece0.getWeld(), piece0.getMateriau());
        long dataPieceCtrl = ImpactDataModelServices.computeDataPieceCtrl(piece0.getGeometrie(), transducerPositionning.getInspectionFace());
        APICivaLibrary wrapLibrary = APICivaUTModel.getWrapLibrary();
        long modPiece = wrapLibrary.buildModPiece(dataPiece, dataPieceCtrl);
        long dataUtilisationTraducteur = getDataUtilisationTraducteurPieceSimpleSEE(model, piece0, rafale, transducer, transducerPositionning);
        long modUtilisationTraducteur = wrapLibrary.buildModUtilisationTraducteur(dataUtilisationTraducteur);
        long modCtrlUS = wrapLibrary.buildModCtrlUS(modPiece, modUtilisationTraducteur);
        return modCtrlUS;
    }

    /**
     * Writes the SEE amplitudes as text in the application data root folder: a Max line, then one
     * row per Y index with X values separated by three tabs. The name encodes sweep type, mode,
     * size, defect type and angle, e.g. PWI__LL_64x32__Planar_0.0.txt for a sectorial 64 × 32
     * planar map at angle 0 when the mode prints as LL. Write errors are printed, not rethrown.
     */
    private static void exportTxt(SEEData seeData, EnumFTPMode ftpMode, int typeBalayage, int typeDefaut, double angle) {
        int EI = seeData.getWidth();
        int EJ = seeData.getHeight();
        float[] data = seeData.getAmp();
        String typeSweep = (typeBalayage == 1) ? "PWI_" : "FMC_";
        String modetype = typeSweep + "_" + ftpMode.toString() + "_";
        String fecType = (typeDefaut == 0) ? "_Planar_" : "_Ponctual_";

        File file = new File(((ApplicationImpactDataFile) DefaultContext.getGlobalContext().getApplicationImpactDataFileNode().getValue())
                .getRootFolder(), "/" + modetype + EI + "x" + EJ + "_" + fecType + angle + ".txt");
        StringBuilder sBuilder = new StringBuilder();
        try (FileWriter fWriter = new FileWriter(file)) {
            sBuilder.append("Max:" + formatValue(MathUtil.max(data)));
            sBuilder.append(ROW_SEPARATOR);
            float[][] data2D=seeData.toArray2D();
            for (int j = 0; j < EJ; j++) {
                for (int i = 0; i < EI; i++) {
                    sBuilder.append(formatValue(data2D[i][j]));
                    sBuilder.append(COLUMN_SEPARATOR);
                }
                sBuilder.append(ROW_SEPARATOR);
            }
            fWriter.append(sBuilder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Up to seven decimals with English symbols, so the decimal separator is a dot whatever the
     * default locale.
     */
    private static final DecimalFormat DEAFULT_FORMAT = new DecimalFormat("0.#######", new DecimalFormatSymbols(Locale.ENGLISH));
    private static final String COLUMN_SEPARATOR = "\t\t\t";
    private static final String ROW_SEPARATOR = "\n";

    /**
     * Non-finite values are written as NaN, Inf and -Inf; otherwise 0.123456789 becomes 0.1234568
     * and 3.0 becomes 3.
     */
    private static String formatValue(double value) {
        if (Double.isNaN(value)) {
            return "NaN";
        }
        if (value == Double.POSITIVE_INFINITY) {
            return "Inf";
        }
        if (value == Double.NEGATIVE_INFINITY) {
            return "-Inf";
        }
        return DEAFULT_FORMAT.format(value);
    }

    /**
     * Converts per-element TOF into per-shot plane-wave TOF. The input holds one block of nbPixel
     * doubles per emission channel, then one per reception channel. For each shot and pixel the
     * output keeps the minimum over emission channels of TOF plus that channel's emission delay,
     * or NaN when none is finite: TOF 10 and 12 with delays 3 and 0 give min(13, 12) = 12. Writes
     * use absolute indices, so the buffer position stays 0.
     */
    private static ByteBuffer tof_FMC_to_PWI(ByteBuffer data, Reglages reglages, int nbPixel) {
        int nbTirE = reglages.getNbTirsE(0, 0);
        int[] listVoiesEmissions = reglages.getListVoiesEmissions(0, 0);
        int[] listVoieReceptions = reglages.getListVoiesReceptions(0, 0);
        ByteBuffer pwiTof = ByteBuffer.allocate((nbTirE + listVoieReceptions.length) * nbPixel * Double.BYTES);
        pwiTof.order(data.order());
        for (int tir = 0; tir < nbTirE; tir++) {
            float[] listRetardsEmission = reglages.getListRetardsEmission(0, 0, tir);
            for (int pix = 0; pix < nbPixel; pix++) {
                double minTof = Double.POSITIVE_INFINITY;
                for (int voie = 0; voie < listVoiesEmissions.length; voie++) {
                    double fmcVal = data.getDouble((voie * nbPixel + pix) * Double.BYTES);
                    double pwiVal = fmcVal + listRetardsEmission[voie];
                    if (pwiVal < minTof) {
                        minTof = pwiVal;
                    }
                }
                if (Double.isFinite(minTof)) {
                    pwiTof.putDouble((tir * nbPixel + pix) * Double.BYTES, minTof);
                } else {
                    pwiTof.putDouble((tir * nbPixel + pix) * Double.BYTES, Double.NaN);
                }
            }
        }
        // Reception blocks follow the emission blocks in the input and the shot blocks in the
        // output, so the output holds nbTirE + reception-channel blocks.
        for (int voie = 0; voie < listVoieReceptions.length; voie++) {
            for (int pix = 0; pix < nbPixel; pix++) {
                double tof = data.getDouble(((listVoiesEmissions.length + voie) * nbPixel + pix) * Double.BYTES);
                pwiTof.putDouble(((nbTirE + voie) * nbPixel + pix) * Double.BYTES, tof);
            }
        }
        return pwiTof;
    }

    public static <ModelUT extends IModelControlUT & IModelSettingsUT & IModelRaypathUT> TfmTofResult computePWITof(ModelUT model,
            PieceParametrique piece, Transducer transducer, TransducerPositionning transducerPositionning, FTP ftp, FtpInfo ftpInfo) {
        if (ImpactTools.isPitchCatch(transducer)) {
            return computePWITofPitchCatch(model, piece, transducer, transducerPositionning, ftp, ftpInfo, 0, 0, true);
        } else {
            return computePWITof(model, piece, transducer, transducerPositionning, ftp, ftpInfo, 0, 0, true);
        }
    }

    /**
     * Builds the TOF zone for one FTP line in the specimen frame and runs runAlgoTOF. The zone
     * origin combines the specimen frame with computePWIAreaOriginTransform, the X offset or the
     * depth being advanced by iLine × depth; grid steps and counts come from the FtpInfo, and the
     * emission sweep type selects elementary (0) or sectorial (1) processing.
     */
    public static <ModelUT extends IModelControlUT & IModelSettingsUT & IModelRaypathUT> TfmTofResult computePWITof(ModelUT model,
            PieceParametrique piece0, Transducer transducer, TransducerPositionning transducerPositionning, FTP ftp, FtpInfo ftpInfo, double depth,
            int iLine, boolean computeInLinearZone) {

        int nbWaveEmission;
        int nbWaveReception;
        // Emission and reception wave counts per FTP mode; the same table appears in computeSEE
        // and computePWITofPitchCatch, so a new mode must be added to all three. Example: TTT
        // gives 6 and 2.
        switch (ftp.getMode()) {
        case LL:
            nbWaveEmission = 1;
            nbWaveReception = 1;
            break;
        case TT:
            nbWaveEmission = 2;
            nbWaveReception = 2;
            break;
        case LLLL:
            nbWaveEmission = 3;
            nbWaveReception = 3;
            break;
        case TTTT:
            nbWaveEmission = 6;
            nbWaveReception = 6;
            break;
        case LLL:
            nbWaveEmission = 3;
            nbWaveReception = 1;
            break;
        case TTT:
            nbWaveEmission = 6;
            nbWaveReception = 2;
            break;
        case LLLLL:
            nbWaveEmission = 8;
            nbWaveReception = 3;
            break;
        case TTTTT:
            nbWaveEmission = 15;
            nbWaveReception = 6;
            break;
        case LTT:
            nbWaveEmission = 4;
            nbWaveReception = 2;
            break;
        case TLL:
            nbWaveEmission = 5;
            nbWaveReception = 1;
            break;
        case TLT:
            nbWaveEmission = 5;
            nbWaveReception = 2;
            break;
        case LLT:
            nbWaveEmission = 3;
            nbWaveReception = 2;
            break;
        default:
            throw new UnsupportedOperationException();
        }
        Geometrie geometrie = piece0.getGeometrie();
        Repere3D repereSpecimen;
        if ((geometrie instanceof PieceTeeWeld) || (geometrie instanceof Cao2D5)) {
            Transformation3D transfoSpecimen = Transformation3D
                    .repere(Repere3D.fromArray(APIControlUT.getRepereControl(model, 0, 0, 0)))
                    .mult(ImpactReferenceTools.computeBeamTransformInv(transducer, geometrie));

            repereSpecimen = Repere3D.ABSOLU.transformer(transfoSpecimen);
        } else {
            repereSpecimen = ImpactReferenceTools.computeSpecimenOriginReference(computePieceSimple(piece0),
                    EnumOrigin.SPECIMEN_CENTER);
        }

        Transformation3D transformation = Transformation3D.repere(repereSpecimen);
        Transformation3D transformation_ZoneOrigin;
        if (computeInLinearZone) {
            transformation_ZoneOrigin = transformation
                    .mult(computePWIAreaOriginTransform(piece0.getGeometrie(), piece0.getWeld(), ftp.getOrigin(), ftp.getOffsetX() + iLine * depth,
                            ftp.getProfondeur(), ftp.getLargeur(), ftp.getHauteur(), ftp.getSkewAngle()));
        } else {
            transformation_ZoneOrigin = transformation
                    .mult(computePWIAreaOriginTransform(piece0.getGeometrie(), piece0.getWeld(), ftp.getOrigin(), ftp.getOffsetX(),
                            ftp.getProfondeur() + iLine * depth,
                            ftp.getLargeur(), ftp.getHauteur(), ftp.getSkewAngle()));
        }
        Repere3D zoneOriginRepere = Repere3D.ABSOLU.transformer(transformation_ZoneOrigin);
        double[] zoneOrigin = Repere3D.toArray(zoneOriginRepere);
        zoneOrigin[2] += 0.001;
        double pasX = FTPTools.getTofXStep(ftp.getLargeur(), ftpInfo);
        int nbptsx = ftpInfo.getCountOfTofX();
        double pasY = FTPTools.getTofYStep(ftp.getHauteur(), ftpInfo);
        int nbptsy = ftpInfo.getCountOfTofY();

        TOFComputationZone zone = new TOFComputationZone(zoneOrigin, pasX, nbptsx, pasY, nbptsy);
        LogSettings.chrono.start();
        int typeBalayage;
        if (ftp.getEmissionSweep() instanceof ElementarySweep) {
            typeBalayage = 0;
        } else if (ftp.getEmissionSweep() instanceof SectorialSweep) {
            typeBalayage = 1;
        } else {
            throw new UnsupportedOperationException();
        }
        TfmTofResult result = runAlgoTOF(model, nbWaveEmission, nbWaveReception, ftp, transducer, zone, typeBalayage);

        LogSettings.chrono.stop();

        LogSettings.printLn(LogSettings.chrono.getDeltaMsStr(""));
        return result;
    }
    
    /**
     * Shared SEE settings; the property file is read again at each computeSEE call, so edits take
     * effect on the next computation.
     */
    public static final SEEPropertiesManager seePropertiesManager = new SEEPropertiesManager();

    private ServicesCivaAVGSupport servicesCivaAVGSupport;

    /**
     * Prepares and queues a sensitivity computation for the FTP's map. A deep clone of the FTP in
     * manual size mode gets a fresh FtpInfo and a zone enlarged by the configured height and width
     * ratios. The task goes through the debouncing service, so rapid repeat calls keep only the
     * latest, and it holds the map's monitor while resetting handles and computing. Nothing is
     * queued when the FTP has no map.
     */
    @Override
    public void computeSEE(PieceParametrique initialPiece, Transducer transducer, Rafale rafale, FTP ftp,
            TransducerPositionning transducerPositionning, INode<NodeStatus> nodeStatusNode) {
        getDataModelCivaUT().refreshBean();
        seePropertiesManager.readPropertyFile();
        setComputeDelay((long) seePropertiesManager.getComputeSEEDelay());
        SensitivityMap sensitivityMap = ftp.getSensitivityMap();
        FTP tmpFtp = ftp.deepClone();
        tmpFtp.setSizeMode(EnumFTPSizeMode.MANUAL);
        double step = FTPTools.computeStepOptimized(tmpFtp.getMode(),
                initialPiece.getMateriau(),
                transducer,
                rafale.getEnumSignalForm());
        FtpInfo ftpInfo = GekkoUtil.getApplication().getHALHelper().computeFtpInfo(tmpFtp, step);
        tmpFtp.setFtpInfo(ftpInfo);
        tmpFtp.setHauteur(ftp.getHauteur() * seePropertiesManager.getHeightRatio());
        tmpFtp.setLargeur(ftp.getLargeur() * seePropertiesManager.getWidthRatio());
        // A centre-origin zone keeps its depth; a top-origin zone moves up by half the added
        // height so the enlargement is shared above and below: height 20 and ratio 1.5 give 30,
        // and depth 10 becomes 10 − 0.25 × 20 = 5.
        if(tmpFtp.getOrigin() == EnumFTPOrigin.CENTER) {
            tmpFtp.setProfondeur(ftp.getProfondeur());
        } else {
            tmpFtp.setProfondeur(ftp.getProfondeur() - (seePropertiesManager.getHeightRatio() - 1) / 2 * ftp.getHauteur());
        }
        //Compute!
        if (sensitivityMap != null) {
            getInterruptibleComputingService().submit(() -> {
                synchronized (sensitivityMap) {
                    resetForCompute();
                    computeSEE(this, initialPiece, transducer, rafale, tmpFtp, sensitivityMap, ftpInfo, transducerPositionning, fwPropertiesNode,
                            nodeStatusNode);
                }
            });
        }
    }

    /**
     * Computes the sensitivity map for an already prepared FTP. Direct modes use
     * PIECE_DIMENSION_MAX as thickness, others the specimen thickness, and the piece becomes a
     * large plate unless it is an axial cylinder. The grid size from SEETools is written into
     * ftpInfo, so the caller sees it changed, and steps are width / count, e.g. 40 / 80 = 0.5.
     * Without TFM firmware properties nothing is computed.
     */
    public static <ModelUT extends IModelControlUT & IModelSettingsUT> void computeSEE(ModelUT model, PieceParametrique initialPiece,
            Transducer transducer, Rafale rafale, FTP ftp, SensitivityMap sensitivityMap, FtpInfo ftpInfo, TransducerPositionning transducerPositionning,
            IRONode<IHALFirmwareProperties> fwPropertiesNode, INode<NodeStatus> nodeStatusNode) {
        seePropertiesManager.readPropertyFile();
        int nbWaveEmission;
        int nbWaveReception;
        switch (ftp.getMode()) {
        case LL:
            nbWaveEmission = 1;
            nbWaveReception = 1;
            break;
        case TT:
            nbWaveEmission = 2;
            nbWaveReception = 2;
            break;
        case LLLL:
            nbWaveEmission = 3;
            nbWaveReception = 3;
            break;
        case TTTT:
            nbWaveEmission = 6;
            nbWaveReception = 6;
            break;
        case LLL:
            nbWaveEmission = 3;
            nbWaveReception = 1;
            break;
        case TTT:
            nbWaveEmission = 6;
            nbWaveReception = 2;
            break;
        case LLLLL:
            nbWaveEmission = 8;
            nbWaveReception = 3;
            break;
        case TTTTT:
            nbWaveEmission = 15;
            nbWaveReception = 6;
            break;
        case LTT:
            nbWaveEmission = 4;
            nbWaveReception = 2;
            break;
        case TLL:
            nbWaveEmission = 5;
            nbWaveReception = 1;
            break;
        case TLT:
            nbWaveEmission = 5;
            nbWaveReception = 2;
            break;
        case LLT:
            nbWaveEmission = 3;
            nbWaveReception = 2;
            break;
        default:
            throw new UnsupportedOperationException();
        }
        //Find extended piece
        double initialPieceThickness = PIECE_DIMENSION_MAX;
        EnumRebond enumRebond = FTPTools.getTypeRebond(ftp.getMode());

        if (enumRebond != EnumRebond.DIRECT) {
            initialPieceThickness = ImpactTools.getSpecimenThickness(initialPiece);
        }
        final PieceParametrique pieceSimpleSEE = computePieceSimpleSEE(initialPiece, initialPieceThickness, false);
        //Origine zone FEC
        Repere3D repereSpecimen;
        repereSpecimen = ImpactReferenceTools.computeSpecimenOriginReference(pieceSimpleSEE,
                EnumOrigin.SPECIMEN_CENTER);
        Transformation3D transformation = Transformation3D.repere(repereSpecimen);
        Transformation3D transformation_ZoneOrigin = transformation
                .mult(computePWIAreaOriginTransform(pieceSimpleSEE.getGeometrie(), pieceSimpleSEE.getWeld(), ftp.getOrigin(), ftp.getOffsetX(),
                        ftp.getProfondeur(),
                        ftp.getLargeur(), ftp.getHauteur(), ftp.getSkewAngle()));
        Repere3D zoneOriginRepere = Repere3D.ABSOLU.transformer(transformation_ZoneOrigin);
        double[] zoneOrigin = Repere3D.toArray(zoneOriginRepere);
        zoneOrigin[2] += 0.001;
        SEETools.SEESize seeSize = SEETools.computeSize(ftp, sensitivityMap, initialPiece.getMateriau(), transducer,
                seePropertiesManager.getHighResolution(),
                seePropertiesManager.getLowResolution(), seePropertiesManager.getOptimizedResolutionRatio(),
                seePropertiesManager.getNbMinLine(), seePropertiesManager.getNbMinColumn());
        ftpInfo.setCountOfPixelX(seeSize.width);
        int nbptsx = ftpInfo.getCountOfPixelX();
        double pasX = ((double) ftp.getLargeur()) / nbptsx;
        ftpInfo.setCountOfPixelY(seeSize.height);
        int nbptsy = ftpInfo.getCountOfPixelY();
        double pasY = ((double) ftp.getHauteur()) / nbptsy;
        int typeDefaut = sensitivityMap.getReflectorType().ordinal();

        TOFComputationZone zone = new TOFComputationZone(zoneOrigin, pasX, nbptsx, pasY, nbptsy);
        LogSettings.chrono.start();

        int typeBalayage;
        if (ftp.getEmissionSweep() instanceof ElementarySweep) {
            typeBalayage = 0;
        } else if (ftp.getEmissionSweep() instanceof SectorialSweep) {
            typeBalayage = 1;
        } else {
            throw new UnsupportedOperationException();
        }
        double angle = sensitivityMap.getReflectorOrientation();
        if (fwPropertiesNode.getValue() != null && fwPropertiesNode.getValue().asFwTFMProperties() != null) {
            float amplitudeRef = (float) fwPropertiesNode.getValue().asFwTFMProperties().getTFMAmplitudeRefValue();
            runAlgoSEE(model, pieceSimpleSEE, rafale, transducerPositionning, nbWaveEmission, nbWaveReception, ftpInfo, ftp.getMode(), transducer, zone,
                    typeBalayage, typeDefaut, angle, amplitudeRef, seePropertiesManager.isExportData(), nodeStatusNode);
        }
    }

    /**
     * Pitch-catch TOF: the same zone is computed twice, once as is and once turned half a turn
     * about Z in the specimen frame, and the two results are merged. The frame is always the
     * centre of the simplified piece.
     */
    public static <ModelUT extends IModelControlUT & IModelSettingsUT & IModelRaypathUT> TfmTofResult computePWITofPitchCatch(ModelUT model,
            PieceParametrique piece0, Transducer transducer, TransducerPositionning transducerPositionning, FTP ftp, FtpInfo ftpInfo, double depth,
            int iLine, boolean computeInLinearZone) {

        int nbWaveEmission;
        int nbWaveReception;
        switch (ftp.getMode()) {
        case LL:
            nbWaveEmission = 1;
            nbWaveReception = 1;
            break;
        case TT:
            nbWaveEmission = 2;
            nbWaveReception = 2;
            break;
        case LLLL:
            nbWaveEmission = 3;
            nbWaveReception = 3;
            break;
        case TTTT:
            nbWaveEmission = 6;
            nbWaveReception = 6;
            break;
        case LLL:
            nbWaveEmission = 3;
            nbWaveReception = 1;
            break;
        case TTT:
            nbWaveEmission = 6;
            nbWaveReception = 2;
            break;
        case LLLLL:
            nbWaveEmission = 8;
            nbWaveReception = 3;
            break;
        case TTTTT:
            nbWaveEmission = 15;
            nbWaveReception = 6;
            break;
        case LTT:
            nbWaveEmission = 4;
            nbWaveReception = 2;
            break;
        case TLL:
            nbWaveEmission = 5;
            nbWaveReception = 1;
            break;
        case TLT:
            nbWaveEmission = 5;
            nbWaveReception = 2;
            break;
        case LLT:
            nbWaveEmission = 3;
            nbWaveReception = 2;
            break;
        default:
            throw new UnsupportedOperationException();
        }
        Repere3D repereSpecimen = ImpactReferenceTools.computeSpecimenOriginReference(computePieceSimple(piece0),
                EnumOrigin.SPECIMEN_CENTER);

        Transformation3D transformation = Transformation3D.repere(repereSpecimen);
        // The second zone shares size and offset but has the half-turn applied; its third frame
        // value is lowered by 0.001 where the first zone's is raised.
        Transformation3D transformationRot = Transformation3D.repere(repereSpecimen)
                .mult(Transformation3D.rotation(Direction3D.DZ, Math.PI));
        Transformation3D transformation_ZoneOrigin;
        Transformation3D transformation_ZoneOriginRot;
        if (computeInLinearZone) {
            transformation_ZoneOrigin = transformation
                    .mult(computePWIAreaOriginTransform(piece0.getGeometrie(), piece0.getWeld(), ftp.getOrigin(), ftp.getOffsetX() + iLine * depth,
                            ftp.getProfondeur(), ftp.getLargeur(), ftp.getHauteur(), ftp.getSkewAngle()));
            transformation_ZoneOriginRot = transformationRot
                    .mult(computePWIAreaOriginTransform(piece0.getGeometrie(), piece0.getWeld(), ftp.getOrigin(), ftp.getOffsetX() + iLine * depth,
                            ftp.getProfondeur(), ftp.getLargeur(), ftp.getHauteur(), ftp.getSkewAngle()));
        } else {
            transformation_ZoneOrigin = transformation
                    .mult(computePWIAreaOriginTransform(piece0.getGeometrie(), piece0.getWeld(), ftp.getOrigin(), ftp.getOffsetX(),
                            ftp.getProfondeur() + iLine * depth,
                            ftp.getLargeur(), ftp.getHauteur(), ftp.getSkewAngle()));
            transformation_ZoneOriginRot = transformationRot
                    .mult(computePWIAreaOriginTransform(piece0.getGeometrie(), piece0.getWeld(), ftp.getOrigin(), ftp.getOffsetX(),
                            ftp.getProfondeur() + iLine * depth,
                            ftp.getLargeur(), ftp.getHauteur(), ftp.getSkewAngle()));
        }
        Repere3D zoneOriginRepere = Repere3D.ABSOLU.transformer(transformation_ZoneOrigin);
        Repere3D zoneOriginRepereRot = Repere3D.ABSOLU.transformer(transformation_ZoneOriginRot);
        double[] zoneOrigin = Repere3D.toArray(zoneOriginRepere);
        double[] zoneOriginRot = Repere3D.toArray(zoneOriginRepereRot);
        zoneOrigin[2] += 0.001;
        zoneOriginRot[2] -= 0.001;
        double pasX = FTPTools.getTofXStep(ftp.getLargeur(), ftpInfo);
        int nbptsx = ftpInfo.getCountOfTofX();
        double pasY = FTPTools.getTofYStep(ftp.getHauteur(), ftpInfo);
        int nbptsy = ftpInfo.getCountOfTofY();
        TOFComputationZone zone = new TOFComputationZone(zoneOrigin, pasX, nbptsx, pasY, nbptsy);
        TOFComputationZone zoneRot = new TOFComputationZone(zoneOriginRot, pasX, nbptsx, pasY, nbptsy);
        LogSettings.chrono.start();

        int typeBalayage;
        if (ftp.getEmissionSweep() instanceof ElementarySweep) {
            typeBalayage = 0;
        } else if (ftp.getEmissionSweep() instanceof SectorialSweep) {
            typeBalayage = 1;
        } else {
            throw new UnsupportedOperationException();
        }
        TfmTofResult result = runAlgoTOF(model, nbWaveEmission, nbWaveReception, ftp, transducer, zone, typeBalayage);
        TfmTofResult resultRot = runAlgoTOF(model, nbWaveEmission, nbWaveReception, ftp, transducer, zoneRot, typeBalayage);
        LogSettings.chrono.stop();

        LogSettings.printLn(LogSettings.chrono.getDeltaMsStr(""));
        return mergeTofResult(result, resultRot);
    }

    /**
     * Joins two TOF results: the first offset bytes come from result1 and the rest, up to
     * result1's capacity, from the same positions of result2; tmin and tmax are averaged. With
     * offset 256000 and capacity 512000 each half comes from one result, and tmins 10 and 12 give
     * 11. Both input buffers have their positions moved, and result2 must be at least as large as
     * result1.
     */
    public static final TfmTofResult mergeTofResult(TfmTofResult result1, TfmTofResult result2) {
        int sizeBloc1 = result1.offset;
        int sizeBloc2 = result1.tof.capacity() - sizeBloc1;
        int finalSize = sizeBloc1 + sizeBloc2;
        byte[] fullTab = new byte[finalSize];
        byte[] tab1 = new byte[sizeBloc1];
        byte[] tab2 = new byte[sizeBloc2];

        result1.tof.position(0);
        result1.tof.get(tab1, 0, sizeBloc1);
        result2.tof.position(sizeBloc1);
        result2.tof.get(tab2, 0, sizeBloc2);

        for (int i = 0; i < sizeBloc1; i++) {
            fullTab[i] = tab1[i];
        }
        for (int i = 0; i < sizeBloc2; i++) {
            fullTab[i + sizeBloc1] = tab2[i];
        }

        ByteBuffer tofTot = ByteBuffer.wrap(fullTab);
        tofTot.order(ByteOrder.nativeOrder());
        
        return new TfmTofResult(tofTot, (result1.tmin + result2.tmin) / 2, (result1.tmax + result2.tmax) / 2, finalSize);
    }

    /**
     * Zone origin transform built in three steps: a placement along X, a rotation about Z by the
     * skew minus 90°, then a move along Z to the zone origin.
     */
    private static Transformation3D computePWIAreaOriginTransform(Geometrie geometrie, Weld weld, EnumFTPOrigin origin, double offsetX, double depth,
            double width, double height, double skewAngle) {
        Transformation3D transform = Transformation3D.identity();
        if ((geometrie instanceof CylindreExterne)
                && (((CylindreExterne) geometrie).getOrientation() == EnumOrientation.ALONG)) {
            // On an axial cylinder the offset is an arc: a rotation about the Y axis through (0,
            // 0, rExt) by −offsetX / rExt, so 50 on radius 100 turns by −0.5 rad; other pieces
            // translate by offsetX.
            double rExt = ((CylindreExterne) geometrie).getRayonExterne();
            transform = transform.mult(Transformation3D.rotation(new Point3D(0, 0, rExt), Vecteur3D.VY, -offsetX / rExt));
        } else {
            transform = transform.mult(Transformation3D.translation(new Vecteur3D(offsetX, 0, 0)));
        }
        transform = transform.mult(Transformation3D.rotation(Vecteur3D.VZ, Math.toRadians(skewAngle) - Math.PI / 2));

        // CENTER puts the origin at depth; TOP adds half the height, so depth 10 with height 20
        // gives 20. Other origins throw.
        switch (origin) {
        case CENTER:
            transform = transform.mult(Transformation3D.translation(new Vecteur3D(0, 0, depth)));
            break;
        case TOP:
            transform = transform.mult(Transformation3D.translation(new Vecteur3D(0, 0, depth + height / 2)));
            break;
        default:
            throw new UnsupportedOperationException();
        }

        return transform;
    }

    public Transducer getTransducer() {
        return transducerNode.getValue();
    }

    public TransducerNode getTransducerNode() {
        return transducerNode;
    }

    private static double distance_point(double Ax, double Ay, double Az, double Bx, double By, double Bz) {
        return Math.sqrt((Ax - Bx) * (Ax - Bx) + (Ay - By) * (Ay - By) + (Az - Bz) * (Az - Bz));
    }

    /**
     * Sequences per sweep type: 1 for sectorial and FTP, the shot count for electronic, Ns for
     * imported laws; compound and other sweeps throw.
     */
    public static int getNbSequences(Balayage balayage) {
        if (balayage instanceof BalayageSectoriel) {
            return getNbSequences((BalayageSectoriel) balayage);
        } else if (balayage instanceof BalayageElectronique) {
            return getNbSequences((BalayageElectronique) balayage);
        } else if (balayage instanceof BalayageImportCivaLaws) {
            return getNbSequences((BalayageImportCivaLaws) balayage);
        } else if (balayage instanceof FTP) {
            return 1;
        } else {
            throw new UnsupportedOperationException();
        }
    }

    public static int getNbSequences(BalayageSectoriel balayage) {
        return 1;
    }

    public static int getNbSequences(BalayageElectronique balayage) {
        return ImpactTools.computeNbTirs(balayage);
    }

    public static int getNbSequences(BalayageImportCivaLaws balayage) {
        return balayage.getNs();
    }

    /**
     * Maps an orientation to the nearest plan index by linear interpolation, clamped to the first
     * and last plan: start 0, end 30, 4 plans and 12 give 0.4 × 3 + 0.5 = 1.7, truncated to 1. A
     * null misorientation gives 0.
     */
    public static int selectPlan(Desorientation desorientation, double orientation) {
        if (desorientation != null) {
            double angleDebut = desorientation.getAngleDebut();
            double angleFin = desorientation.getAngleFin();
            int nbPlan = ImpactTools.getNbPlan(desorientation);
            double interp = (orientation - angleDebut) / (angleFin - angleDebut);
            if (interp <= 0.) {
                return 0;
            } else if (interp >= 1.) {
                return nbPlan - 1;
            } else {
                return (int) (interp * (nbPlan - 1) + 0.5);
            }
        } else {
            return 0;
        }
    }

    /**
     * Returns the reception shot count with an offset and a width derived from the first two focal
     * points and the first path segments. It needs a multi-element reception probe, since
     * getTrajet3D returns null otherwise. With fewer than two reception shots or fewer than three
     * path points, the offset and width stay 0.
     */
    public ParametresDDF getParametresDDF(int group, int sequence_prec, int tir_prec, int voie_prec) {
        int pm = 0;
        double largeur = 0.0;
        double offset = 0.0;

        int typeonde = ONDEL;

        if (getBalayageNode().getValue() instanceof BalayageSectoriel) {
            if (getBalayageNode().getBalayageSectorielNode().getTypeOndeNode().getValue() == EnumTypeOnde.ONDE_T) {
                typeonde = ONDET;
            }
        } else if (getBalayageNode().getValue() instanceof BalayageElectronique) {
            if (getBalayageNode().getBalayageElectroniqueNode().getTypeOndeNode().getValue() == EnumTypeOnde.ONDE_T) {
                typeonde = ONDET;
            }
        }
        pm = getNbTirsR(0, tir_prec, voie_prec);
        double[] pointsTrajet = getTrajet3D(sequence_prec, tir_prec, voie_prec, typeonde, null);

        int nbRebond = 1;
        if ((pm <= 1) || ((pointsTrajet.length / 4) == 0) || ((pointsTrajet.length / 4) == 1) || ((nbRebond) > ((pointsTrajet.length / 4) - 2))) {
            // Not enough shots or path points: default parameters
        } else {
            double[] tab = APIRaypathUT.getListePtsFoca(this, 0, 0, tir_prec, voie_prec);
            double[] A = new double[] { tab[0], tab[1], tab[2] };
            double[] B = new double[] { tab[3], tab[4], tab[5] };
            double d1 = distance_point(B[0], B[1], B[2], A[0], A[1], A[2]);
            double d2 = distance_point(pointsTrajet[4], pointsTrajet[5], pointsTrajet[6], pointsTrajet[8], pointsTrajet[9], pointsTrajet[10]);
            // A1 is half the time between path points 1 and 2 (indices 7 and 11); the width scales
            // it by focal spacing over path spacing, so d1 = 2, d2 = 10 and A1 = 5 give 1.
            double A1 = 0.5 * (pointsTrajet[11] - pointsTrajet[7]);
            largeur = d1 * A1 / d2;
            offset = distance_point(pointsTrajet[4], pointsTrajet[5], pointsTrajet[6], A[0], A[1], A[2]) * A1 / d2 + pointsTrajet[7] - (0.5 * largeur);
        }
        return new ParametresDDF(pm, offset, largeur);
    }

    @Override
    public long getDataBalayage() {
        return getDataModelCivaUT().getDataBalayage();
    }

    @Override
    public long getDataFocalisation_E() {
        return getDataModelCivaUT().getDataFocalisation_E();
    }

    @Override
    public long getDataFocalisation_R() {
        return getDataModelCivaUT().getDataFocalisation_R();
    }

    /**
     * Creates the data model on the first call; later calls return the same instance.
     */
    private ImpactDataModelCivaUT getDataModelCivaUT() {
        if (dataModelCivaUT == null) {
            dataModelCivaUT = new ImpactDataModelCivaUT(facade, rafaleNode, transducerNode);
        }
        return dataModelCivaUT;
    }

    public long getDataPiece() {
        return getDataModelCivaUT().getDataPiece();
    }

    public long getDataPieceCtrl() {
        return getDataModelCivaUT().getDataPieceCtrl();
    }

    public long getDataPieceSimple() {
        return getDataModelCivaUT().getDataPieceSimple();
    }

    public long getDataUtilisationTraducteur() {
        return getDataModelCivaUT().getDataUtilisationTraducteur();
    }

    /**
     * Instance accessors read the laws and sweep currently stored in the nodes and delegate to the
     * static versions below.
     */
    public float[] getListAmplitudesEmission(int group, int sequence, int shot) {
        return getListAmplitudesEmission(getReglageUS(), group, sequence, shot);
    }

    @Override
    public float[] getListAmplitudesReception(int group, int sequence, int shot_E, int shot_R) {
        return getListAmplitudesReception(getReglageUS(), group, sequence, shot_E, shot_R);
    }

    public float[] getListRetardsEmission(int group, int sequence, int shot) {
        return getListRetardsEmission(getReglageUS(), group, sequence, shot);
    }

    @Override
    public float[] getListRetardsReception(int group, int sequence, int shot_E, int shot_R) {
        return getListRetardsReception(getReglageUS(), group, sequence, shot_E, shot_R);
    }

    public int[] getListVoiesEmissions(int group, int sequence) {
        return getListVoiesEmissions(getBalayageNode().getValue(), group, sequence);
    }

    public int[] getListVoiesReceptions(int group, int sequence) {
        return getListVoiesReceptions(getBalayageNode().getValue(), group, sequence);
    }

    public static float[] getListAmplitudesEmission(Reglages reglages, int group, int sequence, int shot) {
        return reglages.getListAmplitudesEmission(group, sequence, shot);
    }

    public static float[] getListAmplitudesReception(Reglages reglages, int group, int sequence, int shot_E, int shot_R) {
        return reglages.getListAmplitudesReception(group, sequence, shot_E, shot_R);
    }

    /**
     * Throws when no laws exist. With the emission correction enabled, a positive minimum is
     * subtracted in place from every delay of the returned array, so 2, 3, 5 become 0, 1, 3; a
     * zero or negative minimum leaves them unchanged.
     */
    public static float[] getListRetardsEmission(Reglages reglages, int group, int sequence, int shot) {
        if (reglages == null) {
            throw new CaptureRelevantMessageRuntimeException("Focal laws not present/computed");
        }
        float[] retardsEmission = reglages.getListRetardsEmission(group, sequence, shot);
        if (GekkoUtil.getApplication().getAppProperties().getDelayLawCorrectionE()) {
            // shift all delay law with minimum value
            float minRetardE = NumberUtils.min(retardsEmission);
            if (minRetardE > 0) {
                for (int i = 0; i < retardsEmission.length; i++) {
                    retardsEmission[i] -= minRetardE;
                }
            }
        }
        return retardsEmission;
    }

    /**
     * Reception counterpart, governed by its own correction flag.
     */
    public static float[] getListRetardsReception(Reglages reglages, int group, int sequence, int shot_E, int shot_R) {
        if (reglages == null) {
            throw new CaptureRelevantMessageRuntimeException("Focal laws not present/computed");
        }
        float[] retardsReception = reglages.getListRetardsReception(group, sequence, shot_E, shot_R);
        if (GekkoUtil.getApplication().getAppProperties().getDelayLawCorrectionR()) {
            // shift all delay law with minimum value
            float minRetardR = NumberUtils.min(retardsReception);
            if (minRetardR > 0) {
                for (int i = 0; i < retardsReception.length; i++) {
                    retardsReception[i] -= minRetardR;
                }
            }
        }
        return retardsReception;
    }

    /**
     * Imported laws are decremented on a copy, so channels 1, 2, 3 are returned as 0, 1, 2; other
     * sweeps return the settings array as is.
     */
    public static int[] getListVoiesEmissions(Balayage balayage, int group, int sequence) {
        if (balayage == null) {
            throw new CaptureRelevantMessageRuntimeException("Transmission channel not present");
        }
        if (balayage.getReglages() == null) {
            throw new CaptureRelevantMessageRuntimeException("Transmission channel not computed");
        }
        int[] listVoiesEmissions = ((Reglages) balayage.getReglages()).getListVoiesEmissions(group, sequence);
        if (balayage instanceof BalayageImportCivaLaws) {
            listVoiesEmissions = Arrays.copyOf(listVoiesEmissions, listVoiesEmissions.length);
            for (int i = 0; i < listVoiesEmissions.length; i++) {
                listVoiesEmissions[i]--;
            }
        }
        return listVoiesEmissions;
    }

    public static int[] getListVoiesReceptions(Balayage balayage, int group, int sequence) {
        if (balayage == null) {
            throw new CaptureRelevantMessageRuntimeException("Reception channel not present");
        }
        if (balayage.getReglages() == null) {
            throw new CaptureRelevantMessageRuntimeException("Reception channel not computed");
        }
        int[] listVoiesReceptions = ((Reglages) balayage.getReglages()).getListVoiesReceptions(group, sequence);
        if (balayage instanceof BalayageImportCivaLaws) {
            listVoiesReceptions = Arrays.copyOf(listVoiesReceptions, listVoiesReceptions.length);
            for (int i = 0; i < listVoiesReceptions.length; i++) {
                listVoiesReceptions[i]--;
            }
        }
        return listVoiesReceptions;
    }

    public boolean isFTP() {
        return getBalayageNode().getValue() instanceof FTP;
    }

    public boolean isATFM() {
        return getBalayageNode().getValue() instanceof ATFM;
    }

    /**
     * The control model used by all computations here is the simple-piece one.
     */
    @Override
    public long getModCtrlUS() {
        return getModCtrlUSSimple();
    }

    /**
     * Lazy getters: each builds its handle on first use and keeps it until the matching reset.
     */
    public long getModPiece() {
        if (modPiece == 0) {
            modPiece = APIControlUT.buildModPiece(this);
        }
        return modPiece;
    }

    public long getModPieceSimple() {
        if (modPieceSimple == 0) {
            modPieceSimple = APIControlUT.buildModPieceSimple(this);
        }
        return modPieceSimple;
    }

    /**
     * For imported laws, the block first built from the simple piece is passed as the base to
     * buildModRegMEFromAPIReglageUS with the imported settings, and the field is replaced by that
     * result.
     */
    @Override
    public long getModRegME_ModBlocLois() {
        if (modRegME_ModBlocLois == 0) {
            modRegME_ModBlocLois = APISettingsUT.buildModRegME_ModBlocLois_PieceSimple(this, false, true);
            if (getBalayageNode().getBalayageImportCivaLawsNode().getValue() != null) {
                long modCtrlUS = getModCtrlUSSimple();
                long modRegME_ModBlocLois = this.modRegME_ModBlocLois;
                long dataFocalisation_E = getDataModelCivaUT().getDataFocalisation_E();
                long dataFocalisation_R = getDataModelCivaUT().getDataFocalisation_R();

                this.modRegME_ModBlocLois = APICivaUTModel.buildModRegMEFromAPIReglageUS(
                        getBalayageNode().getBalayageImportCivaLawsNode().getReglagesNode().getValue().getReglageUs(),
                        modCtrlUS, modRegME_ModBlocLois, dataFocalisation_E, dataFocalisation_R);
            }
        }
        return modRegME_ModBlocLois;
    }

    public long getModRegME_ModBlocLois_Nominal() {
        if (modRegME_ModBlocLois_Nominal == 0) {
            modRegME_ModBlocLois_Nominal = APISettingsUT.buildModRegME_ModBlocLois_PieceSimple(this, true, true);
        }
        return modRegME_ModBlocLois_Nominal;
    }

    @Override
    public long getModUtilisationTraducteur() {
        return getModUtilisationTraducteurPieceSimple();
    }

    public int getNbSequences(int group) {
        return getNbSequences(getReglageUS(), 0);
    }

    public int getNbTirsE(int group, int sequence) {
        return getNbTirsE(getReglageUS(), group, sequence);
    }

    public int getNbTirsR(int group, int sequence, int shot) {
        return getNbTirsR(getReglageUS(), group, sequence, shot);
    }

    public static int getNbSequences(Reglages reglages, int group) {
        return reglages.getNbSequences(0);
    }

    public static int getNbTirsE(Reglages reglages, int group, int sequence) {
        return reglages.getNbTirsE(group, sequence);
    }

    /**
     * Missing laws count as one reception shot.
     */
    public static int getNbTirsR(Reglages reglages, int group, int sequence, int shot) {
        if (reglages == null) {
            return 1;
        }
        return reglages.getNbTirsR(group, sequence, shot);
    }

    /**
     * Largest scan speed for the current burst's PRF and the impact's motion step.
     */
    public static double getMaxMovingSpeed() {
        Impact impact = GekkoUtil.getApplication().getImpactModelFacade().getImpactNode().getValue();
        double PRF = DefaultContext.getGlobalContext().getCurrentRafaleNode().getRafaleParamAcqNode().getPRFNode().getValue();
        double step = ImpactMotionTools.getStep(impact);
        return ImpactMotionTools.getMaxMovingSpeed(impact, PRF, step);
    }

    /**
     * Total shots over all bursts: a sweep calibration contributes every emission shot of each
     * sequence of group 0, any other calibration counts 1. Two sweeps with 32 × 1 and 1 × 4 shots
     * plus one single shot give 37.
     */
    public static int getNbTir() {
        Impact impact = GekkoUtil.getApplication().getImpactModelFacade().getImpactNode().getValue();
        int nbTir = 0;
        for (Rafale rafale : impact.getCalibration().getRafales().getRafale()) {
            CalibrationTirs calibTirs = rafale.getCalibTirs();
            if (calibTirs instanceof CalibrationBalayage) {
                Reglages reglages = (Reglages) ((CalibrationBalayage) calibTirs).getBalayage().getReglages();
                int nbSequences = ServicesCivaModel.getNbSequences(reglages, 0);
                for (int sequence = 0; sequence < nbSequences; sequence++) {
                    nbTir += ServicesCivaModel.getNbTirsE(reglages, 0, sequence);
                }
            } else {
                nbTir++;
            }
        }
        return nbTir;
    }

    /**
     * element is a position in the delay list, not a channel number.
     */
    @Override
    public double getRetardEmission(int sequence, int shot, int element) {
        return getListRetardsEmission(0, sequence, shot)[element];
    }

    @Override
    public double getRetardReception(int sequence, int shot, int voie_R) {
        return getListRetardsReception(0, sequence, shot, 0)[voie_R];
    }

    public static double getRetardEmission(Reglages reglages, int sequence, int shot, int element) {
        return getListRetardsEmission(reglages, 0, sequence, shot)[element];
    }

    public static double getRetardReception(Reglages reglages, int sequence, int shot, int voie_R) {
        return getListRetardsReception(reglages, 0, sequence, shot, 0)[voie_R];
    }

    /**
     * Reads the stored path for multi-element reception probes; single-element ones get null.
     */
    public double[] getTrajet3D(int group, int sequence, int shot, int typeonde, double[] trajet3D) {
        if (isMultiElem()) {
            return getNativeTrajet().getTrajet3D(group, sequence, shot, trajet3D);
        } else {
            return null;
        }
    }

    public double[][] getProfilPiece2D() {
        return getNativeProfil().getSegments(0);
    }

    public double[] getRepereControleCapteur(int i_traduc, int i_inspect) {
        return new double[] { 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1 };
    }

    @Override
    public void releaseModel() {
    }

    public void releaseModRegME_ModBlocLois_Nominal() {
    }

    public static ExecutorService getComputingThread() {
        return servicesComputingThread;
    }

    public static ExecutorService getInterruptibleComputingService() {
        return interruptibleComputingService;
    }

    @Override
    public long getDataUtilisationTraducteurPieceSimple() {
        return getDataModelCivaUT().getDataUtilisationTraducteurPieceSimple();
    }

    public long getModCtrlUSSimple() {
        if (modCtrlUSSimple == 0) {
            modCtrlUSSimple = APIControlUT.buildModCtrlUSSimple(this);
        }
        return modCtrlUSSimple;
    }

    public long getModUtilisationTraducteurPieceSimple() {
        if (modUtilisationTraducteurPieceSimple == 0) {
            modUtilisationTraducteurPieceSimple = APIControlUT.buildModUtilisationTraducteurPieceSimple(this);
        }
        return modUtilisationTraducteurPieceSimple;
    }

    public BalayageNode<Balayage> getBalayageNode() {
        return getCalibrationBalayageNode().getBalayageNode();
    }

    private CalibrationBalayageNode getCalibrationBalayageNode() {
        return rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode();
    }

    private PieceParametriqueNode getPieceParametriqueNode() {
        return getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
    }

    private ImpactNode getImpactNode() {
        return facade.getGlobalContext().getImpactNode();
    }

    public long getAlgoFTPImpact() {
        return pAlgoFTPImpact;
    }

    public INativeTrajet getNativeTrajet() {
        return getBalayageNode().getNativeTrajetNode().getValue();
    }

    public Reglages getReglageUS() {
        return getBalayageNode().getReglagesNode().getValue();
    }

    public INativeProfil getNativeProfil() {
        return getBalayageNode().getNativeProfilNode().getValue();
    }

    /**
     * Multi-element means a linear or matrix cutting on the reception transducer's probe.
     */
    private boolean isMultiElem() {
        Decoupage value = rafaleNode.getTransducerReceptionNode().getSondeNode().getDecoupageNode().getValue();
        return value instanceof DecMultiLineaire || value instanceof DecMultiMatriciel;
    }

    @Override
    public INode<ResultStatus> getLawsComputationStatusNode() {
        if (lawsComputationStatusNode == null) {
            lawsComputationStatusNode = NodeFactory.getInstance().createExternalNode(ResultStatus.NotDone);
        }
        return lawsComputationStatusNode;
    }

    @Override
    public INode<ResultStatus> getFocusingModelComputationStatusNode() {
        if (focusingModelComputationStatusNode == null) {
            focusingModelComputationStatusNode = NodeFactory.getInstance().createExternalNode(ResultStatus.NotDone);
        }
        return focusingModelComputationStatusNode;
    }

    @Override
    public INode<GridVerificationComputationStatus> getGridVerificationComputationStatusNode() {
        if (gridVerificationComputationStatusNode == null) {
            gridVerificationComputationStatusNode = NodeFactory.getInstance().createExternalNode(GridVerificationComputationStatus.NotDone);
        }
        return gridVerificationComputationStatusNode;
    }

    /**
     * NaN asks computePieceSimple to take the thickness from the geometry.
     */
    public static PieceParametrique computePieceSimple(PieceParametrique piece) {
        return computePieceSimple(piece, Double.NaN);
    }

    /**
     * Axial cylinders are kept as is unless forceCompute; otherwise a deep clone gets a plate of
     * PIECE_DIMENSION_MAX length and width with the given thickness and no weld.
     */
    public static PieceParametrique computePieceSimpleSEE(PieceParametrique piece, double initialPieceThickness, boolean forceCompute) {
        if (ImpactTools.isCylinderLongi(piece) && !forceCompute) {
            return piece;
        } else {
            Parallelepipede newParallelepipede = new Parallelepipede();
            //Set length and width to MAX
            newParallelepipede.setLongueur(PIECE_DIMENSION_MAX);
            newParallelepipede.setLargeur(PIECE_DIMENSION_MAX);
            newParallelepipede.setEpaisseur(initialPieceThickness);

            PieceParametrique computedPiece = piece.deepClone();
            computedPiece.setGeometrie(newParallelepipede);
            //Remove zone weld
            computedPiece.setWeld(null);
            return computedPiece;
        }

    }

    /**
     * Replaces the piece by an extended one of the same thickness for ray tracing: tee-weld and
     * CAD pieces are returned as the same instance, an axial cylinder becomes a full 360° cylinder
     * of maximal length, and every other supported geometry a maximal plate, each on a deep clone
     * without weld. With a NaN thickness it is taken from the plate, the cylinder or the nozzle
     * cylinder chosen by the control type; other geometries throw.
     */
    public static PieceParametrique computePieceSimple(PieceParametrique piece, double initialPieceThickness) {
        Geometrie geometrie = piece.getGeometrie();
        if ((geometrie instanceof PieceTeeWeld) || (geometrie instanceof Cao2D5)) {
            return piece;
        } else {
            if (Double.isNaN(initialPieceThickness)) {
                if (geometrie instanceof Parallelepipede) {
                    initialPieceThickness = ((Parallelepipede) geometrie).getEpaisseur();
                } else if (geometrie instanceof CylindreExterne) {
                    initialPieceThickness = ((CylindreExterne) geometrie).getEpaisseur();
                } else if (geometrie instanceof Nozzle) {
                    Nozzle nozzle = (Nozzle) geometrie;
                    if (nozzle.getControlType() == EnumControlType.MAIN) {
                        initialPieceThickness = nozzle.getFirstCylinder().getEpaisseur();
                    } else if (nozzle.getControlType() == EnumControlType.SECOND) {
                        initialPieceThickness = nozzle.getSecondCylinder().getEpaisseur();
                    } else {
                        throw new UnsupportedOperationException();
                    }
                } else {
                    throw new UnsupportedOperationException();
                }
            }
            if ((geometrie instanceof CylindreExterne)
                    && (((CylindreExterne) geometrie).getOrientation() == EnumOrientation.ALONG)) {
                CylindreExterne newCylindreExterne = ((CylindreExterne) geometrie).deepClone();
                //Set length and width to MAX
                newCylindreExterne.setLongueur(PIECE_DIMENSION_MAX);
                newCylindreExterne.setSecteurAngulaire(360);
                newCylindreExterne.setEpaisseur(initialPieceThickness);

                PieceParametrique computedPiece = piece.deepClone();
                computedPiece.setGeometrie(newCylindreExterne);
                //Remove zone weld
                computedPiece.setWeld(null);
                return computedPiece;
            } else {
                Parallelepipede newParallelepipede = new Parallelepipede();
                //Set length and width to MAX
                newParallelepipede.setLongueur(PIECE_DIMENSION_MAX);
                newParallelepipede.setLargeur(PIECE_DIMENSION_MAX);
                newParallelepipede.setEpaisseur(initialPieceThickness);

                PieceParametrique computedPiece = piece.deepClone();
                computedPiece.setGeometrie(newParallelepipede);
                //Remove zone weld
                computedPiece.setWeld(null);
                return computedPiece;
            }
        }
    }

    public static PieceParametrique computeFocusingSpecimen(PieceParametrique piece) {
        return computeFocusingSpecimen(piece, Double.NaN);
    }

    /**
     * Same extension as computePieceSimple, but only tee-weld pieces pass through unchanged and
     * only plates and cylinders can supply a thickness; nozzles and CAD pieces throw when it is
     * NaN.
     */
    public static PieceParametrique computeFocusingSpecimen(PieceParametrique piece, double initialPieceThickness) {
        if (piece.getGeometrie() instanceof PieceTeeWeld) {
            return piece;
        } else {
            if (Double.isNaN(initialPieceThickness)) {
                if (piece.getGeometrie() instanceof Parallelepipede) {
                    initialPieceThickness = ((Parallelepipede) piece.getGeometrie()).getEpaisseur();
                } else if (piece.getGeometrie() instanceof CylindreExterne) {
                    initialPieceThickness = ((CylindreExterne) piece.getGeometrie()).getEpaisseur();
                } else {
                    throw new UnsupportedOperationException();
                }
            }
            if ((piece.getGeometrie() instanceof CylindreExterne)
                    && (((CylindreExterne) piece.getGeometrie()).getOrientation() == EnumOrientation.ALONG)) {
                CylindreExterne newCylindreExterne = ((CylindreExterne) piece.getGeometrie()).deepClone();
                //Set length and width to MAX
                newCylindreExterne.setLongueur(PIECE_DIMENSION_MAX);
                newCylindreExterne.setSecteurAngulaire(360);
                newCylindreExterne.setEpaisseur(initialPieceThickness);

                PieceParametrique computedPiece = piece.deepClone();
                computedPiece.setGeometrie(newCylindreExterne);
                //Remove zone weld
                computedPiece.setWeld(null);
                return computedPiece;
            } else {
                Parallelepipede newParallelepipede = new Parallelepipede();
                //Set length and width to MAX
                newParallelepipede.setLongueur(PIECE_DIMENSION_MAX);
                newParallelepipede.setLargeur(PIECE_DIMENSION_MAX);
                newParallelepipede.setEpaisseur(initialPieceThickness);

                PieceParametrique computedPiece = piece.deepClone();
                computedPiece.setGeometrie(newParallelepipede);
                //Remove zone weld
                computedPiece.setWeld(null);
                return computedPiece;
            }
        }
    }

    /**
     * Builds a sectorial sweep with the FTP's sectorial emission angles, first wave type, first
     * element and aperture; returns null for any other emission sweep.
     */
    public static BalayageSectoriel computeBalayageSectorielPWI(FTP ftp) {
        if (ftp.getEmissionSweep() instanceof SectorialSweep) {
            SectorialSweep sectorialSweep = (SectorialSweep) ftp.getEmissionSweep();
            double angleStart = sectorialSweep.getInitialAngle();
            double angleStop = sectorialSweep.getFinalAngle();
            double angleStep = sectorialSweep.getAngleStep();
            EnumTypeOnde typeOndeFTP = FTPTools.getTypeOfFirstWave(ftp);
            int firstElement = ftp.getFirstElement();
            int aperture = ftp.getAperture();

            BalayageSectoriel balayageSectoriel = ObjectFactoryEx.createBalayageSectoriel();
            balayageSectoriel.setAngleDebut(angleStart);
            balayageSectoriel.setAngleFin(angleStop);
            balayageSectoriel.setPasAngulaire(angleStep);
            balayageSectoriel.setTypeOnde(typeOndeFTP);
            StandardAperture aperture2 = ObjectFactoryEx.createStandardAperture();
            aperture2.setFirstElement(firstElement);
            aperture2.setElementCount(aperture);
            balayageSectoriel.setAperture(aperture2);
            return balayageSectoriel;
        }
        return null;
    }

    /**
     * Times the native weld check and logs the duration.
     */
    public static boolean verifySoudure(Geometrie geometrie, WeldSTS weld, Materiau materiau) {
        LogSettings.chrono.start();
        boolean isOK = ImpactDataModelCivaUT.verifySoudure(geometrie, weld, materiau);
        LogSettings.chrono.stop();

        LogSettings.printLn(LogSettings.chrono.getDeltaMsStr(""));
        return isOK;
    }

    public static boolean verifySoudurePiquage(Nozzle nozzle, NozzleWeld nozzleweld, Materiau materiau) {
        LogSettings.chrono.start();
        boolean isOK = ImpactDataModelCivaUT.verifySoudurePiquage(nozzle, nozzleweld, materiau);
        LogSettings.chrono.stop();

        LogSettings.printLn(LogSettings.chrono.getDeltaMsStr(""));
        return isOK;
    }

    /**
     * AVG support is created on first use; the config check and reference computation refresh the
     * data model first, while the EFBH computation and release do not.
     */
    private ServicesCivaAVGSupport getServicesCivaAVGSupport() {
        if (servicesCivaAVGSupport == null) {
            servicesCivaAVGSupport = new ServicesCivaAVGSupport(this, facade);
        }
        return servicesCivaAVGSupport;
    }

    @Override
    public boolean checkConfigAVG() {
        getDataModelCivaUT().refreshBean();
        return getServicesCivaAVGSupport().checkConfigAVG();
    }

    @Override
    public AVGParamsRef computeAVG_Ref(int i_group, int i_sequence, double i_depth_begin, double i_depth_end, double i_altiDef, double i_vme) {
        getDataModelCivaUT().refreshBean();
        return getServicesCivaAVGSupport().computeAVG_Ref(i_group, i_sequence, i_depth_begin, i_depth_end, i_altiDef, i_vme);
    }

    @Override
    public double computeAVG_EFBH(int i_group, int i_sequence, NativeAvgParamsRef avgEFBHSettings, double rEtalon, double rReal, double depthEffective) {
        return getServicesCivaAVGSupport().computeAVG_EFBH(i_group, i_sequence, avgEFBHSettings, rEtalon, rReal, depthEffective);
    }

    @Override
    public void releaseModsAvg() {
        getServicesCivaAVGSupport().releaseModsAvg();
    }

    /**
     * Only Hanning reference signals are generated; other types throw.
     */
    public static double[] computeReferenceSignal(Sonde sonde, ReferenceSignal referenceSignal) {
        int nbPoint = referenceSignal.getSampleCount();

        double centralFrequency = sonde.getFreqCentrale();
        double samplingFrequency = referenceSignal.getSamplingFrequency();
        double outerScale = referenceSignal.getBandWidth();
        int innerScale = referenceSignal.getBandWidthAmp();
        double phase = referenceSignal.getPhase();
        double amplitude = referenceSignal.getGain();
        double noise = referenceSignal.getNoise();
        double delay = referenceSignal.getDelay();

        switch (referenceSignal.getSignalType()) {
        case HANNING:
            return MediatorSignalReference.generateSignal(3, nbPoint, samplingFrequency, centralFrequency, outerScale, innerScale, phase, amplitude,
                    noise, delay);
        default:
            throw new UnsupportedOperationException();
        }
    }

    public long getdataZone() {
        return getDataModelCivaUT().getDataZone2D();
    }

    public final IFacade getFacade() {
        return facade;
    }

    public long getDataDecoupagePastille() {
        return getDataModelCivaUT().getDataDecoupagePastille();
    }

    /**
     * Flat CAD pieces need a control origin off Y = 0. Cylindrical ones need the origin's distance
     * from the Y axis, rounded up, to reach at least the revolution radius minus the Y extent:
     * radius 100, extent 20 and origin x 60, z 70 give ceil(92.2) = 93 ≥ 80.
     */
    private static boolean isRepereControlValid(Cao2D5 cao2d5, Repere3D repereControl) {
        Point3D controlOrigin = repereControl.getOrigine();
        boolean result;
        if (cao2d5 instanceof Cao2D5Plane) {
            result = controlOrigin.getY() != 0;
        } else if (cao2d5 instanceof Cao2D5Cyl) {
            double epaisseur = Math.abs(cao2d5.getMaxY() - cao2d5.getMinY());
            double controlDist = Math.ceil(Math.sqrt(Math.pow(controlOrigin.getX(), 2) + Math.pow(controlOrigin.getZ(), 2)));
            result = controlDist >= ((Cao2D5Cyl) cao2d5).getRayonRevol() - epaisseur;
        } else {
            throw new UnsupportedOperationException();
        }
        return result;
    }

    /**
     * Runs the native frame query on the computing thread and waits for it, keeping it in order
     * with queued tasks; called from that thread, it would wait on itself forever.
     */
    public static Repere3D getRepereControl(final IModelControlUT model, final int num_trad, final int num_inc, final int num_bal) {
        try {
            return getComputingThread().submit(new Callable<Repere3D>() {
                @Override
                public Repere3D call() throws Exception {
                    return Repere3D.fromArray(APIControlUT.getRepereControl(model, num_trad, num_inc, num_bal));
                }
            }).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new RuntimeException(e);
        }
    }
}
