/*
 * Supplies the nodes an A-scan gate is drawn and edited from: time bounds with their limits and
 * ranges, threshold with its limits, visibility of negative and positive thresholds, selection,
 * color, the peak node, and unit formatters for amplitude and time of flight.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import java.awt.Color;

/**
 * Noeuds d'une porte dessinée sur l'A-scan.
 */
public interface IAScanGateGrObjNodeProvider extends IReleaseResources {

    IRONode<Double> getMinTimeNode();

    IRONode<Double> getMaxTimeNode();

    IRONode<Boolean> getTimeEditableNode();

    /**
     * Start and end time, threshold and selection are INode, beside IRONode limits and editable
     * flags.
     */
    INode<Double> getStartTimeNode();

    INode<Double> getEndTimeNode();

    IRONode<Double> getMinThresholdNode();

    IRONode<Double> getMaxThresholdNode();

    IRONode<Boolean> getThresoldEditableNode();

    INode<Double> getThresholdNode();

    IRONode<Double> getMinFloatingThresholdNode();

    IRONode<Double> getMinTimeRangeNode();

    IRONode<Double> getMaxTimeRangeNode();

    IRONode<Boolean> getNegativeThresholdVisibilityNode();

    IRONode<Boolean> getPositiveThresholdVisibilityNode();

    INode<Boolean> getSelectedNode();

    IRONode<Boolean> getSelectableNode();

    IRONode<Color> getColorNode();

    IRONode<IPeak> getPeakNode();

    /**
     * Two formatters are supplied because amplitude and time of flight are shown in different
     * units.
     */
    IUnitFormatter getAmpUnitFormatter();

    IUnitFormatter getTofUnitFormatter();
}
