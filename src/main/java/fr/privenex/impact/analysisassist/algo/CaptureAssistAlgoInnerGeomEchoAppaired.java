/*
 * Pairs indications from the two orientations held in pa1 and pa2 into two-element groups
 * classified as InnerGeomEcho. Candidates already in the input's usedForGeometry list are dropped
 * first. The loop then repeatedly asks existAi for the next matching A indication, resuming from
 * the position kept in a StateIndex, and asks existBj for the first B partner that lies near it
 * along y but is separated from it in x. Each accepted pair is added to both shared used lists on
 * the CaptureAssistAlgoInput, so later algorithms run on the same input can skip it.
 */
package fr.privenex.impact.analysisassist.algo;

import fr.pelnenia.impact.uimodel.AssistAnalysisInput;
import fr.privenex.impact.analysisassist.CaptureAssistIndicationInput;
import fr.privenex.impact.analysisassist.userinput.CaptureAssistAnalysisInputUser;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Its only state is per call, in local lists and a fresh StateIndex, so one instance can be reused
 * across inputs.
 */
public class CaptureAssistAlgoInnerGeomEchoAppaired
        extends ACaptureAssistAlgo {

    public CaptureAssistAlgoInnerGeomEchoAppaired() {
        super(CaptureAssistClassificationUtil.CaptureTypeClassification.InnerGeomEcho);
    }

    @Override
    public ICaptureAssistAlgo.AssistAlgoResult process(CaptureAssistAlgoInput input) {
        ICaptureAssistAlgo.AssistAlgoResult assistAlgoResult = new ICaptureAssistAlgo.AssistAlgoResult();

        ICaptureAssistWeldProfile weldProfile = input.getDataInput().getCaptureWeldProfile();
        AssistAnalysisInput analysisInput = input.getDataInput().getAlgoInput();

        List<CaptureAssistIndicationInput> inputsA = input.getIndications(input.getPa1());
        List<CaptureAssistIndicationInput> inputsB = input.getIndications(input.getPa2());

        List<CaptureAssistIndicationInput> prefilteredA = new ArrayList<CaptureAssistIndicationInput>();
        List<CaptureAssistIndicationInput> prefilteredB = new ArrayList<CaptureAssistIndicationInput>();

        // usedForGeometry lives on the shared input, so indications paired by an earlier geometry
        // algorithm are never offered again here.
        for (CaptureAssistIndicationInput captureAssistIndicationInput : inputsA) {
            if (!input.getUsedForGeometry().contains(captureAssistIndicationInput)) {
                prefilteredA.add(captureAssistIndicationInput);
            }
        }

        for (CaptureAssistIndicationInput captureAssistIndicationInput : inputsB) {
            if (!input.getUsedForGeometry().contains(captureAssistIndicationInput)) {
                prefilteredB.add(captureAssistIndicationInput);
            }
        }

        boolean notFound = true;
        StateIndex stateIndex = new StateIndex();

        // The loop runs again after every A match, paired or not, and ends only when existAi scans
        // to the end of prefilteredA without a hit. Each pass either advances the scan index past
        // the match or shrinks the list, so it terminates.
        while (notFound) {
            notFound = false;
            CaptureAssistIndicationInput ai = existAi(prefilteredA, weldProfile, analysisInput, input.getDataInput().getUserInput(), stateIndex);
            if (ai != null) {
                notFound = true;
                CaptureAssistIndicationInput bj = existBj(prefilteredB, ai, weldProfile, analysisInput);
                if (bj != null) {
                    ICaptureAssistAlgo.AssistAlgoGroupement assistAlgoGroupement = new ICaptureAssistAlgo.AssistAlgoGroupement();
                    assistAlgoGroupement.classification = getTypeClassification();
                    assistAlgoGroupement.indications.add(ai.getCaptureIndication());
                    assistAlgoGroupement.indications.add(bj.getCaptureIndication());
                    assistAlgoResult.assistAlgoGroupements.add(assistAlgoGroupement);
                    // Both sets are updated: usedForGeometry hides the pair from later geometry
                    // algorithms, and used hides it from every other algorithm that filters on
                    // used.
                    input.addUsedForGeometry(ai);
                    input.addUsedForGeometry(bj);
                    input.addUsed(ai);
                    input.addUsed(bj);
                    prefilteredA.remove(ai);
                    prefilteredB.remove(bj);
                    // existAi left the index one past ai. Removing ai shifts the later elements
                    // down by one, so stepping back re-examines the element that moved into ai's
                    // slot. Example: for [x, y, z], x matches and the index becomes 1; after
                    // removal the list is [y, z] and the index returns to 0, which is y.
                    stateIndex.index--;
                    if (stateIndex.index<0){
                        stateIndex.index = 0;
                    }
                }
            }
        }

        return assistAlgoResult;
    }

    /**
     * Condition sur Ai d'en dehors du weld profile paramètrer par l'utilisateur
     */
    private CaptureAssistIndicationInput existAi(List<CaptureAssistIndicationInput> listA, ICaptureAssistWeldProfile weldProfile, AssistAnalysisInput analysisInput, CaptureAssistAnalysisInputUser userInput, StateIndex stateIndex) {

        // The index is advanced once for each examined element, so on a match it ends at i + 1,
        // and the next call continues after ai if ai found no partner.
        for (int i = stateIndex.index; i < listA.size(); i++) {

            stateIndex.index++;

            CaptureAssistIndicationInput ai = listA.get(i);

            // With a thickness of 20: b2 needs zAmpMax ≥ 18.8 and zEllipse ≤ 22; b4 needs zEllipse
            // between 21 and 25; b5 needs |xEllipse| ≥ G / 2.
            boolean b1 = ai.getAmpMax() > userInput.getDetectionThreshold();
            boolean b2 = ai.getzAmpMax() >= 0.94 * weldProfile.getThikness() && ai.getzEllipse() <= 1.1 * weldProfile.getThikness();
            boolean b3 = ai.getAmpMax() > userInput.getDetectionThreshold() && ai.getAmpMax() < analysisInput.getAMaxLSWF();
            boolean b4 = ai.getzEllipse() >= 1.05 * weldProfile.getThikness() && ai.getzEllipse() <= 1.25 * weldProfile.getThikness();
            boolean b5 = Math.abs(ai.getxEllipse()) >= 0.5 * weldProfile.getG();
            // b6 needs the x side and the sign of signTilt's result to be opposite: x ≥ 0 with a
            // negative result, or x < 0 with a result ≥ 0.
            boolean b6 = (ai.getxEllipse() >= 0 && signTilt(ai.getTiltEllipse()) < 0) || ai.getxEllipse() < 0 && signTilt(ai.getTiltEllipse()) >= 0;

            // Either the amplitude-and-depth test (b1, b2) or the bounded-amplitude test with
            // depth band and x offset (b3, b4, b5) must pass, and the tilt test b6 must also pass.
            if (((b1 && b2) || (b3 && b4 && b5)) && b6) {
                return ai;
            }
        }

        return null;
    }

    /**
     * Condition sur Bj
     */
    private CaptureAssistIndicationInput existBj(List<CaptureAssistIndicationInput> listB, CaptureAssistIndicationInput ai, ICaptureAssistWeldProfile weldProfile, AssistAnalysisInput analysisInput) {

        // Returns the first B that passes, in list order. A later, closer candidate is never
        // considered.
        for (CaptureAssistIndicationInput bj : listB) {

            // B's peak must lie within ai's length of ai's peak along y, the two ellipse centres
            // must be at least G apart in x, and they must be less than 3 apart in z.
            boolean b1 = Math.abs(bj.getyAmpMax() - ai.getyAmpMax()) < ai.getLength();
            boolean b2 = Math.abs(ai.getxEllipse() - bj.getxEllipse()) >= weldProfile.getG();
            boolean b3 = Math.abs(ai.getzEllipse() - bj.getzEllipse()) < 3;

            if (b1 && b2 && b3) {
                return bj;
            }

        }
        return null;
    }
}
