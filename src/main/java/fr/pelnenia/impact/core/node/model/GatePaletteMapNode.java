/*
 * Presents a list of GatePalette elements as a map keyed by salvo id and gate id. The int-pair
 * methods wrap the two ids in a GateKey and delegate to the generic map node. That node relies on
 * findKey to locate an element in the gatePalette list and on createElement to build a new one.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.node.AMapPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.GatePalette;
import fr.pelnenia.impact.uimodel.GatePaletteMap;
import fr.pelnenia.impact.util.GateKey;

public class GatePaletteMapNode extends AMapPropertyNode<GatePaletteMap, GateKey, GatePalette> {

	public GatePaletteMapNode(IRONode<?> parent, IRONode<?> owner, Class<GatePaletteMap> clazz) {
		super(parent, owner, clazz, GatePalette.class);
	}

	public GatePaletteNode getElementNodeAt(int salvoId, int gateId) {
		return (GatePaletteNode) getElementNodeAt(new GateKey(salvoId, gateId));
	}

	public void addElement(int salvoId, int gateId) {
		GateKey key = new GateKey(salvoId, gateId);
		addElement(key);
	}

	public void removeElement(int salvoId, int gateId) {
		GateKey key = new GateKey(salvoId, gateId);
		removeElement(key);
	}

	@Override
	public ListPropertyNode<GatePalette> getListElementNode() {
		return getChildListNode("gatePalette", GatePalette.class);
	}

	/**
	 * Linear scan of the gatePalette list that compares both ids; returns the first matching
	 * index, or -1 when nothing matches or the list is empty.
	 */
	@Override
	public int findKey(GateKey key) {
		ListPropertyNode<GatePalette> list = getListElementNode();

		for (int i : MathUtil.count(list.size())) {
			GatePalette element = list.get(i);
			if (element.getSalvoId() == key.getSalvoId() 
					&& element.getGateId() == key.getGateId()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * New palettes come from the application's model factory and are given the key's salvo and
	 * gate ids, so findKey can match them afterwards.
	 */
	@Override
	public GatePalette createElement(GateKey key) {
		GatePalette palette = getFacade().getFactoryModel().createGatePalette();
		palette.setSalvoId(key.getSalvoId());
		palette.setGateId(key.getGateId());
		return palette;
	}

	private IFacade getFacade() {
		return GekkoUtil.getApplication().getImpactModelFacade();
	}

}
