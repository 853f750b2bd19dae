package fr.pelnenia.impact.gui.prepverif.codeur;

import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.ModelImpactPopupEx;
import fr.pelnenia.impact.gui.tools.UiInstructions;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Interface de paramétrage / calibration de la sinusoîde issue du codeur.
 *
 */
public final class UiCalibrationCodeur extends ModelImpactPopupEx
{
	/**
	 * UID.
	 */
	private static final long serialVersionUID = 7199444798149900186L;

	private NumberImpactTextField<Double> txtLength;
	private JButton btnAnnuler;
	private JButton btnValider;
	private JButton btnRAZ;
	private JButton btnPlay;
	private JButton btnStop;
	private JPanel editorPane;
	private UiInstructions editorCoderPane;
	private UiInstructions editorSinusPane;
	private JLabel lblCoderValueDesc;
	private JLabel lblResolutionData;
	private JLabel lblCoderValue;
	private JLabel lblLength;
	private JLabel lblResolution;
	private JLabel lblCoderValueUnit;
	private ImpactLabelMulti<EnumUnit> lblLengthUnit;
	private ImpactLabelMulti<EnumUnit> lblResolutionUnit;

	/**
	 * Indique si la fenêtre est en mode "CODEUR" ou "SINUS".
	 */
	private boolean sinusMode;

