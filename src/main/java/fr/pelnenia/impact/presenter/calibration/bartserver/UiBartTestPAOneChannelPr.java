/*
 * Shows a single A-scan for the Bart one-channel test view in its only scan pane, under the fixed
 * id AScan. createScans drops any cached view context and rebuilds it for the given model. It then
 * feeds that context both to a time-slot cursor node and to the accessor factory behind the A-scan
 * view. The new view is registered with the presenter and the application, and install resets the
 * scan-reset node after the base installation.
 */
package fr.pelnenia.impact.presenter.calibration.bartserver;

import fr.pelnenia.impact.app.viewEssentials.common.ascan.AScanViewEssentials;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.gui.calibration.bartserver.UiBartTestPAOneChannel;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq.AScanAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildGain;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildPreferences;
import fr.pelnenia.impact.imagerie.ibst.SrcNodePorteFactory;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.presenter.tools.AScanSlavePresenter;
import fr.pelnenia.impact.scanServices.ScanServicesFactory;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.utils.CurseurTimeSlotNode;

public final class UiBartTestPAOneChannelPr extends AScanSlavePresenter<UiBartTestPAOneChannel>
{
    private IView viewAscan;

    /**
     * Cached by getViewContext and cleared at the start of each createScans, so each call builds a
     * context for the model it receives.
     */
    public IIbstViewContextImpact viewContext;

    /**
     * Constructor.
     *
     * @param globalContext global context
     * @param view parent view
     */
    public UiBartTestPAOneChannelPr(final IGlobalContext globalContext, final UiBartTestPAOneChannel view)
    {
        super(globalContext, view);
    }

    @Override
    public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes()
    {
        return new IScanLayeredPane[]
        { getComponent().getScanPane() };
    }

    public void createScans(final IModelImpact ardms)
    {
        resetViewContext();

        // The cursor reads its time slot from the freshly built context; it is created after
        // resetViewContext so it does not hold a context left from an earlier call.
        XToolsValueNode<Integer> curseurTs = new XToolsValueNode<>(new CurseurTimeSlotNode(getViewContext(ardms)), Integer.class);

        // Beam forming is off for this view. The accessor factory receives the same 0 and 32
        // arguments that the gate source receives in getViewContext.
        final boolean isBeamForming = false;
        AScanAccessorFactory factory = new AScanAccessorFactory(ardms, getViewContext(ardms),
                                                                this.getApplication().getHAL().getPlatformTools(),
                                                                this.getFrameReaderManager(), curseurTs, getEnumSignalFormNode(), 0, 32);
        // viewAscan is assigned before getIdFromView is called, so the lookup returns AScan
        // instead of throwing.
        this.viewAscan = new AScanViewEssentials(ardms, factory, getViewContext(ardms), isBeamForming).createView();
        this.getComponent().getScanPane().setScanView(viewAscan, getIdFromView(viewAscan), null);
        this.getComponent().getScanPane().setServices(ScanServicesFactory.createServices(this.getComponent().getScanPane(), EnumScanType.A_SCAN, getEnumSignalFormNode()));

        this.setViews(viewAscan);
        this.getApplication().setViews(this.getViews());
    }

    @Override
    public void preInitModel()
    {
    }

    @Override
    public void validateModel()
    {
    }

    @Override
    public void install()
    {
        super.install();
        // Runs after the base installation on every install; the node reset here is the one handed
        // to the gate source factory in getViewContext.
        getResetScansNode().reset();
    }

    private void resetViewContext()
    {
        this.viewContext = null;
    }

    /**
     * Lazily builds a raw context over the model's gate source, wraps it so isBart reports true,
     * then wraps it again with the zero constant node. Only resetViewContext forces a rebuild.
     */
    public IIbstViewContextImpact getViewContext(IModelImpact ardms)
    {
        if (viewContext == null)
        {
            IbstViewContextImpact brut = new IbstViewContextImpact(new SrcNodePorteFactory(ardms, getResetScansNode(), getFrameReaderManager(), 0, 0,
                                                                                           32));
            IIbstViewContextImpact source = new IbstViewContextImpactChildPreferences(brut)
            {
                @Override
                public boolean isBart()
                {
                    return true;
                }

            };

            viewContext = new IbstViewContextImpactChildGain(source, NodeFactory.getInstance().getZeroConstNode());
        }
        return viewContext;
    }

    @Override
    public IView getViewFromId(String id)
    {
        // A null id throws NullPointerException, and any id other than AScan throws
        // UnsupportedOperationException.
        if (id.equals("AScan"))
        {
            return viewAscan;
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public String getIdFromView(IView view)
    {
        // Identity comparison: before createScans, a null view matches the still-null field and
        // returns AScan.
        if (view == viewAscan)
        {
            return "AScan";
        }
        throw new UnsupportedOperationException();
    }

}
