/*
 * Builds an indicator whose text gives a skew angle at the cursor. The angle comes from the
 * DesorientationNode under the sectoriel balayage, reached through a RafaleNode's calibration
 * chain. The setters swap sources on the private TextNode, which moves its dependency
 * registrations to the new nodes and invalidates itself. computePropertyValue yields "SKEW =
 * x.x°", or an empty string when a source or a value is missing. releaseResources clears both
 * sources before closing the TextNode.
 */
package fr.pelnenia.impact.imagerie.vue.common.indicator;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.DesorientationNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.uimodel.Desorientation;

import java.awt.Color;

public class SkewIndicatorGrObj
    extends IndicatorGrObj {

    private final TextNode textNode;

    /**
     * The default constructor gives the base the SKEW theme color node and an external integer
     * node holding 17.
     */
    public SkewIndicatorGrObj() {

        this(new SkewIndicatorGrObj.TextNode(),
            NodeFactory.getInstance()
                .createExternalNode(
                    UiColorFactory.General.View.Indicator.SKEW),
            NodeFactory.getInstance().createExternalNode(17));

    }

    private SkewIndicatorGrObj(SkewIndicatorGrObj.TextNode pTextNode, IRONode<Color> colorNode,
            IRONode<Integer> indexNodeInt) {

        super(pTextNode, colorNode, indexNodeInt);

        textNode = pTextNode;
    }

    public void setRafaleNode(RafaleNode rafaleNode) {
        // Null clears the desorientation source; the path to it runs only through the sectoriel
        // balayage node.
        textNode.changeDesorientationNode(rafaleNode != null ? rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode().getDesorientationNode() : null);
    }

    public void setCurseurNode(IRONode<Integer> curseurNode) {
        textNode.changeIndexNode(curseurNode);
    }

    @Override
    public void releaseResources() {

        super.releaseResources();

        // Clearing both sources before close removes every dependency the TextNode registered.
        textNode.changeDesorientationNode(null);
        textNode.changeIndexNode(null);
        textNode.close();
    }

    private static class TextNode
        extends AComputeNode<String> {

        private IRONode<Integer> indexNode;

        private DesorientationNode desorientationNode;

        public TextNode() {

            super(String.class);
        }

        /**
         * Unregisters the old node and its angle début and pas angulaire attribute nodes before
         * the field is overwritten, then registers the same three on the new node. Edits to either
         * attribute therefore also invalidate the text.
         */
        private void changeDesorientationNode(DesorientationNode pDesorientationNode) {

            if (desorientationNode != null) {

                removeDependency(desorientationNode);

                removeDependency(desorientationNode.getAngleDebutNode());

                removeDependency(desorientationNode.getPasAngulaireNode());
            }

            desorientationNode = pDesorientationNode;

            if (desorientationNode != null) {

                addDependency(desorientationNode);

                addDependency(desorientationNode.getAngleDebutNode());

                addDependency(desorientationNode.getPasAngulaireNode());
            }

            invalidate();
        }

        /**
         * The old index node is unregistered first; a null argument only clears the field.
         */
        private void changeIndexNode(IRONode<Integer> pIndexNode) {

            if (indexNode != null) {
                removeDependency(indexNode);
            }

            if (pIndexNode != null) {
                indexNode = pIndexNode;
                addDependency(indexNode);
            }
            else {
                indexNode = null;
            }

            invalidate();
        }

        @Override
        public String computePropertyValue() {

            String computedString = "";

            // Either source missing yields the empty string without reading any value.
            if (desorientationNode == null || indexNode == null) return computedString;

            Desorientation desorientation = desorientationNode.getValue();

            if (desorientation != null && indexNode.getValue() != null) {
                // The index value is unboxed here, only once it is known to be non-null.
                // Example: start -10, step 0.2, cursor 25 gives "SKEW = -5.0°".
                double angle =
                    desorientation.getAngleDebut() + indexNode.getValue() * desorientation.getPasAngulaire();

                computedString = String.format("SKEW = %.1f\u00b0", angle);
            }

            return computedString;
        }

    }
}
