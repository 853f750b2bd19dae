/*
 * Static helpers that build JEditorPane instances for the screens. The display variants are
 * transparent and read-only, one of them switched to HTML. The editing variants stay editable, one
 * transparent and two opaque on the theme white. The keyboard variant uses the project's own
 * editor pane with a font type, margin, border and mouse hook.
 */
package fr.pelnenia.impact.swing.editor;

import fr.pelnenia.impact.core.swing.editor.ImpactEditorPane;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.swing.ImpactActionMouseAdapter;

import java.awt.Insets;

import javax.swing.JEditorPane;

import org.bushe.swing.event.EventBus;

public class UiEditorPaneFactory {
	public static JEditorPane createDefaultDisplayEditorPane() {
		JEditorPane result = new JEditorPane();
		result.setOpaque(false);
		result.setEditable(false);
		return result;
	}
	
	public static JEditorPane createDefaultHTMLDisplayEditorPane() {
		JEditorPane result = new JEditorPane();
		result.setOpaque(false);
		result.setEditable(false);
		result.setContentType("text/html");
		return result;
	}
	
	public static JEditorPane createDefaultEditorPane() {
		JEditorPane result = new JEditorPane();
		result.setOpaque(false);
		return result;
	}
	public static JEditorPane createEditorPane() {
		JEditorPane result = new JEditorPane();
		result.setOpaque(true);
		result.setBackground(UiColorFactory.IMPACT_WHITE);
		return result;
	}
	
	public static JEditorPane createEditorPaneWithKeyboard() {
		final ImpactEditorPane result = new ImpactEditorPane(IFontFactory.FontType.FONT_IMPACT_TEXT);
		result.setOpaque(true);
		result.setBackground(UiColorFactory.IMPACT_WHITE);
		result.setMargin(new Insets(7, 7, 7, 7));
		result.setBorderB3();
		// The Runnable posts the pane itself on the EventBus topic "KeyboardEditorPaneEnter".
		// result is final so the anonymous class can capture it.
		result.addMouseListener(new ImpactActionMouseAdapter(result, new Runnable() {
			@Override
			public void run() {
				//Ouverture du clavier
				EventBus.publish("KeyboardEditorPaneEnter", result);
			}
		}));
		
		return result;
	}
}
