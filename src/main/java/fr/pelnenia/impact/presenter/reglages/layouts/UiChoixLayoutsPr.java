/*
 * Presents the dialog for loading a layout-acquisition file in the settings area and connects its
 * buttons to event-bus topics. install binds each button of the dialog and of its delete,
 * new-folder and rename popups to a topic string. Each @EventTopicSubscriber method handles one of
 * those topics, either by calling an inherited file operation or by driving a popup directly.
 * Validating a choice loads it, resets the layouts screen to its first layout, and records the
 * chosen folder and layout name for the save popup. In EXTERNAL mode it also moves the acquisition
 * step state through ENATTENTE to VALIDE or NONVALIDE. The validator and enable nodes are built
 * lazily on first request.
 */
package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.pelnenia.impact.context.AChoiceContext;
import fr.pelnenia.impact.context.LayoutsChoiceContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.gui.reglages.layouts.UiChoixLayouts;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.gui.tools.popup.saveas.RenameFilePopup;
import fr.pelnenia.impact.presenter.tools.UiChoixBaseExPr;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.LayoutAcquisition;
import fr.pelnenia.impact.uimodel.Scan;

import java.io.File;
import java.nio.file.Paths;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiChoixLayoutsPr extends AChoixLayoutsPr<UiChoixLayouts> {

    /**
     * Static, so it is built once and then shared by every instance of this presenter;
     * getPojoValidatorNode creates it from UiLayoutsPr.buildValidatorNode.
     */
    private static IMultiValidatorNode layoutsValidatorNode;
    /**
     * Cached enable state of the validate button, created on the first call to getEnableBtnValid
     * and reused afterwards.
     */
    private AComputeNode<Boolean> enableBtnValid;

    public UiChoixLayoutsPr(UiChoixLayouts component) {
        super(component);
    }

    @Override
    public void install() {
        super.install();

        // Each topic string pairs a button with the handler below whose @EventTopicSubscriber
        // carries the same string, so renaming one side requires renaming the other.
        addAction("Settings_Layouts_LoadLayout_Cancel", getComponent().getBtnAnnuler());
        addAction("Settings_Layouts_LoadLayout_Validate", getComponent().getBtnValider());
        addAction("Settings_Layouts_LoadLayout_Delete", getComponent().getBtnDelete());
        // Popup buttons are bound here too, so the component must already return its delete,
        // new-folder and rename popups when install runs.
        addAction("Settings_Layouts_LoadLayout_DeletePopup_Validate", getComponent().getDeleteFilePopup().getBtnValider());
        addAction("Settings_Layouts_LoadLayout_DeletePopup_Cancel", getComponent().getDeleteFilePopup().getBtnAnnuler());
        addAction("Settings_Layouts_LoadLayout_NewFolder", getComponent().getBtnNewFolder());
        addAction("Settings_Layouts_LoadLayout_NewFolderPopup_Validate", getComponent().getNewFolderPopup().getBtnValider());
        addAction("Settings_Layouts_LoadLayout_NewFolderPopup_Cancel", getComponent().getNewFolderPopup().getBtnAnnuler());
        addAction("Settings_Layouts_LoadLayout_Cut", getComponent().getBtnCut());
        addAction("Settings_Layouts_LoadLayout_Paste", getComponent().getBtnPaste());
        addAction("Settings_Layouts_LoadLayout_Rename", getComponent().getBtnRename());
        addAction("Settings_Layouts_LoadLayout_Rename_Validate", getComponent().getRenameFilePopup().getBtnValider());
        addAction("Settings_Layouts_LoadLayout_Rename_Cancel", getComponent().getRenameFilePopup().getBtnAnnuler());
    }

    @Override
    public AComputeNode<Boolean> getEnableBtnValid() {
        // The node and its two dependencies are set up only once; later calls return the same
        // instance.
        if (enableBtnValid == null) {
            enableBtnValid = new AComputeNode<Boolean>(Boolean.class) {
                @Override
                public Boolean computePropertyValue() {
                    UiChoixBaseExPr.EquipmentSelectedFileNode fileSelectedNode = getFileSelectedNode();
                    return getFileSelectedNode().hasSelection() && fileSelectedNode.getImpactTreeNodeSelected().canBeLoaded();
                }
            };
            // These dependencies make the node recompute when the selection or the validator
            // changes, even though the validator's value is not read in the computation.
            enableBtnValid.addDependency(getFileSelectedNode());
            enableBtnValid.addDependency(getPojoValidatorNode());
        }
        return enableBtnValid;
    }

    @EventTopicSubscriber(topic = "Settings_Layouts_LoadLayout_Cancel")
    public void onChoixLayoutsAnnuler(String topic, Object event) {
        annuler();
    }

    @EventTopicSubscriber(topic = "Settings_Layouts_LoadLayout_Validate")
    public void onChoixLayoutsValider(String topic, Object event) {
        // Puts the layouts settings screen back on index 0 so that it starts from the first layout
        // of the set just loaded.
        valider();
        getPresenter(getFrameImpact().getUiReglage().getUiLayouts(), UiLayoutsPr.class).getContext().getCurrentLayoutIndexNode().setValue(0);

        // The acquisition step node of the application, whose state this handler changes only in
        // EXTERNAL mode.
        LayoutAcquisitionNode layoutAcquisitionNode = getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();

        // The step is set to pending here, before the save-popup entries are recorded, and gets
        // its final state at the end of the handler.
        if(getContext().getMode() == AChoiceContext.ChoiceMode.EXTERNAL)
        {
            layoutAcquisitionNode.getEtatNode().setValue(EnumEtatEtape.ENATTENTE);
        }

        // Mémorise le dossier et le nom du layout chargé pour la popup de sauvegarde
        getFrameImpact().getUiImpact().getSaveFileFolderPopup().getLastSavedDirMap().put(SaveFileFolderPopup.EnumSaveFileMode.LAYOUT, getFileSelectedNode().getDirNode().getValue());
        // The visualized value is cast to LayoutAcquisition, so it must hold one when validation
        // happens; its getIdNom becomes the remembered filename for LAYOUT saves.
        getFrameImpact().getUiImpact().getSaveFileFolderPopup().getLastSavedFilenameMap().put(SaveFileFolderPopup.EnumSaveFileMode.LAYOUT, ((LayoutAcquisition) getVisualizedNode().getValue()).getIdNom());

        // The final state follows the validator: true gives VALIDE, false gives NONVALIDE.
        if(getContext().getMode() == AChoiceContext.ChoiceMode.EXTERNAL)
        {
            layoutAcquisitionNode.getEtatNode().setValue(getPojoValidatorNode().getValue() ? EnumEtatEtape.VALIDE : EnumEtatEtape.NONVALIDE);
        }
    }

    @EventTopicSubscriber(topic = "Settings_Layouts_LoadLayout_Delete")
    public void onChoixLayoutsSupprimer(String topic, Object event) {
        showDeletePopup();
    }

    @EventTopicSubscriber(topic = "Settings_Layouts_LoadLayout_DeletePopup_Validate")
    public void onChoixLayoutsSupprimerYes(String topic, Object event) {
        // Reached only through the delete popup's confirm button; its cancel button closes the
        // popup without deleting anything.
        deleteFileSelected();
    }

    @EventTopicSubscriber(topic = "Settings_Layouts_LoadLayout_DeletePopup_Cancel")
    public void onChoixLayoutsSupprimerNo(String topic, Object event) {
        closeDeletePopup();
    }

    @EventTopicSubscriber(topic = "Settings_Layouts_LoadLayout_NewFolder")
    public void onChoixBaseNewFolder(String topic, Object event) {
        putNewFolderPopup();
    }

    @EventTopicSubscriber(topic = "Settings_Layouts_LoadLayout_NewFolderPopup_Validate")
    public void onChoixBaselNewFolderValider(String topic, Object event) {
        validNewFolder();
    }

    @EventTopicSubscriber(topic = "Settings_Layouts_LoadLayout_NewFolderPopup_Cancel")
    public void onChoixBaseNewFolderAnnuler(String topic, Object event) {
        // Cancelling only removes the popup panel, so no folder is created.
        getFrameImpact().removePanel(getComponent().getNewFolderPopup());
    }

    @EventTopicSubscriber(topic = "Settings_Layouts_LoadLayout_Cut")
    public void onChoixBaseCut(String topic, Object event) {
        cutFile();
    }

    @EventTopicSubscriber(topic = "Settings_Layouts_LoadLayout_Paste")
    public void onChoixBasePaste(String topic, Object event) {
        pasteFile();
    }

    @EventTopicSubscriber(topic = "Settings_Layouts_LoadLayout_Rename")
    public void onChoixLayoutsRename(String topic, Object event) {
        // Builds a File from the selected entry's full path; the popup edits only its last name
        // component.
        File file = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();

        RenameFilePopup renameFilePopup = getComponent().getRenameFilePopup();
        // The parent folder is the root path, so the renamed entry stays in the same directory.
        renameFilePopup.setRootPath(file.getParentFile().getAbsolutePath());

        String name = file.getName();
        String fileExtension = getFileExtension();
        String popupExtension = "";
        // Only files carry the extension: it is removed from the editable name and shown apart,
        // e.g. "a.xml" becomes name "a" with extension ".xml" if that is the extension. Folders
        // keep their full name and an empty extension.
        if(file.isFile()) {
            popupExtension = fileExtension;

            if(name.endsWith(fileExtension)) {
                name = name.substring(0, name.length() - fileExtension.length());
            }
        }

        renameFilePopup.setFileExtension(popupExtension);
        renameFilePopup.setFilename(name);

        // Only shows the popup; the rename itself happens in the validate handler.
        getFrameImpact().putPanel(renameFilePopup);
    }

    @EventTopicSubscriber(topic = "Settings_Layouts_LoadLayout_Rename_Validate")
    public void onChoixLayoutsRenameValider(String topic, Object event) {
        // Fetched before the try so that the finally block can close the popup whether the rename
        // succeeds, fails or throws.
        RenameFilePopup renameFilePopup = getComponent().getRenameFilePopup();

        try {
            // The path is read from the selection again at validation time rather than kept from
            // when the popup opened.
            File file = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();

            String fileName = renameFilePopup.getFileName();
            String fileExtension = getFileExtension();
            // Adds the extension back to files when the user left it out, so "a" becomes "a.xml";
            // folders are renamed as typed.
            if(file.isFile() && !fileName.endsWith(fileExtension)) {
                fileName += fileExtension;
            }

            // The target sits in the same parent folder; for example, selection /d/a.xml with
            // typed name b and extension .xml gives /d/b.xml.
            File renamedFile = new File(file.getParentFile(), fileName);
            // File.renameTo reports failure by returning false rather than throwing, so both
            // outcomes are only logged here.
            if(file.renameTo(renamedFile)) {
                LogSettings.printLn(String.format("File %s successfuly renamed to %s", file, renamedFile));
            } else {
                LogSettings.printLn(String.format("Failed to rename file %s to %s", file, renamedFile));
            }
        } finally {
            getFrameImpact().removePanel(renameFilePopup);
        }
    }

    @EventTopicSubscriber(topic = "Settings_Layouts_LoadLayout_Rename_Cancel")
    public void onChoixLayoutsRenameAnnuler(String topic, Object event) {
        getFrameImpact().removePanel(getComponent().getRenameFilePopup());
    }

    @Override
    public IMultiValidatorNode getPojoValidatorNode() {
        // Built on the first call; because the field is static, every later instance reuses the
        // same node.
        if (layoutsValidatorNode == null) {
            layoutsValidatorNode = UiLayoutsPr.buildValidatorNode();
        }
        return layoutsValidatorNode;
    }

    @Override
    public LayoutsChoiceContext createContext() {
        // The application's acquisition node and the layouts screen's own node are both handed to
        // the choice context.
        LayoutAcquisitionNode layoutAcquisitionNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
        // The cast requires the context of the UiLayoutsPr presenter to be a LayoutsContext.
        LayoutAcquisitionNode layoutsNode = ((LayoutsContext) getPresenter(UiLayoutsPr.class).getContext()).getLayoutAcquisitionNode();
        return new LayoutsChoiceContext(layoutAcquisitionNode, layoutsNode) {

            @Override
            public void validate() {
                // Base validation runs first, and the scans are normalised afterwards on the
                // original node.
                super.validate();
                // Les scans sans numéro de rafale (-1) passent à la rafale 0
                for (Layout layout : ((LayoutAcquisitionNode)getOriginalNode()).getLayoutsNode()) {
                    for (Scan scan : layout.getScans()) {
                        if (scan.getNumRafale() == -1) {
                            scan.setNumRafale(0);
                        }
                    }
                }
            }
        };
    }

}
