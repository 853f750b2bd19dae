/*
 * Builds the cursor edition bar: one form row with a dimension selector, three numeric cursor
 * fields, a step selector with unit labels and an indication-creation button, placed in the center
 * panel inherited from AEditionBar. initIHM sets up the outer box, hides the cancel button, builds
 * the form once, and then registers a listener so that a later change of the cursor-count property
 * rebuilds the form. Each widget is created lazily by its getter and cached in a field, so every
 * rebuild reuses the same component instances and callers can reach them through the getters. The
 * callback given to each cursor field publishes that field's index (0, 1 or 2) on the EventBus and
 * logs the same command with a timestamp.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.context.CursorContext.CursorStepMode;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.swing.button.ImpactMultiLabelButton;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.ImpactComboSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.model.FixedComboBoxModel;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.bushe.swing.event.EventBus;

/**
 * Cette classe décrit le panneau propose de modifier les valeurs de curseurs
 */
public class UiCursorEditionBar extends AEditionBar {

	private ImpactLabel 									cursorLabel;

	private ImpactComboSelector<EnumDimension> cursorSelector;
	private ImpactLabel 									firstCursorLabel;
	private NumberImpactTextField<Double> 					firstCursorField;
	private ImpactLabel 									secondCursorLabel;
	private NumberImpactTextField<Double> 					secondCursorField;
	private ImpactLabel 									thirdCursorLabel;
	private NumberImpactTextField<Double> 					thirdCursorField;
	private ImpactLabel 									stepLabel;
	private ImpactMultiLabelButton<CursorStepMode> 			stepButton;
	private ImpactMatrixPanel 								stepUnitPanel;
	private ImpactLabel 									stepUnitLabel1;
	private ImpactLabel 									stepUnitLabel2;
	private ImpactLabel 									createROILabel;
	private JShapedButton 									createROIButton;
	private ImpactMatrixPanel 								createROIPanel;
	private JShapedButton 									referenceRepositionButton;
	private JShapedButton 									measureRepositionButton;

	private ImpactMatrixPanel cursorSelectorPanel;

	private PropertyChangeListener formBoxListener;
	/**
	 * Starts at 1, so setCursorCount(1) on a fresh bar fires no event and triggers no rebuild.
	 */
	private int cursorCount = 1;

	/**
	 * The same name is used to fire the event in setCursorCount and to register the listener in
	 * initIHM, so both must stay in step for the rebuild to happen.
	 */
	public static final String PN_CURSOR_COUNT = "cursorCount";
	/**
	 * Shared height for the step, reposition and indication buttons; the step button's preferred
	 * height is 3 pixels less (40).
	 */
	public static final int BUTTON_HEIGHT = 43;

