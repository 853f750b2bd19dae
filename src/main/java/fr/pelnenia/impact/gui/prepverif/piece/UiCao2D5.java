/*
 * Builds the 2.5D geometry tab as a vertical stack of three parts: a top grid holding the DXF
 * import row and the planar/revolution radio buttons, then the planar parameter panel, then the
 * revolution parameter panel. Each widget, popup, sub-panel and the button group is created the
 * first time its getter is called and is cached in a field. Because of that caching, the layout
 * code and outside callers always get the same instances. The public getters are how other code
 * reaches the import button, the popups, the button group and the sub-panels, and none of the
 * getters attaches a listener.
 */
package fr.pelnenia.impact.gui.prepverif.piece;

import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.gui.tools.MessagePopupOK;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportCao2D5BrowsePopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.VerticalLayout;

/**
 * Onglet 2D5 de la géométrie du specimen
 */
public class UiCao2D5 extends APanelEx
{

	/**
	 * The import button is reachable from outside only through its public getter. The label stays
	 * private.
	 */
	private JLabel lblImportDXF;
	private JShapedButton btnImportDXF;

	/**
	 * Both popups are created lazily and are never added to this panel's layout; they are reached
	 * only through their public getters.
	 */
	private ImportCao2D5BrowsePopup importCao2D5BrowsePopup;
	private MessagePopupOK importCao2D5FailPopup;

	/**
	 * The two radio buttons are placed in the top grid by getTopPanel. They are joined into
	 * bgTypeExtrusion only when getBgTypeExtrusion is first called.
	 */
	private JLabel lblTypeExtrusion;
	private ImpactButtonGroup bgTypeExtrusion;
	private JRadioButton rdbPlanar;
	private JRadioButton rdbRevolution;

	private JPanel topPanel;

	private UiCao2D5Plane uiCao2D5Plane;

	private UiCao2D5Cyl uiCao2D5Cyl;
	
	/**
	 * Keys used by bgTypeExtrusion to map each radio button to a constant. getKey forwards to the
	 * wrapped resource bundle key, so a constant's key is whatever that wrapped key returns.
	 */
	public static enum EnumTypeExtrusion implements IResourceBundleKey {
		PLANAR  (LocalizedResources.Specific.Settings.FocalLaws.Interior.BTN_COMPUTE_LAWS),
		REVOLUTION	(LocalizedResources.Specific.Settings.FocalLaws.Interior.BTN_COMPUTE_LAWS_TFM);
		
		private IResourceBundleKey bundleKey;

		private EnumTypeExtrusion(IResourceBundleKey bundleKey) {
			this.bundleKey = bundleKey;
		}
		
		@Override
		public String getKey() {
			return bundleKey.getKey();
		}
		
	}

	/**
	 * Overrides the APanelEx hook and only delegates to initComponents, which builds the component
	 * tree.
	 */
	@Override
	public void initIHM() {
		this.initComponents();
	}
	
