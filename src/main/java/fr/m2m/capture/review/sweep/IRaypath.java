package fr.m2m.capture.review.sweep;

import fr.m2m.capture.review.geometry.ILocalPoint;
import java.util.List;

/**
 * Ray path of a shot: its points in the specimen and the time at each.
 */
public interface IRaypath {

    List<ILocalPoint> getPoints();

    /**
     * Entry i is the time at point i of getPoints().
     */
    List<Double> getTimes();
}
