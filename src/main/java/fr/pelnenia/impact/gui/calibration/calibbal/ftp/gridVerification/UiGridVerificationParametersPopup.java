/*
 * Builds a cancel/validate popup with the grid verification parameter editors. At the top is an
 * auto/manual selector. Below it are rows for the increment amount with its distance unit, the
 * number of increments, the increment direction, and the amplitude tolerance in decibels. Each
 * editor is created lazily by its public getter, so initComponents and any outside code that reads
 * or fills the fields share the same instances. initIHM builds the layout after the parent's
 * initIHM and sets a fixed width of 450, while the constructor passes 480 to the parent.
 */
package fr.pelnenia.impact.gui.calibration.calibbal.ftp.gridVerification;

import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValidEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.panel.OneChoiceSelector;
import fr.pelnenia.impact.uimodel.EnumAutoManualMode;
import fr.pelnenia.impact.uimodel.EnumIncrementDirection;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class UiGridVerificationParametersPopup extends EmptyImpactPopupCancelValidEx
{
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	private ImpactMatrixPanel panel;

	private OneChoiceSelector<EnumAutoManualMode> autoManualBtn;
	private ImpactLabel lblTfmAreaOffset;
	private NumberImpactTextField<Double> ftfAreaOffset;
	private ImpactLabel lblAreaOffsetUnit;
	private ImpactLabel lblIncrementDirection;
	private ImpactComboBox<EnumIncrementDirection> cbbIncrementDirection;
	private ImpactLabel lblNbIncrement;
	private NumberImpactTextField<Integer> ftfNbIncrement;
	private ImpactLabel lblAmplitudeTolerance;
	private NumberImpactTextField<Double> ftfAmplitudeTolerance;
	private ImpactLabel lblAmplitudeToleranceUnit;

	private JLabel lblThreshold;
	private NumberImpactTextField<Double> ftfThreshold;
	private ImpactLabelMulti<EnumUnit> lblUnitThreshold;

	public UiGridVerificationParametersPopup()
	{
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_PARAMETERS_POPUP), 480);
	}

	@Override
	public void initIHM()
	{
		super.initIHM();

		// Set after the parent has built its content and before the matrix panel is added.
		this.setFixedWidth(450);
		this.initComponents();
	}

	private void initComponents()
	{
		// Columns 0 and 6 are zero-width margins. Labels span columns 1 to 3 (at least 150
		// pixels), fields sit in column 4 (70) and units in column 5 (50). Six rows are declared
		// for the five used, iy 0 to 4.
		int columnWidth[] = { 0, 50, 50, 50, 70, 50, 0 };
		int rowHeight[] = { 0, 0, 0, 0, 0, 0 };

		panel = new ImpactMatrixPanel();
		panel.setDefaultInsets(new Insets(5, 5, 5, 5));
		panel.setLayout(true, columnWidth, rowHeight);

		int iy = 0;
		// Spans columns 2 to 4, centered over the label and field area.
		panel.addComponent(getAutoManualBtn(), 2, iy, 3, 1, GridBagConstraints.CENTER);
		iy++;

		// Anchored east so the label text sits right against its field in column 4.
		panel.addComponent(getLblTfmAreaOffset(), 1, iy, 3, 1, GridBagConstraints.EAST);
		panel.addComponent(getFtfAreaOffset(), 4, iy);
		panel.addComponent(getLblAreaOffsetUnit(), 5, iy);
		iy++;

		// This row has no unit label, so column 5 stays empty.
		panel.addComponent(getLblNbIncrement(), 1, iy, 3, 1, GridBagConstraints.EAST);
		panel.addComponent(getFtfNbIncrement(), 4, iy);
		iy++;

		panel.addComponent(getLblIncrementDirection(), 1, iy, 3, 1, GridBagConstraints.EAST);
		// Spans columns 4 and 5 (at least 120 pixels), using the space the other rows give to a
		// unit label.
		panel.addComponent(getCbbIncrementDirection(), 4, iy, 2, 1, GridBagConstraints.EAST);
		iy++;

		panel.addComponent(getLblAmplitudeTolerance(), 1, iy, 3, 1, GridBagConstraints.EAST);
		panel.addComponent(getFtfAmplitudeTolerance(), 4, iy);
		panel.addComponent(getLblAmplitudeToleranceUnit(), 5, iy);

		// Rows are added strictly in iy order; inserting a row means shifting the iy increments
		// that follow.
		this.getContentPanel().add(panel, BorderLayout.CENTER);

	}

	public OneChoiceSelector<EnumAutoManualMode> getAutoManualBtn()
	{
		if (autoManualBtn == null)
		{
			autoManualBtn = new OneChoiceSelector<EnumAutoManualMode>(true, true);
			// Buttons are keyed by enum value and added in the order AUTO then MANUAL.
			autoManualBtn
					.addButtonForKey(EnumAutoManualMode.AUTO, new LocalizedString(resourceBundle, LocalizedResources.General.LBL_AUTO));
			autoManualBtn.addButtonForKey(EnumAutoManualMode.MANUAL,
					new LocalizedString(resourceBundle, LocalizedResources.General.LBL_MANUAL));
		}
		return autoManualBtn;
	}

	public ImpactLabel getLblNbIncrement()
	{
		if (lblNbIncrement == null)
		{
			lblNbIncrement = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle,
					LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_NB_INCREMENT));
			lblNbIncrement.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblNbIncrement;
	}

	public NumberImpactTextField<Integer> getFtfNbIncrement()
	{
		if (ftfNbIncrement == null)
		{
			// Integer field, unlike the three double fields in this popup.
			ftfNbIncrement = UiFactory.createIntegerTextField();
		}
		return ftfNbIncrement;
	}

	public ImpactLabel getLblAmplitudeTolerance()
	{
		if (lblAmplitudeTolerance == null)
		{
			lblAmplitudeTolerance = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle,
					LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_AMPLITUDE_TOLERANCE));
			lblAmplitudeTolerance.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblAmplitudeTolerance;
	}

	public NumberImpactTextField<Double> getFtfAmplitudeTolerance()
	{
		if (ftfAmplitudeTolerance == null)
		{
			ftfAmplitudeTolerance = UiFactory.createDoubleTextField();
		}
		return ftfAmplitudeTolerance;
	}

	public ImpactLabel getLblAmplitudeToleranceUnit()
	{
		if (lblAmplitudeToleranceUnit == null)
		{
			// A fixed decibel unit, whereas the offset unit at column 5 of the offset row is a
			// distance unit label.
			lblAmplitudeToleranceUnit = new ImpactUnitLabel(EnumUnit.DECIBEL);
		}
		return lblAmplitudeToleranceUnit;
	}

	public ImpactLabel getLblTfmAreaOffset()
	{
		if (lblTfmAreaOffset == null)
		{
			// The area offset field is labelled with the increment-amount text.
			lblTfmAreaOffset = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle,
					LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_INCREMENT_AMOUNT));
			lblTfmAreaOffset.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblTfmAreaOffset;
	}

	public NumberImpactTextField<Double> getFtfAreaOffset()
	{
		if (ftfAreaOffset == null)
		{
			// Unlike the tolerance field, this one gets the pattern "0.###", which in
			// DecimalFormat terms means at least one integer digit and at most three decimals.
			ftfAreaOffset = UiFactory.createDoubleTextField("0.###");
		}
		return ftfAreaOffset;
	}

	public ImpactLabel getLblAreaOffsetUnit()
	{
		if (lblAreaOffsetUnit == null)
		{
			lblAreaOffsetUnit = new ImpactDistanceUnitLabel();
		}
		return lblAreaOffsetUnit;
	}

	public ImpactLabel getLblIncrementDirection()
	{
		if (lblIncrementDirection == null)
		{
			lblIncrementDirection = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle,
					LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_INCREMENT_DIRECTION));
			lblIncrementDirection.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblIncrementDirection;
	}

	public ImpactComboBox<EnumIncrementDirection> getCbbIncrementDirection()
	{
		if (cbbIncrementDirection == null)
		{
			cbbIncrementDirection = UiFactory.createComboBox();
			// The model lists every EnumIncrementDirection value in declaration order.
			cbbIncrementDirection.setModel(new DefaultComboBoxModel<EnumIncrementDirection>(EnumIncrementDirection.values()));
		}
		return cbbIncrementDirection;
	}

}
