/*
 * Presenter base for a browse popup that imports data files. It binds a back button to parent
 * navigation, drives the validate button from a computed node and reports the chosen file. The
 * node reads the parent presenter's displayed-directory and selected-file nodes and asks the
 * injected browse file controller whether the selection, or the directory's content, is
 * acceptable. setBrowseFileController must be called before the node first evaluates a file or
 * directory, because every such recomputation calls that controller.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.utils.io.IBrowseController;
import fr.pelnenia.impact.core.utils.io.IBrowseFileController;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportDataFileBrowsePopup;
import fr.m2m.resources.ILocalizedString;

import java.io.File;
import java.util.List;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public abstract class AImportDataFileBrowsePopupPr<C extends ImportDataFileBrowsePopup> extends ABrowsePopupPr<C>
		implements IBrowseController {
	public IBrowseFileController browseFileController;

	protected enum EnumDataFileType {
		APPLICATION, INSPECTION, IMAGES, CIVA
	}

	private AComputeNode<Boolean> btnValiderEnabledNode;

	private final boolean importSingleFile;

	public AImportDataFileBrowsePopupPr(final IGlobalContext appContext, final C component,
			ILocalizedString localizedFileChooserTitle, boolean importSingleFile) {
		super(appContext, component, localizedFileChooserTitle);
		this.importSingleFile = importSingleFile;
	}

	@Override
	public void install() {
		super.install();
		// Binds the back button to the same topic that onImportDataFileBrowsePopupBack subscribes
		// to, so a click leads to goBack.
		addAction("_ImportFilePopup_GotoParent", getComponent().getBtnBack());
		// Keeps the validate button's enabled property in step with the node, which is created
		// here on first use.
		addSynchro(getBtnValiderEnabledNode().createUniSynchro(getComponent().getBtnValider(), "enabled"));
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
		// The folders may have changed on disk since the popup was last shown.
		refresh();
	}

	@EventTopicSubscriber(topic = "_ImportFilePopup_GotoParent")
	public void onImportDataFileBrowsePopupBack(String topic, Object event) {
		goBack();
	}

	public void setBrowseFileController(IBrowseFileController browseFileController) {
		this.browseFileController = browseFileController;
	}

	/**
	 * Returns the list selection, or the displayed directory when nothing is selected, so with no
	 * selection the caller gets the folder itself.
	 */
	public File getSelectedFile() {
		File selectedFile = (File) getComponent().getSliderList().getSelectedValue();
		if (selectedFile == null) {
			selectedFile = (File) getCurrentDirDisplayedNode().getValue();
		}
		return selectedFile;
	}

	public AComputeNode<Boolean> getBtnValiderEnabledNode() {
		if (btnValiderEnabledNode == null)
			btnValiderEnabledNode = getBtnValiderEnabledNodeInternal();
		return btnValiderEnabledNode;
	}

	public AComputeNode<Boolean> getBtnValiderEnabledNodeInternal() {
		AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class, this) {

			@Override
			public Boolean computePropertyValue() {
				// With nothing selected, single-file mode keeps the button off. Otherwise the
				// button is on only when the controller lists at least one entry in the displayed
				// directory; an empty folder gives a list of size 0 and therefore false.
				final File selectedFile = (File) getCurrentFileSelectedNode().getValue();
				if (selectedFile != null) {
					return browseFileController.isValid(selectedFile);
				} else if (importSingleFile) {
					return false;
				} else {
					File currentDir = (File) getCurrentDirDisplayedNode().getValue();
					if (currentDir != null && currentDir.isDirectory()) {
						List<File> list = browseFileController.getFileList(currentDir);
						return list != null && list.size() > 0;
					}
				}
				return false;
			}
		};
		// A change in either node triggers a recomputation of the button state.
		node.addDependency(getCurrentDirDisplayedNode());
		node.addDependency(getCurrentFileSelectedNode());
		return node;
	}

}
