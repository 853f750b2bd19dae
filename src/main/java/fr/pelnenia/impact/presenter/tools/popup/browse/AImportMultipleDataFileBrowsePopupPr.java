/*
 * Presenter base for a browse popup that imports several data files at once. It exposes the list's
 * multi-selection and enables the validate button only when the currently selected file is
 * accepted by the injected browse file controller. The button node is built lazily on first
 * request and bound to the button in install.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.utils.io.IBrowseController;
import fr.pelnenia.impact.core.utils.io.IBrowseFileController;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportMultipleDataFileBrowsePopup;
import fr.m2m.resources.ILocalizedString;

import java.io.File;
import java.util.List;

public abstract class AImportMultipleDataFileBrowsePopupPr<C extends ImportMultipleDataFileBrowsePopup>
		extends ABrowsePopupPr<C> implements IBrowseController {

	private IBrowseFileController browseFileController;
	private AComputeNode<Boolean> btnValiderEnabledNode;

	public AImportMultipleDataFileBrowsePopupPr(IGlobalContext appContext, C component,
			ILocalizedString localizedFileChooserTitle) {
		super(appContext, component, localizedFileChooserTitle);
	}

	@Override
	public void install() {
		super.install();
		addSynchro(getBtnValiderEnabledNode().createUniSynchro(getComponent().getBtnValider(), "enabled"));
	}

	@SuppressWarnings("unchecked")
	public List<File> getSelectedFiles() {
		// The list returns raw values, hence the unchecked suppression; the result is whichever
		// files are highlighted and may be empty.
		return getComponent().getSliderList().getSelectedValuesList();
	}

	public void setBrowseFileController(IBrowseFileController browseFileController) {
		this.browseFileController = browseFileController;
	}

	private AComputeNode<Boolean> getBtnValiderEnabledNode() {
		if (btnValiderEnabledNode == null) {
			btnValiderEnabledNode = new AComputeNode<Boolean>(Boolean.class, this) {
				@Override
				public Boolean computePropertyValue() {
					// No selection disables the button; unlike the single-file base, there is no
					// fallback to the displayed directory.
					File selectedFile = (File) getCurrentFileSelectedNode().getValue();
					if (selectedFile != null) {
						return browseFileController.isValid(selectedFile);
					}
					return false;
				}
			};
			// The computation never reads the directory node, but the dependency still makes
			// navigation re-evaluate the button.
			btnValiderEnabledNode.addDependency(getCurrentDirDisplayedNode());
			btnValiderEnabledNode.addDependency(getCurrentFileSelectedNode());
		}
		return btnValiderEnabledNode;
	}

}
