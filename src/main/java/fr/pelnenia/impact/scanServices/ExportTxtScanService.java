/*
 * Adds a button that exports the scan as text. Its action fetches the application's shared save
 * popup, puts it in CSV mode, hands the popup's presenter the view and scan node to export, and
 * then shows the popup in the frame. The view is taken from the owner once, at construction.
 */
package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.popup.browse.SaveFileFolderPopupPr;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Service qui gère l'export en txt d'un scan.
 */
public class ExportTxtScanService extends ScanButtonService {
    private final IView view;



    public ExportTxtScanService(final IScanLayeredPane owner, final IRONode<Boolean> firstNode, final ScanNode scanNode) {
        super(owner, firstNode);

        // Captured once. If the owner's scan view changes later, the export still targets this
        // view.
        view = owner.getScanView();
        setServiceIconName("scanTxtExport.png");

        setServiceAction(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                IFrameImpact frame = GekkoUtil.getApplication().getFrame();
                SaveFileFolderPopup saveFileFolderPopup = frame.getUiImpact().getSaveFileFolderPopup();
                // The CSV mode and the export target are set on the popup and its presenter before
                // putPanel displays it.
                saveFileFolderPopup.setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.CSV);
                APresenter.getUiPresenter(saveFileFolderPopup, SaveFileFolderPopupPr.class).setViewToExport(view, scanNode);
                frame.putPanel(saveFileFolderPopup);
            }
        });
    }



    /**
     * No listener is registered by this service, so there is nothing to release.
     */
    @Override
    public void uninstallInternal() { }



    @Override
    public EnumServiceType getEnumServiceType() {
        return EnumServiceType.ExportTxt;
    }
}
