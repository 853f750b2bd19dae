/*
 * Supplies the color maps and depth or time units for child views (balayage, view, ascan) of one
 * rafale and gate, on top of the rafale/gate context it extends. The amplitude, time-of-flight and
 * depth color maps are each built on first request and cached, so later changes to the rafale's
 * property index do not reselect the palette. Each map pairs a palette, chosen from the
 * preferences or from the acquisition layout, with a ramp shape and a reference interval node.
 * That interval node recomputes from the IBST source on every transaction. One locked node, fixed
 * at construction, is shared by every map built.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.CalibrationTofdConvNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.node.TofdDepthImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.node.TofdSpecimenSpeedNode;
import fr.pelnenia.impact.imagerie.ibst.unit.node.BasicImpactUnitNode;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.visudck.mcf.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.AROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * Contexte pour l'imagerie "children" (balayage, view, ascan...) par agrégation au contexte de l'imagerie Rafale/porte.
 *
 */
public class IbstViewContextImpactChildPreferences extends IbstViewContextImpactRafalePorte  {

	// ----------------------------------------
	// Champs

	/** The ampColorMapNode. */
	private IRampColorMapNode ampColorMapNode = null;

	/** The tofColorMapNode. */
	private IRampColorMapNode tofColorMapNode = null;

	/** The depthColorMapNode. */
	private IRampColorMapNode depthColorMapNode = null;

	/**  locked */
	private final IRONode<Boolean> lockedColorMapNode ;

	// ----------------------------------------
	// Constructeur

	/**
	 * Constructor for IbstViewContextImpactChildPreferences.
	 * @param impact IbstViewContextImpact
	 */
	public IbstViewContextImpactChildPreferences(final IIbstViewContextImpact impact) {
		// The current rafale comes from the global context, and the gate index is a fixed node at
		// 32, which the inherited getRangeTypeNode treats as depth: a TFM rafale yields Depth,
		// otherwise the first gate's range type.
		this(
			impact,
			//
			DefaultContext.getGlobalContext().getCurrentRafaleNode(),
			//
			NodeFactory.getInstance().<Integer>createExternalNode(32)
		);
	}

	/**
	 * Constructor for IbstViewContextImpactChildPreferences.
	 * @param impact IbstViewContextImpact
	 * @param rafaleNode RafaleNode
	 * @param porteIndexNode IRONode<Integer>
	 */
	public IbstViewContextImpactChildPreferences(final IIbstViewContextImpact impact, final RafaleNode rafaleNode, final IRONode<Integer> porteIndexNode) {
		// Without an explicit locked node, a constant false node is used.
		this(impact, NodeFactory.getInstance().getFalseConstNode(), rafaleNode, porteIndexNode);
	}

	/**
	 * Constructor for IbstViewContextImpactChildPreferences.
	 * @param impact IbstViewContextImpact
	 * @param lockedColorMapNode IRONode<Boolean> locked
	 * @param rafaleNode RafaleNode
	 * @param porteIndexNode IRONode<Integer>
	 */
	public IbstViewContextImpactChildPreferences(final IIbstViewContextImpact impact, final IRONode<Boolean> lockedColorMapNode, final RafaleNode rafaleNode, final IRONode<Integer> porteIndexNode) {
		super(impact, rafaleNode, porteIndexNode);
		// This node is handed to every RampColorMapImpactNode built below. The TOFD amplitude map
		// passes it once and uses the constant true node in its last slot.
		this.lockedColorMapNode = lockedColorMapNode;
	}

	// ----------------------------------------
	// Contenu

	@Override
	public IUnitNode getTofdUnitNode() {
		// In prep/verif the unit is plain microseconds and no TOFD conversion is built.
		if (isPrepVerif()) {

			return BasicImpactUnitNode.get(EnumUnit.MICROSECONDS);
		}

		// Unlike the color maps, these nodes are not cached, so every call builds a new speed node
		// and a new depth unit node.
		final TofdSpecimenSpeedNode liveSoundSpeedNode = new TofdSpecimenSpeedNode(this.getFacade().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode(), this.rafaleNode.getTransducerEmissionNode());

		final CalibrationTofdConvNode calibrationTofdConvNode = this.rafaleNode.getCalibrationTirsNode().getCalibrationTofdConvNode();

		return new TofdDepthImpactUnitNode(this.getFacade().getPreferencesNode(), calibrationTofdConvNode, liveSoundSpeedNode);
	}

