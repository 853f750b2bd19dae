/*
 * Builds a motion-settings step page by filling the central panel and button bands it inherits.
 * The central area is a paged layered pane holding a 3D view form and a tabbed parameter panel,
 * and its page navigator goes into the navigation panel. The upper-right band gets a hidden
 * instructions button, and the bottom-left band gets the encoder position indicator strip. Child
 * panels are created lazily by their getters. The tab panel and the position indicator are also
 * returned from getRegisteredLazyComponents.
 */
package fr.pelnenia.impact.gui.reglages.paramacqui;

import fr.pelnenia.impact.core.swing.panel.JPageLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.FormulairePanelImage3d;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.StepPanel;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.EnumTabbedCardPanel;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;

public class UiDistance extends StepPanel {
	private static final long serialVersionUID = -4067424291773263585L;
	/**
	 * Step title resolved from the shared bundle and passed to the superclass constructor.
	 */
	private static final ILocalizedString localizedString = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.Motion.Interior.LBL_MOTION);
	private FormulairePanelImage3d formulaireImage3D;
	private UiTrajectory uiTrajectory;
	private UiReferences uiReferences;
	private JButton btnInstructions;
	private JPageLayeredPane pageLayeredPane;
	private EnumTabbedCardPanel<EnumTab> panelParametre;
	private UiCartoPositionIndicator positionIndicatorPanel;

	/**
	 * The superclass's initIHM runs first, and only then are the bands filled.
	 */
	@Override
	public void initIHM() {
		super.initIHM();
		initComponents();
	}

	public UiDistance() {
		super(localizedString);
	}

	/**
	 * Returns null until initIHM has built the upper-right band.
	 */
	public JButton getBtnInstructions() {
		return btnInstructions;
	}

	/**
	 * Sets up a single-cell grid whose weight of 1.0 gives that cell all spare space. The second
	 * entry in each array, width 0 and weight Double.MIN_VALUE, is the extra trailing entry of the
	 * array form. With anchor EAST the button sits at the right edge of the band.
	 */
	private void fillButtonBand_UpperRight() {
		GridBagLayout gbl_panel_HautDroit = new GridBagLayout();
		gbl_panel_HautDroit.columnWidths = new int[] { 0, 0 };
		gbl_panel_HautDroit.rowHeights = new int[] { 0, 0 };
		gbl_panel_HautDroit.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel_HautDroit.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		getButtonBand_UpperRight().setLayout(gbl_panel_HautDroit);
		btnInstructions = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.Motion.Interior.BTN_INSTRUCTIONS));
		// Created hidden, so it only appears if a caller of getBtnInstructions makes it visible.
		btnInstructions.setVisible(false);
		GridBagConstraints gbc_btnInstructions = new GridBagConstraints();
		gbc_btnInstructions.anchor = GridBagConstraints.EAST;
		gbc_btnInstructions.gridx = 0;
		gbc_btnInstructions.gridy = 0;
		getButtonBand_UpperRight().add(btnInstructions, gbc_btnInstructions);

		// Adds the 3D form as the first page and the parameter tabs as the second. The navigator
		// is centred horizontally before it is placed in the navigation panel.
		getCentralPanel().setLayout(new BorderLayout(0, 0));
		getPageLayeredPane().addPage(getFormulaireImage3D());
		getPageLayeredPane().addPageWidth(getPanelParametre(),1, 512,true);
		getPageLayeredPane().getPageNavigationViewer().setAlignmentX(Component.CENTER_ALIGNMENT);
		getPanelNavigationViewer().add(getPageLayeredPane().getPageNavigationViewer());
		getCentralPanel().add(getPageLayeredPane(), BorderLayout.CENTER);
	}

	/**
	 * Created once. The same pane is filled and added to the central panel in
	 * fillButtonBand_UpperRight.
	 */
	public JPageLayeredPane getPageLayeredPane() {
		if (pageLayeredPane == null) {
			pageLayeredPane = UiPanelFactoryUtils.createPageLayeredPane(2,false,0);
		}
		return pageLayeredPane;
	}

	/**
	 * Form titled with the 3D view label, created once and reused as the first page.
	 */
	public FormulairePanelImage3d getFormulaireImage3D() {
		if (formulaireImage3D == null) {
			formulaireImage3D = UiPanelFactory.createFormulairePanelImage3D(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.Motion.Interior.LBL_3D_VIEW));
		}
		return formulaireImage3D;
	}

	@Override
	public void doShow() {
		super.doShow();
	}

	/**
	 * Created through UiFactory on the first call and cached afterwards.
	 */
	public UiTrajectory getUiTrajectory() {
		if (uiTrajectory == null) {
			uiTrajectory = UiFactory.createUiEx(UiTrajectory.class);
		}
		return uiTrajectory;
	}

	public UiReferences getUiReferences() {
		if (uiReferences == null) {
			uiReferences = UiFactory.createUiEx(UiReferences.class);
		}
		return uiReferences;
	}

	/**
	 * setAutoTabDisplay is applied once, when the tab panel is first created.
	 */
	public EnumTabbedCardPanel<EnumTab> getPanelParametre() {
		if (panelParametre == null) {
			panelParametre = new EnumTabbedCardPanel<>();
			setAutoTabDisplay(panelParametre);
		}
		return panelParametre;
	}

	/**
	 * Going through the getters creates both panels if needed, so the returned array never holds
	 * null.
	 */
	@Override
	public ILazyPanel[] getRegisteredLazyComponents() {
		return new ILazyPanel[] { getPanelParametre(), getPositionIndicatorPanel() };
	}

	private UiCartoPositionIndicator getPositionIndicatorPanel() {
		if (positionIndicatorPanel == null) {
			positionIndicatorPanel = UiFactory.createUiEx(UiCartoPositionIndicator.class);
		}
		return positionIndicatorPanel;
	}

	/**
	 * Sets up one cell with zero weights, so the indicator keeps its preferred size. The 240 px
	 * left inset is part of that cell, which shifts the indicator right of where it would
	 * otherwise be centred.
	 */
	private void fillButtonBand_BottomLeft() {
		GridBagLayout gblPanelBasGauche = new GridBagLayout();
		gblPanelBasGauche.columnWidths = new int[] { 0 };
		gblPanelBasGauche.rowHeights = new int[] { 0 };
		gblPanelBasGauche.columnWeights = new double[] { 0.0 };
		gblPanelBasGauche.rowWeights = new double[] { 0.0 };
		getButtonBand_BottomLeft().setLayout(gblPanelBasGauche);

		GridBagConstraints gbcPanelBasGauche = new GridBagConstraints();
		gbcPanelBasGauche.insets = new Insets(0, 240, 0, 0);
		gbcPanelBasGauche.anchor = GridBagConstraints.CENTER;
		gbcPanelBasGauche.gridx = 0;
		gbcPanelBasGauche.gridy = 0;
		getButtonBand_BottomLeft().add(getPositionIndicatorPanel(), gbcPanelBasGauche);
	}

	private void initComponents() {
		fillButtonBand_UpperRight();
		fillButtonBand_BottomLeft();
	}

	/**
	 * Tabs of the parameter panel. Each constant wraps a bundle key and getKey delegates to it, so
	 * a constant can be used wherever an IResourceBundleKey is expected.
	 */
	public enum EnumTab implements IResourceBundleKey {
		REFERENCES(LocalizedResources.Specific.Configuration.Motion.Interior.LBL_REFERENCES),
		PARAM_ACQUISITION(LocalizedResources.Specific.Configuration.Motion.Interior.LBL_PARAM_ACQUISITION);

		private IResourceBundleKey resourceBundleKey;

		EnumTab(IResourceBundleKey resourceBundleKey) {

			this.resourceBundleKey = resourceBundleKey;
		}

		@Override
		public String getKey() {
			return resourceBundleKey.getKey();
		}
	}
}
