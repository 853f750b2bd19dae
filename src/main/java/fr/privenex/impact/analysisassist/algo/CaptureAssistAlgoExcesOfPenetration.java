/*
 * Pairs a Pa1 indication with a Pa2 indication as excess of penetration when both lie at a depth
 * between 1.0 and 1.2 times the weld thickness and the Pa2 one sits at a set axial offset. process
 * copies the unused Pa1 and Pa2 indications into candidate lists and loops. existAi scans Pa1 from
 * a StateIndex cursor for a strong indication in the depth band, and existBj takes the first Pa2
 * indication meeting its tests. Each pair becomes one group whose members are added to the input's
 * used set and dropped from the candidates, and the loop ends once existAi finds nothing from the
 * cursor on.
 */
package fr.privenex.impact.analysisassist.algo;

import fr.pelnenia.impact.uimodel.AssistAnalysisInput;
import fr.privenex.impact.analysisassist.CaptureAssistIndicationInput;
import fr.privenex.impact.analysisassist.algo.CaptureAssistClassificationUtil.CaptureTypeClassification;
import fr.privenex.impact.analysisassist.userinput.CaptureAssistAnalysisInputUser;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldProfile;

import java.util.ArrayList;
import java.util.List;

public class CaptureAssistAlgoExcesOfPenetration extends ACaptureAssistAlgo {

    public CaptureAssistAlgoExcesOfPenetration() {
        super(CaptureTypeClassification.ExcesOfPenetration);
    }

    @Override
    public AssistAlgoResult process(CaptureAssistAlgoInput input) {
        final AssistAlgoResult result = new AssistAlgoResult();
        ICaptureAssistWeldProfile weldProfile = input.getDataInput().getCaptureWeldProfile();
        CaptureAssistAnalysisInputUser inputUser = input.getDataInput().getUserInput();
        AssistAnalysisInput inputAlgo = input.getDataInput().getAlgoInput();

        final List<CaptureAssistIndicationInput> listI;
        final List<CaptureAssistIndicationInput> listJ;
        listI = input.getIndications(input.getPa1());
        listJ = input.getIndications(input.getPa2());

        List<CaptureAssistIndicationInput> candidateI = new ArrayList<>();
        List<CaptureAssistIndicationInput> candidateJ = new ArrayList<>();

        for (CaptureAssistIndicationInput indication : listI) {
            if (!input.getUsed().contains(indication)) {
                candidateI.add(indication);
            }
        }
        for (CaptureAssistIndicationInput indication : listJ) {
            if (!input.getUsed().contains(indication)) {
                candidateJ.add(indication);
            }
        }

        boolean isFound = true;
        StateIndex i = new StateIndex();
        while (isFound) {
            isFound = false;
            CaptureAssistIndicationInput indicationAi = existAi(candidateI, weldProfile, inputAlgo, i);
            if (indicationAi != null) {
                // Set whenever Ai exists, even with no partner: the cursor has passed Ai, so the
                // next pass continues with the next Pa1 candidate.
                isFound = true;
                CaptureAssistIndicationInput indicationBj = existBj(candidateJ, indicationAi, weldProfile, inputAlgo, inputUser);
                if (indicationBj != null) {
                    //create groupement
                    final AssistAlgoGroupement groupement = new AssistAlgoGroupement();
                    groupement.classification = this.getTypeClassification();

                    groupement.indications.add(indicationAi.getCaptureIndication());
                    groupement.indications.add(indicationBj.getCaptureIndication());
                    result.assistAlgoGroupements.add(groupement);
                    input.addUsed(indicationAi);
                    input.addUsed(indicationBj);
                    candidateI.remove(indicationAi);
                    candidateJ.remove(indicationBj);
                    // On a match, existAi left the cursor at p+1 for Ai at p. Removing Ai shifts
                    // later items down, so one step back resumes at the next unchecked item, e.g.
                    // Ai at 0 leaves 1, and it goes back to 0.
                    i.index--;
                    if (i.index < 0) {
                        i.index = 0;
                    }
                }
            }
        }

        return result;
    }


    /**
     *
     * @param indications the Pa1 indications list
     * @param weldProfile the current weld profile
     * @param inputAlgo the Input data for the algorithm
     * @param i the scan position, advanced for each indication examined
     * @return the first matching indication, or null if none matches
     */
    private CaptureAssistIndicationInput existAi(List<CaptureAssistIndicationInput> indications,
            ICaptureAssistWeldProfile weldProfile,
            AssistAnalysisInput inputAlgo,
            StateIndex i) {
        for (int indexIterration = i.index; indexIterration < indications.size(); indexIterration++) {
            i.index++;
            CaptureAssistIndicationInput indication = indications.get(indexIterration);

            // Amplitude must strictly exceed AMaxEOP. For depth, either the ellipse depth or the
            // amplitude-maximum depth must fall in the band, inclusive at both ends; e.g.
            // thickness 20 gives 20 to 24.
            final boolean ai1 = indication.getAmpMax() > inputAlgo.getAMaxEOP();

            final boolean ai2 = indication.getzEllipse() >= 1.d * weldProfile.getThikness()
                    && indication.getzEllipse() <= 1.2d * weldProfile.getThikness();

            final boolean ai3 = indication.getzAmpMax() >= 1.d * weldProfile.getThikness()
                    && indication.getzAmpMax() <= 1.2d * weldProfile.getThikness();
            if (ai1 && (ai2 || ai3)) {
                return indication;
            }
        }
        return null;
    }

    private CaptureAssistIndicationInput existBj(List<CaptureAssistIndicationInput> indications,
            CaptureAssistIndicationInput indicationIA,
            ICaptureAssistWeldProfile weldProfile,
            AssistAnalysisInput inputAlgo,
            CaptureAssistAnalysisInputUser inputUser) {
        for (CaptureAssistIndicationInput indication : indications) {
            // The y difference must be strictly below Ai's length; the depth band and amplitude
            // threshold are the same as for Ai.
            final boolean bj1 = Math.abs(indication.getyAmpMax() - indicationIA.getyAmpMax()) < indicationIA.getLength();

            final boolean bj2 = indication.getzEllipse() >= 1.d * weldProfile.getThikness()
                    && indication.getzEllipse() <= 1.2d * weldProfile.getThikness();

            final boolean bj3 = indication.getzAmpMax() >= 1.d * weldProfile.getThikness()
                    && indication.getzAmpMax() <= 1.2d * weldProfile.getThikness();

            final boolean bj4 = indication.getAmpMax() > inputAlgo.getAMaxEOP();

            // The x offset from Ai must lie between G and G plus the axial tolerance, inclusive,
            // measured either on ellipse x or on amplitude-maximum x. E.g. G 2 and tolerance 1
            // accept 2 to 3, while an offset of 1.5 fails.
            final boolean bj5 = Math.abs(indicationIA.getxEllipse() - indication.getxEllipse())
                    <= weldProfile.getG() + inputUser.getAxialTolerance()
                    && Math.abs(indicationIA.getxEllipse() - indication.getxEllipse()) >= weldProfile.getG();
            final boolean bj6 = Math.abs(indicationIA.getxAmpMax() - indication.getxAmpMax())
                    <= weldProfile.getG() + inputUser.getAxialTolerance()
                    && Math.abs(indicationIA.getxAmpMax() - indication.getxAmpMax()) >= weldProfile.getG();
            // The first Pa2 candidate in list order that meets every test is taken, with no
            // ranking among several matches.
            if (bj1 && (bj2 || bj3) && bj4 && (bj5 || bj6)) {
                return indication;
            }
        }
        return null;
    }
}
