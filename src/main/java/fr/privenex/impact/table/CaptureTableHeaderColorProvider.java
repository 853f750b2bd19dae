/*
 * Colors a header cell in place: the background depends on the selection state, the foreground is
 * always the header color, and row and column are ignored.
 */
package fr.privenex.impact.table;

import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.Component;

public class CaptureTableHeaderColorProvider implements ICaptureTableColorProvider{

	@Override
	public Component colorComponent(Component component, boolean isSelected,
			int row, int column) {
		if(isSelected)
			component.setBackground(UiColorFactory.Specific.TableBasic.Header.BACKGROUND_SELECTED);
		else
			component.setBackground(UiColorFactory.Specific.TableBasic.Header.BACKGROUND);
		component.setForeground(UiColorFactory.Specific.TableBasic.Header.FOREGROUND);
		return component;
	}

}
