/*
 * Builds and caches the view contexts used for display, one for each pair of rafale index and jsrc
 * index, and hands out per-plan managers that wrap them. Each context is a chain of layers. At the
 * bottom is a source factory picked from the rafale's model, and gain, rafale and preferences
 * layers sit on top of it. Both maps start empty and are filled by the getters. clear() first
 * clears the per-plan managers, then releases every cached context and empties both maps.
 */
package fr.pelnenia.impact.presenter.controle.acquisition.viewContextMgr;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildGain;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildPreferences;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildRafale;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildRafaleProfile;
import fr.pelnenia.impact.imagerie.ibst.ProxyViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.SrcNodeFTPFactory;
import fr.pelnenia.impact.imagerie.ibst.SrcNodeFactory;
import fr.pelnenia.impact.imagerie.ibst.SrcNodePorteBalElecFactory;
import fr.pelnenia.impact.imagerie.ibst.SrcNodePorteFactory;
import fr.pelnenia.impact.imagerie.ibst.SrcNodePorteMultiPlanFactory;
import fr.pelnenia.impact.imagerie.ibst.provider.AtfmInspectionInfoProvider;
import fr.pelnenia.impact.imagerie.ibst.provider.AtfmProfilInfoProvider;
import fr.pelnenia.impact.imagerie.ibst.provider.FtpInfoProvider;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.presenter.tools.AScanPresenter;
import fr.pelnenia.impact.uimodel.Rafale;

import java.util.HashMap;
import java.util.Map;

public class DefaultViewContextManager implements IViewContextManager
{
    private final AScanPresenter<?, ?> ownerPr;
    /**
     * Built contexts, keyed by (rafaleIndex, jsrcIndex); entries stay until clear().
     */
    private final Map<MapKey2<Integer, Integer>, IIbstViewContextImpact> viewContextMap = new HashMap<>();
    private final Map<Integer, IViewContextManager> multiPlanFixedViewContextManagerMap = new HashMap<>();

    public DefaultViewContextManager(AScanPresenter<?, ?> ownerPr)
    {
        this.ownerPr = ownerPr;
    }

    @Override
    public IIbstViewContextImpact getViewContext(int rafaleIndex, int jsrcIndex)
    {
        // A lookup miss builds the whole layer chain once and stores it, so later calls for the
        // same pair get the stored context instead of a new chain.
        MapKey2<Integer, Integer> key = new MapKey2<>(rafaleIndex, jsrcIndex);
        IIbstViewContextImpact viewContext = viewContextMap.get(key);
        if (viewContext == null)
        {
            viewContext = createIIbstViewContextImpact(rafaleIndex, jsrcIndex);
            viewContextMap.put(key, viewContext);
        }
        return viewContext;
    }

