/*
 * Builds the clickable area beside a vertical zoom slider: a vertical slider axis object plus a
 * hidden hit object covering the left half of the left margin over the drawing height. A click
 * there that falls outside the span the current frame occupies within the external frame pages the
 * zoomed window toward the click by 90% of its size, through the zoom manager. A reversed
 * transform makes this vertical strip page the X bounds. The click's y is inverted unless the
 * transform is a vertical mirror.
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
 * conteneur pour les slider en zoom sur layer : clic sur le slicer a gauche.
 */
public class CaptureSliderLeftContainerGrObj extends CaptureContainerGrObj {

    /**
     * Constructor.
     *
     * @param lineColorNode la couleur
     * @param textColorNode la couleur
     * @param zoomMgr zoom manager
     * @param rectIdxNode l'index du rectangle
     */
    public CaptureSliderLeftContainerGrObj(final IRONode<Color> lineColorNode, final IRONode<Color> textColorNode, final IViewZoomManager zoomMgr, final INode<Integer> rectIdxNode) {
        addSubGrObj(new SliderAxisVGrObj(lineColorNode, textColorNode, zoomMgr, rectIdxNode), NodeFactory.getInstance().createExternalNode(Integer.valueOf(0)));

        // Hit testing is redirected to the strip from getDessinZone, recomputed from each
        // CoordContext.
        HiddenGlobalPointGrObj gp = new HiddenGlobalPointGrObj() {
            @Override
            public boolean isOver(final CoordContext ctx, final Point p) {
                return getDessinZone(ctx).contains(p);
            }
        };

        addSubGrObj(gp);
        gp.setClickHandler(new SliderContainerClickVHandler(zoomMgr));
    }

    // methods -------------------------------------------------------------------------------------

    /**
     * @param ctx le context graphique
     * @return la zone de dessin
     */
    private Rectangle2D getDessinZone(final CoordContext ctx) {
        // The strip runs from the origin, half the left margin wide and drawHeight tall, with no
        // top-margin offset; with lmargin 60 and drawHeight 300 it is 30 by 300.
        return new Rectangle2D.Double(0, 0, ctx.getLmargin() / 2, ctx.getDrawHeight());
    }

    // inner classes -------------------------------------------------------------------------------

    /**
     * Classe pour gerer les clicks sur la zone du slider mais pas sur le slider lui-meme.
     */
    private static class SliderContainerClickVHandler implements IGrObjClickHandler {
        /** zoom manager */
        private final IViewZoomManager zoomMgr;

        /**
         * Constructor.
         *
         * @param zoomMgr zoom manager
         */
        public SliderContainerClickVHandler(final IViewZoomManager zoomMgr) {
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
            boolean reverse = TransformService.isReverse(context.getScaleX(), context.getShearX(), context.getShearY(), context.getScaleY());
            boolean mirrorVertical = TransformService.isVerticalMirror(context.getScaleX(), context.getShearX(), context.getShearY(), context.getScaleY());
            // The casts require RectangularArea values; sc1 and sc2 below place the window's ends
            // on a 0..1 scale of the external extent.
            RectangularArea iframe = (RectangularArea) zoomMgr.getCurrentFrameNode().getValue();
            RectangularArea eframe = (RectangularArea) zoomMgr.getExternalFrameNode().getValue();

            if (reverse) {
                // In this reversed branch the valY names hold X bounds, and only the X range is
                // paged.
                double valY1 = iframe.getXmin();
                double valY2 = iframe.getXmax();
                double min = eframe.getXmin();
                double sc1 = (valY1 - min) / eframe.getDeltaX();
                double sc2 = (valY2 - min) / eframe.getDeltaX();
                double delta = 0.9d * iframe.getDeltaX();

                // Without a vertical mirror, d is 1 minus y, so a click near y 0 maps to the high
                // end of the range.
                double d = mirrorVertical ? p.getY() : (1 - p.getY());
                if (d < sc1) {
                    zoomMgr.setZoomedXBounds(new Interval(valY1 - delta, valY2 - delta));
                } else if (d > sc2) {
                    zoomMgr.setZoomedXBounds(new Interval(valY1 + delta, valY2 + delta));
                }
            } else {
                double valY1 = iframe.getYmin();
                double valY2 = iframe.getYmax();
                double min = eframe.getYmin();
                // E.g. external Y 0..200 and current 50..100 give sc1 0.25, sc2 0.5 and a step of
                // 45. An unmirrored click at y 0.1 gives d 0.9, beyond sc2, so the bounds become
                // 95..145. A d between 0.25 and 0.5 changes nothing, and results are not clamped.
                double sc1 = (valY1 - min) / eframe.getDeltaY();
                double sc2 = (valY2 - min) / eframe.getDeltaY();
                double delta = 0.9d * iframe.getDeltaY();

                double d = mirrorVertical ? p.getY() : (1 - p.getY());
                if (d < sc1) {
                    zoomMgr.setZoomedYBounds(new Interval(valY1 - delta, valY2 - delta));
                } else if (d > sc2) {
                    zoomMgr.setZoomedYBounds(new Interval(valY1 + delta, valY2 + delta));
                }
            }
        }
    }
}
