/*
 * Builds A-scan accessors for replay from the current cursor positions. The constructor resolves
 * the rafale node for the given rafale index and picks the shot cursor and the gain source
 * according to that rafale's balayage type. It then registers the cursor, signal form and reset
 * nodes as prebuild dependencies, and the dynamique and gain nodes as build dependencies. Each
 * create() call reads those nodes and turns the four cursor values into a global index. It maps
 * that index to a frame id and a shot index and returns a new accessor, wrapped for absolute
 * amplitude when the signal form is rectified.
 */
package fr.pelnenia.impact.imagerie.algo.ascan.accessor.relecture;

import fr.pelnenia.impact.access.EmbeddedControlUS;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.indexer.IIbstDataIndexer;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.AScanAccessorAbsAmp;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessor;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.IIndexMapProvider;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.utils.CurseurTimeSlotNode;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AScanAccessorRelectureFactory implements IAScanAccessorFactory {

	private final IRONode<Integer> tirNode;

	private final IRONode<EnumSignalForm> signalFormNode;

	/**
	 * Filled only in the constructor, and exposed read-only through getPreBuildDependencies.
	 */
	private final List<INodeBinding<?>> preBuildDependingNodes = new ArrayList<>();

	private final List<INodeBinding<?>> buildDependingNodes = new ArrayList<>();

	private final IIbstDataIndexer dataIndexer;

	private final IDataAccess dataAccess;

	private final IRONode<Double> dynamiqueNode;

	private final IRONode<Double> gainNode;

	private final IRONode<Integer> incrementNode;

	private final IRONode<Integer> scanningNode;

	private final IRONode<Integer> sequenceNode;

	private final IIndexMapProvider indexMapProvider;

	private final RafaleNode rafaleNode;

	private final EmbeddedControlUS.ResetDataNode resetDataNode;

	public AScanAccessorRelectureFactory(IIbstViewContextImpact impact, CursorGrObjNodeManager cursorGrObjNodeManager, int rafale, int balayage, int curseurIdx, IIbstDataIndexer dataIndexer, IDataAccess dataAccess, IIndexMapProvider indexMapProvider, IRONode<EnumSignalForm> signalFormNode, EmbeddedControlUS.ResetDataNode resetDataNode) {
		this.dataIndexer = dataIndexer;
		this.dataAccess = dataAccess;
		this.indexMapProvider = indexMapProvider;
		this.signalFormNode = signalFormNode;
		this.resetDataNode = resetDataNode;

		// Looks up the rafale by index in the global context's calibration rafale list; the cast
		// requires that node to be a RafaleNode.
		rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, rafale);

		IROValueNode curseurNode;
		final IRONode<Double> fixedGainNode;
		// FTP balayage takes the shot number from a time-slot cursor, and every other type takes
		// it from cursor 3 of the view.
		if (ImpactTools.isBalayageFTP(rafaleNode.getValue())) {
			curseurNode = new CurseurTimeSlotNode(impact);
			fixedGainNode = new XToolsValueNode<Double>(impact.getGainNode(), Double.class);
		} else if (ImpactTools.isBalayageATFM(rafaleNode.getValue())) {
			curseurNode = impact.getCurseurs()[3];
			// For ATFM with balayage 30, the gain is a constant node of 1, so create() passes gain
			// 1 and the samples stay unscaled. Otherwise the gain follows the view's gain node.
			if (balayage == 30) {
				fixedGainNode = NodeFactory.getInstance().createExternalNode(Double.valueOf(1));
			} else {
				fixedGainNode = new XToolsValueNode<Double>(impact.getGainNode(), Double.class);
			}
		} else {
			curseurNode = impact.getCurseurs()[3];
			fixedGainNode = new XToolsValueNode<Double>(impact.getGainNode(), Double.class);
		}

		dynamiqueNode = new XToolsValueNode<Double>(impact.getDynamiqueNode(), Double.class);
		buildDependingNodes.add(dynamiqueNode);

		gainNode = fixedGainNode;
		buildDependingNodes.add(gainNode);

		// The increment and scan positions come from the first cursor node matching this rafale,
		// balayage and cursor index, one node per dimension.
		incrementNode = cursorGrObjNodeManager.getFirstCursorNode(rafale, balayage, curseurIdx, EnumDimension.Increment).getIndexNode();
		scanningNode = cursorGrObjNodeManager.getFirstCursorNode(rafale, balayage, curseurIdx, EnumDimension.Scan).getIndexNode();

		// Wrapping the chosen cursor as an Integer node lets create() read the shot number
		// directly.
		tirNode = new XToolsValueNode<Integer>(curseurNode, Integer.class);
		sequenceNode = new XToolsValueNode<Integer>(impact.getCurseurs()[2], Integer.class);

		preBuildDependingNodes.add(tirNode);
		preBuildDependingNodes.add(signalFormNode);
		preBuildDependingNodes.add(this.resetDataNode);
		preBuildDependingNodes.add(incrementNode);
		preBuildDependingNodes.add(scanningNode);
		preBuildDependingNodes.add(sequenceNode);
	}

	@Override
	public IAScanAccessor create() {
		// dataUpdated is called on the reset node at the start of each creation, before any cursor
		// value is read.
		resetDataNode.dataUpdated();

		float gain = gainNode.getValue().floatValue();
		// Arguments go in the order increment, scan, sequence, shot; the indexer combines them
		// into one global index.
		int globalIndex = dataIndexer.getGlobalIndex((int) incrementNode.getValue(), (int) scanningNode.getValue(), (int) sequenceNode.getValue(), (int) tirNode.getValue());
		int frameId;
		int shotIndex;
		// Valid global indexes run from 0 up to but excluding the max count. An index of -1, or
		// one equal to the max count, gives Integer.MIN_VALUE for both the frame id and the shot
		// index.
		if (globalIndex >= 0 && globalIndex < dataIndexer.getGlobalIndexMaxCount()) {
			// The frame id map and the shot index map are parallel arrays read at the same global
			// index.
			frameId = indexMapProvider.getFrameIdMap()[globalIndex];
			shotIndex = indexMapProvider.getShotIndexMap()[globalIndex];
		} else {
			frameId = Integer.MIN_VALUE;
			shotIndex = Integer.MIN_VALUE;
		}

		// Only the RECTIFIED form gets the absolute-amplitude wrapper; any other form returns the
		// plain accessor.
		if (signalFormNode.getValue() == EnumSignalForm.RECTIFIED) {
			return new AScanAccessorAbsAmp(new AScanAccessorRelecture(frameId, shotIndex, dataAccess, gain));
		} else {
			return new AScanAccessorRelecture(frameId, shotIndex, dataAccess, gain);
		}
	}

	@Override
	public List<INodeBinding<?>> getPreBuildDependencies() {
		return Collections.unmodifiableList(preBuildDependingNodes);
	}

	@Override
	public List<INodeBinding<?>> getBuildDependencies() {
		return Collections.unmodifiableList(buildDependingNodes);
	}

	@Override
	public void startPersistence() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void stopPersistence() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void resetPersistence() {
		throw new UnsupportedOperationException();
	}

}
