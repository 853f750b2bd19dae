/*
 * Drives the gate-settings step of calibration for the current salvo by building reactive nodes
 * for the selected gate's start, end and threshold, validators that decide whether the gates and
 * acquisition settings can be accepted, and enable flags for the add, delete and modify controls,
 * all bound to the panel in install. The selected gate id is the hub: switched nodes follow it to
 * per-gate nodes that are built once and cached in id-keyed maps. entryRoutine snapshots the
 * model, which a cancel pushes back to the gate data accessor. Topic handlers react to buttons and
 * popups, and exitPresenter undoes or validates before showing the calibration summary.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.m2m.hal.settings.data.interfaces.base.IGate;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AListRONode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.AutoDoubleValidatorNode;
import fr.pelnenia.impact.core.node.ConvertedDoubleNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.MaxNumberNode;
import fr.pelnenia.impact.core.node.MinNumberNode;
import fr.pelnenia.impact.core.node.ModificationNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NumberValidatedNode;
import fr.pelnenia.impact.core.node.RefRONode;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.ConfigurationSondeNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.DepthRangeNode;
import fr.pelnenia.impact.core.node.model.EnumAscanUnitNode;
import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.EnumReflexionDisplayNode;
import fr.pelnenia.impact.core.node.model.EnumRepereSabotNode;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.GeometrieSabotNode;
import fr.pelnenia.impact.core.node.model.IGateNode;
import fr.pelnenia.impact.core.node.model.INativeTrajetNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafaleParamAcqNode;
import fr.pelnenia.impact.core.node.model.RangeNode;
import fr.pelnenia.impact.core.node.model.SoundpathRangeNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.operators.SubtractionNode;
import fr.pelnenia.impact.core.node.operators.SummationNode;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.calibration.UiCalibration;
import fr.pelnenia.impact.gui.calibration.portes.UiCreationPorteBase;
import fr.pelnenia.impact.gui.calibration.portes.UiPortesBase;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.node.AmplitudeImpactUnitNode;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.presenter.controle.RaypathInputNode;
import fr.pelnenia.impact.presenter.controle.RaypathListNode;
import fr.pelnenia.impact.presenter.controle.SynchronizedRaypathListNode;
import fr.pelnenia.impact.presenter.controle.SynchronizedRaypathNode;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.converter.node.UnitConverterNode;
import fr.pelnenia.impact.presenter.main.UiImpactPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.PanneauEtapeScanPr;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationParametersPr;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.RequestService;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.ConfigurationSonde;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.DepthRange;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumRecordingMode;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Portes;
import fr.pelnenia.impact.uimodel.Preferences;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.GateNodeTools;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.impact.util.coherency.ModelCoherency;
import fr.m2m.hal.settings.data.implementations.base.Gate;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedStringConstant;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

import unnamed.Application2;

public abstract class APortesPr<C extends UiPortesBase<?>> extends PanneauEtapeScanPr<C, IFullSettingsData> {
    /**
     * Ceiling on how many samples one gate may span. buildGateSoundpathRangeValidator divides it
     * by the sampling frequency to get the longest soundpath length a gate may have.
     */
    private final static int MAX_GATE_SAMPLE_COUNT = 16384;
    /**
     * Shared static bundle, read for the delete-confirmation message and the short gate name.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    /**
     * Gate validators cached per salvo node. Because the map is static, every presenter instance
     * reuses the same validator for a given salvo, and this class only ever adds entries, so a
     * salvo's validator is built once.
     */
    private static Map<RafaleNode, IMultiValidatorNode> validatorNodesMap = new HashMap<>();

    /**
     * Built lazily by getSettingsValidatorNode. It groups the digitisation start, length and gain
     * validators with the navigation panel's validators, not the per-gate checks.
     */
    private IMultiValidatorNode settingsValidatorNode;
    /**
     * These node fields, down to currentRangeTypeNode, start null and are created on the first
     * call to their getter, then reused for the presenter's lifetime. The current-gate ones follow
     * whatever id getCurrentGateIdNode holds.
     */
    private IRONode<Set<Integer>> currentGateIdSetNode;
    private INode<Integer> currentGateIdNode;
    private INode<Porte> currentGateNode;
    private IListRONode<RayPath3D> raypathListNode;
    private IListRONode<RayPath3D> directRaypathListNode;
    private IListRONode<RayPath3D> synchronizedDirectRaypathListNode;
	private IRONode<Integer> raypathInputNode;
	private IRONode<Double> minDigitDepthStartNode;
	private IRONode<Double> maxDigitDepthEndNode;
	private IRONode<Double> maxDigitDepthRangeNode;
	private INumberNode<Double> currentGateStartNode;
	private INumberNode<Double> currentGateEndNode;
	private INumberNode<Double> currentGateThresholdNode;
	private INode<RangeNode.RangeType> currentRangeTypeNode;
    /**
     * Per-gate caches keyed by gate id: list indices plus the synchro gate id. Each node is built
     * once, and is then shared by the current-gate switched nodes, getGateValidityNode and the
     * button validity bindings.
     */
    private final Map<Integer, INumberNode<Double>> gateStartNodeMap = new HashMap<>();
    private final Map<Integer, INumberNode<Double>> gateEndNodeMap = new HashMap<>();
    private final Map<Integer, INumberNode<Double>> gateThresholdNodeMap = new HashMap<>();
    private final Map<Integer, IValidityNode> gateValidityNodeMap = new HashMap<>();

    /**
     * Reference node whose target is set in createScans to the index of the first shot cursor and
     * cleared in leaveRoutine. The gate start and end nodes use it to pick the raypath of the
     * displayed shot.
     */
    private final RefRONode<Integer> shotIndexNode = new RefRONode<>(Integer.class, this);
	private IRONode<Boolean> enableAddGateNode;
	private IRONode<Boolean> enableDeleteGateNode;
	private IRONode<Boolean> enableModifyGateNode;
	private IRONode<Boolean> showLinearizeNode;
	private IMultiValidatorNode validatorNode;
	/**
	 * Immutable model snapshot taken in entryRoutine. restoreDataAccessorProviderGates reads its
	 * gates back on cancel, and leaveRoutine sets it to null again.
	 */
	private IImmutableModelImpact originalImmutableModel;
    private ModificationNode modifGateTypeNode;
	private IRONode<Boolean> isNonConvertNode;
	private IRONode<EnumUnit> distanceUnitNode;
	private AComputeNode<DecimalFormat> distanceDFNode;

    /**
     * Pour une rafale donnée, retourne un validateur de portes
     */
    public static IMultiValidatorNode getValidatorNode(
            RafaleNode rafale,
            IRONode<Double> startVisu,
            IRONode<Double> lengthVisu
    ) {
        // On the first call for a salvo this assembles three kinds of check: the gate count
        // against the probe configuration, the ban on depth gates for an external cylinder in
        // ALONG orientation, and start-before-end for each gate slot. The result is stored in the
        // static map, so later calls return the same node whatever visualisation nodes they pass.
        IMultiValidatorNode res = validatorNodesMap.get(rafale);
        if (res==null) {
            res = NodeFactory.getInstance().createMultiValidatorNode();
            
            res.addValidatorNode(buildNbGatesValidator(rafale));
            
            // The geometry comes from the global context's piece at the time the validator is
            // first built, not from the salvo passed in.
            GeometrieNode geometrieNode = getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode();

            res.addValidatorNode(buildRangeValidityNode(rafale, geometrieNode, geometrieNode.getCylindreExterneNode().getOrientationNode()));

            // One bounds validator per slot up to the hardware gate maximum, not just per gate
            // currently in the list. A gate added later therefore already has a check attached to
            // its slot.
            for (int i : MathUtil.count(HardwarePropertiesManager.getCountOfGateMax())) {
                PorteNode gateNode = (PorteNode) rafale.getPortesNode().getListPorteNode().getNodeAt(Porte.class, i);
                res.addValidatorNode(buildBasicGateBoundsValidator(gateNode));
            }

            validatorNodesMap.put(rafale, res);
        }
        return res;
    }
    
    /**
     * Pour une porte donnée, retourne un validateur de l'étendue de la porte,
     * sans prendre en compte les bornes
     */
    public static IValidityNode buildGateSoundpathRangeValidator(PorteNode porte, RafaleNode rafaleNode) {
    	// Checks only the length of the soundpath range, not where it sits. Its dependencies
    	// re-run the check whenever the emission transducer's sampling frequency or either bound
    	// changes.
    	return new AValidatorNode<SoundpathRange>(porte.getRangeNode().getSoundpathRangeNode()) {
    		{
                addDependency(rafaleNode.getTransducerEmissionNode().getReglageHardTransducerNode().getSamplingFrequencyNode());
                addDependency(porte.getRangeNode().getSoundpathRangeNode().getStartNode());
                addDependency(porte.getRangeNode().getSoundpathRangeNode().getEndNode());
    		}
    		
			@Override
			public boolean verify(SoundpathRange r) {
                if (r == null) {
                    return true; // Nothing to check
                }
                double frequency = (double) rafaleNode.getTransducerEmissionNode().getReglageHardTransducerNode().getSamplingFrequencyNode().getValue();
                // 1 / frequency gives the time offset of one sample
                double maxTimeRangeLength = MAX_GATE_SAMPLE_COUNT / frequency;
                return (r.getEnd() - r.getStart()) <= maxTimeRangeLength;
                
			}
		};
    }

    public static IValidityNode buildGateBoundsValidator(
            PorteNode porte,
            RafaleNode rafaleNode,
            IRONode<Double> startVisu,
            IRONode<Double> lengthVisu
    ) {
        // Validates that the gate lies inside the digitisation window from startVisu to startVisu
        // + lengthVisu. A synchronized gate is shifted by the synchro gate's bounds first, and a
        // depth gate is converted to times along each direct ray.
        PorteNode porteSynchro = rafaleNode.getPortesNode().getPorteSynchroNode();

        return new AValidatorNode<Porte>(porte) {
            {
                // Listed dependencies re-run verify when the synchronization mode, either range
                // kind of this gate, the synchro gate's soundpath bounds or the window changes.
                addDependency(porte.getSynchronizationNode());
                
                addDependency(porte.getRangeNode().getSoundpathRangeNode().getStartNode());
                addDependency(porte.getRangeNode().getSoundpathRangeNode().getEndNode());

                addDependency(porteSynchro.getRangeNode().getSoundpathRangeNode().getStartNode());
                addDependency(porteSynchro.getRangeNode().getSoundpathRangeNode().getEndNode());
                
                addDependency(porte.getRangeNode().getDepthRangeNode().getStartNode());
                addDependency(porte.getRangeNode().getDepthRangeNode().getEndNode());
                
                addDependency(startVisu);
                addDependency(lengthVisu);
            }

            @Override
            public boolean verify(Porte v) {
                if (v==null)
                    return true;

                double start = startVisu.getValue();
                double length = lengthVisu.getValue();

                // When the soundpath range is set it takes precedence, and the depth branch is
                // only reached when it is null.
                if(porte.getRangeNode().getSoundpathRangeNode().getValue() != null) {
	                double min = porte.getRangeNode().getSoundpathRangeNode().getStartNode().getValue();
	                double max = porte.getRangeNode().getSoundpathRangeNode().getEndNode().getValue();
	
	                // Bounds of a synchronized gate are offsets from the synchro gate. For
	                // example, with a window of start 10 and length 100 (so up to 110), a synchro
	                // gate from 15 to 25 and a gate from 5 to 80, the check is 15 + 5 = 20 ≥ 10
	                // and 25 + 80 = 105 ≤ 110, so it is valid.
	                if(porte.getSynchronizationNode().getValue() == EnumTypeSynchronisation.SYNCHRONISEE) {
	                    if(porteSynchro.getRangeNode().getSoundpathRangeNode().getValue() != null) {
	                        double minSynchro = porteSynchro.getRangeNode().getSoundpathRangeNode().getStartNode().getValue();
	                        double maxSynchro = porteSynchro.getRangeNode().getSoundpathRangeNode().getEndNode().getValue();
	                        
	                        return (minSynchro + min >= start)&&(maxSynchro + max <= (start + length));
	                    }
	                    else {
	                        // A synchronized gate without a synchro soundpath range has nothing to
	                        // be offset from, so it is reported invalid.
	                        return false;
	                    }
	                }
	                else {
	                    return (min >= start)&&(max <= (start + length));
	                }
                }
                else if(porte.getRangeNode().getDepthRangeNode().getValue() != null) {
                	double min = porte.getRangeNode().getDepthRangeNode().getStartNode().getValue();
                    double max = porte.getRangeNode().getDepthRangeNode().getEndNode().getValue();
                    
                    //Conversion en temps des bornes en profondeur de la porte, pour chaque rayon
                    List<RayPath3D> borneInf = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getDirectRaypathListNode().getValue();
                    // Each depth bound is turned into a time on every direct ray. The start takes
                    // the largest of those times and the end takes the smallest, so the whole
                    // depth span must fit in the window on every ray. With an empty ray list,
                    // localMin stays at negative infinity, the first comparison fails and the gate
                    // is invalid.
                    double localMin = borneInf.stream().map((rayon) -> UVGateAlgo.computeCartesianTimeFromDepth(rayon, min)).reduce(Double.NEGATIVE_INFINITY, Math::max);
                    double localMax = borneInf.stream().map((rayon) -> UVGateAlgo.computeCartesianTimeFromDepth(rayon, max)).reduce(Double.POSITIVE_INFINITY, Math::min);
                    return (localMin >= start)&&(localMax <= (start + length));
                }
                else {
                	// A gate with neither a soundpath nor a depth range is not supported, and
                	// verify throws instead of returning a result.
                	throw new UnsupportedOperationException();
                }
            }
        };
    }
    
    /**
     * Range sanity check with no reference to the digitisation window or to synchronization. This
     * is the per-slot check used by the static getValidatorNode.
     */
    public static IValidityNode buildBasicGateBoundsValidator(PorteNode porte) {
        return new AValidatorNode<Porte>(porte) {
            {
                addDependency(porte.getRangeNode().getSoundpathRangeNode().getStartNode());
                addDependency(porte.getRangeNode().getSoundpathRangeNode().getEndNode());
                
                addDependency(porte.getRangeNode().getDepthRangeNode().getStartNode());
                addDependency(porte.getRangeNode().getDepthRangeNode().getEndNode());
            }

            @Override
            public boolean verify(Porte v) {
                if (v==null) {
                    return true; // Nothing to check
                }
                // Only the bounds matching the gate's range type are compared. A gate with any
                // other type passes.
                if(porte.getRangeNode().getTypeNode().getValue() == RangeNode.RangeType.Soundpath) {
                    double min = porte.getRangeNode().getSoundpathRangeNode().getStartNode().getValue();
                    double max = porte.getRangeNode().getSoundpathRangeNode().getEndNode().getValue();

                    // Start must be strictly below end. Equal bounds such as 10 and 10 are
                    // rejected, as is 12 followed by 10.
                    if (min >= max) {
                        return false;
                    }
                }
                else if(porte.getRangeNode().getTypeNode().getValue() == RangeNode.RangeType.Depth) {
                    double minDepth = porte.getRangeNode().getDepthRangeNode().getStartNode().getValue();
                    double maxDepth = porte.getRangeNode().getDepthRangeNode().getEndNode().getValue();
                    
                    if (minDepth >= maxDepth) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    public final IMultiValidatorNode getValidatorNode() {
        // Built on first use. Its content is defined by buildValidatorNode, which a subclass may
        // override to add or replace checks.
        if (validatorNode == null) {
            validatorNode = NodeFactory.getInstance().createMultiValidatorNode();

            buildValidatorNode(validatorNode);
        }

        return validatorNode;
    }

    public void buildValidatorNode(IMultiValidatorNode multiValidatorNode) {
        // Combines the shared per-salvo gate validator for the current salvo, passing the gate
        // set's start and depth nodes as the window, with this presenter's settings validator.
        multiValidatorNode.addValidatorNode(getValidatorNode(getCurrentRafaleNode(), getPortesNode().getDepartNode(), getPortesNode().getProfondeurNode()));
        multiValidatorNode.addValidatorNode(getSettingsValidatorNode());
    }

    private IMultiValidatorNode buildSettingsValidatorNode(RafaleNode rafaleNode) {
        // Collects the validators already attached to the gate set's start, depth and gain nodes
        // into one node, which is valid only when all of them are.
        IMultiValidatorNode res = NodeFactory.getInstance().createMultiValidatorNode();

        res.addValidatorNode(rafaleNode.getPortesNode().getDepartNode().getValidatorNode());
        res.addValidatorNode(rafaleNode.getPortesNode().getProfondeurNode().getValidatorNode());
        res.addValidatorNode(rafaleNode.getPortesNode().getGainNode().getValidatorNode());

        return res;
    }

    public IMultiValidatorNode getSettingsValidatorNode() {
        if (settingsValidatorNode == null) {
            // This needs the component's navigation panel, because the PRF licence, time start and
            // time range validators are taken from that panel's presenter.
            settingsValidatorNode = buildSettingsValidatorNode(getCurrentRafaleNode());
            settingsValidatorNode.addValidatorNode(getNavigationPresenter().getPrfLicenseValidatorNode());
			settingsValidatorNode.addValidatorNode(getNavigationPresenter().getTimeStartNode().getValidatorNode());
			settingsValidatorNode.addValidatorNode(getNavigationPresenter().getTimeRangeNode().getValidatorNode());
        }

        return settingsValidatorNode;
    }

    /**
     * Retourne un validateur pour le nombre de portes
     *
     * @param rafaleNode Node de la rafale concernée
     */
    private static IValidatorNode<Portes> buildNbGatesValidator(RafaleNode rafaleNode) {
        // Rejects an explicitly empty gate list and a list larger than computeNbGatesMax allows. A
        // null Portes value passes.
        ConfigurationSondeNode<ConfigurationSonde> sondeNode = getConfigurationSondeNode(rafaleNode);
        ListPropertyNode<Porte> gateListNode = getGateListNode(rafaleNode);
        IValidatorNode<Portes> configurationPortesValidator = new AValidatorNode<Portes>(rafaleNode.getPortesNode()) {
            @Override
            public boolean verify(Portes gateList) {
                if (gateList == null) {
                    return true;
                }
                List<Porte> porteList = gateList.getPorte();
                // A null inner list passes; only a present but empty list fails.
                if (porteList != null && porteList.size() == 0) {
                	return false;
                }
            	// Counts through gateListNode, not porteList. With a hardware maximum of 4, five
            	// gates fail, and with a TOFD probe configuration any count above 1 fails.
            	return gateListNode.size() <= computeNbGatesMax(sondeNode);
            }
        };
        // The check is re-run when the gate set, the gate list or the probe configuration changes.
        configurationPortesValidator.addDependencies(rafaleNode.getPortesNode(), gateListNode, sondeNode);
        return configurationPortesValidator;
    }

    public APortesPr(final IGlobalContext context, final C panel) {
        super(context, panel);
    }

    public ModificationNode getModifGateTypeNode() {
        // Tracks changes to the synchronization mode of the gates whose ids exist on the first
        // call. Ids added afterwards are not added as dependencies.
        if (modifGateTypeNode==null) {
            modifGateTypeNode = new ModificationNode(this);
            for (Integer id : getPortesNode().getGateIds()) {
                IGateNode gate = getPortesNode().getGateNode(id);

                modifGateTypeNode.addDependencies(gate.getSynchronizationNode());
            }
        }
        return modifGateTypeNode;
    }

    private IRONode<Boolean> getEnableDeleteGateNode() {
        if(enableDeleteGateNode == null) {
            // Delete is disabled when the current gate is synchronized and
            // GateTools.isSynchronizing reports it for the current gate set. Otherwise it needs at
            // least two gates and a selection other than the synchro gate.
            final IRONode<Integer> gateCountNode = getGateListNode().getSizeNode();
            final INode<Integer> selectedGateIdNode = getCurrentGateIdNode();

            enableDeleteGateNode = new AComputeNode<Boolean>(Boolean.class, this) {
                {
                    addDependency(gateCountNode);
                    addDependency(selectedGateIdNode);
                    addDependency(getCurrentGateNode());

                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
                	Porte gate = getCurrentGateNode().getValue();
                    if(gate!= null && gate.getSynchronisation()==EnumTypeSynchronisation.SYNCHRONISEE && GateTools.isSynchronizing(gate, getPortesNode().getValue())) {
                        return false;
                    }
                    
                    // For example, with two gates and index 1 selected the result is true. With a
                    // single gate it is false, which also keeps deleteCurrentGate from leaving the
                    // selection at -1.
                    return gateCountNode.getValue() > 1 && selectedGateIdNode.getValue() != ModelConstants.SYNCHRO_GATE_ID;
                }
            };
        }

        return enableDeleteGateNode;
    }

    private IRONode<Boolean> getEnableAddGateNode() {
        // Add is disabled while the synchro gate is selected and while the navigation panel's
        // time-range validator rejects the current range. Otherwise it is enabled while the list
        // is below the gate maximum.
        if(enableAddGateNode == null) {
            final ConfigurationSondeNode<ConfigurationSonde> sondeNode = APortesPr.getConfigurationSondeNode(getCurrentRafaleNode());
            final ListPropertyNode<Porte> gateListNode = getGateListNode();
            enableAddGateNode = new AComputeNode<Boolean>(Boolean.class, this) {
                {
                    addDependency(sondeNode);
                    addDependency(gateListNode);
                    addDependency(getCurrentGateIdNode());
                    addDependency(getNavigationPresenter().getTimeRangeValidatorNode());
                    addDependency(getRangeNode());
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
                    if(getCurrentGateIdNode().getValue() == ModelConstants.SYNCHRO_GATE_ID) {
                        return false;
                    }

                    else if (!getNavigationPresenter().getTimeRangeValidatorNode().getValue().verify(getRangeNode().getValue())) {
                        return false;
                    }

                    else {
                        // Strictly below the maximum, because adding one more must still fit. For
                        // example, 3 gates against 4 allows adding; with a TOFD probe
                        // configuration a single gate already blocks it.
                        return gateListNode.size() < computeNbGatesMax(sondeNode);
                    }
                }
            };
        }
        return enableAddGateNode;
    }

    private IRONode<Boolean> getEnableModifyGateNode() {
    	if(enableModifyGateNode == null) {
    		final INode<Integer> selectedGateIdNode = getCurrentGateIdNode();
            final INode<Boolean> linearizeNode = getLinearizeNode();
    		
    		// Recomputed when the selection or the linearize choice changes. Editing is refused
    		// only when the synchro gate is selected while linearize is on.
    		enableModifyGateNode = new AComputeNode<Boolean>(Boolean.class, this, selectedGateIdNode, linearizeNode) {
				{
					addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
                    return selectedGateIdNode.getValue() != ModelConstants.SYNCHRO_GATE_ID || !linearizeNode.getValue();
				}
			};
    	}
    	
    	return enableModifyGateNode;
    }
    
    @EventTopicSubscriber(topic = "Settings_Gates_EditCurrentGate")
    public void onPortesModifierPorte(final String topic, final Object data) {
        if (isPresenterShowing()) {
            // The mode is set before the shared creation panel is shown, so the panel opens in
            // edit mode on the current gate.
            getUICreationPortePr().setMode(this, UiCreationPorteBasePr.Mode.EDITION);

            showUiCreateModifyPorte();
        }
    }

    @EventTopicSubscriber(topic = "Settings_Gates_AddNewGate")
    public void onPortesAjouterPorte(final String topic, final Object data) {
        if (isPresenterShowing()) {
            // Same flow as editing, but the creation presenter is switched to creation mode first.
            getUICreationPortePr().setMode(this, UiCreationPorteBasePr.Mode.CREATION);

            showUiCreateModifyPorte();
        }
    }

    @EventTopicSubscriber(topic = "Settings_Gates_Validate")
    public void onPorteValider(final String topic, final Object data) {
        // When recording gate signals, any depth-range gate forces the recording mode to
        // NUM_SIGNALS. This switch runs before the showing check, so it happens even when the
        // presenter is hidden.
        if((getContext().getImpactNode().getReglageNode().getJobDetailsNode().getJobRecordingNode().getRecordingModeNode().getValue() == EnumRecordingMode.GATE_SIGNALS)) {
            boolean containsDepthGateType = false;
            for(Porte gate : getGateListNode().getValue()) {
                if(gate.getRange() instanceof DepthRange) {
                    containsDepthGateType = true;
                }
            }
            if(containsDepthGateType) {
                getContext().getImpactNode().getReglageNode().getJobDetailsNode().getJobRecordingNode().getRecordingModeNode().setValue(EnumRecordingMode.NUM_SIGNALS);
            }
        }
        if (isPresenterShowing()) {
            // checkGateLimit returning false means the gate limit is reached for the whole
            // calibration.
            boolean gateLimitReached = !UiImpactPr.checkGateLimit(getContext().getImpactNode().getCalibrationNode().getValue());

            if (gateLimitReached) {
                // The limit popup is shown instead of leaving, and its two buttons lead to
                // onPorteLimitReachedPopupValider or onPorteLimitReachedPopupAnnuler.
                getFrameImpact().putPanel((( UiPortesBase ) getComponent()).getGateLimitReachedPopup());

                // The request for this topic is completed here because the exit path, which is not
                // taken, would otherwise end the action.
                RequestService.instance().complete(topic);
            }
            else {
                // Sortie d'écran
                exitPresenter(APresenter.PresenterExitState.VALIDATE);
            }
        }
    }

    @EventTopicSubscriber(topic = "Settings_Gates_Cancel")
    public void onPorteAnnuler(final String topic, final Object data) {
        if (isPresenterShowing()) {
            // Sortie d'écran
            exitPresenter(APresenter.PresenterExitState.CANCEL);
        }
    }

    @EventTopicSubscriber(topic = "Settings_Gates_WarningLimitReached_Validate")
    public void onPorteLimitReachedPopupValider(final String topic, final Object data) {
        if (isPresenterShowing()) {
            // On enlève la popup
            getFrameImpact().removePanel(((UiPortesBase) getComponent()).getGateLimitReachedPopup());

            // Sortie d'écran
            validate();

            getFrameImpact().getUiCalibration().showProcess(UiCalibration.CalibrationWizardType.ResumeCalibration, true);
        }
    }

    @EventTopicSubscriber(topic = "Settings_Gates_WarningLimitReached_Cancel")
    public void onPorteLimitReachedPopupAnnuler(final String topic, final Object data) {
        if (isPresenterShowing()) {
            // On enlève la popup
            getFrameImpact().removePanel(((UiPortesBase) getComponent()).getGateLimitReachedPopup());
        }
    }

    public abstract UiCreationPorteBasePr<? extends UiCreationPorteBase> getUICreationPortePr();

    private void exitPresenter(final APresenter.PresenterExitState exitState){
        // Last values of the signal-form node are cleared on both exits, before either undo or
        // validate runs.
        getEnumSignalFormNode().clearLastValues();
        if (exitState == APresenter.PresenterExitState.CANCEL) {
            // On cancel, listening is switched off before undo restores the gates.
            setListening(false);
        }

        if (exitState == APresenter.PresenterExitState.CANCEL) {
            undo();
        }
        else {
            validate();
        }

        // Both exits end on the calibration summary, whichever branch ran.
        getFrameImpact().getUiCalibration().showProcess(UiCalibration.CalibrationWizardType.ResumeCalibration, true);
    }

    private void undo() {
        // Undo is skipped when the current configuration is invalid, so in that case neither the
        // data accessor nor the nodes are rolled back.
        if (checkConfiguration()) {
            // Undo local
        	restoreDataAccessorProviderGates();
        	
            getGateNode().undo();
            getEnumSignalFormNode().undo();
        }
    }
    
    private void restoreDataAccessorProviderGates() {
    	updateDataAccessorProviderGates(originalImmutableModel);
    }
    
    private void updateDataAccessorProviderGates(final IImmutableModelImpact impact) {
    	// The channel index is the snapshot's salvo number only when there are several salvos, and
    	// 0 otherwise. For example, with 3 salvos and salvo number 2 it is 2, and with one salvo
    	// it is 0.
    	int currentRafaleCanalIndex = getSalvoCount() > 1 ? impact.getNumRafale() : 0;
        
        List<IGate> gates = new ArrayList<>();
        // Each snapshot gate is wrapped in a new Gate before being handed to the frame reader's
        // gate data accessor.
        impact.getGates().forEach( g -> {
        	gates.add(new Gate(g));
        });
        
        updateDataAccessorProviderGates(
        		GekkoUtil.getApplication().getFrameReaderManager().getDataAccessorProvider().getGateDataAccessor(), 
        		currentRafaleCanalIndex, 
        		gates, 
        		impact);
    }

    private void validate() {
        // Only while showing: it refreshes the gain, delay and depth, checks the gate colour map,
        // and then marks the gate step as validated.
        if (isPresenterShowing()) {
            updateGainDelayDepth();
            checkGateColorMap();
            getPortesNode().getEtatNode().setValue(EnumEtatEtape.VALIDE);
        }
    }

    private void checkGateColorMap() {
        Impact impact = getContext().getImpactNode().getValue();
        Preferences preferences = getContext().getPreferencesNode().getValue();
        int currentRafaleCanalIndex = getContext().getCurrentRafaleIndexProperty().getValue();
        // The colour map is checked against the whole impact, the preferences, the current salvo
        // and the context's current salvo index.
        ModelCoherency.checkGateColorMap(impact, preferences, getCurrentRafaleNode().getValue(), currentRafaleCanalIndex, false);
    }

    private CalibrationBalayageNode getCalibrationBalayageNode() {
        return getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
    }
    
    private BalayageNode<Balayage> getBalayageNode() {
        return getCalibrationBalayageNode().getBalayageNode();
    }

    public RafaleParamAcqNode getRafaleParamAcqNode() {
    	return getGlobalContext().getCurrentRafaleNode().getRafaleParamAcqNode();
    }

    public static PortesNode getPortesNode() {
        // Static, so it always reads the gate set of the salvo current in the global context, not
        // of a salvo held by the instance.
        return DefaultContext.getGlobalContext().getCurrentRafaleNode().getPortesNode();
    }

    private void showUiCreateModifyPorte(){
        getFrameImpact().putPanel((( UiPortesBase<?> ) getComponent()).getUiCreationPorte());
    }

    @EventTopicSubscriber(topic = "Settings_Gates_DeleteGate")
    public void onPortesSupprimer(final String topic, final Object data) {
        if (isPresenterShowing() && getContext() != null) {
            IResourceBundleKey key = LocalizedResources.Specific.Settings.Gates.Interior.LBL_GATE_MSG;
            // The localized template receives the current gate's name through String.format before
            // being set on the delete popup.
            String message = String.format(resourceBundle.getString(key), ImpactModelUtilities.getGateName(getCurrentGateIdNode().getValue()).getValue());
            (( UiPortesBase<?> ) getComponent()).getDeleteGatePopup().setMessage(new LocalizedStringConstant(message));

            getFrameImpact().putPanel((( UiPortesBase<?> ) getComponent()).getDeleteGatePopup());
        }
    }

    @EventTopicSubscriber(topic = "Settings_Gates_DeleteGatePopup_Validate")
    public void onPortesSupprimerValider(final String topic, final Object data) {
        if (isPresenterShowing() && getContext() != null) {
            // The gate is deleted before the popup is removed.
            deleteCurrentGate();
            getFrameImpact().removePanel((( UiPortesBase ) getComponent()).getDeleteGatePopup());
        }
    }

    @EventTopicSubscriber(topic = "Settings_Gates_DeleteGatePopup_Cancel")
    public void onPortesSupprimerAnnuler(final String topic, final Object data) {
        if (isPresenterShowing() && getContext() != null) {
            getFrameImpact().removePanel((( UiPortesBase ) getComponent()).getDeleteGatePopup());
        }
    }

    private void deleteCurrentGate() {
        // The whole deletion runs as one block passed to Application2.runVetoingPartialSettings.
        Application2.runVetoingPartialSettings(() -> {
            int gateIndex = getCurrentGateIdNode().getValue();
            int count = getGateListNode().getSizeNode().getValue();

            // Only list indices from 0 to count - 1 are accepted, and any other selected id
            // throws.
            if (!((gateIndex>=0) && (gateIndex<count))) {
                throw new UnsupportedOperationException(); // Invalid index
            }

            // Gates after the deleted one take the id one below their own before removal. For
            // example, deleting index 1 of 3 gives the gate at index 2 the id 1.
            for (int i=gateIndex+1; i<count; i++) {
                getGateListNode().get(i).setId(i-1);
            }
            getGateListNode().remove(gateIndex);

            // When the last gate is deleted, the selection moves back by one. For example,
            // deleting index 2 of 3 selects 1. Otherwise the selection stays on the index that now
            // holds the next gate.
            if (gateIndex == count-1) {
                getCurrentGateIdNode().setValue(gateIndex-1);
            }

            // Linearize is turned off once no synchro gate remains in the current salvo's gates.
            if(!GateNodeTools.hasSynchroGate(getContext().getCurrentRafaleNode().getPortesNode())) {
                getLinearizeNode().setValue(false);
            }
        });
    }

    public String getShortGateName(){
        return resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.SHORT_GATE_NAME);
    }

	public IRONode<Integer> getShotIndexNode() {
		return shotIndexNode;
	}

	@Override
	public void createScans() {
        int currentRafaleCanalIndex = getGlobalContext().getCurrentRafaleIndexProperty().getValue();
        // The shot index is bound only when a first shot cursor exists for the current salvo index
        // and getNumPlan. Otherwise the reference is left unset.
        if (getCursorNodeManager().getFirstCursorNode(currentRafaleCanalIndex, 32, getNumPlan(), EnumDimension.Shot)!= null) {
            shotIndexNode.setRefNode(getCursorNodeManager().getFirstCursorNode(currentRafaleCanalIndex, 32, getNumPlan(), EnumDimension.Shot).getIndexNode() );
        }
	}

	/**
	 * Plane index that subclasses give for the cursor lookup in createScans.
	 */
	public abstract int getNumPlan();
	
	@Override
    public void entryRoutine() {
        // Order matters: the salvo label and modification tracking are set up first, and the
        // snapshot used by undo is taken last, from the model as it is on entry.
        super.entryRoutine();
        updateRafaleList();
        getModifGateTypeNode().init();
        this.originalImmutableModel = getModelImpact().createImmutableModelImpact();
    }

	@Override
    public void leaveRoutine() {
        // Leaving unbinds the shot index and discards pending edits on the gates and the signal
        // form, then drops the undo snapshot.
        super.leaveRoutine();
        shotIndexNode.resetRefNode();
        getGateNode().discard();
        getEnumSignalFormNode().discard();
        this.originalImmutableModel = null;
    }

    @Override
    public final boolean checkConfiguration() {
        // The settings validator is evaluated first, and the gate validator only when it passes.
        return getSettingsValidatorNode().getValue() && getValidatorNode().getValue();
    }

    public PieceParametriqueNode getPieceNode() {
        return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
    }

    @Override
    public Gain getGain() {
        return getGainNode().getValue();
    }

    @Override
    public GainNode getGainNode() {
    	return getPortesNode().getGainNode();
    }

    private final PortesNode getGateNode() {
        // Returns the same gate set as the static getPortesNode, but reached through this
        // presenter's context.
        return getContext().getCurrentRafaleNode().getPortesNode();
    }

	public INode<Porte> getCurrentGateNode() {
        if (currentGateNode==null) {
            // Follows the selected id to the synchro gate or to the list slot with that index,
            // with one entry per slot up to the hardware maximum.
            currentGateNode = new SwitchedNode<Integer, Porte>(Porte.class, getCurrentGateIdNode(), this) {
                {
                	addRefNode(ModelConstants.SYNCHRO_GATE_ID, getSynchroGateNode());

                    for (int i : MathUtil.count(HardwarePropertiesManager.getCountOfGateMax())) {
                        final int index = i;
                        addRefNode(index, getGateListNode().getNodeAt(Porte.class, index));
                    }

                    addActivityUpdate(this);

                    update(APortesPr.this);
                }
            };
        }

        return currentGateNode;
    }

	private PorteNode getPorteNode(int id) {
		// The synchro id maps to the synchro gate, and any other id below 4 maps to the list slot
		// with that index. Larger ids throw.
		if (id == ModelConstants.SYNCHRO_GATE_ID) {
			return getPortesNode().getPorteSynchroNode();
		}
		else if (id < 4) {
			return (PorteNode) getPortesNode().getListPorteNode().getNodeAt(Porte.class, id);
		}
		else {
			throw new UnsupportedOperationException();
		}
	}

	public PorteNode getSynchroGateNode() {
		return getPortesNode().getPorteSynchroNode();
	}

    public IRONode<Boolean> getNonConvertNode() {
        if (isNonConvertNode==null) {
            // True when the salvo's TOFD conversion node holds a value, when CIVA laws are
            // imported into the scan, or when the A-scan unit preference is TOF.
            // getDistanceUnitNode uses it to force microseconds.
            isNonConvertNode = new AComputeNode<Boolean>(Boolean.class, this,
                    getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode(),
                    DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode()) {
                {
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
                    final boolean loadError = getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode().getValue()!=null;
                    final boolean importCivaLaws = getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageImportCivaLawsNode().getValue()!=null;
                    final boolean forceTof = DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TOF;
                    return loadError || forceTof || importCivaLaws;
                }
            };
        }

        return isNonConvertNode;
    }

	private IRONode<EnumUnit> getDistanceUnitNode() {
        if (distanceUnitNode==null) {
            // Depth gates keep the preferred distance unit. Other range types switch to
            // microseconds when getNonConvertNode is true or the unit preference is MICROSECONDS.
            // The check reads getEnumUnitNode, but the returned default comes from
            // getDistanceUnitNode.
            distanceUnitNode = new AComputeNode<EnumUnit>(EnumUnit.class, this,
                    getNonConvertNode(),
                    DefaultContext.getGlobalContext().getPreferencesNode().getEnumUnitNode(),
					getCurrentRangeTypeNode()) {
                @Override
                public EnumUnit computePropertyValue() {
                	//We force the unit to µsec in the following cases for all ranges except depth range
                	if(!(getCurrentRangeTypeNode().getValue() == RangeNode.RangeType.Depth)
                		&& 	(getNonConvertNode().getValue() || 
                			DefaultContext.getGlobalContext().getPreferencesNode().getEnumUnitNode().getValue() == EnumUnit.MICROSECONDS)) {
                		
                		return EnumUnit.MICROSECONDS;
                	}
                	else {
                		return DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode().getValue();
                	}
               }
            };
        }

        return distanceUnitNode;
    }

	public IRONode<Boolean> getShowLinearizeNode() {
		if (showLinearizeNode==null) {
            // Visibility of the linearize panel comes from ImpactView2DTools. It is recomputed
            // when any slot's synchronization mode or the electronic scan angle changes.
            final RafaleNode rafaleNode = getContext().getCurrentRafaleNode();
            final PortesNode portesNode = rafaleNode.getPortesNode();

            final DoublePropertyNode angleNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageElectroniqueNode().getAngleNode();
            
			showLinearizeNode = new AComputeNode<Boolean>(Boolean.class, this) {
				{
					ListPropertyNode<Porte> list = portesNode.getListPorteNode();
					for (int i : MathUtil.count(HardwarePropertiesManager.getCountOfGateMax())) {
						addDependency(((PorteNode)list.getNodeAt(Porte.class, i)).getSynchronizationNode());
					}
					addDependency(angleNode);
					
					addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
                    return ImpactView2DTools.getShowLinearize(rafaleNode);
				}
			};
		}

		return showLinearizeNode;
	}

    @Override
    public void install() {
        super.install();

        // Binds each panel button to the topic handled by the matching method in this class.
        addAction("Settings_Gates_Cancel", (( UiPortesBase<?> ) getComponent()).getBtnAnnuler());
        addAction("Settings_Gates_Validate", (( UiPortesBase<?> ) getComponent()).getBtnValider());
        addAction("Settings_Gates_AddNewGate", (( UiPortesBase<?> ) getComponent()).getBtnAddGate());
        addAction("Settings_Gates_EditCurrentGate", (( UiPortesBase<?> ) getComponent()).getBtnModifier());
        addAction("Settings_Gates_DeleteGate", (( UiPortesBase<?> ) getComponent()).getBtnDelete());
        addAction("Settings_Gates_DeleteGatePopup_Validate", (( UiPortesBase<?> ) getComponent()).getDeleteGatePopup().getBtnValider());
        addAction("Settings_Gates_DeleteGatePopup_Cancel", (( UiPortesBase<?> ) getComponent()).getDeleteGatePopup().getBtnAnnuler());

        // The selected gate id is synchronized both ways with the gate button group, while the set
        // of visible keys only flows from the node to the group.
        addSynchro(getCurrentGateIdNode().createSynchro((( UiPortesBase ) getComponent()).getBgBtnPorte(), "selectedItem"));

        addSynchro(getCurrentGateIdSetNode().createUniSynchro((( UiPortesBase ) getComponent()).getBgBtnPorte(), "visibleKeys"));

        addSynchro(getContext().getCurrentRafaleIndexProperty().createUniSynchro((( UiPortesBase ) getComponent()).getInfoRafaleSelector(), "selectedItem"));

        initBtnValiderSynchro();
        initBtnPortesSynchro();

        (( UiPortesBase ) getComponent()).getFtfStart().setModifyOnAdjusting(false);
        // Start and end fields are bound to the current-gate nodes, and their unit labels follow
        // getDistanceUnitNode.
        addSynchro(getCurrentGateStartNode().createSynchro((( UiPortesBase ) getComponent()).getFtfStart(), "value", null, true, false));
        addSynchro(getDistanceUnitNode().createUniSynchro((( UiPortesBase ) getComponent()).getLblUnitStart(), "value"));
        
        (( UiPortesBase ) getComponent()).getFtfEnd().setModifyOnAdjusting(false);
        addSynchro(getCurrentGateEndNode().createSynchro((( UiPortesBase ) getComponent()).getFtfEnd(), "value", null, true, false));
        addSynchro(getDistanceUnitNode().createUniSynchro((( UiPortesBase ) getComponent()).getLblUnitEnd(), "value"));

        (( UiPortesBase ) getComponent()).getFtfThreshold().setModifyOnAdjusting(false);
        // The threshold field shows the converted level, and its unit label follows the current
        // salvo's amplitude unit.
        addSynchro(getCurrentGateThresholdNode().createSynchro((( UiPortesBase ) getComponent()).getFtfThreshold(), "value"));
        addSynchro(getGlobalContext().getCurrentRafaleAmpUnitNode().createUniSynchro((( UiPortesBase ) getComponent()).getLblUnitThreshold(), "value"));
        
        addAction("Settings_Gates_WarningLimitReached_Validate", (( UiPortesBase ) getComponent()).getGateLimitReachedPopup().getBtnValider());
        addAction("Settings_Gates_WarningLimitReached_Cancel", (( UiPortesBase ) getComponent()).getGateLimitReachedPopup().getBtnAnnuler());

        // Both distance fields take their number format from getDistanceDFNode.
        addSynchro(getDistanceDFNode().createSynchro((( UiPortesBase ) getComponent()).getFtfStart(), "decimalFormat"));
        addSynchro(getDistanceDFNode().createSynchro((( UiPortesBase ) getComponent()).getFtfEnd(), "decimalFormat"));
        
        // The start, end and threshold fields are enabled together by getEnableModifyGateNode.
        addSynchro(getEnableModifyGateNode().createUniSynchro((( UiPortesBase ) getComponent()).getFtfStart(), "enabled"));
        addSynchro(getEnableModifyGateNode().createUniSynchro((( UiPortesBase ) getComponent()).getFtfEnd(), "enabled"));
        addSynchro(getEnableModifyGateNode().createUniSynchro((( UiPortesBase ) getComponent()).getFtfThreshold(), "enabled"));
        addSynchro(getEnableDeleteGateNode().createUniSynchro((( UiPortesBase ) getComponent()).getBtnDelete(), "enabled"));
        addSynchro(getEnableAddGateNode().createUniSynchro((( UiPortesBase ) getComponent()).getBtnAddGate(), "enabled"));

        // The linearize selector is synchronized both ways, and its panel's visibility follows
        // getShowLinearizeNode.
        addSynchro(getLinearizeNode().createSynchro((( UiPortesBase ) getComponent()).getLinearizeSelector(), "selectedItem"));
        addSynchro(getShowLinearizeNode().createUniSynchro((( UiPortesBase ) getComponent()).getLinearizePanel(), "visible"));
    }

    private void initBtnValiderSynchro() {
        // The validate button's enabled state and its validMode both follow the combined
        // validator.
        addSynchro(getValidatorNode().createUniSynchro((( UiPortesBase ) getComponent()).getBtnValider(), "enabled"));
        addSynchro(getValidatorNode().createUniSynchro((( UiPortesBase ) getComponent()).getBtnValider(), "validMode"));
    }

    private void initBtnPortesSynchro() {
        // Covers each slot up to the hardware maximum plus the synchro gate id. Each gate button's
        // validMode follows that id's validity node, and the start node is created first.
        for (int id : CollectionUtil.join(
                MathUtil.count(HardwarePropertiesManager.getCountOfGateMax()),
                Collections.singleton(ModelConstants.SYNCHRO_GATE_ID))) {
            getGateStartNode(id);
            addSynchro(getGateValidityNode(id).createUniSynchro((( UiPortesBase ) getComponent()).getBgBtnPorte().getGroup().getButtonForKey(id), "validMode"));
        }
    }

    private void updateRafaleList() {
        // Only the salvo equal to the current one updates the selector label at position 0, with a
        // name built from the salvo, its receiving transducer and the full lists.
        final List<Transducer> transducers = getContext().getImpactNode().getValue().getPrepVerif().getTransducers().getTransducer();
        final List<Rafale> rafales = getContext().getImpactNode().getValue().getCalibration().getRafales().getRafale();

        for(Rafale rafale : rafales) {
            if(rafale.equals(getContext().getCurrentRafaleNode().getValue())) {
                // Update infos rafale
                Transducer rafaleRx = rafale.getTransducerReception();
                (( UiPortesBase ) getComponent()).getInfoRafaleSelector().setLabel(ImpactModelUtilities.getSalvoName(rafale, rafaleRx, rafales, transducers), 0);
            }
        }
    }

    public ListPropertyNode<Porte> getGateListNode() {
        return getGateNode().getListPorteNode();
    }

    public List<Porte> getGateList() {
    	// The list node itself is returned, so edits through this list act on the node.
    	return getGateListNode();
    }

    @Override
    public Collection<IRONode<?>> getGainSettingsTriggerDependencies() {
        // Changes to the gain node or to either of its two sub-gain nodes trigger a gain settings
        // update.
        return Arrays.asList(
        		getGainNode(),
        		getGainNode().getGainAnaElementaireNode(),
        		getGainNode().getGainNumSommeNode());
    }

    @Override
    public Collection<IRONode<?>> getGatesSettingsTriggerDependencies() {
        // Collects the default dependencies of the synchro gate and of each list slot up to the
        // hardware maximum, including empty slots.
        List<IRONode<?>> dependencies = new ArrayList<>();
        dependencies.addAll(getDefaultGatesDependencies(getSynchroGateNode()));
        ListPropertyNode<Porte> gates = getGateListNode();
        for (int i = 0; i < HardwarePropertiesManager.getCountOfGateMax(); i++) {
            dependencies.addAll(getDefaultGatesDependencies((PorteNode) gates.getNodeAt(Porte.class, i)));
        }
        return dependencies;
    }

    @Override
    public Collection<IRONode<?>> getSettingsTriggerDependencies() {
    	// A boolean node flipped on each change of the settings validator, so a change in validity
    	// appears as a value change among the returned dependencies.
    	ANode<Boolean> settingsValidatorChangedNode = NodeFactory.getInstance().createExternalNode(Boolean.class, false, true);

    	getSettingsValidatorNode().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				settingsValidatorChangedNode.setValue(!settingsValidatorChangedNode.getValue());
			}
		});
    	
        return Arrays.asList(
            getBalayageNode().getNativeTrajetNode(),
            DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode(),
            getBalayageNode().getTypeOndeNode(),
            DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode(),
            getGateNode().getProfondeurNode(),
            getGateNode().getDepartNode(),
            getEnumSignalFormNode(),
            getContext().getCurrentRafaleNode().getRafaleParamAcqNode().getPRFNode(),
            getContext().getCurrentRafaleNode().getRafaleParamAcqNode().getPrfCalculationModeNode(),
            settingsValidatorChangedNode);
    }

    @Override
    public void validateModel() {
        // Nothing for instance
    }

    @Override
    public void preInitModel() {
        // Resets the selection to 0 when it points past the end of the list. For example, id 3
        // with two gates becomes 0.
        if(getCurrentGateIdNode().getValue() >= getGateNode().getListPorteNode().size()) {
            getCurrentGateIdNode().setValue(0);
        }
    }

    public UiNavigationParametersPr<?> getNavigationPresenter() {
        // Reaches the navigation panel inside the component and casts its presenter.
        return (UiNavigationParametersPr<?>) ((UiNavigationParameters)(( UiPortesBase<?> ) getComponent()).getPanelNavigation()).getPresenter();
    }

	public IRONode<Set<Integer>> getCurrentGateIdSetNode() {
		if (currentGateIdSetNode==null) {
			// Builds the keys shown in the gate button group: the synchro id when a synchro gate
			// exists, plus each id from CollectionUtil.rangeOver of the list. It is recomputed
			// when the synchro gate or the list size changes.
			currentGateIdSetNode = new AComputeNode<Set<Integer>>(null) {
				{
					addDependency(getPortesNode().getPorteSynchroNode());
					addDependency(getPortesNode().getListPorteNode().getSizeNode());
				}

				@Override
				public Set<Integer> computePropertyValue() {
					Porte syncGate = getPortesNode().getPorteSynchroNode().getValue();
					List<Porte> list = getPortesNode().getListPorteNode().getValue();

					Set<Integer> res = new HashSet<>();
					if (syncGate != null) {
						res.add(ModelConstants.SYNCHRO_GATE_ID);
					}
					if (list != null) {
						for (int id : CollectionUtil.rangeOver(list)) {
							res.add(id);
						}
					}

					return res;
				}
			};
		}

		return currentGateIdSetNode;
	}

    public INode<Integer> getCurrentGateIdNode() {
        if (currentGateIdNode==null) {
            // Starts at 0, the first list gate, and is changed by the button group,
            // deleteCurrentGate and preInitModel.
            currentGateIdNode = NodeFactory.getInstance().createExternalNode(Integer.valueOf(0));
        }

        return currentGateIdNode;
    }

    public IListRONode<RayPath3D> getRaypathListNode() {
        // Raypaths for the emission transducer's shoe, cut, wave speeds and scan path, with the
        // reflexion display and skip count taken from the acquisition layout.
        if(raypathListNode == null) {
            final BalayageNode<Balayage> balayageNode = this.getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
            final INativeTrajetNode trajet = balayageNode.getNativeTrajetNode();
            final TransducerNode transducerNode = getCurrentRafaleNode().getTransducerEmissionNode();
            final GeometrieSabotNode geometrieSabot = transducerNode.getSabotNode().getGeometrieSabotNode();
            final EnumRepereSabotNode repere = transducerNode.getRepereTransducerNode().getEnumRepereSabotNode();
            final DecoupageNode decoupage = transducerNode.getSondeNode().getDecoupageNode();
            final DoublePropertyNode vitesseOndeLNode = this.getPieceNode().getMateriauNode().getVitesseOndeLNode();
            final DoublePropertyNode vitesseOndeTNode = this.getPieceNode().getMateriauNode().getVitesseOndeTNode();
            final EnumReflexionDisplayNode enumReflexionDisplayNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode();
            final IntegerPropertyNode nbSkipsNodeNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode();
            this.raypathListNode = new RaypathListNode(trajet, balayageNode.getBalayageImportCivaLawsNode(), geometrieSabot, repere, decoupage, vitesseOndeLNode, vitesseOndeTNode, enumReflexionDisplayNode, nbSkipsNodeNode, this) {
				{
					addActivityUpdate(this);
				}
			};
        }
        return this.raypathListNode;
    }

	public IListRONode<RayPath3D> getDirectRaypathListNode() {
		if(directRaypathListNode == null) {
            final BalayageNode<Balayage> balayageNode = this.getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
            final INativeTrajetNode trajet = balayageNode.getNativeTrajetNode();
            final TransducerNode transducerNode = getCurrentRafaleNode().getTransducerEmissionNode();
            final GeometrieSabotNode geometrieSabot = transducerNode.getSabotNode().getGeometrieSabotNode();
            final EnumRepereSabotNode repere = transducerNode.getRepereTransducerNode().getEnumRepereSabotNode();
            final DecoupageNode decoupage = transducerNode.getSondeNode().getDecoupageNode();
            final DoublePropertyNode vitesseOndeLNode = this.getPieceNode().getMateriauNode().getVitesseOndeLNode();
            final DoublePropertyNode vitesseOndeTNode = this.getPieceNode().getMateriauNode().getVitesseOndeTNode();
            // Same inputs as getRaypathListNode, except that the reflexion display is fixed to
            // NONE and the skip count to 0. The depth conversions and gate bounds use this list.
            final ANode<EnumReflexionDisplay> enumReflexionDisplayNode = NodeFactory.getInstance().createExternalNode(EnumReflexionDisplay.NONE);
            final ANode<Integer> nbSkipsNodeNode = NodeFactory.getInstance().createExternalNode(Integer.valueOf(0));
            directRaypathListNode = new RaypathListNode(trajet, balayageNode.getBalayageImportCivaLawsNode(), geometrieSabot, repere, decoupage, vitesseOndeLNode, vitesseOndeTNode, enumReflexionDisplayNode, nbSkipsNodeNode, this) {
				{
					addActivityUpdate(this);
				}
			};
        }
        return directRaypathListNode;
	}

	public IListRONode<RayPath3D> getSynchronizedDirectRaypathListNode() {
		if(synchronizedDirectRaypathListNode == null) {
			// Wraps the direct raypaths with getRaypathInputNode. Synchronized gates draw their
			// raypaths from it.
			synchronizedDirectRaypathListNode = new SynchronizedRaypathListNode(getDirectRaypathListNode(), getRaypathInputNode(), this) {
				{
					addActivityUpdate(this);
				}
			};
        }
        return synchronizedDirectRaypathListNode;
	}

	public IRONode<Integer> getRaypathInputNode() {
		if(raypathInputNode == null) {
			// Built from the current salvo. getGateStartNode and getGateEndNode also use it as the
			// shot index given to the synchronized raypath nodes.
			raypathInputNode = new RaypathInputNode(getCurrentRafaleNode());
		}

		return raypathInputNode;
	}

	public IRONode<Double> getMinDigitDepthStartNode() {
		if (minDigitDepthStartNode == null) {
			// The smallest depth reached at the navigation panel's time start, taken over all
			// direct rays. It is the lower depth limit for unsynchronized depth gate starts.
			final INumberNode<Double> digitTimeStartListNode = getNavigationPresenter().getTimeStartNode();
			final IListRONode<RayPath3D> listRayPathsNode = getDirectRaypathListNode();
			final AListRONode<Double> digitDepthStartListNode = new AListRONode<Double>(listRayPathsNode.getSizeNode()) {
				{
					addDependency(listRayPathsNode);
					addDependency(digitTimeStartListNode);
				}
                
                @Override
                public Double computeValueAt(int index) {
                    final RayPath3D rayPath = listRayPathsNode.getValueAt(index);
                    final Double time = digitTimeStartListNode.getValue();
                    if (rayPath != null && time != null) {
                        return UVGateAlgo.computeCartesianDepth(rayPath, time);
                    }
                    else {
                        // A missing ray or time yields positive infinity, so that entry never wins
                        // the minimum.
                        return Double.POSITIVE_INFINITY;
                    }
                }
            };
			// The per-ray list is registered as internal to the min node.
			minDigitDepthStartNode = new MinNumberNode<Double>(Double.class, digitDepthStartListNode) {
                {
                    addToInternal(digitDepthStartListNode);
                }
            };
		}
		return minDigitDepthStartNode;
	}

	public IRONode<Double> getMaxDigitDepthEndNode() {
		if (maxDigitDepthEndNode == null) {
			// The largest depth reached at the navigation panel's time end, taken over all direct
			// rays. It is the upper limit for unsynchronized depth gate ends.
			final INumberNode<Double> digitTimeEndListNode = getNavigationPresenter().getTimeEndNode();
			final IListRONode<RayPath3D> listRayPathsNode = getDirectRaypathListNode();
			final AListRONode<Double> digitDepthEndListNode = new AListRONode<Double>(listRayPathsNode.getSizeNode()) {
				{
					addDependency(listRayPathsNode);
					addDependency(digitTimeEndListNode);
				}

	            @Override
	            public Double computeValueAt(int index) {
	                final RayPath3D rayPath = listRayPathsNode.getValueAt(index);
	                final Double time = digitTimeEndListNode.getValue();
	                if (rayPath != null && time != null) {
	                	return UVGateAlgo.computeCartesianDepth(rayPath, time);
	                }
	                else {
	                    // A missing ray or time yields negative infinity, so that entry never wins
	                    // the maximum.
	                    return Double.NEGATIVE_INFINITY;
	                }
	            }
			};
			maxDigitDepthEndNode = new MaxNumberNode<Double>(Double.class, digitDepthEndListNode) {
                {
                    addToInternal(digitDepthEndListNode);
                }
            };
		}
		return maxDigitDepthEndNode;
	}

	public IRONode<Double> getMaxDigitDepthRangeNode() {
		if (maxDigitDepthRangeNode == null) {
			// Computed like getMaxDigitDepthEndNode from the time end and the direct rays, but
			// kept as a separate node. Synchronized depth gate ends use it as their upper limit.
			final INumberNode<Double> digitTimeEndListNode = getNavigationPresenter().getTimeEndNode();
			final IListRONode<RayPath3D> listRayPathsNode = getDirectRaypathListNode();
			final AListRONode<Double> digitDepthRangeListNode = new AListRONode<Double>(listRayPathsNode.getSizeNode()) {
				{
					addDependency(listRayPathsNode);
					addDependency(digitTimeEndListNode);
				}

	            @Override
	            public Double computeValueAt(int index) {
	                final RayPath3D rayPath = listRayPathsNode.getValueAt(index);
	                final Double time = digitTimeEndListNode.getValue();
	                if (rayPath != null && time != null) {
	                	return UVGateAlgo.computeCartesianDepth(rayPath, time);
	                }
	                else {
	                    return Double.NEGATIVE_INFINITY;
	                }
	            }
			};
			maxDigitDepthRangeNode = new MaxNumberNode<Double>(Double.class, digitDepthRangeListNode) {
                {
                    addToInternal(digitDepthRangeListNode);
                }
            };
		}
		return maxDigitDepthRangeNode;
	}
	
	public INumberNode<Double> getCurrentGateStartNode() {
		if (currentGateStartNode==null) {
            // Switches on the selected id across each slot and the synchro gate. The start field
            // edits whichever gate is selected.
            currentGateStartNode = new SwitchedNumberNode<Integer, Double>(Double.class, getCurrentGateIdNode(), this) {
                {
                    for (int id : CollectionUtil.join(
                            MathUtil.count(HardwarePropertiesManager.getCountOfGateMax()),
                            Collections.singleton(ModelConstants.SYNCHRO_GATE_ID))) {
						addRefNode(id, getGateStartNode(id));
					}

                    addActivityUpdate(this);

                    update(APortesPr.this);
                }
            };
        }

        return currentGateStartNode;
	}

	/**
	 * Builds the start node for one gate in three levels: range type picks soundpath or depth,
	 * synchronization mode picks user or synchro bounds, and GateNodeTools converts units and
	 * raypaths. The result is cached per id.
	 */
	public INumberNode<Double> getGateStartNode(int id) {
		INumberNode<Double> res = gateStartNodeMap.get(id);
		if(res == null) {
			final PorteNode porteNode = getPorteNode(id);

			// The raypath at the displayed shot index, taken from the direct raypath list.
			final ListElementRONode<RayPath3D> rayPathElementNode = new ListElementRONode<RayPath3D>(RayPath3D.class, getDirectRaypathListNode(), getShotIndexNode());

			// This local shadows the shotIndexNode field and holds the raypath input node, not the
			// cursor shot index.
			final IRONode<Integer> shotIndexNode = getRaypathInputNode();
			
			final SynchronizedRaypathNode sycnchronizedRayPathElementNode = new SynchronizedRaypathNode(rayPathElementNode, shotIndexNode);

			final EnumAscanUnitNode depthUnitNode = getContext().getPreferencesNode().getEnumAScanUnitNode();
			// Unit used to show soundpath bounds: TOF in TOFD mode or with imported CIVA laws, and
			// SOUNDPATH for a longitudinal cylinder when the preference is TRUEDEPTH. Otherwise
			// the preference is used. For example, a TRUEDEPTH preference on a longitudinal
			// cylinder gives SOUNDPATH.
			final AComputeNode<EnumAscanUnit> ascanUnitNode = new AComputeNode<EnumAscanUnit>(EnumAscanUnit.class, depthUnitNode, getPieceNode().getGeometrieNode(), getCurrentRafaleNode(),
					getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()) {

				@Override
				public EnumAscanUnit computePropertyValue() {
					if (ImpactTools.isTOFDMode(getCurrentRafaleNode().getValue())) {
                        return EnumAscanUnit.TOF;
                    }
                    if (ImpactTools.isBalayageImportCivaLaws(getCurrentRafaleNode().getValue())) {
                        return EnumAscanUnit.TOF;
                    }
					if (ImpactTools.isCylinderLongi(getPieceNode().getValue()) && depthUnitNode.getValue() == EnumAscanUnit.TRUEDEPTH) {
						return EnumAscanUnit.SOUNDPATH;
					}
					return depthUnitNode.getValue();
				}
			};

			final EnumUnitNode distanceUnitNode = getContext().getPreferencesNode().getDistanceUnitNode();

			final SoundpathRangeNode soundpathRangeNode = porteNode.getRangeNode().getSoundpathRangeNode();
			// The end bound minus the getZeroZeroOneConstNode constant, so a start can never reach
			// the end.
			final SubtractionNode endMinusOneNode = new SubtractionNode(soundpathRangeNode.getEndNode(), NodeFactory.getInstance().getZeroZeroOneConstNode());
			// The smaller of the digitisation start and endMinusOneNode. This bound is never above
			// endMinusOneNode, so the pair cannot invert. For example, a start of 5 with
			// endMinusOneNode at 3 gives 3.
			final MinNumberNode<Double> limitNode = new MinNumberNode<Double>(Double.class,
					getCurrentRafaleNode().getPortesNode().getDepartNode(),
					endMinusOneNode
					) ;
			final INumberNode<Double> userNode = GateNodeTools.createGateSoundpathNode(
					getPieceNode(), getCurrentRafaleNode(),
					soundpathRangeNode.getStartNode(),
					ascanUnitNode, distanceUnitNode,
					rayPathElementNode, shotIndexNode,
					limitNode,
					endMinusOneNode,
					this);
				
			// A synchronized start is an offset from the synchro gate, so its lower bound is the
			// smaller of zero and the gate's end instead of the digitisation start.
			final INumberNode<Double> synchroNode = GateNodeTools.createGateSoundpathNode(
					getPieceNode(), getCurrentRafaleNode(),
					soundpathRangeNode.getStartNode(),
					ascanUnitNode, distanceUnitNode,
					sycnchronizedRayPathElementNode, shotIndexNode,
					new MinNumberNode<Double>(Double.class,
						NodeFactory.getInstance().getZeroConstNode(),
						soundpathRangeNode.getEndNode()
						) ,
					endMinusOneNode,
					this);

			// Unsynchronized and synchronizing gates share userNode, and only synchronized gates
			// use the synchro-relative node.
			final SwitchedNumberNode<EnumTypeSynchronisation, Double> soundpathStartNode = new SwitchedNumberNode<EnumTypeSynchronisation, Double>(Double.class, porteNode.getSynchronizationNode(), this) {
				{
					addRefNode(EnumTypeSynchronisation.NON, userNode);
					addRefNode(EnumTypeSynchronisation.SYNCHRONISANTE, userNode);
					addRefNode(EnumTypeSynchronisation.SYNCHRONISEE, synchroNode);

					addActivityUpdate(this);

					update(APortesPr.this);
				}
			};
			

			// Depth gates always use TRUEDEPTH, whatever the A-scan unit preference.
			final ANode<EnumAscanUnit> eyeDepthUnitNode = NodeFactory.getInstance().createExternalNode(EnumAscanUnit.TRUEDEPTH);
			final DepthRangeNode depthRangeNode = porteNode.getRangeNode().getDepthRangeNode();
			// An unsynchronized depth start is bounded by the shallowest digitised depth over all
			// rays and by the gate's depth end.
			final INumberNode<Double> userDepthNode = GateNodeTools.createGateDepthNode(
					depthRangeNode.getStartNode(),
					eyeDepthUnitNode, distanceUnitNode,
					rayPathElementNode, shotIndexNode,
					getMinDigitDepthStartNode(),
					depthRangeNode.getEndNode(),
					this);

			// A synchronized depth start is bounded by zero and by the gate's depth end.
			final INumberNode<Double> synchroDepthNode = GateNodeTools.createGateDepthNode(
					depthRangeNode.getStartNode(),
					eyeDepthUnitNode, distanceUnitNode,
					sycnchronizedRayPathElementNode, shotIndexNode,
					NodeFactory.getInstance().getZeroConstNode(),
					depthRangeNode.getEndNode(),
					this);

			final SwitchedNumberNode<EnumTypeSynchronisation, Double> depthStartNode = new SwitchedNumberNode<EnumTypeSynchronisation, Double>(Double.class, porteNode.getSynchronizationNode(), this) {
				{
					addRefNode(EnumTypeSynchronisation.NON, userDepthNode);
					addRefNode(EnumTypeSynchronisation.SYNCHRONISANTE, userDepthNode);
					addRefNode(EnumTypeSynchronisation.SYNCHRONISEE, synchroDepthNode);

					addActivityUpdate(this);

					update(APortesPr.this);
				}
			};

			// The top-level switch on range type, so changing a gate between soundpath and depth
			// swaps the node the field edits.
			res = new SwitchedNumberNode<RangeNode.RangeType, Double>(Double.class, porteNode.getRangeNode().getTypeNode(), this) {
				{
					addRefNode(RangeNode.RangeType.Soundpath, soundpathStartNode);
					addRefNode(RangeNode.RangeType.Depth, depthStartNode);

					addActivityUpdate(this);

					update(APortesPr.this);
				}
			};
			
			gateStartNodeMap.put(id, res);
		}

		return res;
	}

	public INode<RangeNode.RangeType> getCurrentRangeTypeNode() {
		if (currentRangeTypeNode == null) {
			currentRangeTypeNode = new SwitchedNode<Integer, RangeNode.RangeType>(RangeNode.RangeType.class, getCurrentGateIdNode(), this) {
				{
					for(int id : CollectionUtil.join(
									MathUtil.count(HardwarePropertiesManager.getCountOfGateMax()),
									Collections.singleton(ModelConstants.SYNCHRO_GATE_ID))) {

						addRefNode(id, getPorteNode(id).getRangeNode().getTypeNode());
					}

					addActivityUpdate(this);

					update(APortesPr.this);
				}
			};
		}

		return currentRangeTypeNode;
	}

	public INumberNode<Double> getCurrentGateEndNode() {
		if (currentGateEndNode==null) {
            // Switches on the selected id across each slot and the synchro gate, mirroring
            // getCurrentGateStartNode for the end field.
            currentGateEndNode = new SwitchedNumberNode<Integer, Double>(Double.class, getCurrentGateIdNode(), this) {
                {
                    for(int id : CollectionUtil.join(
                            MathUtil.count(HardwarePropertiesManager.getCountOfGateMax()),
                            Collections.singleton(ModelConstants.SYNCHRO_GATE_ID))) {
						addRefNode(id, getGateEndNode(id));
					}
                    
                    addActivityUpdate(this);
                    
                    update(APortesPr.this);
                }
            };
        }
        
        return currentGateEndNode;
	}

	/**
	 * Mirror of getGateStartNode for the end bound: the same three switch levels, with bounds that
	 * keep the end above the start and inside the digitisation window. The result is cached per
	 * id.
	 */
	public INumberNode<Double> getGateEndNode(int id) {
		INumberNode<Double> res = gateEndNodeMap.get(id);
		if(res == null) {
			final PorteNode porteNode = getPorteNode(id);
			
			final ListElementRONode<RayPath3D> rayPathElementNode = new ListElementRONode<RayPath3D>(RayPath3D.class, getDirectRaypathListNode(), getShotIndexNode());

			final IRONode<Integer> shotIndexNode = getRaypathInputNode();
			
			final SynchronizedRaypathNode sycnchronizedRayPathElementNode = new SynchronizedRaypathNode(rayPathElementNode, shotIndexNode);

			final EnumAscanUnitNode depthUnitNode = getContext().getPreferencesNode().getEnumAScanUnitNode();
			final AComputeNode<EnumAscanUnit> ascanUnitNode = new AComputeNode<EnumAscanUnit>(EnumAscanUnit.class, depthUnitNode, getPieceNode().getGeometrieNode(), getCurrentRafaleNode(),
                getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()) {

                @Override
                public EnumAscanUnit computePropertyValue() {
                    if (ImpactTools.isTOFDMode(getCurrentRafaleNode().getValue())) {
                        return EnumAscanUnit.TOF;
                    }
                    if (ImpactTools.isBalayageImportCivaLaws(getCurrentRafaleNode().getValue())) {
                        return EnumAscanUnit.TOF;
                    }
                    if (ImpactTools.isCylinderLongi(getPieceNode().getValue()) && depthUnitNode.getValue() == EnumAscanUnit.TRUEDEPTH) {
                        return EnumAscanUnit.SOUNDPATH;
                    }
                    return depthUnitNode.getValue();
                }
            };

			final EnumUnitNode distanceUnitNode = getContext().getPreferencesNode().getDistanceUnitNode();

			final DoublePropertyNode digitStartNode = getCurrentRafaleNode().getPortesNode().getDepartNode();
			final DoublePropertyNode digitLengthNode = getCurrentRafaleNode().getPortesNode().getProfondeurNode();
			final DoublePropertyNode synchroEndNode = getSynchroGateNode().getRangeNode().getSoundpathRangeNode().getEndNode();
			final SoundpathRangeNode soundpathRangeNode = porteNode.getRangeNode().getSoundpathRangeNode();
			final IRONode<Double> digitEndNode = new AComputeNode<Double>(Double.class, digitStartNode, digitLengthNode) {

				@Override
				public Double computePropertyValue() {
					// Digitisation end as start plus length. For example, a start of 10 and a
					// length of 100 give 110.
					return digitStartNode.getValue() + digitLengthNode.getValue();
				}
			};
			final SummationNode zeroZeroOnePlusStartNode = new SummationNode(
					soundpathRangeNode.getStartNode(),
					NodeFactory.getInstance().getZeroZeroOneConstNode());
			// Lower bound is start plus the getZeroZeroOneConstNode constant. The upper bound is
			// the larger of the digitisation end and that lower bound, so it never falls below it.
			final MaxNumberNode<Double> limitNode = new MaxNumberNode<>(Double.class, digitEndNode, zeroZeroOnePlusStartNode);
			final INumberNode<Double> userNode = GateNodeTools.createGateSoundpathNode(
					getPieceNode(), getCurrentRafaleNode(),
					soundpathRangeNode.getEndNode(),
					ascanUnitNode, distanceUnitNode,
					rayPathElementNode, shotIndexNode,
					zeroZeroOnePlusStartNode,
					limitNode,
					this);

			final AComputeNode<Double> synchroLimitNode = new AComputeNode<Double>(Double.class, digitStartNode, digitLengthNode, synchroEndNode) {

				@Override
				public Double computePropertyValue() {
					// Room left for a synchronized end after the synchro gate's end. For example,
					// a start of 10, a length of 100 and a synchro end of 30 give 80, matching the
					// check maxSynchro + max ≤ start + length. Without a synchro end the value is
					// null.
					if(synchroEndNode.getValue() != null) {
						return digitStartNode.getValue() + digitLengthNode.getValue() - synchroEndNode.getValue();
					}
					else {
						return null;
					}
				}
			};

			final INumberNode<Double> synchroNode = GateNodeTools.createGateSoundpathNode(
					getPieceNode(), getCurrentRafaleNode(),
					soundpathRangeNode.getEndNode(),
					ascanUnitNode, distanceUnitNode,
					sycnchronizedRayPathElementNode, shotIndexNode,
					zeroZeroOnePlusStartNode,
					new MaxNumberNode<>(
						Double.class, 
						synchroLimitNode, 
						zeroZeroOnePlusStartNode) ,
					this);

			final SwitchedNumberNode<EnumTypeSynchronisation, Double> soundpathEndNode = new SwitchedNumberNode<EnumTypeSynchronisation, Double>(Double.class, porteNode.getSynchronizationNode(), this) {
				{
					addRefNode(EnumTypeSynchronisation.NON, userNode);
					addRefNode(EnumTypeSynchronisation.SYNCHRONISANTE, userNode);
					addRefNode(EnumTypeSynchronisation.SYNCHRONISEE, synchroNode);

					addActivityUpdate(this);

					update(APortesPr.this);
				}
			};
			
			final ANode<EnumAscanUnit> eyeDepthUnitNode = NodeFactory.getInstance().createExternalNode(EnumAscanUnit.TRUEDEPTH);
			final DepthRangeNode depthRangeNode = porteNode.getRangeNode().getDepthRangeNode();
			// An unsynchronized depth end runs from the gate's depth start up to the deepest
			// digitised depth over all rays.
			final INumberNode<Double> userDepthNode = GateNodeTools.createGateDepthNode(
					depthRangeNode.getEndNode(),
					eyeDepthUnitNode,
					distanceUnitNode,
					rayPathElementNode, shotIndexNode,
					depthRangeNode.getStartNode(),
					getMaxDigitDepthEndNode(),
					this);

			// A synchronized depth end uses getMaxDigitDepthRangeNode as its upper bound.
			final INumberNode<Double> synchroDepthNode = GateNodeTools.createGateDepthNode(
					depthRangeNode.getEndNode(),
					eyeDepthUnitNode,
					distanceUnitNode,
					sycnchronizedRayPathElementNode, shotIndexNode,
					depthRangeNode.getStartNode(),
					getMaxDigitDepthRangeNode(),
					this);

			final SwitchedNumberNode<EnumTypeSynchronisation, Double> depthEndNode = new SwitchedNumberNode<EnumTypeSynchronisation, Double>(Double.class, porteNode.getSynchronizationNode(), this) {
				{
					addRefNode(EnumTypeSynchronisation.NON, userDepthNode);
					addRefNode(EnumTypeSynchronisation.SYNCHRONISANTE, userDepthNode);
					addRefNode(EnumTypeSynchronisation.SYNCHRONISEE, synchroDepthNode);

					addActivityUpdate(this);

					update(APortesPr.this);
				}
			};

			// The top-level switch on range type, as for the start node.
			res = new SwitchedNumberNode<RangeNode.RangeType, Double>(Double.class, porteNode.getRangeNode().getTypeNode(), this) {
				{
					addRefNode(RangeNode.RangeType.Soundpath, soundpathEndNode);
					addRefNode(RangeNode.RangeType.Depth, depthEndNode);

					addActivityUpdate(this);

					update(APortesPr.this);
				}
			};

			gateEndNodeMap.put(id, res);
		}

		return res;
	}

	public INumberNode<Double> getCurrentGateThresholdNode() {
		if (currentGateThresholdNode==null) {
			// Switches on the selected id across each slot and the synchro gate, for the threshold
			// field.
			currentGateThresholdNode = new SwitchedNumberNode<Integer, Double>(Double.class, getCurrentGateIdNode(), this) {
				{
					for(int id : CollectionUtil.join(
					MathUtil.count(HardwarePropertiesManager.getCountOfGateMax()),
					Collections.singleton(ModelConstants.SYNCHRO_GATE_ID))) {
						addRefNode(id, getGateThresholdNode(id));
					}
					
					addActivityUpdate(this);
					
					update(APortesPr.this);
				}
			};
		}
		
		return currentGateThresholdNode;
	}

	public INumberNode<Double> getGateThresholdNode(int id) {
		INumberNode<Double> res = gateThresholdNodeMap.get(id);
		if(res == null) {
			// Built from the gate node for this id on the first request, then reused.
			res = createGateThresholdNode(getPorteNode(id));
			
			gateThresholdNodeMap.put(id, res);
		}
		
		return res;
	}
	
	private INumberNode<Double> createGateThresholdNode(final PorteNode porteNode) {
        final IRONode<Double> highNode = NodeFactory.getInstance().getOneConstNode();
        final IRONode<Double> lowNode = NodeFactory.getInstance().getZeroConstNode();
        final IRONode<Double> valueNode = NodeFactory.getInstance().getZeroConstNode();
        // Validator built from the one-constant and zero-constant nodes as high and low and the
        // zero-constant node as value. It checks the gate's threshold level.
        AutoDoubleValidatorNode lUVNode = new AutoDoubleValidatorNode(highNode, lowNode, valueNode, APortesPr.this) {

			{
				APortesPr.this.addActivityUpdate(this);

				update(APortesPr.this);
			}
		};
        // The gate's threshold level is wrapped with that validator, so its validator node joins
        // getGateValidityNode.
        INumberNode<Double> levelValidatedNode = new NumberValidatedNode<Double>(porteNode.getThresholdNode().getLevelNode(), lUVNode) {
			{
				APortesPr.this.addActivityUpdate(this);
	
				update(APortesPr.this);
			}
		};

		final INode ampUnitNode = getGlobalContext().getCurrentRafaleAmpUnitNode();
		final IRONode<Double> ampApplNode = NodeFactory.getInstance().getOneConstNode();
		// The display conversion is based on the current salvo's amplitude unit, with the
		// one-constant node as the second input.
		final AmplitudeImpactUnitNode impactAmpNode = new AmplitudeImpactUnitNode(ampUnitNode, ampApplNode);
		final UnitConverterNode viewNode = new UnitConverterNode(impactAmpNode);

		// The field edits this converted node, which writes through the validated level to the
		// gate's threshold.
		INumberNode<Double> res = new ConvertedDoubleNode(levelValidatedNode, viewNode, this) {

			{
				APortesPr.this.addActivityUpdate(this);

				update(APortesPr.this);
			}
		};

		return res;
    }
	
	public IValidityNode getGateValidityNode(int id) {
		// Combines the start, end and threshold validators of one gate, creating those nodes if
		// needed, and caches the result per id.
		return gateValidityNodeMap.computeIfAbsent(id, currentId -> {
            IMultiValidatorNode res = NodeFactory.getInstance().createMultiValidatorNode();
            res.addValidatorNode(getGateStartNode(currentId).getValidatorNode());
            res.addValidatorNode(getGateEndNode(currentId).getValidatorNode());
            res.addValidatorNode(getGateThresholdNode(currentId).getValidatorNode());
            return res;
        });
	}

    public AComputeNode<DecimalFormat> getDistanceDFNode() {
        if (distanceDFNode==null) {
        	final  EnumUnitNode distanceUnitNode = getContext().getPreferencesNode().getDistanceUnitNode();
            distanceDFNode = new AComputeNode<DecimalFormat>(DecimalFormat.class) {

                // With the pattern ".#", DecimalFormat keeps at most one fraction digit and no
                // required integer digit. For example, 12.34 shows as "12.3" and 0.5 as ".5".
                public final DecimalFormat usDF = new DecimalFormat(".#");

                @Override
                public DecimalFormat computePropertyValue() {
                    // Microseconds use the fixed one-decimal format, and any other unit uses the
                    // preference format from getDecimalFormatNode(2, 3).
                    if(distanceUnitNode.getValue() == EnumUnit.MICROSECONDS) {
                        return usDF;
                    }
                    else {
                        return getContext().getPreferencesNode().getDecimalFormatNode(2, 3).getValue();
                    }
                }
            };
            // Recomputed when the distance unit or any preference changes.
            distanceDFNode.addDependency(distanceUnitNode);
            distanceDFNode.addDependency(getContext().getPreferencesNode());
        }

        return distanceDFNode;
    }

    public static IValidityNode buildRangeValidityNode(final RafaleNode rafaleNode, final GeometrieNode geometrieNode, final EnumOrientationNode orientationNode) {
        // Depth-range gates are refused when the part is an external cylinder in ALONG
        // orientation. Any other geometry or orientation passes.
        return new AValidatorNode<Geometrie>(geometrieNode) {
            {
                addDependency(orientationNode);
                for (int i : MathUtil.count(HardwarePropertiesManager.getCountOfGateMax())) {
                    PorteNode gateNode = (PorteNode) rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, i);
                    addDependency(gateNode.getRangeNode());
                }
            }

            @Override
            public boolean verify(Geometrie geo) {
            	// For example, an external cylinder in ALONG orientation with one soundpath gate
            	// and one depth gate is invalid, while the same gates on any other geometry pass.
            	if (geo instanceof CylindreExterne && orientationNode.getValue() == EnumOrientation.ALONG) {
                	Rafale rafale = rafaleNode.getValue();
                	if (rafale != null) {
                		Portes portes = rafale.getPortes();
                		if (portes != null) {
                			for(Porte gate : portes.getPorte()) {
                    			if(gate.getRange() instanceof DepthRange) {
                    				return false;
                    			}
                    		}
                		}
                	}
            	}
            	
                return true;
            }

        };
    }

    private static int computeNbGatesMax(ConfigurationSondeNode<ConfigurationSonde> configNode) {
    	
        // A TOFD probe configuration allows at most one gate, and anything else allows the
        // hardware maximum. For example, a maximum of 4 gives 1 with TOFD and 4 otherwise.
        return configNode.getValue() instanceof ConfigSondeTOFD ? 
        		Math.min(HardwarePropertiesManager.getCountOfGateMax(), 1) 
        		: HardwarePropertiesManager.getCountOfGateMax();
    }
    
    private static ListPropertyNode<Porte> getGateListNode(RafaleNode rafaleNode) {
        return rafaleNode.getPortesNode().getListPorteNode();
    }

    private static ConfigurationSondeNode<ConfigurationSonde> getConfigurationSondeNode(RafaleNode rafaleNode) {
        // The probe configuration comes from the emission transducer's probe.
        return rafaleNode.getTransducerEmissionNode().getSondeNode().getConfigurationSondeNode();
    }
    
    @Override
    public EnumSignalFormNode getEnumSignalFormNode() {
        // The signal form belongs to the current salvo, so undo, discard and clearLastValues act
        // on that salvo's node.
        return getCurrentRafaleNode().getEnumSignalFormNode();
    }
}
