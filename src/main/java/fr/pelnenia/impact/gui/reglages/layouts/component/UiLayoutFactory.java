/*
 * Builds layout previews and view-configuration panels. A preview given a button group is
 * registered with its own layout type as the key, while a null group leaves the preview ungrouped.
 */
package fr.pelnenia.impact.gui.reglages.layouts.component;

import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.uimodel.EnumLayoutConfigurableType;

public class UiLayoutFactory {
	public static final LayoutPreview createLayoutPreview(final EnumLayoutConfigurableType uiType) {
		return createLayoutPreview(uiType, null);
	}
	public static final LayoutPreview createLayoutPreview(final EnumLayoutConfigurableType uiType, ImpactButtonGroup parentGroup) {
		LayoutPreview preview = new LayoutPreview(uiType);
		if(parentGroup != null) {
			parentGroup.addButtonForKey(uiType, preview);
		}
		return preview;
	}
	public static final LayoutViewConfiguration createLayoutViewConfiguration() {
		return new LayoutViewConfiguration();
	}
}
