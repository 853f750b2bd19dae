package fr.pelnenia.impact.presenter.accueil.merge;

import fr.pelnenia.impact.access.GeneralPlatformProperties;
import fr.pelnenia.impact.access.HardwareInfoProperties;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.core.utils.io.ImpactIOUtils;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFileController;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.IImpactSelectedItem;
import fr.pelnenia.impact.gui.accueil.ImpactTree.InspectionImpactTreeNode;
import fr.pelnenia.impact.uimodel.AcquisitionTransducerReference;
import fr.pelnenia.impact.uimodel.AnalysisOffset;
import fr.pelnenia.impact.uimodel.AnalysisTransducerReference;
import fr.pelnenia.impact.uimodel.Application;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.Contributor;
import fr.pelnenia.impact.uimodel.DateTimeInfo;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.InfoVersion;
import fr.pelnenia.impact.uimodel.Merge;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.InvalidModelException;
import fr.pelnenia.impact.util.ModelImpactFileHelper;
import fr.pelnenia.impact.util.coherency.ModelCoherency;
import fr.m2m.capture.review.CaptureReviewInformation;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.exceptions.HALInvalidDataException;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.resources.AcquisitionInfoProperties;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Création d'un fichier <code>.merge</code> et gestion des fichiers binaires associés.
 * Ceci a pour effet de construction une nouvelle donnée résultat (non persistant) rendant possible
 * les traitements un traitement.
 * La procédure de construction d'un fichier de résultat de fusion repose sur la recopie des
 * fichiers de la premère image puis l'ajustement des fichiers <code>.rooot</code> <code>.rawdata</code> <code>.merge</code>
 */
public final class CaptureMergeAction {
    
    // Emplacement de la donnée résultat
    private final File file;
    
    // Sélection utilisateur à fusionner
    public final IImpactSelectedItem impactSelectedItem;
    
    // Reference des fichiers de la capture
    public final InspectionImpactTreeNode treeNodeReference; 
    
	/**
	 * Construit une nouvelle action de fusion
	 * 
	 * @param 			file - Origine de la fusion
	 * @param 			iMergeContext - Référence de la sélection
	 * @return <code>CaptureMergeAction</code> - Action de fusion sur la sélection
	 */
    public static CaptureMergeAction buildMergeAction(final File file, final CaptureMergeContext iMergeContext) {
        // Same as calling the constructor directly; no extra work is done here.
        return new CaptureMergeAction(file, iMergeContext);
    }
	
	/**
	 * Initialisation des données à usage privée pour le traitment en cours.
	 * 
	 * @param 			file - Emplacement de la donnée résultat
	 * @param 			iMergeContext - Information de contexte de la sélection à travers les Noeud
	 */
    public CaptureMergeAction(final File file, final CaptureMergeContext iMergeContext) {
        this.file = file;
        // The selection node's value must be an IImpactSelectedItem and the reference node an
        // InspectionImpactTreeNode, otherwise these casts throw ClassCastException at
        // construction.
        this.impactSelectedItem = (IImpactSelectedItem)iMergeContext.getSelectionNode().getValue();
        this.treeNodeReference = (InspectionImpactTreeNode)iMergeContext.getReferenceNode();
    }
    
    /**
     * Recopie sur le sytème de fichier d'une nouvelle donnée issue de la fusion d'une sélection
     * de plusieurs <code>InspectionImpactTreeNode</code>
     * 
     * @return  <code>InspectionImpactTreeNode</code> - Noeud de la nouvelle donnée de type fusion
     */
    public InspectionImpactTreeNode build() throws Exception {
        
        // 
        // Nouvelle donnée associée
        InspectionImpactTreeNode treeNodeResult = new InspectionImpactTreeNode(this.file.getAbsolutePath());
        
        // 
        // Attribut de traitement interne (non visible dans les données)
        InternalJobDetails jobDetail = new InternalJobDetails();
        
        // 
        //                          - Copie des fichiers servant de référence pour la fusion.
        // Cette donnée sert de référence à la fusion en cours. La structure de fichiers, les données
        // et informations des fichiers ne doivent pas être modifiées
        copyFilesReference(treeNodeReference, treeNodeResult);
        
        // 
        //                          - Permet d'ajuster le modèle application avec la liste des données
        adjustMotionModel(treeNodeResult, impactSelectedItem, jobDetail);
        
        // 
        //                          - Construction concrete des fichiers de données binaires.
        // - Construction des données < fromTrigger > <endTrigger>.
        if (adjustBinaryFiles(treeNodeResult, impactSelectedItem, jobDetail) == false) {
            throw new IOException("HAL merge of the selected data files failed");
        }
        //  Lecture des fichiers fusion existants des données sélectionnées.
        adjustMergedFiles(treeNodeResult, impactSelectedItem, jobDetail);
        //  définie la configuration nécessaire à une reconstruction de la donnée non persistante.
        createFileMerge(treeNodeResult, jobDetail);
        
        // 
        //                          - Contrôle de cohérence et mise à jour des dates et version
        //                            de modification du modèle racine
        adjustRootModel(treeNodeResult, jobDetail);
        
        // The steps run in a fixed order. The reference copy must exist before the result root
        // model is loaded. adjustMotionModel fills the job list and name map that the next two
        // steps look up. adjustBinaryFiles sets the triggers that createFileMerge writes.
        // adjustRootModel runs last so its dates and version stamp the fully adjusted root file.
        return treeNodeResult;
    }
    
    // ----------------------------------------------------------------------
	// ---       ACCES PREFERENCES
	// ----------------------------------------------------------------------
    
