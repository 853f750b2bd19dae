/*
 * Tab panel keyed by Integer. Each added tab's key is the tab count at the time it was added, and
 * cards are shown by the number's decimal text.
 */
package fr.pelnenia.impact.swing.panel.tabbedCardPanel;

import fr.m2m.resources.ILocalizedString;

import java.awt.Component;

public class SimpleTabbedCardPanel extends ATabbedCardPanel<Integer>{
	
	public SimpleTabbedCardPanel() {
		this(DEFAULT_PACKPOLICY,DEFAULT_ALIGNEMENT,DEFAULT_HGAP,DEFAULT_INLINE,DEFAULT_ONLYMODEL);
	}
	
	public SimpleTabbedCardPanel(int packPolicy,int alignement,int hgap, boolean inline,boolean isOnlyModel) {
		super(packPolicy,alignement,hgap,inline,isOnlyModel);
	}

	public int addTab(final Component comp,final ILocalizedString title) {
		
		// The current tab count is used as both key and insert position, so with two tabs present
		// the next gets key 2 at position 2.
		int index = getTabCount();
    	return super.addTab(comp, index, index, title);
    }
	@Override
	public String convertKeyToString(final Integer key) {
		return key.toString();
	}
}
