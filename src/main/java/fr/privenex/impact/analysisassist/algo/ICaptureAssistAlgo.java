package fr.privenex.impact.analysisassist.algo;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.privenex.impact.analysisassist.algo.CaptureAssistClassificationUtil.CaptureTypeClassification;

import java.util.ArrayList;
import java.util.List;

/**
 * An assist algorithm: from the filtered input it groups the indications that match its
 * classification.
 */
public interface ICaptureAssistAlgo {

    /**
     * One group of indications found by an algorithm, with the classification it gives them.
     */
    public static class AssistAlgoGroupement {

        /**
         * Not final and not set by the constructor, so it stays null until the algorithm assigns
         * it.
         */
        public CaptureTypeClassification classification;

        /**
         * The list reference is final, but the list is mutable and is filled in place.
         */
        public final List<ICaptureIndication> indications = new ArrayList<>();

        public AssistAlgoGroupement() {
        }
    }

    /**
     * What one run of an algorithm found: its groups of indications.
     */
    public static class AssistAlgoResult {

        /**
         * Final reference to a mutable list. An algorithm adds its groups to it in place.
         */
        public final List<AssistAlgoGroupement> assistAlgoGroupements = new ArrayList<>();

        public AssistAlgoResult() {
        }
    }

    CaptureTypeClassification getTypeClassification();

    AssistAlgoResult process(CaptureAssistAlgoInput input);
}
