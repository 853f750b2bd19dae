/*
 * Builds a Swing panel offering three mutually exclusive options, each picked by a radio button
 * registered in one shared ButtonGroup. The options are laid out on a three-column GridBagLayout:
 * column 0 holds the radio button, column 1 a disabled text field used as a caption, and column 2
 * a BoolChoiceSelector for the unit. Row 0 pairs amplitude with decibel or percentage, and row 2
 * pairs depth with the two EnumProfondeur units. Row 4 stacks both captions and both selectors in
 * nested panels. Separators fill rows 1 and 3. The two nested enums feed the selectors with
 * resource-bundle keys taken from LangUtils for EnumUnit values. Only the ButtonGroup is kept as a
 * field, so every widget is built once, in the constructor.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.swing.button.ImpactRadioButton;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.IResourceBundleKey;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

public class UiDisplayPortes extends JPanel {

	/**
	 * Shared by all three radio buttons, so selecting any one of them clears the other two; the
	 * group enforces exclusivity only and plays no part in layout.
	 */
	private final ButtonGroup buttonGroup = new ButtonGroup();

	public UiDisplayPortes() {
		initComponents();

	}

	private void initComponents() {
		final GridBagLayout gridBagLayout = new GridBagLayout();
		// Column 1 gets at least 200 px and column 2 at least 115 px, while column 0 sizes to the
		// radio button. The trailing Double.MIN_VALUE weights follow the usual GridBagLayout
		// pattern for the slot past the last row or column.
		gridBagLayout.columnWidths = new int[] { 0, 200, 115, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0, 0, 0, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		// Only row 4 carries weight 1.0, so any extra height given to the panel goes to the
		// combined row rather than to rows 0 to 3.
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		// 1ére PARTIE
		final JRadioButton ampRadioButton = UiButtonFactory.createUnlocalizedRadioButton(null);
		// Starts with the amplitude option chosen; the ButtonGroup keeps this as its selection
		// because it is the first selected button added.
		ampRadioButton.setSelected(true);
		buttonGroup.add(ampRadioButton);
		final GridBagConstraints gbc_radioButton = new GridBagConstraints();
		gbc_radioButton.insets = new Insets(0, 5, 5, 5);
		gbc_radioButton.gridx = 0;
		gbc_radioButton.gridy = 0;
		add(ampRadioButton, gbc_radioButton);

		final NumberImpactTextField amplitudeTextField = UiFactory.createDoubleTextField();
		// Disabled and non-editable, so this numeric field acts purely as a caption and takes no
		// user input.
		amplitudeTextField.setEditable(false);
		amplitudeTextField.setEnabled(false);
		amplitudeTextField.setText("Amplitude");
		final GridBagConstraints gbc_amp = new GridBagConstraints();
		gbc_amp.insets = new Insets(0, 0, 5, 5);
		gbc_amp.fill = GridBagConstraints.HORIZONTAL;
		gbc_amp.gridx = 1;
		gbc_amp.gridy = 0;
		add(amplitudeTextField, gbc_amp);

		// The selector receives DB first, then PERCENTAGE, both drawn from EnumAmplitude below.
		final BoolChoiceSelector<EnumAmplitude> choiceAmp = new BoolChoiceSelector<EnumAmplitude>(EnumAmplitude.DB,
				EnumAmplitude.PERCENTAGE);
		final GridBagConstraints gbc_change = new GridBagConstraints();
		gbc_change.fill = GridBagConstraints.HORIZONTAL;
		// A top inset of 5 px here, where the caption in the same row has 0, pushes the selector
		// down slightly relative to its caption.
		gbc_change.insets = new Insets(5, 0, 5, 5);
		gbc_change.gridx = 2;
		gbc_change.gridy = 0;
		add(choiceAmp, gbc_change);

		final JSeparator separator = new JSeparator();
		separator.setForeground(UiColorFactory.PAINT_SEPARATOR);
		final GridBagConstraints gbc_separator = new GridBagConstraints();
		gbc_separator.fill = GridBagConstraints.BOTH;
		// Spanning three columns with fill BOTH makes the separator stretch across the radio,
		// caption and selector columns of row 1.
		gbc_separator.gridwidth = 3;
		gbc_separator.gridx = 0;
		gbc_separator.gridy = 1;
		add(separator, gbc_separator);

		// 2éme PARTIE
		final ImpactRadioButton profRadioButton = UiButtonFactory.createUnlocalizedRadioButton(null);
		buttonGroup.add(profRadioButton);
		final GridBagConstraints gbc_profRadioButton = new GridBagConstraints();
		gbc_profRadioButton.insets = new Insets(0, 5, 5, 5);
		gbc_profRadioButton.gridx = 0;
		gbc_profRadioButton.gridy = 2;
		add(profRadioButton, gbc_profRadioButton);

		final NumberImpactTextField profondeurTextField = UiFactory.createDoubleTextField();
		profondeurTextField.setEnabled(false);
		profondeurTextField.setEditable(false);
		profondeurTextField.setText("Profondeur");
		final GridBagConstraints gbc_prof = new GridBagConstraints();
		gbc_prof.insets = new Insets(0, 0, 5, 5);
		gbc_prof.fill = GridBagConstraints.HORIZONTAL;
		gbc_prof.gridx = 1;
		gbc_prof.gridy = 2;
		add(profondeurTextField, gbc_prof);

		final BoolChoiceSelector<EnumProfondeur> choicePro = new BoolChoiceSelector<EnumProfondeur>(EnumProfondeur.MM,
				EnumProfondeur.MICRO);
		final GridBagConstraints gbc_changePro = new GridBagConstraints();
		gbc_changePro.fill = GridBagConstraints.HORIZONTAL;
		gbc_changePro.insets = new Insets(5, 0, 5, 5);
		gbc_changePro.gridx = 2;
		gbc_changePro.gridy = 2;
		add(choicePro, gbc_changePro);

		final JSeparator separator_1 = new JSeparator();
		separator_1.setForeground(UiColorFactory.PAINT_SEPARATOR);
		final GridBagConstraints gbc_separator_1 = new GridBagConstraints();
		gbc_separator_1.fill = GridBagConstraints.BOTH;
		gbc_separator_1.gridwidth = 3;
		gbc_separator_1.gridx = 0;
		gbc_separator_1.gridy = 3;
		add(separator_1, gbc_separator_1);

		// 3éme PARTIE
		final ImpactRadioButton panelRadioButton = UiButtonFactory.createUnlocalizedRadioButton(null);
		buttonGroup.add(panelRadioButton);
		final GridBagConstraints gbc_panel = new GridBagConstraints();
		// The bottom inset is 0 here, unlike rows 0 and 2, because row 4 is the last row and needs
		// no gap below it.
		gbc_panel.insets = new Insets(0, 5, 0, 5);
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 4;
		add(panelRadioButton, gbc_panel);

		// A non-opaque sub-panel lets the two stacked captions share the single grid cell at
		// column 1, row 4; fill BOTH lets it take the full height that row 4 gains from its
		// weight.
		final JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
		final GridBagConstraints gbc_left = new GridBagConstraints();
		gbc_left.insets = new Insets(0, 0, 0, 5);
		gbc_left.fill = GridBagConstraints.BOTH;
		gbc_left.gridx = 1;
		gbc_left.gridy = 4;
		add(panel, gbc_left);
		{
			final GridBagLayout gridBagLayout_1 = new GridBagLayout();
			gridBagLayout_1.columnWidths = new int[] { 0, 0 };
			gridBagLayout_1.rowHeights = new int[] { 0, 0, 0 };
			// Both inner rows weigh 1.0, so the sub-panel's height splits evenly. Anchoring the
			// top field SOUTH and the bottom field NORTH pulls them toward the shared middle line.
			// For example, with 60 px available, each row is 30 px and the two fields meet near y
			// = 30.
			gridBagLayout_1.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
			gridBagLayout_1.rowWeights = new double[] { 1.0, 1.0, Double.MIN_VALUE };
			panel.setLayout(gridBagLayout_1);

			final NumberImpactTextField txtAmplitude = UiFactory.createDoubleTextField();
			txtAmplitude.setEnabled(false);
			txtAmplitude.setEditable(false);
			txtAmplitude.setText("Amplitude");
			final GridBagConstraints gbc_txtAmplitude = new GridBagConstraints();
			gbc_txtAmplitude.anchor = GridBagConstraints.SOUTH;
			gbc_txtAmplitude.insets = new Insets(0, 0, 5, 0);
			gbc_txtAmplitude.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtAmplitude.gridx = 0;
			gbc_txtAmplitude.gridy = 0;
			panel.add(txtAmplitude, gbc_txtAmplitude);

			final NumberImpactTextField txtProf = UiFactory.createDoubleTextField();
			txtProf.setEnabled(false);
			txtProf.setEditable(false);
			txtProf.setText("Prodondeur");
			final GridBagConstraints gbc_txtProf = new GridBagConstraints();
			gbc_txtProf.anchor = GridBagConstraints.NORTH;
			gbc_txtProf.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtProf.gridx = 0;
			gbc_txtProf.gridy = 1;
			panel.add(txtProf, gbc_txtProf);
		}

		// Mirrors the caption sub-panel in column 2, using the same row weights and opposite
		// anchors so each selector lines up horizontally with its caption on the left.
		final JPanel panel_2 = UiPanelFactoryUtils.createNonOpaquePanel();
		final GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.insets = new Insets(0, 0, 0, 5);
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 2;
		gbc_panel_2.gridy = 4;
		add(panel_2, gbc_panel_2);
		{
			final GridBagLayout gridBagLayout_1 = new GridBagLayout();
			gridBagLayout_1.columnWidths = new int[] { 0, 0 };
			gridBagLayout_1.rowHeights = new int[] { 0, 0, 0 };
			gridBagLayout_1.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
			gridBagLayout_1.rowWeights = new double[] { 1.0, 1.0, Double.MIN_VALUE };
			panel_2.setLayout(gridBagLayout_1);

			final BoolChoiceSelector<EnumAmplitude> amplitude = new BoolChoiceSelector<EnumAmplitude>(
					EnumAmplitude.DB, EnumAmplitude.PERCENTAGE);
			final GridBagConstraints gbc_amplitude = new GridBagConstraints();
			gbc_amplitude.insets = new Insets(5, 0, 5, 0);
			gbc_amplitude.anchor = GridBagConstraints.SOUTH;
			gbc_amplitude.fill = GridBagConstraints.HORIZONTAL;
			gbc_amplitude.gridx = 0;
			gbc_amplitude.gridy = 0;
			panel_2.add(amplitude, gbc_amplitude);

			final BoolChoiceSelector<EnumProfondeur> profondeur = new BoolChoiceSelector<EnumProfondeur>(
					EnumProfondeur.MM, EnumProfondeur.MICRO);
			final GridBagConstraints gbc_profondeur = new GridBagConstraints();
			gbc_profondeur.insets = new Insets(5, 0, 5, 0);
			gbc_profondeur.anchor = GridBagConstraints.NORTH;
			gbc_profondeur.fill = GridBagConstraints.HORIZONTAL;
			gbc_profondeur.gridx = 0;
			gbc_profondeur.gridy = 1;
			panel_2.add(profondeur, gbc_profondeur);
		}

	}

	/**
	 * Each constant wraps the bundle key that LangUtils gives for a unit (percent or decibel).
	 * getKey delegates to that key, so the selector's text comes from the unit's localization
	 * entry.
	 */
	public enum EnumAmplitude implements IResourceBundleKey {

		PERCENTAGE(LangUtils.getBundleKey(EnumUnit.PERCENT)),

		DB(LangUtils.getBundleKey(EnumUnit.DECIBEL));

		private EnumAmplitude(final IResourceBundleKey key) {
			this.key = key;
		}

		@Override
		public String getKey() {
			// Returns whatever key string the wrapped unit key yields; nothing here adds to or
			// alters it.
			return key.getKey();
		}

		private final IResourceBundleKey key;

	}

	/**
	 * Same delegation pattern as EnumAmplitude, using the millimetre and microseconds unit keys.
	 * The key field is assigned only in the constructor.
	 */
	public enum EnumProfondeur implements IResourceBundleKey {

		MM(LangUtils.getBundleKey(EnumUnit.MILIMETER)),

		MICRO(LangUtils.getBundleKey(EnumUnit.MICROSECONDS));

		private EnumProfondeur(IResourceBundleKey key) {
			this.key = key;
		}

		private IResourceBundleKey key;

		@Override
		public String getKey() {
			return key.getKey();
		}

	}

}
