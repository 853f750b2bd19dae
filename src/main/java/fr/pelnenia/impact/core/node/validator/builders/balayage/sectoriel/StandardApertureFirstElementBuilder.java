/*
 * Builds validator nodes for a standard aperture's first element F, limiting it so that an
 * aperture of N elements starting at F still fits on the M elements of the emission transducer.
 * create resolves the Rafale node once, and verify then reads M and N fresh on each call, so later
 * checks see changes to either. Dependencies on the emission probe's decoupage and element-count
 * nodes and on the element count node are registered before the validator is returned.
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

/**
 * This Builder is used to build a IValidator to check if an IRONode value F satisfies F<=M-N+1 (M is the Transducer emission length and N is the elementCount), or F>=1 when M-N+1 is negative.
 */
public class StandardApertureFirstElementBuilder extends ABuilder<Integer> {

    /**
     * Lazily built by getSingleton; StandardApertureBuilders exposes this instance under
     * firstElement.
     */
    private static StandardApertureFirstElementBuilder singleton;

    public static StandardApertureFirstElementBuilder getSingleton() {
        if (singleton == null) {
            singleton = new StandardApertureFirstElementBuilder();
        }
        return singleton;
    }

    /**
     * Prevent instanciation.
     */
    private StandardApertureFirstElementBuilder() {
    }

    private BalayageSectorielNode getBalayageSectorielNode(RafaleNode node) {
        return node
                .getCalibrationTirsNode()
                .getCalibrationBalayageNode()
                .getBalayageNode()
                .getBalayageSectorielNode();
    }


    /**
     * Uses the emission transducer's probe, matching the transducer M is computed from.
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
    public IValidatorNode<Integer> create(final INode<Integer> node) {

        // Captured by the anonymous validator; all later lookups start from this Rafale node.
        final RafaleNode rafaleNode = RootNodeUtilities.getRafaleNode(node);

        AValidatorNode<Integer> validatorNode = new AValidatorNode<Integer>(node) {

            @Override
            public boolean verify(Integer value) {
                              
                // An unset first element is accepted without reading M or N.
                if (value == null) {
                    return true;
                }
                
                // M, the element count of the emission transducer.
                int maxLength = ImpactTools.computeNbElements(rafaleNode.getTransducerEmissionNode().getValue());

                
                // N
                  Integer elementCount = getBalayageSectorielNode(rafaleNode).getApertureNode().getStandardApertureNode().getElementCountNode().getValue();
                  if (elementCount == null) {
                      return true;
                  }
                  // Last allowed start index so the aperture fits: with M=64 and N=16, F may go up
                  // to 49. An unset element count leaves F unchecked.
                  int max = maxLength-elementCount+1;
                  
                  // A non-negative max gives only an upper bound: with M=32 and N=32, max is 1, so
                  // F=1 passes and F=2 fails. When N exceeds M+1, for example M=8 and N=10 giving
                  // max=-1, only the lower bound F>=1 is checked.
                  if (max >= 0) { // F<=M-N+1
                      return (value <= max);
                  }
                  return (value >= 1); // F>=1

                
            } // verify
        
        };

        // The element count node is registered alongside the probe nodes because N feeds the bound
        // just as M does.
        validatorNode.addDependencies(
                  getDecoupageNode(rafaleNode)
                , getDecMultiLineaireNode(rafaleNode).getNbElementNode()
                , getDecMultiMatricielNode(rafaleNode).getNbEltLargeurNode()
                , getDecMultiMatricielNode(rafaleNode).getNbEltLongueurNode()
                , getBalayageSectorielNode(rafaleNode).getApertureNode().getStandardApertureNode().getElementCountNode()
                );
          
        return validatorNode;

    } // create

} // class
