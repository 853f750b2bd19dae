/*
 * Represents the gate list of an acquisition step: the regular gates as a list node, a separate
 * synchronisation gate, start and depth values, gain, and two boolean flags. Gates can also be
 * fetched by id, where the synchronisation id maps to the dedicated child and every other id goes
 * to the gate list. The PRF value is taken from the enclosing Rafale node found by
 * RootNodeUtilities.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Portes;
import fr.pelnenia.impact.util.ModelConstants;

import java.util.HashSet;
import java.util.Set;

public class PortesNode extends EtapeNode<Portes> implements INavigationParameterNodes, IGateListNode<Porte>
{
    // Attribute name of Portes object
    protected final static String ATTR_NAME_DEPART = "depart";
    protected final static String ATTR_NAME_PROFONDEUR = "profondeur";
    protected final static String ATTR_NAME_PORTE = "porte";
    protected final static String ATTR_NAME_GAIN = "gain";
    protected final static String ATTR_NAME_CHILD_PORTE_SYNCHRONE = "porteSynchro";
    protected final static String ATTR_NAME_ENREGISTREMENT_PORTE_NUM = "enregistrementPorteNum";
    protected final static String ATTR_NAME_LINEARIZE = "linearize";

    /**
     * Null until getGateIds first runs, then cached for the lifetime of this node.
     */
    private Set<Integer> gateIds;

    public PortesNode(final IRONode<?> parent, final IRONode<?> origin, final Class<Portes> clazz) {
        super(parent, origin, clazz);
    }    
    
    public final ListPropertyNode<Porte> getListPorteNode() {
    	return getChildListNode(ATTR_NAME_PORTE, Porte.class);
    }

    public final PorteNode getPorteSynchroNode() {
        return getChildNode(ATTR_NAME_CHILD_PORTE_SYNCHRONE, Porte.class);
    }

    @Override
    public DoublePropertyNode getDepartNode() {
        return this.getDoubleNode(ATTR_NAME_DEPART);
    }
    
    @Override
    public DoublePropertyNode getProfondeurNode() {
        return this.getDoubleNode(ATTR_NAME_PROFONDEUR);
    }

    @Override
    public GainNode getGainNode() {
        return getChildNode(ATTR_NAME_GAIN, Gain.class);
    }

    public BooleanPropertyNode getEnregistrementPorteNumNode() {
        return getBooleanNode(ATTR_NAME_ENREGISTREMENT_PORTE_NUM);
    }
    public BooleanPropertyNode getLinearizeNode() {
        return getBooleanNode(ATTR_NAME_LINEARIZE);
    }
    

    public RafaleNode getRafaleNode() {
    	return RootNodeUtilities.getRafaleNode(this);
    }
	@Override
	public DoublePropertyNode getPRFNode() {
		// No PRF node is kept here; the method returns the PRF node held by the Rafale's
		// acquisition parameters.
		return this.getRafaleNode().getRafaleParamAcqNode().getPRFNode();
	}
	@Override
	public Set<Integer> getGateIds() {
		if(gateIds == null)
		{
			// Ids of the regular gates plus the synchronisation gate (31)
			gateIds = new HashSet<>();
			gateIds.add(ModelConstants.SYNCHRO_GATE_ID);
			// Adds each integer that MathUtil.count yields for the hardware's maximum gate count.
			// Because this is a set, a counted id equal to the synchronisation id is stored only
			// once.
			for (Integer i : MathUtil.count(HardwarePropertiesManager.getCountOfGateMax())) {
				gateIds.add(i);
			}
			// Both returns hand back the same cached set, so a caller that changes it also changes
			// what later calls see.
			return gateIds;
		}
		return gateIds;
	}
	
	@Override
    @SuppressWarnings("unchecked")
	public IGateNode<Porte> getGateNode(int id)
	{
		// The synchronisation id selects the porteSynchro child. Any other id is given to
		// getNodeAt on the gate list, and the result is cast to PorteNode.
		if(id == ModelConstants.SYNCHRO_GATE_ID)
			return getPorteSynchroNode();
		else
			return ((PorteNode)getListPorteNode().getNodeAt(Porte.class, id));
		
	}
}
