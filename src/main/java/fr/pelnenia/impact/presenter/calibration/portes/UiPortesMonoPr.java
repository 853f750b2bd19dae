/*
 * Runs the mono gate calibration step by building one A-scan view and one echo-peak view per
 * current gate key, then placing gate and peak graphic objects on the A-scan. createScans installs
 * the cursor, gate and zoom managers on a fresh view context before it builds any view, because
 * the accessor factory and the view essentials read that context and those managers. The echo-peak
 * result map is shared: the gate node context takes each gate's peak list from it, and the peak
 * view for the same key receives the same result object. A multi-invalidation trigger, registered
 * in install, keeps the peak views in step with the current gate keys, and leaveRoutine deletes
 * the scans before it uninstalls the three managers. preInitModel seeds start, range and gain from
 * the TOFD calibration node, or computes a start from the wedge and material, while the step is
 * not validated.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.app.viewEssentials.common.others.EchoPeakViewEssentials;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.ScanAssistantSelectedNode;
import fr.pelnenia.impact.core.node.model.CalibrationTofdConvNode;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.IGateNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SabotInclineNode;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.core.node.model.SabotPlatNode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.core.position.FixedPositionAccessor;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.gui.calibration.portes.UiPortesMono;
import fr.pelnenia.impact.gui.tools.UiPopUpInstructions;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq.AScanAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeak;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeakResult;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildGain;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildPreferences;
import fr.pelnenia.impact.imagerie.ibst.SrcNodePorteFactory;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view2d.AScanViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.presenter.calibration.calibamp.CalibrationAmplitudeSupport;
import fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.presenter.infos.InfoPorte;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanGateGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanPeakGrObj;
import fr.pelnenia.impact.presenter.tools.navigation.converter.TimeToSoundpathConverter;
import fr.pelnenia.impact.presenter.tools.synchro.SynchroInfoPanel;
import fr.pelnenia.impact.scanServices.ScanButtonService;
import fr.pelnenia.impact.scanServices.ScanServicesFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumTofdUnit;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.util.GateKey;
import fr.pelnenia.impact.util.GateNodeTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.impact.utils.ResetNode;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Contrôleur de la partie centrale de l'étape de calibration des portes (mono)
 * 
 */
public class UiPortesMonoPr extends APortesPr<UiPortesMono> {

    /**
     * The only A-scan view. A null value means no scans exist, which is exactly what
     * onSettingsTriggerInvalidation_mustCreateScans tests before rebuilding them.
     */
    private IView viewAscan;
    /**
     * One peak view per gate key. updatePeakViews brings its key set to equal the current gate
     * keys, and clearPeakViews releases every view before emptying the map.
     */
    private final Map<GateKey, IView> echoPeakViews = new HashMap<>();
    /**
     * Results are created lazily per gate key and never removed here. A gate that leaves and comes
     * back reuses the same result object, which was reset to EchoPeak(0) when it left.
     */
    private final Map<GateKey, EchoPeakResult> echoPeakResultMap = new HashMap<>();
    /**
     * Built in createScans and shared by the cursor manager, the A-scan accessor factory and every
     * peak view, including the peak views the trigger adds later.
     */
    private IIbstViewContextImpact viewContext;
    private InfoPorte infoPorte;
    /**
     * Created on first use. install registers the current gate keys node as its dependency.
     */
    private AMultiInvalidationTrigger updatePeakViewListener;
    /**
     * Set in setServiceAScan and cleared again in deleteScans.
     */
    private ScanButtonService tcgService;
    private ZoomNodeManager zoomNodeManager;
    /**
     * Created on first use and cleared in leaveRoutine, so each new entry into the step builds a
     * fresh context.
     */
    private IZoomNodeContext zoomNodeContext;
    /**
     * Built on the first call to getGateNodeContext and then kept for the presenter's lifetime,
     * across leaveRoutine.
     */
    private IGateGrObjNodeContext<Porte> gateNodeContext;

    /**
     * Holds the instruction panel while it is on screen, and is null otherwise. This guard stops
     * the same panel from being put into the frame twice.
     */
    private UiPopUpInstructions porteMonoInstructions;

