/*
 * Builds a strip of encoder position readouts and buttons. From left to right it holds a reset
 * button, the scanning and increment axis readouts, a stacked plus/minus pair, one gray readout
 * per extra encoder, then the init and advanced-trajectory buttons. Each component is created by
 * its getter on first call and cached, so callers and subclasses get the same instances that
 * initComponents places in the flow. initIHM must run before the strip holds anything.
 * getScannerPositionPanels reads the fields directly, so it relies on the getters having run
 * first.
 */
package fr.pelnenia.impact.gui.reglages.paramacqui;

import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.prepverif.codeur.ScannerPositionPanel;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public abstract class UiCartoPositionIndicatorBase extends APanelEx {
	/**
	 * Bundle shared by the axis readout labels.
	 */
	public static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	/**
	 * Background of the extra encoder readouts, which sets them apart from the white main-axis
	 * readouts.
	 */
	private static final Color DEFAULT_GRAY = new Color(166, 166, 166);
	private ScannerPositionPanel scanningAxisPanel;
	private ScannerPositionPanel incrementAxisPanel;
	/**
	 * Extra encoder readouts keyed by index. Only getExtraCoderPanel puts entries here, and only
	 * on a miss, so one index never maps to two panels.
	 */
	private final Map<Integer, ScannerPositionPanel> extraCoderPanelMap = new HashMap<>();
	private JShapedButton btnInitScanner;
	private JShapedButton btnReset;
	private JShapedButton btnAdvancedTrajectory;
	private JPanel incrementBtnPanel;
	private JShapedButton incrementPlusButton;
	private JShapedButton incrementMinusButton;

	private void initComponents() {
		setOpaque(false);
		// FlowLayout centres the components in add order with 5 px gaps, so the order of the add
		// calls below is their left-to-right order on screen.
		setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		add(getBtnReset());
		add(getScanningAxisPanel());
		add(getIncrementAxisPanel());
		add(getIncrementBtnPanel());
		// Adds one readout for each index that MathUtil.count yields from the hardware scanner
		// maximum. These calls are what first fill extraCoderPanelMap.
		for (Integer i : MathUtil.count(HardwarePropertiesManager.getCountOfScannerMax())) {
			add(getExtraCoderPanel(i));
		}
		add(getBtnInitScanner());
		add(getBtnAdvancedTrajectory());
	}

	/**
	 * Enabled and disabled colours are both black on white, so disabling the readout does not
	 * change its look. Only the axis colour and the label set it apart from the increment readout.
	 */
	public ScannerPositionPanel getScanningAxisPanel() {
		if (scanningAxisPanel == null) {
			scanningAxisPanel = new ScannerPositionPanel();
			scanningAxisPanel.setAxisColor(UiColorFactory.General.View.Scale.SCANNING);
            scanningAxisPanel.setBackgroundColor(Color.WHITE);
            scanningAxisPanel.setForegroundColor(Color.BLACK);
			scanningAxisPanel.setDisabledBackgroundColor(Color.WHITE);
            scanningAxisPanel.setDisabledForegroundColor(Color.BLACK);
			scanningAxisPanel.getLblName().setLocalizedString(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.LBL_C1));
		}
		return scanningAxisPanel;
	}

	/**
	 * Styled like the scanning readout except for the increment axis colour and the label.
	 */
	public ScannerPositionPanel getIncrementAxisPanel() {
		if (incrementAxisPanel == null) {
			incrementAxisPanel = new ScannerPositionPanel();
			incrementAxisPanel.setAxisColor(UiColorFactory.General.View.Scale.INCREMENT);
            incrementAxisPanel.setBackgroundColor(Color.WHITE);
            incrementAxisPanel.setForegroundColor(Color.BLACK);
			incrementAxisPanel.setDisabledBackgroundColor(Color.WHITE);
            incrementAxisPanel.setDisabledForegroundColor(Color.BLACK);
            incrementAxisPanel.getLblName().setLocalizedString(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.LBL_C2));
		}
		return incrementAxisPanel;
	}

	/**
	 * Looks up the index and, on a miss, creates, styles and caches a gray panel with no label. An
	 * index that initComponents did not add still gets a panel, which is kept in the map but is
	 * not in this strip's layout.
	 */
	public ScannerPositionPanel getExtraCoderPanel(int index) {
		ScannerPositionPanel panel = extraCoderPanelMap.get(index);
		if (panel == null) {
			panel = new ScannerPositionPanel();
			panel.setAxisColor(Color.BLACK);
            panel.setBackgroundColor(DEFAULT_GRAY);
            panel.setForegroundColor(Color.BLACK);
			panel.setDisabledBackgroundColor(DEFAULT_GRAY);
            panel.setDisabledForegroundColor(Color.BLACK);
			extraCoderPanelMap.put(index, panel);
		}
		return panel;
	}

	/**
	 * Creates the panel on first use, as getExtraCoderPanel does.
	 */
	public NumberImpactTextField<Double> getExtraCoderValueTextField(int index) {
		return getExtraCoderPanel(index).getValueTextField();
	}

	/**
	 * Fixed-index shortcuts where coder N maps to index N-1; for example
	 * getExtraCoder3ValueTextField reads index 2.
	 */
	public NumberImpactTextField<Double> getExtraCoder1ValueTextField() {
		return getExtraCoderPanel(0).getValueTextField();
	}

	public NumberImpactTextField<Double> getExtraCoder2ValueTextField() {
		return getExtraCoderPanel(1).getValueTextField();
	}

	public NumberImpactTextField<Double> getExtraCoder3ValueTextField() {
		return getExtraCoderPanel(2).getValueTextField();
	}

	public NumberImpactTextField<Double> getExtraCoder4ValueTextField() {
		return getExtraCoderPanel(3).getValueTextField();
	}

	public NumberImpactTextField<Double> getExtraCoder5ValueTextField() {
		return getExtraCoderPanel(4).getValueTextField();
	}

	public JShapedButton getBtnInitScanner() {
		if (btnInitScanner == null) {
			btnInitScanner = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Scanner.Interior.BTN_SET_SINUS));
		}
		return btnInitScanner;
	}

	public JShapedButton getBtnReset() {
		if (btnReset == null) {
			btnReset = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("RAZ.png", 15);
		}
		return btnReset;
	}

	public JShapedButton getBtnAdvancedTrajectory() {
		if (btnAdvancedTrajectory == null) {
			btnAdvancedTrajectory = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("optionsButton.png", 15);
		}
		return btnAdvancedTrajectory;
	}

	/**
	 * Stacks plus above minus along the page axis in a non-opaque panel, so the pair takes a
	 * single slot in the flow.
	 */
	public JPanel getIncrementBtnPanel() {
		if (incrementBtnPanel == null) {
			incrementBtnPanel = UiPanelFactoryUtils.createNonOpaquePanel();
			incrementBtnPanel.setLayout(new BoxLayout(incrementBtnPanel, BoxLayout.PAGE_AXIS));
			incrementBtnPanel.add(getIncrementPlusButton());
			incrementBtnPanel.add(getIncrementMinusButton());
		}
		return incrementBtnPanel;
	}

	/**
	 * Margins of 10 top and 5 bottom here are mirrored on the minus button (5 top, 10 bottom), so
	 * the outer edges of the stacked pair get the larger margin.
	 */
	public JShapedButton getIncrementPlusButton() {
		if (incrementPlusButton == null) {
			incrementPlusButton = UiButtonFactory.createUpImpactButon(null, "plus.png");
			incrementPlusButton.setHauteur(-1);
			incrementPlusButton.setMargin(new Insets(10, 10, 5, 10));
		}
		return incrementPlusButton;
	}

	public JShapedButton getIncrementMinusButton() {
		if (incrementMinusButton == null) {
			incrementMinusButton = UiButtonFactory.createDownImpactButon(null, "minus.png");
			incrementMinusButton.setHauteur(-1);
			incrementMinusButton.setMargin(new Insets(5, 10, 10, 10));
		}
		return incrementMinusButton;
	}

	/**
	 * Builds the strip. The getters can also be called before this, since each one creates its
	 * component on demand.
	 */
	@Override
	public void initIHM() {
		initComponents();
	}

	/**
	 * Returns the two main readouts, then the extra ones in HashMap iteration order, which does
	 * not have to follow the index. If an axis getter has not run yet, its slot in the list is
	 * null.
	 */
	public List<ScannerPositionPanel> getScannerPositionPanels() {
		List<ScannerPositionPanel> list = new ArrayList<>();
		list.add(scanningAxisPanel);
		list.add(incrementAxisPanel);
		list.addAll(extraCoderPanelMap.values());
		return list;
	}

}
