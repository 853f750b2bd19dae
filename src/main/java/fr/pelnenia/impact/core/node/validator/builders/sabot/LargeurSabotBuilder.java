/*
 * Builds the validator for a wedge's width (largeur). The checks read the cutting layout of the
 * probe, the outer cylinder of the inspected part and the wedge TRL geometry, all found once when
 * the validator is created. The returned node accepts a null width, caps the width at the cylinder
 * diameter when the cylinder lies ACROSS, and otherwise requires the width to be at least both the
 * cutting width and the gap width from the inherited ATRLBuilder helper.
 */
package fr.pelnenia.impact.core.node.validator.builders.sabot;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.PrepVerifNode;
import fr.pelnenia.impact.core.node.model.WedgeTRLNode;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.core.node.validator.builders.sabot.trl.ATRLBuilder;
import fr.pelnenia.impact.uimodel.EnumOrientation;

public class LargeurSabotBuilder extends ATRLBuilder {
    /**
     * Created eagerly when the class loads, so getSingleton never returns null.
     */
    private static LargeurSabotBuilder singleton = new LargeurSabotBuilder();

    private LargeurSabotBuilder() {
    }

    public static LargeurSabotBuilder getSingleton() {
        return LargeurSabotBuilder.singleton;
    }

    @Override
    public IValidatorNode<Double> create(final INode<Double> node) {

        // Uses the inherited ATRLBuilder lookup to reach the transducer that owns the edited node.
        final DecoupageNode decoupageNode = getTransducerNode(node).getSondeNode().getDecoupageNode();

        final CylindreExterneNode cylindreExterneNode = RootNodeUtilities.getRootNode(node, PrepVerifNode.class)
                .getPieceNode().getPieceParametriqueNode().getGeometrieNode().getCylindreExterneNode();


        final WedgeTRLNode wedgeTRLNode = getSabotNode(node).getGeometrieSabotNode().getWedgeTRLNode();

        final AValidatorNode<Double> validatorNode = new AValidatorNode<Double>(node) {
            @Override
            public boolean verify(Double valeur) {

                // An unset width cannot be checked yet and is accepted.
                if (null == valeur) return true;
                // The diameter cap applies only when an outer cylinder is defined and oriented
                // ACROSS; for example, with radius 5 a width of 11 exceeds 10 and is rejected.
                if (null != cylindreExterneNode.getValue() && cylindreExterneNode.getOrientationNode().getValue() == EnumOrientation.ACROSS) {
                    if (null != cylindreExterneNode.getRayonExterneNode().getValue()
                            && valeur > 2 * cylindreExterneNode.getRayonExterneNode().getValue()) {
                        return false;
                    }
                }

                double largeur = decoupageNode.getLargeur();
                double gap = getDecGapWidth(decoupageNode, wedgeTRLNode);
                // The width must reach both lower bounds; for example, with a cutting width of 10
                // and a gap width of 12, a width of 11 fails on the gap.
                return !((valeur < largeur) || (valeur < gap));
            }
        };

        // The gap, squint and roof angle nodes are not read by verify itself; they are registered
        // next to the inputs handed to getDecGapWidth.
        validatorNode.addDependency(decoupageNode);
        validatorNode.addDependency(decoupageNode.getDecMultiNode().getDecMultiLineaireNode().getLargeurNode());
        validatorNode.addDependency(decoupageNode.getDecMultiNode().getDecMultiMatricielNode().getPitchLargeurNode());
        validatorNode.addDependency(wedgeTRLNode.getGapNode());
        validatorNode.addDependency(wedgeTRLNode.getSquintNode());
        validatorNode.addDependency(wedgeTRLNode.getRoofAngleNode());
        validatorNode.addDependency(cylindreExterneNode);
        validatorNode.addDependency(cylindreExterneNode.getRayonExterneNode());
        validatorNode.addDependency(cylindreExterneNode.getOrientationNode());
        return validatorNode;
    }

}