	/**
	 * Requête sur le fuseau horaire
	 * 
	 * @return <code>int</code> Décalage horaire courant
	 */
	private static int getTimeHrOffsetNode() {
        // Hour part of the user's time offset preference, passed with the minute part to
        // ImpactTools.convert when stamping the modification date.
        return DefaultContext.getGlobalContext().getPreferencesNode().getTimeHrOffsetNode().getValue().intValue();
    }
	
	/**
	 * Requpete sur les minutes
	 * 
	 * @return <code>int</code> Décalage des minutes 
	 */
	private static int getTimeMnOffsetNode() {
        return DefaultContext.getGlobalContext().getPreferencesNode().getTimeMnOffsetNode().getValue().intValue();
    }
	
	
	
    /**
     * Gestion de la date et heure de création de la nouvelle donnée
     * 
     * @return <code>DateTimeInfo</code> - Informations formatées
     */
    private static DateTimeInfo getCurrentDate() {
        // The current instant is converted with the hour and minute offsets read from preferences,
        // so the stamped date follows the user's setting.
        final DateTimeInfo dateInspection = ImpactTools.convert(Calendar.getInstance().getTime(),
        		getTimeHrOffsetNode(), getTimeMnOffsetNode());
        return dateInspection;
    }
    
    // 
    // Adaptation du fichier de donnée <root>
    
    /**
     * Adaptation du root model en conséquence du choix fusion effectué par l'utilisateur.
     * 
     * @param treeNodeResult - Noeud résultat sur lequel les modifications seront enregistrées
     * @throws IOException
     */
    private static void adjustRootModel(final InspectionImpactTreeNode treeNodeResult,
            final InternalJobDetails jobDetails) throws IOException {
        //
        //                            Lecture du root model.
       final Impact impartRoot = 
               (Impact)ModelImpactFileHelper.getSingleton().load(Impact.class, treeNodeResult.getImpactDataFile().getRootFile());
       // The root model is checked against the acquisition info before it is stamped. A coherence
       // failure is rethrown unchecked and nothing is saved.
       try {
           AcquisitionInfoProperties acquisitionInfoProperties = new AcquisitionInfoProperties();
           // When the acquisition info file is absent, the check runs against empty properties
           // instead of failing.
           if (treeNodeResult.getImpactDataFile().getAcqInfoFile().exists()) {
				try {
					acquisitionInfoProperties.load(treeNodeResult.getImpactDataFile().getAcqInfoFile());
				}
				catch (IOException exception) {
					// A read failure on an existing acquisition info file is reported as invalid
					// HAL data naming that file, not as a bare IOException.
					throw new HALInvalidDataException(treeNodeResult.getImpactDataFile().getAcqInfoFile(), exception);
				}
			}
            ModelCoherency.checkModelRelecture(null, acquisitionInfoProperties ,impartRoot);
       }
       catch (InvalidModelException ime) {
           throw new RuntimeException(ime);
       }
       
       final DateTimeInfo dateInspection = getCurrentDate();
       final InfoVersion infoVersion = new InfoVersion();
       infoVersion.setSoftwareVersion(CaptureReviewInformation.get().getCaptureSoftwareVersion());

       // The application and the root share the same date and version objects, so both carry
       // identical modification stamps.
       impartRoot.getApplication().setAnalysisLastModificationDate(dateInspection);
       impartRoot.getApplication().setAnalysisLastModificationVersion(infoVersion);
       impartRoot.setLastModificationDate(dateInspection);
       impartRoot.setLastModificationVersion(infoVersion);
       
       ModelImpactFileHelper.getSingleton().save(impartRoot, Impact.class, treeNodeResult.getImpactDataFile().getRootFile());
    }
    
    // ----------------------------------------------------------------------
	// ---       FUSION DES PARAMETRES
	// ----------------------------------------------------------------------
    
    /**
     * Construction dans la donnée résultat d'un model fusion. Celui-ci correspond à une suite
     * de blocs contenant l'information pour reconstruire la donnée non persistante. Les blocs
     * contiennent notamment le delat offsetScan, offsetInc.
     * 
     * @param 	pmodeResult				Noeud de la donnée résultat
     * @param 	pjobDetails				Détail interne au traitment de création d'un fichier fusion
     * @return <code>boolean</code>		Etat de l'opération
     * 
     * @throws 	IOException
     */
    private static boolean createFileMerge(final InspectionImpactTreeNode pmodeResult, final InternalJobDetails pjobDetails)
            throws IOException {
        // Any merge file copied from the reference or left by an earlier run is removed first, so
        // the saved file holds only the contributors of this selection.
        final File fileMergeResult = pmodeResult.getImpactDataFile().getMergeFile();
        if (fileMergeResult.exists() == true) {
            fileMergeResult.delete();
        }
        final Merge mergeModel = builFromJobDetails(pjobDetails);
        ModelImpactFileHelper.getSingleton().save(mergeModel, Merge.class, fileMergeResult);
        return true;
    }
    
