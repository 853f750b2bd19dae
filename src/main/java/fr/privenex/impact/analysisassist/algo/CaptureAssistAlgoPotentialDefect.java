/*
 * Flags single indications from both the getPa1 and getPa2 lists as potential defects, each in its
 * own grouping, after leaving out entries already marked used. Each pass takes the first
 * qualifying entry of each list, records it, removes it from its working list and marks it used.
 * The loop ends when neither list yields one.
 */
package fr.privenex.impact.analysisassist.algo;

import fr.pelnenia.impact.uimodel.AssistAnalysisInput;
import fr.privenex.impact.analysisassist.CaptureAssistIndicationInput;
import fr.privenex.impact.analysisassist.userinput.CaptureAssistAnalysisInputUser;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldProfile;

import java.util.ArrayList;
import java.util.List;

public class CaptureAssistAlgoPotentialDefect extends ACaptureAssistAlgo {

    public CaptureAssistAlgoPotentialDefect() {
        super(CaptureAssistClassificationUtil.CaptureTypeClassification.PotentielDefect);
    }

    @Override
    public AssistAlgoResult process(CaptureAssistAlgoInput input) {
        AssistAlgoResult results = new AssistAlgoResult();

        ICaptureAssistWeldProfile profile = input.getDataInput().getCaptureWeldProfile();
        AssistAnalysisInput algoInput = input.getDataInput().getAlgoInput();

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

        // A matched entry is removed before the next pass and exist always scans from index 0, so
        // each pass finds the next qualifying entry. Ai and Bj are picked independently, so one
        // list can keep producing groupings after the other has run dry.
        boolean found = true;
        while (found) {
            found = false;
            CaptureAssistIndicationInput Ai = exist(pa1Inputs, profile, algoInput, input.getDataInput().getUserInput());
            CaptureAssistIndicationInput Bj = exist(pa2Inputs, profile, algoInput, input.getDataInput().getUserInput());
            if (Ai != null) {
                AssistAlgoGroupement ag = new AssistAlgoGroupement();
                ag.classification = getTypeClassification();
                ag.indications.add(Ai.getCaptureIndication());
                results.assistAlgoGroupements.add(ag);
                pa1Inputs.remove(Ai);
                input.addUsed(Ai);
                found = true;
            }

            if (Bj != null) {
                AssistAlgoGroupement ag = new AssistAlgoGroupement();
                ag.classification = getTypeClassification();
                ag.indications.add(Bj.getCaptureIndication());
                results.assistAlgoGroupements.add(ag);
                pa2Inputs.remove(Bj);
                input.addUsed(Bj);
                found = true;
            }
        }

        return results;
    }

    /**
     * An entry qualifies when its peak amplitude is at least the detection threshold and its
     * length is at least the punctual length, both inclusive; with threshold 20 and punctual
     * length 5, amplitude 20 with length 5 passes.
     */
    private CaptureAssistIndicationInput exist(List<CaptureAssistIndicationInput> Ais, ICaptureAssistWeldProfile profile, AssistAnalysisInput algoInput, CaptureAssistAnalysisInputUser userInput) {
        for (int i = 0; i < Ais.size(); i++) {
            CaptureAssistIndicationInput A = Ais.get(i);
            boolean test1 = A.getAmpMax() >= userInput.getDetectionThreshold();
            boolean test2 = A.getLength() >= userInput.getPunctualLength();
            if (test1 && test2) {
                return A;
            }
        }
        return null;
    }
}
