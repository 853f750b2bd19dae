/*
 * Builds a nozzle configuration dialog whose body is a tab panel switching between the
 * first-cylinder, second-cylinder and fillet sub-panels, keyed by EnumTab. getEnumTab builds the
 * tab panel and, through the sub-panel getters, all three sub-panels on its first call. So any
 * method that goes through it (tab visibility, tab buttons, lazy registration, layout) triggers
 * that construction once. initIHM runs the parent setup, then places the tab panel in the content
 * panel; the fillet tab alone can be shown or hidden.
 */
package fr.pelnenia.impact.gui.prepverif.piece.nozzle;

import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValidEx;
import fr.pelnenia.impact.resources.LocalizedResources.Specific.Equipment;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.EnumTabbedCardPanel;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.AbstractButton;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

public class UiNozzleConfigurationPopup extends EmptyImpactPopupCancelValidEx {
	/**
	 * Tab identifiers; getKey returns the key of the wrapped caption, so each tab reports the same
	 * key as the caption it was built with.
	 */
	public enum EnumTab implements IResourceBundleKey {
		FIRST_CYLINDER(Equipment.Specimen.Interior.Geometry.Nozzle.LBL_FIRST_CYLINDER),
		SECOND_CYLINDER(Equipment.Specimen.Interior.Geometry.Nozzle.LBL_SECOND_CYLINDER),
		FILLET(Equipment.Specimen.Interior.Geometry.Nozzle.LBL_FILLET);

		private IResourceBundleKey bundleKey;

		private EnumTab(IResourceBundleKey bundleKey) {
			this.bundleKey = bundleKey;
		}

		@Override
		public String getKey() {
			return bundleKey.getKey();
		}

	}

	private EnumTabbedCardPanel<EnumTab> nozzleTabs;
	private UiFirstCylinder uiFirstCylinder;
	private UiSecondCylinder uiSecondCylinder;
	private UiFillet uiFillet;
	private JFormattedTextField ftfInnerConeAngle;
	private JFormattedTextField ftfInnerConeLength;
	private JFormattedTextField ftfOuterConeAngle;
	private JFormattedTextField ftfOuterConeLength;
	private JFormattedTextField ftfInnerConnectionLength;
	private JFormattedTextField ftfOuterConnectionLength;
	private JSliderLayeredPane<JPanel> slider;

	/**
	 * Constructor.
	 */
	public UiNozzleConfigurationPopup() {
		// The title is resolved from the default resource bundle at construction.
		super(new LocalizedString(ResourceService.getDefault().getBundle(), Equipment.Specimen.Interior.Geometry.Nozzle.LBL_NOZZLE_CONFIGURATION), 500);
	}

	@Override
	public void initIHM() {
		// Parent initialisation runs before this class adds its panel to getContentPanel().
		super.initIHM();
		// initialisation des composants
		initComponents();
	}

	public boolean isFilletTabVisible() {
		return getEnumTab().isTabVisible(EnumTab.FILLET);
	}

	public void setFilletTabVisible(boolean value) {
		getEnumTab().setTabVisible(EnumTab.FILLET, value);
	}

	public JSliderLayeredPane<JPanel> getSlider() {
		if (slider == null) {
			slider = UiFactory.createSliderPane();
		}
		return slider;
	}

	public UiFirstCylinder getUiFirstCylinder() {
		if (uiFirstCylinder == null) {
			// Created once through UiFactory.createUiEx from its class, and the tab panel holds
			// this same instance.
			uiFirstCylinder = UiFactory.createUiEx(UiFirstCylinder.class);
		}
		return uiFirstCylinder;
	}

	public UiSecondCylinder getUiSecondCylinder() {
		if (uiSecondCylinder == null) {
			uiSecondCylinder = UiFactory.createUiEx(UiSecondCylinder.class);
		}
		return uiSecondCylinder;
	}

	public UiFillet getUiFillet() {
		if (uiFillet == null) {
			uiFillet = UiFactory.createUiEx(UiFillet.class);
		}
		return uiFillet;
	}

