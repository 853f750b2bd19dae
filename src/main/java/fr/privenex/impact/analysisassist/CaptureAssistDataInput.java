package fr.privenex.impact.analysisassist;

import fr.pelnenia.impact.uimodel.AssistAnalysisInput;
import fr.privenex.impact.analysisassist.userinput.CaptureAssistAnalysisInputUser;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldProfile;

/**
 * What every assist algorithm reads besides the indications: the weld profile, the analysis input
 * of the inspection, the model input and the values the user entered.
 */
public class CaptureAssistDataInput {

    /**
     * All fields are final, so an instance is fixed once built. A changed user entry or profile
     * needs a new instance.
     */
    private final ICaptureAssistWeldProfile captureWeldProfile;
    private final AssistAnalysisInput algoInput;
    private final CaptureAssistModelInput modelInput;
    private final CaptureAssistAnalysisInputUser userInput;

    /**
     * The four values are stored as given, with no null check. A getter returns null whenever null
     * was passed here.
     */
    public CaptureAssistDataInput(ICaptureAssistWeldProfile captureWeldProfile, AssistAnalysisInput algoInput,
            CaptureAssistModelInput modelInput, CaptureAssistAnalysisInputUser userInput) {
        this.captureWeldProfile = captureWeldProfile;
        this.algoInput = algoInput;
        this.modelInput = modelInput;
        this.userInput = userInput;
    }

    public ICaptureAssistWeldProfile getCaptureWeldProfile() {
        return captureWeldProfile;
    }

    public AssistAnalysisInput getAlgoInput() {
        return algoInput;
    }

    public CaptureAssistModelInput getModelInput() {
        return modelInput;
    }

    public CaptureAssistAnalysisInputUser getUserInput() {
        return userInput;
    }
}
