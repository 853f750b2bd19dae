/*
 * Shows a one-row specimen edition bar with thickness and velocity fields and an overlay-colour
 * combo box, separated by vertical separators. The cancel button is hidden. initIHM places the
 * three parameter widgets on a matrix panel inside the centre panel. The remaining getters expose
 * each widget's inner field, unit label or combo box, all taken from the same lazily created
 * parameter objects. The colour combo box offers the seven profile colours as RGB integers, drawn
 * by ColorComboRenderer, and getEditionMode reports this bar as the Specimen mode.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.calibration.portes.ColorComboRenderer;
import fr.pelnenia.impact.gui.tools.navigation.ANavigationParameter;
import fr.pelnenia.impact.gui.tools.navigation.UiFieldParameter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.combobox.NumberImpactComboBox;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;

public class UiSpecimenEditionBar
		extends AEditionBar
{
	/**
	 * Seven profile colours stored as packed RGB integers; they are the only choices in the
	 * overlay-colour combo box, and the selected value is one of these integers.
	 */
	private static final Integer[] COLORS = //
			new Integer[] { UiColorFactory.General.Profil.PROFIL_1.getRGB(), //
					UiColorFactory.General.Profil.PROFIL_2.getRGB(), //
					UiColorFactory.General.Profil.PROFIL_3.getRGB(), //
					UiColorFactory.General.Profil.PROFIL_4.getRGB(), //
					UiColorFactory.General.Profil.PROFIL_5.getRGB(), //
					UiColorFactory.General.Profil.PROFIL_6.getRGB(), //
					UiColorFactory.General.Profil.PROFIL_7.getRGB() };

	private UiFieldParameter thicknessParameter;
	private UiFieldParameter velocityParameter;
	private ANavigationParameter<NumberImpactComboBox<Integer>> overlayColorParameter;

	/**
	 * Custom initialisation for this object
	 */
	@Override
	public void initIHM()
	{
		super.initIHM();

		// Column widths alternate between content and 10-pixel gaps: parameters go in columns 0, 2
		// and 4 and separators in columns 1 and 3.
		int[] columnSizes = new int[] { 80, 10, 100, 10, 110, 10, 60 };
		int[] rowSizes = new int[] { 0 };

		ImpactMatrixPanel contentPanel = new ImpactMatrixPanel(columnSizes, rowSizes);
		// Insets are top 5, left 5, bottom 10, right 5 around each cell.
		contentPanel.setDefaultInsets(new Insets(5, 5, 10, 5));

		// Building parameters panel
		contentPanel.addComponent(getThicknessParameter(), 0, 0);
		contentPanel.addVSeparator(1, 0, 1);

		contentPanel.addComponent(getVelocityParameter(), 2, 0);
		contentPanel.addVSeparator(3, 0, 1);

		contentPanel.addComponent(getOverlayColorParameter(), 4, 0);

		getCenterPanel().setLayout(new BorderLayout());
		// Placing the matrix in WEST keeps it at its preferred width on the left instead of
		// stretching it across the bar.
		getCenterPanel().add(contentPanel, BorderLayout.WEST);

		// Hiding the cancel button
		getCancelButton().setVisible(false);
	}

	public UiFieldParameter getThicknessParameter()
	{
		if (thicknessParameter == null)
		{
			// Created on first request with the localized thickness label; getFtfThickness and
			// getLblUnitThickness read their components from this same instance.
			thicknessParameter = new UiFieldParameter(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Plate.LBL_THICKNESS));
		}
		return thicknessParameter;
	}

	public NumberImpactTextField<Double> getFtfThickness()
	{
		// Returns the text field owned by the thickness parameter, not a separate copy.
		return getThicknessParameter().getMainComponent();
	}

	public ImpactLabelMulti<EnumUnit> getLblUnitThickness()
	{
		return getThicknessParameter().getLblUnit();
	}

	public UiFieldParameter getVelocityParameter()
	{
		if (velocityParameter == null)
		{
			velocityParameter = new UiFieldParameter(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_SW_VELOCITY));
		}
		return velocityParameter;
	}

	public ANavigationParameter<NumberImpactComboBox<Integer>> getOverlayColorParameter()
	{
		if (overlayColorParameter == null)
		{
			// Uses ColorParameter so the main component is the colour combo box rather than a text
			// field.
			overlayColorParameter = new ColorParameter(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_OVERLAY_COLOR));
		}
		return overlayColorParameter;
	}

	public NumberImpactTextField<Double> getFtfVelocity()
	{
		return getVelocityParameter().getMainComponent();
	}

	public ImpactLabelMulti<EnumUnit> getLblUnitVelocity()
	{
		return getVelocityParameter().getLblUnit();
	}

	public ImpactLabel getLblVelocity()
	{
		return getVelocityParameter().getLblField();
	}

	@SuppressWarnings("unchecked")
	public ImpactComboBox<Integer> getCbbOverlayColor()
	{
		// The combo box is the one built by ColorParameter.createMainComponent; the raw cast is
		// why the unchecked warning is suppressed.
		return (ImpactComboBox) getOverlayColorParameter().getMainComponent();
	}

	/**
	 * @return the editionMode
	 */
	@Override
	public EditionMode getEditionMode()
	{
		return EditionMode.Specimen;
	}

	public static class ColorParameter
			extends ANavigationParameter<NumberImpactComboBox<Integer>>
	{
		public ColorParameter(ILocalizedString string)
		{
			super(string);
		}

		@Override
		public NumberImpactComboBox<Integer> createMainComponent()
		{
			// Fixed at 130 by 40 pixels so the rendered colour entries are sized the same in every
			// bar.
			NumberImpactComboBox<Integer> component = UiFactory.createNumberComboBox();
			component.setPreferredSize(new Dimension(130, 40));
			// The model is filled from COLORS, so entries appear in profile order 1 to 7.
			component.setModel(new DefaultComboBoxModel<>(COLORS));
			component.setRenderer(new ColorComboRenderer());

			return component;
		}

		@Override
		public void setEnabled(boolean enabled)
		{
			// Only the combo box is toggled; the parameter's label keeps its state.
			getMainComponent().setEnabled(enabled);
		}
	}

}
