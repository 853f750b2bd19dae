/*
 * Adapts a gate model node and several acquisition setting nodes into the set of nodes an A-scan
 * gate graphic object reads and writes. Some nodes are handed back exactly as injected
 * (digitization start, the gate's soundpath start and end, peak, editability, selectability).
 * Derived nodes (max time, threshold, width bounds, threshold line visibility, color, floating
 * threshold) are built on their first request, cached in fields, and recompute when their declared
 * source nodes change. releaseResources closes whichever of those cached nodes were created, so it
 * belongs after the graphic has stopped using the provider.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.IAScanGateGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.navigation.node.ThresholdNode;

import java.awt.Color;

/**
 * Implémentation de IAScanGateGrObjNodeProvider à partir de noeuds d'UI et de noeuds métiers.
 */
public class AScanGateNodeProvider implements IAScanGateGrObjNodeProvider {

    /**
     * Gate model node; its range sub-node supplies the start and end times, its threshold sub-node
     * the level and the type that drives line visibility, and it also feeds the color node.
     */
    private final PorteNode gateNode;
    private final IRONode<Double> digitStartNode;
    private final IRONode<Double> digitLengthNode;
    private final IRONode<Double> ampRefNode;
    /**
     * Sampling frequency and the two sample counts below combine into the minimum and maximum gate
     * width expressed in time.
     */
    private final IRONode<Double> samplingFrequencyNode;
    private final IRONode<Integer> minSampleCountNode;
    private final IRONode<Integer> maxSampleCountNode;

    private final INode<IPeak> peakNode;

    private final IUnitFormatter ampUnitFormatter;
    private final IUnitFormatter tofUnitFormatter;
    private final IRONode<Boolean> editableNode;

    private final IRONode<Boolean> selectableNode;
    /**
     * Owned by this provider rather than supplied by the caller, and created once in the
     * constructor.
     */
    private final INode<Boolean> selectedNode;//par ailleurs, pas null

    /**
     * Lazily built nodes: each stays null until its getter is first called, and is closed by
     * releaseResources only if it was built.
     */
    private IRONode<Double> maxTimeNode;
    private INode<Double> thresholdNode;
    private IRONode<Double> minRangeNode;
    private IRONode<Double> maxRangeNode;
    private IRONode<Boolean> positiveThresholdVisibilityNode;
    private IRONode<Boolean> negativeThresholdVisibilityNode;
    private IRONode<Color> colorNode;
    private IRONode<Double> minFloatingThresholdNode;

    public AScanGateNodeProvider(IRONode<Double> digitStartNode, IRONode<Double> digitLengthNode,
                                 IRONode<Double> ampRefNode, IRONode<Double> samplingFrequencyNode,
                                 IRONode<Integer> minSampleCountNode, IRONode<Integer> maxSampleCountNode,
                                 PorteNode gateNode, INode<IPeak> peakNode, IUnitFormatter ampUnitFormatter, IUnitFormatter tofUnitFormatter,
                                 IRONode<Boolean> editableNode, IRONode<Boolean> selectableNode) {
        this.gateNode = gateNode;
        this.digitStartNode = digitStartNode;
        this.digitLengthNode = digitLengthNode;
        this.ampRefNode = ampRefNode;
        this.samplingFrequencyNode = samplingFrequencyNode;
        this.minSampleCountNode = minSampleCountNode;
        this.maxSampleCountNode = maxSampleCountNode;
        this.peakNode = peakNode;
        this.ampUnitFormatter = ampUnitFormatter;
        this.tofUnitFormatter = tofUnitFormatter;

        // Selection starts as true in an external node that this provider holds.
        this.selectedNode = NodeFactory.getInstance().createExternalNode(true);
        this.selectableNode = selectableNode;
        this.editableNode = editableNode;
    }

    private PorteNode getGateNode() {
        return gateNode;
    }

    private IRONode<Double> getDigitStartNode() {
        return digitStartNode;
    }

    private IRONode<Double> getDigitLengthNode() {
        return digitLengthNode;
    }

    private IRONode<Double> getAmpRefNode() {
        return ampRefNode;
    }

    @Override
    public IRONode<Double> getMinTimeNode() {
        // The lower time bound is the digitization start itself, with no offset.
        return getDigitStartNode();
    }

    @Override
    public IRONode<Double> getMaxTimeNode() {
        // Built once and then reused, so every caller gets the same instance and listeners
        // attached to it stay valid.
        if (maxTimeNode == null) {
            maxTimeNode = new AComputeNode<Double>(Double.class, getDigitStartNode(), getDigitLengthNode()) {
                @Override
                public Double computePropertyValue() {
                    // End of the digitized window, for example start 10 and length 40 give 50; a
                    // null value in either node would throw on unboxing.
                    return getDigitStartNode().getValue() + getDigitLengthNode().getValue();
                }
            };
        }
        return maxTimeNode;
    }

