/*
 * Builds a gate-creation popup as a matrix panel with five rows (gate type radio buttons,
 * synchronisation, detection mode, phase and colour) above a right-aligned cancel/validate bar.
 * Every component is created lazily by its getter and cached, so initComponents, which initIHM
 * calls after the inherited setup, places the same instances that callers later read. The radio
 * buttons are keyed by RangeType in an ImpactButtonGroup, and the visible-gate-type accessors show
 * or hide buttons through that mapping and announce changes as the visibleGateTypes property.
 * EnumSynchronization supplies the synchronisation choices, each displayed as a prefix text
 * followed by a suffix.
 */
package fr.pelnenia.impact.gui.calibration.portes;

import fr.pelnenia.impact.core.node.model.RangeNode.RangeType;
import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.core.utils.ILicenseInfo;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.EnumImpactComboBox;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * CLASSE UiCreationPorteBase
 *
 */
public abstract class UiCreationPorteBase extends EmptyImpactPopupCancelValid {

	/** LE TABLEAU DES TYPES DE COULEUR */
	private static final Integer[] COLORS = {
											 UiColorFactory.General.Gate.GATE_1.getRGB(),
											 UiColorFactory.General.Gate.GATE_2.getRGB(),
											 UiColorFactory.General.Gate.GATE_3.getRGB(),
											 UiColorFactory.General.Gate.GATE_4.getRGB(),
											 UiColorFactory.General.Gate.GATE_5.getRGB(),
											 UiColorFactory.General.Gate.GATE_6.getRGB()
	};

	// Resource service
	public static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/** CONTIENT LES DIFFERENTS POSSIBILITES DE SYNCHRONISATION */
	public static enum EnumSynchro {

		/** SYNCHRONISATION PAR GATES */
		SYNCHRONIZED,
		/** PAS DE SYNCHRONISATION */
		NONE
	}

	/** VAUT TRUE SI ON AFFICHE ENCORE LES PORTES FLOTTANTE */
	public final boolean hasFloating;

	/**
	 * CONTIENT LES DIFFERENTS POSSIBILITES DE SYNCHRONISATION
	 */
	public static enum EnumSynchronization implements IActivable, ILicenseInfo, ILocalizedString {

		/** PAS DE SYNCHRONISATION */
		NONE(
			 new LocalizedString(
								 resourceBundle,
								 LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.AxisType.NONE
			 ), LocalizedStringEmpty.INSTANCE
		),
		/** SYNCHRONISATION PAR GATES */
		GSYNC(
			  new LocalizedString(resourceBundle, LocalizedResources.General.LBL_PREFIX_GATE),
			  new LocalizedString(resourceBundle, LocalizedResources.General.LBL_SUFFIX_GATE_SYNCHRO)
		),
		/** SYNCHRONISATION PAR GATE1 */
		G1(new LocalizedString(resourceBundle, LocalizedResources.General.LBL_PREFIX_GATE), new LocalizedStringConstant("1")),
		/** SYNCHRONISATION PAR GATE2 */
		G2(new LocalizedString(resourceBundle, LocalizedResources.General.LBL_PREFIX_GATE), new LocalizedStringConstant("2")),
		/** SYNCHRONISATION PAR GATE3 */
		G3(new LocalizedString(resourceBundle, LocalizedResources.General.LBL_PREFIX_GATE), new LocalizedStringConstant("3")),
		/** SYNCHRONISATION PAR GATE4 */
		G4(new LocalizedString(resourceBundle, LocalizedResources.General.LBL_PREFIX_GATE), new LocalizedStringConstant("4"));

		/**
		 * Enum constants are single shared instances, so setActive changes this flag for every
		 * user of the constant, not only this popup.
		 */
		private boolean active = true;
		/**
		 * getValue asks both parts for their text on every call instead of storing a joined
		 * string.
		 */
		private ILocalizedString prefix;
		private ILocalizedString suffix;

		private EnumSynchronization(final ILocalizedString prefix, final ILocalizedString suffix) {
			this.prefix = prefix;
			this.suffix = suffix;
		}

		@Override
		public boolean isActive() {
			return this.active;
		}

		public void setActive(final boolean active) {
			this.active = active;
		}

