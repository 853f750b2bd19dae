/*
 * Presenter for a directory-choosing popup built on the export browse presenter. Computed nodes
 * over the displayed directory and the selection enable the delete and new-folder buttons. The
 * add-folder sub-popup's validate button is enabled only while its name field holds a non-empty
 * value. The button nodes are created lazily and bound in install, and the name check runs on
 * every value change and again each time the popup is entered.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.gui.tools.popup.browse.DirectoryBrowsePopup;
import fr.m2m.resources.ILocalizedString;

import java.beans.PropertyChangeEvent;

public class DirectoryBrowsePopupPr<C extends DirectoryBrowsePopup> extends AExportDataFileBrowsePopupPr<C> {
	private AComputeNode<Boolean> enabledBtnDelete;
	private AComputeNode<Boolean> enabledBtnNewFolder;

	public DirectoryBrowsePopupPr(IGlobalContext appContext, C component, ILocalizedString localizedFileChooserTitle) {
		super(appContext, component, localizedFileChooserTitle);
	}

	/**
	 * Delete is enabled only when the view is below the root, a directory is displayed and no file
	 * in it is selected; at the root it stays off whatever else holds.
	 */
	public AComputeNode<Boolean> getEnabledBtnDelete() {
		if (enabledBtnDelete == null) {
			enabledBtnDelete = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					return !isCurrentRoot() && getCurrentDirDisplayedNode().getValue() != null
							&& getCurrentFileSelectedNode().getValue() == null;
				}
			};
			// The directory node and the selected file node are dependencies, so a change of
			// either updates this button.
			enabledBtnDelete.addDependency(getCurrentDirDisplayedNode());
			enabledBtnDelete.addDependency(getCurrentFileSelectedNode());
		}
		return enabledBtnDelete;
	}

	public AComputeNode<Boolean> getEnabledBtnNewFolder() {
		if (enabledBtnNewFolder == null) {
			// New folder only needs a displayed directory.
			enabledBtnNewFolder = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					return getCurrentDirDisplayedNode().getValue() != null;
				}
			};
			enabledBtnNewFolder.addDependency(getCurrentDirDisplayedNode());
		}
		return enabledBtnNewFolder;
	}

	@Override
	public void install() {
		super.install();
		addSynchro(getEnabledBtnDelete().createUniSynchro(getComponent().getBtnDelete(), "enabled"));
		addSynchro(getEnabledBtnNewFolder().createUniSynchro(getComponent().getBtnNew(), "enabled"));

		// Each change of the name field's value property re-evaluates the add-folder validate
		// button.
		final PresenterPropertyChangeListener textListener = new PresenterPropertyChangeListener(this) {
			@Override
			public void propertyChangeRoutine(final PropertyChangeEvent evt) {
				updateValidButtonValidity();
			}
		};
		getComponent().getAddNewFolderPopup().getFtfName().addPropertyChangeListener("value", textListener);

	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
		// The name check runs again on entry, so the sub-popup's button matches any value already
		// left in the field.
		updateValidButtonValidity();
	}

	private void updateValidButtonValidity() {
		// A null value, or one whose text is empty, disables the button; any other value enables
		// it.
		if (getComponent().getAddNewFolderPopup().getFtfName().getValue() == null
				|| getComponent().getAddNewFolderPopup().getFtfName().getValue().toString().isEmpty()) {
			getComponent().getAddNewFolderPopup().getBtnValider().setEnabled(false);
		} else {
			getComponent().getAddNewFolderPopup().getBtnValider().setEnabled(true);
		}

	}

}
