/*
 * Release-note popup variant that adds a row under the PDF viewer holding a checkbox and a
 * localized message about updating the repository. The checkbox is created once, and the public
 * getter lets a caller read the user's choice.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class ReleaseNotePopupNetwork extends ReleaseNotePopup {

    private ImpactCheckBox cbUpdateRepository;

    public ReleaseNotePopupNetwork(final ILocalizedString title, String pdfFile) {
        super(title, pdfFile);
    }

    @Override
    public void initIHM() {
        // The parent first builds the BorderLayout content with the PDF in CENTER, and only then
        // is the checkbox row put in PAGE_END. Each class's initComponent is private, so each
        // initIHM runs only its own version.
        super.initIHM();
        initComponent();
        getContentPanel().setBorder(null);
    }

    private void initComponent() {
        getContentPanel().add(createUpdateRepositoryPanel(), BorderLayout.PAGE_END);
    }

    /**
     * Panneau contenant la checkbox de mise à jour du dépôt et son message.
     * Par défaut, cette checkbox est cochée.
     */
    private JPanel createUpdateRepositoryPanel() {
        // A plain JPanel uses FlowLayout, which ignores the BorderLayout constraints below.
        // Components therefore appear in the order they are added: the checkbox first, then the
        // message.
        JPanel updateRepositoryPanel = new JPanel();
        ImpactLabel msgRespositoryUpdate = new ImpactLabel(new LocalizedString(ResourceService.getDefault()
                .getBundle(), LocalizedResources.Specific.Home.PopUpUpgrade.MSG_REPOSITORY_UPDATE),
                IFontFactory.FontType.FONT_INSTRUCTIONS_LEGEND);
        updateRepositoryPanel.add(getUpdateRepositoryCheckBox(), BorderLayout.LINE_END);
        updateRepositoryPanel.add(msgRespositoryUpdate, BorderLayout.CENTER);
        return updateRepositoryPanel;
    }

    public ImpactCheckBox getUpdateRepositoryCheckBox() {
        if (cbUpdateRepository == null) {
            cbUpdateRepository = UiFactory.createCheckBox("");
            cbUpdateRepository.setSelected(true);
        }
        return cbUpdateRepository;
    }
}
