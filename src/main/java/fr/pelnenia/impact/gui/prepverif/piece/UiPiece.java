/*
 * Builds the specimen step screen on top of StepPanel. Its central area is a two-page layered
 * pane: the first page holds the summary text pane and the 3D and weld images, and the second
 * holds a tabbed card panel with the geometry, material and weld sub-panels. initIHM lets the
 * parent set up first, then fills the bottom-left band with the save/load ribbon and the central
 * panel with the pages, the page viewer and the velocity calibration button. Getters cache what
 * they build, so the layout and outside code reach the same instances; the save popup is instead
 * read from the main frame on each call.
 */
package fr.pelnenia.impact.gui.prepverif.piece;

import fr.pelnenia.impact.core.swing.button.JShapedCheckableButton;
import fr.pelnenia.impact.core.swing.button.JShapedToggleButton;
import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.panel.JPageLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.MessagePopupOK;
import fr.pelnenia.impact.gui.tools.MessageWaitingPopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportDXFBrowsePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.FormulairePanelDoubleVisuel3D;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.StepPanel;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.EnumTabbedCardPanel;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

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
 * Wizard de la pièce: géométrie, matériau et soudure, avec la vue 3D de la pièce et son résumé.
 * Chaque composant est créé à la première demande puis réutilisé.
 */
public class UiPiece extends StepPanel
{
	/**
	 * Keys of the three parameter tabs. Each constant wraps the resource key of its label, so a
	 * constant can be passed wherever an IResourceBundleKey is expected, as getParameter does when
	 * adding tabs.
	 */
	public enum EnumTab implements IResourceBundleKey
	{
		GEOMETRIE(LocalizedResources.Specific.Equipment.Specimen.Interior.LBL_GEOMETRY),
		MATERIAU(LocalizedResources.Specific.Equipment.Specimen.Interior.Material.LBL_MATERIAL),
		WELD(LocalizedResources.Specific.Equipment.Specimen.Interior.LBL_WELD);

		private IResourceBundleKey bundleKey;

		private EnumTab(IResourceBundleKey bundleKey)
		{
			this.bundleKey = bundleKey;
		}

		/**
		 * Returns the wrapped key, not the constant's name: GEOMETRIE yields the key of
		 * LBL_GEOMETRY.
		 */
		@Override
		public String getKey()
		{
			return bundleKey.getKey();
		}
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Static, so it is fetched once when the class is initialised; every localized string built in
	 * this class is made from it.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Title handed to the StepPanel constructor; being static, one instance is shared by all
	 * UiPiece objects.
	 */
	private static final ILocalizedString localizedString = new LocalizedString(resourceBundle,
			LocalizedResources.Specific.Equipment.Specimen.Interior.LBL_SPECIMEN);

	/**
	 * Tab container of the second page, filled with the three sub-panels below by getParameter.
	 */
	private EnumTabbedCardPanel<EnumTab> panelParametre;
	private UiGeometrie uiGeometrie;
	private UiMateriau uiMateriau;
	private UiWeld uiWeld;

	private FormulairePanelDoubleVisuel3D formulaireImage3D;
	private JPageLayeredPane scrollPanePrincipal;

	private JShapedCheckableButton btnEtalonnageVitesse;
	private JButton btnChooseSpecimens;
	private JButton btnSaveSpecimen;
	private JPanel buttonsPanel;
	private JPanel saveLoadPanel;

	/**
	 * Popups built on first use by their getters; the save popup is not held here because it is
	 * taken from the main frame.
	 */
	private UiChoixPiece choixPiecePopUp;
	private ImportDXFBrowsePopup importDXFPopup;
	private MessagePopupOK importDXFFailPopup;
	private DxfFileBrowsePopup deletePopup;
	private MessageWaitingPopup messageWaitingPopup;

	public UiPiece()
	{
		super(localizedString);
	}

	// ------------------------------------------
	// Parameter tabs
	// ------------------------------------------

