/*
 * Provides a file-browse chooser for TCG files on top of UiChoixBase. It adds a type mode and a
 * choice mode that callers set and read back, and supplies the title and message used when
 * confirming a file deletion.
 */
package fr.pelnenia.impact.gui.calibration;

import fr.pelnenia.impact.context.AChoiceContext;
import fr.pelnenia.impact.gui.tools.UiChoixBase;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

public class UiChoixTcg extends UiChoixBase {

    /**
     * Starts as MULTI until setTypeMode changes it.
     */
    private ImpactCalibrationTools.TypeMode typeMode = ImpactCalibrationTools.TypeMode.MULTI;
    private AChoiceContext.ChoiceMode choiceMode;

    public UiChoixTcg() {
        // The title key comes from the general browse pop-up resources; the two flags are passed
        // to UiChoixBase as given.
        super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Browse.LBL_TITLE_TCG), true, false);
        // Every new chooser starts in EXTERNAL mode until setChoiceMode replaces it.
        this.choiceMode = AChoiceContext.ChoiceMode.EXTERNAL;
    }

    @Override
    public ILocalizedString getDeleteFilePopupTitle() {
        // A new LocalizedString is built on each call rather than cached.
        return new LocalizedString(
                ResourceService.getDefault().getBundle(),
                LocalizedResources.General.PopUp.Delete.LBL_DELETE_TITLE_ENCODER);
    }

    @Override
    public ILocalizedString getDeleteFilePopupMessage() {
        return new LocalizedString(
                ResourceService.getDefault().getBundle(),
                LocalizedResources.General.PopUp.Delete.LBL_CONFIRMATION_TCG);
    }

    public ImpactCalibrationTools.TypeMode getTypeMode() {
        return typeMode;
    }

    public void setTypeMode(ImpactCalibrationTools.TypeMode typeMode) {
        this.typeMode = typeMode;
    }

    public void setChoiceMode(AChoiceContext.ChoiceMode choiceMode) {
        this.choiceMode = choiceMode;
    }

    public AChoiceContext.ChoiceMode getChoiceMode() {
        return this.choiceMode;
    }
}
