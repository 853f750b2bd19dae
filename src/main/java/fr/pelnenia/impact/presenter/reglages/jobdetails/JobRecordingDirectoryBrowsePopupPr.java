/*
 * Reuses the generic directory browse presenter, labelled with the acquisition browse text, and at
 * install roots it at the inspection library path from the application properties.
 */
package fr.pelnenia.impact.presenter.reglages.jobdetails;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.reglages.jobdetails.JobRecordingDirectoryBrowsePopup;
import fr.pelnenia.impact.presenter.tools.popup.browse.DirectoryBrowsePopupPr;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

public class JobRecordingDirectoryBrowsePopupPr extends DirectoryBrowsePopupPr<JobRecordingDirectoryBrowsePopup> {

    public JobRecordingDirectoryBrowsePopupPr(IGlobalContext context, JobRecordingDirectoryBrowsePopup component) {
        super(context, component,
                new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.PopUp.Browse.LBL_ACQUISITION));
    }

    @Override
    public void install() {
        super.install();
        // Set root directory to inspection library path
        setRootDirectory(getAppProperties().getInspectionLibraryPath());
    }
}
