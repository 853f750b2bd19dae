/*
 * Builds and caches a graph of reactive nodes that describes the selected gate of the selected
 * salvo: its units, ray paths, soundpath, depth and 2D bounds, and threshold. Most getters build
 * their node on the first call, keep it in a field, and wire it to the global context, the gate
 * node manager and the rafale node chosen by the selected salvo id. Five switched nodes keyed by
 * GateKey follow the manager's selected gate key. They hold no references until entry() fills them
 * from the cursor and gate managers, and undo() or validate() empties them again. Start and end
 * bounds that depend on synchronization pick between an unsynchronized and a synchronized variant
 * using the gate's synchronization type.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AListRONode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.ConvertedDoubleNode;
import fr.pelnenia.impact.core.node.ConvertedNumberNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.DoubleValidatorNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.MaxNumberNode;
import fr.pelnenia.impact.core.node.MinNumberNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NumberValidatedNode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.node.model.IDepthRangeNode;
import fr.pelnenia.impact.core.node.model.IGateNode;
import fr.pelnenia.impact.core.node.model.ISoundpathRangeNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.operators.SubtractionNode;
import fr.pelnenia.impact.core.node.operators.SummationNode;
import fr.pelnenia.impact.core.node.switched.SwitchedGateNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.node.AmplitudeImpactUnitNode;
import fr.pelnenia.impact.presenter.calibration.portes.GateGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.RaypathInputNode;
import fr.pelnenia.impact.presenter.controle.RaypathListNode;
import fr.pelnenia.impact.presenter.controle.SynchronizedRaypathListNode;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.ICursorNode;
import fr.pelnenia.impact.presenter.converter.node.ImperialUnitConverterNode;
import fr.pelnenia.impact.presenter.converter.node.UnitConverterNode;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.GateKey;
import fr.pelnenia.impact.util.GateNodeTools;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;

import java.awt.Color;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jdesktop.beansbinding.Converter;

/**
 * Implements IGateContext on top of the node framework. It shares state only through the lazily
 * filled fields below and the five switched nodes that entry() fills and undo()/validate() empty.
 */
public class GateContext implements IGateContext {

	private final CursorGrObjNodeManager cursorNodeManager;
	private final GateGrObjNodeManager<Porte> gateNodeManager;
	private final IActivity activity;
	/** Node switché */
	private final SwitchedRONode<GateKey, Integer> shotIndexNode;
	/**
	 * The distance and depth bound nodes below take one reference per GateKey, copied from the
	 * gate manager's per-(salvo, gate) bounds. The same per-gate node is registered under every
	 * shot key of that gate.
	 */
	private final SwitchedRONode<GateKey, Double> minDistanceNode;
	private final SwitchedRONode<GateKey, Double> maxDistanceNode;
	private final SwitchedRONode<GateKey, Double> minDepthNode;
	private final SwitchedRONode<GateKey, Double> maxDepthNode;
	/** Node pour déclarer la porte */
	private IRONode<? extends Converter<Double, Double>> ampConverterNode;
	/**
	 * Each field from here down stays null until its getter first runs; after that the getter
	 * returns the same instance.
	 */
	private IRONode<Integer> raypathInputNode;
	private IListRONode<RayPath3D> raypathListNode;
	private IRONode<RayPath3D> raypathNode;
	private IListRONode<RayPath3D> synchronizedRaypathListNode;
	private IRONode<RayPath3D> synchronizedRaypathNode;
	private IRONode<EnumUnit> soundpathUnitNode;
	private IRONode<Set<Integer>> selectedSalvoGateIdSetNode;
	private INumberNode<Double> soundpathStartNode;
	private INumberNode<Double> soundpathEndNode;
	private INumberNode<Double> depthStartNode;
	private INumberNode<Double> depthEndNode;
	private INumberNode<Double> distance2DStartNode;
	private INumberNode<Double> distance2DEndNode;
	private INumberNode<Double> depth2DStartNode;
	private INumberNode<Double> depth2DEndNode;
	private INumberNode<Double> thresholdLevelNode;
	// nodes for digit measures
	private RafaleNode rafaleNode;
	/**
	 * Minimum cartesian depth at digitization start over all plain ray paths. It is the lower
	 * limit of the unsynchronized depth start.
	 */
	private IRONode<Double> minDigitDepthStartNode;
	/**
	 * Maximum cartesian depth at digitization end over all plain ray paths. It is the upper limit
	 * of the unsynchronized depth end.
	 */
	private IRONode<Double> maxDigitDepthEndNode;
	/**
	 * Maximum cartesian depth at the digitization length over all synchronized ray paths. It is
	 * the upper limit of the synchronized depth end.
	 */
	private IRONode<Double> maxDigitDepthLengthNode;
	private IGateNode<Porte> gateNode;

