/*
 * Lays out a switcher view as a BorderLayout panel: a gray content panel in the center and, on the
 * east, a fixed column holding the switch-mode button. Subclasses get the navigation panel from
 * getPanelNavigation, which creates it on first call with a BorderLayout, and add it to the
 * content panel themselves. The constructor calls initComponents once, and initIHM runs it again.
 * A second run makes a fresh content panel and reuses the cached east column.
 */
package fr.pelnenia.impact.gui.controle.navigation;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.presenter.tools.navigation.NavigationPanel;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Abstract class extended by the navigation switcher views
 * 
 */
public abstract class UiNavigationSwitcherViewBase extends APanel {

	/*---------------------------------------------*\
	|----------- Fields
	\*---------------------------------------------*/
	private JShapedButton btnSwitchMode;
	/**
	 * Gray center panel that subclasses fill. It is replaced each time initComponents runs, so
	 * components added to an earlier instance are no longer reachable through getContentPanel.
	 */
	private JPanel contentPanel;
	/**
	 * East column holding the switch button, built once by getPanel.
	 */
	private JPanel panel;
	private NavigationPanel panelNavigation;

	/*---------------------------------------------*\
	|------------ Constructors
	\*---------------------------------------------*/

	public UiNavigationSwitcherViewBase() {
		super();
		initComponents();
	}

	/*---------------------------------------------*\
	|------------ GUI management
	\*---------------------------------------------*/

	public NavigationPanel getPanelNavigation() {
		if (panelNavigation == null) {
			panelNavigation = UiPanelFactory.createNavigationPanel();
			panelNavigation.setLayout(new BorderLayout(0, 0));
		}
		return panelNavigation;
	}

	/*---------------------------------------------*\
	|------------ Graphic
	\*---------------------------------------------*/

	private void initComponents() {
		// Opaque so this panel paints its own background; subclasses may reset it, as
		// UiNavigationSwitcherView3 does.
		this.setOpaque(true);
		this.setLayout(new BorderLayout(0, 0));

		contentPanel = UiPanelFactoryUtils.createBasicPanel();
		// Same gray as the east column, so the two areas look continuous.
		contentPanel.setBackground(new Color(223, 223, 223));
		this.add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));

		// getPanel returns the cached column on later calls, so running initComponents again moves
		// that same column instead of adding a second one.
		this.add(getPanel(), BorderLayout.EAST);
	}

	public JButton getBtnSwitchMode() {
		if (btnSwitchMode == null) {
			// Created on first call only; later calls return the same button with its 45-pixel
			// height and 48 by 45 preferred size.
			btnSwitchMode = UiButtonFactory.createImpactButtonIcon("verticalSwitch.png");
			btnSwitchMode.setHauteur(45);
			btnSwitchMode.setPreferredSize(new Dimension(48, 45));
		}
		return btnSwitchMode;
	}

	public JPanel getContentPanel() {
		return contentPanel;
	}

	private JPanel getPanel() {
		if (panel == null) {
			panel = UiPanelFactoryUtils.createBasicPanel();
			panel.setBackground(new Color(223, 223, 223));
			GridBagLayout gblPanel = new GridBagLayout();
			// Column 0 has a 50-pixel minimum and column 1 is a 5-pixel spacer; only row 0 takes
			// spare height, and the button is anchored east with 9 pixels above it and 5 to its
			// right.
			gblPanel.columnWidths = new int[] { 50, 5, 0 };
			gblPanel.rowHeights = new int[] { 0, 0 };
			gblPanel.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
			gblPanel.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
			panel.setLayout(gblPanel);
			GridBagConstraints gbcBtnSwitchMode = new GridBagConstraints();
			gbcBtnSwitchMode.anchor = GridBagConstraints.EAST;
			gbcBtnSwitchMode.insets = new Insets(9, 0, 0, 5);
			gbcBtnSwitchMode.gridx = 0;
			gbcBtnSwitchMode.gridy = 0;
			panel.add(getBtnSwitchMode(), gbcBtnSwitchMode);
		}
		return panel;
	}

	@Override
	public void initIHM() {
		// Creates a new content panel and re-adds the cached east column.
		initComponents();
	}

}