    public UiPortesMonoPr(IGlobalContext context, UiPortesMono representedObject) {
        super(context, representedObject);
    }

    /**
     * Returns the stored result for the key, or creates and stores an empty one on first request.
     * This way the context's peak list node and the peak view for the same key use one object.
     */
    private EchoPeakResult getEchoPeakResult(GateKey key) {
        return echoPeakResultMap.computeIfAbsent(key, (k) -> new EchoPeakResult());
    }

    @Override
    public ModelMode getCurrentMode() {
        return ModelMode.Calibration_PorteMono;
    }

    // TODO facto
    @Override
    public APanel getAnimationSupport() {
        return getFrameImpact().getUiImpact().getUiCalibration();
    }

    /**
     * Builds on the first call a gate context bound to the presenter's current selections. Salvo,
     * salvo node and navigation nodes always come from the current salvo, whatever salvo id is
     * passed in, and gate ids resolve to the synchro gate or to entries of the gate list node.
     */
    public IGateGrObjNodeContext<Porte> getGateNodeContext() {
        if (this.gateNodeContext == null) {
            // The amplitude reference is a computed node that depends on the firmware properties
            // node, so it recomputes whenever those properties change.
            final IRONode fwPropertiesNode = this.getFacade().getGlobalContext().getPlatformPropertyNodesProvider().getCurrentHALFwPropertiesNode();
            AComputeNode<Double> ampRefNode = new AComputeNode<Double>(Double.class, fwPropertiesNode){
                @Override
                public Double computePropertyValue() {
                    return ((IHALFirmwareProperties) fwPropertiesNode.getValue()).asFwStandardProperties().getConvAmplitudeRefValue();
                }
            };
            gateNodeContext = new AGateNodeContext<Porte>(){

                @Override
                public INode<Integer> getSelectedSalvoIdNode() {
                    return getCurrentRafaleIndexProperty();
                }

                @Override
                public INode<Integer> getSelectedGateIdNode() {
                    return getCurrentGateIdNode();
                }

                @Override
                public Set<Integer> getAllSalvoIds() {
                    // Only the current salvo index is reported, so the gate manager handles a
                    // single salvo. With salvo 2 selected it gets {2}.
                    final int salvoId = getCurrentRafaleIndexProperty().getValue();
                    return Collections.singleton(salvoId);
                }

                @Override
                public Set<Integer> getAllGateIds(int p_salvoId) {
                    // porte de synchro (31) et portes 0 à 3
                    return IntStream.concat(
                            IntStream.of(ModelConstants.SYNCHRO_GATE_ID),
                            IntStream.range(0,4))
                    .boxed()
                    .collect(Collectors.toCollection(HashSet::new));
                }

                @Override
                public PieceParametriqueNode getPieceNode() {
                    return UiPortesMonoPr.this.getPieceNode();
                }

                @Override
                public RafaleNode getRafaleNode(int p_salvoId) {
                    return getCurrentRafaleNode();
                }

                @Override
                public PorteNode getGateNode(int p_salvoId, int p_gateId) {
                    // The synchro id goes to the dedicated synchro gate node. Any other id is used
                    // as an index into the gate list node, so ids 0 to 3 must exist there.
                    if (p_gateId == ModelConstants.SYNCHRO_GATE_ID)
                        return getSynchroGateNode();
                    else
                        return getGateListNode().getNodeAt(Porte.class,p_gateId);
                }

                @Override
                public INavigationParameterNodes getNavigationParameterNodes(int p_salvoId) {
                    return UiPortesMonoPr.this.getPortesNode();
                }

                @Override
                public IRONode<Double> getAmpRefNode(int p_salvoId) {
                    return ampRefNode;
                }

                @Override
                public IRONode<IAxisPositionAccessor> getScanPositionAccessorNode(int p_salvoId, int p_gateId) {
                    // Each call returns a new accessor fixed at position 0.0, so the gate objects
                    // never move along a scan axis.
                    return NodeFactory.getInstance().createExternalNode( new FixedPositionAccessor(0.0),false);
                }

                @Override
                public IUnitFormatter getAmpUnitFormatter(int salvoId, int p_gateId) {
                    // Both unit formatters read the cursor manager's unit nodes for id 32 rather
                    // than for p_gateId, so every gate shares one amplitude unit and one soundpath
                    // unit.
                    return UnitFormatterBuilder.build(getCursorNodeManager().getAmpUnitNode(salvoId,32));
                }

                @Override
                public IUnitFormatter getTofUnitFormatter(int salvoId, int p_gateId) {
                    return UnitFormatterBuilder.build(getCursorNodeManager().getSoundpathUnitNode(salvoId,32));
                }

                @Override
                public IListRONode<IPeak> getPeakListNode(int salvoId, int gateId) {
                    // The peak list comes from the shared result map, so this node and the peak
                    // view built for the same key share a single EchoPeakResult.
                    return getEchoPeakResult(new GateKey(salvoId,gateId)).getPeakListNode();
                }
            };
        }

        return gateNodeContext;
    }

