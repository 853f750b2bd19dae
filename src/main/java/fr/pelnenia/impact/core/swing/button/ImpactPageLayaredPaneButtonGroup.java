/*
 * Button group that keeps a JPageLayeredPane in step with its selection. After either selection
 * setter runs the base behaviour, the pane is asked to show the page that directly contains the
 * selected button.
 */
package fr.pelnenia.impact.core.swing.button;

import fr.pelnenia.impact.core.swing.panel.JPageLayeredPane;

import java.awt.Component;

import javax.swing.JPanel;

public class ImpactPageLayaredPaneButtonGroup extends ImpactButtonGroup {

	private final JPageLayeredPane pageLayeredPane;
	
	public ImpactPageLayaredPaneButtonGroup(
			JPageLayeredPane pageLayeredPane) {
		super();
		this.pageLayeredPane = pageLayeredPane;
	}

	@Override
	public void setSelectedIndex(Integer selectedIndex) {
		super.setSelectedIndex(selectedIndex);
		// getSelectedItem() is searched for as is, whereas setSelectedItem first maps its key to a
		// button with getButtonForKey.
		showPageContainsSelectedItem(getSelectedItem());
	}
	
	@Override
	public void setSelectedItem(Object selectedItem) {
		super.setSelectedItem(selectedItem);
		Object selectedButton = getButtonForKey(selectedItem);
		showPageContainsSelectedItem(selectedButton);
	}

	private void showPageContainsSelectedItem(Object selectedItem) {
		// Pages are scanned in the order getPages returns them, and only their direct children are
		// compared, by identity; the first match wins, and if no page holds the object (null
		// included) the shown page stays unchanged.
		for (JPanel page : pageLayeredPane.getPages()) {
			Component[] components = page.getComponents();
			for (Component component : components) {
				if (component == selectedItem) {
					pageLayeredPane.showPage(page, true);
					return;
				}
			}
		}
	}

}