		@Override
		public boolean isLicenseAvailable() {
			// Every constant reports its licence as available.
			return true;
		}

		/**
		 * GET VALUE ()
		 * 
		 * @see fr.m2m.resources.ILocalizedString#getValue()
		 */
		/** {@inheritDoc} */
		@Override
		public String getValue() {
			// The two texts are joined with no separator. G1 gives the gate prefix text directly
			// followed by "1", and NONE gives the axis-type NONE text followed by the empty
			// suffix.
			return this.prefix.getValue() + this.suffix.getValue();
		}
	}

	// LES COMPOSANTS GRAPHIQUES
	private ImpactMatrixPanel panelCenter;

	private JLabel lblType;

	private JPanel pnlType;

	/**
	 * One radio button per gate type; getBgType ties each one to its RangeType key.
	 */
	private JRadioButton rdbTypeSoundpath;
	private JRadioButton rdbTypeTrueDepth;
	private JRadioButton rdbType2D;

	// GROUPE DE BOUTONS DES TYPES DE PORTE
	private ImpactButtonGroup bgType;

	private JLabel lblDetection;
	private ImpactComboBox<EnumModeDetection> cbbDetection;
	private JLabel lblSynchronization;
	private ImpactComboBox<EnumSynchronization> cbbSynchronization;
	private JLabel lblPhase;
	private ImpactComboBox<EnumThresholdType> cbbPhase;
	private JLabel lblColor;
	private JComboBox<Integer> cbbColor;

	/**
	 * Property name that setVisibleGateTypes passes to firePropertyChange.
	 */
	public static final String PN_VISIBLE_GATE_TYPES = "visibleGateTypes";

	/**
	 * CONTRUIT LA FENETRE.
	 * 
	 */
	public UiCreationPorteBase() {
		// By default the popup has no floating row, so getPanelCenter leaves that row at the
		// unforced height.
		this(false);
	}

	/**
	 * CONTRUIT LA FENETRE.
	 * 
	 * @param hasFloating
	 */
	public UiCreationPorteBase(final boolean hasFloating) {
		// This must be set here, before initIHM, because getPanelCenter reads it when it first
		// builds the matrix.
		this.hasFloating = hasFloating;
	}

	/**
	 * PLACE LES COMPOSANTS DANS LA FENETRE.
	 */
	public void initComponents() {
		// Each row puts a label in column 1 anchored EAST and its control in column 2 spanning
		// three columns anchored WEST. cpt steps through rows 1 to 5.
		setFixedWidth(500);

		int cpt = 1;

		// Premiere ligne
		getPanelCenter().addComponent(getLblType(), 1,
									  cpt, 1, 1,
									  GridBagConstraints.EAST);
		getPanelCenter().addComponent(getPnlType(), 2,
									  cpt, 3, 1,
									  GridBagConstraints.WEST);

		// Deuxieme ligne
		cpt++;
		getPanelCenter().addComponent(getLblSynchronization(), 1,
									  cpt, 1, 1,
									  GridBagConstraints.EAST);
		// The combos are added with BOTH fill so they stretch over their three-column span. The
		// type panel in the first row is added without a fill argument.
		getPanelCenter().addComponent(getCbbSynchronization(), 2,
									  cpt, 3, 1,
									  GridBagConstraints.WEST,
									  GridBagConstraints.BOTH);

		// Troisieme ligne
		cpt++;
		getPanelCenter().addComponent(getLblDetection(), 1,
									  cpt, 1, 1,
									  GridBagConstraints.EAST);
		getPanelCenter().addComponent(getCbbDetection(), 2,
									  cpt, 3, 1,
									  GridBagConstraints.WEST,
									  GridBagConstraints.BOTH);

		// Quatrieme ligne
		cpt++;
		getPanelCenter().addComponent(getLblPhase(), 1,
									  cpt, 1, 1,
									  GridBagConstraints.EAST);
		getPanelCenter().addComponent(getCbbPhase(), 2,
									  cpt, 3, 1,
									  GridBagConstraints.WEST,
									  GridBagConstraints.BOTH);

		// Cinquieme ligne
		cpt++;
		getPanelCenter().addComponent(getLblColor(), 1,
									  cpt, 1, 1,
									  GridBagConstraints.EAST);
		getPanelCenter().addComponent(getCbbCouleur(), 2,
									  cpt, 3, 1,
									  GridBagConstraints.WEST,
									  GridBagConstraints.BOTH);

		// With a right-aligned FlowLayout and this add order, the cancel button sits just left of
		// the validate button at the right edge.
		getButtonPanel().setLayout(new FlowLayout(FlowLayout.RIGHT));
		// REMPLI LE PANEL.
		getButtonPanel().add(getBtnAnnuler());
		getButtonPanel().add(getBtnValider());

		// REMPLI LA POPUP.
		getContentPanel().add(getPanelCenter(), BorderLayout.CENTER);
	}

