/*
 * Builds a bordered panel that stacks a zone list above a ribbon of buttons, with compute and
 * reset on the left and add and delete on the right. Each component is created on the first call
 * to its getter, and later calls return that same instance. The constructor calls initComponents,
 * which goes through those getters, so every component already exists when the constructor
 * returns. Callers fetch the buttons and the list through the getters to attach behaviour, because
 * this panel adds no listeners itself. updateI18n re-reads the text the list pane shows when it
 * has no zones.
 */
package fr.pelnenia.impact.gui.calibration.calibbal.ftp.gridVerification;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.tools.I18nSupport;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.uimodel.Zone2D;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * UI for the zone list of the grid verification calibration menu.
 * 
 */
@SuppressWarnings("serial")
public class UiCellListGridVerification extends JPanel implements I18nSupport {

	public enum EnumConfiguration {
		AMPLITUDE_STABILITY_DELETE, // Configuration avec bouton suppression d'une zone
		AMPLITUDE_STABILITY_DELETE_SELECTION // Configuration avec bouton suppression de plusieurs zones
	};

	private final int DEFAULT_TEXTFIELD_WIDTH = 55;
	private final int DEFAULT_TEXTFIELD_HEIGHT = 45;

	/** Resources **/
	private final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	/** Menu elements**/
	private JShapedButton btnAddZone;
	private JShapedButton btnDelete;
	private JShapedButton btnCompute;
	private JShapedButton btnResetPersistence;
	private JList<Zone2D> list;
	private JSliderLayeredPane<JList<Zone2D>> cellPane;

	private UiGridVerificationListRenderer renderer;

	/**
	 * Default constructor
	 **/
	public UiCellListGridVerification() {
		// initComponents runs here, so the getters below have already built and placed their
		// components; a caller who later asks for a button gets the instance that is on screen.
		super();
		initComponents();
	}

	/**
	 * @return the btnAddZone
	 */
	public JButton getBtnAddZone() {
		// Lazy creation keeps a single instance, so listeners added through this getter reach the
		// displayed button.
		if (btnAddZone == null) {
			btnAddZone = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("plusButton.png");
			btnAddZone.setHauteur(48);
		}
		return btnAddZone;
	}

	/**
	 * @return the btnDelete
	 */
	public JButton getBtnDelete() {
		if (btnDelete == null) {
			btnDelete = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("trash.png");
			btnDelete.setHauteur(48);
		}
		return btnDelete;
	}

	/**
	 * @return the renderer
	 */
	public UiGridVerificationListRenderer getRenderer() {
		// The list's cell renderer comes from this getter, so the object returned here is the one
		// that paints the list rows.
		if (renderer == null) {
			renderer = new UiGridVerificationListRenderer();
		}
		return renderer;
	}

	/**
	 * @return the list
	 */
	public JList<Zone2D> getList() {
		if (list == null) {
			list = UiFactory.createSliderList();
			list.setLocation(0, 11);
			// Going through getRenderer rather than a new renderer means callers that change
			// renderer state through getRenderer affect this list.
			list.setCellRenderer(getRenderer());
		}
		return list;
	}

