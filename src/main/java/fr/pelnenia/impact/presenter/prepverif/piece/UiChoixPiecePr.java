/*
 * Drives the popup for choosing a specimen file. install() binds each button to an event topic,
 * and the handlers below answer those topics by delegating file operations (new folder, cut,
 * paste, rename, delete) to the UiChoixBaseExPr base. On validation, in EXTERNAL mode, it cancels
 * calibration steps according to which comparators report a change, re-aligns the encoder and
 * motion settings, and records the state of the piece step. The context pairs the global
 * prep-verif piece node (reference) with the piece node held by UiPiecePr (local). Validators are
 * built lazily, one ignoring the license and one applying it.
 */
package fr.pelnenia.impact.presenter.prepverif.piece;

import fr.pelnenia.impact.comparator.ConfigCircuCylComparator;
import fr.pelnenia.impact.comparator.ConfigMaterialComparator;
import fr.pelnenia.impact.comparator.ConfigPieceComparator;
import fr.pelnenia.impact.comparator.ConfigPieceDensityComparator;
import fr.pelnenia.impact.context.AChoiceContext;
import fr.pelnenia.impact.context.SpecimenChoiceContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.EnumFamilleAppTypeNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SondeNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.SpecimenTreeNode;
import fr.pelnenia.impact.gui.prepverif.piece.UiChoixPiece;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.gui.tools.popup.saveas.RenameFilePopup;
import fr.pelnenia.impact.presenter.infos.InfoPiece;
import fr.pelnenia.impact.presenter.prepverif.codeur.UiCodeurPr;
import fr.pelnenia.impact.presenter.tools.CalibrationUtils;
import fr.pelnenia.impact.presenter.tools.CancelProcedures;
import fr.pelnenia.impact.presenter.tools.UiChoixBaseExPr;
import fr.pelnenia.impact.presenter.tools.synchro.ImageConverterService;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumFamilleAppType;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.coherency.ModelCoherency_x_to_2_3;
import fr.m2m.resources.IResourceBundle;

