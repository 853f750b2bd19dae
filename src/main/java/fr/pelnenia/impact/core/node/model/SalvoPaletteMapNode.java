/*
 * Map node from integer salvo id to SalvoPalette, with the entries stored as the "salvoPalette"
 * list child. findKey scans that list for a matching salvo id. createElement builds a new palette
 * through the application's model factory and sets its id to the key. The overridden element
 * getters only narrow the inherited results to SalvoPaletteNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.node.AMapPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.SalvoPalette;
import fr.pelnenia.impact.uimodel.SalvoPaletteMap;

import java.util.List;

/**
 * Node de type AMapPropertyNode.
 */
public class SalvoPaletteMapNode extends AMapPropertyNode<SalvoPaletteMap, Integer, SalvoPalette> {

    /**
     * Constructeur.
     * @param root Root node
     * @param parentNode Parent du noeud
     * @param clazz Classe implémenetée par le userObject
     */
    public SalvoPaletteMapNode(IRONode<?> root, IRONode<?> parentNode, Class<SalvoPaletteMap> clazz) {
        super(root, parentNode, clazz, SalvoPalette.class);
    }

    @Override
    public SalvoPaletteNode getElementNodeAt(Integer i) {
        return (SalvoPaletteNode) super.getElementNodeAt(i);
    }

    @Override
    public SalvoPaletteNode getElementNode(IRONode<Integer> keyNode) {
       return (SalvoPaletteNode) super.getElementNode(keyNode);
    }

    @Override
    public ListPropertyNode<SalvoPalette> getListElementNode() {
        return getChildListNode("salvoPalette", SalvoPalette.class);
    }

    @Override
    public int findKey(Integer key) {
        List<SalvoPalette> lUserObjects = getListElementNode();
        // Linear scan that returns the first index whose salvo id equals the key. For example, ids
        // [3, 7] with key 7 give 1; an empty list or an absent id gives -1, and a null key throws
        // NullPointerException on intValue().
        for (int i : MathUtil.count(lUserObjects.size())) {
            if (lUserObjects.get(i).getSalvoId() == key.intValue())
                return i;
        }
        return -1;
    }

    @Override
    public SalvoPalette createElement(Integer key) {
        SalvoPalette salvoPalette = getFacade().getFactoryModel().createSalvoPalette();
        salvoPalette.setSalvoId(key);
        return salvoPalette;
    }

    private IFacade getFacade() {
        // The facade is fetched from the global application on every call, so createElement works
        // only once that application is set up.
        return GekkoUtil.getApplication().getImpactModelFacade();
    }
}
