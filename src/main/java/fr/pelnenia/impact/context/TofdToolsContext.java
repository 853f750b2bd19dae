/*
 * Serves as the context for a TOFD tools mode on the selected salvo and gate. It lazily builds
 * node graphs that switch between calibration and straightening parameters according to the
 * selected tool mode, bounds the start/end window and converts the threshold to the amplitude
 * unit. Inner peak nodes search the recorded signal at the scan cursor for the peaks that drive
 * calibration. entry() saves the cursor count and gate visibility, hides gates and binds per-gate
 * cursors under a GateKey. undo() and validate() both route to exit(), which restores that state
 * and unbinds the cursors, so entry must come before exit.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.access.CaptureIbstApplication;
import fr.pelnenia.impact.access.PeakUtils;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.indexer.IIbstDataIndexer;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ConvertedDoubleNode;
import fr.pelnenia.impact.core.node.DoubleValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListElementNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NumberValidatedNode;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.TofdToolsMapNode;
import fr.pelnenia.impact.core.node.model.TofdToolsNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.node.AmplitudeImpactUnitNode;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.ICursorNode;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.SwitchedCursorNode;
import fr.pelnenia.impact.presenter.controle.relecture.TofdToolsGrObjNodeManager;
import fr.pelnenia.impact.presenter.converter.node.UnitConverterNode;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.impact.uimodel.EnumTofdCalibrationType;
import fr.pelnenia.impact.uimodel.EnumTofdStraighteningType;
import fr.pelnenia.impact.uimodel.EnumTofdToolMode;
import fr.pelnenia.impact.uimodel.EnumTofdUnit;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.GateKey;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.impact.util.TofdCalibrationTools;
import fr.m2m.capture.review.data.standard.ISampleData;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jdesktop.beansbinding.Converter;

public class TofdToolsContext implements IManageContext
{
	private final TofdToolsGrObjNodeManager tofdToolsNodeManager;
	private final CursorGrObjNodeManager cursorNodeManager;
	private final IActivity activity;

	private INumberNode<Double> internalStartNode;
	private INumberNode<Double> internalEndNode;

	private INode<EnumModeDetection> selectedDetectionModeNode;
	private INumberNode<Double> selectedStartNode;
	private INumberNode<Double> selectedEndNode;
	private INumberNode<Double> selectedThresholdNode;
	private IRONode<ISampleData> selectedTofdCalibrationPeak1Node;
	private IRONode<ISampleData> selectedTofdCalibrationPeak2Node;
	private IRONode<ISampleData> selectedTofdStraighteningPeakNode;
	/**
	 * Switches on the selected TOFD tools key and has no reference nodes until entry() registers
	 * one per gate key, so it follows the selected salvo/gate after that.
	 */
	private final SwitchedCursorNode<GateKey, Double> selectedDataScanCursorNode;
	private final SwitchedCursorNode<GateKey, Double> selectedReferenceTimeCursorNode;
	private final SwitchedCursorNode<GateKey, Double> selectedMeasureTimeCursorNode;
	private IRONode<Double> selectedGainSoftNode;

	/**
	 * Visible TOFD cursor count read in entry() and written back in exit().
	 */
	private int cursorCountAtEntry;
	/**
	 * Gate display flag of each salvo as it was at entry(), keyed by salvo id; exit() restores
	 * these values and then empties the map.
	 */
	private final Map<Integer, Boolean> gateVisibleAtEntry = new HashMap<>();

	private IRONode<? extends Converter<Double, Double>> ampConverterNode;
	private IRONode<Double> minStartNode;
	private IRONode<Double> maxEndNode;
	private RafaleNode rafaleNode;

	public TofdToolsContext(TofdToolsGrObjNodeManager aTofdToolsNodeManager,
							CursorGrObjNodeManager aCursorNodeManager,
							IActivity aActivity)
	{
		tofdToolsNodeManager = aTofdToolsNodeManager;
		cursorNodeManager = aCursorNodeManager;
		activity = aActivity;

		// All three cursor nodes share the manager's selected key node, so changing the selection
		// switches scan, reference and measure cursors together.
		selectedDataScanCursorNode = new SwitchedCursorNode<>(Double.class, aTofdToolsNodeManager.getSelectedTofdToolsKeyNode());
		selectedReferenceTimeCursorNode = new SwitchedCursorNode<>(Double.class, aTofdToolsNodeManager.getSelectedTofdToolsKeyNode());
		selectedMeasureTimeCursorNode = new SwitchedCursorNode<>(Double.class, aTofdToolsNodeManager.getSelectedTofdToolsKeyNode());
	}

	public PreferencesNode getPreferencesNode() { return DefaultContext.getGlobalContext().getPreferencesNode(); }

	public IRONode<? extends Converter<Double, Double>> getAmpConverterNode()
	{
		// Created once and cached, so every caller shares one converter tied to the current
		// salvo's amplitude unit node.
		if (ampConverterNode == null)
			ampConverterNode = new UnitConverterNode(
					new AmplitudeImpactUnitNode(DefaultContext.getGlobalContext().getCurrentRafaleAmpUnitNode(),
												NodeFactory.getInstance().getOneConstNode()));
		return ampConverterNode;
	}

	private IRONode<Double> getMinStartNode()
	{
		// The lower bound for the window start, recomputed when the selected salvo or gate
		// changes; the instance initializer registers it with the activity for updates.
		if (minStartNode == null)
			minStartNode = new AComputeNode<Double>(Double.class, activity, getSelectedSalvoIdNode(), getSelectedGateIdNode())
			{
				{
					TofdToolsContext.this.activity.addActivityUpdate(this);
				}
				@Override
				public Double computePropertyValue()
				{
					// Gate id 32 takes its bound from the current salvo's acquisition parameters
					// (getDepartNode), while any other gate uses the start of its own soundpath
					// range.
					if (getSelectedGateIdNode().getValue() == 32)
						return getCurrentRafaleNode().getRafaleParamAcqNode().getDepartNode().getValue();
					else
						return getPorteNode(getSelectedGateIdNode().getValue()).getRangeNode().getSoundpathRangeNode().getStartNode().getValue();
				}
			};
		return minStartNode;
	}

	private IRONode<Double> getMaxEndNode()
	{
		// Upper bound for the window end, built like the minimum start and recomputed on the same
		// two dependencies.
		if (maxEndNode == null)
			maxEndNode = new AComputeNode<Double>(Double.class, activity, getSelectedSalvoIdNode(), getSelectedGateIdNode())
			{
				{
					TofdToolsContext.this.activity.addActivityUpdate(this);
				}
				@Override
				public Double computePropertyValue()
				{
					// For gate id 32 the bound is getDepartNode plus getProfondeurNode of the
					// current salvo, for example 10 + 50 gives 60; other gates use the end of
					// their soundpath range.
					if (getSelectedGateIdNode().getValue() == 32)
						return	getCurrentRafaleNode().getRafaleParamAcqNode().getDepartNode().getValue() +
								getCurrentRafaleNode().getRafaleParamAcqNode().getProfondeurNode().getValue();
					else
						return getPorteNode(getSelectedGateIdNode().getValue()).getRangeNode().getSoundpathRangeNode().getEndNode().getValue();
				}
			};
		return maxEndNode;
	}

	public IRONode<Integer> getSelectedSalvoIdNode() { return tofdToolsNodeManager.getSelectedSalvoIdNode(); }
	public IRONode<Integer> getSelectedGateIdNode() { return tofdToolsNodeManager.getSelectedGateIdNode(); }
	public INode<GateKey> getSelectedTofdToolsKeyNode() { return tofdToolsNodeManager.getSelectedTofdToolsKeyNode(); }
	public INode<EnumTofdToolMode> getSelectedTofdToolsModeNode() { return tofdToolsNodeManager.getSelectedTofdToolsModeNode(); }
	public INode<Integer> getSelectedTofdCalibrationGateIndexNode() { return tofdToolsNodeManager.getSelectedTofdCalibrationGateIndexNode(); }

	/**
	 * Raw, unvalidated start: the outer switch picks by tool mode, and in CALIBRATION an inner
	 * switch picks start 1 or start 2 from the calibration gate index (0 or 1).
	 */
	private INumberNode<Double> getInternalStartNode()
	{
		if (internalStartNode == null)
		{
			// Raw types are used for the switched nodes, so the Double element type is enforced
			// only by the Double.class argument.
			SwitchedNumberNode calibration = new SwitchedNumberNode<>(Double.class, getSelectedTofdCalibrationGateIndexNode());
			calibration.addRefNode(0, tofdToolsNodeManager.getSelectedTofdCalibrationStart1Node());
			calibration.addRefNode(1, tofdToolsNodeManager.getSelectedTofdCalibrationStart2Node());
			SwitchedNumberNode tofdTool = new SwitchedNumberNode<>(Double.class, getSelectedTofdToolsModeNode());
			tofdTool.addRefNode(EnumTofdToolMode.CALIBRATION, calibration);
			tofdTool.addRefNode(EnumTofdToolMode.STRAIGHTENING, tofdToolsNodeManager.getSelectedTofdStraighteningStartNode());
			internalStartNode = tofdTool;
		}
		return internalStartNode;
	}

	/**
	 * Mirror of the internal start chain, selecting end 1, end 2 or the straightening end.
	 */
	private INumberNode<Double> getInternalEndNode()
	{
		if (internalEndNode == null)
		{
			SwitchedNumberNode calibration = new SwitchedNumberNode<>(Double.class, getSelectedTofdCalibrationGateIndexNode());
			calibration.addRefNode(0, tofdToolsNodeManager.getSelectedTofdCalibrationEnd1Node());
			calibration.addRefNode(1, tofdToolsNodeManager.getSelectedTofdCalibrationEnd2Node());
			SwitchedNumberNode tofdTool = new SwitchedNumberNode<>(Double.class, getSelectedTofdToolsModeNode());
			tofdTool.addRefNode(EnumTofdToolMode.CALIBRATION, calibration);
			tofdTool.addRefNode(EnumTofdToolMode.STRAIGHTENING, tofdToolsNodeManager.getSelectedTofdStraighteningEndNode());
			internalEndNode = tofdTool;
		}
		return internalEndNode;
	}

	/**
	 * Switches between the calibration and straightening detection mode nodes by tool mode; no
	 * calibration gate index is involved because each mode has a single detection mode.
	 */
	public INode<EnumModeDetection> getSelectedDetectionModeNode()
	{
		if (selectedDetectionModeNode == null)
		{
			SwitchedNode detectionMode = new SwitchedNode<>(EnumModeDetection.class, tofdToolsNodeManager.getSelectedTofdToolsModeNode());
			detectionMode.addRefNode(EnumTofdToolMode.CALIBRATION, tofdToolsNodeManager.getSelectedTofdCalibrationDetectionModeNode());
			detectionMode.addRefNode(EnumTofdToolMode.STRAIGHTENING, tofdToolsNodeManager.getSelectedTofdStraighteningDetectionModeNode());
			selectedDetectionModeNode = detectionMode;
		}
		return selectedDetectionModeNode;
	}

	/**
	 * Validated start exposed to the view, built from the raw start and a validator over the raw
	 * end, the minimum start and the zero constant.
	 */
	public INumberNode<Double> getSelectedStartNode()
	{
		if (selectedStartNode == null)
		{
			IRONode minStart = getMinStartNode();
			// The raw end is used here, not the validated end; taking the validated end would make
			// the two validated nodes depend on each other.
			INumberNode internalEnd = getInternalEndNode();
			IRONode zeroConst = NodeFactory.getInstance().getZeroConstNode();
			DoubleValidatorNode startValidator = new DoubleValidatorNode(internalEnd, minStart, zeroConst, activity)
			{
				{
					TofdToolsContext.this.activity.addActivityUpdate(this);
				}
			};
			selectedStartNode = new NumberValidatedNode<Double>(getInternalStartNode(), startValidator, activity)
			{
				{
					TofdToolsContext.this.activity.addActivityUpdate(this);
				}
			};
		}
		return selectedStartNode;
	}

	public INumberNode<Double> getSelectedEndNode()
	{
		if (selectedEndNode == null)
		{
			// The raw start bounds the end, the same way the raw end bounds the start.
			INumberNode internalStart = getInternalStartNode();
			IRONode maxEnd = getMaxEndNode();
			IRONode zeroConst = NodeFactory.getInstance().getZeroConstNode();
			DoubleValidatorNode endValidator = new DoubleValidatorNode(maxEnd, internalStart, zeroConst, activity)
			{
				{
					TofdToolsContext.this.activity.addActivityUpdate(this);
				}
			};
			selectedEndNode = new NumberValidatedNode<Double>(getInternalEndNode(), endValidator, activity)
			{
				{
					TofdToolsContext.this.activity.addActivityUpdate(this);
				}
			};
		}
		return selectedEndNode;
	}

	/**
	 * Selects the threshold level the same way as start and end: mode first, then calibration gate
	 * index.
	 */
	public INumberNode<Double> getSelectedThresholdNode()
	{
		if (selectedThresholdNode == null)
		{
			SwitchedNumberNode calibration = new SwitchedNumberNode<>(Double.class, getSelectedTofdCalibrationGateIndexNode());
			calibration.addRefNode(0, tofdToolsNodeManager.getSelectedTofdCalibrationThreshold1LevelNode());
			calibration.addRefNode(1, tofdToolsNodeManager.getSelectedTofdCalibrationThreshold2LevelNode());
			SwitchedNumberNode tofdTool = new SwitchedNumberNode<>(Double.class, getSelectedTofdToolsModeNode());
			tofdTool.addRefNode(EnumTofdToolMode.CALIBRATION, calibration);
			tofdTool.addRefNode(EnumTofdToolMode.STRAIGHTENING, tofdToolsNodeManager.getSelectedTofdStraighteningThresholdLevelNode());

			// Wrapped by the amplitude converter so the threshold is read and written through the
			// current salvo's amplitude unit.
			selectedThresholdNode = new ConvertedDoubleNode(tofdTool, getAmpConverterNode(), activity)
			{
				{
					TofdToolsContext.this.activity.addActivityUpdate(this);
				}
			};
		}
		return selectedThresholdNode;
	}

	public INumberNode<Double> getSelectedTofdCalibrationPcsNode() { return tofdToolsNodeManager.getSelectedTofdCalibrationPcsNode(); }
	public INode<EnumTofdCalibrationType> getSelectedTofdCalibrationTypeNode() { return tofdToolsNodeManager.getSelectedTofdCalibrationTypeNode(); }
	public INode<Boolean> getSelectedTofdCalibrationCalibratedNode() { return tofdToolsNodeManager.getSelectedTofdCalibrationCalibratedNode(); }

	public INode<EnumTofdStraighteningType> getSelectedTofdStraighteningTypeNode() { return tofdToolsNodeManager.getSelectedTofdStraighteningTypeNode(); }
	public INode<Boolean> getSelectedTofdStraighteningActivatedNode() { return tofdToolsNodeManager.getSelectedTofdStraighteningActivatedNode(); }

	public SwitchedCursorNode<GateKey, Double> getSelectedDataScanCursorNode() { return selectedDataScanCursorNode; }
	public ICursorNode<Double> getSelectedReferenceTimeCursorNode() { return selectedReferenceTimeCursorNode; }
	public ICursorNode<Double> getSelectedMeasureTimeCursorNode() { return selectedMeasureTimeCursorNode; }

	/**
	 * Picks the element of the gain soft list at the selected salvo id, so each salvo has its own
	 * gain.
	 */
	public IRONode<Double> getSelectedGainSoftNode()
	{
		if (selectedGainSoftNode == null)
			selectedGainSoftNode = new ListElementNode<>(Double.class, getGainSoftListNode(), getSelectedSalvoIdNode());
		return selectedGainSoftNode;
	}

	public IRONode<ISampleData> getSelectedTofdCalibrationPeak1Node()
	{
		// Bound directly to the first calibration gate's nodes rather than to the switched ones,
		// so this peak stays available whatever calibration gate index is selected.
		if (selectedTofdCalibrationPeak1Node == null)
			selectedTofdCalibrationPeak1Node = new PeakNode(activity,
															getSelectedDataScanCursorNode(),
															tofdToolsNodeManager.getSelectedTofdCalibrationDetectionModeNode(),
															tofdToolsNodeManager.getSelectedTofdCalibrationStart1Node(),
															tofdToolsNodeManager.getSelectedTofdCalibrationEnd1Node(),
															tofdToolsNodeManager.getSelectedTofdCalibrationThreshold1LevelNode(),
															tofdToolsNodeManager.getSelectedTofdCalibrationThreshold1TypeNode(),
															getSelectedGainSoftNode());
		return selectedTofdCalibrationPeak1Node;
	}

	public IRONode<ISampleData> getSelectedTofdCalibrationPeak2Node()
	{
		// Same as peak 1, but over the second calibration gate's start, end and threshold nodes.
		if (selectedTofdCalibrationPeak2Node == null)
			selectedTofdCalibrationPeak2Node = new PeakNode(activity,
															getSelectedDataScanCursorNode(),
															tofdToolsNodeManager.getSelectedTofdCalibrationDetectionModeNode(),
															tofdToolsNodeManager.getSelectedTofdCalibrationStart2Node(),
															tofdToolsNodeManager.getSelectedTofdCalibrationEnd2Node(),
															tofdToolsNodeManager.getSelectedTofdCalibrationThreshold2LevelNode(),
															tofdToolsNodeManager.getSelectedTofdCalibrationThreshold2TypeNode(),
															getSelectedGainSoftNode());
		return selectedTofdCalibrationPeak2Node;
	}

	public IRONode<ISampleData> getSelectedTofdStraighteningPeakNode()
	{
		// Uses the straightening detection mode, window and threshold; like the calibration peaks,
		// it reads the shared scan cursor.
		if (selectedTofdStraighteningPeakNode == null)
			selectedTofdStraighteningPeakNode = new PeakNode(activity,
															 getSelectedDataScanCursorNode(),
															 tofdToolsNodeManager.getSelectedTofdStraighteningDetectionModeNode(),
															 tofdToolsNodeManager.getSelectedTofdStraighteningStartNode(),
															 tofdToolsNodeManager.getSelectedTofdStraighteningEndNode(),
															 tofdToolsNodeManager.getSelectedTofdStraighteningThresholdLevelNode(),
															 tofdToolsNodeManager.getSelectedTofdStraighteningThresholdTypeNode(),
															 getSelectedGainSoftNode());
		return selectedTofdStraighteningPeakNode;
	}

	public ImpactNode getImpactNode()  { return DefaultContext.getGlobalContext().getImpactNode(); }
	public RafalesNode getRafalesNode()  { return getImpactNode().getCalibrationNode().getRafalesNode(); }

	private ListPropertyNode<Double> getGainSoftListNode() { return getLayoutAcquisitionNode().getGainSoftListNode(); }
	public TofdToolsMapNode getTofdToolsMapNode() { return getLayoutAcquisitionNode().getTofdToolsMapNode(); }

	/**
	 * Cached property node over the salvo list with the selected salvo id as index, so later salvo
	 * selections go through the same node.
	 */
	public RafaleNode getRafaleNode()
	{
		if (rafaleNode == null)
			rafaleNode = (RafaleNode) NodeFactory.getInstance().createPropertyNode(getRafalesNode().getListRafaleNode(), getSelectedSalvoIdNode(), Rafale.class);
		return rafaleNode;
	}

	/**
	 * Comes from the global context, not from the selected salvo, and feeds the min/max bounds for
	 * gate id 32.
	 */
	private RafaleNode getCurrentRafaleNode() { return DefaultContext.getGlobalContext().getCurrentRafaleNode(); }
	public PortesNode getPortesNode() { return getRafaleNode().getPortesNode(); }
	public PorteNode getPorteSynchroNode() { return getPortesNode().getPorteSynchroNode(); }
	/**
	 * The synchro gate id maps to the synchro gate node; any other id is taken as an index into
	 * the gate list of the selected salvo.
	 */
	public PorteNode getPorteNode(int porteId) { return porteId == ModelConstants.SYNCHRO_GATE_ID ? getPortesNode().getPorteSynchroNode() : (PorteNode) getPortesNode().getListPorteNode().getNodeAt(Porte.class, porteId); }
	private LayoutAcquisitionNode getLayoutAcquisitionNode() { return getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode(); }

	/**
	 * Writes calibration results into the TOFD tools element of the selected salvo and gate and
	 * sets its time-of-flight unit.
	 */
	public void applyTofdCalibration()
	{
		int salvoId = getSelectedSalvoIdNode().getValue();
		int gateId = getSelectedGateIdNode().getValue();
		PieceParametriqueNode pieceNode = getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
		TofdToolsNode tofdTool = getLayoutAcquisitionNode().getTofdToolsMapNode().getElementNodeAt(salvoId, gateId);

		if (tofdTool.getCalibrationNode().getCalibratedNode().getValue()) // TODO voir si ce test est conserve
		{
			double refTime, measureTime;
			// Without a detection mode the times come from the manual reference and measure
			// cursors; with one they come from the detected peaks. The peak nodes return null when
			// the scan cursor has no index or the frame is missing, so this branch needs both
			// peaks to resolve.
			if (tofdTool.getCalibrationNode().getDetectionModeNode().getValue() == null)
			{
				refTime = getSelectedReferenceTimeCursorNode().getValue();
				measureTime = getSelectedMeasureTimeCursorNode().getValue();
			}
			else
			{
				refTime = getSelectedTofdCalibrationPeak1Node().getValue().getTime();
				measureTime = getSelectedTofdCalibrationPeak2Node().getValue().getTime();
			}

			// Any calibration type other than the two handled below throws
			// UnsupportedOperationException before the unit is changed.
			switch (tofdTool.getCalibrationNode().getTypeNode().getValue())
			{
				case WEDGE_DELAY:
				{
					// One echo: the stored PCS, the first depth, the longitudinal wave speed from
					// getVitesseOndeLNode and the reference time give only the TD; the PCS is
					// kept.
					double pcs = tofdTool.getCalibrationNode().getPCSNode().getValue();
					double depth1 = tofdTool.getCalibrationNode().getDepth1Node().getValue();
					double waveSpeed = pieceNode.getMateriauNode().getVitesseOndeLNode().getValue();
					double tdInUs = TofdCalibrationTools.computeTDFromOneEcho(pcs, depth1, waveSpeed, refTime);
					tofdTool.getCalibrationNode().getTDNode().setValue(tdInUs);
					break;
				}

				case WEDGE_DELAY_AND_PCS:
				{
					double depth1 = tofdTool.getCalibrationNode().getDepth1Node().getValue();
					double depth2 = tofdTool.getCalibrationNode().getDepth2Node().getValue();
					double waveSpeed = pieceNode.getMateriauNode().getVitesseOndeLNode().getValue();
					// Two echoes give the TD first; the PCS is then derived from that TD and the
					// first echo, so the TD must be computed before the PCS.
					double tdInUs = TofdCalibrationTools.computeTDFromTwoEcho(depth1, depth2, waveSpeed, refTime, measureTime);
					double pcs = TofdCalibrationTools.computePCSFromOneEcho(tdInUs, depth1, waveSpeed, refTime);
					tofdTool.getCalibrationNode().getTDNode().setValue(tdInUs);
					tofdTool.getCalibrationNode().getPCSNode().setValue(pcs);
					break;
				}

				default:
					throw new UnsupportedOperationException();
			}
			// Results are now in length, so the unit switches to MM; an uncalibrated tool falls
			// back to US below.
			tofdTool.getTofUnitNode().setValue(EnumTofdUnit.MM);
		}
		else
			tofdTool.getTofUnitNode().setValue(EnumTofdUnit.US);
	}

	/**
	 * Stores the first scan cursor's index as the straightening scan reference of the selected
	 * salvo and gate, then runs the lateral wave synchro for that pair.
	 */
	public void applyTofdStraightening()
	{
		int salvoId = getSelectedSalvoIdNode().getValue();
		int gateId = getSelectedGateIdNode().getValue();
		try
		{
			int scanIndex = cursorNodeManager.getFirstCursorNode(salvoId, gateId, 0, EnumDimension.Scan).getIndexNode().getValue();
			getTofdToolsMapNode().getElementNodeAt(salvoId, gateId).getStraighteningNode().getScanIndexRefNode().setValue(scanIndex);
			// apply lateral wave synchro
			RelectureViewProvider.getSingleton().getUtilities().applyLateralWaveSynchro(salvoId, gateId);
		}
		catch (IOException e)
		{
			// The IOException is rethrown unchecked, so a failed read reaches the caller as a
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Run when the mode starts: it saves what exit() restores, hides the gate display of each
	 * salvo and binds the cursors.
	 */
	@Override
	public void entry()
	{
		cursorCountAtEntry = cursorNodeManager.getVisibleCursorCountTOFDNode().getValue();
		for (int salvoId : cursorNodeManager.getContext().getSalvoIdSet())
		{
			INode<Boolean> isGateVisibleNode = getLayoutAcquisitionNode().getGatesDisplayNode().getNodeAt(Boolean.class, salvoId);
			gateVisibleAtEntry.put(salvoId, isGateVisibleNode.getValue());
			// The saved value is taken before the gate display is turned off, so exit() can put
			// back the state the user had.
			isGateVisibleNode.setValue(Boolean.FALSE);
			for (int gateId : cursorNodeManager.getContext().getGateIdSet(salvoId))
			{
				// Only gates whose TOFD tools element holds a value get cursors; selecting any
				// other key leaves the switched cursors with no reference for it.
				if (getTofdToolsMapNode().getElementNodeAt(salvoId, gateId).getValue() != null)
				{
					GateKey key = new GateKey(salvoId, gateId);
					// Per gate, the first raw scan cursor is the data scan cursor, and the second
					// and third soundpath cursors are the reference and measure time cursors.
					selectedDataScanCursorNode.addRefNode(key, cursorNodeManager.getFirstRawCursorNode(salvoId, gateId, 0, EnumDimension.Scan));
					selectedReferenceTimeCursorNode.addRefNode(key, cursorNodeManager.getSecondRawCursorNode(salvoId, gateId, 0, EnumDimension.Soundpath));
					selectedMeasureTimeCursorNode.addRefNode(key, cursorNodeManager.getThirdRawCursorNode(salvoId, gateId, 0, EnumDimension.Soundpath));
				}
			}
		}
	}

	/**
	 * Undo and validate do the same thing: exit() restores only the cursor count, gate visibility
	 * and cursor bindings, and values already written through the nodes are left as they are.
	 */
	@Override
	public void undo() { exit(); }
	@Override
	public void validate() { exit(); }

	/**
	 * Restores the state saved by entry(); without an earlier entry() the count is written as 0
	 * and no gate is touched.
	 */
	public void exit()
	{
		cursorNodeManager.getVisibleCursorCountTOFDNode().setValue(cursorCountAtEntry);
		for (Map.Entry<Integer, Boolean> entry : gateVisibleAtEntry.entrySet())
		{
			int salvoId = entry.getKey();
			boolean visible = entry.getValue();
			((INode) getLayoutAcquisitionNode().getGatesDisplayNode().getNodeAt(Boolean.class, salvoId)).setValue(visible);
		}
		// Clearing the map and the cursor references lets the next entry() start fresh, with no
		// bindings left from this session.
		gateVisibleAtEntry.clear();
		selectedDataScanCursorNode.removeAllRefNode();
		selectedReferenceTimeCursorNode.removeAllRefNode();
		selectedMeasureTimeCursorNode.removeAllRefNode();
	}

	@Override
	public boolean isModified()
	{
		// Always reports no pending change.
		return false;
	}

	/**
	 * Computed node that finds a peak in the recorded signal at the scan cursor position, within a
	 * start/end window and with a threshold. It is recomputed when any of its inputs changes.
	 */
	private class PeakNode extends AComputeNode<ISampleData>
	{
		private final ICursorNode<Double> scanCursorNode;
		private final IRONode<EnumModeDetection> detectionModeNode;
		private final IRONode<Double> startNode;
		private final IRONode<Double> endNode;
		private final IRONode<Double> thresholdLevelNode;
		private final IRONode<EnumThresholdType> thresholdTypeNode;
		private final IRONode<Double> gainSoftNode;

		public PeakNode(IActivity aActivity,
						ICursorNode<Double> aScanCursorNode,
						IRONode<EnumModeDetection> aDetectionModeNode,
						IRONode<Double> aStartNode,
						IRONode<Double> aEndNode,
						IRONode<Double> aThresholdLevelNode,
						IRONode<EnumThresholdType> aThresholdTypeNode,
						IRONode<Double> aGainSoftNode)
		{
			// Constructed without a value class; dependencies are added one by one below,
			// including the selected salvo and gate, which the constructor does not receive.
			super(null, aActivity);
			scanCursorNode = aScanCursorNode;
			detectionModeNode = aDetectionModeNode;
			startNode = aStartNode;
			endNode = aEndNode;
			thresholdLevelNode = aThresholdLevelNode;
			thresholdTypeNode = aThresholdTypeNode;
			gainSoftNode = aGainSoftNode;
			addDependency(getSelectedSalvoIdNode());
			addDependency(getSelectedGateIdNode());
			addDependency(aScanCursorNode);
			addDependency(aDetectionModeNode);
			addDependency(aStartNode);
			addDependency(aEndNode);
			addDependency(aThresholdLevelNode);
			addDependency(aThresholdTypeNode);
			addDependency(aGainSoftNode);
			aActivity.addActivityUpdate(this);
		}

		@Override
		public ISampleData computePropertyValue()
		{
			// Returns null, meaning no peak, when the scan cursor has no index or no detection
			// mode is set.
			if (scanCursorNode.getIndexNode().getValue() == null || detectionModeNode.getValue() == null)
				return null;

			//-- init
			int salvoId = getSelectedSalvoIdNode().getValue();
			int gateId = getSelectedGateIdNode().getValue();
			CaptureIbstApplication ibstApplication = RelectureViewProvider.getSingleton().getUtilities().getControl(salvoId).getApplication(gateId);

			IDataAccess dataAccess = ibstApplication.getDataAccess();
			IIbstDataIndexer dataIndexer = ibstApplication.getDataIndexer();
			int[] frameIdMap = ibstApplication.getFrameIdMap();
			int[] shotIndexMap = ibstApplication.getShotIndexMap();

			// Salvo, pair and class indexes are fixed at 0, so only the scan index picks which
			// recorded signal is read.
			final int raffale = 0;
			final int pair = 0;
			final int class_ = 0;

			int signalGlobalIndex = dataIndexer.getGlobalIndex(raffale, scanCursorNode.getIndexNode().getValue(), pair, class_);
			int frameIndex = frameIdMap[signalGlobalIndex];
			int shotIndex = shotIndexMap[signalGlobalIndex];
			// A negative frame or shot index means no recorded signal maps to that global index,
			// which also gives a null result.
			if (frameIndex < 0 || shotIndex < 0)
				return null;

			EnumModeDetection detectionMode = detectionModeNode.getValue();
			float start = startNode.getValue().floatValue();
			float end = endNode.getValue().floatValue();
			float threshold = thresholdLevelNode.getValue().floatValue();
			EnumThresholdType type = thresholdTypeNode.getValue();
			// Turns the gain from decibels into a linear amplitude factor, 10^(dB/20): 20 dB gives
			// 10 and 0 dB gives 1.
			float gainSoft = (float) Math.pow(10.0, gainSoftNode.getValue() / 20.0);

			try
			{
				// The peak search runs on the selected frame and shot with the window and
				// threshold as floats, plus the data access reference value.
				return PeakUtils.computePeakData(dataAccess.getSignalData(frameIndex, shotIndex), detectionMode, start, end, threshold, type, gainSoft, dataAccess.getRefValue());
			}
			catch (IOException e)
			{
				throw new RuntimeException(e);
			}
		}
	}
}
