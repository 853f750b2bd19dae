/*
 * Presenter for the wedge chooser. It binds each button to an event topic, and the subscriber with
 * the same topic opens or closes popups, renames files on disk, cuts, pastes, deletes or
 * validates. Most of the file handling comes from the UiChoixBasePr base class. This class
 * supplies the wedge-specific parts: the pojo class, the library folder, the tree node type, the
 * image converter and the node taken from the current transducer. After validation it also records
 * the chosen folder and wedge name for later wedge saves.
 */
package fr.pelnenia.impact.presenter.prepverif.sabot;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.WedgeTreeNode;
import fr.pelnenia.impact.gui.prepverif.sabot.UiChoixSabot;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.gui.tools.popup.saveas.RenameFilePopup;
import fr.pelnenia.impact.presenter.infos.InfoSabot;
import fr.pelnenia.impact.presenter.tools.UiChoixBasePr;
import fr.pelnenia.impact.presenter.tools.synchro.ImageConverterService;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.m2m.resources.IResourceBundle;

import java.awt.Image;
import java.io.File;
import java.nio.file.Paths;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiChoixSabotPr extends UiChoixBasePr<Sabot, SabotNode> {

    private static final IResourceBundle RESOURCE_BUNDLE = ResourceService.getDefault().getBundle();
    /**
     * Static, so one validator is shared by every instance. It is created on the first call to
     * getPojoValidatorNode and reused afterwards.
     */
    private static IMultiValidatorNode sabotValidatorNode = null;

    public UiChoixSabotPr(IGlobalContext globalContext, UiChoixSabot component) {
        super(globalContext, component);
    }

    @Override
    public void install() {
        super.install();
        // Each button is tied to a topic string that must match the topic of a subscriber method
        // below. Renaming a topic means changing both places, or the click goes unhandled.
        addAction("Equipment_Probe_WedgeTab_LoadWedgePopup_Cancel", getComponent().getBtnAnnuler());
        addAction("Equipment_Probe_WedgeTab_LoadWedgePopup_Validate", getComponent().getBtnValider());
        addAction("Equipment_Probe_WedgeTab_LoadWedgePopup_Delete", getComponent().getBtnDelete());
        addAction("Equipment_Probe_WedgeTab_LoadWedgePopup_DeletePopup_Validate", getComponent().getDeleteFilePopup().getBtnValider());
        addAction("Equipment_Probe_WedgeTab_LoadWedgePopup_DeletePopup_Cancel", getComponent().getDeleteFilePopup().getBtnAnnuler());
        addAction("Equipment_Probe_WedgeTab_LoadWedgePopup_NewFolder", getComponent().getBtnNewFolder());
        addAction("Equipment_Probe_WedgeTab_LoadWedgePopup_NewFolderPopup_Validate", getComponent().getNewFolderPopup().getBtnValider());
        addAction("Equipment_Probe_WedgeTab_LoadWedgePopup_NewFolderPopup_Cancel", getComponent().getNewFolderPopup().getBtnAnnuler());

        addAction("Equipment_Probe_WedgeTab_LoadWedgePopup_Cut", getComponent().getBtnCut());
        addAction("Equipment_Probe_WedgeTab_LoadWedgePopup_Paste", getComponent().getBtnPaste());

        addAction("Equipment_Probe_WedgeTab_LoadWedgePopup_Rename", getComponent().getBtnRename());
        addAction("Equipment_Probe_WedgeTab_LoadWedgePopup_Rename_Validate", getComponent().getRenameFilePopup().getBtnValider());
        addAction("Equipment_Probe_WedgeTab_LoadWedgePopup_Rename_Cancel", getComponent().getRenameFilePopup().getBtnAnnuler());

    }

    @Override
    public IMultiValidatorNode getPojoValidatorNode() {
        // Created lazily once; this code adds no validators to the multi-validator returned by the
        // factory.
        if (sabotValidatorNode == null) {
            sabotValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
        }
        return sabotValidatorNode;
    }

    @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_LoadWedgePopup_NewFolder")
    public void onChoixBaseNewFolder(String topic, Object o) {
        putNewFolderPopup();
    }

    @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_LoadWedgePopup_NewFolderPopup_Validate")
    public void onChoixBaselNewFolderValider(String topic, Object o) {
        validNewFolder();
    }

    @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_LoadWedgePopup_NewFolderPopup_Cancel")
    public void onChoixBaseNewFolderAnnuler(String topic, Object o) {
        // Cancel only removes the popup, so no folder is created.
        getFrameImpact().removePanel(getComponent().getNewFolderPopup());
    }

    @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_LoadWedgePopup_Cut")
    public void onChoixBaseCut(String topic, Object o) {
        cutFile();
    }

    @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_LoadWedgePopup_Paste")
    public void onChoixBasePaste(String topic, Object o) {
        pasteFile();
    }

    @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_LoadWedgePopup_Rename")
    public void onChoixSabotRename(String topic, Object o) {
        // The selection may be either a file or a folder, and its parent folder becomes the
        // popup's root path.
        final File selectedFile = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();
        RenameFilePopup renameFilePopup = getComponent().getRenameFilePopup();
        renameFilePopup.setRootPath(selectedFile.getParentFile().getAbsolutePath());
        String fullName = selectedFile.getName();
        String extension = getFileExtension();
        String name = fullName;
        String extension2 = "";
        // Only a file has its extension stripped and passed to the popup. For example, with
        // extension ".ext", file probe.ext shows as probe with extension .ext, while a folder
        // named probe.ext keeps its full name and gets an empty extension.
        if (selectedFile.isFile()) {
            if (fullName.endsWith(extension)) {
                name = name.substring(0, name.length() - extension.length());
            }
            extension2 = extension;
        }
        renameFilePopup.setFileExtension(extension2);
        renameFilePopup.setFilename(name);
        getFrameImpact().putPanel(renameFilePopup);
    }

    @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_LoadWedgePopup_Rename_Validate")
    public void onChoixSabotRenameValider(String topic, Object o) {
        RenameFilePopup renameFilePopup = getComponent().getRenameFilePopup();
        try {
            File selectedFile = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();
            String newName = renameFilePopup.getFileName();
            String extension = getFileExtension();
            // The extension is appended to a file's new name only when it is missing, so typing
            // probe or probe.ext both give probe.ext. A folder's new name is used exactly as
            // typed.
            if (selectedFile.isFile() && !newName.endsWith(extension)) {
                newName += extension;
            }
            File targetFile = new File(selectedFile.getParentFile(), newName);
            // renameTo returns false on failure instead of throwing. Either outcome is only
            // written to the log, and the user sees no message.
            if (selectedFile.renameTo(targetFile)) {
                LogSettings.printLn(String.format("File %s successfuly renamed to %s", selectedFile, targetFile));
            } else {
                LogSettings.printLn(String.format("Failed to rename file %s to %s", selectedFile, targetFile));
            }
        } finally {
            // The finally block removes the popup even if building the path or the rename throws.
            getFrameImpact().removePanel(renameFilePopup);
        }
    }

    @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_LoadWedgePopup_Rename_Cancel")
    public void onChoixSabotRenameAnnuler(String topic, Object o) {
        getFrameImpact().removePanel(getComponent().getRenameFilePopup());
    }

    @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_LoadWedgePopup_Cancel")
    public void onChoixSabotAnnuler(String topic, Object o) {
        annuler();
    }

    @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_LoadWedgePopup_Validate")
    public void onChoixSabotValider(String topic, Object o) {
        valider();
        // Runs after valider(), so the folder and name stored under WEDGE mode in the save popup's
        // last-saved maps are those of the wedge just validated.
        getFrameImpact().getUiImpact().getSaveFileFolderPopup().getLastSavedDirMap().put(SaveFileFolderPopup.EnumSaveFileMode.WEDGE, getFileSelectedNode().getDirNode().getValue());
        getFrameImpact().getUiImpact().getSaveFileFolderPopup().getLastSavedFilenameMap().put(SaveFileFolderPopup.EnumSaveFileMode.WEDGE, getNodeVisualized().getValue().getIdNom());
    }

    @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_LoadWedgePopup_Delete")
    public void onChoixSabotSupprimer(String topic, Object o) {
        // The delete button only opens the confirmation popup. The file is deleted only from that
        // popup's validate button.
        showDeletePopup();
    }

    @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_LoadWedgePopup_DeletePopup_Validate")
    public void onChoixSabotSupprimerYes(String topic, Object o) {
        deleteFileSelected();
    }

    @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_LoadWedgePopup_DeletePopup_Cancel")
    public void onChoixSabotSupprimerNo(String topic, Object o) {
        closeDeletePopup();
    }

    @Override
    public IResourceBundle getResourceBundle() {
        return RESOURCE_BUNDLE;
    }

    @Override
    public Class<InfoSabot> getInfoToolClass() {
        return InfoSabot.class;
    }

    @Override
    public Class<Sabot> getPojoClass() {
        return Sabot.class;
    }

    @Override
    public SabotNode getNode() {
        // The wedge node comes from the context's current transducer, so changing the current
        // transducer changes which node this chooser edits.
        return getContext().getCurrentTransducerNode().getSabotNode();
    }

    @Override
    public String getFolderName() {
        return "sabot";
    }

    @Override
    public void validateModel() {
    }

    @Override
    public void preInitModel() {

    }

    @Override
    public ImageConverterService<Sabot> getImageConverterService() {
        // The wedge image comes from the resource service, and only the forward conversion is
        // overridden.
        return new ImageConverterService<Sabot>() {
            @Override
            public Image convertForward(Sabot sabot) {
                return ResourceService.getDefault().getWedgeImage(sabot);
            }
        };
    }

    @Override
    public String getRepoFolder() {
        return getAppProperties().getWedgeLibraryPath();
    }

    @Override
    public AImpactTreeNode createImpactTreeNode(String name, boolean astreeleaf) {
        // Entries in the library tree are built as WedgeTreeNode instances, and astreeleaf is
        // passed through unchanged.
        return new WedgeTreeNode(name, astreeleaf);
    }

    @Override
    public void valider() {
        // Creation version and date are cleared on the visualized wedge before the base validation
        // runs, so the validated wedge carries neither value.
        getNodeVisualized().getValue().setCreationVersion(null);
        getNodeVisualized().getValue().setCreationDate(null);
        super.valider();
    }


}
