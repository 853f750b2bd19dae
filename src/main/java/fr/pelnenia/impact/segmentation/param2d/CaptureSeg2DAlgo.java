/*
 * Links peak detections from successive signals into multi-point segments by following each
 * signal's 3D ray path, then returns them split, filtered and numbered. compute2D walks the
 * detection results in order and keeps a list of active points. For each signal,
 * computePtsTheoriques projects those points onto the new ray path and computeCorrespondance pairs
 * the projections with the new detections by time. A matched detection is appended to the segment
 * list it inherits through the shared segs reference, while an unmatched one starts a new segment.
 * Segments with one point or a weak peak are dropped before and after CaptureSegSplitter, and
 * SegmentMultiPoints, SegmentRange and PointSeg carry the results and their extents.
 */
package fr.pelnenia.impact.segmentation.param2d;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureSignalAcquisition;
import fr.pelnenia.impact.segmentation.detection.CapturePointDetection;
import fr.pelnenia.impact.segmentation.detection.ICaptureSegDetectionResult;
import fr.pelnenia.xtools.geom.g3d.Point3d;
import fr.m2m.capture.review.data.standard.ISampleData;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/*
Algo2d pour la segmentation

il tient en compte le trajet 3D des rayons

 */

public class CaptureSeg2DAlgo implements ICaptureSeg2DAlgo {

    /**
     * Supplies dt, the time window for matching; dx, the allowed gap in capture number and the
     * bound on unmatched projections; and the detection threshold.
     */
    private final CaptureSeg2DConsign seg2dConsign;
    /**
     * One detection result per signal, processed in list order, which is the order in which tracks
     * are extended.
     */
    private final List<ICaptureSegDetectionResult> allPoints;
    /**
     * Chooses which acquisition index counts as the capture number: s when set, t otherwise.
     */
    private final boolean modeBalayageElectronic;

    public CaptureSeg2DAlgo(final CaptureSeg2DConsign consign, List<ICaptureSegDetectionResult> allPoints,
            boolean modeBalayageElectronic) {
        this.seg2dConsign = consign;
        this.allPoints = allPoints;
        this.modeBalayageElectronic = modeBalayageElectronic;
    }

    @Override public ICaptureSeg2DResult compute2D() {

        // build segment 2D

        List<PointSeg> activePoints = new ArrayList<>();
        // Each segment is registered here once, when its first point is detected. Later matches
        // grow the same segs list by reference, so these entries are complete only after the loop.
        List<SegmentMultiPoints> allRawSegs = new ArrayList<>();

        // detect points

        int dernierNumCapture = -1;
        for (int iSignal = 0; iSignal < allPoints.size(); iSignal++) {

            final ICaptureSegDetectionResult res = allPoints.get(iSignal);
            List<PointSeg> currentPoints = new ArrayList<>();

            for (int p = 0; p < res.getList().size(); p++) {
                // Each detection becomes a point placed on the ray path at its central sample's
                // time. The cast expects every entry of getList() to be a CapturePointDetection.
                currentPoints.add(new PointSeg((CapturePointDetection) res.getList().get(p), res.getSignal()));
            }

            // On the first signal the previous capture number is seeded with the current one, so
            // the gap test below cannot clear anything on entry.
            if (dernierNumCapture == -1) {
                dernierNumCapture = (modeBalayageElectronic ?
                        res.getSignal().s :
                        res.getSignal().t);
            }
            int numCapture = (modeBalayageElectronic ? res.getSignal().s : res.getSignal().t);
            // A jump larger than dx ends all tracks: with dx = 3, going from capture 10 to 14 (gap
            // 4) clears activePoints, while going from 10 to 13 keeps them.
            if (numCapture - dernierNumCapture > seg2dConsign.getDx()) {
                activePoints.clear();
            }

            dernierNumCapture = numCapture;
            List<PointSeg> ptsTheoriques = new ArrayList<>();
            // Order matters: projection empties activePoints, and computeCorrespondance then
            // refills it with the detections it matches.
            computePtsTheoriques(activePoints, ptsTheoriques, res.getSignal());
            computeCorrespondance(ptsTheoriques, currentPoints, activePoints, seg2dConsign.getDt(), res.getSignal());

            for (int p = 0; p < ptsTheoriques.size(); p++) {
                // Unmatched projections survive while countDt < dx. With dx = 3, a track projected
                // 1 and 2 signals ahead stays active, and one projected a third time can still
                // match on that signal but is dropped afterwards.
                if (ptsTheoriques.get(p).countDt < seg2dConsign.getDx()) {
                    activePoints.add(ptsTheoriques.get(p));
                }
            }

            // Detections left unmatched start a new segment: addThis creates their own segs list,
            // and the index p is a temporary id replaced by the renumbering below.
            for (int p = 0; p < currentPoints.size(); p++) {
                activePoints.add(currentPoints.get(p));
                currentPoints.get(p).addThis();
                allRawSegs.add(new SegmentMultiPoints(p, currentPoints.get(p).segs));
            }
        }

        // Validity is checked before splitting to skip segments that cannot qualify, and again
        // after, because splitting can leave pieces with a single point or a weak peak.
        final List<SegmentMultiPoints> detectedSplittedSegs = allRawSegs.stream()
                .filter(segment -> isValidSegment(segment, seg2dConsign))
                .flatMap(segment -> CaptureSegSplitter.split(segment, seg2dConsign).stream())
                .filter(segment -> isValidSegment(segment, seg2dConsign))
                .collect(Collectors.toList());

        // renumerotage
        final List<SegmentMultiPoints> detectedSplittedSegsThenRenumbered = IntStream.range(0, detectedSplittedSegs.size())
                .mapToObj(idx -> new SegmentMultiPoints(
                        idx + 1, // first idx is 1
                        detectedSplittedSegs.get(idx).segs))
                .collect(Collectors.toList());

        // The result exposes the renumbered list, whose ids run from 1 in the order the raw
        // segments were created and split.
        return new ICaptureSeg2DResult() {
            @Override public List<SegmentMultiPoints> getSegments() {
                return detectedSplittedSegsThenRenumbered;
            }
        };
    }

