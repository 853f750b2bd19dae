/*
 * Abstract step panel that places two subclass-supplied frames side by side and puts a gradient
 * ribbon with load and save icon buttons in the bottom-left button band. Each child panel and
 * button is built on the first call to its getter and cached in a field, so later calls return the
 * same instance. initIHM runs the parent setup and then initComponents, which attaches the frames
 * and the ribbon.
 */
package fr.pelnenia.impact.gui.reglages.layouts;

import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.StepPanel;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.m2m.resources.ILocalizedString;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public abstract class ALayouts extends StepPanel {

	private JButton btnSaveLayout;
	private JButton btnLoadLayout;
	
	private JPanel buttonsPanel;
	private JPanel saveLoadPanel;

	public ALayouts(ILocalizedString title) {
		super(title);
	}

	/**
	 * Exposes the left and right frames as lazy children through the same abstract getters that
	 * initComponents places into the centre.
	 */
	@Override
	public ILazyPanel[] getRegisteredLazyComponents() {
		return new ILazyPanel[] { getALayoutsFrameLeft() , getALayoutsFrameRight() };
	}

	public void initComponents() {
		
		// One row and two columns with no gaps, so the left frame takes the first cell and the
		// right frame the second, each getting half the width.
		getCentralPanel().setLayout(
				new GridLayout(1, 2, 0, 0));
		getCentralPanel().add(getALayoutsFrameLeft());
		getCentralPanel().add(getALayoutsFrameRight());

		
		// The ribbon is added after the centre is filled; the band's layout is replaced by a
		// BorderLayout so the ribbon fills it.
		fillButtonBand_BottomLeft();
	}

	@Override
	public void initIHM() {
		// Parent initialization runs first, then this class adds its own components.
		super.initIHM();
		initComponents();
	}

	public abstract ALayoutsFrameLeft getALayoutsFrameLeft();
	public abstract ALayoutsFrameRight getALayoutsFrameRight();
	
	/**
	 * Builds the ribbon on the first call only; afterwards the cached panel is returned.
	 */
	public JPanel getButtonsPanel() {
				
		if (this.buttonsPanel == null) {
			  //  Gradient ribbon
			this.buttonsPanel = UiPanelFactoryUtils.createImpactGradientRibbon();
			this.buttonsPanel.setBorder(new EmptyBorder(0, 18, 0, 18));
			GridBagLayout gbl_panelAnimationUcBalayage = new GridBagLayout();
			// Column 0 is 493 px wide with weight 0 and keeps that width, while column 1 has
			// weight 1 and takes all extra width; the trailing Double.MIN_VALUE entries follow the
			// GridBagLayout convention for the last weight slot.
			gbl_panelAnimationUcBalayage.columnWidths = new int[]{493, 0, 0};
			gbl_panelAnimationUcBalayage.rowHeights = new int[]{0, 0};
			gbl_panelAnimationUcBalayage.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
			gbl_panelAnimationUcBalayage.rowWeights = new double[]{1.0, Double.MIN_VALUE};
			this.buttonsPanel.setLayout(gbl_panelAnimationUcBalayage);	  
			  //  the left part of the ribbon is an empty transparent panel
			    // GradientPanel available from UiPanelFactory
			{	  
				JPanel p = UiPanelFactory.createGradientPanel();
				p.setOpaque(false);
				GridBagConstraints gbc_panel = new GridBagConstraints();
				gbc_panel.insets = new Insets(0, 18, 0, 18);
				gbc_panel.anchor = GridBagConstraints.CENTER;
				gbc_panel.gridx = 0;
				gbc_panel.gridy = 0;
				// Calling getButtonsPanel() here does not rebuild anything, because the field was
				// already assigned above and the panel being built is returned.
				getButtonsPanel().add(p,gbc_panel);			
			}
			{  
				 //  the right part of the ribbon holds the load/save buttons
				GridBagConstraints gbc_animationDatesPanel = new GridBagConstraints();
				gbc_animationDatesPanel.insets = new Insets(0, 18, 0, 18);
				// EAST anchoring keeps the buttons against the right edge of the stretching
				// column.
				gbc_animationDatesPanel.anchor = GridBagConstraints.EAST;
				gbc_animationDatesPanel.gridx = 1;
				gbc_animationDatesPanel.gridy = 0;
				getButtonsPanel().add(getSaveLoadPanel(),gbc_animationDatesPanel);			
			}
		}
		return this.buttonsPanel;
	}

	private void fillButtonBand_BottomLeft() {
		getButtonBand_BottomLeft().setLayout(new BorderLayout(0, 0));
		getButtonBand_BottomLeft().add(getButtonsPanel());
	}

	public JPanel getSaveLoadPanel() {
		if (this.saveLoadPanel == null) {
			// Gradient panel
			this.saveLoadPanel = UiPanelFactory.createGradientPanel();
			this.saveLoadPanel.setOpaque(false);
			// Right-aligned flow with 5 px gaps; load is added before save, so it appears to the
			// left of save.
			this.saveLoadPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));

			this.saveLoadPanel.add(getBtnLoadLayout());
			this.saveLoadPanel.add(getBtnSaveLayout());
		}
		return this.saveLoadPanel;
	}

	/**
	 * Icon-only button created once; this getter attaches no action to it.
	 */
	public JButton getBtnLoadLayout() {
		if (this.btnLoadLayout == null) {
			this.btnLoadLayout = UiButtonFactory.createImpactButtonIcon("libraryFolder.png");
		}

		return this.btnLoadLayout;
	}

	public JButton getBtnSaveLayout() {
		if (this.btnSaveLayout == null) {
			this.btnSaveLayout = UiButtonFactory.createImpactButtonIcon("save.png");
		}

		return this.btnSaveLayout;
	}

}