	public GateContext(final CursorGrObjNodeManager cursorNodeManager, final GateGrObjNodeManager<Porte> gateNodeManager, IActivity activity) {
		this.cursorNodeManager = cursorNodeManager;
		this.gateNodeManager = gateNodeManager;
		this.activity = activity;
		// Each switched node selects its reference with the manager's selected gate key node. The
		// initializer block registers the node for activity updates and updates it at once, so it
		// starts in step with the current activity state.
		shotIndexNode = new SwitchedRONode<>(Integer.class, gateNodeManager.getSelectedGateKeyNode(), activity) {{
			activity.addActivityUpdate(this);
			update(activity);
		}};
		minDistanceNode = new SwitchedRONode<>(Double.class, gateNodeManager.getSelectedGateKeyNode(), activity) {{
			activity.addActivityUpdate(this);
			update(activity);
		}};
		maxDistanceNode = new SwitchedRONode<>(Double.class, gateNodeManager.getSelectedGateKeyNode(), activity) {{
			activity.addActivityUpdate(this);
			update(activity);
		}};
		minDepthNode = new SwitchedRONode<>(Double.class, gateNodeManager.getSelectedGateKeyNode(), activity) {{
			activity.addActivityUpdate(this);
			update(activity);
		}};
		maxDepthNode = new SwitchedRONode<>(Double.class, gateNodeManager.getSelectedGateKeyNode(), activity) {{
			activity.addActivityUpdate(this);
			update(activity);
		}};
	}

	@Override
	public PreferencesNode getPreferencesNode() {
		return DefaultContext.getGlobalContext().getPreferencesNode();
	}

	/**
	 * Wraps the current rafale amplitude unit and the framework's one constant in an
	 * AmplitudeImpactUnitNode, then in a UnitConverterNode. getThresholdNode converts the gate
	 * level through it.
	 */
	private IRONode<? extends Converter<Double, Double>> getAmpConverterNode() {
		if (ampConverterNode == null)
			ampConverterNode = new UnitConverterNode(
					new AmplitudeImpactUnitNode(
							DefaultContext.getGlobalContext().getCurrentRafaleAmpUnitNode(),
							NodeFactory.getInstance().getOneConstNode()));
		return ampConverterNode;
	}

	/**
	 * Built from the rafale node. Every soundpath and depth builder and the synchronized ray path
	 * list receive this same instance.
	 */
	private IRONode<Integer> getRaypathInputNode() {
		if (raypathInputNode == null)
			raypathInputNode = new RaypathInputNode(getRafaleNode());
		return raypathInputNode;
	}

	/**
	 * The list comes from the rafale and piece nodes. The reflexion display is fixed to NONE and
	 * the extra index argument is a constant 0, so neither follows any user setting.
	 */
	public IListRONode<RayPath3D> getRaypathListNode() {
		if (raypathListNode == null) {
			ANode reflexionDisplayNode = NodeFactory.getInstance().createExternalNode(EnumReflexionDisplay.NONE);
			ANode zeroIndexNode = NodeFactory.getInstance().createExternalNode(0);
			raypathListNode = new RaypathListNode(getRafaleNode(), getPieceNode(), 
					reflexionDisplayNode, zeroIndexNode);
		}
		return raypathListNode;
	}

	/**
	 * Picks the element of the plain ray path list at the index held by shotIndexNode. It
	 * therefore changes whenever the selected gate key or that key's shot cursor changes.
	 */
	@Override
	public IRONode<RayPath3D> getRaypathNode() {
		if (raypathNode == null)
			raypathNode = new ListElementRONode<>(RayPath3D.class, getRaypathListNode(), shotIndexNode);
		return raypathNode;
	}

	/**
	 * Derived from the plain ray path list and the ray path input node. The synchronized
	 * soundpath, depth and digit-length nodes read from it.
	 */
	public IListRONode<RayPath3D> getSynchronizedRaypathListNode() {
		if (synchronizedRaypathListNode == null)
			synchronizedRaypathListNode = new SynchronizedRaypathListNode(getRaypathListNode(), getRaypathInputNode());
		return synchronizedRaypathListNode;
	}

	@Override
	public IRONode<RayPath3D> getSynchronizedRaypathNode() {
		if (synchronizedRaypathNode == null)
			synchronizedRaypathNode = new ListElementRONode<>(RayPath3D.class, getSynchronizedRaypathListNode(), shotIndexNode);
		return synchronizedRaypathNode;
	}

	/**
	 * Not cached: each call goes through the current rafale node to its gates node's linearize
	 * flag.
	 */
	public INode<Boolean> getLinearizedNode() {
		return getRafaleNode().getPortesNode().getLinearizeNode();
	}

	@Override
	public IRONode<EnumUnit> getSoundpathUnitNode() {
		if (soundpathUnitNode == null) {
			// The selected gate's range type is read once here. It is added only as a dependency,
			// so a change to it triggers a recomputation of the unit.
			final INode rangeTypeNode = gateNodeManager.getSelectedGateNode().getRangeNode().getTypeNode();
			// Recomputes when the scan node, the rafale distance unit or the range type changes.
			// The result is read again on each getValue of the compute node.
			soundpathUnitNode = new AComputeNode<EnumUnit>(EnumUnit.class) {{
				addDependency(getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode());
				addDependency(getRafaleNode().getDistanceUnitNode());
				addDependency(rangeTypeNode);
			}
			@Override public EnumUnit computePropertyValue() {
				// An FTP scan uses the preferred distance unit; imported laws and TOFD use
				// microseconds; otherwise the unit of the selected salvo is used.
				if (ImpactTools.isBalayageFTP(getRafaleNode().getValue()))
					return DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode().getValue();
				else if (ImpactTools.isBalayageImportCivaLaws(getRafaleNode().getValue()) 
						|| ImpactTools.isTOFDMode(getRafaleNode().getValue()))
					return EnumUnit.MICROSECONDS;
				else
					return getRafaleNode().getDistanceUnitNode().getValue();
			}};
		}
		return soundpathUnitNode;
	}

