/*
 * Presenter for the system-info export browse popup; unlike the other export presenters, it gives
 * the base class the empty localized string instead of a resource label, and adds nothing else.
 */
package fr.pelnenia.impact.presenter.tools.popup.browse;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.tools.popup.browse.ExportSystemInfoBrowsePopup;
import fr.m2m.resources.LocalizedStringEmpty;

public class ExportSystemInfoBrowsePopupPr extends AExportDataFileBrowsePopupPr<ExportSystemInfoBrowsePopup> {
    public ExportSystemInfoBrowsePopupPr(IGlobalContext globalContext, ExportSystemInfoBrowsePopup component) {
        super(globalContext, component, LocalizedStringEmpty.INSTANCE);
    }

    @Override
    public void install() {
        super.install();
    }
}
