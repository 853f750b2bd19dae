/*
 * Lets the user choose which data an image shows: amplitude, time of flight or depth. A "value"
 * listener on the data type node reruns update, which pushes the matching choice to the view's
 * display service and sets the icon. A second listener rebuilds the switch action from the types
 * currently available. If the selected type is no longer available, it moves the selection to the
 * first available type. uninstallInternal removes all three registrations.
 */
package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.visudck.core.ui.serv.IDisplayedDataService;
import fr.m2m.resources.LocalizedString;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Service qui gère le type de données affichées d'une imagerie.
 */
public class DataTypeScanService extends ScanButtonService {
    /**
     * Looked up from the owner's scan view. When it is null, update only changes the icon.
     */
    private final IDisplayedDataService serviceCivaSupport;
    private final INode<EnumDataType> dataTypeNode;
    private final PropertyChangeListener dataTypeListener;
    /**
     * Each of these must hold a non-null value whenever getDataTypes runs, because the values are
     * unboxed directly in the if tests.
     */
    private final IRONode<Boolean> ampAvailableNode, tofAvailableNode, depthAvailableNode;
    /**
     * Registered on the time-of-flight and depth nodes only. A change to amplitude availability
     * alone does not rebuild the action.
     */
    private final PropertyChangeListener availabityListener;





    public DataTypeScanService(final IScanLayeredPane owner, final INode<EnumDataType> dataTypeNode, final IRONode<Boolean> ampAvailableNode,
            final IRONode<Boolean> tofAvailableNode, final IRONode<Boolean> depthAvailableNode,
            final IRONode<Boolean> firstNode) {
        // Delegates to the full constructor, using a newly created external node holding true as
        // the second node.
        this(owner, dataTypeNode, ampAvailableNode, tofAvailableNode, depthAvailableNode, firstNode, NodeFactory.getInstance().createExternalNode(true));
    }








    public DataTypeScanService(final IScanLayeredPane owner, final INode<EnumDataType> dataTypeNode, final IRONode<Boolean> ampAvailableNode,
            final IRONode<Boolean> tofAvailableNode, final IRONode<Boolean> depthAvailableNode,
            final IRONode<Boolean> firstNode, final IRONode<Boolean> secondNode) {
        super(owner, firstNode, secondNode);

        serviceCivaSupport = owner.getScanView().getServiceComponent(IDisplayedDataService.class);

        this.dataTypeNode = dataTypeNode;
        dataTypeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                update();
            }
        };
        this.dataTypeNode.addPropertyChangeListener("value", dataTypeListener);

        // Runs before the availability fields are set. This works because update reads only
        // dataTypeNode and the display service.
        update();

        this.ampAvailableNode = ampAvailableNode;
        this.tofAvailableNode = tofAvailableNode;
        this.depthAvailableNode = depthAvailableNode;

        availabityListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                updateAvailability();
            }
        };
        this.tofAvailableNode.addPropertyChangeListener("value", availabityListener);
        this.depthAvailableNode.addPropertyChangeListener("value", availabityListener);

        updateAvailability();

        setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_DATA_TYPE_DESCRIPTION));
    }



    public INode<EnumDataType> getDataTypeNode() {
        return dataTypeNode;
    }



    /**
     * AMPLITUDE maps to AMPLITUDE, TIME_OF_FLIGHT to TEMPS_VOL, and DEPTH to PROFONDEUR, each
     * paired with its own icon. A null value changes nothing.
     */
    private void update() {
        if (dataTypeNode.getValue() != null) {
            switch(dataTypeNode.getValue()) {
            case AMPLITUDE    :    if (serviceCivaSupport != null) serviceCivaSupport.setDataType(IDisplayedDataService.DisplayedData.AMPLITUDE); 
                                   setServiceIconName("ampButton.png"); break;
            case TIME_OF_FLIGHT       : if (serviceCivaSupport != null) serviceCivaSupport.setDataType(IDisplayedDataService.DisplayedData.TEMPS_VOL); 
                                   setServiceIconName("tofButton.png"); break;
            case DEPTH        : if (serviceCivaSupport != null) serviceCivaSupport.setDataType(IDisplayedDataService.DisplayedData.PROFONDEUR);
                                   setServiceIconName("depButton.png"); break;
            default           : throw new UnsupportedOperationException();
            }
            if (getOwner() != null && getOwner().findService(DataTypeScanService.class) == this) {
                getOwner().updateService(this);
            }
        }
    }




    /**
     * The fixed order (amplitude, time of flight, depth) sets both the order of values in the
     * switch action and which type becomes the fallback.
     */
    private EnumDataType[] getDataTypes() {
        List<EnumDataType> list = new ArrayList<EnumDataType>();

        if (ampAvailableNode.getValue()) list.add(EnumDataType.AMPLITUDE);
        if (tofAvailableNode.getValue()) list.add(EnumDataType.TIME_OF_FLIGHT);
        if (depthAvailableNode.getValue()) list.add(EnumDataType.DEPTH);

        return list.toArray(new EnumDataType[list.size()]);
    }

    
    
    /**
     * Example: amplitude is available, time of flight is not, depth is. The action gets
     * [AMPLITUDE, DEPTH]. If TIME_OF_FLIGHT is the current value, it is not in that list, so the
     * node is set to AMPLITUDE, the first entry.
     */
    private void updateAvailability() {
        setServiceAction(new SwitchAction<EnumDataType>(dataTypeNode, getDataTypes()));
        
        // Vérification que la valeur courante est toujours disponible
        EnumDataType currentDataType = dataTypeNode.getValue();
        List<EnumDataType> dataList = Arrays.asList(getDataTypes());
        if (!dataList.contains(currentDataType)) {
            // At least one type must be available here; otherwise get(0) on the empty list throws.
            dataTypeNode.setValue(dataList.get(0));
        }
        
        if (getOwner().findService(DataTypeScanService.class) == this) {
            getOwner().updateService(this);
        }
    }


    

    @Override
    public void uninstallInternal() {
        dataTypeNode.removePropertyChangeListener("value", dataTypeListener);
        tofAvailableNode.removePropertyChangeListener("value", availabityListener);
        depthAvailableNode.removePropertyChangeListener("value", availabityListener);
    }



    @Override
    public EnumServiceType getEnumServiceType() {
        return EnumServiceType.DataType;
    }
}
