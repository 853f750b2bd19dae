/*
 * Builds, for one gate key, an echo peak profile with one amplitude and time pair per line, read
 * from the gate's acquisition at the current scan and shot cursor positions. The constructor makes
 * the node depend on the scan and shot cursor index nodes of every gate in the salvo, so moving
 * any of those cursors triggers a recompute. A gate synchronized on another gate shifts each of
 * its times by the synchro gate's time at the same line, read from the synchro gate's node in the
 * shared map. A synchro gate keeps its raw time of flight, or zero when the salvo is linearized.
 * getTimeListNode republishes the times as a list node.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.ceaaccess.us.IIBSTApplication;
import fr.pelnenia.civa.util.data.MutableAmpMaxTofData;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.IGateNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeak;
import fr.pelnenia.impact.imagerie.algo.pic.IEchoPeak;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.GateKey;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ModelConstants;

import java.util.Map;

public class AcqBEchoPeakNode extends AComputeNode<IEchoPeak> {
    private final GateKey gateKey;
    /**
     * Shared map of sibling nodes keyed by gate; a synchronized gate reads its synchro gate's node
     * from here while computing, so that key must already be registered before the first compute.
     */
    private final Map<GateKey, AcqBEchoPeakNode> incEchoPeakNodeMap;
    /**
     * Acquisition source per gate key; a missing entry makes the matching branch return
     * INVALID_ECHO_PEAK.
     */
    private final Map<GateKey, IIBSTApplication> applicationMap;
    @SuppressWarnings("FieldCanBeLocal")
    private final IGateNode<?> gateNode;
    private final CursorGrObjNodeManager cursorGrObjNodeManager;
    /**
     * Output buffers that getAmpMaxTofForTir refills on every line: data serves the synchronized
     * branch and syncData the synchro branch, and each compute overwrites whatever the previous
     * one left.
     */
    private final MutableAmpMaxTofData data = new MutableAmpMaxTofData();
    private final MutableAmpMaxTofData syncData = new MutableAmpMaxTofData();
    private IListRONode<Double> timeListNode;

    public AcqBEchoPeakNode(GateKey gateKey,
                            Map<GateKey, AcqBEchoPeakNode> incEchoPeakNodeMap,
                            Map<GateKey, IIBSTApplication> applicationMap,
                            CursorGrObjNodeManager cursorGrObjNodeManager,
                            IGateNode<?> gateNode) {
        super(null);
        this.gateKey = gateKey;
        this.incEchoPeakNodeMap = incEchoPeakNodeMap;
        this.gateNode = gateNode;
        this.applicationMap = applicationMap;
        this.cursorGrObjNodeManager = cursorGrObjNodeManager;

        //On se met en dependances des index du curseur des gates synchro et des gates du même tir.
        for (int gateId : cursorGrObjNodeManager.getContext().getGateIdSet(gateKey.getSalvoId())) {
            // getFirstCursorNode can return null when a gate has no cursor in a dimension; such
            // gates add no dependency. The gate id set is read once here, so gates added to the
            // salvo later are not tracked.
            ConvertedCursorNode first = cursorGrObjNodeManager.getFirstCursorNode(gateKey.getSalvoId(), gateId, gateKey.getSkewId(), EnumDimension.Scan);
            if (first != null) {
                addDependency(first.getIndexNode());
            }
            ConvertedCursorNode second = cursorGrObjNodeManager.getFirstCursorNode(gateKey.getSalvoId(), gateId, gateKey.getSkewId(), EnumDimension.Shot);
            if (second != null) {
                addDependency(second.getIndexNode());
            }
        }
    }

    @Override
    public IEchoPeak computePropertyValue() {
        // Gate id 32 skips all lookups and falls through to INVALID_ECHO_PEAK at the end.
        if (gateKey.getGateId() != 32) {
            //On va rechercher la synchroId de la gate ''id''
            Integer synchroId = (Integer) gateNode.getSynchroIdNode().getValue();
            // Without a synchro id the result is INVALID_ECHO_PEAK.
            if (synchroId != null) {
                GateKey gateKeySync = new GateKey(gateKey.getSalvoId(), synchroId, gateKey.getSkewId());
                //On récup la rafale courante
                Rafale rafale = (Rafale) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().get(gateKey.getSalvoId());
                // First branch: the gate follows another gate, so its own acquisition is read and
                // shifted. Any other case, including a synchro id equal to SYNCHRO_GATE_ID, goes
                // to the synchro branch, which reads the acquisition stored under the synchro key.
                if ((synchroId != ModelConstants.SYNCHRO_GATE_ID) && GateTools.isSynchronized(rafale, gateKey.getGateId())) {
                    IIBSTApplication application = applicationMap.get(gateKey);
                    if (application != null) {
                        // Both cursor indices come from this gate's own cursors, not from the
                        // synchro gate's.
                        ConvertedCursorNode cursor = cursorGrObjNodeManager.getFirstCursorNode(gateKey.getSalvoId(), gateKey.getGateId(), gateKey.getSkewId(), EnumDimension.Shot);
                        IRONode indexNode = cursor.getIndexNode();
                        ConvertedCursorNode indiceScanCurseur = cursorGrObjNodeManager.getFirstCursorNode(gateKey.getSalvoId(), gateKey.getGateId(), gateKey.getSkewId(), EnumDimension.Scan);
                        int indexScan = (Integer) indiceScanCurseur.getIndexNode().getValue();
                        int indexTir = (Integer) indexNode.getValue();
                        try {
                            int nbLigne = application.getNbLigne();
                            int nbTir = application.getNbTir();

                            EchoPeak echoPeak = new EchoPeak(nbLigne);

                            for (int index : MathUtil.count(nbLigne)) {
                                // indexTir is a flat shot index that is split by nbTir into
                                // quotient and remainder; with nbTir 4 and indexTir 10 the call
                                // gets 2 and 2. The loop index goes in as the line and indexScan
                                // as the scan position.
                                application.getAmpMaxTofForTir(index, indexScan, indexTir / nbTir, indexTir % nbTir, data);

                                // The synchro node's value is computed on demand. For example, a
                                // time of flight of 3.5 at this line plus a synchro time of 12.0
                                // stores a time of 15.5.
                                double time = incEchoPeakNodeMap.get(gateKeySync).getValue().getTime(index);
                                echoPeak.setPeak(index, data.getAmplitudeMax(), data.getTof() + time);
                            }
                            return echoPeak;
                        } catch (InterruptedException e) {
                            // Wraps the interruption unchecked, because computePropertyValue
                            // declares no checked exception.
                            throw new RuntimeException(e);
                        }

                    } else {
                        return EchoPeak.INVALID_ECHO_PEAK;
                    }
                }
                //Gate synchro
                else {
                    // Reads the data stored under gateKeySync rather than gateKey, with this
                    // gate's cursor indices.
                    IIBSTApplication application = applicationMap.get(gateKeySync);
                    if (application != null) {
                        ConvertedCursorNode cursor = cursorGrObjNodeManager.getFirstCursorNode(gateKey.getSalvoId(), gateKey.getGateId(), gateKey.getSkewId(), EnumDimension.Shot);
                        IRONode indexNode = cursor.getIndexNode();
                        ConvertedCursorNode indiceScanCurseur = cursorGrObjNodeManager.getFirstCursorNode(gateKey.getSalvoId(), gateKey.getGateId(), gateKey.getSkewId(), EnumDimension.Scan);
                        int indexScan = (Integer) indiceScanCurseur.getIndexNode().getValue();
                        int indexTir = (Integer) indexNode.getValue();
                        try {
                            int nbLigne = application.getNbLigne();
                            int nbTir = application.getNbTir();

                            EchoPeak echoPeak = new EchoPeak(nbLigne);

                            for (int index : MathUtil.count(nbLigne)) {
                                application.getAmpMaxTofForTir(index, indexScan, indexTir / nbTir, indexTir % nbTir, syncData);
                                // On a linearized salvo every time is stored as 0, so a
                                // synchronized gate that adds this node's time keeps its raw time
                                // of flight.
                                if (GateTools.isLinearized(rafale)) {
                                    echoPeak.setPeak(index, syncData.getAmplitudeMax(), 0.);
                                } else {
                                    echoPeak.setPeak(index, syncData.getAmplitudeMax(), syncData.getTof());
                                }
                            }
                            return echoPeak;
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }

                    } else {
                        return EchoPeak.INVALID_ECHO_PEAK;
                    }
                }
            }
        }

        return EchoPeak.INVALID_ECHO_PEAK;
    }

    public IListRONode<Double> getTimeListNode() {
        // Built on first request only; the same node is returned afterwards and is closed together
        // with this one.
        if (timeListNode == null) {
            timeListNode = new AComputeListNode<Double>() {
                {
                    // Depending on the outer node makes the list recompute whenever the echo peak
                    // changes.
                    addDependency(AcqBEchoPeakNode.this);
                }

                @Override
                public ObservableListCore<Double> computePropertyValue() {
                    ObservableListCore<Double> list = new ObservableListCore<Double>();
                    IEchoPeak IEchoPeak = AcqBEchoPeakNode.this.getValue();

                    // One entry per peak, in peak index order.
                    for (int index : MathUtil.count(IEchoPeak.getPeakCount())) {
                        list.add(IEchoPeak.getTime(index));
                    }

                    return list;
                }
            };
        }
        return timeListNode;
    }

    @Override
    public void close() {
        // Also closes the time list node, but only if it was ever created.
        super.close();
        if (timeListNode != null) {
            timeListNode.close();
        }
    }
}
