/*
 * Derives the frequency cursor range for a time window from the sampling frequency divided by the
 * compress factor, and rebuilds it when any of the four inputs changes.
 */
package fr.pelnenia.impact.presenter.controle.relecture.converter.node;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.fft.FFTUtil;
import fr.pelnenia.impact.presenter.controle.relecture.converter.RangeCursorConverter;

public class FrequencyCursorConverterNode extends ACursorConverterNode<Double, RangeCursorConverter> {

    private final IRONode<Double> startTimeNode;
    private final IRONode<Double> endTimeNode;
    private final IRONode<Double> fechNode;
    private final IRONode<Integer> compressNode;

    public FrequencyCursorConverterNode(IRONode<Double> startTimeNode, IRONode<Double> endTimeNode, IRONode<Double> fechNode, IRONode<Integer> compressNode) {
        super(RangeCursorConverter.class);

        this.startTimeNode = startTimeNode;
        this.endTimeNode = endTimeNode;
        this.fechNode = fechNode;
        this.compressNode = compressNode;

        addDependencies(startTimeNode);
        addDependencies(endTimeNode);
        addDependencies(fechNode);
        addDependencies(compressNode);
    }

    @Override
    public RangeCursorConverter computePropertyValue() {
        final double start = startTimeNode.getValue();
        final double end = endTimeNode.getValue();

        // Divides by the compress value, so fech 2048 with compress 2 gives an effective 1024.
        final double fech = fechNode.getValue() / compressNode.getValue().intValue();

        final double duration = end - start;

        // With a duration of 0.5, the range starts at 1 / 0.5 = 2 and ends at half the effective
        // rate, 512.
        final double fmin = 1. / duration;
        final double fmax = fech / 2;
        // The sample count duration / (1 / fech) is 0.5 * 1024 = 512. It is truncated to int and
        // passed through FFTUtil.forceNbPowerof2, and the step is fech divided by that result.
        final double fstep = fech / FFTUtil.forceNbPowerof2((int) (duration / (1 / fech)));
        return new RangeCursorConverter(fmin, fmax, fstep);
    }
}
