/*
 * Builds an indicator showing the FTP mode text of the BalayageNode reached through a RafaleNode's
 * calibration chain. Its color comes from the overlay color of that RafaleNode's palette entry.
 * The private TextNode tracks the BalayageNode, its FTP node and the FTP mode node, and it
 * recomputes its text through FTPTools.getTextMode after each swap. releaseResources detaches the
 * source before closing the TextNode.
 */
package fr.pelnenia.impact.imagerie.vue.common.indicator;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.imagerie.vue.view2d.OverlayColorNode;
import fr.pelnenia.impact.util.FTPTools;

import java.awt.Color;

public class TfmModeIndicatorGrObj
    extends IndicatorGrObj {

    private final TextNode textNode;

    public TfmModeIndicatorGrObj() {

        // The FTP theme color node is used until setRafaleNode installs a palette-based one.
        this(new TextNode(),
            NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.Indicator.FTP),
            NodeFactory.getInstance().createExternalNode(33));

    }

    private TfmModeIndicatorGrObj(TextNode pTextNode, IRONode<Color> colorNode,
            IRONode<Integer> indexNodeInt) {

        super(pTextNode, colorNode, indexNodeInt);

        textNode = pTextNode;
    }

    public void setRafaleNode(RafaleNode rafaleNode) {
        textNode.changeBalayageNode(rafaleNode != null ? rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode() : null);

        if (rafaleNode != null) {
            // The RafaleNode's property index selects the entry of the global salvo palette map
            // whose overlay color becomes this indicator's color. A new OverlayColorNode wraps it
            // on every call with a non-null RafaleNode, while a null RafaleNode leaves the current
            // color node in place.
            int indexPalette = rafaleNode.getPropertyIndexNode().getValue();
            OverlayColorNode overlayColorNode = new OverlayColorNode(DefaultContext.getGlobalContext().getImpactNode().
                    getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSalvoPaletteMapNode().
                    getElementNodeAt(indexPalette).getAmpColorMapNode().getOverlayColorNode());
            setColorNode(overlayColorNode);
        }
    }

    @Override
    public void releaseResources() {

        super.releaseResources();

        textNode.changeBalayageNode(null);
        textNode.close();
    }

    private static class TextNode
        extends AComputeNode<String> {

        private BalayageNode<?> balayageNode = null;

        public TextNode() {

            super(String.class);
        }

        /**
         * Unregisters the three tracked nodes of the old BalayageNode before the field is
         * overwritten, registers the new one's afterwards, then invalidates.
         */
        public void changeBalayageNode(BalayageNode<?> pBalayageNode) {

            if (balayageNode != null) {
                removeDependency(balayageNode);
                removeDependency(balayageNode.getFTPNode());
                removeDependency(balayageNode.getFTPNode().getModeNode());
            }

            balayageNode = pBalayageNode;

            if (balayageNode != null) {
                addDependency(balayageNode);
                addDependency(balayageNode.getFTPNode());
                addDependency(balayageNode.getFTPNode().getModeNode());
            }

            invalidate();
        }

        @Override
        public String computePropertyValue() {
            String computedString = "";

            // The text stays empty unless the BalayageNode, its FTP value and its mode value are
            // all present.
            if (balayageNode == null || balayageNode.getFTPNode().getValue() == null || balayageNode.getFTPNode().getModeNode().getValue() == null) {
                return computedString;
            }

            computedString = FTPTools.getTextMode(balayageNode.getFTPNode().getValue(), true);
            return computedString;
        }
    }
}
