/*
 * Toggles a scan view between its normal pane and a single full-screen pane. Each click flips a
 * flag and the frame's full-screen state. It then moves the view, its id, its highlight node, its
 * rafale node, the show-button flag and the services from the source pane to the destination pane.
 * If the review screen is showing, its presenter enables either just this view or the current
 * layout's scans. Both panes are made visible again later on the Swing event queue. setOwner keeps
 * track of the normal pane.
 */
package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.presenter.controle.relecture.UiRelecturePr;
import fr.pelnenia.impact.presenter.reglages.layouts.LayoutsContext;
import fr.pelnenia.impact.presenter.reglages.layouts.UiRelectureLayoutsPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.m2m.resources.LocalizedString;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Service qui gère l'ouverture/fermeture du plein écran.
 */
public class FullScreenScanService extends ScanButtonService {
    /**
     * Starts false, so the first click enters full screen.
     */
    private boolean fullScreen = false;
    /**
     * Not final, because setOwner replaces it with any new owner other than the full-screen pane.
     */
    private ScanLayeredPane normalScreenPane;
    /**
     * Fixed for the life of the service, taken from the impact layered pane. At construction it
     * receives the normal pane's rafale node.
     */
    private final ScanLayeredPane fullScreenPane;



    public FullScreenScanService(final IScanLayeredPane owner) {
        super(owner);
        normalScreenPane = (ScanLayeredPane)owner;
        fullScreenPane = getImpactLayeredPane().getScanLayeredPane();
        fullScreenPane.setRafaleNode(normalScreenPane.getRafaleNode());

        buildService();
    }



    private void buildService() {
        this.setServiceAction(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The flag and the frame state change before src and dst are chosen, so both have
                // already flipped when the equality check below returns early.
                fullScreen = !fullScreen;
                GekkoUtil.getFrame().setFullScreen(fullScreen);

                final ScanLayeredPane src;
                final ScanLayeredPane dst;

                if (!fullScreen) {
                    src = fullScreenPane;
                    dst = normalScreenPane;
                }
                else {
                    src = normalScreenPane;
                    dst = fullScreenPane;
                }

                // Happens when normalScreenPane is the full-screen pane itself, since there is
                // then nothing to move.
                if (src == dst) return;

                // on recupere la vue
                final IView to = src.getScanView();
                to.getPanelContainer().setVisible(false);

                // on ferme la toolbar
                src.closeToolBar(null);
                src.setVisible(false);
                // The view id and highlight node are read before the source lets go of them.
                final String idView = src.getIdView();
                final INode<Boolean> highlightNode = src.getHighlightNode();
                // on supprime le lien avec la vue source
                src.setScanView(null, null, null);

                dst.setVisible(false);

                // on donne a la destination la vue
                dst.setScanView(to, idView, highlightNode);
                // src still returns its rafale node and show-button flag after its view link has
                // been cleared.
                dst.setRafaleNode(src.getRafaleNode());
                dst.setNeedShowButton(src.getNeedShowButton());

                // transfert des services
                ScanServiceUtils.moveServices(src, dst);

                UiRelecturePr presenter = APresenter.getUiPresenter(GekkoUtil.getFrame().getUiAcquisition().getUiRelecture(), UiRelecturePr.class);
                // Entering full screen disables every view and then re-enables only the moved one.
                // Leaving restores the scans of the current layout index taken from the layouts
                // context.
                if (presenter.isPresenterShowing()) {
                    if (fullScreen) {
                        presenter.disableViews();
                        presenter.getRelectureViewUtilities().getRelectureTaskManager().enableView(to);
                    }
                    else {
                        presenter.enableScans(((LayoutsContext)APresenterEx.getPresenter(GekkoUtil.getFrame().getUiAcquisition().getUiRelectureLayouts(), UiRelectureLayoutsPr.class).getContext()).getCurrentLayoutIndexNode().getValue());
                    }
                }

                // rendre visble la vue et sa destination
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        to.getPanelContainer().setVisible(true);
                        dst.setVisible(true);
                    }
                });

                // Refreshes the icon and label for the new flag before the owner redraws this
                // service.
                updateProperties();

                getOwner().updateService(FullScreenScanService.this);
            }
        });

        updateProperties();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setOwner(IScanLayeredPane owner) {
        super.setOwner(owner);

        // Example: when the services move to the full-screen pane, normalScreenPane keeps the old
        // pane, so the next click can return to it. Any other new owner becomes the normal pane.
        if (!owner.equals(fullScreenPane)) {
            normalScreenPane = (ScanLayeredPane)owner;
        }
    }



    /**
     * Shows the state that the next click switches to: in full screen the button offers the
     * normal-screen icon and label, otherwise the full-screen ones.
     */
    private void updateProperties() {
        if (fullScreen) {
            setServiceIconName("normalScreenButton.png");
            setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_NORMAL_DESCRIPTION));
        }
        else {
            setServiceIconName("fullScreenButton.png");
            setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_FULLSCREEN_DESCRIPTION));
        }
    }



    @Override
    public EnumServiceType getEnumServiceType() {
        return EnumServiceType.FullScreen;
    }



    @Override
    public void uninstallInternal() { }
}