    private static Merge builFromJobDetails(final InternalJobDetails pjobDetails) {
        final Merge merge = new Merge();
        // One contributor per job, in the order the jobs were added, which is the order of the
        // compatible selected inspections.
        for (Job job : pjobDetails.jobs) {
            final Contributor contributor = new Contributor();
            contributor.setFileInspectionName(job.nameConfiguration);
            // 
            // Calcul des deltas < scanPosition > utilisés pour la création des blocs.
            contributor.setOffsetScan(job.position.offsetScan + (job.position.positionMinScan - pjobDetails.positionResult.positionMinScan));
            // Each contributor offset is its own offset plus its start's distance from the merged
            // start. Example: offsetScan 2, job positionMinScan 50, merged positionMinScan 10
            // gives 2 + (50 - 10) = 42. The increment offset is computed the same way.
            contributor.setOffsetInc(job.position.offsetIncrement + (job.position.positionMinIncrement - pjobDetails.positionResult.positionMinIncrement));
            
            // The triggers are the first and last frame ids the HAL gave this contributor in the
            // merged data file. They stay 0 if that step did not assign them.
            contributor.setFromTrigger(job.fromTrigger);
            contributor.setEndTrigger(job.endTrigger);
            contributor.setDiffSkew(job.position.skew);
            contributor.setScannerInverted(job.position.scannerInverted);
            contributor.setScannerAxisIndexInverted(job.position.scannerAxisIndexInverted);
            
            contributor.setPositionMinScan(job.position.positionMinScan);
            contributor.setPositionMaxScan(job.position.positionMaxScan);
            contributor.setPositionMinInc(job.position.positionMinIncrement);
            contributor.setPositionMaxInc(job.position.positionMaxIncrement);
            
            // Null unless the contributor already had its own merge file, in which case the
            // earlier merge is nested so a merged result can itself be merged again.
            contributor.setMerge(job.merge);
            merge.getContributors().add(contributor);
        }
        return merge;
    }
    
    /**
     * Le paramètre fusion relatif à chaque capture doit être récupéré. Il est lu sur chaque
     * enfant et conservé. Les données seront par la suite recopié dans les données résultats.
     * 
     * @param referenceNode				Noeud référence pour la donnée résultat
     * @param selection					Sélection utilisateur pour la donnée résultat
     * @param pjobInternalDetails		Detail privée du traitement
     * @return <code>boolean</code>		Status de l'opération
     * 
     * @throws IOException
     */
    private static boolean adjustMergedFiles(final InspectionImpactTreeNode referenceNode,
            final IImpactSelectedItem selection, final InternalJobDetails pjobInternalDetails) throws IOException {
        // 
        // Boucle sur les enfants disponibles pour la fsuion.
        final AImpactTreeNode[] tabTreeNode = selection.getSelectedTreeNodes();
        for (AImpactTreeNode treeNode : tabTreeNode) {
            // Incompatible nodes are skipped here exactly as in adjustMotionModel, so every
            // remaining inspection node has a job.
            if (treeNode.isCompatible() == false) continue;
            // 
            // Complètement de la donnée à partir des fichiers fusion existants.
            if (treeNode instanceof InspectionImpactTreeNode) {
                // Jobs are keyed by the inspection file name. A node with no job is refused with
                // an unchecked exception.
                final Job job = pjobInternalDetails.map.get(treeNode.getFile().getName());
                if (job == null) {
                    throw new RuntimeException(""); }
                final InspectionImpactTreeNode inspectionTreeNode = (InspectionImpactTreeNode)treeNode;
                // Only contributors that are themselves merge results have this file; the others
                // keep a null merge.
                if (inspectionTreeNode.getImpactDataFile().getMergeFile().exists() == true) {
                    final Merge merge = (Merge)ModelImpactFileHelper.getSingleton().load(Merge.class,
                            inspectionTreeNode.getImpactDataFile().getMergeFile());
                    job.merge = merge;
                }
            }
        }
        return true;
    }
    