	@Override
	public IRONode<EnumUnit> getDistanceUnitNode() {
		// Reads the global preference node on each call; nothing is cached here.
		return DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode();
	}

	@Override
	public IRONode<EnumUnit> getDepthUnitNode() {
		// Returns the same preferences distance unit node as getDistanceUnitNode.
		return DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode();
	}

	@Override
	public IRONode<Set<Integer>> getSelectedSalvoGateIdSetNode() {
		if (selectedSalvoGateIdSetNode == null) {
			final INode selectedSalvoIdNode = gateNodeManager.getSelectedSalvoIdNode();
			final IRONode currentGateKeysNode = gateNodeManager.getCurrentGateKeysNode();
			// Recomputes whenever the selected salvo id or the set of current gate keys changes.
			selectedSalvoGateIdSetNode = new AComputeNode<Set<Integer>>(null) {{
				addDependencies(selectedSalvoIdNode);
				addDependencies(currentGateKeysNode);
			}
			@Override public Set<Integer> computePropertyValue() {
				// TreeSet keeps gate ids ascending and merges keys that differ only by shot. For
				// example, keys (1,0,3), (1,0,5), (1,2,3) and (2,0,3) with salvo 1 give {0, 2}.
				Set<Integer> gateIds = new TreeSet<>();
				Integer salvoId = (Integer)selectedSalvoIdNode.getValue();
				Set<GateKey> gateKeys = (Set<GateKey>)currentGateKeysNode.getValue();
				// If no salvo is selected or no keys exist, an empty set is returned rather than
				// null.
				if (salvoId != null && gateKeys != null) {
					for (GateKey key:gateKeys) {
						if (key.getSalvoId() == salvoId)
							gateIds.add(key.getGateId());
					}
				}
				return gateIds;
			}};
		}
		return selectedSalvoGateIdSetNode;
	}

	@Override
	public INode<Integer> getSelectedGateIdNode() {
		return gateNodeManager.getSelectedGateIdNode();
	}

	@Override
	public IRONode<Double> getMinDistanceNode() {
		// Returns the switched node built in the constructor. It has a value for a key only after
		// entry() registered that key.
		return minDistanceNode;
	}

	@Override
	public IRONode<Double> getMaxDistanceNode() {
		return maxDistanceNode;
	}

	@Override
	public IRONode<Double> getMinDepthNode() {
		return minDepthNode;
	}

	@Override
	public IRONode<Double> getMaxDepthNode() {
		return maxDepthNode;
	}

	@Override
	public INumberNode<Double> getSoundpathStartNode() {
		if (soundpathStartNode == null) {
			final EnumUnitNode distanceUnitNode = getPreferencesNode().getDistanceUnitNode();
			// Chooses the A-scan unit for the start value. An FTP scan gives TRUEDEPTH, and
			// imported laws or TOFD give TOF. A longitudinal cylinder piece with a TRUEDEPTH
			// preference gives SOUNDPATH; in every other case the preference is used. The node
			// depends on the preference, the piece geometry and the scan node.
			final AComputeNode ascanUnitNode = new AComputeNode<EnumAscanUnit>(
					EnumAscanUnit.class, getPreferencesNode().getEnumAScanUnitNode(), getPieceNode().getGeometrieNode(),
					getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()) {

				@Override
				public EnumAscanUnit computePropertyValue() {
					if (ImpactTools.isBalayageFTP(getRafaleNode().getValue()))
						return EnumAscanUnit.TRUEDEPTH;
					else if (ImpactTools.isBalayageImportCivaLaws(getRafaleNode().getValue()) || ImpactTools.isTOFDMode(getRafaleNode().getValue()))
						return EnumAscanUnit.TOF;
					else if (ImpactTools.isCylinderLongi(getPieceNode().getValue()) && getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TRUEDEPTH)
						return EnumAscanUnit.SOUNDPATH;
					return getPreferencesNode().getEnumAScanUnitNode().getValue();
				}
			};
			final ISoundpathRangeNode soundpathRangeNode = getGateNode().getRangeNode().getSoundpathRangeNode();
			// Subtracting the zero-zero-one constant from the range end gives a value strictly
			// below the end. The start is held to it so the start cannot reach the end.
			final SubtractionNode endMinusOneNode = new SubtractionNode(soundpathRangeNode.getEndNode(), NodeFactory.getInstance().getZeroZeroOneConstNode());
			// The lower limit is min(digit start, end minus the constant). For example, digit
			// start 5 and end 20 give 5. With end 3 it gives 3 minus the constant, so this limit
			// never rises above the upper one.
			MinNumberNode minStartNode = new MinNumberNode<>(Double.class, getDigitStartNode(), endMinusOneNode);
			// Non synchronisé ou synchronisant
			final INumberNode unsynchronizedSoundpathStartNode =
					GateNodeTools.createGateSoundpathNode(getPieceNode(), getRafaleNode(),
							soundpathRangeNode.getStartNode(), ascanUnitNode, distanceUnitNode,
							getRaypathNode(), getRaypathInputNode(),
							minStartNode,
							endMinusOneNode, activity);
			// Synchronisé
			final INumberNode synchronizedSoundpathStartNode =
					GateNodeTools.createGateSoundpathNode(getPieceNode(), getRafaleNode(),
							soundpathRangeNode.getStartNode(), ascanUnitNode, distanceUnitNode,
							getSynchronizedRaypathNode(), getRaypathInputNode(),
							new MinNumberNode<>(Double.class, NodeFactory.getInstance().getZeroConstNode(), soundpathRangeNode.getEndNode()), 
							endMinusOneNode, activity);
			// Both NON and SYNCHRONISANTE map to the same unsynchronized node. Only SYNCHRONISEE
			// switches to the variant built on the synchronized ray path.
			soundpathStartNode = new SwitchedNumberNode<EnumTypeSynchronisation, Double>(Double.class,
					getGateNode().getSynchronizationNode()) {{
				addRefNode(EnumTypeSynchronisation.NON, unsynchronizedSoundpathStartNode);
				addRefNode(EnumTypeSynchronisation.SYNCHRONISANTE, unsynchronizedSoundpathStartNode);
				addRefNode(EnumTypeSynchronisation.SYNCHRONISEE, synchronizedSoundpathStartNode);
			}};
		}
		return soundpathStartNode;
	}

