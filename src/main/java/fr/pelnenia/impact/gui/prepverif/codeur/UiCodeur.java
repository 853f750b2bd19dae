/*
 * Builds the coder wizard step: a central layered page pane holds a summary panel and a tabbed
 * parameter panel, and a bottom ribbon holds a position indicator plus buttons to pick another
 * coder and to save. Each sub-component is created by its getter on first call and kept in a
 * field, so later calls return the same instance. initIHM runs the parent setup, then fills the
 * bottom-left band and the central panel. The parameter panel and position indicator are reported
 * to the framework as lazy components. The save popup is taken from the frame's UiImpact, not
 * built here.
 */
package fr.pelnenia.impact.gui.prepverif.codeur;

import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.panel.JPageLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.FormulairePanelVisuel;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.StepPanel;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.EnumTabbedCardPanel;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/**
 * Wizard de gestion des scanners.
 *
 */
public class UiCodeur extends StepPanel
{
	/**
	 * Tabs of the parameter panel; each constant wraps a resource bundle key, so the constant can
	 * be used wherever an IResourceBundleKey is expected.
	 */
	public enum EnumTab implements IResourceBundleKey
	{
		/**
		 * The only constant, so the parameter panel shows a single configuration tab.
		 */
		CONFIGURATION(LocalizedResources.Specific.Equipment.Scanner.Interior.LBL_CONFIGURATION);

		/**
		 * Constructeur.
		 *
		 * @param bundleKey bundleKey
		 */
		private EnumTab(IResourceBundleKey bundleKey)
		{
			this.bundleKey = bundleKey;
		}

		/**
		 * Clé du bundle.
		 */
		private IResourceBundleKey bundleKey;

		/**
		 * Delegates to the wrapped key, so the enum and the resource entry share the same key
		 * string.
		 */
		@Override
		public String getKey()
		{
			return bundleKey.getKey();
		}
	}

	/**
	 * UID.
	 */
	private static final long serialVersionUID = -6542295208818801397L;

	private JButton btnSaveScanner;

	private EnumTabbedCardPanel<EnumTab> panelParametre;

	private JPanel buttonsPanel;

	/**
	 * Summary panel; getEditorPane and getImagePanel both read their components from it.
	 */
	private FormulairePanelVisuel panelVisuelCodeur;

	private JButton btnChoisirAutreCodeur;

	private UiCalibrationCodeur uiCalibrationCodeur;

	private UiChoixCodeur choixCodeurPopUp;

	private UiConfigurationCodeur uiConfigurationCodeur;

	private UiScannerPositionIndicator positionIndicator;

	/*** Bundle key ***/
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Built once when the class loads, from the default bundle, and passed as the step title to
	 * the StepPanel constructor.
	 */
	private static final ILocalizedString localizedString = new LocalizedString(resourceBundle,
			LocalizedResources.Specific.Equipment.Scanner.Interior.LBL_SCANNER);

	private JPanel saveLoadPanel;

	private JPageLayeredPane scrollPanePrincipal;

	/**
	 * Constructeur.
	 */
	public UiCodeur()
	{
		super(localizedString);
	}


	// Choix du codeur pour la zone de paramètre

	public UiConfigurationCodeur getUiConfigurationCodeur()
	{
		if (uiConfigurationCodeur == null)
		{
			// Built through UiFactory.createUiEx, as are the calibration view, the coder choice
			// view and the position indicator.
			uiConfigurationCodeur = UiFactory.createUiEx(UiConfigurationCodeur.class);
		}
		return uiConfigurationCodeur;
	}

	public UiCalibrationCodeur getUiCalibrationCodeur()
	{
		if (uiCalibrationCodeur == null)
		{
			uiCalibrationCodeur = UiFactory.createUiEx(UiCalibrationCodeur.class);
		}
		return uiCalibrationCodeur;
	}


