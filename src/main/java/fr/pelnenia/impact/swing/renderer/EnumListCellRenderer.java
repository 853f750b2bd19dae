/*
 * Turns enum constants into localized text using the bundle passed at construction rather than the
 * application default bundle. Constants that already are localized strings are returned unchanged.
 * Constants implementing a bundle key serve as their own key, and all others get a key from
 * LangUtils.
 */
package fr.pelnenia.impact.swing.renderer;

import fr.pelnenia.impact.core.LangUtils;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

/**
 * @param <T> type de l'élément à rendre
 */
@SuppressWarnings("serial")
public class EnumListCellRenderer<T extends Enum<?>> extends ImpactComboBoxCellRenderer<T> {

	private final IResourceBundle resourceBundle;

	public EnumListCellRenderer(final IResourceBundle pResourceBundle) {
		super();
		resourceBundle = pResourceBundle;
	}

	@Override
	public ILocalizedString getTextForLabel(final T node) {
		if (node instanceof ILocalizedString) {
			return (ILocalizedString) node;
		} else if (node instanceof IResourceBundleKey) {
			return new LocalizedString(resourceBundle, (IResourceBundleKey) node);
		}
		return new LocalizedString(resourceBundle, LangUtils.getBundleKey(node));
	}
}
