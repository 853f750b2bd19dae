package fr.pelnenia.impact.presenter.accueil;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactDataFileTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.UiAccueil;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.capture.versions.VersionManager;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.FiberConnection;
import fr.m2m.hal.platform.IPlatformConnection;
import fr.m2m.hal.platform.InetAddressDecoder;
import fr.m2m.hal.platform.Network;
import fr.m2m.hal.platform.Panther;
import fr.m2m.resources.LocalizedString;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;
import org.bushe.swing.event.annotation.EventTopicSubscriber;
import unnamed.Application;

/**
 * Page d'accueil
 */
public class UiAccueilPr extends APresenter<UiAccueil> {

	/**
	 * indique si une plateforme a été détectée via l'USB ou la fibre
	 */
    private boolean detected = true;
    
    ////////////////////////
    // Panther par fibre //
    //////////////////////
    
    /**
     * Affichage de la fenêtre de paramètrage de la connection de la platform dans PANTHER_EMU
     */
    private void displayPantherConnectionIssue() {   	
    	if (getApplication().getHAL().getPlatform() == EnumPlatform.PANTHER) {
    		// TODO display potential error
    	}
    	
    	// Only the emulated platform gets the connection popup; every other platform goes straight
    	// to platform selection.
    	if (getApplication().getHAL().getPlatform() != EnumPlatform.PANTHER_EMU) {
    		displayPlatformSelection();
    		return;
    	}
    	
    	// The popup can be turned off in the application properties, in which case platform
    	// selection is shown directly.
    	if (!getAppProperties().showPantherConnection()){
    		displayPlatformSelection();
    		return;
    	}
    	
    	// Cleared before the popup is shown so that a platform counts as detected only after a
    	// later USB or fiber validation succeeds.
    	detected = false;
    	// Scanning first fills the network list and selects the first network when none is
    	// selected yet, so the fiber popup opens with a usable choice.
    	scanNetwork();
    	getPantherAddressNode().setValue(getApplication().getHAL().getPlatformConnection().getDefaultDeviceAddress().getHostAddress());
    	getPantherPortNode().setValue(getApplication().getHAL().getPlatformConnection().getDefaultDevicePort());
    	getFrameImpact().putPanel(getComponent().getPantherConnectionPopup());
    }
    
    /**
     * Affiche la popup de connexion USB
     * @param topic
     * @param data
     */
    @EventTopicSubscriber(topic="Home_PantherConnection_Usb")
    public void onAccueilPantherConnnectionPopupUsb(String topic, Object data) {
    	// suppression de la fenêtre de premier démarrage
    	getFrameImpact().removePanel(getComponent().getPantherConnectionPopup());
    	
    	// affichage de la popup de connexion USB
		getFrameImpact().putPanel(getComponent().getPantherUsbConnectionPopup());  	
    }
    
    /**
     * Affiche la popup de saisie des IP
     * @param topic
     * @param data
     */
    @EventTopicSubscriber(topic="Home_PantherConnection_Fiber")
    public void onAccueilPantherConnnectionPopupFiber(String topic, Object data) {
    	// suppression de la fenêtre de premier démarrage
    	getFrameImpact().removePanel(getComponent().getPantherConnectionPopup());
    	
    	// affichage de la popup de saisie des IP
    	getFrameImpact().putPanel(getComponent().getPantherFiberConnectionPopup()); 	    	
    }
    
    /**
     * Annuler la premiere fenetre
     * @param topic
     * @param data
     */
    @EventTopicSubscriber(topic="Home_PantherConnection_Emulation")
    public void onAccueilPantherConnnectionPopupAnnuler(String topic, Object data) {
    	// suppression de la fenêtre de premier démarrage
    	getFrameImpact().removePanel(getComponent().getPantherConnectionPopup());
    	displayPlatformSelection();
    }