    /**
     * Création du fichier .rawdata grace au service HAL. Cette opération permet de collecter les 
     * données <frame> entoure le <fromTrigger> <endTrigger> pour l'ordre de JOB.
     * 
     * Adaptation du fichier de donnée <rawdata>
     * 
     * @param pnodeResult			Noeud de la donnée résultat
     * @param pselection			Action utilisateur
     * @param pjobDetails			Détails de traitement privé
     * @return <code>boolean</code> Etat de l'opération
     * 
     * @throws IOException
     * 
     */
    private static boolean adjustBinaryFiles(final InspectionImpactTreeNode pnodeResult,
            final IImpactSelectedItem pselection, final InternalJobDetails pjobDetails) throws IOException {
        
        // 
        // Récupération des information de plateforme pour la donnée résultat.
        final InspectionImpactDataFile impactDataFile = pnodeResult.getImpactDataFile();
        // Platform properties come from the copied reference hardware info. When that file is
        // missing, empty properties are used.
        HardwareInfoProperties hardwareInfoProperties = new HardwareInfoProperties();
        if (impactDataFile.getHardwareInfoFile().exists() == true) {
            hardwareInfoProperties.load(impactDataFile.getHardwareInfoFile());
        }

        // 
        // Référence sur la donnée résultat
        final File fileRawDataResult = impactDataFile.getDataFile();
        // The copy step brought the reference's own data file; it is removed so the HAL writes the
        // merged data file from scratch.
        Files.deleteIfExists(Paths.get(fileRawDataResult.getAbsolutePath()));
        
        // ------------------------------------------------------------------------------------
        // ---  Valeur de l'enregistrement compris entre <fromtrigger> .. <endTrigger>
        // ---    Convertion des <IHAL.IMergeInput> enfants afin d'avoir le format
        //        concret pour l'interface HAL.
        // ------------------------------------------------------------------------------------
        final Iterable< AImpactTreeNode > itStep01 = Arrays.asList(pselection.getSelectedTreeNodes());
        // Same filter as the other steps: only compatible inspection nodes feed the merge, so HAL
        // inputs and jobs match.
        final Iterable< AImpactTreeNode > itStep02 = CollectionUtil.filter(itStep01, (pTreeNode) -> {
        	return (pTreeNode.isCompatible() && pTreeNode instanceof InspectionImpactTreeNode); });
        final Iterable<IHAL.IMergeInput> mergeInputConvertor = CollectionUtil.transform(itStep02, (pTreeNode) -> {
        	return new IHAL.IMergeInput() {
        		public File getFile() {
                    final InspectionImpactTreeNode node = (InspectionImpactTreeNode)pTreeNode;
                    return node.getImpactDataFile().getDataFile(); }
                public Set<Integer> getFrameList() {
                    final InspectionImpactTreeNode node = (InspectionImpactTreeNode)pTreeNode;
                    // Each input carries the frame ids listed in its node's frame list file, which
                    // limits the frames taken from that data file.
                    return node.getImpactDataFile().getBuilderFramesListFile().buildListFromFile(new HashSet<Integer>()); }
            };
        });
        
        // ------------------------------------------------------------------------------------
        // ---  Opération de fusion
        // ------------------------------------------------------------------------------------
        final IHAL hal = GekkoUtil.getApplication().getHAL();
        // The HAL writes the merged data file and reports, per input data file, the frame id range
        // it occupies in the result.
        final IHAL.IMergeResult resultatFuion = hal.mergeDataFiles(EnumPlatform.GEKKO, fileRawDataResult,
                mergeInputConvertor, GeneralPlatformProperties.build(hardwareInfoProperties));
        // On a failed merge the triggers are not assigned and false is returned.
        if (resultatFuion.isMergeOk() == false) { return false; }
        // ------------------------------------------------------------------------------------
        // ---  Positionnement des triggers pour <fromTrigger> et <endTrigger>
        // ------------------------------------------------------------------------------------
        for (AImpactTreeNode treeNode : itStep02) {
            if (treeNode instanceof InspectionImpactTreeNode) {
                final Job job = pjobDetails.map.get(treeNode.getFile().getName());
                if (job == null) {
                    throw new RuntimeException(""); }
                final InspectionImpactTreeNode inspectionTreeNode = (InspectionImpactTreeNode)treeNode;
                
                // The lookup key is the input data file, the same file handed to the HAL in
                // getFile above.
                job.fromTrigger = resultatFuion.getFirstFrameId(inspectionTreeNode.getImpactDataFile().getDataFile());
                job.endTrigger = resultatFuion.getLastFrameId(inspectionTreeNode.getImpactDataFile().getDataFile());
            }
        }
        return true;
    }
    
    /**
     * Il est nécessaire de modifier les attributs <motion.trajectory> <motion.references.offset..>
     * afin de fusionner les paramètres position issus de la sélection choisie par l'utilisateur.
     * 
     * Adaptation du fichier de donnée <model>
     * 
     * @param pnodeResult		Noeud de la donnée résultat
     * @param iselection		Sélection de l'utilisateur
     * @return <code>boolean</code> Etat de l'opération
     * 
     * @throws IOException
     */
    private static boolean adjustMotionModel(final InspectionImpactTreeNode pnodeResult,
            final IImpactSelectedItem iselection, final InternalJobDetails pjobDetails)
                    throws IOException {
        
        // One Position is reused for every node. It is reset per node and copied into the job,
        // because the next iteration overwrites it.
        final Position position01 = new Position();
        // -------------------------------------------------------------------------------------
        // ---   Boucle sur les noeuds disponibles pour la sélection. Exclusion des noeuds
        //       non compatibles.
        // -------------------------------------------------------------------------------------
        final AImpactTreeNode[] tabTreeNode = iselection.getSelectedTreeNodes();
        for (AImpactTreeNode treeNode : tabTreeNode) {
            if (treeNode.isCompatible() == false) continue;
            // Cleared before the type check so values from the previous node never leak into this
            // one.
            position01.reset();
            
            // 
            // Lecture du modèle relatif à l'inspection courante. A partir de quoi, un
            // objet transportable est construit dans l'objet <position01>
            if (treeNode instanceof InspectionImpactTreeNode) {
                final Job jobInternal = new Job();
                jobInternal.nameConfiguration = treeNode.getFile().getName();
                buildPositionFromInspection((InspectionImpactTreeNode)treeNode, position01);
                jobInternal.position = position01.copy();
                // The merged range is widened from each inspection's trajectory limits, so the
                // result covers every contributor.
                pjobDetails.positionResult.range(position01);
                // The job is registered under the inspection file name, the key later used by
                // adjustBinaryFiles and adjustMergedFiles. A duplicate name replaces the map entry
                // while the list keeps both jobs.
                pjobDetails.addJob(jobInternal);
            }
        }
        // 
        // Mise à jour du model principal < motion > dont l'origine provient du fichier <.rooot>
        return setMotionFromPosition(pnodeResult, pjobDetails.positionResult);
    }
    
