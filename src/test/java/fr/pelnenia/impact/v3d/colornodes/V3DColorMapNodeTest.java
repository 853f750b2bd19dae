/*
 * Builds a V3DColorMapNode from a gradient colour map taken out of a palette node, with external
 * nodes for the minimum and maximum opacity. The test checks that opacity is interpolated linearly
 * over the stop positions and that the steps map positions onto the min–max value range.
 */
package fr.pelnenia.impact.v3d.colornodes;

import static org.junit.Assert.assertEquals;

import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.validator.ImpactValidator;
import fr.pelnenia.impact.uimodel.ColorItem;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumColorMode;
import fr.pelnenia.impact.uimodel.GatePalette;
import fr.pelnenia.impact.v3d.color.V3DColorMap;

import org.hibernate.validator.HibernateValidator;
import org.hibernate.validator.messageinterpolation.ParameterMessageInterpolator;
import org.junit.BeforeClass;
import org.junit.Test;

import jakarta.validation.Validation;

public class V3DColorMapNodeTest {

    /**
     * Installs a bean validator in the ImpactValidator singleton once, before any node is created.
     * ParameterMessageInterpolator formats messages without needing an expression language
     * implementation on the test classpath.
     */
    @BeforeClass
    public static void setUpValidator() {
        // the bean validator the model facade installs at start
        ImpactValidator.getSingleton().setValidatorCourant(Validation.byProvider(HibernateValidator.class).configure()
                .messageInterpolator(new ParameterMessageInterpolator()).buildValidatorFactory().getValidator());
    }

    /**
     * Every stop is opaque white, so the alpha values checked below can only come from the opacity
     * nodes.
     */
    private static ColorItem opaqueWhite() {
        ColorItem item = new ColorItem();
        item.setRed(255);
        item.setGreen(255);
        item.setBlue(255);
        item.setAlpha(1.);
        return item;
    }

    @Test
    public void gradientOpacityFollowsThePositionsOnAValueRangeOf10To20() {
        ColorMap map = new ColorMap();
        map.setKey("amplitude");
        map.setColorMode(EnumColorMode.GRADIENT);
        map.setMin(10.);
        map.setMax(20.);
        map.setBelowMinColor(opaqueWhite());
        map.setAboveMaxColor(opaqueWhite());
        for (double position : new double[] {0., 0.5, 1.}) {
            map.getPositions().add(position);
            map.getColorItems().add(opaqueWhite());
        }
        GatePalette palette = new GatePalette();
        palette.setTofColorMap(map);
        // The palette is wrapped in an external node, and its "tofColorMap" child is taken as a
        // ColorMap node. The cast expects that child to be a ColorMapNode.
        ColorMapNode colorMapNode = (ColorMapNode) NodeFactory.getInstance().createExternalNode(palette).getChildNode("tofColorMap", ColorMap.class);

        // The second and third arguments are the minimum opacity (0.2) and the maximum opacity
        // (1).
        V3DColorMap result = new V3DColorMapNode(colorMapNode, NodeFactory.getInstance().createExternalNode(0.2),
                NodeFactory.getInstance().createExternalNode(1.)).getValue();

        // the opacity goes from the min opacity at the first position to the max one at the last
        assertEquals(0.2, result.getColors()[0].getA(), 1e-9);
        // The middle stop sits at position 0.5, so its alpha is 0.2 + 0.5·(1 − 0.2) = 0.6.
        assertEquals(0.6, result.getColors()[1].getA(), 1e-9);
        assertEquals(1., result.getColors()[2].getA(), 1e-9);
        // Position 0.5 on the range 10 to 20 gives 10 + 0.5·10 = 15.
        assertEquals(15f, result.getSteps()[1], 1e-6f);
    }
}
