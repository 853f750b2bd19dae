package fr.privenex.impact.roi.max;

import fr.pelnenia.impact.core.node.IRONode;
import fr.privenex.impact.roi.math.CapturePoint2D;
import java.awt.Color;

/**
 * Max marker of an ROI: visibility, position and color.
 */
public interface ICaptureRoiMaxContext {

    IRONode< Boolean > getVisibilityNode();

    /**
     * Read-only node, so the marker's position is observed here, not moved.
     */
    IRONode< CapturePoint2D > getPositionNode();

    IRONode< Color > getColorNode();

    void releaseContext();
}
