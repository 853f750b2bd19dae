/*
 * Declares the ray-path context an ROI view reads from: full, direct and limited ray-path lists,
 * start and end lists, the coordinate system, per-axis position and raw cursor nodes, and scan
 * frames.
 */
package fr.privenex.impact.roi;

import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.IAdjustableNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.ICursorNode;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.privenex.impact.roi.math.CaptureInterval1D;

public interface ICaptureRoiRaypathContext {
    IListRONode<RayPath3D> getRaypathListNode();

    IListRONode<RayPath3D> getRaypathDirectListNode();

    /**
     * CaptureRoiViewVraiUtil projects this list through getCoordSystemNode before slicing it by
     * skew.
     */
    IListRONode<RayPath3D> getLimitedRaypathListNode();

    IListRONode<RayPath3D> getLimitedRaypathDirectListNode();

    IListRONode<Double> getStartListNode();

    IListRONode<Double> getEndListNode();

    ICoordSystemNode getCoordSystemNode();

    IAdjustableNode<Double> getPositionNode(EnumDimension axis);

    ICursorNode<Double> getFirstRawCursorNode(EnumDimension dim);

    IListRONode<Repere3D> getScanRepere3DNode();

    IListRONode<Repere3D> buildScanRepere3DNode(IRONode<CaptureInterval1D> intervalNode);
}
