/*
 * Picks indications that match this class's classification out of two candidate lists taken from
 * the algorithm input, and puts each match into a group of its own. The profile's kind chooses the
 * path: a V profile uses an 8-point region and a double-V profile uses a 16-point region. Each
 * region is built from the profile and user tolerances, and its points are mirrored about x = 0.
 * Each path drops candidates already in the input's used collection, then keeps asking existV or
 * existDoubleV for the first match in each list. Every match is added to that shared used
 * collection, so the input is mutated as a side effect of processing.
 */
package fr.privenex.impact.analysisassist.algo;

import fr.pelnenia.impact.uimodel.AssistAnalysisInput;
import fr.privenex.impact.analysisassist.CaptureAssistIndicationInput;
import fr.privenex.impact.analysisassist.userinput.CaptureAssistAnalysisInputUser;
import fr.privenex.impact.analysisassist.weld.CaptureAssistWeldShape;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldProfile;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldShape;
import fr.privenex.impact.roi.CaptureBoundingBox;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes LackOfSideWallFusion to the parent constructor; getTypeClassification then returns it for
 * every group this class emits.
 */
public class CaptureAssistAlgoLackOfSideWallFusion extends ACaptureAssistAlgo {

    public CaptureAssistAlgoLackOfSideWallFusion() {
        super(CaptureAssistClassificationUtil.CaptureTypeClassification.LackOfSideWallFusion);
    }

    /**
     * The V test runs first, so a profile that answers true to both kinds takes the V path. A
     * profile that is neither kind gets a RuntimeException with no message, so callers must only
     * pass V or double-V profiles.
     */
    @Override
    public AssistAlgoResult process(CaptureAssistAlgoInput input) {
        if (input.getDataInput().getCaptureWeldProfile().isChamferV()) {
            return processChamferV(input);
        }
        if (input.getDataInput().getCaptureWeldProfile().isChamferDoubleV()) {
            return processChamferDoubleV(input);
        }

        throw new RuntimeException();
    }

