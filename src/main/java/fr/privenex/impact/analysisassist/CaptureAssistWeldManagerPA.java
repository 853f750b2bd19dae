/*
 * Prepares and runs the assisted-analysis algorithms over a set of segmentation indications. build
 * keeps the relevant indications, gathers their salvo ids and a weld profile, and wraps everything
 * in a filtering step. process runs that filtering once. It then walks every capture
 * classification the weld profile allows and runs each classification's algorithms over several
 * orientation pairings, using one shared input. A cancel request, checked before filtering and
 * after each step, turns the whole result into an empty list.
 */
package fr.privenex.impact.analysisassist;

import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationDuplicate;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation.CaptureSegmentationOperatorUtil;
import fr.pelnenia.impact.uimodel.AssistAnalysisInput;
import fr.privenex.impact.analysisassist.algo.CaptureAssistAlgoInput;
import fr.privenex.impact.analysisassist.algo.CaptureAssistClassificationUtil;
import fr.privenex.impact.analysisassist.algo.ICaptureAssistAlgo;
import fr.privenex.impact.analysisassist.filtering.CaptureAssistFiltering;
import fr.privenex.impact.analysisassist.filtering.CaptureAssistFilteringIndicationInput;
import fr.privenex.impact.analysisassist.userinput.CaptureAssistAnalysisInputUser;
import fr.privenex.impact.analysisassist.weld.CaptureAssistWeldProfileBuilder;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldProfile;

import java.util.ArrayList;
import java.util.List;

public class CaptureAssistWeldManagerPA {

    /**
     * Produces the shared algorithm input that process reuses for every classification.
     */
    private final CaptureAssistFiltering filtering;
    /**
     * Polled between steps; a cancel at any point discards results already computed.
     */
    private final IFrameImpact.IProcessingMode processingMode;

    /**
     * Duplicates and non-G-segment indications are left out. Each kept indication is paired with
     * its segmentation result.
     */
    public static CaptureAssistWeldManagerPA build(final List<ICaptureIndication> indications, AssistAnalysisInput assistAnalysisInput, CaptureAssistAnalysisInputUser inputUser, IFrameImpact.IProcessingMode processingMode) {
        List<CaptureAssistFilteringIndicationInput> inputList = new ArrayList<>();
        List<Integer> salvoIds = new ArrayList<>();
        for (ICaptureIndication indication : indications) {
            if (!CaptureIndicationTools.isGSegmentIndication(indication) || indication instanceof CaptureIndicationDuplicate)
                continue;
            // Keeps distinct salvo ids in first-seen order, for example salvos 3, 1, 3 give [3,
            // 1]. This list feeds both the model input and the filtering.
            if (!salvoIds.contains(indication.getSalvoId()))
                salvoIds.add(indication.getSalvoId());
            inputList.add(new CaptureAssistFilteringIndicationInput(CaptureSegmentationOperatorUtil.getSegmentationResult(indication), indication));
        }

        ICaptureAssistWeldProfile weldProfile = CaptureAssistWeldProfileBuilder.buildWeldProfile(inputUser.getExaminatonVolume());
        final CaptureAssistModelInput modelInput = CaptureAssistModelInput.build(salvoIds);
        final CaptureAssistFiltering filtering = CaptureAssistFiltering.build(new CaptureAssistDataInput(weldProfile, assistAnalysisInput, modelInput, inputUser), inputList, salvoIds);
        return new CaptureAssistWeldManagerPA(filtering, processingMode);
    }

    public CaptureAssistWeldManagerPA(CaptureAssistFiltering filtering, IFrameImpact.IProcessingMode processingMode) {
        this.filtering = filtering;
        this.processingMode = processingMode;
    }

