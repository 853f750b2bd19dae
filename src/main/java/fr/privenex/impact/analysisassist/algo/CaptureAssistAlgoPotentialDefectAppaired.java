/*
 * Pairs one getPa1 indication with one getPa2 indication into a potential-defect grouping. The
 * loop asks existAi for the next pa1 entry that is above the detection threshold and long enough,
 * starting from a shared StateIndex cursor. It then asks existBj for the first pa2 entry close to
 * that entry in amplitude, y, length, x and z. A matched pair is marked used on the input and
 * removed from the working lists, and the loop ends once existAi has scanned to the end without a
 * candidate.
 */
package fr.privenex.impact.analysisassist.algo;

import fr.pelnenia.impact.uimodel.AssistAnalysisInput;
import fr.privenex.impact.analysisassist.CaptureAssistIndicationInput;
import fr.privenex.impact.analysisassist.userinput.CaptureAssistAnalysisInputUser;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldProfile;

import java.util.ArrayList;
import java.util.List;

public class CaptureAssistAlgoPotentialDefectAppaired extends ACaptureAssistAlgo {

    public CaptureAssistAlgoPotentialDefectAppaired() {
        super(CaptureAssistClassificationUtil.CaptureTypeClassification.PotentielDefect);
    }

    @Override
    public AssistAlgoResult process(CaptureAssistAlgoInput input) {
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

        boolean found = true;
        StateIndex stateIndex = new StateIndex();
        // An Ai with no partner still sets found and stays in pa1Inputs, but the cursor has
        // already moved past it, so it is not tried as Ai again.
        while (found) {
            found = false;
            CaptureAssistIndicationInput Ai = existAi(pa1Inputs, profile, algoInput, stateIndex, userInput);
            if (Ai != null) {
                found = true;
                CaptureAssistIndicationInput Bj = existBj(pa2Inputs, Ai, profile, algoInput, userInput);
                if (Bj != null) {
                    AssistAlgoGroupement ag = new AssistAlgoGroupement();
                    ag.classification = getTypeClassification();
                    ag.indications.add(Ai.getCaptureIndication());
                    ag.indications.add(Bj.getCaptureIndication());
                    results.assistAlgoGroupements.add(ag);
                    input.addUsed(Ai);
                    input.addUsed(Bj);

                    pa1Inputs.remove(Ai);
                    pa2Inputs.remove(Bj);
                    // After a match the cursor sits one past Ai, and removing Ai shifts the later
                    // entries down; stepping back one points the cursor at the entry that moved
                    // into Ai's slot. For example, Ai at 3 leaves the cursor at 4, which goes back
                    // to 3.
                    stateIndex.index--;
                    if (stateIndex.index < 0)
                        stateIndex.index = 0;
                }
            }
        }

        return results;
    }

    private CaptureAssistIndicationInput existAi(List<CaptureAssistIndicationInput> Ais, ICaptureAssistWeldProfile profile, AssistAnalysisInput algoInput, StateIndex stateIndex, CaptureAssistAnalysisInputUser userInput) {
        for (int i = stateIndex.index; i < Ais.size(); i++) {
            stateIndex.index++;
            CaptureAssistIndicationInput A = Ais.get(i);
            // This amplitude test is strict, unlike the inclusive one in
            // CaptureAssistAlgoPotentialDefect, so an entry exactly at the threshold is not taken
            // here.
            boolean test1 = A.getAmpMax() > userInput.getDetectionThreshold();
            boolean test2 = A.getLength() >= userInput.getPunctualLength();
            if (test1 && test2)
                return A;
        }
        return null;
    }

    /**
     * Test1 to test4 must all hold: amplitudes within 9, peak y within 1.1 times A's length, a
     * length ratio under 4, and B above the threshold. Closeness in x is also needed, by either
     * the ellipse or the peak position, and closeness in z by either. With axial tolerance 5 the x
     * limit is 6, and lengths 10 and 45 fail the ratio test while 10 and 30 pass.
     */
    private CaptureAssistIndicationInput existBj(List<CaptureAssistIndicationInput> Bs, CaptureAssistIndicationInput A, ICaptureAssistWeldProfile profile, AssistAnalysisInput algoInput, CaptureAssistAnalysisInputUser userInput) {
        for (CaptureAssistIndicationInput B : Bs) {
            boolean test1 = Math.abs(B.getAmpMax() - A.getAmpMax()) < 9;
            boolean test2 = Math.abs(B.getyAmpMax() - A.getyAmpMax()) < 1.1 * A.getLength();
            boolean test3 = Math.max(B.getLength(), A.getLength()) / Math.min(B.getLength(), A.getLength()) < 4;
            boolean test4 = B.getAmpMax() > userInput.getDetectionThreshold();
            boolean test5 = Math.abs(A.getxEllipse() - B.getxEllipse()) < 1.2 * userInput.getAxialTolerance();
            boolean test6 = Math.abs(A.getxAmpMax() - B.getxAmpMax()) < 1.2 * userInput.getAxialTolerance();
            boolean test7 = Math.abs(A.getzEllipse() - B.getzEllipse()) <= 3;
            boolean test8 = Math.abs(A.getzAmpMax() - B.getzAmpMax()) < 3;
            if (test1 && test2 && test3 && test4 && (test5 || test6) && (test7 || test8))
                return B;
        }
        return null;
    }
}