    /**
     * Obtention de la donnée position disponible à partir de la <code>InspectionImpactTreeNode</code>
     * 
     * @param pnode				Noeud d'impact
     * @param pposition			Donnée position à construire
     * @return <code>Position</code> Objet position initialisé. 
     * @throws IOException
     */
    private static Position buildPositionFromInspection(final InspectionImpactTreeNode pnode,
            final Position pposition) throws IOException {
        // -------------------------------------------------------------------------------------
        // ---  Opérations
        // -------------------------------------------------------------------------------------
        final Impact impactModel =
                (Impact)ModelImpactFileHelper.getSingleton().loadNoBinaries(Impact.class, pnode.getImpactDataFile().getRootFile());
		final File analyseFile =pnode.getImpactDataFile().getAnalyzeFile();
        // Starts from unset limits (NaN) and zero offsets whatever the caller passed.
        pposition.reset();
        // With an analysis file present, offsets come from the analysis reference and the loaded
        // application replaces the one in the root model. Otherwise they come from the acquisition
        // reference of the motion.
        if (analyseFile.exists()) {
        	final Application applicationModel
        		= (Application)ModelImpactFileHelper.getSingleton().load(Application.class, analyseFile);
            impactModel.setApplication(applicationModel);
            
            try {
            	 AcquisitionInfoProperties acquisitionInfoProperties = new AcquisitionInfoProperties();
                 if (pnode.getImpactDataFile().getAcqInfoFile().exists()) {
         			try {
						acquisitionInfoProperties.load(pnode.getImpactDataFile().getAcqInfoFile());
					}
         			catch (IOException exception) {
         				throw new HALInvalidDataException(pnode.getImpactDataFile().getAcqInfoFile(), exception);
         			}
         		}
                ModelCoherency.checkModelRelecture(null,acquisitionInfoProperties,impactModel);
            }
            catch (InvalidModelException ime) {
                throw new RuntimeException(ime);
            }
            // 
            // Dans le cas d'un model issu d'une application, la position de trajectoire se trouve dans
            // le noeud d'analyse.
            final AnalysisOffset analysisOffset = applicationModel.getFamilleApp().getLayoutAcquisition().getAnalysisOffset();
            // Only the first analysis transducer reference is read.
            buildInitPositionFromAnalysis(analysisOffset, pposition);
            
        }
        else {
            try {
                AcquisitionInfoProperties applicationModel = new AcquisitionInfoProperties();
                if (pnode.getImpactDataFile().getAcqInfoFile().exists()) {
        			try {
						applicationModel.load(pnode.getImpactDataFile().getAcqInfoFile());
					}
        			catch (IOException exception) {
        				throw new HALInvalidDataException(pnode.getImpactDataFile().getAcqInfoFile(), exception);
        			}
        		}
                ModelCoherency.checkModelRelecture(null, applicationModel ,impactModel);
            }
            catch (InvalidModelException ime) {
                throw new RuntimeException(ime);
            }
            buildInitPositionFromMotion(impactModel.getReglage().getMotion(), pposition);
        }
        
        // ------------------------------------------------------------------------------------
        // ---         Lecture des informations INSPECTION relatives au positionnement du 
        //             scanner. Les informations du code axe le signe de direction est un enjeu
        //             important ainsi que la résolution qui sert pour recalculer les offsets
        // ------------------------------------------------------------------------------------
        buildScannerPositionFromModel(impactModel, pposition);
        // 
        // Positions issues de la trajectoire d'analyse, à défaut de celle du motion.
        final AnalysisOffset trajectoryOffset = impactModel.getApplication().getFamilleApp().getLayoutAcquisition().getAnalysisOffset();
        MotionTrajectory trajectory = (trajectoryOffset != null) ? trajectoryOffset.getTrajectory() : null;
        // The analysis trajectory takes precedence. The motion trajectory is used only when the
        // analysis offset has none.
        if (trajectory == null) {
            trajectory = impactModel.getReglage().getMotion().getTrajectory(); }
        return buildPositionFromMotion(trajectory, pposition);
    }
    
    /**
     * Extraction des informations <AcquisitionTransducerReference> cohérentes.
     * 
     * @param 	motion		Model impact
     * @param 	pposition	Position modifiable
     * @return <code>Position</code> Référence sur la valeur position en seconde composante
     */
    private static Position buildInitPositionFromMotion(final Motion motion, final Position pposition) {
        // Only the first acquisition transducer reference is used. An empty reference list throws
        // IndexOutOfBoundsException.
        pposition.offsetScan = ((AcquisitionTransducerReference)motion.getReferences().getMapTransducerReference().getTransducerReference()
                .get(0)).getScanOffset();
        pposition.offsetIncrement = ((AcquisitionTransducerReference)motion.getReferences().getMapTransducerReference().getTransducerReference()
                .get(0)).getIndexOffset();
        
        // 
        // Approche le degre de l'angle orientation associé à la position.
        pposition.skew = ((AcquisitionTransducerReference)motion.getReferences().getMapTransducerReference().getTransducerReference()
                .get(0)).getOrientation();
        return pposition;
    }
    
    /**
     * Dans la situation application la donnée de l'offset n'est pas dans la référence
     * acquisition mais dans la référence analyse.
     * 
     * @param 	analysisOffset		Référence d'analyse offset
     * @param 	pposition			Position concrete associée
     * @return <code>Position</code> 
     */
    private static Position buildInitPositionFromAnalysis(final AnalysisOffset analysisOffset, final Position pposition) {
        pposition.offsetScan = ((AnalysisTransducerReference)analysisOffset.getMapTransducerReference().getTransducerReference()
                .get(0)).getScanOffset();
        pposition.offsetIncrement = ((AnalysisTransducerReference)analysisOffset.getMapTransducerReference().getTransducerReference()
                .get(0)).getIndexOffset();
        pposition.skew = ((AnalysisTransducerReference)analysisOffset.getMapTransducerReference().getTransducerReference()
                .get(0)).getOrientation();
        return pposition;
    }
    