    /**
     * Keeps segments with at least two points whose highest signed amplitude is at or above the
     * threshold in absolute value. The index is computed before the size check but is read only
     * when the list has two or more points.
     */
    private static boolean isValidSegment(SegmentMultiPoints segment, CaptureSeg2DConsign consign) {
        int indice = segment.getindicePointWithMaxAmp();
        return (segment.segs.size() > 1) && (Math.abs(segment.segs.get(indice).amp) >= consign.getDetectionThreshold());
    }

    /**
     * Greedy time matching: each pass finds the globally closest (projection, detection) pair with
     * a tps difference below dt, accepts it only if that difference is below dt / 2, and removes
     * both so neither is matched twice. With dt = 10, a closest pair 4 apart is accepted; if the
     * closest pair is 6 apart, no pair can be under 5 and the loop stops.
     */
    private void computeCorrespondance(List<PointSeg> listP1, List<PointSeg> listP2, List<PointSeg> listPsupp, double dt,
            CaptureSignalAcquisition captureSignalAcquisition) {
        boolean correspFind = true;
        double dtp = dt;
        PointSeg closestP1 = null;
        PointSeg closestP2 = null;

        while (correspFind) {
            correspFind = false;
            dtp = dt;
            closestP1 = null;
            closestP2 = null;
            for (int p2 = 0; p2 < listP2.size(); p2++) {
                for (int p1 = 0; p1 < listP1.size(); p1++) {
                    double dist = Math.abs(listP2.get(p2).tps - listP1.get(p1).tps);
                    if (dist < dtp) {
                        correspFind = true;
                        dtp = dist;
                        closestP1 = listP1.get(p1);
                        closestP2 = listP2.get(p2);
                    }
                }
            }
            // Stopping at the first rejected pair is enough, because that pair had the smallest
            // remaining distance.
            if ((correspFind == true) && (dtp < dt / 2)) {
                listPsupp.add(closestP2);
                // Sharing the list instead of copying it is what extends the segment already
                // stored in allRawSegs.
                closestP2.segs = closestP1.segs;
                closestP2.addThis();
                listP2.remove(closestP2);
                listP1.remove(closestP1);
            }
            else {
                correspFind = false;
            }
        }

    }