	/**
	 * Constructeur.
	 */
	public UiCalibrationCodeur()
	{
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Equipment.Scanner.Interior.ScannerCalibration.LBL_SCANNER_CALIBRATION), 600);
		// The window starts in coder mode, which matches fillCentralPanel placing editorCoderPane
		// in the centre by default. setSinusMode compares against this value, so the two must stay
		// in step.
		this.sinusMode = false;
	}

	/**
	 * Récupère le bouton [Cancel].
	 *
	 * @return le bouton [Cancel]
	 */
	public JButton getBtnAnnuler()
	{
		if (btnAnnuler == null)
		{
			btnAnnuler = UiButtonFactory.createBackUpImpactButton(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_CANCEL));
		}
		return btnAnnuler;
	}

	/**
	 * Récupère le bouton [OK].
	 *
	 * @return le bouton [OK]
	 */
	public JButton getBtnValider()
	{
		if (btnValider == null)
		{
			btnValider = UiButtonFactory.createValidImpactButton(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_OK));
		}
		return btnValider;
	}

	/**
	 * Récupère le bouton [RAZ].
	 *
	 * @return le bouton [RAZ]
	 */
	public JButton getBtnRAZ()
	{
		if (btnRAZ == null)
		{
			btnRAZ = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Equipment.Scanner.Interior.ScannerCalibration.BTN_RESET));
		}
		return btnRAZ;
	}

	/**
	 * Récupère le bouton [PLAY].
	 *
	 * @return le bouton [PLAY]
	 */
	public JButton getBtnPlay()
	{
		if (btnPlay == null)
		{
			btnPlay = UiButtonFactory.createImpactButtonIcon("suivant.png");
		}
		return btnPlay;
	}

	/**
	 * Récupère le bouton [STOP].
	 *
	 * @return le bouton [STOP]
	 */
	public JButton getBtnStop()
	{
		if (btnStop == null)
		{
			btnStop = UiButtonFactory.createImpactButtonIcon("stop.png");
		}
		return btnStop;
	}

	/**
	 * Récupère la text field de la longueur (scannée ou du sinus).
	 *
	 * @return la text field de la longueur (scannée ou du sinus)
	 */
	public NumberImpactTextField<Double> getTxtLength()
	{
		if (txtLength == null)
		{
			txtLength = UiFactory.createDoubleTextField();
			// The width of 75 is shared by the resolution and current-value labels, so the value
			// column of the info grid stays even.
			txtLength.setPreferredSize(new Dimension(75, 41));
			txtLength.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return txtLength;
	}

	/**
	 * Récupère le label "résolution" data.
	 *
	 * @return le label "résolution" data
	 */
	public JLabel getLblResolutionData()
	{
		if (lblResolutionData == null)
		{
			lblResolutionData = UiLabelFactory.createUnlocalizedLabelData("");
			lblResolutionData.setForeground(Color.GRAY);
			// The height is taken from the length field so that the resolution row matches the
			// length row in the info grid. Calling getTxtLength() here also creates that field if
			// it does not exist yet.
			lblResolutionData.setPreferredSize(new Dimension(75, getTxtLength().getPreferredSize().height));
			lblResolutionData.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return lblResolutionData;
	}

	/**
	 * Récupère le label "valeur courante codeur" pour mise à jour dynamique du
	 * texte.
	 *
	 * @return le label "valeur courante codeur" pour mise à jour dynamique du
	 *         texte
	 */
	public JLabel getLblCoderValue()
	{
		if (lblCoderValue == null)
		{
			lblCoderValue = UiLabelFactory.createUnlocalizedLabelData("");
			lblCoderValue.setForeground(Color.GRAY);
			// Same height rule as the resolution label: the current-value row lines up with the
			// length field, whichever getter is called first.
			lblCoderValue.setPreferredSize(new Dimension(75, getTxtLength().getPreferredSize().height));
			lblCoderValue.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return lblCoderValue;
	}

	@Override
	public void initIHM()
	{
		// The parent setup runs first because fillCentralPanel and fillButtons use
		// getContentPanel() and getButtonPanel(), which come from the superclass.
		super.initIHM();
		initComponents();
	}

	/**
	 * Remplissage du panneau central.
	 */
	private void fillCentralPanel()
	{
		getContentPanel().setLayout(new BorderLayout());

		// Construction du panneau interne, qui sera ajouté au centre :
		final JPanel mainPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		mainPanel.setLayout(new BorderLayout(0, 0));

		// Construction du panel contenant la liste d'instructions :
		final JPanel editorWrapper = UiPanelFactoryUtils.createNonOpaquePanel();

		final JPanel editorHolder = UiPanelFactoryUtils.createNonOpaquePanel();
		editorHolder.setLayout(new BorderLayout());

		editorWrapper.setLayout(new BorderLayout());

		mainPanel.add(editorWrapper, BorderLayout.CENTER);

		// Construction du panneau contenant la liste d'instructions :
		editorPane = UiPanelFactoryUtils.createNonOpaquePanel();
		editorPane.setBackground(Color.WHITE);
		editorPane.setLayout(new BorderLayout());

		// Construction du panel de contenu pour le mode "CODEUR" :
		editorCoderPane = UiPanelFactory.createUiInstructions("calibration/calibcodeur/calib_codeur_instructions");
		editorCoderPane.setForeground(Color.BLACK);

		// Construction du panel de contenu pour le mode "SINUS" :
		editorSinusPane = UiPanelFactory.createUiInstructions("calibration/calibcodeur/calib_sinus_instructions");
		editorSinusPane.setForeground(Color.BLACK);

		// On active le mode CODEUR par défaut.
		editorPane.add(editorCoderPane, BorderLayout.CENTER);

		editorHolder.add(editorPane);
		editorWrapper.add(editorHolder);

		// Construction du bas du panneau central (liste des informations) :
		final ImpactMatrixPanel infoPanel = new ImpactMatrixPanel();
		// The grid is declared with 3 columns and 4 rows, but only rows 0 to 2 are filled below:
		// length, resolution and current value. Each row holds a label, a value and a unit.
		infoPanel.setLayout(3, 4);
		infoPanel.setBorder(new LineBorder(UiColorFactory.BORDER_PANEL));
		mainPanel.add(infoPanel, BorderLayout.SOUTH);

		// Ligne LONGUEUR :
		infoPanel.addComponent(getLblLength(), 0, 0);
		infoPanel.addComponent(getTxtLength(), 1, 0);
		infoPanel.addComponent(getLblLengthUnit(), 2, 0);
		// Ligne RESOLUTION
		infoPanel.addComponent(getLblResolution(), 0, 1);
		infoPanel.addComponent(getLblResolutionData(), 1, 1);
		infoPanel.addComponent(getLblResolutionUnit(), 2, 1);
		// Ligne VALEUR COURANTE
		infoPanel.addComponent(getLblCoderValueDesc(), 0, 2);
		infoPanel.addComponent(getLblCoderValue(), 1, 2);
		infoPanel.addComponent(getLblCoderValueUnit(), 2, 2);

		// Ajout du panel sur le panel principal :
		getContentPanel().add(mainPanel);
	}

	/**
	 * Remplissage des boutons.
	 *
	 * Les boutons sont situés dans le panneau du bas de la fenêtre.
	 */
	private void fillButtons()
	{
		// Annuler and Valider are placed EAST and Play, Stop and RAZ WEST. The BorderLayout keeps
		// the two groups at opposite edges whatever the width.
		getButtonPanel().setLayout(new BorderLayout());

		// Partie droite (Annuler et Valider) :
		final JPanel rightPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		rightPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		rightPanel.add(getBtnAnnuler());
		rightPanel.add(getBtnValider());
		getButtonPanel().add(rightPanel, BorderLayout.EAST);

		// Partie gauche (Lecture, Stop et RAZ) :
		final JPanel leftPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		leftPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		leftPanel.add(getBtnPlay());
		leftPanel.add(getBtnStop());
		leftPanel.add(getBtnRAZ());
		getButtonPanel().add(leftPanel, BorderLayout.WEST);
	}

	/**
	 * Creation du label de l'unité sélectionnée de la valeur courante.
	 *
	 * @return le label de l'unité sélectionnée de la valeur courante
	 */
	public JLabel getLblCoderValueUnit()
	{
		if (lblCoderValueUnit == null)
		{
			lblCoderValueUnit = UnitStringUtilities.createLabelUnitePtsUnit();
			lblCoderValueUnit.setForeground(Color.GRAY);
		}
		return lblCoderValueUnit;
	}

	/**
	 * Getter du label "valeur courante".
	 *
	 * @return le label "valeur courante"
	 */
	public JLabel getLblCoderValueDesc()
	{
		if (lblCoderValueDesc == null)
		{
			lblCoderValueDesc = UiLabelFactory.createLabelParametre(
					new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Equipment.Scanner.Interior.ScannerCalibration.LBL_CURRENT_VALUE));
			lblCoderValueDesc.setForeground(Color.GRAY);
			lblCoderValueDesc.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblCoderValueDesc;
	}

	/**
	 * Getter du label "résolution".
	 *
	 * @return le label "résolution"
	 */
	public JLabel getLblResolution()
	{
		if (lblResolution == null)
		{
			lblResolution = UiLabelFactory.createLabelParametre(
					new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Equipment.Scanner.Interior.ScannerCalibration.LBL_RESOLUTION));
			lblResolution.setForeground(Color.GRAY);
			lblResolution.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblResolution;
	}

	/**
	 * Getter du label "longueur".
	 *
	 * @return le label "longueur"
	 */
	public JLabel getLblLength()
	{
		if (lblLength == null)
		{
			lblLength = UiLabelFactory.createLabelParametre(new LocalizedString(
					ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Scanner.Interior.ScannerCalibration.LBL_LENGTH));
			lblLength.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblLength;
	}

	/**
	 * Pour le label de l'unité de longueur du sinus (degré, pouces, milimètre).
	 *
	 * @return le label multi de l'unité de longueur du sinus (degré, pouces,
	 *         milimètre)
	 */
	public JLabel getLblLengthUnit()
	{
		if (lblLengthUnit == null)
		{
			// A multi-label holds one text per EnumUnit and shows whichever unit is selected. Only
			// millimetre, degree and inch are registered, so a different unit has no text here.
			lblLengthUnit = UiLabelFactory.createLabelMulti(EnumUnit.class);
			lblLengthUnit.addValue(EnumUnit.MILIMETER, UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER));
			lblLengthUnit.addValue(EnumUnit.DEGREE, UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE));
			lblLengthUnit.addValue(EnumUnit.INCH, UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH));
			lblLengthUnit.setForeground(Color.GRAY);
		}
		return lblLengthUnit;
	}

	/**
	 * Pour le label de l'unité de résolution du sinus (pt/mm, pt/pouces,
	 * pt/degré).
	 *
	 * @return le label multi de l'unité de résolution du sinus (pt/mm, pt/pouces,
	 *         pt/degré)
	 */
	public JLabel getLblResolutionUnit()
	{
		if (lblResolutionUnit == null)
		{
			// These are the resolution counterparts of the length units (points per millimetre,
			// per degree, per inch). They are selected separately from the length unit label.
			lblResolutionUnit = UiLabelFactory.createLabelMulti(EnumUnit.class);
			lblResolutionUnit.addValue(EnumUnit.POINT_PER_MILIMETER, UnitStringUtilities.createLocalizedUnit(EnumUnit.POINT_PER_MILIMETER));
			lblResolutionUnit.addValue(EnumUnit.POINT_PER_DEGREE, UnitStringUtilities.createLocalizedUnit(EnumUnit.POINT_PER_DEGREE));
			lblResolutionUnit.addValue(EnumUnit.POINT_PER_INCH, UnitStringUtilities.createLocalizedUnit(EnumUnit.POINT_PER_INCH));
			lblResolutionUnit.setForeground(Color.GRAY);
		}
		return lblResolutionUnit;
	}

	/**
	 * Activation du mode sinus ou codeur.
	 *
	 * @param sinusMode "true" pour activer le mode sinus, "false" pour activer le
	 *                  mode codeur.
	 */
	public void setSinusMode(final boolean sinusMode)
	{
		// Does nothing when the requested mode equals the current one, so the panes are not
		// swapped again and no "sinusMode" event fires. Requires initIHM to have run first:
		// editorPane and both instruction panes are only created in fillCentralPanel, so an
		// earlier call would hit a null editorPane.
		if (sinusMode != this.sinusMode)
		{
			final boolean oldSinusMode = this.sinusMode;
			this.sinusMode = sinusMode;

			if (sinusMode)
			{
				// The old pane is removed before the new one is added so that BorderLayout.CENTER
				// holds only one of the two instruction panes. The panel is revalidated and
				// repainted once the swap is done.
				editorPane.remove(editorCoderPane);
				editorPane.add(editorSinusPane, BorderLayout.CENTER);
			}
			else
			{
				editorPane.remove(editorSinusPane);
				editorPane.add(editorCoderPane, BorderLayout.CENTER);
			}
			editorPane.revalidate();
			editorPane.repaint();

			// Fired only after the field and the panes are updated, so listeners that read
			// isSinusMode() or the shown pane see the new state.
			firePropertyChange("sinusMode", oldSinusMode, sinusMode);
		}
	}

	public boolean isSinusMode()
	{
		return sinusMode;
	}

	/**
	 * Initialisation de l'IHM.
	 */
	private void initComponents()
	{
		// The fixed width is set before the panels are filled, and revalidate() runs last so the
		// layout is computed once all components are in place.
		setFixedWidth(540);

		fillCentralPanel();
		fillButtons();

		revalidate();
	}
}