	public UiGeometrie getUiGeometrie()
	{
		if (uiGeometrie == null)
		{
			uiGeometrie = UiFactory.createUiEx(UiGeometrie.class);
		}
		return uiGeometrie;
	}

	public UiMateriau getUiMateriau()
	{
		if (uiMateriau == null)
		{
			uiMateriau = UiFactory.createUiEx(UiMateriau.class);
		}
		return uiMateriau;
	}

	public UiWeld getUiWeld()
	{
		if (uiWeld == null)
		{
			uiWeld = UiFactory.createUiEx(UiWeld.class);
		}
		return uiWeld;
	}

	public EnumTabbedCardPanel<EnumTab> getParameter()
	{
		if (panelParametre == null)
		{
			// The addTab calls follow the enum order, and GEOMETRIE is chosen as the default tab
			// before the panel is handed to setAutoTabDisplay.
			panelParametre = new EnumTabbedCardPanel<>(false);
			panelParametre.addTab(getUiGeometrie(), EnumTab.GEOMETRIE);
			panelParametre.addTab(getUiMateriau(), EnumTab.MATERIAU);
			panelParametre.addTab(getUiWeld(), EnumTab.WELD);
			panelParametre.setDefaultTab(EnumTab.GEOMETRIE);
			// setAutoTabDisplay is inherited and receives the panel only after all three tabs and
			// the default have been set.
			setAutoTabDisplay(panelParametre);
		}
		return panelParametre;
	}

	/**
	 * Each tab button getter goes through getParameter, so asking for a single button builds the
	 * whole tab panel and its three sub-panels if they do not exist yet.
	 */
	public JShapedToggleButton getBtnGeometrie()
	{
		return getParameter().getButtonForKey(EnumTab.GEOMETRIE);
	}

	public JShapedToggleButton getBtnMateriau()
	{
		return getParameter().getButtonForKey(EnumTab.MATERIAU);
	}

	public JShapedToggleButton getBtnWeld()
	{
		return getParameter().getButtonForKey(EnumTab.WELD);
	}

	/**
	 * Calling this also creates the three sub-panels if needed; they are the same instances that
	 * getParameter adds as tabs.
	 */
	@Override
	public ILazyPanel[] getRegisteredLazyComponents()
	{
		// Must list the panels added as tabs in getParameter.
		return new ILazyPanel[] { getUiGeometrie(), getUiMateriau(), getUiWeld() };
	}

	// ------------------------------------------
	// Summary and 3D view
	// ------------------------------------------