    @Override
    public void install() {
        // The parent install runs first. Then the info panel starts observing the current gate and
        // gate id nodes, the two instruction buttons are bound to their event topics, and the
        // peak-view trigger starts watching the current gate keys.
        super.install();

        // création du target qui observe les données de l'infoporte
        this.infoPorte = new InfoPorte(this, getCurrentGateNode(), getCurrentGateIdNode(), getComponent().getInfoPorteEditorPane());
        infoPorte.listen();  // déplacer dans le constructeur de la classe.
        addSynchro(new SynchroInfoPanel(infoPorte, getComponent().getInfoPorteEditorPane()));

        // These actions publish the topics handled by onPorteMonoInstructions and
        // onUiPopUpInstructionsOK below.
        addAction("Settings_GatesConv_Instructions", getComponent().getBtnInstructions());
        addAction("_InstructionsPopUp_Validate", getComponent().getPortesMonoInstructions().getBtnOK());

        // Listener sur la liste des portes courantes
        getUpdatePeakViewListener().addDependencies(getGateNodeManager().getCurrentGateKeysNode());
    }

    /**
     * Opens the instruction panel only when none is open. Repeated events while it is shown find
     * the field already set and do nothing.
     */
    @EventTopicSubscriber(topic = "Settings_GatesConv_Instructions")
    public final void onPorteMonoInstructions(String topic, Object evt) {
        if (porteMonoInstructions == null) {
            porteMonoInstructions = getComponent().getPortesMonoInstructions();
            getFrameImpact().putPanel(porteMonoInstructions);
        }
    }

    /**
     * Removes the panel and clears the field so the next instructions event can open it again. A
     * validate event with no open panel is ignored.
     */
    @EventTopicSubscriber(topic = "_InstructionsPopUp_Validate")
    public void onUiPopUpInstructionsOK(String topic, Object evt) {
        if (porteMonoInstructions != null) {
            getFrameImpact().removePanel(porteMonoInstructions);
            porteMonoInstructions = null;
        }
    }

    /**
     * Plan index 0 is the value createScans passes when it installs the cursor node manager.
     */
    @Override
    public int getNumPlan() {
        return 0;
    }

    /**
     * Created once, around the cursor node manager. leaveRoutine uninstalls it but keeps the
     * instance, and createScans installs it again.
     */
    @Override
    public ZoomNodeManager getZoomNodeManager() {
        if (zoomNodeManager == null) {
            zoomNodeManager = new ZoomNodeManager(getCursorNodeManager());
        }
        return zoomNodeManager;
    }

    /**
     * Built from this presenter, its context and the linearize node. It is rebuilt after
     * leaveRoutine has cleared the field.
     */
    private IZoomNodeContext getZoomNodeContext() {
        if (zoomNodeContext == null) {
            zoomNodeContext = new PortesMonoZoomNodeContext(this, getContext(), getLinearizeNode());
        }
        return zoomNodeContext;
    }

