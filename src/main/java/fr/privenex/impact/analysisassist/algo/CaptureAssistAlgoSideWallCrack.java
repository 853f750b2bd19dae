/*
 * Groups weld indications under the classification given to the parent constructor, for V and
 * double-V chamfer profiles only. process picks a branch from the profile type. Each branch first
 * drops indications already in the used set of the input. It then builds one weld shape from
 * computed points mirrored about x = 0 and repeatedly takes the first passing indication from each
 * of the Pa1 and Pa2 lists. Every accepted indication becomes its own one-member group and is
 * added to the used set, so a later call on the same input skips it.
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

public class CaptureAssistAlgoSideWallCrack extends ACaptureAssistAlgo {

    public CaptureAssistAlgoSideWallCrack() {
        super(CaptureAssistClassificationUtil.CaptureTypeClassification.SideWallCrack);
    }

    @Override
    public AssistAlgoResult process(CaptureAssistAlgoInput dataIn) {
        // The V check comes first, so a profile reporting both flags goes down the V branch. A
        // profile that is neither ends in an unchecked RuntimeException with no message, so
        // callers must only pass V or double-V profiles.
        if (dataIn.getDataInput().getCaptureWeldProfile().isChamferV()) {
            return processChamferV(dataIn);
        }
        if (dataIn.getDataInput().getCaptureWeldProfile().isChamferDoubleV()) {
            return processChamferDoubleV(dataIn);
        }
        throw new RuntimeException();
    }

    private AssistAlgoResult processChamferDoubleV(CaptureAssistAlgoInput dataIn) {
        AssistAlgoResult result = new AssistAlgoResult();
        //data init
        ICaptureAssistWeldProfile profile = dataIn.getDataInput().getCaptureWeldProfile();
        AssistAnalysisInput inputs = dataIn.getDataInput().getAlgoInput();
        CaptureAssistAnalysisInputUser inputUser = dataIn.getDataInput().getUserInput();
        List<CaptureAssistIndicationInput> indicationByPas1 = dataIn.getIndications(dataIn.getPa1());
        List<CaptureAssistIndicationInput> indicationByPas2 = dataIn.getIndications(dataIn.getPa2());

        // These are filtered copies holding only indications not yet in the used set at entry; the
        // lists returned by getIndications are left untouched.
        List<CaptureAssistIndicationInput> partialIncations1 = new ArrayList<>();
        List<CaptureAssistIndicationInput> partialIncations2 = new ArrayList<>();
        for (CaptureAssistIndicationInput inputPas1 : indicationByPas1) {
            if (!dataIn.getUsed().contains(inputPas1)) {
                partialIncations1.add(inputPas1);
            }
        }
        for (CaptureAssistIndicationInput inputPas2 : indicationByPas2) {
            if (!dataIn.getUsed().contains(inputPas2)) {
                partialIncations2.add(inputPas2);
            }
        }

        final ProfileDoubleVBuilder b = new ProfileDoubleVBuilder(profile, inputUser);
        List<CaptureBoundingBox> boundingBoxes = new ArrayList<>();

        {
            // The box is added only when point1.x > point3.x, that is when 2·tolerance exceeds the
            // run (H − S/2)·tan(alpha2/2). With G = 2, tolerance = 1, H = 3, S = 2 and alpha2 =
            // 60, the run is 2·0.577 = 1.15 < 2, so the box is added.
            CapturePoint2D p1 = b.buildPoint1();
            CapturePoint2D p2 = b.buildPoint3();
            if (p1.getX() > p2.getX()) {
                boundingBoxes.add(new CaptureBoundingBox(p2.getX(), p1.getY(), p1.getX(), p2.getY()));
            }
        }
        {
            // Points 6 and 8 mirror points 3 and 1, so this test reduces to the same inequality as
            // the first box: the pair of boxes is either both present or both absent. Corner order
            // differs because point8 keeps point1's y.
            CapturePoint2D p1 = b.buildPoint6();
            CapturePoint2D p2 = b.buildPoint8();
            if (p1.getX() > p2.getX()) {
                boundingBoxes.add(new CaptureBoundingBox(p2.getX(), p2.getY(), p1.getX(), p1.getY()));
            }
        }
        {
            // Same construction for the second chamfer, which uses alpha1 and the points 9 to 16
            // built between y = T + H + S/2 and 1.9·T.
            CapturePoint2D p1 = b.buildPoint9();
            CapturePoint2D p2 = b.buildPoint11();
            if (p1.getX() > p2.getX()) {
                boundingBoxes.add(new CaptureBoundingBox(p2.getX(), p1.getY(), p1.getX(), p2.getY()));
            }
        }
        {
            CapturePoint2D p1 = b.buildPoint14();
            CapturePoint2D p2 = b.buildPoint16();
            if (p1.getX() > p2.getX()) {
                boundingBoxes.add(new CaptureBoundingBox(p2.getX(), p2.getY(), p1.getX(), p1.getY()));
            }
        }


        List<CaptureAssistWeldShape.Area> areas = new ArrayList<>();

        // Each area joins two built points. The flag is false on the two edges offset outward by
        // the tolerance (1–2 and its mirror 7–8) and true on the two inward edges (3–4 and its
        // mirror 5–6); the same pattern repeats for points 9 to 16.
        areas.add(new CaptureAssistWeldShape.Area(b.buildPoint1(), b.buildPoint2(), false));
        areas.add(new CaptureAssistWeldShape.Area(b.buildPoint3(), b.buildPoint4(), true));
        areas.add(new CaptureAssistWeldShape.Area(b.buildPoint5(), b.buildPoint6(), true));
        areas.add(new CaptureAssistWeldShape.Area(b.buildPoint7(), b.buildPoint8(), false));

        areas.add(new CaptureAssistWeldShape.Area(b.buildPoint9(), b.buildPoint10(), false));
        areas.add(new CaptureAssistWeldShape.Area(b.buildPoint11(), b.buildPoint12(), true));
        areas.add(new CaptureAssistWeldShape.Area(b.buildPoint13(), b.buildPoint14(), true));
        areas.add(new CaptureAssistWeldShape.Area(b.buildPoint15(), b.buildPoint16(), false));

        // The shape is built once and reused by every pass of the loop below, since the profile
        // and user input do not change during it.
        final CaptureAssistWeldShape shape = new CaptureAssistWeldShape(boundingBoxes, areas, b.getPoint2ds());

        // Each pass accepts at most one indication per list. The loop runs again whenever either
        // list yielded a match; since each match is removed, the lists only shrink and the loop
        // ends once neither list has a passing indication.
        boolean repeat = true;
        while (repeat) {
            repeat = false;
            // Both searches run before either list is modified, so a pass always tests both lists
            // in the same state.
            CaptureAssistIndicationInput firstExistV = existDoubleV(partialIncations1, profile, inputs, shape, inputUser);
            CaptureAssistIndicationInput secondExistV = existDoubleV(partialIncations2, profile, inputs, shape, inputUser);

            if (firstExistV != null) {
                AssistAlgoGroupement g = new AssistAlgoGroupement();
                g.classification = this.getTypeClassification();
                g.indications.add(firstExistV.getCaptureIndication());
                result.assistAlgoGroupements.add(g);
                // Removing the match from the local list keeps the next pass from finding it
                // again; addUsed records it in the shared set, which is what the filtering at the
                // top of this method checks.
                partialIncations1.remove(firstExistV);
                {
                    dataIn.addUsed(firstExistV);
                }
                repeat = true;
            }

            if (secondExistV != null) {
                AssistAlgoGroupement g = new AssistAlgoGroupement();
                g.classification = this.getTypeClassification();
                g.indications.add(secondExistV.getCaptureIndication());
                result.assistAlgoGroupements.add(g);
                {
                    dataIn.addUsed(secondExistV);
                }
                partialIncations2.remove(secondExistV);
                repeat = true;
            }
        }


        // The groups list is empty when nothing passed, not null.
        return result;
    }

    private AssistAlgoResult processChamferV(CaptureAssistAlgoInput dataIn) {
        AssistAlgoResult result = new AssistAlgoResult();
        //data init
        ICaptureAssistWeldProfile profile = dataIn.getDataInput().getCaptureWeldProfile();
        AssistAnalysisInput inputs = dataIn.getDataInput().getAlgoInput();
        CaptureAssistAnalysisInputUser inputUser = dataIn.getDataInput().getUserInput();
        List<CaptureAssistIndicationInput> indicationByPas1 = dataIn.getIndications(dataIn.getPa1());
        List<CaptureAssistIndicationInput> indicationByPas2 = dataIn.getIndications(dataIn.getPa2());

        // Same filtering as in the double-V branch: only indications absent from the used set are
        // considered.
        List<CaptureAssistIndicationInput> partialIncations1 = new ArrayList<>();
        List<CaptureAssistIndicationInput> partialIncations2 = new ArrayList<>();
        for (CaptureAssistIndicationInput inputPas1 : indicationByPas1) {
            if (!dataIn.getUsed().contains(inputPas1)) {
                partialIncations1.add(inputPas1);
            }
        }
        for (CaptureAssistIndicationInput inputPas2 : indicationByPas2) {
            if (!dataIn.getUsed().contains(inputPas2)) {
                partialIncations2.add(inputPas2);
            }
        }

        final ProfileVBuilder b = new ProfileVBuilder(profile, inputUser);
        List<CaptureBoundingBox> boundingBoxes = new ArrayList<>();

        {
            // The single-V box appears only when point1.x > point3.x, i.e. 2·tolerance > (0.9·T −
            // S)·tan(alpha1/2). For T = 10, S = 1, alpha1 = 10 the run is 8·0.0875 = 0.70, so a
            // tolerance of 1 gives the box (0.70, 11, 2, 19).
            CapturePoint2D p1 = b.buildPoint1();
            CapturePoint2D p2 = b.buildPoint3();
            if (p1.getX() > p2.getX()) {
                boundingBoxes.add(new CaptureBoundingBox(p2.getX(), p1.getY(), p1.getX(), p2.getY()));
            }
        }
        {
            // Mirror of the first box through points 6 and 8; the condition is equivalent, so both
            // boxes are added or neither.
            CapturePoint2D p1 = b.buildPoint6();
            CapturePoint2D p2 = b.buildPoint8();
            if (p1.getX() > p2.getX()) {
                boundingBoxes.add(new CaptureBoundingBox(p2.getX(), p2.getY(), p1.getX(), p1.getY()));
            }
        }



        List<CaptureAssistWeldShape.Area> areas = new ArrayList<>();

        areas.add(new CaptureAssistWeldShape.Area(b.buildPoint1(), b.buildPoint2(), false));
        areas.add(new CaptureAssistWeldShape.Area(b.buildPoint3(), b.buildPoint4(), true));
        areas.add(new CaptureAssistWeldShape.Area(b.buildPoint5(), b.buildPoint6(), true));
        areas.add(new CaptureAssistWeldShape.Area(b.buildPoint7(), b.buildPoint8(), false));

        // Four areas and eight points describe the single chamfer, mirrored on both sides of x =
        // 0.
        final CaptureAssistWeldShape shape = new CaptureAssistWeldShape(boundingBoxes, areas, b.getPoint2ds());

        boolean repeat = true;
        // Same matching loop as for double V, with existV accepting only tilts close to alpha1.
        while (repeat) {
            repeat = false;
            CaptureAssistIndicationInput firstExistV = existV(partialIncations1, profile, inputs, shape, inputUser);
            CaptureAssistIndicationInput secondExistV = existV(partialIncations2, profile, inputs, shape, inputUser);

            if (firstExistV != null) {
                AssistAlgoGroupement g = new AssistAlgoGroupement();
                g.classification = this.getTypeClassification();
                g.indications.add(firstExistV.getCaptureIndication());
                result.assistAlgoGroupements.add(g);
                partialIncations1.remove(firstExistV);
                { dataIn.addUsed(firstExistV); }
                repeat = true;
            }

            if (secondExistV != null) {
                AssistAlgoGroupement g = new AssistAlgoGroupement();
                g.classification = this.getTypeClassification();
                g.indications.add(secondExistV.getCaptureIndication());
                result.assistAlgoGroupements.add(g);
                partialIncations2.remove(secondExistV);
                { dataIn.addUsed(secondExistV); }
                repeat = true;
            }
        }

        return result;
    }

    /**
     * Returns the first indication in list order that meets every criterion, or null when none
     * does, including for an empty list.
     */
    private CaptureAssistIndicationInput existV(List<CaptureAssistIndicationInput> indications, ICaptureAssistWeldProfile profile, AssistAnalysisInput inputs, ICaptureAssistWeldShape shape, CaptureAssistAnalysisInputUser inputUser) {
        for (CaptureAssistIndicationInput indication : indications) {
            // Amplitude must reach the AMaxLSWF threshold from the analysis input; equality
            // passes.
            boolean amp = indication.getAmpMax() >= inputs.getAMaxLSWF();
            // The absolute tilt must lie within 20 of alpha1: with alpha1 = 30, a tilt of −45
            // gives |45 − 30| = 15 and passes, while 55 gives 25 and fails.
            boolean tilt = Math.abs(Math.abs(indication.getTiltEllipse()) - profile.getAlpha1()) <= 20;
            // The length must be at least twice the user's punctual length.
            boolean length = indication.getLength() >= inputUser.getPunctualLength() * 2;
            boolean shapebool = shape.isIn(indication.getxEllipse(), indication.getzEllipse());
            // By Java precedence this reads (x < 0 and signTilt < 0) or (x ≥ 0 and signTilt ≥ 0):
            // the ellipse side and the signTilt value must agree, with x = 0 counted on the
            // non-negative side.
            boolean xTilt = indication.getxEllipse() < 0 && signTilt(indication.getTiltEllipse()) < 0 || indication.getxEllipse() >= 0 && signTilt(indication.getTiltEllipse()) >= 0;
            if (amp && tilt && length && shapebool && xTilt) {
                return indication;
            }
        }
        return null;
    }

    private CaptureAssistIndicationInput existDoubleV(List<CaptureAssistIndicationInput> indications, ICaptureAssistWeldProfile profile, AssistAnalysisInput inputs, ICaptureAssistWeldShape shape, CaptureAssistAnalysisInputUser inputUser) {
        for (CaptureAssistIndicationInput indication : indications) {
            boolean amp = indication.getAmpMax() >= inputs.getAMaxLSWF();
            // Unlike existV, the tilt may be within 20 of either alpha1 or alpha2, one angle per
            // chamfer of the double V.
            boolean tilt = Math.abs(Math.abs(indication.getTiltEllipse()) - profile.getAlpha1()) <= 20 || Math.abs(Math.abs(indication.getTiltEllipse()) - profile.getAlpha2()) <= 20;
            boolean length = indication.getLength() >= inputUser.getPunctualLength() * 2;
            boolean shapebool = shape.isIn(indication.getxEllipse(), indication.getzEllipse());
            boolean xTilt = indication.getxEllipse() < 0 && signTilt(indication.getTiltEllipse()) < 0 || indication.getxEllipse() >= 0 && signTilt(indication.getTiltEllipse()) >= 0;
            if (amp && tilt && length && shapebool && xTilt) {
                return indication;
            }
        }
        return null;
    }

    /**
     * Computes the eight single-V points from the profile and user tolerance. Each call recomputes
     * its value, so repeated calls return fresh, equal points.
     */
    private static class ProfileVBuilder {
        public final ICaptureAssistWeldProfile profile;
        public final CaptureAssistAnalysisInputUser userinput;

        public ProfileVBuilder(ICaptureAssistWeldProfile profile, CaptureAssistAnalysisInputUser userinput) {
            this.userinput = userinput;
            this.profile = profile;
        }

        /**
         * Order matters: the list holds points 1 to 8 in number order, matching the numbering used
         * for the areas.
         */
        public List<CapturePoint2D> getPoint2ds() {
            List<CapturePoint2D> point2Ds = new ArrayList<>();

            point2Ds.add(buildPoint1());
            point2Ds.add(buildPoint2());
            point2Ds.add(buildPoint3());
            point2Ds.add(buildPoint4());
            point2Ds.add(buildPoint5());
            point2Ds.add(buildPoint6());
            point2Ds.add(buildPoint7());
            point2Ds.add(buildPoint8());

            return point2Ds;
        }

        /**
         * Points 5 to 8 negate x of points 4 to 1 and keep y, so 8 mirrors 1, 7 mirrors 2, 6
         * mirrors 3 and 5 mirrors 4.
         */
        public CapturePoint2D buildPoint8() {
            CapturePoint2D pt1 = buildPoint1();
            return new CapturePoint2D(-pt1.getX(), pt1.getY());
        }

        public CapturePoint2D buildPoint7() {
            CapturePoint2D pt2 = buildPoint2();
            return new CapturePoint2D(-pt2.getX(), pt2.getY());
        }

        public CapturePoint2D buildPoint6() {
            CapturePoint2D pt3 = buildPoint3();
            return new CapturePoint2D(-pt3.getX(), pt3.getY());
        }

        public CapturePoint2D buildPoint5() {
            CapturePoint2D pt4 = buildPoint4();
            return new CapturePoint2D(-pt4.getX(), pt4.getY());
        }

        /**
         * Inner edge at the root: G/2 minus the tolerance, at height T + S. With G = 4, T = 10, S
         * = 2 and tolerance 0.5 this gives (1.5, 12).
         */
        public CapturePoint2D buildPoint4() {
            double x = profile.getG() / 2 - userinput.getAxialTolerance();
            double y = profile.getThikness() + profile.getS();
            return new CapturePoint2D(x, y);
        }

        public CapturePoint2D buildPoint3() {
            // The x adds the horizontal run (0.9·T − S)·tan(alpha1/2) at height 1.9·T. With the
            // numbers above and alpha1 = 60, the run is 7·0.577 = 4.04, giving (2 + 4.04 − 0.5,
            // 19) = (5.54, 19).
            double x = profile.getG() / 2 + (.9 * profile.getThikness() - profile.getS()) * Math.tan(Math.toRadians(profile.getAlpha1()) / 2) - userinput.getAxialTolerance();
            double y = 1.9 * profile.getThikness();
            return new CapturePoint2D(x, y);
        }

        public CapturePoint2D buildPoint2() {
            // Same as point3 but offset outward by the tolerance: (6.54, 19) in that example.
            double x = profile.getG() / 2 + (.9 * profile.getThikness() - profile.getS()) * Math.tan(Math.toRadians(profile.getAlpha1()) / 2) + userinput.getAxialTolerance();
            double y = 1.9 * profile.getThikness();
            return new CapturePoint2D(x, y);
        }

        public CapturePoint2D buildPoint1() {
            // Outer edge at the root, G/2 plus the tolerance at height T + S: (2.5, 12) in that
            // example, mirrored as point8 (−2.5, 12).
            double x = profile.getG() / 2 + userinput.getAxialTolerance();
            double y = profile.getThikness() + profile.getS();
            return new CapturePoint2D(x, y);
        }
    }

    /**
     * Builds sixteen points: 1 to 8 use alpha2 between y = T − H + S/2 and 0.9·T, and 9 to 16 use
     * alpha1 between y = T + H + S/2 and 1.9·T. Each half mirrors its first four points about x =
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
         * Points come back 1 to 16 in number order, the same numbering as the areas and bounding
         * boxes built from them.
         */
        public List<CapturePoint2D> getPoint2ds() {
            List<CapturePoint2D> point2Ds = new ArrayList<>();

            point2Ds.add(buildPoint1());
            point2Ds.add(buildPoint2());
            point2Ds.add(buildPoint3());
            point2Ds.add(buildPoint4());
            point2Ds.add(buildPoint5());
            point2Ds.add(buildPoint6());
            point2Ds.add(buildPoint7());
            point2Ds.add(buildPoint8());

            point2Ds.add(buildPoint9());
            point2Ds.add(buildPoint10());
            point2Ds.add(buildPoint11());
            point2Ds.add(buildPoint12());
            point2Ds.add(buildPoint13());
            point2Ds.add(buildPoint14());
            point2Ds.add(buildPoint15());
            point2Ds.add(buildPoint16());

            return point2Ds;
        }

        /**
         * Points 13 to 16 negate x of points 12 to 9 and keep y, in the same reversed pairing as 5
         * to 8.
         */
        public CapturePoint2D buildPoint16() {
            CapturePoint2D pt1 = buildPoint9();
            return new CapturePoint2D(-pt1.getX(), pt1.getY());
        }

        public CapturePoint2D buildPoint15() {
            CapturePoint2D pt2 = buildPoint10();
            return new CapturePoint2D(-pt2.getX(), pt2.getY());
        }

        public CapturePoint2D buildPoint14() {
            CapturePoint2D pt3 = buildPoint11();
            return new CapturePoint2D(-pt3.getX(), pt3.getY());
        }

        public CapturePoint2D buildPoint13() {
            CapturePoint2D pt4 = buildPoint12();
            return new CapturePoint2D(-pt4.getX(), pt4.getY());
        }

        /**
         * Inner root edge of the second chamfer; point9 is the same height offset outward by the
         * tolerance.
         */
        public CapturePoint2D buildPoint12() {
            double x = profile.getG() / 2 - userinput.getAxialTolerance();
            double y = profile.getThikness() + profile.getH() + profile.getS() / 2;
            return new CapturePoint2D(x, y);
        }

        public CapturePoint2D buildPoint11() {
            // The run here is (T − H − S/2)·tan(alpha1/2). With G = 2, T = 10, H = 3, S = 2,
            // alpha1 = 60 and tolerance 1, the run is 6·0.577 = 3.46, giving (1 + 3.46 − 1, 19) =
            // (3.46, 19).
            double x = profile.getG() / 2 + (profile.getThikness() - profile.getH() - profile.getS() / 2) * Math.tan(Math.toRadians(profile.getAlpha1() / 2)) - userinput.getAxialTolerance();
            double y = 1.9 * profile.getThikness();
            return new CapturePoint2D(x, y);
        }

        public CapturePoint2D buildPoint10() {
            double x = profile.getG() / 2 + (profile.getThikness() - profile.getH() - profile.getS() / 2) * Math.tan(Math.toRadians(profile.getAlpha1() / 2)) + userinput.getAxialTolerance();
            double y = 1.9 * profile.getThikness();
            return new CapturePoint2D(x, y);
        }

        public CapturePoint2D buildPoint9() {
            double x = profile.getG() / 2 + userinput.getAxialTolerance();
            double y = profile.getThikness() + profile.getH() + profile.getS() / 2;
            return new CapturePoint2D(x, y);
        }

        public CapturePoint2D buildPoint8() {
            CapturePoint2D pt1 = buildPoint1();
            return new CapturePoint2D(-pt1.getX(), pt1.getY());
        }

        public CapturePoint2D buildPoint7() {
            CapturePoint2D pt2 = buildPoint2();
            return new CapturePoint2D(-pt2.getX(), pt2.getY());
        }

        public CapturePoint2D buildPoint6() {
            CapturePoint2D pt3 = buildPoint3();
            return new CapturePoint2D(-pt3.getX(), pt3.getY());
        }

        public CapturePoint2D buildPoint5() {
            CapturePoint2D pt4 = buildPoint4();
            return new CapturePoint2D(-pt4.getX(), pt4.getY());
        }

        /**
         * Inner root edge of the first chamfer at T − H + S/2; with T = 10, H = 3, S = 2, G = 2
         * and tolerance 1 this is (0, 8).
         */
        public CapturePoint2D buildPoint4() {
            double x = profile.getG() / 2 - userinput.getAxialTolerance();
            double y = profile.getThikness() - profile.getH() + profile.getS() / 2;
            return new CapturePoint2D(x, y);
        }

        public CapturePoint2D buildPoint3() {
            // The run is (H − S/2)·tan(alpha2/2) at height 0.9·T. For H = 3, S = 2 and alpha2 = 60
            // the run is 1.15, giving (1.15, 9); point2 adds the tolerance on both sides of the
            // subtraction, giving (3.15, 9).
            double x = profile.getG() / 2 + (profile.getH() - profile.getS() / 2) * Math.tan(Math.toRadians(profile.getAlpha2() / 2)) - userinput.getAxialTolerance();
            double y = .9 * profile.getThikness();
            return new CapturePoint2D(x, y);
        }

        public CapturePoint2D buildPoint2() {
            double x = profile.getG() / 2 + (profile.getH() - profile.getS() / 2) * Math.tan(Math.toRadians(profile.getAlpha2() / 2)) + userinput.getAxialTolerance();
            double y = .9 * profile.getThikness();
            return new CapturePoint2D(x, y);
        }

        public CapturePoint2D buildPoint1() {
            double x = profile.getG() / 2 + userinput.getAxialTolerance();
            double y = profile.getThikness() - profile.getH() + profile.getS() / 2;
            return new CapturePoint2D(x, y);
        }
    }
}
