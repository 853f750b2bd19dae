package fr.pelnenia.impact.swing.button;

import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.OneChoiceSelector;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

/**
 * Choice between two values, shown as two joined buttons.
 */
@SuppressWarnings("serial")
public class BoolChoiceSelector<T> extends OneChoiceSelector<T> {

	/**
	 * Each value is labelled with its resource key when it is one, with its name otherwise.
	 */
	public BoolChoiceSelector(T first, T second) {
		// Labels are built here, from each value as it is at construction.
		this(first, labelOf(first), second, labelOf(second));
	}

	public BoolChoiceSelector(T first, ILocalizedString firstLabel, T second, ILocalizedString secondLabel) {
		super();
		addButtonForKey(first, firstLabel);
		addButtonForKey(second, secondLabel);
	}

	/**
	 * @param isForm true for the look of a field of a form
	 */
	public BoolChoiceSelector(T first, ILocalizedString firstLabel, T second, ILocalizedString secondLabel, boolean isForm) {
		super(isForm);
		addButtonForKey(first, firstLabel);
		addButtonForKey(second, secondLabel);
	}

	/**
	 * @param height height of the buttons
	 */
	protected BoolChoiceSelector(T first, ILocalizedString firstLabel, T second, ILocalizedString secondLabel, int height) {
		super(height, false);
		addButtonForKey(first, firstLabel);
		addButtonForKey(second, secondLabel);
	}

	/**
	 * Keys are looked up in the default bundle. Any other value, null included, is shown as its
	 * String.valueOf text, so null reads "null".
	 */
	private static ILocalizedString labelOf(Object value) {
		if (value instanceof IResourceBundleKey) {
			return new LocalizedString(ResourceService.getDefault().getBundle(), (IResourceBundleKey) value);
		}
		return new LocalizedStringConstant(String.valueOf(value));
	}
}
