/*
 * Presents a picker that loads saved characteristics tables from the characteristics library
 * folder and installs the chosen table as the current characteristic provider of the relecture
 * table manager. On entry the listener copies the id and unit of each of the manager's current
 * characteristics into a Characteristics pojo held in characteristicsNode. On validate the saved
 * pojo is turned back into capture characteristics, dropping unknown ids and falling back to
 * default units. install() binds each button of the view and of its delete, new-folder and rename
 * popups to an event topic. Each topic is handled by one @EventTopicSubscriber method, most of
 * which delegate to the base class.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.CharacteristicsNode;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.io.CharacteristicsFile;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.CharacteristicsTreeNode;
import fr.pelnenia.impact.gui.controle.relecture.UiChoixCharacteristics;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.gui.tools.popup.saveas.RenameFilePopup;
import fr.pelnenia.impact.measurements.table.ICaptureTableMeasure;
import fr.pelnenia.impact.measurements.table.ICaptureTableMeasureManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicProvider;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.presenter.infos.InfoCharacteristics;
import fr.pelnenia.impact.presenter.tools.UiChoixBasePr;
import fr.pelnenia.impact.presenter.tools.synchro.ImageConverterService;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Characteristic;
import fr.pelnenia.impact.uimodel.Characteristics;
import fr.m2m.resources.IResourceBundle;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Composant permettant le choix des Caractéristiques.
 */
public class UiChoixCharacteristicsPr extends UiChoixBasePr<Characteristics, CharacteristicsNode>
{
	/**
	 * Fetched once per class from the default ResourceService and handed out by getResourceBundle.
	 */
	private static final IResourceBundle RESOURCE_BUNDLE = ResourceService.getDefault().getBundle();
	/**
	 * Static, so every instance of this presenter shares one validator node, which
	 * getPojoValidatorNode creates on first use.
	 */
	private static IMultiValidatorNode	indicatorsValidatorNode;
	
	/**
	 * Table characteristic manager reached through the RelectureViewProvider singleton at
	 * construction; entry reads its provider and validate replaces it.
	 */
	public final ICaptureTableMeasureManager	manager;
	
	/**
	 * External node exposed by getNode; the listener's entryRoutine fills it with a snapshot of
	 * the manager's characteristics.
	 */
	public final INode<Characteristics> characteristicsNode;

	public UiChoixCharacteristicsPr(IGlobalContext global, UiChoixCharacteristics component)
	{
		super(global, component);
		this.manager	=  RelectureViewProvider.getSingleton().getUtilities().getManagerIndications().getIndicationModel().getTableCharacteristicManager();
		this.characteristicsNode = NodeFactory.getInstance().createExternalNode(Characteristics.class);

		// Field initializers run after super() returns and before this line, so listener is
		// already assigned even though it is declared further down.
		addActivityUpdate(listener);
	}

	@Override
	public void install()
	{
		super.install();

		// The topic string given with each button is the same string that one of the
		// @EventTopicSubscriber handlers below listens on.
		addAction("Settings_LoadContextTable_Cancel", getComponent().getBtnAnnuler());
		addAction("Settings_LoadContextTable_Validate", getComponent().getBtnValider());
		addAction("Settings_LoadContextTable_Delete", getComponent().getBtnDelete());
		addAction("Settings_LoadContextTable_DeletePopup_Validate", getComponent().getDeleteFilePopup().getBtnValider());
		addAction("Settings_LoadContextTable_DeletePopup_Cancel", getComponent().getDeleteFilePopup().getBtnAnnuler());
		addAction("Settings_LoadContextTable_NewFolder", getComponent().getBtnNewFolder());
		addAction("Settings_LoadContextTable_NewFolderPopup_Validate", getComponent().getNewFolderPopup().getBtnValider());
		addAction("Settings_LoadContextTable_NewFolderPopup_Cancel", getComponent().getNewFolderPopup().getBtnAnnuler());
		addAction("Settings_LoadContextTable_Cut", getComponent().getBtnCut());
		addAction("Settings_LoadContextTable_Paste", getComponent().getBtnPaste());
		addAction("Settings_LoadContextTable_Rename", getComponent().getBtnRename());
		addAction("Settings_LoadContextTable_Rename_Validate", getComponent().getRenameFilePopup().getBtnValider());
		addAction("Settings_LoadContextTable_Rename_Cancel", getComponent().getRenameFilePopup().getBtnAnnuler());
		
	}

