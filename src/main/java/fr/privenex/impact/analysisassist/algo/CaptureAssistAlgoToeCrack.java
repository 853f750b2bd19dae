/*
 * Finds groups of four indications, two from the pa1 list and two from the pa2 list, that meet
 * this class's matching rules, and reports each group with the classification passed to the
 * superclass. process chooses a path from the weld profile: a V chamfer runs one matching pass,
 * and a double-V chamfer runs an inner pass and then an outer pass over the same working lists.
 * Each pass builds eight mirrored points from profile sizes and user tolerances, turns them into a
 * CaptureAssistWeldShape, then repeatedly seeks an Ai inside that shape, a Bj, an Ak and a Bl.
 * Matched indications go into the input's used collection and leave the working lists, so none of
 * them joins a second group.
 */
package fr.privenex.impact.analysisassist.algo;

import fr.pelnenia.impact.uimodel.AssistAnalysisInput;
import fr.privenex.impact.analysisassist.CaptureAssistIndicationInput;
import fr.privenex.impact.analysisassist.CaptureAssistModelInput;
import fr.privenex.impact.analysisassist.userinput.CaptureAssistAnalysisInputUser;
import fr.privenex.impact.analysisassist.weld.CaptureAssistWeldShape;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldProfile;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldShape;
import fr.privenex.impact.roi.CaptureBoundingBox;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.util.ArrayList;
import java.util.List;

/**
 * The builders are stateless and recompute every point from the profile and user input on each
 * call. All matching state lives in local lists and a StateIndex held by each pass.
 */
public class CaptureAssistAlgoToeCrack extends ACaptureAssistAlgo {

    public CaptureAssistAlgoToeCrack() {
        super(CaptureAssistClassificationUtil.CaptureTypeClassification.ToeCrack);
    }


