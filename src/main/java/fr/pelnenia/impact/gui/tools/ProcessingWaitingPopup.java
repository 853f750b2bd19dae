/*
 * Shows a fixed-width popup with a bold processing message above a frame-by-frame animation,
 * serving as a busy indicator. The label and animation are built lazily by their getters and
 * placed during initIHM, after the parent popup's own setup. Start, stop and running checks are
 * forwarded to the single cached AnimationView, so they act on the same instance that is
 * displayed.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.utils.imaging.AnimationView;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.border.EmptyBorder;

public class ProcessingWaitingPopup extends ModelImpactPopup {
    private ImpactLabel lblProcessing;;
    private AnimationView animationView;

    public ProcessingWaitingPopup() {
        super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Process.LBL_PROCESSING));
    }

    // Init IHM
    @Override
    public void initIHM() {
        super.initIHM();
        initComponents();
    }

    private void initComponents() {
        // Width is fixed at 300, and the content gets a 10-pixel vertical gap, 15-pixel top and
        // bottom padding, and 12-pixel left and right padding.
        setFixedWidth(300);

        getContentPanel().setLayout(new BorderLayout(0, 10));
        getContentPanel().setBorder(new EmptyBorder(15, 12, 15, 12));
        getContentPanel().add(getLblProcessing(), BorderLayout.NORTH);
        getContentPanel().add(getAnimationView(), BorderLayout.CENTER);
    }

    // Getter
    public ImpactLabel getLblProcessing() {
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

    public AnimationView createAnimationView() {
        // Loads 22 frames in order, ProcessingLoad1.png through ProcessingLoad22.png, because the
        // loop bound 23 is exclusive.
        List<ImageIcon> iconImages = new ArrayList<>();
        for (int i = 1; i < 23; i++) {
            ImageIcon imageIcon = new ImageIcon(ResourceService.getImageFor("ProcessingLoad"+i+".png"));
            iconImages.add(imageIcon);
        }

        return new AnimationView(iconImages);
    }

    @Override
    public void startAnimation() {
        getAnimationView().startAnimation();
    }

    public void stopAnimation() {
        getAnimationView().stopAnimation();
    }

    public boolean isAnimationRunning() {
        return getAnimationView().isAnimationRunning();
    }

    @Override
    public boolean isSingleton() {
        return false;
    }
}