    @Override
    public void createScans() {
        // récupérer le reset node
        ResetNode reset = getResetScansNode(); //TODO : faire un fire reset sur scan quand on modifie le maxgate index (voir impact7pro)
        
        //TODO Not nullable et getNodeAt mutualisés, passer du getNodeAt au getNode en valeur
        viewContext = new IbstViewContextImpactChildGain(
                new IbstViewContextImpactChildPreferences(
                        new IbstViewContextImpact(
                                new SrcNodePorteFactory(getModelImpact(), reset, getFrameReaderManager(), 0, 0, 32))), NodeFactory.getInstance().getZeroConstNode());

        // Installation manager
        getCursorNodeManager().install(viewContext, getNumPlan());
        // The gate manager takes the lazily built gate context, whose peak lists draw on the same
        // result map the peak views use.
        getGateNodeManager().install(getGateNodeContext());
        getZoomNodeManager().install(getZoomNodeContext());

        // TODO hook zoom node manager.

        //      Création vue AScan
        final ANode<Integer> firstSelectedGate = NodeFactory.getInstance().createExternalNode(0);
        // The salvo index is read once, so the A-scan view stays bound to the salvo that was
        // selected when it was created.
        final int rafaleIndex = getContext().getCurrentRafaleIndexProperty().getValue();
        // Passed as the ghost owner of the A-scan view. It matches the 32 given to
        // SrcNodePorteFactory and AScanAccessorFactory.
        final int idGhostOnwer = 32;

        // The accessor reads the signal form and linearize nodes, and its first selected gate is
        // fixed at 0 by an external node.
        AScanAccessorFactory accessorFactory = new AScanAccessorFactory(
                getModelImpact(),
                viewContext,
                getApplication().getHAL().getPlatformTools(),
                getFrameReaderManager(),
                firstSelectedGate,
                getLinearizeNode(),
                getEnumSignalFormNode(),
                0,
                32
        );
        viewAscan = new AScanViewEssential(viewContext, accessorFactory, getCursorNodeManager(), getZoomNodeManager(),
                NodeFactory.getInstance().createExternalNode(Boolean.FALSE), rafaleIndex, idGhostOnwer, ViewType.AScan, false).createView();
        // The capture-zoom service is registered as soon as the view exists, before the view goes
        // to the resource manager and the panels.
        addCaptureZoomInService(viewAscan);

        // Note : après la création des vues, il manque encore plusieurs étapes :
        // 1. Définir les transformations dans le cursormanager.
        // 2. Définir les scanPane des vues.
        // 3. Définir les services de scanPane. (Dont les transformations)
        // 4. Définir la vue active.

        // la vue est confiée au gestionnaire de ressources
        getResourceManager().add(viewAscan);
        
        // Vue des pics
        clearPeakViews();
        // Clearing first releases the views left by an earlier createScans, so updatePeakViews
        // starts from an empty map and adds one view per current gate key.
        updatePeakViews();

        // The view list holds the A-scan first, then the peak views in HashMap iteration order,
        // which is not fixed.
        setViews(CollectionUtil.join(Arrays.asList(viewAscan), new ArrayList<>(echoPeakViews.values())));

        // Création des transformations pour les sans (choix entre rotations / miroir / valeur de zoom)
        final ScanTransformNode viewScanTransformNode = ScanServicesFactory.createIdentityScanTransformNode();
        // One identity transform node feeds the transformation services here and the assistant
        // cursor below, so both follow the same rotation, mirror and zoom state.
        putScansIntoScanLayeredPanes(viewScanTransformNode);
        addGrObj();

        // Curseur assistant sur la vue AScan
        getCursorNodeManager().setAssistantCursorGrObj(viewAscan, ViewType.AScan, viewScanTransformNode);

        // Mettre le focus sur la vue AScan
        DefaultContext.getGlobalContext().getSelectedViewNode().setValue(viewAscan);

        // The parent's createScans runs last, once the views, panels, graphic objects and focus
        // are all in place.
        super.createScans();
    }

