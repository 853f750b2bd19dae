/*
 * Computes the horizontal extent of one selected projected ray path and returns it as a
 * RangeCursorConverter with a 0.01 step. The shot index is offset into the block of the current
 * skew, and that one position is read from the ray path list and from the start and end time
 * lists. The ray path is limited to that time window, and the X values of its segments set min and
 * max. Each of the six input nodes is passed to addToInternal and registered as a dependency, so
 * any change recomputes the converter.
 */
package fr.pelnenia.impact.presenter.controle.relecture.converter.node;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.RangeCursorConverter;
import fr.pelnenia.impact.utils.raypath.ProjectedRaypathListNode;

public class DataDistanceCursorConverterNode extends ACursorConverterNode<Double, RangeCursorConverter> {

    private final ProjectedRaypathListNode projectedRaypathListNode;
    private final IListRONode<Double> startTimeListNode;
    private final IListRONode<Double> endTimeListNode;

    private final IRONode<Integer> shotIndexNode;
    private final IRONode<Integer> skewIndexNode;
    private final IRONode<Integer> skewCountNode;

    public DataDistanceCursorConverterNode(ProjectedRaypathListNode projectedRaypathListNode, IListRONode<Double> startTimeListNode, IListRONode<Double> endTimeListNode, IRONode<Integer> shotIndexNode, IRONode<Integer> skewIndexNode, IRONode<Integer> skewCountNode) {
        super(RangeCursorConverter.class);

        this.projectedRaypathListNode = projectedRaypathListNode;
        addToInternal(projectedRaypathListNode);
        this.startTimeListNode = startTimeListNode;
        addToInternal(startTimeListNode);
        this.endTimeListNode = endTimeListNode;
        addToInternal(endTimeListNode);

        this.shotIndexNode = shotIndexNode;
        addToInternal(shotIndexNode);
        this.skewIndexNode = skewIndexNode;
        addToInternal(skewIndexNode);
        this.skewCountNode = skewCountNode;
        addToInternal(skewCountNode);

        addDependency(projectedRaypathListNode);
        addDependency(startTimeListNode);
        addDependency(endTimeListNode);

        addDependency(shotIndexNode);
        addDependency(skewIndexNode);
        addDependency(skewCountNode);
    }

    @Override
    public RangeCursorConverter computePropertyValue() {
        // Inverted initial bounds let the first accepted point set both of them. With no accepted
        // point, the range stays from positive to negative infinity.
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;

        final ObservableListCore listProjectedRayPath = projectedRaypathListNode.getValue();
        final int sizeProjectedRayPath = listProjectedRayPath.size();

        final ObservableListCore startTimeList = startTimeListNode.getValue();
        final ObservableListCore endTimeList = endTimeListNode.getValue();

        final Integer shotIndex = shotIndexNode.getValue();
        // With no shot selected, nothing is searched and the infinite bounds are returned.
        if(shotIndex != null) {
            // These values are unboxed ints, so null in either node throws NullPointerException.
            final int skewIndex = skewIndexNode.getValue();
            final int skewCount = skewCountNode.getValue();

            // Block size is the list size divided by skewCount, rounded down: 90 entries and
            // skewCount 3 give blocks of 30, so skewIndex 1 and shotIndex 4 give index 34. A skew
            // count of 0 throws ArithmeticException.
            final int index = skewIndex * (sizeProjectedRayPath / skewCount) + shotIndex;
            if(index >= 0 && index < sizeProjectedRayPath) {
                // Guards reads from time lists that may hold fewer entries than the ray path list.
                if(index < startTimeList.size() && index < endTimeList.size()) {
                    final Double start = (Double) startTimeList.get(index);
                    final Double end = (Double) endTimeList.get(index);
                    if(listProjectedRayPath.get(index) != null && start != null && end != null) {
                        // Equal or reversed times give no window, so the ray path is not read.
                        if(end > start) {
                            RayPath rayPath = (RayPath) listProjectedRayPath.get(index);
                            rayPath = rayPath.limit(start, end);

                            // The loop takes each segment's start X; the last segment's end X is
                            // added just below to cover the end of the limited path.
                            for (int i = 0; i < rayPath.getNbSegments(); i++) {
                                double minX = rayPath.startX(i);
                                if (minX < min) {
                                    min = minX;
                                }
                                double maxX = rayPath.startX(i);
                                if (maxX > max) {
                                    max = maxX;
                                }
                            }
                            double minX = rayPath.endX(rayPath.getNbSegments() - 1);
                            if (minX < min) {
                                min = minX;
                            }
                            double maxX = rayPath.endX(rayPath.getNbSegments() - 1);
                            if (maxX > max) {
                                max = maxX;
                            }
                        }
                    }
                }
            }
        }
        return new RangeCursorConverter(min, max, .01);
    }
}
