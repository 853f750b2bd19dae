/*
 * Builds the A-Scan accessor for one fixed rafale and porte, choosing the data source from the
 * current model snapshot (FTP, ATFM, the linearized synchro-gate case on porte 32, or the plain
 * gate signal) and the signal form, where RECTIFIED wraps the result in an absolute-amplitude
 * accessor. A persistence state node (INITIAL, RUNNING, STOPPED) decides whether the accessor is
 * bare or wrapped in a persistence accessor that shares the factory's cache array.
 * startPersistence, stopPersistence and resetPersistence move that node and allocate or drop the
 * cache. create then reads the node, so the state set by those calls selects the branch on the
 * next build.
 */
package fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.AScanAccessorAbsAmp;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessor;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.EnumPersistenceState;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.m2m.capture.collection.list.tools.FloatListTools;
import fr.m2m.hal.platform.IPlatformTools;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fabrique pour accesseur A-Scan.
 */
public class AScanAccessorFactory implements IAScanAccessorFactory {

  /**
   * Modèle utilisateur.
   */
  private final IModelImpact modelImpact;
  /**
   * Outils de la plateforme.
   */
  private final IPlatformTools platformTools;
  /**
   * Noeud de l'index du tir.
   */
  private final IRONode<Integer> shotIndexNode;
  /**
   * Noeud d'option de linéarisation.
   */
  private final IRONode<Boolean> linearizedNode;
  /**
   * Noeud de type de signal (rectifié, enveloppe ou brut).
   */
  private final IRONode<EnumSignalForm> signalFormNode;
  /**
   * Noeud de l'état de persistence.
   */
  private final INode<EnumPersistenceState> persistenceStateNode = NodeFactory
      .getInstance().createExternalNode(EnumPersistenceState.INITIAL);
  /**
   * Accesseur des E/S.
   */
  private final FrameReaderManager frameReaderManager;
  /**
   * Liste des noeuds.
   */
  private final List<INodeBinding<?>> dependingNodes = new ArrayList<>();
  /**
   * Mémoire cache de la persistence.
   */
  private float[] persistenceCache;
  /**
   * Numéro de la rafale.
   */
  private final int numRafale;
  /**
   * Numéro de la porte.
   */
  private final int numPorte;

  /**
   * Constructeur.
   *
   * @param modelImpact    Modèle utilisateur.
   * @param viewContext    Contexte de la vue.
   * @param platformTools  Outils de la plate-forme.
   * @param frameReader    Accessseur des E/S.
   * @param shotIndexNode  Noeud de l'index du tir.
   * @param signalFormNode Noeud de type de signal.
   * @param numRafale      Numéro de la rafale.
   * @param numPorte       Numéro de la porte.
   */
  public AScanAccessorFactory(
      final IModelImpact modelImpact, final IIbstViewContextImpact viewContext, final IPlatformTools platformTools,
      final FrameReaderManager frameReader, final IRONode<Integer> shotIndexNode,
      final IRONode<EnumSignalForm> signalFormNode, final int numRafale, final int numPorte) {
    // The linearization option is fixed to a constant false node here, so accessors built through
    // this constructor never take the linearized branch.
    this(modelImpact, viewContext, platformTools, frameReader, shotIndexNode, NodeFactory.getInstance().getFalseConstNode(), signalFormNode, numRafale, numPorte);
  }

