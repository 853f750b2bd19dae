/*
 * Presents the popup that picks a transducer from a file library and installs it as the current
 * transducer. install ties each popup button to an event topic, and each @EventTopicSubscriber
 * method handles one topic, either by calling an inherited file operation (new folder, cut, paste,
 * delete) or by running the rename and validation logic defined here. Validation clones the shown
 * transducer under a fresh ID and swaps it into the positioning map, the reference map and every
 * rafale that used the old one. It then cancels or resets the affected calibrations and records
 * the folder and name last used. The validator node is static, so all instances share it once it
 * is built.
 */
package fr.pelnenia.impact.presenter.prepverif.sonde;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.ForEachProcedures.IForEachProcess;
import fr.pelnenia.impact.core.ForEachProcedures.IForEachProcess.ProcessState;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.EnumFamilleAppTypeNode;
import fr.pelnenia.impact.core.node.model.MapAcquisitionTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.MapTransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.TransducerTreeNode;
import fr.pelnenia.impact.gui.prepverif.sonde.UiChoixTraducteur;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.gui.tools.popup.saveas.RenameFilePopup;
import fr.pelnenia.impact.presenter.infos.InfoTransducer;
import fr.pelnenia.impact.presenter.prepverif.cale.UiChoixTraducteurTempsExPr;
import fr.pelnenia.impact.presenter.tools.CancelProcedures;
import fr.pelnenia.impact.presenter.tools.UiChoixBasePr;
import fr.pelnenia.impact.presenter.tools.synchro.ImageConverterService;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumFamilleAppType;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.coherency.ModelCoherency_3_3_to_3_4;
import fr.pelnenia.impact.util.coherency.ModelCoherency_x_to_2_3;
import fr.m2m.resources.IResourceBundle;

