/*
 * Enables or disables the popup's validate button from the typed name: it is disabled when the
 * name is empty, and otherwise mostly decided by whether the resulting file already exists.
 * install hooks the check to the name field's "value" property and entryRoutine runs it once on
 * entry, so the button is right before any edit.
 */
package fr.pelnenia.impact.presenter.tools.popup.saveas;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.gui.tools.popup.saveas.ASaveAsFilePopup;
import fr.pelnenia.impact.presenter.tools.APresenter;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;

public class ASaveAsFilePopupPr<T extends ASaveAsFilePopup> extends APresenter<T> {

	public ASaveAsFilePopupPr(IGlobalContext applicationContext, T component) {
		super(applicationContext, component);
	}

	@Override
	public void install() {
		super.install();

		PresenterPropertyChangeListener pcl = new PresenterPropertyChangeListener(this) {
			@Override
			public void propertyChangeRoutine(PropertyChangeEvent evt) {
				updateValidButtonValidity();
			}
		};
		getComponent().getFtfName().addPropertyChangeListener("value", pcl);

	}

	@Override
	public void preInitModel() {
	}

	@Override
	public void validateModel() {
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();

		updateValidButtonValidity();
	}

	private void updateValidButtonValidity() {
		// A null or empty name leaves nothing to check, so the button is disabled.
		if (getComponent().getFtfName().getValue() != null && !getComponent().getFtfName().getValue().toString().isEmpty()) {
			// The path is root + "/" + name + extension, with the extension appended without a
			// separator: root "/data", name "rec" and extension ".csv" give "/data/rec.csv". A
			// null root keeps the name relative to the working directory.
			String rootPath = "";
			if (getComponent().getRootPath() != null)
				rootPath = getComponent().getRootPath() + "/";
			
			rootPath = rootPath + getComponent().getFtfName().getValue().toString();
			
			if (getComponent().getFileExtension() != null)
				rootPath = rootPath + getComponent().getFileExtension();
			
			File f= new File(rootPath);

			boolean enableValidButton = !f.exists();
			try {
				// The button is also enabled when the canonical path does not end with the built
				// name. If resolving fails, the exists() result alone decides.
				enableValidButton |= (!f.getCanonicalPath().endsWith(f.getName()));
			} catch (IOException e) {
				e.printStackTrace();
			}
			getComponent().getBtnValider().setEnabled(enableValidButton);
		} else {
			getComponent().getBtnValider().setEnabled(false);
		}
	}
}
