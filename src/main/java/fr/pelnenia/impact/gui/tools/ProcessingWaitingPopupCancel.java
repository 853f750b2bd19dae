/*
 * Busy popup with a cancel button that lets a long task learn that the user wants to stop. It
 * hides the validate button, lays out a bold message above a 22-frame animation, and keeps a
 * cancel flag that is read through isCancel. Clicking cancel sets the flag and passes this popup
 * to the frame's exitProcessingAdvancedMode. startAnimation clears the flag and stopAnimation sets
 * it.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.utils.imaging.AnimationView;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class ProcessingWaitingPopupCancel extends EmptyImpactPopupCancelValid implements IFrameImpact.IProcessingMode {
    private ImpactLabel lblProcessing;;
    private AnimationView animationView;
    /**
     * Volatile because the event thread writes it, and it may be read from another thread through
     * isCancel.
     */
    private volatile boolean cancel;

    public ProcessingWaitingPopupCancel() {
        super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Process.LBL_PROCESSING));

        // Only the cancel button stays visible, so the popup offers no confirm action.
        getBtnValider().setVisible(false);
        getBtnAnnuler().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The flag is set before leaving processing mode, so any check made during or
                // after that call already sees the cancellation.
                cancel = true;
                getFrameImpact().exitProcessingAdvancedMode(ProcessingWaitingPopupCancel.this);
            }
        });
    }

    // Init IHM
    @Override
    public void initIHM() {
        super.initIHM();
        initComponents();
    }

    private void initComponents() {
        setFixedWidth(300);

        getContentPanel().setLayout(new BorderLayout(0, 10));
        getContentPanel().setBorder(new EmptyBorder(15, 12, 15, 12));
        getContentPanel().add(getLblProcessing(), BorderLayout.NORTH);
        getContentPanel().add(getAnimationView(), BorderLayout.CENTER);
    }

    // Getter
    private ImpactLabel getLblProcessing() {
        if (lblProcessing == null) {
            lblProcessing = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Process.LBL_PROCESSING_COMPUTE));
        }

        return lblProcessing;
    }

    private AnimationView getAnimationView() {
        if (animationView == null) {
            animationView = createAnimationView();
        }
        return animationView;
    }

    private AnimationView createAnimationView() {
        List<ImageIcon> iconImages = new ArrayList<>();
        for (int i = 1; i < 23; i++) {
            ImageIcon imageIcon = new ImageIcon(ResourceService.getImageFor("ProcessingLoad"+i+".png"));
            iconImages.add(imageIcon);
        }

        return new AnimationView(iconImages);
    }

    @Override
    public void startAnimation() {
        // Cleared here so that a popup shown again does not report the previous run's
        // cancellation.
        cancel = false;
        getAnimationView().startAnimation();
    }

    public void stopAnimation() {
        // Stopping also marks the run as cancelled, so isCancel returns true afterwards even if no
        // button was clicked.
        cancel = true;
        getAnimationView().stopAnimation();
    }

    public boolean isAnimationRunning() {
        return getAnimationView().isAnimationRunning();
    }

    @Override
    public boolean isSingleton() {
        return false;
    }

    // IProcessingMode
    @Override
    public boolean isCancel() {
        return cancel;
    }


    @Override
    public void setLblProcessing(String text) {
        // Swing components must be changed on the event dispatch thread. When called from another
        // thread, the update is queued with invokeLater, so the text may appear only after this
        // method returns.
        if (SwingUtilities.isEventDispatchThread()) {
            getLblProcessing().setText(text);
        }
        else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    getLblProcessing().setText(text);
                }
            });
        }
    }
}