    private IIbstViewContextImpact createIIbstViewContextImpact(int rafaleIndex, int jsrcIndex)
    {
        RafaleNode rafaleNode = getRafaleNode(rafaleIndex);
        // This flag is passed only to the SrcNodePorteBalElecFactory and SrcNodePorteFactory
        // branches.
        BooleanPropertyNode linearizeNode = rafaleNode.getPortesNode().getLinearizeNode();
        SrcNodeFactory proxySourceFactory;

        // The tests run in a fixed order and the first match wins: FTP, then ATFM, then more than
        // one sequence, then getNbTirsE(0) above 1, else SrcNodePorteFactory. A null model fails
        // every test and falls through to SrcNodePorteFactory. For ATFM, jsrcIndex 30 picks the
        // profile info provider and any other index picks the inspection one.
        if (isBalayageFTP(rafaleIndex))
            proxySourceFactory = new SrcNodeFTPFactory(ownerPr.getModelImpact(rafaleIndex),
                    ownerPr.getResetScansNode(), false, FtpInfoProvider.get());
        else if (isBalayageATFM(rafaleIndex))
            if(jsrcIndex == 30)
                proxySourceFactory = new SrcNodeFTPFactory(ownerPr.getModelImpact(rafaleIndex),
                    ownerPr.getResetScansNode(), false, AtfmProfilInfoProvider.get());
            else
                proxySourceFactory = new SrcNodeFTPFactory(ownerPr.getModelImpact(rafaleIndex),
                    ownerPr.getResetScansNode(), false, AtfmInspectionInfoProvider.get());
        else if (isBalayageElectronique(rafaleIndex))
            proxySourceFactory = new SrcNodePorteBalElecFactory(ownerPr.getModelImpact(rafaleIndex),
                    ownerPr.getResetScansNode(), ownerPr.getFrameReaderManager(),
                    rafaleIndex, 0, jsrcIndex, linearizeNode );
        else if (isBalayageSectoriel(rafaleIndex))
            proxySourceFactory = new SrcNodePorteMultiPlanFactory(ownerPr.getModelImpact(rafaleIndex),
                    ownerPr.getResetScansNode(), ownerPr.getFrameReaderManager(), rafaleIndex, 0, jsrcIndex);
        else
            proxySourceFactory = new SrcNodePorteFactory(ownerPr.getModelImpact(rafaleIndex), ownerPr.getResetScansNode(),
                ownerPr.getFrameReaderManager(), rafaleIndex, 0, jsrcIndex, linearizeNode);

        // Layers are stacked in a fixed order: base context over the factory, then gain with a
        // zero constant node, then rafale, then preferences, which is what callers receive.
        IbstViewContextImpact res = new IbstViewContextImpact(proxySourceFactory);
        IbstViewContextImpactChildGain gainContext = new IbstViewContextImpactChildGain(res, NodeFactory.getInstance().getZeroConstNode());

        ProxyViewContextImpact rafaleContext;
        // The same jsrcIndex value 30 that chose the ATFM profile provider above selects the
        // profile rafale layer, which is built from the rafale node.
        if (jsrcIndex == 30)
            rafaleContext = new IbstViewContextImpactChildRafaleProfile(getRafaleNode(rafaleIndex), gainContext);
        else
            rafaleContext = new IbstViewContextImpactChildRafale(rafaleIndex, jsrcIndex, gainContext);

        return new IbstViewContextImpactChildPreferences(rafaleContext, ownerPr.getRecordStartedNode(), rafaleNode, NodeFactory.getInstance().createExternalNode(jsrcIndex));
    }

    /**
     * Returns one manager per plan index, created on first use. clear() calls clear() on these
     * managers, then drops them.
     */
    @Override
    public IViewContextManager getMultiPlanFixedViewContextManager(int planIndex)
    {
        IViewContextManager manager = multiPlanFixedViewContextManagerMap.get(planIndex);
        if (manager == null)
        {
            manager = new MultiPlanFixedViewContextManager(this, planIndex);
            multiPlanFixedViewContextManagerMap.put(planIndex, manager);
        }
        return manager;
    }

    /**
     * A null model counts as not FTP; the three tests below use the same null guard.
     */
    private boolean isBalayageFTP(int rafaleIndex)
    {
        IModelImpact modelImpact = ownerPr.getModelImpact(rafaleIndex);
        return modelImpact != null && modelImpact.isFTP();
    }

    private boolean isBalayageATFM(int rafaleIndex)
    {
        IModelImpact modelImpact = ownerPr.getModelImpact(rafaleIndex);
        return modelImpact != null && modelImpact.isATFM();
    }

    private boolean isBalayageElectronique(int rafaleIndex)
    {
        // An InterruptedException from the model is rethrown wrapped in a RuntimeException, so
        // getViewContext callers see an unchecked exception.
        try
        {
            IModelImpact modelImpact = ownerPr.getModelImpact(rafaleIndex);
            return modelImpact != null && modelImpact.getNbSequences() > 1;
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }

    private boolean isBalayageSectoriel(int rafaleIndex)
    {
        try
        {
            IModelImpact modelImpact = ownerPr.getModelImpact(rafaleIndex);
            // Only sequence 0 is checked: getNbTirsE(0) of 2 selects the multi-plan factory, and 1
            // does not.
            return modelImpact != null && modelImpact.getNbTirsE(0) > 1;
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }

    private RafaleNode getRafaleNode(int rafaleIndex)
    {
        // Reads the global rafale list rather than the owner presenter; the cast assumes the node
        // at that index is a RafaleNode.
        return (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode()
                .getListRafaleNode().getNodeAt(Rafale.class, rafaleIndex);
    }

    @Override
    public void clear()
    {
        // Per-plan managers are cleared before the contexts they wrap are released, and both maps
        // are emptied last, so the next getter call rebuilds from scratch.
        for (IViewContextManager manager : multiPlanFixedViewContextManagerMap.values())
            manager.clear();
        for (IIbstViewContextImpact impact : viewContextMap.values())
            impact.releaseResources();
        viewContextMap.clear();
        multiPlanFixedViewContextManagerMap.clear();
    }
}