    /**
     * Moves every source point onto the current signal's ray path. For each point, the first path
     * segment whose parameter a falls in [0, 1] gives the new position and time, both interpolated
     * linearly, and the new point inherits segs and gets countDt + 1. Points for which no segment
     * qualifies are dropped.
     */
    private void computePtsTheoriques(List<PointSeg> srcPoints, List<PointSeg> destPoints, CaptureSignalAcquisition captureSignalAcquisition) {
        boolean found;
        double a;
        for (PointSeg ptSrc : srcPoints) {
            found = false;
            for (int s = 0; s < captureSignalAcquisition.rayPath3D.getNbSegments() && !found; s++) {
                Segment seg = new Segment(captureSignalAcquisition.rayPath3D, s);

                a = computeProjetePtOnSegment(ptSrc, seg);

                if (!(a < 0) && !(a > 1)) {
                    // l'intersection droite/segment du rayon est sur le segment
                    // alors la correspondance point 3D segment est bonne
                    found = true;

                    // point3D
                    double x = seg.pointA.getX() + a * (seg.pointB.getX() - seg.pointA.getX());
                    double y = seg.pointA.getY() + a * (seg.pointB.getY() - seg.pointA.getY());
                    double z = seg.pointA.getZ() + a * (seg.pointB.getZ() - seg.pointA.getZ());

                    // Time is interpolated with the same a: a segment running from 20 to 30 with a
                    // = 0.25 gives tps 22.5.
                    double tps = captureSignalAcquisition.rayPath3D.startTime(s) + a * (captureSignalAcquisition.rayPath3D.endTime(s)
                            - captureSignalAcquisition.rayPath3D.startTime(s));

                    // The new point takes the segment's unit direction as its own vector, which
                    // later projections and matching steps use.
                    PointSeg newPt = new PointSeg(x, y, z, seg.vectorNorm, tps, ptSrc.countDt + 1, captureSignalAcquisition);

                    destPoints.add(newPt);
                    newPt.segs = ptSrc.segs;
                }
            }
        }
        // Clearing here leaves the caller's activePoints holding only what this signal's matching
        // and survival steps add back.
        srcPoints.clear();

    }

    /**
     * Returns the parameter a of the point where the plane through ptSrc.pt3D with normal u2 cuts
     * line AB, so a is 0 at A and 1 at B. u2 adds the segment's unit direction to ptSrc's
     * direction rescaled to length |AB|; with |AB| = 2 and a unit source direction, the source
     * direction weighs twice as much as the segment's.
     */
    private double computeProjetePtOnSegment(PointSeg ptSrc, Segment seg) {

        double a = Math.sqrt(
                (seg.pointB.getX() - seg.pointA.getX()) * (seg.pointB.getX() - seg.pointA.getX()) + (seg.pointB.getY() - seg.pointA
                        .getY()) * (seg.pointB.getY() - seg.pointA.getY()) + (seg.pointB.getZ() - seg.pointA.getZ()) * (seg.pointB.getZ()
                        - seg.pointA.getZ()));

        a = a / Math.sqrt(ptSrc.vector.getX() * ptSrc.vector.getX() + ptSrc.vector.getY() * ptSrc.vector.getY() + ptSrc.vector.getZ()
                * ptSrc.vector.getZ());

        Point3d u2 = new Point3d((ptSrc.vector.getX() * a + seg.vectorNorm.getX()),
                (ptSrc.vector.getY() * a + seg.vectorNorm.getY()), (ptSrc.vector.getZ() * a + seg.vectorNorm.getZ()));

        // The numerator and denominator are (P - A)·u2 and (B - A)·u2, which solves (A + a(B - A)
        // - P)·u2 = 0 for a.
        a = ((ptSrc.pt3D.getX() - seg.pointA.getX()) * u2.getX() + (ptSrc.pt3D.getY() - seg.pointA.getY()) * u2.getY() + (ptSrc
                .pt3D.getZ() - seg.pointA.getZ()) * u2.getZ());

        a = a / ((seg.pointB.getX() - seg.pointA.getX()) * u2.getX() + (seg.pointB.getY() - seg.pointA.getY()) * u2.getY() + (seg
                .pointB.getZ() - seg.pointA.getZ()) * u2.getZ());
        return a;
    }

    /**
     * One straight piece of a ray path, read by segment index: its two end points and its unit
     * direction.
     */
    public static class Segment {
        public Point3d pointA = null;
        public Point3d pointB = null;

