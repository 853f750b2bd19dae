/*
 * Builds the validator for a wedge's length (longueur). It reads the probe's cutting layout, the
 * optional inclined wedge, the part's outer cylinder and the wedge TRL geometry, all resolved once
 * at creation. The returned node rejects a length below the cutting length, rejects it while any
 * of the inclined wedge's A, B or C validators reports false, caps it at the cylinder diameter
 * when the cylinder lies ALONG, and finally requires it to reach the inherited getDecLength bound.
 */
package fr.pelnenia.impact.core.node.validator.builders.sabot;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.DecMultiLineaireNode;
import fr.pelnenia.impact.core.node.model.DecMultiMatricielNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.PrepVerifNode;
import fr.pelnenia.impact.core.node.model.SabotInclineNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.WedgeTRLNode;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.core.node.validator.builders.sabot.trl.ATRLBuilder;
import fr.pelnenia.impact.uimodel.EnumOrientation;

public class LongueurSabotBuilder extends ATRLBuilder {

    /**
     * Created eagerly when the class loads, so the single instance always exists.
     */
    private static LongueurSabotBuilder singleton = new LongueurSabotBuilder();

    private LongueurSabotBuilder() {
    }
    public static LongueurSabotBuilder getSingleton() {
        return LongueurSabotBuilder.singleton;
    }

    @Override
    public IValidatorNode<Double> create(final INode<Double> node) {

        final DecoupageNode decoupageNode = RootNodeUtilities.getRootNode(node, TransducerNode.class)
                .getSondeNode().getDecoupageNode();

        // May be null when no inclined wedge sits above the edited node; verify and the dependency
        // setup both test for that.
        final SabotInclineNode sabotInclineNode = RootNodeUtilities.getRootNode(node, SabotInclineNode.class);

        final CylindreExterneNode cylindreExterneNode = RootNodeUtilities.getRootNode(node, PrepVerifNode.class)
                .getPieceNode().getPieceParametriqueNode().getGeometrieNode().getCylindreExterneNode();


        final WedgeTRLNode wedgeTRLNode = getSabotNode(node).getGeometrieSabotNode().getWedgeTRLNode();

        final AValidatorNode<Double> validatorNode = new AValidatorNode<Double>(node) {
            @Override
            public boolean verify(Double valeur) {

                // An unset length is accepted because there is nothing to compare yet.
                if (null == valeur) return true;
                double ancienne = decoupageNode.getLongueur();
                // The cutting length is the first lower bound; for example, a cutting length of 20
                // rejects 18 before any other check runs.
                if (valeur < ancienne) return false;
                // When an inclined wedge is defined, the length is valid only if each of the A, B
                // and C validator nodes currently holds true, so a fault in any of those makes the
                // length invalid too.
                if (sabotInclineNode != null && sabotInclineNode.getValue() != null) {
                    if (!(boolean) sabotInclineNode.getANode().getValidatorNode().getValue())
                        return false;
                    if (!(boolean) sabotInclineNode.getBNode().getValidatorNode().getValue())
                        return false;
                    if (!(boolean) sabotInclineNode.getCNode().getValidatorNode().getValue())
                        return false;
                }
                // The diameter cap applies only to a defined cylinder oriented ALONG; with radius
                // 8, a length of 17 exceeds 16 and is rejected.
                if (null != cylindreExterneNode.getValue()&&cylindreExterneNode.getOrientationNode().getValue()== EnumOrientation.ALONG) {
                    if (null != cylindreExterneNode.getRayonExterneNode().getValue()
                            && valeur > 2 * cylindreExterneNode.getRayonExterneNode().getValue()) {
                        return false;
                    }
                }
                // The last bound comes from the inherited ATRLBuilder helper combining the cutting
                // layout and the wedge geometry.
                if (valeur < getDecLength(decoupageNode, wedgeTRLNode)) {
                    return false;
                }
                return true;
            }
        };

        validatorNode.addDependency(decoupageNode);

        // Registers the linear and matrix pitch, element count and spacing nodes, the inputs that
        // a length derived from the layout would be built from.
        DecMultiLineaireNode decMultiLineaireNode = decoupageNode.getDecMultiNode().getDecMultiLineaireNode();
        validatorNode.addDependency(decMultiLineaireNode.getPitchNode());
        validatorNode.addDependency(decMultiLineaireNode.getNbElementNode());
        validatorNode.addDependency(decMultiLineaireNode.getEspaceInterNode());

        DecMultiMatricielNode decMultiMatricielNode = decoupageNode.getDecMultiNode().getDecMultiMatricielNode();
        validatorNode.addDependency(decMultiMatricielNode.getPitchLongueurNode());
        validatorNode.addDependency(decMultiMatricielNode.getNbEltLongueurNode());
        validatorNode.addDependency(decMultiMatricielNode.getEspaceInterLongueurNode());

        // The A, B and C validators are registered only when the inclined wedge exists, matching
        // the null test in verify.
        if (sabotInclineNode != null) {
            validatorNode.addDependency(sabotInclineNode.getANode().getValidatorNode());
            validatorNode.addDependency(sabotInclineNode.getBNode().getValidatorNode());
            validatorNode.addDependency(sabotInclineNode.getCNode().getValidatorNode());
        }
        validatorNode.addDependency(cylindreExterneNode);
        validatorNode.addDependency(cylindreExterneNode.getRayonExterneNode());
        validatorNode.addDependency(cylindreExterneNode.getOrientationNode());


        return validatorNode;
    }


}