    /**
     * Places the A-scan in its panel under the id "AScan" given by getIdFromView, adds its
     * services, and then adds the TOFD service when the salvo is in TOFD mode.
     */
    private void putScansIntoScanLayeredPanes(ScanTransformNode viewScanTransformNode){
        getComponent().getPanelAscan().setScanView(viewAscan, getIdFromView(viewAscan), new ScanAssistantSelectedNode(viewAscan));
        // Services des vues ascan
        setServiceAScan(getComponent().getPanelAscan(), viewScanTransformNode);

        //ajout du service TOFD seulement si le mode de contrôle est adapté
        createTOFDServices(getComponent().getPanelAscan());
    }

    /**
     * Releases each view's resources before dropping the entries. The echo-peak results stay in
     * their own map.
     */
    private void clearPeakViews() {
        for (IView view : echoPeakViews.values()) {
            view.releaseResources();
        }
        echoPeakViews.clear();
    }

    /**
     * On invalidation, the trigger rebuilds the peak views and resets the view list only while the
     * settings validator node is true. A change of gate keys that arrives while it is false leaves
     * the views as they are.
     */
    private AMultiInvalidationTrigger getUpdatePeakViewListener() {
        if (updatePeakViewListener == null) {
            updatePeakViewListener = new AMultiInvalidationTrigger(this) {
                @Override
                public void invalidated() {
                    if (getSettingsValidatorNode().getValue()) {
                        updatePeakViews();
                        setViews(CollectionUtil.join(Arrays.asList(viewAscan), new ArrayList<>(echoPeakViews.values())));
                    }
                }
            };
        }
        return updatePeakViewListener;
    }

    /**
     * Removes the peak views whose gate key is no longer current and adds a view for each current
     * gate key that has none.
     */
    private void updatePeakViews() {
        // Example: views exist for {A, B} and the current keys are {B, C}. The first block removes
        // A and the second adds C, leaving views for {B, C}.
        final Set<GateKey> currentGateKeys = getGateNodeManager().getCurrentGateKeysNode().getValue();
        // Apply the necessary update on the ibst view list.
        //

        final Set<GateKey> currentViewKeys = echoPeakViews.keySet();
        // keySet is a live view of echoPeakViews, so the removals below show up in currentViewKeys
        // before the add check runs.
        if (!currentGateKeys.containsAll(currentViewKeys)) {

            // Remove the necessary IbstViews
            //

            List<GateKey> toDelete = new ArrayList<>();
            // Keys are gathered into toDelete first because removing from the map while iterating
            // its keySet would throw ConcurrentModificationException.
            for (GateKey key : currentViewKeys) {
                if (!currentGateKeys.contains(key)) {
                    toDelete.add(key);
                }
            }
            for (GateKey key : toDelete) {
                echoPeakViews.remove(key);
                // The departing gate's result is reset to EchoPeak(0) but kept in the map, so the
                // context's peak list node for that key stays usable.
                getEchoPeakResult(key).setEchoPeakValue(new EchoPeak(0));
            }

        }
        if (!currentViewKeys.containsAll(currentGateKeys)) {

            // Add the necessary IbstViews
            //

            for (GateKey key : currentGateKeys) {
                if (!currentViewKeys.contains(key)) {
                    // The fifth node is computed once, as shot count times sequence count, so 100
                    // shots and 2 sequences give 200. A later change in the model does not update
                    // views that already exist.
                    echoPeakViews.put(key, new EchoPeakViewEssentials(
                            viewContext,
                            getFrameReaderManager(),
                            getEchoPeakResult(key),
                            getModelImpact(),
                            NodeFactory.getInstance().createExternalNode(0),
                            NodeFactory.getInstance().createExternalNode(getModelImpact().getShotCount() * getModelImpact().getSequenceCount()),
                            NodeFactory.getInstance().createExternalNode(0),
                            NodeFactory.getInstance().createExternalNode(key.getGateId())
                            ).createView());
                }
            }
        }
    }


