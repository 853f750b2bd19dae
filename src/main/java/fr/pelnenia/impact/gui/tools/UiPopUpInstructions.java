/*
 * An abstract instructions popup, titled from the resource bundle, that shows an HTML resource in
 * its editor pane inside a scroll pane. setReference loads the page named by a reference and
 * resizes the popup, and updateI18n reloads the same reference after translating. The reference
 * stays null until set, and a null reference is ignored.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.panel.ImpactScrollPane;
import fr.pelnenia.impact.core.utils.tools.I18nSupport;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.io.IOException;

public abstract class UiPopUpInstructions extends DisplayMessagePopup implements I18nSupport {
	private String reference;

	public UiPopUpInstructions() {
		super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.LBL_INSTRUCTIONS));
		this.reference = null;
	}

	public UiPopUpInstructions(final int width) {
		super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.LBL_INSTRUCTIONS));
		this.reference = null;
		this.setFixedWidth(width);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initIHM() {
		super.initIHM();
		final ImpactScrollPane scrollPanel = new ImpactScrollPane();
		// The scroll pane's priority component is the application frame's slider panel.
		scrollPanel.setPriorityComponent(GekkoUtil.getFrame().getUiSliderPanel());
		scrollPanel.setViewportView(getEditorPane());
		getContentPanel().setLayout(new BorderLayout());
		getContentPanel().add(scrollPanel, BorderLayout.CENTER);
	}

	/**
	 * Besides translating, reloads the current page.
	 */
	@Override
	public void updateI18n() {
		super.updateI18n();
		// Re-applying the stored reference reloads the page in the new language; while none has
		// been set, this does nothing.
		this.setReference(this.reference);
	}

	public void setReference(final String reference) {
		if(reference != null) {
			try {
				// The reference is stored before loading, so it is kept even if loading the page
				// fails.
				this.reference = reference;
				getEditorPane().setPage(ResourceService.getDefault().getHTMLResourceAsURL(reference));
				this.resizePreferredParameters();
			} catch(final IOException e) {
				// An IOException while loading the page is rethrown unchecked.
				throw new RuntimeException(e);
			}
		}
	}
}