    /**
     * Only V and double-V profiles are handled. V is tested first, so a profile reporting both
     * takes the V path. Any other profile throws an unchecked exception with no message, so
     * callers must send only these two kinds.
     */
    @Override
    public AssistAlgoResult process(CaptureAssistAlgoInput _assistAlgoInput) {
        if (_assistAlgoInput.getDataInput().getCaptureWeldProfile().isChamferV()) {
            return processChamferV(_assistAlgoInput);
        } else if (_assistAlgoInput.getDataInput().getCaptureWeldProfile().isChamferDoubleV()) {
            return processChamferDoubleV(_assistAlgoInput);
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Results build up in a fresh AssistAlgoResult. The input's used collection is both read, to
     * filter the lists at the start, and written, for each new group, so earlier groups stay
     * excluded from later work on the same input.
     */
    private AssistAlgoResult processChamferV(CaptureAssistAlgoInput _assistAlgoInput) {
        AssistAlgoResult assistAlgoResult = new AssistAlgoResult();
        final ICaptureAssistWeldProfile weldProfile = _assistAlgoInput.getDataInput().getCaptureWeldProfile();
        final AssistAnalysisInput assistAnalysisInput = _assistAlgoInput.getDataInput().getAlgoInput();
        final CaptureAssistAnalysisInputUser assistAnalysisInputUser = _assistAlgoInput.getDataInput().getUserInput();
        final CaptureAssistModelInput assistModelInput = _assistAlgoInput.getDataInput().getModelInput();

        // getIndications resolves the pa1 and pa2 selections into indication lists. These are
        // never changed here; only the filtered copies below are.
        List<CaptureAssistIndicationInput> pa1 = _assistAlgoInput.getIndications(_assistAlgoInput.getPa1());
        List<CaptureAssistIndicationInput> pa2 = _assistAlgoInput.getIndications(_assistAlgoInput.getPa2());

        // Working copies keep only the entries not yet in the used collection, in their original
        // order. The matching loop removes entries from these copies, not from the lists it was
        // given, and the order sets which candidate wins when several match.
        List<CaptureAssistIndicationInput> pa1_ = new ArrayList<>();
        List<CaptureAssistIndicationInput> pa2_ = new ArrayList<>();

        for (CaptureAssistIndicationInput captureAssistIndicationInput : pa1) {
            if (!_assistAlgoInput.getUsed().contains(captureAssistIndicationInput)) {
                pa1_.add(captureAssistIndicationInput);
            }
        }
        for (CaptureAssistIndicationInput captureAssistIndicationInput : pa2) {
            if (!_assistAlgoInput.getUsed().contains(captureAssistIndicationInput)) {
                pa2_.add(captureAssistIndicationInput);
            }
        }

        // Point1 to point4 lie on the positive x side at heights 1.9 and 2.3 times the thickness.
        // Point5 to point8 are their x mirrors.
        ProfileVBuilder profile = new ProfileVBuilder(weldProfile, assistAnalysisInputUser);

        List<CaptureBoundingBox> boundingBoxes = new ArrayList<>();

        // A box is added only when its x span is non-empty. Point1.x minus point3.x works out to
        // examination volume plus axial tolerance minus 0.4·T·tan(alpha1/2). Example: G=2, T=10,
        // S=1, alpha1=60, EV=5, tol=1 gives point1 (10.619, 19) and point3 (6.928, 23), so the box
        // is (6.928, 19, 10.619, 23).
        CapturePoint2D point1 = profile.buildPoint1();
        CapturePoint2D point3 = profile.buildPoint3();
        if (point1.getX() > point3.getX()) {
            boundingBoxes.add(new CaptureBoundingBox(point3.getX(), point1.getY(), point1.getX(), point3.getY()));
        }
        // Point8 and point6 mirror point1 and point3, so this test holds exactly when the one
        // above holds. With the example values it adds (-10.619, 19, -6.928, 23), again passing
        // the smaller x and smaller y first.
        CapturePoint2D point6 = profile.buildPoint6();
        CapturePoint2D point8 = profile.buildPoint8();
        if (point6.getX() > point8.getX()) {
            boundingBoxes.add(new CaptureBoundingBox(point8.getX(), point8.getY(), point6.getX(), point6.getY()));
        }
        // Each area joins the two points that share an offset term, one at each height: 1–2 and
        // 7–8 use the examination volume, and 3–4 and 5–6 use the axial tolerance. Only the
        // tolerance areas get true.
        List<CaptureAssistWeldShape.Area> areas = new ArrayList<>();
        areas.add(new CaptureAssistWeldShape.Area(profile.buildPoint1(), profile.buildPoint2(), false));
        areas.add(new CaptureAssistWeldShape.Area(profile.buildPoint3(), profile.buildPoint4(), true));
        areas.add(new CaptureAssistWeldShape.Area(profile.buildPoint5(), profile.buildPoint6(), true));
        areas.add(new CaptureAssistWeldShape.Area(profile.buildPoint7(), profile.buildPoint8(), false));

        // Ai candidates are tested only against this shape, so changes to the points or boxes
        // change which indications can seed a group.
        CaptureAssistWeldShape weldShape = new CaptureAssistWeldShape(boundingBoxes, areas, profile.getPoint2ds());

        {
            // The loop ends only when existAi finds no further seed. Each pass lowers the count of
            // entries still to scan by at least one: a failed seed moves the index past it, and a
            // match removes two entries while the index drops by at most two. So the loop always
            // terminates.
            boolean flagAlgo = true;
            StateIndex stateIndex = new StateIndex();

            while (flagAlgo) {
                flagAlgo = false;
                //search Ai in PA1
                CaptureAssistIndicationInput iAi = existAi(pa1_, weldProfile, assistAnalysisInput, stateIndex, assistAnalysisInputUser, weldShape);
                // The loop keeps going as soon as a seed is found, even if no Bj, Ak or Bl
                // follows. The index has already moved past that seed, so the next pass tries the
                // next candidate.
                if (iAi != null) {
                    flagAlgo = true;
                    //search Bj Juste en dessous de Ai PA2
                    CaptureAssistIndicationInput iBj = existBj(pa2_, iAi, weldProfile, assistAnalysisInput, assistModelInput, assistAnalysisInputUser);
                    // Each later search runs only once every earlier partner exists. A null at any
                    // stage drops this seed without touching either list.
                    if (iBj != null) {
                        //find CrackTop
                        CaptureAssistIndicationInput iAk = existAk(pa1_, iAi, weldProfile, assistAnalysisInput, assistModelInput);
                        // Ak is searched over the whole pa1 working list, not just from the index
                        // on. It can sit before or after Ai, which the index correction below has
                        // to handle.
                        if (iAk != null) {
                            //find BottomTop
                            CaptureAssistIndicationInput iBl = existBL(pa2_, iAk, iBj, weldProfile, assistAnalysisInput, assistModelInput, assistAnalysisInputUser);
                            // Bl must lie axially near both Bj and Ak, so it is found last, once
                            // both of them are fixed.
                            if (iBl != null) {

                                // Indications are stored in the order Ai, Bj, Ak, Bl. Consumers
                                // that read the group by position depend on this order.
                                AssistAlgoGroupement assistAlgoGroupement = new AssistAlgoGroupement();
                                assistAlgoGroupement.classification = getTypeClassification();
                                assistAlgoGroupement.indications.add(iAi.getCaptureIndication());
                                assistAlgoGroupement.indications.add(iBj.getCaptureIndication());
                                assistAlgoGroupement.indications.add(iAk.getCaptureIndication());
                                assistAlgoGroupement.indications.add(iBl.getCaptureIndication());

                                assistAlgoResult.assistAlgoGroupements.add(assistAlgoGroupement);

                                // Adding to the used collection makes later filtering skip these
                                // four. That holds for the double-V outer pass and for any later
                                // run that filters on this input.
                                _assistAlgoInput.addUsed(iAi);
                                _assistAlgoInput.addUsed(iAk);
                                _assistAlgoInput.addUsed(iBj);
                                _assistAlgoInput.addUsed(iBl);

                                // Both positions must be read before any removal. Afterwards
                                // indexOf would return shifted positions, or -1 for removed
                                // entries, and the correction below would go wrong.
                                int iAkIndex = pa1_.indexOf(iAk);
                                int iAiIndex = pa1_.indexOf(iAi);
                                // List.remove(Object) removes the first equal entry. Ai and Ak are
                                // distinct list entries because existAk skips the identical Ai,
                                // and Bl skips Bj in the same way.
                                pa2_.remove(iBl);
                                pa1_.remove(iAi);
                                pa1_.remove(iAk);
                                pa2_.remove(iBj);

                                // The matched Ai was removed from pa1_, so the entry after it
                                // shifted down one slot. Stepping back by one keeps the next
                                // existAi call from skipping it. The lower clamp keeps the index
                                // non-negative when nothing sat before it. If the matched Ak sat
                                // before Ai, its removal shifted the entries once more, so the
                                // index steps back a second time.
                                stateIndex.index--;
                                if (iAkIndex >= 0 && iAkIndex < iAiIndex) stateIndex.index--;
                                if (stateIndex.index < 0) stateIndex.index = 0;
                            }
                        }
                    }
                }
            }
        }


        // Holds one grouping per matched quadruple, in the order they were found. The result is
        // empty when no seed completes a group.
        return assistAlgoResult;
    }

    /**
     * Computes the eight reference points for a single-V chamfer. Every x depends on the half
     * bevel angle alpha1/2 through its tangent and on half the gap G. Each call builds a new
     * point, so no value is cached between calls.
     */
    private static class ProfileVBuilder {
        public final ICaptureAssistWeldProfile profile;
        public final CaptureAssistAnalysisInputUser assistAnalysisInputUser;

        public ProfileVBuilder(ICaptureAssistWeldProfile _profile, CaptureAssistAnalysisInputUser _assistAnalysisInputUser) {
            this.assistAnalysisInputUser = _assistAnalysisInputUser;
            this.profile = _profile;
        }

        /**
         * Returns a new list in the fixed order point1 to point8. CaptureAssistWeldShape receives
         * this order along with the areas that index the same points.
         */
        public List<CapturePoint2D> getPoint2ds() {
            List<CapturePoint2D> points = new ArrayList<>();
            points.add(buildPoint1());
            points.add(buildPoint2());
            points.add(buildPoint3());
            points.add(buildPoint4());
            points.add(buildPoint5());
            points.add(buildPoint6());
            points.add(buildPoint7());
            points.add(buildPoint8());
            return points;
        }

        /**
         * Point5 to point8 negate x and keep y: point8 mirrors point1, point7 mirrors point2,
         * point6 mirrors point3 and point5 mirrors point4. Changing a right-side formula changes
         * its mirror too.
         */
        public CapturePoint2D buildPoint8() {
            CapturePoint2D point1 = buildPoint1();
            return new CapturePoint2D(-point1.getX(), point1.getY());
        }

        public CapturePoint2D buildPoint7() {
            CapturePoint2D point1 = buildPoint2();
            return new CapturePoint2D(-point1.getX(), point1.getY());
        }

        public CapturePoint2D buildPoint6() {
            CapturePoint2D point1 = buildPoint3();
            return new CapturePoint2D(-point1.getX(), point1.getY());
        }

        public CapturePoint2D buildPoint5() {
            CapturePoint2D point1 = buildPoint4();
            return new CapturePoint2D(-point1.getX(), point1.getY());
        }

        public CapturePoint2D buildPoint4() {
            // Same base as point1, the 0.9·T slope term, but the axial tolerance is subtracted
            // instead of adding the examination volume. With G=2, T=10, S=1, alpha1=60 and tol=1
            // this gives (4.619, 19).
            double x = profile.getG() / 2 + (0.9 * profile.getThikness() - profile.getS()) * Math.tan(Math.toRadians(profile.getAlpha1() / 2)) - assistAnalysisInputUser.getAxialTolerance();
            double y = (1.9 * profile.getThikness());
            return new CapturePoint2D(x, y);
        }

        public CapturePoint2D buildPoint3() {
            // Uses the 1.3·T slope term at height 2.3·T, minus the axial tolerance. With the
            // example values it is (6.928, 23), and its x is compared with point1.x to decide
            // whether the box exists.
            double x = profile.getG() / 2 + (1.3 * profile.getThikness() - profile.getS()) * Math.tan(Math.toRadians(profile.getAlpha1() / 2)) - assistAnalysisInputUser.getAxialTolerance();
            double y = (2.3 * profile.getThikness());
            return new CapturePoint2D(x, y);
        }

        public CapturePoint2D buildPoint2() {
            // Same slope term as point3 but offset outward by the examination volume. With EV=5
            // the example gives (12.928, 23).
            double x = profile.getG() / 2 + (1.3 * profile.getThikness() - profile.getS()) * Math.tan(Math.toRadians(profile.getAlpha1() / 2)) + assistAnalysisInputUser.getExaminatonVolume();
            double y = (2.3 * profile.getThikness());
            return new CapturePoint2D(x, y);
        }

        public CapturePoint2D buildPoint1() {
            // The x is G/2 + (0.9·T − S)·tan(alpha1/2) + EV. With G=2, T=10, S=1, alpha1=60 (tan
            // 30° ≈ 0.5774) and EV=5 this is 1 + 8·0.5774 + 5 = 10.619, at y = 19.
            double x = profile.getG() / 2 + (0.9 * profile.getThikness() - profile.getS()) * Math.tan(Math.toRadians(profile.getAlpha1() / 2)) + assistAnalysisInputUser.getExaminatonVolume();
            double y = (1.9 * profile.getThikness());
            return new CapturePoint2D(x, y);
        }
    }


    /**
     * Uses the same filtering as the V path. Both passes then share the two working lists and the
     * result, so the outer pass only sees entries the inner pass left over.
     */
    private AssistAlgoResult processChamferDoubleV(CaptureAssistAlgoInput _assistAlgoInput) {

        AssistAlgoResult assistAlgoResult = new AssistAlgoResult();
        final ICaptureAssistWeldProfile weldProfile = _assistAlgoInput.getDataInput().getCaptureWeldProfile();
        final AssistAnalysisInput assistAnalysisInput = _assistAlgoInput.getDataInput().getAlgoInput();
        final CaptureAssistAnalysisInputUser assistAnalysisInputUser = _assistAlgoInput.getDataInput().getUserInput();
        final CaptureAssistModelInput assistModelInput = _assistAlgoInput.getDataInput().getModelInput();

        List<CaptureAssistIndicationInput> pa1 = _assistAlgoInput.getIndications(_assistAlgoInput.getPa1());
        List<CaptureAssistIndicationInput> pa2 = _assistAlgoInput.getIndications(_assistAlgoInput.getPa2());

        List<CaptureAssistIndicationInput> pa1_ = new ArrayList<>();
        List<CaptureAssistIndicationInput> pa2_ = new ArrayList<>();

        for (CaptureAssistIndicationInput captureAssistIndicationInput : pa1) {
            if (!_assistAlgoInput.getUsed().contains(captureAssistIndicationInput)) {
                pa1_.add(captureAssistIndicationInput);
            }
        }
        for (CaptureAssistIndicationInput captureAssistIndicationInput : pa2) {
            if (!_assistAlgoInput.getUsed().contains(captureAssistIndicationInput)) {
                pa2_.add(captureAssistIndicationInput);
            }
        }

        // The order matters. Indications grouped by the inner pass are removed from pa1 and pa2
        // before the outer pass starts, so the inner criteria have first claim on any indication
        // that could meet both.
        inner(pa1_, pa2_, weldProfile, assistAnalysisInput, assistAnalysisInputUser, assistModelInput, assistAlgoResult, _assistAlgoInput);
        outer(pa1_, pa2_, weldProfile, assistAnalysisInput, assistAnalysisInputUser, assistModelInput, assistAlgoResult, _assistAlgoInput);

        return assistAlgoResult;
    }

    /**
     * Runs the same seed, Bj, Ak, Bl loop as the V path, but against the inner shape, with
     * existVVInnerAi and existVVInnerBj. The Ak and Bl searches are shared. The lists passed in
     * are changed in place.
     */
    private void inner(List<CaptureAssistIndicationInput> pa1, List<CaptureAssistIndicationInput> pa2, ICaptureAssistWeldProfile weldProfile, AssistAnalysisInput assistAnalysisInput, CaptureAssistAnalysisInputUser assistAnalysisInputUser, CaptureAssistModelInput assistModelInput, AssistAlgoResult assistAlgoResult, CaptureAssistAlgoInput _assistAlgoInput) {
        boolean flagAlgo = true;
        StateIndex stateIndex = new StateIndex();
        // The inner points sit at heights 0.9 and 1.2 times the thickness. These match the z range
        // that existVVInnerBj requires of Bj.
        ProfileDoubleVInnerBuilder profile = new ProfileDoubleVInnerBuilder(weldProfile, assistAnalysisInputUser);

        List<CaptureBoundingBox> boundingBoxes = new ArrayList<>();

        CapturePoint2D point1 = profile.buildPoint1();
        CapturePoint2D point3 = profile.buildPoint3();
        // All four right-side inner points share one base x, so point1.x − point3.x equals
        // examination volume plus axial tolerance. The box therefore exists whenever that sum is
        // positive.
        if (point1.getX() > point3.getX()) {
            boundingBoxes.add(new CaptureBoundingBox(point3.getX(), point1.getY(), point1.getX(), point3.getY()));
        }
        CapturePoint2D point6 = profile.buildPoint6();
        CapturePoint2D point8 = profile.buildPoint8();
        if (point6.getX() > point8.getX()) {
            boundingBoxes.add(new CaptureBoundingBox(point8.getX(), point8.getY(), point6.getX(), point6.getY()));
        }

        List<CaptureAssistWeldShape.Area> areas = new ArrayList<>();
        areas.add(new CaptureAssistWeldShape.Area(profile.buildPoint1(), profile.buildPoint2(), false));
        areas.add(new CaptureAssistWeldShape.Area(profile.buildPoint3(), profile.buildPoint4(), true));
        areas.add(new CaptureAssistWeldShape.Area(profile.buildPoint5(), profile.buildPoint6(), true));
        areas.add(new CaptureAssistWeldShape.Area(profile.buildPoint7(), profile.buildPoint8(), false));

        CaptureAssistWeldShape weldShape = new CaptureAssistWeldShape(boundingBoxes, areas, profile.getPoint2ds());

        // This pass uses a fresh StateIndex, so scanning starts again from the index's initial
        // value. Termination follows the same argument as the V loop.
        while (flagAlgo) {
            flagAlgo = false;
            //search Ai in PA1
            CaptureAssistIndicationInput iAi = existVVInnerAi(pa1, weldProfile, assistAnalysisInput, stateIndex, assistAnalysisInputUser, weldShape);
            if (iAi != null) {
                flagAlgo = true;
                //search Bj Juste en dessous de Ai PA2
                CaptureAssistIndicationInput iBj = existVVInnerBj(pa2, iAi, weldProfile, assistAnalysisInput, assistModelInput, assistAnalysisInputUser);
                if (iBj != null) {
                    //find CrackTop
                    CaptureAssistIndicationInput iAk = existAk(pa1, iAi, weldProfile, assistAnalysisInput, assistModelInput);
                    if (iAk != null) {
                        //find BottomTop
                        CaptureAssistIndicationInput iBl = existBL(pa2, iAk, iBj, weldProfile, assistAnalysisInput, assistModelInput, assistAnalysisInputUser);
                        if (iBl != null) {

                            AssistAlgoGroupement assistAlgoGroupement = new AssistAlgoGroupement();
                            assistAlgoGroupement.classification = getTypeClassification();
                            assistAlgoGroupement.indications.add(iAi.getCaptureIndication());
                            assistAlgoGroupement.indications.add(iBj.getCaptureIndication());
                            assistAlgoGroupement.indications.add(iAk.getCaptureIndication());
                            assistAlgoGroupement.indications.add(iBl.getCaptureIndication());

                            assistAlgoResult.assistAlgoGroupements.add(assistAlgoGroupement);

                            _assistAlgoInput.addUsed(iAi);
                            _assistAlgoInput.addUsed(iAk);
                            _assistAlgoInput.addUsed(iBj);
                            _assistAlgoInput.addUsed(iBl);

                            // Example of the correction: with pa1 = [A, B, C, D], Ai = C at 2
                            // leaves the index at 3. If Ak = A, removal gives [B, D] and the index
                            // drops 3→2→1, which points at D, the entry after C.
                            int iAkIndex = pa1.indexOf(iAk);
                            int iAiIndex = pa1.indexOf(iAi);
                            pa2.remove(iBl);
                            pa1.remove(iAi);
                            pa1.remove(iAk);
                            pa2.remove(iBj);

                            stateIndex.index--;
                            if (iAkIndex >= 0 && iAkIndex < iAiIndex) stateIndex.index--;
                            if (stateIndex.index < 0) stateIndex.index = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the same loop as inner, with the outer shape and existVVOuterBj. It works only on
     * entries the inner pass left in pa1 and pa2 and appends to the same result.
     */
    private void outer(List<CaptureAssistIndicationInput> pa1, List<CaptureAssistIndicationInput> pa2, ICaptureAssistWeldProfile weldProfile, AssistAnalysisInput assistAnalysisInput, CaptureAssistAnalysisInputUser assistAnalysisInputUser, CaptureAssistModelInput assistModelInput, AssistAlgoResult assistAlgoResult, CaptureAssistAlgoInput _assistAlgoInput) {
        boolean flagAlgo = true;
        StateIndex stateIndex = new StateIndex();

        // The outer points lie at heights 1.9 and 2.3 times the thickness. They use alpha1 and the
        // part of the thickness beyond H, while the inner builder uses alpha2 and H.
        ProfileDoubleVOuterBuilder profile = new ProfileDoubleVOuterBuilder(weldProfile, assistAnalysisInputUser);

        List<CaptureBoundingBox> boundingBoxes = new ArrayList<>();

        CapturePoint2D point1 = profile.buildPoint1();
        CapturePoint2D point3 = profile.buildPoint3();
        // As with the inner shape, the right-side points share one base x. The box is added
        // exactly when examination volume plus axial tolerance is positive.
        if (point1.getX() > point3.getX()) {
            boundingBoxes.add(new CaptureBoundingBox(point3.getX(), point1.getY(), point1.getX(), point3.getY()));
        }
        CapturePoint2D point6 = profile.buildPoint6();
        CapturePoint2D point8 = profile.buildPoint8();
        if (point6.getX() > point8.getX()) {
            boundingBoxes.add(new CaptureBoundingBox(point8.getX(), point8.getY(), point6.getX(), point6.getY()));
        }
        List<CaptureAssistWeldShape.Area> areas = new ArrayList<>();
        areas.add(new CaptureAssistWeldShape.Area(profile.buildPoint1(), profile.buildPoint2(), false));
        areas.add(new CaptureAssistWeldShape.Area(profile.buildPoint3(), profile.buildPoint4(), true));
        areas.add(new CaptureAssistWeldShape.Area(profile.buildPoint5(), profile.buildPoint6(), true));
        areas.add(new CaptureAssistWeldShape.Area(profile.buildPoint7(), profile.buildPoint8(), false));

        CaptureAssistWeldShape weldShape = new CaptureAssistWeldShape(boundingBoxes, areas, profile.getPoint2ds());

        while (flagAlgo) {
            flagAlgo = false;
            //search Ai in PA1
            CaptureAssistIndicationInput iAi = existVVOuterAi(pa1, weldProfile, assistAnalysisInput, stateIndex, assistAnalysisInputUser, weldShape);
            if (iAi != null) {
                flagAlgo = true;
                //search Bj Juste en dessous de Ai PA2
                CaptureAssistIndicationInput iBj = existVVOuterBj(pa2, iAi, weldProfile, assistAnalysisInput, assistModelInput, assistAnalysisInputUser);
                if (iBj != null) {
                    //find CrackTop
                    CaptureAssistIndicationInput iAk = existAk(pa1, iAi, weldProfile, assistAnalysisInput, assistModelInput);
                    if (iAk != null) {
                        //find BottomTop
                        CaptureAssistIndicationInput iBl = existBL(pa2, iAk, iBj, weldProfile, assistAnalysisInput, assistModelInput, assistAnalysisInputUser);
                        if (iBl != null) {

                            AssistAlgoGroupement assistAlgoGroupement = new AssistAlgoGroupement();
                            assistAlgoGroupement.classification = getTypeClassification();
                            assistAlgoGroupement.indications.add(iAi.getCaptureIndication());
                            assistAlgoGroupement.indications.add(iBj.getCaptureIndication());
                            assistAlgoGroupement.indications.add(iAk.getCaptureIndication());
                            assistAlgoGroupement.indications.add(iBl.getCaptureIndication());

                            assistAlgoResult.assistAlgoGroupements.add(assistAlgoGroupement);

                            _assistAlgoInput.addUsed(iAi);
                            _assistAlgoInput.addUsed(iAk);
                            _assistAlgoInput.addUsed(iBj);
                            _assistAlgoInput.addUsed(iBl);

                            // Positions are read before removal for the same reason as in the
                            // other passes. The steps below then put the index on the entry that
                            // followed Ai.
                            int iAkIndex = pa1.indexOf(iAk);
                            int iAiIndex = pa1.indexOf(iAi);
                            pa2.remove(iBl);
                            pa1.remove(iAi);
                            pa1.remove(iAk);
                            pa2.remove(iBj);

                            stateIndex.index--;
                            if (iAkIndex >= 0 && iAkIndex < iAiIndex) stateIndex.index--;
                            if (stateIndex.index < 0) stateIndex.index = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Every right-side x is G/2 + (H − S/2)·tan(alpha2/2). Point1 and point2 add the examination
     * volume, and point3 and point4 subtract the axial tolerance, so the area between them is a
     * vertical band.
     */
    private static class ProfileDoubleVInnerBuilder {
        public final ICaptureAssistWeldProfile profile;
        public final CaptureAssistAnalysisInputUser assistAnalysisInputUser;

        public ProfileDoubleVInnerBuilder(ICaptureAssistWeldProfile _profile, CaptureAssistAnalysisInputUser _assistAnalysisInputUser) {
            this.assistAnalysisInputUser = _assistAnalysisInputUser;
            this.profile = _profile;
        }

        public List<CapturePoint2D> getPoint2ds() {
            List<CapturePoint2D> points = new ArrayList<>();
            points.add(buildPoint1());
            points.add(buildPoint2());
            points.add(buildPoint3());
            points.add(buildPoint4());
            points.add(buildPoint5());
            points.add(buildPoint6());
            points.add(buildPoint7());
            points.add(buildPoint8());
            return points;
        }

        public CapturePoint2D buildPoint8() {
            CapturePoint2D point1 = buildPoint1();
            return new CapturePoint2D(-point1.getX(), point1.getY());
        }

        public CapturePoint2D buildPoint7() {
            CapturePoint2D point1 = buildPoint2();
            return new CapturePoint2D(-point1.getX(), point1.getY());
        }

        public CapturePoint2D buildPoint6() {
            CapturePoint2D point1 = buildPoint3();
            return new CapturePoint2D(-point1.getX(), point1.getY());
        }

        public CapturePoint2D buildPoint5() {
            CapturePoint2D point1 = buildPoint4();
            return new CapturePoint2D(-point1.getX(), point1.getY());
        }

        public CapturePoint2D buildPoint4() {
            // Example: G=2, H=6, S=2, alpha2=60 and tol=1 give 1 + 5·0.5774 − 1 = 2.887. With T=10
            // the point is (2.887, 9).
            double x = profile.getG() / 2 + (profile.getH() - profile.getS() / 2) * Math.tan(Math.toRadians(profile.getAlpha2() / 2)) - assistAnalysisInputUser.getAxialTolerance();
            double y = 0.9 * profile.getThikness();
            return new CapturePoint2D(x, y);
        }

        public CapturePoint2D buildPoint3() {
            double x = profile.getG() / 2 + (profile.getH() - profile.getS() / 2) * Math.tan(Math.toRadians(profile.getAlpha2() / 2)) - assistAnalysisInputUser.getAxialTolerance();
            double y = 1.2 * profile.getThikness();
            return new CapturePoint2D(x, y);
        }

        public CapturePoint2D buildPoint2() {
            double x = profile.getG() / 2 + (profile.getH() - profile.getS() / 2) * Math.tan(Math.toRadians(profile.getAlpha2() / 2)) + assistAnalysisInputUser.getExaminatonVolume();
            double y = 1.2 * profile.getThikness();
            return new CapturePoint2D(x, y);
        }

        public CapturePoint2D buildPoint1() {
            // With the same example and EV=5, x = 1 + 2.887 + 5 = 8.887, at y = 9. Point2 shares
            // this x at y = 12.
            double x = (profile.getG() / 2) + ((profile.getH() - (profile.getS() / 2)) * Math.tan(Math.toRadians(profile.getAlpha2() / 2))) + assistAnalysisInputUser.getExaminatonVolume();
            double y = 0.9 * profile.getThikness();
            return new CapturePoint2D(x, y);
        }
    }

    /**
     * Every right-side x is G/2 + (T − H − S/2)·tan(alpha1/2). The same offsets as the inner
     * builder are applied at heights 1.9·T and 2.3·T.
     */
    private static class ProfileDoubleVOuterBuilder {
        public final ICaptureAssistWeldProfile profile;
        public final CaptureAssistAnalysisInputUser assistAnalysisInputUser;

        public ProfileDoubleVOuterBuilder(ICaptureAssistWeldProfile _profile, CaptureAssistAnalysisInputUser _assistAnalysisInputUser) {
            this.assistAnalysisInputUser = _assistAnalysisInputUser;
            this.profile = _profile;
        }

        public List<CapturePoint2D> getPoint2ds() {
            List<CapturePoint2D> points = new ArrayList<>();
            points.add(buildPoint1());
            points.add(buildPoint2());
            points.add(buildPoint3());
            points.add(buildPoint4());
            points.add(buildPoint5());
            points.add(buildPoint6());
            points.add(buildPoint7());
            points.add(buildPoint8());
            return points;
        }

        public CapturePoint2D buildPoint8() {
            CapturePoint2D point1 = buildPoint1();
            return new CapturePoint2D(-point1.getX(), point1.getY());
        }

        public CapturePoint2D buildPoint7() {
            CapturePoint2D point1 = buildPoint2();
            return new CapturePoint2D(-point1.getX(), point1.getY());
        }

        public CapturePoint2D buildPoint6() {
            CapturePoint2D point1 = buildPoint3();
            return new CapturePoint2D(-point1.getX(), point1.getY());
        }

        public CapturePoint2D buildPoint5() {
            CapturePoint2D point1 = buildPoint4();
            return new CapturePoint2D(-point1.getX(), point1.getY());
        }

        public CapturePoint2D buildPoint4() {
            // Example: G=2, T=20, H=6, S=2, alpha1=60 and tol=1 give 1 + 13·0.5774 − 1 = 7.506, at
            // y = 38.
            double x = profile.getG() / 2 + (profile.getThikness() - profile.getH() - profile.getS() / 2) * Math.tan(Math.toRadians(profile.getAlpha1() / 2)) - assistAnalysisInputUser.getAxialTolerance();
            double y = (1.9 * profile.getThikness());
            return new CapturePoint2D(x, y);
        }

        public CapturePoint2D buildPoint3() {
            double x = profile.getG() / 2 + (profile.getThikness() - profile.getH() - profile.getS() / 2) * Math.tan(Math.toRadians(profile.getAlpha1() / 2)) - assistAnalysisInputUser.getAxialTolerance();
            double y = (2.3 * profile.getThikness());
            return new CapturePoint2D(x, y);
        }

        public CapturePoint2D buildPoint2() {
            double x = profile.getG() / 2 + (profile.getThikness() - profile.getH() - profile.getS() / 2) * Math.tan(Math.toRadians(profile.getAlpha1() / 2)) + assistAnalysisInputUser.getExaminatonVolume();
            double y = (2.3 * profile.getThikness());
            return new CapturePoint2D(x, y);
        }

        public CapturePoint2D buildPoint1() {
            double x = profile.getG() / 2 + (profile.getThikness() - profile.getH() - profile.getS() / 2) * Math.tan(Math.toRadians(profile.getAlpha1() / 2)) + assistAnalysisInputUser.getExaminatonVolume();
            double y = (1.9 * profile.getThikness());
            return new CapturePoint2D(x, y);
        }
    }

    /**
     * Returns the first entry from stateIndex.index on whose peak amplitude is strictly above the
     * detection threshold and whose ellipse centre the shape accepts. The depth limits named in
     * the comment below are applied only through the shape.
     */
    private CaptureAssistIndicationInput existAi(List<CaptureAssistIndicationInput> pa1_, ICaptureAssistWeldProfile weldProfile, AssistAnalysisInput assistAnalysisInput, StateIndex stateIndex, CaptureAssistAnalysisInputUser assistAnalysisInputUser, ICaptureAssistWeldShape weldShape) {
        for (int i = stateIndex.index; i < pa1_.size(); i++) {
            // The index is advanced before the test, so after a hit it points one past the
            // returned entry. After a miss it ends at the list size, which makes later calls
            // return null at once.
            stateIndex.index++;
            CaptureAssistIndicationInput ii = pa1_.get(i);
            // insidechamfer && threshold && > 1.9e && < 2.3e
            boolean step1 = ii.getAmpMax() > assistAnalysisInputUser.getDetectionThreshold();
            // The ellipse centre (xEllipse, zEllipse) is tested, not the peak-amplitude position.
            boolean step2 = weldShape.isIn(ii.getxEllipse(), ii.getzEllipse());

            if (step1 && step2) return ii;
        }
        return null;
    }

    /**
     * Returns the first pa2 entry, in list order, that passes every check. The y gap between peaks
     * must be at most Ai's length. The length ratio must be at most 3, or the longer length must
     * fall within 4 to 8 punctual lengths. The ellipse z must lie in [1.9·T, 2.25·T]. The
     * amplitude must be at or above the threshold. The ellipse or peak x must lie near Ai's.
     * Example: lengths 4 and 15 fail the ratio (3.75) but pass with a punctual length of 2, since
     * 15 lies in [8, 16].
     */
    private CaptureAssistIndicationInput existBj(List<CaptureAssistIndicationInput> pa2_, CaptureAssistIndicationInput iAi, ICaptureAssistWeldProfile weldProfile, AssistAnalysisInput assistAnalysisInput, CaptureAssistModelInput assistModelInput, CaptureAssistAnalysisInputUser assistAnalysisInputUser) {
        for (CaptureAssistIndicationInput iBj : pa2_) {
            //proche en Y
            boolean step1 = (Math.abs(iBj.getyAmpMax() - iAi.getyAmpMax()) <= iAi.getLength());

            //s'arrete d'un meme cote proche point bas de chamfrein
            boolean step2 = Math.max(iAi.getLength(), iBj.getLength()) / Math.min(iAi.getLength(), iBj.getLength()) <= 3;

            //longueur entre 4 et 8 longueurs ponctuelles
            boolean step3 = Math.max(iAi.getLength(), iBj.getLength()) <= (8* assistAnalysisInputUser.getPunctualLength()) && Math.max(iAi.getLength(), iBj.getLength()) >= (4* assistAnalysisInputUser.getPunctualLength());

            //Crack en profondeur
            boolean step4 = iBj.getzEllipse() >= (1.9 * weldProfile.getThikness()) && iBj.getzEllipse() <= (2.25 * weldProfile.getThikness());

            //greater amplitude
            boolean step5 = iBj.getAmpMax() >= assistAnalysisInputUser.getDetectionThreshold();

            //same axial location
            boolean step6 = Math.abs(iAi.getxEllipse() - iBj.getxEllipse()) < assistAnalysisInputUser.getAxialTolerance() + 1.5d*(assistModelInput.getSpeedWaveT()/1000)/assistModelInput.getFreqTrad();
            // The axial limit is the tolerance plus 1.5·(speedWaveT/1000)/freqTrad. With tol=1,
            // speedWaveT=3230 and freqTrad=5 that is 1 + 1.5·0.646 = 1.969, and the gap must be
            // strictly below it.
            boolean step7 = Math.abs(iAi.getxAmpMax() - iBj.getxAmpMax()) < assistAnalysisInputUser.getAxialTolerance() + 1.5d*(assistModelInput.getSpeedWaveT()/1000)/assistModelInput.getFreqTrad();

            // Java binds && tighter than ||, but the explicit brackets make the ratio/length
            // choice and the centre/peak choice separate alternatives.
            if (step1 && (step2 || step3) && step4 && step5 && (step6 || step7)) return iBj;
        }
        return null;
    }

    /**
     * Returns the first pa1 entry, other than Ai itself, that lies axially near Ai, is at least
     * 0.5 smaller in peak z, and has its peak y within ±T of Ai's. Neither amplitude nor the weld
     * shape is checked here.
     */
    private CaptureAssistIndicationInput existAk(List<CaptureAssistIndicationInput> pa1_, CaptureAssistIndicationInput iAi, ICaptureAssistWeldProfile weldProfile, AssistAnalysisInput assistAnalysisInput, CaptureAssistModelInput assistModelInput) {
        for (CaptureAssistIndicationInput iAk : pa1_) {
            // The test is by identity, so an equal but distinct entry is still considered.
            if (iAi == iAk) continue;

            //along axial with iAi
            boolean step1 = Math.abs(iAk.getxEllipse() - iAi.getxEllipse()) <= weldProfile.getThikness() * (1d / 3d) * Math.tan(Math.toRadians(10)) + assistModelInput.getSpeedWaveT() / 1000 / (assistModelInput.getFreqTrad());
            // The axial limit is T·(1/3)·tan(10°) + (speedWaveT/1000)/freqTrad, with no 1.5
            // factor. Example: T=10, speedWaveT=3230 and freqTrad=5 give 0.588 + 0.646 = 1.234.
            boolean step2 = Math.abs(iAk.getxAmpMax() - iAi.getxAmpMax()) <= weldProfile.getThikness() * (1d / 3d) * Math.tan(Math.toRadians(10)) + assistModelInput.getSpeedWaveT() / 1000 / (assistModelInput.getFreqTrad());

            //avec une profondeur plus faible que iAi
            boolean step3 = iAk.getzAmpMax() + 0.5 <= iAi.getzAmpMax();

            //s'etale selon Y => depf < =
            boolean step4 = iAk.getyAmpMax() >= iAi.getyAmpMax() - weldProfile.getThikness() && iAk.getyAmpMax() <= iAi.getyAmpMax() + weldProfile.getThikness();

            // Example: if Ai has peak z 20, then Ak needs peak z ≤ 19.5, and its peak y must lie
            // within Ai's y ± T.
            if ((step1 || step2) && step3 && step4) return iAk;
        }
        return null;
    }

    /**
     * Returns the first pa2 entry, other than Bj, that lies axially near both Bj and Ak and whose
     * peak y lies within ±T of Ak's. No depth or amplitude condition applies.
     */
    private CaptureAssistIndicationInput existBL(List<CaptureAssistIndicationInput> pa2_, CaptureAssistIndicationInput iAk, CaptureAssistIndicationInput iBj, ICaptureAssistWeldProfile weldProfile, AssistAnalysisInput assistAnalysisInput, CaptureAssistModelInput assistModelInput, CaptureAssistAnalysisInputUser assistAnalysisInputUser) {
        for (CaptureAssistIndicationInput iBl : pa2_) {
            // Bj is still in the list while Bl is sought, so it is skipped here by identity.
            if (iBl == iBj) continue;

            //along axial with iBj and iAk (ellipse center)
            boolean step1 = Math.abs(iBl.getxEllipse() - iBj.getxEllipse()) <= weldProfile.getThikness() * (1d / 3d) * Math.tan(Math.toRadians(10)) + assistModelInput.getSpeedWaveT() / 1000 / (assistModelInput.getFreqTrad());
            // The limit against Bj uses the thickness-based term, while the limit against Ak uses
            // the axial tolerance plus (speedWaveT/1000)/freqTrad.
            boolean step2 = Math.abs(iBl.getxEllipse() - iAk.getxEllipse()) <= assistAnalysisInputUser.getAxialTolerance()+ assistModelInput.getSpeedWaveT() / 1000 / (assistModelInput.getFreqTrad());

            //along axial with iBj and iAk (max amplitude)
            boolean step3 = Math.abs(iBl.getxAmpMax() - iBj.getxAmpMax()) <= weldProfile.getThikness() * (1d / 3d) * Math.tan(Math.toRadians(10)) + assistModelInput.getSpeedWaveT() / 1000 / (assistModelInput.getFreqTrad());
            // Unlike the ellipse check above, the peak check against Ak adds the 1.5 factor. With
            // tol=1 and a 0.646 base that gives 1.969 instead of 1.646.
            boolean step4 = Math.abs(iAk.getxAmpMax() - iBl.getxAmpMax()) <= assistAnalysisInputUser.getAxialTolerance() + 1.5d*(assistModelInput.getSpeedWaveT() / 1000) / (assistModelInput.getFreqTrad());

            //s'etale selon Y => depf < =
            boolean step5 = iBl.getyAmpMax() >= iAk.getyAmpMax() - weldProfile.getThikness() && iBl.getyAmpMax() <= iAk.getyAmpMax() + weldProfile.getThikness();

            // Because && binds tighter than ||, this reads as (ellipse near Bj and Ak) or (peak
            // near Bj and Ak), and either case also needs the y window.
            if ((step1 && step2 || step3 && step4) && step5) return iBl;
        }
        return null;
    }

    /**
     * Same rule and index handling as existAi, but tested against the inner double-V shape.
     */
    private CaptureAssistIndicationInput existVVInnerAi(List<CaptureAssistIndicationInput> pa1_, ICaptureAssistWeldProfile weldProfile, AssistAnalysisInput assistAnalysisInput, StateIndex stateIndex, CaptureAssistAnalysisInputUser assistAnalysisInputUser, CaptureAssistWeldShape weldShape) {
        for (int i = stateIndex.index; i < pa1_.size(); i++) {
            stateIndex.index++;
            CaptureAssistIndicationInput ii = pa1_.get(i);
            // insidechamfer && threshold
            boolean step1 = ii.getAmpMax() > assistAnalysisInputUser.getDetectionThreshold();
            // The depth range comes only from the inner shape, whose points lie between 0.9·T and
            // 1.2·T.
            boolean step2 = weldShape.isIn(ii.getxEllipse(), ii.getzEllipse());

            if (step1 && step2) return ii;
        }
        return null;
    }

    /**
     * Stricter than the V search. The y gap must be strictly below Ai's length. The length ratio
     * must be at most 3, with no punctual-length alternative. The amplitude must be strictly above
     * the threshold. The ellipse z must lie in [0.9·T, 1.2·T].
     */
    private CaptureAssistIndicationInput existVVInnerBj(List<CaptureAssistIndicationInput> pa2_, CaptureAssistIndicationInput iAi, ICaptureAssistWeldProfile weldProfile, AssistAnalysisInput assistAnalysisInput, CaptureAssistModelInput assistModelInput, CaptureAssistAnalysisInputUser assistAnalysisInputUser) {
        for (CaptureAssistIndicationInput iBj : pa2_) {
            //proche en Y
            boolean step1 = (Math.abs(iBj.getyAmpMax() - iAi.getyAmpMax()) < iAi.getLength());

            //s'arrete d'un meme cote proche point bas de chamfrein
            boolean step2 = Math.max(iAi.getLength(), iBj.getLength()) / Math.min(iAi.getLength(), iBj.getLength()) <= 3;

            //Crack en profondeur
            boolean step4 = iBj.getzEllipse() >= (0.9 * weldProfile.getThikness()) && iBj.getzEllipse() <= (1.2 * weldProfile.getThikness());

            //greater amplitude
            boolean step5 = iBj.getAmpMax() > assistAnalysisInputUser.getDetectionThreshold();

            //same axial location
            boolean step6 = Math.abs(iAi.getxEllipse() - iBj.getxEllipse()) <= assistAnalysisInputUser.getAxialTolerance() + 1.5d*(assistModelInput.getSpeedWaveT()/1000)/assistModelInput.getFreqTrad();
            // Here the axial gap may equal the limit, while the V search requires it to be
            // strictly below.
            boolean step7 = Math.abs(iAi.getxAmpMax() - iBj.getxAmpMax()) <= assistAnalysisInputUser.getAxialTolerance() + 1.5d*(assistModelInput.getSpeedWaveT()/1000)/assistModelInput.getFreqTrad();

            // The centre and peak tests are the only alternatives left. All the other conditions
            // must hold together.
            if (step1 && step2 && step4 && step5 && (step6 || step7)) return iBj;
        }

        return null;
    }

    /**
     * Same rule and index handling as existAi, using the outer double-V shape that the outer pass
     * built.
     */
    private CaptureAssistIndicationInput existVVOuterAi(List<CaptureAssistIndicationInput> pa1_, ICaptureAssistWeldProfile weldProfile, AssistAnalysisInput assistAnalysisInput, StateIndex stateIndex, CaptureAssistAnalysisInputUser assistAnalysisInputUser, CaptureAssistWeldShape weldShape) {
        for (int i = stateIndex.index; i < pa1_.size(); i++) {
            stateIndex.index++;
            CaptureAssistIndicationInput ii = pa1_.get(i);
            // insidechamfer && threshold && > 1.9e && < 2.3e
            boolean step1 = ii.getAmpMax() > assistAnalysisInputUser.getDetectionThreshold();
            // Only the outer shape limits depth for this seed, through its points at 1.9·T and
            // 2.3·T.
            boolean step2 = weldShape.isIn(ii.getxEllipse(), ii.getzEllipse());

            if (step1 && step2) return ii;
        }
        return null;
    }

    /**
     * Same checks as existVVInnerBj, except that the ellipse z must lie in [1.9·T, 2.25·T], the
     * same band as the V search.
     */
    private CaptureAssistIndicationInput existVVOuterBj(List<CaptureAssistIndicationInput> pa2_, CaptureAssistIndicationInput iAi, ICaptureAssistWeldProfile weldProfile, AssistAnalysisInput assistAnalysisInput, CaptureAssistModelInput assistModelInput, CaptureAssistAnalysisInputUser assistAnalysisInputUser) {
        for (CaptureAssistIndicationInput iBj : pa2_) {
            //proche en Y
            boolean step1 = (Math.abs(iBj.getyAmpMax() - iAi.getyAmpMax()) < iAi.getLength());

            //s'arrete d'un meme cote proche point bas de chamfrein
            boolean step2 = Math.max(iAi.getLength(), iBj.getLength()) / Math.min(iAi.getLength(), iBj.getLength()) <= 3;

            //Crack en profondeur
            boolean step4 = iBj.getzEllipse() >= (1.9 * weldProfile.getThikness()) && iBj.getzEllipse() <= (2.25 * weldProfile.getThikness());

            //greater amplitude
            boolean step5 = iBj.getAmpMax() > assistAnalysisInputUser.getDetectionThreshold();

            //same axial location
            boolean step6 = Math.abs(iAi.getxEllipse() - iBj.getxEllipse()) <= assistAnalysisInputUser.getAxialTolerance() + 1.5d*(assistModelInput.getSpeedWaveT()/1000)/assistModelInput.getFreqTrad();
            // Example with tol=1, speedWaveT=3230 and freqTrad=5: a peak x gap of 1.969 still
            // passes because the comparison is ≤.
            boolean step7 = Math.abs(iAi.getxAmpMax() - iBj.getxAmpMax()) <= assistAnalysisInputUser.getAxialTolerance() + 1.5d*(assistModelInput.getSpeedWaveT()/1000)/assistModelInput.getFreqTrad();

            // Returns null when no pa2 entry passes. The outer loop then moves on to the next seed
            // without changing either list.
            if (step1 && step2 && step4 && step5 && (step6 || step7)) return iBj;
        }

        return null;
    }
}
