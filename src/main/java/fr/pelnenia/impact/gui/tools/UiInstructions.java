package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.panel.ImpactScrollPane;
import fr.pelnenia.impact.swing.editor.I18nEditorPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.IOException;

import javax.swing.JPanel;

/**
 * Instructions of a step: the HTML page at the given path of the resources, in the language in
 * use, scrolled with the finger.
 */
@SuppressWarnings("serial")
public class UiInstructions extends JPanel {

	private final I18nEditorPane editorPane;

	/**
	 * @param path path of the HTML page in the resources
	 */
	public UiInstructions(final String path) {
		// The Swing constructor can call setForeground before editorPane is assigned.
		super(new BorderLayout());
		setOpaque(false);
		try {
			editorPane = new I18nEditorPane(path);
		} catch (IOException e) {
			// A missing or unreadable page stops the panel from being built at all.
			throw new RuntimeException(e);
		}
		final ImpactScrollPane scrollPane = new ImpactScrollPane(editorPane);
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * The text of the page takes the colour.
	 */
	@Override
	public void setForeground(final Color fg) {
		super.setForeground(fg);
		// Null while the JPanel constructor is still running, so the colour is applied only once
		// the pane exists.
		if (editorPane != null) {
			editorPane.setForeground(fg);
		}
	}
}
