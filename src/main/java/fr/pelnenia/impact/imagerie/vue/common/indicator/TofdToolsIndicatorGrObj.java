/*
 * Builds an indicator showing the localized name of the TOFD straightening type, but only while
 * straightening is activated for the TofdToolsNode chosen by a RafaleNode. setRafaleNode looks
 * that node up in the global TofdToolsMapNode and hands it to the private TextNode. The TextNode
 * tracks the node, its activated node and its type node, and invalidates itself on each swap.
 * releaseResources detaches the source before closing the TextNode.
 */
package fr.pelnenia.impact.imagerie.vue.common.indicator;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TofdToolsMapNode;
import fr.pelnenia.impact.core.node.model.TofdToolsNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumTofdStraighteningType;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.LocalizedString;

public class TofdToolsIndicatorGrObj
    extends IndicatorGrObj {

    private final TextNode textNode;

    public TofdToolsIndicatorGrObj() {

        this(new TextNode());
    }

    private TofdToolsIndicatorGrObj(TextNode tofdToolsIndicatorGrObj) {

        // Gives the base the TOFD_TOOLS theme color node and an external integer node holding 17.
        super(tofdToolsIndicatorGrObj, NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.Indicator.TOFD_TOOLS),
                NodeFactory.getInstance().createExternalNode(17));

        textNode = tofdToolsIndicatorGrObj;
    }

    public void setRafaleNode(RafaleNode rafaleNode) {

        TofdToolsMapNode tofdToolsMapNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().
                getFamilleAppNode().getLayoutAcquisitionNode().getTofdToolsMapNode();
        // Only a non-null RafaleNode in TOFD mode changes the source; otherwise the TextNode keeps
        // whatever TofdToolsNode it held before.
        if (rafaleNode != null && ImpactTools.isTOFDMode(rafaleNode.getValue())) {
            int indexRafale = rafaleNode.getPropertyIndexNode().getValue();
            // The map lookup uses the RafaleNode's property index and an offset of 32 when the
            // enregistrement porte num value is true, otherwise 0; for example index 2 with that
            // flag set is looked up as (2, 32).
            int indexOffset = rafaleNode.getPortesNode().getEnregistrementPorteNumNode().getValue() ? 32 : 0;
            textNode.changeTofdToolsNode(tofdToolsMapNode.getElementNodeAt(indexRafale, indexOffset));
        }
    }

    @Override
    public void releaseResources() {

        super.releaseResources();

        textNode.changeTofdToolsNode(null);
        textNode.close();
    }

    private static class TextNode
        extends AComputeNode<String> {

        private TofdToolsNode tofdToolsNode = null;

        public TextNode() {

            super(String.class);
        }

        /**
         * Old registrations are removed through the previous field value before it is replaced,
         * then mirrored on the new node.
         */
        public void changeTofdToolsNode(TofdToolsNode pTofdToolsNode) {

            if (tofdToolsNode != null) {
                removeDependency(tofdToolsNode);
                removeDependency(tofdToolsNode.getStraighteningNode().getActivatedNode());
                removeDependency(tofdToolsNode.getStraighteningNode().getTypeNode());
            }

            tofdToolsNode = pTofdToolsNode;

            if (tofdToolsNode != null) {
                addDependency(tofdToolsNode);
                addDependency(tofdToolsNode.getStraighteningNode().getActivatedNode());
                addDependency(tofdToolsNode.getStraighteningNode().getTypeNode());
            }

            invalidate();
        }

        @Override
        public String computePropertyValue() {

            String computedString = "";

            // The text is empty when there is no node, the node holds no value, or straightening
            // is not activated.
            if (tofdToolsNode == null || tofdToolsNode.getValue() == null || !tofdToolsNode.getStraighteningNode().getActivatedNode().getValue()) {
                return computedString;
            }

            // The type value is cast to EnumTofdStraighteningType, turned into a short bundle key
            // by LangUtils and resolved against the default resource bundle.
            computedString = new LocalizedString(
                ResourceService.getDefault().getBundle(),
                LangUtils.getBundleKeyShort(
                    (EnumTofdStraighteningType) tofdToolsNode.getStraighteningNode().getTypeNode().getValue()
                )
            ).getValue();

            return computedString;
        }
    }
}