    /**
     * Obtention des informations <sens> <resolution> associés au modèle. Il s'avère que une
     * adaptation de l'offset en fonction de la résolution est nécessaire.
     * 
     * 
     * @param 	impact			Model
     * @param	position		Position
     * @return <code>Position</code> Position mise à jour
     */
    private static Position buildScannerPositionFromModel(final Impact impact, final Position position) {
        // 
        // Portée de lecture du model
        final List<AxeCodeur> listeAxeCodeur = impact.getPrepVerif().getCodeur().getAxe();
        final Motion motion = impact.getReglage().getMotion();

        // -1 means the axis is not encoder driven. An encoder axis declaring input -1 would also
        // match.
        int inputScan = -1;
        int inputIncrement = -1;

        if (motion.getTrajectory().getFirstAxis() instanceof TrajectoryEncodedAxis) {
            inputScan = ((TrajectoryEncodedAxis)motion.getTrajectory().getFirstAxis()).getInput();
        }
        if (motion.getTrajectory().getSecondAxis() instanceof TrajectoryEncodedAxis) {
            inputIncrement = ((TrajectoryEncodedAxis)motion.getTrajectory().getSecondAxis()).getInput();
        }

        if (listeAxeCodeur != null) {
            for (AxeCodeur axeCodeur : listeAxeCodeur) {
                // An encoder can serve both axes; both checks run on the same entry on purpose, so
                // one encoder can set both flags.
                if (axeCodeur.getInput() == inputScan) {
                    position.scannerInverted = axeCodeur.isInverted();
                    final double resolution = axeCodeur.getResolution();
                    // The offset is snapped to the encoder step, one step being 1/resolution.
                    position.offsetScan = adjust(position.offsetScan, resolution);
                }
                if (axeCodeur.getInput() == inputIncrement) {
                    position.scannerAxisIndexInverted = axeCodeur.isInverted();
                    final double resolution = axeCodeur.getResolution();
                    position.offsetIncrement = adjust(position.offsetIncrement, resolution);
                }
            }
        }
        return position;
    }
    
    /**
     * Arrondi de la position au pas de la résolution du codeur.
     */
    private static double adjust(final double position, final double resolution) {
        // Example: position 12.37 with resolution 10 gives round(123.7) = 124, then 124 / 10 =
        // 12.4. With resolution 0 the division yields NaN.
        final double adjustPourcent = (Math.round(position * resolution) / resolution);
        return adjustPourcent;
    }
    
    /**
     * Récupération de la <code>MotionTrajectory</code>. Le mode dégradé est TarjectoryIncrement
     * qui devrait porter des informations relatif aux aspect <positionIncrement> et indice.
     * 
     * @param 'trajectory'			Instance MotionTrajectory
     * @param  'position'			Instance Position mis à jour
     * @return <code>Position</code> Référence sur la valeur position en seconde composante
     */
    private static Position buildPositionFromMotion(final MotionTrajectory trajectory, final Position position) {
        // Encoder axis: limits are its start and end, and start may exceed end on a reversed axis.
        // Time axis: the scan range runs from 0 to the duration. Any other type is rejected.
        if (trajectory.getFirstAxis() instanceof TrajectoryEncodedAxis) {
            final TrajectoryEncodedAxis axis = (TrajectoryEncodedAxis)trajectory.getFirstAxis();
            position.positionMinScan = axis.getStart();
            position.positionMaxScan = axis.getEnd();
        }
        else if (trajectory.getFirstAxis() instanceof TrajectoryTimeAxis) {
            final TrajectoryTimeAxis axis = (TrajectoryTimeAxis)trajectory.getFirstAxis();
            position.positionMinScan = 0;
            position.positionMaxScan = axis.getDuration(); }
        else throw new UnsupportedOperationException();
        
        // A single-axis trajectory leaves the increment limits NaN.
        if (trajectory.getSecondAxis() != null) {
            if (trajectory.getSecondAxis() instanceof TrajectoryEncodedAxis) {
                final TrajectoryEncodedAxis axis = (TrajectoryEncodedAxis)trajectory.getSecondAxis();
                position.positionMinIncrement = axis.getStart();
                position.positionMaxIncrement = axis.getEnd();
            }
            else if ((Object)trajectory.getSecondAxis() instanceof TrajectoryIncrementAxis) {
                final TrajectoryIncrementAxis axis = (TrajectoryIncrementAxis)(Object)trajectory.getSecondAxis();
                position.positionMinIncrement = axis.getStart();
                position.positionMaxIncrement = axis.getEnd();
            }
            else throw new UnsupportedOperationException();
        }
        return position;
    }
    
