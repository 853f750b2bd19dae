/*
 * Hosts the acquisition workflow as a card panel with four cards keyed by AcquisitionWizardType:
 * the UiAcquisitionDepart, UiRelecture, UiGenerationRapport and UiRelectureLayouts panels, with
 * the first one shown by default. Each card is built by a lazy getter and cached. The no-argument
 * constructor runs only the base constructor, while the Void constructor and initIHM both register
 * the cards, so a second registration reuses the same cached panels.
 */
package fr.pelnenia.impact.gui.controle;

import fr.pelnenia.impact.gui.controle.acquisition.UiAcquisitionDepart;
import fr.pelnenia.impact.gui.controle.rapport.UiGenerationRapport;
import fr.pelnenia.impact.gui.controle.relecture.UiRelecture;
import fr.pelnenia.impact.gui.reglages.layouts.UiRelectureLayouts;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.AStateCardPanel;

public class UiAcquisition extends AStateCardPanel<UiAcquisition.AcquisitionWizardType> {

    public static enum AcquisitionWizardType {
        AcquisitionDepart, AcquisitionImageur, GenerationRapport, EditionLayouts,

    }

    private UiGenerationRapport uiGenerationRapport;
    private UiAcquisitionDepart uiAcquisitionDepart;
    private UiRelecture uiRelecture;
    private UiRelectureLayouts uiRelectureLayouts;

    public UiAcquisition() {
        super();
    }

    public UiAcquisition(final Void v) {
        super(v);

        initComponents();
    }

    private void initComponents() {

        addToCardPanel(this.getUiAcquisitionDepart(), AcquisitionWizardType.AcquisitionDepart);
        // The AcquisitionImageur code selects the UiRelecture panel, so switching to that code
        // shows this panel.
        addToCardPanel(this.getUiRelecture(), AcquisitionWizardType.AcquisitionImageur);
        addToCardPanel(this.getUiGenerationRapport(), AcquisitionWizardType.GenerationRapport);
        addToCardPanel(this.getUiRelectureLayouts(), AcquisitionWizardType.EditionLayouts);

        // The card shown by default is the acquisition start panel.
        setDefaultPanelCode(AcquisitionWizardType.AcquisitionDepart);
        setOpaque(false);
    }

    public UiGenerationRapport getUiGenerationRapport() {
        if (uiGenerationRapport == null) {
            uiGenerationRapport = UiFactory.createUiGenerationRapport();
        }
        return uiGenerationRapport;
    }

    public UiAcquisitionDepart getUiAcquisitionDepart() {
        if (uiAcquisitionDepart == null) {
            uiAcquisitionDepart = UiFactory.createUiAcquisitionDepart();
        }
        return uiAcquisitionDepart;
    }

    public UiRelecture getUiRelecture() {
    	if (uiRelecture == null) {
    		// Built through UiFactory's class-based factory, while UiRelectureLayouts is created
    		// directly with new.
    		uiRelecture = UiFactory.createUi(UiRelecture.class);
    	}
    	return uiRelecture;
    }

    public UiRelectureLayouts getUiRelectureLayouts() {
    	if(uiRelectureLayouts == null) {
    		uiRelectureLayouts = new UiRelectureLayouts();
    	}
    	return uiRelectureLayouts;
    }

    @Override
    public void initIHM() {
        super.initIHM();

        initComponents();
    }
}
