/*
 * Groups porosity indications into sets of four: two from the getPa1 list (Ai and Ak) and two from
 * the getPa2 list (Bj and Bl). process picks a V or double-V routine from the weld profile. Each
 * routine builds a weld shape from the points of the matching slag profile builder, then looks for
 * an Ai inside that shape, a Bj close to it, a second pa1 entry Ak next to Ai, and a Bl close to
 * Ak. Each complete set becomes one grouping, and its four indications are marked used on the
 * input and dropped from the working lists. A StateIndex cursor, shared by the scan loop and
 * existAi, lets the search resume after the last Ai tried.
 */
package fr.privenex.impact.analysisassist.algo;

import fr.pelnenia.impact.uimodel.AssistAnalysisInput;
import fr.privenex.impact.analysisassist.CaptureAssistIndicationInput;
import fr.privenex.impact.analysisassist.userinput.CaptureAssistAnalysisInputUser;
import fr.privenex.impact.analysisassist.weld.CaptureAssistWeldShape;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldProfile;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldShape;
import fr.privenex.impact.roi.CaptureBoundingBox;

import java.util.ArrayList;
import java.util.List;

public class CaptureAssistAlgoPorosity extends ACaptureAssistAlgo {

    public CaptureAssistAlgoPorosity() {
        super(CaptureAssistClassificationUtil.CaptureTypeClassification.Porosity);
    }

    /**
     * The V check comes first, so a profile that reports both V and double-V is handled as a V; a
     * profile that reports neither makes the call fail with an unchecked RuntimeException that has
     * no message.
     */
    @Override
    public AssistAlgoResult process(CaptureAssistAlgoInput input) {
        if (input.getDataInput().getCaptureWeldProfile().isChamferV())
            return processChamferV(input);
        if (input.getDataInput().getCaptureWeldProfile().isChamferDoubleV())
            return processChamferDoubleV(input);
        throw new RuntimeException();
    }