  /**
   * Constructeur.
   *
   * @param modelImpact       Modèle utilisateur.
   * @param viewContext       Contexte de la vue.
   * @param platformTools     Outils de la plate-forme.
   * @param frameReader       Accessseur des E/S.
   * @param shotIndexNode     Noeud de l'index du tir.
   * @param linearizedNode    Noeud d'option de linéarisation.
   * @param signalFormNode    Noeud de type de signal.
   * @param numRafale         Numéro de la rafale.
   * @param numPorte          Numéro de la porte.
   */
  public AScanAccessorFactory(
      final IModelImpact modelImpact, final IIbstViewContextImpact viewContext, final IPlatformTools platformTools,
      final FrameReaderManager frameReader, final IRONode<Integer> shotIndexNode,
      final IRONode<Boolean> linearizedNode, final IRONode<EnumSignalForm> signalFormNode,
      final int numRafale, final int numPorte) {
    this.modelImpact = modelImpact;
    this.platformTools = platformTools;
    this.frameReaderManager = frameReader;
    this.numRafale = numRafale;
    this.numPorte = numPorte;
    this.shotIndexNode = shotIndexNode;
    this.linearizedNode = linearizedNode;
    this.signalFormNode = signalFormNode;
    // Each node added here is returned by getPreBuildDependencies; the persistence state node is
    // included, so the state changes made by start, stop and reset are part of the reported
    // dependencies.
    this.dependingNodes.add(this.shotIndexNode);
    this.dependingNodes.add(modelImpact.getImmutableModelImpactNode());
    this.dependingNodes.add(this.persistenceStateNode);
    this.dependingNodes.add(signalFormNode);
    this.dependingNodes.add(linearizedNode);
    this.dependingNodes.add(modelImpact.getDigitDelayNode());
    this.dependingNodes.add(modelImpact.getRangeNode());
  }

