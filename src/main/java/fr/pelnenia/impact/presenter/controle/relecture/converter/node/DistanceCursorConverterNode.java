/*
 * Computes the horizontal extent covered by all projected ray paths, each limited to its own time
 * window, and returns it as a RangeCursorConverter whose step is either fixed or taken from the
 * ray path count. The ray path list and the start and end time lists are read side by side by
 * index. Each list node is passed to addToInternal and registered as a dependency, so any list
 * change rebuilds the converter.
 */
package fr.pelnenia.impact.presenter.controle.relecture.converter.node;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.RangeCursorConverter;
import fr.pelnenia.impact.utils.raypath.ProjectedRaypathListNode;

public class DistanceCursorConverterNode extends ACursorConverterNode<Double, RangeCursorConverter> {

    private final ProjectedRaypathListNode projectedRaypathListNode;
    private final IListRONode<Double> startTimeListNode;
    private final IListRONode<Double> endTimeListNode;
    /**
     * Set once at construction. It chooses the step rule used at the end of computePropertyValue.
     */
    private final boolean isTFMOrL0;

    public DistanceCursorConverterNode(ProjectedRaypathListNode projectedRaypathListNode, IListRONode<Double> startTimeListNode, IListRONode<Double> endTimeListNode, boolean isTFMOrL0) {
        super(RangeCursorConverter.class);

        this.projectedRaypathListNode = projectedRaypathListNode;
        addToInternal(projectedRaypathListNode);
        this.startTimeListNode = startTimeListNode;
        addToInternal(startTimeListNode);
        this.endTimeListNode = endTimeListNode;
        addToInternal(endTimeListNode);

        addDependency(projectedRaypathListNode);
        addDependency(startTimeListNode);
        addDependency(endTimeListNode);

        this.isTFMOrL0 = isTFMOrL0;
    }

    @Override
    public RangeCursorConverter computePropertyValue() {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;

        final ObservableListCore listProjectedRayPath = projectedRaypathListNode.getValue();
        final int sizeProjectedRayPath = listProjectedRayPath.size();

        final ObservableListCore startTimeList = startTimeListNode.getValue();
        final ObservableListCore endTimeList = endTimeListNode.getValue();

        for (int i = 0; i < sizeProjectedRayPath; i++) {
            if(i < startTimeList.size() && i < endTimeList.size()) {
                final Double start = (Double) startTimeList.get(i);
                final Double end = (Double) endTimeList.get(i);
                // Skips entries with a missing time, a window whose end is not after its start, or
                // no ray path.
                if(start != null && end != null && !(end <= start) && listProjectedRayPath.get(i) != null) {

                    RayPath rayPath = (RayPath) listProjectedRayPath.get(i);
                    rayPath = rayPath.limit(start, end);
                    
                    for (int j = 0; j < rayPath.getNbSegments(); j++) {
                        double minX = rayPath.startX(j);
                        if (minX < min) {
                            min = minX;
                        }
                        double maxX = rayPath.startX(j);
                        if (maxX > max) {
                            max = maxX;
                        }
                    }
                    // The end X of the last segment completes the extent that the segment-start
                    // loop leaves open.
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
        // With the flag set, the range gets one step per gap between ray paths: min 0, max 50 and
        // 11 ray paths give step 5 and indices 0 to 10. Otherwise the step is 0.01.
        double step = (isTFMOrL0) ? ((max - min) / (sizeProjectedRayPath - 1)) : .01;
        return new RangeCursorConverter(min, max, step);
    }
}
