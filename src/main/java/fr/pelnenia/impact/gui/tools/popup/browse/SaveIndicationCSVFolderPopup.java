/*
 * Builds a save dialog limited to the indications CSV mode, where the user picks a target
 * directory and types a file name, with an extra checkbox for also exporting a picture. initIHM
 * runs the base setup and then lays out the filename panel and a new-folder button, each widget
 * created by its getter on first call and cached. Unlike the general save popup, the mode is kept
 * in a field here, and setSaveFileMode rejects every mode but INDICATIONS_CSV before changing
 * anything. The selected directory comes from a SaveIndicationCSVFolderPopupPr presenter, and two
 * maps keyed by mode are handed out to callers and emptied by clearMaps.
 */
package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup.EnumSaveFileMode;
import fr.pelnenia.impact.gui.tools.popup.saveas.NewFolderPopup;
import fr.pelnenia.impact.presenter.tools.popup.browse.SaveIndicationCSVFolderPopupPr;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.VerticalLayout;

public class SaveIndicationCSVFolderPopup extends ABrowsePopup {

	/**
	 * Stays null until setSaveFileMode succeeds, so getSaveFileMode returns null before then.
	 */
	private EnumSaveFileMode saveFileMode;

	private JFormattedTextField ftfName;
	private ImpactCheckBox chbExpScreen;

	private JShapedButton btnNew;

	private JShapedButton btnDelete;

	private NewFolderPopup newFolderPopup;

	private ImpactPopupCancelValid deletePopup;
	private ImpactPopupCancelValid overwritePopup;

	private JPanel filenamePanel;

	private final ILocalizedString lsFilename;

	private INode<File> refFileNode;
	/**
	 * Final maps keyed by save mode; the getters return these same instances, not copies.
	 */
	private final Map <EnumSaveFileMode, String> lastSavedFilenameMap=new HashMap<EnumSaveFileMode, String>();
	private final Map <EnumSaveFileMode, String> lastSavedDirMap=new HashMap<EnumSaveFileMode, String>();

	public SaveIndicationCSVFolderPopup(ILocalizedString string, ILocalizedString lsFilename) {
		super(string);
		this.lsFilename=lsFilename;
	}

	/**
	 * Base setup must come first because initComponents adds to panels the base class creates; no
	 * fixed width is set here.
	 */
	@Override
	public void initIHM() {
		super.initIHM();

		this.initComponents();
	}

