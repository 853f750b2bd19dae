/*
 * Hosts the calibration screens as cards in a state-driven card panel, one card per
 * CalibrationWizardType constant, with the resume screen set as the default. initIHM creates every
 * screen through lazy getters and registers it under its key. loadGUI then asks each screen to
 * initialize its display, along with several nested sub-panels reached through the screens'
 * getters. Each screen is created at most once per instance, so the card registered in initIHM and
 * the one refreshed in loadGUI are the same object.
 */
package fr.pelnenia.impact.gui.calibration;

import fr.pelnenia.impact.gui.calibration.bart.UiCalibrationBart;
import fr.pelnenia.impact.gui.calibration.calibamp.UiCalibAmpHome;
import fr.pelnenia.impact.gui.calibration.calibamp.beamBalancing.UiBeamBalancing;
import fr.pelnenia.impact.gui.calibration.calibamp.mono.UiCalibrationAmplitudeMono;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage;
import fr.pelnenia.impact.gui.calibration.calibbal.ftp.gridVerification.UiGridVerification;
import fr.pelnenia.impact.gui.calibration.calibbalatfm.UiCalibrationBalayageATFM;
import fr.pelnenia.impact.gui.calibration.calibtofd.UiCalibrationTofdConv;
import fr.pelnenia.impact.gui.calibration.portes.UiPortes;
import fr.pelnenia.impact.gui.calibration.portes.UiPortesMono;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.AStateCardPanel;

public class UiCalibration extends AStateCardPanel<UiCalibration.CalibrationWizardType> {

    /**
     * Each constant is the key of one card, and initComponents registers a panel for every
     * constant. A new constant therefore needs its own getter and addToCardPanel call here to have
     * a panel behind it.
     */
    public enum CalibrationWizardType {
	ResumeCalibration,
	CalibrationBalayage,
	CalibrationBalayageATFM,
	CalibAmpHome,
	CalibrationAmplitudeMono,
	CalibrationTofdConv,
	Portes,
	PortesMono,
	CalibrationBart,
	GridVerification,
	BeamBalancing;
    }

    // Calibration Generale
    private UiCalibAmpHome uiCalibAmpHome;
    /**
     * Each screen field is null until its getter creates it through UiFactory on the first call;
     * later calls return the same instance.
     */
    private UiCalibrationAmplitudeMono uiCalibrationAmplitudeMono;
    private UiResumeCalibration uiResumeCalibration;
    private UiCalibrationTofdConv uiCalibrationTofdConv;
    private UiCalibrationBart uiCalibrationBart;
    private UiCalibrationBalayage uiPosBal;
    private UiCalibrationBalayageATFM uiPosBalATFM;

    private UiPortes uiPorte;
    private UiPortesMono uiPorteMono;

    private UiGridVerification uiGridVerification;

    private UiBeamBalancing uiBeamBalancing;

    /**
     * Initialisation des composants graphiques
     */
    private void initComponents() {
	// Every getter called here creates its screen if it is absent, so after these eleven calls all
	// eleven screens exist and are registered.
	addToCardPanel(getUiResumeCalibration(), CalibrationWizardType.ResumeCalibration);
	addToCardPanel(getUiCalibrationBalayage(), CalibrationWizardType.CalibrationBalayage);
	addToCardPanel(getUiCalibrationBalayageATFM(), CalibrationWizardType.CalibrationBalayageATFM);
	addToCardPanel(getUiCalibAmpHome(), CalibrationWizardType.CalibAmpHome);
	addToCardPanel(getUiCalibrationAmplitudeMono(), CalibrationWizardType.CalibrationAmplitudeMono);
	addToCardPanel(getUiPortes(), CalibrationWizardType.Portes);
	addToCardPanel(getUiPortesMono(), CalibrationWizardType.PortesMono);
	addToCardPanel(getUiCalibrationTofdConv(), CalibrationWizardType.CalibrationTofdConv);
	addToCardPanel(getUiCalibrationBart(), CalibrationWizardType.CalibrationBart);
	addToCardPanel(getUiGridVerification(), CalibrationWizardType.GridVerification);
	addToCardPanel(getUiBeamBalancing(), CalibrationWizardType.BeamBalancing);

	// The default key is the one registered first above.
	setDefaultPanelCode(CalibrationWizardType.ResumeCalibration);
	setOpaque(false);
    }

//<editor-fold defaultstate="collapsed" desc="getters">
    /**
     * @return the uiCalibAmpHome
     */
    public UiCalibAmpHome getUiCalibAmpHome() {
	if (uiCalibAmpHome == null) {
	    uiCalibAmpHome = UiFactory.createUiCalibAmpHome();
	}
	return uiCalibAmpHome;
    }

