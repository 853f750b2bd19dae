/*
 * Lazily builds and caches the derived nodes of a view context. The shot interval node and the
 * multi time interval node take this context as input, and the time interval node is built from
 * the multi time interval node. The Scan frame list is built by the raypath context from an ROI
 * interval on the Scan axis. Each getter creates its node on the first call and returns that same
 * instance afterwards.
 */
package fr.privenex.impact.roi;

import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.privenex.impact.roi.math.CaptureInterval1D;
import fr.privenex.impact.roi.math.CaptureMultiInterval1D;
import fr.privenex.impact.roi.sister.CaptureRoiSisterInstanceUtil;

import java.util.List;

public class CaptureRoiViewVraiContext extends CaptureRoiViewContext implements ICaptureRoiViewVraiContext
{
    /**
     * Each of these fields stays null until its getter is first called.
     */
    private IRONode<CaptureMultiInterval1D> shotIntervalNode;
    private IRONode<List<CaptureMultiInterval1D>> multiTimeIntervalNode;
    private IRONode<CaptureMultiInterval1D> timeIntervalNode;
    private IListRONode<Repere3D> scanRepere3DNode;
    
    public CaptureRoiViewVraiContext(
            final ICaptureRoiContext captureRoiContext,
            final ICaptureRoiAxisContext captureRoiAxisContext,
            final ICaptureRoiIdentifiant captureRoiIdentifiant,
            final ICaptureRoiRaypathContext captureRoiRaypathContext )
    {
        super( captureRoiContext, captureRoiAxisContext, captureRoiIdentifiant, captureRoiRaypathContext );
    }
    
    @Override
    public IRONode<CaptureMultiInterval1D> getShotIntervalNode()
    {
        if ( shotIntervalNode == null )
        {
            shotIntervalNode = new CaptureRoiViewVraiUtil.CaptureRoiVraiToIndexShotIntervalNode( this );
        }
        return shotIntervalNode;
    }
    
    @Override
    public IRONode<List<CaptureMultiInterval1D>> getMultiTimeIntervalNode()
    {
        if ( multiTimeIntervalNode == null )
        {
            multiTimeIntervalNode = new CaptureRoiViewVraiUtil.CaptureRoiVraiToIndexMultiTimeIntervalNode( this );
        }
        return multiTimeIntervalNode;
    }
    
    @Override
    public IRONode<CaptureMultiInterval1D> getTimeIntervalNode()
    {
        if ( timeIntervalNode == null )
        {
            // This getter also builds the multi time interval node if it does not exist yet, so
            // both getters share one instance of it.
            timeIntervalNode = new CaptureRoiViewVraiUtil.CaptureRoiVraiToIndexTimeIntervalNode(
                    getMultiTimeIntervalNode() );
        }
        return timeIntervalNode;
    }
    
    @Override
    public IListRONode<Repere3D> getScanRepere3DNode()
    {
        if ( scanRepere3DNode == null )
        {
            // The ROI interval node is built from this context and its Scan axis context, then
            // handed to the raypath context to produce the frame list; the interval node itself is
            // not kept in a field.
            final IRONode<CaptureInterval1D> roiNode = CaptureRoiSisterInstanceUtil.buildROIntervalNode( this,
                    getRoiAxisContext().getAxisContext( EnumDimension.Scan ) );
            scanRepere3DNode = getRaypathContext().buildScanRepere3DNode( roiNode );
        }
        return scanRepere3DNode;
    }
}
