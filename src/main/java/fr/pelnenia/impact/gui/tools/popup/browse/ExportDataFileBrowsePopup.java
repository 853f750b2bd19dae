package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.gui.tools.popup.saveas.NewFolderPopup;
import fr.pelnenia.impact.presenter.tools.popup.browse.AExportDataFileBrowsePopupPr;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.JPanel;

import org.jdesktop.swingx.VerticalLayout;

/**
 * Pop up export data files
 *
 * @see ABrowsePopup
 */
public class ExportDataFileBrowsePopup extends ABrowsePopup {

	/** le bouton pour jouter un repertoire. */
	private JShapedButton btnNew;

	/** le bouton pour supprimer un repertoire. */
	private JShapedButton btnDelete;

	/** le popup pour entrer le nom d'un repertoire a creer. */
	private NewFolderPopup newFolderPopup;

	/** le popup de confirmation de suppresion d'un repertoire. */
	private ImpactPopupCancelValid deletePopup;

	/**
	 * Instancie un nouveau popup export data file browse.
	 *
	 * @param string le titre
	 */
	public ExportDataFileBrowsePopup(final ILocalizedString string) {
		super(string);
	}

	/**
	 * Inits the i HM.
	 */
	@Override
	public void initIHM() {
		super.initIHM();
		initComponents();
	}

	/**
	 * Inits the components.
	 */
	private void initComponents() {
		getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.General.PopUp.ImportExport.BTN_EXPORT_DATAFILE));
		JPanel northPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		northPanel.setLayout(new VerticalLayout());
		JPanel buttonsPanel = new JPanel();
		((FlowLayout) buttonsPanel.getLayout()).setAlignment(FlowLayout.LEFT);
		buttonsPanel.add(getBtnNew());
		buttonsPanel.add(getBtnDelete());
		buttonsPanel.setOpaque(false);
		// Both panels go into the popup's button panel, which is assumed to use a BorderLayout.
		getButtonPanel().add(northPanel, BorderLayout.NORTH);
		getButtonPanel().add(buttonsPanel, BorderLayout.WEST);
		// Same 300 by 600 as the base class, set again after the extra buttons are added.
		setPreferredSize(new Dimension(300, 600));
	}

	/**
	 * Return le reperstoire cour.
	 * 
	 * @return the selected file
	 */
	@Override
	public File getSelectedFile() {
		// For export, the result is the directory chosen in the presenter, not a file. The
		// presenter must be an AExportDataFileBrowsePopupPr or the cast fails.
		return ((AExportDataFileBrowsePopupPr) getPresenter()).getSelectedDirectory();
	}

	/**
	 * Le bouton pour ajouter un nouveau repertoire.
	 * 
	 * @return the btn new
	 */
	public JShapedButton getBtnNew() {
		if (btnNew == null) {
			btnNew = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("newFolder.png");
			btnNew.setHauteur(53);

		}
		return btnNew;
	}

	/**
	 * Le bouton pour supprimer un repertoire.
	 * 
	 * @return the btn delete
	 */
	public JShapedButton getBtnDelete() {
		if (btnDelete == null) {
			btnDelete = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("trash.png");
			btnDelete.setHauteur(53);
		}
		return btnDelete;
	}

	/**
	 * Renvoi le popup pour entre le nom du nouveau repertoire.
	 * 
	 * @return the adds the new folder popup
	 */
	public NewFolderPopup getAddNewFolderPopup() {
		if (newFolderPopup == null) {
			// Built lazily on first request and reused afterwards.
			newFolderPopup = UiFactory.createNewFolderPopup();
		}
		return newFolderPopup;
	}

	/**
	 * Renvoi le popup de confirmation de suppresion d'un repertoire.
	 * 
	 * @return the delete popup
	 */
	public ImpactPopupCancelValid getDeletePopup() {
		if (deletePopup == null) {
			// Built once; the same confirmation popup instance is shown for every delete.
			deletePopup = UiFactory.createImpactPopupCancelValid(new LocalizedString(
					ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Browse.LBL_DELETE_FIELD));
		}
		return deletePopup;
	}
}
