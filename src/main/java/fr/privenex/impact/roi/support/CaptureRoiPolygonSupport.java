/*
 * Exposes a polygon ROI from the shared context as read-only nodes: a typed instance node, its
 * start and end points, its polygon count and an observable list of its polygons. Every derived
 * node depends on the typed instance node, which in turn depends on the context's ROI instance
 * node, so a change of context ROI reaches all of them. Each node is built on first request and
 * cached in a field. Separately, buildAnnotationPointDefault computes a default annotation
 * position from whatever ROI instance it is given, without using any of the nodes.
 */
package fr.privenex.impact.roi.support;

import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.xtools.geom.g2d.Polygon;
import fr.privenex.impact.roi.ICaptureBoundingBox;
import fr.privenex.impact.roi.ICaptureRoiContext;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiPolygonInstance;
import fr.privenex.impact.roi.math.CapturePoint2D;

public class CaptureRoiPolygonSupport extends CaptureRoiSupport implements ICaptureRoiPolygonSupport {

    private IRONode<Integer> sizeNode;
    /**
     * Typed polygon view of the context ROI; every other node in this class declares it as its
     * dependency.
     */
    private IRONode<ICaptureRoiPolygonInstance> roiInstanceNode;
    private IListRONode<Polygon> polygonListNode;
    private IRONode<CapturePoint2D> firstPointNode;
    private IRONode<CapturePoint2D> lastPointNode;

    //<editor-fold desc="Constructor">
    public CaptureRoiPolygonSupport(ICaptureRoiContext roiContext) {
        super(roiContext);
    }
    //</editor-fold>

    @Override
    public IRONode<CapturePoint2D> getFirstPointNode() {
        if(firstPointNode == null) {
            // Value is the instance's start point, as returned by getPoint2dStart, and is read
            // again whenever the typed instance node changes.
            firstPointNode = new AComputeNode<CapturePoint2D>(CapturePoint2D.class, getRoiInstanceNode()) {
                @Override
                public CapturePoint2D computePropertyValue() {
                    return getRoiInstanceNode().getValue().getPoint2dStart();
                }
            };
        }
        return firstPointNode ;
    }

    @Override
    public IRONode<CapturePoint2D> getLastPointNode() {
        if(lastPointNode == null) {
            // Mirrors the first-point node but reads getPoint2dEnd.
            lastPointNode = new AComputeNode<CapturePoint2D>(CapturePoint2D.class, getRoiInstanceNode()) {
                @Override
                public CapturePoint2D computePropertyValue() {
                    return getRoiInstanceNode().getValue().getPoint2dEnd();
                }
            };
        }
        return lastPointNode;
    }

    @Override
    public IRONode<ICaptureRoiPolygonInstance> getRoiInstanceNode() {
        if(this.roiInstanceNode == null) {
            // Depends on the context node and casts its value. A ROI that is not a polygon
            // instance throws ClassCastException when this value is computed.
            roiInstanceNode = new AComputeNode<ICaptureRoiPolygonInstance>(ICaptureRoiPolygonInstance.class, getRoiContext().getRoiInstanceNode()){

                @Override
                public ICaptureRoiPolygonInstance computePropertyValue() {
                    return (ICaptureRoiPolygonInstance) getRoiContext().getRoiInstanceNode().getValue();
                }
            };
        }
        return roiInstanceNode;
    }

    @Override
    public IRONode<Integer> getSizeNode() {
        if(this.sizeNode == null) {
            // Counts polygons in the current instance; for example, an instance holding two
            // polygons gives 2.
            sizeNode = new AComputeNode<Integer>(Integer.class, getRoiInstanceNode()) {
                @Override
                public Integer computePropertyValue() {
                    return getRoiInstanceNode().getValue().getPolygons().size();
                }
            };
        }
        return sizeNode;
    }

    @Override
    public IListRONode<Polygon> getPolygonNode() {
        if(polygonListNode == null) {
            polygonListNode = new AComputeListNode<Polygon>() {
                {
                    // The list node takes no constructor dependencies, so the typed instance node
                    // is registered here in the instance initializer.
                    this.addDependency(getRoiInstanceNode());
                }

                @Override
                public ObservableListCore<Polygon> computePropertyValue() {
                    // Each computation builds a new list and copies the polygons in order, so the
                    // instance's own collection is not exposed through the node.
                    ObservableListCore<Polygon> list = new ObservableListCore<Polygon>();
                    for(Polygon poly : getRoiInstanceNode().getValue().getPolygons())
                        list.add(poly);
                    return list;
                }
            };
        }
        return polygonListNode;
    }

    @Override
    public CapturePoint2D buildAnnotationPointDefault(ICaptureRoiInstance roiInstance) {
        // The default annotation point is the bounding box's maximum corner. For a box from (2,3)
        // to (10,8), the result is (10,8). It uses the instance passed in, not the one in the
        // context.
        ICaptureBoundingBox boundingBox = roiInstance.getBoundingBox();
        CapturePoint2D defaultPointAnnotation = new CapturePoint2D(boundingBox.getXMax(), boundingBox.getYMax());
        return defaultPointAnnotation;
    }
}
