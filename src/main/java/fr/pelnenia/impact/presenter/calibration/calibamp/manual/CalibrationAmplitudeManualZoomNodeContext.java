package fr.pelnenia.impact.presenter.calibration.calibamp.manual;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.model.data.EnumGateDefaultOneShotNoLaw;
import fr.pelnenia.impact.presenter.controle.acquisition.AcquisitionZoomNodeContext;
import fr.pelnenia.impact.uimodel.EnumSignalForm;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Zoom context for manual amplitude calibration: it narrows the acquisition zoom to one salvo, the
 * A-scan display gate and a single skew, and takes the signal form from the presenter.
 */
public class CalibrationAmplitudeManualZoomNodeContext extends AcquisitionZoomNodeContext
{

    /** Presenter gérant le zoom */
    private final UiCalibrationAmplitudeManualPr presenter;

    /** Contexte */
    private final IGlobalContext context;

    /** Identifiant du skew */
    private final int skewId;

    /** Noeud de mise en forme */
    private final IRONode<Boolean> linearizeNode;

    /**
     * Constructeur
     *
     * @param presenter
     * @param context
     * @param skewId
     * @param linearizeNode
     */
    public CalibrationAmplitudeManualZoomNodeContext(final UiCalibrationAmplitudeManualPr presenter,
            final IGlobalContext context, final int skewId, final IRONode<Boolean> linearizeNode)
    {
        super(context.getImpactNode());
        this.context = context;
        this.presenter = presenter;
        this.skewId = skewId;
        this.linearizeNode = linearizeNode;
    }

    @Override
    public Set<Integer> getSalvoIds()
    {
        // Only the salvo currently selected in the global context is exposed, read at each call,
        // so the zoom follows a change of the current salvo.
        return Collections.singleton(this.context.getCurrentRafaleIndexProperty().getValue());
    }

    @Override
    public Set<Integer> getGateIds(final int salvoId)
    {
        // Whatever the salvo, only the A-scan display gate is zoomed, so every lookup below is
        // keyed on that single gate.
        return Collections.singleton(EnumGateDefaultOneShotNoLaw.ASCAN_DISPLAY.getIdSoft());
    }

    @Override
    public int getSkewId()
    {
        return this.skewId;
    }

    // =========================================
    // Noeuds à overrider
    // =========================================

    /**
     * Retourne le noeud &acute;signalFormNode&acute; à partir de l'ident de la rafale
     *
     * @param salvoId ident de la rafale
     */
    @Override
    public IRONode<EnumSignalForm> getSignalFormNode(final int salvoId)
    {
        // The signal form is shared by all salvos and comes from the presenter, so salvoId is
        // ignored.
        return this.presenter.getEnumSignalFormNode();
    }

    // ===============================================================================
    // Définition des noeuds modifiés par rapport au parent
    // =============================================================================

    /** Map avec idx de la rafale et de la porte comme clé et le noeud startTimeListNode comme valeur */
    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> startTimeListNodeMap = new HashMap<>();

    /**
     * @param salvoId ident de la rafale
     * @param gateId ident de la porte
     * @return le noeud &acute;startTimeListNode&acute; associé à la rafale et à la porte
     */
    @Override
    public IListRONode<Double> getStartTimeListNode(final int salvoId, final int gateId)
    {
        // One node is built per salvo and gate pair and then reused, so repeated calls return the
        // same instance. The node is built on the current salvo node, not on salvoId; only the
        // shot count depends on the key.
        return this.startTimeListNodeMap.computeIfAbsent(new MapKey2<>(salvoId, gateId),
                key -> ImpactView2DTools.createCalibrationManualStartTimeListNode(context.getCurrentRafaleNode(),
                        getPieceNode(), this.linearizeNode, getShotCountNode(salvoId, gateId)));
    }

    /** Map avec idx de la rafale et de la porte comme clé et le noeud endTimeListNode comme valeur */
    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> endTimeListNodeMap = new HashMap<>();

    /**
     * @param salvoId ident de la rafale
     * @param gateId ident de la porte
     * @return le noeud &acute;endTimeListNode&acute; associé à une rafale et à une porte
     */
    @Override
    public IListRONode<Double> getEndTimeListNode(final int salvoId, final int gateId)
    {
        // Same caching as the start times; start and end nodes are kept in separate maps so each
        // pair owns one node of each kind.
        return this.endTimeListNodeMap.computeIfAbsent(new MapKey2<>(salvoId, gateId),
                key -> ImpactView2DTools.createCalibrationManualEndTimeListNode(context.getCurrentRafaleNode(),
                        getPieceNode(), this.linearizeNode, getShotCountNode(salvoId, gateId)));
    }
}
