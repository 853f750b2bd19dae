/*
 * Validates a NozzleWeld value against the current nozzle and material values, keeping one
 * validator node per combination of weld node, nozzle node, material node and activity in a static
 * cache. buildNozzleWeldValidatorNode looks up a MapKey4 built from its four arguments, and
 * creates and stores a node only when the lookup misses. The constructor registers the
 * dependencies returned by ImpactDataModelServices for the three model nodes. verify reads the
 * nozzle and material values at call time and hands them, with the weld, to
 * ServicesCivaModel.verifySoudurePiquage.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.nozzle.weld;

import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.MapKey4;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.NozzleWeld;

import java.util.HashMap;

public class NozzleWeldValidatorNode extends AValidatorNode<NozzleWeld> {
    /**
     * Cache of validator nodes, one per combination of nodes and activity
     */
    private static final HashMap<MapKey4<NozzleWeldNode<NozzleWeld>, NozzleNode, MateriauNode, IActivity>, NozzleWeldValidatorNode> nozzleWeldValidatorNodeMap = new HashMap<>();

    private final NozzleNode nozzleNode;
    private final MateriauNode materiauNode;

    /**
     * Arguments that form an equal MapKey4 return the same instance, so callers share one
     * validator per combination instead of building duplicates.
     */
    public static NozzleWeldValidatorNode  buildNozzleWeldValidatorNode (final NozzleWeldNode<NozzleWeld> nozzleWeldNode, final NozzleNode nozzleNode, final MateriauNode materiauNode, final IActivity activity) {
        MapKey4<NozzleWeldNode<NozzleWeld>, NozzleNode, MateriauNode, IActivity> mapKey = new MapKey4<>(nozzleWeldNode, nozzleNode, materiauNode, activity);
        NozzleWeldValidatorNode nozzleWeldValidatorNode = nozzleWeldValidatorNodeMap.get(mapKey);
        if(nozzleWeldValidatorNode == null) {
            nozzleWeldValidatorNode = new NozzleWeldValidatorNode(nozzleWeldNode, nozzleNode, materiauNode, activity);
            nozzleWeldValidatorNodeMap.put(mapKey, nozzleWeldValidatorNode);
        }
        return nozzleWeldValidatorNode;

    }
    
    /**
     * Private, so every instance is created through the builder and ends up in the cache.
     */
    private NozzleWeldValidatorNode (final NozzleWeldNode<NozzleWeld> nozzleWeldNode, final NozzleNode nozzleNode, final MateriauNode materiauNode, final IActivity activity) {
        super(nozzleWeldNode, activity);
        this.nozzleNode = nozzleNode;
        this.materiauNode = materiauNode;
        addDependencies(ImpactDataModelServices.getDataPieceNozzleWeldDependencies(nozzleWeldNode, nozzleNode, materiauNode));
    }
    
    /**
     * @param value value to verify
     * @return the validation of the object.
     */
    @Override
    public boolean verify(NozzleWeld value) {
		// A null weld counts as valid, and so does a missing nozzle or material, because there is
		// nothing to check it against.
		boolean result = true;
		if (value != null) {
			Nozzle nozzle    = this.nozzleNode.getValue();
			Materiau materiau = this.materiauNode.getValue();
			if (nozzle != null && materiau != null) 
				result = ServicesCivaModel.verifySoudurePiquage(nozzle, value, materiau);
		}
		return result;
    }    
}