	public UiScannerPositionIndicator getPositionIndicator()
	{
		if (positionIndicator == null)
		{
			positionIndicator = UiFactory.createUiEx(UiScannerPositionIndicator.class);
		}
		return positionIndicator;
	}

	public JButton getBtnChoisirAutreCodeur()
	{
		if (btnChoisirAutreCodeur == null)
		{
			btnChoisirAutreCodeur = UiButtonFactory.createImpactButtonIcon("libraryFolder.png");
		}
		return btnChoisirAutreCodeur;
	}

	/**
	 * Boutton save scanner
	 *
	 * @return JButton
	 */
	public JButton getBtnSaveScanner()
	{
		if (btnSaveScanner == null)
		{
			btnSaveScanner = UiButtonFactory.createImpactButtonIcon("save.png"); //$NON-NLS-1$
			btnSaveScanner.setAlignmentX(Component.RIGHT_ALIGNMENT);
		}
		return btnSaveScanner;
	}

	public JEditorPane getEditorPane()
	{
		// Calling this creates the summary panel if it does not exist yet.
		return getPanelVisuelCodeur().getEditorPane();
	}

	public ImpactImagePanel getImagePanel()
	{
		return getPanelVisuelCodeur().getImagePanel();
	}

	public EnumTabbedCardPanel<EnumTab> getPanelParametre()
	{
		if (panelParametre == null)
		{
			panelParametre = new EnumTabbedCardPanel<>();
			// Adding the configuration view here creates it as a side effect.
			panelParametre.addTab(getUiConfigurationCodeur(), EnumTab.CONFIGURATION);
			panelParametre.setDefaultTab(EnumTab.CONFIGURATION);

			setAutoTabDisplay(panelParametre);
		}
		return panelParametre;
	}

	@Override
	public ILazyPanel[] getRegisteredLazyComponents()
	{
		// Calling the getters here creates both components if they were not built yet; order is
		// parameter panel, then position indicator.
		return new ILazyPanel[] { getPanelParametre(), getPositionIndicator() };
	}

	public FormulairePanelVisuel getPanelVisuelCodeur()
	{
		if (panelVisuelCodeur == null)
		{
			panelVisuelCodeur = UiPanelFactory.createFormulairePanelVisuel(new LocalizedString(
					ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Scanner.Interior.LBL_SUMMARY),
					LocalizedStringEmpty.INSTANCE);
		}
		return panelVisuelCodeur;
	}

	/**
	 * Buttons panel
	 *
	 * @return buttons panel
	 */
	public JPanel getButtonsPanel()
	{
		if (buttonsPanel == null)
		{
			buttonsPanel = UiPanelFactoryUtils.createImpactGradientRibbon();
			buttonsPanel.setBorder(new EmptyBorder(0, 18, 0, 18));

			GridBagLayout gbl_buttonsPanel = new GridBagLayout();
			// Four columns: weight 1.0 on columns 1 and 3 gives them all extra width, while
			// MIN_VALUE keeps columns 0 and 2 at their 100 px minimum as spacers.
			gbl_buttonsPanel.columnWidths = new int[] { 100, 250, 100, 120 };
			gbl_buttonsPanel.rowHeights = new int[] { 0, 0 };
			gbl_buttonsPanel.columnWeights = new double[] { Double.MIN_VALUE, 1.0, Double.MIN_VALUE, 1.0 };
			// Only row 0 is used; its weight of 1.0 lets it take all extra height.
			gbl_buttonsPanel.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
			// Calling the getter inside its own init does not recurse, because the field was
			// already assigned above.
			getButtonsPanel().setLayout(gbl_buttonsPanel);

			GridBagConstraints gbc_posScan = new GridBagConstraints();
			gbc_posScan.fill = GridBagConstraints.BOTH;
			gbc_posScan.insets = new Insets(10, 5, 5, 5);
			gbc_posScan.anchor = GridBagConstraints.CENTER;
			gbc_posScan.gridx = 1;
			gbc_posScan.gridy = 0;
			// The position indicator sits in column 1 and fills its cell both ways, with a 10 px
			// top inset.
			getButtonsPanel().add(getPositionIndicator(), gbc_posScan);

			GridBagConstraints gbc_saveAs = new GridBagConstraints();
			gbc_saveAs.insets = new Insets(0, 18, 0, 18);
			gbc_saveAs.anchor = GridBagConstraints.EAST;
			gbc_saveAs.gridx = 3;
			gbc_saveAs.gridy = 0;
			// The save/load buttons sit in column 3, anchored to the east edge of that cell.
			getButtonsPanel().add(getSaveLoadPanel(), gbc_saveAs);

		}
		return buttonsPanel;
	}

