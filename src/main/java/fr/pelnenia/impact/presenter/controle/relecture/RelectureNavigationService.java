/*
 * Recomputes three gain values for the selected salvo and gate and writes them into the navigation
 * context. One trigger watches the salvo and gate nodes and, on each change, repoints four cursor
 * wrapper nodes at the matching view context's cursors and moves the data listener onto that
 * context's source node. A second trigger watches the four cursor wrappers and calls compute, and
 * the data listener calls compute after each transaction it receives. compute reads the four
 * cursor values, asks the application for the gains and stores them. uninstall detaches both
 * triggers, closes the cursor nodes and stops the listener.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.access.CaptureIbstApplication;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.WrapperIntegerNode;
import fr.pelnenia.impact.core.node.model.NavigationContext;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.RefROValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

import java.beans.PropertyChangeEvent;
import java.io.IOException;

public class RelectureNavigationService implements IRelectureService
{
    private final RelectureViewUtilities relectureViewUtilities;
    private NavigationContext context;
    /**
     * Salvo and gate together select the view context, the application and therefore which gains
     * are computed.
     */
    public final IRONode<Integer> salvoNode;
    public final IRONode<Integer> gateNode;
    private AMultiInvalidationTrigger navigationInvalidationTrigger;
    private AMultiInvalidationTrigger computeTrigger;
    /**
     * Each cursor field is a wrapper around a reference node whose target the navigation trigger
     * swaps, so the compute trigger registers these wrappers only once.
     */
    private final IRONode<Integer> shootingCursorNode;
    private final IRONode<Integer> sequencingCursorNode;
    private final IRONode<Integer> scanningCursorNode;
    private final IRONode<Integer> incrementCursorNode;

    /**
     * Created on first use by getDataListener and reused for every later source node.
     */
    private ANodeListener dataListener;
    private UiRelecturePr relecturePr;

    public RelectureNavigationService(final NavigationContext context, final UiRelecturePr relecturePr,
                                      final UiNavigationRelectureParametersPr pr,
                                      final RelectureViewUtilities relectureViewUtilities,
                                      final IRONode<Integer> salvoNode, final IRONode<Integer> gateNode)
    {
        this.context = context;
        this.relectureViewUtilities = relectureViewUtilities;
        this.salvoNode = salvoNode;
        this.gateNode = gateNode;
        // These locals are kept so the navigation trigger can call setReferenceNode on them; the
        // fields hold only the wrappers.
        final RefROValueNode shootingCursorNode = new RefROValueNode();
        final RefROValueNode sequencingCursorNode = new RefROValueNode();
        final RefROValueNode scanningCursorNode = new RefROValueNode();
        final RefROValueNode incrementCursorNode = new RefROValueNode();

        this.shootingCursorNode = new WrapperIntegerNode(shootingCursorNode);
        this.sequencingCursorNode = new WrapperIntegerNode(sequencingCursorNode);
        this.scanningCursorNode = new WrapperIntegerNode(scanningCursorNode);
        this.incrementCursorNode = new WrapperIntegerNode(incrementCursorNode);
        this.relecturePr = relecturePr;
        // The initializer registers salvo and gate and runs update once, so the cursors point at
        // the initial selection before any change arrives.
        this.navigationInvalidationTrigger = new AMultiInvalidationTrigger(pr)
        {
            {
                addDependencies(salvoNode);
                addDependencies(gateNode);
                update();
            }

            @Override
            public void invalidated()
            {
                update();
            }

            private void update()
            {
                final IIbstViewContext viewContext = relectureViewUtilities.getViewContext(
                                salvoNode.getValue(), RelectureNavigationService.this.gateNode.getValue());
                // With no view context for this pair, the cursors keep their previous references
                // and the listener keeps its previous source.
                if (viewContext == null)
                {
                    return;
                }

                // Listening stops before subscribing to the new source, so only the current source
                // node drives compute.
                getDataListener().stopAllListening();
                // Cursor array index 3 is shooting, 2 sequencing, 1 scanning and 0 increment; the
                // array needs at least four entries.
                shootingCursorNode.setReferenceNode(viewContext.getCurseurs()[3]);
                sequencingCursorNode.setReferenceNode(viewContext.getCurseurs()[2]);
                scanningCursorNode.setReferenceNode(viewContext.getCurseurs()[1]);
                incrementCursorNode.setReferenceNode(viewContext.getCurseurs()[0]);

                getDataListener().listenTo(viewContext.getSourceNode());
            }
        };


        // Unlike the navigation trigger, this initializer does not call compute, so no gains are
        // written until a cursor is invalidated or data changes.
        this.computeTrigger = new AMultiInvalidationTrigger(pr)
        {
            {
                addDependencies(RelectureNavigationService.this.shootingCursorNode);
                addDependencies(RelectureNavigationService.this.sequencingCursorNode);
                addDependencies(RelectureNavigationService.this.scanningCursorNode);
                addDependencies(RelectureNavigationService.this.incrementCursorNode);
            }

            @Override
            public void invalidated()
            {
                compute();
            }
        };
    }

    private ANodeListener getDataListener()
    {
        if (this.dataListener == null)
        {
            this.dataListener = new ANodeListener()
            {
                @Override
                public void handlePropertyChangeEvent(final PropertyChangeEvent event)
                {
                    // Only events named SignalDataChange mark the listener as changing; other
                    // events are ignored here.
                    if (event.getPropertyName() == "SignalDataChange")
                    {
                        setChanging();
                    }
                }

                @Override
                public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException
                {
                    // Runs compute once the transaction is finished, whatever events it carried.
                    compute();
                }
            };
        }
        return dataListener;
    }

    @Override
    public void compute()
    {
        // Once the analysis has ended, the gain nodes are left as they are.
        if (relecturePr.isEndAnalysis())
            return;
        final IIbstViewContext viewContext = relectureViewUtilities.getViewContext(salvoNode.getValue(),
                                                         gateNode.getValue());
        // A null cursor value means its reference is not set or holds nothing yet; the gain nodes
        // then keep their old values.
        if (viewContext == null || shootingCursorNode.getValue() == null
            || sequencingCursorNode.getValue() == null || scanningCursorNode.getValue() == null
            || incrementCursorNode.getValue() == null)
        {
            return;
        }

        // The null checks above let these values unbox without a NullPointerException.
        final int shooting = shootingCursorNode.getValue();
        final int sequencing = sequencingCursorNode.getValue();
        final int increment = incrementCursorNode.getValue();
        final int scanning = scanningCursorNode.getValue();

        final double gainAna;
        final double gainNum1;
        final double gainNum2;

        try
        {
            // Arguments follow cursor array order 0 to 3: increment, scanning, sequencing,
            // shooting.
            gainAna = getApplication().getGainAna(increment, scanning, sequencing, shooting);
            gainNum1 = getApplication().getGainNum1(increment, scanning, sequencing, shooting);
            gainNum2 = getApplication().getGainNum2(increment, scanning, sequencing, shooting);
        }
        catch (IOException e)
        {
            // Because the writes come after all three reads, a failure in any read leaves all
            // three gain nodes unchanged.
            throw new RuntimeException(e);
        }
        // gainNum1 is stored as the sum gain and gainNum2 as the adjustment gain.
        context.getGainAnaNode().setValue(gainAna);
        context.getGainNumSommeNode().setValue(gainNum1);
        context.getGainAjustementNode().setValue(gainNum2);
    }

    private CaptureIbstApplication getApplication()
    {
        // Resolved again on each call from the current salvo and gate, so a selection change is
        // picked up without caching.
        return relectureViewUtilities.getControl(salvoNode.getValue()).getApplication(gateNode.getValue());
    }

    @Override
    public void uninstall()
    {
        // The null checks let a second uninstall skip the trigger teardown.
        if (this.navigationInvalidationTrigger != null)
        {
            this.navigationInvalidationTrigger.removeDependencies(salvoNode, gateNode);
            this.navigationInvalidationTrigger = null;
        }

        if (this.computeTrigger != null)
        {
            this.computeTrigger.removeDependencies(shootingCursorNode, sequencingCursorNode, scanningCursorNode,
                                                   incrementCursorNode);
            this.computeTrigger = null;
            // The cursor nodes are closed inside this branch, so they are closed only once.
            this.shootingCursorNode.close();
            this.sequencingCursorNode.close();
            this.scanningCursorNode.close();
            this.incrementCursorNode.close();
        }

        // Called on every uninstall, outside the null checks.
        getDataListener().stopAllListening();
    }
}
