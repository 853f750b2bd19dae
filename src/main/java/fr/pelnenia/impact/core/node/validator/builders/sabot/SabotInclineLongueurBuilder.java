/*
 * Builds the validator shared by an inclined wedge's A, B and C fields. Each value must be
 * strictly below the inclined wedge's length, and when the part is an outer cylinder oriented
 * ALONG, that length must also stay strictly below the cylinder diameter. Unset values, an
 * undefined inclined wedge or an unset length are accepted.
 */
package fr.pelnenia.impact.core.node.validator.builders.sabot;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.PrepVerifNode;
import fr.pelnenia.impact.core.node.model.SabotInclineNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.Geometrie;

/**
 * <a>A,b,c</a> must be strictly inferior to longueur
 */
public class SabotInclineLongueurBuilder extends ABuilder<Double> {
    /**
     * Created lazily on the first call to getSingleton.
     */
    private static SabotInclineLongueurBuilder singleton = null;

    private SabotInclineLongueurBuilder() {
    }

    public static SabotInclineLongueurBuilder getSingleton() {
        if (singleton == null) {
            singleton = new SabotInclineLongueurBuilder();
        }
        return singleton;
    }

    @Override
    public IValidatorNode<Double> create(final INode<Double> node) {
        final SabotInclineNode sabotInclineNode = RootNodeUtilities.getRootNode(node, SabotInclineNode.class);
        final PrepVerifNode prepVerifNode = RootNodeUtilities.getRootNode(node, PrepVerifNode.class);
        final GeometrieNode geometrieNode = prepVerifNode.getPieceNode().getPieceParametriqueNode()
                .getGeometrieNode();
        prepVerifNode.getPieceNode().getPieceParametriqueNode()
                .getWeldNode().getWeldSTSNode();

        final AValidatorNode<Double> validatorNode = new AValidatorNode<Double>(node) {
            @Override
            public boolean verify(Double valeur) {
                // An unset field is accepted.
                if (null == valeur) return true;
                if (sabotInclineNode.getValue() != null) {
                    final Geometrie geometrie = (Geometrie) geometrieNode.getValue();
                    // Only an outer cylinder oriented ALONG limits the length; any other geometry
                    // leaves the cap out.
                    boolean cylindre = geometrie instanceof CylindreExterne && ((CylindreExterne) geometrie).getOrientation() == EnumOrientation.ALONG;
                    if (sabotInclineNode.getLongueurNode().getValue() == null) return true;
                    // The cast on the next line runs only when cylindre is true, because the ||
                    // short-circuits. For example, with length 30 and radius 12 ALONG, 30 < 24 is
                    // false, so even a value of 10 is rejected.
                    if (valeur < sabotInclineNode.getLongueurNode().getValue()&&
                            (!cylindre ||sabotInclineNode.getLongueurNode().getValue()<2*((CylindreExterne) geometrie).getRayonExterne())) {
                        return true;
                    }
                    return false;
                }
                return true;
            }
        };
        validatorNode.addDependency(sabotInclineNode);
        validatorNode.addDependency(sabotInclineNode.getLongueurNode());
        validatorNode.addDependency(geometrieNode);
        validatorNode.addDependency(geometrieNode.getCylindreExterneNode().getOrientationNode());
        // The sibling A, B and C nodes are registered as dependencies of each field's validator.
        validatorNode.addDependency(sabotInclineNode.getANode());
        validatorNode.addDependency(sabotInclineNode.getBNode());
        validatorNode.addDependency(sabotInclineNode.getCNode());
        return validatorNode;

    }
}
