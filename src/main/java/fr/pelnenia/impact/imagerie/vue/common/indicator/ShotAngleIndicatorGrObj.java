/*
 * Builds an indicator whose text is recomputed from a cursor index and the BalayageNode reached
 * through a RafaleNode's calibration chain. The public setters hand new source nodes to the
 * private TextNode. It unregisters its dependencies on the old nodes, registers them on the new
 * ones and invalidates itself so computePropertyValue runs again. The text is an angle for
 * sectoriel or compound values and a shot number for electronique values, and it is empty while
 * either source is missing. releaseResources detaches both sources before closing the TextNode.
 */
package fr.pelnenia.impact.imagerie.vue.common.indicator;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.util.ImpactTools;

import java.awt.Color;

public class ShotAngleIndicatorGrObj
    extends IndicatorGrObj {

    private final TextNode textNode;

    /**
     * The default constructor gives the base the SHOT_ANGLE theme color node and an external
     * integer node holding 33.
     */
    public ShotAngleIndicatorGrObj() {

        this(new ShotAngleIndicatorGrObj.TextNode(),
            NodeFactory.getInstance()
                .createExternalNode(
                    UiColorFactory.General.View.Indicator.SHOT_ANGLE),
            NodeFactory.getInstance().createExternalNode(33));

    }

    /**
     * Keeps a typed reference to the same TextNode that is given to the base, so the setters can
     * call its private change methods.
     */
    private ShotAngleIndicatorGrObj(ShotAngleIndicatorGrObj.TextNode pTextNode, IRONode<Color> colorNode,
            IRONode<Integer> indexNodeInt) {

        super(pTextNode, colorNode, indexNodeInt);

        textNode = pTextNode;
    }

    public void setRafaleNode(RafaleNode rafaleNode) {
        // A null RafaleNode clears the balayage source, which leaves the text empty; otherwise the
        // BalayageNode is reached through the calibration tirs node and then the calibration
        // balayage node.
        textNode.changeBalayageNode(rafaleNode != null ? rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode() : null);
    }

    public void setCurseurNode(IRONode<Integer> curseurNode) {
        // Passing null detaches the cursor, which also makes the text empty.
        textNode.changeIndexNode(curseurNode);
    }

    @Override
    public void releaseResources() {

        super.releaseResources();

        // Both sources are set to null before close, so every dependency added by the change
        // methods is removed first.
        textNode.changeBalayageNode(null);
        textNode.changeIndexNode(null);
        textNode.close();
    }

    private static class TextNode
        extends AComputeNode<String>
        implements IRONode<String> {

        /**
         * Cursor source; its value multiplies the angular step or the element step in
         * computePropertyValue.
         */
        private IRONode<Integer> indexNode;

        private BalayageNode<Balayage> balayageNode;

        public TextNode() {

            super(String.class);
        }

        /**
         * Each dependency removed here mirrors one added below, so switching BalayageNode leaves
         * no registration on the previous one. The removal reads the old field value, which is why
         * it runs before the assignment. Both the sub-nodes and their individual attribute nodes
         * are tracked, so a change to any of them invalidates the text.
         */
        private void changeBalayageNode(BalayageNode<Balayage> pBalayageNode) {

            if (balayageNode != null) {
                removeDependency(balayageNode.getBalayageSectorielNode());
                removeDependency(balayageNode.getBalayageSectorielNode().getAngleDebutNode());
                removeDependency(balayageNode.getBalayageSectorielNode().getPasAngulaireNode());
                removeDependency(balayageNode.getBalayageCompoundNode());
                removeDependency(balayageNode.getBalayageCompoundNode().getAngleDebutNode());
                removeDependency(balayageNode.getBalayageCompoundNode().getAngleFinNode());
                removeDependency(balayageNode.getBalayageCompoundNode().getOuvertureNode());
                removeDependency(balayageNode.getBalayageCompoundNode().getPremierElementNode());
                removeDependency(balayageNode.getBalayageCompoundNode().getDernierElementNode());
                removeDependency(balayageNode.getBalayageCompoundNode().getResolutionNode());
                removeDependency(balayageNode.getBalayageElectroniqueNode());
                removeDependency(balayageNode.getBalayageElectroniqueNode().getPremierElementNode());
                removeDependency(balayageNode.getBalayageElectroniqueNode().getDernierElementNode());
            }

            balayageNode = pBalayageNode;

            if (balayageNode != null) {
                addDependency(balayageNode.getBalayageSectorielNode());
                addDependency(balayageNode.getBalayageSectorielNode().getAngleDebutNode());
                addDependency(balayageNode.getBalayageSectorielNode().getPasAngulaireNode());
                addDependency(balayageNode.getBalayageCompoundNode());
                addDependency(balayageNode.getBalayageCompoundNode().getAngleDebutNode());
                addDependency(balayageNode.getBalayageCompoundNode().getAngleFinNode());
                addDependency(balayageNode.getBalayageCompoundNode().getOuvertureNode());
                addDependency(balayageNode.getBalayageCompoundNode().getPremierElementNode());
                addDependency(balayageNode.getBalayageCompoundNode().getDernierElementNode());
                addDependency(balayageNode.getBalayageCompoundNode().getResolutionNode());
                addDependency(balayageNode.getBalayageElectroniqueNode());
                addDependency(balayageNode.getBalayageElectroniqueNode().getPremierElementNode());
                addDependency(balayageNode.getBalayageElectroniqueNode().getDernierElementNode());
            }

            // Invalidation is unconditional, even when null or the same node is passed, so the
            // next read always recomputes.
            invalidate();
        }

        /**
         * The old index node is unregistered before the field is replaced; a null argument only
         * clears the field.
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

            // Returns the empty string when there is no cursor node or it holds no value, before
            // indexNode.getValue() is unboxed further down.
            if (indexNode == null || indexNode.getValue() == null) return computedString;

            if (balayageNode == null) return computedString;

            // The branches are tried in the order sectoriel, compound, electronique, so only the
            // first non-null value is shown even if several are set.
            if (balayageNode.getBalayageSectorielNode().getValue() != null) {
                BalayageSectoriel balayageSectoriel = balayageNode.getBalayageSectorielNode().getValue();
                int indexCurseur = indexNode.getValue();
                if (balayageSectoriel != null) {
                    // Example: angle début 30.0, pas angulaire 0.5 and cursor 10 give 35.0 and the
                    // text "ANGLE = 35.0°"; the decimal separator follows the default locale used
                    // by String.format.
                    double angle = balayageSectoriel.getAngleDebut() + indexCurseur * balayageSectoriel.getPasAngulaire();
                    computedString = String.format("ANGLE = %.1f\u00b0", angle);
                }
            }
            else if (balayageNode.getBalayageCompoundNode().getValue() != null) {
                BalayageCompound balayageCompound = balayageNode.getBalayageCompoundNode().getValue();
                int indexCurseur = indexNode.getValue();
                if (balayageCompound != null) {
                    // The compound step is derived by ImpactTools.computeAngleStep from the whole
                    // compound value rather than read from a single field.
                    double pasAngulaire = ImpactTools.computeAngleStep(balayageCompound);
                    double angle = balayageCompound.getAngleDebut() + indexCurseur * pasAngulaire;
                    computedString = String.format("ANGLE = %.1f\u00b0", angle);
                }
            }
            else if (balayageNode.getBalayageElectroniqueNode().getValue() != null) {
                BalayageElectronique balayageElectronique = balayageNode.getBalayageElectroniqueNode().getValue();
                int indexCurseur = indexNode.getValue();
                if (balayageElectronique != null) {
                    // The int cast drops any fractional part of the sum; for example premier
                    // élément 1, pas 2 and cursor 3 give "SHOT = 7".
                    int shot = (int) (balayageElectronique.getPremierElement() + indexCurseur * balayageElectronique.getPas());
                    computedString = String.format("SHOT = %d", shot);
                }
            }

            return computedString;
        }
    }
}
