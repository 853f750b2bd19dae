/*
 * Computes the echo peaks of one gate, selected by numRafale and numPorte, over a run of time
 * slots. One invalidation listener copies the four integer nodes into fields, and a change
 * listener keeps the latest immutable model snapshot; build then works from these copies.
 * buildAlgoResult sizes an EchoPeak by nbTimeSlot, and build resets it and fills each valid slot
 * with its amplitude and time. releaseResourcesInternal removes every listener the constructor
 * adds.
 */
package fr.pelnenia.impact.imagerie.algo.pic;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.common.AAlgoImpact;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.model.data.frame.data.GateDataAccessor;
import fr.pelnenia.impact.model.data.frame.data.PeakGateData;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class AlgoEchoPeak extends AAlgoImpact<IAccessor, EchoPeak> {
    private final IRONode<Integer> firstTimeSlotNode;
    private final IRONode<Integer> nbTimeSlotNode;
    private final IRONode<Integer> numRafaleNode;
    private final IRONode<Integer> numPorteNode;
    private final FrameReaderManager frameReaderManager;
    private final IModelImpact model;
    private IImmutableModelImpact immutableModel;
    private int numRafale;
    private int numPorte;
    private int nbTimeSlot;
    private int firstTimeSlot;
    private final InvalidationListener listener;
    private final ChangeListener<IImmutableModelImpact> listener2;


    public AlgoEchoPeak(final int defaultDemand, final IModelImpact model, final FrameReaderManager frameReaderManager,
                        final IRONode<Integer> firstTimeSlotNode, final IRONode<Integer> nbTimeSlotNode,
                        final IRONode<Integer> numRafaleNode, final IRONode<Integer> numPorteNode, final boolean executor) {
        super(defaultDemand, null, executor);
        this.firstTimeSlotNode = firstTimeSlotNode;
        this.nbTimeSlotNode = nbTimeSlotNode;
        this.numRafaleNode = numRafaleNode;
        this.numPorteNode = numPorteNode;
        this.frameReaderManager = frameReaderManager;
        this.model = model;

        // A single listener serves all four nodes and re-reads all four values whichever one
        // changed.
        this.listener = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                AlgoEchoPeak.this.nbTimeSlot = nbTimeSlotNode.getValue();
                AlgoEchoPeak.this.firstTimeSlot = firstTimeSlotNode.getValue();
                AlgoEchoPeak.this.numRafale = numRafaleNode.getValue();
                AlgoEchoPeak.this.numPorte = numPorteNode.getValue();
            }
        };
        nbTimeSlotNode.addListener(this.listener);
        firstTimeSlotNode.addListener(this.listener);
        numRafaleNode.addListener(this.listener);
        numPorteNode.addListener(this.listener);

        // Listeners only react to later changes, so the starting values are read directly here.
        this.nbTimeSlot = nbTimeSlotNode.getValue();
        this.firstTimeSlot = firstTimeSlotNode.getValue();
        this.numRafale = numRafaleNode.getValue();
        this.numPorte = numPorteNode.getValue();

        this.listener2 = new ChangeListener<IImmutableModelImpact>() {
            @Override
            public void changed(ObservableValue<? extends IImmutableModelImpact> observableValue, IImmutableModelImpact oldVal, IImmutableModelImpact newVal) {
                AlgoEchoPeak.this.immutableModel = model.getImmutableModelImpactNode().getValue();
            }
        };
        model.getImmutableModelImpactNode().addListener(this.listener2);
        this.immutableModel = model.getImmutableModelImpactNode().getValue();
        // Runs only after every cached field and the model snapshot are set.
        this.updateAlgo(new CoordContext(), null);
    }

    @Override
    public void preBuildAlgo(final IAccessor iAccessor) throws InterruptedException {
    }

    @Override
    public EchoPeak build(EchoPeak echoPeak, IAccessor accessor) {
        echoPeak.resetPeaks();
        final double samplingPeriod = this.immutableModel.getSamplingPeriod();
        // Result index i stands for absolute slot firstTimeSlot plus i. For example, with a first
        // slot of 4 and 3 peaks, slots 4, 5 and 6 fill indices 0, 1 and 2.
        final int nb = echoPeak.getPeakCount();
        // Copied once, so every iteration uses the same offset even if the listener updates the
        // field meanwhile.
        final int firstTimeSlot = this.firstTimeSlot;

        GateDataAccessor gateDataAccessor = this.frameReaderManager.getDataAccessorProvider().getGateDataAccessor();
        IGate gate = gateDataAccessor.getGate(this.numRafale, this.numPorte);
        PeakGateData peakGateData = gateDataAccessor.getPeakGateData(this.numRafale, this.numPorte);
        for (int i = 0; i < nb; i++) {
            // With no peak data, or an invalid peak in a slot, that index keeps whatever
            // resetPeaks left there.
            if (peakGateData == null || !peakGateData.isPeakValid(firstTimeSlot + i)) {
                continue;
            }
            float amplitude = peakGateData.getPeakAmplitude(firstTimeSlot + i);
            int sampleIdx = peakGateData.getPeakSampleIndex(firstTimeSlot + i);

            // Time equals the gate start for slot firstTimeSlot + i plus the sample index times
            // the sampling period. For example, a start of 10 with sample 5 at a period of 0.5
            // gives 12.5.
            echoPeak.setPeak(i, amplitude, gate.getStart(firstTimeSlot + i) + sampleIdx * samplingPeriod);
        }

        return echoPeak;
    }

    @Override
    public EchoPeak buildAlgoResult(CoordContext coordContext, IAccessor accessor) {
        return new EchoPeak(this.nbTimeSlot);
    }

    @Override
    public void releaseResourcesInternal() {
        // Detaches the listeners so the nodes and the model no longer update this instance.
        this.nbTimeSlotNode.removeListener(this.listener);
        this.firstTimeSlotNode.removeListener(this.listener);
        this.numRafaleNode.removeListener(this.listener);
        this.numPorteNode.removeListener(this.listener);

        this.model.getImmutableModelImpactNode().removeListener(this.listener2);
    }
}
