/*
 * Provides three independent boolean nodes for the touchscreen test, calibration and linearization
 * modes, each created on first request and then reused.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.BooleanNode;
import fr.pelnenia.impact.core.node.INode;

/**
 * Supplies standalone boolean nodes that hold the touchscreen calibration mode flags; they start
 * false until the platform sets them.
 */
public class TouchscreenCalibrationPropertyNodesProvider implements ITouchscreenCalibrationPropertyNodesProvider {

    /**
     * Each field stays null until its getter runs; the getter then stores a BooleanNode starting
     * at false and returns that same instance on every later call, so all callers share one node
     * per flag.
     */
    private INode<Boolean> hasTestModeNode;
    private INode<Boolean> hasCalibrationModeNode;
    private INode<Boolean> hasLinearizationModeNode;

    @Override
    public INode<Boolean> getHasTestModeNode() {
        if (hasTestModeNode == null) {
            hasTestModeNode = new BooleanNode(false);
        }
        return hasTestModeNode;
    }

    @Override
    public INode<Boolean> getHasCalibrationModeNode() {
        if (hasCalibrationModeNode == null) {
            hasCalibrationModeNode = new BooleanNode(false);
        }
        return hasCalibrationModeNode;
    }

    @Override
    public INode<Boolean> getHasLinearizationModeNode() {
        if (hasLinearizationModeNode == null) {
            hasLinearizationModeNode = new BooleanNode(false);
        }
        return hasLinearizationModeNode;
    }
}
