/*
 * Builds validator nodes for a custom aperture's reception element list, accepting it when every
 * entry is at most the element count N of the Rafale node's reception transducer. create finds the
 * Rafale node once and captures it in an anonymous validator; verify recomputes N on each call and
 * scans the list. The same create call then registers the reception probe's decoupage node, its
 * linear and matrix element-count nodes and the reception element list node as dependencies, all
 * reached through the private getter chains.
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
 * This Builder is used to build a IValidator to check if an IRONode values M must satisfy this condition: M<=N (N is the Transducer reception length).
 */
public class CustomApertureReceptionElementBuilder extends ABuilder<List<Integer>> {

    /**
     * Lazily created on the first getSingleton call; CustomApertureBuilders hands out this same
     * instance under receptionElements.
     */
    private static CustomApertureReceptionElementBuilder singleton;

    public static CustomApertureReceptionElementBuilder getSingleton() {
        if (singleton == null) {
            singleton = new CustomApertureReceptionElementBuilder();
        }
        return singleton;
    }

    /**
     * Prevent instanciation.
     */
    private CustomApertureReceptionElementBuilder() {
    }

    /**
     * Fixed path from the Rafale node down to the BalayageSectoriel node that holds the aperture
     * nodes.
     */
    private BalayageSectorielNode getBalayageSectorielNode(RafaleNode node) {
        return node
                .getCalibrationTirsNode()
                .getCalibrationBalayageNode()
                .getBalayageNode()
                .getBalayageSectorielNode();
    }


    private DecoupageNode<Decoupage> getDecoupageNode(RafaleNode node) {
        return node
                .getTransducerReceptionNode()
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

        // Captured by the anonymous validator below, so each verify call reads the reception
        // transducer of this same Rafale node.
        final RafaleNode rafaleNode = RootNodeUtilities.getRafaleNode(node);

        AValidatorNode<List<Integer>> validatorNode = new AValidatorNode<List<Integer>>(node) {

            @Override
            public boolean verify(List<Integer> list) {
                              
                // Null means nothing to check and is reported valid; an empty list is valid too,
                // since no entry can fail.
                if (list == null) {
                    return true;
                }
                
                // N comes from the reception transducer, and the dependency nodes below are
                // reached through the reception transducer's probe.
                int maxWidth = ImpactTools.computeNbElements(rafaleNode.getTransducerReceptionNode().getValue());

                
                // N
                boolean result = true;
                
                // Entries equal to N pass: with N=64, [1, 64] is valid and [1, 65] is not. Later
                // entries are still scanned after a failure without changing the result.
                for (Integer item : list) {
                    if (item > maxWidth) {
                        result = false;
                    } 
                }                

                // M<=N
                return result;          
                
            } // verify
        
        };

        // The matrix node is looked up twice, each time walking the full chain from the Rafale
        // node.
        validatorNode.addDependencies(
                  getDecoupageNode(rafaleNode)
                , getDecMultiLineaireNode(rafaleNode).getNbElementNode()
                , getDecMultiMatricielNode(rafaleNode).getNbEltLargeurNode()
                , getDecMultiMatricielNode(rafaleNode).getNbEltLongueurNode()
                , getBalayageSectorielNode(rafaleNode).getApertureNode().getCustomApertureNode().getReceptionElementsNode()
                );
          
        return validatorNode;

    } // create

} // class
