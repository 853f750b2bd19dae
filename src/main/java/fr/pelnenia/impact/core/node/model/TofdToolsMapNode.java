/*
 * Keeps a list of TofdTools entries keyed by a GateKey of salvo id and gate id, and lets callers
 * reach, add or remove an entry by those two ints. It overrides the base class's hooks for the
 * backing list, the index search by key and the creation of a new entry.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.node.AMapPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.TofdTools;
import fr.pelnenia.impact.uimodel.TofdToolsMap;
import fr.pelnenia.impact.util.GateKey;

import java.util.List;

/**
 * Noeud associant les outils TOFD à chaque couple salve/porte.
 */
public class TofdToolsMapNode extends AMapPropertyNode<TofdToolsMap, GateKey, TofdTools> {

    public TofdToolsMapNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<TofdToolsMap> parentClass) {
        super(parentNode, rootNode, parentClass, TofdTools.class);
    }

    // Définition redondante pour renvoyer un noeud d'un type plus précis
    @Override
    public TofdToolsNode getElementNode(IRONode<GateKey> locationNode) {
        // This override only narrows the return type, and the cast throws if the base class
        // returns another node type for this location.
        return (TofdToolsNode) super.getElementNode(locationNode);
    }

    public TofdToolsNode getElementNodeAt(int salvoId, int gateId) {
        final GateKey key = new GateKey(salvoId, gateId);
        return (TofdToolsNode) getElementNodeAt(key);
    }

    @Override
    public ListPropertyNode<TofdTools> getListElementNode() {
        return getChildListNode("tofdTools", TofdTools.class);
    }

    @Override
    public int findKey(GateKey key) {
        // Linear scan in which an element matches only when both its salvo id and its gate id
        // equal the key's; for example, key (2, 1) skips an element with salvo 2 and gate 3.
        List<TofdTools> list = getListElementNode();
        for (int i : MathUtil.count(list.size())) {
            TofdTools aTofdTools = list.get(i);
            if (aTofdTools.getSalvoId() == key.getSalvoId() && aTofdTools.getGateId() == key.getGateId()) {
                return i;
            }
        }
        // -1 signals that no element carries this salvo and gate pair.
        return -1;
    }

    @Override
    public TofdTools createElement(GateKey key) {
        // The new model takes its ids from the key here but is only returned, not put in the list
        // by this method.
        TofdTools tofdTools = getFacade().createModel(TofdTools.class);
        tofdTools.setSalvoId(key.getSalvoId());
        tofdTools.setGateId(key.getGateId());
        return tofdTools;
    }

    private IFacade getFacade() {
        return GekkoUtil.getApplication().getImpactModelFacade();
    }

    public void addElement(int salvoId, int gateId) {
        addElement(new GateKey(salvoId, gateId));
    }

    public void removeElement(int salvoId, int gateId) {
        removeElement(new GateKey(salvoId, gateId));
    }
}