	@Override
	public INumberNode<Double> getSoundpathEndNode() {
		if (soundpathEndNode == null) {
			final EnumUnitNode distanceUnitNode = getPreferencesNode().getDistanceUnitNode();
			// As for the start node, this unit depends on the selected salvo, and an FTP scan
			// selects true depth. A change to either branch changes which
			// unit the start and end use.
			final AComputeNode ascanUnitNode = new AComputeNode<EnumAscanUnit>(
					EnumAscanUnit.class, getPreferencesNode().getEnumAScanUnitNode(), getPieceNode().getGeometrieNode(),
					getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()) {

				@Override
				public EnumAscanUnit computePropertyValue() {
					
					// The current rafale node is fetched once and used for both scan tests. The
					// result rules match the start node's unit choice.
					RafaleNode currentRNode = getRafaleNode();
					
					if (ImpactTools.isBalayageFTP(currentRNode.getValue()))
						return EnumAscanUnit.TRUEDEPTH;
					else if (ImpactTools.isBalayageImportCivaLaws(currentRNode.getValue()) || ImpactTools.isTOFDMode(currentRNode.getValue()))
						return EnumAscanUnit.TOF;
					else if (ImpactTools.isCylinderLongi(getPieceNode().getValue()) && getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TRUEDEPTH)
						return EnumAscanUnit.SOUNDPATH;
					return getPreferencesNode().getEnumAScanUnitNode().getValue();
				}
			};
			final ISoundpathRangeNode soundpathRangeNode = getGateNode().getRangeNode().getSoundpathRangeNode();
			// Adding the zero-zero-one constant to the range start gives a value strictly above
			// the start. The end is held to it so the end cannot fall onto the start.
			final SummationNode startPlusOneNode = new SummationNode(soundpathRangeNode.getStartNode(), NodeFactory.getInstance().getZeroZeroOneConstNode());
			// The upper limit is max(digit end, start plus the constant). For example, digit end
			// 40 and start 10 give 40, while start 45 gives 45 plus the constant, so this limit
			// never drops below the lower one.
			MaxNumberNode maxEndNode = new MaxNumberNode<>(Double.class, getDigitEndNode(), startPlusOneNode);
			// Non synchronisé ou synchronisant
			final INumberNode unsynchronizedSoundpathEndNode =
					GateNodeTools.createGateSoundpathNode(getPieceNode(), getRafaleNode(),
							soundpathRangeNode.getEndNode(), ascanUnitNode, distanceUnitNode,
							getRaypathNode(), getRaypathInputNode(),
							startPlusOneNode, maxEndNode, activity);
			// Synchronisé
			final INumberNode synchronizedSoundpathEndNode =
					GateNodeTools.createGateSoundpathNode(getPieceNode(), getRafaleNode(),
							soundpathRangeNode.getEndNode(), ascanUnitNode, distanceUnitNode,
							getSynchronizedRaypathNode(), getRaypathInputNode(),
							startPlusOneNode, new MaxNumberNode<>(Double.class, getDigitLengthNode(), soundpathRangeNode.getStartNode()), activity);
			soundpathEndNode = new SwitchedNumberNode<EnumTypeSynchronisation, Double>(Double.class,
					getGateNode().getSynchronizationNode()) {{
				addRefNode(EnumTypeSynchronisation.NON, unsynchronizedSoundpathEndNode);
				addRefNode(EnumTypeSynchronisation.SYNCHRONISANTE, unsynchronizedSoundpathEndNode);
				addRefNode(EnumTypeSynchronisation.SYNCHRONISEE, synchronizedSoundpathEndNode);
			}};
		}
		return soundpathEndNode;
	}