import java.awt.Image;
import java.io.File;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiChoixTraducteurPr extends UiChoixBasePr<Transducer, TransducerNode>{

	private final static IResourceBundle RESOURCE_BUNDLE = ResourceService.getDefault().getBundle();

	/**
	 * Built lazily by getPojoValidatorNode and then kept for all instances, so the validator holds
	 * the visualized node and family-type node of whichever instance built it first.
	 */
	private static IMultiValidatorNode traducteurValidatorNode;

	public UiChoixTraducteurPr(final IGlobalContext context, final UiChoixTraducteur component) {
		super(context, component);
	}

	/**
	 * Each topic string registered here matches the topic of one subscriber method below, so a
	 * topic renamed on one side must be renamed on the other or the button stops reaching its
	 * handler.
	 */
	@Override
	public void install() {
		super.install();
		addAction("Equipment_LoadProbePopup_Cancel", getComponent().getBtnAnnuler());
		addAction("Equipment_LoadProbePopup_Validate", getComponent().getBtnValider());
		addAction("Equipment_LoadProbePopup_Delete", getComponent().getBtnDelete());
		addAction("Equipment_LoadProbePopup_DeletePopup_Validate", getComponent().getDeleteFilePopup().getBtnValider());
		addAction("Equipment_LoadProbePopup_DeletePopup_Cancel", getComponent().getDeleteFilePopup().getBtnAnnuler());
		addAction("Equipment_LoadProbePopup_NewFolder", getComponent().getBtnNewFolder());
		addAction("Equipment_LoadProbePopup_NewFolderPopup_Validate", getComponent().getNewFolderPopup().getBtnValider());
		addAction("Equipment_LoadProbePopup_NewFolderPopup_Cancel", getComponent().getNewFolderPopup().getBtnAnnuler());
		addAction("Equipment_LoadProbePopup_Cut",getComponent().getBtnCut());
		addAction("Equipment_LoadProbePopup_Paste",getComponent().getBtnPaste());
		addAction("Equipment_LoadProbePopup_Rename", getComponent().getBtnRename());
		addAction("Equipment_LoadProbePopup_Rename_Validate", getComponent().getRenameFilePopup().getBtnValider());
		addAction("Equipment_LoadProbePopup_Rename_Cancel",getComponent().getRenameFilePopup().getBtnAnnuler());
    }

    @Override
    public IMultiValidatorNode getPojoValidatorNode() {
		// A null transducer passes, so an empty selection is never flagged; otherwise the probe
		// must match the application family type and the current parametric specimen, and &= runs
		// both checks even when the first fails.
		if (traducteurValidatorNode == null) {
			traducteurValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
			final EnumFamilleAppTypeNode configNode = getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getTypeNode();
			AValidatorNode<Transducer> localTransducerValidator = new AValidatorNode<Transducer>(getNodeVisualized()) {
				@Override
				public boolean verify(Transducer value) {
					boolean isValid = true;
					if (value == null)
						return isValid;
					isValid &= ImpactTools.matchProbeWithConfig(value, (EnumFamilleAppType) configNode.getValue());
					isValid &= ImpactTools.matchSpecimenWithProbe(getPieceParametrique(), value);
					return isValid;
				}
			};
			traducteurValidatorNode.addValidatorNode(localTransducerValidator);
		}
        return traducteurValidatorNode;
    }

	@EventTopicSubscriber(topic="Equipment_LoadProbePopup_NewFolder")
	public void onChoixBaseNewFolder(String topic, Object object) {
		putNewFolderPopup();
	}

	@EventTopicSubscriber(topic="Equipment_LoadProbePopup_NewFolderPopup_Validate")
	public void onChoixBaselNewFolderValider(String topic, Object object) {
		validNewFolder();
	}

	@EventTopicSubscriber(topic="Equipment_LoadProbePopup_NewFolderPopup_Cancel")
	public void onChoixBaseNewFolderAnnuler(String topic, Object object) {
		getFrameImpact().removePanel(getComponent().getNewFolderPopup());
	}

	@EventTopicSubscriber(topic="Equipment_LoadProbePopup_Cut")
	public void onChoixBaseCut(String topic, Object object) {
		cutFile();
	}

	@EventTopicSubscriber(topic="Equipment_LoadProbePopup_Paste")
	public void onChoixBasePaste(String topic, Object object) {
		pasteFile();
	}


	@EventTopicSubscriber(topic="Equipment_LoadProbePopup_Rename")
	public void onChoixTraducteurRename(String topic, Object object) {
		// Fills the rename popup from the selected entry, with its parent folder as root; for a
		// file named "probe" plus the library extension, the popup shows just "probe" and keeps
		// the extension apart, while a folder shows its full name with an empty extension.
		File sourceFile = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();
		RenameFilePopup renameFilePopup = getComponent().getRenameFilePopup();

		renameFilePopup.setRootPath(sourceFile.getParentFile().getAbsolutePath());

		String filename = sourceFile.getName();
		String fileExtension = getFileExtension();
		String extension = "";
		if (sourceFile.isFile()) {
			extension = fileExtension;
			if (filename.endsWith(fileExtension))
				filename = filename.substring(0, filename.length() - fileExtension.length());
		}
		renameFilePopup.setFileExtension(extension);

		renameFilePopup.setFilename(filename);
		getFrameImpact().putPanel(renameFilePopup);
	}

	@EventTopicSubscriber(topic="Equipment_LoadProbePopup_Rename_Validate")
	public void onChoixTraducteurRenameValider(String topic, Object object) {
		RenameFilePopup renameFilePopup = getComponent().getRenameFilePopup();
		try {
			File sourceFile = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();
			String filename = renameFilePopup.getFileName();
			String fileExtension = getFileExtension();
			if (sourceFile.isFile() && !filename.endsWith(fileExtension)) {
				filename += fileExtension;
			}
			File destinationFile = new File(sourceFile.getParentFile(), filename);
			if (sourceFile.renameTo(destinationFile)) {
				LogSettings.printLn(String.format("File %s successfuly renamed to %s", sourceFile, destinationFile));
			} else {
				LogSettings.printLn(String.format("Failed to rename file %s to %s", sourceFile, destinationFile));
			}
		} finally {
			getFrameImpact().removePanel(renameFilePopup);
		}
	}

	@EventTopicSubscriber(topic="Equipment_LoadProbePopup_Rename_Cancel")
	public void onChoixTraducteurRenameAnnuler(String topic, Object object) {
		getFrameImpact().removePanel(getComponent().getRenameFilePopup());
	}

	@EventTopicSubscriber(topic="Equipment_LoadProbePopup_Cancel")
	public void onChoixTraducteurAnnuler(String topic, Object object) {
		super.annuler();
		if (!getFrameImpact().getUiPrepVerif().getUiSonde().getPresenter().isPresenterShowing())
			ForEachProcedures.transducerNodes(new IForEachProcess<TransducerNode>() {

				@Override
				public ProcessState processItem(TransducerNode node) {
					node.discard();
					return ProcessState.CONTINUE;
				}
			});
	}

	@EventTopicSubscriber(topic="Equipment_LoadProbePopup_Validate")
	public void onChoixTraducteurValider(String topic, Object object) {
		validerChoixTraducteur();
	}

	@Override
	public void valider() {
		Transducer oldTransducer = getNode().getValue();

		getMapTransducerPositionningNode().removeElement(oldTransducer);
		getMapTransducerReferenceNode().removeElement(oldTransducer);

		// Works on a deep clone of the shown transducer, so later edits do not reach the object
		// loaded from the library file.
		Transducer localNewTransducer = getNodeVisualized().getValue().deepClone();

		// Generates guid
		localNewTransducer.setTransducerID(String.valueOf(UUID.randomUUID()));
		ModelCoherency_x_to_2_3.checkTransducer(localNewTransducer);
		localNewTransducer.setCreationVersion(null);
		localNewTransducer.setCreationDate(null);

		// Keeps the emitter voltage of the previous transducer
		localNewTransducer.getReglageHardTransducer().setTensionEmetteur(oldTransducer.getReglageHardTransducer().getTensionEmetteur());

		getMapTransducerPositionningNode().addElement(localNewTransducer);
		getMapTransducerReferenceNode().addElement(localNewTransducer);

		// Points the rafales using the previous transducer at the new one
		updateRafaleContext(oldTransducer, localNewTransducer);
		// The new transducer starts as not validated, so its step must be validated again.
		localNewTransducer.setEtat(EnumEtatEtape.NONVALIDE);

        // Auto FIR and auto pulse width come from the shared transducers settings node, not from
        // the loaded file, so the current global choice overrides whatever the file held.
        localNewTransducer.setAutoFir(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getValue().isAutoFir());
        localNewTransducer.setAutoPulseWidth(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getValue().isAutoPulseWidth());

        UiChoixTraducteurTempsExPr.checkSamplingPeriod(getContext().getImpactNode().getPrepVerifNode().getTransducersNode().getValue(), localNewTransducer);
		// Only a mono-element cutting goes through the HAL connector check.
		if (localNewTransducer.getSonde().getDecoupage() instanceof DecMono) {
			GekkoUtil.getApplication().getHALHelper().checkConnector((DecMono)localNewTransducer.getSonde().getDecoupage());
		}
		// The probe presenter is made inactive while the current node takes its new value and is
		// reactivated just after.
		getUiSondePr().setActivity(false);
		getNode().setValue(localNewTransducer);
		getUiSondePr().setActivity(true);

		getFrameImpact().removePanel(getComponent());
	}

	private UiSondePr getUiSondePr() {
		return getUiPresenter(getFrameImpact().getUiImpact().getUiPrepVerif().getUiSonde(), UiSondePr.class);
	}

	/**
	 * After valider has put the new transducer in the current transducer node, this re-reads that
	 * node, checks its conversion channel, marks it modified and initializes offsets from the
	 * impact model, the parametric specimen and the transducer.
	 */
	private void validerChoixTraducteur() {
		valider();
		TransducerNode transducerNode = getContext().getCurrentTransducerNode();
		ModelCoherency_3_3_to_3_4.checkConvChannel(transducerNode.getValue());
		transducerNode.setAsModified();
		ImpactTools.initOffset(getFacade().getImpactNode().getValue(), DefaultContext.getGlobalContext().getImpactNode()
				.getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue(), transducerNode.getValue());
		// Cleans the transducer nodes when the probe view is not showing
		if (!getFrameImpact().getUiPrepVerif().getUiSonde().getPresenter().isPresenterShowing()) {
			// Cancels the calibrations of the rafales using modified transducers
			List<Rafale> list = UiSondePr.checkModifiedTransducers();
			if (list.size()>0) {
				for (Rafale r : list) {
					CancelProcedures.cancelCalibrationAmplitudeTCG(r);
					CancelProcedures.cancelCalibrationAmplitudeAVG(r);
					if (ImpactTools.isBalayageFTP(r))
						CancelProcedures.cancelGridVerification((FTP)((CalibrationBalayage) r.getCalibTirs()).getBalayage());
				}
			}
			// UiSondePr.valider runs before the nodes are discarded.
			UiSondePr.valider();
			ForEachProcedures.transducerNodes(new IForEachProcess<TransducerNode>() {

				@Override
				public ProcessState processItem(TransducerNode node) {
					node.discard();
					return ProcessState.CONTINUE;
				}
			});
		}
		// Stores the library folder and the transducer's idNom under TRANSDUCER mode in the save
		// popup's maps.
		getFrameImpact().getUiImpact().getSaveFileFolderPopup().getLastSavedDirMap().put(SaveFileFolderPopup.EnumSaveFileMode.TRANSDUCER, getFileSelectedNode().getDirNode().getValue());
		getFrameImpact().getUiImpact().getSaveFileFolderPopup().getLastSavedFilenameMap().put(SaveFileFolderPopup.EnumSaveFileMode.TRANSDUCER, getNodeVisualized().getValue().getIdNom());

		updateCalibrationBalayageEtat(transducerNode);
		// Updates the wizard state
		UiSondePr.fixWizardEtatNodeValue();
	}

	/**
	 * Scans every rafale node and checks the emission and reception transducers separately, so a
	 * rafale that uses the old transducer for both gets both replaced; matching is by transducer
	 * ID, which is why the new transducer must carry a different ID.
	 */
	private void updateRafaleContext(final Transducer oldTransducer, final Transducer newTransducer) {
		ForEachProcedures.rafaleNodes(new IForEachProcess<RafaleNode>() {

			@Override
			public ProcessState processItem(RafaleNode node) {

				TransducerNode transducerEmissionNode = node.getTransducerEmissionNode();
				TransducerNode transducerReceptionNode = node.getTransducerReceptionNode();

				if (oldTransducer.getTransducerID().equals(transducerEmissionNode.getValue().getTransducerID()))
					transducerEmissionNode.setValue(newTransducer);
				if (oldTransducer.getTransducerID().equals(transducerReceptionNode.getValue().getTransducerID()))
					transducerReceptionNode.setValue(newTransducer);
				return ProcessState.CONTINUE;
			}
		});
	}

	/**
	 * For the rafale nodes reached from this transducer node, a sectorial, compound or electronic
	 * scan has its scan calibration state set back to waiting, so that calibration has to be done
	 * again.
	 */
	private void updateCalibrationBalayageEtat(TransducerNode transducerNode) {
		ForEachProcedures.rafaleNodes(transducerNode, new IForEachProcess<RafaleNode>() {
			@Override
			public ProcessState processItem(RafaleNode node) {
				if (ImpactTools.isBalayageSectoriel(node.getValue()) || ImpactTools.isBalayageCompound(node.getValue()) || ImpactTools.isBalayageElectronique(node.getValue()))
					node.getCalibrationTirsNode().getCalibrationBalayageNode().getEtatNode().setValue(EnumEtatEtape.ENATTENTE);
				return ProcessState.CONTINUE;
			}
		});
	}

	@EventTopicSubscriber(topic = "Equipment_LoadProbePopup_Delete")
	public void onChoixTraducteurSupprimer(String topic, Object object) {
		showDeletePopup();
	}

	@EventTopicSubscriber(topic = "Equipment_LoadProbePopup_DeletePopup_Validate")
	public void onChoixTraducteurSupprimerYes(String topic, Object object) {
		deleteFileSelected();
	}

	@EventTopicSubscriber(topic = "Equipment_LoadProbePopup_DeletePopup_Cancel")
	public void onChoixTraducteurSupprimerNo(String topic, Object object) {
		closeDeletePopup();
	}

	@Override
	public IResourceBundle getResourceBundle() {
		return RESOURCE_BUNDLE;
	}

	@Override
	public Class<InfoTransducer> getInfoToolClass() {
		return InfoTransducer.class;
	}

	@Override
	public Class<Transducer> getPojoClass() {
		return Transducer.class;
	}

	@Override
	public ImageConverterService<Transducer> getImageConverterService() {
		return new ImageConverterService<Transducer>() {

			@Override
			public Image convertForward(Transducer from) {
				return ResourceService.getDefault().getTransducerImage(from, getPieceParametrique());
			}

		};
	}

	private PieceParametrique getPieceParametrique() {
		return getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue();
	}

	@Override
	public TransducerNode getNode() {
		return getContext().getCurrentTransducerNode();
	}

	@Override
	public String getFolderName() {
		return "transducer";
	}

	@Override
	public void validateModel() {
		// not applicable
	}

	@Override
	public void preInitModel() {
		// not applicable

	}

	/**
	 * Both map getters read the global default context rather than this presenter's context.
	 */
	private static MapTransducerPositionningNode getMapTransducerPositionningNode() {
		return DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode();
	}

	private static MapAcquisitionTransducerReferenceNode getMapTransducerReferenceNode() {
		return DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getReferencesNode().getMapTransducerReferenceNode();
	}

    @Override
    public String getRepoFolder() {
        return this.getAppProperties().getTransducerLibraryPath();
    }

    @Override
    public AImpactTreeNode createImpactTreeNode(String fileName, boolean isRawFile) {
        return new TransducerTreeNode(fileName, isRawFile);
    }

    @Override
    public Consumer<Transducer> getPostLoadConsumer() {
        return null;
    }
}
