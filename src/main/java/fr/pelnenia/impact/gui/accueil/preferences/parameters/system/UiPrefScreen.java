/*
 * Builds a transparent screen-settings panel on the same three-column grid. Row 0 holds a bold
 * heading, row 1 a brightness caption, a stretching slider and a percentage text, and row 2 a
 * touchscreen caption beside a flow panel of three buttons. initIHM hands off to initComponent,
 * which gets every child through a public lazy getter that creates the widget once and returns it
 * on later calls. The slider and the percentage label are independent objects: nothing in this
 * class links the label's text to the slider's position.
 */
package fr.pelnenia.impact.gui.accueil.preferences.parameters.system;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.JPanelWithConstraint;
import fr.pelnenia.impact.gui.tools.ImpactSlider;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.border.EmptyBorder;

public class UiPrefScreen extends APanelEx
{
	/**
	 * Shared across instances and used by the label getters. Each button getter looks up the
	 * default bundle again instead.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	
	private ImpactLabel screenLabel = null;
	private ImpactLabel brightnessLabel = null;
	private ImpactSlider brightnessSlider = null;
	private ImpactLabel brightnessValueLabel = null;
	private ImpactLabel touchscreenLabel = null;
	private JPanelWithConstraint touchscreenButtonsPanel = null;
	private JShapedButton touchscreenTestButton = null;
	private JShapedButton touchscreenCalibrationButton = null;
	private JShapedButton touchscreenLinearizationButton = null;

	@Override
	public void initIHM()
	{
		initComponent();
	}

	private void initComponent()
	{
		setOpaque(false);
		GridBagLayout gridBagLayout_1 = new GridBagLayout();
		// Minimum widths of 120, 0 and 60 pixels. The middle column alone has weight 1.0, so only
		// it grows when the panel widens.
		gridBagLayout_1.columnWidths = new int[] {120, 0, 60};
		gridBagLayout_1.columnWeights = new double[]{0.0, 1.0, 0.0};
		// Four rows are declared though components use only rows 0 to 2. The empty fourth row has
		// weight 1.0 and takes all leftover height, so the content stays at the top instead of
		// being centred.
		gridBagLayout_1.rowHeights = new int[]{0, 0, 0, 0};
		gridBagLayout_1.rowWeights = new double[]{0.0, 0.0, 0.0, 1.0};
		setLayout(gridBagLayout_1);
		GridBagConstraints gbc_lblScreen = new GridBagConstraints();
		gbc_lblScreen.anchor = GridBagConstraints.WEST;
		// The heading gets a 15-pixel left indent here, while the repository panel uses 10.
		gbc_lblScreen.insets = new Insets(0, 15, 10, 0);
		gbc_lblScreen.gridx = 0;
		gbc_lblScreen.gridy = 0;
		// Spans all three columns so the heading does not affect the column widths below it.
		gbc_lblScreen.gridwidth = 3;
		add(getScreenLabel(), gbc_lblScreen);
		GridBagConstraints gbc_lblBrightness = new GridBagConstraints();
		gbc_lblBrightness.anchor = GridBagConstraints.EAST;
		gbc_lblBrightness.insets = new Insets(0, 0, 5, 15);
		gbc_lblBrightness.gridx = 0;
		gbc_lblBrightness.gridy = 1;
		add(getBrightnessLabel(), gbc_lblBrightness);
		GridBagConstraints gbc_brightnessSlider = new GridBagConstraints();
		// HORIZONTAL fill stretches the slider across the middle column, the only weighted one, so
		// the slider lengthens as the panel widens.
		gbc_brightnessSlider.fill = GridBagConstraints.HORIZONTAL;
		gbc_brightnessSlider.insets = new Insets(0, 0, 5, 5);
		gbc_brightnessSlider.gridx = 1;
		gbc_brightnessSlider.gridy = 1;
		add(getBrightnessSlider(), gbc_brightnessSlider);
		GridBagConstraints gbc_brightnessValueLabel = new GridBagConstraints();
		// Sits in the 60-pixel right column, right-aligned with a 15-pixel margin, next to the
		// slider.
		gbc_brightnessValueLabel.anchor = GridBagConstraints.EAST;
		gbc_brightnessValueLabel.insets = new Insets(0, 0, 5, 15);
		gbc_brightnessValueLabel.gridx = 2;
		gbc_brightnessValueLabel.gridy = 1;
		add(getBrightnessValueLabel(), gbc_brightnessValueLabel);
		GridBagConstraints gbc_lblTouchscreen = new GridBagConstraints();
		gbc_lblTouchscreen.anchor = GridBagConstraints.EAST;
		gbc_lblTouchscreen.insets = new Insets(0, 0, 5, 15);
		gbc_lblTouchscreen.gridx = 0;
		gbc_lblTouchscreen.gridy = 2;
		add(getTouchscreenLabel(), gbc_lblTouchscreen);
		GridBagConstraints gbc_touchscreenButtonsPanel = new GridBagConstraints();
		gbc_touchscreenButtonsPanel.anchor = GridBagConstraints.WEST;
		gbc_touchscreenButtonsPanel.insets = new Insets(0, 0, 5, 0);
		gbc_touchscreenButtonsPanel.gridx = 1;
		gbc_touchscreenButtonsPanel.gridy = 2;
		// Spans the middle and right columns so all three buttons have room on one line.
		gbc_touchscreenButtonsPanel.gridwidth = 2;
		add(getTouchscreenButtonsPanel(), gbc_touchscreenButtonsPanel);
		// Applied after adding the panel; the same instance is returned, so the settings take
		// effect.
		getTouchscreenButtonsPanel().setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		// The negative side insets cancel the 5-pixel edge gaps that FlowLayout adds before the
		// first and after the last button.
		getTouchscreenButtonsPanel().setBorder(new EmptyBorder(0, -5, 0, -5));
		// The order of these three adds sets the left-to-right order of the buttons.
		getTouchscreenButtonsPanel().add(getTouchscreenTestButton());
		getTouchscreenButtonsPanel().add(getTouchscreenCalibrationButton());
		getTouchscreenButtonsPanel().add(getTouchscreenLinearizationButton());
	}
	
	public ImpactLabel getScreenLabel()
	{
		if (screenLabel == null)
		{
			screenLabel = UiLabelFactory.createLabelParametreBoldBigger(new LocalizedString(resourceBundle,
					LocalizedResources.Specific.Home.Preferences.SystemParameters.LBL_SCREEN));
		}
		return screenLabel;
	}
	
	public ImpactLabel getBrightnessLabel()
	{
		if (brightnessLabel == null)
		{
			brightnessLabel = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle,
					LocalizedResources.Specific.Home.Preferences.SystemParameters.Screen.LBL_BRIGHTNESS));
		}
		return brightnessLabel;
	}
	
	public ImpactSlider getBrightnessSlider()
	{
		if(brightnessSlider == null)
		{
			// Created with the slider's defaults; no range, initial value or change listener is
			// set here.
			brightnessSlider = new ImpactSlider();
			brightnessSlider.setOpaque(false);
		}
		return brightnessSlider;
	}
	
	public ImpactLabel getBrightnessValueLabel()
	{
		if (brightnessValueLabel == null)
		{
			// The text is a fixed "50%" passed to the unlocalized factory, so it does not follow
			// the language or the slider until other code changes it.
			brightnessValueLabel = UiLabelFactory.createUnlocalizedLabelParametre("50%");
		}
		return brightnessValueLabel;
	}
	
	public ImpactLabel getTouchscreenLabel()
	{
		if (touchscreenLabel == null)
		{
			touchscreenLabel = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle,
					LocalizedResources.Specific.Home.Preferences.SystemParameters.Screen.LBL_TOUCHSCREEN));
		}
		return touchscreenLabel;
	}
	
	public JPanelWithConstraint getTouchscreenButtonsPanel()
	{
		if (touchscreenButtonsPanel == null)
		{
			// Made non-opaque so the panel's background shows through behind the buttons.
			touchscreenButtonsPanel = new JPanelWithConstraint();
			touchscreenButtonsPanel.setOpaque(false);
		}
		return touchscreenButtonsPanel;
	}
	
	public JShapedButton getTouchscreenTestButton()
	{
		if (touchscreenTestButton == null)
		{
			// Each touchscreen button is created on first request with a localized caption and has
			// no action attached in this class.
			touchscreenTestButton = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.Preferences.SystemParameters.Screen.BTN_TOUCHSCREEN_TEST));
		}
		return touchscreenTestButton;
	}
	
	public JShapedButton getTouchscreenCalibrationButton()
	{
		if (touchscreenCalibrationButton == null)
		{
			touchscreenCalibrationButton = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.Preferences.SystemParameters.Screen.BTN_TOUCHSCREEN_CALIBRATION));
		}
		return touchscreenCalibrationButton;
	}
	
	public JShapedButton getTouchscreenLinearizationButton()
	{
		if (touchscreenLinearizationButton == null)
		{
			touchscreenLinearizationButton = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.Preferences.SystemParameters.Screen.BTN_TOUCHSCREEN_LINEARIZATION));
		}
		return touchscreenLinearizationButton;
	}
}