        public Point3d vectorNorm = null;

        public Segment(RayPath3D rayPath3D, int segNum) {
            pointA = new Point3d(rayPath3D.startX(segNum), rayPath3D.startY(segNum), rayPath3D.startZ(segNum));
            pointB = new Point3d(rayPath3D.endX(segNum), rayPath3D.endY(segNum), rayPath3D.endZ(segNum));

            Point3d v = new Point3d((rayPath3D.endX(segNum) - rayPath3D.startX(segNum)), (rayPath3D.endY(segNum) - rayPath3D
                    .startY(segNum)), (rayPath3D.endZ(segNum) - rayPath3D.startZ(segNum)));

            // Holds the inverse length, so the next line scales v to unit length.
            double length = 1 / Math.sqrt(v.getX() * v.getX() + v.getY() * v.getY() + v.getZ() * v.getZ());

            vectorNorm = new Point3d(v.getX() * length, v.getY() * length, v.getZ() * length);

        }
    }

    /**
     * Ordered points of one segment. segs is the same list the PointSeg objects share, so adding
     * through any of them changes this segment.
     */
    public static class SegmentMultiPoints {
        public final List<PointSeg> segs;
        private final int id;

        public SegmentMultiPoints(final int id, final List<PointSeg> segs) {
            this.id = id;
            this.segs = segs;
        }

        /**
         * Collects the extents of the acquisition indices and times of all points.
         */
        public SegmentRange getRange() {
            SegmentRange range = new SegmentRange();
            for (PointSeg pt : segs) {
                range.addPointSeg(pt);
            }
            return range;
        }

        public int getSegmentId() {
            return id;
        }

        /**
         * Index of the first point with the highest signed amplitude. Ties keep the earlier point,
         * and an empty list gives 0.
         */
        private int getindicePointWithMaxAmp() {
            double valMax = Double.NEGATIVE_INFINITY;
            int indice = 0;

            for (int i = 0; i < segs.size(); i++) {
                if (segs.get(i).amp > valMax) {
                    valMax = segs.get(i).amp;
                    indice = i;
                }
            }

            return indice;
        }

        /**
         * Same search returning the point itself; an empty list gives null.
         */
        public PointSeg getPointWithMaxAmp() {
            double valMax = Double.NEGATIVE_INFINITY;
            PointSeg pt = null;

            for (int i = 0; i < segs.size(); i++) {
                if (segs.get(i).amp > valMax) {
                    valMax = segs.get(i).amp;
                    pt = segs.get(i);
                }
            }

            return pt;
        }

        public Point3d[] getPositionPoints() {
            Point3d[] pts = new Point3d[segs.size()];
            int cpt = 0;

            for (PointSeg pt : segs) {
                pts[cpt++] = pt.pt3D;
            }

            return pts;
        }

        /**
         * Positions come from each point's acquisition rayPath3DRepereControl at the point's time,
         * not from pt3D.
         */
        public Point3d[] getPositionPointsRepereControl() {
            Point3d[] pts = new Point3d[segs.size()];
            int cpt = 0;

            for (PointSeg pt : segs) {
                pts[cpt++] = pt.captureSignalAcquisition.rayPath3DRepereControl.getPosition(pt.tps);
            }

            return pts;
        }

