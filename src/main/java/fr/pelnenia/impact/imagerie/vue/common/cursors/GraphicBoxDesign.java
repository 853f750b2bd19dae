/*
 * Draws a half-transparent box in the bottom-right corner of the drawing area, with one "name =
 * label" row per line, sized to the widest name and label. The constructor subscribes to the
 * visibility node and to every dependency each line reports. Impact unit nodes go to an
 * invalidation trigger and all other nodes to a node listener; both call notifyUpdate so the box
 * is redrawn. Each draw asks every line for its name and label, so lines that cache labels
 * recompute them only after their own listeners cleared them.
 */
package fr.pelnenia.impact.imagerie.vue.common.cursors;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.effect.ALoadThread;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IDataNode;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class GraphicBoxDesign extends GrObj {

    private static final Font FONT = new Font("EurostileT", Font.PLAIN, 14);
    /**
     * Metrics are fixed once for the font, so draw can measure text widths without a graphics
     * context.
     */
    private static final FontMetrics FONT_METRICS = ALoadThread.createFontMetrics(FONT);
    private static final int INSET = 5;
    private static final int MARGIN = 5;

    private final Color foreground;
    private final Color background;
    private final IROValueNode<Boolean> visibilityNode;

    private final ANodeListener listener = new ANodeListener() {
        @Override
        public void postProcessTransaction() throws InterruptedException {
            GraphicBoxDesign.this.notifyUpdate();
        }
    };
    private final AMultiInvalidationTrigger trigger = new AMultiInvalidationTrigger() {
        @Override
        public void invalidated() {
            GraphicBoxDesign.this.notifyUpdate();
        }
    };

    private final ILine[] lines;

    public GraphicBoxDesign(ILine[] lines, IROValueNode<Boolean> visibilityNode, Color foreground, Color background) {
        this.foreground = foreground;
        this.background = background;
        this.lines = lines;
        this.visibilityNode = visibilityNode;

        listener.listenTo(visibilityNode);

        // Dependencies are read only here, at construction, so the set of subscribed nodes is
        // fixed afterwards.
        for (ILine line : lines) {
            for (IDataNode dependencyNode : line.getDependencies()) {
                if (dependencyNode instanceof IImpactUnitNode) {
                    trigger.addDependency((IImpactUnitNode) dependencyNode);
                } else {
                    listener.listenTo(dependencyNode);
                }
            }
        }
    }

    @Override
    public void draw(Graphics2D devG2d, CoordContext coordContext) {
        // A hidden box skips measuring too, so no getLabel call is made until the box is shown
        // again.
        if (!visibilityNode.getValue()) {
            return;
        }

        int maxNameWidth = 0;
        int maxLabelWidth = 0;
        for (ILine line : lines) {
            final int nameWidth = FONT_METRICS.stringWidth(line.getName());
            if (nameWidth > maxNameWidth) {
                maxNameWidth = nameWidth;
            }
            final int labelWidth = FONT_METRICS.stringWidth(line.getLabel());
            if (labelWidth > maxLabelWidth) {
                maxLabelWidth = labelWidth;
            }
        }
        final int ascent = FONT_METRICS.getAscent();
        final int lineHeight = FONT_METRICS.getAscent() + FONT_METRICS.getDescent();
        // For example, names up to 40 px, a " = " 15 px wide and labels up to 60 px give 5 + 40 +
        // 15 + 60 + 5 = 125 px.
        final int boxWidth = INSET + maxNameWidth + FONT_METRICS.stringWidth(" = ") + maxLabelWidth + INSET;
        // With an empty lines array the box is just 2 * INSET = 10 px tall.
        final int boxHeight = INSET + lines.length * lineHeight + INSET;
        // Box sits in the bottom-right corner of the drawing area
        final int boxX = coordContext.getDevDrawWidth() - boxWidth - MARGIN;
        final int boxY = coordContext.getDevDrawHeight() - boxHeight - MARGIN;

        // Drawing happens on a copy so colour, stroke, font and hint changes do not leak into the
        // caller's Graphics2D; the copy is disposed at the end.
        final Graphics2D g2d = (Graphics2D) devG2d.create();
        // Alpha 127 out of 255 keeps the background colour but makes it about half transparent.
        g2d.setColor(new Color(background.getRed(), background.getGreen(), background.getBlue(), 127));
        g2d.fillRect(boxX, boxY, boxWidth, boxHeight);
        g2d.setColor(foreground);
        g2d.setStroke(new BasicStroke(2));
        g2d.drawRect(boxX, boxY, boxWidth, boxHeight);
        g2d.setFont(FONT);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        for (int i = 0; i < lines.length; i++) {
            final ILine line = lines[i];
            g2d.drawString(line.getName(), boxX + INSET, boxY + INSET + i * lineHeight + ascent);
            // Every label starts at the same x, after the widest name, so the " = " signs line up
            // across rows.
            g2d.drawString(" = " + line.getLabel(), boxX + INSET + maxNameWidth, boxY + INSET + i * lineHeight + ascent);
        }
        g2d.dispose();
    }

    /**
     * Contract for one row: the two texts shown, and the nodes whose changes must trigger a
     * redraw.
     */
    public interface ILine {
        String getName();
        String getLabel();
        IDataNode[] getDependencies();
    }
}