  /**
   * @return un accesseur sur les données N-Scan / A-Scan.
   */
  @Override
  public IAScanAccessor create() {
    // The immutable model is read once and used for every check in this call, so all tests see the
    // same snapshot.
    final IImmutableModelImpact modelImpact = this.modelImpact.getImmutableModelImpactNode().getValue();

    // Outside ATFM, a new cache replaces the previous array on every call unless the state is
    // STOPPED. In STOPPED the array accumulated while running is kept, and the accessors built
    // below read it with persistence off.
    if (!modelImpact.isATFM() && persistenceStateNode.getValue() != EnumPersistenceState.STOPPED) {
      persistenceCache = createPersistanceCache();
    }

    // The shot index is read once here, so every accessor built in this call targets the same
    // shot.
    final int shotIndex = shotIndexNode.getValue();
    // Only the linearized accessor receives the envelope flag; the FTP, ATFM and plain-gate
    // accessors built below do not take the signal form.
    final boolean isEnvelope = signalFormNode.getValue() == EnumSignalForm.ENVELOPE;
    // In INITIAL state the bare accessor is returned, with no persistence wrapper.
    if (persistenceStateNode.getValue() == EnumPersistenceState.INITIAL) {
      if (modelImpact.isFTP()) {
        // The time axis comes from the material and FTP settings: the first sample is at t0, the
        // end time is t0 + range, and dt is the sample step.
        final double t0 = FTPTools.getT0(modelImpact.getMateriau(), modelImpact.getFTP());
        final double range = FTPTools.getRange(modelImpact.getMateriau(), modelImpact.getFTP());
        final double dt = FTPTools.getDt(modelImpact.getMateriau(), modelImpact.getFTP());

        // RECTIFIED is the only form that adds the absolute-amplitude wrapper; ENVELOPE and the
        // other forms get the accessor unchanged.
        if (signalFormNode.getValue() == EnumSignalForm.RECTIFIED) {
          return new AScanAccessorAbsAmp(new AScanTfmAccessor(
              frameReaderManager.getDataAccessorProvider().getFtpDataAccessor(), shotIndex, numRafale, numPorte, t0, t0 + range, dt));
        } else {
          return new AScanTfmAccessor(
              frameReaderManager.getDataAccessorProvider().getFtpDataAccessor(), shotIndex, numRafale, numPorte, t0, t0 + range, dt);
        }
      } else if (modelImpact.isATFM()) {

        // Same time-axis computation as the FTP branch, taken from the ATFM settings and read
        // through the ATFM data accessor.
        final double t0 = FTPTools.getT0(modelImpact.getMateriau(), modelImpact.getATFM());
        final double range = FTPTools.getRange(modelImpact.getMateriau(), modelImpact.getATFM());
        final double dt = FTPTools.getDt(modelImpact.getMateriau(), modelImpact.getATFM());

        if (signalFormNode.getValue() == EnumSignalForm.RECTIFIED) {
          return new AScanAccessorAbsAmp(new AScanAtfmAccessor(
              frameReaderManager.getDataAccessorProvider().getAtfmDataAccessor(), shotIndex, numRafale, numPorte, t0, t0 + range, dt));
        } else {
          return new AScanAtfmAccessor(
              frameReaderManager.getDataAccessorProvider().getAtfmDataAccessor(), shotIndex, numRafale, numPorte, t0, t0 + range, dt);
        }

      } else if (frameReaderManager.getDataAccessorProvider().getGateDataAccessor().getGate(numRafale, ModelConstants.SYNCHRO_GATE_ID) != null
          && linearizedNode.getValue() && numPorte == 32) {
        // This branch is reached only when the rafale has a synchro gate, the linearization node
        // is true and the porte number is exactly 32.
        if (signalFormNode.getValue() == EnumSignalForm.RECTIFIED) {
          return new AScanAccessorAbsAmp(
              new LinearizedAScanAccessor(modelImpact, frameReaderManager.getDataAccessorProvider(), shotIndex, numRafale, numPorte, isEnvelope));
        } else {
          return new LinearizedAScanAccessor(modelImpact, frameReaderManager.getDataAccessorProvider(), shotIndex, numRafale, numPorte, isEnvelope);
        }
      }

      // Fallback for the other cases: the raw samples of the gate given by numRafale and numPorte.
      if (signalFormNode.getValue() == EnumSignalForm.RECTIFIED) {
        return new AScanAccessorAbsAmp(
            new AScanAccessor(frameReaderManager.getDataAccessorProvider(), shotIndex, numRafale, numPorte));
      } else {
        return new AScanAccessor(frameReaderManager.getDataAccessorProvider(), shotIndex, numRafale, numPorte);
      }

    } else if (persistenceStateNode.getValue() == EnumPersistenceState.RUNNING) {
      // These checks read isFTP on the immutable snapshot, like the initial branch.
      if (modelImpact.isFTP()) {
        // The RUNNING branch has no ATFM case, so an ATFM model goes on to the synchro-gate test
        // and then to the plain gate accessor.
        final double t0 = FTPTools.getT0(modelImpact.getMateriau(), modelImpact.getFTP());
        final double range = FTPTools.getRange(modelImpact.getMateriau(), modelImpact.getFTP());
        final double dt = FTPTools.getDt(modelImpact.getMateriau(), modelImpact.getFTP());

        if (signalFormNode.getValue() == EnumSignalForm.RECTIFIED) {
          return new AScanPersistenceAccessorAbsAmp(new AScanPersistenceAccessor(new AScanTfmAccessor(
              frameReaderManager.getDataAccessorProvider().getFtpDataAccessor(), shotIndex, numRafale, numPorte, t0, t0 + range, dt), persistenceCache, true));
        } else {
          return new AScanPersistenceAccessor(new AScanTfmAccessor(
              frameReaderManager.getDataAccessorProvider().getFtpDataAccessor(), shotIndex, numRafale, numPorte, t0, t0 + range, dt), persistenceCache, true);
        }
      } else if (frameReaderManager.getDataAccessorProvider().getGateDataAccessor().getGate(numRafale, ModelConstants.SYNCHRO_GATE_ID) != null
          && linearizedNode.getValue() && numPorte == 32) {

        if (signalFormNode.getValue() == EnumSignalForm.RECTIFIED) {
          return new AScanPersistenceAccessorAbsAmp(new AScanPersistenceAccessor(
              new LinearizedAScanAccessor(modelImpact, frameReaderManager.getDataAccessorProvider(), shotIndex, numRafale, numPorte, isEnvelope), persistenceCache, true));
        } else {
          return new AScanPersistenceAccessor(
              new LinearizedAScanAccessor(modelImpact, frameReaderManager.getDataAccessorProvider(), shotIndex, numRafale, numPorte, isEnvelope), persistenceCache, true);
        }
      }

      if (signalFormNode.getValue() == EnumSignalForm.RECTIFIED) {
        return new AScanPersistenceAccessorAbsAmp(new AScanPersistenceAccessor(
            new AScanAccessor(frameReaderManager.getDataAccessorProvider(), shotIndex, numRafale, numPorte), persistenceCache, true));
      } else {
        return new AScanPersistenceAccessor(
            new AScanAccessor(frameReaderManager.getDataAccessorProvider(), shotIndex, numRafale, numPorte), persistenceCache, true);
      }

    } else if (persistenceStateNode.getValue() == EnumPersistenceState.STOPPED) {
      // STOPPED mirrors RUNNING, but passes false, so the persistence accessor reports persistence
      // as not running.
      if (modelImpact.isFTP()) {
        final double t0 = FTPTools.getT0(modelImpact.getMateriau(), modelImpact.getFTP());
        final double range = FTPTools.getRange(modelImpact.getMateriau(), modelImpact.getFTP());
        final double dt = FTPTools.getDt(modelImpact.getMateriau(), modelImpact.getFTP());

        if (signalFormNode.getValue() == EnumSignalForm.RECTIFIED) {
          // Here persistenceCache is the array kept by the skipped reallocation above, so the
          // shown maximum stays frozen while the state is STOPPED.
          return new AScanPersistenceAccessorAbsAmp(new AScanPersistenceAccessor(new AScanTfmAccessor(
              frameReaderManager.getDataAccessorProvider().getFtpDataAccessor(), shotIndex, numRafale, numPorte, t0, t0 + range, dt), persistenceCache, false));
        } else {
          return new AScanPersistenceAccessor(new AScanTfmAccessor(
              frameReaderManager.getDataAccessorProvider().getFtpDataAccessor(), shotIndex, numRafale, numPorte, t0, t0 + range, dt), persistenceCache, false);
        }
      } else if (frameReaderManager.getDataAccessorProvider().getGateDataAccessor().getGate(numRafale, ModelConstants.SYNCHRO_GATE_ID) != null
          && linearizedNode.getValue() && numPorte == 32) {

        if (signalFormNode.getValue() == EnumSignalForm.RECTIFIED) {
          return new AScanPersistenceAccessorAbsAmp(new AScanPersistenceAccessor(
              new LinearizedAScanAccessor(modelImpact, frameReaderManager.getDataAccessorProvider(), shotIndex, numRafale, numPorte, isEnvelope), persistenceCache, false));
        } else {
          return new AScanPersistenceAccessor(
              new LinearizedAScanAccessor(modelImpact, frameReaderManager.getDataAccessorProvider(), shotIndex, numRafale, numPorte, isEnvelope), persistenceCache, false);
        }
      }

      if (signalFormNode.getValue() == EnumSignalForm.RECTIFIED) {
        return new AScanPersistenceAccessorAbsAmp(new AScanPersistenceAccessor(
            new AScanAccessor(frameReaderManager.getDataAccessorProvider(), shotIndex, numRafale, numPorte), persistenceCache, false));
      } else {
        return new AScanPersistenceAccessor(
            new AScanAccessor(frameReaderManager.getDataAccessorProvider(), shotIndex, numRafale, numPorte), persistenceCache, false);
      }

    } else {
      // Any persistence state outside the three handled values is rejected.
      throw new UnsupportedOperationException();
    }
  }

