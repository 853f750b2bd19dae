/*
 * Read-only nodes for a polygon ROI: the first and last points, the polygon instance, its size and
 * a list node of polygons. It also has a method that builds a default annotation point from any
 * ROI instance.
 */
package fr.privenex.impact.roi.support;

import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.xtools.geom.g2d.Polygon;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiPolygonInstance;
import fr.privenex.impact.roi.math.CapturePoint2D;

/**
 * Support of a polygon ROI.
 */
public interface ICaptureRoiPolygonSupport extends ICaptureRoiSupport {

    IRONode<CapturePoint2D> getFirstPointNode();

    IRONode<CapturePoint2D> getLastPointNode();

    IRONode<ICaptureRoiPolygonInstance> getRoiInstanceNode();

    IRONode<Integer> getSizeNode();

    IListRONode<Polygon> getPolygonNode();

    CapturePoint2D buildAnnotationPointDefault(ICaptureRoiInstance roiInstance);
}
