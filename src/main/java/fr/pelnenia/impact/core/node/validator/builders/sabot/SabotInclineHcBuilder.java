/*
 * Builds the validator used for the ha, hb and hc fields of an inclined wedge. The validator
 * registers its dependencies on creation, then checks that the hb height exceeds the rise of half
 * the element's length or diameter tilted by the wedge angle. That length is taken from whichever
 * cutting layout is set, tried in a fixed order.
 */
package fr.pelnenia.impact.core.node.validator.builders.sabot;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.SabotInclineNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;

public class SabotInclineHcBuilder extends ABuilder<Double> {
    /**
     * Created lazily on the first call to getSingleton.
     */
    private static SabotInclineHcBuilder singleton = null;

    private SabotInclineHcBuilder() {
    }

    public static SabotInclineHcBuilder getSingleton() {
        if(singleton==null){
            singleton=new SabotInclineHcBuilder();
        }
        return singleton;
    }

    @Override
    public IValidatorNode<Double> create(final INode<Double> node) {
        // The transducer ancestor supplies both the cutting layout and the inclined wedge, so both
        // come from the same probe.
        final TransducerNode rootNode = RootNodeUtilities.getRootNode(node, TransducerNode.class);
        final DecoupageNode decoupageNode = rootNode.getSondeNode().getDecoupageNode();
        final SabotInclineNode sabotInclineNode = rootNode.getSabotNode().getGeometrieSabotNode().getSabotInclineNode();
        return new AValidatorNode<Double>(node) {
            {
                this.addDependency(sabotInclineNode);
                this.addDependency(sabotInclineNode.getAngleNode());
                this.addDependency(sabotInclineNode.getHbNode());
                this.addDependency(decoupageNode.getDecMultiNode().getDecMultiLineaireNode());
                this.addDependency(decoupageNode.getDecMultiNode().getDecMultiLineaireNode().getPitchNode());
                this.addDependency(decoupageNode.getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
                this.addDependency(decoupageNode.getDecMultiNode().getDecMultiLineaireNode().getEspaceInterNode());
                this.addDependency(decoupageNode.getDecMultiNode().getDecMultiMatricielNode());
                this.addDependency(decoupageNode.getDecMultiNode().getDecMultiMatricielNode().getPitchLongueurNode());
                this.addDependency(decoupageNode.getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode());
                this.addDependency(decoupageNode.getDecMultiNode().getDecMultiMatricielNode().getEspaceInterLongueurNode());
                this.addDependency(decoupageNode.getDecMonoNode().getDecMonoRectangleNode());
                this.addDependency(decoupageNode.getDecMonoNode().getDecMonoRectangleNode().getLongueurNode());
                this.addDependency(decoupageNode.getDecMonoNode().getDecMonoCirculaireNode());
                this.addDependency(decoupageNode.getDecMonoNode().getDecMonoCirculaireNode().getDiametreNode());
            }
            @Override
            public boolean verify(Double valeur) {
                // hb must exceed the height raised by the inclined half length (or diameter): sin(angle) * LoD / 2
                if(sabotInclineNode.getValue()!=null) {
                    // The angle node holds degrees, and Math.sin needs radians.
                    final double angleRad = Math.toRadians(sabotInclineNode.getAngleNode().getValue());
                    double LongOrDiam;
                    // The layouts are tried in order: multi linear, multi matrix, mono rectangle,
                    // mono circular; the first one with a value decides the length.
                    if (decoupageNode.getDecMultiNode().getDecMultiLineaireNode().getValue() != null) {
                        final DecMultiLineaire dml = decoupageNode.getDecMultiNode().getDecMultiLineaireNode().getValue();
                        // Active length of a linear array: element count times pitch minus one
                        // inter-element gap; for example, 16 elements at pitch 0.6 with gap 0.1
                        // give 9.5.
                        LongOrDiam = dml.getNbElements() * dml.getPitch() - dml.getEspaceInter();
                    } else if (decoupageNode.getDecMultiNode().getDecMultiMatricielNode().getValue() != null) {
                        final DecMultiMatriciel dmm = decoupageNode.getDecMultiNode().getDecMultiMatricielNode().getValue();
                        LongOrDiam = dmm.getNbEltLongueur() * dmm.getPitchLongueur() - dmm.getEspaceInterLongueur();
                    } else if (decoupageNode.getDecMonoNode().getDecMonoRectangleNode().getValue() != null) {
                        LongOrDiam = decoupageNode.getDecMonoNode().getDecMonoRectangleNode().getValue().getLongueur();
                    } else if (decoupageNode.getDecMonoNode().getDecMonoCirculaireNode().getValue() != null) {
                        LongOrDiam = decoupageNode.getDecMonoNode().getDecMonoCirculaireNode().getValue().getDiametre();
                    } else {
                        // A defined inclined wedge with no cutting layout set cannot be checked
                        // yet and is accepted.
                        return true;
                    }
                    // The check reads the hb node itself and never uses valeur, so the ha, hb and
                    // hc validators all test the same condition.
                    final double hb = sabotInclineNode.getHbNode().getValue();
                    // A zero height is accepted without comparison.
                    if (hb == 0) return true;
                    // For example, a length of 10 at 30 degrees gives 5 times 0.5, so h is 2.5; hb
                    // 3 passes and hb 2 fails, since equality is rejected.
                    final double h = (LongOrDiam / 2) * Math.sin(angleRad);
                    return hb > h;
                }
                else return true;
            }
        };
    }
}
