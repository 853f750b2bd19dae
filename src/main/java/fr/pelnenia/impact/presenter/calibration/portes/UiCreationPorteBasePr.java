/*
 * Backs the dialog that creates a new gate or edits an existing one for the current shot group,
 * working on a detached copy held in its own gate node. setMode must be called first: it stores
 * the owning gates presenter and the mode, then loads either a deep clone of the selected gate or
 * a default gate. install binds that copy and several computed nodes to the dialog widgets.
 * doValidate writes the copy back into the shot group's gate list, computing default ranges and
 * creating the shared synchronizing gate when needed. The computed nodes decide which range types,
 * synchronization targets and buttons are offered, and refuse gate links that would form a cycle.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.CalibrationAmplitudeMultiNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.EnumTypeSynchronisationNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RangeNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.calibration.portes.UiCreationPorteBase;
import fr.pelnenia.impact.gui.calibration.portes.UiCreationPorteBase.EnumSynchronization;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.DepthRange;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Range;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.util.GateNodeTools;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.Graph;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.impact.util.ObjectFactoryEx;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdesktop.beansbinding.Converter;

import unnamed.Application2;

/**
 * Presenter for Create new gate UI
 *
 */
@SuppressWarnings("serial")
public abstract class UiCreationPorteBasePr<T extends UiCreationPorteBase> extends APresenter<T> {

    /**
     * Tells doValidate whether the edited copy is appended as a new gate or replaces the selected
     * one; it also changes the id and count arithmetic in the available synchronization list.
     */
    public static enum Mode {
        /** Edition mode **/
        EDITION,
        /** Creation mode  **/
        CREATION,
        /**
         * Accepted by setMode, but it loads no gate and sets no title, and doValidate throws
         * UnsupportedOperationException if called in this mode.
         */
        NONE;
    };

    /**
     * Shared by every instance to build the localized popup titles set in setMode.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    /**
     * Detached gate copy that every widget binding edits; created lazily by getGateNode and filled
     * with a clone or a default gate by setMode.
     */
    private PorteNode gateNode;

    /**
     * Set only by setMode; read later by doValidate and by the available synchronization list
     * computation.
     */
    private Mode currentMode;

    /**
     * Owning gates presenter; it supplies the selected gate, receives the validated one, and must
     * be set by setMode before install or doValidate run.
     */
    private APortesPr<?> presenter;

    /**
     * Lazily built computed nodes, each created on first use by its getter and then reused for
     * this presenter's lifetime.
     */
    private IRONode<Set<RangeNode.RangeType>> visibleGateTypesNode;

    private IRONode<Boolean> typeTrueDepthEnabledNode;

    private IRONode<Boolean> synchronizationCbbEnabledNode;

    /**
     * Aggregates the range validity check that drives the enabled state of the validate button.
     */
    private IMultiValidatorNode validatorNode;

    /**
     * Maps a synchronization combobox position to a real gate id: position 0 gives -1 (no target),
     * position 1 gives the synchronizing gate id, and position p from 2 upward gives gate p - 2.
     */
    private static final Map<Integer, Integer> convertedGateId = new HashMap<>();

    /**
     * Constructor.
     */
    public UiCreationPorteBasePr(IGlobalContext context, T uiCreatePort) {
        // Dialog
        super(context, uiCreatePort);

        // The map is static, so each construction rewrites the same entries; put simply replaces
        // the earlier values, so repeated construction adds no duplicates.
        convertedGateId.put(0, -1);
        convertedGateId.put(1, ModelConstants.SYNCHRO_GATE_ID);
        // Example with a hardware maximum of 4 gates: keys 2 to 5 map to gates 0 to 3, so the map
        // holds 6 entries in total.
        for (int i = 0; i < HardwarePropertiesManager.getCountOfGateMax(); i++)
            convertedGateId.put(i + 2, i);

    }

    /**
     * @return the gateNode
     */
    public PorteNode getGateNode() {
        // Lazily created with no parent, so the copy is not wired into the shot group tree until
        // doValidate adds it or stores it as the current gate.
        if (gateNode == null)
            gateNode = (PorteNode) NodeFactory.getInstance().createPropertyNode(null, null, Porte.class);
        return gateNode;
    }

