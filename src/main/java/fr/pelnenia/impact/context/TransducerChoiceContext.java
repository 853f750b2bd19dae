package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.uimodel.Transducer;

/**
 * View Model to select a transducer
 */
public class TransducerChoiceContext extends AChoiceContext<Transducer> {

    /**
     * Constructor
     * @param visualizedNode the edited node
     * @param defaultNode the default node
     */
    public TransducerChoiceContext(INode<Transducer> visualizedNode, INode<Transducer> defaultNode) {
        super(visualizedNode, defaultNode, Transducer.class);
    }
    
    /**
     * @return the root node of the IMPACT tree hierarchy
     */
    public ImpactNode getImpactNode() {
        return DefaultContext.getGlobalContext().getImpactNode() ;
    }

    /**
     * The creation version and date are cleared on the visualized value before the base choice
     * validation runs, so the fields are empty when it saves. This line fails with an exception if
     * the visualized value is null.
     */
    @Override
    public void validate() {
        // Reset creation version and date before saving
        ((Transducer)(getVisualizedNode().getValue())).setCreationVersion(null);
        ((Transducer)(getVisualizedNode().getValue())).setCreationDate(null);
        // call abstract Choice Context validate
        super.validate();        
    }

}
