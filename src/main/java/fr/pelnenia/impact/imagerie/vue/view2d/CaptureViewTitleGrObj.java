/*
 * Draws a view's title in a small box in the margin corner to the left of and below the drawing
 * area, and makes that box clickable. The title, its font and its selected and unselected color
 * pairs are fixed when the object is built. On each draw, the globally selected view's id decides
 * which color pair is used. The selected-view node is registered as a dependency because draw
 * reads it. A click toggles view-tools edition by publishing one of two string topics on the
 * EventBus, and logs the command with a millisecond timestamp.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjClickHandler;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.util.logging.Logger;

import org.bushe.swing.event.EventBus;

public class CaptureViewTitleGrObj extends ACaptureGrObj {

    private final String viewTitle;
    private final Color bgSelectedColor;
    private final Color fgSelectedColor;

    private final Color bgUnselectedColor;
    private final Color fgUnselectedColor;
    private final String idName;
    /**
     * True only when the title has exactly two characters; draw then uses font2 and a lower text
     * baseline.
     */
    private final boolean isTwoLettre;

    public static final Font font = FontManager.getSingleton()
                                   .getCurrentFontFactory()
                                   .getFontForType(IFontFactory.FontType.FONT_VIEW_TITLE);

    public static final Font font2 = FontManager.getSingleton()
                                    .getCurrentFontFactory()
                                    .getFontForType(IFontFactory.FontType.FONT_VIEW_TITLE_FOR_TWO_LETTER);

    public CaptureViewTitleGrObj(String idName, ViewType vt, int index, ImpactNode impactNode) {
        super();

        // The title comes from the view type and the value ImpactTools.getRafaleForImpactFile
        // returns for the node's value and this index; the colors below are looked up by the same
        // index.
        this.viewTitle = ImpactView2DTools.getViewTitle(vt, ImpactTools.getRafaleForImpactFile(impactNode.getValue(), index));
        this.idName = idName;
        this.isTwoLettre = viewTitle.length() == 2;
        this.bgSelectedColor = ImpactView2DTools.getViewTitleBackgroundSelectedColor(index);
        this.bgUnselectedColor = ImpactView2DTools.getViewTitleBackgroundUnselectedColor(index);
        this.fgSelectedColor = ImpactView2DTools.getViewTitleForegroundSelectedColor(index);
        this.fgUnselectedColor = ImpactView2DTools.getViewTitleForegroundUnselectedColor(index);

        // draw reads the selected-view node to choose colors, so it is declared as a dependency of
        // this object.
        addDependency(DefaultContext.getGlobalContext().getSelectedViewNode());
        setClickHandler(new CaptureViewTitleClickHandler());
    }

    @Override
    public void draw(Graphics2D g2d, CoordContext coordContext) {
        Color bg = this.bgUnselectedColor;
        Color fg = this.fgUnselectedColor;
        IView curView = DefaultContext.getGlobalContext().getSelectedViewNode().getValue();
        // The ids are compared with ==, so the selected pair is used only when both refer to the
        // same String object; a null id or no selected view keeps the unselected colors.
        if (curView != null && idName != null && curView.getIdName() == idName) {
            bg = this.bgSelectedColor;
            fg = this.fgSelectedColor;
        }

        // Work on a copy so the translate, color, font and hint changes below do not leak into the
        // caller's Graphics2D; the copy is disposed at the end.
        Graphics2D gfx = (Graphics2D) g2d.create();
        // Moves the origin left by the left margin and down by drawHeight + bottom margin, so the
        // box below spans y = -bmargin to 0. For example, with lmargin 40, bmargin 20 and
        // drawHeight 300, the origin moves to (-40, 320) and the box covers x -40..-1 and y
        // 300..319 in the incoming coordinates.
        gfx.translate(-(int) coordContext.getLmargin(), (int) (coordContext.getDrawHeight() + coordContext.getBmargin()));

        final int x = 0;
        final int y = -(int) coordContext.getBmargin();
        final int width = (int) coordContext.getLmargin();
        final int height = (int) coordContext.getBmargin();

        gfx.setColor(Color.BLACK);
        // The border is shifted down by one pixel and shrunk by one, so it stays inside the cell.
        // The fill is inset one pixel inside it so the black outline remains visible.
        gfx.drawRect(x, y + 1, width - 1, height - 1);
        gfx.setPaint(bg);
        gfx.fillRect(x + 1, y + 2, width - 2, height - 2);

        gfx.setColor(fg);
        gfx.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                             RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        gfx.setFont(isTwoLettre ? font2 : font);
        FontMetrics fontMetrics = gfx.getFontMetrics();
        int textWidth = fontMetrics.stringWidth(viewTitle);
        int descent = fontMetrics.getMaxDescent();
        // The text is centered horizontally: with lmargin 40 and textWidth 18, x = 11. The
        // baseline sits one full max descent above the box bottom for two-letter titles, and half
        // of it otherwise.
        gfx.drawString(viewTitle,(int)((coordContext.getLmargin()-textWidth)/2.0),isTwoLettre ? -descent : -descent/2);

        gfx.dispose();
    }

    /**
     * Hit-tests the rectangle from (0, drawHeight) to (lmargin, drawHeight + bmargin). It returns
     * 0 inside and otherwise the Euclidean distance, the square root of the squared distance to
     * the rectangle's boundary.
     */
    @Override
    public double getDistanceTo(CoordContext coordContext, Point point) {

        final int x = 0;
        final int y = (int) coordContext.getDrawHeight();
        final int width = (int) coordContext.getLmargin();
        final int height = (int) coordContext.getBmargin();
        RectangularArea ra = new RectangularArea(x, y, x + width, y + height);
        Point2d p2 = new Point2d(point.getX(), point.getY());

        if (ra.isInside(p2)) {
            return 0;
        }

        return Math.sqrt(ra.getDistanceToBoundaryPow2(p2));
    }

    /**
     * Always enabled, whatever modifiers are down. Each click checks the current edition mode:
     * ViewTools publishes the close topic, and any other mode publishes the display topic.
     */
    private static class CaptureViewTitleClickHandler implements IGrObjClickHandler {

        @Override
        public boolean isClickEnabled(CaptureModifiersUtil.ICaptureModifiers modifiersUtil) {
            return true;
        }

        @Override
        public void click(Point2d point2d, AffineTransform trAt) {
            String toDo;
            if (DefaultContext.getGlobalContext().getEditionModeNode().getValue() == EditionMode.ViewTools) {
                toDo = "Analysis_ViewToolsEdition_Close";
            } else {
                toDo = "Analysis_ViewToolsEdition_Display";
            }
            
            Logger.getLogger(null).info("COMMAND " + toDo +" TIME "+System.currentTimeMillis());
            
            // The topic string carries the command and the payload is null.
            EventBus.publish(toDo, null);
        }
    };
}
