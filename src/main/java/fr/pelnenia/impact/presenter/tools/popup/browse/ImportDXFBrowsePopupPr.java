/*
 * Presenter for the DXF import browse popup, built on the multiple-file import base. Install binds
 * the back button to a go-to-parent topic that this class itself subscribes to, then chooses the
 * DXF controller. The list model is filled straight from that controller, and the panel is put on
 * the frame or removed on the import and cancel topics.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.utils.io.DXFDataFileController;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportDXFBrowsePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportMultipleDataFileBrowsePopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

import java.io.File;
import java.util.List;

import javax.swing.DefaultListModel;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class ImportDXFBrowsePopupPr extends AImportMultipleDataFileBrowsePopupPr<ImportMultipleDataFileBrowsePopup> {

    public ImportDXFBrowsePopupPr(IGlobalContext globalContext, ImportDXFBrowsePopup component) {
        super(globalContext, component, new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Browse.LBL_DXF));
    }

    @Override
    public void install() {
        super.install();

        // Go to parent
        addAction("Equipment_Specimen_GeometryTab_ImportDXFPopup_GotoParent", getComponent().getBtnBack());
        setBrowseFileController(DXFDataFileController.getSingleton());
    }

    /**
     * Receives the topic registered on the back button in install; the two topic strings must stay
     * identical for the button to reach goBack.
     */
    @EventTopicSubscriber(topic = "Equipment_Specimen_GeometryTab_ImportDXFPopup_GotoParent")
    public void onImportApplicationBrowsePopupBack(String topic, Object object) {
        goBack();
    }

    /**
     * Calls the DXF singleton directly rather than the inherited controller field, so it does not
     * depend on install order; a null list leaves the model empty.
     */
    @Override
    public DefaultListModel<File> createListModel(File currentDirectory) {
        DefaultListModel<File> listModel = new DefaultListModel<>();
        List<File> listeDXF = DXFDataFileController.getSingleton().getFileList(currentDirectory);
        if (listeDXF != null) {
            for (File dxfFile : listeDXF) {
                listModel.addElement(dxfFile);
            }
        }

        return listModel;
    }

    @EventTopicSubscriber(topic = "Equipment_Specimen_GeometryTab_ImportDXF")
    public void onImportDXF(String topic, Object object) {
        getFrameImpact().putPanel(getComponent());
    }

    @EventTopicSubscriber(topic = "Equipment_Specimen_GeometryTab_ImportDXFPopup_Cancel")
    public void onImportDXFAnnuler(String topic, Object object) {
        getFrameImpact().removePanel(getComponent());
    }
}
