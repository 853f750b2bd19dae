/*
 * Presenter for the view-tools edition bar. It keeps the bar's buttons, icons and transformation
 * selector in step with the globally selected view, the model mode, the current rafale and license
 * features, and turns button presses into scan-service commands. State flows through lazily built
 * nodes: compute nodes derive availability from DefaultContext, invalidation triggers rebuild
 * icons and the selector list, and synchros push node values into button properties. Presses
 * arrive as EventBus topics handled by the @EventTopicSubscriber methods, and most of those
 * handlers end in executeServiceCommandGUI, which prefixes the command with the selected view's id
 * and publishes it on "ScanService_Button". install() registers constraints, actions, synchros and
 * triggers, and entryRoutine() then forces one refresh; the nested ViewToolsCtx singleton owns the
 * global A-scan signal form, switched between four sources by a computed mode index.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.ViewToolsContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListElementNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.gui.calibration.calibamp.UiCalibrationAmplitude;
import fr.pelnenia.impact.gui.editionBars.UiViewToolsEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiViewToolsEditionBar.EnumServiceTransformationActionMode;
import fr.pelnenia.impact.gui.tools.MessagePopupYesNo;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.view2d.CaptureZoomInService;
import fr.pelnenia.impact.imagerie.vue.view2d.CaptureZoomInServiceManager;
import fr.pelnenia.impact.presenter.calibration.calibamp.UiCalibrationAmplitudePr;
import fr.pelnenia.impact.presenter.calibration.calibamp.avg.UiAvgPr;
import fr.pelnenia.impact.presenter.calibration.calibamp.beamBalancing.UiBeamBalancingPr;
import fr.pelnenia.impact.presenter.calibration.calibamp.manual.UiCalibrationAmplitudeManualPr;
import fr.pelnenia.impact.presenter.calibration.calibamp.mono.UiCalibrationAmplitudeMonoPr;
import fr.pelnenia.impact.presenter.calibration.calibbal.ftp.gridVerification.UiGridVerificationPr;
import fr.pelnenia.impact.presenter.calibration.calibtofd.UiCalibrationTofdConvPr;
import fr.pelnenia.impact.presenter.calibration.portes.UiPortesMonoPr;
import fr.pelnenia.impact.presenter.calibration.portes.UiPortesPr;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewUtilities;
import fr.pelnenia.impact.presenter.controle.relecture.UiRelecturePr;
import fr.pelnenia.impact.presenter.controle.tools.ScanEssentials;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.main.UiImpactPr;
import fr.pelnenia.impact.presenter.prepverif.sabot.UiVerifAngleHeightPr;
import fr.pelnenia.impact.presenter.prepverif.sabot.UiVerifSpeedPr;
import fr.pelnenia.impact.presenter.prepverif.sabot.UiZeroCalibrationPr;
import fr.pelnenia.impact.presenter.prepverif.sonde.UiEquilibragePr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.APresenterEx.GuiConstraintType;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.scanServices.AScanRotateScanService;
import fr.pelnenia.impact.scanServices.ATransformScanService;
import fr.pelnenia.impact.scanServices.AmpUnitScanService;
import fr.pelnenia.impact.scanServices.DataTypeScanService;
import fr.pelnenia.impact.scanServices.IsometryScanService;
import fr.pelnenia.impact.scanServices.PersistenceActivationScanService;
import fr.pelnenia.impact.scanServices.ReflectionDisplayScanService;
import fr.pelnenia.impact.scanServices.RotateScanService;
import fr.pelnenia.impact.scanServices.Scan2DPaletteService;
import fr.pelnenia.impact.scanServices.ScanButtonService;
import fr.pelnenia.impact.scanServices.ScanButtonService.EnumServiceType;
import fr.pelnenia.impact.scanServices.TimeScaleTofdScanService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumFTPSizeMode;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumTofdUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.resources.LocalizedString;

import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Typed on the bar component and on the ViewToolsContext that createContext() builds.
 * getComponent(), getContext(), addAction, addSynchro and addGuiConstraint, used throughout, are
 * inherited helpers.
 */
public class UiViewToolsEditionBarPr extends AEditionBarPr<UiViewToolsEditionBar, ViewToolsContext> {

    /**
     * Only forwards the bar to the superclass; every node field below stays null until its getter
     * first runs.
     */
    public UiViewToolsEditionBarPr(UiViewToolsEditionBar uiViewToolsEditionBar) {
        super(uiViewToolsEditionBar);
    }

    // ------------------------------------------------------------------------
    // Services de transformation EnumServiceTransformationActionMode
    // ------------------------------------------------------------------------
    private INode<EnumServiceTransformationActionMode> serviceTransformationActionSelectedNode = null;
    /**
     * Listener cached by getServiceTransformationActionSelectedPCL(). install() attaches it to the
     * "value" property of the selection node, and it publishes the rotation topic only when the
     * executable flag is true.
     */
    private PresenterPropertyChangeListener serviceRotationActionSelectedPCL = null;

    // ------------------------------------------------------------------------
    // Service globaux
    // ------------------------------------------------------------------------
    private IRONode<Boolean>servicesAvailableNode;
    /**
     * Each node field from here on is created on the first call of its getter and then cached, so
     * code must go through the getter rather than read the field. The compute nodes among them
     * recompute when a dependency they registered changes.
     */
    private IRONode<Boolean> serviceIsFullScreenNode;
    /**
     * Tells a selection made in the selector apart from one set by code. The selector synchro's
     * convertReverse sets it true, and every programmatic setValue on the selection node is
     * preceded by setting it false. The selection listener acts only when it is true.
     */
    private INode<Boolean> serviceTransformationExecutableNode;
    private IRONode<Boolean> serviceRotationUpArrowButtonEnableNode;
    private IRONode<IsometryScanService> isometryScanServiceNode;
    private IRONode<ATransformScanService> rotateScanServiceNode;
    private INode<Boolean> isTofdNode;
    private INode<Integer> visibleCursorCountNode;
    private IRONode<Boolean> ServicePaletteEnableNode;
    private IRONode<AmpUnitScanService> ampUnitScanServiceNode;
    private IRONode<Boolean> serviceAmpUnitEnableNode;
    private INode<EnumUnit> ServiceAmpUnitSelectedNode;
    private IRONode<Boolean> aScanSignlaFormEnabledNode;
    /**
     * One popup reused for three confirmation messages (TCG only, grid verification only, both),
     * built lazily by getCancelGridVerifAndTCGYesNoPopup().
     */
    private MessagePopupYesNo cancelGridVerifAndTCGYesNoPopup;
 
    /**
     * True only when a view is selected, its scan type is not VIEW_3_D and the 3D-all-PA flag is
     * false. Example: a selected C_SCAN view with the flag false gives true, while no selection
     * gives a null scan type and so false. The rafale index dependency makes it re-evaluate on a
     * rafale change even when the view stays the same. Nine controls get an Enabled constraint on
     * this node in addGuiConstraints().
     */
    private IRONode<Boolean> getServicesAvailableNode() {
        if (servicesAvailableNode == null) {
        	servicesAvailableNode = new AComputeNode<Boolean>(Boolean.class, this) {
                {
                    addDependency(getDefaultContextSelectedViewNode());            
                    addDependency(getDefaultContextIs3DAllPASelectedNode());                    
                    addDependency(DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty());                    
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
                	// The && chain short-circuits, so the 3D-all-PA node is read only for a
                	// non-null, non-3D scan type.
                	return (getSelectedViewScanType() != EnumScanType.VIEW_3_D) && (getSelectedViewScanType() != null) && !getDefaultContextIs3DAllPASelectedNode().getValue();
            	}
            };
        }
        return servicesAvailableNode;
    }
    