	@Override
	public void initIHM() {
		super.initIHM();

		Box mainBox = new Box(BoxLayout.Y_AXIS);

		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(mainBox);

		mainBox.setBorder(new EmptyBorder(15, 15, 10, 15));

		mainBox.add(Box.createVerticalGlue());
		mainBox.add(getFormBox());
		mainBox.add(Box.createVerticalGlue());

		getCancelButton().setVisible(false);

		// The first build runs before the listener exists, so it is made directly here rather than
		// through a property event.
		updateFormBox();

		formBoxListener = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateFormBox();
			}
		};

		// Registered only for PN_CURSOR_COUNT, so other property changes on this component do not
		// rebuild the form.
		this.addPropertyChangeListener(PN_CURSOR_COUNT, formBoxListener);
	}

	public ImpactLabel getCursorLabel() {
		if (cursorLabel == null) {
			cursorLabel = UiLabelFactory.createLabelParametreBoldBigger(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.General.EditionBar.Cursor.LBL_CURSORS));
			cursorLabel.setForeground(Color.WHITE);
		}
		return cursorLabel;
	}

	private ImpactMatrixPanel getCursorSelectorPanel() {
		if (cursorSelectorPanel == null) {
			// A single-cell grid, so the selector gets a fixed 125-pixel column with its own
			// padding inside the form's first column.
			cursorSelectorPanel = new ImpactMatrixPanel(new int[] { 125 }, new int[] { 0 });
			cursorSelectorPanel.setDefaultInsets(new Insets(10, 15, 5, 10));
			cursorSelectorPanel.addComponent(getCursorSelector(), 0, 0);
		}
		return cursorSelectorPanel;
	}

	public ImpactComboSelector<EnumDimension> getCursorSelector() {
		if (cursorSelector == null) {
			// The model holds every EnumDimension constant in declaration order, which is the
			// order shown in the selector.
			FixedComboBoxModel cbm = new FixedComboBoxModel<>(EnumDimension.values());
			cursorSelector = new ImpactComboSelector<>(cbm);
			cursorSelector.setPreferredSize(new Dimension(90, 48));
		}
		return cursorSelector;
	}

	public ImpactLabel getFirstCursorLabel() {
		if (firstCursorLabel == null) {
			firstCursorLabel = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.General.Cursors.Measures.DATA));
		}
		return firstCursorLabel;
	}

	public NumberImpactTextField<Double> getFirstCursorField() {
		if (firstCursorField == null) {
			// The callback publishes index 0 for the first (data) field; the second and third
			// fields use 1 and 2, so listeners on the topic tell the fields apart by that index
			// alone.
			firstCursorField = UiFactory.createDoubleTextField(new Runnable() {
				@Override
				public void run() {
					EventBus.publish("Analysis_CursorEdition_SelectField", 0);
					generateLogSelectedCursorKey("Analysis_CursorEdition_SelectField", 0);
				}
			}, UiColorFactory.General.View.CURSOR_1);
			firstCursorField.setColumns(4);
			firstCursorField.setHorizontalAlignment(JTextField.CENTER);
			// Pinning the maximum size to the four-column preferred size stops layouts that honour
			// maximum size from stretching the field.
			firstCursorField.setMaximumSize(firstCursorField.getPreferredSize());
		}
		return firstCursorField;
	}

	public ImpactLabel getSecondCursorLabel() {
		if (secondCursorLabel == null) {
			secondCursorLabel = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.General.Cursors.Measures.REFERENCE));
		}
		return secondCursorLabel;
	}

	public NumberImpactTextField<Double> getSecondCursorField() {
		if (secondCursorField == null) {
			secondCursorField = UiFactory.createDoubleTextField(new Runnable() {
				@Override
				public void run() {
					EventBus.publish("Analysis_CursorEdition_SelectField", 1);
					generateLogSelectedCursorKey("Analysis_CursorEdition_SelectField", 1);
				}
			}, UiColorFactory.General.View.CURSOR_2);
			secondCursorField.setColumns(4);
			secondCursorField.setHorizontalAlignment(JTextField.CENTER);
			secondCursorField.setMaximumSize(secondCursorField.getPreferredSize());
		}
		return secondCursorField;
	}

	public ImpactLabel getThirdCursorLabel() {
		if (thirdCursorLabel == null) {
			thirdCursorLabel = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.General.Cursors.Measures.MEASURE));
		}
		return thirdCursorLabel;
	}

	public NumberImpactTextField<Double> getThirdCursorField() {
		if (thirdCursorField == null) {
			thirdCursorField = UiFactory.createDoubleTextField(new Runnable() {
				@Override
				public void run() {
					EventBus.publish("Analysis_CursorEdition_SelectField", 2);
					generateLogSelectedCursorKey("Analysis_CursorEdition_SelectField", 2);
				}
			}, UiColorFactory.General.View.CURSOR_3);
			thirdCursorField.setColumns(4);
			thirdCursorField.setHorizontalAlignment(JTextField.CENTER);
			thirdCursorField.setMaximumSize(thirdCursorField.getPreferredSize());
		}
		return thirdCursorField;
	}

	/**
	 * Writes an INFO line of the form "COMMAND <topic> java.lang.Integer <index> TIME
	 * <milliseconds>", for example "COMMAND Analysis_CursorEdition_SelectField java.lang.Integer 1
	 * TIME <milliseconds>" when the second field's callback runs.
	 */
	private void generateLogSelectedCursorKey(String keyTopic, int selected){
		Logger genericControleAnalysisLogger = Logger.getLogger(null);
		String execution_time = Long.toString(System.currentTimeMillis());
		genericControleAnalysisLogger.info("COMMAND " + keyTopic + " " + Integer.class.getName() + " " + selected + " TIME " + execution_time);
	}

	public ImpactLabel getStepLabel() {
		if (stepLabel == null) {
			stepLabel = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.General.EditionBar.Cursor.LBL_STEP));
		}
		return stepLabel;
	}

	public JButton getStepButton() {
		if (stepButton == null) {
			// Pattern "0.###" keeps at least one integer digit and at most three decimals and
			// drops trailing zeros: a step of 0.25 shows "0.25", 2.0 shows "2", and 0.12345 shows
			// "0.123".
			DecimalFormat nf = new DecimalFormat("0.###");
			stepButton = UiButtonFactory.createImpactMultiLabelButton(CursorStepMode.class, false);
			ILocalizedString text;
			int maxTextSize = 0;
			// Each mode gets a label by one of three rules: ACCURATE uses the localized text, any
			// other mode whose isAccurate() is true shows "x " followed by its factor, and the
			// rest show their formatted step.
			for (CursorStepMode value : CursorStepMode.values()) {

				if (value == CursorStepMode.ACCURATE) {
					text = new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.General.Cursors.Mode.ACCURATE);
				} else if (value.isAccurate())
					text = new LocalizedStringConstant("x " + value.getFactor());
				else
					text = new LocalizedStringConstant(nf.format(value.getStep()));

				stepButton.addValue(value, text);

				// Measured with the button's font as it is at creation; a later font change does
				// not recompute the preferred width.
				int textSize = stepButton.getFontMetrics(stepButton.getFont()).stringWidth(text.getValue());
				if (textSize > maxTextSize)
					maxTextSize = textSize;
			}
			stepButton.setHauteur(BUTTON_HEIGHT);
			// The width fits the widest label plus 30 pixels; for example, a widest label of 50
			// pixels gives a preferred size of 80 by 40.
			stepButton.setPreferredSize(new Dimension(maxTextSize + 30, BUTTON_HEIGHT - 3));
			stepButton.setMargin(new Insets(0, 10, 0, 10));
		}
		return stepButton;
	}

	/**
	 * Returns the panel that stacks the two unit labels in one 45-pixel column, with two 25-pixel
	 * rows and each label anchored to the west; it is placed under the step button by
	 * updateFormBox.
	 */
	private JPanel getStepUnitLabel() {
		if (stepUnitPanel == null) {
			stepUnitPanel = new ImpactMatrixPanel(new int[] { 45 }, new int[] { 25, 25 });
			stepUnitPanel.setDefaultInsets(new Insets(0, 0, 0, 0));
			stepUnitPanel.addComponent(getStepUnitLabel1(), 0, 0, GridBagConstraints.WEST);
			stepUnitPanel.addComponent(getStepUnitLabel2(), 0, 1, GridBagConstraints.WEST);
		}
		return stepUnitPanel;
	}

	public ImpactLabel getStepUnitLabel1() {
		if (stepUnitLabel1 == null) {
			stepUnitLabel1 = UiLabelFactory.createClassicLabel(new LocalizedStringConstant("xx"));
			stepUnitLabel1.setFontType(IFontFactory.FontType.FONT_TITLE_POPUP);
			stepUnitLabel1.setForeground(Color.GRAY);
			stepUnitLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return stepUnitLabel1;
	}

	public ImpactLabel getStepUnitLabel2() {
		if (stepUnitLabel2 == null) {
			stepUnitLabel2 = new ImpactUnitLabel(EnumUnit.values());
			stepUnitLabel2.setFontType(IFontFactory.FontType.FONT_TITLE_POPUP);
			stepUnitLabel2.setForeground(Color.GRAY);
			stepUnitLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return stepUnitLabel2;
	}

	/**
	 * Placed beside the second (reference) field in updateFormBox; the measure button below is a
	 * separate instance with the same text, height and margins, placed beside the third field.
	 */
	public JShapedButton getReferenceRepositionButton() {
		if (referenceRepositionButton == null) {
			referenceRepositionButton = UiButtonFactory
					.createPreviousImpactButton(new LocalizedStringConstant("D"));
			referenceRepositionButton.setHauteur(BUTTON_HEIGHT);
			referenceRepositionButton.setMargin(new Insets(0, 7, 0, 3));
		}
		return referenceRepositionButton;
	}

	public JShapedButton getMeasureRepositionButton() {
		if (measureRepositionButton == null) {
			measureRepositionButton = UiButtonFactory
					.createPreviousImpactButton(new LocalizedStringConstant("D"));
			measureRepositionButton.setHauteur(BUTTON_HEIGHT);
			measureRepositionButton.setMargin(new Insets(0, 7, 0, 3));
		}
		return measureRepositionButton;
	}

	/**
	 * Closing goes through the OK button, because initIHM hides the cancel button.
	 */
	public JButton getCloseButton() {
		return getOkButton();
	}

	public void setCursorCount(int cursorCount) {
		// Equal values are ignored, so repeated calls with the same count never rebuild the form.
		if (cursorCount != this.cursorCount) {
			int oldCursorCount = this.cursorCount;
			this.cursorCount = cursorCount;
			firePropertyChange(PN_CURSOR_COUNT, oldCursorCount, cursorCount);
		}
	}

	public int getCursorCount() {
		return cursorCount;
	}

	/**
	 * Builds a fresh seven-column matrix on each call: selector, first field, second field with
	 * its reposition button, third field with its reposition button, step controls, a vertical
	 * separator and the indication panel. All columns have weight 1.0, so spare width is split
	 * evenly, and the single row has weight 0. The cached components are added again to the new
	 * matrix; Swing removes a component from its old parent when it is added to a new one.
	 */
	private void updateFormBox() {

		int[] tabLargeurs = new int[] { 90, 80, 130, 130, 130, 10, 60 };
		int[] tabHauteurs = new int[] { 0 };

		double[] tabPoidsColonnes = new double[] { 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0 };
		double[] tabPoidsLignes = new double[] { 0.0 };

		ImpactMatrixPanel matrix = new ImpactMatrixPanel(
				tabLargeurs, tabHauteurs, tabPoidsColonnes, tabPoidsLignes);

		matrix.setDefaultInsets(INSETS);

		matrix.addComponent(getCursorSelectorPanel(), 0, 0);

		matrix.addComponent(createFieldPanel(getFirstCursorLabel(), 1, getFirstCursorField()),
				1, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 10, 0));

		matrix.addComponent(createFieldPanel(getSecondCursorLabel(), 2, getReferenceRepositionButton(), getSecondCursorField()),
				2, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 10, 5));

		matrix.addComponent(createFieldPanel(getThirdCursorLabel(), 2, getMeasureRepositionButton(), getThirdCursorField()),
				3, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 10, 10));

		matrix.addComponent(createFieldPanel(getStepLabel(), 1, getStepButton(), getStepUnitLabel()),
				4, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 10, 0));

		matrix.addVSeparator(5, 0, 1);

		matrix.addComponent(getPanelCreatROI(), 6, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 10, 5));

		// Emptying the center panel first makes a rebuild replace the previous matrix instead of
		// adding a second one next to it.
		getCenterPanel().removeAll();
		getCenterPanel().setLayout(new BorderLayout());
		getCenterPanel().add(matrix, BorderLayout.WEST);

		// The component tree changes after the bar may already be shown, so layout is revalidated
		// and the panel repainted for the new matrix to appear.
		validate();
		repaint();
	}

	/**
	 * @return the createROILabel
	 */
	public ImpactLabel getCreateROILabel() {
		if (createROILabel == null) {
			createROILabel = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.General.Cursors.Measures.ADD_INDICATION));
		}
		return createROILabel;
	}

	/**
	 * @return the createRoi icon button
	 */
	public JShapedButton getBtnCreatROI() {
		if (createROIButton == null) {
			createROIButton = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("RoiCreateIconCursors.png", 15);
			createROIButton.setHauteur(BUTTON_HEIGHT);
			createROIButton.setPreferredSize(new Dimension(55, BUTTON_HEIGHT));
		}
		return createROIButton;
	}

	/**
	 * @return the panel holding the createRoi label and icon button
	 */
	public JPanel getPanelCreatROI() {
		if (createROIPanel == null) {
			// Two columns (5 and 20 pixels) by two rows (15 and 45 pixels): the label spans both
			// columns of row 0 and the button sits in column 1 of row 1, so column 0 serves only
			// as a left indent.
			createROIPanel = new ImpactMatrixPanel(new int[] { 5, 20 }, new int[] { 15, 45 });
			createROIPanel.setDefaultInsets(new Insets(0, 0, 0, 0));
			createROIPanel.addComponent(getCreateROILabel(), 1, 0, 2, 1, GridBagConstraints.WEST);
			createROIPanel.addComponent(getBtnCreatROI(), 1, 1, 1, 1, GridBagConstraints.WEST);
		}
		return createROIPanel;
	}

	@Override
	public EditionMode getEditionMode() {
		// Reports the Cursor edition mode for this bar.
		return EditionMode.Cursor;
	}

}