import java.awt.Image;
import java.io.File;
import java.nio.file.Paths;
import java.util.function.Consumer;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiChoixPiecePr extends UiChoixBaseExPr<UiChoixPiece,Piece, SpecimenChoiceContext> {

    private static final IResourceBundle RESOURCE_BUNDLE = ResourceService.getDefault().getBundle();
    
    /**
     * Static, so it is built once from the context of whichever instance first calls
     * getPojoValidatorNode, and every later instance reuses it.
     */
    private static IMultiValidatorNode pieceValidatorNoLicenceNode;
    /**
     * Per-instance and license-aware; it is used only to set the piece state after an EXTERNAL
     * validation.
     */
    private IMultiValidatorNode pieceValidatorNode;

    public UiChoixPiecePr(UiChoixPiece uichoixpiece) {
    	super(uichoixpiece);
    }

	@Override
	public void install() {
		super.install();
		// Each topic string must match the topic of an @EventTopicSubscriber handler below, or the
		// button reaches no handler.
		addAction("Equipment_LoadSpecimenPopup_Cancel",              getComponent().getBtnAnnuler());
		addAction("Equipment_LoadSpecimenPopup_Validate",            getComponent().getBtnValider());
		addAction("Equipment_LoadSpecimenPopup_Delete",              getComponent().getBtnDelete());
		addAction("Equipment_LoadSpecimenPopup_DeletePopup_Validate",getComponent().getDeleteFilePopup().getBtnValider());
		addAction("Equipment_LoadSpecimenPopup_DeletePopup_Cancel",  getComponent().getDeleteFilePopup().getBtnAnnuler());
		addAction("Equipment_LoadSpecimenPopup_NewFolder",           getComponent().getBtnNewFolder());
		addAction("Equipment_LoadSpecimenPopup_NewFolderPopup_Validate", getComponent().getNewFolderPopup().getBtnValider());
		addAction("Equipment_LoadSpecimenPopup_NewFolderPopup_Cancel",   getComponent().getNewFolderPopup().getBtnAnnuler());
		addAction("Equipment_LoadSpecimenPopup_Cut",                 getComponent().getBtnCut());
		addAction("Equipment_LoadSpecimenPopup_Paste",               getComponent().getBtnPaste());
		addAction("Equipment_LoadSpecimenPopup_Rename",              getComponent().getBtnRename());
		addAction("Equipment_LoadSpecimenPopup_Rename_Validate",     getComponent().getRenameFilePopup().getBtnValider());
		addAction("Equipment_LoadSpecimenPopup_Rename_Cancel",       getComponent().getRenameFilePopup().getBtnAnnuler());
	}

    /*
     * (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.tools.AContextPresenter#getPojoValidatorNode()
     */
    @Override
    public IMultiValidatorNode getPojoValidatorNode() {

        // Built only on first call; the license-free variant comes from the three-argument
        // buildValidatorNode overload called with false.
        if (pieceValidatorNoLicenceNode == null) {
        	// Build the validator for the geometry ignoring license
            pieceValidatorNoLicenceNode = UiPiecePr.buildValidatorNode(getContext().getPieceNode(), false, this);

            //	Add the validation for "configurate"
            EnumFamilleAppTypeNode configNode = getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getTypeNode();
            ListPropertyNode rafalesNode = getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
            // Checks the visualized piece against the application family type and the salvo list;
            // the value is cast to PieceParametrique before the check.
            AValidatorNode configValidatorNode = new AValidatorNode<Piece>(getVisualizedNode()) {

                @Override
                public boolean verify(Piece value) {
                    boolean valid = true;
                    // A null piece, meaning nothing is selected, is reported as valid so that no
                    // error is shown.
                    if (value == null) valid = true;
                    else valid &= ImpactTools.matchSpecimenWithConfig((PieceParametrique)value, (EnumFamilleAppType)configNode.getValue(), rafalesNode);
                    return valid;
                }
            };
            // Changing the family type re-runs verify.
            configValidatorNode.addDependencies(configNode);

	        // Add dependencies to force a new check if the focused probe is changed.
	        for (int i : MathUtil.count(HardwarePropertiesManager.getCountOfSalvoMax())){
	            // For every salvo index up to the hardware maximum, the sweep calibration, probe
	            // cutting and probe configuration nodes become dependencies, so editing any of
	            // them re-runs the config check.
	            RafaleNode rafale = (RafaleNode)rafalesNode.getNodeAt(Rafale.class, i);
	            SondeNode sonde = rafale.getTransducerEmissionNode().getSondeNode();
	            configValidatorNode.addDependencies(rafale.getCalibrationTirsNode().getCalibrationBalayageNode(), sonde.getDecoupageNode(), sonde.getConfigurationSondeNode());
	        }

            // The config check is added to the geometry validator, so the node returned below
            // covers both.
            pieceValidatorNoLicenceNode.addValidatorNode(configValidatorNode);
        }

        return pieceValidatorNoLicenceNode;
    }

	/**
	 * @return geometry validator node with applied license
	 */
	private IMultiValidatorNode getPieceValidatorNode() {
		// The two-argument overload builds the license-aware validator; it is built once per
		// instance.
		if(pieceValidatorNode == null) {
			pieceValidatorNode = UiPiecePr.buildValidatorNode(getContext().getPieceNode(), this);
		}
		return pieceValidatorNode;
	}

    @EventTopicSubscriber(topic = "Equipment_LoadSpecimenPopup_NewFolder")
    public void onChoixBaseNewFolder(String topic, Object updatedObj)
    {
        putNewFolderPopup();
    }

    @EventTopicSubscriber(topic = "Equipment_LoadSpecimenPopup_NewFolderPopup_Validate")
    public void onChoixBaselNewFolderValider(String topic, Object updatedObj) {
        validNewFolder();
    }

    @EventTopicSubscriber(topic = "Equipment_LoadSpecimenPopup_NewFolderPopup_Cancel")
    public void onChoixBaseNewFolderAnnuler(String topic, Object updatedObj) {
        getFrameImpact().removePanel(getComponent().getNewFolderPopup());
    }

    @EventTopicSubscriber(topic = "Equipment_LoadSpecimenPopup_Cut")
    public void onChoixBaseCut(String topic, Object updatedObj) {
        cutFile();
    }

    @EventTopicSubscriber(topic = "Equipment_LoadSpecimenPopup_Paste")
    public void onChoixBasePaste(String topic, Object updatedObj) {
        pasteFile();
    }

    @EventTopicSubscriber(topic = "Equipment_LoadSpecimenPopup_Rename")
    public void onChoixPieceRename(String topic, Object updatedObj) {
        // Directories can be renamed too. Only regular files get the extension split off, so the
        // user edits the bare name.
        File file = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();
        RenameFilePopup renameFilePopup = getComponent().getRenameFilePopup();
        renameFilePopup.setRootPath(file.getParentFile().getAbsolutePath());
        String name = file.getName();
        String fileExtension = getFileExtension();
        String appliedExtension = "";
        // With an extension ".ext", "tube.ext" is shown as "tube" and ".ext" is passed to the
        // popup; a directory keeps its full name and gets an empty extension.
        if(file.isFile()) {
            appliedExtension = fileExtension;
            if(name.endsWith(fileExtension)) {
                name = name.substring(0,name.length()-fileExtension.length());
            }
        }
        renameFilePopup.setFileExtension(appliedExtension);
        renameFilePopup.setFilename(name);
        getFrameImpact().putPanel(renameFilePopup);
    }

    @EventTopicSubscriber(topic = "Equipment_LoadSpecimenPopup_Rename_Validate")
    public void onChoixPieceRenameValider(String topic, Object updatedObj) {
        RenameFilePopup renameFilePopup = getComponent().getRenameFilePopup();
        try {
            File file = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();
            String fileName = renameFilePopup.getFileName();
            String fileExtension = getFileExtension();
            // The extension is appended again only for regular files and only if the user did not
            // type it; directory names are used exactly as typed.
            if(file.isFile() && !fileName.endsWith(fileExtension)) {
                fileName += fileExtension;
            }
            File target = new File(file.getParentFile(),fileName);
            // File.renameTo reports failure by returning false rather than throwing, so a failed
            // rename is only logged.
            if(file.renameTo(target)) {
                LogSettings.printLn(String.format("File %s successfuly renamed to %s",file,target));
            } else {
                LogSettings.printLn(String.format("Failed to rename file %s to %s",file,target));
            }
        } finally {
            // In finally, so the popup closes even when building the path or renaming throws.
            getFrameImpact().removePanel(renameFilePopup);
        }
    }

    @EventTopicSubscriber(topic = "Equipment_LoadSpecimenPopup_Rename_Cancel")
    public void onChoixPieceRenameAnnuler(String topic, Object updatedObj) {
        getFrameImpact().removePanel(getComponent().getRenameFilePopup());
    }

	@EventTopicSubscriber(topic = "Equipment_LoadSpecimenPopup_Cancel")
	public void onChoixPieceAnnuler(String topic, Object updatedObj) {
		annuler();
	}

    @EventTopicSubscriber(topic = "Equipment_LoadSpecimenPopup_Validate")
    public void onChoixPieceValider(String topic, Object updatedObj)
    {
		// Only an EXTERNAL choice invalidates calibration. If either the piece or the material
		// comparator reports no modification, the laws of all salvos are cancelled. Otherwise, the
		// amplitude-average calibration is cancelled only when the density comparator reports no
		// modification.
		if (getContext().getMode() == AChoiceContext.ChoiceMode.EXTERNAL) {
			if (!getContext().isModified(ConfigPieceComparator.get()) || !getContext().isModified(ConfigMaterialComparator.get())) {
				CancelProcedures.cancelLawsAllRafales();
			} else if (!getContext().isModified(ConfigPieceDensityComparator.get())) {
				CancelProcedures.cancelCalibrationAmplitudeAVGAllRafales();
			}
		}
        valider();

        // Read from the global context once valider() has run, so it reflects the chosen piece.
        PieceNode pieceNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode();

        if (getContext().getMode() == AChoiceContext.ChoiceMode.EXTERNAL) {
	        //update mechanic configuration
	        CodeurNode codeurNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode();
	        MotionNode motionNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode();
	        // Called with true, it re-aligns the encoder configuration with the new parametric
	        // piece.
	        UiPiecePr.modelCorehency(pieceNode.getPieceParametriqueNode(), codeurNode, true);

	        // The cylinder trajectory is recomputed only when the circumferential-cylinder
	        // comparator reports no modification. The motion step is then set back to ENATTENTE so
	        // it has to be redone.
	        if (!getContext().isModified(ConfigCircuCylComparator.get())) {
	        	// Update the cylinder trajectory if the circumferential cylinder is untouched
	        	UiCodeurPr.adjustCylinderTrajectory(pieceNode.getPieceParametriqueNode(), codeurNode.getCodeurMecaNode(), motionNode);

		        //	Mark the mechanic configuration as un-initialized
		        getContext().getImpactNode().getReglageNode().getMotionNode().getEtatNode().setValue(EnumEtatEtape.ENATTENTE);
	        }
        }

		// Runs in every mode, after the choice has been applied.
		ModelCoherency_x_to_2_3.checkInspectionFace(DefaultContext.getGlobalContext().getImpactNode().getValue());

        // update the saved folder/filename for the specimen
        getFrameImpact().getUiImpact().getSaveFileFolderPopup().getLastSavedDirMap().put(SaveFileFolderPopup.EnumSaveFileMode.SPECIMEN, getFileSelectedNode().getDirNode().getValue());
		getFrameImpact().getUiImpact().getSaveFileFolderPopup().getLastSavedFilenameMap().put(SaveFileFolderPopup.EnumSaveFileMode.SPECIMEN, ((Piece)getVisualizedNode().getValue()).getIdNom());

        // The state uses the license-aware validator, unlike getPojoValidatorNode, so a piece that
        // lacks its license ends up NONVALIDE.
        if (getContext().getMode() == AChoiceContext.ChoiceMode.EXTERNAL) {
        	//	Set the resulting state of the validation
             pieceNode.getEtatNode().setValue(getPieceValidatorNode().getValue() ? EnumEtatEtape.VALIDE : EnumEtatEtape.NONVALIDE);
        }
    }

    @EventTopicSubscriber(topic = "Equipment_LoadSpecimenPopup_Delete")
    public void onChoixPieceSupprimer(String topic, Object updatedObj) {
        showDeletePopup();
    }

    @EventTopicSubscriber(topic = "Equipment_LoadSpecimenPopup_DeletePopup_Validate")
    public void onChoixPieceSupprimerYes(String topic, Object updatedObj) {
        deleteFileSelected();
    }

    @EventTopicSubscriber(topic = "Equipment_LoadSpecimenPopup_DeletePopup_Cancel")
    public void onChoixPieceSupprimerNo(String topic, Object updatedObj) {
        closeDeletePopup();
    }

	@Override
	public IResourceBundle getResourceBundle() {
		return RESOURCE_BUNDLE;
	}

	/*
	 * (non-Javadoc)
	 * @see fr.pelnenia.impact.presenter.tools.UiChoixBaseExPr#getInfoToolClass()
	 */
	@Override
	public Class<InfoPiece> getInfoToolClass() {
		return InfoPiece.class;
	}
	
	@Override
	public Class<Piece> getPojoClass() {
		return Piece.class;
	}

	/*
	 * (non-Javadoc)
	 * @see fr.pelnenia.impact.presenter.tools.UiChoixBaseExPr#getImageConverterService()
	 */
	@Override
	public ImageConverterService<Piece> getImageConverterService() {
		// A new converter is returned on each call; it casts each piece to PieceParametrique to
		// fetch its specimen image.
		return new ImageConverterService<Piece>() {

			@Override
			public Image convertForward(Piece piece) {
				return ResourceService.getDefault().getSpecimenImage((PieceParametrique)piece);
			}
		};
	}
	
	/*
	 * (non-Javadoc)
	 * @see fr.pelnenia.impact.presenter.tools.UiChoixBaseExPr#getFolderName()
	 */
	@Override
	public String getFolderName() {
		// Folder name under which the base class stores specimen files.
		return "piece";
	}
	
	/*
	 * (non-Javadoc)
	 * @see fr.pelnenia.impact.presenter.tools.AContextPresenter#preInitModel()
	 */
	@Override
	public void preInitModel() {
		//	Do nothing
	}

	@Override
	public String getRepoFolder() {
		return getAppProperties().getSpecimenLibraryPath();
	}

	@Override
	public SpecimenChoiceContext createContext() {
		// The chooser compares and copies between these two piece nodes: the global prep-verif one
		// and the one edited by UiPiecePr.
		PieceNode ref   = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode();
		PieceNode local = getPresenter(UiPiecePr.class).getContext().getPieceNode();
		return new SpecimenChoiceContext(ref, local);
	}

	@Override
	public AImpactTreeNode createImpactTreeNode(String rootPath, boolean isRebuild) {
		return new SpecimenTreeNode(rootPath);
	}

	@Override
	public Consumer<Piece> getPostLoadConsumer() {
		// Every loaded piece is passed to CalibrationUtils.initPiece before it is used.
		return CalibrationUtils::initPiece;
	}
}
