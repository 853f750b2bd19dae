/*
 * Computes the vertical extent covered by all projected ray paths, each limited to its own start
 * and end time, and returns it as a RangeCursorConverter with a fixed 0.01 step. Entries of the
 * ray path list and the two time lists are matched by position. The three list nodes are passed to
 * addToInternal and registered as dependencies, so a change to any list rebuilds the range.
 */
package fr.pelnenia.impact.presenter.controle.relecture.converter.node;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.RangeCursorConverter;
import fr.pelnenia.impact.utils.raypath.ProjectedRaypathListNode;

public class DepthCursorConverterNode extends ACursorConverterNode<Double, RangeCursorConverter> {

    private final ProjectedRaypathListNode projectedRaypathListNode;
    private final IListRONode<Double> startTimeListNode;
    private final IListRONode<Double> endTimeListNode;

    public DepthCursorConverterNode(ProjectedRaypathListNode projectedRaypathListNode, IListRONode<Double> startTimeListNode, IListRONode<Double> endTimeListNode) {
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
    }

    @Override
    public RangeCursorConverter computePropertyValue() {
        // Inverted start values let the first accepted point set both bounds. If no entry is
        // accepted, the range stays from positive to negative infinity.
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;

        final ObservableListCore listProjectedRayPath = projectedRaypathListNode.getValue();
        final int sizeProjectedRayPath = listProjectedRayPath.size();

        final ObservableListCore startTimeList = startTimeListNode.getValue();
        final ObservableListCore endTimeList = endTimeListNode.getValue();

        for (int i = 0; i < sizeProjectedRayPath; i++) {
            // Entries past the end of either time list are skipped and not read.
            if(i < startTimeList.size() && i < endTimeList.size()) {
                final Double start = (Double) startTimeList.get(i);
                final Double end = (Double) endTimeList.get(i);
                // An entry needs both times, an end not at or before the start, and a ray path;
                // otherwise it adds nothing.
                if(start != null && end != null && !(end <= start) && listProjectedRayPath.get(i) != null) {
                    RayPath rayPath = (RayPath) listProjectedRayPath.get(i);
                    rayPath = rayPath.limit(start, end);

                    for (int j = 0; j < rayPath.getNbSegments(); j++) {
                        double minY = rayPath.startY(j);
                        if (minY < min) {
                            min = minY;
                        }
                        double maxY = rayPath.startY(j);
                        if (maxY > max) {
                            max = maxY;
                        }
                    }
                    // Closes the scan with the end Y of the last segment, which the loop over
                    // segment starts does not reach.
                    double minY = rayPath.endY(rayPath.getNbSegments() - 1);
                    if (minY < min) {
                        min = minY;
                    }
                    double maxY = rayPath.endY(rayPath.getNbSegments() - 1);
                    if (maxY > max) {
                        max = maxY;
                    }
                }
            }
        }
        return new RangeCursorConverter(min, max, .01);
    }
}
