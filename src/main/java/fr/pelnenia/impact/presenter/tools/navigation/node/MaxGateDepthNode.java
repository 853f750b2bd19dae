/*
 * Computes the longest gate duration as the firmware's maximum gate capacity in samples divided by
 * the sampling frequency, recomputed from the frequency node it is given.
 */
package fr.pelnenia.impact.presenter.tools.navigation.node;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;

/**
 * Longest gate (time): the firmware capacity in samples divided by the sampling frequency, e.g. 1000 samples
 * at 100 give 10. Null without a sampling frequency.
 */
public class MaxGateDepthNode extends AComputeNode<Double> {

    private final IRONode<Double> samplingFrequencyNode;

    public MaxGateDepthNode(IRONode<Double> samplingFrequencyNode) {
        this(samplingFrequencyNode, TrueActivity.get());
    }

    public MaxGateDepthNode(IRONode<Double> samplingFrequencyNode, IActivity activity) {
        // The frequency node is handed to AComputeNode as the value this node is computed from.
        super(Double.class, activity, samplingFrequencyNode);
        this.samplingFrequencyNode = samplingFrequencyNode;
    }

    @Override
    public Double computePropertyValue() {
        final Double fs = samplingFrequencyNode.getValue();
        // A zero or negative frequency also yields null, so the division below never gives an
        // infinite or negative duration.
        if (fs == null || fs <= 0.) {
            return null;
        }
        // The capacity is read from the application at each computation rather than stored.
        return GekkoUtil.getApplication().getHAL().getFirmwareProperties().getSignalGateMaxCapacity() / fs;
    }
}
