/*
 * Drives the popup that picks a transducer from an on-disk library for velocity calibration, on
 * top of the generic library-choice presenter. `install()` ties each popup button to an event
 * topic, and each topic handler either hands off to base-class file operations (validate, cancel,
 * delete, new folder, cut, paste) or runs the rename flow itself. The base class gets what it
 * needs from the overrides here: the transducer node of the calibration-time node, the POJO and
 * info classes, the library folder, the tree-node factory and an image converter. Renaming is
 * two-step: the Rename topic fills a `RenameFilePopup` with the parent folder and the
 * extension-less name, and Rename_Validate puts the extension back and renames on disk.
 */
package fr.pelnenia.impact.presenter.prepverif.cale;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.TransducerTreeNode;
import fr.pelnenia.impact.gui.prepverif.cale.UiChoixTraducteurTemps;
import fr.pelnenia.impact.gui.tools.popup.saveas.RenameFilePopup;
import fr.pelnenia.impact.presenter.infos.InfoTransducer;
import fr.pelnenia.impact.presenter.tools.UiChoixBasePr;
import fr.pelnenia.impact.presenter.tools.synchro.ImageConverterService;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.m2m.resources.IResourceBundle;

import java.awt.Image;
import java.io.File;
import java.nio.file.Paths;
import java.util.UUID;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiChoixTraducteurTempsPr
    extends UiChoixBasePr<Transducer, TransducerNode>
{
    /**
     * Fetched once when the class loads and returned by `getResourceBundle()` for every instance.
     */
    private static final IResourceBundle RESOURCE_BUNDLE = ResourceService.getDefault().getBundle();

    /**
     * Static, so one validator node is shared by all instances of this presenter. It is created on
     * first use by `getPojoValidatorNode()`, and this class never adds validators to it.
     */
    private static IMultiValidatorNode traducteurValidatorNode;

    public UiChoixTraducteurTempsPr(IGlobalContext context, UiChoixTraducteurTemps component)
    {
        super(context, component);
    }

    /**
     * Walks the context chain on each call rather than caching, so it always returns the
     * transducer node under the current calibration-time node.
     */
    @Override
    public TransducerNode getNode()
    {
        return getContext().getImpactNode().getPrepVerifNode().getCalibrationTempsNode().getTransducerNode();
    }

    /**
     * Clears the creation version and date on the value being shown before the base validation
     * runs, so those two fields reach it as null.
     */
    @Override
    public void valider()
    {
        getNodeVisualized().getValue().setCreationVersion(null);
        getNodeVisualized().getValue().setCreationDate(null);
        super.valider();
    }

    /**
     * Each handler below answers the topic that `install()` binds to one button, so the topic
     * strings here and there must match.
     */
    @EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Cancel")
    public final void onChoixTraducteurAnnuler(String topic, Object data)
    {
        annuler();
    }

    /**
     * `valider()` runs first. Then a fresh random UUID string is written as the transducer ID on
     * `getNode()`'s value, not on the visualized node, so every validation produces a different
     * ID.
     */
    @EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Validate")
    public final void onChoixTraducteurValider(String topic, Object data)
    {
        valider();
        getNode().getValue().setTransducerID(String.valueOf(UUID.randomUUID()));
    }

    @EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Delete")
    public void onChoixTraducteurSupprimer(String topic, Object data)
    {
        showDeletePopup();
    }

    /**
     * Handles the confirmation popup opened by `onChoixTraducteurSupprimer`; Yes deletes the
     * selected file and No only closes the popup.
     */
    @EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_DeletePopup_Validate")
    public void onChoixTraducteurSupprimerYes(String topic, Object data)
    {
        deleteFileSelected();
    }

    @EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_DeletePopup_Cancel")
    public void onChoixTraducteurSupprimerNo(String topic, Object data)
    {
        closeDeletePopup();
    }

    @EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_NewFolder")
    public void onChoixBaseNewFolder(String topic, Object data)
    {
        putNewFolderPopup();
    }

    @EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_NewFolderPopup_Validate")
    public void onChoixBaselNewFolderValider(String topic, Object data)
    {
        validNewFolder();
    }

    /**
     * Cancelling only removes the new-folder panel; no base-class state is touched.
     */
    @EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_NewFolderPopup_Cancel")
    public void onChoixBaseNewFolderAnnuler(String topic, Object data)
    {
        getFrameImpact().removePanel(getComponent().getNewFolderPopup());
    }

    @EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Cut")
    public void onChoixBaseCut(String topic, Object data)
    {
        cutFile();
    }

    @EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Paste")
    public void onChoixBasePaste(String topic, Object data)
    {
        pasteFile();
    }

    @EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Rename")
    public void onChoixTraducteurTempsRename(String topic, Object data)
    {
        // The selected entry's name is treated as a filesystem path, and its parent directory
        // becomes the popup's root.
        File file = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();
        RenameFilePopup renameFilePopup = getComponent().getRenameFilePopup();
        renameFilePopup.setRootPath(file.getParentFile().getAbsolutePath());
        String name = file.getName();
        String fileExtension = getFileExtension();
        String appliedExtension = "";
        // Only regular files get the extension handled: for a folder, `appliedExtension` stays
        // empty and the name is shown whole. Example with extension ".ext": file "probe.ext" is
        // shown as "probe" with ".ext" applied, while folder "probe.ext" is shown unchanged.
        if (file.isFile())
        {
            appliedExtension = fileExtension;
            if (name.endsWith(fileExtension))
            {
                name = name.substring(0, name.length() - fileExtension.length());
            }
        }
        renameFilePopup.setFileExtension(appliedExtension);
        renameFilePopup.setFilename(name);
        getFrameImpact().putPanel(renameFilePopup);
    }

    @EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Rename_Validate")
    public void onChoixTraducteurTempsRenameValider(String topic, Object data)
    {
        RenameFilePopup renameFilePopup = getComponent().getRenameFilePopup();
        // The `finally` block closes the rename popup on both success and failure, including when
        // building the path throws.
        try
        {
            File file = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();
            String fileName = renameFilePopup.getFileName();
            String fileExtension = getFileExtension();
            // Puts back the extension stripped when the popup opened. Example with ".ext": a file
            // typed as "probe" becomes "probe.ext", "probe.ext" is kept as is, and a folder name
            // never gets the extension.
            if (file.isFile() && !fileName.endsWith(fileExtension))
            {
                fileName += fileExtension;
            }
            File newFile = new File(file.getParentFile(), fileName);
            // `File.renameTo` reports failure by returning false instead of throwing, and both
            // outcomes are only logged here.
            if (file.renameTo(newFile))
            {
                LogSettings.printLn(String.format("File %s successfuly renamed to %s", file, newFile));
            }
            else
            {
                LogSettings.printLn(String.format("Failed to rename file %s to %s", file, newFile));
            }
        }
        finally
        {
            getFrameImpact().removePanel(renameFilePopup);
        }
    }

    @EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Rename_Cancel")
    public void onChoixTraducteurTempsRenameAnnuler(String topic, Object data)
    {
        getFrameImpact().removePanel(getComponent().getRenameFilePopup());
    }

    @Override
    public IResourceBundle getResourceBundle()
    {
        return RESOURCE_BUNDLE;
    }

    @Override
    public Class<InfoTransducer> getInfoToolClass()
    {
        return InfoTransducer.class;
    }

    @Override
    public Class<Transducer> getPojoClass()
    {
        return Transducer.class;
    }

    /**
     * Builds a new converter on every call. It reads the parametric piece at conversion time, so
     * each image reflects the piece that is current when it is drawn.
     */
    @Override
    public ImageConverterService<Transducer> getImageConverterService()
    {
        return new ImageConverterService<Transducer>()
        {
            @Override
            public Image convertForward(Transducer traducteur)
            {
                return ResourceService.getDefault().getTransducerImage(traducteur, getPieceParametrique());
            }
        };
    }

    /**
     * Reads the parametric piece from the piece node of the prep-verif node.
     */
    private PieceParametrique getPieceParametrique()
    {
        return getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue();
    }

    @Override
    public String getFolderName()
    {
        return "transducer";
    }

    @Override
    public void preInitModel()
    {
    }

    @Override
    public void validateModel()
    {
    }

    /**
     * The first call on any instance creates the shared static node; later calls return that same
     * node.
     */
    @Override
    public IMultiValidatorNode getPojoValidatorNode()
    {
        if (null == traducteurValidatorNode)
        {
            traducteurValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
        }
        return traducteurValidatorNode;
    }

    /**
     * Library root comes from the application properties, so the repository location is set by
     * configuration, not by this class.
     */
    @Override
    public String getRepoFolder()
    {
        return getAppProperties().getTransducerLibraryPath();
    }

    /**
     * Tree entries for both files and folders are built as `TransducerTreeNode`, with `isFile`
     * telling them apart.
     */
    @Override
    public AImpactTreeNode createImpactTreeNode(String nodeName, boolean isFile)
    {
        return new TransducerTreeNode(nodeName, isFile);
    }

    /**
     * The base install runs first. Each button is then bound to the topic whose subscriber method
     * above handles it.
     */
    @Override
    public void install()
    {
        super.install();
        addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Cancel", getComponent().getBtnAnnuler());
        addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Validate", getComponent().getBtnValider());
        addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Delete", getComponent().getBtnDelete());
        addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_DeletePopup_Validate", getComponent().getDeleteFilePopup().getBtnValider());
        addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_DeletePopup_Cancel", getComponent().getDeleteFilePopup().getBtnAnnuler());
        addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_NewFolder", getComponent().getBtnNewFolder());
        addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_NewFolderPopup_Validate", getComponent().getNewFolderPopup().getBtnValider());
        addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_NewFolderPopup_Cancel", getComponent().getNewFolderPopup().getBtnAnnuler());
        addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Cut", getComponent().getBtnCut());
        addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Paste", getComponent().getBtnPaste());
        addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Rename", getComponent().getBtnRename());
        addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Rename_Validate", getComponent().getRenameFilePopup().getBtnValider());
        addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Rename_Cancel", getComponent().getRenameFilePopup().getBtnAnnuler());
    }

}
