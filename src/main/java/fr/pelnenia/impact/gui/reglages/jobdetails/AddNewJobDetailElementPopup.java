/*
 * A text-field popup that adds nothing of its own; the frame title and info message go straight to
 * the parent.
 */
package fr.pelnenia.impact.gui.reglages.jobdetails;

import fr.pelnenia.impact.gui.tools.popup.saveas.ATextFieldPopup;
import fr.m2m.resources.ILocalizedString;

public class AddNewJobDetailElementPopup extends ATextFieldPopup {

    public AddNewJobDetailElementPopup(ILocalizedString frame, ILocalizedString info) {
        super(frame, info);
    }
}