	/**
	 * Initialise la mise en page
	 */
	private void initComponents(){
		
		// SwingX VerticalLayout stacks the children top to bottom in the order they are added.
		// Changing the order of the three add calls below changes the on-screen order.
		this.setLayout(new VerticalLayout());
		
		
		// These getters create the components on first use. getRegisteredLazyComponents later
		// returns these same two sub-panel instances.
		this.add(getTopPanel());
		this.add(getUiCao2D5Plane());
		this.add(getUiCao2D5Cyl());
	}
	
	
	/**
	 * Retourne le top panel
	 * @return JPanel
	 */
	private JPanel getTopPanel() {
		// The grid is built only once; later calls return the cached panel with its children
		// already in place.
		if (topPanel == null) {
			topPanel = new JPanel();
			topPanel.setOpaque(false);
			GridBagLayout gbl_topPanel = new GridBagLayout();
			// Columns 0 to 2 get minimum widths of 197, 73 and 100 px, plus a trailing zero-width
			// slot weighted Double.MIN_VALUE. Only column 2 has a weight of 1.0, so it takes all
			// the extra width while columns 0 and 1 stay at their sizes.
			gbl_topPanel.columnWidths = new int[]{197, 73, 100, 0};
			// Rows 0 and 1 get a 55 px minimum height. Rows 2 to 4 get no components and a zero
			// minimum, so they add no height.
			gbl_topPanel.rowHeights = new int[]{55, 55, 0, 0, 0, 0};
			gbl_topPanel.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
			gbl_topPanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			topPanel.setLayout(gbl_topPanel);
			// The row counter is 0 for the import row and is pre-incremented to 1 for the
			// extrusion row, so a new row needs its own increment before its constraints are set.
			int i = 0;


			GridBagConstraints gbc_lblImportDXF = new GridBagConstraints();
			gbc_lblImportDXF.anchor = GridBagConstraints.EAST;
			gbc_lblImportDXF.fill = GridBagConstraints.VERTICAL;
			// The 14 px right inset separates the right-aligned label from the control in column
			// 1.
			gbc_lblImportDXF.insets = new Insets(10, 0, 5, 14);
			gbc_lblImportDXF.gridx = 0;
			gbc_lblImportDXF.gridy = i;
			topPanel.add(getLblImportDXF(), gbc_lblImportDXF);
			
			GridBagConstraints gbc_btnImportDXF = new GridBagConstraints();
			gbc_btnImportDXF.anchor = GridBagConstraints.WEST;
			gbc_btnImportDXF.fill = GridBagConstraints.VERTICAL;
			gbc_btnImportDXF.insets = new Insets(10, 0, 5, 5);
			gbc_btnImportDXF.gridx = 1;
			gbc_btnImportDXF.gridy = i;
			// A gridwidth of 2 lets the import button span columns 1 and 2. Anchored WEST and
			// filling only vertically, it keeps its own width at the left of that span.
			gbc_btnImportDXF.gridwidth = 2;
			topPanel.add(getBtnImportDXF(), gbc_btnImportDXF);

			GridBagConstraints gbc_lblTypeExtrusion = new GridBagConstraints();
			gbc_lblTypeExtrusion.anchor = GridBagConstraints.EAST;
			gbc_lblTypeExtrusion.fill = GridBagConstraints.VERTICAL;
			gbc_lblTypeExtrusion.insets = new Insets(10, 0, 5, 14);
			gbc_lblTypeExtrusion.gridx = 0;
			// The pre-increment moves the label to row 1 before gridy is set. A post-increment
			// would place it on row 0, over the import label.
			gbc_lblTypeExtrusion.gridy = ++i;
			topPanel.add(getLblTypeExtrusion(), gbc_lblTypeExtrusion);
			
			GridBagConstraints gbc_rbSolid = new GridBagConstraints();
			// The planar button fills its whole cell in column 1, and the revolution button below
			// fills column 2, the stretching column.
			gbc_rbSolid.fill = GridBagConstraints.BOTH;
			gbc_rbSolid.insets = new Insets(10, 0, 5, 5);
			gbc_rbSolid.gridx = 1;
			gbc_rbSolid.gridy = i;
			topPanel.add(getRdbPlanar(), gbc_rbSolid);
			
			GridBagConstraints gbc_rbCycl = new GridBagConstraints();
			gbc_rbCycl.fill = GridBagConstraints.BOTH;
			gbc_rbCycl.insets = new Insets(10, 0, 5, 5);
			gbc_rbCycl.gridx = 2;
			gbc_rbCycl.gridy = i;
			topPanel.add(getRdbRevolution(), gbc_rbCycl);
			
		}
		return topPanel;
	}
	
