/*
 * Brings indicator data from the analysis Application into the acquisition layout nodes at
 * termination, and resets the dynamic list on flush. Termination first grows the indicator node
 * list until it holds at least as many entries as the model list. It then assigns model indicators
 * to nodes by position.
 */
package fr.pelnenia.impact.presenter.accueil.transition.reltoacq;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.IndicatorNode;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureContextTransition;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureTransitionManager;
import fr.pelnenia.impact.uimodel.Application;
import fr.pelnenia.impact.uimodel.Indicator;

import java.util.List;

/**
 * Transition antérieure à l'acquisition
 */
public class CaptureTransitionRelToAcqIndicator extends ACaptureTransitionRelToAcq<ICaptureContextTransition> {

    public final ImpactNode impactNode;

    /**
     * Constructeur
     * @param captureTransitionManager
     */
    public CaptureTransitionRelToAcqIndicator(final ICaptureTransitionManager captureTransitionManager, ImpactNode impactNode, final Application applicationAnalyse) {
        super(captureTransitionManager, applicationAnalyse);
        this.impactNode = impactNode;
    }

    @Override
    public ICaptureContextTransition buildInternalContext() {
        return ICaptureContextTransition.DEFAULT_CONTEXT;
    }

    @Override
    public void prepareInternalTransition() {
        /* Rien à préparer */
    }

    @Override
    public void flushTransition() {
        // Every entry of the dynamic list is overwritten with 1.0 in place. The list size does not
        // change, so an empty list stays empty.
        final ListPropertyNode dynamicList = impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getDynamicListNode();
        final List<Double> lDyn = (List<Double>)dynamicList.getObservableList();
        for (int i = 0; i < lDyn.size(); i++) {
            lDyn.set(i, 1.0d);
        }
    }

    @Override
    public void terminateInternalTransition() {
        if (isApplicationAnalyseValid()) {
            /* Model */
            final List<Indicator> indicators = getApplicationAnalyse().get().getFamilleApp().getLayoutAcquisition().getIndicators();
            /* Node */
            final ListPropertyNode indicatorsNode = impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getIndicatorsNode();
            // Pads the node list with indicators built by the model factory; with 3 model
            // indicators and 1 node, two are added. This step only adds nodes and never removes
            // any.
            while (indicatorsNode.size()<indicators.size()) {
                indicatorsNode.add(GekkoUtil.getApplication().getImpactModelFacade().getFactoryModel().createIndicator());
            }
            ForEachProcedures.forEachNodes(Indicator.class, indicatorsNode, new ForEachProcedures.IForEachProcess<IndicatorNode>() {
                // The counter lives in the single anonymous instance, so it advances across items:
                // the n-th visited node receives indicators.get(n).
                public int i = 0;
                @Override
                public ForEachProcedures.IForEachProcess.ProcessState processItem(IndicatorNode item) {
                    item.setValue(indicators.get(i++));
                    return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
                }
            });
        }
    }
}