	@Override
	public final IFrameImpact getFrameImpact()
	{
		return getComponent().getFrameImpact();
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextTable_Cancel")
	public void onChoixContextTableAnnuler(String topic, Object event)
	{
		annuler();
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextTable_Validate")
	public void onChoixContextTableValider(String topic, Object event)
	{
		// valider() runs first; only then is the visualized pojo read and converted.
		valider();
		
		final Characteristics choix = getNodeVisualized().getValue();
		
		//traduction du pojo en providers de caractéristiques: avec les unités en plus
		List<ICaptureCharacteristic> characteristic = new ArrayList<>();
		// Saved order is kept. An entry is skipped when its id matches no known
		// CaptureCharacteristic or when the manager has no measure for it, so a file with one
		// unknown id still loads the rest.
		for (Characteristic choixRestored : choix.getCharacteristic())
		{
			Optional<CaptureCharacteristicUtil.CaptureCharacteristic> captureCharacteristic = CaptureCharacteristicUtil.CaptureCharacteristic.findCharacteristic(choixRestored.getId());
			if(captureCharacteristic.isPresent())
			{
				Optional<ICaptureTableMeasure> iCaptureTableMeasure = manager.getMeasure(captureCharacteristic.get());
				if(iCaptureTableMeasure.isPresent())
				{
					// The saved unit is used only when the measure lists it among its enum units.
					// A null unit, a null unit list or an unlisted unit all give the measure's
					// default characteristic; for example, a saved unit the measure no longer
					// offers falls back to the default.
					if(choixRestored.getUnit()!=null)
					{
						if(iCaptureTableMeasure.get().getEnumUnits()!=null && iCaptureTableMeasure.get().getEnumUnits().contains(choixRestored.getUnit()))
						{
							characteristic.add(iCaptureTableMeasure.get().buildCaptureCharacteristic(choixRestored.getUnit()));
						} else
						{
							characteristic.add(iCaptureTableMeasure.get().buildDefaultCaptureCharacteristic());
						}
					} else
					{
						characteristic.add(iCaptureTableMeasure.get().buildDefaultCaptureCharacteristic());
					}
				}
			}
		}
		// The current provider is replaced as a whole, even when the list ended up empty.
		manager.setCharacteristicProviderCurrent(new CaptureCharacteristicProvider(characteristic));
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextTable_Delete")
	public void onChoixContextTableSupprimer(String topic, Object event)
	{
		showDeletePopup();
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextTable_DeletePopup_Validate")
	public void onChoixContextTableSupprimerYes(String topic, Object event)
	{
		deleteFileSelected();
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextTable_DeletePopup_Cancel")
	public void onChoixContextTableSupprimerNo(String topic, Object event)
	{
		closeDeletePopup();
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextTable_NewFolder")
	public void onChoixContextTableNewFolder(String topic, Object event)
	{
		putNewFolderPopup();
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextTable_NewFolderPopup_Validate")
	public void onChoixContextTableNewFolderValider(String topic, Object event)
	{
		validNewFolder();
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextTable_NewFolderPopup_Cancel")
	public void onChoixContextTableNewFolderAnnuler(String topic, Object event)
	{
		// Closes the new-folder popup without creating anything.
		getFrameImpact().removePanel(getComponent().getNewFolderPopup());
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextTable_Cut")
	public void onChoixContextTableCut(String topic, Object event)
	{
		cutFile();
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextTable_Paste")
	public void onChoixContextTablePaste(String topic, Object event)
	{
		pasteFile();
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextTable_Rename")
	public void onChoixContextTableRename(String topic, Object event)
	{
		// Expects a selection: the selected name becomes a File, and its parent directory becomes
		// the popup's root.
		final Path path = Paths.get(getFileSelectedNode().getFileSelectedName());
		final File file = path.toFile();

		final RenameFilePopup renameFilePopup = getComponent().getRenameFilePopup();
		renameFilePopup.setRootPath(file.getParentFile().getAbsolutePath());

		String fileName = file.getName();
		final String fileExtension = getFileExtension();
		String _fileExtension = "";
		// Only regular files lose their extension for editing; directories keep their full name
		// and get an empty extension. For example, with extension ".ext" the file "tab.ext" is
		// shown as "tab".
		if (file.isFile())
		{
			_fileExtension = fileExtension;
			if (fileName.endsWith(_fileExtension))
			{
				fileName = fileName.substring(0, fileName.length() - _fileExtension.length());
			}
		}

		renameFilePopup.setFileExtension(_fileExtension);
		renameFilePopup.setFilename(fileName);
		getFrameImpact().putPanel(renameFilePopup);
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextTable_Rename_Validate")
	public void onChoixContextTableRenameValider(String topic, Object event)
	{
		final RenameFilePopup renameFilePopup = getComponent().getRenameFilePopup();

		try
		{
			final Path path = Paths.get(getFileSelectedNode().getFileSelectedName());
			final File fileOld = path.toFile();

			String fileName = renameFilePopup.getFileName();
			final String fileExtension = getFileExtension();
			// Re-appends the extension only for files, and only if it was not typed, so "tab" and
			// "tab.ext" both become "tab.ext"; a directory name is used as typed.
			if (fileOld.isFile() && !fileName.endsWith(fileExtension))
			{
				fileName = fileName + fileExtension;
			}

			// Resolved in the same parent directory, so the entry is renamed in place rather than
			// moved.
			final File fileNew = new File(fileOld.getParentFile(), fileName);

			// File.renameTo returns false on failure instead of throwing; the result is only
			// logged.
			final boolean res = fileOld.renameTo(fileNew);

			if (res)
			{
				LogSettings.printLn(String.format("File %s successfuly renamed to %s", fileOld, fileNew));
			} 
			else
			{
				LogSettings.printLn(String.format("Failed to rename file %s to %s", fileOld, fileNew));
			}
		}
		finally
		{
			// Removes the popup on success, on failure and when an exception escapes.
			getFrameImpact().removePanel(renameFilePopup);
		}
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextTable_Rename_Cancel")
	public void onChoixContextTableRenameAnnuler(String topic, Object event)
	{
		getFrameImpact().removePanel(getComponent().getRenameFilePopup());
	}

	/**
	 * Registered through addActivityUpdate in the constructor; property changes are ignored and
	 * only entry does work.
	 */
	public final PresenterPropertyChangeListener listener = new PresenterPropertyChangeListener(this)
	{
		@Override
		public void propertyChangeRoutine(PropertyChangeEvent evt)
		{
		}
		
		@Override
		public void entryRoutine()
		{
			// Built fresh on each entry, so the node mirrors the manager's current provider rather
			// than the last file loaded.
			final Characteristics choix = new Characteristics();
			
			// Reads the provider node's value directly. Each characteristic contributes its
			// identifier and enum unit, the inverse of the mapping in onChoixContextTableValider.
			for (ICaptureCharacteristic iCharacteristic : manager.getCharacteristicProviderNode().getValue().getCharacteristics())
			{
				final Characteristic characteristic = new Characteristic();
				characteristic.setId(iCharacteristic.getIdentifiant());
				characteristic.setUnit(iCharacteristic.getEnumUnit());
				choix.getCharacteristic().add(characteristic);
			}
			
			characteristicsNode.setValue(choix);
		}
	};

	@Override
	public IResourceBundle getResourceBundle()
	{
		return RESOURCE_BUNDLE;
	}

	@Override
	public Class<Characteristics> getPojoClass()
	{
		return Characteristics.class;
	}

	@Override
	public ImageConverterService<Characteristics> getImageConverterService()
	{
		// Each call returns a new converter that yields no image for any pojo.
		return new ImageConverterService<Characteristics>()
		{
			@Override
			public Image convertForward(Characteristics pojo)
			{
				return null;
			}
		};
	}

	@Override
	public String getFolderName()
	{
		// Last segment of the library path; for example, "/data/libs/charac" gives "charac".
		return new File(getRepoFolder()).getName();
	}

	@Override
	public void preInitModel()
	{
	}

	@Override
	public String getRepoFolder()
	{
		// The library folder is the characteristics path from the application properties.
		return getAppProperties().getCharacteristicsLibraryPath();
	}

	@Override
	public void validateModel()
	{
	}

	@Override
	public IMultiValidatorNode getPojoValidatorNode()
	{
		// Created on first use and then kept in the static field for every instance.
		if (indicatorsValidatorNode == null)
		{
			indicatorsValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
		}
		return indicatorsValidatorNode;
	}

	@Override
	public Class<? extends AInfoTool<? extends INode<Characteristics>, Characteristics>> getInfoToolClass()
	{
		return InfoCharacteristics.class;
	}
	
	@Override
	public INode<Characteristics> getNode()
	{
		return characteristicsNode;
	}

	@Override
	public AImpactTreeNode createImpactTreeNode(String path, boolean oldFormat)
	{
		// The tree node has a null parent and wraps the path as a CharacteristicsFile; oldFormat
		// is ignored.
		return new CharacteristicsTreeNode(null, new CharacteristicsFile(new File(path)));

	}
}