    /**
     * Ajoute les services du panneau AScan (forme du signal, unité d'amplitude,
     * courbe TCG, transformations et services par défaut).
     *
     */
    private void setServiceAScan(IScanLayeredPane scanLayeredPane, ScanTransformNode viewScanTransformNode) {

        // Service : gestion de l'affichage standard / HF / IF / BF / IF ROOT MEAN SQUARE.
        scanLayeredPane.addServices(ScanServicesFactory.createSignalFormService(scanLayeredPane, getEnumSignalFormNode()));

        // Service : Gestion de l'unité d'amplitude.
        scanLayeredPane.addServices(
                ScanServicesFactory.createAmpUnitService(scanLayeredPane));

        // Service : Bouton Tracer Courbe TCG.
        final CalibrationAmplitudeSupport tcgGraphicalSupport = new CalibrationAmplitudeSupport(this,
                null,
                getGateNodeManager(),
                getCursorNodeManager(),
                getCurrentRafaleNode(),
                getPortesNode().getDepartNode(),
                getPortesNode().getProfondeurNode(),
                NodeFactory.getInstance().createExternalNode(false),
                getLinearizeNode());
        // The DAC displayer is always enabled by the true constant node. Its support reads start
        // and range from the same gates nodes that getStartNode and getRangeNode return.
        tcgService = ScanServicesFactory.createDacGrObjDisplayerScanService(scanLayeredPane, NodeFactory.getInstance().getTrueConstNode(), getContext().getCurrentRafaleNode(),
                DefaultContext.getGlobalContext().getAssistantAVGDisplayNode(), tcgGraphicalSupport, this);
        scanLayeredPane.addServices(tcgService);

        // The transformation services share the transform node that createScans also hands to the
        // assistant cursor.
        scanLayeredPane.addServices(ScanServicesFactory.createTransformationServices(scanLayeredPane, viewScanTransformNode, this));

        // Service : services par défaut.
        scanLayeredPane.addServices(ScanServicesFactory.createDefaultServices(scanLayeredPane));

    }

    /**
     * TOFD mode is tested only when the panel is filled. A salvo that switches to TOFD later gets
     * the time service only after the scans are rebuilt.
     */
    private void createTOFDServices(IScanLayeredPane scanLayeredPane) {
        if(ImpactTools.isTOFDMode(getCurrentRafaleNode().getValue())) {
            scanLayeredPane.addServices(ScanServicesFactory.createTimeTofdService(scanLayeredPane, getCurrentRafaleNode(), 0, false));
        }
    }

    /**
     * Ajoute les objets graphique aux vues et dy associe les noeuds correspondant.
     * <p>
     * Les " noeud" permettent le bouger la position, visibilités,... des objets.
     */
    private void addGrObj() {
        // Création des objets graphique pour les vues ascan

        final EnumSignalFormNode enumSignalFormNode = getEnumSignalFormNode();
        // The salvo id is read once and used for every gate provider built in the loop.
        final int rafaleId = getCurrentRafaleIndexProperty().getValue();



        // Each gate id of the gates node adds two objects to the A-scan: a gate outline and a peak
        // marker. The outline's visibility also depends on the synchronization and linearize
        // nodes, while the peak marker uses the plain gate visibility node.
        for (int gateRealId : getPortesNode().getGateIds()) {
            IGateNode gateNode = getPortesNode().getGateNode(gateRealId);

            // Récupération des noeuds gérant l'affichage des objets graphique.
            GateVisibilityNode gateViewObjNode = new GateVisibilityNode(gateNode);
            IRONode gateViewVisibleNode = GateNodeTools.createScanGateVisibleNode(gateViewObjNode, gateNode.getSynchronizationNode(), getLinearizeNode() );

            GateGrObjNodeManager.GateNodeProvider gateNodeProvider = getGateNodeManager().createGateNodeProvider(
                    rafaleId,
                    gateRealId,
                    getShotIndexNode(),
                    NodeFactory.getInstance().createExternalNode(0),
                    NodeFactory.getInstance().getTrueConstNode());

            // Definition de la visibilité des portes en fonction du mode (Dans Calibration, on ne veut voir que les portes)
            AScanGateGrObj gateGrObj = new AScanGateGrObj(gateNodeProvider, enumSignalFormNode, gateViewVisibleNode);

            // Peak
            final AScanPeakGrObj peakGrObj = new AScanPeakGrObj(gateNodeProvider, enumSignalFormNode, gateViewObjNode);

            viewAscan.addGrObj(gateGrObj);
            viewAscan.addGrObj(peakGrObj);
        }
    }

