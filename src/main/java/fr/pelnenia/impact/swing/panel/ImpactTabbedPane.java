package fr.pelnenia.impact.swing.panel;

import com.jidesoft.swing.JideTabbedPane;

import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.resources.FontManager;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Onglets dont le titre est affiché sous forme de bouton.
 */
@SuppressWarnings("serial")
public class ImpactTabbedPane extends JideTabbedPane{

	public ImpactTabbedPane() {	
		setOpaque(false);
		setShowGripper(false);
	}
	
	public class MyButton extends JButton
	{
		public MyButton(String title)
		{
			super(title);
			setMargin(new Insets(10, 10,10, 10));
			// Every tab title uses the form title font, with 10 pixels of margin on each side.
			setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_TITRE1_FORMULAIRE));
		}
	}
	
	@Override
	public void insertTab(String title, Icon icon, Component component, String tip, int index) {
		// The button is set at the index where the new tab was inserted.
		super.insertTab(title, icon, component, tip, index);		
		this.setTabComponentAt(index,new MyButton(title));

	}
	
	
}