    /**
     * Same matching loop as processChamferV, but the double-V builder gives four bounding boxes
     * and eight areas instead of two and four.
     */
    private AssistAlgoResult processChamferDoubleV(CaptureAssistAlgoInput input) {
        AssistAlgoResult results = new AssistAlgoResult();

        ICaptureAssistWeldProfile profile = input.getDataInput().getCaptureWeldProfile();
        AssistAnalysisInput algoInput = input.getDataInput().getAlgoInput();
        CaptureAssistAnalysisInputUser userInput = input.getDataInput().getUserInput();

        List<CaptureAssistIndicationInput> pa1InputsLocal = input.getIndications(input.getPa1());
        List<CaptureAssistIndicationInput> pa2InputsLocal = input.getIndications(input.getPa2());

        // Entries already in the input's used set are left out, so indications claimed earlier are
        // not regrouped; the removals further down act on these new lists, not on the ones
        // returned by getIndications.
        List<CaptureAssistIndicationInput> pa1Inputs = new ArrayList<>();
        List<CaptureAssistIndicationInput> pa2Inputs = new ArrayList<>();
        for (CaptureAssistIndicationInput indication : pa1InputsLocal) {
            if (!input.getUsed().contains(indication))
                pa1Inputs.add(indication);
        }
        for (CaptureAssistIndicationInput indication : pa2InputsLocal) {
            if (!input.getUsed().contains(indication))
                pa2Inputs.add(indication);
        }

        // The builder's numbered points feed both the bounding boxes and the areas, and its full
        // point list also goes to the shape; CaptureAssistWeldShape.isIn later tests membership
        // against this combination.
        CaptureAssistAlgoSlag.ProfileDoubleVSlagBuilder builder = new CaptureAssistAlgoSlag.ProfileDoubleVSlagBuilder(profile, algoInput);
        List boundingBoxes = new ArrayList<>();
        boundingBoxes.add(new CaptureBoundingBox(builder.buildPoint4().getX(), builder.buildPoint2().getY(), builder.buildPoint3().getX(), builder.buildPoint3().getY()));
        boundingBoxes.add(new CaptureBoundingBox(builder.buildPoint6().getX(), builder.buildPoint6().getY(), builder.buildPoint5().getX(), builder.buildPoint7().getY()));
        boundingBoxes.add(new CaptureBoundingBox(builder.buildPoint12().getX(), builder.buildPoint10().getY(), builder.buildPoint11().getX(), builder.buildPoint11().getY()));
        boundingBoxes.add(new CaptureBoundingBox(builder.buildPoint14().getX(), builder.buildPoint14().getY(), builder.buildPoint13().getX(), builder.buildPoint15().getY()));

        List<CaptureAssistWeldShape.Area> areas = new ArrayList<>();
        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint1(), builder.buildPoint3(), true));
        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint5(), builder.buildPoint7(), false));
        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint9(), builder.buildPoint11(), true));
        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint13(), builder.buildPoint15(), false));
        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint16(), builder.buildPoint14(), false));
        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint12(), builder.buildPoint10(), true));
        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint8(), builder.buildPoint6(), false));
        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint4(), builder.buildPoint2(), true));

        CaptureAssistWeldShape shape = new CaptureAssistWeldShape(boundingBoxes, areas, builder.getPoint2ds());

        // The loop runs while existAi still returns a candidate. An Ai that gets no Bj, Ak or Bl
        // still sets found, so the next pass resumes after it, and the loop stops only once the
        // cursor has scanned to the end of pa1Inputs.
        boolean found = true;
        StateIndex stateIndex = new StateIndex();
        while (found) {
            found = false;
            CaptureAssistIndicationInput Ai = existAi(pa1Inputs, profile, algoInput, shape, stateIndex);
            if (Ai != null) {
                found = true;
                // Each search runs only if the one before it matched, and each takes the first
                // match in list order; no better candidate is sought.
                CaptureAssistIndicationInput Bj = existBj(pa2Inputs, Ai, profile, algoInput, userInput);
                if (Bj != null) {
                    CaptureAssistIndicationInput Ak = existAk(pa1Inputs, Ai, profile, algoInput, shape);
                    if (Ak != null) {
                        CaptureAssistIndicationInput Bl = existBl(pa2Inputs, Ai, Ak, Bj, profile, algoInput, userInput);
                        if (Bl != null) {
                            AssistAlgoGroupement ag = new AssistAlgoGroupement();
                            ag.classification = getTypeClassification();
                            ag.indications.add(Ai.getCaptureIndication());
                            ag.indications.add(Bj.getCaptureIndication());
                            ag.indications.add(Ak.getCaptureIndication());
                            ag.indications.add(Bl.getCaptureIndication());
                            results.assistAlgoGroupements.add(ag);
                            // Marking all four as used keeps them out of any later filtering on
                            // the used set; the grouping lists them as Ai, Bj, Ak, Bl.
                            input.addUsed(Ai);
                            input.addUsed(Ak);
                            input.addUsed(Bj);
                            input.addUsed(Bl);

                            // Removing Ai shifts every later pa1 entry down by one, so the cursor
                            // steps back by one to avoid skipping the entry that slid into Ai's
                            // slot; if Ak came before Ai, it steps back once more.
                            int akIndex = pa1Inputs.indexOf(Ak);
                            // akIndex has to be read before these removals, because once Ak is
                            // gone from the list indexOf returns -1.
                            pa1Inputs.remove(Ai);
                            pa1Inputs.remove(Ak);
                            pa2Inputs.remove(Bj);
                            pa2Inputs.remove(Bl);
                            // Example: Ai found at 2 leaves the cursor at 3, and Ak sits at 0;
                            // after both removals the cursor drops to 2, then to 1 because 0 < 2,
                            // which is the slot now holding the entry that followed Ai.
                            stateIndex.index--;
                            if (akIndex < stateIndex.index)
                                stateIndex.index--;
                            if (stateIndex.index < 0)
                                stateIndex.index = 0;
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * Single-V version of the matching loop: two bounding boxes and four areas, built from points
     * 1 to 8 of the V slag builder.
     */
    private AssistAlgoResult processChamferV(CaptureAssistAlgoInput input) {
        AssistAlgoResult results = new AssistAlgoResult();

        ICaptureAssistWeldProfile profile = input.getDataInput().getCaptureWeldProfile();
        AssistAnalysisInput algoInput = input.getDataInput().getAlgoInput();
        CaptureAssistAnalysisInputUser userInput = input.getDataInput().getUserInput();

        List<CaptureAssistIndicationInput> pa1InputsLocal = input.getIndications(input.getPa1());
        List<CaptureAssistIndicationInput> pa2InputsLocal = input.getIndications(input.getPa2());

        List<CaptureAssistIndicationInput> pa1Inputs = new ArrayList<>();
        List<CaptureAssistIndicationInput> pa2Inputs = new ArrayList<>();
        for (CaptureAssistIndicationInput indication : pa1InputsLocal) {
            if (!input.getUsed().contains(indication))
                pa1Inputs.add(indication);
        }
        for (CaptureAssistIndicationInput indication : pa2InputsLocal) {
            if (!input.getUsed().contains(indication))
                pa2Inputs.add(indication);
        }

        CaptureAssistAlgoSlag.ProfileVSlagBuilder builder = new CaptureAssistAlgoSlag.ProfileVSlagBuilder(profile, algoInput);
        List boundingBoxes = new ArrayList<>();
        boundingBoxes.add(new CaptureBoundingBox(builder.buildPoint4().getX(), builder.buildPoint2().getY(), builder.buildPoint3().getX(), builder.buildPoint3().getY()));
        boundingBoxes.add(new CaptureBoundingBox(builder.buildPoint6().getX(), builder.buildPoint6().getY(), builder.buildPoint5().getX(), builder.buildPoint7().getY()));

        List<CaptureAssistWeldShape.Area> areas = new ArrayList<>();
        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint1(), builder.buildPoint3(), true));
        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint5(), builder.buildPoint7(), false));
        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint8(), builder.buildPoint6(), false));
        areas.add(new CaptureAssistWeldShape.Area(builder.buildPoint4(), builder.buildPoint2(), true));

        CaptureAssistWeldShape shape = new CaptureAssistWeldShape(boundingBoxes, areas, builder.getPoint2ds());

        boolean found = true;
        StateIndex stateIndex = new StateIndex();
        while (found) {
            found = false;
            CaptureAssistIndicationInput Ai = existAi(pa1Inputs, profile, algoInput, shape, stateIndex);
            if (Ai != null) {
                found = true;
                CaptureAssistIndicationInput Bj = existBj(pa2Inputs, Ai, profile, algoInput, userInput);
                if (Bj != null) {
                    CaptureAssistIndicationInput Ak = existAk(pa1Inputs, Ai, profile, algoInput, shape);
                    if (Ak != null) {
                        CaptureAssistIndicationInput Bl = existBl(pa2Inputs, Ai, Ak, Bj, profile, algoInput, userInput);
                        if (Bl != null) {
                            AssistAlgoGroupement ag = new AssistAlgoGroupement();
                            ag.classification = getTypeClassification();
                            ag.indications.add(Ai.getCaptureIndication());
                            ag.indications.add(Bj.getCaptureIndication());
                            ag.indications.add(Ak.getCaptureIndication());
                            ag.indications.add(Bl.getCaptureIndication());
                            results.assistAlgoGroupements.add(ag);
                            input.addUsed(Ai);
                            input.addUsed(Ak);
                            input.addUsed(Bj);
                            input.addUsed(Bl);

                            // The cursor adjustment follows the same rule as in
                            // processChamferDoubleV.
                            int akIndex = pa1Inputs.indexOf(Ak);
                            pa1Inputs.remove(Ai);
                            pa1Inputs.remove(Ak);
                            pa2Inputs.remove(Bj);
                            pa2Inputs.remove(Bl);
                            stateIndex.index--;
                            if (akIndex < stateIndex.index)
                                stateIndex.index--;
                            if (stateIndex.index < 0)
                                stateIndex.index = 0;
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * Scans from the cursor and advances it once for each entry it looks at, including the one
     * returned. A match at position i therefore leaves the cursor at i + 1, and no match leaves it
     * at the list size. A candidate needs its peak amplitude strictly between getAMinP and
     * getAMaxP and its ellipse position (x, z) inside the shape.
     */
    private CaptureAssistIndicationInput existAi(List<CaptureAssistIndicationInput> Ais, ICaptureAssistWeldProfile profile, AssistAnalysisInput algoInput, ICaptureAssistWeldShape shape, StateIndex stateIndex) {
        for (int i = stateIndex.index; i < Ais.size(); i++) {
            stateIndex.index++;
            CaptureAssistIndicationInput A = Ais.get(i);
            boolean test1 = A.getAmpMax() > algoInput.getAMinP() && A.getAmpMax() < algoInput.getAMaxP();
            boolean test2 = shape.isIn(A.getxEllipse(), A.getzEllipse());
            if (test1 && test2) {
                return A;
            }
        }
        return null;
    }

    /**
     * Returns the first pa2 entry that passes all five strict tests against A: peak y within A's
     * length, the longer of the two lengths above 20, amplitude inside the LIF range, x within 3
     * plus the axial tolerance, and z within 3. Example: A at y 100 with length 15 accepts a B at
     * y 110 only if B's length exceeds 20.
     */
    private CaptureAssistIndicationInput existBj(List<CaptureAssistIndicationInput> Bs, CaptureAssistIndicationInput A, ICaptureAssistWeldProfile profile, AssistAnalysisInput algoInput, CaptureAssistAnalysisInputUser userInput) {
        for (CaptureAssistIndicationInput B : Bs) {
            boolean test1 = Math.abs(B.getyAmpMax() - A.getyAmpMax()) < A.getLength();
            boolean test2 = Math.max(A.getLength(), B.getLength()) > 20;
            boolean test3 = B.getAmpMax() > algoInput.getAMinLIF() && B.getAmpMax() < algoInput.getAMaxLIF();
            boolean test4 = Math.abs(A.getxEllipse() - B.getxEllipse()) < 3 + userInput.getAxialTolerance();
            boolean test5 = Math.abs(A.getzEllipse() - B.getzEllipse()) < 3;
            if (test1 && test2 && test3 && test4 && test5) {
                return B;
            }
        }
        return null;
    }

    /**
     * Uses the same amplitude and shape tests as existAi, plus x and z each within 1 of A,
     * inclusive. A itself is skipped by reference. The whole list is scanned from the start
     * regardless of the cursor, so Ak may lie before or after Ai.
     */
    private CaptureAssistIndicationInput existAk(List<CaptureAssistIndicationInput> Ais, CaptureAssistIndicationInput A, ICaptureAssistWeldProfile profile, AssistAnalysisInput algoInput, ICaptureAssistWeldShape shape) {
        for (CaptureAssistIndicationInput C : Ais) {
            if (C == A)
                continue;
            boolean test1 = C.getAmpMax() > algoInput.getAMinP() && C.getAmpMax() < algoInput.getAMaxP();
            boolean test2 = shape.isIn(C.getxEllipse(), C.getzEllipse());
            boolean test3 = Math.abs(C.getxEllipse() - A.getxEllipse()) <= 1;
            boolean test4 = Math.abs(C.getzEllipse() - A.getzEllipse()) <= 1;
            if (test1 && test2 && test3 && test4) {
                return C;
            }
        }
        return null;
    }

    /**
     * Pairs Ak with a pa2 entry other than Bj. The y window is centred on Ak's peak y but sized by
     * A's length. The amplitude must fall strictly inside the getAMinP/getAMaxP range rather than
     * the LIF range used in existBj, and the x and z limits are the same as in existBj; there is
     * no length test here.
     */
    private CaptureAssistIndicationInput existBl(List<CaptureAssistIndicationInput> Bs, CaptureAssistIndicationInput A, CaptureAssistIndicationInput Ak, CaptureAssistIndicationInput Bj, ICaptureAssistWeldProfile profile, AssistAnalysisInput algoInput, CaptureAssistAnalysisInputUser userInput) {
        for (CaptureAssistIndicationInput B : Bs) {
            if (B == Bj)
                continue;
            boolean test1 = Math.abs(B.getyAmpMax() - Ak.getyAmpMax()) < A.getLength();
            boolean test2 = B.getAmpMax() > algoInput.getAMinP() && B.getAmpMax() < algoInput.getAMaxP();
            boolean test3 = Math.abs(Ak.getxEllipse() - B.getxEllipse()) < 3 + userInput.getAxialTolerance();
            boolean test4 = Math.abs(Ak.getzEllipse() - B.getzEllipse()) < 3;
            if (test1 && test2 && test3 && test4) {
                return B;
            }
        }
        return null;
    }
}
