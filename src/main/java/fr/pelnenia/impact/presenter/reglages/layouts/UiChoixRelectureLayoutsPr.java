/*
 * Presents the dialog for loading a layout-acquisition file for the RelectureLayouts screen of the
 * acquisition UI, using its own set of topic strings. install binds the dialog's buttons and those
 * of its delete, new-folder and rename popups to topics. The subscriber methods then call
 * inherited file operations or drive the popups. Validating loads the choice, resets the
 * RelectureLayouts screen to its first layout and records the folder and layout name for the save
 * popup. In EXTERNAL mode it also sets the acquisition step state to ENATTENTE and then to VALIDE
 * or NONVALIDE.
 */
package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.pelnenia.impact.context.AChoiceContext;
import fr.pelnenia.impact.context.LayoutsChoiceContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.gui.reglages.layouts.UiChoixRelectureLayouts;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.gui.tools.popup.saveas.RenameFilePopup;
import fr.pelnenia.impact.presenter.tools.UiChoixBaseExPr;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.LayoutAcquisition;

import java.io.File;
import java.nio.file.Paths;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiChoixRelectureLayoutsPr extends AChoixLayoutsPr<UiChoixRelectureLayouts> {

    /**
     * Per-instance validator node, built lazily from UiRelectureLayoutsPr.buildValidatorNode on
     * the first call to getPojoValidatorNode.
     */
    private IMultiValidatorNode layoutsValidatorNode;
    /**
     * Cached enable state of the validate button, created once by getEnableBtnValid.
     */
    private AComputeNode<Boolean> enableBtnValid;

    public UiChoixRelectureLayoutsPr(UiChoixRelectureLayouts component) {
        super(component);
    }

    @Override
    public IMultiValidatorNode getPojoValidatorNode() {
        if (layoutsValidatorNode == null) {
            layoutsValidatorNode = UiRelectureLayoutsPr.buildValidatorNode();
        }
        return layoutsValidatorNode;
    }

    @Override
    public LayoutsChoiceContext createContext() {
        // The application's acquisition node, paired in the context with the node held by the
        // RelectureLayouts presenter's context.
        LayoutAcquisitionNode layoutAcquisitionNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
        // The cast requires the context of UiRelectureLayoutsPr to be a LayoutsContext.
        LayoutAcquisitionNode layoutsNode = ((LayoutsContext) getPresenter(UiRelectureLayoutsPr.class).getContext()).getLayoutAcquisitionNode();
        // A plain LayoutsChoiceContext with no extra step during validation.
        return new LayoutsChoiceContext(layoutAcquisitionNode, layoutsNode);
    }

    @Override
    public void install() {
        super.install();

        // Topic strings must match the @EventTopicSubscriber values below exactly; they carry the
        // RelectureLayouts prefix so these handlers do not receive events from the settings
        // layouts dialog.
        addAction("Settings_RelectureLayouts_LoadLayout_Cancel", getComponent().getBtnAnnuler());
        addAction("Settings_RelectureLayouts_LoadLayout_Validate", getComponent().getBtnValider());
        addAction("Settings_RelectureLayouts_LoadLayout_Delete", getComponent().getBtnDelete());
        // The popups must already exist when install runs, because their buttons are bound here.
        addAction("Settings_RelectureLayouts_LoadLayout_DeletePopup_Validate", getComponent().getDeleteFilePopup().getBtnValider());
        addAction("Settings_RelectureLayouts_LoadLayout_DeletePopup_Cancel", getComponent().getDeleteFilePopup().getBtnAnnuler());
        addAction("Settings_RelectureLayouts_LoadLayout_NewFolder", getComponent().getBtnNewFolder());
        addAction("Settings_RelectureLayouts_LoadLayout_NewFolderPopup_Validate", getComponent().getNewFolderPopup().getBtnValider());
        addAction("Settings_RelectureLayouts_LoadLayout_NewFolderPopup_Cancel", getComponent().getNewFolderPopup().getBtnAnnuler());
        addAction("Settings_RelectureLayouts_LoadLayout_Cut", getComponent().getBtnCut());
        addAction("Settings_RelectureLayouts_LoadLayout_Paste", getComponent().getBtnPaste());
        addAction("Settings_RelectureLayouts_LoadLayout_Rename", getComponent().getBtnRename());
        addAction("Settings_RelectureLayouts_LoadLayout_Rename_Validate", getComponent().getRenameFilePopup().getBtnValider());
        addAction("Settings_RelectureLayouts_LoadLayout_Rename_Cancel", getComponent().getRenameFilePopup().getBtnAnnuler());
    }

    @Override
    public AComputeNode<Boolean> getEnableBtnValid() {
        if (enableBtnValid == null) {
            enableBtnValid = new AComputeNode<Boolean>(Boolean.class) {
                @Override
                public Boolean computePropertyValue() {
                    UiChoixBaseExPr.EquipmentSelectedFileNode fileSelectedNode = getFileSelectedNode();
                    return getFileSelectedNode().hasSelection() && fileSelectedNode.getImpactTreeNodeSelected().canBeLoaded();
                }
            };
            // Recomputes on a selection change and on a validator change, although only the
            // selection is read.
            enableBtnValid.addDependency(getFileSelectedNode());
            enableBtnValid.addDependency(getPojoValidatorNode());
        }
        return enableBtnValid;
    }


    @EventTopicSubscriber(topic = "Settings_RelectureLayouts_LoadLayout_Cancel")
    public void onChoixRelectureLayoutsAnnuler(String topic, Object event) {
        annuler();
    }

    @EventTopicSubscriber(topic = "Settings_RelectureLayouts_LoadLayout_Validate")
    public void onChoixRelectureLayoutsValider(String topic, Object event) {
        valider();
        // The RelectureLayouts screen is put back on index 0, the first layout of the set just
        // loaded.
        getPresenter(getFrameImpact().getUiAcquisition().getUiRelectureLayouts(), UiRelectureLayoutsPr.class).getContext().getCurrentLayoutIndexNode().setValue(0);

        LayoutAcquisitionNode layoutAcquisitionNode = getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();

        // In EXTERNAL mode the step is marked pending before the save-popup entries are written
        // and gets its final state at the end.
        if(getContext().getMode() == AChoiceContext.ChoiceMode.EXTERNAL)
        {
            layoutAcquisitionNode.getEtatNode().setValue(EnumEtatEtape.ENATTENTE);
        }

        // Mémorise le dossier et le nom du layout chargé pour la popup de sauvegarde
        getFrameImpact().getUiImpact().getSaveFileFolderPopup().getLastSavedDirMap().put(SaveFileFolderPopup.EnumSaveFileMode.LAYOUT, getFileSelectedNode().getDirNode().getValue());
        // The visualized value must be a LayoutAcquisition for this cast; its getIdNom is
        // remembered as the default LAYOUT filename.
        getFrameImpact().getUiImpact().getSaveFileFolderPopup().getLastSavedFilenameMap().put(SaveFileFolderPopup.EnumSaveFileMode.LAYOUT, ((LayoutAcquisition) getVisualizedNode().getValue()).getIdNom());

        if(getContext().getMode() == AChoiceContext.ChoiceMode.EXTERNAL)
        {
            // A true validator value gives VALIDE and false gives NONVALIDE.
            layoutAcquisitionNode.getEtatNode().setValue(getPojoValidatorNode().getValue() ? EnumEtatEtape.VALIDE : EnumEtatEtape.NONVALIDE);
        }
    }

    @EventTopicSubscriber(topic = "Settings_RelectureLayouts_LoadLayout_Delete")
    public void onChoixRelectureLayoutsSupprimer(String topic, Object event) {
        showDeletePopup();
    }

    @EventTopicSubscriber(topic = "Settings_RelectureLayouts_LoadLayout_DeletePopup_Validate")
    public void onChoixRelectureLayoutsSupprimerYes(String topic, Object event) {
        // Only the confirm button of the delete popup triggers deletion.
        deleteFileSelected();
    }

    @EventTopicSubscriber(topic = "Settings_RelectureLayouts_LoadLayout_DeletePopup_Cancel")
    public void onChoixRelectureLayoutsSupprimerNo(String topic, Object event) {
        closeDeletePopup();
    }

    @EventTopicSubscriber(topic = "Settings_RelectureLayouts_LoadLayout_NewFolder")
    public void onChoixBaseNewFolder(String topic, Object event) {
        putNewFolderPopup();
    }

    @EventTopicSubscriber(topic = "Settings_RelectureLayouts_LoadLayout_NewFolderPopup_Validate")
    public void onChoixBaselNewFolderValider(String topic, Object event) {
        validNewFolder();
    }

    @EventTopicSubscriber(topic = "Settings_RelectureLayouts_LoadLayout_NewFolderPopup_Cancel")
    public void onChoixBaseNewFolderAnnuler(String topic, Object event) {
        // Removes the new-folder popup without creating anything.
        getFrameImpact().removePanel(getComponent().getNewFolderPopup());
    }

    @EventTopicSubscriber(topic = "Settings_RelectureLayouts_LoadLayout_Cut")
    public void onChoixBaseCut(String topic, Object event) {
        cutFile();
    }

    @EventTopicSubscriber(topic = "Settings_RelectureLayouts_LoadLayout_Paste")
    public void onChoixBasePaste(String topic, Object event) {
        pasteFile();
    }

    @EventTopicSubscriber(topic = "Settings_RelectureLayouts_LoadLayout_Rename")
    public void onChoixRelectureLayoutsRename(String topic, Object event) {
        // Full path of the selected entry; the rename popup edits only its final name.
        File file = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();

        RenameFilePopup renameFilePopup = getComponent().getRenameFilePopup();
        // Uses the parent folder as the root so the entry is renamed in place.
        renameFilePopup.setRootPath(file.getParentFile().getAbsolutePath());

        String name = file.getName();
        String fileExtension = getFileExtension();
        String popupExtension = "";
        // Files get the extension split off for editing, e.g. "a.xml" shows as "a" plus ".xml"
        // when that is the extension; folders show their full name.
        if(file.isFile()) {
            popupExtension = fileExtension;

            if(name.endsWith(fileExtension)) {
                name = name.substring(0, name.length() - fileExtension.length());
            }
        }

        renameFilePopup.setFileExtension(popupExtension);
        renameFilePopup.setFilename(name);

        // Only displays the popup; renaming waits for the validate topic.
        getFrameImpact().putPanel(renameFilePopup);
    }

    @EventTopicSubscriber(topic = "Settings_RelectureLayouts_LoadLayout_Rename_Validate")
    public void onChoixRelectureLayoutsRenameValider(String topic, Object event) {
        // Taken before the try so that finally can always remove the popup, including when an
        // exception is thrown.
        RenameFilePopup renameFilePopup = getComponent().getRenameFilePopup();

        try {
            // The selection is read again here, at validation time.
            File file = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();

            String fileName = renameFilePopup.getFileName();
            String fileExtension = getFileExtension();
            // Files get the extension appended when it was left out, so "b" becomes "b.xml" with
            // extension ".xml"; folders keep the typed name.
            if(file.isFile() && !fileName.endsWith(fileExtension)) {
                fileName += fileExtension;
            }

            // Same parent folder as the original; for example, /d/a.xml renamed to b gives
            // /d/b.xml.
            File renamedFile = new File(file.getParentFile(), fileName);
            // renameTo signals failure through its false return instead of an exception, so
            // success and failure are both just logged.
            if(file.renameTo(renamedFile)) {
                LogSettings.printLn(String.format("File %s successfuly renamed to %s", file, renamedFile));
            } else {
                LogSettings.printLn(String.format("Failed to rename file %s to %s", file, renamedFile));
            }
        } finally {
            getFrameImpact().removePanel(renameFilePopup);
        }
    }

    @EventTopicSubscriber(topic = "Settings_RelectureLayouts_LoadLayout_Rename_Cancel")
    public void onChoixRelectureLayoutsRenameAnnuler(String topic, Object event) {
        getFrameImpact().removePanel(getComponent().getRenameFilePopup());
    }
}
