/*
 * Toggle button for data loss, bound to a Boolean node. A "value" listener reruns update, which
 * picks the enabled or disabled icon and label, then asks the owning pane to redraw this service.
 * The constructor registers the listener, draws the current state once, and installs a switch
 * action over false and true. uninstallInternal removes the same listener.
 */
package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Service qui active ou désactive la perte de données.
 */
public class DataLossEnableService extends ScanButtonService {
    /**
     * Resolved once when the class loads, so ResourceService must already provide its default
     * bundle at that point. Both labels reuse this one bundle.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    /**
     * Stored with the read-only type. The writable node received by the constructor is the one
     * passed to the switch action.
     */
    private final IRONode<Boolean> dataLossEnabledNode;
    private final PropertyChangeListener dataLossEnabledListener;





    public DataLossEnableService(final IScanLayeredPane owner, final INode<Boolean> dataLossEnabledNode) {
        super(owner);

        this.dataLossEnabledNode = dataLossEnabledNode;

        dataLossEnabledListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                update();
            }
        };
        dataLossEnabledNode.addPropertyChangeListener("value", dataLossEnabledListener);

        update();

        setServiceAction(new SwitchAction<Boolean>(dataLossEnabledNode, new Boolean[]{false, true}));
    }



    @Override
    public void uninstallInternal() {
        dataLossEnabledNode.removePropertyChangeListener("value", dataLossEnabledListener);
    }

    /**
     * A null value does nothing. True shows the enabled icon and label, false the disabled ones.
     * The owner is asked to redraw only if the DataLossEnableService it finds is this instance.
     */
    private void update() {
        if (dataLossEnabledNode.getValue() != null) {
            if (dataLossEnabledNode.getValue()) {
                setServiceIconName("dataLoss_enabled.png");
                setServiceDescription(new LocalizedString(resourceBundle, LocalizedResources.General.Views.Services.LBL_DATA_LOSS_ENABLE));
            }
            else {
                setServiceIconName("dataLoss_disabled.png");
                setServiceDescription(new LocalizedString(resourceBundle, LocalizedResources.General.Views.Services.LBL_DATA_LOSS_DISABLE));
            }
            if (getOwner() != null && getOwner().findService(DataLossEnableService.class) == this) {
                getOwner().updateService(this);
            }
        }
    }



    @Override
    public EnumServiceType getEnumServiceType() {
        return EnumServiceType.DataLossEnable;
    }
}
