/*
 * Holds the four display properties of a capture region-of-interest label: font, tag text,
 * foreground colour and background colour. Each is kept in its own node so it can be read or
 * changed independently. buildDefault fills them from the translated None indication type with a
 * bold 12-point Arial font, and build wraps the given values in new external nodes. releaseContext
 * does nothing.
 */
package fr.privenex.impact.roi;

import fr.pelnenia.civa.prefs.IndicationType;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTypeUtil;

import java.awt.Color;
import java.awt.Font;

public class CaptureRoiRenderingContext implements ICaptureRoiRenderingContext {

    // Modifiables properties

    private final INode<Font> fontNode;
    private final INode<String> tagNode;
    private final INode<Color> foregroundColorNode;
    private final INode<Color> backgroundColorNode;

    public static ICaptureRoiRenderingContext buildDefault() {
        // The tag text and both colours are read from the None indication type, so the default
        // label shows that type's translated name and colours.
        IndicationType indicationType = CaptureIndicationTypeUtil.CaptureIndicationType.None.buildIndicationTypeTranslated();

        return build(new Font("Arial", Font.BOLD, 12), indicationType.getTypeName(),
                indicationType.getTypeForegroundColor(), indicationType.getTypeBackgroundColor());
    }

    public static ICaptureRoiRenderingContext build(Font font, String tag, Color foregroundColor,
                                                    Color backgroundColor) {
        // Each value gets its own external node, so changing one property through its node leaves
        // the other three untouched.
        ANode<Font> fontNode = NodeFactory.getInstance().createExternalNode(font);
        ANode<String> tagNode = NodeFactory.getInstance().createExternalNode(tag);
        ANode<Color> foregroundColorNode = NodeFactory.getInstance().createExternalNode(foregroundColor);
        ANode<Color> backgroundColorNode = NodeFactory.getInstance().createExternalNode(backgroundColor);
        return new CaptureRoiRenderingContext(fontNode, tagNode, foregroundColorNode, backgroundColorNode);
    }

    /**
     * The public constructor takes existing nodes as they are, so a caller can share nodes between
     * contexts; build instead creates fresh ones.
     */
    public CaptureRoiRenderingContext(INode<Font> fontNode, INode<String> tagNode,
                                      INode<Color> foregroundColorNode, INode<Color> backgroundColorNode) {
        this.fontNode = fontNode;
        this.tagNode = tagNode;
        this.foregroundColorNode = foregroundColorNode;
        this.backgroundColorNode = backgroundColorNode;
    }

    @Override
    public INode<String> getTagNode() {
        return tagNode;
    }

    @Override
    public INode<Font> getFontNode() {
        return fontNode;
    }

    @Override
    public INode<Color> getForegroundColorNode() {
        return foregroundColorNode;
    }

    @Override
    public INode<Color> getBackgroundColorNode() {
        return backgroundColorNode;
    }

    @Override
    public void releaseContext() {

    }
}