  /**
   * @return Les noeuds dont dependent cet accesseur.
   */
  @Override
  public List<INodeBinding<?>> getPreBuildDependencies() {
    // Callers get a read-only view; the list is filled only in the constructor.
    return Collections.unmodifiableList(dependingNodes);
  }

  /**
   * Démarrage de la mémoire cache.
   */
  @Override
  public void startPersistence() {
    // From INITIAL a new cache is allocated before switching to RUNNING. From STOPPED the existing
    // cache is reused, so the accumulated maximum continues. A call while RUNNING changes nothing.
    if (persistenceStateNode.getValue() == EnumPersistenceState.INITIAL) {
      persistenceCache = createPersistanceCache();
      persistenceStateNode.setValue(EnumPersistenceState.RUNNING);
    } else if (persistenceStateNode.getValue() == EnumPersistenceState.STOPPED) {
      // No reallocation, so the values held while STOPPED are kept.
      persistenceStateNode.setValue(EnumPersistenceState.RUNNING);
    }
  }

  /**
   * Arrête la mémoire cache.
   */
  @Override
  public void stopPersistence() {
    // Only RUNNING can move to STOPPED; from INITIAL or STOPPED the call does nothing.
    if (persistenceStateNode.getValue() == EnumPersistenceState.RUNNING) {
      persistenceStateNode.setValue(EnumPersistenceState.STOPPED);
    }
  }