        /**
         * Reduces the segment to two end points and requires a non-empty segs list. Points before
         * the peak are folded into a pair seeded with the first point, and points after it into a
         * pair seeded with the last point. Each fold replaces the pair by the two farthest apart
         * of its projections and the new point. The peak is folded into both pairs, and the
         * farthest-apart pair among the resulting four points is returned.
         */
        public Point3d[] compactSegment() {
            // recherche de l'indice du point de plus forte amplitude
            int indice = getindicePointWithMaxAmp();

            // recherche du point le plus en avant

            Point3d[] ptsLeft = new Point3d[2];
            ptsLeft[0] = segs.get(0).pt3D;
            ptsLeft[1] = segs.get(0).pt3D;

            // on projete les points qui sont devant sur les deux droites que forment les points devant et derrière
            for (int i = 1; i < indice; i++) {
                computeProjetePtOnDirectionPoint(ptsLeft, segs.get(i));
            }

            // recherche du point le plus à droite

            Point3d[] ptsRight = new Point3d[2];
            ptsRight[0] = segs.get(segs.size() - 1).pt3D;
            ptsRight[1] = segs.get(segs.size() - 1).pt3D;

            // on projete les points qui sont devant sur les deux droites que forment les points devant et derrière
            for (int i = segs.size() - 2; i > indice; i--) {
                computeProjetePtOnDirectionPoint(ptsRight, segs.get(i));
            }

            // projection du point le plus fort
            computeProjetePtOnDirectionPoint(ptsLeft, segs.get(indice));
            computeProjetePtOnDirectionPoint(ptsRight, segs.get(indice));

            Point3d p1 = null;
            Point3d p2 = null;

            double d1 = ptsLeft[0].distance(ptsLeft[1]);
            double d20 = ptsLeft[0].distance(ptsRight[0]);
            double d21 = ptsLeft[0].distance(ptsRight[1]);
            double d30 = ptsLeft[1].distance(ptsRight[0]);
            double d31 = ptsLeft[1].distance(ptsRight[1]);
            double d4 = ptsRight[0].distance(ptsRight[1]);

            // Ties go to the earliest case in this chain, and the final else covers the two right
            // points.
            if ((d1 >= d20) && (d1 >= d21) && (d1 >= d30) && (d1 >= d31) && (d1 >= d4)) {
                p1 = ptsLeft[0];
                p2 = ptsLeft[1];
            }
            else if ((d20 >= d1) && (d20 >= d21) && (d20 >= d30) && (d20 >= d31) && (d20 >= d4)) {
                p1 = ptsLeft[0];
                p2 = ptsRight[0];
            }
            else if ((d21 >= d1) && (d21 >= d20) && (d21 >= d30) && (d21 >= d31) && (d21 >= d4)) {
                p1 = ptsLeft[0];
                p2 = ptsRight[1];
            }
            else if ((d30 >= d1) && (d30 >= d20) && (d30 >= d21) && (d30 >= d31) && (d30 >= d4)) {
                p1 = ptsLeft[1];
                p2 = ptsRight[0];
            }
            else if ((d31 >= d1) && (d31 >= d20) && (d31 >= d21) && (d31 >= d30) && (d31 >= d4)) {
                p1 = ptsLeft[1];
                p2 = ptsRight[1];
            }
            else {
                p1 = ptsRight[0];
                p2 = ptsRight[1];
            }

            return new Point3d[] { p1, p2 };
        }

        /**
         * Projects both pair points onto the line through ps.pt3D along ps.vector, then replaces
         * the pair in place by the two farthest apart of ps.pt3D and the two feet. Each foot comes
         * from the law of cosines: with ps at the origin, vector (1,0,0) and a pair point (3,4,0),
         * d = 1, d0 = 25 and dDep0 = 20, so a0 = (1 + 25 - 20) / 2 = 3 and the foot is (3,0,0).
         */
        private static Point3d[] computeProjetePtOnDirectionPoint(Point3d[] pts, PointSeg ps) {
            if (pts.length != 2) {
                throw new RuntimeException();
            }

            Point3d p0 = new Point3d(ps.pt3D.getX(), ps.pt3D.getY(), ps.pt3D.getZ());
            Point3d ptDep = new Point3d(ps.vector.getX() + p0.getX(), ps.vector.getY() + p0.getY(), ps.vector.getZ() + p0.getZ());

            double dist = p0.distance(ptDep);
            double d = dist * dist;
            double d0 = pts[0].distance(p0);
            d0 *= d0;

            double dDep0 = ptDep.distance(pts[0]);
            dDep0 *= dDep0;

            // a0 is the signed distance from p0 to the foot. Both PointSeg constructors give a
            // unit vector, so a0 times vector lands on the foot.
            double a0 = (d + d0 - dDep0) / (2 * dist);

            Point3d p0a0 = new Point3d(p0.getX() + a0 * ps.vector.getX(), p0.getY() + a0 * ps.vector.getY(), p0.getZ() + a0 * ps.vector.getZ());

            double d1 = pts[1].distance(p0);
            d1 *= d1;
            double dDep1 = ptDep.distance(pts[1]);
            dDep1 *= dDep1;

            double a1 = (d + d1 - dDep1) / (2 * dist);

            Point3d p0a1 = new Point3d(p0.getX() + a1 * ps.vector.getX(), p0.getY() + a1 * ps.vector.getY(), p0.getZ() + a1 * ps.vector.getZ());

            double da0 = p0.distance(p0a0);
            double da1a0 = p0a1.distance(p0a0);
            double da1 = p0a1.distance(p0);
            Point3d p1;
            Point3d p2;

            // Keeps the widest of the three pairs formed by p0 and the two feet, all of which lie
            // on the same line.
            if ((da0 >= da1a0) && (da0 >= da1)) {
                p1 = p0a0;
                p2 = p0;
            }
            else if ((da1a0 >= da0) && (da1a0 >= da1)) {
                p1 = p0a0;
                p2 = p0a1;
            }
            else {
                p1 = p0;
                p2 = p0a1;
            }

            pts[0] = p1;
            pts[1] = p2;
            return pts;
        }