    /**
     * Must run before the dialog is shown, since the mode setters read the presenter's current
     * gate and the other methods rely on both stored fields.
     */
    public void setMode(final APortesPr<?> presenter, final Mode mode) {
        this.presenter = presenter;
        this.currentMode = mode;
        // Each branch fills the gate node first and then sets the matching title, so the dialog
        // always shows freshly loaded data.
        switch (mode) {
        case EDITION:
            setEditionMode();
            getComponent().setPopupTitle(new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.TOFD.Interior.PopUpGateSettings.LBL_GATE_SETTINGS));
            break;
        case CREATION:
            setCreationMode();
            getComponent().setPopupTitle(new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.Gates.Interior.NewGate.NEW_GATE));
            break;
        default:
            break;
        }
    }

    /**
     * the validate button has been hit.
     */
    public void doValidate() {
        // Every change below runs as one callback handed to
        // Application2.runVetoingPartialSettings, which receives the whole update at once.
        Application2.runVetoingPartialSettings(
                () -> {
                    // Default ranges are derived from the shot group's display window, given by
                    // its start depth and its depth height.
                    PortesNode portesNode = getContext().getCurrentRafaleNode().getPortesNode();
                    double startDepth = portesNode.getDepartNode().getValue().doubleValue();
                    double heightDepth = portesNode.getProfondeurNode().getValue().doubleValue();

                    // The copy edited in the dialog, which is the object added to the list or
                    // stored as the new current gate.
                    Porte gate = getGateNode().getValue();

                    // Gate default settings and calculus
                    double start, finish;
                    // Update gate settings
                    switch (currentMode) {
                    case CREATION:
                        // Creating gate
                        switch (gate.getSynchronisation()) {
                        // A free gate covers the middle 60% of the window: with start 10 and
                        // height 50 it runs from 20 to 50.
                        case NON:
                            // Porte backwall target
                            start = startDepth + ((heightDepth * 0.2));
                            finish = startDepth + ((heightDepth * 0.8));
                            // Taking the list size before the add makes the new id equal to the
                            // index the gate will occupy once appended.
                            gate.setId((Integer) portesNode.getListPorteNode().getSizeNode().getValue());
                            break;
                        case SYNCHRONISEE:
                            // The shared synchronizing gate is created on demand when this gate
                            // targets it and none exists yet; it spans 5% to 20% of the window in
                            // GATE_7 colour.
                            if (gate.getSynchroId() == ModelConstants.SYNCHRO_GATE_ID && getSynchroGateNode().getValue() == null) {
                                Porte porteSynchro = ObjectFactoryEx.createPorteSynchro(startDepth + (heightDepth * 0.05),
                                        startDepth + (heightDepth * 0.2), 0.5, UiColorFactory.General.Gate.GATE_7.getRGB());
                                getSynchroGateNode().setValue(porteSynchro);
                            }
                            // A synchronized gate's default range is not offset by the window
                            // start: with height 50 it spans 5 to 15, whatever the start depth.
                            start = heightDepth * 0.1;
                            finish = heightDepth * 0.3;
                            gate.setId((Integer) portesNode.getListPorteNode().getSizeNode().getValue());
                            break;
                        default:
                            // A new gate marked SYNCHRONISANTE is rejected; setCreationMode
                            // already downgrades a cloned synchronizing gate to NON.
                            throw new UnsupportedOperationException();
                        }

                        // Set range
                        if (gate.getRange() instanceof SoundpathRange) {
                            SoundpathRange range = (SoundpathRange) gate.getRange();
                            range.setStart(start);
                            range.setEnd(finish);
                        } else if (gate.getRange() instanceof DepthRange) {
                            DepthRange range = (DepthRange) gate.getRange();
                            Balayage balayage = getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValue();
                            // A depth range cannot be converted without the current scan, so
                            // validation stops with an exception when there is none.
                            if (balayage == null) {
                                throw new UnsupportedOperationException();
                            }

                            INativeTrajet trajets = (INativeTrajet) balayage.getTrajets();
                            // The reference ray is read at half the sequence count and half the
                            // shot count of the scan's trajectories.
                            double[] trajetSond = trajets.getTrajet3DDirect(0, trajets.getNbSeq() / 2, trajets.getNbTir() / 2, null);
                            // Converts each soundpath limit into a cartesian depth along that ray,
                            // so both ends of the depth range follow the same path.
                            double startCartesianDepth = ImpactRaypathTools.computeDepth(trajetSond, 0.0, start, false);
                            double endCartesianDepth = ImpactRaypathTools.computeDepth(trajetSond, 0.0, finish, false);
                            range.setStart(startCartesianDepth);
                            range.setEnd(endCartesianDepth);
                        }

                        // The gate is appended first, so size() - 1 is its index and it becomes
                        // the selected gate in the owning presenter.
                        getGateListNode().add(gate);
                        presenter.getCurrentGateIdNode().setValue(getGateListNode().size() - 1);
                        break;
                    case EDITION:
                        // In edition mode the reference ray is optional; it stays null when there
                        // is no scan or the scan has no trajectories.
                        Balayage balayage = getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValue();
                        RayPath3D trajetSond = null;
                        if (balayage != null && balayage.getTrajets() != null) {
                            INativeTrajet trajets = (INativeTrajet) balayage.getTrajets();
                            int nbTir = trajets.getNbTir();
                            // The ray is clipped to the display window, from start depth to start
                            // depth plus height, before any conversion uses it.
                            trajetSond = ImpactRaypathTools.convertTrajetToRayPath3D(trajets.getTrajet3DDirect(0, trajets.getNbSeq() / 2, nbTir / 2, null)).limit(startDepth, startDepth + heightDepth);
                        }

                        // Update range type if soundpath <--> depth
                        Porte oldGate = presenter.getCurrentGateNode().getValue();
                        // When the range type changed in the dialog, the old gate's limits are
                        // converted into the new range object so the position is kept; with no
                        // reference ray the conversion throws.
                        if (gate.getRange() instanceof DepthRange && oldGate.getRange() instanceof SoundpathRange) {
                            convertSoundpathToDepthRange((SoundpathRange) oldGate.getRange(), (DepthRange) gate.getRange(), trajetSond);
                        } else if (gate.getRange() instanceof SoundpathRange && oldGate.getRange() instanceof DepthRange) {
                            convertDepthToSoundpathRange((DepthRange) oldGate.getRange(), (SoundpathRange) gate.getRange(), trajetSond);
                        }
                        // Update range if synchronized gate
                        if(gate.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE && presenter.getCurrentGateNode().getValue().getSynchronisation() != EnumTypeSynchronisation.SYNCHRONISEE) {
                            // Applies only when the gate has just become synchronized: a missing
                            // shared synchronizing gate is created first, and the target is forced
                            // to it.
                            if (gate.getSynchroId() == ModelConstants.SYNCHRO_GATE_ID && getSynchroGateNode().getValue() == null) {
                                Porte porteSynchro = ObjectFactoryEx.createPorteSynchro(startDepth + (heightDepth * 0.05),
                                        startDepth + (heightDepth * 0.2), 0.5, UiColorFactory.General.Gate.GATE_7.getRGB());
                                getSynchroGateNode().setValue(porteSynchro);
                                gate.setSynchroId(ModelConstants.SYNCHRO_GATE_ID);
                            }
                            // Like creation, a newly synchronized gate takes 10% to 30% of the
                            // height, not offset by the window start; a depth range needs the
                            // reference ray and throws without it.
                            if (gate.getRange() instanceof SoundpathRange) {
                                SoundpathRange range = (SoundpathRange) gate.getRange();
                                range.setStart(0.1 * heightDepth);
                                range.setEnd(0.3 * heightDepth);
                            } else if (gate.getRange() instanceof DepthRange) {
                                DepthRange range = (DepthRange) gate.getRange();
                                if (trajetSond == null) {
                                    throw new UnsupportedOperationException();
                                }

                                range.setStart(UVGateAlgo.computeCartesianTimeFromDepth(trajetSond, 0.1 * heightDepth));
                                range.setEnd(UVGateAlgo.computeCartesianTimeFromDepth(trajetSond, 0.3 * heightDepth));
                            } else {
                                throw new UnsupportedOperationException();
                            }
                        } else if(gate.getSynchronisation() != EnumTypeSynchronisation.SYNCHRONISEE && presenter.getCurrentGateNode().getValue().getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE) {
                                // When synchronization is turned off, the range goes back to the
                                // free default of 20% to 80% of the window, offset by the start
                                // depth.
                                if (gate.getRange() instanceof SoundpathRange) {
                                    SoundpathRange range = (SoundpathRange) gate.getRange();
                                    range.setStart(startDepth + ((heightDepth * 0.2)));
                                    range.setEnd(startDepth + ((heightDepth * 0.8)));
                                } else if (gate.getRange() instanceof DepthRange) {
                                    DepthRange range = (DepthRange) gate.getRange();
                                    range.setStart(UVGateAlgo.computeCartesianDepth(trajetSond, startDepth + ((heightDepth * 0.2))));
                                    range.setEnd(UVGateAlgo.computeCartesianDepth(trajetSond, startDepth + ((heightDepth * 0.8))));
                                } else {
                                    throw new UnsupportedOperationException();
                                }
                        }
                        // Storing the copy as the current gate replaces the selected gate with the
                        // edited values in a single step.
                        presenter.getCurrentGateNode().setValue(gate);
                        break;
                    default:
                        throw new UnsupportedOperationException();
                    }

                    // In non synchro mode all the settings are reset
                    if (!GateNodeTools.hasSynchroGate(portesNode)) {
                        // Once no gate in the set is a synchronizing gate, linearization is
                        // switched off and the amplitude calibration gates lose their
                        // synchronization, provided an amplitude calibration exists.
                        presenter.getLinearizeNode().setValue(false);
                        if (getCalibrationAmplitudeMultiNode().getValue() != null) {
                            getCalibrationAmplitudeMultiNode().getPorteNode().getSynchronizationNode().setValue(EnumTypeSynchronisation.NON);
                            getCalibrationAmplitudeMultiNode().getBeamBalancingNode().getGateNode().getSynchronizationNode().setValue(EnumTypeSynchronisation.NON);
                        }
                    }
                });
    }

    /**
     * Multi-element amplitude calibration node of the current shot group, whose gates doValidate
     * desynchronizes when no synchronizing gate is left.
     */
    private CalibrationAmplitudeMultiNode getCalibrationAmplitudeMultiNode() {
        return getCurrentRafaleNode().getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode();
    }

    /**
     * Set the UI in creation mode.
     */
    private void setCreationMode() {
        // Starts from a deep clone of the selected gate, so editing in the dialog never changes
        // the gate that stays in the list.
        Porte newGate = presenter.getCurrentGateNode().getValue();
        if (newGate != null) {
            newGate = newGate.deepClone();
            // Only one synchronizing gate is expected, so a clone of it becomes a plain NON gate.
            if (newGate.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISANTE) {
                newGate.setSynchronisation(EnumTypeSynchronisation.NON);
            }
        } else {
            // Default case
            newGate = getFacade().createModel(Porte.class);
        }

        // The colour comes from the current list size, which is the index the new gate will take:
        // an empty list gives GATE_1.
        newGate.setCouleur(getNewGateColor(getGateListNode().getSizeNode().getValue()));

        getGateNode().setValue(newGate);
    }

    /**
     * Compute the gate color according its gateId.
     */
    private int getNewGateColor(final int gateId) {
        // Indexes 0 to 5 get colours GATE_1 to GATE_6 and the synchronizing gate id gets GATE_7;
        // since a switch cannot repeat a case label, that id lies outside 0 to 5.
        switch (gateId) {
        case(0):
            return UiColorFactory.General.Gate.GATE_1.getRGB();
        case(1):
            return UiColorFactory.General.Gate.GATE_2.getRGB();
        case(2):
            return UiColorFactory.General.Gate.GATE_3.getRGB();
        case(3):
            return UiColorFactory.General.Gate.GATE_4.getRGB();
        case(4):
            return UiColorFactory.General.Gate.GATE_5.getRGB();
        case(5):
            return UiColorFactory.General.Gate.GATE_6.getRGB();
        case(ModelConstants.SYNCHRO_GATE_ID):
            return UiColorFactory.General.Gate.GATE_7.getRGB();
        }
        // Any other id, such as a seventh ordinary gate at index 6, gets -1 as its colour.
        return -1;
    }

    /**
     * Set the UI in edition mode.
     */
    private void setEditionMode() {
        // Set edition mode
        Porte currentGate = presenter.getCurrentGateNode().getValue();
        Porte tempGate;
        if (currentGate != null) {
            // The clone keeps the edits off the live gate, so cancelling the dialog leaves the
            // model untouched; only doValidate writes back.
            tempGate = currentGate.deepClone();
        } else {
            // Default case
            tempGate = getFacade().createModel(Porte.class);
        }
        getGateNode().setValue(tempGate);
    }


    /**
     * @return the gateListNode
     */
    private ListPropertyNode<Porte> getGateListNode() {
        // Gate list of the current shot group, read again on every call, so it follows a change of
        // shot group.
        return getContext().getCurrentRafaleNode().getPortesNode().getListPorteNode();
    }

    /**
     * @return the synchroGateNode
     */
    private PorteNode getSynchroGateNode() {
        // Slot for the shared synchronizing gate, which is kept apart from the ordinary gate list.
        return getContext().getCurrentRafaleNode().getPortesNode().getPorteSynchroNode();
    }

    /* (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.tools.APresenter#install()
     */
    @Override
    public void install() {
        // Bindings are registered against the gate node, so setMode must already have loaded the
        // copy for the widgets to show its values.
        super.install();
        //RangeType
        addSynchro(getGateNode().getRangeNode().getTypeNode().createSynchro(getComponent().getBgType(), "selectedItem"));
        //visibleGateTypes
        addSynchro(getVisibleGateTypesNode().createUniSynchro(getComponent(), "visibleGateTypes"));
        //Synchro : 2 synchros:  cbb => node and node => cbb
        addSynchro(getGateNode().getSynchroIdNode().createSynchro(getComponent().getCbbSynchronization(), "selectedItem", new Converter<Integer, EnumSynchronization>() {
            // Translates the gate's stored synchronization target id into the combobox entry shown
            // to the user.
            @Override
            public EnumSynchronization convertForward(final Integer value) {

                // A target equal to the gate's own id means no synchronization, and the reverse
                // conversion writes that same value for NONE.
                if(value == getGateNode().getIdNode().getValue()){
                    return EnumSynchronization.NONE;
                }else{
                    switch (getGateNode().getValue().getSynchronisation()) {
                    case NON:
                        return EnumSynchronization.NONE;
                    case SYNCHRONISEE:
                        // Only targets 0 to 3 and the synchronizing gate id have entries, so a
                        // synchronized gate pointing anywhere else makes the conversion throw.
                        switch (value) {
                        case 0:
                            return EnumSynchronization.G1;
                        case 1:
                            return EnumSynchronization.G2;
                        case 2:
                            return EnumSynchronization.G3;
                        case 3:
                            return EnumSynchronization.G4;
                        case ModelConstants.SYNCHRO_GATE_ID:
                            return EnumSynchronization.GSYNC;
                        default:
                            break;
                        }
                        throw new UnsupportedOperationException();
                    // A synchronizing gate always shows GSYNC, whatever its stored target.
                    case SYNCHRONISANTE:
                        return EnumSynchronization.GSYNC;
                    default:
                        break;
                    }
                    throw new UnsupportedOperationException();
                }
            }

            // Besides returning the target id, each choice also sets the gate's synchronization
            // type, so one combobox drives two properties of the copy.
            @Override
            public Integer convertReverse(final EnumSynchronization value) {
                switch (value) {
                case NONE:
                    // NONE returns the gate's own id, the same convention that convertForward
                    // reads back as no synchronization.
                    getGateNode().getSynchronizationNode().setValue(EnumTypeSynchronisation.NON);
                    return getGateNode().getIdNode().getValue();
                case G1:
                    getGateNode().getSynchronizationNode().setValue(EnumTypeSynchronisation.SYNCHRONISEE);
                    return 0;
                case G2:
                    getGateNode().getSynchronizationNode().setValue(EnumTypeSynchronisation.SYNCHRONISEE);
                    return 1;
                case G3:
                    getGateNode().getSynchronizationNode().setValue(EnumTypeSynchronisation.SYNCHRONISEE);
                    return 2;
                case G4:
                    getGateNode().getSynchronizationNode().setValue(EnumTypeSynchronisation.SYNCHRONISEE);
                    return 3;
                case GSYNC:
                    getGateNode().getSynchronizationNode().setValue(EnumTypeSynchronisation.SYNCHRONISEE);
                    return ModelConstants.SYNCHRO_GATE_ID;
                }
                // Reached only for an enum constant that has no case above.
                throw new UnsupportedOperationException();
            }
        }));
        //availableSynchroList
        addSynchro(getAvailableSynchroListNode().createUniSynchro(getComponent().getCbbSynchronization(), "availableValues"));
        //Cbb enabled
        addSynchro(getSynchronizationCbbEnabledNode().createUniSynchro(getComponent().getCbbSynchronization(), "enabled"));
        //Color
        addSynchro(getGateNode().getColorNode().createSynchro(getComponent().getCbbCouleur(), "selectedItem"));
        //Detection
        addSynchro(getGateNode().getDetectionNode().createSynchro(getComponent().getCbbDetection(), "selectedItem"));
        //Phase
        addSynchro(getGateNode().getThresholdNode().getTypeNode().createSynchro(getComponent().getCbbPhase(), "selectedItem"));
        //true depth button
        addSynchro(getTypeTrueDepthEnabledNode().createUniSynchro(getComponent().getRdbTypeTrueDepth(), "enabled"));


        // The validate button stays disabled while any validator in the multi validator reports
        // the range invalid.
        addSynchro(getValidatorNode().createUniSynchro(getComponent().getBtnValider(), "enabled"));
    }

    /* (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.tools.APresenter#validateModel()
     */
    @Override
    public void validateModel() {
        // not used
    }

    /* (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.tools.APresenter#preInitModel()
     */
    @Override
    public void preInitModel() {
        // not used
    }

    /* (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.tools.APresenter#leaveRoutine()
     */
    @Override
    public void leaveRoutine() {
        // Clears the last values recorded on the gate node when the dialog is left, so the next
        // opening starts from the state loaded by setMode.
        super.leaveRoutine();
        getGateNode().clearLastValues();
    }

    /**
     * Selects which range types the dialog offers for the gate.
     */
    private IRONode<Set<RangeNode.RangeType>> getVisibleGateTypesNode() {
        if (visibleGateTypesNode == null) {
            final RafaleNode rafaleNode = DefaultContext.getGlobalContext().getCurrentRafaleNode();
            // The TFM flag is a dependency, so a change in it triggers a recompute, although the
            // value reads only the mono and L0 flags.
            visibleGateTypesNode = new AComputeNode<Set<RangeNode.RangeType>>(null, rafaleNode.getIsTfmNode(), rafaleNode.getIsMonoNode(), rafaleNode.getIsBalayageL0Node()) {
                @Override
                public Set<RangeNode.RangeType> computePropertyValue() {
                    // For a mono-element or L0 scan no range type choice is offered; otherwise
                    // soundpath and depth are both offered.
                    if (rafaleNode.getIsMonoNode().getValue() || rafaleNode.getIsBalayageL0Node().getValue())
                        return EnumSet.noneOf(RangeNode.RangeType.class);
                    else
                        return EnumSet.of(RangeNode.RangeType.Soundpath, RangeNode.RangeType.Depth);
                }
            };
        }
        return visibleGateTypesNode;
    }

    /**
     * Decides whether the true depth range option can be picked, recomputing when the geometry,
     * orientation, synchronization type, element cutting or shot group changes.
     */
    private IRONode<Boolean> getTypeTrueDepthEnabledNode() {
        if (typeTrueDepthEnabledNode == null) {
            final GeometrieNode geometrieNode = getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode();
            final EnumOrientationNode orientationNode = geometrieNode.getCylindreExterneNode().getOrientationNode();
            final EnumTypeSynchronisationNode synchroTypeNode = getGateNode().getSynchronizationNode();
            final DecoupageNode decoupageNode = getContext().getCurrentRafaleNode().getTransducerEmissionNode().getSondeNode().getDecoupageNode();
            typeTrueDepthEnabledNode = new AComputeNode<Boolean>(
                    Boolean.class,
                    geometrieNode,
                    orientationNode,
                    synchroTypeNode,
                    decoupageNode,
                    getContext().getCurrentRafaleNode()) {

                {
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
                    // True depth is refused for a mono-element cutting and for scans that import
                    // Civa laws, before the geometry is even read.
                    if (ImpactTools.isDecoupageMonoElem(decoupageNode.getValue()))
                        return false;
                    if (ImpactTools.isBalayageImportCivaLaws(getContext().getCurrentRafaleNode().getValue()))
                        return false;
                    Geometrie geometrie = geometrieNode.getValue();
                    EnumOrientation orientation = orientationNode.getValue();
                    EnumTypeSynchronisation synchronisation = synchroTypeNode.getValue();
                    // Otherwise it is allowed only for a gate with no synchronization and a part
                    // that is not an external cylinder scanned along its axis, the same case the
                    // range validator rejects.
                    return !(geometrie instanceof CylindreExterne && orientation == EnumOrientation.ALONG)
                            && synchronisation == EnumTypeSynchronisation.NON;
                }
            };
        }
        return typeTrueDepthEnabledNode;
    }

    /**
     * Built once with a single range validity check; further checks could be added to the same
     * multi validator.
     */
    private IMultiValidatorNode getValidatorNode() {
        if (validatorNode == null) {
            validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
            final GeometrieNode geometrieNode = getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode();
            final EnumOrientationNode orientationNode = geometrieNode.getCylindreExterneNode().getOrientationNode();
            validatorNode.addValidatorNode(buildRangeValidityNode(getGateNode().getRangeNode(), geometrieNode, orientationNode));
        }
        return validatorNode;
    }

    /**
     * Replaces the depth range limits with cartesian depths computed along the given ray; without
     * a ray it throws instead of leaving the old values.
     */
    private static void convertSoundpathToDepthRange(final SoundpathRange soundpathRange, final DepthRange depthRange,
            final RayPath3D trajetSond) {
        double start = soundpathRange.getStart();
        double end = soundpathRange.getEnd();

        if (trajetSond != null) {
            double startCartesianDepth = UVGateAlgo.computeCartesianDepth(trajetSond, start);
            double endCartesianDepth = UVGateAlgo.computeCartesianDepth(trajetSond, end);
            depthRange.setStart(startCartesianDepth);
            depthRange.setEnd(endCartesianDepth);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Inverse of the conversion above: each depth limit becomes a time along the ray, written into
     * the soundpath range, and a missing ray again throws.
     */
    private static void convertDepthToSoundpathRange(final DepthRange depthRange, final SoundpathRange soundpathRange,
            final RayPath3D trajetSond) {
        double start = depthRange.getStart();
        double end = depthRange.getEnd();

        if (trajetSond != null) {
            double startTime = UVGateAlgo.computeCartesianTimeFromDepth(trajetSond, start);
            double endTime = UVGateAlgo.computeCartesianTimeFromDepth(trajetSond, end);
            soundpathRange.setStart(startTime);
            soundpathRange.setEnd(endTime);
        } else {
            throw new UnsupportedOperationException();
        }
    }



    /**
     * Builds a validator on the gate's range that reports invalid only for a depth range on an
     * external cylinder scanned along its axis.
     */
    private static IValidityNode buildRangeValidityNode(final RangeNode rangeNode, final GeometrieNode geometrieNode,
            final EnumOrientationNode orientationNode) {
        IValidityNode validatorNode = new AValidatorNode<Range>(rangeNode){

            {
                // Geometry and orientation are dependencies so the verdict is recomputed when the
                // part changes, not only when the range changes.
                addDependency(geometrieNode);
                addDependency(orientationNode);
            }

            @Override
            public boolean verify(final Range range) {
                return !(geometrieNode.getValue() instanceof CylindreExterne && orientationNode.getValue() == EnumOrientation.ALONG && range instanceof DepthRange);
            }
        };
        return validatorNode;
    }

    public IRONode<Boolean> getSynchronizationCbbEnabledNode() {
        // The synchronization combobox is enabled only when every check below passes; the checks
        // run in order and the first one that fails returns false.
        if (synchronizationCbbEnabledNode == null)
            synchronizationCbbEnabledNode = new AComputeNode<Boolean>(Boolean.class, this, getGateNode().getIdNode(), getGateNode().getRangeNode(), getSynchroGateNode(), getGateListNode().getSizeNode()) {
                {
                    addActivityUpdate(this);
                    addDependencies(getContext().getCurrentTransducerNode().getSabotNode());
                }
                @Override
                public Boolean computePropertyValue() {
                    // No gate loaded, a depth range, TOFD mode, no wedge on the transducer,
                    // imported Civa laws, or a gate that already synchronizes others each disable
                    // the combobox.
                    if (getGateNode().getValue() == null)
                        return false;
                    //it is a soundpathRangeNode by definition
                    if (getGateNode().getValue().getRange() instanceof DepthRange)
                        return false;
                    // TOFD mode
                    if (ImpactTools.isTOFDMode(getCurrentRafaleNode().getValue()))
                        return false;
                    // Case without Absolute mode
                    if (getContext().getCurrentTransducerNode().getSabotNode().getValue() == null)
                        return false;
                    // Import Civa --> only one gate allowed
                    if (ImpactTools.isBalayageImportCivaLaws(getCurrentRafaleNode().getValue()))
                        return false;
                    // Below : the current gate is synchronizing : disable the combobox
                    if (GateTools.isSynchronizing(getCurrentRafaleNode().getValue(), getGateNode().getIdNode().getValue()))
                        return false;
                    // All checks passed, so the combobox can be changed by the user.
                    return true;
                }
            };
        return synchronizationCbbEnabledNode;
    }

    /** Display the correct list  of synchronization rules according the gate. */
    private IRONode<Set<EnumSynchronization>> availableSynchroListNode;

    /**
     * Computes which synchronization targets the combobox lists, recomputing when the gate list
     * size or the edited gate's id changes.
     */
    private IRONode<Set<EnumSynchronization>> getAvailableSynchroListNode() {
        if (availableSynchroListNode == null) {
            availableSynchroListNode = new AComputeNode<Set<EnumSynchronization>>(null, this) {
                {
                    addDependencies(getGateListNode().getSizeNode());
                    addDependencies(getGateNode().getIdNode());
                    addActivityUpdate(this);
                }

                @Override
                public Set<EnumSynchronization> computePropertyValue() {
                    Set<EnumSynchronization> availableValue = new HashSet<>();

                    // NONE is always offered, and it is the only choice when no gate is loaded or
                    // when the gate being edited is the synchronizing gate itself.
                    availableValue.add(EnumSynchronization.NONE);
                    if(getGateNode().getValue() == null || getGateNode().getIdNode().getValue() == ModelConstants.SYNCHRO_GATE_ID){
                        return availableValue;
                    }
                    // GSYNC is offered to every other gate; during creation it is the only target
                    // until a synchronizing gate exists.
                    availableValue.add(EnumSynchronization.GSYNC);

                    // GSYNC has to be set before a other gate can be synchronized
                    if(currentMode == Mode.CREATION && getSynchroGateNode().getValue() == null){
                        return availableValue;
                    }

                    // Creation counts one more combobox position and shifts the own id by one.
                    // Example in edition with 3 gates and id 2: positions 0 to 3 map to -1, the
                    // synchronizing id, 0 and 1.
                    int gateNumber = (currentMode == Mode.CREATION) ? getGateListNode().getSizeNode().getValue() + 2 : getGateListNode().getSizeNode().getValue() + 1;
                    Integer currentGateId = (currentMode == Mode.CREATION) ? getGateNode().getIdNode().getValue() + 1 : getGateNode().getIdNode().getValue();
                    // Each position i is checked as a candidate target, and i also serves as the
                    // ordinal of the enum constant added for it.
                    for (int i = 0; i < gateNumber; i++) {
                        int synchroGateId = getTrueGateId(i);
                        // A gate cannot target itself, so its own id is skipped before any other
                        // test.
                        if (currentGateId == synchroGateId) continue;
                        // A target is kept only when linking to it forms no cycle, it is a real
                        // gate rather than -1, GateTools reports it as synchronized, and its id is
                        // lower than the current gate's.
                        if (!checkCyclic(currentGateId, synchroGateId, getGateListNode())
                                && synchroGateId != -1
                                && GateTools.isSynchronized(getCurrentRafaleNode().getValue(), synchroGateId)
                                && synchroGateId < currentGateId) {
                            availableValue.add(EnumSynchronization.values()[i]);
                        }
                    }
                    return availableValue;
                }
            };
        }
        return availableSynchroListNode;
    }

    /**
     * Compute the true gate ID according to a position in the combobox.
     */
    private int getTrueGateId(final int cbbPosition) {
        // Reads the static table filled in the constructor; positions are expected to lie within
        // the keys it holds.
        return convertedGateId.get(cbbPosition);
    }

    /**
     * Return true if the new synchronization implies a loop
     */
    public static boolean checkCyclic(final int currentGateId, final int synchroGateId, final List<Porte> gateList) {
        // Rebuilds the whole dependency graph from scratch on each call, so the result depends
        // only on the arguments passed in.
        Graph graph = new Graph();
        // Adds the proposed link first, as an edge from the gate to the gate it would follow.
        graph.addEdge(currentGateId, synchroGateId);

        // Every gate not set to NON adds its own edge, synchronizing gates included. Example: gate
        // 1 already follows 0 and the proposal is 0 following 1, so the edges 0 to 1 and 1 to 0
        // form a cycle.
        for (Porte gate : gateList) {
            if (gate.getSynchronisation() != EnumTypeSynchronisation.NON) {
                graph.addEdge(gate.getId(), gate.getSynchroId());
            }
        }

        // Returns true when the graph holds a cycle, which excludes that target from the offered
        // list.
        return graph.isCyclic();
    }
}