    /**
     * Inscription sur le model <motion> des différentes informations recalculées. Les offsets
     * des références acquisition et analyse sont remis à zéro.
     * 
     * @param 	pnodeResult		Noeud racine associée à la donnée résultat
     * @param	position		Position à utiliser
     * @return <code>boolean</code> True si mis à jour effectuée 
     * 
     * @throws IOException
     */
    private static boolean setMotionFromPosition(final InspectionImpactTreeNode pnodeResult, final Position position)
            throws IOException {
        // -------------------------------------------------------------------------------------
        // ---  Model de travail. Ce dernier est supposé stable avec la phase de chargement
        //      app.analyze .. app.app et app.root.
        // -------------------------------------------------------------------------------------
        final Impact impactModel =
                (Impact)ModelImpactFileHelper.getSingleton().load(Impact.class, pnodeResult.getImpactDataFile().getRootFile());
        // 
        // Mise à jour du motion. @hack Ajustement des valeurs
        final Motion motion = impactModel.getReglage().getMotion();
        // The per-contributor offsets now live in the merge file contributors, so all offsets in
        // the merged model are zeroed to avoid applying them twice.
        motion.getReferences().getGroupReference().setIncrementOffset(0.0D);
        motion.getReferences().getGroupReference().setScanningOffset(0.0D);
        motion.getReferences().getGroupReference().setIndexOffset(0.0D);
        motion.getReferences().getGroupReference().setScanOffset(0.0D);
        
        // Acquistion transduser.referments
        ((AcquisitionTransducerReference)motion.getReferences().getMapTransducerReference().getTransducerReference()
                .get(0)).setScanOffset(0.0D);
        ((AcquisitionTransducerReference)motion.getReferences().getMapTransducerReference().getTransducerReference()
                .get(0)).setIndexOffset(0.0D);
        
        MotionTrajectory trajectory = motion.getTrajectory();
        if (trajectory.getFirstAxis() instanceof TrajectoryEncodedAxis) {
            final TrajectoryEncodedAxis axis = (TrajectoryEncodedAxis)trajectory.getFirstAxis();
            axis.setStart(position.positionMinScan);
            axis.setEnd(position.positionMaxScan);
            // The distance is recomputed from the new start and end so it stays consistent with
            // them.
            axis.setDistance(ImpactReferenceTools.computeDistance(axis));
        }
        else if (trajectory.getFirstAxis() instanceof TrajectoryTimeAxis) {
            final TrajectoryTimeAxis axis = (TrajectoryTimeAxis)trajectory.getFirstAxis();
            // A time axis keeps only a duration, the width of the merged scan range.
            axis.setDuration(position.positionMaxScan - position.positionMinScan);
        }
        else throw new UnsupportedOperationException();
        
        if (trajectory.getSecondAxis() != null) {
            if (trajectory.getSecondAxis() instanceof TrajectoryEncodedAxis) {
                final TrajectoryEncodedAxis axis = (TrajectoryEncodedAxis)trajectory.getSecondAxis();
                axis.setStart(position.positionMinIncrement);
                axis.setEnd(position.positionMaxIncrement);
                axis.setDistance(ImpactReferenceTools.computeDistance(axis));
            }
            else if ((Object)trajectory.getSecondAxis() instanceof TrajectoryIncrementAxis) {
                final TrajectoryIncrementAxis axis = (TrajectoryIncrementAxis)(Object)trajectory.getSecondAxis();
                axis.setStart(position.positionMinIncrement);
                axis.setEnd(position.positionMaxIncrement);
                axis.setDistance(ImpactReferenceTools.computeDistance(axis));
            }
            else throw new UnsupportedOperationException();
        }
        // 
        // Mise à jour de l'analyse reference. @hack Ajustement des valeurs
        final AnalysisOffset offsetAnalyse = impactModel.getApplication().getFamilleApp().getLayoutAcquisition().getAnalysisOffset();
        // The analysis reference is optional. Each level is null-checked before its offsets are
        // zeroed, and every transducer reference is zeroed, not only the first.
        if (offsetAnalyse != null && offsetAnalyse.getMapTransducerReference() != null
                && offsetAnalyse.getMapTransducerReference().getTransducerReference() != null) {
            for (int i = 0 ; i < offsetAnalyse.getMapTransducerReference().getTransducerReference().size() ; i++) {
                ((AnalysisTransducerReference)offsetAnalyse.getMapTransducerReference().getTransducerReference().get(i)).setScanOffset(0.0D);
                ((AnalysisTransducerReference)offsetAnalyse.getMapTransducerReference().getTransducerReference().get(i)).setIndexOffset(0.0D);
            }
            if (offsetAnalyse != null && offsetAnalyse.getGroupReference() != null) {
                offsetAnalyse.getGroupReference().setIncrementOffset(0.0D);
                offsetAnalyse.getGroupReference().setScanningOffset(0.0D);
                offsetAnalyse.getGroupReference().setIndexOffset(0.0D);
                offsetAnalyse.getGroupReference().setScanOffset(0.0D);
            }
        }
        if (offsetAnalyse != null) {
            // The analysis offset receives a deep copy of the adjusted motion trajectory. It takes
            // precedence when read back in buildPositionFromInspection, and editing one does not
            // change the other.
            offsetAnalyse.setTrajectory(trajectory.deepClone());
        }
        
        ModelImpactFileHelper.getSingleton().save(impactModel, Impact.class, pnodeResult.getImpactDataFile().getRootFile());
        return true;
    }
    
    /**
     * Recopie des fichiers de la donnée référence vers la donnée résultat
     * 
     * @param pRcSrc		Noeud de la donnée référence
     * @param pnodeResult	Noeud de la donnée résultat
     * @throws IOException
     */
    private static boolean copyFilesReference(final InspectionImpactTreeNode pRcSrc,
            final InspectionImpactTreeNode pnodeResult)
            throws IOException {

        final InspectionImpactDataFileController singleton = InspectionImpactDataFileController.getSingleton();
        final File src = pRcSrc.getFile();
        final File rc = pnodeResult.getFile();
        // The result directory is created on demand. An existing one is reused and its files are
        // overwritten.
        if (!rc.exists()) {
            rc.mkdirs();
        }

        // 
        //  - Copie des fichiers binaires du currentDir vers le resultDir.
        for (final File file : singleton.getBinaryFiles(src)) {
            if (!file.isDirectory()) {
                ImpactIOUtils.copyFile(file, rc);
            }
            else {
                // A binary subdirectory is deleted before copying so no stale files from an
                // earlier result remain mixed in.
                final File currentDirectory = new File(rc + "/" + file.getName());
                ImpactIOUtils.deleteDirectory(currentDirectory);
                ImpactIOUtils.copyDirectory(file, currentDirectory);
            }
        }

        ImpactIOUtils.copyFile(singleton.getAcqInfoFile(src), rc);
        ImpactIOUtils.copyFile(singleton.getHardwareInfoFile(src), rc);
        ImpactIOUtils.copyFile(singleton.getIllustrationFile(src), rc);
        // The job detail file is optional and copied only when present. The other files are copied
        // unconditionally.
        if (singleton.getJobDetailFile(src).exists()) {
            ImpactIOUtils.copyFile(singleton.getJobDetailFile(src), rc);
        }
        ImpactIOUtils.copyFile(singleton.getRootFile(src), rc);
        ImpactIOUtils.copyFile(singleton.getPlateformInfoFile(src), rc);
        return true;
    }