        /**
         * Returns the smallest and largest signed abscissa of all pts projected onto ps's line,
         * measured from ps.pt3D. At least two points are required.
         */
        public static double[] computeProjeteSegmentOnDroite(Point3d[] pts, PointSeg ps) {
            if (pts.length < 2) {
                throw new RuntimeException();
            }

            double minAbs = computeProjetePointOnDroite(pts[0], ps);
            double maxAbs = computeProjetePointOnDroite(pts[1], ps);

            double min = Math.min(minAbs, maxAbs);
            double max = Math.max(minAbs, maxAbs);

            for (int i = 2; i < pts.length; i++) {

                double d1M = computeProjetePointOnDroite(pts[i], ps);

                min = Math.min(min, d1M);
                max = Math.max(max, d1M);

            }

            return new double[] { min, max };
        }

        /**
         * Signed distance from ps.pt3D to the foot of p1 along ps.vector, computed by the same law
         * of cosines as in computeProjetePtOnDirectionPoint.
         */
        private static double computeProjetePointOnDroite(final Point3d p1, PointSeg ps) {
            Point3d p0 = new Point3d(ps.pt3D.getX(), ps.pt3D.getY(), ps.pt3D.getZ());
            Point3d ptDep = new Point3d(ps.vector.getX() + p0.getX(), ps.vector.getY() + p0.getY(), ps.vector.getZ() + p0.getZ());

            double dist = p0.distance(ptDep);
            double d = dist * dist;
            double d0 = p0.distance(p1);
            d0 *= d0;

            double dDep1 = ptDep.distance(p1);
            dDep1 *= dDep1;

            double a0 = (d + d0 - dDep1) / (2 * dist);

            return a0;
        }
    }

    /**
     * Running minimum and maximum of a segment's acquisition indices bal, incr, t and s and of
     * point time. Until a point is added, each minimum stays above its maximum.
     */
    public static class SegmentRange {
        private double balMin = Double.MAX_VALUE;
        /**
         * -Double.MAX_VALUE is the most negative double, whereas Double.MIN_VALUE is the smallest
         * positive one and would miss negative values.
         */
        private double balMax = -Double.MAX_VALUE;
        private double incMin = Double.MAX_VALUE;
        private double incMax = -Double.MAX_VALUE;
        private int shotIdMin = Integer.MAX_VALUE;
        private int shotIdMax = Integer.MIN_VALUE;
        private int seqIdMin = Integer.MAX_VALUE;
        private int seqIdMax = Integer.MIN_VALUE;
        private double tpsMinUs = Double.MAX_VALUE;
        private double tpsMaxUs = -Double.MAX_VALUE;

        public void addSegmentMultiPoints(final SegmentMultiPoints segmentMultiPoints) {
            for (PointSeg pt : segmentMultiPoints.segs) {
                addPointSeg(pt);
            }
        }