    /**
     * Follows the same steps as processChamferV, but the region has two stacked bevels (16
     * points), and the tilt test accepts either alpha1 or alpha2.
     */
    private AssistAlgoResult processChamferDoubleV(CaptureAssistAlgoInput input) {
        AssistAlgoResult result = new AssistAlgoResult();
        ICaptureAssistWeldProfile profile = input.getDataInput().getCaptureWeldProfile();
        AssistAnalysisInput analysisInput = input.getDataInput().getAlgoInput();
        CaptureAssistAnalysisInputUser userInput = input.getDataInput().getUserInput();

        // The two lists are kept apart so that each pass of the loop below can accept at most one
        // indication from each.
        List<CaptureAssistIndicationInput> indicationAA = input.getIndications(input.getPa1());
        List<CaptureAssistIndicationInput> indicationAB = input.getIndications(input.getPa2());

        List<CaptureAssistIndicationInput> pa1 = new ArrayList<>();
        List<CaptureAssistIndicationInput> pa2 = new ArrayList<>();

        // Candidates already in the used collection are skipped here, so an indication recorded by
        // an earlier step is not grouped a second time.
        for (CaptureAssistIndicationInput indication : indicationAA) {
            if (input.getUsed().contains(indication)) {
                continue;
            }
            pa1.add(indication);
        }

        for (CaptureAssistIndicationInput indication : indicationAB) {
            if (input.getUsed().contains(indication)) {
                continue;
            }
            pa2.add(indication);
        }

        // The builder caches nothing: every buildPointN call recomputes its point from the profile
        // and user input. The same point is therefore built several times below.
        ProfileDoubleVBuilder builder = new ProfileDoubleVBuilder(profile, userInput);

        // For each pair of points (1,3), (6,8), (9,11) and (14,16), a box is added only when the
        // first point lies right of the second. The smaller x is always passed first. Because 6
        // and 8 mirror 3 and 1, and 14 and 16 mirror 11 and 9, each mirrored pair passes or fails
        // together with its counterpart.
        List<CaptureBoundingBox> boxes = new ArrayList<>();
        {
            CapturePoint2D point1 = builder.buildPoint1();
            CapturePoint2D point3 = builder.buildPoint3();
            if (point1.getX() > point3.getX()) {
                boxes.add(new CaptureBoundingBox(point3.getX(), point1.getY(), point1.getX(), point3.getY()));
            }

            CapturePoint2D point6 = builder.buildPoint6();
            CapturePoint2D point8 = builder.buildPoint8();
            if (point6.getX() > point8.getX()) {
                boxes.add(new CaptureBoundingBox(point8.getX(), point8.getY(), point6.getX(), point6.getY()));
            }

            CapturePoint2D point9 = builder.buildPoint9();
            CapturePoint2D point11 = builder.buildPoint11();
            if (point9.getX() > point11.getX()) {
                boxes.add(new CaptureBoundingBox(point11.getX(), point9.getY(), point9.getX(), point11.getY()));
            }

            CapturePoint2D point14 = builder.buildPoint14();
            CapturePoint2D point16 = builder.buildPoint16();
            if (point14.getX() > point16.getX()) {
                boxes.add(new CaptureBoundingBox(point16.getX(), point16.getY(), point14.getX(), point14.getY()));
            }

        }

        // Each area joins two consecutive points. The inner pairs (3,4), (5,6), (11,12) and
        // (13,14) carry true; the outer pairs carry false. CaptureAssistWeldShape decides what the
        // flag and the list order mean.
        List<CaptureAssistWeldShape.Area> areas = new ArrayList<>();

        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint1(), builder.buildPoint2(), false));

        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint3(), builder.buildPoint4(), true));
        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint5(), builder.buildPoint6(), true));

        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint7(), builder.buildPoint8(), false));

        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint9(), builder.buildPoint10(), false));

        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint11(), builder.buildPoint12(), true));
        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint13(), builder.buildPoint14(), true));

        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint15(), builder.buildPoint16(), false));

        // The point list passed here comes from getPoint2ds, which rebuilds the points in order 1
        // to 16.
        CaptureAssistWeldShape shape = new CaptureAssistWeldShape(boxes, areas, builder.getPoint2ds());

        {
            // Each pass takes the first match from each list. A match is removed from its local
            // list and added to the used collection, so the next pass moves on to the next
            // candidate. Each list shrinks with every match, so the loop ends once a pass finds
            // nothing in either list. Groups appear in the result in acceptance order, with the
            // pa1 match before the pa2 match in each pass.
            boolean found = true;
            while (found) {
                found = false;
                CaptureAssistIndicationInput appsaa = existDoubleV(pa1, profile, analysisInput, shape, userInput);
                CaptureAssistIndicationInput appsab = existDoubleV(pa2, profile, analysisInput, shape, userInput);

                if (appsaa != null) {
                    AssistAlgoGroupement groupement = new AssistAlgoGroupement();
                    groupement.classification = getTypeClassification();
                    groupement.indications.add(appsaa.getCaptureIndication());
                    result.assistAlgoGroupements.add(groupement);
                    input.addUsed(appsaa);
                    pa1.remove(appsaa);
                    found = true;
                }

                if (appsab != null) {
                    AssistAlgoGroupement groupement = new AssistAlgoGroupement();
                    groupement.classification = getTypeClassification();
                    groupement.indications.add(appsab.getCaptureIndication());
                    input.addUsed(appsab);
                    result.assistAlgoGroupements.add(groupement);
                    pa2.remove(appsab);
                    found = true;
                }

            }
        }
        return result;
    }

    /**
     * Single-bevel path: builds an 8-point region and tests the tilt against alpha1 only.
     * Filtering, the grouping loop and the used bookkeeping match the double-V path.
     */
    private AssistAlgoResult processChamferV(CaptureAssistAlgoInput input) {
        AssistAlgoResult result = new AssistAlgoResult();
        ICaptureAssistWeldProfile profile = input.getDataInput().getCaptureWeldProfile();
        AssistAnalysisInput analysisInput = input.getDataInput().getAlgoInput();
        CaptureAssistAnalysisInputUser userInput = input.getDataInput().getUserInput();

        List<CaptureAssistIndicationInput> indicationAA = input.getIndications(input.getPa1());
        List<CaptureAssistIndicationInput> indicationAB = input.getIndications(input.getPa2());

        List<CaptureAssistIndicationInput> pa1 = new ArrayList<>();
        List<CaptureAssistIndicationInput> pa2 = new ArrayList<>();

        for (CaptureAssistIndicationInput indication : indicationAA) {
            if (input.getUsed().contains(indication)) {
                continue;
            }
            pa1.add(indication);
        }

        for (CaptureAssistIndicationInput indication : indicationAB) {
            if (input.getUsed().contains(indication)) {
                continue;
            }
            pa2.add(indication);
        }

        ProfileVBuilder builder = new ProfileVBuilder(profile, userInput);

        List<CaptureBoundingBox> boxes = new ArrayList<>();
        {
            // 2 Cales

            CapturePoint2D point1 = builder.buildPoint1();
            // Worked case with G=2, examination volume 10, axial tolerance 1, thickness 20, S=2
            // and alpha1=60: point1.x is 11 and point3.x is about 9.24. The box is added and spans
            // x 9.24 to 11 and y 22 to 38.
            CapturePoint2D point3 = builder.buildPoint3();
            if (point1.getX() > point3.getX()) {
                boxes.add(new CaptureBoundingBox(point3.getX(), point1.getY(), point1.getX(), point3.getY()));
            }

            // point6 (-9.24) and point8 (-11) mirror point3 and point1, so this test gives the
            // same answer as the one above.
            CapturePoint2D point6 = builder.buildPoint6();
            CapturePoint2D point8 = builder.buildPoint8();
            if (point6.getX() > point8.getX()) {
                boxes.add(new CaptureBoundingBox(point8.getX(), point8.getY(), point6.getX(), point6.getY()));
            }

        }

        List<CaptureAssistWeldShape.Area> areas = new ArrayList<>();

        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint1(), builder.buildPoint2(), false));

        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint3(), builder.buildPoint4(), true));
        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint5(), builder.buildPoint6(), true));

        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint7(), builder.buildPoint8(), false));

        CaptureAssistWeldShape shape = new CaptureAssistWeldShape(boxes, areas, builder.getPoint2ds());

        {
            boolean found = true;
            // The loop ends when a pass finds no match in either list. Every match is removed from
            // its local list, so the lists only shrink and the loop stops.
            while (found) {
                found = false;
                CaptureAssistIndicationInput appsaa = existV(pa1, profile, analysisInput, shape, userInput);
                CaptureAssistIndicationInput appsab = existV(pa2, profile, analysisInput, shape, userInput);

                if (appsaa != null) {
                    AssistAlgoGroupement groupement = new AssistAlgoGroupement();
                    groupement.classification = getTypeClassification();
                    groupement.indications.add(appsaa.getCaptureIndication());
                    result.assistAlgoGroupements.add(groupement);
                    pa1.remove(appsaa);
                    input.addUsed(appsaa);
                    found = true;
                }

                if (appsab != null) {
                    AssistAlgoGroupement groupement = new AssistAlgoGroupement();
                    groupement.classification = getTypeClassification();
                    groupement.indications.add(appsab.getCaptureIndication());
                    result.assistAlgoGroupements.add(groupement);
                    input.addUsed(appsab);
                    pa2.remove(appsab);
                    found = true;
                }

            }
        }
        return result;
    }

    /**
     * Builds points 1 to 4 on the positive-x side from half the gap G plus offsets. Points 5 to 8
     * are points 4, 3, 2 and 1 with x negated and y kept, which makes the region symmetric about x
     * = 0.
     */
    private static class ProfileVBuilder {
        public final ICaptureAssistWeldProfile profile;
        public final CaptureAssistAnalysisInputUser userinput;

        public ProfileVBuilder(ICaptureAssistWeldProfile profile, CaptureAssistAnalysisInputUser userinput) {
            this.userinput = userinput;
            this.profile = profile;
        }

        /**
         * The order 1 to 8 here is the order the shape receives. Each call rebuilds every point.
         */
        public List<CapturePoint2D> getPoint2ds() {
            List<CapturePoint2D> point2ds = new ArrayList<>();
            point2ds.add(buildPoint1());
            point2ds.add(buildPoint2());

            point2ds.add(buildPoint3());
            point2ds.add(buildPoint4());

            point2ds.add(buildPoint5());
            point2ds.add(buildPoint6());

            point2ds.add(buildPoint7());
            point2ds.add(buildPoint8());
            return point2ds;
        }

        /**
         * Mirror of point1. With the example values in processChamferV, this gives (-11, 22).
         */
        public CapturePoint2D buildPoint8() {
            {
                CapturePoint2D point = buildPoint1();
                point = new CapturePoint2D(-point.getX(), point.getY());
                return point;
            }
        }

        /**
         * Mirror of point2: (-20.24, 38) with the example values.
         */
        public CapturePoint2D buildPoint7() {
            {
                CapturePoint2D point = buildPoint2();
                point = new CapturePoint2D(-point.getX(), point.getY());
                return point;
            }
        }

        /**
         * Mirror of point3: (-9.24, 38) with the example values.
         */
        public CapturePoint2D buildPoint6() {
            {
                CapturePoint2D point = buildPoint3();
                point = new CapturePoint2D(-point.getX(), point.getY());
                return point;
            }
        }

        /**
         * Mirror of point4: (0, 22) with the example values.
         */
        public CapturePoint2D buildPoint5() {
            {
                CapturePoint2D point = buildPoint4();
                point = new CapturePoint2D(-point.getX(), point.getY());
                return point;
            }
        }

        /**
         * Inner corner at depth thickness plus S, pulled in from G/2 by the axial tolerance. With
         * G=2, tolerance 1, thickness 20 and S=2, this gives (0, 22).
         */
        public CapturePoint2D buildPoint4() {
            double x = profile.getG() / 2.0 - userinput.getAxialTolerance();
            double y = profile.getThikness() + profile.getS();
            return new CapturePoint2D(x, y);
        }

        /**
         * Follows the alpha1 bevel from depth thickness+S to depth 1.9·thickness, a vertical span
         * of 0.9·thickness−S. The x shift is that span times tan(alpha1/2), with alpha1 in degrees
         * and halved before conversion. With the example values: (18−2)·tan 30° ≈ 9.24, so x = 1 +
         * 9.24 − 1 = 9.24 and y = 38.
         */
        public CapturePoint2D buildPoint3() {
            double x = profile.getG() / 2.0 + (0.9 * profile.getThikness() - profile.getS()) * Math.tan(Math.toRadians(profile.getAlpha1() / 2.0)) - userinput.getAxialTolerance();
            double y = 1.9 * profile.getThikness();
            return new CapturePoint2D(x, y);
        }

        /**
         * Same bevel offset as point3, but widened by the examination volume instead of narrowed
         * by the tolerance: 1 + 9.24 + 10 = 20.24 at y = 38.
         */
        public CapturePoint2D buildPoint2() {
            double x = profile.getG() / 2.0 + (0.9 * profile.getThikness() - profile.getS()) * Math.tan(Math.toRadians(profile.getAlpha1() / 2.0)) + userinput.getExaminatonVolume();
            double y = 1.9 * profile.getThikness();
            return new CapturePoint2D(x, y);
        }

        /**
         * Outer corner at depth thickness+S, widened by the examination volume: (11, 22) with the
         * example values.
         */
        public CapturePoint2D buildPoint1() {
            double x = profile.getG() / 2.0 + userinput.getExaminatonVolume();
            double y = profile.getThikness() + profile.getS();
            return new CapturePoint2D(x, y);
        }

    }

    /**
     * Builds two stacked quadrilaterals on the positive-x side. Points 1 to 4 follow alpha2
     * between depths thickness−H+S/2 and 0.9·thickness. Points 9 to 12 follow alpha1 between
     * depths thickness+H+S/2 and 1.9·thickness. Points 5 to 8 and 13 to 16 mirror them across x =
     * 0.
     */
    private static class ProfileDoubleVBuilder {
        public final ICaptureAssistWeldProfile profile;
        public final CaptureAssistAnalysisInputUser userinput;

        public ProfileDoubleVBuilder(ICaptureAssistWeldProfile profile, CaptureAssistAnalysisInputUser userinput) {
            this.userinput = userinput;
            this.profile = profile;
        }

        /**
         * The order 1 to 16 here is the order the shape receives; everything is rebuilt on each
         * call.
         */
        public List<CapturePoint2D> getPoint2ds() {
            List<CapturePoint2D> point2ds = new ArrayList<>();
            point2ds.add(buildPoint1());
            point2ds.add(buildPoint2());

            point2ds.add(buildPoint3());
            point2ds.add(buildPoint4());

            point2ds.add(buildPoint5());
            point2ds.add(buildPoint6());

            point2ds.add(buildPoint7());
            point2ds.add(buildPoint8());

            point2ds.add(buildPoint9());
            point2ds.add(buildPoint10());
            point2ds.add(buildPoint11());
            point2ds.add(buildPoint12());

            point2ds.add(buildPoint13());
            point2ds.add(buildPoint14());

            point2ds.add(buildPoint15());
            point2ds.add(buildPoint16());
            return point2ds;
        }

        /**
         * Mirror of point9.
         */
        public CapturePoint2D buildPoint16() {
            {
                CapturePoint2D point = buildPoint9();
                point = new CapturePoint2D(-point.getX(), point.getY());
                return point;
            }
        }

        /**
         * Mirror of point10.
         */
        public CapturePoint2D buildPoint15() {
            {
                CapturePoint2D point = buildPoint10();
                point = new CapturePoint2D(-point.getX(), point.getY());
                return point;
            }
        }

        /**
         * Mirror of point11.
         */
        public CapturePoint2D buildPoint14() {
            {
                CapturePoint2D point = buildPoint11();
                point = new CapturePoint2D(-point.getX(), point.getY());
                return point;
            }
        }

        /**
         * Mirror of point12.
         */
        public CapturePoint2D buildPoint13() {
            {
                CapturePoint2D point = buildPoint12();
                point = new CapturePoint2D(-point.getX(), point.getY());
                return point;
            }
        }

        /**
         * Inner corner of the alpha1 bevel. With G=2, tolerance 1, thickness 20, H=5 and S=2, this
         * gives (0, 26).
         */
        public CapturePoint2D buildPoint12() {
            double x = profile.getG() / 2.0 - userinput.getAxialTolerance();
            double y = profile.getThikness() + profile.getH() + profile.getS() / 2.0;
            return new CapturePoint2D(x, y);
        }

        /**
         * The bevel spans depth thickness+H+S/2 to 1.9·thickness, which is thickness−H−S/2
         * vertically. With the values above: 14·tan(alpha1/2); for alpha1=60 that is about 8.08,
         * giving x ≈ 8.08 and y = 38.
         */
        public CapturePoint2D buildPoint11() {
            double x = profile.getG() / 2.0 + (profile.getThikness() - profile.getH() - profile.getS() / 2) * Math.tan(Math.toRadians(profile.getAlpha1() / 2.0)) - userinput.getAxialTolerance();
            double y = 1.9 * profile.getThikness();
            return new CapturePoint2D(x, y);
        }

        /**
         * Same alpha1 offset as point11, widened by the examination volume: with volume 10, x ≈ 1
         * + 8.08 + 10 = 19.08.
         */
        public CapturePoint2D buildPoint10() {
            double x = profile.getG() / 2.0 + (profile.getThikness() - profile.getH() - profile.getS() / 2) * Math.tan(Math.toRadians(profile.getAlpha1() / 2.0)) + userinput.getExaminatonVolume();
            double y = 1.9 * profile.getThikness();
            return new CapturePoint2D(x, y);
        }

        /**
         * Outer corner at the top of the alpha1 bevel, widened by the examination volume.
         */
        public CapturePoint2D buildPoint9() {
            double x = profile.getG() / 2.0 + userinput.getExaminatonVolume();
            double y = profile.getThikness() + profile.getH() + profile.getS() / 2;
            return new CapturePoint2D(x, y);
        }

        /**
         * Mirror of point1.
         */
        public CapturePoint2D buildPoint8() {
            {
                CapturePoint2D point = buildPoint1();
                point = new CapturePoint2D(-point.getX(), point.getY());
                return point;
            }
        }

        /**
         * Mirror of point2.
         */
        public CapturePoint2D buildPoint7() {
            {
                CapturePoint2D point = buildPoint2();
                point = new CapturePoint2D(-point.getX(), point.getY());
                return point;
            }
        }

        /**
         * Mirror of point3.
         */
        public CapturePoint2D buildPoint6() {
            {
                CapturePoint2D point = buildPoint3();
                point = new CapturePoint2D(-point.getX(), point.getY());
                return point;
            }
        }

        /**
         * Mirror of point4.
         */
        public CapturePoint2D buildPoint5() {
            {
                CapturePoint2D point = buildPoint4();
                point = new CapturePoint2D(-point.getX(), point.getY());
                return point;
            }
        }

        /**
         * Inner corner of the alpha2 bevel. With G=2, tolerance 1, thickness 20, H=5 and S=2, this
         * gives (0, 16).
         */
        public CapturePoint2D buildPoint4() {
            double x = profile.getG() / 2.0 - userinput.getAxialTolerance();
            double y = profile.getThikness() - profile.getH() + profile.getS() / 2.0;
            return new CapturePoint2D(x, y);
        }

        /**
         * The alpha2 bevel spans depth thickness−H+S/2 to 0.9·thickness, which is H−S/2
         * vertically. For alpha2=60: 4·tan 30° ≈ 2.31, giving (2.31, 18).
         */
        public CapturePoint2D buildPoint3() {
            double x = profile.getG() / 2.0 + (profile.getH() - profile.getS() / 2.0) * Math.tan(Math.toRadians(profile.getAlpha2() / 2.0)) - userinput.getAxialTolerance();
            double y = 0.9 * profile.getThikness();
            return new CapturePoint2D(x, y);
        }

        /**
         * Same alpha2 offset as point3, widened by the examination volume: about 13.31 at y = 18
         * with volume 10.
         */
        public CapturePoint2D buildPoint2() {
            double x = profile.getG() / 2.0 + (profile.getH() - profile.getS() / 2.0) * Math.tan(Math.toRadians(profile.getAlpha2() / 2.0)) + userinput.getExaminatonVolume();
            double y = 0.9 * profile.getThikness();
            return new CapturePoint2D(x, y);
        }

        /**
         * Outer corner at the lower depth of the alpha2 bevel: (11, 16) with the example values.
         * This exceeds point3.x = 2.31, so the first box is added.
         */
        public CapturePoint2D buildPoint1() {
            double x = profile.getG() / 2.0 + userinput.getExaminatonVolume();
            double y = profile.getThikness() - profile.getH() + profile.getS() / 2;
            return new CapturePoint2D(x, y);
        }

    }

    /**
     * Returns the first indication, in list order, that passes every test, or null if none does or
     * the list is empty. All five tests are computed before any is checked, so shape.isIn runs for
     * each indication even when an earlier test already fails.
     */
    private CaptureAssistIndicationInput existV(List<CaptureAssistIndicationInput> indications, ICaptureAssistWeldProfile profile, AssistAnalysisInput analysisInput, ICaptureAssistWeldShape shape, CaptureAssistAnalysisInputUser userinput) {
        for (CaptureAssistIndicationInput indication : indications) {
            // The amplitude must be strictly above the threshold; an amplitude equal to it is
            // rejected.
            boolean aMax = indication.getAmpMax() > analysisInput.getAMaxLSWF();
            // The absolute tilt must lie within 6.5 of alpha1 (half of 13). With alpha1 = 60, a
            // tilt of −58 passes (difference 2) and a tilt of 67 fails (difference 7).
            boolean alpha1 = Math.abs(Math.abs(indication.getTiltEllipse()) - profile.getAlpha1()) <= (13 / 2.0);
            // The length must be at least twice the user's punctual length; equality passes.
            boolean l = indication.getLength() >= (2 * userinput.getPunctualLength());
            boolean isIn = shape.isIn(indication.getxEllipse(), indication.getzEllipse());
            // The x position and signTilt of the tilt must share a sign. x = 0 counts with the
            // non-negative side.
            boolean signx = (indication.getxEllipse() < 0 && signTilt(indication.getTiltEllipse()) < 0) || (indication.getxEllipse() >= 0 && signTilt(indication.getTiltEllipse()) >= 0);

            if (!aMax) {
                continue;
            }
            if (!(alpha1)) {
                continue;
            }
            if (!(l)) {
                continue;
            }
            if (!(isIn)) {
                continue;
            }
            if (!(signx)) {
                continue;
            }
            return indication;

        }
        return null;
    }

    /**
     * Same first-match search and the same tests as existV, except that the tilt may be close to
     * either bevel angle.
     */
    private CaptureAssistIndicationInput existDoubleV(List<CaptureAssistIndicationInput> indications, ICaptureAssistWeldProfile profile, AssistAnalysisInput analysisInput, ICaptureAssistWeldShape shape, CaptureAssistAnalysisInputUser userinput) {
        for (CaptureAssistIndicationInput indication : indications) {
            boolean aMax = indication.getAmpMax() > analysisInput.getAMaxLSWF();
            boolean alpha1 = Math.abs(Math.abs(indication.getTiltEllipse()) - profile.getAlpha1()) <= (13 / 2.0);
            // An indication near either angle passes the combined check below. With alpha1 = 60
            // and alpha2 = 45, a tilt of 50 passes through alpha2 (difference 5) even though it
            // fails alpha1 (difference 10).
            boolean alpha2 = Math.abs(Math.abs(indication.getTiltEllipse()) - profile.getAlpha2()) <= (13 / 2.0);
            boolean l = indication.getLength() >= (2 * userinput.getPunctualLength());
            boolean isIn = shape.isIn(indication.getxEllipse(), indication.getzEllipse());
            boolean signx = (indication.getxEllipse() < 0 && signTilt(indication.getTiltEllipse()) < 0) || (indication.getxEllipse() >= 0 && signTilt(indication.getTiltEllipse()) >= 0);

            if (!aMax) {
                continue;
            }
            if (!(alpha1 || alpha2)) {
                continue;
            }
            if (!(l)) {
                continue;
            }
            if (!(isIn)) {
                continue;
            }
            if (!(signx)) {
                continue;
            }
            return indication;

        }
        return null;
    }


}