    /**
     * @return the uiCalibrationAmplitudeMono
     */
    public UiCalibrationAmplitudeMono getUiCalibrationAmplitudeMono() {
	if (uiCalibrationAmplitudeMono == null) {
	    uiCalibrationAmplitudeMono = UiFactory.createUiCalibrationAmplitudeMono();
	}
	return uiCalibrationAmplitudeMono;
    }

    public UiCalibrationBart getUiCalibrationBart() {
	if (uiCalibrationBart == null) {
	    uiCalibrationBart = UiFactory.createUiCalibrationBart();
	}
	return uiCalibrationBart;
    }

    public UiCalibrationTofdConv getUiCalibrationTofdConv() {
	if (uiCalibrationTofdConv == null) {
	    uiCalibrationTofdConv = UiFactory.createUiCalibrationTofdConv();
	}
	return uiCalibrationTofdConv;
    }

    public UiResumeCalibration getUiResumeCalibration() {
	if (uiResumeCalibration == null) {
	    uiResumeCalibration = UiFactory.createUi(UiResumeCalibration.class);
	}
	return uiResumeCalibration;
    }

    public UiCalibrationBalayage getUiCalibrationBalayage() {
	if (uiPosBal == null) {
	    uiPosBal = UiFactory.createUiCalibrationBalayage();
	    // Opacity is set only when the screen is created, so it runs once per instance; the ATFM
	    // and beam-balancing getters do the same.
	    uiPosBal.setOpaque(false);
	}
	return uiPosBal;
    }

    public UiCalibrationBalayageATFM getUiCalibrationBalayageATFM() {
	if (uiPosBalATFM == null) {
	    uiPosBalATFM = UiFactory.createUiCalibrationBalayageATFM();
	    uiPosBalATFM.setOpaque(false);
	}
	return uiPosBalATFM;
    }

    /**
     * @return the uiPorte
     */
    public UiPortes getUiPortes() {
	if (uiPorte == null) {
	    uiPorte = UiFactory.createUiPortes();
	}
	return uiPorte;
    }

    /**
     * @return the uiPorteMono
     */
    public UiPortesMono getUiPortesMono() {
	if (uiPorteMono == null) {
	    uiPorteMono = UiFactory.createUiPortesMono();
	}
	return uiPorteMono;
    }
//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="Overrides">
    @Override
    public void initIHM() {
	// The base setup runs before any card is added.
	super.initIHM();
	initComponents();
    }

    @Override
    public void loadGUI() {
	super.loadGUI();

	// Refreshes this panel first, then each screen in turn. A screen that was never created is
	// created here, but only initComponents registers screens as cards.
	initDisplay();
	getUiResumeCalibration().initDisplay();
	getUiCalibrationTofdConv().initDisplay();
	getUiCalibrationBalayage().initDisplay();
	// The scan configuration and its five sub-panels are each refreshed explicitly, reached
	// through the screen's getter chain, after the parent screen itself.
	getUiCalibrationBalayage().getUiScanConfiguration().initDisplay();
	getUiCalibrationBalayage().getUiScanConfiguration().getUiBalayageElectronique().initDisplay();
	getUiCalibrationBalayage().getUiScanConfiguration().getUiBalayageSectoriel().initDisplay();
	getUiCalibrationBalayage().getUiScanConfiguration().getUiBalayageCompound().initDisplay();
	getUiCalibrationBalayage().getUiScanConfiguration().getUiFTP().initDisplay();
	getUiCalibrationBalayage().getUiScanConfiguration().getUiCivaLaws().initDisplay();

	getUiCalibrationBalayageATFM().initDisplay();
	getUiCalibrationBalayageATFM().getUiATFM().initDisplay();

	getUiCalibrationBart().initDisplay();
	getUiPortes().initDisplay();
	getUiPortesMono().initDisplay();

	getUiCalibAmpHome().initDisplay();
	getUiCalibAmpHome().getUiCalibrationAmplitude().initDisplay();
	// The operator panel is refreshed before its enclosing AVG panel. This is the reverse of the
	// parent-first order used for the scan configuration above.
	getUiCalibAmpHome().getUiAVG().getUiOperatorPanel().initDisplay();
	getUiCalibAmpHome().getUiAVG().initDisplay();
	getUiCalibrationAmplitudeMono().initDisplay();
	getUiGridVerification().initDisplay();

	getUiBeamBalancing().initDisplay();
    }

//</editor-fold>
    public UiGridVerification getUiGridVerification() {
	if (uiGridVerification == null) {
	    uiGridVerification = UiFactory.createUi(UiGridVerification.class);
	}
	return uiGridVerification;
    }

    public UiBeamBalancing getUiBeamBalancing() {
	if (uiBeamBalancing == null) {
	    // Created through createUiEx, unlike the other class-based lookups here, and made
	    // transparent once on creation.
	    uiBeamBalancing = UiFactory.createUiEx(UiBeamBalancing.class);
	    uiBeamBalancing.setOpaque(false);
	}
	return uiBeamBalancing;
    }
}
