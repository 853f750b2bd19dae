package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.uimodel.Sabot;

/**
 * View Model to edit an other wedge 
 */
public class WedgeContext extends AImpactContext<Sabot> {

    /**
     * Constructor
     * @param sabotNode the edited node
     */
    public WedgeContext(SabotNode sabotNode) {
        super(sabotNode, Sabot.class);
    }

}
