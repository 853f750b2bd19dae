/*
 * Pairs a report item node, fixed at construction, with a changeable flag that tells whether the
 * item's fields are shown; the third constructor argument is not stored.
 */
package fr.pelnenia.impact.gui.controle.rapport;

import fr.pelnenia.civavisu.us.common.rapport.node.IRapportItemNode;

/**
 * Model for report item control
 * 
 * 
 */
public class RapportItemModel {

	private final IRapportItemNode rapportItemNode;
	private boolean showFields;

	public RapportItemModel(IRapportItemNode item, boolean showFields, boolean flag) {
		this.rapportItemNode = item;
		this.showFields = showFields;
	}

	public boolean isShowFields() {
		return showFields;
	}

	public void setShowFields(boolean showFields) {
		this.showFields = showFields;
	}

	public IRapportItemNode getRapportItemNode() {
		return this.rapportItemNode;
	}

}