    // ---------------------------------------------------------------------------------------
    // --- DOMAIN 
    // ---------------------------------------------------------------------------------------

    private static class Position {

        /**
         * NaN marks a limit not yet known. range relies on all four limits being NaN to detect its
         * first call.
         */
        public double positionMinScan = Double.NaN;
        public double positionMaxScan = Double.NaN;
        public double positionMinIncrement = Double.NaN;
        public double positionMaxIncrement = Double.NaN;

        /**
         * Offsets default to 0 since a missing offset means no shift.
         */
        public double offsetScan = 0D;
        public double offsetIncrement = 0D;

        public double skew = Double.NaN;

        // Information issue du contrôle principal afin de déterminer si 
        // la gestion du signe est nécessaire ou non.
        public boolean scannerInverted = false;

        // le signe est dépendant de la gestion du codeur lui même.
        public boolean scannerAxisIndexInverted = false;

        private void reset() {
            positionMinScan = Double.NaN;
            positionMaxScan = Double.NaN;
            positionMinIncrement = Double.NaN;
            positionMaxIncrement = Double.NaN;
            skew = Double.NaN;
            scannerInverted = false;
            scannerAxisIndexInverted = false;
            offsetScan = 0D;
            offsetIncrement = 0D;
        }

        /**
         * Field-by-field snapshot. Jobs keep these copies because the working Position is reused
         * for each node.
         */
        public Position copy() {
            final Position rc = new Position();
            rc.positionMinScan = this.positionMinScan;
            rc.positionMaxScan = this.positionMaxScan;
            rc.positionMinIncrement = this.positionMinIncrement;
            rc.positionMaxIncrement = this.positionMaxIncrement;
            rc.skew = this.skew;
            rc.scannerInverted = this.scannerInverted;
            rc.scannerAxisIndexInverted = this.scannerAxisIndexInverted;
            rc.offsetScan = this.offsetScan;
            rc.offsetIncrement = this.offsetIncrement;
            return rc;
        }

        /**
         * The first call adopts the other position's limits as they are. Later calls only widen
         * them.
         */
        private void range(final Position position02) {
            if (Double.isNaN(positionMinScan) && Double.isNaN(positionMaxScan)
                    && Double.isNaN(positionMinIncrement) && Double.isNaN(positionMaxIncrement)) {
                this.positionMinScan = position02.positionMinScan;
                this.positionMaxScan = position02.positionMaxScan;
                this.positionMinIncrement = position02.positionMinIncrement;
                this.positionMaxIncrement = position02.positionMaxIncrement;
            }
            else {
                // 
                // - Position de scan
                if (position02.positionMaxScan < position02.positionMinScan) {
                    if (position02.positionMinScan > this.positionMinScan)
                        this.positionMinScan = position02.positionMinScan;
                    if (position02.positionMaxScan < this.positionMaxScan)
                        this.positionMaxScan = position02.positionMaxScan;
                }
                else {
                    // Comparisons with a NaN limit are false, so an unset incoming limit never
                    // replaces a known one.
                    if (position02.positionMinScan < this.positionMinScan)
                        this.positionMinScan = position02.positionMinScan;
                    if (position02.positionMaxScan > this.positionMaxScan)
                        this.positionMaxScan = position02.positionMaxScan;
                }
                // 
                // - Position d'increment
                if (position02.positionMaxIncrement < position02.positionMinIncrement) {
                    if (position02.positionMinIncrement > this.positionMinIncrement)
                        this.positionMinIncrement = position02.positionMinIncrement;
                    if (position02.positionMaxIncrement < this.positionMaxIncrement)
                        this.positionMaxIncrement = position02.positionMaxIncrement;
                }
                else {
                    if (position02.positionMinIncrement < this.positionMinIncrement)
                        this.positionMinIncrement = position02.positionMinIncrement;
                    if (position02.positionMaxIncrement > this.positionMaxIncrement)
                        this.positionMaxIncrement = position02.positionMaxIncrement;
                }
            }
        }
    }
    
    private static class Job {
        public String nameConfiguration;        // Axe nom donnée utilisé pour le mapping de la position offset
        public Position position;               // Position prisent en compte pour l'inspection
        public int fromTrigger;                 // Trigger number
        public int endTrigger;
        public Merge merge;                     // Information pour la décomposition lors d'une relecture
    }

    /**
     * The list keeps insertion order for writing contributors; the map gives lookup by inspection
     * file name. addJob keeps the two in step.
     */
    private static class InternalJobDetails {
        public final List<Job> jobs = new ArrayList<Job>();
        public final Map<String, Job> map = new HashMap<String, Job>();
        /**
         * Merged range of all jobs. Contributor offsets are measured from its minimums.
         */
        public final Position positionResult = new Position();

        public void addJob(final Job job) {
            jobs.add(job);
            map.put(job.nameConfiguration, job);
        }
    }
}
