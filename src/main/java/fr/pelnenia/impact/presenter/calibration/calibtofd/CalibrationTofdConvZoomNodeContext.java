/*
 * Supplies the zoom navigation with the nodes it reads for TOFD convergent calibration, narrowing
 * the inherited acquisition zoom context to the current salvo and the ASCAN_DISPLAY gate. Start
 * and end time lists are built lazily for each salvo and sub-index pair and cached in two maps, so
 * callers asking for the same pair share one node. Each list combines a single time node with the
 * inherited shot-count node for that pair. The start time comes from the presenter given to the
 * constructor, while the end time is derived from the depart and profondeur nodes of the
 * statically reached calibration node.
 */
package fr.pelnenia.impact.presenter.calibration.calibtofd;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NCopyListRONode;
import fr.pelnenia.impact.model.data.EnumGateDefaultOneShotNoLaw;
import fr.pelnenia.impact.presenter.controle.acquisition.AcquisitionZoomNodeContext;
import fr.pelnenia.impact.presenter.tools.navigation.node.EndDoubleNode;
import fr.pelnenia.impact.uimodel.EnumSignalForm;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Le context pour les Node de la navigation de la calibration Tofd en convergent
 *
 */
public class CalibrationTofdConvZoomNodeContext extends AcquisitionZoomNodeContext
{
    /**
     * Presenter whose start node feeds every start time list built by this context.
     */
    private final UiCalibrationTofdConvPr presenter;
    private final IGlobalContext context;

    /**
     * Le constructeur du context des Node de la navigation de la calibration Tofd en convergent
     */
    public CalibrationTofdConvZoomNodeContext(UiCalibrationTofdConvPr presenter, IGlobalContext context)
    {
        // The parent context is built on the global impact node, and the global context is also
        // kept for the current salvo lookups below.
        super(context.getImpactNode());
        this.context = context;
        this.presenter = presenter;
    }

    /**
     * {@inheritDoc}
     */
    @Override 
    public Set<Integer> getSalvoIds()
    {
        // Only the current salvo index, read at call time, so the set always holds exactly one
        // element.
        return Collections.singleton(context.getCurrentRafaleIndexProperty().getValue());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<Integer> getGateIds(int index)
    {
        // The index is ignored: each call yields the soft id of the ASCAN_DISPLAY gate.
        return Collections.singleton(EnumGateDefaultOneShotNoLaw.ASCAN_DISPLAY.getIdSoft());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IRONode<EnumSignalForm> getSignalFormNode(int index)
    {
        // The index is ignored here too; the signal form node is taken from whichever salvo node
        // is current at call time.
        return this.context.getCurrentRafaleNode().getEnumSignalFormNode();
    }

    /**
     * Cache of start time lists keyed by the (rafaleIndex, subIndex) pair; entries are never
     * removed.
     */
    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> startTimeListNodeMap = new HashMap<>();

    /**
     * {@inheritDoc}
     */
    @Override
    public IListRONode<Double> getStartTimeListNode(int rafaleIndex, int subIndex)
    {
        // Built once per pair from the presenter's start node and the shot-count node for the same
        // pair; the initializer block hands the start node to addToInternal when the anonymous
        // list is created.
        return this.startTimeListNodeMap.computeIfAbsent(new MapKey2(rafaleIndex, subIndex), (key) -> {
            INode startNode = this.presenter.getStartNode();
            return new NCopyListRONode<Double>(startNode, getShotCountNode(rafaleIndex, subIndex))
            {
                { this.addToInternal((IRONode)startNode); }
            };
        });
    }

    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> endTimeListNodeMap = new HashMap<>();

    /**
     * {@inheritDoc}
     */
    @Override
    public IListRONode<Double> getEndTimeListNode(int rafaleIndex, int subIndex)
    {
        // Mirrors the start list, but its value is an EndDoubleNode over the depart and profondeur
        // nodes of the calibration node, reached through the static accessor rather than through
        // the presenter instance.
        return this.endTimeListNodeMap.computeIfAbsent(new MapKey2(rafaleIndex, subIndex), (key) -> {
            EndDoubleNode endNode = new EndDoubleNode(UiCalibrationTofdConvPr.getCalibTofdConvNode().getDepartNode(), 
                    UiCalibrationTofdConvPr.getCalibTofdConvNode().getProfondeurNode());
            return new NCopyListRONode<Double>(endNode, getShotCountNode(rafaleIndex, subIndex))
            {
                { this.addToInternal((IRONode)endNode); }
            };
        });
    }
}
