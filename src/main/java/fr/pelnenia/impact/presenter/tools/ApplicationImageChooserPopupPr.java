/*
 * Presenter for the application's image chooser popup that binds three buttons to event-bus topics
 * and handles each topic. installBtnAction links the Import button and the browse popup's cancel
 * and validate buttons to topic strings. The annotated methods subscribed to those same strings
 * show the browse popup on the frame, remove it, or pass the chosen folder to the inherited
 * onImportValider routine.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.gui.tools.ApplicationImageChooserPopup;
import fr.pelnenia.impact.resources.LocalizedResources;

import java.io.File;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Presenter du popup de choix d'image de l'application
 */
public class ApplicationImageChooserPopupPr extends ImageChooserPopupPr<ApplicationImageChooserPopup> {

    public ApplicationImageChooserPopupPr(IGlobalContext iGlobalContext, ApplicationImageChooserPopup applicationConfig) {
        super(iGlobalContext, applicationConfig);
    }

    @Override
    public void installBtnAction() {
        // Each topic string here must exactly match an @EventTopicSubscriber topic below, or the
        // button click reaches no handler.
        addAction("Application_ImageSelectionPopup_Import", getComponent().getBtnImport());
        addAction("Application_ImageSelectionPopup_ImportPopup_Cancel", getComponent().getImportImageBrowsePopup().getBtnAnnuler());
        addAction("Application_ImageSelectionPopup_ImportPopup_Validate", getComponent().getImportImageBrowsePopup().getBtnValider());
    }


    /*****************Bouton Import ****************/

    /**
     * Affiche la popup pour logo
     */
    @EventTopicSubscriber(topic = "Application_ImageSelectionPopup_Import")
    public void onLogoImportImageBrowsePopup(String topic, Object data) {
        getFrameImpact().putPanel(getComponent().getImportImageBrowsePopup());
    }

    @EventTopicSubscriber(topic = "Application_ImageSelectionPopup_ImportPopup_Cancel")
    public void onLogoImportImageBrowsePopupAnnuler(String topic, Object data) {
        getFrameImpact().removePanel(getComponent().getImportImageBrowsePopup());

    }

    @EventTopicSubscriber(topic = "Application_ImageSelectionPopup_ImportPopup_Validate")
    public void onLogoImportImageValider(String topic, Object data) {
        File folderContainsImage = getFolderContainsImages();
        // Delegates to the inherited import routine, with the application data file type and the
        // application library path as the target, and passes it both the browse popup and the
        // waiting popup.
        onImportValider(ApplicationImpactDataFile.class, LocalizedResources.General.PopUp.Image.LBL_IMPORT_IMAGE, getAppProperties().getApplicationLibraryPath(), getComponent().getImportImageBrowsePopup(), getComponent().getMessageWaitingPopup(), folderContainsImage);
    }
}