    /**
     * Feeds the full-screen button's selected state through a one-way synchro. The frame's state
     * is read, not observed. The only node given to the constructor is the selected-view node, so
     * the value follows view changes, and onServiceFullSceen flips the button itself.
     */
    private IRONode<Boolean> getServiceIsFullScreenNode() {
        if (serviceIsFullScreenNode == null) {
            serviceIsFullScreenNode = new AComputeNode<Boolean>(Boolean.class, this, getDefaultContextSelectedViewNode()) {
                {
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {                                     
                	return GekkoUtil.getFrame().isFullScreen();
            	}
            };
        }
        return serviceIsFullScreenNode;
    }
        
    // ------------------------------------------------------------------------
    // Services de transformation EnumServiceTransformationActionMode
    // ------------------------------------------------------------------------
    private INode<EnumServiceTransformationActionMode> getServiceTransformationActionSelectedNode() {
        // Starts at ROTATION. The same node feeds the selector synchro, the list-model
        // reconciliation and onServiceRotation, which switches on its value.
        if (serviceTransformationActionSelectedNode == null) {
            serviceTransformationActionSelectedNode = NodeFactory.getInstance().createExternalNode(EnumServiceTransformationActionMode.ROTATION);
        }
        return serviceTransformationActionSelectedNode;
    }
    
    private INode<Boolean> getServiceTransformationExecutableNode() {
        if (serviceTransformationExecutableNode == null) {
        	// Starts false so that the initial value of the selection node cannot trigger a
        	// rotation.
        	serviceTransformationExecutableNode = NodeFactory.getInstance().createExternalNode(false);
        }
        return serviceTransformationExecutableNode;
    }
    
    private PresenterPropertyChangeListener getServiceTransformationActionSelectedPCL() {
        if (serviceRotationActionSelectedPCL == null) {
        	serviceRotationActionSelectedPCL = new PresenterPropertyChangeListener(this) {
                @Override
                public void propertyChangeRoutine(PropertyChangeEvent evt) {                    
                    // Read at the moment the selection changes. True means the change came through
                    // the selector's reverse conversion, so the chosen transformation is applied
                    // at once.
                    Boolean executable = getServiceTransformationExecutableNode().getValue();
                    if(executable)
                    {
                    	// Published with a null payload. onServiceRotation, subscribed to this
                    	// topic, reads the selection node itself and sends the matching command.
                    	EventBus.publish("Analysis_ViewToolsEdition_Rotation", null);
                    }
                }
            };
        }
        return serviceRotationActionSelectedPCL;
    }
    
    /**
     * Enables the arrow that opens the transformation selector. It is true for every scan type
     * except A_SCAN, FFT_SCAN, ECHO_H and ECHO_V. With no selected view the scan type is null,
     * which matches none of the four, so the value is true; services availability is applied
     * separately through a GUI constraint.
     */
    private IRONode<Boolean> getServiceRotationUpArrowButtonEnableNode() {
        if (serviceRotationUpArrowButtonEnableNode == null) {
            serviceRotationUpArrowButtonEnableNode = new AComputeNode<Boolean>(Boolean.class, this, getDefaultContextSelectedViewNode()) {
                {
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {                                     
                	return ((getSelectedViewScanType() != EnumScanType.A_SCAN) && 
                			(getSelectedViewScanType() != EnumScanType.FFT_SCAN) &&
                			(getSelectedViewScanType() != EnumScanType.ECHO_H) && 
                			(getSelectedViewScanType() != EnumScanType.ECHO_V));
            	}
            };
        }
        return serviceRotationUpArrowButtonEnableNode;
    }
    
    /**
     * Builds a new list of transformations offered for the selected view, then reconciles the
     * selection node with that list. ROTATION needs a rotate service and a scan type other than
     * S_SCAN, E_SCAN, FTP_SCAN or B_SCAN. The two mirrors are skipped for A_SCAN, FFT_SCAN, ECHO_H
     * and ECHO_V. ISO or NOTISO is added as the opposite of the current isometry state. Whenever
     * the selection is replaced by code, the executable flag is cleared first so the listener does
     * not fire.
     */
    private ListModel<EnumServiceTransformationActionMode> getServiceTransformationListModelAvailable() {
        // initialiser le model de la liste avec les rotations dispobible
    	DefaultListModel<EnumServiceTransformationActionMode> localListModel = 
        		new DefaultListModel<UiViewToolsEditionBar.EnumServiceTransformationActionMode>();
    	
    	// Example: a C_SCAN view with a rotate service and isometry off yields ROTATION,
    	// REVERSEHORIZONTAL, REVERSEVERTICAL and ISO. An A_SCAN view with an A-scan rotate service
    	// and no isometry service yields ROTATION alone.
    	if(getRotateScanServiceNode().getValue() != null && getSelectedViewScanType() != EnumScanType.S_SCAN &&
    		getSelectedViewScanType() != EnumScanType.E_SCAN && getSelectedViewScanType() != EnumScanType.FTP_SCAN && 
    		getSelectedViewScanType() != EnumScanType.B_SCAN)
    		localListModel.addElement(EnumServiceTransformationActionMode.ROTATION);
    	
    	if(getSelectedViewScanType() != EnumScanType.A_SCAN && getSelectedViewScanType() != EnumScanType.FFT_SCAN &&
    	   getSelectedViewScanType() != EnumScanType.ECHO_H && getSelectedViewScanType() != EnumScanType.ECHO_V) {

    		localListModel.addElement(EnumServiceTransformationActionMode.REVERSEHORIZONTAL);
    		localListModel.addElement(EnumServiceTransformationActionMode.REVERSEVERTICAL);
    	}
    	
    	// Isometry is offered as a toggle. A true isometry value offers NOTISO, false offers ISO,
    	// and a null service or null value offers neither.
    	if((getIsometryScanServiceNode().getValue() != null) && 
    			getIsometryScanServiceNode().getValue().getIsometryNode().getValue() != null) {
    		if(getIsometryScanServiceNode().getValue().getIsometryNode().getValue()) {
    			localListModel.addElement(EnumServiceTransformationActionMode.NOTISO);
    		}
    		else {
    			localListModel.addElement(EnumServiceTransformationActionMode.ISO);
    		}
    	}
    	
    	// An empty list leaves the selection node and the executable flag as they were.
    	if(localListModel.size() != 0) {
    		EnumServiceTransformationActionMode currentlySelect = getServiceTransformationActionSelectedNode().getValue();
    		// When the selection is an isometry mode, it moves to whichever isometry mode the list
    		// now offers, and that entry is removed from the list. If no isometry mode is offered,
    		// the first entry becomes the selection and stays in the list. Example: NOTISO
    		// selected with isometry now false; the list holds ISO, so the selection becomes ISO
    		// and ISO is removed.
    		if(currentlySelect == EnumServiceTransformationActionMode.ISO || 
    				currentlySelect == EnumServiceTransformationActionMode.NOTISO) {
    			// Si une isometrie est selectée il fait default par rapport au model d'isometrie
    			if(localListModel.contains(EnumServiceTransformationActionMode.ISO)) {
    				getServiceTransformationExecutableNode().setValue(false);
    				getServiceTransformationActionSelectedNode().setValue(EnumServiceTransformationActionMode.ISO);
    				localListModel.removeElement(EnumServiceTransformationActionMode.ISO);
    			}
    			else if(localListModel.contains(EnumServiceTransformationActionMode.NOTISO)) {
    				getServiceTransformationExecutableNode().setValue(false);
    				getServiceTransformationActionSelectedNode().setValue(EnumServiceTransformationActionMode.NOTISO);
    				localListModel.removeElement(EnumServiceTransformationActionMode.NOTISO);
    			}
    			else
    			{
    				getServiceTransformationExecutableNode().setValue(false);
    				getServiceTransformationActionSelectedNode().setValue(localListModel.get(0));
    			}
    		}
    		else {
	    		// A selection absent from the list is replaced by the first entry, which stays in
	    		// the list. A selection present in the list is removed from it, leaving only the
	    		// other choices. Example: ROTATION selected on the C_SCAN list above returns
	    		// REVERSEHORIZONTAL, REVERSEVERTICAL and ISO.
	    		if(localListModel.contains(getServiceTransformationActionSelectedNode().getValue()) == false) {
					getServiceTransformationExecutableNode().setValue(false);
	    			getServiceTransformationActionSelectedNode().setValue(localListModel.get(0));
	    		}
	    		else {
	    			localListModel.removeElement(getServiceTransformationActionSelectedNode().getValue());
	    		}
    		}
    	}
    	
    	return localListModel;
    }
    
    /**
     * Looks up the isometry service in the pane chosen by getScanLayeredPaneSelected(), or returns
     * null when no view is selected or the view is VIEW_3_D. The service's isometry node decides
     * between ISO and NOTISO in the list model. This node is also a dependency of the selector
     * trigger set up in install().
     */
    private IRONode<IsometryScanService> getIsometryScanServiceNode() {
        if (isometryScanServiceNode == null) {
            isometryScanServiceNode = new AComputeNode<IsometryScanService>(IsometryScanService.class, this) {
                {
                    addDependency(getDefaultContextSelectedViewNode());
                    addActivityUpdate(this);
                }

                @Override
                public IsometryScanService computePropertyValue() {                                     
                	if((getSelectedViewScanType() != EnumScanType.VIEW_3_D) && (getSelectedViewScanType() != null))
                	{
                		// check if one of the services is there
	                	IsometryScanService service = getScanLayeredPaneSelected()
	            				.findService(IsometryScanService.class);
	                	return service;
                	}
                	return null;
            	}
            };
        }
        return isometryScanServiceNode;
    }
    
    /**
     * Picks the rotate service class by scan type: A_SCAN, FFT_SCAN, ECHO_H and ECHO_V look up
     * AScanRotateScanService, and other 2D types look up RotateScanService. Both are returned as
     * ATransformScanService. Only whether the value is null is used, to decide whether ROTATION is
     * offered.
     */
    private IRONode<ATransformScanService> getRotateScanServiceNode() {
        if (rotateScanServiceNode == null) {
            rotateScanServiceNode = new AComputeNode<ATransformScanService>(ATransformScanService.class, this) {
                {
                    addDependency(getDefaultContextSelectedViewNode());
                    addActivityUpdate(this);
                }

                @Override
                public ATransformScanService computePropertyValue() {                                     
                	if((getSelectedViewScanType() != EnumScanType.VIEW_3_D) && (getSelectedViewScanType() != null)) {
                		if((getSelectedViewScanType() == EnumScanType.A_SCAN) || (getSelectedViewScanType() == EnumScanType.FFT_SCAN) ||
                			(getSelectedViewScanType() == EnumScanType.ECHO_H) || (getSelectedViewScanType() == EnumScanType.ECHO_V) ) {
                			// check if one of the services is there
		                	AScanRotateScanService service = getScanLayeredPaneSelected()
		            				.findService(AScanRotateScanService.class);
		                	return service;
                		}
                		else {
                			RotateScanService service = getScanLayeredPaneSelected()
		            				.findService(RotateScanService.class);
		                	return service;
                		}
                	}
                	return null;
            	}
            };
        }
        return rotateScanServiceNode;
    }
    
    /**
     * Asks ImpactTools whether the current rafale is in TOFD mode, recomputed on selected-view
     * changes. It keys the switched cursor-count node below, which picks the TOFD count when it is
     * true.
     */
    private INode<Boolean> getIsTofdNode() {
        if (isTofdNode == null) {
            isTofdNode = new AComputeNode<Boolean>(Boolean.class, this) {
                {
                    addDependency(getDefaultContextSelectedViewNode());
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {                                     
                	return ImpactTools.isTOFDMode(getCurrentRafaleNode().getValue());
            	}
            };
        }
        return isTofdNode;
    }
    
    /**
     * Switches between the cursor manager's two count nodes on the TOFD flag, so the count matches
     * the current rafale. The value reaches the button only through
     * updateServiceCursorCountButton().
     */
    private INode<Integer> getVisibleCursorCountNode() {
        if (visibleCursorCountNode == null) {
        	SwitchedNode<Boolean, Integer> visibleCursorNode = new SwitchedNode<Boolean, Integer>(Integer.class, getIsTofdNode(), this);
        	visibleCursorNode.addRefNode(true, getCursorNodeManager().getVisibleCursorCountTOFDNode());
        	visibleCursorNode.addRefNode(false, getCursorNodeManager().getVisibleCursorCountNode());
        	
        	visibleCursorCountNode = visibleCursorNode;
        }
        return visibleCursorCountNode;
    }
    private void updateServiceCursorCountButton() {
        // Counts 0 to 3 each map to one icon, used for both the selected and unselected states so
        // the button's look does not depend on its toggle state. Any other count throws
        // UnsupportedOperationException, and a null count leaves the icons untouched.
        if (getVisibleCursorCountNode().getValue() != null) {
        	String iconName = null;
            switch (getVisibleCursorCountNode().getValue()) {
				case 0:
					iconName = "ServiceCursorsDRM-None.png";
					break;
				case 1:
					iconName = "ServiceCursorsDRM-D.png";
					break;
				case 2:
					iconName = "ServiceCursorsDRM-DR.png";
					break;
				case 3:
					iconName = "ServiceCursorsDRM-DRM.png";
					break;
				default:
					throw new UnsupportedOperationException();
            }
            getComponent().getServiceCursorCountButton().setIconNameSelected(iconName);
            getComponent().getServiceCursorCountButton().setIconNameUnselected(iconName);
        }
    }
    
    /**
     * True when the selected 2D view's pane offers a Scan2DPaletteService, and false for VIEW_3_D
     * or no view. It is one of three Enabled constraints placed on the palette button.
     */
    private IRONode<Boolean> getServicePaletteEnableNode() {
        if (ServicePaletteEnableNode == null) {
            ServicePaletteEnableNode = new AComputeNode<Boolean>(Boolean.class, this) {
                {
                    addDependency(getDefaultContextSelectedViewNode());
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {                                     
                	if((getSelectedViewScanType() != EnumScanType.VIEW_3_D) && (getSelectedViewScanType() != null))
                	{
	                	Scan2DPaletteService service = getScanLayeredPaneSelected()
	            				.findService(Scan2DPaletteService.class);
	            		
	                	return service != null;
                	}
                	return false;
            	}
            };
        }
        return ServicePaletteEnableNode;
    }
    
    /**
     * Looks up the amplitude-unit service in the selected 2D view's pane, or returns null for
     * VIEW_3_D or no view. The enable node below depends on it.
     */
    private IRONode<AmpUnitScanService> getAmpUnitScanServiceNode() {
        if (ampUnitScanServiceNode == null) {
            ampUnitScanServiceNode = new AComputeNode<AmpUnitScanService>(AmpUnitScanService.class, this) {
                {
                    addDependency(getDefaultContextSelectedViewNode());
                    addActivityUpdate(this);
                }

                @Override
                public AmpUnitScanService computePropertyValue() {                                     
            		if((getSelectedViewScanType() != EnumScanType.VIEW_3_D) && (getSelectedViewScanType() != null))
                	{
	                	return getScanLayeredPaneSelected().findService(AmpUnitScanService.class);
                	}
                	return null;
            	}
            };
        }
        return ampUnitScanServiceNode;
    }
    
    /**
     * True when the amplitude-unit service exists. It depends on the selected view directly as
     * well as on the service node.
     */
    private IRONode<Boolean> getServiceAmpUnitEnableNode() {
        if (serviceAmpUnitEnableNode == null) {
            serviceAmpUnitEnableNode = new AComputeNode<Boolean>(Boolean.class, this) {
                {
                    addDependency(getDefaultContextSelectedViewNode());
                    addDependency(getAmpUnitScanServiceNode());
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {                                     
                	return getAmpUnitScanServiceNode().getValue() != null;
            	}
            };
        }
        return serviceAmpUnitEnableNode;
    }
    
    private INode<EnumUnit> getServiceAmpUnitSelectedNode() {
        // Caches the node reference returned by the global context for the current rafale's
        // amplitude unit. install() maps its DECIBEL value to the button's selected state.
        if (ServiceAmpUnitSelectedNode == null) {
        	ServiceAmpUnitSelectedNode = DefaultContext.getGlobalContext().getCurrentRafaleAmpUnitNode();
        }
        return ServiceAmpUnitSelectedNode;
    }
    
    private void updateAScanSignalFormButton() {
    	// Reads the global signal form from ViewToolsCtx. The value must be non-null, since
    	// switching on a null enum throws NullPointerException.
    	EnumSignalForm currentlySelected = ViewToolsCtx.getSingleton().getGlobalAScanSignalFormNode().getValue();

	    String iconSelected = null;
	    String iconUnselected = null;
	
	    // WAVE, RECTIFIED and ENVELOPE each get one icon for both states; any other form throws
	    // UnsupportedOperationException.
	    switch (currentlySelected)
	    {
	        case WAVE:
	            iconSelected = "ServiceAScanDisplayRF.png";
	            iconUnselected = "ServiceAScanDisplayRF.png";
	            break;
	
	        case RECTIFIED:
	            iconSelected = "ServiceAScanDisplayRectified.png";
	            iconUnselected = "ServiceAScanDisplayRectified.png";
	            break;
	
	        case ENVELOPE:
	            iconSelected = "ServiceAScanDisplayEnveloppe.png";
	            iconUnselected = "ServiceAScanDisplayEnveloppe.png";
	            break;
	
	        default:
	            throw new UnsupportedOperationException();
	    }

	    getComponent().getServiceAScanSignalFormButton().setIconNameSelected(iconSelected);
	    getComponent().getServiceAScanSignalFormButton().setIconNameUnselected(iconUnselected);          
    }
    
    /**
     * Decides whether the A-scan signal form button is enabled. Hard exclusions return false
     * first: a TOFD rafale, a PCI rafale, unavailable services or a missing signal-form license.
     * Otherwise the result starts true and is cleared in three cases: in Relecture when the form
     * is ENVELOPE; for an FTP sweep in the amplitude calibration or grid verification modes; and
     * in Acquisition_Enregistrement once the record-started or frozen node is true. Example:
     * Relecture with the license, a non-TOFD non-PCI rafale and WAVE gives true; the same with
     * ENVELOPE gives false.
     */
    private IRONode<Boolean> getAScanSignalFormEnabledNode() 
    {
        if (aScanSignlaFormEnabledNode == null) {        	
        	aScanSignlaFormEnabledNode = new AComputeNode<Boolean>(Boolean.class) {
                {
                    addDependency(getModelModeNode());
                    addDependency(getCurrentRafaleNode());
                    addDependency(getServicesAvailableNode());
                    addDependency(ViewToolsCtx.getSingleton().getGlobalAScanSignalFormNode());
                    addDependency(getDefaultContextSelectedViewNode());
                    addDependency(getDefaultContextIs3DAllPASelectedNode());
                    addDependency(getLicenseFeatureNode(LICFeature.LICF_View_Service_SignalForm));
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
                	// vue TOFD
                	boolean retVal = true;
                	// Uses the rafale node's own TOFD node rather than the isTofd compute node of
                	// this presenter.
                	if(getCurrentRafaleNode().getIsTofdNode().getValue())
                		return false;

                	// Pas pour PCI
                	if(ImpactTools.isPCI(getCurrentRafaleNode().getValue()))
                		return false;
                	                	
                	if(!getServicesAvailableNode().getValue())
                		return false;
                	
                	// Without the license the result is false whatever the mode.
                	if(getLicenseFeatureNode(LICFeature.LICF_View_Service_SignalForm).getValue())
                	{
	                	// En relecture
		            	ModelMode currentModelMode = getModelModeNode().getValue();
	                	if(currentModelMode == ModelMode.Relecture) {
	                		if(ViewToolsCtx.getSingleton().getGlobalAScanSignalFormNode().getValue() == EnumSignalForm.ENVELOPE)
	                			retVal =  false;
	                	}
	                	
	                	// Calibration amplitude
	                	if(ImpactTools.isBalayageFTP(getCurrentRafaleNode().getValue())) {
	                		if(currentModelMode == ModelMode.Calibration_AmplitudeManual ||
                               currentModelMode == ModelMode.Calibration_AmplitudeMultiTCG ||
                               currentModelMode == ModelMode.Calibration_AmplitudeMono ||
                               currentModelMode == ModelMode.Calibration_AmplitudeMultiAVG ||
                               currentModelMode == ModelMode.Calibration_GridVerification)
	                			retVal = false;
	                	}
	                	
	                	// En acquisition
	                	if(currentModelMode == ModelMode.Acquisition_Enregistrement) {
	                		if((getRecordStartedNode().getValue() == true) || (getFrozenNode().getValue() == true)) {
	                			retVal = false;
	                		}
	                		
	                	}
                	}
                	else
                	{
                		retVal =  false;
                	}
                	
                	return retVal;
            	}
            };
        }
        return aScanSignlaFormEnabledNode;
    }
    
    /**
     * Fetches the presenter registered for the acquisition-depart component through
     * APresenter.getUiPresenter on every call. The record-started and frozen nodes below are read
     * from it.
     */
    private UiAcquisitionDepartPr getUiAcquisitionDepartPr() {

        return APresenter.getUiPresenter(getFrameImpact().getUiAcquisition().getUiAcquisitionDepart(), UiAcquisitionDepartPr.class);

    }
    
    private IRONode<Boolean> getRecordStartedNode() {
        return getUiAcquisitionDepartPr().getRecordStartedNode();
    }

    private IRONode<Boolean> getFrozenNode() {
        return getUiAcquisitionDepartPr().getFrozenNode();
    }
    
    /**
     * Chooses the single multi-function service that applies to the selected view, or null when
     * none does. For A_SCAN the mode decides: persistence in PrepVerif_VerificationCaleVitesse,
     * PrepVerif_VerificationSabotVitesse and Calibration_BeamBalancing; persistence or
     * TimeScaleTOFD in Acquisition_Enregistrement, by the TOFD flag; TimeScaleTOFD in Relecture or
     * Calibration_PorteMono when TOFD; null otherwise. B_SCAN_MECA gives TimeScaleTOFD, the S, E,
     * FTP and D scan group gives ReflexionDisplay, and the C-scan group with TOP_VIEW gives
     * DataType.
     */
    private EnumServiceType getMultiFunctionSelected() {
    	EnumScanType selectedViewScanType = getSelectedViewScanType();
    	EnumServiceType currentlySelected = null;
    	// A null scan type, from no selected view or a view without essentials, returns null at
    	// once, and updateMultiFunctionButton() then leaves all four buttons hidden.
    	if (selectedViewScanType == null) {
    		return currentlySelected;
    	}
        switch (selectedViewScanType)
        {
            case A_SCAN:
            	// Read before the mode checks, so the current rafale's TOFD node must hold a value
            	// even when a persistence branch is taken.
            	boolean isTofd = getCurrentRafaleNode().getIsTofdNode().getValue();
            	ModelMode currentModelMode = getModelModeNode().getValue();
	            if((currentModelMode == ModelMode.PrepVerif_VerificationCaleVitesse) || 
	            		(currentModelMode == ModelMode.PrepVerif_VerificationSabotVitesse) ||
	            		(currentModelMode == ModelMode.Calibration_BeamBalancing))
	            {	            		
	            	currentlySelected = EnumServiceType.PersistenceActivation;
	            }	            
	            else if(currentModelMode == ModelMode.Acquisition_Enregistrement) {
	            	// TOFD
	            	if(isTofd) {
	            		currentlySelected = EnumServiceType.TimeScaleTOFD;
	            	}
	            	else {
		            	currentlySelected = EnumServiceType.PersistenceActivation;
	            	}
	            }
	            // Calibration porte mono TOFD
	            else if((currentModelMode == ModelMode.Relecture || currentModelMode == ModelMode.Calibration_PorteMono) &&
	            		isTofd) {
	            	currentlySelected = EnumServiceType.TimeScaleTOFD;
	            }
            	break;
            case B_SCAN_MECA:
            	currentlySelected = EnumServiceType.TimeScaleTOFD;
                break;

            case S_SCAN:
            case E_SCAN:
            case FTP_SCAN:
            case D_SCAN:
            case D_SCAN_CUMUL:
            	currentlySelected = EnumServiceType.ReflexionDisplay;
            	break;
            	
            case C_SCAN:
            case C_SCAN_TIR_FIXE:
            case C_SCAN_CUMUL:
            case C_SCAN_PROFILE:
            case TOP_VIEW:
            	currentlySelected = EnumServiceType.DataType;
            	break;
            	
            default:
            	break;
        }
        return currentlySelected;
    }
    
    /**
     * Hides the four multi-function buttons first. It then shows at most the one matching
     * getMultiFunctionSelected(), and only when the selected pane provides that service. The reset
     * is what hides a button left visible by the previously selected view. The skip, data-type and
     * TOFD buttons are further gated by their license feature; the persistence button is not.
     */
    private void updateMultiFunctionButton() {
    	EnumServiceType currentlySelected = getMultiFunctionSelected();

        // Initialize
	    String iconSelected = null;
	    String iconUnselected = null;
	    
	    getComponent().getServicePersistenceActivationButton().setVisible(false);        
	    getComponent().getServiceReflexionDisplayButton().setVisible(false);        
	    getComponent().getServiceDataTypeButton().setVisible(false);        
	    getComponent().getServiceTimeScaleTofdButton().setVisible(false);
	    
	    if (currentlySelected != null) {
		    switch (currentlySelected)
		    {
	            case PersistenceActivation:
	            {
	            	PersistenceActivationScanService service = getScanLayeredPaneSelected()
            				.findService(PersistenceActivationScanService.class);
	                if (service != null) {

	                    if (service.getActivationNode().getValue() != null)
	                    {
	                    	// A null activation value leaves the button's selection as it was, but
	                    	// the button is still shown.
	                    	getComponent().getServicePersistenceActivationButton().setSelected(service.getActivationNode().getValue());
	                    }                        
	                    getComponent().getServicePersistenceActivationButton().setVisible(true);
	                }
	                break;
	            }
	            case ReflexionDisplay:
	            {
	            	ReflectionDisplayScanService service = getScanLayeredPaneSelected()
            				.findService(ReflectionDisplayScanService.class);
	                if (service != null) {
	                    EnumReflexionDisplay currentlySelectedReflectionDisplay = service.getReflectionDisplayNode().getValue();
	
	                    // Each reflection display value picks one icon for both states. The
	                    // license feature decides visibility, so an available service can still
	                    // leave the button hidden.
	                    switch (currentlySelectedReflectionDisplay) {
	                        case NONE:
	                            iconSelected = "ServiceHalfSkip.png";
	                            iconUnselected = "ServiceHalfSkip.png";
	                            break;
	
	                        case RAYPATH_REFLEXION:
	                            iconSelected = "ServiceSkip.png";
	                            iconUnselected = "ServiceSkip.png";
	                            break;
	
	                        case SPECIMEN_MIRROR:
	                            iconSelected = "ServiceSkipMirror.png";
	                            iconUnselected = "ServiceSkipMirror.png";
	                            break;
	                    }
	
	                    getComponent().getServiceReflexionDisplayButton().setVisible(getLicenseFeatureNode(LICFeature.LICF_View_Service_Skip).getValue());
	                    getComponent().getServiceReflexionDisplayButton().setIconNameSelected(iconSelected);
	                    getComponent().getServiceReflexionDisplayButton().setIconNameUnselected(iconUnselected);
	                }
	                break;
	            }
	            case DataType:
	            {	
	            	DataTypeScanService service = getScanLayeredPaneSelected()
            				.findService(DataTypeScanService.class);
	            	
	                if (service != null) {
	                    EnumDataType currentlyDataType = service.getDataTypeNode().getValue();
	
	                    switch (currentlyDataType) {
	                        case AMPLITUDE:
	                            iconSelected = "ServiceSourceAMP.png";
	                            iconUnselected = "ServiceSourceAMP.png";
	                            break;
	
	                        case TIME_OF_FLIGHT:
	                            iconSelected = "ServiceSourceTOF.png";
	                            iconUnselected = "ServiceSourceTOF.png";
	                            break;
	
	                        case DEPTH:
	                            iconSelected = "ServiceSourceDEP.png";
	                            iconUnselected = "ServiceSourceDEP.png";
	                            break;
	                    }
	                    getComponent().getServiceDataTypeButton().setVisible(getLicenseFeatureNode(LICFeature.LICF_View_Service_DataType).getValue());
	                    getComponent().getServiceDataTypeButton().setIconNameSelected(iconSelected);
	                    getComponent().getServiceDataTypeButton().setIconNameUnselected(iconUnselected);
	                }
	                break;
	            }
	             
	            case TimeScaleTOFD:
	            {	
	            	// The TOFD service is looked up only in Calibration_PorteMono,
	            	// Acquisition_Enregistrement and Relecture. In any other mode it stays null,
	            	// and the button stays hidden from the reset above.
	            	ModelMode currentModelMode = getModelModeNode().getValue();
	            	TimeScaleTofdScanService tofdService = null;
	            	switch (currentModelMode) {
	            		case Calibration_PorteMono:
	            		case Acquisition_Enregistrement:
	            		case Relecture: 
	            			tofdService = getScanLayeredPaneSelected()
		            				.findService(TimeScaleTofdScanService.class); 
	            			break;
	            			
	            		default:
		            		break;
	            	}
	            	
	                if (tofdService != null) {
	                	INode<EnumTofdUnit> tofdScanUnitNode = tofdService.getTOFDUnitNode();
	                	if(tofdScanUnitNode.getValue() != null) {
		                    EnumTofdUnit currentlyUsedDataType = tofdScanUnitNode.getValue();
		                    // MM and US each pick distinct icons for the selected and unselected
		                    // states; any other unit throws UnsupportedOperationException.
		                    switch (currentlyUsedDataType) {
		                    	case MM:
		                    		iconSelected = "ServiceConvTOF-DEP-mm-mm.png";
	                    			iconUnselected = "ServiceConvTOF-DEP-in-in.png";
	                    			break;
		                    		
		                    	case US:
		                    		iconSelected = "ServiceConvTOF-DEP-mm-\u00B5s.png";
	                    			iconUnselected = "ServiceConvTOF-DEP-in-\u00B5s.png";
	                    			break;
		                    		                    	
			                    default:
			                    	// error
			                        throw new UnsupportedOperationException();
		                    }
		                    // The button's selected state follows the application's distance-unit
		                    // preference (true for MILIMETER), which decides which of the two
		                    // icons set above is displayed. The preference node is a dependency of
		                    // the multi-function trigger, so changing it redraws the button.
		                    EnumUnit impactOutputUnit = GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue();
		                    if (impactOutputUnit == EnumUnit.MILIMETER) {
								getComponent().getServiceTimeScaleTofdButton().setSelected(true);
							}
		                    else {
								getComponent().getServiceTimeScaleTofdButton().setSelected(false);
							}
	                	}
	                	
                    	// Runs even when the unit value is null, which leaves both icon names
                    	// null. The enabled state mirrors the service's own enable node.
                    	getComponent().getServiceTimeScaleTofdButton().setVisible(getLicenseFeatureNode(LICFeature.LICF_View_Service_TimeMmTOFD).getValue());
                        getComponent().getServiceTimeScaleTofdButton().setIconNameSelected(iconSelected);
                        getComponent().getServiceTimeScaleTofdButton().setIconNameUnselected(iconUnselected);
                        getComponent().getServiceTimeScaleTofdButton().setEnabled(tofdService.getEnableNode().getValue());
	                }
	                break;
	            }
	            
	            default:
	                throw new UnsupportedOperationException();
		    }
	    }
    }

    /**********************************************************************************************************
     * Life cycle
     **********************************************************************************************************/

    @Override
    public void preInitModel() {
    }

    @Override
    public void install() {
        super.install();

        // ------------------------------------------------------------------------
        // Add contraints, always call before binding, or synchronizing stuff on
        // GUI
        // ------------------------------------------------------------------------
        addGuiConstraints();

        // ------------------------------------------------------------------------
        // Add buttons to the bindingSet
        // ------------------------------------------------------------------------
        addAction("Analysis_ViewToolsEdition_Close", getComponent().getApplyOKButton());
        addAction("Analysis_ViewToolsEdition_FullScreen", getComponent().getServiceFullScreenButton());
        addAction("Analysis_ViewToolsEdition_Rotation_UpArrow_Apply", getComponent().getServiceRotationUpArrowButton());
        addAction("Analysis_ViewToolsEdition_Zoom_In", getComponent().getServiceZoomInButton());
        addAction("Analysis_ViewToolsEdition_Zoom_Out", getComponent().getServiceZoomOutButton());
        addAction("Analysis_ViewToolsEdition_CursorCount", getComponent().getServiceCursorCountButton());
        addAction("Analysis_ViewToolsEdition_Palette", getComponent().getServicePaletteButton());
        addAction("Analysis_ViewToolsEdition_AmpUnit", getComponent().getServiceAmpUnitButton());
        addAction("Analysis_ViewToolsEdition_AScanSignalForm", getComponent().getServiceAScanSignalFormButton());
        addAction("Analysis_ViewToolsEdition_PersistenceActivation", getComponent().getServicePersistenceActivationButton());
        addAction("Analysis_ViewToolsEdition_ReflectionDisplay", getComponent().getServiceReflexionDisplayButton());
        addAction("Analysis_ViewToolsEdition_DataType", getComponent().getServiceDataTypeButton());
        addAction("Analysis_ViewToolsEdition_TimeScaleTofd", getComponent().getServiceTimeScaleTofdButton());
        addAction("Analysis_ViewToolsEdition_Eye", getComponent().getServiceEyeButton());
        
        // ------------------------------------------------------------------------
        // Synchronize our nodes and variable to the gui
        // ------------------------------------------------------------------------
        addSynchro(getServiceIsFullScreenNode().createUniSynchro(getComponent().getServiceFullScreenButton(), "selected"));
        // One-way synchro whose converter also swaps the arrow button's icon. An enabled value
        // shows the arrow icon and a disabled value the other icon, and the same Boolean is
        // returned for the selected property.
        addSynchro(getServiceRotationUpArrowButtonEnableNode().createUniSynchro(getComponent().getServiceRotationUpArrowButton(), "selected", new AForwardConverter<Boolean, Boolean>() {
            @Override
            public Boolean convertForward(Boolean arg0) {
            	
            	final String iconActiveHalfButton = "ServiceArrowHalfButton.png";
            	final String iconStringHalfButton = "ServiceStringHalfButton.png";
                String iconName = arg0 ? iconActiveHalfButton : iconStringHalfButton;
                getComponent().getServiceRotationUpArrowButton().setIconNameSelected(iconName);
                getComponent().getServiceRotationUpArrowButton().setIconNameUnselected(iconName);
                return arg0;
            }
        }));
        // Two-way synchro between the selection node and the selector's selectedItem. The forward
        // conversion clears the executable flag and the reverse conversion sets it, so only a
        // choice made in the selector reaches the listener with the flag true and fires a
        // rotation.
        addSynchro(getServiceTransformationActionSelectedNode().createSynchro(getComponent().getServiceRotationSeletor(), "selectedItem", new AForwardConverter<EnumServiceTransformationActionMode, EnumServiceTransformationActionMode>() {

            @Override
            public EnumServiceTransformationActionMode convertForward(EnumServiceTransformationActionMode arg0) {                                
                getServiceTransformationExecutableNode().setValue(false);
            	return arg0;
            }

            @Override
            public EnumServiceTransformationActionMode convertReverse(EnumServiceTransformationActionMode arg0) {
            	getServiceTransformationExecutableNode().setValue(true);
            	return arg0;
            }
        }));
     
        // Add a property listener to the node
        getServiceTransformationActionSelectedNode().addPropertyChangeListener("value", getServiceTransformationActionSelectedPCL());
           
        // Rebuilds the selector's list whenever the selected view, isometry service, rotate
        // service or current rafale changes. The rebuild also reconciles the selection node with
        // the new list.
        AMultiInvalidationTrigger trigger = new AMultiInvalidationTrigger(this) {
			@Override
			public void invalidated() {
				((UiViewToolsEditionBar)getComponent()).getServiceRotationSeletor()
				.setListModel(getServiceTransformationListModelAvailable());
			}
        };
        trigger.addDependencies(getDefaultContextSelectedViewNode());
        trigger.addDependencies(getIsometryScanServiceNode());
        trigger.addDependencies(getRotateScanServiceNode());
        trigger.addDependencies(getCurrentRafaleNode());
        
        // The zoom-in button's selected state mirrors the capture zoom-in service status and is
        // true only while that status is Start. onServiceZoomIn reads this state to decide between
        // starting and stopping the service.
        final INode<CaptureZoomInService.ServiceStatus> zoomInServiceStatusNode = CaptureZoomInServiceManager.getInstance().getCaptureZoomInService().getServiceStatusNode();
        addSynchro(zoomInServiceStatusNode.createUniSynchro(getComponent().getServiceZoomInButton(), "selected", new AForwardConverter<CaptureZoomInService.ServiceStatus, Boolean>() {
            @Override
            public Boolean convertForward(CaptureZoomInService.ServiceStatus arg0) {
                return zoomInServiceStatusNode.getValue() == CaptureZoomInService.ServiceStatus.Start;
            }
        }));
        
        // Redraws the cursor-count icon when the view, the rafale or the visible cursor count
        // changes.
        AMultiInvalidationTrigger cursorCountInvalidationTrigger = new AMultiInvalidationTrigger(this) {
            @Override
            public void invalidated() {
                updateServiceCursorCountButton();
            }
        };
        cursorCountInvalidationTrigger.addDependencies(getDefaultContextSelectedViewNode());
        cursorCountInvalidationTrigger.addDependencies(getCurrentRafaleNode());
        cursorCountInvalidationTrigger.addDependencies(getVisibleCursorCountNode());
        
        // The amplitude-unit button is shown selected when the current rafale's unit is DECIBEL.
        addSynchro(getServiceAmpUnitSelectedNode().createUniSynchro(getComponent().getServiceAmpUnitButton(), "selected", new AForwardConverter<EnumUnit, Boolean>() {
            @Override
            public Boolean convertForward(EnumUnit arg0) {
            	    return arg0 == EnumUnit.DECIBEL;
            }
        }));   
        
        
        // Redraws the signal form icon when the view, the rafale or the global signal form
        // changes. Enabling is handled separately by the synchro at the end of install().
        AMultiInvalidationTrigger aScanSignlaFormInvalidationTrigger = new AMultiInvalidationTrigger(this) {
            @Override
            public void invalidated() {
                updateAScanSignalFormButton();
            }
        };
        aScanSignlaFormInvalidationTrigger.addDependencies(DefaultContext.getGlobalContext().getSelectedViewNode());
        aScanSignlaFormInvalidationTrigger.addDependencies(getCurrentRafaleNode());
        aScanSignlaFormInvalidationTrigger.addDependencies(ViewToolsCtx.getSingleton().getGlobalAScanSignalFormNode());
        
        // Redraws the multi-function buttons when any of these change: the view, the distance-unit
        // preference, the layout's reflexion display, the TOFD flag, services availability, or one
        // of the three license features.
        AMultiInvalidationTrigger multiFunctionInvalidationTrigger = new AMultiInvalidationTrigger(this) {
            @Override
            public void invalidated() {
            	updateMultiFunctionButton();
            }
        };
        multiFunctionInvalidationTrigger.addDependencies(getDefaultContextSelectedViewNode());
        multiFunctionInvalidationTrigger.addDependencies(GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode());
        multiFunctionInvalidationTrigger.addDependencies(DefaultContext.getGlobalContext().getImpactNode().
        		getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode());
        multiFunctionInvalidationTrigger.addDependencies(getCurrentRafaleNode().getIsTofdNode());
        multiFunctionInvalidationTrigger.addDependencies(getServicesAvailableNode());
        multiFunctionInvalidationTrigger.addDependencies(getLicenseFeatureNode(LICFeature.LICF_View_Service_Skip));
        multiFunctionInvalidationTrigger.addDependencies(getLicenseFeatureNode(LICFeature.LICF_View_Service_DataType));
        multiFunctionInvalidationTrigger.addDependencies(getLicenseFeatureNode(LICFeature.LICF_View_Service_TimeMmTOFD));
        
        // When the selection moves to a view that is VIEW_3_D or has no scan type, runs the Close
        // handler, so the context is validated and the modification node reset. Services are
        // unavailable for such a view. The handler does nothing while the eye popup is showing.
        AMultiInvalidationTrigger serviceEyeInvalidationTrigger = new AMultiInvalidationTrigger(this) {
            @Override
            public void invalidated() {
            	if(getDefaultContextSelectedViewNode().getValue() != null && 
            			(getSelectedViewScanType() == EnumScanType.VIEW_3_D || getSelectedViewScanType() == null)) {
            		onViewToolsEditionApply(null, null);
            	}
            }
        };
        serviceEyeInvalidationTrigger.addDependencies(getDefaultContextSelectedViewNode());
            
        // The signal form button's enabled property follows getAScanSignalFormEnabledNode()
        // through a one-way synchro rather than a GUI constraint.
        addSynchro(getAScanSignalFormEnabledNode().createUniSynchro(getComponent().getServiceAScanSignalFormButton(), "enabled"));
    }

    /**
     * Several controls receive more than one Enabled constraint. The palette and amplitude-unit
     * buttons get three each: own service, services availability and license. The selector, arrow
     * and eye buttons get two each: services availability and license. The full-screen, zoom and
     * cursor-count buttons get one.
     */
    private void addGuiConstraints() {
        // ------------------------------------------------------------------------
        // Add special constraint for disabling the button
        // ------------------------------------------------------------------------
        addGuiConstraint(getComponent().getServicePaletteButton(), GuiConstraintType.Enabled, getServicePaletteEnableNode());
        addGuiConstraint(getComponent().getServiceAmpUnitButton(), GuiConstraintType.Enabled, getServiceAmpUnitEnableNode());
            
        // ------------------------------------------------------------------------
        // Add constraints independant of the context
        // ------------------------------------------------------------------------
        addGuiConstraint(getComponent().getServiceFullScreenButton(), GuiConstraintType.Enabled, getServicesAvailableNode());
        addGuiConstraint(((UiViewToolsEditionBar)getComponent()).getServiceRotationSeletor(), GuiConstraintType.Enabled, getServicesAvailableNode());
        addGuiConstraint(getComponent().getServiceRotationUpArrowButton(), GuiConstraintType.Enabled, getServicesAvailableNode());
        addGuiConstraint(getComponent().getServiceZoomInButton(), GuiConstraintType.Enabled, getServicesAvailableNode());
        addGuiConstraint(getComponent().getServiceZoomOutButton(), GuiConstraintType.Enabled, getServicesAvailableNode());
        addGuiConstraint(getComponent().getServiceCursorCountButton(), GuiConstraintType.Enabled, getServicesAvailableNode());
        addGuiConstraint(getComponent().getServicePaletteButton(), GuiConstraintType.Enabled, getServicesAvailableNode());
        addGuiConstraint(getComponent().getServiceAmpUnitButton(), GuiConstraintType.Enabled, getServicesAvailableNode());
        addGuiConstraint(getComponent().getServiceEyeButton(), GuiConstraintType.Enabled, getServicesAvailableNode());
        
        addGuiConstraint(((UiViewToolsEditionBar)getComponent()).getServiceRotationSeletor(), GuiConstraintType.Enabled, getLicenseFeatureNode(LICFeature.LICF_View_Service_Transformation));
        addGuiConstraint(getComponent().getServiceRotationUpArrowButton(), GuiConstraintType.Enabled, getLicenseFeatureNode(LICFeature.LICF_View_Service_Transformation));
        addGuiConstraint(getComponent().getServicePaletteButton(), GuiConstraintType.Enabled, getLicenseFeatureNode(LICFeature.LICF_View_Service_Palette));
        addGuiConstraint(getComponent().getServiceAmpUnitButton(), GuiConstraintType.Enabled, getLicenseFeatureNode(LICFeature.LICF_View_Service_AmplitudeUnit));       
        addGuiConstraint(getComponent().getServiceEyeButton(), GuiConstraintType.Enabled, getLicenseFeatureNode(LICFeature.LICF_View_Service_AdvancedOptions));
    }

    @Override
    public void entryRoutine() {
        // The triggers react only to later changes, so entry forces one refresh of the selector
        // list, cursor icon, multi-function buttons and signal form icon for the current state.
        super.entryRoutine();

        ((UiViewToolsEditionBar) getComponent()).getServiceRotationSeletor().setListModel(getServiceTransformationListModelAvailable());
        updateServiceCursorCountButton();
        updateMultiFunctionButton();
        updateAScanSignalFormButton();
    }
	
    /**
     * The context receives the cursor manager from the main presenter, the same manager that
     * supplies the visible cursor count nodes.
     */
    @Override
    public ViewToolsContext createContext() {
        return new ViewToolsContext(getCursorNodeManager());
    }

    public CursorGrObjNodeManager getCursorNodeManager() {
        return getUiImpactPr().getCursorNodeManager();
    }

    /**
     * Casts the main frame component's presenter to UiImpactPr; any other presenter type there
     * throws ClassCastException.
     */
    private final UiImpactPr getUiImpactPr() {
        return (UiImpactPr) GekkoUtil.getFrame().getUiImpact().getPresenter();
    }
    
    /**
     * Handler for the Close topic, also called with null arguments by the selected-view trigger.
     * While the eye settings popup is showing it does nothing. Otherwise the context is validated
     * before the modification node is reset.
     */
    @EventTopicSubscriber(topic = "Analysis_ViewToolsEdition_Close")
    public void onViewToolsEditionApply(String topic, Object notificationObject) {        
        
    	if( getComponent().getEyeSettingPopup().isShowing())
    		return;
    	getContext().validate();        
        getModificationNode().init();
        
    }

    @EventTopicSubscriber(topic = "Analysis_ViewToolsEdition_FullScreen")
    public void onServiceFullSceen(String topic, Object notificationObject) {
    	// The button's selected state is flipped here before the FullScreen command is sent,
    	// because the full-screen node reads the frame state only when the selected view changes.
    	getComponent().getServiceFullScreenButton().setSelected(!getComponent().getServiceFullScreenButton().isSelected());
    	
        String command = ScanButtonService.EnumServiceType.FullScreen.getString();
        executeServiceCommandGUI(command);
    }
    
    @EventTopicSubscriber(topic = "Analysis_ViewToolsEdition_Rotation")
    public void onServiceRotation(String topic, Object notificationObject) {                    	
    	String command= "";
    	EnumServiceTransformationActionMode actionSelected = getServiceTransformationActionSelectedNode().getValue();
    	
    	// ROTATION and the two mirrors map to one command each. ISO and NOTISO both send Isometry,
    	// then, on a later event-queue turn, flip the selection to the opposite mode with the
    	// executable flag cleared, so the flip does not publish another rotation. Example: with
    	// ISO selected, Isometry is sent and the selection becomes NOTISO, so the selector next
    	// offers the inverse.
    	switch (actionSelected) {
			case ROTATION:
	            command = ScanButtonService.EnumServiceType.Rotate.getString();
				break;
			case REVERSEHORIZONTAL:
	            command = ScanButtonService.EnumServiceType.HorizontalMirror.getString();
				break;
			case REVERSEVERTICAL:
	            command = ScanButtonService.EnumServiceType.VerticalMirror.getString();
				break;
			case ISO:
	            command = ScanButtonService.EnumServiceType.Isometry.getString();
	            SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
		    			getServiceTransformationExecutableNode().setValue(false);
		                getServiceTransformationActionSelectedNode().setValue(EnumServiceTransformationActionMode.NOTISO);
					}
				});
				break;
			case NOTISO:
	            command = ScanButtonService.EnumServiceType.Isometry.getString();
	            SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
		    			getServiceTransformationExecutableNode().setValue(false);
		                getServiceTransformationActionSelectedNode().setValue(EnumServiceTransformationActionMode.ISO);
					}
				});
				break;

			default:
				throw new UnsupportedOperationException();
		}
    	// Sent synchronously, before the deferred selection flip above runs.
    	executeServiceCommandGUI(command);
    }
    
    @EventTopicSubscriber(topic = "Analysis_ViewToolsEdition_Rotation_UpArrow_Apply")
    public void onServiceRotationUpArrowApply(String topic, Object notificationObject) {                    	
    	// Does nothing for the scan types the arrow node rejects. Otherwise it rebuilds the list
    	// before opening the popup, so the choices match the current view.
    	if(getServiceRotationUpArrowButtonEnableNode().getValue()) {
    		((UiViewToolsEditionBar) getComponent()).getServiceRotationSeletor().setListModel(getServiceTransformationListModelAvailable());
    		((UiViewToolsEditionBar) getComponent()).getServiceRotationSeletor().showPopup();
    	}
    }

    @EventTopicSubscriber(topic = "Analysis_ViewToolsEdition_Zoom_In")
    public void onServiceZoomIn(String topic, Object notificationObject) {
        final CaptureZoomInService captureZoomInService = CaptureZoomInServiceManager.getInstance().getCaptureZoomInService();
        // The button's selected state, driven by the service status synchro, acts as the toggle.
        // When not selected, the capture service is started and ZoomIn is sent; when selected, the
        // service is stopped and no command is sent.
        if(!getComponent().getServiceZoomInButton().isSelected()) {
            captureZoomInService.startService();
                    
            String command = ScanButtonService.EnumServiceType.ZoomIn.getString();
            executeServiceCommandGUI(command);
        }else{
            captureZoomInService.stopService();
        }
    }

    @EventTopicSubscriber(topic = "Analysis_ViewToolsEdition_Zoom_Out")
    public void onServiceZoomOut(String topic, Object notificationObject) {
        
        String command = ScanButtonService.EnumServiceType.ZoomOut.getString();
        executeServiceCommandGUI(command);
    }
    
    @EventTopicSubscriber(topic = "Analysis_ViewToolsEdition_CursorCount")
    public void onServiceCursorCount(String topic, Object notificationObject) {        
        String command = ScanButtonService.EnumServiceType.CursorCount.getString();
        executeServiceCommandGUI(command);
        
        // invokeLater runs the icon refresh after the events already pending on the Swing event
        // queue, not inside this handler.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                updateServiceCursorCountButton();
            }
        });
    }
    
    @EventTopicSubscriber(topic = "Analysis_ViewToolsEdition_Palette")
    public void onServicePalette(String topic, Object notificationObject) {
        String command = ScanButtonService.EnumServiceType.Scan2DPalette.getString();
    	executeServiceCommandGUI(command);
    }
    
    @EventTopicSubscriber(topic = "Analysis_ViewToolsEdition_AmpUnit")
    public void onServiceAmpUnit(String topic, Object notificationObject) {
        String command = ScanButtonService.EnumServiceType.AmpUnit.getString();
    	executeServiceCommandGUI(command);
    }

    @EventTopicSubscriber(topic = "Analysis_ViewToolsEdition_AScanSignalForm")
    public void onServiceAScanSignalForm(String topic, Object notificationObject) {
    	
    	// Determine if we are going to have a message asking from user if they want to cancel TCG and grid verification
    	boolean ask = false;
    	
    	// Confirmation is considered only when the change enters or leaves ENVELOPE. WAVE to
    	// ENVELOPE or ENVELOPE to WAVE sets ask; WAVE to RECTIFIED does not.
    	if (ViewToolsCtx.getSingleton().getGlobalAScanSignalFormNode().getValue() != EnumSignalForm.ENVELOPE && getNextAction() == EnumSignalForm.ENVELOPE
    		|| ViewToolsCtx.getSingleton().getGlobalAScanSignalFormNode().getValue() == EnumSignalForm.ENVELOPE && getNextAction() != EnumSignalForm.ENVELOPE) {
    		ask = true;
    	}

		boolean isFtpOptimized = false;
		
		// Only an FTP sweep can be optimised. For other sweeps the flag stays false, and no TCG
		// confirmation is asked.
		if (ImpactTools.isBalayageFTP(getCurrentRafaleNode().getValue())) {
			isFtpOptimized = ImpactTools.getBalayageFTP(getCurrentRafaleNode().getValue()).getSizeMode() == EnumFTPSizeMode.OPTIMIZED;
		}
		
		boolean tcgOn = ImpactTools.isTcgOn(getCurrentRafaleNode().getValue());
		
    	// Mode 1 selects the prep-verif signal form source in ViewToolsCtx. In that mode ask is
    	// cleared, so the change is applied directly without a popup.
    	if (ViewToolsCtx.getSingleton().getGlobalAScanSignalFormModeNode().getValue() == 1) {
    		ask = false;
    	}
    	
    	// demander confirmation quand le TCG est ON en FTP optimise
    	boolean askTcgConfirmation = ask && isFtpOptimized && tcgOn;
    	
    	boolean isgridVerifCalibrated = false;
    	// The FTP grid verification node is read only when a confirmation is already possible. A
    	// null calibrated value counts as not calibrated.
    	if (ask && getFTPNode().getGridVerificationNode().getCalibratedNode().getValue() != null) {
    		isgridVerifCalibrated = getFTPNode().getGridVerificationNode().getCalibratedNode().getValue();
    	}

    	// Both TCG and grid verification are affected, so the popup shows the combined message.
    	if (askTcgConfirmation && isgridVerifCalibrated) {
    		// The combined message is set again, since the shared popup may still hold the message
    		// of an earlier TCG-only or grid-only branch.
    		getCancelGridVerifAndTCGYesNoPopup().setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), 
    				LocalizedResources.General.PopUp.Generic.MSG_SIGNALFORM_CANCEL_GRID_VERIF_AND_TCG));
    		// The form is not changed here; the popup's Yes runnable applies it later.
    		getFrameImpact().putPanel(getCancelGridVerifAndTCGYesNoPopup());
    	}
    	else if (askTcgConfirmation) {
    		getCancelGridVerifAndTCGYesNoPopup().setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), 
	    			LocalizedResources.General.PopUp.Generic.MSG_SIGNALFORM_CANCEL_TCG));    		
    		getFrameImpact().putPanel(getCancelGridVerifAndTCGYesNoPopup());
    	}
    	else if (ask && isgridVerifCalibrated) {
    		getCancelGridVerifAndTCGYesNoPopup().setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), 
    				LocalizedResources.General.PopUp.Generic.MSG_SIGNALFORM_CANCEL_GRID_VERIF));
    		getFrameImpact().putPanel(getCancelGridVerifAndTCGYesNoPopup());
    	}
    	else {
	        // No confirmation is needed, so the next form in the cycle is written straight into
	        // the global signal form node.
	        ViewToolsCtx.getSingleton().getGlobalAScanSignalFormNode().setValue(getNextAction());
        }
        
    }
  
    private RafaleNode getCurrentRafaleNode() {
        return DefaultContext.getGlobalContext().getCurrentRafaleNode();
    }

    /**
     * Returns the form that follows the current one in the list RelectureViewUtilities offers for
     * this mode, rafale, porte index and view kind, wrapping to the start. Example: with WAVE,
     * RECTIFIED, ENVELOPE and RECTIFIED current, the index is (1+1)%3 = 2, giving ENVELOPE. With
     * ENVELOPE current it is (2+1)%3 = 0, giving WAVE. A current form absent from the list gives
     * (-1+1)%3 = 0, the first entry.
     */
    private EnumSignalForm getNextAction() {
        
    	ModelMode currentModelMode = getModelModeNode().getValue();
        Rafale rafale = getCurrentRafaleNode().getValue();
        int porteIndex = DefaultContext.getGlobalContext().getCurrentPorteIndexProperty().getValue();
        // A selected view is required, since it is dereferenced on the next line.
        IView currentView = DefaultContext.getGlobalContext().getSelectedViewNode().getValue();
        // Echo-dyn scan types count, except ECHO_PROFILE.
        boolean isEchodyn = ImpactTools.isEchoDyn(currentView.getViewEssentials().getScanType()) && (currentView.getViewEssentials().getScanType() != EnumScanType.ECHO_PROFILE);
    	EnumSignalForm currentlySelected = ViewToolsCtx.getSingleton().getGlobalAScanSignalFormNode().getValue();
    	
    	// la valeur max de asignalform disponible
    	EnumSignalForm currentValue = null;
	    // Every listed platform passes RECTIFIED as WAVE in currentValue and keeps other forms
	    // unchanged; an unlisted platform throws UnsupportedOperationException. currentValue only
	    // feeds the list lookup, while the cycle position uses the unchanged current form.
	    switch (getApplication().getHAL().getPlatform()) {
	        case SALAMANDER:
	        case MANTIS:
	        case GEKKO:
	        case SALAMANDER_EMU:
	        case MANTIS_EMU:
	        case GEKKO_EMU:
	        	// Le wave ++ completement Abandoner on remplace par RF
	    		currentValue = currentlySelected == EnumSignalForm.RECTIFIED ? EnumSignalForm.WAVE : currentlySelected;
	        	break;

	        case PANTHER:
	        case PANTHER_EMU:
		    	// Le wave ++ completement Abandoner on remplace par RF
		    	currentValue = currentlySelected == EnumSignalForm.RECTIFIED ? EnumSignalForm.WAVE : currentlySelected;
	        	break;
	        	
	        default:
	        	throw new UnsupportedOperationException();
	    }
    	
	    List<EnumSignalForm> availableSignalFormList = RelectureViewUtilities.getAvailableSignalFormList(currentModelMode, 
	    		rafale, porteIndex, isEchodyn, currentValue);
	    // The list must not be empty, since a size of zero makes % throw ArithmeticException.
	    int newIndex = (availableSignalFormList.indexOf(currentlySelected) + 1) % availableSignalFormList.size();
	    
        return availableSignalFormList.get(newIndex);
    }

	private MessagePopupYesNo getCancelGridVerifAndTCGYesNoPopup() {
		if (cancelGridVerifAndTCGYesNoPopup == null) {
			// The Yes action is getCancelGridVerifAndTCGRunnable(), and null is passed for No. The
			// message set here is the combined one; each caller in onServiceAScanSignalForm sets
			// its own message again before showing the popup.
			cancelGridVerifAndTCGYesNoPopup = new MessagePopupYesNo(
				new LocalizedString(
						ResourceService.getDefault().getBundle(), 
						LocalizedResources.General.PopUp.Generic.LBL_SIGNALFORM_CANCEL_GRID_VERIF_AND_TCG
						), 
				"ScanService_Button_UserConfirmationYes", 
				"ScanService_Button_UserConfirmationNo", 
				getCancelGridVerifAndTCGRunnable(), 
				null
			);
			cancelGridVerifAndTCGYesNoPopup.setMessage(
					new LocalizedString(
							ResourceService.getDefault().getBundle(), 
							LocalizedResources.General.PopUp.Generic.MSG_SIGNALFORM_CANCEL_GRID_VERIF_AND_TCG
							) 
			);
		} 
		
		return cancelGridVerifAndTCGYesNoPopup;
	}
	
    private Runnable getCancelGridVerifAndTCGRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                // Applies the change only while this presenter is still showing. The next form is
                // recomputed at confirmation time, not taken from when the popup opened.
                if (isPresenterShowing()) {
                	final EnumSignalForm nextSignalForm = getNextAction();  
                	ViewToolsCtx.getSingleton().getGlobalAScanSignalFormNode().setValue(nextSignalForm);
                }
            }
        };
    }
    
    private FTPNode getFTPNode() {
    	// Walks from the current rafale down to the FTP node, whose grid verification node holds
    	// the calibrated flag read above.
    	return getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
    }

    @EventTopicSubscriber(topic = "Analysis_ViewToolsEdition_PersistenceActivation")
    public void onServicePersistenceActivation(String topic, Object notificationObject) {
    	// Flips the button's selected state locally, then sends the command for whichever
    	// multi-function service applies. The scheduled redraw then resyncs the button with the
    	// service's activation value.
    	getComponent().getServicePersistenceActivationButton().setSelected(!getComponent().getServicePersistenceActivationButton().isSelected());
    	EnumServiceType currentlySelect = getMultiFunctionSelected();
    	if (currentlySelect != null) {
    	    executeServiceCommandGUI(currentlySelect.getString());
    	}
    	
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                updateMultiFunctionButton();
            }
        });
     }
    
    @EventTopicSubscriber(topic = "Analysis_ViewToolsEdition_ReflectionDisplay")
    public void onServiceReflexionDisplay(String topic, Object notificationObject) {
    	// Sends the multi-function command. Unlike the persistence, data type and TOFD handlers,
    	// no deferred redraw is scheduled here.
    	EnumServiceType currentlySelect = getMultiFunctionSelected();
    	if (currentlySelect != null) {
    	    executeServiceCommandGUI(currentlySelect.getString());
    	}
    }
    
    @EventTopicSubscriber(topic = "Analysis_ViewToolsEdition_DataType")
    public void onServiceDataType(String topic, Object notificationObject) {
    	// Same pattern as the persistence handler, but the button's selected state is not touched
    	// first.
    	EnumServiceType currentlySelect = getMultiFunctionSelected();
    	if (currentlySelect != null) {
    	    executeServiceCommandGUI(currentlySelect.getString());
    	}
    	
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                updateMultiFunctionButton();
            }
        });
    }
    
    @EventTopicSubscriber(topic = "Analysis_ViewToolsEdition_TimeScaleTofd")
    public void onServiceTimeScaleTofd(String topic, Object notificationObject) {
    	EnumServiceType currentlySelect = getMultiFunctionSelected();
    	if (currentlySelect != null) {
    	    executeServiceCommandGUI(currentlySelect.getString());
    	}
    	
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                updateMultiFunctionButton();
            }
        });
    }
    
    @EventTopicSubscriber(topic = "Analysis_ViewToolsEdition_Eye")
    public void onServiceEye(String topic, Object notificationObject) {
    	// Shows the eye settings popup; while it is showing, onViewToolsEditionApply returns
    	// early.
    	getFrameImpact().putPanel(getComponent().getEyeSettingPopup());
    }
   
    // ------------------------------------------------------------------------
    // Get and update the scan views
    // ------------------------------------------------------------------------
    private IScanLayeredPane getScanLayeredPaneSelected() {
    	// In full screen the main layered pane's scan pane is returned whatever the mode.
    	// Otherwise the pane is picked by model mode and, in most modes, by the selected view's
    	// scan type. A mode and type pair not listed returns null, and an unlisted mode throws
    	// UnsupportedOperationException.
    	if(GekkoUtil.getFrame().isFullScreen()) {
            return GekkoUtil.getFrame().getUiImpact().getLayeredPane().getScanLayeredPane();
        }
    	// scanType comes from getViewEssentials().getScanType(), not from getViewType() as in
    	// getSelectedViewScanType().
    	final ModelMode currentModelMode = getModelModeNode().getValue();
    	final EnumScanType scanType = getAssistantPrScanTypeSelected();
    	IScanLayeredPane layer = null;

			switch (currentModelMode) {
				case PrepVerif_VerificationCaleVitesse:
					layer = GekkoUtil.getFrame().getUiPrepVerif().getUiCalibrationTemps().getAScanLayeredPane();
					break;

				case PrepVerif_Equilibrage:
					if (scanType != null) {
						switch (scanType) {
							case A_SCAN:
								layer = getApplication().getFrame().getUiPrepVerif().getUiEquilibrage()
										.getAScanPane();
								break;
			
							case B_SCAN:
								layer = getApplication().getFrame().getUiPrepVerif().getUiEquilibrage()
										.getBScanPane();
								break;
							case ECHO_H:
								layer = getApplication().getFrame().getUiPrepVerif().getUiEquilibrage()
										.getEchodynScanPane();
								break;
								
							default:
								break;
						}
					}	
					break;

				case PrepVerif_VerificationSabotVitesse:
					layer = getApplication().getFrame().getUiPrepVerif().getUiVerifSpeed().getAScanLayeredPane();
					break;

				case PrepVerif_VerificationSabotAngleHauteur:
	
					if (scanType != null) {
						switch (scanType) {
							case A_SCAN:
								layer = getApplication().getFrame().getUiPrepVerif().getUiVerifAngleHeight().getAscan();
								break;
				
							case B_SCAN:
								layer = getApplication().getFrame().getUiPrepVerif().getUiVerifAngleHeight().getVscan();
								break;
								
							default:
								break;
						}
					}
					break;			

				case PrepVerif_ZeroCalibration:
					layer = getFrameImpact().getUiPrepVerif().getUiZeroCalibration().getAscan();
					break;

				case Calibration_PorteMono:
					layer = getFrameImpact().getUiCalibration().getUiPortesMono().getPanelAscan();
					break;

				case Acquisition_Enregistrement:
					final UiAcquisitionDepartPr ad = (UiAcquisitionDepartPr) getFrameImpact().getUiAcquisition().
							getUiAcquisitionDepart().getPresenter();
					
					// The pane is found by identity of the selected view among the acquisition
					// presenter's pane-view entries. No match leaves the result null.
					for(Map.Entry<ScanEssentials, IView> entry : ad.getPaneViewsMap().entrySet()) {
						final IView view = getDefaultContextSelectedViewNode().getValue();
						if(view == entry.getValue()) {
							layer = entry.getKey().scanPane;
							break;
						}
					}
					break;
	
				case Relecture:
					UiRelecturePr relecturePr = (UiRelecturePr) getFrameImpact().getUiAcquisition().getUiRelecture().getPresenter();
					// In Relecture, the selected view is used directly as the key into the
					// Relecture presenter's pane-view map.
					layer = relecturePr.getPaneViewsMap().get(getDefaultContextSelectedViewNode().getValue()).scanPane;
					break;
					
				case Calibration_AmplitudeMultiTCG: {
					final UiCalibrationAmplitude uiCalibAmp = getFrameImpact().getUiCalibration().getUiCalibAmpHome().getUiCalibrationAmplitude(); 
					final UiCalibrationAmplitude.EnumConfiguration configuration = uiCalibAmp.getConfiguration();
					
					if(scanType != null) {
						switch (scanType) {
							case A_SCAN:
							case ECHO_H:
								// The CALIBRATION_AMPLITUDE_1STEP configuration uses
								// getUiPanelAscan1Step and getUiPanelSscan1Step; any other
								// configuration uses getUiPanelEchoDyn and getUiPanelSscan2Step.
								layer = (configuration== UiCalibrationAmplitude.EnumConfiguration.CALIBRATION_AMPLITUDE_1STEP)? uiCalibAmp.getUiPanelAscan1Step() : 
									uiCalibAmp.getUiPanelEchoDyn();
								break;
							
							case S_SCAN:
							case FTP_SCAN:
							case E_SCAN:
								layer = (configuration== UiCalibrationAmplitude.EnumConfiguration.CALIBRATION_AMPLITUDE_1STEP)? uiCalibAmp.getUiPanelSscan1Step() : 
									uiCalibAmp.getUiPanelSscan2Step();
								break;
								
							default:
								break;
						}
					}
				}
					break;
				
				case Calibration_BeamBalancing:

					if (scanType != null) {
						switch (scanType) {
							case A_SCAN:
								layer = getFrameImpact().getUiCalibration().getUiBeamBalancing().getAScanLayerPane();
								break;
								
							case S_SCAN:
							case E_SCAN:
								layer = getFrameImpact().getUiCalibration().getUiBeamBalancing().getBScanLayerPane();
								break;
									
							default:
								break;
						}
					}
					break;
					
				case Calibration_AmplitudeManual: {
					if (scanType != null) {
						switch (scanType) {
							case A_SCAN:
								layer = getFrameImpact().getUiCalibration().getUiCalibAmpHome().getUiCalibrationAmplitudeManual().getAScanLayerPane();
								break;
								
							case S_SCAN:
							case FTP_SCAN:
							case E_SCAN:
								layer = getFrameImpact().getUiCalibration().getUiCalibAmpHome().getUiCalibrationAmplitudeManual().getBScanLayerPane();
								break;
									
							default:
								break;
						}
					}
				} break;
				
				case Calibration_AmplitudeMultiAVG: {
					
					if (scanType != null) {
						switch (scanType) {
							case A_SCAN:
								layer = getFrameImpact().getUiCalibration().getUiCalibAmpHome().getUiAVG().getPanelAscan();
								break;
								
							case S_SCAN:
							case E_SCAN:
								layer = getFrameImpact().getUiCalibration().getUiCalibAmpHome().getUiAVG().getPanelSscan();
								break;
									
							default:
								break;
						}
					}
				} break;
	
				case Calibration_AmplitudeMono:
					layer = getFrameImpact().getUiCalibration().getUiCalibrationAmplitudeMono().getAScanLayerPane();
					break;
					
				case Calibration_TofdConv: {
					if (scanType != null) {
						switch (scanType) {
							case A_SCAN:
								layer = getFrameImpact().getUiCalibration().getUiCalibrationTofdConv().getPanelAscan();
								break;
								
							case B_SCAN_MECA:
								layer = getFrameImpact().getUiCalibration().getUiCalibrationTofdConv().getPanelBscan();
								break;
									
							default:
								break;
						}
					}					
				} break;

				case Calibration_Porte:
					if (scanType != null) {
						switch (scanType) {
							case A_SCAN:
								layer = getApplication().getFrame().getUiCalibration().getUiPortes().getPanelAscan();
								break;
	
							case S_SCAN:
							case E_SCAN:
							case B_SCAN:
								layer = getApplication().getFrame().getUiCalibration().getUiPortes().getPanelBscan();
								break;
							default:
								break;
						}
					}
					break;

				case Calibration_GridVerification:
					if (scanType != null) {
						switch (scanType) {
							case ECHO_V:
								layer = getFrameImpact().getUiCalibration().getUiGridVerification().getEchodynLayerPane();
								break;
								
							case FTP_SCAN:
								layer = getFrameImpact().getUiCalibration().getUiGridVerification().getTScanLayerPane();
								break;
									
							default:
								break;
						}
					}
					break;
	
	
				 default:
					 throw new UnsupportedOperationException();
			}
	    	
	    return layer;    	 	
    }
    
    private EnumScanType getAssistantPrScanTypeSelected() {
    	// Null when no view is selected or the view has no essentials. Used only by
    	// getScanLayeredPaneSelected().
    	EnumScanType out = null;
    	
    	final IView view = getDefaultContextSelectedViewNode().getValue();
    	if(view != null) {
    		if(view.getViewEssentials() != null)
    			out = view.getViewEssentials().getScanType();
    	}
    	
    	return out;
    }
    
    private INode<IView> getDefaultContextSelectedViewNode() {
        return DefaultContext.getGlobalContext().getSelectedViewNode();
    }
    
    private INode<Boolean> getDefaultContextIs3DAllPASelectedNode() {
        return DefaultContext.getGlobalContext().get3DAllPASelectedNode();
    }
    
    private EnumScanType getSelectedViewScanType() {

    	// Reads the scan type through the view type. It returns null when there is no view or no
    	// essentials, a case the compute nodes above treat as no services.
    	if ((getDefaultContextSelectedViewNode().getValue() != null) && (getDefaultContextSelectedViewNode().getValue().getViewEssentials() != null)) {
            return getDefaultContextSelectedViewNode().getValue().getViewEssentials().getViewType().getScanType();
        }
    	
        return null;
    }
    
    private INode<ModelMode> getModelModeNode() {
        return DefaultContext.getGlobalContext().getModelModeNode();
    }
    
    /**
     * Resolves the id that the active mode's presenter gives to the selected view; this id
     * prefixes every command sent by executeServiceCommandGUI. Most modes delegate to their panel
     * presenter's getIdFromView. PrepVerif_VerificationCaleVitesse uses the fixed "AScan" id, and
     * an unlisted mode throws UnsupportedOperationException.
     */
    private String getIdViewSelected()
    {
    	final ModelMode currentModelMode = getModelModeNode().getValue();
    	final IView view = getDefaultContextSelectedViewNode().getValue();
		String retVal = "";
		
    	switch (currentModelMode) {
    		case PrepVerif_Equilibrage:
            	retVal = ((UiEquilibragePr) getApplication().getFrame().getUiPrepVerif().
						getUiEquilibrage().getPresenter()).getIdFromView(view);
            	break;

            case PrepVerif_VerificationSabotAngleHauteur:
            	retVal = ((UiVerifAngleHeightPr) getApplication().getFrame().getUiPrepVerif().getUiVerifAngleHeight().
						getPresenter()).getIdFromView(view);
            	break;

        	case Acquisition_Enregistrement:
        	{
				final UiAcquisitionDepartPr ad = (UiAcquisitionDepartPr) getFrameImpact().getUiAcquisition().
						getUiAcquisitionDepart().getPresenter();
        		retVal = ad.getIdFromView(view);
				break;
        	}
					
			case Relecture:
			{
            	final UiRelecturePr relecturePr = (UiRelecturePr) getFrameImpact().getUiAcquisition().getUiRelecture().getPresenter();
            	retVal = relecturePr.getIdFromView(view);
				break;
            }
					
			case Calibration_PorteMono:
				retVal = ((UiPortesMonoPr) getFrameImpact().getUiCalibration().getUiPortesMono().getPresenter()).getIdFromView(view);
				break;
				
			case PrepVerif_VerificationCaleVitesse:
				retVal = "AScan";
            	break;
            	
            case PrepVerif_VerificationSabotVitesse:
            	retVal = ((UiVerifSpeedPr) getApplication().getFrame().getUiPrepVerif().getUiVerifSpeed().
						getPresenter()).getIdFromView(view);
            	break;
            	
            case PrepVerif_ZeroCalibration:
            	retVal = ((UiZeroCalibrationPr) getFrameImpact().getUiPrepVerif().getUiZeroCalibration().
						getPresenter()).getIdFromView(view);
            	break;
            	
            case Calibration_Porte:            	
            	retVal = ((UiPortesPr) getApplication().getFrame().getUiCalibration().getUiPortes().
            			getPresenter()).getIdFromView(view);
            	break;

            case Calibration_AmplitudeMultiTCG:
            	retVal = ((UiCalibrationAmplitudePr) getFrameImpact().getUiCalibration().getUiCalibAmpHome().
            			getUiCalibrationAmplitude().getPresenter()).getIdFromView(view);
            	break;
            	
            case Calibration_BeamBalancing:
            	retVal = ((UiBeamBalancingPr) getFrameImpact().getUiCalibration().getUiBeamBalancing().
            			getPresenter()).getIdFromView(view);
            	break;
            	
            case Calibration_AmplitudeManual:
            	retVal = ((UiCalibrationAmplitudeManualPr) getFrameImpact().getUiCalibration().getUiCalibAmpHome().
            			getUiCalibrationAmplitudeManual().getPresenter()).getIdFromView(view);
            	break;
            	
            case Calibration_AmplitudeMultiAVG:

            	retVal = ((UiAvgPr) getFrameImpact().getUiCalibration().getUiCalibAmpHome().getUiAVG().
            			getPresenter()).getIdFromView(view);
            	break;
            	
            case Calibration_AmplitudeMono:
            	retVal = ((UiCalibrationAmplitudeMonoPr) getFrameImpact().getUiCalibration().
            			getUiCalibrationAmplitudeMono().getPresenter()).getIdFromView(view);
            	break;
            	
            case Calibration_TofdConv:

            	retVal = ((UiCalibrationTofdConvPr) getFrameImpact().getUiCalibration().getUiCalibrationTofdConv().
            			getPresenter()).getIdFromView(view);
            	break;

            case Calibration_GridVerification:
            	retVal = ((UiGridVerificationPr) getFrameImpact().getUiCalibration().getUiGridVerification().
            			getPresenter()).getIdFromView(view);
            	break;
            	
			default:
				throw new UnsupportedOperationException();
	    	}
    	
    	return retVal;
    }
    
    private void executeServiceCommandGUI(String command) {
    	// Example: view id "AScan" and command string c give "AScan$c". The log line records the
    	// command line's class name, the text and the current millisecond time before the command
    	// is published.
    	String commandLine = getIdViewSelected() + "$" + command;
    	Logger.getLogger(UiViewToolsEditionBarPr.class.getName()).info(
    			"COMMAND ScanService_Button " + commandLine.getClass().getName() + " " 
    			+ commandLine + " TIME " + System.currentTimeMillis()
    			);    	
    	EventBus.publish("ScanService_Button", commandLine);
    }
    
	
    /**
     * Holder of the A-scan signal form nodes, shared by the signal form button, its enable node,
     * the confirmation runnable and onServiceAScanSignalForm.
     */
    public static final class ViewToolsCtx {
        // ------------------------------------------------------------------------------
        // SINGLETON
        // ------------------------------------------------------------------------------
        private static ViewToolsCtx singleton;

        /**
         * Created on the first call; the method is synchronized so that concurrent first calls get
         * one instance.
         */
        public static synchronized ViewToolsCtx getSingleton() {
            if (singleton == null) {
                singleton = new ViewToolsCtx();
            }
            return singleton;
        }

        // ------------------------------------------------------------------------------
        // IMPLEMENTATION
        // ------------------------------------------------------------------------------
        
        private INode<EnumSignalForm> globalAScanSignalFormNode;        
        private INode<Integer> globalAScanSignalFormModeNode;
        private INode<EnumSignalForm> ascanSignalFormNode;
        
        private ViewToolsCtx() {
        }
        
        /**
         * Read-only view of the same switched node returned by getGlobalAScanSignalFormNode().
         */
        public IRONode<EnumSignalForm> getGlobalAScanSignalFormRONode() {
        	return getGlobalAScanSignalFormNode();
        }

        public INode<EnumSignalForm> getGlobalAScanSignalFormNode() {
            if (globalAScanSignalFormNode == null) {
                // Switches the global form between four sources by the mode index. Index 0 is the
                // current rafale's entry in the acquisition layout's form list, 1 the global
                // prep-verif form, 2 the current rafale's form, and 3 the ATFM zone profile form.
                // The source nodes are fetched once, when this node is first built.
                SwitchedNode<Integer,EnumSignalForm> currentAScanForm = new SwitchedNode<Integer,EnumSignalForm>(EnumSignalForm.class,  getGlobalAScanSignalFormModeNode()) {
                    {
                        addRefNode(0, getAScanSignalFormNode());
                        addRefNode(1, DefaultContext.getGlobalContext().getPrepVerifSignalFormNode());
                        addRefNode(2, getCurrentRafaleNode().getEnumSignalFormNode());
                        addRefNode(3,  getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode().getZoneProfileEnumSignalFormNode());
                    }
                };
                globalAScanSignalFormNode = currentAScanForm;
            }
            return globalAScanSignalFormNode;
        }
        
        public IRONode<Integer> getGlobalAScanSignalFormModeNode() {
            if (globalAScanSignalFormModeNode == null) {
            	// The mode index defaults to 2. ATFM with porte index 30 gives 3 whatever the
            	// mode. Otherwise Acquisition_Enregistrement and Relecture give 0, the five
            	// PrepVerif modes give 1, and the listed calibration modes keep 2. Example:
            	// Calibration_TofdConv appears in no list, so it keeps the default 2.
            	globalAScanSignalFormModeNode = new AComputeNode<Integer>(Integer.class){
                    {
                        addDependency(getModelModeNode());
                        addDependency(DefaultContext.getGlobalContext().getCurrentPorteIndexProperty());
                        addDependency(getCurrentRafaleNode());
                    }

                    @Override
                    public Integer computePropertyValue() {                        
                    	int globalAScanSignalFormModeNode = 2;
                    	
                        ModelMode currentModelMode = getModelModeNode().getValue();
                        Rafale rafale = getCurrentRafaleNode().getValue();
                        // Unboxed, so the porte index property must hold a value.
                        int porteIndex = DefaultContext.getGlobalContext().getCurrentPorteIndexProperty().getValue();

                        if(ImpactTools.isBalayageATFM(rafale) && porteIndex == 30) // ATFM porte 30 : forme du profil de zone
                        {
                        	globalAScanSignalFormModeNode = 3;
                        }
                        else {
                            if((currentModelMode == ModelMode.Acquisition_Enregistrement) || (currentModelMode == ModelMode.Relecture)) {
                                globalAScanSignalFormModeNode = 0;
                            }
                            else {
                                if((currentModelMode == ModelMode.PrepVerif_VerificationCaleVitesse) || (currentModelMode == ModelMode.PrepVerif_Equilibrage) || 
                               (currentModelMode == ModelMode.PrepVerif_VerificationSabotVitesse) || (currentModelMode == ModelMode.PrepVerif_VerificationSabotAngleHauteur) || 
                               (currentModelMode == ModelMode.PrepVerif_ZeroCalibration)) {
                                    globalAScanSignalFormModeNode = 1;
                                }
                                else {
                                	if((currentModelMode == ModelMode.Calibration_Porte) || (currentModelMode == ModelMode.Calibration_AmplitudeMultiTCG) || 
                                			(currentModelMode == ModelMode.Calibration_AmplitudeManual)|| 
                                			(currentModelMode == ModelMode.Calibration_BeamBalancing) ||
                                			(currentModelMode == ModelMode.Calibration_AmplitudeMultiAVG) || 
                                			(currentModelMode == ModelMode.Calibration_PorteMono) ||
                                			(currentModelMode == ModelMode.Calibration_AmplitudeMono) ) {
                                		globalAScanSignalFormModeNode = 2;
                                	}
                                }
                            }
                        }
                        return globalAScanSignalFormModeNode;                                     
                	}
                };
            }
            return globalAScanSignalFormModeNode;
        }
        
        private INode<EnumSignalForm> getAScanSignalFormNode() {
            if (ascanSignalFormNode == null) {
                // Reads the element of the layout's signal form list selected by the current
                // rafale index property, so a rafale change switches the entry read.
                ascanSignalFormNode = new ListElementNode<EnumSignalForm>(EnumSignalForm.class,  getEnumSignalFormListNode(), DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty());
            }
            return ascanSignalFormNode;
        }
        
        private ListPropertyNode<EnumSignalForm> getEnumSignalFormListNode() {
            return DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumSignalFormListNode();
        }
        
        private RafaleNode getCurrentRafaleNode() {
            return DefaultContext.getGlobalContext().getCurrentRafaleNode();
        }

        private INode<ModelMode> getModelModeNode() {
            return DefaultContext.getGlobalContext().getModelModeNode();
        }
                  
    }

}
