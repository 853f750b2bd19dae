/*
 * Runs an assisted weld analysis in three stages, switching work between `ServiceThread.SERVICE`
 * and the Swing event thread. First it enters the advanced processing mode on the main frame and
 * on the external indication frame, and deletes earlier segmentation and assisted-analysis
 * indications. Next it widens or lowers soft gates so the weld region falls inside them, and
 * creates one hidden segmentation indication per selected salvo and skew on gate 0. An
 * invalidation trigger waits until every segmentation processing node reports true, then
 * `CaptureAssistWeldManagerPA` runs in a background task. Each kept grouping of its results
 * becomes a tagged indication linked to its member indications. The `processingMode` field, set by
 * `goToProcessing`, is shared by every stage, and cancellation is checked between stages.
 */
package fr.privenex.impact.analysisassist;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.core.node.model.SoftGateNode;
import fr.pelnenia.impact.gui.main.IFrameImpact.IProcessingMode;
import fr.pelnenia.impact.gui.tools.ServiceThread;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationDuplicate;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools.SizingType;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTypeUtil.CaptureIndicationType;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.service.CaptureCursorIndicationCreation;
import fr.pelnenia.impact.presenter.controle.relecture.indications.service.ICaptureCursorIndicationCreationFactory.ConsignCreation;
import fr.pelnenia.impact.presenter.controle.relecture.indications.service.ICaptureIndicationCursorCreationService;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureInterval;
import fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation.CaptureSegmentationOperator;
import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureConsignCreationROI;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.segmentation.CaptureSegmentationConsignManager;
import fr.pelnenia.impact.segmentation.ellipse.CaptureEllipse2DFactory.WCLPositionning;
import fr.pelnenia.impact.swing.RequestService;
import fr.pelnenia.impact.uimodel.AssistAnalysisInput;
import fr.pelnenia.impact.uimodel.DepthRange;
import fr.pelnenia.impact.uimodel.EnumProcessingSignalType;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SegmentConsign;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g3d.Point3d;
import fr.pelnenia.xtools.util.TaskSerializer;
import fr.pelnenia.xtools.util.TaskSerializer.BackgroundTask;
import fr.privenex.impact.analysisassist.algo.CaptureAssistClassificationUtil.CaptureTypeClassification;
import fr.privenex.impact.analysisassist.algo.ICaptureAssistAlgo.AssistAlgoGroupement;
import fr.privenex.impact.analysisassist.algo.ICaptureAssistAlgo.AssistAlgoResult;
import fr.privenex.impact.analysisassist.userinput.CaptureAssistAnalysisInputUser;
import fr.privenex.impact.analysisassist.weld.CaptureAssistWeldProfileBuilder;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldProfile;
import fr.privenex.impact.roi.projector.CaptureRoiXZProjector;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Entry point is `goToProcessing`; every later stage reads the `processingMode` field rather than
 * a local copy. A second call to `goToProcessing` while a run is still going replaces that field
 * under the callbacks of the first run.
 */
public final class CaptureAssistProcessingPA {

    /**
     * Supplies the examination volume that the weld profile is built from, and is passed on to the
     * weld manager.
     */
    private final CaptureAssistAnalysisInputUser userInput;
    /**
     * Used only as an argument to `CaptureAssistWeldManagerPA.build` during characterisation.
     */
    private final AssistAnalysisInput input; 
    private final ICaptureIndicationManager managerIndications;
    /**
     * Whitelist of classifications: result groupings whose classification is not in this list are
     * skipped and create no indication.
     */
    private final List<CaptureTypeClassification> classifs;
    /**
     * When false, segmentation indications left without a parent after linking are deleted at the
     * end of characterisation.
     */
    private final boolean filteredGDisplay;
    
    /** 
     * constructor
     */
    public CaptureAssistProcessingPA(final ICaptureIndicationManager managerIndications,
            final AssistAnalysisInput input, final CaptureAssistAnalysisInputUser userInput, 
            final List<CaptureTypeClassification> classifs, final boolean filteredGDisplay) {
        // Stores the references as given, with no null checks; the list of classifications is not
        // copied.
        this.input = input;
        this.userInput = userInput;
        this.managerIndications = managerIndications;
        this.classifs = classifs;
        this.filteredGDisplay = filteredGDisplay;
    }
    
    /**
     * Holds the segmentation processing nodes of the current run; its trigger starts
     * characterisation once all of them are true.
     */
    private final EndProcessing processing = new EndProcessing();
    
    /**
     * Stays null until `goToProcessing` runs, and every stage method dereferences it.
     */
    private ProcessingModeGlobal processingMode;
    
    /**
     * Combines the processing modes of the two frames so that cancellation, labels and exit are
     * handled for both at once. Its step flags record how far the run got, so that
     * `stopProcessing` knows whether there is anything to clean up.
     */
    private class ProcessingModeGlobal implements IProcessingMode {
        public final IProcessingMode processingMode;
        public final IProcessingMode processingIndicationMode;
        /**
         * Set by `startStepSegmentation`; `stepSegmentation` is set by `startStepFiltering` and
         * `stepFiltering` by `startStepCaracterisation`.
         */
        public boolean stepDeleteIndications = false;
        public boolean stepSegmentation = false;
        public boolean stepFiltering = false;