        public void addPointSeg(final PointSeg pt) {

            if (pt.captureSignalAcquisition.bal < balMin) {
                balMin = pt.captureSignalAcquisition.bal;
            }

            if (pt.captureSignalAcquisition.bal > balMax) {
                balMax = pt.captureSignalAcquisition.bal;
            }

            if (pt.captureSignalAcquisition.incr < incMin) {
                incMin = pt.captureSignalAcquisition.incr;
            }

            if (pt.captureSignalAcquisition.incr > incMax) {
                incMax = pt.captureSignalAcquisition.incr;
            }

            // The shotId range is taken from t and the seqId range from s.
            if (pt.captureSignalAcquisition.t < shotIdMin) {
                shotIdMin = pt.captureSignalAcquisition.t;
            }

            if (pt.captureSignalAcquisition.t > shotIdMax) {
                shotIdMax = pt.captureSignalAcquisition.t;
            }

            if (pt.captureSignalAcquisition.s < seqIdMin) {
                seqIdMin = pt.captureSignalAcquisition.s;
            }

            if (pt.captureSignalAcquisition.s > seqIdMax) {
                seqIdMax = pt.captureSignalAcquisition.s;
            }

            if (pt.tps < tpsMinUs) {
                tpsMinUs = pt.tps;
            }

            if (pt.tps > tpsMaxUs) {
                tpsMaxUs = pt.tps;
            }

        }

        public double getBalMin() {
            return balMin;
        }

        public double getBalMax() {
            return balMax;
        }

        public double getIncMin() {
            return incMin;
        }

        public double getIncMax() {
            return incMax;
        }

        public int getShotIdMin() {
            return shotIdMin;
        }

        public int getShotIdMax() {
            return shotIdMax;
        }

        public int getSeqIdMin() {
            return seqIdMin;
        }

        public int getSeqIdMax() {
            return seqIdMax;
        }

        public double getTpsMinUs() {
            return tpsMinUs;
        }

        public double getTpsMaxUs() {
            return tpsMaxUs;
        }
    }

    /**
     * One point of a track: either a detection or a projection onto a later ray path.
     */
    public static class PointSeg {
        /**
         * Number of consecutive signals this point has been carried forward without a match: 0 for
         * a detection, and the source's count + 1 for a projection.
         */
        public int countDt;
        public Point3d pt3D;
        public double tps;
        public double amp;
        public Point3d vector = null;

        public final CaptureSignalAcquisition captureSignalAcquisition;

        /**
         * Shared list of the segment this point belongs to, the same instance held by its
         * SegmentMultiPoints entry. It stays null until addThis runs or a matched point's list is
         * assigned.
         */
        public List<PointSeg> segs;

        public PointSeg(double x, double y, double z, Point3d vector, double tps, int countDt,
                CaptureSignalAcquisition captureSignalAcquisition) {
            this.pt3D = new Point3d(x, y, z);

            this.vector = vector;
            this.tps = tps;
            this.countDt = countDt;
            this.captureSignalAcquisition = captureSignalAcquisition;
        }

        public void addThis() {
            addPoint(this);
        }

        /**
         * Null is ignored, and the list is created on first use.
         */
        public void addPoint(PointSeg pt1) {
            if (pt1 == null) {
                return;
            }

            if (segs == null) {
                segs = new ArrayList<>();
            }

            segs.add(pt1);
        }

        /**
         * Places a detection on its ray path: tps is the central sample's time, pt3D is the path
         * position at that time, and vector is the unit direction of the path segment that
         * contains it.
         */
        public PointSeg(CapturePointDetection capturePointDetection, CaptureSignalAcquisition captureSignalAcquisition) {
            this.tps = ((ISampleData) captureSignalAcquisition.signal.getSamples().get(capturePointDetection.numEchCentral)).getTime();

            this.amp = capturePointDetection.amplitude;
            this.pt3D = captureSignalAcquisition.rayPath3D.getPosition(this.tps);

            int segNum = captureSignalAcquisition.rayPath3D.getSegNum(this.tps);

            Point3d v = new Point3d((captureSignalAcquisition.rayPath3D.endX(segNum) - captureSignalAcquisition.rayPath3D.startX(segNum)),
                    (captureSignalAcquisition.rayPath3D.endY(segNum) - captureSignalAcquisition.rayPath3D.startY(segNum)),
                    (captureSignalAcquisition.rayPath3D.endZ(segNum) - captureSignalAcquisition.rayPath3D.startZ(segNum)));

            double length = 1 / Math.sqrt(v.getX() * v.getX() + v.getY() * v.getY() + v.getZ() * v.getZ());

            this.vector = new Point3d(v.getX() * length, v.getY() * length, v.getZ() * length);
            countDt = 0;
            this.captureSignalAcquisition = captureSignalAcquisition;
        }

    }

}
