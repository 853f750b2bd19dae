/*
 * Supplies the nodes that an A-scan gate graphic reads for an echo-dynamic grid verification: time
 * limits, start and end, threshold and its bounds, threshold visibility, selection and colour.
 * Most nodes are created on the first getter call and cached in fields, and releaseResources
 * closes the cached ones that exist. Time limits convert digitisation start, and start plus
 * length, into a Cartesian depth along the first raypath from the cursor manager. Time ranges
 * divide sample counts by the sampling frequency. Threshold bounds convert the constants zero and
 * one against the reference amplitude. The peak node and both unit formatters are not supported.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal.ftp.gridVerification;

import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ConvertedRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.EnumThresholdTypeNode;
import fr.pelnenia.impact.core.node.model.GridVerificationNode;
import fr.pelnenia.impact.core.node.model.Zone2DNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.IAScanGateGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.navigation.converter.node.ThresholdConverterNode;
import fr.pelnenia.impact.presenter.tools.navigation.node.ThresholdNode;
import fr.pelnenia.impact.util.NativeRaypathTools;

import java.awt.Color;

public class EchoDynGateNodeProvider implements IAScanGateGrObjNodeProvider {

	private final Zone2DNode zone2DNode;
	private INumberNode<Double> startNode;
	private INumberNode<Double> endNode;
	private ThresholdNode thresholdNode;
	private final GridVerificationNode gridVerificationNode;
	private final INumberNode<Double> levelNode;
	private final EnumThresholdTypeNode thresholdTypeNode;
	private final IRONode<Double> digitStartNode;
	private final IRONode<Double> digitLengthNode;
	private final IRONode<Double> ampRefNode;
	private final IRONode<Double> samplingFrequencyNode;
	private final IRONode<Integer> minSampleCountNode;
	private final IRONode<Integer> maxSampleCountNode;
	private final IRONode<Integer> salvoIdNode;
	private final IRONode<Boolean> editableNode;
	private final IRONode<Boolean> selectableNode;
	private final INode<Boolean> selectedNode;
	private IRONode<Double> minStartNode;
	private IRONode<Double> maxEndNode;
	private IRONode<Double> minRangeNode;
	private IRONode<Double> maxRangeNode;
	private IRONode<Double> minThresholdNode;
	private IRONode<Double> maxThresholdNode;
	private IRONode<Boolean> positiveThresholdVisibilityNode;
	private IRONode<Boolean> negativeThresholdVisibilityNode;
	private IRONode<Color> colorNode;
	private final CursorGrObjNodeManager cursorGrObjNodeManager;
	private final IActivity activity;


	public EchoDynGateNodeProvider(CursorGrObjNodeManager cursorGrObjNodeManager, IActivity activity,
			final IRONode<Double> digitStartNode, final IRONode<Double> digitLengthNode,
			final GridVerificationNode gridVerificationNode, final Zone2DNode zone2DNode, final INumberNode<Double> levelNode, final EnumThresholdTypeNode thresholdTypeNode,
			final IRONode<Double> ampRefNode, final IRONode<Double> samplingFrequencyNode,
			final IRONode<Integer> minSampleCountNode, final IRONode<Integer> maxSampleCountNode,
			final IRONode<Integer> salvoIdNode, IRONode<Boolean> editableNode, IRONode<Boolean> selectableNode) {
		this.zone2DNode = zone2DNode;
		this.cursorGrObjNodeManager = cursorGrObjNodeManager;
		this.activity = activity;
		this.gridVerificationNode = gridVerificationNode;
		this.digitStartNode = digitStartNode;
		this.digitLengthNode = digitLengthNode;
		this.ampRefNode = ampRefNode;
		this.samplingFrequencyNode = samplingFrequencyNode;
		this.minSampleCountNode = minSampleCountNode;
		this.maxSampleCountNode = maxSampleCountNode;
		this.salvoIdNode = salvoIdNode;
		// Unlike the editable and selectable flags, which come from the caller, the selected state
		// is owned here and starts as true.
		this.selectedNode = NodeFactory.getInstance().createExternalNode(true);
		this.selectableNode = selectableNode;
		this.editableNode = editableNode;
		this.levelNode = levelNode;
		this.thresholdTypeNode = thresholdTypeNode;
	}

	@Override
	public IRONode<Double> getMinTimeNode() {
		if (minStartNode == null) {
			// This is recomputed only when the digitisation start changes. The raypath list is
			// read at compute time, and get(0) requires it to be non-empty.
			minStartNode = new AComputeNode<Double>(Double.class, getDigitStartNode()) {

				@Override
				public Double computePropertyValue() {
					return NativeRaypathTools.computeCartesianDepth(
							ImpactRaypathTools.convertRayPath3DtoTrajet(
									cursorGrObjNodeManager.getFirstRaypathCursorNodeProvider(salvoIdNode.getValue(), 32, 0, EnumDimension.Shot).getRaypathListNode().getValue().get(0)),
							getDigitStartNode().getValue());
				}
			};
		}
		return minStartNode;
	}

	@Override
	public IRONode<Double> getMaxTimeNode() {
		if (maxEndNode == null) {
			// The end depth is taken at start plus length. For example, a start of 10 and a length
			// of 40 give the depth at 50, in the units of those nodes.
			maxEndNode = new AComputeNode<Double>(Double.class, getDigitStartNode(), getDigitLengthNode()) {

				@Override
				public Double computePropertyValue() {
					return NativeRaypathTools.computeCartesianDepth(
							ImpactRaypathTools.convertRayPath3DtoTrajet(
									cursorGrObjNodeManager.getFirstRaypathCursorNodeProvider(salvoIdNode.getValue(), 32, 0, EnumDimension.Shot).getRaypathListNode().getValue().get(0)),
							getDigitStartNode().getValue()+
							getDigitLengthNode().getValue());
				}
			};
		}
		return maxEndNode;
	}

	@Override
	public IRONode<Boolean> getTimeEditableNode() {
		return editableNode;
	}

	@Override
	public INode<Double> getStartTimeNode() {
		if (startNode == null) {
			// The start and end nodes both read the same zone, cursor manager and salvo id.
			startNode = new EchodynStartNode(cursorGrObjNodeManager, zone2DNode, salvoIdNode);
		}
		return startNode;
	}

	@Override
	public INode<Double> getEndTimeNode() {
		if (endNode == null) {
			endNode = new EchodynEndNode(cursorGrObjNodeManager, zone2DNode, salvoIdNode);
		}
		return endNode;
	}
	
	public Zone2DNode getZone2DNode() {
		return zone2DNode;
	}

	private IRONode<Double> getAmpRefNode() {
		return ampRefNode;
	}

	private IRONode<Double> getDigitStartNode() {
		return digitStartNode;
	}

	private IRONode<Double> getDigitLengthNode() {
		return digitLengthNode;
	}
	
	public GridVerificationNode getGridVerificationNode() {
		return gridVerificationNode;
	}

	@Override
	public IRONode<Double> getMinThresholdNode() {
		if (minThresholdNode == null) {
			// Each threshold bound builds its own converter on the reference amplitude. The
			// initializer then registers that converter with the converted node that uses it.
			ThresholdConverterNode converterNode = new ThresholdConverterNode(ampRefNode);
			// The lower bound is the constant zero passed through the converter, and the upper
			// bound below is the constant one.
			minThresholdNode = new ConvertedRONode<Double, Double>(Double.class,
					NodeFactory.getInstance().getZeroConstNode(),
					converterNode) {
				{
					addToInternal(converterNode);
				}
			};
		}
		return minThresholdNode;
	}

	@Override
	public IRONode<Double> getMaxThresholdNode() {
		if (maxThresholdNode == null) {
			ThresholdConverterNode converterNode = new ThresholdConverterNode(ampRefNode);
			maxThresholdNode = new ConvertedRONode<Double, Double>(Double.class,
					NodeFactory.getInstance().getOneConstNode(),
					converterNode) {
				{
					addToInternal(converterNode);
				}
			};
		}
		return maxThresholdNode;
	}

	@Override
	public IRONode<Boolean> getThresoldEditableNode() {
		return editableNode;
	}

	@Override
	public INode<Double> getThresholdNode() {
		if (thresholdNode == null) {
			// The threshold is derived from the level and the reference amplitude. The level node
			// is registered as internal to the threshold node.
			thresholdNode = new ThresholdNode(levelNode, getAmpRefNode()) {
				{
					addToInternal(levelNode);
				}
			};
		}
		return thresholdNode;
	}

	@Override
	public IRONode<Double> getMinFloatingThresholdNode() {
		// A new external node is returned on every call; it is not cached or closed here.
		return NodeFactory.getInstance().createExternalNode(Double.class);
	}

	@Override
	public IRONode<Double> getMinTimeRangeNode() {
		if (minRangeNode == null) {
			minRangeNode = new AComputeNode<Double>(Double.class, samplingFrequencyNode, minSampleCountNode) {

				@Override
				public Double computePropertyValue() {
						// Integer divided by Double unboxes to floating-point division. For
						// example, 100 samples at a frequency of 50 give 2.0.
						return minSampleCountNode.getValue()/samplingFrequencyNode.getValue();
				}
			};
		}
		return minRangeNode;
	}

	@Override
	public IRONode<Double> getMaxTimeRangeNode() {
		if (maxRangeNode == null) {
			maxRangeNode = new AComputeNode<Double>(Double.class, samplingFrequencyNode, maxSampleCountNode) {

				@Override
				public Double computePropertyValue() {
						return maxSampleCountNode.getValue()/samplingFrequencyNode.getValue();
				}
			};
		}
		return maxRangeNode;
	}

	@Override
	public IRONode<Boolean> getNegativeThresholdVisibilityNode() {
		// The node returned by the negative getter is cached in positiveThresholdVisibilityNode,
		// and the positive getter caches in negativeThresholdVisibilityNode. releaseResources
		// closes both fields.
		if (positiveThresholdVisibilityNode == null) {
			positiveThresholdVisibilityNode = new AComputeNode<Boolean>(Boolean.class, thresholdTypeNode) {
				{
					// Only the threshold type is declared as a dependency, and the node is also
					// registered for updates with the activity. The grid verification value is
					// read at compute time.
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					// The threshold is hidden while there is no grid verification. Otherwise this
					// side shows for ABSOLUTE and NEGATIVE, hides for POSITIVE, and any other type
					// throws.
					if (getGridVerificationNode().getValue() == null) {
						return false;
					} else {
						switch (thresholdTypeNode.getValue()) {
						case ABSOLUTE:
						case NEGATIVE:
							return true;
						case POSITIVE:
							return false;
						default:
							throw new UnsupportedOperationException();
						}
					}
				}
			};
		}
		return positiveThresholdVisibilityNode;
	}

	@Override
	public IRONode<Boolean> getPositiveThresholdVisibilityNode() {
		if (negativeThresholdVisibilityNode == null) {
			negativeThresholdVisibilityNode = new AComputeNode<Boolean>(Boolean.class, thresholdTypeNode) {
				{
					activity.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					// Mirrors the other visibility node, except that this side shows for ABSOLUTE
					// and POSITIVE and hides for NEGATIVE.
					if (getGridVerificationNode().getValue() == null) {
						return false;
					} else {
						switch (thresholdTypeNode.getValue()) {
						case ABSOLUTE:
						case POSITIVE:
							return true;
						case NEGATIVE:
							return false;
						default:
							throw new UnsupportedOperationException();
						}
					}
				}
			};
		}
		return negativeThresholdVisibilityNode;
	}

	@Override
	public INode<Boolean> getSelectedNode() {
		return selectedNode;
	}

	@Override
	public IRONode<Boolean> getSelectableNode() {
		return selectableNode;
	}

	@Override
	public IRONode<Color> getColorNode() {
		if (colorNode == null) {
			// The colour is created once and always holds the measure-gate colour.
			colorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.Gate.MEASURE_GATE);
		}
		return colorNode;
	}

	@Override
	public IRONode<IPeak> getPeakNode() {
		// Any caller that asks for a peak, or for either unit formatter below, gets an
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	@Override
	public IUnitFormatter getAmpUnitFormatter() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IUnitFormatter getTofUnitFormatter() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void releaseResources() {
		// Each node is checked for null because lazily built nodes exist only if their getter was
		// called.
		if (startNode != null) {
			startNode.close();
		}
		if (endNode != null) {
			endNode.close();
		}
		if (maxEndNode != null) {
			maxEndNode.close();
		}
		if (minRangeNode != null) {
			minRangeNode.close();
		}
		if (maxRangeNode != null) {
			maxRangeNode.close();
		}
		if (positiveThresholdVisibilityNode != null) {
			positiveThresholdVisibilityNode.close();
		}
		if (negativeThresholdVisibilityNode != null) {
			negativeThresholdVisibilityNode.close();
		}
		if (colorNode != null) {
			colorNode.close();
		}
	}
}
