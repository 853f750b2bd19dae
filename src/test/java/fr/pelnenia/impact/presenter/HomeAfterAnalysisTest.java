package fr.pelnenia.impact.presenter;

import static fr.pelnenia.impact.presenter.SwingSteps.onEdt;
import static fr.pelnenia.impact.presenter.SwingSteps.press;
import static fr.pelnenia.impact.presenter.SwingSteps.waitFor;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.gui.accueil.UiAccueil;
import fr.pelnenia.impact.gui.controle.relecture.UiRelecture;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.presenter.accueil.UiHomePreviewReportPr;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.tools.APresenter;

/**
 * The home screen once the recorded inspection of {@link AnalysisTest} was analysed: its Reset
 * button, the preview's Report tab, and the main Home button out of an analysis.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeAfterAnalysisTest {

    @BeforeClass
    public static void start() throws Exception {
        // Methods run in name order, a, b, c. Each one relies on what the one before left: b needs
        // the analysis that a saved.
        AnalysisTest.start();
    }

    private static UiAccueil home() {
        // The home screen is read through the frame on each call.
        return GekkoUtil.getFrame().getUiImpact().getUiAccueil();
    }

    /** An indication made and the analysis saved from its end popup over the inspection: back home, the Report tab shows its report, again after the Preview tab. */
    @Test
    public void aTheReportTabShowsTheReportOfTheSavedAnalysis() throws Exception {
        AnalysisTest.open();
        // An indication gives the analysis something to save.
        new AnalysisTest().anIndicationIsCreatedFromTheCursors();
        // the cursor bar closed by its OK, as it covers the analysis's End button
        press("Analysis_CursorEdition_Close", () -> !GekkoUtil.getFrame().getUiCursorEditionBar().isShowing());
        final UiRelecture analysis = GekkoUtil.getFrame().getUiAcquisition().getUiRelecture();
        final SaveFileFolderPopup save = GekkoUtil.getFrame().getUiImpact().getSaveFileFolderPopup();
        press("Analysis_End", analysis.getUiRelectureEndPopup()::isShowing);
        // Home from the end popup first asks how to save.
        press("Analysis_EndPopup_Home", analysis.getUiRelectureSaveOptionPopup()::isShowing);
        press("Analysis_EndPopup_SaveOption_SaveAs", save::isShowing);
        onEdt(() -> {
            // Validate keeps the proposed name, which is the analysis already on disk, so the
            // overwrite popup is expected.
            save.getBtnValider().doClick();
            return null;
        });
        waitFor(save.getOverwritePopup()::isShowing);
        press("_SaveFilePopup_OverwritePopup_Validate", home()::isShowing);
        final UiHomePreviewReportPr report = APresenter.getUiPresenter(home().getUiHomePreviewReport(), UiHomePreviewReportPr.class);
        // There are two visits because the report must show again after the Preview tab has been
        // shown in between.
        for (int visit = 0; visit < 2; visit++) {
            // Done when the generated HTML names the analysis, the slider holds a view and the
            // busy component is shown.
            press("Home_Show_Report", () -> report.getHtmlGeneratedNode().getValue().contains(AnalysisTest.NAME)
                    && home().getUiHomePreviewReport().getSliderLayeredPane().getView() != null
                    && home().getUiHomePreviewReport().getBusyComponent().isShowing());
            // Preview is back once the report presenter is hidden and the preview text is shown.
            press("Home_Show_Preview", () -> !report.isPresenterShowing() && home().getPreviewTextComponent().isShowing());
        }
    }

    /** Back home after the saved analysis (above), the inspection's Reset button shows; its OK clears the analysis and hides it. */
    @Test
    public void bResetShowsAfterTheSavedAnalysisAndHidesAfterTheReset() throws Exception {
        // The Reset button shows only after the analysis saved by the test above.
        waitFor(home().getResetAnalysisButton()::isVisible);
        press("Home_Reset_Analysis", home().getConfirmResetAnalysisPopup()::isShowing);
        press("Home_Reset_Analysis_Valid", () -> !home().getResetAnalysisButton().isVisible());
        AnalysisTest.open();
        // Once reopened, the analysis holds no indications. The cast to int makes assertEquals
        // compare numbers.
        assertEquals(0, (int) onEdt(() -> RelectureViewProvider.getSingleton().getUtilities().getManagerIndications().getIndicationModel()
                .getIndicationAccessor().getCountIndications()));
    }

    /** An analysis of two salvoes left by the main Home button: an inspection of one salvo opens at the first Start. */
    @Test
    public void cAnInspectionOfOneSalvoOpensAfterAnAnalysisOfTwoLeftByHome() throws Exception {
        // TWO is opened first, so the one-salvo inspection NAME opens right after a two-salvo
        // analysis left by the Home button.
        for (String name : new String[] { AnalysisTest.TWO, AnalysisTest.NAME }) {
            onEdt(() -> {
                GekkoUtil.getFrame().getUiImpact().getBtnAccueil().doClick();
                return null;
            });
            waitFor(home()::isShowing);
            AnalysisTest.open(name);
        }
    }
}
