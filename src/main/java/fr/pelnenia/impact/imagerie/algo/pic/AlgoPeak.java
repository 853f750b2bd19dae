/*
 * Computes one peak, as an amplitude and a time of flight, for a single gate of a single salvo at
 * the current time slot, reading peak gate data through the frame reader manager. The time slot
 * and the signal form come from two read-only nodes and are cached in fields that an invalidation
 * trigger refreshes. The immutable model snapshot, which supplies the sampling period, is cached
 * the same way by a change listener. buildAlgoResult supplies an empty Peak, build fills it from
 * the cached values, and releaseResourcesInternal detaches both listeners.
 */
package fr.pelnenia.impact.imagerie.algo.pic;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.common.AAlgoImpact;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.model.data.frame.data.GateDataAccessor;
import fr.pelnenia.impact.model.data.frame.data.PeakGateData;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class AlgoPeak extends AAlgoImpact<IAccessor, Peak> {

	private final IRONode<Integer> tirNode;
	private final IRONode<EnumSignalForm> signalFormNode;

	private final FrameReaderManager frameReaderManager;
	private final IModelImpact model;
	private IImmutableModelImpact immutableModel;
	private final int salvoId;
	private final int gateId;

	/**
	 * Cached copy of tirNode, used as the time slot index into the gate and peak gate data.
	 */
	private int numTimeSlot;
	private EnumSignalForm signalForm;

	private final AMultiInvalidationTrigger nodeListener;
	private final ChangeListener<IImmutableModelImpact> modelChangeListener;

	public AlgoPeak(int id, IModelImpact model, FrameReaderManager frameReaderManager, int salvoId, int gateId, IRONode<Integer> tirNode, IRONode<EnumSignalForm> signalFormNode, boolean isParallel) {
		super(id, null, isParallel);
		this.model = model;
		this.frameReaderManager = frameReaderManager;
		this.salvoId = salvoId;
		this.gateId = gateId;
		this.tirNode = tirNode;
		this.signalFormNode = signalFormNode;
		// Fires when either node is invalidated and re-reads both values, so the two cached fields
		// always change together.
		this.nodeListener = new AMultiInvalidationTrigger() {

			@Override
			public void invalidated() {
				AlgoPeak.this.numTimeSlot = AlgoPeak.this.tirNode.getValue();
				AlgoPeak.this.signalForm = AlgoPeak.this.signalFormNode.getValue();
			}
		};
		this.nodeListener.addDependency(this.tirNode);
		this.nodeListener.addDependency(this.signalFormNode);
		// Read once here because the trigger only runs on later invalidations; without this the
		// fields would hold defaults until the first change.
		this.numTimeSlot = this.tirNode.getValue();
		this.signalForm = this.signalFormNode.getValue();
		this.modelChangeListener = new ChangeListener<IImmutableModelImpact>() {

			@Override
			public void changed(ObservableValue<? extends IImmutableModelImpact> observable, IImmutableModelImpact oldValue, IImmutableModelImpact newValue) {
				// Reads the node again instead of using newValue; the result is the same current
				// snapshot.
				AlgoPeak.this.immutableModel = model.getImmutableModelImpactNode().getValue();
			}
		};
		this.model.getImmutableModelImpactNode().addListener(this.modelChangeListener);
		this.immutableModel = this.model.getImmutableModelImpactNode().getValue();
		// Runs last, once every field that a computation may read has been set.
		this.updateAlgo(new CoordContext(), null);
	}

	@Override
	public Peak buildAlgoResult(CoordContext coord, IAccessor dataStruct) {
		return new Peak();
	}

	@Override
	public void preBuildAlgo(IAccessor dataStruct) {
		// Nothing
	}

	@Override
	public Peak build(Peak result, IAccessor dataStruct) {
		final GateDataAccessor gateDataProvider = this.frameReaderManager.getDataAccessorProvider().getGateDataAccessor();
		final IGate gate = gateDataProvider.getGate(this.salvoId, this.gateId);
		final PeakGateData peakGate = gateDataProvider.getPeakGateData(this.salvoId, this.gateId);
		// Missing peak gate data and an invalid peak at this slot both give NotDetected. setState
		// already clears the amplitude to 0 and the time of flight to NaN, and the two setters
		// repeat that.
		if ((peakGate == null) || !peakGate.isPeakValid(this.numTimeSlot)) {
			result.setState(Peak.EPeakState.NotDetected);
			result.setAmp(0);
			result.setTof(Double.NaN);
		} else {
			double peakAmp = peakGate.getPeakAmplitude(this.numTimeSlot);
			// Only a rectified signal flips a negative amplitude, for example -3.5 becomes 3.5;
			// other signal forms keep the sign.
			if ((this.signalForm == EnumSignalForm.RECTIFIED) && (peakAmp < 0)) {
				peakAmp = -peakAmp;
			}
			result.setState(Peak.EPeakState.Valid);
			result.setAmp(peakAmp);
			// Time of flight is the gate start plus the sample index times the sampling period;
			// for example a start of 10, a period of 0.5 and index 8 give 14.
			result.setTof(gate.getStart(this.numTimeSlot) + (this.immutableModel.getSamplingPeriod() * peakGate.getPeakSampleIndex(this.numTimeSlot)));

		}
		return result;
	}

	@Override
	public void releaseResourcesInternal() {
		// Detaches both listeners so this algorithm stops tracking the nodes and the model after
		// release.
		this.nodeListener.removeAllDependencies();
		this.model.getImmutableModelImpactNode().removeListener(this.modelChangeListener);
	}

}
