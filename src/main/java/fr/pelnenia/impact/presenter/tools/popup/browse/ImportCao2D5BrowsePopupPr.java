/*
 * Presenter for the 2.5D CAD import browse popup: it lists files through the DXF data-file
 * controller chosen in install, and it puts its panel on the frame or removes it in response to
 * the import and cancel event topics.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.utils.io.DXFDataFileController;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportCao2D5BrowsePopup;
import fr.m2m.resources.LocalizedStringEmpty;

import java.io.File;
import java.util.List;

import javax.swing.DefaultListModel;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class ImportCao2D5BrowsePopupPr extends AImportDataFileBrowsePopupPr<ImportCao2D5BrowsePopup> {

    public ImportCao2D5BrowsePopupPr(IGlobalContext globalContext, ImportCao2D5BrowsePopup component) {
        super(globalContext, component, LocalizedStringEmpty.INSTANCE, true);
    }

    @Override
    public void install() {
        super.install();
        setBrowseFileController(DXFDataFileController.getSingleton());
    }

    /**
     * Reads the inherited browseFileController, so install must have run first; a null list from
     * the controller gives an empty model rather than an error.
     */
    @Override
    public DefaultListModel<File> createListModel(File currentDirectory) {
        DefaultListModel<File> listModel = new DefaultListModel<>();
        List<File> listePDF = browseFileController.getFileList(currentDirectory);
        if (listePDF != null) {
            listePDF.forEach(listModel::addElement);
        }

        return listModel;
    }

    /**
     * The geometry tab's import topic puts this popup's panel onto the frame, and the cancel topic
     * below removes it again.
     */
    @EventTopicSubscriber(topic = "Equipment_Specimen_GeometryTab_ImportCao2D5")
    public void onImportCao2D5(String topic, Object object) {
        getFrameImpact().putPanel(getComponent());
    }

    @EventTopicSubscriber(topic = "Equipment_Specimen_GeometryTab_ImportCao2D5Popup_Cancel")
    public void onImportCao2D5Annuler(String topic, Object object) {
        getFrameImpact().removePanel(getComponent());
    }
}
