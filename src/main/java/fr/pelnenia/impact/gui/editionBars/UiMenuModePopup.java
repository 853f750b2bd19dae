/*
 * Builds a vertical popup of edition-mode buttons, all given the width of the widest localized
 * mode name, and links it to a sub-menu popup that is built on first request and anchored on the
 * UTSettings button. enableOthers switches every available mode button except one between disabled
 * and normal, and closing this popup also closes that sub-menu.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.gui.tools.AVerticalSubMenuPopup;
import fr.pelnenia.impact.gui.tools.ModeButton;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;

/**
 * The Class UiMenuModePopup.
 */
public class UiMenuModePopup extends AVerticalSubMenuPopup {

	private UiSubMenuModePopup uiSubMenuModePopup;

	/**
	 * Instantiates a new UiMenuModePopup.
	 */
	public UiMenuModePopup() {
		super(new EditionMode[] { EditionMode.UTSettings, EditionMode.Specimen, EditionMode.ViewTools,
				EditionMode.Cursor, EditionMode.Gate, EditionMode.SoftGate, EditionMode.TofdTools,
				EditionMode.AcquisitionArea, EditionMode.AcquisitionOffsets, EditionMode.AnalysisArea,
				EditionMode.AnalysisOffsets, EditionMode.Scan, EditionMode.Indication, EditionMode.Analysis }, true);

		// Checks for modes with longer headers.
		int maxLabelWidth = 0;
		for (EditionMode mode : this.fixModes) {
			LocalizedString string = new LocalizedString(ResourceService.getDefault().getBundle(), mode);
			ImpactLabel label = new ImpactLabel(string, IFontFactory.FontType.FONT_BOUTON_ACTION);
			// A label is built only to get font metrics for the action-button font. Each button
			// gets the widest name plus 50 px: if the widest name measures 120 px, every button is
			// 170 px wide.
			int stringWidth = label.getFontMetrics(label.getFont()).stringWidth(string.getValue());
			if (stringWidth > maxLabelWidth) {
				maxLabelWidth = stringWidth;
			}
		}

		// Adds buttons
		for (EditionMode mode : this.fixModes) {
			if (mode == EditionMode.UTSettings) {
				this.addButton(mode, maxLabelWidth + 50, true);
			} else {
				this.addButton(mode, maxLabelWidth + 50);
			}
		}
	}

	public UiSubMenuModePopup getUiSubMenuModePopup() {
		// Created on first request and anchored to the UTSettings button, which the constructor
		// has already added.
		if (this.uiSubMenuModePopup == null) {
			this.uiSubMenuModePopup = new UiSubMenuModePopup(this.getButton(EditionMode.UTSettings));
		}
		return uiSubMenuModePopup;
	}

	public void enableOthers(EditionMode mode, boolean enable) {
		// Walks getAvailableModes and skips the given mode. Re-enabling sets state None with white
		// text, so whatever state another button had before it was disabled is not restored.
		for (EditionMode editionMode : this.getAvailableModes()) {
			if (editionMode == mode) {
				continue;
			}
			if (!enable) {
				getButton(editionMode).setState(ModeButton.ButtonState.Disabled);
				getButton(editionMode).setForeground(Color.GRAY);
			} else {
				getButton(editionMode).setState(ModeButton.ButtonState.None);
				getButton(editionMode).setForeground(Color.WHITE);
			}
		}
	}

	@Override
	public void close() {
		super.close();
		// The sub-menu is reached through the application frame's menu popup. Because
		// getUiSubMenuModePopup builds it on demand, closing can create the sub-menu just to close
		// it.
		GekkoUtil.getApplication().getFrame().getUiImpact().getUiMenuModePopup().getUiSubMenuModePopup().close();
	}

}
