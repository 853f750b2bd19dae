/*
 * Presents the image chooser popup used for analysis indications. installBtnAction binds the
 * import and cancel buttons to event-bus topics. The annotated handlers open or close the import
 * browse popup on the main frame, and on validation they run the inherited import.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.gui.tools.IndicationImageChooserPopup;
import fr.pelnenia.impact.resources.LocalizedResources;

import java.io.File;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Impact-NDT. Gestionnaire d'action de la popup IndicationImageChooserPopup
 *
 */
public class IndicationImageChooserPopupPr extends ImageChooserPopupPr<IndicationImageChooserPopup>
{
    /** Crée un présenter gérant la popup
     * @param globalContext le contexte d'Impact
     * @param popup la popup
     */
    public IndicationImageChooserPopupPr(IGlobalContext globalContext, IndicationImageChooserPopup popup)
    {
        super(globalContext, popup);
    }

    @Override
    public void installBtnAction()
    {
        // Each topic string here has to be identical to the matching @EventTopicSubscriber topic,
        // otherwise the click is published with no handler listening.
        addAction("Analysis_IndicationsPopup_Import", getComponent().getBtnImport());
        addAction("Analysis_IndicationsPopup_ImportImagesPopup_Cancel", getComponent().getImportImageBrowsePopup().getBtnAnnuler());

    }

    @EventTopicSubscriber(topic = "Analysis_IndicationsPopup_Import")
    public void onIndicationImportImageBrowsePopup(String topic, Object data)
    {
        // Shows the browse popup as a panel of the main frame, and the cancel handler below
        // removes it again.
        getFrameImpact().putPanel(getComponent().getImportImageBrowsePopup());
    }

    @EventTopicSubscriber(topic = "Analysis_IndicationsPopup_ImportImagesPopup_Cancel")
    public void onIndicationImportImageBrowsePopupAnnuler(String topic, Object data)
    {
        getFrameImpact().removePanel(getComponent().getImportImageBrowsePopup());
    }

    @EventTopicSubscriber(topic = "Analysis_IndicationsPopup_ImportImagesPopup_Validate")
    public void onIndicationImportImageValider(String topic, Object data)
    {
        File folderContainsImages = getFolderContainsImages();
        // Gives the shared import routine the application library path, the browse and waiting
        // popups, and the folder currently holding the images.
        onImportValider(ApplicationImpactDataFile.class,
                        LocalizedResources.General.PopUp.Image.LBL_IMPORT_IMAGE,
                        getAppProperties().getApplicationLibraryPath(),
                        getComponent().getImportImageBrowsePopup(),
                        getComponent().getMessageWaitingPopup(),
                        folderContainsImages);
    }
}
