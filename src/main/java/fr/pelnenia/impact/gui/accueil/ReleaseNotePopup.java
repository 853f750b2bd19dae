/*
 * Popup that shows a PDF document in a scroll pane, at a fixed width of 1000 pixels and a height
 * of 600, with a back-up styled cancel button and a proceed button. The path given to the
 * constructor is stored until initIHM builds the viewer. createCapturePdfPanel, also reached
 * through setPDFfile, takes out any viewer already in the content panel, records the new path and
 * returns a fresh scroll pane.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.ImpactScrollPane;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.CapturePdfPanel;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;

public class ReleaseNotePopup extends EmptyImpactPopupCancelValid {
    private static final int HEIGHT = 600;
    private static final int FIXED_WIDTH = 1000;
    /**
     * Current viewer, kept so that the next createCapturePdfPanel call can remove it from the
     * content panel first.
     */
    public ImpactScrollPane panePdf = null;
    public String pdfFile;

    public ReleaseNotePopup(final ILocalizedString title, String pdfFile) {
        super(title);
        setHeight(HEIGHT);
        setFixedWidth(FIXED_WIDTH);
        this.pdfFile = pdfFile;
    }

    @Override
    public void initIHM() {
        // The parent's setup runs before the viewer is placed in the CENTER of a new BorderLayout;
        // the content border is cleared last.
        super.initIHM();
        initComponent();
        getContentPanel().setBorder(null);
    }

    private void initComponent() {
        getContentPanel().setLayout(new BorderLayout());
        getContentPanel().add(createCapturePdfPanel(pdfFile), BorderLayout.CENTER);
    }

    public void setPDFfile(String pdfFile) {
        getContentPanel().add(createCapturePdfPanel(pdfFile), BorderLayout.CENTER);
    }

    public ImpactScrollPane createCapturePdfPanel(String pdfFile) {

        if (panePdf != null) {
            getContentPanel().remove(panePdf);
        }
        this.pdfFile = pdfFile;

        panePdf = new ImpactScrollPane();
        // The scroll pane takes the main frame's slider panel as its priority component. The PDF
        // panel is created from the path with the fixed value 110.0F.
        panePdf.setPriorityComponent(GekkoUtil.getFrame().getUiSliderPanel());
        panePdf.setViewportView(new CapturePdfPanel(pdfFile, 110.0F));


        return panePdf;
    }

    @Override
    public JShapedButton createBtnAnnuler() {
        return UiButtonFactory.createBackUpImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpReleaseNote.CANCEL));
    }

    @Override
    public JShapedButton createBtnValider() {
        return UiButtonFactory.createValidImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpReleaseNote.PROCEED));
    }
}
