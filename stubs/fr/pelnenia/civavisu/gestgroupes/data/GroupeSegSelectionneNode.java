// Replacement for the outside library fr.pelnenia.civavisu (indication groups): the selected group or segment.
package fr.pelnenia.civavisu.gestgroupes.data;

import fr.pelnenia.xtools.dn.ADataNode;

/**
 * The group or segment of indications selected in the views.
 */
public class GroupeSegSelectionneNode extends ADataNode {

	public GroupeSegSelectionneNode() {
	}
}