        public ProcessingModeGlobal(final IProcessingMode processingMode, final IProcessingMode processingIndicationMode) {
            this.processingMode = processingMode;
            this.processingIndicationMode = processingIndicationMode;
        } 

        @Override
        public boolean isCancel() {
            // Cancelling on either frame cancels the whole run.
            return processingMode.isCancel() || processingIndicationMode.isCancel();
        } 

        /**
         * Can be called from any thread; the UI work is always routed to the event dispatch
         * thread.
         */
        public void stopProcessing() {
            final Runnable run = new Runnable() {
                @Override
                public void run() {
                    // Both flags are true only once `startStepFiltering` has run, which happens at
                    // characterisation. Cancelling during segmentation therefore exits the mode
                    // without deleting indications.
                    if (stepDeleteIndications && stepSegmentation) {
                        deleteSegmentAndAAIndications();
                    }
                    GekkoUtil.getFrame().exitProcessingAdvancedMode(processingMode);
                    GekkoUtil.getFrame().getExternalIndicationFrame().exitProcessingAdvancedMode(processingIndicationMode);
                    // Completes the pending request, as every other exit path in this class does.
                    RequestService.instance().complete();
                }
            };
            // Runs inline when already on the Swing thread, otherwise posts to it, because the
            // frame-mode exit touches Swing components.
            if(SwingUtilities.isEventDispatchThread()) {
                run.run();
            } else {
                SwingUtilities.invokeLater(run);
            }
        }
        
        @Override
        public void setLblProcessing(final String value) {
            // Sends the same text to both frames so their progress labels stay in sync.
            processingMode.setLblProcessing(value);
            processingIndicationMode.setLblProcessing(value);
        } 
        
