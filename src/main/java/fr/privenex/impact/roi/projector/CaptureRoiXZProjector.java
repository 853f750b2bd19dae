/*
 * Finds the times along a ray path at which it meets a region instance. The path is read as a
 * polyline of (x, y) pairs in trajectoires, with one time per point in tps. Each segment adds the
 * times of its endpoints that lie inside the instance's bounding box. It also adds interpolated
 * times for its intersections with the instance. The collected times are returned in ascending
 * order.
 */
package fr.privenex.impact.roi.projector;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;
import fr.privenex.impact.roi.math.CaptureGeometryUtil;
import fr.privenex.impact.roi.math.CaptureInterval2D;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CaptureRoiXZProjector {

    private final ICaptureRoiInstance instance;
    private final RayPath rayPath;

    public CaptureRoiXZProjector(ICaptureRoiInstance instance, RayPath rayPath) {
        this.rayPath = rayPath;
        this.instance = instance;
    }


    public List<Double> times() {
        List<Double> result = new ArrayList<>();

        List<CapturePoint2D> intersections = new ArrayList<>();
        // N points give N-1 segments, so a path of zero or one point returns an empty list.
        int nbTrajectories = rayPath.getNbPts() - 1;
        for (int currentTrajectory = 0; currentTrajectory < nbTrajectories; currentTrajectory++) {
            CapturePoint2D p1 = new CapturePoint2D(rayPath.trajectoires[currentTrajectory * 2], rayPath.trajectoires[currentTrajectory * 2 + 1]);
            CapturePoint2D p2 = new CapturePoint2D(rayPath.trajectoires[(currentTrajectory + 1) * 2], rayPath.trajectoires[(currentTrajectory + 1) * 2 + 1]);
            CaptureInterval2D segment = new CaptureInterval2D(p1, p2);



            if (instance.getBoundingBox().isIn(p1.getX(), p1.getY(), false)) {
                result.add(rayPath.tps[currentTrajectory]);
            }

            // The intersection list is reused across segments, so it is cleared before each query.
            intersections.clear();
            instance.intersection(segment, intersections);
            if (intersections.size() >0) {
                for (CapturePoint2D intersection : intersections) {
                    double scalaire = CaptureGeometryUtil.getProduitScalar(segment, intersection);
                    if (scalaire >= 0 && scalaire <= 1) {

                        // The scalar is used as the fraction along the segment. With times 2.0 and
                        // 4.0 and a value of 0.25, the added time is 2.0 + 0.25 × 2.0 = 2.5.
                        double duree = scalaire * (rayPath.tps[currentTrajectory + 1] - rayPath.tps[currentTrajectory]);
                        result.add(rayPath.tps[currentTrajectory] + duree);
                    }
                }
            }

            // An inside point shared by two segments is added twice: once as the end of one
            // segment and once as the start of the next.
            if (instance.getBoundingBox().isIn(p2.getX(), p2.getY(), false)) {
                result.add(rayPath.tps[currentTrajectory + 1]);
            }

        }
        Collections.sort(result);

        return result;
    }

}