	@Override
	public INumberNode<Double> getDepthStartNode() {
		if (depthStartNode == null) {
			final EnumUnitNode distanceUnitNode = getPreferencesNode().getDistanceUnitNode();
			// Depth values always use the TRUEDEPTH A-scan unit from a fixed external node,
			// whatever the A-scan preference or the scan type.
			final ANode trueDepthNode = NodeFactory.getInstance().createExternalNode(EnumAscanUnit.TRUEDEPTH);
			final IDepthRangeNode depthRangeNode = getGateNode().getRangeNode().getDepthRangeNode();
			// Non synchronisé ou synchronisant
			final INumberNode unsychronizedDepthStartNode =
					GateNodeTools.createGateDepthNode(depthRangeNode.getStartNode(),
							trueDepthNode, distanceUnitNode,
							getRaypathNode(), getRaypathInputNode(),
							getMinDigitDepthStartNode(), depthRangeNode.getEndNode(), activity);
			// Synchronisé
			final INumberNode synchronizedDepthStartNode =
					GateNodeTools.createGateDepthNode(depthRangeNode.getStartNode(),
							trueDepthNode, distanceUnitNode,
							getSynchronizedRaypathNode(), getRaypathInputNode(),
							NodeFactory.getInstance().getZeroConstNode(), depthRangeNode.getEndNode(), activity);
			depthStartNode = new SwitchedNumberNode<EnumTypeSynchronisation, Double>(Double.class,
					getGateNode().getSynchronizationNode()) {{
				addRefNode(EnumTypeSynchronisation.NON, unsychronizedDepthStartNode);
				addRefNode(EnumTypeSynchronisation.SYNCHRONISANTE, unsychronizedDepthStartNode);
				addRefNode(EnumTypeSynchronisation.SYNCHRONISEE, synchronizedDepthStartNode);
			}};
		}
		return depthStartNode;
	}

	@Override
	public INumberNode<Double> getDepthEndNode() {
		if (depthEndNode == null) {
			final EnumUnitNode distanceUnitNode = getPreferencesNode().getDistanceUnitNode();
			ANode trueDepthNode = NodeFactory.getInstance().createExternalNode(EnumAscanUnit.TRUEDEPTH);
			final IDepthRangeNode depthRangeNode = getGateNode().getRangeNode().getDepthRangeNode();
			// Non synchronisé ou synchronisant
			final INumberNode unsynchronizedDepthEndNode =
					GateNodeTools.createGateDepthNode(depthRangeNode.getEndNode(),
							trueDepthNode, distanceUnitNode,
							getRaypathNode(), getRaypathInputNode(),
							depthRangeNode.getStartNode(), getMaxDigitDepthEndNode(), activity);
			// Synchronisé
			final INumberNode synchronizedDepthEndNode =
					GateNodeTools.createGateDepthNode(depthRangeNode.getEndNode(),
							trueDepthNode, distanceUnitNode, 
							getSynchronizedRaypathNode(), getRaypathInputNode(),
							depthRangeNode.getStartNode(), getMaxDigitDepthLengthNode(), activity);
			depthEndNode = new SwitchedNumberNode<EnumTypeSynchronisation, Double>(Double.class,
					getGateNode().getSynchronizationNode()) {{
				addRefNode(EnumTypeSynchronisation.NON, unsynchronizedDepthEndNode);
				addRefNode(EnumTypeSynchronisation.SYNCHRONISANTE, unsynchronizedDepthEndNode);
				addRefNode(EnumTypeSynchronisation.SYNCHRONISEE, synchronizedDepthEndNode);
			}};
		}
		return depthEndNode;
	}

	@Override
	public INumberNode<Double> getDistance2DStartNode() {
		if (distance2DStartNode == null) {
			EnumUnitNode distanceUnitNode = getPreferencesNode().getDistanceUnitNode();
			INumberNode startDistanceNode = 
					gateNodeManager.getSelectedGateNode().getRangeNode().getDistanceAndDepthRangeNode().getStartDistanceNode();
			INumberNode endDistanceNode = 
					gateNodeManager.getSelectedGateNode().getRangeNode().getDistanceAndDepthRangeNode().getEndDistanceNode();
			IRONode minDistanceNode = getMinDistanceNode();
			// min(end distance, max distance) caps the upper value used to validate the start. For
			// example, an end of 120 with a max distance of 100 gives 100.
			MinNumberNode minEndNode = new MinNumberNode<>(
					Double.class, endDistanceNode, getMaxDistanceNode());
			// The validator gets the capped end, the min distance and the zero constant. Its
			// initializer registers it for activity updates and updates it at once, naming the
			// context's own activity field through GateContext.this.
			DoubleValidatorNode validatorNode = new DoubleValidatorNode(
					minEndNode, minDistanceNode, NodeFactory.getInstance().getZeroConstNode(), activity) {{
				GateContext.this.activity.addActivityUpdate(this);
				update(GateContext.this.activity);
			}};
			NumberValidatedNode validatedNode = new NumberValidatedNode<>(
					startDistanceNode, validatorNode, activity);
			ImperialUnitConverterNode unitConverterNode = new ImperialUnitConverterNode(distanceUnitNode);
			// The start distance is validated first and then converted to the preferred distance
			// unit. Writes and reads pass through the converter in that order.
			distance2DStartNode = new ConvertedNumberNode<>(
					Double.class, validatedNode, unitConverterNode);
		}
		return distance2DStartNode;
	}