	/**
	 * Retourne le libelle import DXF
	 * @return JLabel
	 */
	private JLabel getLblImportDXF() {
		if (lblImportDXF == null) {
			lblImportDXF = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.LBL_IMPORT_DXF));
			lblImportDXF.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblImportDXF;
	}
	
	/**
	 * Retourne le bouton import DXF
	 * @return JShapedButton
	 */
	public JShapedButton getBtnImportDXF() {
		if (btnImportDXF == null) {
			btnImportDXF = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("import.png");
			btnImportDXF.setHauteur(48);
		}
		return btnImportDXF;
	}

	/**
	 * @return the importCao2D5BrowsePopup
	 */
	public ImportCao2D5BrowsePopup getImportCao2D5BrowsePopup() {
		// The popup is built on first request and reused afterwards, so anything set on it stays
		// set between openings.
		if (importCao2D5BrowsePopup == null) {
			importCao2D5BrowsePopup = new ImportCao2D5BrowsePopup();
		}
		return importCao2D5BrowsePopup;
	}
	
	/**
	 * @return the importCao2D5FailPopup
	 */
	public MessagePopupOK getImportCao2D5FailPopup() {
		if (importCao2D5FailPopup == null) {
			// The title and message are set only here, at creation. Later calls return the cached
			// popup without touching its texts.
			importCao2D5FailPopup = new MessagePopupOK("Equipment_Specimen_GeometryTab_ImportCao2D5Fail_OK",new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.LBL_IMPORT_DXF_FAIL_TITLE));
			importCao2D5FailPopup.setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.LBL_IMPORT_DXF_FAIL_MESSAGE));
		}
		return importCao2D5FailPopup;
	}
	
	/**
	 * Retourne le libelle type d'extrusion
	 * @return JLabel
	 */
	private JLabel getLblTypeExtrusion() {
		if (lblTypeExtrusion == null) {
			lblTypeExtrusion = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.LBL_TYPE_EXTRUSION));
			lblTypeExtrusion.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblTypeExtrusion;
	}
	
	/**
	 * Retourne le groupe de bouton type d'extrusion
	 * @return ImpactButtonGroup
	 */
	public ImpactButtonGroup getBgTypeExtrusion() {
		// Registers both radio buttons under their enum keys. If initComponents has not run yet,
		// this call also creates the buttons, and they are the same instances later placed in the
		// top grid.
		if (bgTypeExtrusion == null) {
			bgTypeExtrusion = UiFactory.createImpactButtonGroup();
			bgTypeExtrusion.addButtonForKey(EnumTypeExtrusion.PLANAR, this.getRdbPlanar());
			bgTypeExtrusion.addButtonForKey(EnumTypeExtrusion.REVOLUTION, this.getRdbRevolution());
		}
		return bgTypeExtrusion;
	}
	
	
	/**
	 * Retourne le bouton radio planar
	 * @return JRadioButton
	 */
	private JRadioButton getRdbPlanar() {
		if (rdbPlanar == null) {
			rdbPlanar = UiButtonFactory.createRadioButton(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.LBL_PLANAR));
		}
		return rdbPlanar;
	}
	
	/**
	 * Retourne le bouton radio revolution
	 * @return JRadioButton
	 */
	private JRadioButton getRdbRevolution() {
		if (rdbRevolution == null) {
			rdbRevolution = UiButtonFactory.createRadioButton(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.LBL_REVOLUTION));
		}
		return rdbRevolution;
	}

	/**
	 * Retourne le panel planar
	 * @return UiCao2D5Plane
	 */
	public UiCao2D5Plane getUiCao2D5Plane() {
		if (uiCao2D5Plane == null) {
			// The panel is created through UiFactory.createUiEx and made non-opaque, so this tab's
			// background shows through it. The cylinder panel below is handled the same way.
			uiCao2D5Plane = UiFactory.createUiEx(UiCao2D5Plane.class);
			uiCao2D5Plane.setOpaque(false);
		}
		return uiCao2D5Plane;
	}
	
	/**
	 * Retourne le panel cyl
	 * @return UiCao2D5Cyl
	 */
	public UiCao2D5Cyl getUiCao2D5Cyl() {
		if (uiCao2D5Cyl == null) {
			uiCao2D5Cyl = UiFactory.createUiEx(UiCao2D5Cyl.class);
			uiCao2D5Cyl.setOpaque(false);
		}
		return uiCao2D5Cyl;
	}
	
	@Override
	public ILazyPanel[] getRegisteredLazyComponents() {
		// Builds a new array on each call, but through the getters. Its two elements are therefore
		// always the cached sub-panels that initComponents adds.
		return new ILazyPanel[]{getUiCao2D5Plane(),getUiCao2D5Cyl()};
	}

}
