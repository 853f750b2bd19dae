/*
 * Saves and restores indications as a folder holding an XML file at model version 1.2 plus an
 * images subfolder, and exposes static helpers that the in-memory saver also uses. Saving copies
 * each indication's screenshots from the application's screenshot library into images. It then
 * converts every non-duplicate indication, with its characteristics, operator results and
 * rectangle ROI, into an XML Indication, along with the group associations. Loading reverses this:
 * it rebuilds indications through CaptureIndicationFactory, restores stored operator results,
 * rebuilds associations and copies the images back into the library.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.persistence;

import com.google.common.io.Files;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureGeneratorRestaurationId;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationDuplicate;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationFactory;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationGroup;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTypeUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationGroup;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.operators.CaptureOperatorsFactory;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.CapturePeakMeasureOperatorUtil;
import fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation.CaptureSegmentationOperatorUtil;
import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureRoiFactory;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.uimodel.IndicationAssociation;
import fr.pelnenia.impact.uimodel.IndicationGroup;
import fr.pelnenia.impact.uimodel.Indications;
import fr.pelnenia.impact.uimodel.OperatorPeakResult;
import fr.pelnenia.impact.uimodel.OperatorSegmentationResult;
import fr.pelnenia.impact.uimodel.RoiDefinition;
import fr.pelnenia.impact.uimodel.RoiQuantities;
import fr.pelnenia.impact.uimodel.RoiRectInstance;
import fr.pelnenia.impact.util.ModelImpactFileHelper;
import fr.privenex.impact.roi.CaptureAxis;
import fr.privenex.impact.roi.ICaptureAxis;
import fr.privenex.impact.roi.ICaptureAxisContext;
import fr.privenex.impact.roi.instance.CaptureRoiRectangleInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Les indications sont stockées dans un ensemble de fichiers:
 * <ul>
 * <li>les images dans le dossier "images".</li>
 * <li>le reste (identifiant, caractéristiques, ROI etc...) dans le fichier
 * "indications.xml".</li>
 * </ul>
 *
 */
public class CaptureSaveLoadIndicationV2 extends ACaptureSaveLoad implements ICaptureSaveLoadIndications {
	/** Numéro de version des fichiers d'indications. */
	private static final String VERSION = "1.2";
	/**
	 * Both names are resolved directly under the folder passed to load or save, and the XML name
	 * is the one checked by isCompatibleForDirectory.
	 */
	private static final String FILE_NAME_INDICATIONS = "indications.xml";
	private static final String DIR_NAME_IMAGES = "images";

	/**
	 * Constructeur.
	 * 
	 * @param manager le service de gestion des indications.
	 */
	public CaptureSaveLoadIndicationV2(ICaptureIndicationManager manager) {
		super(VERSION, manager);
	}

	@Override
	public String getDefaultFileName() {
		return FILE_NAME_INDICATIONS;
	}