	@Override
	public INumberNode<Double> getDistance2DEndNode() {
		if (distance2DEndNode == null) {
			EnumUnitNode distanceUnitNode = getPreferencesNode().getDistanceUnitNode();
			INumberNode startDistanceNode = 
					gateNodeManager.getSelectedGateNode().getRangeNode().getDistanceAndDepthRangeNode().getStartDistanceNode();
			INumberNode endDistanceNode = 
					gateNodeManager.getSelectedGateNode().getRangeNode().getDistanceAndDepthRangeNode().getEndDistanceNode();
			// max(start distance, min distance) raises the lower value used to validate the end.
			// For example, a start of -5 with a min distance of 0 gives 0.
			MaxNumberNode maxStartNode = new MaxNumberNode<>(
					Double.class, startDistanceNode, getMinDistanceNode());
			IRONode maxDistanceNode = getMaxDistanceNode();
			DoubleValidatorNode validatorNode = new DoubleValidatorNode(
					maxDistanceNode, maxStartNode, NodeFactory.getInstance().getZeroConstNode(), activity) {{
				GateContext.this.activity.addActivityUpdate(this);
				update(GateContext.this.activity);
			}};
			NumberValidatedNode validatedNode = new NumberValidatedNode<>(
					endDistanceNode, validatorNode, activity);
			ImperialUnitConverterNode unitConverterNode = new ImperialUnitConverterNode(distanceUnitNode);
			distance2DEndNode = new ConvertedNumberNode<>(
					Double.class, validatedNode, unitConverterNode);
		}
		return distance2DEndNode;
	}

	@Override
	public INumberNode<Double> getDepth2DStartNode() {
		if (depth2DStartNode == null) {
			EnumUnitNode distanceUnitNode = getPreferencesNode().getDistanceUnitNode();
			INumberNode startDepthNode = 
					gateNodeManager.getSelectedGateNode().getRangeNode().getDistanceAndDepthRangeNode().getStartDepthNode();
			INumberNode endDepthNode = 
					gateNodeManager.getSelectedGateNode().getRangeNode().getDistanceAndDepthRangeNode().getEndDepthNode();
			IRONode minDepthNode = getMinDepthNode();
			// This is the depth counterpart of getDistance2DStartNode. min(end depth, max depth)
			// caps the validator's upper value, and min depth is its lower one.
			MinNumberNode minEndNode = new MinNumberNode<>(
					Double.class, endDepthNode, getMaxDepthNode());
			DoubleValidatorNode validatorNode = new DoubleValidatorNode(
					minEndNode, minDepthNode, NodeFactory.getInstance().getZeroConstNode(), activity) {{
				GateContext.this.activity.addActivityUpdate(this);
				update(GateContext.this.activity);
			}};
			NumberValidatedNode validatedNode = new NumberValidatedNode<>(
					startDepthNode, validatorNode, activity);
			ImperialUnitConverterNode unitConverterNode = new ImperialUnitConverterNode(distanceUnitNode);
			depth2DStartNode = new ConvertedNumberNode<>(
					Double.class, validatedNode, unitConverterNode);
		}
		return depth2DStartNode;
	}

	@Override
	public INumberNode<Double> getDepth2DEndNode() {
		if (depth2DEndNode == null) {
			EnumUnitNode distanceUnitNode = getPreferencesNode().getDistanceUnitNode();
			INumberNode startDepthNode = 
					gateNodeManager.getSelectedGateNode().getRangeNode().getDistanceAndDepthRangeNode().getStartDepthNode();
			INumberNode endDepthNode = 
					gateNodeManager.getSelectedGateNode().getRangeNode().getDistanceAndDepthRangeNode().getEndDepthNode();
			// This is the depth counterpart of getDistance2DEndNode. max(start depth, min depth)
			// is the validator's lower value, and max depth is its upper one.
			MaxNumberNode maxStartNode = new MaxNumberNode<>(
					Double.class, startDepthNode, getMinDepthNode());
			IRONode maxDepthNode = getMaxDepthNode();
			DoubleValidatorNode validatorNode = new DoubleValidatorNode(
					maxDepthNode, maxStartNode, NodeFactory.getInstance().getZeroConstNode(), activity) {{
				GateContext.this.activity.addActivityUpdate(this);
				update(GateContext.this.activity);
			}};
			NumberValidatedNode validatedNode = new NumberValidatedNode<>(
					endDepthNode, validatorNode, activity);
			ImperialUnitConverterNode unitConverterNode = new ImperialUnitConverterNode(distanceUnitNode);
			depth2DEndNode = new ConvertedNumberNode<>(
					Double.class, validatedNode, unitConverterNode);
		}
		return depth2DEndNode;
	}

