/*
 * Acquisition variant of the indicator-file chooser. install binds the cancel, validate, delete,
 * new-folder, cut, paste and rename buttons to topics whose handlers call into the base chooser.
 * Validation copies the loaded indicators into the layout acquisition indicator nodes, rebinds the
 * acquisition indicator manager's contexts to those nodes, and then checks them. Rename opens a
 * popup with the file extension removed and puts the extension back when the popup is validated.
 */
package fr.pelnenia.impact.presenter.reglages.indicators;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.AChoiceContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.IndicatorNode;
import fr.pelnenia.impact.gui.reglages.indicators.UiChoixIndicatorsAcq;
import fr.pelnenia.impact.gui.tools.popup.saveas.RenameFilePopup;
import fr.pelnenia.impact.measurements.CaptureMeasGlobalManager;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorContext;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorManager;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.presenter.infos.InfoIndicatorsAcq;
import fr.pelnenia.impact.uimodel.Indicator;
import fr.pelnenia.impact.uimodel.Indicators;

import java.io.File;
import java.nio.file.Paths;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiChoixIndicatorsAcqPr extends UiChoixIndicatorsPr {

	/**
	 * Taken from the global measurement manager when the presenter is constructed; the loop in
	 * onChoixContextAcqValider rebinds its per-index measurement contexts.
	 */
	public ICaptureIndicatorManager<? extends ICaptureIndicatorContext> manager = CaptureMeasGlobalManager.getInstance().getAcqIndicatorManager();

	public UiChoixIndicatorsAcqPr(UiChoixIndicatorsAcq ui) {
		super(ui);
	}

	/**
	 * Retourne la  classe de l'infotool associé au présenteur courant
	 *
	 * @return la classe de l'infotool associé au présenteur courant
	 */
	@Override
	public Class<? extends AInfoTool<? extends INode<Indicators>, Indicators>> getInfoToolClass() {
		return InfoIndicatorsAcq.class;
	}

	@Override
	public void install() {
		super.install();
		addAction("Settings_LoadContextAcq_Cancel", getComponent().getBtnAnnuler());
		addAction("Settings_LoadContextAcq_Validate", getComponent().getBtnValider());
		addAction("Settings_LoadContextAcq_Delete", getComponent().getBtnDelete());
		addAction("Settings_LoadContextAcq_DeletePopup_Validate", getComponent().getDeleteFilePopup().getBtnValider());
		addAction("Settings_LoadContextAcq_DeletePopup_Cancel", getComponent().getDeleteFilePopup().getBtnAnnuler());
		
		addAction("Settings_LoadContextAcq_NewFolder", getComponent().getBtnNewFolder());
		addAction("Settings_LoadContextAcq_NewFolderPopup_Validate", getComponent().getNewFolderPopup().getBtnValider());
		addAction("Settings_LoadContextAcq_NewFolderPopup_Cancel", getComponent().getNewFolderPopup().getBtnAnnuler());
		
		addAction("Settings_LoadContextAcq_Cut", getComponent().getBtnCut());
		addAction("Settings_LoadContextAcq_Paste", getComponent().getBtnPaste());
		
		addAction("Settings_LoadContextAcq_Rename", getComponent().getBtnRename());
		addAction("Settings_LoadContextAcq_Rename_Validate", getComponent().getRenameFilePopup().getBtnValider());
		addAction("Settings_LoadContextAcq_Rename_Cancel", getComponent().getRenameFilePopup().getBtnAnnuler());
	}
	
	@EventTopicSubscriber(topic = "Settings_LoadContextAcq_Cancel")
	public void onChoixContextAcqAnnuler(String topic, Object evenement) {
		annuler();
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextAcq_Validate")
	public void onChoixContextAcqValider(String topic, Object evenement) {
		// Switches the choice context to INTERNAL before valider(). The chosen indicators are then
		// read from the internal node.
		getContext().setMode(AChoiceContext.ChoiceMode.INTERNAL);
		valider();

		// Can be null, and then the copy loop is skipped.
		Indicators indicators = (Indicators)getNodeInternal().getValue();

		//Loop on measurements with external manager
		ListPropertyNode listExter = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getIndicatorsNode();

		if(indicators != null)
		{
			// Iterates over the external node count, bounded by the loaded indicator count.
			for (int k = 0; k <listExter.size() && k < indicators.getIndicator().size(); k++) {

				// For each index k, the salvo is reset to 0 and context k is unbound before node k
				// receives the indicator, then rebound to that node. With 3 nodes and 5 loaded
				// indicators, only k = 0..2 are copied and the last two indicators are ignored.
				Indicator indicator_ext = (Indicator)indicators.getIndicator().get(k);
				indicator_ext.setSalvo(0);
				((ICaptureIndicatorContext)manager.getMeasGeneralContext().getMeasContext(k)).unBind();
				IndicatorNode indicatorNode = (IndicatorNode)listExter.getNodeAt(Indicator.class,k);
				indicatorNode.setValue(indicator_ext);
				//update Internal manager binding with external
				((ICaptureIndicatorContext)manager.getMeasGeneralContext().getMeasContext(k)).bind(indicatorNode);
			}
		}

		// Runs even when no indicators were loaded, on the current state of the manager.
		UiAcquisitionDepartPr.checkIndicators(DefaultContext.getGlobalContext(), GekkoUtil.getApplication().getImpactModelFacade().getFactoryModel(), manager);
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextAcq_Delete")
	public void onChoixContextAcqSupprimer(String topic, Object evenement) {
		showDeletePopup();
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextAcq_DeletePopup_Validate")
	public void onChoixContextAcqSupprimerYes(String topic, Object evenement) {
		deleteFileSelected();	
	}
	
	@EventTopicSubscriber(topic = "Settings_LoadContextAcq_DeletePopup_Cancel")
	public void onChoixContextAcqSupprimerNo(String topic, Object evenement) {
		closeDeletePopup();
	}
	
	@EventTopicSubscriber(topic = "Settings_LoadContextAcq_NewFolder")
	public void onChoixAcqBaseNewFolder(String topic, Object evenement) {
		putNewFolderPopup();
	}
	
	@EventTopicSubscriber(topic = "Settings_LoadContextAcq_NewFolderPopup_Validate")
	public void onChoixAcqBaselNewFolderValider(String topic, Object evenement) {
		validNewFolder();
	}
	
	@EventTopicSubscriber(topic = "Settings_LoadContextAcq_NewFolderPopup_Cancel")
	public void onChoixAcqBaseNewFolderAnnuler(String topic, Object evenement) {
		// Closing the new-folder popup only removes the panel; no folder is created.
		getFrameImpact().removePanel(getComponent().getNewFolderPopup());
	}
	
	@EventTopicSubscriber(topic = "Settings_LoadContextAcq_Cut")
	public void onChoixAcqBaseCut(String topic, Object evenement) {
		cutFile();
	}
	
	@EventTopicSubscriber(topic = "Settings_LoadContextAcq_Paste")
	public void onChoixAcqBasePaste(String topic, Object evenement) {
		pasteFile();
	}
	
	@EventTopicSubscriber(topic = "Settings_LoadContextAcq_Rename")
	public void onChoixContextAcqRename(String topic, Object evenement) {
		// The rename root is the parent folder of the selected entry, so the popup edits only the
		// last name segment.
		File fileSelected = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();
		
		RenameFilePopup renameFilePopup = getComponent().getRenameFilePopup();
		renameFilePopup.setRootPath(fileSelected.getParentFile().getAbsolutePath());
		
		String fileSelectedName = fileSelected.getName();
		String fileExtension = getFileExtension();
		
		String renameFileExtension = "";
		// The extension is handled only for regular files. For example, "set1.ext" with extension
		// ".ext" shows as "set1". Folders show their full name and an empty extension.
		if (fileSelected.isFile()) {
			renameFileExtension = fileExtension;
			
			if (fileSelectedName.endsWith(fileExtension)) {
				fileSelectedName = fileSelectedName.substring(0, fileSelectedName.length() - fileExtension.length());
			}
		}
		
		renameFilePopup.setFileExtension(renameFileExtension);
		renameFilePopup.setFilename(fileSelectedName);
		
		getFrameImpact().putPanel(renameFilePopup);
	}
	
	@EventTopicSubscriber(topic = "Settings_LoadContextAcq_Rename_Validate")
	public void onChoixContextAcqRenameValider(String topic, Object evenement) {
		RenameFilePopup renameFilePopup = getComponent().getRenameFilePopup();		
		
		// The finally block removes the popup whether the rename succeeds, fails or throws.
		try {
			File fileSelected = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();
			
			String fileSelectedName = renameFilePopup.getFileName();
			String fileExtension = getFileExtension();
			
			if (fileSelected.isFile()) {				
				// Puts the extension back when the typed name lacks it, so "set2" becomes
				// "set2.ext". Folder names are used as typed.
				if (!fileSelectedName.endsWith(fileExtension)) {
					fileSelectedName = fileSelectedName + fileExtension;
				}
			}
			
			File fileRenamed = new File(fileSelected.getParentFile(), fileSelectedName);
			// renameTo reports failure by returning false rather than throwing, so a failed rename
			// is only logged and the popup still closes.
			if (fileSelected.renameTo(fileRenamed)) {
				LogSettings.printLn(String.format("File %s successfuly renamed to %s", fileSelected, fileRenamed));
			} else {
				LogSettings.printLn(String.format("Failed to rename file %s to %s", fileSelected, fileRenamed));
			}
		} finally {
			getFrameImpact().removePanel(renameFilePopup);
		}
	}
	
	@EventTopicSubscriber(topic = "Settings_LoadContextAcq_Rename_Cancel")
	public void onChoixContextAcqRenameAnnuler(String topic, Object evenement) {
		getFrameImpact().removePanel(getComponent().getRenameFilePopup());
	}
}
