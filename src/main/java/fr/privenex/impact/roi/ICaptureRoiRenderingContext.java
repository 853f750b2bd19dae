package fr.privenex.impact.roi;

import fr.pelnenia.impact.core.node.INode;
import java.awt.Color;
import java.awt.Font;

/**
 * How an ROI is drawn: tag, font and colors.
 */
public interface ICaptureRoiRenderingContext {

    /**
     * All four nodes are writable, so the drawing style can change per ROI.
     */
    INode<String> getTagNode();

    INode<Font> getFontNode();

    INode<Color> getForegroundColorNode();

    INode<Color> getBackgroundColorNode();

    void releaseContext();
}
