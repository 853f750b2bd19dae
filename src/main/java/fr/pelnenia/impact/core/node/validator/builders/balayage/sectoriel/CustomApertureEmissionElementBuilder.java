/*
 * Builds validator nodes for a custom aperture's emission element list, where every entry M must
 * be at most N, the element count computed from the emission transducer of the enclosing Rafale
 * node. create locates that Rafale node once and captures it in an anonymous validator whose
 * verify recomputes N on each call. It then registers the emission probe's decoupage node, its
 * element-count nodes and the emission element list node as dependencies. The private getters walk
 * fixed node chains from the Rafale node to reach those nodes.
 */
package fr.pelnenia.impact.core.node.validator.builders.balayage.sectoriel;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.BalayageSectorielNode;
import fr.pelnenia.impact.core.node.model.DecMultiLineaireNode;
import fr.pelnenia.impact.core.node.model.DecMultiMatricielNode;
import fr.pelnenia.impact.core.node.model.DecMultiNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.List;

/**
 * This Builder is used to build a IValidator to check if an IRONode values M must satisfy this condition: M<=N (N is the Transducer emission length).
 */
public class CustomApertureEmissionElementBuilder extends ABuilder<List<Integer>> {

    /**
     * Created lazily by getSingleton and shared by every caller, including the
     * CustomApertureBuilders map.
     */
    private static CustomApertureEmissionElementBuilder singleton;

    public static CustomApertureEmissionElementBuilder getSingleton() {
        if (singleton == null) {
            singleton = new CustomApertureEmissionElementBuilder();
        }
        return singleton;
    }

    /**
     * Prevent instanciation.
     */
    private CustomApertureEmissionElementBuilder() {
    }

    private BalayageSectorielNode getBalayageSectorielNode(RafaleNode node) {
        return node
                .getCalibrationTirsNode()
                .getCalibrationBalayageNode()
                .getBalayageNode()
                .getBalayageSectorielNode();
    }


    /**
     * Reached through the emission transducer's probe, the same transducer that supplies N.
     */
    private DecoupageNode<Decoupage> getDecoupageNode(RafaleNode node) {
        return node
                .getTransducerEmissionNode()
                .getSondeNode()
                .getDecoupageNode();
    }

    private DecMultiMatricielNode getDecMultiMatricielNode(RafaleNode node) {
        return getDecMultiNode(node).getDecMultiMatricielNode();
    }

    private DecMultiLineaireNode getDecMultiLineaireNode(RafaleNode node) {
        return getDecMultiNode(node).getDecMultiLineaireNode();
    }

    private DecMultiNode<DecMulti> getDecMultiNode(RafaleNode node) {
        return getDecoupageNode(node).getDecMultiNode();
    }

    @Override
    public IValidatorNode<List<Integer>> create(final INode<List<Integer>> node) {

        // Resolved once here; the validator keeps this reference, so later verify calls read the
        // current transducer value from the same Rafale node.
        final RafaleNode rafaleNode = RootNodeUtilities.getRafaleNode(node);

        AValidatorNode<List<Integer>> validatorNode = new AValidatorNode<List<Integer>>(node) {

            @Override
            public boolean verify(List<Integer> list) {
                              
                // An unset list counts as valid; an empty list also passes because the loop below
                // never runs.
                if (list == null) {
                    return true;
                }
                
                int maxLength = ImpactTools.computeNbElements(rafaleNode.getTransducerEmissionNode().getValue());

                
                // N
                boolean result = true;
                
                // The bound is inclusive and the loop scans the whole list: with N=32, [4, 32]
                // passes while [4, 33] fails.
                for (Integer item : list) {
                    if (item > maxLength) {
                        result = false;
                    } 
                }                

                // M<=N
                return result;          
                
            } // verify
        
        };

        validatorNode.addDependency(getDecoupageNode(rafaleNode));
        // The linear count and the matrix width and length counts are all registered, each reached
        // through the same decoupage chain.
        validatorNode.addDependency(getDecMultiLineaireNode(rafaleNode).getNbElementNode());
        validatorNode.addDependency(getDecMultiMatricielNode(rafaleNode).getNbEltLargeurNode());
        validatorNode.addDependency(getDecMultiMatricielNode(rafaleNode).getNbEltLongueurNode());
        
        validatorNode.addDependency(getBalayageSectorielNode(rafaleNode).getApertureNode().getCustomApertureNode().getEmissionElementsNode());
          
        return validatorNode;

    } // create

} // class