    @Override
    public IRONode<Boolean> getTimeEditableNode() {
        // The same editable node controls both time editing and threshold editing.
        return editableNode;
    }

    @Override
    public INode<Double> getStartTimeNode() {
        // Returns the gate's own soundpath start node, not a wrapper, so a value written through
        // the graphic lands directly in the gate model.
        return getGateNode().getRangeNode().getSoundpathRangeNode().getStartNode();
    }

    @Override
    public INumberNode<Double> getEndTimeNode() {
        return getGateNode().getRangeNode().getSoundpathRangeNode().getEndNode();
    }

    @Override
    public IRONode<Double> getMinThresholdNode() {
        // The threshold is bounded by shared constant nodes from the factory, which this provider
        // does not create and therefore never closes.
        return NodeFactory.getInstance().getZeroConstNode();
    }

    @Override
    public IRONode<Double> getMaxThresholdNode() {
        return NodeFactory.getInstance().getOneConstNode();
    }

    @Override
    public IRONode<Boolean> getThresoldEditableNode() {
        return editableNode;
    }

    @Override
    public INode<Double> getThresholdNode() {
        if (thresholdNode == null) {
            // Combines the gate threshold level node with the amplitude reference node; it is
            // cached, so one instance serves all callers.
            thresholdNode = new ThresholdNode(getGateNode().getThresholdNode().getLevelNode(), getAmpRefNode());
        }
        return thresholdNode;
    }

    @Override
    public IRONode<Double> getMinTimeRangeNode() {
        if (minRangeNode == null) {
            minRangeNode = new AComputeNode<Double>(Double.class, samplingFrequencyNode, minSampleCountNode) {
                @Override
                public Double computePropertyValue() {
                    // Minimum width equals the minimum sample count divided by the sampling
                    // frequency, for example 100 samples at 50 give 2.0; since the division is
                    // done in double, a zero frequency yields Infinity, or NaN when the count is
                    // also 0.
                    return (double) minSampleCountNode.getValue() / samplingFrequencyNode.getValue();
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
                    // Same conversion with the maximum sample count, for example 400 samples at 50
                    // give 8.0.
                    return (double) maxSampleCountNode.getValue() / samplingFrequencyNode.getValue();
                }
            };
        }
        return maxRangeNode;
    }

    @Override
    public IRONode<Boolean> getNegativeThresholdVisibilityNode() {
        // Depends only on the threshold type node, so only a type change triggers recomputation.
        if (positiveThresholdVisibilityNode == null) {
            positiveThresholdVisibilityNode = new AComputeNode<Boolean>(Boolean.class, getGateNode().getThresholdNode().getTypeNode()) {
                @Override
                public Boolean computePropertyValue() {
                    // The returned line is visible for ABSOLUTE and NEGATIVE and hidden for
                    // POSITIVE. A gate with a null value always yields false before the switch is
                    // reached. Any other type constant throws UnsupportedOperationException, and a
                    // null type would throw NullPointerException in the switch.
                    if (getGateNode().getValue() == null) {
                        return false;
                    } else {
                        switch (getGateNode().getThresholdNode().getTypeNode().getValue()) {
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
        // Mirror of the negative case: visible for ABSOLUTE and POSITIVE, hidden for NEGATIVE, and
        // false while the gate value is null.
        if (negativeThresholdVisibilityNode == null) {
            negativeThresholdVisibilityNode = new AComputeNode<Boolean>(Boolean.class, getGateNode().getThresholdNode().getTypeNode()) {
                @Override
                public Boolean computePropertyValue() {
                    if (getGateNode().getValue() == null) {
                        return false;
                    } else {
                        switch (getGateNode().getThresholdNode().getTypeNode().getValue()) {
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
            // Color is derived from the gate node and created once.
            colorNode = new GateColorNode(getGateNode());
        }
        return colorNode;
    }

    @Override
    public IRONode<Double> getMinFloatingThresholdNode() {
        if (minFloatingThresholdNode == null) {
            // Created by this provider as an external Double node with no initial value given
            // here; it holds whatever value callers write into it.
            minFloatingThresholdNode = NodeFactory.getInstance().createExternalNode(Double.class);
        }
        return minFloatingThresholdNode;
    }

    @Override
    public IRONode<IPeak> getPeakNode() {
        return peakNode;
    }

    @Override
    public IUnitFormatter getAmpUnitFormatter() {
        return ampUnitFormatter;
    }

    @Override
    public IUnitFormatter getTofUnitFormatter() {
        return tofUnitFormatter;
    }

    @Override
    public void releaseResources() {
        // Closes only the derived nodes this provider built; nodes passed to the constructor and
        // the factory constants are left to their owners. The fields are not reset, so a getter
        // called afterwards returns the already closed instance.
        if (maxTimeNode != null) {
            maxTimeNode.close();
        }
        if (thresholdNode != null) {
            thresholdNode.close();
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
        if (minFloatingThresholdNode != null) {
            minFloatingThresholdNode.close();
        }
    }
}
