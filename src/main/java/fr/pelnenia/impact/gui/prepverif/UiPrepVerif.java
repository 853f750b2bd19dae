/*
 * Builds the verification-preparation wizard as a card panel whose cards are keyed by
 * PrepVerifWizardType, with the summary panel shown first by default. Each sub-panel is created
 * through UiFactory on the first call to its getter and cached in a field, so the card
 * registration and later display refreshes work on the same instances. Setup runs either from the
 * Void constructor or from initIHM; the no-argument constructor builds nothing. loadGUI then
 * refreshes this panel and its sub-panels.
 */
package fr.pelnenia.impact.gui.prepverif;

import fr.pelnenia.impact.gui.prepverif.cale.UiCalibrationTemps;
import fr.pelnenia.impact.gui.prepverif.codeur.UiCodeur;
import fr.pelnenia.impact.gui.prepverif.piece.UiPiece;
import fr.pelnenia.impact.gui.prepverif.sabot.UiVerifAngleHeight;
import fr.pelnenia.impact.gui.prepverif.sabot.UiVerifSpeed;
import fr.pelnenia.impact.gui.prepverif.sabot.UiZeroCalibration;
import fr.pelnenia.impact.gui.prepverif.sonde.UiEquilibrage;
import fr.pelnenia.impact.gui.prepverif.sonde.UiSonde;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.AStateCardPanel;

/**
 * Ensemble de panel de la phase de préparation en mode vérification.
 *
 */
public class UiPrepVerif extends AStateCardPanel<UiPrepVerif.PrepVerifWizardType>
{
    /** association des différents panels aux différents états de la navigation. */
    public enum PrepVerifWizardType
    {
        /**
         * Each constant is the key under which initComponents registers one sub-panel, so adding a
         * step means adding a constant and a matching addToCardPanel call.
         */
        ResumePrepVerif, Transducer, Piece, Codeur, CalibrationTemps, Equilibrage, VerificationAH, VerificationVitesse, ZeroCalibration
    }

	/**
	 * Sub-panel caches stay null until their getter first runs, after which the same instance is
	 * always returned.
	 */
	private UiCodeur uiCodeur;
	private UiEquilibrage uiEquilibrage;
	private UiResumePrepVerif uiResumePrepVerif;
	private UiSonde uiSonde;
	private UiVerifAngleHeight uiVerifAngleHeight;
	private UiVerifSpeed uiVerifSpeed;
	private UiPiece uiPiece;
	private UiCalibrationTemps uiCalibrationTemps;
	private UiZeroCalibration uiZeroCalibration;

    public UiPrepVerif( Void v )
    {
    	super(v);
        initComponents();
    }
    
    /**
     * Leaves the panel empty; initIHM must be called before any card exists.
     */
    public UiPrepVerif()
    {
	}

	private void initComponents()
    {
        addToCardPanel(getUiResumePrepVerif(), PrepVerifWizardType.ResumePrepVerif);
        addToCardPanel(getUiSonde(), PrepVerifWizardType.Transducer);
        addToCardPanel(getUiPiece(), PrepVerifWizardType.Piece);
        addToCardPanel(getUiCodeur(), PrepVerifWizardType.Codeur);
        addToCardPanel(getUiCalibrationTemps(), PrepVerifWizardType.CalibrationTemps); 
        addToCardPanel(getUiEquilibrage(), PrepVerifWizardType.Equilibrage);
        addToCardPanel(getUiVerifAngleHeight(), PrepVerifWizardType.VerificationAH); 
        addToCardPanel(getUiVerifSpeed(), PrepVerifWizardType.VerificationVitesse); 
        addToCardPanel(getUiZeroCalibration(), PrepVerifWizardType.ZeroCalibration);
        // Without a default code, no card would be designated for first display.
        setDefaultPanelCode(PrepVerifWizardType.ResumePrepVerif);
        setOpaque(false);
    }

	public UiCodeur getUiCodeur()
	{
		if( uiCodeur == null )
		{
			uiCodeur = UiFactory.createUiEx(UiCodeur.class);
		}
		return uiCodeur;
	}

	public UiEquilibrage getUiEquilibrage()
	{
		if( uiEquilibrage == null )
		{
			uiEquilibrage = UiFactory.createUiEquilibrage();
		}
		return uiEquilibrage;
	}

	public UiResumePrepVerif getUiResumePrepVerif()
	{
		if( uiResumePrepVerif == null )
		{
			uiResumePrepVerif = UiFactory.createUi(UiResumePrepVerif.class);
		}
		return uiResumePrepVerif;
	}

	public UiSonde getUiSonde()
	{
		if( uiSonde == null )
		{
			uiSonde = UiFactory.createUiSonde();
		}
		return uiSonde;
	} 

	public UiVerifAngleHeight getUiVerifAngleHeight()
	{
		if( uiVerifAngleHeight == null )
		{
			uiVerifAngleHeight = UiFactory.createUiVerifAngleHeight();
		}
		return uiVerifAngleHeight;
	}

	public UiZeroCalibration getUiZeroCalibration()
	{
		if( uiZeroCalibration == null )
		{
			uiZeroCalibration = UiFactory.createUiZeroCalibration();
		}
		return uiZeroCalibration;
	}
	
	public UiVerifSpeed getUiVerifSpeed()
	{
		if( uiVerifSpeed == null )
		{
			uiVerifSpeed = UiFactory.createUiVerifSpeed();
		}
		return uiVerifSpeed;
	}

	public UiPiece getUiPiece()
	{
		if( uiPiece == null )
		{
			uiPiece = UiFactory.createUiEx(UiPiece.class);
		}
		return uiPiece;
	}

	public UiCalibrationTemps getUiCalibrationTemps() 
	{
		if( uiCalibrationTemps == null )
		{
			uiCalibrationTemps = UiFactory.createUiEx(UiCalibrationTemps.class);
			// Made transparent so the wizard's non-opaque background shows through behind this
			// step.
			uiCalibrationTemps.setOpaque(false);
		}
		return uiCalibrationTemps;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initIHM() {
		// The parent setup runs first, so the card container is ready before cards are registered.
		super.initIHM();
		initComponents();
	}

	/** {@inheritDoc} */
	@Override
	public void loadGUI() 
	{
		// The parent load runs before the sub-panel refreshes; any sub-panel not yet built is
		// created by its getter here.
		super.loadGUI();
		initDisplay();
		getUiResumePrepVerif().initDisplay();
		getUiPiece().initDisplay();
		getUiSonde().initDisplay();
		getUiCodeur().initDisplay();
		getUiEquilibrage().initDisplay();
		getUiVerifAngleHeight().initDisplay();
		getUiVerifSpeed().initDisplay();
		getUiCalibrationTemps().initDisplay();
	}

}
