/*
 * Builds, for one gate key, an echo peak profile along the scan axis: one peak per scan position
 * at the current increment and shot cursor positions. The dependencies are the increment and shot
 * cursor index nodes of every gate in the salvo, so moving any of those cursors recomputes the
 * profile. The number of peaks is asked of the acquisition for the current increment. A gate
 * synchronized on another gate adds that gate's time at the same scan position, read from the
 * synchro gate's node in the shared map. A synchro gate keeps its raw time of flight, or zero when
 * linearized. getTimeListNode exposes the times as a list.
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

public class AcqDEchoPeakNode extends AComputeNode<IEchoPeak> {
    private final GateKey gateKey;
    /**
     * Sibling nodes keyed by gate; the entry for the synchro key is read during computation and
     * must exist by then.
     */
    private final Map<GateKey, AcqDEchoPeakNode> scanEchoPeakNodeMap;
    /**
     * Acquisition per gate key; if the key the branch needs is absent, the result is
     * INVALID_ECHO_PEAK.
     */
    private final Map<GateKey, IIBSTApplication> applicationMap;
    @SuppressWarnings("FieldCanBeLocal")
    private final IGateNode<?> gateNode;
    private final CursorGrObjNodeManager cursorGrObjNodeManager;
    /**
     * Buffers refilled on each iteration by getAmpMaxTofForTir and kept between computes: data for
     * the synchronized branch, syncData for the synchro branch.
     */
    private final MutableAmpMaxTofData data = new MutableAmpMaxTofData();
    private final MutableAmpMaxTofData syncData = new MutableAmpMaxTofData();
    private IListRONode<Double> timeListNode;

    public AcqDEchoPeakNode(GateKey gateKey,
                            Map<GateKey, AcqDEchoPeakNode> scanEchoPeakNodeMap,
                            Map<GateKey, IIBSTApplication> applicationMap,
                            CursorGrObjNodeManager cursorGrObjNodeManager,
                            IGateNode<?> gateNode) {
        super(null);
        this.gateKey = gateKey;
        this.scanEchoPeakNodeMap = scanEchoPeakNodeMap;
        this.gateNode = gateNode;
        this.applicationMap = applicationMap;
        this.cursorGrObjNodeManager = cursorGrObjNodeManager;

        //On se met en dependances des index du curseur des gates synchro et des gates du même tir.
        for (int gateId : cursorGrObjNodeManager.getContext().getGateIdSet(gateKey.getSalvoId())) {
            // Cursors the gate lacks come back null and are skipped; the set of gates is taken
            // only once, at construction.
            ConvertedCursorNode first = cursorGrObjNodeManager.getFirstCursorNode(gateKey.getSalvoId(), gateId, gateKey.getSkewId(), EnumDimension.Increment);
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
        // Gate id 32 never reads data and always ends at the final INVALID_ECHO_PEAK.
        if (gateKey.getGateId() != 32) {
            //On va rechercher la synchroId de la gate ''id''
            Integer synchroId = (Integer) gateNode.getSynchroIdNode().getValue();
            // A null synchro id leads to INVALID_ECHO_PEAK.
            if (synchroId != null) {
                GateKey gateKeySync = new GateKey(gateKey.getSalvoId(), synchroId, gateKey.getSkewId());
                //On récup la rafale courante
                Rafale rafale = (Rafale) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().get(gateKey.getSalvoId());
                // Synchronized case: the data comes from this gate's own acquisition and is
                // shifted by the synchro gate's times. Otherwise, including when the synchro id
                // equals SYNCHRO_GATE_ID, the data comes from the acquisition of gateKeySync.
                if ((synchroId != ModelConstants.SYNCHRO_GATE_ID) && GateTools.isSynchronized(rafale, gateKey.getGateId())) {
                    IIBSTApplication application = applicationMap.get(gateKey);
                    if (application != null) {
                        // The increment and shot indices always come from this gate's cursors, in
                        // both branches.
                        ConvertedCursorNode shotCursorNode = cursorGrObjNodeManager.getFirstCursorNode(gateKey.getSalvoId(), gateKey.getGateId(), gateKey.getSkewId(), EnumDimension.Shot);
                        IRONode indexNode = shotCursorNode.getIndexNode();
                        ConvertedCursorNode indiceIncCurseur = cursorGrObjNodeManager.getFirstCursorNode(gateKey.getSalvoId(), gateKey.getGateId(), gateKey.getSkewId(), EnumDimension.Increment);
                        int indexInc = (Integer) indiceIncCurseur.getIndexNode().getValue();
                        int indexTir = (Integer) indexNode.getValue();
                        try {
                            // The peak count depends on the increment index, so it may differ from
                            // one increment to another.
                            int nbRafale = application.getNbRafale(indexInc);
                            int nbTir = application.getNbTir();
                            EchoPeak echoPeak = new EchoPeak(nbRafale);

                            for (int index : MathUtil.count(nbRafale)) {
                                // The increment goes first and the loop index second, as the scan
                                // position. The flat shot index is split by nbTir, so with nbTir 3
                                // and indexTir 7 the call gets 2 and 1.
                                application.getAmpMaxTofForTir(indexInc, index, indexTir / nbTir, indexTir % nbTir, data);

                                // The synchro gate's profile is indexed by the same scan position.
                                // A time of flight of 2.0 plus a synchro time of 8.5 gives 10.5.
                                double time = scanEchoPeakNodeMap.get(gateKeySync).getValue().getTime(index);
                                echoPeak.setPeak(index, data.getAmplitudeMax(), data.getTof() + time);
                            }
                            return echoPeak;
                        } catch (InterruptedException e) {
                            // The interruption is rethrown unchecked, because the compute method
                            // declares no checked exception.
                            throw new RuntimeException(e);
                        }

                    } else {
                        return EchoPeak.INVALID_ECHO_PEAK;
                    }
                }
                //Gate synchro
                else {
                    // Data is read from the acquisition registered for the synchro key.
                    IIBSTApplication application = applicationMap.get(gateKeySync);
                    if (application != null) {
                        ConvertedCursorNode shotCursorNode = cursorGrObjNodeManager.getFirstCursorNode(gateKey.getSalvoId(), gateKey.getGateId(), gateKey.getSkewId(), EnumDimension.Shot);
                        IRONode indexNode = shotCursorNode.getIndexNode();
                        ConvertedCursorNode indiceIncCurseur = cursorGrObjNodeManager.getFirstCursorNode(gateKey.getSalvoId(), gateKey.getGateId(), gateKey.getSkewId(), EnumDimension.Increment);
                        int indexInc = (Integer) indiceIncCurseur.getIndexNode().getValue();
                        int indexTir = (Integer) indexNode.getValue();
                        try {
                            int nbRafale = application.getNbRafale(indexInc);
                            int nbTir = application.getNbTir();

                            EchoPeak echoPeak = new EchoPeak(nbRafale);

                            for (int index : MathUtil.count(nbRafale)) {
                                application.getAmpMaxTofForTir(indexInc, index, indexTir / nbTir, indexTir % nbTir, syncData);
                                // A linearized salvo stores time 0, so gates that take their
                                // offset from this node keep their raw time of flight.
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
        // Created lazily and cached; it depends on this node and is closed in close.
        if (timeListNode == null) {
            timeListNode = new AComputeListNode<Double>() {
                {
                    addDependency(AcqDEchoPeakNode.this);
                }

                @Override
                public ObservableListCore<Double> computePropertyValue() {
                    ObservableListCore<Double> list = new ObservableListCore<Double>();
                    IEchoPeak IEchoPeak = AcqDEchoPeakNode.this.getValue();

                    // The list holds the peak times in index order, one per peak.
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
        // The time list node is closed only if getTimeListNode has created it.
        super.close();
        if (timeListNode != null) {
            timeListNode.close();
        }
    }
}