	/**
	 * Bart takes precedence. TOFD conversion applies only when the rafale value is in TOFD mode
	 * and the global model mode is not prep/verif; note that the global mode is checked here, not
	 * this.isPrepVerif(). Property and gate indices are read once, at call time.
	 */
	@Override
	public IUnitNode getDepthForAScanUnitNode() {
		if (isBart()) {

			return BasicImpactUnitNode.get(EnumUnit.MICROSECONDS);
		} else if (ImpactTools.isTOFDMode(rafaleNode.getValue()) && !DefaultContext.getGlobalContext().getModelModeNode().getValue().isPrepVerif()) {

			return this.getTofdUnitNode();
		} else {

			// Unité propriété, pas besoin de savoir TFM/Manuel
			return DefaultContext.getGlobalContext().getCursorNodeManager().getSoundpathUnitNode(rafaleNode.getPropertyIndexNode().getValue(), porteIndexNode.getValue());
		}
	}

	/**
	 * Lazily built and then reused, so the reference node's listener on the source is registered
	 * only once per context.
	 */
	@Override
	public final IRampColorMapNode getTablesCouleurs() {
		if (this.ampColorMapNode == null) {
			this.ampColorMapNode = this.builAmpColorMapNode();
		}

		return this.ampColorMapNode;
	}

	/**
	 * Same lazy caching as the amplitude map: built on the first call, then the same instance is
	 * returned.
	 */
	@Override
	public final IRampColorMapNode getTofColorMapNode() {
		if (this.tofColorMapNode == null) {
			this.tofColorMapNode = this.buildTofColorMapNode();
		}

		return this.tofColorMapNode;
	}

	/**
	 * Same lazy caching as the amplitude map: built on the first call, then the same instance is
	 * returned.
	 */
	@Override
	public final IRampColorMapNode getDepthColorMapNode() {
		if (this.depthColorMapNode == null) {
			this.depthColorMapNode = this.buildDepthColorMapNode();
		}

		return this.depthColorMapNode;
	}

	/**
	 * Build AmpColorMapNode Prepare verification, Rafale Porte
	 * @return IRampColorMapNode
	 */
	private IRampColorMapNode builAmpColorMapNode() {
		ColorMapNode ampColorMapNode;
		final boolean tofdModel;

		// The TOFD flag is read once from the current source instance. It picks both the palette
		// and the ramp shape, and is not re-evaluated if the source later changes.
		try {
			tofdModel = ((IIBSTSrc) this.getSourceNode().getInstance()).getModel().isTOFDModel();
		} catch (final InterruptedException e) {
			// An interruption while getting the source instance is rethrown unchecked, so the
			// caller of getTablesCouleurs gets no map.
			throw new UnsupportedOperationException(e);
		}

		// Bart reads the palette from the global preferences. Otherwise it reads the salvo palette
		// entry at the rafale's current property index.
		if (this.isBart()) {
			if (tofdModel) {
				ampColorMapNode = this.getFacade().getPreferencesNode().getTofdAmpColorMapNode();
			} else {
				ampColorMapNode = this.getFacade().getPreferencesNode().getAmpColorMapNode();
			}
		} else {
			final LayoutAcquisitionNode layoutAcquisitionNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
			if (tofdModel) {
				ampColorMapNode = layoutAcquisitionNode.getSalvoPaletteMapNode().getElementNodeAt(rafaleNode.getPropertyIndexNode().getValue()).getTofdAmpColorMapNode();
			} else {
				ampColorMapNode = layoutAcquisitionNode.getSalvoPaletteMapNode().getElementNodeAt(rafaleNode.getPropertyIndexNode().getValue()).getAmpColorMapNode();
			}
		}

		// Listens to the source node, so every source transaction resets the interval to 0 through
		// the source's amplitude reference. For example, a reference of 100 gives Interval(0,
		// 100).
		final AROValueNode<Interval> referenceNode = new AROValueNode<Interval>() {
			{
				this.listenTo(IbstViewContextImpactChildPreferences.this.getSourceNode());
				this.cancelInstance();
			}

			@Override
			public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
				final IIBSTSrc instance = (IIBSTSrc) IbstViewContextImpactChildPreferences.this.getSourceNode().getInstance();

				this.changeCurrentValue(new Interval(0D, instance.getAmpReference()));
			}
		};

