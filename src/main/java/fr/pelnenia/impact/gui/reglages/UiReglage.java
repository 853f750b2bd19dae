package fr.pelnenia.impact.gui.reglages;

import fr.pelnenia.impact.gui.reglages.jobdetails.UiRecording;
import fr.pelnenia.impact.gui.reglages.layouts.UiLayouts;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiDistance;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.AStateCardPanelEx;

/**
 * The class who display the GUI for the configuration of settings.
 */
public class UiReglage extends AStateCardPanelEx<UiReglage.ReglageWizardType> {

	/**
	 * These panels are identifier to switch from one panel to another
	 * in the wizard.
	 */
	public enum ReglageWizardType {
		/**
		 * The main panel for the wizard.
		 */
		Reglage,
		/**
		 * The constants are the card keys given to addToCardPanel in initComponents; each needs a
		 * matching panel added there.
		 */
		Distance,
		Layouts,
		JobDetails
	}

	// --- UI COMPONENTS --- //
 	private UiResumeReglage uiResumeReglage;
 	private UiDistance uiDistance;
 	private UiLayouts uiLayouts;
    private UiPrfPopup prfPopup;
    private UiRecording uiJobDetails;

    private void initComponents()
    {
    	//Add different panels in the main panels
        addToCardPanel(getUiResumeReglage(), ReglageWizardType.Reglage);
        addToCardPanel(getUiDistance(), ReglageWizardType.Distance);
        addToCardPanel(getUiLayouts(), ReglageWizardType.Layouts);
        addToCardPanel(getUiJobDetails(), ReglageWizardType.JobDetails);

        // Reglage is the summary page, shown first; the other cards are reached from its buttons.
        setDefaultPanelCode(ReglageWizardType.Reglage); // Start with the home page panel
        setOpaque(false);
    }

    /**
     * Method used to manage the PRF DIALOG.
     */
    public UiPrfPopup getPrfPopup(){
        // Panels are created lazily on first access and then reused, so initComponents and loadGUI
        // share the same instances.
        if(prfPopup == null){
            prfPopup = UiFactory.createUi(UiPrfPopup.class);
        }
        return prfPopup;
    }

    /**
     * Method used to manage the DISTANCE panel.
     */
    public UiDistance getUiDistance(){
        if(uiDistance == null){
            uiDistance = UiFactory.createUiEx(UiDistance.class);
        }
        return uiDistance;
    }

    /**
     * Method used to manage the WELCOME panel.
     */
    public UiResumeReglage getUiResumeReglage(){
        if(uiResumeReglage == null){
        	uiResumeReglage = UiFactory.createUi(UiResumeReglage.class);
        }
        return uiResumeReglage;
    }

    /**
     * Method used to manage the LAYOUTS panel.
     */
	public UiLayouts getUiLayouts() {
		if (uiLayouts == null) {
			uiLayouts = UiFactory.createUiEx(UiLayouts.class);
		}
		return uiLayouts;
	}

	 /**
     * Method used to manage the RECORDING panel.
     */
	public UiRecording getUiJobDetails() {
		if (uiJobDetails == null) {
			uiJobDetails = UiFactory.createUiEx(UiRecording.class);
		}
		return uiJobDetails;
	}

	@Override
	public void initIHM() {
		super.initIHM();
        // Cards are added only after the base class has set up its own layout in super.initIHM.
        initComponents();
	}

    @Override
    public void loadGUI() {
    	super.loadGUI();
    	// This panel's display is refreshed before each child card so the children read the state
    	// already updated here.
    	initDisplay();
    	getUiResumeReglage().initDisplay();
        getUiDistance().initDisplay();
        getUiLayouts().initDisplay();
        getUiJobDetails().initDisplay();
    }

}