        /**
         * Builds the label "<step> 1/3 : <detection>" from the resource bundle; the two methods
         * below follow the same pattern with 2/3 and 3/3.
         */
        public void startStepSegmentation() {
            stepDeleteIndications = true;
            StringBuilder sb = new StringBuilder();
            sb.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_STEP));
            sb.append(" 1/3 : ");
            sb.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_DETECTION));
            setLblProcessing(sb.toString());
        }
        
        public void startStepFiltering() {
            stepSegmentation = true;
            StringBuilder sb = new StringBuilder();
            sb.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_STEP));
            sb.append(" 2/3 : ");
            sb.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_FILTERING));
            setLblProcessing(sb.toString());
        }
        
        public void startStepCaracterisation() {
            stepFiltering = true;
            StringBuilder sb = new StringBuilder();
            sb.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_STEP));
            sb.append(" 3/3 : ");
            sb.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARACTERIZATION));
            setLblProcessing(sb.toString());
        }
        
    }
    
    
    
    /** 
     * <ul>
     * <li> Lancement de la detection  
     * <li> deps = rien  
     * <li> hypothese
     *   <ul><li> UI + Indications AA_WELD + Gates
     *      </ul>
     * </ul>
     */
    public void goToProcessing() {
        // Both frames enter advanced mode here, on the calling thread, before any background work
        // starts.
        processingMode = new ProcessingModeGlobal(
                GekkoUtil.getFrame().enterProcessingAdvancedMode(),
                GekkoUtil.getFrame().getExternalIndicationFrame().enterProcessingAdvancedMode());
        // Clears the selection and resets the indication groups before deleting old results, so no
        // link or selection points at an indication removed just after.
        managerIndications.getIndicationSelection().selectOnlyIndication(null);
        managerIndications.getIndicationGroup().reset();
        deleteSegmentAndAAIndications();
        
        // segmentation
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                // Runs on the service thread: it shows the step-1 label, waits 250 ms, then checks
                // cancellation before doing any gate work.
                processingMode.startStepSegmentation();
                try {
                    Thread.sleep(250);
                } catch (InterruptedException ex) {
                    // An interrupt is wrapped in an unchecked exception, which ends this runnable.
                    throw new RuntimeException(ex);
                }
                if(processingMode.isCancel()){
                    processingMode.stopProcessing();
                    return;
                }
                
                // Segmentation is posted back to the Swing thread because it writes application
                // nodes and creates indications.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            executeSegmentation();
                        } catch (InterruptedException ex) {
                            throw new RuntimeException(ex);
                        }
                    }
                });
            }
        };
        // mise en place du service
        ServiceThread.SERVICE.execute(run);
    }
    
    /**
     * Collects indications tagged `GSegment` or sized as `AA_Weld`, which is the pair of kinds
     * this class creates. An indication matching both tests is added to the list twice.
     */
    private void deleteSegmentAndAAIndications() {
        final List<ICaptureIndication> indications = managerIndications.getIndications();
        final List<ICaptureIndication> lst = new ArrayList<ICaptureIndication>();
        for(final ICaptureIndication indication:indications) {
            if(indication.getTag().equals(CaptureIndicationType.GSegment.name())) {
                lst.add(indication);
            }
            if(indication.getSizingType()==SizingType.AA_Weld) {
                lst.add(indication);
            }
        }
        managerIndications.removeIndications(lst);
        // affichage des indications
        managerIndications.getIndicationModel().getTableModelToDisplay().getDisplayChildsNode().setValue(false);
    }
    
    /**
     * Unlike the method above, this keeps `GSegment` indications that have a parent in the
     * indication group. Segment members linked under an assisted-analysis indication therefore
     * survive.
     */
    private void deleteSegmentIndications() {
        final List<ICaptureIndication> indications = managerIndications.getIndications();
        final List<ICaptureIndication> lst = new ArrayList<ICaptureIndication>();
        for(final ICaptureIndication indication:indications) {
            if( CaptureIndicationTools.isGSegmentIndication(indication) ) {
                if( ! managerIndications.getIndicationGroup().hasParent(indication)) {
                    lst.add(indication);
                }
            }
        }
        managerIndications.removeIndications(lst);
    }
    
    private class EndProcessing {
        /**
         * Public so that `executeSegmentation` can tell when no node was registered and start
         * characterisation itself.
         */
        public final List<IRONode<Boolean>> list = new ArrayList<IRONode<Boolean>>();
        
        public void clear() {
            list.clear();
            // Dropping the dependencies stops nodes from an earlier run from firing this trigger
            // again.
            trigger.removeAllDependencies();
        }
        
        public void add(final IRONode<Boolean> node) {
            list.add(node);
            trigger.addDependencies(node);
        }
        
        /**
         * Fires on any invalidation of a registered node and only proceeds when every node holds
         * true.
         */
        private final AMultiInvalidationTrigger trigger = new AMultiInvalidationTrigger() {
            @Override
            public void invalidated() {
                // Starts false for an empty list, so the trigger never fires with no nodes;
                // otherwise each value is ANDed in. For example, values true, true, false give
                // false, and all true lets characterisation start.
                boolean hasEnd = list.size()!=0;
                for(final IRONode<Boolean> node: list) {
                    hasEnd &= node.getValue();
                }
                if(hasEnd) {
                    // Clearing before characterisation means later invalidations of the same nodes
                    // cannot start it a second time.
                    clear();
                    executeCaracterisation();
                }
            };
        };
    }
    
    /**
     * 
     * 
     * <ul>
     * <li> Modification des porte pour assurer que les nouvelles indications n'est pas détère
     * <li>  Creation des indications Gate  
     * <li> deps = processing  
     * <li> hypothese
     *   <ul><li> Calibration pour transfo controle acier + acquisition  - remplacement par CaptureAssistApplicationPA
     *   <li> gates 
     *      </ul>
     * </ul>
     */
    private void executeSegmentation() throws InterruptedException {
        // mise a jour ligne de visualisation
        this.processing.clear();
        
        // Sets the reflexion display to `SPECIMEN_MIRROR` and the skip count to 3 on the
        // acquisition layout before any calibration data is read.
        DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().
            getLayoutAcquisitionNode().getEnumReflexionDisplayNode().setValue(EnumReflexionDisplay.SPECIMEN_MIRROR);
        
        
        DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().
        getLayoutAcquisitionNode().getNbSkipsNode().setValue(3);
        // recuperation application
        final CaptureAssistApplicationPA captureAssistApplicationPA = CaptureAssistApplicationPA.build();
        // salvos de travail
        final List<EnumSignalForm> signalForms = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumSignalFormListNode().getValue();
        final List<Rafale> rafales = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getValue();
        // The weld profile gives the shape used for entry times and the thickness used for the
        // lower gate limits.
        final ICaptureAssistWeldProfile weldProfile = CaptureAssistWeldProfileBuilder.buildWeldProfile(userInput.getExaminatonVolume());
        // ajout des gates pour segmentation
        final SegmentConsign consign = CaptureSegmentationConsignManager.getInstance().getSegmentationNode().getValue();
        final AmpDecibelUnit ampdB = new AmpDecibelUnit(consign.getAmpRefPct());
        final AmpPercentUnit ampPCT = new AmpPercentUnit(1.0);
        // The characterisation threshold is passed through the dB unit built on the consign's
        // reference percentage. That value is then passed through a percent unit with reference
        // 1.0, giving the level compared with gate thresholds.
        final double detectionThresholdLevel = ampPCT.getRaw( ampdB.getRaw( consign.getCharacterizationThreshold() ) );
        // tag pour la sauvegarde
        boolean needToSave = false;
        
        // Salvo indices match list positions in `rafales`; salvos not in the application's ids are
        // skipped.
        for(int salvoIndex=0;salvoIndex<rafales.size();salvoIndex++) {
            final Rafale rafale = rafales.get(salvoIndex);
            if(! captureAssistApplicationPA.getSalvoIds().contains(salvoIndex)) {
                continue;
            }
            // The acquisition window runs from `depart` to `depart + profondeur`; ray paths are
            // clipped to it.
            final double start = rafale.getRafaleParamAcq().getDepart();
            final double end = start + rafale.getRafaleParamAcq().getProfondeur();
            final int nbrPortes = rafale.getPortes().getPorte().size();
            for(int portIndex=0;portIndex<nbrPortes;portIndex++) {
                // Only gate 0 of each salvo is adjusted.
                if(portIndex!=0){
                    continue; 

                }
                // calibration du profil
                final IIBSTSrc proxyObjCalibration = (IIBSTSrc) RelectureViewProvider.getSingleton().getUtilities().getViewContext(salvoIndex, portIndex).getSourceNode().getInstance();
                
                // Modification pour la seuil min de la gate
                final SoftGateNode softGateNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftGateMapNode().getElementNodeAt(salvoIndex, portIndex);
                // Salvos whose gate 0 has no soft-gate value keep their settings.
                if(softGateNode.getValue()!=null) {
                    // The threshold is only ever lowered. For example, a gate level of 20 with a
                    // detection level of 10 becomes 10, while a gate at 5 stays at 5.
                    if(softGateNode.getThresholdNode().getValue().getLevel()>=detectionThresholdLevel) {
                        softGateNode.getThresholdNode().getLevelNode().setValue(detectionThresholdLevel);
                        needToSave = true;
                    }
                    // A sound-path range is handled first, then a depth range; a gate with neither
                    // throws.
                    if(softGateNode.getRangeNode().getSoundpathRangeNode().getValue()!=null) {
                        // modification des portees de trajet
                        final SoundpathRange range = softGateNode.getRangeNode().getSoundpathRangeNode().getValue();
                        final double startRange = range.getStart();
                        // Uses the ray path of the last shot, from the first line and salvo
                        // numbers known to the calibration source, to find where the beam enters
                        // the weld.
                        final int nbTirMax = ImpactTools.computeNbTirs(rafale);
                        final int tirIndex = nbTirMax - 1;
                        final int rafaleNum = proxyObjCalibration.getFirstRafaleNum(0);
                        final int ligneNum = proxyObjCalibration.getFirstLigneNum();
                        final RayPath3D rayPath = proxyObjCalibration.getRayPath3D(ligneNum, rafaleNum, 0, tirIndex).limit(start, end);
                        // recuperation du repere de controle
                        final double[] reperControle = proxyObjCalibration.getRepereControle(ligneNum, rafaleNum);
                        final Repere3D reper = Repere3D.fromArray(reperControle);
                        // positionnnement controle des ellipses
                        final WCLPositionning wclPositionnement = WCLPositionning.build(salvoIndex);
                        // conversion greffon => world
                        final double[] trajectoires = rayPath.trajectoires.clone();
                        // Applies the inverse of the control frame to the points in place; points
                        // have a stride of 3, so the count is `length / 3`.
                        Transformation3D.repereInv(reper).applyOnPoints(trajectoires, 0, trajectoires.length/3, 3);
                        // passage au balayage courant
                        for(int i=1;i<trajectoires.length;i+=3) {
                            trajectoires[i] = proxyObjCalibration.getBalayage(ligneNum, rafaleNum);
                        }
                        // projection sur le plan XZ
                        final RayPath3D world = new RayPath3D(trajectoires, rayPath.tps.clone() );
                        // The projection is 2D with a stride of 2, so even indices below are X
                        // values and are mapped to WCL coordinates.
                        final RayPath rayPathProjection = world.getProjectionXZ();
                        // conversion controle => WCL
                        for(int i=0;i<rayPathProjection.trajectoires.length;i+=2) {
                            rayPathProjection.trajectoires[i] = wclPositionnement.getWCL(rayPathProjection.trajectoires[i]);
                        }
                        // le rayPath controle est dans le repere WCL
                        final CaptureRoiXZProjector projector = new CaptureRoiXZProjector( weldProfile.getWeldShape().getShapeInstance() , rayPathProjection);
                        // recherche des entrees 
                        final List<Double> times = projector.times();
                        final int timesCount = times.size();
                        if(timesCount>0) {
                            // Only an even, non-zero count of crossings is trusted, and its first
                            // time is taken as the entry. With a window start of 5 and a range
                            // start of 12, an entry at 9 moves the start to 9; an entry at 4 is
                            // ignored.
                            if(timesCount%2==0) {
                                final double timeEnter = (double)times.get(0);
                                if((startRange>timeEnter)&&(timeEnter>=start)) {
                                    softGateNode.getRangeNode().getSoundpathRangeNode().getStartNode().setValue(timeEnter);
                                    needToSave = true;
                                }
                            }
                        }
                        final double endRange = range.getEnd(); 
                        // The lower limit is 2.2 times the weld thickness; for example, a
                        // thickness of 20 gives 44.
                        final double ep = 2.2*weldProfile.getThikness();
                        // Defaults to the window end, so if no shot qualifies below, a shorter
                        // range end is extended to the window end.
                        double profondeurMax = end; 
                        
                        // calcul des points limites bas
                        for(int i=0;i<nbTirMax;i++) {
                            final RayPath3D rayPath3D = proxyObjCalibration.getRayPath3D(ligneNum, rafaleNum, 0, i);
                            if(rayPath3D==null) {
                                continue;
                            }
                            final RayPath3D rayPath3DLimited = rayPath3D.limit(start, end);
                            
                            final Point3d point1 = rayPath3DLimited.getPosition(endRange);
                            if((point1==null)||(point1.getZ()>=ep)) {
                                continue;
                            }
                            Point3d point2 = rayPath3DLimited.getPosition(rayPath3DLimited.endTime());
                            if((point2==null)||(point2.getZ()<=ep)) {
                                continue;
                            }
                            // calcul du temps
                            final double time2 = UVGateAlgo.computeCartesianTimeFromDepth(rayPath3DLimited, ep);

                            profondeurMax = time2;
                        }
                        // The range end is only ever extended, never shortened.
                        if(endRange<profondeurMax) {
                            softGateNode.getRangeNode().getSoundpathRangeNode().getEndNode().setValue(profondeurMax);
                            needToSave = true;
                        }
                    } else if(softGateNode.getRangeNode().getDepthRangeNode().getValue()!=null) {
                        // modification des prodondeurs
                        final DepthRange range = softGateNode.getRangeNode().getDepthRangeNode().getValue();
                        final double startRange = range.getStart();
                        final int nbTirMax = ImpactTools.computeNbTirs(rafale);
                        final int tirIndex = nbTirMax - 1;
                        final int rafaleNum = proxyObjCalibration.getFirstRafaleNum(0);
                        final int ligneNum = proxyObjCalibration.getFirstLigneNum();
                        final RayPath3D rayPath = proxyObjCalibration.getRayPath3D(ligneNum, rafaleNum, 0, tirIndex).limit(start, end);
                        // recuperation du repere de controle
                        final double[] reperControle = proxyObjCalibration.getRepereControle(ligneNum, rafaleNum);
                        final Repere3D reper = Repere3D.fromArray(reperControle);
                        // positionnnement controle des ellipses
                        final WCLPositionning wclPositionnement = WCLPositionning.build(salvoIndex);
                        // conversion greffon => world
                        final double[] trajectoires = rayPath.trajectoires.clone();
                        Transformation3D.repereInv(reper).applyOnPoints(trajectoires, 0, trajectoires.length/3, 3);
                        // passage au balayage courant
                        for(int i=1;i<trajectoires.length;i+=3) {
                            trajectoires[i] = proxyObjCalibration.getBalayage(ligneNum, rafaleNum);
                        }
                        // projection sur le plan XZ
                        final RayPath3D world = new RayPath3D(trajectoires, rayPath.tps.clone() );
                        final RayPath rayPathProjection = world.getProjectionXZ();
                        // conversion controle => WCL
                        for(int i=0;i<rayPathProjection.trajectoires.length;i+=2) {
                            rayPathProjection.trajectoires[i] = wclPositionnement.getWCL(rayPathProjection.trajectoires[i]);
                        }
                        // le rayPath controle est dans le repere WCL
                        final CaptureRoiXZProjector projector = new CaptureRoiXZProjector( weldProfile.getWeldShape().getShapeInstance() , rayPathProjection);
                        // recherche des entrees 
                        final List<Double> times = projector.times();
                        final int timesCount = times.size();
                        if(timesCount>0) {
                            if(timesCount%2==0) {
                                final Point2d time = rayPathProjection.getPosition((double)times.get(0));
                                if(time!=null) {
                                    final double prodondeur = time.getY();
                                    // Only a deeper start is raised toward the entry depth; unlike
                                    // the sound-path branch, nothing checks the window start here.
                                    if(startRange>prodondeur) {
                                        softGateNode.getRangeNode().getDepthRangeNode().getStartNode().setValue(prodondeur);
                                        needToSave = true;
                                    }
                                }
                            }
                        }
                        final double endRange = range.getEnd(); 
                        final double ep = 2.2*weldProfile.getThikness();
                        // Depth end is raised to `ep` when smaller; for example, an end of 30 with
                        // `ep` 44 becomes 44.
                        if(endRange<ep) {
                            softGateNode.getRangeNode().getDepthRangeNode().getEndNode().setValue(ep);
                            needToSave = true;
                        }
                    } else { // unsuported case
                        throw new UnsupportedOperationException();
                    }
                }
            }
        }
        // Soft gates are applied once, after every gate has been checked, and only if something
        // changed.
        if(needToSave) {
            try {
                RelectureViewProvider.getSingleton().getUtilities().applySoftGates(true);
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }
        // gate de segmentation finement positionnees
        for(int salvoIndex=0;salvoIndex<rafales.size();salvoIndex++) {
            final Rafale rafale = rafales.get(salvoIndex);
            if(! captureAssistApplicationPA.getSalvoIds().contains(salvoIndex)) {
                continue;
            }
            final int transformCount = ImpactTools.getSkewCount(rafale);
            // With a skewed scan, each skew index gets its own fixed-dimension view context and
            // keeps its index. Otherwise the plain view context is reused and the skew id is -1.
            final boolean balayageSkewed = ImpactTools.isBalayageSkewed(rafale);
            final int portCount = rafale.getPortes().getPorte().size();
            for(int portIndex=0;portIndex<portCount;portIndex++) {
                if(portIndex!=0){
                    continue;
                }
                for(int skeIndex=0;skeIndex<transformCount;skeIndex++) {
                    // recuperation du contexte de visualisation
                    IIBSTSrc proxyObjCalibration;
                    final int skewId;
                    if(balayageSkewed) {
                        proxyObjCalibration = (IIBSTSrc) RelectureViewProvider.getSingleton().getUtilities().getFixedDimentionsViewContext(salvoIndex, portIndex, skeIndex).getSourceNode().getInstance();
                        skewId = skeIndex;
                    } else {
                        proxyObjCalibration = (IIBSTSrc) RelectureViewProvider.getSingleton().getUtilities().getViewContext(salvoIndex, portIndex).getSourceNode().getInstance();
                        skewId = -1;
                    }
                    // recuperation des intervalles de creation de l'indication globale
                    final CaptureInterval intInc = new CaptureInterval(
                            Math.min(proxyObjCalibration.getIncrementMin(),proxyObjCalibration.getIncrementMax()), 
                            Math.max(proxyObjCalibration.getIncrementMin(),proxyObjCalibration.getIncrementMax()) );
                    final CaptureInterval intScan = new CaptureInterval(
                            Math.min(proxyObjCalibration.getBalayageMin(),proxyObjCalibration.getBalayageMax()), 
                            Math.max(proxyObjCalibration.getBalayageMin(),proxyObjCalibration.getBalayageMax()) );
                    final CaptureInterval intTir; 
                    // Both first branches give 0..nbTir-1; only a single shot falls back to the
                    // sequences. For example, 1 shot and 8 sequences give 0..7.
                    if((proxyObjCalibration.getNbSequence()>1) && (proxyObjCalibration.getNbTir()>1) ){
                        intTir = new CaptureInterval(0, proxyObjCalibration.getNbTir()-1 ); // interval de tir par defaut qui fait tout !
                    } else if( proxyObjCalibration.getNbTir()>1 ) {
                        intTir = new CaptureInterval(0, proxyObjCalibration.getNbTir()-1 ); // interval de tir par defaut qui fait tout !
                    } else {
                        intTir = new CaptureInterval(0, proxyObjCalibration.getNbSequence()-1 ); // interval de tir par defaut qui fait tout !
                    }
                    final CaptureInterval intTps = new CaptureInterval( proxyObjCalibration.getTpsMin(), proxyObjCalibration.getTpsMax() );
                    // The reference argument is null and the three worst parameters are zero for
                    // segmentation indications.
                    final ConsignCreation consignCreation = new ConsignCreation(salvoIndex, portIndex, skewId, null, 
                            intScan.getMin(), intScan.getMax(), 
                            intInc.getMin(), intInc.getMax(),
                            (int)intTir.getMin(), (int)intTir.getMax(),
                            intTps.getMin(), intTps.getMax(),
                            0.0,0.0, 0);
                    final ICaptureIndicationCursorCreationService creationService = managerIndications.getIndicationService().getCursorIndicationCreationService();
                    // recuperation de la consigne
                    final EnumProcessingSignalType processingSignalType = (signalForms.get(salvoIndex)==EnumSignalForm.ENVELOPE) ? EnumProcessingSignalType.ENVELOPE : EnumProcessingSignalType.RECTIFIED;
                    CaptureSegmentationConsignManager.getInstance().setSegmentConsignSignalType(processingSignalType);
                    // construction de l'indicaiton de segmentation
                    final ICaptureIndication indication = creationService.createIndication(consignCreation,
                            CaptureConsignCreationROI.build( 
                                    CaptureSegmentationConsignManager.getInstance().getSegmentationNode()));
                    // Locked and hidden, so they work as processing carriers rather than visible
                    // results.
                    indication.setLocked(true);
                    indication.setVisible(false);
                    // recuperation de l'operateur de segmentation
                    final CaptureSegmentationOperator operatorSegmentation = indication.getOperatorService().getOperator(CaptureSegmentationOperator.class);
                    // mise a jour du processingMode
                    operatorSegmentation.setIProcessingMode(processingMode);
                    // Each registered node feeds the trigger in `processing`; characterisation
                    // waits for all of them.
                    processing.add(operatorSegmentation.getProcessingNode());
                }
            }
        }
        // With no segmentation node registered the trigger cannot fire, so the characterization
        // is started directly.
        if(processing.list.isEmpty()) {
            executeCaracterisation();
        }
    }
    
    /**
     * Reached either from the trigger or directly when no segmentation node was created.
     */
    private void executeCaracterisation() {
        if(processingMode.isCancel()){
            processingMode.stopProcessing();
            return;
        }
        // The manager is built from the current indications, which include the segmentation
        // indications just computed.
        final CaptureAssistWeldManagerPA assistPAWeldManager = CaptureAssistWeldManagerPA.build(managerIndications.getIndications(),input,userInput,processingMode);
        new TaskSerializer(ServiceThread.SERVICE).retry( new BackgroundTask<List<AssistAlgoResult>>(){
            @Override
            public List<AssistAlgoResult> call()  throws Exception {
                try {
                    // Shows the step-2 label, waits 750 ms, then shows the step-3 label before
                    // processing. Because `startStepFiltering` sets `stepSegmentation`, any later
                    // cancel also deletes the indications.
                    processingMode.startStepFiltering();
                    Thread.sleep(750);
                    
                    processingMode.startStepCaracterisation();
                    return assistPAWeldManager.process();
                } catch (Exception e) {
                    SwingUtilities.invokeLater(new Runnable() { @Override public void run() {
                        GekkoUtil.getFrame().exitProcessingAdvancedMode( processingMode.processingMode );
                        GekkoUtil.getFrame().getExternalIndicationFrame().exitProcessingAdvancedMode( processingMode.processingIndicationMode );
                        RequestService.instance().complete();
                    }});
                    throw new Exception(e);
                }
            }
            
            @Override
            public void postProcess(List<AssistAlgoResult> lstResult) {
                // A cancel during processing discards the results, and `stopProcessing` deletes
                // the segmentation and assisted-analysis indications.
                if(processingMode.isCancel()){
                    processingMode.stopProcessing();
                    return;
                }
                final HashMap mapIdentifiants = new HashMap();
                final List<ICaptureIndication> captureIndications = new ArrayList<ICaptureIndication>();
                // Static flag, set for the whole creation loop and reset only after linking and
                // the optional deletion.
                CaptureCursorIndicationCreation.MODE_FULL = true;
                for(final AssistAlgoResult result:lstResult) {
                    // creation des indications
                    for(final AssistAlgoGroupement groupement:result.assistAlgoGroupements) {
                            // Groupings whose classification was not selected are dropped
                            // entirely.
                            if( ! classifs.contains(groupement.classification) ) {
                                continue;    
                            }    
                            int salvoId;
                            int gateId;
                            int skewId;
                            double minScan;
                            double maxScan;
                            double minInc;
                            double maxInc;
                            int minShot;
                            int maxShot;
                            double minTps;
                            double maxTps; //[µs]
                            // The three worst parameters stay at 0 for the created indications.
                            double worstParameter1=0; // le plus defavorable - ampl vs Ligne [%]
                            double worstParameter2=0; // le plus defavorable - temps vs Ligne [us]
                            double worstParameter3=0; // le plus defavorable [%]
                            CaptureIndicationTools.IndicationsBoundingBox box;
                            // creation de l'indication - le type de l'indication depend du groupement
                            // creation de l'indication globale
                            try {
                                box = CaptureIndicationTools.buildIndicationsBoundingBox(groupement.indications);
                            } catch (InterruptedException ex) {
                                throw new RuntimeException(ex);
                            }
                            // Starts from the first member. With several members, it switches to
                            // the member with the highest amplitude if one is found, and widens
                            // the box with `findBoundingBox`.
                            ICaptureIndication proxyIndication = groupement.indications.get(0);
                            if(groupement.indications.size()>1) {
                                ICaptureIndication ampMaxIndication = CaptureIndicationTools.findIndicationWithAmpMax(groupement.indications);
                                if (ampMaxIndication != null) {
                                    proxyIndication = ampMaxIndication;
                                }
                                // on elargi au max de l'indication
                                box = CaptureIndicationTools.findBoundingBox(groupement.indications);
                            }
                            salvoId = (proxyIndication.getSalvoId());
                            final IIBSTSrc proxyIbst = (IIBSTSrc) proxyIndication.getIbstViewContext().getSourceNode().getInstance();
                            final int nbSquence;
                            final int nbTir;
                            try {
                                nbSquence = proxyIbst.getNbSequence();
                                nbTir = proxyIbst.getNbTir();
                            } catch (InterruptedException ex) {
                                throw new RuntimeException(ex);
                            }
                            // The gate always comes from the proxy; the skew comes from its view
                            // only when there are several sequences and several shots. The shot
                            // bounds set here are overwritten from the box just below.
                            if( (nbSquence>1) && (nbTir>1) ) {
                                gateId = (proxyIndication.getGateId());
                                skewId = (proxyIndication.getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView().getSkewId());
                                minShot = box.shotMin;
                                maxShot = box.shotMax;
                            } else if(nbSquence>1) {
                                gateId = (proxyIndication.getGateId());
                                skewId = -1;
                                minShot = box.shotMin;
                                maxShot = box.shotMax;
                            } else {
                                gateId = (proxyIndication.getGateId());
                                skewId = -1;
                                minShot = box.shotMin;
                                maxShot = box.shotMax;
                            } 
                            minScan = (box.scanMin);
                            maxScan = (box.scanMax);
                            minInc = (box.incMin);
                            maxInc = (box.incMax);
                            minShot = (box.shotMin);
                            maxShot = (box.shotMax);
                            minTps = (box.tpsMin);
                            maxTps = (box.tpsMax );
                            
                            final ConsignCreation cc = new ConsignCreation(
                                    salvoId, gateId, skewId,
                                    null, 
                                    minScan, maxScan, 
                                    minInc, maxInc,
                                    minShot, maxShot,
                                    minTps,maxTps,
                                    worstParameter1, worstParameter2, (int)worstParameter3
                                    );
                            // The global indication spans the box of all members, on the proxy's
                            // salvo, gate and skew.
                            final ICaptureIndication proxy = CaptureAssistProcessingPA.this.managerIndications.getIndicationService().getCursorIndicationCreationService().createIndication(cc);
                            
                            String quality;
                            // Defect is tested before geometry and geometry before potential, so a
                            // classification that answers true to several gets the first matching
                            // tag. Its text form is stored as the notes.
                            if( groupement.classification.isDefect() ) {
                                proxy.setTag( CaptureIndicationType.Flaw.name() );
                                quality = groupement.classification.toString();
                                proxy.setNotes(quality); // ajout de la classification
                            } else if(groupement.classification.isGeometry()) {
                                proxy.setTag( CaptureIndicationType.Geometry.name() );
                                quality = groupement.classification.toString();
                                proxy.setNotes(quality); // ajout de la classification
                            } else if(groupement.classification.isPotential()) {
                                proxy.setTag( CaptureIndicationType.None.name() );
                                quality = groupement.classification.toString();
                                proxy.setNotes(quality); // ajout de la classification
                            } else {
                                throw new UnsupportedOperationException();
                            }
                            // ajout de l'indication
                            proxy.setSizingType(SizingType.AA_Weld); // application d'un criterion de sizing d'analyse assisté
                            proxy.setAutoSizingConsign(null);
                            proxy.setSegmentationConsign(null); // pas de segmentation pour ces indications
                            proxy.setSizingCriteria( "");
                            // construction du groupement
                            List lstIdentifiants = new ArrayList();
                            for(final ICaptureIndication indication:groupement.indications) {
                                if( captureIndications.contains(indication) ) {
                                    // duplication d'une indication car elle doit etre presente dans deux groupements
                                    final ICaptureIndication duplication = new CaptureIndicationDuplicate( indication );
                                    lstIdentifiants.add(duplication.getIdentifiant());
                                    CaptureAssistProcessingPA.this.managerIndications.addIndication(duplication);
                                } else {
                                    lstIdentifiants.add(indication.getIdentifiant());
                                }
                                captureIndications.add(indication);
                            }
                            // stockage de l'indication
                            mapIdentifiants.put(proxy.getIdentifiant(), lstIdentifiants);
                    }
                }
                // creation du groupement
                CaptureAssistProcessingPA.this.managerIndications.getIndicationGroup().createLink(mapIdentifiants);
                
                // Runs after linking so that `hasParent` can tell linked segment members from
                // those left over.
                if(!filteredGDisplay) {
                    deleteSegmentIndications();
                }
                
                CaptureCursorIndicationCreation.MODE_FULL = false;
                
                // composition de toutes les indications
                final List<IRONode<NodeStatus>> iroNodes = new ArrayList<IRONode<NodeStatus>>();
                for(final ICaptureIndication indication:managerIndications.getIndications()) {
                    iroNodes.add(indication.getIndicationStatusNode());
                }
                final AComputeNode<NodeStatus> globalStatusNode = new AComputeNode<NodeStatus>(NodeStatus.class) {
                    { for(final IRONode<NodeStatus> node:iroNodes) {
                            addDependencies(node);
                        }
                    }
                    @Override
                    public NodeStatus computePropertyValue() {
                        // Gives `ComputeInProgress` as soon as any node reports it, otherwise
                        // `PostCompute`; an empty list also gives `PostCompute`.
                        NodeStatus globalStatus = NodeStatus.PostCompute;
                        for(final IRONode<NodeStatus> node:iroNodes) {
                            if( node.getValue() == NodeStatus.ComputeInProgress ) {
                                globalStatus = NodeStatus.ComputeInProgress;
                                break;
                            } else {
                                globalStatus = NodeStatus.PostCompute;
                            }
                        }
                        return globalStatus;
                    }
                };
                // Runs on the service thread and polls every 200 ms, reading the status on the
                // Swing thread with `invokeAndWait`, until every indication is done or the run is
                // cancelled.
                final Runnable run = new Runnable() {
                    NodeStatus nodeStatus;
                    @Override
                    public void run() {
                        if(processingMode.isCancel()){
                            processingMode.stopProcessing();
                            return;
                        }
                        
                        nodeStatus = NodeStatus.ComputeInProgress;
                        while(nodeStatus != NodeStatus.PostCompute) {
                            try {
                                Thread.sleep(200);
                                if(!processingMode.isCancel()){
                                    SwingUtilities.invokeAndWait(new Runnable() {public void run() {
                                        nodeStatus = globalStatusNode.getValue();
                                    }});
                                } else {
                                    break;
                                }
                            } catch (InvocationTargetException | InterruptedException ex) {
                                throw new RuntimeException(ex);
                            }
                        }
                        if(processingMode.isCancel()){
                            processingMode.stopProcessing();
                            return;
                        }
                        
                        // Final Swing step: numbers all indications and selects the first. It then
                        // exits both modes, completes the request and closes the status node so it
                        // drops its dependencies.
                        SwingUtilities.invokeLater(new Runnable() { @Override
                        public void run() {managerIndications.getIndicationService().numberAllIndications();
                            // selection de la premiere indications
                            if(managerIndications.getIndicationModel().getIndicationAccessor().getCountIndications()>0){
                                managerIndications.getIndicationSelection().selectOnlyIndication( managerIndications.getIndicationModel().getIndicationAccessor().getCaptureIndications(0).getCaptureIndication() );
                            }
                            GekkoUtil.getFrame().exitProcessingAdvancedMode( processingMode.processingMode );
                            GekkoUtil.getFrame().getExternalIndicationFrame().exitProcessingAdvancedMode( processingMode.processingIndicationMode );
                            RequestService.instance().complete();
                            globalStatusNode.close();
                            System.gc();
                        }});
                    }
                };
                // mise en place du service
                ServiceThread.SERVICE.execute(run);
            }
        });
    }
    
    
    

}