	public ImpactMatrixPanel getPanelCenter() {
		if (this.panelCenter == null) {
			// CREE LA MATRICE DE POSITIONNEMENT
			// 6 colonnes et 10 lignes
			final int[] colSizes = {
									0, 0, 0, 0, 0, 0
			};

			// >>>Les hauteurs des lignes sont fixées
			final int rowHeightForced = 50;
			final int rowHeughtDoNotForced = 0;
			final int emptyRowHight = 0;
			// Entries 2 to 5 take the forced 50 px. Entry 6 takes 50 px only when hasFloating is
			// true and otherwise gets the same 0 as the unforced rows.
			final int[] rowSizes = {
									//@formatter:off
									rowHeughtDoNotForced,
									emptyRowHight,
									rowHeightForced,
									rowHeightForced,
									rowHeightForced,
									rowHeightForced,
									this.hasFloating? rowHeightForced : rowHeughtDoNotForced,      // Flottante
									rowHeughtDoNotForced,
									rowHeughtDoNotForced,
									rowHeughtDoNotForced,
									//@formatter:on
			};

			this.panelCenter = new ImpactMatrixPanel(colSizes, rowSizes);
			// Every cell gets 5 px above and below and 10 px on each side unless a component asks
			// otherwise.
			this.panelCenter.setDefaultInsets(new Insets(5, 10, 5, 10));
		}
		return this.panelCenter;
	}

