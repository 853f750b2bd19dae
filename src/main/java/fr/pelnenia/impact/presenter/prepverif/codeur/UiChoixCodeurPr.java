/*
 * Backs the screen where the user picks a coder (scanner) definition from a library folder and
 * manages that folder's files. install binds each button to an event topic, and each
 * @EventTopicSubscriber method handles one of those topics, mostly by delegating to the base class
 * (new folder, cut, paste, delete, cancel, validate). A lazily built static validator accepts only
 * CodeurMeca entries that fit the current specimen, every loaded transducer and the application
 * family type. On validation the choice is committed, the cylinder trajectory in the motion
 * settings is adjusted, the folder and name are remembered for scanner saves, and the coder step
 * state is set from UiCodeurPr's validator.
 */
package fr.pelnenia.impact.presenter.prepverif.codeur;

import fr.pelnenia.impact.comparator.ConfigCodeurTypeComparator;
import fr.pelnenia.impact.context.CoderChoiceContext;
import fr.pelnenia.impact.context.CodeurContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.CoderTreeNode;
import fr.pelnenia.impact.gui.prepverif.codeur.UiChoixCodeur;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.gui.tools.popup.saveas.RenameFilePopup;
import fr.pelnenia.impact.presenter.infos.InfoCodeur;
import fr.pelnenia.impact.presenter.tools.CalibrationUtils;
import fr.pelnenia.impact.presenter.tools.UiChoixBaseExPr;
import fr.pelnenia.impact.presenter.tools.synchro.ImageConverterService;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.CodeurMeca;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumFamilleAppType;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.IResourceBundle;