	public EnumTabbedCardPanel<EnumTab> getEnumTab() {
		if (nozzleTabs == null) {
			// Tabs are added first cylinder, second cylinder, fillet, and the first cylinder is
			// selected so the dialog opens on it.
			nozzleTabs = new EnumTabbedCardPanel<>();
			nozzleTabs.addTab(getUiFirstCylinder(), EnumTab.FIRST_CYLINDER);
			nozzleTabs.addTab(getUiSecondCylinder(), EnumTab.SECOND_CYLINDER);
			nozzleTabs.addTab(getUiFillet(), EnumTab.FILLET);
			nozzleTabs.setSelectedItem(EnumTab.FIRST_CYLINDER);
		}
		return nozzleTabs;
	}

	private void initComponents() {
		// Width is fixed at 700 pixels. The single-cell grid gives the tab panel all extra width
		// and, in row 0 with a 200-pixel minimum height, all extra height, with fill BOTH
		// stretching it to the cell.
		setFixedWidth(700);
		final JPanel panel = UiPanelFactoryUtils.createBasicPanel();
		panel.setOpaque(false);
		GridBagLayout gbl_panel_Nozzle = new GridBagLayout();
		gbl_panel_Nozzle.columnWidths = new int[] {0, 0};
		gbl_panel_Nozzle.rowHeights = new int[]{200, 0, 0};
		gbl_panel_Nozzle.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel_Nozzle.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel_Nozzle);
		GridBagConstraints gbc_enumTab = new GridBagConstraints();
		gbc_enumTab.fill = GridBagConstraints.BOTH;
		gbc_enumTab.gridx = 0;
		gbc_enumTab.gridy = 0;
		panel.add(getEnumTab(), gbc_enumTab);
		// CENTER placement lets BorderLayout grow the panel with the dialog.
		getContentPanel().add(panel, BorderLayout.CENTER);
	}

	@Override
	public ILazyPanel[] getRegisteredLazyComponents() {
		return new ILazyPanel[] { getEnumTab() };
	}

	public JFormattedTextField getFtfInnerConeAngle() {
		if (ftfInnerConeAngle == null) {
			// Each of the six cone and connection fields is a double field created on first call,
			// cached, and handed out as a JFormattedTextField.
			ftfInnerConeAngle = UiFactory.createDoubleTextField();
		}
		return ftfInnerConeAngle;
	}

	public JFormattedTextField getFtfInnerConeLength() {
		if (ftfInnerConeLength == null) {
			ftfInnerConeLength = UiFactory.createDoubleTextField();
		}
		return ftfInnerConeLength;
	}

	public JFormattedTextField getFtfOuterConeAngle() {
		if (ftfOuterConeAngle == null) {
			ftfOuterConeAngle = UiFactory.createDoubleTextField();
		}
		return ftfOuterConeAngle;
	}

	public JFormattedTextField getFtfOuterConeLength() {
		if (ftfOuterConeLength == null) {
			ftfOuterConeLength = UiFactory.createDoubleTextField();
		}
		return ftfOuterConeLength;
	}

	public JFormattedTextField getFtfInnerConnectionLength() {
		if (ftfInnerConnectionLength == null) {
			ftfInnerConnectionLength = UiFactory.createDoubleTextField();
		}
		return ftfInnerConnectionLength;
	}

	public JFormattedTextField getFtfOuterConnectionLength() {
		if (ftfOuterConnectionLength == null) {
			ftfOuterConnectionLength = UiFactory.createDoubleTextField();
		}
		return ftfOuterConnectionLength;
	}
	
	public AbstractButton getFirstCylinderButton() {
		// Returns the button the tab panel holds for this tab key, building the tabs on first use.
		return getEnumTab().getButtonForKey(EnumTab.FIRST_CYLINDER);
	}
	
	public AbstractButton getSecondCylinderButton() {
		return getEnumTab().getButtonForKey(EnumTab.SECOND_CYLINDER);
	}
	
	public AbstractButton getFilletButton() {
		return getEnumTab().getButtonForKey(EnumTab.FILLET);
	}
}