  /**
   * Réinitialise la mémoire cache.
   */
  @Override
  public void resetPersistence() {
    if (persistenceStateNode.getValue() != EnumPersistenceState.INITIAL) {
      // The cache is dropped and the state returns to INITIAL. The next create call allocates a
      // new array when the model is not ATFM, and the next startPersistence always allocates one.
      persistenceCache = null;
      persistenceStateNode.setValue(EnumPersistenceState.INITIAL);
    }
  }

  /**
   * @return La mémoire cache initialisée à 0.
   */
  public float[] createPersistanceCache() {
    // Reads the current model snapshot, so the cache size follows the model at the time of the
    // call.
    final IImmutableModelImpact modelImpact = this.modelImpact.getImmutableModelImpactNode().getValue();

    if (modelImpact.isFTP()) {

      // For FTP the cache starts as a copy of the current shot's column in the FTP data, not as
      // zeros. The copy keeps later max-hold writes from changing the source column.
      return FloatListTools.copy(frameReaderManager.getDataAccessorProvider().getFtpDataAccessor().getFtpData(numRafale)
          .getColumn(shotIndexNode.getValue()));

    } else {

      final int shotIndex = shotIndexNode.getValue();
      // The synchro gate may be missing (null); the null check below guards only refGate, so
      // portGate must exist for this rafale and porte.
      final IGate refGate = frameReaderManager.getDataAccessorProvider().getGateDataAccessor().getGate(numRafale, ModelConstants.SYNCHRO_GATE_ID);
      final IGate portGate = frameReaderManager.getDataAccessorProvider().getGateDataAccessor().getGate(numRafale, numPorte);
      final int sampleCount;
      // Uses the same three-part condition as the linearized branches of create, so the cache size
      // matches the accessor that will fill it.
      if (refGate != null && linearizedNode.getValue() && numPorte == 32) {
        // The sample count is the length difference between the porte gate and the synchro gate,
        // divided by the effective step (sampling period times decimation) and rounded up. For
        // example, lengths 1000 and 200, period 10 and decimation 2 give ceil(800 / 20) = 40.
        sampleCount = (int) Math.ceil((portGate.getLength(shotIndex) - refGate.getLength(shotIndex)) / (modelImpact.getSamplingPeriod()
            * portGate.getMinDecimationFactor()));
      } else {
        // Otherwise the count comes from the platform tool, called with the sampling frequency (1
        // / sampling period), the gate length and the minimum decimation factor.
        sampleCount = platformTools.computeGateSampleCount(1d / modelImpact.getSamplingPeriod(), portGate.getLength(shotIndex), portGate.getMinDecimationFactor());
      }

      // Java fills a new float array with zeros, so max-hold starts from zero in every case except
      // FTP.
      return new float[sampleCount];
    }
  }
}