	public JLabel getLblType() {
		if (this.lblType == null) {
			this.lblType = UiLabelFactory.createLabelParametreBold(
																   new LocalizedString(
																					   resourceBundle,
																					   LocalizedResources.Specific.Settings.Gates.Interior.NewGate.LBL_TYPE
																   )
			);
			// All labels are bold and TRAILING-aligned, so their text ends next to the control
			// column.
			this.lblType.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return this.lblType;
	}

	public JPanel getPnlType() {
		if (this.pnlType == null) {
			this.pnlType = UiPanelFactoryUtils.createNonOpaquePanel();
			// Buttons appear left to right in the order Soundpath, TrueDepth, 2D.
			this.pnlType.setLayout(new FlowLayout(FlowLayout.LEFT));
			this.pnlType.add(getRdbTypeSoundpath());
			this.pnlType.add(getRdbTypeTrueDepth());
			this.pnlType.add(getRdbType2D());
		}
		return this.pnlType;
	}

	public JRadioButton getRdbTypeSoundpath() {
		if (this.rdbTypeSoundpath == null) {
			this.rdbTypeSoundpath = UiButtonFactory.createRadioButton(
																	  new LocalizedString(
																						  resourceBundle,
																						  LocalizedResources.Specific.Settings.Gates.Interior.NewGate.RDB_TYPE_SOUNDPATH
																	  )
			);
			// Soundpath is the preselected gate type. The other two buttons start unselected.
			this.rdbTypeSoundpath.setSelected(true);
		}
		return this.rdbTypeSoundpath;
	}

	public JRadioButton getRdbTypeTrueDepth() {
		if (this.rdbTypeTrueDepth == null) {
			this.rdbTypeTrueDepth = UiButtonFactory.createRadioButton(
																	  new LocalizedString(
																						  resourceBundle,
																						  //@formatter:off
																						  LocalizedResources.Specific.Settings.Gates.Interior.NewGate.RDB_TYPE_TRUEDEPTH

					                                                                      //@formatter:on
                               )
			);
		}
		return this.rdbTypeTrueDepth;
	}

	public JRadioButton getRdbType2D() {
		if (this.rdbType2D == null) {
			this.rdbType2D = UiButtonFactory.createRadioButton(
															   new LocalizedString(
																				   resourceBundle,
																				   LocalizedResources.Specific.Settings.Gates.Interior.NewGate.RDB_TYPE_2D
															   )
			);
		}
		return this.rdbType2D;
	}

	public ImpactButtonGroup getBgType() {
		if (this.bgType == null) {
			// Maps RangeType.Soundpath, Depth and DistanceAndDepth to their buttons.
			// getVisibleGateTypes goes through this lookup, so the group is built at the latest on
			// its first call.
			this.bgType = UiFactory.createImpactButtonGroup();
			this.bgType.addButtonForKey(RangeType.Soundpath, getRdbTypeSoundpath());
			this.bgType.addButtonForKey(RangeType.Depth, getRdbTypeTrueDepth());
			this.bgType.addButtonForKey(RangeType.DistanceAndDepth, getRdbType2D());
		}
		return this.bgType;
	}

	public JLabel getLblDetection() {
		if (this.lblDetection == null) {
			this.lblDetection = UiLabelFactory.createLabelParametreBold(
																		new LocalizedString(
																							resourceBundle,
																							LocalizedResources.Specific.Settings.Gates.Interior.NewGate.LBL_DETECTION
																		)
			);
			this.lblDetection.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return this.lblDetection;
	}

	public JLabel getLblPhase() {
		if (this.lblPhase == null) {
			this.lblPhase = UiLabelFactory.createLabelParametreBold(
																	new LocalizedString(
																						resourceBundle,
																						LocalizedResources.Specific.Settings.Gates.Interior.NewGate.LBL_ALTERNANCE
																	)
			);
			this.lblPhase.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return this.lblPhase;
	}

	/**
	 * INITIALISE LA FENETRE.
	 */
	@Override
	public void initIHM() {
		super.initIHM();
		initComponents();
	}

	/**
	 * RETURN CBB SYNCHRONIZATION
	 *
	 * @return ImpactComboBox : LA COMBOBOX DE LA SYNCRONISATION
	 */
	public ImpactComboBox<EnumSynchronization> getCbbSynchronization() {
		if (this.cbbSynchronization == null) {
			// Offers the EnumSynchronization constants, built with the default bundle, and uses
			// the same parameter font as the other combos.
			this.cbbSynchronization = new EnumImpactComboBox<>(EnumSynchronization.class, ResourceService.getDefault().getBundle());

			this.cbbSynchronization.setFont(
											FontManager.getSingleton()
													   .getCurrentFontFactory()
													   .getFontForType(IFontFactory.FontType.FONT_PARAMETRE)
			);
		}

		return this.cbbSynchronization;
	}

	/**
	 * RETURN LABEL SYNCHRONIZATION
	 *
	 * @return JLabel
	 */
	public JLabel getLblSynchronization() {
		if (this.lblSynchronization == null) {
			this.lblSynchronization = UiLabelFactory.createLabelParametreBold(
																			  new LocalizedString(
																								  resourceBundle,
																								  LocalizedResources.Specific.Settings.Gates.Interior.LBL_SYNCHRONISEE
																			  )
			);
			this.lblSynchronization.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return this.lblSynchronization;
	}

	/**
	 * RETOURNE LE CBB POUR LES MODES DE DETECTION
	 *
	 * @return ImpactComboBox
	 */
	public JComboBox<EnumModeDetection> getCbbDetection() {
		if (this.cbbDetection == null) {
			this.cbbDetection = new EnumImpactComboBox<>(EnumModeDetection.class, ResourceService.getDefault().getBundle());

			this.cbbDetection.setFont(
									  FontManager.getSingleton()
												 .getCurrentFontFactory()
												 .getFontForType(IFontFactory.FontType.FONT_PARAMETRE)
			);
			// setModel limits the choices to these five detection modes in this order, and
			// DefaultComboBoxModel starts with PIC_MAX selected.
			this.cbbDetection.setModel(new DefaultComboBoxModel<>(
																  new EnumModeDetection[] {
																						   EnumModeDetection.PIC_MAX,
																						   EnumModeDetection.PREMIER_PIC,
																						   EnumModeDetection.DERNIER_PIC,
																						   EnumModeDetection.FRONT_MAX,
																						   EnumModeDetection.PREMIER_FRONT
																  }
			));
		}
		return this.cbbDetection;
	}

	/**
	 * RETOURNE LA CBB POUR LES TYPES DE PHASE
	 *
	 * @return ImpactComboBox
	 */
	public JComboBox<EnumThresholdType> getCbbPhase() {
		if (this.cbbPhase == null) {
			// Unlike detection, the phase combo keeps the model EnumImpactComboBox builds from
			// EnumThresholdType.
			this.cbbPhase = new EnumImpactComboBox<>(EnumThresholdType.class, ResourceService.getDefault().getBundle());
			this.cbbPhase.setFont(
								  FontManager.getSingleton()
											 .getCurrentFontFactory()
											 .getFontForType(IFontFactory.FontType.FONT_PARAMETRE)
			);
		}
		return this.cbbPhase;
	}

	/**
	 * RETOURNE LE LABEL COULEUR
	 *
	 * @return JLabel
	 */
	public JLabel getLblColor() {
		if (this.lblColor == null) {
			this.lblColor = UiLabelFactory.createLabelParametreBold(
																	new LocalizedString(
																						resourceBundle,
																						LocalizedResources.Specific.Settings.Gates.Interior.NewGate.LBL_COLOR
																	)
			);
			this.lblColor.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return this.lblColor;
	}

	/**
	 * RETOURNE LA COULEUR COMBO BOX
	 *
	 * @return JComboBox
	 */
	public JComboBox<Integer> getCbbCouleur() {
		if (this.cbbColor == null) {
			this.cbbColor = UiFactory.createNumberComboBox();
			// The model holds the six gate colours as ints from getRGB, and ColorComboRenderer
			// turns each back into a swatch. The selected item is therefore an Integer, not a
			// Color.
			this.cbbColor.setModel(new DefaultComboBoxModel<>(UiCreationPorteBase.COLORS));
			this.cbbColor.setRenderer(new ColorComboRenderer());
		}
		return this.cbbColor;
	}

	public String getNewGateName() {
		// Read from the bundle on every call rather than cached; getShortGateName works the same
		// way.
		return resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.NEW_GATE);
	}

	public String getShortGateName() {
		return resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.SHORT_GATE_NAME);
	}

	/**
	 * Définit les types de portes visibles.
	 * 
	 * @param gateTypes
	 */
	public void setVisibleGateTypes(final Set<RangeType> gateTypes) {
		// oldValue is rebuilt from button visibility as a new EnumSet, so the reference check is
		// true for any set passed in and the update always runs. gateTypes must not be null, since
		// isEmpty is called on it.
		final Set<RangeType> oldValue = getVisibleGateTypes();
		if (oldValue != gateTypes) {
			// An empty set also hides the type label. For example, {Soundpath, Depth} keeps the
			// label and those two buttons and hides the 2D one.
			getLblType().setVisible(!gateTypes.isEmpty());
			getRdbTypeSoundpath().setVisible(gateTypes.contains(RangeType.Soundpath));
			getRdbTypeTrueDepth().setVisible(gateTypes.contains(RangeType.Depth));
			getRdbType2D().setVisible(gateTypes.contains(RangeType.DistanceAndDepth));
			firePropertyChange(PN_VISIBLE_GATE_TYPES, oldValue, gateTypes);
		}
	}

	/**
	 * Retourne les types de portes visibles.
	 * 
	 * @return les types dont le bouton radio est visible
	 */
	public Set<RangeType> getVisibleGateTypes() {
		// Button visibility is the source of the answer: each RangeType value is looked up in the
		// group, kept when its button is visible, and collected into an EnumSet in enum order.
		return Arrays.stream(RangeType.values())
					 .filter(type -> getBgType().getButtonForKey(type).isVisible())
					 .collect(Collectors.toCollection(() -> EnumSet.noneOf(RangeType.class)));
	}

}
