/*
 * Builds the per-axis settings panel for an encoder: a mode combo, an input combo with a
 * calibration toggle, a numeric resolution field with its unit label, and an inverted checkbox.
 * initIHM calls initComponents, which places every widget in one ImpactMatrixPanel by calling the
 * public getters. Each getter creates its widget on the first call and returns that same instance
 * afterwards, so the widget in the layout is the one later callers read or wire. Both combos list
 * every constant of their enum.
 */
package fr.pelnenia.impact.gui.prepverif.codeur;

import fr.pelnenia.impact.core.node.model.AxeCodeurNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.swing.button.JShapedCheckableButton;
import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.renderer.DefaultComboBoxModelRenderer;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class UiConfigScanner extends APanelEx{
	/**
	 * Bundle fetched once when the class loads and shared by the label getters.
	 */
	private final static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	private JShapedCheckableButton calibrationButton;
	private JLabel lblAxisMode;
	private ImpactComboBox<CodeurMecaNode.CoderMecaMode> cbbAxisMode;
	private ImpactLabel lblAxisInput;
	private ImpactComboBox<AxeCodeurNode.InputType> cbbInput;
	private ImpactLabel lblResolution;
	private NumberImpactTextField<Double> ftfResolution;
	private ImpactLabelMulti<EnumUnit> lblAxisResolutionUnit;
	private ImpactCheckBox axisDirectionField;

	/**
	 * Entry point that builds the layout; it does nothing beyond initComponents.
	 */
	@Override
	public void initIHM() {
		initComponents();
	}
	
	/**
	 * Delegates unchanged to the inherited show logic.
	 */
	@Override
	public void doShow() {
		super.doShow();
	}

	private void initComponents() {
		// Transparent so the parent's background shows around the grid.
		setOpaque(false);
		
		ImpactMatrixPanel pnlWrapper = new ImpactMatrixPanel();
		// Seven columns (100, 50, 50, 50, 40, 50 and 30 wide, 370 in all) by three rows of 50. In
		// rows 1 and 2, column 4 holds no widget and acts as a 40-wide gap before the widgets in
		// column 5.
		pnlWrapper.setLayout(new int[] {100, 50, 50, 50, 40, 50, 30},new int[] {50, 50, 50});
		
		pnlWrapper.addComponent(getLblAxisMode(), 0, 0);
		// The mode combo starts at column 1 and spans the remaining six columns, so it fills the
		// row after the label.
		pnlWrapper.addComponent(getCbbAxisMode(), 1, 0,6,1,GridBagConstraints.CENTER);
				
		pnlWrapper.addComponent(getLblInput(), 0, 1);
		// The input combo covers columns 1 to 3, which leaves room for the calibration toggle at
		// column 5 on the same row.
		pnlWrapper.addComponent(getCbbInput(), 1, 1,3,1,GridBagConstraints.CENTER);

		pnlWrapper.addComponent(getCalibrationButton(), 5, 1,1,1,GridBagConstraints.EAST);

		pnlWrapper.addComponent(getLblResolution(), 0, 2,1,1,GridBagConstraints.EAST);
		// Resolution row: the field covers columns 1 and 2, its unit label sits at column 3, and
		// the inverted checkbox covers columns 5 and 6.
		pnlWrapper.addComponent(getFtfResolution(), 1, 2,2,1,GridBagConstraints.CENTER);
		pnlWrapper.addComponent(getLblResolutionUnit(), 3, 2,1,1,GridBagConstraints.WEST);
		pnlWrapper.addComponent(getDirectionField(), 5, 2,2,1,GridBagConstraints.CENTER);
		
		
		
		add(pnlWrapper);
	}
	
	public JShapedCheckableButton getCalibrationButton() {
		if (calibrationButton == null) {
			// Checkable toggle with localized text; it is built once and later calls return the
			// same button.
			calibrationButton = UiButtonFactory.createImpactCheckableTextButton(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Scanner.Interior.BTN_CALIBRATION));
		}
		return calibrationButton;
	}
	public JLabel getLblAxisMode() {
		if (lblAxisMode == null) {
			lblAxisMode = UiLabelFactory.createLabelParametreBold(
					new LocalizedString(resourceBundle,  LocalizedResources.Specific.Equipment.Scanner.Interior.SCANNER_MODE));
			// Trailing alignment pushes the text against the widget to its right; the input and
			// resolution labels do the same.
			lblAxisMode.setHorizontalAlignment( SwingConstants.TRAILING);
		}
		return lblAxisMode;
	}
	public ImpactComboBox<CodeurMecaNode.CoderMecaMode> getCbbAxisMode() {
		if (cbbAxisMode == null) {
			cbbAxisMode = UiFactory.createComboBox();
			// The model holds every CoderMecaMode constant in declaration order, and
			// DefaultComboBoxModel selects the first one initially.
			cbbAxisMode.setModel( new DefaultComboBoxModel<CodeurMecaNode.CoderMecaMode>( CodeurMecaNode.CoderMecaMode.values()));
			DefaultComboBoxModelRenderer<CodeurMecaNode.CoderMecaMode> renderer = new DefaultComboBoxModelRenderer<>();
			cbbAxisMode.setRenderer(renderer);
			// The renderer is given its combo only after being installed on it.
			renderer.setParent(cbbAxisMode);

		}
		return cbbAxisMode;
	}
	public ImpactLabel getLblInput() {
		if (lblAxisInput == null) {
			lblAxisInput = UiLabelFactory.createLabelParametre(
					new LocalizedString(resourceBundle,  LocalizedResources.Specific.Equipment.Scanner.Interior.INPUT));
			lblAxisInput.setHorizontalAlignment( SwingConstants.TRAILING);
		}
		return lblAxisInput;
	}
	public ImpactComboBox<AxeCodeurNode.InputType> getCbbInput() {
		if (cbbInput == null) {
			// Created through the factory's boolean overload, unlike the mode combo; the list
			// holds every InputType constant, with the first one selected.
			cbbInput = UiFactory.createComboBox(false);
			cbbInput.setModel(new DefaultComboBoxModel<AxeCodeurNode.InputType>(AxeCodeurNode.InputType.values()));
			DefaultComboBoxModelRenderer<AxeCodeurNode.InputType> renderer = new DefaultComboBoxModelRenderer<>();
			cbbInput.setRenderer(renderer);
			renderer.setParent(cbbInput);
		}
		return cbbInput;
	}

	public ImpactLabel getLblResolution() {
		if (lblResolution == null) {
			lblResolution = UiLabelFactory.createLabelParametre(
					new LocalizedString(resourceBundle,  LocalizedResources.Specific.Equipment.Scanner.Interior.RESOLUTION));
			lblResolution.setHorizontalAlignment( SwingConstants.TRAILING);
		}
		return lblResolution;
	}
	
	public NumberImpactTextField<Double> getFtfResolution() {
		if (ftfResolution == null) {
			// The factory gives a field typed to Double; no bounds or default value are set here.
			ftfResolution = UiFactory.createDoubleTextField();
		}
		return ftfResolution;
	}
	
	public ImpactLabelMulti<EnumUnit> getLblResolutionUnit() {
		if (lblAxisResolutionUnit == null) {
			// Multi-valued label keyed by EnumUnit: each addValue pairs a unit with its localized
			// text. Only points per millimetre, per degree and per inch are registered, so these
			// are the only units it has text for.
			lblAxisResolutionUnit = UiLabelFactory.createLabelMulti(EnumUnit.class);

			lblAxisResolutionUnit.addValue(EnumUnit.POINT_PER_MILIMETER,
					UnitStringUtilities.createLocalizedUnit(EnumUnit.POINT_PER_MILIMETER));
			lblAxisResolutionUnit.addValue(EnumUnit.POINT_PER_DEGREE,
					UnitStringUtilities.createLocalizedUnit(EnumUnit.POINT_PER_DEGREE));
			lblAxisResolutionUnit.addValue(EnumUnit.POINT_PER_INCH,
					UnitStringUtilities.createLocalizedUnit(EnumUnit.POINT_PER_INCH));

		}
		return lblAxisResolutionUnit;
	}
	
	public ImpactCheckBox getDirectionField() {
		if (axisDirectionField == null) {
			// Checkbox labelled with the localized inverted text; created once and then reused.
			axisDirectionField = UiFactory.createCheckBox(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Scanner.Interior.INVERTED));
		}
		return axisDirectionField;
	}
}
