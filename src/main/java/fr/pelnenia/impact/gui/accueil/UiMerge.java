/*
 * Builds a transparent panel with a 10-pixel margin, holding a title editor pane above a preview
 * editor pane. Both are created lazily by their public getters, so callers set title and preview
 * content through them after construction.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.swing.editor.I18nEditorPane;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class UiMerge extends JPanel {

    private I18nEditorPane titleEditorPane;
    private JEditorPane editorPane;

    public UiMerge() {
        JPanel panelIntro = UiPanelFactoryUtils.createNonOpaquePanel();
        panelIntro.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panelIntro.setLayout(new BorderLayout());
        {
            panelIntro.add(getTitleEditorPane(), BorderLayout.NORTH);
            panelIntro.add(getPreviewEditorPane(), BorderLayout.CENTER);
        }
        setOpaque(false);
        setLayout(new BorderLayout());
        add(panelIntro, BorderLayout.CENTER);
    }

    public I18nEditorPane getTitleEditorPane() {
        if (titleEditorPane == null) {
            // Starts with LocalizedStringEmpty.INSTANCE, so the title is blank until a caller
            // changes it.
            titleEditorPane = new I18nEditorPane(LocalizedStringEmpty.INSTANCE);
        }
        return titleEditorPane;
    }

    public JEditorPane getPreviewEditorPane() {
        if (editorPane == null) {
            // Built by the shared panel factory and kept for every later call.
            editorPane = UiPanelFactoryUtils.createEditorPane();

        }
        return editorPane;
    }
}