	@Override
	public INumberNode<Double> getThresholdNode() {
		if (thresholdLevelNode == null) {
			// The selected gate's threshold level is converted through the amplitude converter.
			// That converter follows the current rafale amplitude unit.
			thresholdLevelNode = new ConvertedDoubleNode(
					gateNodeManager.getSelectedGateNode().getThresholdNode().getLevelNode(),
					getAmpConverterNode());
		}
		return thresholdLevelNode;
	}

	@Override
	public INode<Integer> getSelectedSalvoIdNode() {
		return gateNodeManager.getSelectedSalvoIdNode();
	}

	@Override
	public INode<Integer> getSelectedSynchroGateIdNode() {
		// Read from the switched gate node, so it follows the selected gate id.
		return getGateNode().getSynchroIdNode();
	}

	@Override
	public Color getGateColor(int salvoId, int gateId) {
		// java.awt.Color(int) reads the value as packed RGB with full alpha. A null color value
		// fails on unboxing, and a non-Integer value fails on the cast.
		return new Color((Integer)gateNodeManager.getGateNode(salvoId, gateId).getColorNode().getValue());
	}

	public ImpactNode getImpactNode() {
		// Fetched from the global context on each call. The piece and rafales getters below build
		// on it.
		return DefaultContext.getGlobalContext().getImpactNode();
	}

	public PieceParametriqueNode getPieceNode() {
		return getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
	}

	public RafalesNode getRafalesNode() {
		return getImpactNode().getCalibrationNode().getRafalesNode();
	}

	@Override
	public RafaleNode getRafaleNode() {
		if (rafaleNode == null) {
			// Built once from the global rafale list and the selected salvo id node. Most other
			// nodes in this class reach the salvo data through it.
			rafaleNode = (RafaleNode)NodeFactory.getInstance().createPropertyNode(
					getRafalesNode().getListRafaleNode(), getSelectedSalvoIdNode(), Rafale.class);
		}
		return rafaleNode;
	}

	public IRONode<Double> getDigitStartNode() {
		// The digit start, end and length getters are not cached; each call reads the rafale
		// acquisition parameters again.
		return getRafaleNode().getRafaleParamAcqNode().getDepartNode();
	}

	public IRONode<Double> getDigitEndNode() {
		return getRafaleNode().getRafaleParamAcqNode().getFinNode();
	}

	public IRONode<Double> getDigitLengthNode() {
		return getRafaleNode().getRafaleParamAcqNode().getProfondeurNode();
	}

	public IRONode<Double> getMinDigitDepthStartNode() {
		if (minDigitDepthStartNode == null) {
			final IRONode digitTimeStartNode = getDigitStartNode();
			final IListRONode raypathListNode = getRaypathListNode();
			// The list has one entry per plain ray path. Its size follows the ray path list, and
			// it recomputes when that list or the digit start changes.
			final AListRONode digitDepthStartListNode = new AListRONode<Double>(raypathListNode.getSizeNode()) {{
				addDependency(raypathListNode);
				addDependency(digitTimeStartNode);
			}
			@Override public Double computeValueAt(int index) {
				RayPath3D raypath = (RayPath3D)raypathListNode.getValueAt(index);
				Double digitTime = (Double)digitTimeStartNode.getValue();
				// Each entry is the cartesian depth of that ray path at the digit start time.
				if (raypath != null && digitTime != null)
					return UVGateAlgo.computeCartesianDepth(raypath, digitTime);
				// A missing ray path or start time yields positive infinity, so that entry never
				// wins the minimum. For example, [12.0, +inf, 9.5] gives 9.5.
				return Double.POSITIVE_INFINITY;
			}};
			// Takes the minimum over the list. The list is also added as an internal node so that
			// it lives with the minimum node.
			minDigitDepthStartNode = new MinNumberNode<Double>(Double.class, digitDepthStartListNode) {{
				addToInternal(digitDepthStartListNode);
			}};
		}
		return minDigitDepthStartNode;
	}

	public IRONode<Double> getMaxDigitDepthEndNode() {
		if (maxDigitDepthEndNode == null) {
			final IRONode digitTimeEndNode = getDigitEndNode();
			final IListRONode raypathListNode = getRaypathListNode();
			// Mirrors the start list, with the digit end time instead of the digit start time.
			final AListRONode digitDepthEndListNode = new AListRONode<Double>(raypathListNode.getSizeNode()) {{
				addDependency(raypathListNode);
				addDependency(digitTimeEndNode);
			}
			@Override public Double computeValueAt(int index) {
				RayPath3D raypath = (RayPath3D)raypathListNode.getValueAt(index);
				Double digitEnd = (Double)digitTimeEndNode.getValue();
				if (raypath != null && digitEnd != null)
					return UVGateAlgo.computeCartesianDepth(raypath, digitEnd);
				// A missing ray path or end time yields 0, so the maximum is never below 0 while
				// such an entry exists. For example, [30, 0, 42] gives 42.
				return 0.;
			}};
			maxDigitDepthEndNode = new MaxNumberNode<Double>(Double.class, digitDepthEndListNode) {{
				addToInternal(digitDepthEndListNode);
			}};
		}
		return maxDigitDepthEndNode;
	}