	/**
	 * @return the cellPane
	 */
	public JSliderLayeredPane<JList<Zone2D>> getCellPane() {
		if (cellPane == null) {
			cellPane = UiFactory.createSliderPane();
			// Uses getList so the pane shows the same list instance callers receive.
			cellPane.setView(getList());
			cellPane.setBorder(null);
			// Uses the same resource key that updateI18n reads, so a language refresh replaces
			// this text.
			cellPane.setFrontText(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.LBL_NO_ZONE));
			cellPane.setOpaque(false); // Focus sur le renderer
		}
		return cellPane;
	}

	/**
	 * @return the btnCompute
	 */
	public JButton getBtnCompute() {
		if (btnCompute == null) {
			btnCompute = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.LBL_COMPUTE), true);
			btnCompute.setHauteur(48);
			btnCompute.setMargin( new Insets(0, 10, 0, 10));
			// Runs after setHauteur(48) and the 10 px side margins, pinning the button to 96x48
			// whatever the length of its label.
			fixButtonSize(btnCompute);
		}
		return btnCompute;
	}

	/**
	 * @return the btnResetPersistence
	 */
	public JShapedButton getBtnReset() {
		if (btnResetPersistence == null) {
			btnResetPersistence = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("RAZ.png");
			btnResetPersistence.setHauteur(48);
		}
		return btnResetPersistence;
	}

	/**
	 * Sets the minimum, preferred, maximum and current size to one value so GridBagLayout neither
	 * stretches nor shrinks the button.
	 */
	private void fixButtonSize(JButton button) {
		Dimension size = new Dimension(96, 48);
		button.setMaximumSize(size);
		button.setSize(size);
		button.setMinimumSize(size);
		button.setPreferredSize(size);
	}

	/**
	 * Initialize components.
	 */
	private void initComponents() {
		// One column and two real rows: row 0 has weight 1.0 and takes all spare height, and row 1
		// has weight 0.0 and stays at the button ribbon's natural height.
		setBorder(new LineBorder(UiColorFactory.BORDER_PANEL));
		GridBagLayout gbl_main = new GridBagLayout();
		gbl_main.columnWidths = new int[] { 0, 0 };
		gbl_main.rowHeights = new int[] { 0, 0, 0 };
		gbl_main.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_main.rowWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
		setLayout(gbl_main);

		GridBagConstraints gbc_cellPane = new GridBagConstraints();
		// BOTH fill combined with row 0's weight makes the list pane grow with the panel in both
		// directions.
		gbc_cellPane.fill = GridBagConstraints.BOTH;
		gbc_cellPane.gridx = 0;
		gbc_cellPane.gridy = 0;
		add(getCellPane(), gbc_cellPane);

		JPanel pnlButtons = UiPanelFactoryUtils.createImpactGradientRibbon();
		// The ribbon paints its own background, while the inner panels below are non-opaque so the
		// ribbon shows through them.
		pnlButtons.setOpaque(true);
		GridBagConstraints gbc_pnlButtons = new GridBagConstraints();
		gbc_pnlButtons.fill = GridBagConstraints.BOTH;
		gbc_pnlButtons.gridx = 0;
		gbc_pnlButtons.gridy = 1;
		add(pnlButtons, gbc_pnlButtons);
		GridBagLayout gbl_pnlButtons = new GridBagLayout();
		gbl_pnlButtons.columnWidths = new int[] { 0, 0 };
		gbl_pnlButtons.rowHeights = new int[] { 0, 0, 0 };
		// Column 0, which holds compute and reset, has weight 1.0 and absorbs spare width, pushing
		// the add/delete panel at gridx 2 toward the right edge.
		gbl_pnlButtons.columnWeights = new double[] { 1.0, 0.0 };
		gbl_pnlButtons.rowWeights = new double[] { 1.0, 1.0, Double.MIN_VALUE };
		pnlButtons.setLayout(gbl_pnlButtons);

		JPanel pnlComputeCenter = UiPanelFactoryUtils.createImpactGradientRibbon();
		pnlComputeCenter.setOpaque(false);
		GridBagConstraints gbc_pnlCompute = new GridBagConstraints();
		gbc_pnlCompute.fill = GridBagConstraints.BOTH;
		gbc_pnlCompute.gridx = 0;
		gbc_pnlCompute.gridy = 0;
		pnlButtons.add(pnlComputeCenter, gbc_pnlCompute);
		GridBagLayout gbl_pnlCompute = new GridBagLayout();
		gbl_pnlCompute.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_pnlCompute.rowHeights = new int[] { 0, 0 };
		gbl_pnlCompute.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_pnlCompute.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		pnlComputeCenter.setLayout(gbl_pnlCompute);

		// Compute goes in column 0 and reset in column 1, each with 5 px on the top, left and
		// bottom and anchored EAST inside its cell.
		GridBagConstraints gbc_btnCompute = new GridBagConstraints();
		gbc_btnCompute.insets = new Insets(5, 5, 5, 0);
		gbc_btnCompute.anchor = GridBagConstraints.EAST;
		gbc_btnCompute.gridx = 0;
		gbc_btnCompute.gridy = 0;
		pnlComputeCenter.add(getBtnCompute(), gbc_btnCompute);

		GridBagConstraints gbc_btnReset = new GridBagConstraints();
		gbc_btnReset.insets = new Insets(5, 5, 5, 0);
		gbc_btnReset.anchor = GridBagConstraints.EAST;
		gbc_btnReset.gridx = 1;
		gbc_btnReset.gridy = 0;
		pnlComputeCenter.add(getBtnReset(), gbc_btnReset);

		// Holds add and delete; it is non-opaque so the ribbon gradient stays visible behind it.
		JPanel pnlListButtons = UiPanelFactory.createGradientPanel();
		pnlListButtons.setOpaque(false);
		// Ajout des boutons : Add, Delete
		GridBagLayout gbl_pnlListButtons = new GridBagLayout();
		gbl_pnlListButtons.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_pnlListButtons.rowHeights = new int[] { 0, 0 };
		gbl_pnlListButtons.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_pnlListButtons.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		pnlListButtons.setLayout(gbl_pnlListButtons);
		GridBagConstraints gbc_btnAddZone = new GridBagConstraints();
		// The 5 px right inset is the only gap between the add and delete buttons.
		gbc_btnAddZone.insets = new Insets(0, 0, 0, 5);
		gbc_btnAddZone.anchor = GridBagConstraints.EAST;
		gbc_btnAddZone.gridx = 0;
		gbc_btnAddZone.gridy = 0;
		pnlListButtons.add(getBtnAddZone(), gbc_btnAddZone);
		GridBagConstraints gbc_btnDelete = new GridBagConstraints();
		gbc_btnDelete.gridx = 1;
		gbc_btnDelete.gridy = 0;
		pnlListButtons.add(getBtnDelete(), gbc_btnDelete);

		GridBagConstraints gbc_pnlListButtons = new GridBagConstraints();
		gbc_pnlListButtons.anchor = GridBagConstraints.EAST;
		gbc_pnlListButtons.insets = new Insets(0, 10, 0, 10);
		// VERTICAL fill lets the panel span the ribbon's height while keeping its natural width,
		// with 10 px on each side.
		gbc_pnlListButtons.fill = GridBagConstraints.VERTICAL;
		gbc_pnlListButtons.gridx = 2;
		gbc_pnlListButtons.gridy = 0;
		pnlButtons.add(pnlListButtons, gbc_pnlListButtons);
	}

	@Override
	public void updateI18n() {
		// Reads the string again from the bundle on each call, so the empty-list text follows the
		// bundle's current language.
		getCellPane().setFrontText(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.LBL_NO_ZONE));
	}
}