    /**
     * Filtering runs once. Its single input is mutated by setInputPa before each algorithm call,
     * so the orientation setting must directly precede each process call.
     */
    public List<ICaptureAssistAlgo.AssistAlgoResult> process() {
        if (processingMode.isCancel())
            return new ArrayList<>();

        CaptureAssistAlgoInput input = filtering.filter();
        if (processingMode.isCancel())
            return new ArrayList<>();

        List<ICaptureAssistAlgo.AssistAlgoResult> result = new ArrayList<>();
        for (CaptureAssistClassificationUtil.CaptureTypeClassification classification : CaptureAssistClassificationUtil.CaptureTypeClassification.values()) {
            // A V chamfer keeps only classifications applicable for V or marked potential.
            // Otherwise a double-V chamfer keeps only those applicable for X or potential. Any
            // other profile keeps every classification.
            if (!(input.getDataInput().getCaptureWeldProfile().isChamferV() ? (classification.isApplicableForV() || classification.isPotential()) :
                    (!input.getDataInput().getCaptureWeldProfile().isChamferDoubleV() || classification.isApplicableForX() || classification.isPotential())))
                continue;
            if (processingMode.isCancel())
                return new ArrayList<>();

            // A paired classification adds six results: the paired algorithm on A→B, C→D, B→A and
            // D→C, then the plain algorithm on A→B and C→D.
            if (classification.hasAppairedAlgo()) {
                ICaptureAssistAlgo appairedAlgo = classification.buildAppairedAlgo();

                input.setInputPa(CaptureAssistFiltering.OrientationPA.A, CaptureAssistFiltering.OrientationPA.B);
                result.add(appairedAlgo.process(input));
                if (processingMode.isCancel())
                    return new ArrayList<>();

                input.setInputPa(CaptureAssistFiltering.OrientationPA.C, CaptureAssistFiltering.OrientationPA.D);
                result.add(appairedAlgo.process(input));
                if (processingMode.isCancel())
                    return new ArrayList<>();

                input.setInputPa(CaptureAssistFiltering.OrientationPA.B, CaptureAssistFiltering.OrientationPA.A);
                result.add(appairedAlgo.process(input));
                if (processingMode.isCancel())
                    return new ArrayList<>();

                input.setInputPa(CaptureAssistFiltering.OrientationPA.D, CaptureAssistFiltering.OrientationPA.C);
                result.add(appairedAlgo.process(input));
                if (processingMode.isCancel())
                    return new ArrayList<>();

                // The plain algorithm is run after the paired one, with only the two forward
                // pairings.
                ICaptureAssistAlgo algo = classification.build();
                input.setInputPa(CaptureAssistFiltering.OrientationPA.A, CaptureAssistFiltering.OrientationPA.B);
                result.add(algo.process(input));
                if (processingMode.isCancel())
                    return new ArrayList<>();

                input.setInputPa(CaptureAssistFiltering.OrientationPA.C, CaptureAssistFiltering.OrientationPA.D);
                result.add(algo.process(input));
                if (processingMode.isCancel())
                    return new ArrayList<>();
            } else {
                // A classification without a paired algorithm adds two results, or four when it is
                // reversible.
                ICaptureAssistAlgo algo = classification.build();

                input.setInputPa(CaptureAssistFiltering.OrientationPA.A, CaptureAssistFiltering.OrientationPA.B);
                result.add(algo.process(input));
                if (processingMode.isCancel())
                    return new ArrayList<>();

                input.setInputPa(CaptureAssistFiltering.OrientationPA.C, CaptureAssistFiltering.OrientationPA.D);
                result.add(algo.process(input));
                if (processingMode.isCancel())
                    return new ArrayList<>();

                // Reversible classifications are also run with each pair swapped, B→A and D→C.
                if (classification.isReversible()) {
                    input.setInputPa(CaptureAssistFiltering.OrientationPA.B, CaptureAssistFiltering.OrientationPA.A);
                    result.add(algo.process(input));
                    if (processingMode.isCancel())
                        return new ArrayList<>();

                    input.setInputPa(CaptureAssistFiltering.OrientationPA.D, CaptureAssistFiltering.OrientationPA.C);
                    result.add(algo.process(input));
                    if (processingMode.isCancel())
                        return new ArrayList<>();
                }
            }
        }
        // Results are ordered by classification declaration order, then by the orientation
        // sequence used within each classification.
        return result;
    }
}