	private void fillButtonBand_BottomLeft()
	{
		getButtonBand_BottomLeft().setLayout(new BorderLayout(0, 0));
		// With no constraint, BorderLayout places the ribbon in its centre, so it takes the whole
		// band.
		getButtonBand_BottomLeft().add(getButtonsPanel());
	}

	public JPanel getSaveLoadPanel()
	{
		if (saveLoadPanel == null)
		{
			saveLoadPanel = UiPanelFactory.createGradientPanel();
			saveLoadPanel.setOpaque(false);
			saveLoadPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
			// In the right-aligned flow, the choose-coder button comes first and so appears left
			// of the save button.
			saveLoadPanel.add(getBtnChoisirAutreCodeur());
			saveLoadPanel.add(getBtnSaveScanner());
		}
		return saveLoadPanel;
	}

	public JPageLayeredPane getScrollPanePrincipal()
	{
		if(scrollPanePrincipal == null)
		{
			scrollPanePrincipal = UiPanelFactoryUtils.createPageLayeredPane(2, false, 0);
		}
		return scrollPanePrincipal;
	}

	/**
	 * Remplissage du panneau central.
	 */
	private void fillCentralPanel()
	{
		getCentralPanel().setLayout(new BorderLayout(0, 0));

		getCentralPanel().add(getScrollPanePrincipal());

		getScrollPanePrincipal().addPage(getPanelVisuelCodeur());
		// The summary panel is added first, then the parameter panel with width settings.
		getScrollPanePrincipal().addPageWidth(getPanelParametre(), 1, 512, true);

		getCentralPanel().setBorder(new MatteBorder(1, 0, 1, 0, UiColorFactory.BORDER_PANEL));

		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 444, 0 };
		gbl_panel.rowHeights = new int[] { 0, 0 };
		gbl_panel.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		// Only the layout of the upper-right band is set here: one 444 px column, with no
		// component added to it.
		getButtonBand_UpperRight().setLayout(gbl_panel);
	}

	@Override
	public void initIHM()
	{
		// The parent setup runs first; initComponents then fills the central panel and button
		// bands returned by the parent's getters.
		super.initIHM();

		initComponents();
	}

	/**
	 * Initialisation de l'IHM.
	 */
	private void initComponents()
	{
		// Panel bas (indicateur de position, boutons de chargement et sauvegarde)
		fillButtonBand_BottomLeft();

		// *** Parametres Tab and EditorPane and Image Panel ***
		fillCentralPanel();
	}

	public UiChoixCodeur getUiChoixCodeurPopUp()
	{
		if (choixCodeurPopUp == null)
		{
			choixCodeurPopUp = UiFactory.createUiEx(UiChoixCodeur.class);
		}
		return choixCodeurPopUp;
	}

	public SaveFileFolderPopup getSaveFileFolderPopup()
	{
		// Each call sets the shared popup to SCANNER mode before returning it, so a caller always
		// gets it in that mode even if another screen changed it.
		getFrameImpact().getUiImpact().getSaveFileFolderPopup().setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.SCANNER);
		return getFrameImpact().getUiImpact().getSaveFileFolderPopup();
	}

}
