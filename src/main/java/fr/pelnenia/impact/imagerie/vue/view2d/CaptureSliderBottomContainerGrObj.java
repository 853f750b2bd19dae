/*
 * Builds the clickable area under a horizontal zoom slider: a slider axis object plus a hidden hit
 * object whose zone is the lower half of the bottom margin. A click in that zone that falls
 * outside the span the current frame covers within the external frame pages the zoomed window
 * toward the click by 90% of its own size, through the zoom manager. When the view transform is
 * reversed, the same horizontal click pages the Y bounds instead of X. A horizontal mirror flips
 * the click position first.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.hidden.HiddenGlobalPointGrObj;
import fr.pelnenia.impact.scanServices.TransformService;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * conteneur pour les slider en zoom sur layer : zone de clic sur le slider en bas.
 */
public class CaptureSliderBottomContainerGrObj extends CaptureContainerGrObj {

    /**
     * Constructor.
     *
     * @param lineColorNode line color
     * @param textColorNode text color
     * @param zoomMgr       zoom manager
     * @param rectIdxNode   rectangle index
     */
    public CaptureSliderBottomContainerGrObj(final IRONode<Color> lineColorNode, final IRONode<Color> textColorNode, final IViewZoomManager zoomMgr, final INode<Integer> rectIdxNode) {
        // The axis object is registered together with a new external node holding 0.
        addSubGrObj(new SliderAxisHGrObj(lineColorNode, textColorNode, zoomMgr, rectIdxNode), NodeFactory.getInstance().createExternalNode(Integer.valueOf(0)));

        // The anonymous subclass overrides hit testing so the hidden point answers only for pixels
        // inside getDessinZone, recomputed from each CoordContext.
        HiddenGlobalPointGrObj gp = new HiddenGlobalPointGrObj() {
            @Override
            public boolean isOver(final CoordContext ctx, final Point p) {
                return getDessinZone(ctx).contains(p);
            }
        };
        addSubGrObj(gp);
        gp.setClickHandler(new SliderContainerClickHHandler(zoomMgr));
    }

    // methods -------------------------------------------------------------------------------------

    /**
     * @param ctx coord context
     * @return la zone de dessin
     */
    private Rectangle2D getDessinZone(final CoordContext ctx) {
        // The strip starts at the left margin and at drawHeight plus half the bottom margin, and
        // is as wide as the drawing area and half the bottom margin tall; e.g. lmargin 40,
        // drawHeight 300 and bmargin 30 give a strip at x 40, y 315 with height 15.
        return new Rectangle2D.Double(ctx.getLmargin(), ctx.getDrawHeight() + (ctx.getBmargin() / 2), ctx.getDrawWidth(), ctx.getBmargin() / 2);
    }

    // inner classes -------------------------------------------------------------------------------

    /**
     * Classe pour gerer les clicks sur la zone du slider mais pas sur le slider lui-meme.
     */
    private static class SliderContainerClickHHandler implements IGrObjClickHandler {
        /** zoom manager */
        private final IViewZoomManager zoomMgr;

        /**
         * Constructor.
         *
         * @param zoomMgr zoom manager
         */
        public SliderContainerClickHHandler(final IViewZoomManager zoomMgr) {
            this.zoomMgr = zoomMgr;
        }

        /** {@inheritDoc} */
        @Override
        public boolean isClickEnabled(final CaptureModifiersUtil.ICaptureModifiers cm) {
            // Clicks are accepted whatever the modifier keys.
            return true;
        }

        /** {@inheritDoc} */
        @Override
        public void click(final Point2d p, final AffineTransform context) {
            // Only the linear part of the transform (scales and shears) decides the axis and the
            // flip; translation plays no part.
            boolean reverse = TransformService.isReverse(context.getScaleX(), context.getShearX(), context.getShearY(), context.getScaleY());
            boolean mirohorizontal = TransformService.isHorizontalMirror(context.getScaleX(), context.getShearX(), context.getShearY(), context.getScaleY());
            // Both casts require the nodes to hold RectangularArea values; the current frame's
            // bounds are then expressed as fractions of the external frame's extent.
            RectangularArea iframe = (RectangularArea) zoomMgr.getCurrentFrameNode().getValue();
            RectangularArea eframe = (RectangularArea) zoomMgr.getExternalFrameNode().getValue();

            if (reverse) {
                double valY1 = iframe.getYmin();
                double valY2 = iframe.getYmax();
                double min = eframe.getYmin();
                // sc1 and sc2 place the window's ends on a 0..1 scale, so the click x is compared
                // as a normalized value; e.g. external Y 0..100 and current 20..40 give sc1 0.2,
                // sc2 0.4 and a step of 18.
                double sc1 = (valY1 - min) / eframe.getDeltaY();
                double sc2 = (valY2 - min) / eframe.getDeltaY();
                double delta = 0.9d * iframe.getDeltaY();

                // With d 0.1 the bounds move to 2..22, and with d 0.7 to 38..58. With d 0.3, which
                // is on the slider itself, nothing changes. Shifted bounds are not clamped to the
                // external frame.
                double d = mirohorizontal ? (1 - p.getX()) : p.getX();
                if (d < sc1) {
                    zoomMgr.setZoomedYBounds(new Interval(valY1 - delta, valY2 - delta));
                } else if (d > sc2) {
                    zoomMgr.setZoomedYBounds(new Interval(valY1 + delta, valY2 + delta));
                }
            } else {
                // The same paging happens along X when the transform is not reversed.
                double valX1 = iframe.getXmin();
                double valX2 = iframe.getXmax();
                double min = eframe.getXmin();
                double sc1 = (valX1 - min) / eframe.getDeltaX();
                double sc2 = (valX2 - min) / eframe.getDeltaX();
                double delta = 0.9d * iframe.getDeltaX();

                double d = mirohorizontal ? (1 - p.getX()) : p.getX();
                if (d < sc1) {
                    zoomMgr.setZoomedXBounds(new Interval(valX1 - delta, valX2 - delta));
                } else if (d > sc2) {
                    zoomMgr.setZoomedXBounds(new Interval(valX1 + delta, valX2 + delta));
                }
            }
        }
    }
}