    // Cette méthode détruit les scans, on veut pas ça quand on change de palpeur
    @Override
    public void createEmptyScans() {
        // Dropping the view makes onSettingsTriggerInvalidation_mustCreateScans return true, so
        // the next settings invalidation rebuilds the scans.
        viewAscan = null;
        super.createScans();
    }

    @Override
    public boolean onSettingsTriggerInvalidation_mustCreateScans() {
        return (viewAscan == null);
    }

    @Override
    public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
        // The A-scan panel is the only internal layered pane of this step.
        return new IScanLayeredPane[]{getComponent().getPanelAscan()};
    }

    @Override
    public void entryRoutine() {
        // After the parent entry, a TOFD salvo has its TOFD unit node set to EnumTofdUnit.US.
        super.entryRoutine();
        // TODO à integrer dans le mecanisme TOFD
        if(ImpactTools.isTOFDMode(getCurrentRafaleNode().getValue())) {
            getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode().getTOFDUnitNode().setValue(EnumTofdUnit.US);
        }
    }

    @Override
    public void leaveRoutine() {
        // Scans are deleted before the managers are uninstalled, in the order cursor, gate, zoom.
        // The zoom context is cleared, while the zoom manager and gate context instances are kept
        // for the next entry.
        super.leaveRoutine();
        deleteScans();
        
        getCursorNodeManager().uninstall();
        getGateNodeManager().uninstall();
        getZoomNodeManager().uninstall();
        if (zoomNodeContext != null) {
            zoomNodeContext = null;
        }
    }

    @Override
    public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer() {
        // Each call returns a new generic producer.
        return new SettingsGeneratorDataProducerGeneric();
    }

    private void deleteScans() {
        // Uninstalls the component, clears the A-scan's graphic objects and drops the view, then
        // releases the peak views. A null viewAscan afterwards is what triggers a rebuild on the
        // next settings invalidation.
        getComponent().uninstall();
        if (viewAscan != null) {
            viewAscan.clearGrObjs();
            viewAscan = null;
        }
        clearPeakViews();

        tcgService = null;
        resetNode = null;
    }

    @EventTopicSubscriber(topic = "Settings_GatesConv_AddNewGatePopup_Validate")
    public void onCreationMonoPorteValider(String event, Object data) {

    }

    @Override
    public UiCreationPorteMonoPr getUICreationPortePr() {
        // The creation presenter is looked up from the component's creation sub-panel with the
        // UiCreationPorteMonoPr class.
        return getUiPresenter(getComponent().getUiCreationPorte(), UiCreationPorteMonoPr.class );
    }

    @Override
    public void preInitModel(){
        // Linearize is forced off when the view tools report that it must not be shown for the
        // current salvo.
        if (! ImpactView2DTools.getShowLinearize(getCurrentRafaleNode())) {
            getLinearizeNode().setValue(false);
        }
        
        // Start, range and gain are seeded only while the gates step is not VALIDE, so values
        // already validated are never overwritten.
        if (getPortesNode().getEtatNode().getValue() != EnumEtatEtape.VALIDE) {

            if (getCalibrationTofdConvNode().getValue() != null) {
                getPortesNode().getDepartNode().setValue(getCalibrationTofdConvNode().getDepartNode().getValue());
                getPortesNode().getProfondeurNode().setValue(getCalibrationTofdConvNode().getProfondeurNode().getValue());
                // The gain is deep-cloned so the gates node and the TOFD calibration node do not
                // share one gain object that edits would reach through both.
                getPortesNode().getGainNode().setValue(getCalibrationTofdConvNode().getGainNode().getValue().deepClone());
            }
            else {
                // Without TOFD calibration data, only the start is computed. Range and gain keep
                // their current values.
                preInitDepart();
            }
        }
        super.preInitModel();
    }

    /**
     * Picks the material's L or T wave speed from the inclined wedge's wave type, and uses L when
     * there is no inclined wedge. Any other wave type throws UnsupportedOperationException. It
     * then builds a converter from the wedge geometry and stores, as the gates start, the time
     * that convertReverse returns for a soundpath of 0.0.
     */
    private void preInitDepart() {

        //récupération du node de l'onde
        PieceParametriqueNode pieceParametriqueNode = getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
        SabotNode sabotNode = getCurrentRafaleNode().getTransducerEmissionNode().getSabotNode();
        SabotPlatNode sabotPlatNode = sabotNode.getGeometrieSabotNode().getSabotPlatNode();
        SabotInclineNode sabotInclineNode =  sabotNode.getGeometrieSabotNode().getSabotInclineNode();
        DoublePropertyNode vitesseOndeNode;

        //récupération de la vitesse
        if (sabotInclineNode.getValue() != null) {

            switch (sabotInclineNode.getTypeOndeNode().getValue()) {
                case ONDE_L: {
                    //récupération vitesse de l'onde associée
                    vitesseOndeNode = pieceParametriqueNode.getMateriauNode().getVitesseOndeLNode();
                    break;
                }
                case ONDE_T: {
                    //récupération vitesse de l'onde associée
                    vitesseOndeNode = pieceParametriqueNode.getMateriauNode().getVitesseOndeTNode();
                    break;
                }
                default:
                    throw new UnsupportedOperationException();
            }
        }
        else {
            vitesseOndeNode = pieceParametriqueNode.getMateriauNode().getVitesseOndeLNode();
        }

        TimeToSoundpathConverter toSoundpathConverter;

        // The flat wedge is checked first, so if both wedge values are set its height and speed
        // win, even though the wave speed came from the inclined wedge's type.
        if (sabotPlatNode.getValue() != null) {

            final double hauteur = sabotPlatNode.getHauteurNode().getValue();
            final double vitesse = sabotPlatNode.getVitesseNode().getValue();
            toSoundpathConverter = TimeToSoundpathConverter.build(hauteur, vitesse, vitesseOndeNode.getValue());

        }
        else if (sabotInclineNode.getValue() != null) {

            final double hauteur = sabotInclineNode.getHaNode().getValue();
            final double vitesse = sabotInclineNode.getVitesseNode().getValue();
            toSoundpathConverter = TimeToSoundpathConverter.build(hauteur, vitesse, vitesseOndeNode.getValue());

        }
        else {
            // With no wedge, the converter is built from the material wave speed alone.
            toSoundpathConverter = TimeToSoundpathConverter.build(vitesseOndeNode.getValue());
        }

        getPortesNode().getDepartNode().setValue(toSoundpathConverter.convertReverse(0.0));
    }

    private CalibrationTofdConvNode getCalibrationTofdConvNode(){
        // The node is read from the context's current salvo on every call, so it follows any
        // change of salvo.
        final RafaleNode rafaleNode = getContext().getCurrentRafaleNode();
        return rafaleNode.getCalibrationTirsNode().getCalibrationTofdConvNode();
    }

    @Override
    public GainNode getGainNode() {
        // Gain, start and range map to the gates node's gain, départ and profondeur nodes, the
        // same nodes preInitModel seeds.
        return getPortesNode().getGainNode();
    }

    @Override
    public INode<Double> getStartNode() {
        return getPortesNode().getDepartNode();
    }

    @Override
    public INode<Double> getRangeNode() {
        return getPortesNode().getProfondeurNode();
    }

    @Override
    public IView getViewFromId(String id) {
        // Only "AScan" is recognised, and any other id throws. After deleteScans the returned view
        // is null.
        if (id.equals("AScan")) return viewAscan;
        throw new UnsupportedOperationException();
    }

    @Override
    public String getIdFromView(IView view) {
        // The match is by identity, so peak views and any other view throw.
        if (view == viewAscan) return "AScan";
        throw new UnsupportedOperationException();
    }

    @Override
    public ImpactNavigationPanel.StepNavigation getStepNavigation() {
        return ImpactNavigationPanel.StepNavigation.CALIB_PORTES_MONO;
    }
}