import java.awt.Image;
import java.io.File;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Consumer;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiChoixCodeurPr extends UiChoixBaseExPr<UiChoixCodeur, Codeur, CoderChoiceContext>
{
	/**
	 * Resolved once when the class loads and returned by getResourceBundle for every instance.
	 */
	private static final IResourceBundle RESOURCE_BUNDLE = ResourceService.getDefault().getBundle();

	/**
	 * Static, so every instance shares one validator. The anonymous validator inside it captures
	 * the visualized node and the context of whichever instance first called getPojoValidatorNode.
	 */
	private static IMultiValidatorNode codeurValidatorNode;

	/** Constructor. */
	// ------------------------------------------------------------------------
	public UiChoixCodeurPr(UiChoixCodeur iomponent)
	// ------------------------------------------------------------------------
	{
		super(iomponent);
	}

	// ------------------------------------------------------------------------
	@Override
	public void install()
	// ------------------------------------------------------------------------
	{
		// Each topic string below is the same one a handler in this class subscribes to, so
		// renaming a string means renaming the matching @EventTopicSubscriber topic too.
		super.install();

		addAction("Equipment_LoadScannerPopup_Cancel", getComponent().getBtnAnnuler());
		addAction("Equipment_LoadScannerPopup_Validate", getComponent().getBtnValider());
		addAction("Equipment_LoadScannerPopup_Delete", getComponent().getBtnDelete());
		addAction("Equipment_LoadScannerPopup_DeletePopup_Validate", getComponent().getDeleteFilePopup().getBtnValider());
		addAction("Equipment_LoadScannerPopup_DeletePopup_Cancel", getComponent().getDeleteFilePopup().getBtnAnnuler());

		addAction("Equipment_LoadScannerPopup_NewFolder", getComponent().getBtnNewFolder());
		addAction("Equipment_LoadScannerPopup_NewFolderPopup_Validate", getComponent().getNewFolderPopup().getBtnValider());
		addAction("Equipment_LoadScannerPopup_NewFolderPopup_Cancel", getComponent().getNewFolderPopup().getBtnAnnuler());

		addAction("Equipment_LoadScannerPopup_Cut", getComponent().getBtnCut());
		addAction("Equipment_LoadScannerPopup_Paste", getComponent().getBtnPaste());

		addAction("Equipment_LoadScannerPopup_Rename", getComponent().getBtnRename());
		addAction("Equipment_LoadScannerPopup_Rename_Validate", getComponent().getRenameFilePopup().getBtnValider());
		addAction("Equipment_LoadScannerPopup_Rename_Cancel", getComponent().getRenameFilePopup().getBtnAnnuler());
	}

	/** Validator of the node displayed in the tool. */
	// ------------------------------------------------------------------------
	@Override
	public IMultiValidatorNode getPojoValidatorNode()
	// ------------------------------------------------------------------------
	{
		// Built on first call only, with no locking; later calls return the same object whatever
		// instance calls them.
		if (null == codeurValidatorNode)
		{
			codeurValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
			// Validator defining the compatibility between codeur and transducer eligible for current config.
			AValidatorNode validatorNode = new AValidatorNode<Codeur>(getVisualizedNode())
			{
				// -----------------------------------------------------------------
				@Override
				public boolean verify(Codeur i_codeur)
				// -----------------------------------------------------------------
				{
					// Starts true and is ANDed with each check, so one failed check makes the
					// result false.
					boolean matchResult = true;

					// No selection counts as valid, so an empty choice does not mark the node
					// invalid.
					if (i_codeur == null)// specific case, all coders accepted
						return matchResult;

					// Only CodeurMeca type is okay for the config
					if ( !(i_codeur instanceof CodeurMeca))
						return false;

					// The specimen comes from this presenter's own CoderChoiceContext, while the
					// transducer list and the family type come from the global context.
					PieceParametrique i_pieceParametrique = ((CoderChoiceContext) UiChoixCodeurPr.this.getContext()).getPieceNode().getPieceParametriqueNode().getValue();
					List<Transducer> l_listTransducer = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode();
					EnumFamilleAppType type = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getTypeNode().getValue();

					// A scanner is enable to catch a part if its size is compatible with the specimen size.
					matchResult &= ImpactTools.matchSpecimenWithScanner(i_pieceParametrique, i_codeur);

					// A scanner has an eligible probe
					for (Transducer trans : l_listTransducer)
					{
						// The coder must match every transducer in the list. With an empty list
						// the loop adds no constraint. Because &= does not short-circuit, each
						// match call still runs after a false result.
						matchResult &= ImpactTools.matchScannerWithProbe(i_codeur, trans);
					}

					// A scanner is compatible with application config
					matchResult &= ImpactTools.matchScannerWithConfig(i_codeur, type);

					// True only when the specimen size, all probes and the application type match;
					// for example a coder fitting the part but failing one of two probes yields
					// false.
					return matchResult;
				}
			};
			// Runs once, because this block only executes while the static field is still null.
			codeurValidatorNode.addValidatorNode(validatorNode);
		}
		return codeurValidatorNode;
	}

	/** Click on Add Folder button. */
	// ------------------------------------------------------------------------
	@EventTopicSubscriber(topic = "Equipment_LoadScannerPopup_NewFolder")
	public void onChoixBaseNewFolder(String i_topic, Object i_data)
	// ------------------------------------------------------------------------
	{
		// Shows the popup that asks for the new folder's name; the folder is created later by the
		// validate handler.
		putNewFolderPopup();
	}

	/** Click on valid button NewFolder Popup. */
	// ------------------------------------------------------------------------
	@EventTopicSubscriber(topic = "Equipment_LoadScannerPopup_NewFolderPopup_Validate")
	public void onChoixBaselNewFolderValider(String i_topic, Object i_data)
	// ------------------------------------------------------------------------
	{
		validNewFolder();
	}

	/** Click on cancel button NewFolder Popup. */
	// ------------------------------------------------------------------------
	@EventTopicSubscriber(topic = "Equipment_LoadScannerPopup_NewFolderPopup_Cancel")
	public void onChoixBaseNewFolderAnnuler(String i_topic, Object i_data)
	// ------------------------------------------------------------------------
	{
		// Closes the popup without creating anything.
		getFrameImpact().removePanel(getComponent().getNewFolderPopup());
	}

	/** Click on Cut button. */
	// ------------------------------------------------------------------------
	@EventTopicSubscriber(topic = "Equipment_LoadScannerPopup_Cut")
	public void onChoixBaseCut(String i_topic, Object i_data)
	// ------------------------------------------------------------------------
	{
		// Marks the selected file for the next paste.
		cutFile();
	}

	/** Click on Paste button. */
	// ------------------------------------------------------------------------
	@EventTopicSubscriber(topic = "Equipment_LoadScannerPopup_Paste")
	public void onChoixBasePaste(String i_topic, Object i_data)
	// ------------------------------------------------------------------------
	{
		// Completes a previous cut.
		pasteFile();
	}

	/** Click on Rename button. */
	// ------------------------------------------------------------------------
	@EventTopicSubscriber(topic = "Equipment_LoadScannerPopup_Rename")
	public void onChoixCodeurRename(String i_topic, Object i_data)
	// ------------------------------------------------------------------------
	{
		// The selected entry is treated as a path; its parent folder becomes the popup's root, so
		// renaming stays within that folder.
		File f = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();

		RenameFilePopup popup = getComponent().getRenameFilePopup();
		popup.setRootPath(f.getParentFile().getAbsolutePath());

		String fileName = f.getName();
		String ext = getFileExtension();
		// Folders keep an empty extension, so their full name is shown and edited.
		String popupExt = "";

		// If file, the extension is shown apart from the name
		if (f.isFile())
		{
			popupExt = ext;

			if (fileName.endsWith(ext))
			{
				// Strips the extension so the user edits only the base name; with an extension
				// ".ext", "scan1.ext" is shown as "scan1" with ".ext" beside it.
				fileName = fileName.substring(0, fileName.length() - ext.length());
			}
		}

		popup.setFileExtension(popupExt);
		popup.setFilename(fileName);
		getFrameImpact().putPanel(popup);
	}

	/** Ok on rename file popup. */
	// ------------------------------------------------------------------------
	@EventTopicSubscriber(topic = "Equipment_LoadScannerPopup_Rename_Validate")
	public void onChoixCodeurRenameValider(String i_topic, Object i_data)
	// ------------------------------------------------------------------------
	{
		RenameFilePopup popup = getComponent().getRenameFilePopup();

		// The finally block closes the popup whether renaming succeeds, fails or throws.
		try
		{
			File f = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();
			String newFileName = popup.getFileName();
			String ext = getFileExtension();

			// if extension not specified by user, we add it.
			if (f.isFile() && !newFileName.endsWith(ext))
			{
				// For example, with extension ".ext", a typed "scan2" becomes "scan2.ext". Folders
				// keep the name exactly as typed.
				newFileName = newFileName + ext;
			}

			// Built in the same parent folder as the source, so this only renames and never moves
			// the entry to another folder.
			File dest = new File(f.getParentFile(), newFileName);

			// File.renameTo reports failure by returning false rather than throwing; either
			// outcome is only written to the log.
			if (f.renameTo(dest))
			{
				LogSettings.printLn(String.format("File %s successfuly renamed to %s", f, dest));
			}
			else
			{
				LogSettings.printLn(String.format("Failed to rename file %s to %s", f, dest));
			}
		}
		finally
		{
			getFrameImpact().removePanel(popup);
		}
	}

	/** Cancel on rename file popup. */
	// ------------------------------------------------------------------------
	@EventTopicSubscriber(topic = "Equipment_LoadScannerPopup_Rename_Cancel")
	public void onChoixCodeurRenameAnnuler(String i_topic, Object i_data)
	// ------------------------------------------------------------------------
	{
		// Closes the popup and leaves the file untouched.
		getFrameImpact().removePanel(getComponent().getRenameFilePopup());
	}

	/** Click on cancel button. */
	// ------------------------------------------------------------------------
	@EventTopicSubscriber(topic = "Equipment_LoadScannerPopup_Cancel")
	public void onChoixCodeurAnnuler(String i_topic, Object i_data)
	// ------------------------------------------------------------------------
	{
		// Closes the chooser without committing the choice.
		annuler();
	}

	/** Click on validation button. */
	// ------------------------------------------------------------------------
	@EventTopicSubscriber(topic = "Equipment_LoadScannerPopup_Validate")
	public void onChoixCodeurValider(String i_topic, Object i_data)
	// ------------------------------------------------------------------------
	{
		// When the comparator reports a changed coder type, the motion step is set back to
		// waiting. This happens before valider commits the choice.
		if (((CoderChoiceContext) getContext()).isModified(ConfigCodeurTypeComparator.get()))
		{
			DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getEtatNode().setValue(EnumEtatEtape.ENATTENTE);
		}
		// Runs before the trajectory adjustment and state update below, which read the global
		// piece and coder nodes.
		valider();

		// Fetched once and passed to adjustCylinderTrajectory, which may change motion parameters
		// when the part is a cylinder.
		MotionNode m_motionNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode();
		// Modification des paramètres de MOTION en cas de cylindre
		UiCodeurPr.adjustCylinderTrajectory(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode(),
											DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode().getCodeurMecaNode(),
											m_motionNode);

		// Association du répertoire au mode de sauvegarde scanner
		getFrameImpact().getUiImpact().getSaveFileFolderPopup().getLastSavedDirMap().put(SaveFileFolderPopup.EnumSaveFileMode.SCANNER,
				getFileSelectedNode().getDirNode().getValue());
		// Together with the directory stored above, this makes the next scanner save default to
		// the chosen coder's folder and name.
		getFrameImpact().getUiImpact().getSaveFileFolderPopup().getLastSavedFilenameMap().put(SaveFileFolderPopup.EnumSaveFileMode.SCANNER, getVisualizedNode().getValue().getIdNom());

		// Validation de la roue codeuse
		DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode().getEtatNode().setValue(
				UiCodeurPr.getValidatorNode().getValue() == true ? EnumEtatEtape.VALIDE : EnumEtatEtape.NONVALIDE);
	}

	/** Click on delete button. */
	// ------------------------------------------------------------------------
	@EventTopicSubscriber(topic = "Equipment_LoadScannerPopup_Delete")
	public void onChoixCodeurSupprimer(String i_topic, Object i_data)
	// ------------------------------------------------------------------------
	{
		// Only asks for confirmation; nothing is deleted until the yes handler runs.
		showDeletePopup();
	}

	/** Click yes on delete popup. */
	// ------------------------------------------------------------------------
	@EventTopicSubscriber(topic = "Equipment_LoadScannerPopup_DeletePopup_Validate")
	public void onChoixCodeurSupprimerYes(String i_topic, Object i_data)
	// ------------------------------------------------------------------------
	{
		// Deletes the entry selected in the file tree.
		deleteFileSelected();
	}

	/** Click no on delete popup. */
	// ------------------------------------------------------------------------
	@EventTopicSubscriber(topic = "Equipment_LoadScannerPopup_DeletePopup_Cancel")
	public void onChoixCodeurSupprimerNo(String i_topic, Object i_data)
	// ------------------------------------------------------------------------
	{
		// Closes the confirmation and keeps the file.
		closeDeletePopup();
	}

	// ------------------------------------------------------------------------
	@Override
	public IResourceBundle getResourceBundle()
	// ------------------------------------------------------------------------
	{
		return RESOURCE_BUNDLE;
	}

	// ------------------------------------------------------------------------
	@Override
	public Class<InfoCodeur> getInfoToolClass()
	// ------------------------------------------------------------------------
	{
		return InfoCodeur.class;
	}

	// ------------------------------------------------------------------------
	@Override
	public Class<Codeur> getPojoClass()
	// ------------------------------------------------------------------------
	{
		return Codeur.class;
	}

	// ------------------------------------------------------------------------
	@Override
	public ImageConverterService<Codeur> getImageConverterService()
	// ------------------------------------------------------------------------
	{
		// A new converter is created on each call. It maps a coder to its scanner image through
		// the resource service.
		return new ImageConverterService<Codeur>()
		{
			@Override
			public Image convertForward(Codeur pojo)
			{
				return ResourceService.getDefault().getScannerImage(pojo);
			}
		};
	}

	// ------------------------------------------------------------------------
	@Override
	public String getFolderName()
	// ------------------------------------------------------------------------
	{
		// Name of the subfolder used for coder files.
		return "codeur";
	}

	// ------------------------------------------------------------------------
	@Override
	public void preInitModel()
	// ------------------------------------------------------------------------
	{
	}

	// ------------------------------------------------------------------------
	@Override
	public String getRepoFolder()
	// ------------------------------------------------------------------------
	{
		// Root of the coder library, taken from the application properties.
		return getAppProperties().getCoderLibraryPath();
	}

	// ------------------------------------------------------------------------
	@Override
	public CoderChoiceContext createContext()
	// ------------------------------------------------------------------------
	{
		// Pairs the globally selected coder node (source) with the coder node of UiCodeurPr's
		// context (destination). That context must be a CodeurContext, otherwise the cast throws
		// ClassCastException.
		CodeurNode sourceNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode();// codeur select
		CodeurNode destinationNode = ((CodeurContext) getPresenter(UiCodeurPr.class).getContext()).getCodeurNode();// codeur intra
		CoderChoiceContext coderChoiceCtx = new CoderChoiceContext(sourceNode, destinationNode);
		return coderChoiceCtx;
	}

	// ------------------------------------------------------------------------
	@Override
	public AImpactTreeNode createImpactTreeNode(String i_fileleafname, boolean i_isFolder)
	// ------------------------------------------------------------------------
	{
		// i_isFolder is not used, so files and folders both become CoderTreeNode instances.
		return new CoderTreeNode(i_fileleafname);
	}

	// ------------------------------------------------------------------------
	@Override
	public Consumer<Codeur> getPostLoadConsumer()
	// ------------------------------------------------------------------------
	{
		// Each loaded Codeur is passed to CalibrationUtils.initCodeur after loading.
		return CalibrationUtils::initCodeur;
	}

}