	public FormulairePanelDoubleVisuel3D getFormulairePanelDoubleVisuel3D()
	{
		if (formulaireImage3D == null)
		{
			// Two titles are passed, summary first and weld second; getEPPiece and
			// getWeldImagePanel both read from this single instance.
			formulaireImage3D = UiPanelFactory.createFormulairePanelDoubleVisuel3D(
					new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Interior.LBL_SUMMARY),
					new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Interior.LBL_WELD));
		}
		return formulaireImage3D;
	}

	/**
	 * Summary of the specimen.
	 */
	public JEditorPane getEPPiece()
	{
		return getFormulairePanelDoubleVisuel3D().getEditorPane();
	}

	/**
	 * Image of the profile of the weld, shown only when the weld has a chamfer.
	 */
	public ImpactImagePanel getWeldImagePanel()
	{
		return getFormulairePanelDoubleVisuel3D().getSecondImagePanel();
	}

	public JPageLayeredPane getScrollPanePrincipal()
	{
		if (scrollPanePrincipal == null)
		{
			// The arguments are passed to the factory as given; fillCentralPanel adds exactly two
			// pages to this pane.
			scrollPanePrincipal = UiPanelFactoryUtils.createPageLayeredPane(2, false, 0);
		}
		return scrollPanePrincipal;
	}

	// ------------------------------------------
	// Buttons
	// ------------------------------------------

	/**
	 * Velocity calibration of the material: shown on the material tab only, checked once done.
	 */
	public JShapedCheckableButton getBtnEtalonnageVitesse()
	{
		if (btnEtalonnageVitesse == null)
		{
			btnEtalonnageVitesse = UiButtonFactory.createImpactCheckableTextButton(new LocalizedString(resourceBundle,
					LocalizedResources.Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_VELOCITY_CALIBRATION));
		}
		return btnEtalonnageVitesse;
	}

	public JButton getBtnChooseSpecimens()
	{
		if (btnChooseSpecimens == null)
		{
			// The icon is named by file and resolved by the button factory; the NON-NLS marker
			// flags the literal as not to be translated.
			btnChooseSpecimens = UiButtonFactory.createImpactButtonIcon("libraryFolder.png"); //$NON-NLS-1$
		}
		return btnChooseSpecimens;
	}

	public JButton getBtnSaveSpecimen()
	{
		if (btnSaveSpecimen == null)
		{
			btnSaveSpecimen = UiButtonFactory.createImpactButtonIcon("save.png"); //$NON-NLS-1$
			// The right alignment only matters to a layout that reads alignmentX; inside the
			// save/load panel the right-aligned FlowLayout places it.
			btnSaveSpecimen.setAlignmentX(Component.RIGHT_ALIGNMENT);
		}
		return btnSaveSpecimen;
	}

	public JPanel getSaveLoadPanel()
	{
		if (saveLoadPanel == null)
		{
			// Made non-opaque so the ribbon behind shows through. The buttons are added chooser
			// first, then save, with 5-pixel gaps.
			saveLoadPanel = UiPanelFactory.createGradientPanel();
			saveLoadPanel.setOpaque(false);
			saveLoadPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
			saveLoadPanel.add(getBtnChooseSpecimens());
			saveLoadPanel.add(getBtnSaveSpecimen());
		}
		return saveLoadPanel;
	}

	public JPanel getButtonsPanel()
	{
		if (buttonsPanel == null)
		{
			// Ribbon with 18-pixel side margins, laid out as a single GridBagLayout cell.
			buttonsPanel = UiPanelFactoryUtils.createImpactGradientRibbon();
			buttonsPanel.setBorder(new EmptyBorder(0, 18, 0, 18));

			GridBagLayout gbl_buttonsPanel = new GridBagLayout();
			// One real column and one real row, each of weight 1.0, plus a trailing zero-size slot
			// of weight Double.MIN_VALUE. The single cell takes all the space, and the EAST anchor
			// below pushes the save/load panel to the right edge.
			gbl_buttonsPanel.columnWidths = new int[] { 0, 0 };
			gbl_buttonsPanel.rowHeights = new int[] { 0, 0 };
			gbl_buttonsPanel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
			gbl_buttonsPanel.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
			buttonsPanel.setLayout(gbl_buttonsPanel);

			GridBagConstraints gbc_saveLoad = new GridBagConstraints();
			gbc_saveLoad.insets = new Insets(0, 5, 0, 5);
			gbc_saveLoad.anchor = GridBagConstraints.EAST;
			gbc_saveLoad.gridx = 0;
			gbc_saveLoad.gridy = 0;
			buttonsPanel.add(getSaveLoadPanel(), gbc_saveLoad);
		}
		return buttonsPanel;
	}

	// ------------------------------------------
	// Popups
	// ------------------------------------------

	public UiChoixPiece getUiChoixPiecePopUp()
	{
		if (choixPiecePopUp == null)
		{
			choixPiecePopUp = UiFactory.createUiEx(UiChoixPiece.class);
		}
		return choixPiecePopUp;
	}

	public SaveFileFolderPopup getSpecimenSaveFileFolderPopup()
	{
		// The popup is shared through the main frame, so its mode is set to SPECIMEN on every call,
		// in case another screen left a different mode.
		getFrameImpact().getUiImpact().getSaveFileFolderPopup().setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.SPECIMEN);
		return getFrameImpact().getUiImpact().getSaveFileFolderPopup();
	}

	/**
	 * Choice of the DXF files to import into the specimen.
	 */
	public ImportDXFBrowsePopup getImportDXFPopup()
	{
		if (importDXFPopup == null)
		{
			importDXFPopup = UiFactory.createUi(ImportDXFBrowsePopup.class);
		}
		return importDXFPopup;
	}

	/**
	 * Told when the first DXF file chosen cannot be read as a profile; its OK button publishes
	 * the topic that closes it.
	 */
	public MessagePopupOK getImportDXFFailPopup()
	{
		if (importDXFFailPopup == null)
		{
			// The first argument is the topic that the OK button publishes. The message is set
			// once, at creation, so later calls return a popup that already carries it.
			importDXFFailPopup = new MessagePopupOK("Equipment_Specimen_GeometryTab_ImportDXFFail_OK",
					new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Interior.DXF.LBL_IMPORT_DXF));
			importDXFFailPopup.setMessage(new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Interior.DXF.MSG_IMPORT_DXF_FAIL));
		}
		return importDXFFailPopup;
	}

	/**
	 * List of the DXF profiles of the specimen, several of which may be chosen for removal.
	 */
	public DxfFileBrowsePopup getDeletePopup()
	{
		if (deletePopup == null)
		{
			deletePopup = new DxfFileBrowsePopup(new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Specimen.Interior.DXF.LBL_DELETE_DXF));
		}
		return deletePopup;
	}

	public MessageWaitingPopup getMessageWaitingPopup()
	{
		if (messageWaitingPopup == null)
		{
			messageWaitingPopup = UiFactory.createMessageWaitingPopup();
		}
		return messageWaitingPopup;
	}

	// ------------------------------------------
	// Layout
	// ------------------------------------------

	private void fillButtonBand_BottomLeft()
	{
		// With a BorderLayout, add without a region puts the ribbon in the center, so it fills the
		// band.
		getButtonBand_BottomLeft().setLayout(new BorderLayout(0, 0));
		getButtonBand_BottomLeft().add(getButtonsPanel());
	}

	/**
	 * Page 0 is the summary with the 3D view, page 1 the parameter tabs at a width of 512.
	 */
	private void fillCentralPanel()
	{
		getCentralPanel().setLayout(new BorderLayout(0, 0));

		// Pages are added only while the pane is still empty, so a second call does not append
		// duplicate pages; the rest of the method runs on every call.
		if (getScrollPanePrincipal().getPagesNumber() == 0)
		{
			JPanel panel = UiPanelFactoryUtils.createBasicPanel();
			panel.setLayout(new BorderLayout());
			panel.add(getFormulairePanelDoubleVisuel3D(), BorderLayout.CENTER);
			getScrollPanePrincipal().addPage(panel);
			// Added after the summary page, so the tabs become page 1; getParameter builds them
			// here if they do not exist yet.
			getScrollPanePrincipal().addPageWidth(getParameter(), 1, 512, true);
		}

		// The page viewer is centred with an alignment of 0.5 and placed in the inherited
		// navigation panel, outside the layered pane itself.
		getScrollPanePrincipal().getPageNavigationViewer().setAlignmentX(0.5f);
		getPanelNavigationViewer().add(getScrollPanePrincipal().getPageNavigationViewer());

		getCentralPanel().add(getScrollPanePrincipal());
		// One-pixel lines on the top and bottom edges only, in the panel border colour.
		getCentralPanel().setBorder(new MatteBorder(1, 0, 1, 0, UiColorFactory.BORDER_PANEL));

		getButtonBand_UpperRight().setLayout(new FlowLayout(FlowLayout.RIGHT));
		getButtonBand_UpperRight().setBorder(new EmptyBorder(4, 0, 0, 0));
		// The calibration button goes to the upper-right band, right-aligned, 4 pixels below the
		// band's top.
		getButtonBand_UpperRight().add(getBtnEtalonnageVitesse());
	}

	@Override
	public void initIHM()
	{
		// The parent setup runs first, then this class fills the inherited bands and the central
		// panel.
		super.initIHM();
		initComponents();
	}

	private void initComponents()
	{
		// The bottom band is filled first, then the central panel; the two steps work on separate
		// areas.
		fillButtonBand_BottomLeft();
		fillCentralPanel();
	}
}