	public IRONode<Double> getMaxDigitDepthLengthNode() {
		if (maxDigitDepthLengthNode == null) {
			final IRONode digitTimeLengthNode = getDigitLengthNode();
			// Reads the synchronized ray path list, not the plain one, because this value bounds
			// the synchronized depth end.
			final IListRONode raypathListNode = getSynchronizedRaypathListNode();
			final AListRONode digitDepthLengthListNode = new AListRONode<Double>(raypathListNode.getSizeNode()) {{
				addDependency(raypathListNode);
				addDependency(digitTimeLengthNode);
			}
			@Override public Double computeValueAt(int index) {
				RayPath3D raypath = (RayPath3D)raypathListNode.getValueAt(index);
				Double digitLength = (Double)digitTimeLengthNode.getValue();
				if (raypath != null && digitLength != null)
					return UVGateAlgo.computeCartesianDepth(raypath, digitLength);
				// A missing value yields negative infinity, so it never wins the maximum.
				return Double.NEGATIVE_INFINITY;
			}};
			maxDigitDepthLengthNode = new MaxNumberNode<Double>(Double.class, digitDepthLengthListNode) {{
				addToInternal(digitDepthLengthListNode);
			}};
		}
		return maxDigitDepthLengthNode;
	}

	public PortesNode getPortesNode() {
		return getRafaleNode().getPortesNode();
	}

	public PorteNode getPorteSynchroNode() {
		return getPortesNode().getPorteSynchroNode();
	}

	@Override
	public IGateNode<Porte> getGateNode() {
		if (gateNode == null) {
			// Switches on the selected gate id. The synchro gate id maps to the synchro gate node,
			// and each index produced by MathUtil.count(4) maps to the gate list element at that
			// index.
			gateNode = new SwitchedGateNode<Integer, Porte>(Porte.class, gateNodeManager.getSelectedGateIdNode()) {{
				// The gates node is read once, when the switched node is built, and all references
				// come from it.
				PortesNode portesNode = getRafaleNode().getPortesNode();
				addRefNode(ModelConstants.SYNCHRO_GATE_ID, portesNode.getPorteSynchroNode());
				for (final int portIndex:MathUtil.count(4))
					addRefNode(portIndex, (PorteNode)portesNode.getListPorteNode().getNodeAt(Porte.class, portIndex));
			}};
		}
		return gateNode;
	}

	public ListPropertyNode<Double> getGainSoftListNode() {
		return getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getGainSoftListNode();
	}

	public DoublePropertyNode getGainSoftNode() {
		// Not cached: each call creates a new property node over the gain list, indexed by the
		// selected salvo id.
		return (DoublePropertyNode)NodeFactory.getInstance().createPropertyNode(
				getGainSoftListNode(), getSelectedSalvoIdNode(), Double.class);
	}

	@Override
	public void entry() {
		// Visits every salvo id known to the cursor context. Each salvo's skew list comes from the
		// rafale at that id in the global rafale list.
		for (int salvoIndex:cursorNodeManager.getContext().getSalvoIdSet()) {
			List<Integer> skews = GateTools.buildListSkews(
					DefaultContext.getGlobalContext().getImpactNode()
					.getCalibrationNode().getRafalesNode().getListRafaleNode().get(salvoIndex));
			for (int gateIndex:cursorNodeManager.getContext().getGateIdSet(salvoIndex)) {
				for (int shotIndex:skews) {
					// One key is made per (salvo, gate, shot). For example, salvo 1 with gates {0,
					// 2} and skews [3, 5] yields four keys.
					GateKey key = new GateKey(salvoIndex, gateIndex, shotIndex);
					final ICursorNode firstCursorNode = cursorNodeManager.getFirstCursorNode(salvoIndex, gateIndex, shotIndex, EnumDimension.Shot);
					// A shot index reference is added only when a first Shot cursor exists. The
					// four bound references are added for every key.
					if (firstCursorNode != null)
						shotIndexNode.addRefNode(key, firstCursorNode.getIndexNode());
					minDistanceNode.addRefNode(key, gateNodeManager.getMinDistanceNode(salvoIndex, gateIndex));
					maxDistanceNode.addRefNode(key, gateNodeManager.getMaxDistanceNode(salvoIndex, gateIndex));
					minDepthNode.addRefNode(key, gateNodeManager.getMinDepthNode(salvoIndex, gateIndex));
					maxDepthNode.addRefNode(key, gateNodeManager.getMaxDepthNode(salvoIndex, gateIndex));
				}
			}
		}
	}

	@Override
	public void undo() {
		// Removes every key reference from the five switched nodes, so they hold nothing until
		// entry() runs again.
		shotIndexNode.removeAllRefNode();
		minDistanceNode.removeAllRefNode();
		maxDistanceNode.removeAllRefNode();
		minDepthNode.removeAllRefNode();
		maxDepthNode.removeAllRefNode();
	}

	@Override
	public void validate() {
		// Clears the same five switched nodes that undo() clears.
		shotIndexNode.removeAllRefNode();
		minDistanceNode.removeAllRefNode();
		maxDistanceNode.removeAllRefNode();
		minDepthNode.removeAllRefNode();
		maxDepthNode.removeAllRefNode();
	}

	@Override
	public boolean isModified() {
		// Always reports no pending change.
		return false;
	}

}
