/*
 * Provides rectangle zoom on 2D views. The attached graphic object's grab handler runs grab, then
 * any number of drags, then release. grab records the start point and turns on drawing, each drag
 * rewrites a shared rectangle node, and release applies that rectangle as the view's zoomed bounds
 * and logs it. An instance owns a status node (Idle, Start, Stop): startService lets a grab begin
 * without Ctrl, and every release sets Stop. The rectangle, color, mode and visibility nodes live
 * in one static context shared by every view hooked up, and the handler reads status through
 * CaptureZoomInServiceManager's instance rather than through the instance that started it.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.RectangleGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.util.logging.Logger;

public class CaptureZoomInService
{

    /**
     * Start makes isGrabEnabled return true without Ctrl; release sets Stop; new instances begin
     * at Idle.
     */
    public static enum ServiceStatus
    {
        Idle,
        Start,
        Stop
    }

    /**
     * Supplies the view id written into the zoom log line on release.
     */
    public interface ICaptureRetrieverIdView
    {
        public String getIdView( IView view );
    }

    /**
     * Created at Idle; changed only through startService, stopService or a release.
     */
    private final INode<ServiceStatus> serviceStatusNode;

    public CaptureZoomInService()
    {
        this.serviceStatusNode = NodeFactory.getInstance().createExternalNode( ServiceStatus.Idle );
    }

    public INode<ServiceStatus> getServiceStatusNode()
    {
        return serviceStatusNode;
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //
    // For usage with services
    //
    ///////////////////////////////////////////////////////////////////////////////////

    public void startService()
    {
        // From now until a release sets Stop, a grab on a hooked view needs no Ctrl key.
        this.serviceStatusNode.setValue( ServiceStatus.Start );
    }

    public void stopService()
    {
        this.serviceStatusNode.setValue( ServiceStatus.Stop );
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //
    // ZoomIn service implementation
    //
    ///////////////////////////////////////////////////////////////////////////////////

    private final static INode<Integer> priorityNode = NodeFactory.getInstance().createExternalNode( 0 );
    /**
     * Built once per class and shared by all views, so every zoom rectangle in progress is stored
     * in the same nodes.
     */
    private final static ICaptureZoomInServieContext zoomInServiceContext = CaptureZoomInServiceContext.build();

    public static void addCaptureZoomInService( IView view, ICaptureRetrieverIdView retriverView )
    {

        // Views that are not ImpactView2D receive nothing and no error is raised.
        if( view instanceof ImpactView2D )
        {
            // rectangleGrObj draws the zone under construction stored in the shared context
            RectangleGrObj rectangleGrObj = new RectangleGrObj( zoomInServiceContext.getRectangularAreaNode(), zoomInServiceContext.getColorNode(), zoomInServiceContext.getDrawingModeNode(), zoomInServiceContext.getVisibilityNode() );
            // adaptedRectangle draws the rectangle only while a zoom area is being dragged
            RectangleGrObjAdapter adaptedRectangle = new RectangleGrObjAdapter( zoomInServiceContext, rectangleGrObj );
            
            adaptedRectangle.setGrabHandler( new IGrObjGrabHandler()
            {
                // posStart is set by grab and cleared by release. dragged tells whether at least
                // one drag happened since the grab, so a press and release without movement
                // applies no zoom.
                private Point2d posStart;
                private boolean dragged;

                @Override
                public void release()
                {
                    // Drawing is switched off and the status set to Stop before the dragged check,
                    // so even a plain click ends a started service session.
                    this.posStart = null;
                    adaptedRectangle.getActivedNode().setValue( false );
                    CaptureZoomInServiceManager.getInstance().getCaptureZoomInService().getServiceStatusNode().setValue( ServiceStatus.Stop );
                    if( !dragged )
                    {
                        return;
                    }
                    dragged = false;
                    
                    // Apply the zoom and generate logs
                    RectangularArea rectangle = zoomInServiceContext.getRectangularAreaNode().getValue();
                    // The rectangle is handed to the view as a diagonal from (xmin, ymin) to
                    // (xmax, ymax), the form setZoomedUserBounds takes.
                    Line2D.Double line = new Line2D.Double( rectangle.getXmin(), rectangle.getYmin(), rectangle.getXmax(), rectangle.getYmax() );
                    view.setZoomedUserBounds( line );
                    generateLogZoomInService( view, line, "Analysis_ViewToolsEdition_Zoom_In_Start", retriverView.getIdView( view ) );
                }

                @Override
                public boolean isGrabEnabled( CaptureModifiersUtil.ICaptureModifiers modifiersUtil )
                {
                    // Grab is allowed when the manager's service status is Start; otherwise only
                    // while Ctrl is held.
                    if( CaptureZoomInServiceManager.getInstance().getCaptureZoomInService().getServiceStatusNode().getValue() == ServiceStatus.Start )
                    {
                        return true;
                    }
                    else
                    {
                        return modifiersUtil.isControlDown();
                    }
                }

                @Override
                public void grab( Point2d posStart, AffineTransform trAt )
                {
                    // Activating the adapter's node makes its draw start rendering the shared
                    // rectangle.
                    this.posStart = posStart;
                    this.dragged = false;
                    adaptedRectangle.getActivedNode().setValue( true );
                }

                @Override
                public void drag( Point2d pos )
                {
                    // Each drag rebuilds the rectangle from the fixed start point to the current
                    // one. For example, start (10, 20) and pos (4, 50) give RectangularArea(10,
                    // 20, 4, 50), whose getDirect() is stored. The adapter depends on this node.
                    zoomInServiceContext.getRectangularAreaNode().setValue( new RectangularArea( posStart.getX(), posStart.getY(), pos.getX(), pos.getY() ).getDirect() );
                    dragged = true;
                }

                private void generateLogZoomInService( IView view, Line2D line, String command, String idViewTo )
                {
                    // Produces "COMMAND <command> java.lang.String <id>;x1;y1;x2;y2; TIME
                    // <millis>". String.class.getName() always yields "java.lang.String".
                    Logger.getLogger(null).info( "COMMAND " + command + " " + String.class.getName() + " " + idViewTo + ";" + generateStringFromLine2D( line ) + " TIME " + System.currentTimeMillis());
                }
                
                private String generateStringFromLine2D( Line2D line )
                {
                    // Each coordinate is followed by ";", so the string also ends with a
                    // separator, e.g. "1.0;2.0;3.0;4.0;".
                    StringBuilder builder = new StringBuilder();
                    builder.append( line.getX1() ).append( ";" );
                    builder.append( line.getY1() ).append( ";" );
                    builder.append( line.getX2() ).append( ";" );
                    builder.append( line.getY2() ).append( ";" );
                    return builder.toString();
                }
            } );

            // Every hooked view uses the same priority node, whose value is 0.
            view.addGrObj( adaptedRectangle, priorityNode );
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //
    // Private adapter class drawing the rectangle only while it is active
    //
    ///////////////////////////////////////////////////////////////////////////////////

    private static class RectangleGrObjAdapter extends ACaptureGrObj
    {
        /**
         * The wrapped rectangle is drawn only while activedNode is true and the shared visibility
         * node allows it.
         */
        private final RectangleGrObj rectangleGrObj;
        private final INode<Boolean> activedNode;

        public RectangleGrObjAdapter( ICaptureZoomInServieContext context, RectangleGrObj rectangleGrObj )
        {
            // The visibility node is given to the base class; draw checks it through isVisible().
            super( context.getVisibilityNode() );
            this.activedNode = NodeFactory.getInstance().createExternalNode( false );
            this.rectangleGrObj = rectangleGrObj;
            // Changes to the active flag, the visibility or the rectangle all affect what draw
            // outputs, so all three are dependencies.
            addDependency( activedNode );
            addDependency( context.getVisibilityNode() );
            addDependency( context.getRectangularAreaNode() );
        }

        @Override
        public void draw( Graphics2D d, CoordContext coordContext )
        {
            if( !isVisible() )
            {
                return;
            }
            if( activedNode.getValue() )
            {
                rectangleGrObj.draw( d, coordContext );
            }
        }

        @Override
        public double getDistanceTo( CoordContext coordContext, Point point )
        {
            // Reports zero distance for every point, so the pointer always counts as on this
            // object wherever it is; isGrabEnabled alone decides whether a grab starts.
            return 0;
        }

        public INode<Boolean> getActivedNode()
        {
            return activedNode;
        }
    }
}
