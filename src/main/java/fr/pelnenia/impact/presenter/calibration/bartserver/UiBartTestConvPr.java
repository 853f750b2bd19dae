/*
 * Fills up to four A-scan panes of the Bart conventional test view, one per conventional emission
 * channel reported by the platform, and maps each view to a fixed id string. createScans must run
 * before the id lookups can succeed, because getIdFromView and getViewFromId compare against the
 * view fields it assigns. All views share one view context built lazily by getViewContext, plus
 * one selection node created per createScans call. The created views are handed both to the
 * presenter and to the application.
 */
package fr.pelnenia.impact.presenter.calibration.bartserver;

import fr.pelnenia.impact.app.viewEssentials.common.ascan.AScanVoieViewEssentials;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.gui.calibration.bartserver.UiBartTestConv;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildGain;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildPreferences;
import fr.pelnenia.impact.imagerie.ibst.SrcNodePorteFactory;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.presenter.tools.AScanSlavePresenter;
import fr.pelnenia.impact.scanServices.ScanServicesFactory;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.uimodel.EnumScanType;

import java.util.ArrayList;
import java.util.List;

public final class UiBartTestConvPr extends AScanSlavePresenter<UiBartTestConv>
{
    /**
     * View for channel index 0, shown in the north-west pane under id AScan1. The other three
     * fields follow with indices 1 to 3 and ids AScan2 to AScan4.
     */
    private IView viewAscan1;

    private IView viewAscan2;

    private IView viewAscan3;

    private IView viewAscan4;

    /**
     * Cached by getViewContext and never reset in this class, so the context built for the first
     * model passed stays in use for later calls.
     */
    public IIbstViewContextImpact viewContext;

    /**
     * Constructor.
     *
     * @param globalContext global context
     * @param view parent view
     */
    public UiBartTestConvPr(final IGlobalContext globalContext, final UiBartTestConv view)
    {
        super(globalContext, view);
    }

    /**
     * Creates views from the highest channel down through a deliberate switch fallthrough, then
     * always the channel 0 view. Four channels give indices 3, 2, 1 then 0; three give 2, 1, 0;
     * two give 1, 0; one gives only 0. Any other count throws UnsupportedOperationException before
     * any view is created.
     */
    public void createScans(final IModelImpact ardms)
    {
        // on recupere le nombre maximal de voies conventionnelles en emission
        final int nbVoieActives = GekkoUtil.getApplication().getHAL().getPlatformProperties().getCountOfConvChannelEmissionMax();

        // liste pour le refresh
        final List<IView> refreshViews = new ArrayList<>();

        // One node created with value 0 is shared by every view built in this call.
        ANode node = NodeFactory.getInstance().createExternalNode(0);

        switch (nbVoieActives)
        {
        case 1:
            // on ne fait rien
            break;
        case 4:
            // Each view is stored in its field before getIdFromView is called, because the id
            // lookup compares against the fields and would otherwise throw.
            this.viewAscan4 = (new AScanVoieViewEssentials(getViewContext(ardms), ardms, getFrameReaderManager(), node, 3, 32,
                                                           getEnumSignalFormNode())).createView();
            this.getComponent().getSouthEastScanPane().setScanView(viewAscan4, getIdFromView(viewAscan4), null);
            this.getComponent().getSouthEastScanPane().setServices(
                                                                   ScanServicesFactory.createServices(this.getComponent().getSouthEastScanPane(),
                                                                                                      EnumScanType.A_SCAN, getEnumSignalFormNode()));
            refreshViews.add(viewAscan4);
            // deliberate fallthrough
        case 3:
            this.viewAscan3 = (new AScanVoieViewEssentials(getViewContext(ardms), ardms, getFrameReaderManager(), node, 2, 32,
                                                           getEnumSignalFormNode())).createView();
            this.getComponent().getSouthWestScanPane().setScanView(viewAscan3, getIdFromView(viewAscan3), null);
            this.getComponent().getSouthWestScanPane().setServices(
                                                                   ScanServicesFactory.createServices(this.getComponent().getSouthWestScanPane(),
                                                                                                      EnumScanType.A_SCAN, getEnumSignalFormNode()));
            refreshViews.add(viewAscan3);
            // deliberate fallthrough
        case 2:
            this.viewAscan2 = (new AScanVoieViewEssentials(getViewContext(ardms), ardms, getFrameReaderManager(), node, 1, 32,
                                                           getEnumSignalFormNode())).createView();
            this.getComponent().getNorthEastScanPane().setScanView(viewAscan2, getIdFromView(viewAscan2), null);
            this.getComponent().getNorthEastScanPane().setServices(
                                                                   ScanServicesFactory.createServices(this.getComponent().getNorthEastScanPane(),
                                                                                                      EnumScanType.A_SCAN, getEnumSignalFormNode()));
            refreshViews.add(viewAscan2);
            break;
        default:
            throw new UnsupportedOperationException();
        }

        this.viewAscan1 = (new AScanVoieViewEssentials(getViewContext(ardms), ardms, getFrameReaderManager(), node, 0, 32,
                                                       getEnumSignalFormNode())).createView();
        this.getComponent().getNorthWestScanPane().setScanView(viewAscan1, getIdFromView(viewAscan1), null);
        this.getComponent().getNorthWestScanPane().setServices(ScanServicesFactory.createServices(this.getComponent().getNorthWestScanPane(),
                                                                                                  EnumScanType.A_SCAN, getEnumSignalFormNode()));
        refreshViews.add(viewAscan1);

        // The refresh list holds the highest channel first and channel 0 last; what getViews then
        // returns is passed on to the application.
        this.setViews(refreshViews);
        this.getApplication().setViews(getViews());
    }

    @Override
    public void preInitModel()
    {
    }

    @Override
    public void validateModel()
    {
    }

    /**
     * Built once on the first call: a raw context over a gate source for this model, wrapped so
     * isBart reports true, then wrapped by IbstViewContextImpactChildGain with the factory's zero
     * constant node. The argument is used only on that first call.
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
    public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes()
    {
        // The pane order is north-west, north-east, south-east, south-west. createScans puts index
        // 3 in the south-east pane and index 2 in the south-west pane.
        return new IScanLayeredPane[]
        { getComponent().getNorthWestScanPane(), getComponent().getNorthEastScanPane(), getComponent().getSouthEastScanPane(),
          getComponent().getSouthWestScanPane() };
    }

    @Override
    public IView getViewFromId(String id)
    {
        // Ids are compared with equals, so a null id throws NullPointerException and an unknown id
        // throws UnsupportedOperationException. A known id whose view was not created returns
        // null.
        if (id.equals("AScan1"))
        {
            return viewAscan1;
        }

        if (id.equals("AScan2"))
        {
            return viewAscan2;
        }

        if (id.equals("AScan3"))
        {
            return viewAscan3;
        }

        if (id.equals("AScan4"))
        {
            return viewAscan4;
        }

        throw new UnsupportedOperationException();
    }

    @Override
    public String getIdFromView(IView view)
    {
        // Compares by reference in the order AScan1 to AScan4, and a view matching none of the
        // fields throws. A null argument matches the first field that is still null; for example,
        // before createScans it returns AScan1.
        if (view == viewAscan1)
        {
            return "AScan1";
        }

        if (view == viewAscan2)
        {
            return "AScan2";
        }

        if (view == viewAscan3)
        {
            return "AScan3";
        }

        if (view == viewAscan4)
        {
            return "AScan4";
        }

        throw new UnsupportedOperationException();
    }

}
