package fr.pelnenia.impact.gui.reglages.paramacqui;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.ILicenseInfo;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.gui.tools.icon.CircularColorIcon;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.ImpactComboSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.NumberImpactComboBox;
import fr.pelnenia.impact.swing.combobox.model.FixedComboBoxModel;
import fr.pelnenia.impact.swing.combobox.renderer.IComboBoxLocalizator;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.renderer.CellRenderer;
import fr.pelnenia.impact.swing.renderer.DefaultComboBoxModelRenderer;
import fr.pelnenia.impact.uimodel.EnumOrigin;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * The Class UiReferences.
 */
public class UiReferences extends APanelEx {

	/** The resource bundle. */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault()
			.getBundle();

	/**
	 * The Enum EnumEditionMode.
	 */
	public static enum EnumEditionMode {
		EDITION, SELECTION
	};

	/*
	 * PastilleIcon
	 */
	/** The Constant PASTILLE_ICON_SIZE. */
	private static final int PASTILLE_ICON_SIZE = 16;

	/** The Constant PASTILLE_TEXT_GAP. */
	private static final int PASTILLE_TEXT_GAP = 10;

	/**
	 * ************************** Composants pour la section
	 * "Sonde d'intÃ©rÃªt" *****************************
	 */
	/** The transducers label. */
	private JLabel transducersLabel;

	/** The transducer selector. */
	private ImpactComboSelector<Integer> transducerSelector;

	/** The transducer offset label. */
	private ImpactLabel transducerOffsetLabel;

	/** The transducer scanning offset label. */
	private ImpactLabel transducerScanningOffsetLabel;

	/** The transducer scanning offset field. */
	private NumberImpactTextField<Double> transducerScanningOffsetField;

	/** The transducer scanning offset unit selector. */
	private ImpactComboSelector<EnumUnit> transducerScanningOffsetUnitSelector;

	/** The transducer increment offset label. */
	private ImpactLabel transducerIncrementOffsetLabel;

	/** The transducer increment offset field. */
	private NumberImpactTextField<Double> transducerIncrementOffsetField;

	/** The transducer increment offset unit selector. */
	private ImpactComboSelector<EnumUnit> transducerIncrementOffsetUnitSelector;

	/** The transducer skew label. */
	private JLabel transducerSkewLabel;

	/** The transducer skew field. */
	private CardPanel<EnumEditionMode> transducerSkewField;

	/** The transducer skew text field. */
	private NumberImpactTextField<Double> transducerSkewTextField;

	/** The transducer skew combo field. */
	private NumberImpactComboBox<Double> transducerSkewComboField;

	/** The transducer skew unit label. */
	private JLabel transducerSkewUnitLabel;

	/** The btn reference. */
	private JButton btnReference;

	/** The group label. */
	private JLabel groupLabel;

	/** The first axis panel. */
	private UiAreaFirstAxis firstAxisPanel;

	/** The second axis panel. */
	private UiAreaSecondAxis secondAxisPanel;

	/**
	 * ************************** Composants pour la section "Echantillon"
	 * *****************************
	 */
	/** The specimen label. */
	private JLabel specimenLabel;

	/** The specimen origin field. */
	private ImpactComboBox<EOrigin> specimenOriginField;

	/** The combobox selection model. */
	private DefaultListSelectionModel modecbb;

	/**
	 * ************************** Composants pour la section "Trajectoire"
	 * *****************************
	 */
	/** The start label. */
	private ImpactLabel startLabel;

	/** The end label. */
	private ImpactLabel endLabel;

	/** The step label. */
	private ImpactLabel stepLabel;

	/**
	 * Instantiation d'un party "Parametres d'acquisition - Interieur".
	 */
	public UiReferences() {
		// empty
	}

	/**
	 * Inits the ihm.
	 */
	@Override
	public void initIHM() {
		// Components are created only here, not in the constructor, so the lazy getters below run
		// once the panel is actually initialised.
		initComponents();
	}

