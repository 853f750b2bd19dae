/*
 * Lists the filesystem roots offered as destinations each time the view is entered, leaving out
 * the drive that holds the external repository. The card panel then switches on whether any roots
 * remain.
 */
package fr.pelnenia.impact.presenter.accueil;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.accueil.UiListDestinations;
import fr.pelnenia.impact.presenter.tools.APresenter;

import java.io.File;

import javax.swing.DefaultListModel;

public class UiListDestinationsPr extends APresenter<UiListDestinations> {

	public UiListDestinationsPr(IGlobalContext context, UiListDestinations component) {
		super(context, component);
		
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
		actualiserListDisks();
	}

	private void actualiserListDisks() {
		// root drive of the external repository, excluded from the destinations
		File impactFolder = new File(getAppProperties().getExternalRepositoryPath().substring(0, 3));
		
		File[] files = File.listRoots();
		DefaultListModel<File> filesListModel = new DefaultListModel<>();

		for (File f : files) {
			// The comparison ignores case, so d:\ and D:\ count as the same drive. Roots that are
			// not existing directories are skipped.
			if (f.isDirectory() && !impactFolder.getAbsolutePath().equalsIgnoreCase(f.getAbsolutePath())) {
				filesListModel.addElement(f);
			}
		}
		getComponent().getRootFilesList().setModel(filesListModel);	
		// The first root is preselected, so the validate button is enabled only when it has
		// something to act on.
		if (filesListModel.getSize() > 0) {
			getComponent().getBtnValider().setEnabled(true);
			getComponent().getRootFilesList().setSelectedIndex(0);
			getComponent().getCardPanel().setSelectedItem(UiListDestinations.DestinationMode.DEVICES_AVAILABLE);
		} else {
			getComponent().getBtnValider().setEnabled(false);
			getComponent().getCardPanel().setSelectedItem(UiListDestinations.DestinationMode.NO_DEVICE_AVAIBLE);
		}
	}

	@Override
	public void validateModel() {

	}

	@Override
	public void preInitModel() {

	}

}
