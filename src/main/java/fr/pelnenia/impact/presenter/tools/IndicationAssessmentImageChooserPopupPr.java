/*
 * Presents the image chooser popup used for indication assessment. Buttons are bound to event-bus
 * topics, and the annotated handlers react to those topics: opening the import browse popup,
 * closing it on cancel, and running the inherited import on validation.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.gui.tools.IndicationAssessmentImageChooserPopup;
import fr.pelnenia.impact.resources.LocalizedResources;

import java.io.File;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Impact-NDT. Gestionnaire d'action de la popup IndicationAssessmentImageChooserPopup
 *
 */
public class IndicationAssessmentImageChooserPopupPr extends ImageChooserPopupPr<IndicationAssessmentImageChooserPopup>
{
    /** Crée un présenter gérant la popup
     * @param globalContext le contexte d'Impact
     * @param popup la popup
     */
    public IndicationAssessmentImageChooserPopupPr(IGlobalContext globalContext, IndicationAssessmentImageChooserPopup popup)
    {
        super(globalContext, popup);
    }

    @Override
    public void installBtnAction()
    {
        // The topic strings given to addAction must match the @EventTopicSubscriber topics below
        // exactly, or the button never reaches its handler.
        addAction("Indications_Assessment_Popup_Import", getComponent().getBtnImport());
        addAction("Indications_Assessment_Popup_ImportImagesPopup_Cancel",
                  getComponent().getImportImageBrowsePopup().getBtnAnnuler());

    }

    @EventTopicSubscriber(topic = "Indications_Assessment_Popup_Import")
    public void onIndicationImportImageBrowsePopup(String topic, Object data)
    {
        // The browse popup is pushed onto the main frame as a panel, and the cancel handler
        // removes that same panel.
        getFrameImpact().putPanel(getComponent().getImportImageBrowsePopup());
    }

    @EventTopicSubscriber(topic = "Indications_Assessment_Popup_ImportImagesPopup_Cancel")
    public void onIndicationImportImageBrowsePopupAnnuler(String topic, Object data)
    {
        getFrameImpact().removePanel(getComponent().getImportImageBrowsePopup());
    }

    @EventTopicSubscriber(topic = "Indications_Assessment_Popup_ImportImagesPopup_Validate")
    public void onIndicationImportImageValider(String topic, Object data)
    {
        File folderContainsImages = getFolderContainsImages();
        // Passes the application library path, the browse and waiting popups, and the folder from
        // getFolderContainsImages to the shared import routine in the base presenter.
        onImportValider(ApplicationImpactDataFile.class,
                        LocalizedResources.General.PopUp.Image.LBL_IMPORT_IMAGE,
                        getAppProperties().getApplicationLibraryPath(),
                        getComponent().getImportImageBrowsePopup(),
                        getComponent().getMessageWaitingPopup(),
                        folderContainsImages);
    }
}
