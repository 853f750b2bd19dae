/*
 * Runs the screen for choosing relative indicator settings. The constructor takes the
 * relative-indicator manager from the global capture measurement manager. install ties each button
 * of the component and of its delete, new-folder and rename popups to an event topic, and a
 * subscriber below handles each topic. Most handlers hand off to inherited file operations or
 * simply show or close a popup. Validation does more: it applies the choice, copies the loaded
 * indicators into the acquisition layout nodes, rebinds the manager's per-index measurement
 * contexts, and then checks the indicators. Renaming takes two steps: the first fills the popup
 * with the name minus its extension, and the second puts the extension back and renames on disk.
 */
package fr.pelnenia.impact.presenter.reglages.indicators;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.AChoiceContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.IndicatorNode;
import fr.pelnenia.impact.gui.reglages.indicators.UiChoixIndicatorsRel;
import fr.pelnenia.impact.gui.tools.popup.saveas.RenameFilePopup;
import fr.pelnenia.impact.measurements.CaptureMeasGlobalManager;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorContext;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorManager;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.presenter.infos.InfoIndicatorsRel;
import fr.pelnenia.impact.uimodel.Indicator;
import fr.pelnenia.impact.uimodel.Indicators;

import java.io.File;
import java.nio.file.Paths;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiChoixIndicatorsRelPr extends UiChoixIndicatorsPr {

    /**
     * Set once in the constructor. Its general measurement context holds one measurement context
     * per index, and the validate handler rebinds those contexts.
     */
    public ICaptureIndicatorManager<? extends ICaptureIndicatorContext> manager;

    public UiChoixIndicatorsRelPr(UiChoixIndicatorsRel component) {
        super(component);
        manager = CaptureMeasGlobalManager.getInstance().getRelIndicatorManager();
    }

    /**
     * Pairs this screen with the relative-indicator info tool.
     */
    @Override
    public Class<? extends AInfoTool<? extends INode<Indicators>, Indicators>> getInfoToolClass(){
        return InfoIndicatorsRel.class;
    }

    @Override
    public void install() {
        super.install();

        // Each topic string must match the topic of one subscriber method below exactly, or a
        // click on that button reaches no handler.
        addAction("Settings_LoadContextRel_Cancel", getComponent().getBtnAnnuler());
        addAction("Settings_LoadContextRel_Validate", getComponent().getBtnValider());
        addAction("Settings_LoadContextRel_Delete", getComponent().getBtnDelete());
        addAction("Settings_LoadContextRel_DeletePopup_Validate", getComponent().getDeleteFilePopup().getBtnValider());
        addAction("Settings_LoadContextRel_DeletePopup_Cancel", getComponent().getDeleteFilePopup().getBtnAnnuler());
        addAction("Settings_LoadContextRel_NewFolder", getComponent().getBtnNewFolder());
        addAction("Settings_LoadContextRel_NewFolderPopup_Validate", getComponent().getNewFolderPopup().getBtnValider());
        addAction("Settings_LoadContextRel_NewFolderPopup_Cancel", getComponent().getNewFolderPopup().getBtnAnnuler());
        addAction("Settings_LoadContextRel_Cut", getComponent().getBtnCut());
        addAction("Settings_LoadContextRel_Paste", getComponent().getBtnPaste());
        addAction("Settings_LoadContextRel_Rename", getComponent().getBtnRename());
        addAction("Settings_LoadContextRel_Rename_Validate", getComponent().getRenameFilePopup().getBtnValider());
        addAction("Settings_LoadContextRel_Rename_Cancel", getComponent().getRenameFilePopup().getBtnAnnuler());
    }

    //===========
    // ACTIONS
    //===========

    @EventTopicSubscriber(topic = "Settings_LoadContextRel_Cancel")
    public void onChoixContextRelAnnuler(String topic, Object data){
        annuler();
    }

    @EventTopicSubscriber(topic = "Settings_LoadContextRel_Validate")
    public void onChoixContextRelValider(String topic, Object data){

        // The mode is switched to INTERNAL before valider(), so the inherited validation runs in
        // that mode.
        getContext().setMode(AChoiceContext.ChoiceMode.INTERNAL);
        valider();

        // This is read after valider(), so it takes whatever value validation left on the internal
        // node. If it is null, no node is rebound, but the indicator check below still runs.
        Indicators indicators = (Indicators)this.getNodeInternal().getValue();
        // The loop is bounded by the smaller of this layout node list and the loaded indicators,
        // so only the nodes that have a loaded entry are rebound.
        ListPropertyNode listIndicator = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getIndicatorsNode();
        if (indicators!=null){
            for (int i = 0; i < listIndicator.size() && i < indicators.getIndicator().size(); i++) {
                Indicator indicator = indicators.getIndicator().get(i);
                // Each loaded indicator has its salvo reset to 0 before it is stored in its layout
                // node. For example, with 4 layout nodes and 3 indicators, indices 0 to 2 are
                // reset and stored, and node 3 keeps its old value.
                indicator.setSalvo(0);
                IndicatorNode indicNode = (IndicatorNode)listIndicator.getNodeAt(Indicator.class, i);
                indicNode.setValue(indicator);
                // The context is unbound before it is bound again, so the measurement context at
                // index i drops its previous node and follows the new one.
                manager.getMeasGeneralContext().getMeasContext(i).unBind();
                manager.getMeasGeneralContext().getMeasContext(i).bind(indicNode);
            }
        }
        // Runs whether or not indicators were loaded, using the global context, the model factory
        // and this screen's manager.
        UiAcquisitionDepartPr.checkIndicators(
                DefaultContext.getGlobalContext(),
                GekkoUtil.getApplication().getImpactModelFacade().getFactoryModel(),
                manager);
    }

    @EventTopicSubscriber(topic = "Settings_LoadContextRel_Delete")
    public void onChoixContextRelSupprimer(String topic, Object data){
        showDeletePopup();
    }

    @EventTopicSubscriber(topic = "Settings_LoadContextRel_DeletePopup_Validate")
    public void onChoixContextRelSupprimerYes(String topic, Object data){
        deleteFileSelected();
    }

    @EventTopicSubscriber(topic = "Settings_LoadContextRel_DeletePopup_Cancel")
    public void onChoixContextRelSupprimerNo(String topic, Object data){
        closeDeletePopup();
    }

    @EventTopicSubscriber(topic = "Settings_LoadContextRel_NewFolder")
    public void onChoixRelBaseNewFolder(String topic, Object data) {
        putNewFolderPopup();
    }

    @EventTopicSubscriber(topic = "Settings_LoadContextRel_NewFolderPopup_Validate")
    public void onChoixRelBaselNewFolderValider(String topic, Object data) {
        validNewFolder();
    }

    @EventTopicSubscriber(topic = "Settings_LoadContextRel_NewFolderPopup_Cancel")
    public void onChoixRelBaseNewFolderAnnuler(String topic, Object data) {
        // Cancel only closes the popup and creates nothing.
        getFrameImpact().removePanel(getComponent().getNewFolderPopup());
    }

    @EventTopicSubscriber(topic = "Settings_LoadContextRel_Cut")
    public void onChoixRelBaseCut(String topic, Object data) {
        cutFile();
    }

    @EventTopicSubscriber(topic = "Settings_LoadContextRel_Paste")
    public void onChoixRelBasePaste(String topic, Object data) {
        pasteFile();
    }

    @EventTopicSubscriber(topic = "Settings_LoadContextRel_Rename")
    public void onChoixContextRelRename(String topic, Object data) {

        // The parent of this file becomes the popup's root path, so the rename stays in the same
        // folder.
        File fileSelected = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();

        RenameFilePopup renameFilePopup = getComponent().getRenameFilePopup();

        renameFilePopup.setRootPath(fileSelected.getParentFile().getAbsolutePath());

        // Calculate name to show (strip extension if file)
        String filenameToShow = fileSelected.getName();
        String extensionToShow = getFileExtension();

        // A directory gets no extension, so the popup shows its full name. For a file named
        // "base.xml" with extension ".xml", the popup shows "base". A file that does not end with
        // the extension keeps its full name, but the popup still receives the extension.
        if (fileSelected.isFile() == false) {
            extensionToShow = "";
        } else if(filenameToShow.endsWith(extensionToShow)) {
            // Strip the extension
            filenameToShow = filenameToShow.substring(0, filenameToShow.length() - extensionToShow.length());
        }

        // Initialize rename file popup
        renameFilePopup.setFileExtension(extensionToShow);
        renameFilePopup.setFilename(filenameToShow);

        // Show popup
        getFrameImpact().putPanel(renameFilePopup);
    }

    @EventTopicSubscriber(topic = "Settings_LoadContextRel_Rename_Validate")
    public void onChoixContextRelRenameValider(String topic, Object data) {
        RenameFilePopup renameFilePopup = getComponent().getRenameFilePopup();
        try {
            File fileSelected = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();

            String filenameEntered = renameFilePopup.getFileName();
            String extension = getFileExtension();

            /// Re-add extension if file
            if(fileSelected.isFile() && !filenameEntered.endsWith(extension)) {
                filenameEntered += extension;
            }

            File newFile = new File(fileSelected.getParentFile(), filenameEntered);

            // Rename fileSelected and log the result
            if(fileSelected.renameTo(newFile)) {
                LogSettings.printLn(String.format("File %s successfuly renamed to %s", fileSelected, newFile));
            } else {
                LogSettings.printLn(String.format("Failed to rename file %s to %s", fileSelected, newFile));
            }
        } finally {
            // Runs in finally, so the popup closes even when building or renaming the file throws.
            getFrameImpact().removePanel(renameFilePopup);
        }
    }

    @EventTopicSubscriber(topic = "Settings_LoadContextRel_Rename_Cancel")
    public void onChoixContextRelRenameAnnuler(String topic, Object data) {
        // Cancel closes the popup without touching the file.
        getFrameImpact().removePanel(getComponent().getRenameFilePopup());
    }
}
