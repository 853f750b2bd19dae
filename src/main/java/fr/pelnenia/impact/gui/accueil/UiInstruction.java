/*
 * Builds a transparent panel with a 10-pixel margin, holding a title editor pane above a logo
 * image container. Both are created lazily by their getters and start empty, so callers fill them
 * through those getters.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.presenter.tools.ImageContainer;
import fr.pelnenia.impact.swing.editor.I18nEditorPane;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class UiInstruction extends JPanel {

    private I18nEditorPane titleEditorPane;
    private ImageContainer logo;

    public UiInstruction() {
        JPanel panelIntro = UiPanelFactoryUtils.createNonOpaquePanel();
        panelIntro.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panelIntro.setLayout(new BorderLayout());
        {
            panelIntro.add(getTitleEditorPane(), BorderLayout.NORTH);
            panelIntro.add(getLogo(), BorderLayout.CENTER);
        }
        setOpaque(false);
        setLayout(new BorderLayout());
        add(panelIntro, BorderLayout.CENTER);
    }

    public I18nEditorPane getTitleEditorPane() {
        if (titleEditorPane == null) {
            // Starts with LocalizedStringEmpty.INSTANCE, so it has no text until a caller sets it.
            titleEditorPane = new I18nEditorPane(LocalizedStringEmpty.INSTANCE);
        }
        return titleEditorPane;
    }

    public ImageContainer getLogo() {
        if (logo == null) {
            // Starts with a null image; the second argument is passed as true.
            logo = new ImageContainer(null, true);
        }
        return logo;
    }
}
