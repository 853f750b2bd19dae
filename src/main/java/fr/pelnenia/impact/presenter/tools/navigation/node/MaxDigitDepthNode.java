package fr.pelnenia.impact.presenter.tools.navigation.node;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;

/**
 * Longest digitised window (time): the firmware capacity in samples divided by the sampling frequency, e.g. 1000 samples
 * at 100 give 10. Null without a sampling frequency.
 */
public class MaxDigitDepthNode extends AComputeNode<Double> {

    private final IRONode<Double> samplingFrequencyNode;

    public MaxDigitDepthNode(IRONode<Double> samplingFrequencyNode) {
        this(samplingFrequencyNode, TrueActivity.get());
    }

    public MaxDigitDepthNode(IRONode<Double> samplingFrequencyNode, IActivity activity) {
        // Only the sampling frequency is a dependency; the firmware capacity is read anew at each
        // computation.
        super(Double.class, activity, samplingFrequencyNode);
        this.samplingFrequencyNode = samplingFrequencyNode;
    }

    @Override
    public Double computePropertyValue() {
        final Double fs = samplingFrequencyNode.getValue();
        // A zero or negative frequency also gives null, so no division by zero and no negative
        // window.
        if (fs == null || fs <= 0.) {
            return null;
        }
        return GekkoUtil.getApplication().getHAL().getFirmwareProperties().getDigitWindowMaxCapacity() / fs;
    }
}