	/**
	 * Init components.
	 */
	private void initComponents() {
		setLayout(new BorderLayout());

		setBorder(new EmptyBorder(15, 15, 15, 15));
		// Six grid columns: column 0 is a narrow indent, column 1 holds row titles, columns 2 to 4
		// hold start/end/step values and column 5 holds unit selectors or labels.
		final int[] colSizes = { 10, 0, 100, 100, 100, 70 };
		final double[] colWeights = { 0.1, 0.1, 0.1, 0.1, 0.1, 0.1 };
		// Fifteen rows, all with zero weight, so extra vertical space goes unused. A new layout
		// row needs one more entry in both row arrays.
		final int[] rowSizes = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		final double[] rowWeights = { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };

		final ImpactMatrixPanel panel = new ImpactMatrixPanel(true, colSizes,
				rowSizes, colWeights, rowWeights);
		panel.setDefaultInsets(new Insets(5, 10, 5, 10));

		// Starts at -1 so that the first ++row puts the specimen label on row 0. Every later row
		// is placed relative to this counter, so inserting a line here shifts everything below it.
		int row = -1;
		int col = 1;
		// Partie: Echantillon
		panel.addComponent(getSpecimenLabel(), 0, ++row, 3, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		// Goes on the row after the specimen label, starting in column 2 and spanning the start
		// and end columns.
		panel.addComponent(getSpecimenOriginField(), 2, ++row, 2, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		// Leaves the current row to the separator that follows.
		++row;

		// Partie: groupe
		panel.addHSeparator(0, row, 6, new Insets(15, 0, 2, 5));
		// Spans all six columns, so nothing else is placed in columns 0 to 5 of this row.
		panel.addComponent(getGroupLabel(), 0, ++row, 6, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);

		// Entetes
		panel.addComponent(getStartLabel(), 2, ++row, 1, 1, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL);
		panel.addComponent(getEndLabel(), 3, row, 1, 1, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL);
		panel.addComponent(getStepLabel(), 4, row, 1, 1, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL);

		// Axe 1
		col = 1;
		// The title panel goes in column 1, aligned under the start/end/step headers added just
		// above.
		panel.addComponent(getFirstAxisPanel().getTitlePanel(), col, ++row, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);

		// Codeur / Temps
		panel.addComponent(getFirstAxisPanel().getEncodedStartField(), col + 1, row);
		// Encoder fields and time fields share the same grid cells. Which set is visible is
		// assumed to be decided by the axis panel, since both are added to the same row and
		// columns.
		panel.addComponent(getFirstAxisPanel().getEncodedEndField(), col + 2, row);
		panel.addComponent(getFirstAxisPanel().getEncodedStepField(), col + 3, row);
		panel.addComponent(getFirstAxisPanel().getEncodedDistanceUnitSelector(), col + 4, row, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE);

		// Temps
		panel.addComponent(getFirstAxisPanel().getTimeStartField(), col + 1, row);
		panel.addComponent(getFirstAxisPanel().getTimeEndField(), col + 2, row);
		panel.addComponent(getFirstAxisPanel().getTimeStepField(), col + 3, row);
		panel.addComponent(getFirstAxisPanel().getTimeDurationUnitLabel(), col + 4, row, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.BOTH);

		// Codeur
		panel.addComponent(getFirstAxisPanel().getEncodedDistanceLabel(), col + 2, ++row, 3, 1,
				GridBagConstraints.WEST, GridBagConstraints.BOTH);
		// Temps
		panel.addComponent(getFirstAxisPanel().getTimeDurationLabel(), col + 2, ++row, 3, 1,
				GridBagConstraints.WEST, GridBagConstraints.BOTH);

		// Axe 2
		col = 1;
		// The second axis starts on the row after the first axis's time-duration label.
		panel.addComponent(getSecondAxisPanel().getTitlePanel(), col, ++row, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);

		// Codeur / Incrément
		panel.addComponent(getSecondAxisPanel().getEncodedStartField(), col + 1, row);
		panel.addComponent(getSecondAxisPanel().getEncodedEndField(), col + 2, row);
		panel.addComponent(getSecondAxisPanel().getEncodedStepField(), col + 3, row);
		panel.addComponent(getSecondAxisPanel().getEncodedDistanceUnitSelector(), col + 4, row, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE);

		// Incrément
		panel.addComponent(getSecondAxisPanel().getIncrementStartField(), col + 1, row);
		panel.addComponent(getSecondAxisPanel().getIncrementEndField(), col + 2, row);
		panel.addComponent(getSecondAxisPanel().getIncrementStepField(), col + 3, row);
		panel.addComponent(getSecondAxisPanel().getIncrementDistanceUnitSelector(), col + 4, row, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE);

		// Codeur
		panel.addComponent(getSecondAxisPanel().getEncodedDistanceLabel(), col + 2, ++row, 3, 1,
				GridBagConstraints.WEST, GridBagConstraints.BOTH);
		// Incrément
		panel.addComponent(getSecondAxisPanel().getIncrementDistanceLabel(), col + 2, row, 3, 1,
				GridBagConstraints.WEST, GridBagConstraints.BOTH);

		// Partie: Sondes de travail
		row++;
		// The separator has no explicit insets here, unlike the group separator, so it uses
		// whatever default the panel gives it.
		panel.addHSeparator(0, row, 6);
		panel.addComponent(getTransducersLabel(), 0, ++row, 6, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		// Starts on the probes header row and spans two rows, so it sits beside the offset header
		// on the next row.
		panel.addComponent(getTransducerSelector(), 4, row, 1, 2, GridBagConstraints.SOUTH, GridBagConstraints.BOTH);
		panel.addComponent(getTransducerOffsetLabel(), 2, ++row, 1, 1, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL);
		// Decalage de scan
		row++;
		// The col counter is still 1 from the second-axis block, so the scan offset starts in the
		// title column.
		panel.addComponent(getTransducerScanningOffsetLabel(), col, row, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);
		panel.addComponent(getTransducerScanningOffsetField(), col + 1, row);
		panel.addComponent(getTransducerScanningOffsetUnitSelector(), col + 2, row, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE);

		// The orientation header sits one row above the skew field, in the same column.
		panel.addComponent(getTransducerSkewLabel(), col + 3, row, 1, 1, GridBagConstraints.SOUTH,
				GridBagConstraints.HORIZONTAL);
		// Decalage d'increment
		panel.addComponent(getTransducerIncrementOffsetLabel(), col, ++row, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);
		panel.addComponent(getTransducerIncrementOffsetField(), col + 1, row);
		panel.addComponent(getTransducerIncrementOffsetUnitSelector(), col + 2, row, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE);

		// The skew card panel and its unit label occupy columns 4 and 5 on the increment-offset
		// row.
		panel.addComponent(getTransducerSkewField(), col + 3, row);
		panel.addComponent(getTransducerSkewUnitLabel(), col + 4, row, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);

		add(panel);
	}

	/**
	 * Gets the transducers label.
	 *
	 * @return the transducers label
	 */
	private JLabel getTransducersLabel() {
		if (transducersLabel == null) {
			transducersLabel = UiLabelFactory
					.createLabelParametreBold(new LocalizedString(
							resourceBundle,
							LocalizedResources.Specific.Configuration.Motion.Interior.References.LBL_PROBES));
			// A coloured dot at PASTILLE_ICON_SIZE pixels marks this section. The group and
			// specimen labels use the same size and gap with a different colour.
			transducersLabel.setIcon(new CircularColorIcon(
					UiColorFactory.General.View.PastilleIcon.PROBE_PASTILLEICON,
					PASTILLE_ICON_SIZE));
			transducersLabel.setIconTextGap(PASTILLE_TEXT_GAP);
		}

		return transducersLabel;
	}

	/**
	 * Gets the transducer selector.
	 *
	 * @return the transducer selector
	 */
	public ImpactComboSelector<Integer> getTransducerSelector() {
		if (transducerSelector == null) {
			transducerSelector = new ImpactComboSelector<Integer>(
					ImpactComboSelector.DropDirection.DOWN);
		}

		return transducerSelector;
	}

	/**
	 * Gets the transducer offset label.
	 *
	 * @return the transducer offset label
	 */
	public JLabel getTransducerOffsetLabel() {
		if (transducerOffsetLabel == null) {
			transducerOffsetLabel = UiLabelFactory
					.createLabelParametre(new LocalizedString(
							resourceBundle,
							LocalizedResources.Specific.Configuration.Motion.Interior.References.LBL_TRANSDUCER_OFFSET));
			transducerOffsetLabel.setHorizontalAlignment(SwingConstants.CENTER);
		}

		return transducerOffsetLabel;
	}

	/**
	 * Gets the transducer scanning offset label.
	 *
	 * @return the transducer scanning offset label
	 */
	public ImpactLabel getTransducerScanningOffsetLabel() {
		if (transducerScanningOffsetLabel == null) {
			transducerScanningOffsetLabel = UiLabelFactory
					.createLabelParametreBold(new LocalizedString(resourceBundle,
							LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_SCAN_OFFSET));
		}

		return transducerScanningOffsetLabel;
	}

	/**
	 * Gets the transducer scanning offset field.
	 *
	 * @return the transducer scanning offset field
	 */
	public NumberImpactTextField<Double> getTransducerScanningOffsetField() {
		if (transducerScanningOffsetField == null) {
			// The border is coloured with the scanning scale colour so the field matches the
			// scanning axis elsewhere.
			transducerScanningOffsetField = UiFactory
					.createDoubleTextFieldWithBorder(
							UiAreaFirstAxisBase
									.createTextFieldBorder(UiColorFactory.General.View.Scale.SCANNING));
			transducerScanningOffsetField.setHorizontalAlignment(SwingConstants.CENTER);
		}

		return transducerScanningOffsetField;
	}

	/**
	 * Gets the transducer scanning offset unit selector.
	 *
	 * @return the transducer scanning offset unit selector
	 */
	public ImpactComboSelector<EnumUnit> getTransducerScanningOffsetUnitSelector() {
		if (transducerScanningOffsetUnitSelector == null) {
			transducerScanningOffsetUnitSelector = UiButtonFactory
					.createUnitComboSelector();
			// The choices are fixed to millimetre, degree and inch. The increment offset selector
			// below uses the same list.
			transducerScanningOffsetUnitSelector.setListModel(new FixedComboBoxModel<EnumUnit>(new EnumUnit[] {
					EnumUnit.MILIMETER,
					EnumUnit.DEGREE,
					EnumUnit.INCH }));
			transducerScanningOffsetUnitSelector
			.setLocalizator(new IComboBoxLocalizator<EnumUnit>() {
				@Override
				public ILocalizedString getTextFor(final EnumUnit unit) {
					// Gives empty text instead of looking up a key for a null unit, such as when
					// nothing is selected.
					if (unit != null) {
						return new LocalizedString(resourceBundle,
								LangUtils.getBundleKey(unit));
					}

					return LocalizedStringEmpty.INSTANCE;
				}
			});
		}

		return transducerScanningOffsetUnitSelector;
	}

	/*
	 * Parametres de la sonde
	 */
	/**
	 * Gets the transducer increment offset label.
	 *
	 * @return the transducer increment offset label
	 */
	public ImpactLabel getTransducerIncrementOffsetLabel() {
		if (transducerIncrementOffsetLabel == null) {
			transducerIncrementOffsetLabel = UiLabelFactory
					.createLabelParametreBold(new LocalizedString(resourceBundle,
							LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_INDEX_OFFSET));
		}

		return transducerIncrementOffsetLabel;
	}

	/**
	 * Gets the transducer increment offset field.
	 *
	 * @return the transducer increment offset field
	 */
	public NumberImpactTextField<Double> getTransducerIncrementOffsetField() {
		if (transducerIncrementOffsetField == null) {
			// Uses the increment scale colour, unlike the scanning offset field, which uses the
			// scanning colour.
			transducerIncrementOffsetField = UiFactory
					.createDoubleTextFieldWithBorder(
							UiAreaFirstAxisBase
									.createTextFieldBorder(UiColorFactory.General.View.Scale.INCREMENT));
			transducerIncrementOffsetField.setHorizontalAlignment(SwingConstants.CENTER);
		}

		return transducerIncrementOffsetField;
	}

	/**
	 * Gets the transducer increment offset unit selector.
	 *
	 * @return the transducer increment offset unit selector
	 */
	public ImpactComboSelector<EnumUnit> getTransducerIncrementOffsetUnitSelector() {
		if (transducerIncrementOffsetUnitSelector == null) {
			transducerIncrementOffsetUnitSelector = UiButtonFactory
					.createUnitComboSelector();
			transducerIncrementOffsetUnitSelector.setListModel(new FixedComboBoxModel<EnumUnit>(new EnumUnit[] {
					EnumUnit.MILIMETER,
					EnumUnit.DEGREE,
					EnumUnit.INCH }));
			transducerIncrementOffsetUnitSelector
			.setLocalizator(new IComboBoxLocalizator<EnumUnit>() {
				@Override
				public ILocalizedString getTextFor(final EnumUnit unit) {
					if (unit != null) {
						return new LocalizedString(resourceBundle,
								LangUtils.getBundleKey(unit));
					}

					return LocalizedStringEmpty.INSTANCE;
				}
			});
		}

		return transducerIncrementOffsetUnitSelector;
	}

	/**
	 * Gets the transducer skew label.
	 *
	 * @return the transducer skew label
	 */
	public JLabel getTransducerSkewLabel() {
		if (transducerSkewLabel == null) {
			transducerSkewLabel = UiLabelFactory
					.createLabelParametre(new LocalizedString(
							resourceBundle,
							LocalizedResources.Specific.Configuration.Motion.Interior.References.LBL_ORIENTATION));
			transducerSkewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		}

		return transducerSkewLabel;
	}

	/**
	 * Gets the transducer skew field.
	 *
	 * @return the transducer skew field
	 */
	public CardPanel<EnumEditionMode> getTransducerSkewField() {
		if (transducerSkewField == null) {
			// EDITION shows a free text field and SELECTION shows a combo box. Both are registered
			// here, so switching the mode key chooses which control is visible.
			transducerSkewField = new CardPanel<EnumEditionMode>();
			transducerSkewField
			.add(getTransducerSkewTextField(), EnumEditionMode.EDITION);
			transducerSkewField
			.add(getTransducerSkewComboField(), EnumEditionMode.SELECTION);
		}

		return transducerSkewField;
	}

	/**
	 * Gets the transducer skew text field.
	 *
	 * @return the transducer skew text field
	 */
	public NumberImpactTextField<Double> getTransducerSkewTextField() {
		if (transducerSkewTextField == null) {
			transducerSkewTextField = UiFactory.createDoubleTextField();
			transducerSkewTextField.setHorizontalAlignment(SwingConstants.CENTER);
		}

		return transducerSkewTextField;
	}

	/**
	 * Gets the transducer skew combo field.
	 *
	 * @return the transducer skew combo field
	 */
	public NumberImpactComboBox<Double> getTransducerSkewComboField() {
		if (transducerSkewComboField == null) {
			transducerSkewComboField = new NumberImpactComboBox<Double>();
		}

		return transducerSkewComboField;
	}

	/**
	 * Gets the transducer skew unit label.
	 *
	 * @return the transducer skew unit label
	 */
	public JLabel getTransducerSkewUnitLabel() {
		if (transducerSkewUnitLabel == null) {
			transducerSkewUnitLabel = UnitStringUtilities
					.createLabelClassicDegreeUnit();
		}

		return transducerSkewUnitLabel;
	}

	/**
	 * Gets the btn reference.
	 *
	 * @return the btn reference
	 */
	public JButton getBtnReference() {
		// Created on demand but never placed by initComponents, so it appears only if a caller
		// adds it.
		if (btnReference == null) {
			btnReference = UiButtonFactory
					.createImpactButton(new LocalizedString(
							resourceBundle,
							LocalizedResources.Specific.Configuration.Motion.Interior.References.BTN_SET_REFERENCE));
		}

		return btnReference;
	}

	/**
	 * Gets the group label.
	 *
	 * @return the group label
	 */
	private JLabel getGroupLabel() {
		if (groupLabel == null) {
			groupLabel = UiLabelFactory
					.createLabelParametreBold(new LocalizedString(
							resourceBundle,
							LocalizedResources.Specific.Configuration.Motion.Interior.References.LBL_GROUP));
			groupLabel.setIcon(new CircularColorIcon(UiColorFactory.General.View.PastilleIcon.SCAN_PASTILLEICON,
					PASTILLE_ICON_SIZE));
			groupLabel.setIconTextGap(PASTILLE_TEXT_GAP);
		}

		return groupLabel;
	}

	/**
	 * Gets the specimen label.
	 *
	 * @return the specimen label
	 */
	/*
	 * Param echantillon
	 */
	private JLabel getSpecimenLabel() {
		if (specimenLabel == null) {
			specimenLabel = UiLabelFactory
					.createLabelParametreBold(new LocalizedString(
							resourceBundle,
							LocalizedResources.Specific.Configuration.Motion.Interior.References.LBL_SPECIMEN));
			specimenLabel.setIcon(new CircularColorIcon(UiColorFactory.General.View.PastilleIcon.SPECIMEN_PASTILLEICON,
					PASTILLE_ICON_SIZE));
			specimenLabel.setIconTextGap(PASTILLE_TEXT_GAP);
		}

		return specimenLabel;
	}

	/**
	 * Gets the ModelCbb.
	 *
	 * @return ModelCbb
	 */
	public DefaultListSelectionModel getModelCbb() {
		// Created on demand. Nothing in this class attaches it to a component.
		if (modecbb == null) {
			modecbb = new DefaultListSelectionModel();
		}

		return modecbb;
	}

	/**
	 * The Enum EOrigin.
	 */
	/*
	 * Position d'échantillon
	 */
	public static enum EOrigin implements IActivable, ILicenseInfo,
	IResourceBundleKey {

		/** The specimen corner. */
		SPECIMEN_CORNER(EnumOrigin.SPECIMEN_CORNER),
		/** The specimen border. */
		SPECIMEN_BORDER(EnumOrigin.SPECIMEN_BORDER),
		/** The specimen center. */
		SPECIMEN_CENTER(EnumOrigin.SPECIMEN_CENTER),
		/** The specimen corner reverse. */
		SPECIMEN_CORNER_REVERSE(EnumOrigin.SPECIMEN_CORNER_REVERSE),
		/** The specimen border reverse. */
		SPECIMEN_BORDER_REVERSE(EnumOrigin.SPECIMEN_BORDER_REVERSE),
		/** The specimen center reverse. */
		SPECIMEN_CENTER_REVERSE(EnumOrigin.SPECIMEN_CENTER_REVERSE),;

		/** The origine. */
		public EnumOrigin origin;

		/** The activ. */
		private boolean active = true;

		/** The loc key. */
		private final IResourceBundleKey bundleKey;

		/**
		 * Instantiates a new e origin.
		 *
		 * @param origin
		 *            the origin
		 */
		EOrigin(final EnumOrigin origin) {
			// The origin field is public and not final, so callers can replace it after
			// construction. The bundle key computed below does not follow such a change.
			this.origin = origin;
			this.bundleKey = LangUtils.getBundleKey(origin);
		}

		/**
		 * Checks if is active.
		 *
		 * @return true, if is active
		 */
		@Override
		public boolean isActive() {
			// Starts true for every constant. Because enum constants are shared, setActive affects
			// every user of that constant.
			return active;
		}

		/**
		 * Sets the active.
		 *
		 * @param active
		 *            the new active
		 */
		public void setActive(final boolean active) {
			this.active = active;
		}

		/**
		 * Checks if is license available.
		 *
		 * @return true, if is license available
		 */
		@Override
		public boolean isLicenseAvailable() {
			// Par défaut
			return true;
		}

		/**
		 * Gets the key.
		 *
		 * @return the key
		 */
		@Override
		public String getKey() {
			return bundleKey.getKey();
		}

		/**
		 * Gets the origin.
		 *
		 * @return the origin
		 */
		public EnumOrigin getOrigin() {
			return origin;
		}
	}

	/**
	 * Return the specimen origin field.
	 *
	 * @return the specimen origin field
	 */
	public ImpactComboBox<EOrigin> getSpecimenOriginField() {
		if (specimenOriginField == null) {
			specimenOriginField = UiFactory.createComboBox();
			final CellRenderer renderer = new DefaultComboBoxModelRenderer<EOrigin>();
			// The renderer is given a reference to its combo box right after it is installed.
			specimenOriginField.setRenderer(renderer);
			renderer.setParent(specimenOriginField);
		}

		return specimenOriginField;
	}

	/**
	 * Return the first axis panel.
	 *
	 * @return the first axis panel
	 */
	/*
	 * Axe 1
	 */
	private UiAreaFirstAxis getFirstAxisPanel() {
		if (firstAxisPanel == null) {
			firstAxisPanel = UiFactory.createUiEx(UiAreaFirstAxis.class);
			firstAxisPanel.setOpaque(false);
		}

		return firstAxisPanel;
	}

	/**
	 * Return the second axis panel.
	 *
	 * @return the second axis panel
	 */
	/*
	 * Axe 2
	 */
	private UiAreaSecondAxis getSecondAxisPanel() {
		if (secondAxisPanel == null) {
			secondAxisPanel = UiFactory.createUiEx(UiAreaSecondAxis.class);
			secondAxisPanel.setOpaque(false);
		}

		return secondAxisPanel;
	}

	/**
	 * Gets the start label.
	 *
	 * @return the start label
	 */
	public ImpactLabel getStartLabel() {
		if (startLabel == null) {
			startLabel = UiLabelFactory
					.createLabelParametre(new LocalizedString(
							resourceBundle,
							LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_START));
			startLabel.setHorizontalAlignment(SwingConstants.CENTER);
		}

		return startLabel;
	}

	/**
	 * Gets the end label.
	 *
	 * @return the end label
	 */
	public ImpactLabel getEndLabel() {
		if (endLabel == null) {
			endLabel = UiLabelFactory
					.createLabelParametre(new LocalizedString(
							resourceBundle,
							LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_END));
			endLabel.setHorizontalAlignment(SwingConstants.CENTER);
		}

		return endLabel;
	}

	/**
	 * Gets the step label.
	 *
	 * @return the step label
	 */
	public ImpactLabel getStepLabel() {
		if (stepLabel == null) {
			stepLabel = UiLabelFactory
					.createLabelParametre(new LocalizedString(
							resourceBundle,
							LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_STEP));
			stepLabel.setHorizontalAlignment(SwingConstants.CENTER);
		}

		return stepLabel;
	}

	/**
	 * Gets the registered lazy components.
	 *
	 * @return the registered lazy components
	 */
	@Override
	public ILazyPanel[] getRegisteredLazyComponents() {
		// Only the two axis panels are registered as lazy. The labels and fields here are built
		// directly by initComponents.
		return new ILazyPanel[] { getFirstAxisPanel(), getSecondAxisPanel() };
	}
}
