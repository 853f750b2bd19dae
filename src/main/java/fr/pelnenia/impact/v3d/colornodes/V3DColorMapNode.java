/*
 * Turns a UI ColorMap plus a minimum and maximum opacity into a V3DColorMap each time the value is
 * recomputed. Step values come from placing each 0..1 position of the map between its min and max.
 * Each color's alpha is its own alpha scaled by an opacity taken between the two opacity inputs.
 * That opacity follows the color's own position in gradient mode and the middle of its interval in
 * discrete mode. The below-range color uses the minimum opacity and the above-range color the
 * maximum.
 */
package fr.pelnenia.impact.v3d.colornodes;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.ColorItem;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumColorMode;
import fr.pelnenia.impact.v3d.color.V3DColorMap;
import fr.pelnenia.impact.v3d.color.V3DColorMap.V3DColorMapType;
import fr.pelnenia.v3d.util.V3DColorRGBA;

public class V3DColorMapNode extends AComputeNode<V3DColorMap> implements IV3DColorMapNode {


    private final ColorMapNode colorMapNode;

    private final IRONode<Double> minOpacityNode;

    private final IRONode<Double> maxOpacityNode;


    public V3DColorMapNode(ColorMapNode colorMapNode, IRONode<Double> minOpacityNode, IRONode<Double> maxOpacityNode) {
        super(V3DColorMap.class);
        this.colorMapNode = colorMapNode;
        this.minOpacityNode = minOpacityNode;
        this.maxOpacityNode = maxOpacityNode;

        // Registers the color map's key, min and max child nodes rather than colorMapNode itself,
        // together with both opacity inputs.
        addDependency(this.colorMapNode.getKeyNode());
        addDependency(this.colorMapNode.getMinNode());
        addDependency(this.colorMapNode.getMaxNode());
        addDependency(this.minOpacityNode);
        addDependency(this.maxOpacityNode);
    }

    @Override
    public V3DColorMap computePropertyValue() {
        final V3DColorMap result;

        final ColorMap colorMap = this.colorMapNode.getValue();
        // Unboxed into primitives, so a null opacity value throws NullPointerException.
        final double minOpacity = this.minOpacityNode.getValue();
        final double maxOpacity = this.maxOpacityNode.getValue();

        final V3DColorMapType colorMapType = convertType(colorMap.getColorMode());

        // The out-of-range colors take the extreme opacities: below the range uses minOpacity,
        // above it uses maxOpacity.
        final V3DColorRGBA belowMinColor = convertColor(colorMap.getBelowMinColor(), minOpacity);
        final V3DColorRGBA aboveMaxColor = convertColor(colorMap.getAboveMaxColor(), maxOpacity);

        // Cast to float because V3DColorMap stores its steps as floats.
        final float min = (float) colorMap.getMin();
        final float max = (float) colorMap.getMax();

        // One step per position, each placed on the data scale between min and max.
        final float[] steps = new float[colorMap.getPositions().size()];
        for (int i : MathUtil.count(steps.length)) {
            steps[i] = (float) MathUtil.interpolate(min, max, colorMap.getPositions().get(i));
        }

        // One color per color item. In Discrete mode positions.get(i + 1) is read, so the position
        // list must hold at least one entry more than the item list.
        final V3DColorRGBA[] colors = new V3DColorRGBA[colorMap.getColorItems().size()];
        for (int i : MathUtil.count(colors.length)) {
            double alpha;
            switch (colorMapType) {
                case Lineaire:
                    // The opacity interpolation is driven by the 0..1 position rather than by the
                    // data-scale step value.
                    alpha = MathUtil.interpolate(minOpacity, maxOpacity, colorMap.getPositions().get(i));
                    break;

                case Discrete:
                    // The opacity follows the middle of the interval the color fills; positions
                    // 0.2 and 0.4, for instance, give 0.3.
                    alpha = MathUtil.interpolate(minOpacity, maxOpacity, MathUtil.mean(new double[]{colorMap.getPositions().get(i), colorMap.getPositions().get(i + 1)}));
                    break;

                default:
                    throw new UnsupportedOperationException();
            }

            colors[i] = convertColor(colorMap.getColorItems().get(i), alpha);
        }

        result = new V3DColorMap(colorMapType, colors, steps, belowMinColor, aboveMaxColor);

        return result;
    }

    /**
     * The item's own alpha is multiplied by the opacity, so opacity 0 gives full transparency and
     * opacity 1 keeps the item's alpha.
     */
    private static V3DColorRGBA convertColor(ColorItem colorItem, double opacity) {
        return new V3DColorRGBA(colorItem.getRed(), colorItem.getGreen(), colorItem.getBlue(), colorItem.getAlpha() * opacity);
    }

    /**
     * DISCRETE maps to Discrete and GRADIENT to Lineaire; any other mode throws
     * UnsupportedOperationException.
     */
    private static V3DColorMapType convertType(EnumColorMode mode) {
        switch (mode) {
            case DISCRETE:
                return V3DColorMapType.Discrete;

            case GRADIENT:
                return V3DColorMapType.Lineaire;

            default:
                throw new UnsupportedOperationException();
        }
    }
}
