/*
 * Tab panel keyed by enum constants. Each tab's title is looked up in the default resource bundle
 * under the key that LangUtils derives from the constant, and setSelectedItem shows the card under
 * the constant's name().
 */
package fr.pelnenia.impact.swing.panel.tabbedCardPanel;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

import java.awt.Component;

public class EnumTabbedCardPanel<E extends Enum<?>> extends ATabbedCardPanel<E>{
	
	public EnumTabbedCardPanel() {
		this(DEFAULT_PACKPOLICY,DEFAULT_ALIGNEMENT,DEFAULT_HGAP,DEFAULT_INLINE,DEFAULT_ONLYMODEL);
	}
	
	public EnumTabbedCardPanel(boolean bloquageSouris) {
		// Only the bloquageSouris flag differs from the defaults.
		this(DEFAULT_PACKPOLICY,DEFAULT_ALIGNEMENT,DEFAULT_HGAP,DEFAULT_INLINE,DEFAULT_ONLYMODEL, bloquageSouris);
	}
	
	public EnumTabbedCardPanel(int packPolicy, int alignement, int hgap, boolean inline, boolean isOnlyModel) {
		super(packPolicy, alignement, hgap, inline, isOnlyModel);
	}

	public EnumTabbedCardPanel(int packPolicy, int alignement, int hgap, boolean inline, boolean isOnlyModel, boolean bloquageSouris) {
		super(packPolicy, alignement, hgap, inline, isOnlyModel, bloquageSouris);
	}

	public int addTab(final Component comp,final E key) {
    	// Always appends with index -1, so the returned value is the new button's position.
    	return super.addTab(comp, key, -1, new LocalizedString(ResourceService.getDefault().getBundle(), LangUtils.getBundleKey(key)));
    }

	@Override
	public String convertKeyToString(final E key) {
		return key.name();
	}
}