	@Override
	public void load(File folderToLoad) throws IOException {
		// Avant toute chose, il faut vérifier si un fichier de définition existe.
		final File fileIndications = new File(folderToLoad.getAbsolutePath() + "/" + FILE_NAME_INDICATIONS);
		// A folder without the XML file loads nothing and copies no images. save produces exactly
		// this state when the manager has no indications.
		if (!fileIndications.exists()) {
			// aucun fichier d'indication.
			return;
		}

		// Chargement du fichier d'indications.
		final Indications indications = ModelImpactFileHelper.getSingleton().load(Indications.class,
				fileIndications);

		// Analyse des indications et imports dans l'application.
		final CaptureGeneratorRestaurationId generatorID = new CaptureGeneratorRestaurationId();

		final CaptureIndicationFactory factory = new CaptureIndicationFactory(this.getIndicationManager(),
				new CaptureOperatorsFactory(), generatorID);
		final CaptureRoiFactory roiFactory = new CaptureRoiFactory(this.getIndicationManager());
		// Each entry is normalised before building: selection is reset, the tag goes through
		// getThisOrExistingTag, and an entry without identifiant gets a random UUID so later
		// lookups by identifiant have a key.
		for (Indication indiction_xml : indications.getIndication()) {
			indiction_xml.setSelected(false);
			indiction_xml.setTag(CaptureIndicationTypeUtil.getThisOrExistingTag(indiction_xml.getTag()));

			if (indiction_xml.getIdentifiant() == null) {
				indiction_xml.setIdentifiant(UUID.randomUUID().toString());
			}
			final ICaptureIndication indiction = factory.buildIndication(indiction_xml, roiFactory);

			// Stored peak and segmentation results are put back onto the built indication.
			CapturePeakMeasureOperatorUtil.restoreOpPeakResult(indiction, indiction_xml.getOperatorPeakResult());
			CaptureSegmentationOperatorUtil.restoreOpSegmentationResult(indiction,
					indiction_xml.getOperatorSegmentationResult());
		}

		// Association
		final ICaptureIndicationManager indicationManager = this.getIndicationManager();
		// Runs after every indication is built, because associations refer to indications by
		// identifiant and are looked up in the manager's indication list.
		restoreIndicationAssociation(indicationManager, indications.getAssociation(),
				indicationManager.getIndicationGroup());

		// Copies des images des indications.
		final File folderImages = new File(folderToLoad.getAbsolutePath() + "/" + DIR_NAME_IMAGES);
		if (folderImages.exists()) {
			// Walks the manager's whole list, including duplicates added while restoring
			// associations.
			for (ICaptureIndication indication : indicationManager.getIndications()) {
				// pour chaque éléments.
				for (String nameImage : indication.getImages()) {
					try {
						final File sourceScreenShot = new File(folderImages, nameImage);
						final String libraryPath = GekkoUtil.getApplication().getAppProperties()
								.getScreenshotLibraryPath();
						final File targetScreenShot = new File(libraryPath + File.separator + nameImage);
						// Names that resolve outside the images folder or the library folder, such
						// as one containing "../", are skipped without error.
						if (!isInsideFolder(folderImages, sourceScreenShot)
								|| !isInsideFolder(new File(libraryPath + File.separator), targetScreenShot)) {
							continue;
						}
						// A listed image absent from the images folder is skipped. Guava's
						// Files.copy overwrites an existing target.
						if (sourceScreenShot.exists()) {
							// Copie du fichier.
							Files.copy(sourceScreenShot, targetScreenShot);
						}
					} catch (IOException e) {
						// An IOException is rethrown unchecked and stops the remaining copies,
						// while the indications already restored stay in the manager.
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

	@Override
	public void save(File folderToSave) throws IOException {
		// The order matters. Images are copied first, and the old XML is deleted before the empty
		// check, so saving an empty manager leaves no XML file and a later load restores nothing.
		final ICaptureIndicationManager indicationManager = this.getIndicationManager();

		// Création du dossier de sauvegarde des images
		File folderImages = new File(folderToSave.getAbsolutePath() + "/" + DIR_NAME_IMAGES);
		if (folderImages.exists()) {
			folderImages.delete();
		}
		folderImages.mkdirs();

		// Copie des images des indications.
		for (ICaptureIndication indication : indicationManager.getIndications()) {
			// Duplicates are skipped here and in the XML, since loading recreates them from the
			// group data.
			if (indication instanceof CaptureIndicationDuplicate) {
				continue;
			}

			// pour chaque éléments.
			for (String nameImage : indication.getImages()) {
				try {
					final String libraryPath = GekkoUtil.getApplication().getAppProperties().getScreenshotLibraryPath();
					final File sourceScreenShot = new File(libraryPath, nameImage);
					final File targetScreenShot = new File(folderImages + File.separator + nameImage);
					// Uses the same containment rule as load with the roles swapped: the source
					// must be under the library and the target under images.
					if (!isInsideFolder(new File(libraryPath + File.separator), sourceScreenShot)
							|| !isInsideFolder(folderImages, targetScreenShot)) {
						continue;
					}
					if (sourceScreenShot.exists()) {
						// Copie du fichier.
						Files.copy(sourceScreenShot, targetScreenShot);
					}
				} catch (IOException e) {
					// An IOException here aborts the save before the XML is written.
					throw new RuntimeException(e);
				}
			}
		}

		// Suppression du fichier s'il existe.
		final File fileIndications = new File(folderToSave.getAbsolutePath() + "/" + FILE_NAME_INDICATIONS);
		if (fileIndications.exists()) {
			fileIndications.delete();
		}

		if (indicationManager.getCountIndications() == 0) {
			return;
		}
		final Indications indications = new Indications();
		for (ICaptureIndication indication : indicationManager.getIndications()) {
			if (indication instanceof CaptureIndicationDuplicate) {
				continue;
			}

			indications.getIndication().add(buildSavingIndication(indication, indicationManager));
		}

		// Ajout de l'historique d'association
		indications.setAssociation(buildIndicationAssociation(indicationManager, indicationManager.getIndicationGroup()));

		// Sauvegarde dans le fichier de la structure.
		ModelImpactFileHelper.getSingleton().save(indications, Indications.class, fileIndications);
	}

	/**
	 * Compares canonical paths, which resolve "." and "..". A separator is appended to the folder
	 * path so that a sibling such as images2/a.png is not counted as inside images, and the folder
	 * itself returns false.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		final String folderPath = folder.getCanonicalPath();
		final String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
		return file.getCanonicalPath().startsWith(prefix);
	}

	/**
	 * Restauration des associations.
	 * 
	 * @param indicationManager le service de gestion des indications.
	 * @param indicationAssociation l'association existante.
	 * @param indicationGroupTarget le destinataire futur de l'association.
	 */
	public static void restoreIndicationAssociation(ICaptureIndicationManager indicationManager,
			final IndicationAssociation indicationAssociation,
			final ICaptureIndicationGroup indicationGroupTarget) {
		// A null association, produced by buildIndicationAssociation when grouping is inactive,
		// leaves the target group untouched.
		if (indicationAssociation == null) {
			return;
		}

		// Maps each master identifiant to the child identifiants to link. A master listed twice
		// keeps only the later group's children.
		final HashMap<String, List<String>> result = new HashMap<>();

		// Recongiture des doublons: Il ne doit pas exister un doublon du même parent
		// dans le même groupe.
		final List<String> allIdentifiantParent = new ArrayList<>();
		// A child counts as repeated only if an earlier group listed it, because
		// allIdentifiantParent grows after each group. For example, groups A=[x,y] then B=[y,z]
		// give A to [x,y] and B to [duplicate id, z], and the duplicate of y is added to the
		// manager.
		for (IndicationGroup group : indicationAssociation.getGroup()) {
			final List<String> indId = new ArrayList<>();
			for (String idInd : group.getChilds()) {
				if (allIdentifiantParent.contains(idInd)) {
					// ID Déjà déclaré => Dédoublonnage.
					final ICaptureIndication indication = CaptureIndicationGroup.fromIdentifiant(idInd,
							indicationManager.getIndications());
					final ICaptureIndication indicationDuplicateStructure = new CaptureIndicationDuplicate(indication);
					indId.add(indicationDuplicateStructure.getIdentifiant());
					// Association
					indicationManager.addIndication(indicationDuplicateStructure);
				} else {
					indId.add(idInd);
				}
			}

			result.put(group.getMaster(), indId);
			allIdentifiantParent.addAll(group.getChilds());
		}

		// Affectation des groupes.
		indicationGroupTarget.reset();
		// This runs after reset() has cleared the previous links, so restoring replaces the groups
		// rather than merging them.
		indicationGroupTarget.createLink(result);
	}

	/**
	 * Association des indications source avec un duppliquant.
	 * 
	 * @param indicationManager le service de gestion des indications.
	 * @param indicationGroup   l'association.
	 * 
	 * @return IndicationAssociation
	 */
	public static IndicationAssociation buildIndicationAssociation(ICaptureIndicationManager indicationManager,
			ICaptureIndicationGroup indicationGroup) {
		// When the activable node is false, null is returned and no association is saved.
		final boolean activeIndicationGroup = indicationGroup.getActivableNode().getValue();
		if (activeIndicationGroup) {
			final IndicationAssociation indicationGroups = new IndicationAssociation();
			final HashMap<String, List<String>> linkIndicationGroup = indicationGroup.getLink();

			// Groups are written in the HashMap's key order, which is not guaranteed.
			for (String masterId : linkIndicationGroup.keySet()) {
				final IndicationGroup group = new IndicationGroup();
				group.setMaster(masterId);

				for (String idChild : linkIndicationGroup.get(masterId)) {
					// Child identifiants containing DUPLICATE_ are stored as their parent's
					// identifiant, so files hold only original identifiants. A match that is not a
					// CaptureIndicationDuplicate stops the save.
					if (idChild.contains("DUPLICATE_")) {
						// Transformation du dupliquant en indication d'origine.
						// Exemple: On enregistre l'indication 1, puis on la rappatrie. On crée son
						// duplicate ID=>
						// DUPLICATE_ID_INDICATION_1.
						// Au moment de l'enregistrement l'ID enregistré sera celui de l'indication 1
						// (ID).
						// A la restauration l'ID devient forcément l'ID1 existant pour signifier que
						// l'indication identifiée par l'ID est membre du groupe
						final ICaptureIndication indication = CaptureIndicationGroup.fromIdentifiant(idChild,
								indicationManager.getIndications());
						if (indication instanceof CaptureIndicationDuplicate) {
							final CaptureIndicationDuplicate dupplicate = (CaptureIndicationDuplicate) indication;
							group.getChilds().add(dupplicate.getIdentifiantParent());
						} else {
							// Cela ne devrait jamais se présenter. On fait un levée pour le moment.
							throw new RuntimeException();
						}
					} else {
						group.getChilds().add(idChild);
					}
				}

				indicationGroups.getGroup().add(group);
			}

			return indicationGroups;
		} else {
			return null;
		}
	}

	/**
	 * Construction d'une indication "xml like" à partir de l'indication fonction.
	 * 
	 * @param indication     L'indication fonctionnelle
	 * @param fonctionIhmMap le service de gestion des indications.
	 * @return L'indication xml.
	 */
	public static Indication buildSavingIndication(ICaptureIndication indication,
			ICaptureIndicationManager fonctionIhmMap) {
		// Copies the identifying and state fields and takes the skew identifiant from the ROI
		// view. The table characteristic manager then writes the characteristics into the same
		// object before the operator results and the ROI are attached.
		final Indication indicationFichier = new Indication();

		indicationFichier.setIdentifiant(indication.getIdentifiant());

		indicationFichier.setGateId(indication.getGateId());
		indicationFichier.setSalvoId(indication.getSalvoId());
		indicationFichier.setSkewId(indication.getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView().getSkewId());
		indicationFichier.setLocked(indication.isLocked());
		indicationFichier.setVisible(indication.isVisible());
		indicationFichier.setSourceNameId(indication.getSourceNameId());
		indicationFichier.setSelected(indication.isSelected());

		// caractéristiques de l'indication
		fonctionIhmMap.getIndicationModel().getTableCharacteristicManager().saveCaptureCharacteristic(indication,
				indicationFichier);

		// mesures
		indicationFichier.setOperatorPeakResult(buildSavingOpPeakResult(indication, fonctionIhmMap));

		// mesures de segmentation.
		indicationFichier.setOperatorSegmentationResult(buildSavingOpSegmentationResult(indication));

		// ROI
		indicationFichier.setRoiDefinition(buildSavingRoiDefinition(indication, fonctionIhmMap));

		return indicationFichier;
	}

	private static OperatorSegmentationResult buildSavingOpSegmentationResult(ICaptureIndication indication) {
		return CaptureSegmentationOperatorUtil.buildSavingOpSegmentationResult(indication);
	}

	private static OperatorPeakResult buildSavingOpPeakResult(final ICaptureIndication indication,
			ICaptureIndicationManager fonctionIhmMap) {
		// The util fills this fresh object in place, so the result is never null.
		final OperatorPeakResult opMeasrueResult = new OperatorPeakResult();
		CapturePeakMeasureOperatorUtil.buildSavingOpPeakResult(indication, opMeasrueResult);
		return opMeasrueResult;
	}

	private static RoiDefinition buildSavingRoiDefinition(final ICaptureIndication indication,
			ICaptureIndicationManager fonctionIhmMap) {

		final RoiDefinition roiDefinition = new RoiDefinition();
		// The view type is stored as its enum constant name.
		roiDefinition.setRoiTypeView(indication.getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView()
																.getViewType().name());
		roiDefinition.setRoiRectInstance(buildSavingRoiRectInstance(indication, fonctionIhmMap));
		roiDefinition.setRoiQuantities(buildSavingQuantities(indication, fonctionIhmMap));

		return roiDefinition;

	}

	private static RoiRectInstance buildSavingRoiRectInstance(final ICaptureIndication indication,
			ICaptureIndicationManager fonctionIhmMap) {
		final ICaptureRoiInstance roiInstance = indication.getIndicationCtrlGrObj().getRoiViewContext()
															.getRoiInstanceNode().getValue();
		// Only rectangle ROI instances can be saved. Any other kind throws
		// UnsupportedOperationException and aborts the whole save.
		if (roiInstance instanceof CaptureRoiRectangleInstance) {
			final CaptureRoiRectangleInstance sourceRectangleInstance = (CaptureRoiRectangleInstance) roiInstance;
			return CaptureRoiRectangleInstance.build(sourceRectangleInstance);
		}
		throw new UnsupportedOperationException();
	}

	private static RoiQuantities buildSavingQuantities(final ICaptureIndication indication,
			ICaptureIndicationManager fonctionIhmMap) {
		final RoiQuantities quantitiesModel = new RoiQuantities();
		// Writes one quantity per axis context, in the order the view context returns them.
		for (ICaptureAxisContext axisContext : indication.getIndicationCtrlGrObj().getRoiViewContext()
															.getRoiAxisContext()) {
			final ICaptureAxis axis = axisContext.getAxisNode().getValue();
			quantitiesModel.getRoiQuantity().add(CaptureAxis.build(axis));
		}
		return quantitiesModel;
	}
}
