/*
 * Button that mirrors the scan horizontally. The icon and label are set once, and each click
 * delegates to the transform service supplied by ATransformScanService, which also receives the
 * scan transform node, the first node and the activity.
 */
package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.m2m.resources.LocalizedString;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Service qui gère un miroir horizontal.
 */
public class HorizontalMirrorScanService extends ATransformScanService {


    public HorizontalMirrorScanService(final IScanLayeredPane owner, final ScanTransformNode scanTransformNode,
            final IRONode<Boolean> firstNode, final IActivity activity) {
        super(owner, scanTransformNode, firstNode, activity);

        setServiceIconName("hmirrorButton.png");
        setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_HORIZONTAL_MIRROR));

        setServiceAction(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Each click calls xMirror on the object returned by getService(). No state is
                // kept here, so nothing in this class needs updating after the call.
                getService().xMirror();
            }
        });
    }



    @Override
    public EnumServiceType getEnumServiceType() {
        return EnumServiceType.HorizontalMirror;
    }
}