	/**
	 * Only the new-folder button is placed; there is no delete button or export selector in this
	 * layout.
	 */
	private void initComponents() {
		this.getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.ImportExport.BTN_DIRECTORY_OK));
		JPanel panel=UiPanelFactoryUtils.createNonOpaquePanel();
		panel.setLayout(new VerticalLayout());
		this.getContentPanel().add(this.getFilenamePanel(), BorderLayout.SOUTH);

		// A new JPanel defaults to FlowLayout, so the cast holds; left alignment keeps the button
		// at the left edge.
		JPanel panelOut=new JPanel();
		((FlowLayout)panelOut.getLayout()).setAlignment(FlowLayout.LEFT);
		panelOut.add(this.getBtnNew());
		panelOut.setOpaque(false);

		this.getButtonPanel().add(panel, BorderLayout.NORTH);
		this.getButtonPanel().add(panelOut, BorderLayout.WEST);

		this.setPreferredSize(new Dimension(300, 600));

	}

	/**
	 * Returns the presenter's selected directory; a presenter of another type makes this cast fail
	 * with ClassCastException.
	 */
	@Override
	public File getSelectedFile() { return ((SaveIndicationCSVFolderPopupPr)this.getPresenter()).getSelectedDirectory(); }

	public JShapedButton getBtnNew() {
		if (this.btnNew == null) {
			btnNew = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("newFolder.png");
			btnNew.setHauteur(53);
		}
		return this.btnNew;
	}


	public NewFolderPopup getAddNewFolderPopup() {
		if (this.newFolderPopup == null) {
			this.newFolderPopup = UiFactory.createNewFolderPopup();
		}
		return this.newFolderPopup;
	}

	/**
	 * Both confirmation popups are built once on first request and then reused.
	 */
	public ImpactPopupCancelValid getDeletePopup() {
		if (this.deletePopup == null) {
			this.deletePopup = UiFactory.createImpactPopupCancelValid(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Browse.LBL_DELETE_FIELD));
		}
		return this.deletePopup;
	}

	public ImpactPopupCancelValid getOverwritePopup() {
		if (this.overwritePopup == null) {
			this.overwritePopup = UiFactory.createImpactPopupCancelValid(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.LBL_OVERWRITE_TITLE));
		}
		return this.overwritePopup;
	}

	public JPanel getFilenamePanel() {
		if (this.filenamePanel == null) {
			this.filenamePanel = new JPanel();

			GridBagLayout gbl_panSaveAs = new GridBagLayout();
			// Two rows are declared: 41 px for the name, then a zero-height row with minimal
			// weight that the checkbox expands to its own size.
			gbl_panSaveAs.columnWidths = new int[] { 105, 100, 0 };
			gbl_panSaveAs.rowHeights = new int[] { 41, 0 };
			gbl_panSaveAs.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
			gbl_panSaveAs.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
			this.filenamePanel.setLayout(gbl_panSaveAs);

			final JLabel lblName = UiLabelFactory.createLabelParametre(this.lsFilename);
			lblName.setForeground(Color.BLACK);
			GridBagConstraints gbc_lblName = new GridBagConstraints();
			gbc_lblName.anchor = GridBagConstraints.WEST;
			gbc_lblName.insets = new Insets(15, 20, 0, 5);
			gbc_lblName.gridx = 0;
			gbc_lblName.gridy = 0;
			this.filenamePanel.add(lblName, gbc_lblName);

			GridBagConstraints gbc_ftfName = new GridBagConstraints();
			gbc_ftfName.fill = GridBagConstraints.BOTH;
			gbc_ftfName.insets = new Insets(15, 0, 0, 20);
			gbc_ftfName.gridx = 1;
			gbc_ftfName.gridy = 0;
			this.filenamePanel.add(this.getFtfName(), gbc_ftfName);

			// The checkbox sits in the second row under the label column, with 20 px side insets.
			GridBagConstraints gbc_chbExpScreen = new GridBagConstraints();
			gbc_chbExpScreen.fill = GridBagConstraints.BOTH;
			gbc_chbExpScreen.insets = new Insets(0, 20, 0, 20);
			gbc_chbExpScreen.gridx = 0;
			gbc_chbExpScreen.gridy = 1;
			this.filenamePanel.add(this.getChbExpScreen(), gbc_chbExpScreen);
		}
		return this.filenamePanel;
	}

	public JFormattedTextField getFtfName() {
		if (this.ftfName == null) {
			this.ftfName = UiFactory.createStringTextField();
		}
		return this.ftfName;
	}

	/**
	 * The checkbox label comes from the screenshot export-picture resource.
	 */
	public ImpactCheckBox getChbExpScreen() {
		if (this.chbExpScreen == null) {
			this.chbExpScreen = UiFactory.createCheckBox(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.ScreenShot.LBL_EXPORT_PICTURE));
		}
		return this.chbExpScreen;
	}

	public EnumSaveFileMode getSaveFileMode()
	{
		return saveFileMode;
	}

	/**
	 * Any mode other than INDICATIONS_CSV, including null, throws before the field, title or
	 * presenter change, so the popup keeps its previous mode.
	 */
	public void setSaveFileMode(EnumSaveFileMode saveFileMode) {
		if(saveFileMode!=EnumSaveFileMode.INDICATIONS_CSV)
		{
			throw new RuntimeException("Utilisez SaveFileFolderPopup ou ajouter un cas pour le mode voulu");
		}
		// The field is set before the title and the presenter update, so getSaveFileMode already
		// returns the new mode during those calls.
		this.saveFileMode = saveFileMode;
		this.setPopupTitle(new LocalizedString(ResourceService.getDefault().getBundle(), saveFileMode.getBundleKey()));
		((SaveIndicationCSVFolderPopupPr)this.getPresenter()).updateSaveFileMode(saveFileMode);
	}

	/**
	 * Created on first request and cached, so all callers share one node.
	 */
	public INode<File> getWizardRefFileNode()
	{
		if(this.refFileNode==null)
		{
			this.refFileNode=NodeFactory.getInstance().createExternalNode(null);
		}
		return this.refFileNode;
	}

	public Map<EnumSaveFileMode, String> getLastSavedDirMap() {
		return lastSavedDirMap;
	}

	public Map<EnumSaveFileMode, String> getLastSavedFilenameMap() {
		return lastSavedFilenameMap;
	}

	/**
	 * Empties both per-mode maps; the map objects themselves are kept.
	 */
	public void clearMaps()
	{
		getLastSavedDirMap().clear();
		getLastSavedFilenameMap().clear();
	}
}
