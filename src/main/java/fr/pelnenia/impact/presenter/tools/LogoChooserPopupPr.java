/*
 * Presents the popup for choosing the job's logo image, with import and delete support. Buttons
 * publish event-bus topics, and the annotated handlers drive the import browse popup and a
 * delete-confirmation popup. The image list always has a default logo on top, and that default
 * logo can never be deleted. On entry, the logo path stored in the job details is selected, but
 * only if that file exists in the image folder.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.gui.tools.LogoChooserPopup;
import fr.pelnenia.impact.presenter.reglages.jobdetails.UiRecordingPr;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedStringFormattedConstantArg;

import java.io.File;
import java.util.List;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class LogoChooserPopupPr extends ImageChooserPopupPr<LogoChooserPopup>
{
    public LogoChooserPopupPr(IGlobalContext globalContext, LogoChooserPopup popup)
    {
        super(globalContext, popup);
        // The delete button is made visible here because this popup variant supports deleting
        // logos.
        getComponent().getBtnDelete().setVisible(true);
    }

    @Override
    public void installBtnAction()
    {
        addAction("_ImportImagesPopup_Delete", getComponent().getBtnDelete());
        addAction("_ImportImagesPopup_DeletePopup_Validate", getComponent().getDeletePopup().getBtnValider());
        addAction("_ImportImagesPopup_DeletePopup_Cancel", getComponent().getDeletePopup().getBtnAnnuler());
        // The delete popup is marked visible up front, but it only appears once
        // onDeleteImportImageAction puts it on the frame.
        getComponent().getDeletePopup().setVisible(true);

        addAction("Configuration_JobDetails_Logo_ImageSelectionPopup_Import", getComponent().getBtnImport());
        addAction("Configuration_JobDetails_Logo_ImageSelectionPopup_ImportPopup_Cancel",
                  getComponent().getImportImageBrowsePopup().getBtnAnnuler());
        addAction("Configuration_JobDetails_Logo_ImageSelectionPopup_ImportPopup_Validate",
                  getComponent().getImportImageBrowsePopup().getBtnValider());
    }

    @EventTopicSubscriber(topic = "Configuration_JobDetails_Logo_ImageSelectionPopup_Import")
    public void onLogoImportImageBrowsePopup(String topic, Object data)
    {
        getFrameImpact().putPanel(getComponent().getImportImageBrowsePopup());
    }

    @EventTopicSubscriber(
                          topic = "Configuration_JobDetails_Logo_ImageSelectionPopup_ImportPopup_Cancel")
    public void onLogoImportImageBrowsePopupAnnuler(String topic, Object data)
    {
        getFrameImpact().removePanel(getComponent().getImportImageBrowsePopup());
    }

    @EventTopicSubscriber(
                          topic = "Configuration_JobDetails_Logo_ImageSelectionPopup_ImportPopup_Validate")
    public void onLogoImportImageValider(String topic, Object data)
    {
        File folderContainsImages = getFolderContainsImages();
        onImportValider(ApplicationImpactDataFile.class, LocalizedResources.General.PopUp.Image.LBL_IMPORT_IMAGE,
                        getAppProperties().getLogoLibraryPath(), getComponent().getImportImageBrowsePopup(), getComponent().getMessageWaitingPopup(), folderContainsImages);
    }

    private void deleteImage()
    {
        // The selected item is a base name, so ".png" is appended to rebuild the file name inside
        // the image folder.
        String selectedItem = (String)getComponent().getImpactImageGroup().getSelectedItem();
        String fullName = selectedItem + ".png";
        File toDelete = new File(getFolderContainsImages(), fullName);

        // The index is read before deletion so that the image which moves into that slot can be
        // selected afterwards.
        int fileIndex = getFileIndex(selectedItem);
        toDelete.delete();
        updatePageLayeredPaneContent();

        List<File> result = getCurrentImageFiles();

        // With three images, deleting the one at index 1 selects the former index 2, which is now
        // at index 1; deleting the last one clears the selection instead.
        if (fileIndex < result.size())
        {
            selectImage(getBaseName(result.get(fileIndex)));
        }
        else
        {
            selectImage(null);
        }

    }

    @EventTopicSubscriber(topic = "_ImportImagesPopup_Delete")
    public void onDeleteImportImageAction(String topic, Object data)
    {
        // The confirmation is shown only while this presenter is active.
        if (isActive())
        {
            String selectedFileName = getComponent().getSelectedFile().getName();
            getComponent().getDeletePopup().setMessage(new LocalizedStringFormattedConstantArg(ResourceService.getDefault().getBundle(),
                                                                                               LocalizedResources.Specific.Configuration.JobDetails.Interior.PopupsInformations.LBL_DELETE_FIELD_MSG,
                                                                                               new Object[] { selectedFileName }));
            this.getFrameImpact().putPanel(getComponent().getDeletePopup());
        }
    }

    @EventTopicSubscriber(topic = "_ImportImagesPopup_DeletePopup_Validate")
    public void onDeleteImportImageActionValid(String topic, Object data)
    {

        this.deleteImage();
        // Cancel stays disabled after a deletion until entryRoutine enables it again on the next
        // opening.
        getComponent().getBtnAnnuler().setEnabled(false);
        getFrameImpact().removePanel(getComponent().getDeletePopup());
    }

    @EventTopicSubscriber(topic = "_ImportImagesPopup_DeletePopup_Cancel")
    public void onDeleteImportImageActionCancel(String topic, Object data)
    {
        getFrameImpact().removePanel(getComponent().getDeletePopup());
    }

    private void updateEnableDeleteBtn(boolean isSelected)
    {
        // Delete is enabled only when an image is selected and its base name differs, ignoring
        // case, from the default logo's base name.
        if (isSelected &&
            !getBaseName(getComponent().getSelectedFile()).equalsIgnoreCase(getBaseName(new File(getAppProperties().getDefaultLogoPath()))))
        {
            getComponent().getBtnDelete().setEnabled(true);
        }
        else
        {
            getComponent().getBtnDelete().setEnabled(false);
        }
    }

    @Override
    public void entryRoutine()
    {
        super.entryRoutine();
        // This re-enables the cancel button, which a confirmed deletion may have disabled.
        getComponent().getBtnAnnuler().setEnabled(true);

        UiRecordingPr jobDeTailsPr = getUiPresenterEx(getFrameImpact().getUiImpact().getUiReglage().getUiJobDetails(),
                                                      UiRecordingPr.class);
        // The stored logo path is resolved against the image folder; if no such file exists there,
        // nothing is selected.
        File currentImageFile = new File(getFolderContainsImages(),
                                         jobDeTailsPr.getContext().getJobDetailsNode().getJobLogoPathNode().getValue());

        if (currentImageFile.exists())
        {
            selectImage(getBaseName(currentImageFile));
        }
        else
        {
            selectImage(null);
        }
    }

    @Override
    public List<File> getCurrentImageFiles()
    {
        List<File> result = super.getCurrentImageFiles();
        String defaultImgName = getBaseName(new File(getAppProperties().getDefaultLogoPath()));
        boolean trouve = false;
        // The loop stops at the first file whose base name matches the default logo's, ignoring
        // case.
        for (int i = 0; i < result.size() && !trouve; i++)
        {
            if (getBaseName(result.get(i)).equalsIgnoreCase(defaultImgName))
            {
                trouve = true;
            }
        }
        // When the default logo is missing from the folder list, it is inserted at index 0, so [a,
        // b] becomes [default, a, b].
        if (!trouve)
        {
            // the default image
            result.add(0, new File(getAppProperties().getDefaultLogoPath()));
        }
        return result;
    }

    @Override
    public void onImageSelectedChanged(boolean isSelected)
    {
        super.onImageSelectedChanged(isSelected);
        updateEnableDeleteBtn(isSelected);
    }

    @Override
    public String getCurrentLogoImageName()
    {
        UiRecordingPr jobDeTailsPr = getUiPresenterEx(getFrameImpact().getUiImpact().getUiReglage().getUiJobDetails(),
                                                      UiRecordingPr.class);
        // The stored path is used as given, without resolving it against the image folder, and
        // only its base name is returned.
        String imgPath = jobDeTailsPr.getContext().getJobDetailsNode().getJobLogoPathNode().getValue();
        return getBaseName(new File(imgPath));
    }

}