    /**
     * Connecte la panther avec l'USB
     * @param topic
     * @param data
     */
    @EventTopicSubscriber(topic="Home_PantherUsbConnection_Valid")
    public void onAccueilPantherUsbConnnectionPopupValider(String topic, Object data) {
    	try {
    		// A true result means the platform answered over USB; the OK button then reads as a
    		// reboot prompt, which the detection handler acts on.
    		if (getApplication().getHAL().getPlatformConnection().connectUSB()){
    			detected = true;
    			
    			getComponent().getPantherUsbConnectionValidPopup().setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_DETECT));
    			getComponent().getPantherUsbConnectionValidPopup().getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_DETECT_REBOOT));
    		} else {
    			detected = false;
    			
    			getComponent().getPantherUsbConnectionValidPopup().setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_NO_DETECT));
    			getComponent().getPantherUsbConnectionValidPopup().getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_OK));
    		}
		} catch (IPlatformConnection.HALPlatformConnectionException e) {
			detected = false;
			
			// Error code 666 gets its own message, the USB2 detection label; every other
			// connection error shows the generic USB error.
			if (e.getErrCode() == 666){
				getComponent().getPantherUsbConnectionValidPopup().setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB2_DETECT));
			} else {
				getComponent().getPantherUsbConnectionValidPopup().setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_ERROR));
			}
			
			getComponent().getPantherUsbConnectionValidPopup().getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_OK));
		}

    	// The result popup is shown in every case, success, no detection or error, so the user
    	// always has a popup to close.
    	getFrameImpact().putPanel(getComponent().getPantherUsbConnectionValidPopup());    
    }
    
    /**
     * Cancel USB scan
     * @param topic
     * @param data
     */
    @EventTopicSubscriber(topic="Home_PantherUsbConnection_Cancel")
    public void onAccueilPantherUsbConnnectionPopupAnnuler(String topic, Object data) {
    	getFrameImpact().removePanel(getComponent().getPantherUsbConnectionPopup());
    	getFrameImpact().putPanel(getComponent().getPantherConnectionPopup());
    }
    
    /**
     * Valid USB scan
     * @param topic
     * @param data
     */
    @EventTopicSubscriber(topic = "Home_PantherUsbConnection_Detection_Valid")
    public void onAccueilPantherUsbConnnectionDetectionPopupValider(String topic, Object data) {
    	getFrameImpact().removePanel(getComponent().getPantherUsbConnectionValidPopup());

        // The flag was set by the USB validate handler just before this popup was shown: if no
        // platform was found, reopen the USB popup so the user can retry.
        if (!detected){
        	getFrameImpact().putPanel(getComponent().getPantherUsbConnectionPopup());
        } else {
        	// A reboot is requested only when the PC-target node is true and a version manager is
        	// available; otherwise the popup closes and the application keeps running.
        	if ((Boolean) GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getPlatformPropertyNodesProvider().getIsPCTargetNode().getValue()
    				&& VersionManager.getInstance().isAvailable()) {
    			GekkoUtil.getApplication().quit(Application.ShutdownReason.REBOOT);
    		} else {
    			System.out.println("Can't reboot, no version manager");
    		}
        }
    }
    
    /**
     * Connecte la panther avec la fibre
     * @param topic
     * @param data
     */
    @EventTopicSubscriber(topic="Home_PantherFiberConnection_Valid")
    public void onAccueilPantherFiberConnnectionPopupValider(String topic, Object data) {
    
    	try {
    		// The local network address comes from the selected network; if no network is selected
    		// this call fails before any connection attempt.
    		InetAddress ipAddr = getNetworkNode().getValue().getAddress();
        	// When the module address does not decode, the list stays empty and connectFiber is
        	// called with no connection, which then goes through the not-detected branch.
        	InetAddress moduleAddr = InetAddressDecoder.decode((String) getPantherAddressNode().getValue());
        	int port = (int) getPantherPortNode().getValue();
        	
        	List<FiberConnection> fibers = new ArrayList<>();
        	if (moduleAddr != null) {
    			fibers.add(new FiberConnection(ipAddr, moduleAddr, port));
        	}
        	

        	if (getApplication().getHAL().getPlatformConnection().connectFiber(fibers)) {
    			detected = true;
        		// The connection is saved only after it succeeded, so a failed attempt never
        		// replaces the stored settings.
        		getApplication().getHAL().getPlatformConnection().saveFiberConnection(fibers);
        		
				getComponent().getPantherFiberConnectionValidPopup().setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_DETECT));
				getComponent().getPantherFiberConnectionValidPopup().getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_DETECT_REBOOT));
			} else {
				detected = false;

        		getComponent().getPantherFiberConnectionValidPopup().setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_NO_DETECT));
        		getComponent().getPantherFiberConnectionValidPopup().getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_OK));
			}
    	} catch (NumberFormatException e) {
    		detected = false;
    		
    		getComponent().getPantherFiberConnectionValidPopup().setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_IP_ERROR));
    		getComponent().getPantherFiberConnectionValidPopup().getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_OK));
    	} catch (IOException e) {
			// I/O errors are not shown in the popup; they are rethrown unchecked and leave this
			// handler without displaying a result.
			throw new RuntimeException(e);
		}

    	getFrameImpact().putPanel(getComponent().getPantherFiberConnectionValidPopup());    
    }

    /**
     * Cancel panther IP scan
     * @param topic
     * @param data
     */
    @EventTopicSubscriber(topic="Home_PantherFiberConnection_Cancel")
    public void onAccueilPantherFiberConnnectionPopupAnnuler(String topic, Object data) {
    	getFrameImpact().removePanel(getComponent().getPantherFiberConnectionPopup());
    	getFrameImpact().putPanel(getComponent().getPantherConnectionPopup());
    }
    
    /**
     * Scan network
     * @param topic
     * @param data
     */
    @EventTopicSubscriber(topic="Home_PantherFiberConnection_Scan")
    public void onAccueilPantherFiberConnnectionPopupScan(String topic, Object data) {
    	scanNetwork();
    }
   
    /**
     * Scanne les réseaux disponibles et remplit la liste des réseaux
     */
    private void scanNetwork() {
		List<Network> networks;
		try {
			networks = getApplication().getHAL().getPlatformConnection().scanNetworks();
			DefaultComboBoxModel<Network> model = new DefaultComboBoxModel<>(CollectionUtil.createArray(networks, Network.class));
	    	getComponent().getPantherFiberConnectionPopup().getCbNetwork().setModel(model);
	    	// An existing network choice is kept across rescans; the first network is picked only
	    	// when nothing is selected and the list is not empty.
	    	if(getNetworkNode().getValue() == null && networks.size() > 0){
	    		getNetworkNode().setValue(networks.get(0));
	    	}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
    }
    
    /**
     * Detect IP
     * @param topic
     * @param data
     */
    @EventTopicSubscriber(topic="Home_PantherFiberConnection_Detect_IP")
    public void onAccueilPantherFiberConnnectionPopupDetectIP(String topic, Object data) {
    	// The processing mode gives the worker thread its cancel check and label updates, and it
    	// must be exited on the Swing thread once detection ends.
    	final IFrameImpact.IProcessingMode iProcessingMode = getFrameImpact().enterProcessingAdvancedMode();

    	
    	// The network is read here on the calling thread so the worker thread does not touch the
    	// node.
    	Network network = getNetworkNode().getValue();
    	// Detection runs on a separate thread so the Swing thread stays free to repaint and handle
    	// cancel while it runs.
    	new Thread(() -> {
    		
    		final Map<Integer, List<FiberConnection>> moduleMap = getApplication().getHAL().getPlatformConnection().detectFiber(network, iProcessingMode::isCancel, iProcessingMode::setLblProcessing);
    		
    		// retour sur le thread Swing pour mettre à jour l'interface
    		SwingUtilities.invokeLater(() -> {
        		getFrameImpact().exitProcessingAdvancedMode(iProcessingMode);

        		List<Panther> pantherList = new ArrayList<>();
        		for (Map.Entry<Integer, List<FiberConnection>> entry : moduleMap.entrySet()) {
        			// Only keys with exactly one connection become a selectable module; keys with
        			// zero or several connections are left out of the list.
        			if (entry.getValue().size() == 1) {
        				pantherList.add(new Panther(entry.getKey(), entry.getValue().get(0).getModuleAddress()));
        			}
    			}
        		
            	DefaultComboBoxModel<Panther> model = new DefaultComboBoxModel<>(CollectionUtil.createArray(pantherList, Panther.class));
            	getComponent().getPantherFiberConnectionPopup().getCbPanther().setModel(model);
            	// As with networks, an existing module choice is kept, and the first detected
            	// module is picked only when none is selected.
            	if(getPantherNode().getValue() == null && pantherList.size() > 0){
            		getPantherNode().setValue(pantherList.get(0));
            	}
        	});
    	}).start();
	}

    @EventTopicSubscriber(topic="Home_PantherConnection_FWError_Valid")
    public void onAccueilPantherConnnectionFWErrorPopupValider(String topic, Object data) {	
    	// Validating the firmware error popup shuts the application down; no reboot is attempted.
    	GekkoUtil.getApplication().quit(Application.ShutdownReason.SHUTDOWN);
    }
    
    /**
     * Valide la popup de détection par la fibre
     * @param topic
     * @param data
     */
    @EventTopicSubscriber(topic="Home_PantherFiberConnection_Detection_Valid")
    public void onAccueilPantherFiberConnnectionDetectionPopupValider(String topic, Object data) {
    	getFrameImpact().removePanel(getComponent().getPantherFiberConnectionValidPopup());
    	
        // The flag was set by the fiber validate handler: if no module was found, reopen the fiber
        // popup so the user can correct the addresses or retry.
        if (!detected){
        	getFrameImpact().putPanel(getComponent().getPantherFiberConnectionPopup());
        } else {
        	// Same rule as the USB path: the reboot happens only on a PC target with a version
        	// manager available.
        	if ((Boolean) GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getPlatformPropertyNodesProvider().getIsPCTargetNode().getValue()
    				&& VersionManager.getInstance().isAvailable()) {
    			GekkoUtil.getApplication().quit(Application.ShutdownReason.REBOOT);
    		} else {
    			System.out.println("Can't reboot, no version manager");
    		}
        }
    }
    
    
    ////////////////////////////////////////////////////////
    // Selection du réseau/module pour la connexion fibre //
    ////////////////////////////////////////////////////////
    
    /**
     * Node contenant le réseau en cours
     */
    private INode<Network> networkNode;
    /**
     * Le noeud affichant l'addresse IP du réseau
     */
    private INode<String> networkAddressNode;
        
    /**
     * On rafraichit le noeud d'affichage de l'IP
     */
    private ChangeListener<Network> networkListener;
    
    /**
     * Node contenant le module en cours
     */
    private INode<Panther> pantherNode;
    /**
     * Le noeud affichant l'addresse IP du module
     */
    private INode<String> pantherAddressNode;
    /**
     * Le noeud affichant le port du module
     */
    private INode<Integer> pantherPortNode;
    
    /**
     * On rafraichit le noeud d'affichage de l'IP
     */
    private ChangeListener<Panther> pantherListener;
    
    /**
     * Retourne le node contenant le réseau
     * @return
     */
    private INode<Network> getNetworkNode(){
    	// Nodes are created lazily on first access, and the same instance is returned afterwards
    	// so that listeners and bindings stay attached to it.
    	if(networkNode == null){
    		networkNode = NodeFactory.getInstance().createExternalNode(Network.class);
    	}
    	return networkNode;
    }
    
    /**
     * Retourne le node contenant l'ip du réseau
     * @return
     */
    private INode<String> getNetworkAddressNode(){
    	if(networkAddressNode == null){
    		networkAddressNode = NodeFactory.getInstance().createExternalNode(String.class);
    	}
    	return networkAddressNode;
    }
    
    /**
     * Retourne le listener de l'IP du réseau
     * @return
     */
    private ChangeListener<Network> getNetworkListener(){
    	if(networkListener == null){
    		networkListener = new ChangeListener<Network>(){
    			@Override
    			public void changed(ObservableValue<? extends Network> observable, Network oldValue, Network newValue) {
    				// The current value is read from the node instead of from newValue; a null
    				// network leaves the displayed address unchanged.
    				Network network = getNetworkNode().getValue();
    				if(network != null){
    					// This writes the field directly, so the address node must already exist
    					// through its getter before the first change fires, or this line throws.
    					networkAddressNode.setValue(network.getAddress().getHostAddress());
    				}
    			}
    		};
    	}
    	return networkListener;
    }

    /**
     * Retourne le node contenant le module en cours
     * @return
     */
    private INode<Panther> getPantherNode(){
    	if(pantherNode == null){
    		pantherNode = NodeFactory.getInstance().createExternalNode(Panther.class);
    	}
    	return pantherNode;
    }    
    
    /**
     * Retourne le node contenant l'ip du module
     * @return
     */
    private INode<String> getPantherAddressNode(){
    	if(pantherAddressNode == null){
    		pantherAddressNode = NodeFactory.getInstance().createExternalNode(String.class);
    	}
    	return pantherAddressNode;
    }
    
    /**
     * Retourne le node contenant le port du module
     * @return
     */
    private INode<Integer> getPantherPortNode(){
    	if(pantherPortNode == null){
    		// The node is created with a null type, unlike the other nodes, which receive their
    		// value class.
    		pantherPortNode = NodeFactory.getInstance().createExternalNode(null);
    	}
    	return pantherPortNode;
    }
    
    /**
     * Retourne le listener sur l'IP du module
     * @return
     */
    public ChangeListener<Panther> getPantherListener(){
    	if(pantherListener == null){
    		pantherListener = new ChangeListener<Panther>(){
    			@Override
    			public void changed(ObservableValue<? extends Panther> observable, Panther oldValue, Panther newValue) {
    				Panther panther = getPantherNode().getValue();
    				// A null module leaves the address as it was, while a module with no IP clears
    				// the address field.
    				if(panther != null){
    					
    					if (panther.getIp() != null) {
    						getPantherAddressNode().setValue(panther.getIp().getHostAddress());	
    					} else {
    						getPantherAddressNode().setValue(null);
    					}
    				}
    			}
    		};
    	}
    	return pantherListener;
    }

    //////////////////////////////////////////
    // Bloc de propriétés pour le panel ext //
    /////////////////////////////////////////
    
    /**
     * Retourne le node contenant la propriété d'export de log d'erreur vers le réseau.
     * 
     * @return le node.
     */
    private INode<Boolean> getErrLogExportFromNetworkNode() {
        // These properties live in the global context, so every presenter reading them sees the
        // same nodes.
        return getGlobalContext().getErrLogExportFromNetworkNode();
    }
    
    /**
     * Retourne le node contenant la propriété d'export de log d'erreur vers le volume USB.
     * 
     * @return le node.
     */
    private INode<Boolean> getErrLogExportFromUsbNode() {
        return getGlobalContext().getErrLogExportFromUsbNode();
    }
    
    /**
     * Retourne le node contenant la propriété de mise à jour du logiciel depuis le réseau.
     * 
     * @return le node.
     */
    private INode<Boolean> getUpgradeFromNetworkNode() {
        return getGlobalContext().getUpgradeFromNetworkNode();
    }
    
    /**
     * Retourne le node contenant la propriété d'upgrade du logiciel depuis le volume USB.
     * 
     * @return le node.
     */
    private INode<Boolean> getUpgradeFromUsbNode() {
        return getGlobalContext().getUpgradeFromUsbNode();
    }
    
    /**
     * Décrit les éléments coupés en attente d'être collés
     */
    private interface IFilesCut {
        
    	/**
    	 * A l'action apres le couper, il reste combien de fichiers a traiter
    	 * @return le nb de fichier restant
    	 */
    	int getCountFiles();
    	
    	/**
    	 * Verifie si j'accepte que l'on me colle le texte
    	 * @param src le texte 
    	 * @return vrai si je peux coller
    	 */
        boolean isAcceptable(String src);
        
        /**
    	 * Verifie si j'accepte que l'on me colle le fichier  
         * @param dst le fichier concerne
    	 * @return vrai si je peux coller
    	 */
        boolean isAcceptable(AImpactDataFileTreeNode<?> dst);
        
        /**
         * Returns the tree nodes that were cut and wait to be pasted.
         */
        AImpactTreeNode[] getCutNodes();
        
        /**
         * Les elements sont ils de meme type
         * @param suspectType
         * @return
         */
        boolean isSameTypeInstance(Class<?> suspectType);
    }


}
