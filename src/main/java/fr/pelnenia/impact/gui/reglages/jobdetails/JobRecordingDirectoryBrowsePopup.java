/*
 * A directory browse popup that adds nothing of its own; the frame title goes straight to the
 * parent.
 */
package fr.pelnenia.impact.gui.reglages.jobdetails;

import fr.pelnenia.impact.gui.tools.popup.browse.DirectoryBrowsePopup;
import fr.m2m.resources.ILocalizedString;

public class JobRecordingDirectoryBrowsePopup extends DirectoryBrowsePopup {

    public JobRecordingDirectoryBrowsePopup(ILocalizedString frame) {
        super(frame);
    }
}