		// TOFD amplitude uses an antisymmetric ramp, and other models use a symmetric one.
		if (tofdModel) {
			final ValueNode shapeNode = new ValueNode(IRampColorMap.RampShape.ANTISYMETRIC);

			return new RampColorMapImpactNode(ampColorMapNode, (IValueNode) shapeNode, referenceNode, this.lockedColorMapNode, NodeFactory.getInstance().getTrueConstNode());
		} else {
			final ValueNode shapeNode = new ValueNode(IRampColorMap.RampShape.SYMETRIC);

			return new RampColorMapImpactNode(ampColorMapNode, (IValueNode) shapeNode, referenceNode, this.lockedColorMapNode, this.lockedColorMapNode);
		}
	}

	/**
	 * TOFColorMap, Prepare verification, Rafale Porte
	 * @return IRampColorMapNode
	 */
	private IRampColorMapNode buildTofColorMapNode() {
		ColorMapNode tofColorMapNode;

		// Only the rafale is tested for FTP or ATFM, not the property. Those rafales fall back to
		// the preferences palette; others use the gate palette keyed by property index and gate
		// index.
		if (this.isBart()) {
			tofColorMapNode = this.getFacade().getPreferencesNode().getTofColorMapNode();
		} else {
			final LayoutAcquisitionNode layoutAcquisitionNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
			// On teste la rafale et non la propriété.
			if (ImpactTools.isBalayageFTP(rafaleNode.getValue()) || ImpactTools.isBalayageATFM(rafaleNode.getValue())) {
				tofColorMapNode = this.getFacade().getPreferencesNode().getTofColorMapNode();
			} else {
				tofColorMapNode = layoutAcquisitionNode.getGatePaletteMapNode().getElementNodeAt(this.rafaleNode.getPropertyIndexNode().getValue(), this.porteIndexNode.getValue()).getTofColorMapNode();
			}
		}

		// The interval is built maximum first. For example, a minimum of 10 and a maximum of 50
		// give Interval(50, 10), so the start is the larger time.
		final AROValueNode<Interval> referenceNode = new AROValueNode<Interval>() {
			{
				this.listenTo(IbstViewContextImpactChildPreferences.this.getSourceNode());
				this.cancelInstance();
			}

			@Override
			public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
				final IIBSTSrc instance = (IIBSTSrc) IbstViewContextImpactChildPreferences.this.getSourceNode().getInstance();

				this.changeCurrentValue(new Interval(instance.getTpsMaxReference(), instance.getTpsMinReference()));
			}
		};

		final ValueNode shapeNode = new ValueNode(IRampColorMap.RampShape.LINEAR);

		return new RampColorMapImpactNode(tofColorMapNode, (IValueNode) shapeNode, referenceNode, this.lockedColorMapNode, this.lockedColorMapNode);
	}

	/**
	 * DepthColorMap, Prepare verification, Rafale Porte
	 * @return IRampColorMapNode
	 */
	private IRampColorMapNode buildDepthColorMapNode() {
		ColorMapNode depthColorMapNode;

		// Palette choice mirrors the time-of-flight map, but reads the depth palettes.
		if (this.isBart()) {
			depthColorMapNode = this.getFacade().getPreferencesNode().getDepthColorMapNode();
		} else {
			final LayoutAcquisitionNode layoutAcquisitionNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
			// On teste la rafale et non la propriété.
			if (ImpactTools.isBalayageFTP(rafaleNode.getValue()) || ImpactTools.isBalayageATFM(rafaleNode.getValue())) {
				depthColorMapNode = this.getFacade().getPreferencesNode().getDepthColorMapNode();
			} else {
				depthColorMapNode = layoutAcquisitionNode.getGatePaletteMapNode().getElementNodeAt(this.rafaleNode.getPropertyIndexNode().getValue(), this.porteIndexNode.getValue()).getDepthColorMapNode();
			}
		}

		// Recomputed on each source transaction from the user bounds reference, deepest value
		// first. For example, depths from 5 to 40 give Interval(40, 5).
		final AROValueNode<Interval> referenceNode = new AROValueNode<Interval>() {
			{
				this.listenTo(IbstViewContextImpactChildPreferences.this.getSourceNode());
				this.cancelInstance();
			}

			@Override
			public void postProcessTransaction() throws UnavailableValueException, InterruptedException {
				final IIBSTSrc instance = (IIBSTSrc) IbstViewContextImpactChildPreferences.this.getSourceNode().getInstance();

				this.changeCurrentValue(new Interval(instance.getUserBoundsReference().getDepthMax(), instance.getUserBoundsReference().getDepthMin()));
			}
		};

		final ValueNode shapeNode = new ValueNode(IRampColorMap.RampShape.LINEAR);

		return new RampColorMapImpactNode(depthColorMapNode, (IValueNode) shapeNode, referenceNode, this.lockedColorMapNode, this.lockedColorMapNode);
	}
}
