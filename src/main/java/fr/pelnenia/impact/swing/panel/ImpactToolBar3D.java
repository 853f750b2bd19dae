/*
 * Builds the toolbar for the 3D scan view: a row of square icon buttons (camera auto-reset, zoom,
 * rotate, move, beam popup, signals, data projection, color map, scan plan settings) and a sliding
 * bar with front, top and right camera presets. Only one mouse mode among move, rotate and zoom is
 * active at a time, and its listener is registered on the default AWT toolkit. That listener holds
 * the logic that turns mouse drags over the scan panel into translate, rotate or zoom calls on the
 * current VTK view. When the owning pane reports a new "scanView", the toolbar rebinds its
 * invalidation triggers to global context nodes, re-runs them, and takes the new view's VTK view,
 * computing node and camera node. The triggers and visibility helpers show, hide or enable buttons
 * from the current rafale, transducer, model mode, license and recording state, and most button
 * clicks publish named commands on the EventBus.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.effect.ImpactAWTEventListener;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.SlidingBar;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.SEETools;
import fr.pelnenia.impact.v3d.cameranodes.V3DCameraNode;
import fr.pelnenia.v3d.basevtk.panel.V3DEnumOrientationVue;
import fr.pelnenia.v3d.basevtk.view.V3DViewVTK;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.bushe.swing.event.EventBus;

import vtk.vtkPanel;

/**
 * Each getX accessor builds its component on the first call and returns the same instance
 * afterwards. Construction order therefore follows whichever accessor runs first, starting from
 * the constructor's call to getContentPanel.
 */
public class ImpactToolBar3D extends JPanel
{
	// --- Internal objects
	
	private class ImpactToolBarAWTListener extends ImpactAWTEventListener
	{
		/**
		 * True while the last checked pointer position was inside the scan panel container. reset
		 * clears it, so the next event inside the panel calls enter again.
		 */
		private boolean state = false;
		
		/**
		 * Filters a raw AWT event, works out whether the pointer crossed into or out of the scan
		 * panel, and sends press, release and drag events that fall inside it to the matching
		 * hook.
		 */
		public void dispatchedEvent(AWTEvent event)
		{
			// No event is handled while a popup is over the frame, a slider is open, or the
			// frame's own scan layered pane is visible, so those overlays get the mouse input.
			if (GekkoUtil.getFrame().isPopupOver() || GekkoUtil.getFrame().isSliderOpen() || GekkoUtil.getFrame().getUiImpact().getLayeredPane().getScanLayeredPane().isVisible())
	        {
	        	return;
	        }
			// All of these must be showing, because getLocationOnScreen below throws
			// IllegalComponentStateException for a component that is not showing.
			if (scanLayeredPane3D != null && scanLayeredPane3D.isShowing()
					&& scanLayeredPane3D.getScanView() != null
					&& scanLayeredPane3D.getScanView().getPanelContainer().isShowing())
			{
				// The cast assumes only mouse events arrive. That holds for the mask 48 used at
				// registration, which is the mouse mask 16 plus the mouse-motion mask 32.
				final MouseEvent mouseEvent = (MouseEvent) event;

				// Check whether the click is over the S-scan panel ?
				Point location = mouseEvent.getLocationOnScreen();
				Point scanPanelLocation = scanLayeredPane3D.getScanView().getPanelContainer().getLocationOnScreen();
				Dimension scanPanelSize = scanLayeredPane3D.getScanView().getPanelContainer().getSize();
				// This is a screen-coordinate hit test. A container at (100,200) sized 300×150
				// covers x 100–399 and y 200–349, so a pointer at (250,260) gives true and one at
				// (400,260) gives false.
				final boolean newState = new Rectangle(scanPanelLocation.x, scanPanelLocation.y, scanPanelSize.width, scanPanelSize.height).contains(location);

				// Clic inside/outside S-scan panel
				if(state != newState)
				{
					if(newState)
						ImpactToolBarAWTListener.this.enter();
					else
						ImpactToolBarAWTListener.this.exit();

					state = newState;
				}
				// Events outside the panel never reach the press, release or drag hooks.
				if(!state) return;

				// Propagation of mouse signals
				switch (mouseEvent.getID())
				{
					case MouseEvent.MOUSE_PRESSED:
						mousePressed(mouseEvent);
						break;
					case MouseEvent.MOUSE_RELEASED:
						mouseReleased(mouseEvent);
						break;
					case MouseEvent.MOUSE_DRAGGED:
						mouseDragged(mouseEvent);
						break;
				}
			}
		}
		
		public void enter() { }
		
		public void exit() { }
		
		public void mousePressed(MouseEvent mouseEvent) { }
		
		public void mouseReleased(MouseEvent mouseEvent) { }
		
		/**
		 * Any drag inside the panel turns camera auto-reset off and shows the OFF icon. This
		 * happens only while auto-reset is on, so later drags do nothing more here.
		 * btnCameraAutoReset is already built by getMainToolPanel during construction.
		 */
		public void mouseDragged(MouseEvent mouseEvent)
		{
			INode<Boolean> cameraResetNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getScanPlanSettingsNode().getCameraAutoResetNode();
			
			if(cameraResetNode.getValue())
			{
				cameraResetNode.setValue(false);
				
				btnCameraAutoReset.setIconNameUnselected("scanPlanCameraResetAuto_OFF.png");
			}
		}
		
		/**
		 * Called by setCurrentPersistentModeAction when this mode is left. It clears the inside
		 * flag, then runs the subclass cleanup hook.
		 */
		public final void reset()
		{
			state = false;
			resetRoutine();
		}
		
		public void resetRoutine() { }
	}
	
	/**
	 * Rotation mode. Each drag step pans the VTK view by the negated pixel delta, then rotates it
	 * by the delta scaled by 0.8.
	 */
	private class RotateMouseAdapter extends ImpactToolBarAWTListener
	{
		/**
		 * Stays null until the first press, so drags before any press are ignored. Neither a
		 * release nor reset clears it.
		 */
		private Point lastPosition;
		/**
		 * Buffer reused for every drag step, so no new array is allocated per event.
		 */
		private double[] unitDirectingVector;
		
		@Override
		public void eventDispatched(AWTEvent event)
		{
			// Only events whose source is a vtkPanel, and only while a VTK view is bound, reach
			// the base handling. viewVTK is set to null on every scanView change.
			if (viewVTK != null && event.getSource() instanceof vtkPanel)
			{
				super.eventDispatched(event);
			}
		}
		
		@Override
		public void mouseDragged(MouseEvent mouseEvent)
		{
			if(lastPosition == null) // If user hasn't pressed the mouse key it does nothing
			{
				return;
			}
			// The base drag turns auto-reset off before the camera moves, so the manual move is
			// not undone by auto-reset.
			super.mouseDragged(mouseEvent);
			
			Point currentPosition = mouseEvent.getPoint();
			// Worked example: last (50,50) and current (60,45) give translate(-10,5), then
			// rotate(8.0,-4.0).
			double[] unitDirectingVector = getUnitDirectingVector(lastPosition, currentPosition);
			viewVTK.getPanelManager().translate(-(currentPosition.x - lastPosition.x), -(currentPosition.y - lastPosition.y));
			viewVTK.getPanelManager().rotate(unitDirectingVector[0], unitDirectingVector[1]);
			// The next step measures its delta from here, so each step moves the camera by the
			// increment since the previous event.
			lastPosition = currentPosition;
		}
		
		@Override
		public void mousePressed(MouseEvent mouseEvent)
		{
			super.mousePressed(mouseEvent);
			lastPosition = mouseEvent.getPoint();
			
			// Consume the event to prevent drag operations on both VTK and slice panel simultaneously.
			mouseEvent.consume();
		}
		
		/**
		 * Returns the pixel delta scaled by 0.8, stored in the shared buffer. The caller must use
		 * the values before the next call overwrites them.
		 */
		private double[] getUnitDirectingVector(Point mouseLastPos, Point mouseCurrentPos)
		{
			if(unitDirectingVector == null)
			{
				unitDirectingVector = new double[2];
			}
			double dx = mouseCurrentPos.x - mouseLastPos.x;
			double dy = mouseCurrentPos.y - mouseLastPos.y;
			unitDirectingVector[0] = dx * 0.8;
			unitDirectingVector[1] = dy * 0.8;
			return unitDirectingVector;
		}
	}
	
	/**
	 * Zoom mode. Only the vertical part of a drag matters, and it is passed to the VTK panel
	 * manager's zoom call.
	 */
	private class ZoomMouseAdapter extends ImpactToolBarAWTListener
	{
		private Point lastPosition;
		
		@Override
		public void eventDispatched(AWTEvent event)
		{
			// Same filter as the rotate mode: only events from a vtkPanel, and only while a VTK
			// view is bound.
			if (viewVTK != null && event.getSource() instanceof vtkPanel)
			{
				super.eventDispatched(event);
			}
		}
		
		@Override
		public void mousePressed(MouseEvent mouseEvent)
		{
			super.mousePressed(mouseEvent);
			lastPosition = mouseEvent.getPoint();
			
			// Consume the event to prevent drag operations on both VTK and slice panel simultaneously.
			mouseEvent.consume();
		}
		
		@Override
		public void mouseDragged(MouseEvent mouseEvent)
		{
			if(lastPosition == null) // If user hasn't pressed the mouse key it does nothing
			{
				return;
			}
			super.mouseDragged(mouseEvent);
			
			Point currentPosition = mouseEvent.getPoint();
			// Dragging up 20 px (y 120 to 100) gives zoom(20), and dragging down gives a negative
			// value. Horizontal movement is ignored.
			double zoomRatio = lastPosition.y - currentPosition.y;
			viewVTK.getPanelManager().zoom(zoomRatio);
			lastPosition = mouseEvent.getPoint();
		}
	}
	
	/**
	 * Pairs a mode's toggle button with its listener, so switching modes can deselect the button
	 * and unregister the listener together.
	 */
	private class PersistentModeAction
	{
		public final JButton button;
		public final ImpactToolBarAWTListener mouseAdapter;
		
		public PersistentModeAction(JButton button, ImpactToolBarAWTListener mouseAdapter)
		{
			this.button = button;
			this.mouseAdapter = mouseAdapter;
		}
	}
	
	// --- Fields
	
	private static final int toolBarElementHeight = 32;
	
	/**
	 * Holds the main tool row on the WEST side and the optional tools, meaning the sliding bar, in
	 * the CENTER.
	 */
	private JPanel contentPanel;
	private JComponent mainToolPanel;
	
	private JComponent optionalToolsPanel;
	
	private SlidingBar slidingBar;
	
	private JShapedButton btnMoveView;
	private JShapedButton btnRotateView;
	private JShapedButton btnZoomView;
	private JShapedButton btnCameraAutoReset;
	
	private JShapedButton btnJumpEnable;
	private JShapedButton btnSignal;
	private JShapedButton btnData;
	private JShapedButton btnColorMap;
	private JShapedButton btnScanPlanSettingsPopUp;
	
	private JShapedButton btnFrontView;
	private JShapedButton btnTopView;
	private JShapedButton btnRightView;
	
	private PersistentModeAction moveAction;
	private PersistentModeAction rotateAction;
	private PersistentModeAction zoomAction;
	
	/**
	 * The mode whose listener is currently registered with the toolkit. It is null only until the
	 * constructor selects the move mode.
	 */
	private PersistentModeAction currentPersistentModeAction;
	
	/**
	 * Null until a 3D view arrives, and set back to null on every scanView change. The rotate and
	 * zoom filters and the camera presets check it before use.
	 */
	private V3DViewVTK viewVTK;
	/**
	 * Both computing-status nodes are listened to so the right-hand "Computing ..." label stays
	 * current. checkForNewV3D swaps them when the view changes.
	 */
	private IRONode<Boolean> computingNode;
	private INode<NodeStatus> seeComputingStatusNode;
	private V3DCameraNode cameraNode;
	
	/**
	 * The owning pane. It supplies the scan view, the view id, the button description manager and
	 * the right-hand label.
	 */
	private final ScanLayeredPane3D scanLayeredPane3D;
	
	private ImpactToolBarAWTListener zoomMouseAdapter;
	private ImpactToolBarAWTListener rotateMouseAdapter;
	
	/**
	 * Reacts to the pane's "scanView" property. It is the only place dependencies are bound.
	 */
	private PropertyChangeListener newViewPCL;
	private PropertyChangeListener computingLabelListener;
	
	//trigger pour le bouton de mesure
	private AMultiInvalidationTrigger enableBeamButtonTrigger;
	private AMultiInvalidationTrigger enableSignalButtonTrigger;
	private AMultiInvalidationTrigger enableDataButtonTrigger;
	private AMultiInvalidationTrigger btnCameraAutoResetTrigger;
	private AMultiInvalidationTrigger scanPlanSettingsButtonTrigger;
	
	/**
	 * Built lazily by getNotRecordingNode. The jump button is enabled only while this node is
	 * true.
	 */
	private IRONode<Boolean> notRecordingNode = null;
	
	
	/**
	 * Square toolbar button with one icon, 32×32 pixels.
	 */
	private static JShapedButton createButtonIcon(String buttonName)
	{
		JShapedButton button = UiButtonFactory.createImpactButtonIconOnly(buttonName);
		button.setPreferredSize(new Dimension(toolBarElementHeight, toolBarElementHeight));
		return button;
	}
	
	/**
	 * Same as the single-icon version, but also gives the button an icon for its pressed state.
	 */
	private static JShapedButton createButtonIcon(String buttonName, String buttonNamePressed)
	{
		JShapedButton button = UiButtonFactory.createImpactButtonIconOnly(buttonName, buttonNamePressed);
		button.setPreferredSize(new Dimension(toolBarElementHeight, toolBarElementHeight));
		return button;
	}
	
	/**
	 * Shows the scan plan settings button only while a transducer is selected, meaning the current
	 * transducer node's value is non-null.
	 */
	private AMultiInvalidationTrigger getScanPlanSettingsButtonTrigger()
	{
		if (scanPlanSettingsButtonTrigger == null)
		{
			scanPlanSettingsButtonTrigger = new AMultiInvalidationTrigger()
			{
				@Override
				public void invalidated()
				{
					boolean activation = DefaultContext.getGlobalContext().getCurrentTransducerNode().getValue() != null;
					getBtnScanPlanSettingsPopUp().setVisible(activation);
				}
			};
		}
		return scanPlanSettingsButtonTrigger;
	}
	
	
	/**
	 * Decides whether the beam popup (jump) button is visible and whether it is enabled.
	 */
	private AMultiInvalidationTrigger getEnableBeamButtonTrigger()
	{
		if (enableBeamButtonTrigger == null)
		{
			// Sur l'activation du displayBeams
			enableBeamButtonTrigger = new AMultiInvalidationTrigger()
			{
				@Override
				public void invalidated()
				{
					boolean activation;
					// In Reglage_Deplacement mode this reads the current transducer and the
					// balayage of that transducer's first rafale (index 0). Every other mode uses
					// the current rafale's emission transducer and balayage.
					if(DefaultContext.getGlobalContext().getModelModeNode().getValue() == ModelMode.Reglage_Deplacement)
					{
						TransducerNode trans = DefaultContext.getGlobalContext().getCurrentTransducerNode();
						if(trans.getValue() != null)
						{
							// The balayage node is fetched only when ImpactTools.isDecMulti is
							// true, the only case where it is read below. Activation is true for
							// mono PE, or for isDecMulti with a balayage that is not a CivaLaws
							// import. If isDecMulti and isMonoPE are both false, the button is
							// hidden.
							boolean bisnoMultiPont = !ImpactTools.isDecMulti(trans.getValue());
							boolean isMonoPE = ImpactTools.isMonoPE(trans.getValue());
							BalayageNode balayageNode = bisnoMultiPont ? null : ((RafaleNode)trans.getRafaleListNode().getNodeAt(Rafale.class,0)).getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
							activation = isMonoPE
									|| (!bisnoMultiPont
											&& ! (balayageNode.getValue() instanceof BalayageImportCivaLaws));
						}
						else
						{
							// With no transducer selected, the button is hidden.
							activation = false;
						}
					}
					else
					{
						TransducerNode trans = DefaultContext.getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode();
						boolean bisnoMultiPont = !ImpactTools.isDecMulti(trans.getValue());
						boolean isMonoPE = ImpactTools.isMonoPE(trans.getValue());
						BalayageNode balayageNode = bisnoMultiPont ? null : DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
						
						activation = isMonoPE
								|| (!bisnoMultiPont
										&& ! (balayageNode.getValue() instanceof BalayageImportCivaLaws));
					}
					// Visibility and enabling are separate: the button shows when activation is
					// true, but can be clicked only while not recording.
					getBtnJumpEnable().setVisible(activation);				
					getBtnJumpEnable().setEnabled(getNotRecordingNode().getValue());				
				}
			};
		}
		return enableBeamButtonTrigger;
	}
	
	private AMultiInvalidationTrigger getEnableSignalButtonTrigger()
	{
		if (enableSignalButtonTrigger == null)
		{
			// Sur l'activation du displaySignals
			enableSignalButtonTrigger = new AMultiInvalidationTrigger()
			{
				@Override
				public void invalidated()
				{
					// When laws validity is still unknown (null), the icon choice is skipped, but
					// visibility is still recomputed below.
					RafaleNode rafaleNode = DefaultContext.getGlobalContext().getCurrentRafaleNode();
					if( rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getLawsValidityNode().getValue() != null)
					{
						boolean lawsValidity = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getLawsValidityNode().getValue();
						boolean containsSEE = SEETools.hasSEE(rafaleNode.getValue());
						boolean containsSEEdata = SEETools.hasSEEData(rafaleNode.getValue());
						
						
						// we activate the signal icon only when at lest one laws is validated
						boolean displaySignals = DefaultContext.getGlobalContext().getDisplaySignalsNode().getValue();
						boolean displayBeams   = DefaultContext.getGlobalContext().getDisplayBeamsNode().getValue();
						
						// The button is enabled when laws are valid, or when the rafale has both
						// SEE and SEE data.
						getBtnSignal().setEnabled( (lawsValidity||(containsSEE && containsSEEdata)));
						
						// The first matching rule picks the icon, and the button is always left
						// unselected. Invalid laws give signals, shown beams give rays, shown
						// signals give signals, SEE with data gives rays, and anything else gives
						// nothing. Example: valid laws, displayBeams false and displaySignals true
						// give displaySignals.png.
						if(!lawsValidity)
						{
							btnSignal.setSelected(false);
							btnSignal.setIconNameUnselected("displaySignals.png");
							
						}
						else if(displayBeams)
						{
							btnSignal.setSelected(false);
							btnSignal.setIconNameUnselected("displayRays.png");
							
						}
						else if(displaySignals)
						{
							btnSignal.setSelected(false);
							btnSignal.setIconNameUnselected("displaySignals.png");
							
						}
						else if(containsSEE && containsSEEdata)
						{
							btnSignal.setSelected(false);
							btnSignal.setIconNameUnselected("displayRays.png");	
						}
						else
						{
							btnSignal.setSelected(false);
							btnSignal.setIconNameUnselected("displayNothing.png");
						}
					}
					// Visibility is recomputed on every invalidation, whatever the laws validity
					// value.
					setVisibilityBtnSignal();
				}
			};
		}
		return enableSignalButtonTrigger;
	}
	
	private AMultiInvalidationTrigger getEnableDataButtonTrigger()
	{
		if (enableDataButtonTrigger == null)
		{
			// Re-runs the data button's visibility when the rafale or the 3D data projection
			// license feature changes.
			enableDataButtonTrigger = new AMultiInvalidationTrigger()
			{
				@Override
				public void invalidated()
				{
					setVisibilityBtnData();
				}
			};
		}
		return enableDataButtonTrigger;
	}
	
	/**
	 * Building the content panel creates every button and registers their descriptions. The move
	 * mode is selected and its listener registered at once. Triggers stay unbound until the pane
	 * first reports a non-null scan view.
	 */
	public ImpactToolBar3D(ScanLayeredPane3D scanLayeredPane3D)
	{
		this.scanLayeredPane3D = scanLayeredPane3D;
		this.setLayout(new BorderLayout());
		this.setBackground(Color.WHITE);
		this.add(getContentPanel());
		getBtnMoveView().setSelected(true);
		// Default tool
		this.setCurrentPersistentModeAction(getMoveAction());
		
		this.scanLayeredPane3D.addPropertyChangeListener("scanView", getNewViewPCL());
		
	}
	
	/**
	 * Binds each trigger to the global context nodes it reads, then runs each one once.
	 */
	private void initDependencies()
	{		
		getEnableBeamButtonTrigger().addDependencies(DefaultContext.getGlobalContext().getCurrentRafaleNode());
		getEnableBeamButtonTrigger().addDependencies(DefaultContext.getGlobalContext().getCurrentTransducerNode());
		getEnableBeamButtonTrigger().addDependencies(DefaultContext.getGlobalContext().getModelModeNode());
		// The trigger watches both the balayage node and its validity node, so replacing the
		// balayage or changing its validity both re-run it.
		getEnableBeamButtonTrigger().addDependencies( DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getLawsValidityNode());
		getEnableBeamButtonTrigger().addDependencies( DefaultContext.getGlobalContext().getEditionModeNode());
		getEnableBeamButtonTrigger().addDependencies( getNotRecordingNode());
		getEnableBeamButtonTrigger().addDependencies( DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode());
		
		getEnableSignalButtonTrigger().addDependencies(DefaultContext.getGlobalContext().getCurrentRafaleNode());
		getEnableSignalButtonTrigger().addDependencies(DefaultContext.getGlobalContext().getCurrentTransducerNode());
		getEnableSignalButtonTrigger().addDependencies(DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode());
		getEnableSignalButtonTrigger().addDependencies(DefaultContext.getGlobalContext().getModelModeNode());
		getEnableSignalButtonTrigger().addDependencies(DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getLawsValidityNode());
		getEnableSignalButtonTrigger().addDependencies(DefaultContext.getGlobalContext().getDisplaySignalsNode());
		getEnableSignalButtonTrigger().addDependencies(DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode());
		// if balayage, change nbTilt
		getEnableSignalButtonTrigger().addDependencies(DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageElectroniqueNode().getNbTirNode());
		getEnableSignalButtonTrigger().addDependencies(DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode().getNbTirNode());
		// if FTP, change tilt and SEE
		getEnableSignalButtonTrigger().addDependencies(DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getSensitivityMapNode().getSeeBBNode());
		
		getEnableDataButtonTrigger().addDependencies(DefaultContext.getGlobalContext().getCurrentRafaleNode());
		getEnableDataButtonTrigger().addDependencies((INodeBinding<?>) GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Analyze_3D_DataProjection));
		
		getBtnCameraAutoResetTrigger().addDependencies((INodeBinding) DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getScanPlanSettingsNode().getCameraAutoResetNode());
		
		getScanPlanSettingsButtonTrigger().addDependencies(DefaultContext.getGlobalContext().getCurrentTransducerNode());
		
		// Each trigger is invalidated once, so the buttons show the current state at once instead
		// of waiting for the first node change.
		getScanPlanSettingsButtonTrigger().invalidate();
		getEnableBeamButtonTrigger().invalidate();
		getEnableSignalButtonTrigger().invalidate();
		getEnableDataButtonTrigger().invalidate();
		getBtnCameraAutoResetTrigger().invalidate();
	}
	
	/**
	 * Looks up the acquisition start presenter from the frame on every call.
	 */
	private UiAcquisitionDepartPr getUiAcquisitionDepartPr()
	{
		return APresenter.getUiPresenter(GekkoUtil.getFrame().getUiAcquisition().getUiAcquisitionDepart(), UiAcquisitionDepartPr.class);
	}
	
	/**
	 * The dependencies are registered in the instance initializer, so the value is recomputed
	 * whenever any of the four watched nodes changes.
	 */
	private IRONode<Boolean> getNotRecordingNode()
	{
		if(notRecordingNode == null)
			this.notRecordingNode = new AComputeNode<Boolean>(Boolean.class)
			{
				{
					addDependency(DefaultContext.getGlobalContext().getCaptureHomeActivationNode().getApplicationActivationNode().getApplicationEditionActivationNode().getInspectionActivationNode().getEnabledNode());
					addDependency(getUiAcquisitionDepartPr().getRecordStartedNode());
					addDependency(DefaultContext.getGlobalContext().getEditionModeNode());
					addDependency(getUiAcquisitionDepartPr().getBtnFreezeSelectedNode());
				}
				@Override
				public Boolean computePropertyValue()
				{
					// True only when all four hold: inspection is enabled, recording has not
					// started, freeze is not selected, and the edition mode is not Specimen. For
					// example, starting a recording makes it false, which disables the jump
					// button.
					if (	DefaultContext.getGlobalContext().getCaptureHomeActivationNode().getApplicationActivationNode().getApplicationEditionActivationNode().getInspectionActivationNode().getEnabledNode().getValue()
							&& !getUiAcquisitionDepartPr().getRecordStartedNode().getValue()
							&& !getUiAcquisitionDepartPr().getBtnFreezeSelectedNode().getValue()
							&& DefaultContext.getGlobalContext().getEditionModeNode().getValue() != EditionMode.Specimen)
					{
						return true;
					}
					return false;
				}
				
			};
		return notRecordingNode;
	}
	
	/**
	 * Adopts the VTK view, computing node, SEE status node and camera node of a 3D view, and moves
	 * the label listener onto the new nodes.
	 */
	private void checkForNewV3D(IView view)
	{
		// Listeners come off the previous nodes first, so the shared listener is not left on old
		// and new nodes at the same time. Both nodes are assigned together, so a non-null
		// computingNode means the SEE node is set too.
		if(computingNode != null)
		{
			computingNode.removePropertyChangeListener("value", getComputingLabelListener());
			seeComputingStatusNode.removePropertyChangeListener("value", getComputingLabelListener());
		}
		
		// Any other view leaves viewVTK null, because the caller has already cleared it, and keeps
		// the previous node fields.
		if(view instanceof IImpactViewVTK3D)
		{
			viewVTK = ((IImpactViewVTK3D) view).getView3DVTK();
			computingNode = ((IImpactViewVTK3D) view).getComputingNode();
			seeComputingStatusNode = DefaultContext.getGlobalContext().getSEEComputingStatusNode();
			cameraNode = ((IImpactViewVTK3D) view).getCameraNode();
			
			computingNode.addPropertyChangeListener("value", getComputingLabelListener());
			seeComputingStatusNode.addPropertyChangeListener("value", getComputingLabelListener());
			// The label is refreshed at once for the new view's computing state.
			updateComputingLabel();
		}
	}
	
	private JButton getBtnFrontView()
	{
		if(btnFrontView == null)
		{
			btnFrontView = createImpactToolBar3DButtonForViews("frontView.png", new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.ImpactToolbar3D.BTN_FRONT), V3DEnumOrientationVue.VUE_AVANT);
		}
		return btnFrontView;
	}
	
	private JShapedButton getBtnRightView()
	{
		if(btnRightView == null)
		{
			btnRightView = createImpactToolBar3DButtonForViews("rightView.png", new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.ImpactToolbar3D.BTN_RIGHT), V3DEnumOrientationVue.VUE_DROITE);
		}
		return btnRightView;
	}
	
	private JShapedButton getBtnTopView()
	{
		if(btnTopView == null)
		{
			btnTopView = createImpactToolBar3DButtonForViews("topView.png", new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.ImpactToolbar3D.BTN_TOP), V3DEnumOrientationVue.VUE_DESSUS);
		}
		return btnTopView;
	}
	
	/**
	 * Clicking one of these buttons moves the camera to a fixed orientation. Without a bound view,
	 * the click does nothing.
	 */
	private JShapedButton createImpactToolBar3DButtonForViews(String iconName, ILocalizedString description, final V3DEnumOrientationVue orientation)
	{
		JShapedButton button = createImpactToolBar3DButton(iconName, description);
		
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setCameraToPredefinedView(orientation);
			}
		});
		
		return button;
	}
	
	/**
	 * Unlike createButtonIcon, this also sets the button's description and registers the button
	 * with the pane's description manager.
	 */
	private JShapedButton createImpactToolBar3DButton(String iconName, ILocalizedString description)
	{
		JShapedButton button = UiButtonFactory.createImpactButtonIconOnly(iconName);
		button.setPreferredSize(new Dimension(toolBarElementHeight, toolBarElementHeight));
		button.setButtonDescriptionContext(description);
		scanLayeredPane3D.addButtonToLeftBarDescriptionManager(button);
		
		return button;
	}
	
	/**
	 * Keeps the auto-reset button's icon in step with the camera auto-reset node: ON icon when
	 * true, OFF icon when false.
	 */
	private AMultiInvalidationTrigger getBtnCameraAutoResetTrigger()
	{
		if (btnCameraAutoResetTrigger == null)
		{
			btnCameraAutoResetTrigger = new AMultiInvalidationTrigger()
			{
				@Override
				public void invalidated()
				{
					if((Boolean) DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getScanPlanSettingsNode().getCameraAutoResetNode().getValue())
					{
						getBtnCameraAutoReset().setIconNameUnselected("scanPlanCameraResetAuto_ON.png");
					}
					else
					{
						getBtnCameraAutoReset().setIconNameUnselected("scanPlanCameraResetAuto_OFF.png");
					}
				}
			};
		}
		return btnCameraAutoResetTrigger;
	}
	
	public JShapedButton getBtnCameraAutoReset()
	{
		if (btnCameraAutoReset == null)
		{
			btnCameraAutoReset = createButtonIcon("scanPlanCameraResetAuto_ON.png");
			btnCameraAutoReset.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					String idView = ImpactToolBar3D.this.scanLayeredPane3D.getIdView()+"$";
					// Logs the view id with a timestamp.
					Logger.getLogger(null).info(idView.getClass().getName() + " " + idView+ " TIME " + System.currentTimeMillis());
					INode<Boolean> cameraResetNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getScanPlanSettingsNode().getCameraAutoResetNode();
					// Only when switching from off to on, the camera zoom is first raised by 1E-4,
					// for example from 1.0 to 1.0001. cameraNode is set only by checkForNewV3D, so
					// this expects a 3D view to have been adopted.
					if(! cameraResetNode.getValue().booleanValue())
					{
						cameraNode.getZoomNode().setValue(cameraNode.getZoomNode().getValue()+1E-4);
					}
					// Toggles the node. The icon then follows through the auto-reset trigger.
					cameraResetNode.setValue(! cameraResetNode.getValue().booleanValue());
					
				}
			});
			btnCameraAutoReset.setButtonDescriptionContext(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.ImpactToolbar3D.BTN_RESET));
			// Calling setVisibilityBtnSignal here also creates btnSignal through getBtnSignal.
			setVisibilityBtnSignal();
		}
		return btnCameraAutoReset;
	}
	
	private JShapedButton getBtnMoveView()
	{
		if (btnMoveView == null)
		{
			btnMoveView = createButtonIcon("moveView.png", "moveViewSelected.png");
			btnMoveView.addActionListener(new AbstractAction()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Choosing a mode also turns auto-reset off, so the camera is not reset after
					// manual moves. The rotate and zoom buttons do the same.
					setCurrentPersistentModeAction(getMoveAction());
					INode<Boolean> cameraResetNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getScanPlanSettingsNode().getCameraAutoResetNode();
					if(cameraResetNode.getValue())
					{
						cameraResetNode.setValue(false);
						btnCameraAutoReset.setIconNameUnselected("scanPlanCameraResetAuto_OFF.png");
					}
				}
			});
			btnMoveView.setButtonDescriptionContext(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.ImpactToolbar3D.BTN_MOVE));
		}
		return btnMoveView;
	}
	
	private JShapedButton getBtnRotateView()
	{
		if (btnRotateView == null)
		{
			btnRotateView = createButtonIcon("rotateView.png", "rotateViewSelected.png");
			btnRotateView.addActionListener(new AbstractAction()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					setCurrentPersistentModeAction(getRotateAction());
					INode<Boolean> cameraResetNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getScanPlanSettingsNode().getCameraAutoResetNode();
					if(cameraResetNode.getValue())
					{
						cameraResetNode.setValue(false);
						btnCameraAutoReset.setIconNameUnselected("scanPlanCameraResetAuto_OFF.png");
					}
				}
			});
			btnRotateView.setButtonDescriptionContext(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.ImpactToolbar3D.BTN_ROTATE));
		}
		return btnRotateView;
	}
	
	private JShapedButton getBtnZoomView()
	{
		if (btnZoomView == null)
		{
			btnZoomView = createButtonIcon("zoomView.png", "zoomViewSelected.png");
			btnZoomView.addActionListener(new AbstractAction()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					setCurrentPersistentModeAction(getZoomAction());
					INode<Boolean> cameraResetNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getScanPlanSettingsNode().getCameraAutoResetNode();
					if(cameraResetNode.getValue())
					{
						cameraResetNode.setValue(false);
						btnCameraAutoReset.setIconNameUnselected("scanPlanCameraResetAuto_OFF.png");
					}
				}
			});
			btnZoomView.setButtonDescriptionContext(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.ImpactToolbar3D.BTN_ZOOM));
		}
		return btnZoomView;
	}
	
	private JShapedButton getBtnJumpEnable()
	{
		if (btnJumpEnable == null)
		{
			btnJumpEnable = createButtonIcon("jumpDisabled.png", "jumpEnabled.png");
			btnJumpEnable.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					Logger.getLogger(null).info("COMMAND " + "_Display_Beam_Popup" + " TIME " + System.currentTimeMillis());
					// Publishes the beam popup command with no payload.
					EventBus.publish("_Display_Beam_Popup", null);
				}
			});
			btnJumpEnable.setButtonDescriptionContext(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.ImpactToolbar3D.BTN_JUMP));
		}
		return btnJumpEnable;
	}
	
	public JShapedButton getBtnSignal()
	{
		if (btnSignal == null)
		{
			btnSignal = createButtonIcon("displaySignals.png");
			btnSignal.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// The payload is the pane's view id with "$" appended, so the command
					// identifies which view it came from.
					String idView = ImpactToolBar3D.this.scanLayeredPane3D.getIdView()+"$";
					Logger.getLogger(null).info("COMMAND "+"_Display_Signals" +" "+ idView.getClass().getName() + " " + idView+ " TIME " + System.currentTimeMillis());
					EventBus.publish("_Display_Signals", idView);
				}
			});
			btnSignal.setButtonDescriptionContext(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.ImpactToolbar3D.BTN_SIGNAL));
			
			// Visibility is computed at creation and re-evaluated later by the signal trigger.
			setVisibilityBtnSignal();
		}
		return btnSignal;
	}
	
	public JShapedButton getBtnScanPlanSettingsPopUp()
	{
		if (btnScanPlanSettingsPopUp == null)
		{
			btnScanPlanSettingsPopUp = createButtonIcon("eyeScanPlanSettings.png");
			btnScanPlanSettingsPopUp.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					String idView = ImpactToolBar3D.this.scanLayeredPane3D.getIdView()+"$";
					Logger.getLogger(null).info("COMMAND "+"_Display_ScanPlanSettings_Popup" +" "+ idView.getClass().getName() + " " + idView+ " TIME " + System.currentTimeMillis());
					// Publishes the scan plan settings popup command with no payload.
					EventBus.publish("_Display_ScanPlanSettings_Popup", null);
				}
			});
			btnScanPlanSettingsPopUp.setButtonDescriptionContext(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.ImpactToolbar3D.BTN_SCAN_PLAN_SETTINGS));
			
			setVisibilityBtnSignal();
		}
		return btnScanPlanSettingsPopUp;
	}
	
	/**
	 * Hides the signal button for special modes, mono rafales, CivaLaws imports, and sweeps with a
	 * single total shot.
	 */
	private void setVisibilityBtnSignal()
	{
		boolean visible = false;
		if (DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue() != null)
		{
			// Invisible en réglage de déplacement (mode spécial)
			// - mono
			// - import Civa-Laws
			ModelMode modelMode = (ModelMode) DefaultContext.getGlobalContext().getModelModeNode().getValue();
			// The non-short-circuit & evaluates all three terms, so the balayage value is read
			// even when the mode alone already hides the button.
			visible = (modelMode != ModelMode.Reglage_Deplacement && modelMode != ModelMode.Calibration_TofdConv)
					& !ImpactTools.isMono(DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue())
					& !(DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValue()
													instanceof BalayageImportCivaLaws);

			boolean bsect = ImpactTools.isBalayageElectronique(DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue());
			boolean bE = ImpactTools.isBalayageSectoriel(DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue());
			// The total shot count is the shot count times the sequence count. With an electronic
			// or sectorial sweep, 1×1 = 1 hides the button, while 3×1 = 3 keeps it.
			int nbTirT = ImpactTools.getShotCount(DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue())*ImpactTools.getSequenceCount(DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue());
			visible &= ! (bE ?  (nbTirT == 1) : false); 
			visible &= ! (bsect ?  (nbTirT == 1) : false); 
		}
		getBtnSignal().setVisible(visible);
	}
	
	public JShapedButton getBtnData()
	{
		if (btnData == null)
		{
			btnData = createButtonIcon("data_to_3D.png", "data_to_3D_selected.png");
			btnData.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					String idView = ImpactToolBar3D.this.scanLayeredPane3D.getIdView()+"$";
					Logger.getLogger(null).info("COMMAND "+"_Display_Data_Projection" +" "+ idView.getClass().getName() + " " + idView+ " TIME " + System.currentTimeMillis());
					// After publishing, the label and the color map visibility are refreshed from
					// the data button's selected state.
					EventBus.publish("_Display_Data_Projection", idView);
					updateComputingLabel();
					setVisibilityBtnColorMap();
				}
			});
			btnData.setButtonDescriptionContext(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.ImpactToolbar3D.BTN_DATA));
			
			setVisibilityBtnData();
		}
		return btnData;
	}
	
	/**
	 * Hides the data projection button unless a non-mono rafale is present, the 3D data projection
	 * feature is licensed, and the mode is Relecture.
	 */
	private void setVisibilityBtnData()
	{
		boolean visible = false;
		Rafale rafale = DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue();
		if(rafale == null)
		{
			visible = false;
		}
		else if(ImpactTools.isMono(rafale))
		{
			visible = false;
		}
		else
		{
			ModelMode modelMode = (ModelMode) DefaultContext.getGlobalContext().getModelModeNode().getValue();
			
			boolean is3DLicensed = GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Analyze_3D_DataProjection).getValue();
			
			boolean bse = ImpactTools.isBalayageElectronique(rafale);
			boolean bsect = ImpactTools.isBalayageSectoriel(rafale);
			int nbTirT = ImpactTools.getShotCount(rafale)*ImpactTools.getSequenceCount(rafale);
			// b1 and b2 are true unless the rafale uses that sweep kind with at most one total
			// shot. For example, an electronic sweep with 4×2 = 8 shots passes.
			boolean b1 = bse ?  (nbTirT > 1) : true;
			boolean b2 = bsect ?  (nbTirT > 1) : true;
			visible =  is3DLicensed
					&& (modelMode == ModelMode.Relecture)
					&& (!ImpactTools.isBalayageImportCivaLaws(rafale)) & b1 & b2;
		}
		
		getBtnData().setVisible(visible);
	}
	
	public JShapedButton getBtnColorMap()
	{
		if (btnColorMap == null)
		{
			btnColorMap = createButtonIcon("colorMap.png");
			
			btnColorMap.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					String idView = ImpactToolBar3D.this.scanLayeredPane3D.getIdView()+"$";
					Logger.getLogger(null).info("COMMAND "+"ScanService_PaletteAmplitude" +" "+ idView.getClass().getName() + " " + idView+ " TIME " + System.currentTimeMillis());
					// Unlike the other commands, this one publishes the scan view object itself
					// rather than the view id.
					EventBus.publish("ScanService_PaletteAmplitude", ImpactToolBar3D.this.scanLayeredPane3D.getScanView());
				}
			});
			btnColorMap.setButtonDescriptionContext(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.ImpactToolbar3D.BTN_COLOR_MAP));
			
			setVisibilityBtnColorMap();
		}
		return btnColorMap;
	}

	/**
	 * The color map button shows only while the data button is selected and a rafale exists. This
	 * runs at creation and after each data button click.
	 */
	public void setVisibilityBtnColorMap()
	{
		boolean visible = false;
		if (DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue() != null)
		{
			visible = getBtnData().isSelected();
		}
		getBtnColorMap().setVisible(visible);
	}

	/**
	 * Nothing is drawn until the pane has a scan view.
	 */
	@Override
	public void paint(Graphics g)
	{
		if (scanLayeredPane3D.getScanView() == null)
		{
			return;
		}
		super.paint(g);
	}
	// --- Accessor
	
	private JPanel getContentPanel()
	{
		// The tool row sits on the left, and the sliding bar takes the remaining width.
		if (contentPanel == null)
		{
			contentPanel = UiPanelFactoryUtils.createNonOpaquePanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.add(getMainToolPanel(), BorderLayout.WEST);
			contentPanel.add(getOptionalToolsPanel(), BorderLayout.CENTER);
		}
		return contentPanel;
	}
	
	public JComponent getMainToolPanel()
	{
		if (mainToolPanel == null)
		{
			mainToolPanel = UiPanelFactoryUtils.createNonOpaquePanel();

			BoxLayout boxLayout = new BoxLayout(mainToolPanel, BoxLayout.X_AXIS);
			mainToolPanel.setLayout(boxLayout);
			mainToolPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			
			// Buttons go left to right in this order, separated by 3-pixel rigid gaps, inside a
			// 5-pixel empty border.
			mainToolPanel.add(getBtnCameraAutoReset());
			mainToolPanel.add(Box.createRigidArea(new Dimension(3,1)));
			mainToolPanel.add(getBtnZoomView());
			mainToolPanel.add(Box.createRigidArea(new Dimension(3,1)));
			mainToolPanel.add(getBtnRotateView());
			mainToolPanel.add(Box.createRigidArea(new Dimension(3,1)));
			mainToolPanel.add(getBtnMoveView());
			mainToolPanel.add(Box.createRigidArea(new Dimension(3,1)));
			mainToolPanel.add(getBtnJumpEnable());
			mainToolPanel.add(Box.createRigidArea(new Dimension(3,1)));
			mainToolPanel.add(getBtnSignal());
			mainToolPanel.add(Box.createRigidArea(new Dimension(3,1)));
			mainToolPanel.add(getBtnData());
			mainToolPanel.add(Box.createRigidArea(new Dimension(3,1)));
			mainToolPanel.add(getBtnColorMap());
			mainToolPanel.add(Box.createRigidArea(new Dimension(3,1)));
			mainToolPanel.add(getBtnScanPlanSettingsPopUp());
			
			//Add bouton to description
			scanLayeredPane3D.addButtonToLeftBarDescriptionManager(getBtnMoveView());
			scanLayeredPane3D.addButtonToLeftBarDescriptionManager(getBtnRotateView());
			scanLayeredPane3D.addButtonToLeftBarDescriptionManager(getBtnZoomView());
			
			scanLayeredPane3D.addButtonToLeftBarDescriptionManager(getBtnCameraAutoReset());
			scanLayeredPane3D.addButtonToLeftBarDescriptionManager(getBtnJumpEnable());
			
			scanLayeredPane3D.addButtonToLeftBarDescriptionManager(getBtnSignal());
			scanLayeredPane3D.addButtonToLeftBarDescriptionManager(getBtnData());
			scanLayeredPane3D.addButtonToLeftBarDescriptionManager(getBtnColorMap());
			scanLayeredPane3D.addButtonToLeftBarDescriptionManager(getBtnScanPlanSettingsPopUp());
		}
		return mainToolPanel;
	}
	
	private PersistentModeAction getMoveAction()
	{
		if (moveAction == null)
		{
			// The move mode uses the base listener, so its drags only switch auto-reset off.
			moveAction = new PersistentModeAction(getBtnMoveView(), new ImpactToolBarAWTListener());
		}
		return moveAction;
	}
	
	private PropertyChangeListener getNewViewPCL()
	{
		if(newViewPCL == null)
		{
			newViewPCL = new PropertyChangeListener()
			{
				@Override
				public void propertyChange(PropertyChangeEvent evt)
				{
					// viewVTK is cleared on every change, including a change to null, so rotate,
					// zoom and the presets stop until a 3D view is adopted.
					viewVTK = null;
					if(evt.getNewValue() != null)
					{
						// Old trigger dependencies are removed before new ones are added, so the
						// triggers do not keep watching nodes bound for the previous view.
						ImpactToolBar3D.this.removeDependencies();
						ImpactToolBar3D.this.initDependencies();
						ImpactToolBar3D.this.checkForNewV3D((IView)evt.getNewValue());
					}
				}
			};
		}
		return newViewPCL;
	}
	
	private PropertyChangeListener getComputingLabelListener()
	{
		if(computingLabelListener == null)
		{
			// A single shared instance, so the remove calls in checkForNewV3D match the earlier
			// add calls.
			computingLabelListener = new PropertyChangeListener()
			{
				@Override
				public void propertyChange(PropertyChangeEvent evt)
				{
					updateComputingLabel();
				}
			};
		}
		return computingLabelListener;
	}
	
	private JComponent getOptionalToolsPanel()
	{
		if (optionalToolsPanel == null)
		{
			optionalToolsPanel = UiPanelFactoryUtils.createNonOpaquePanel();
			optionalToolsPanel.setLayout(new BorderLayout());
			optionalToolsPanel.add(getSlidingBar());
		}
		return optionalToolsPanel;
	}
	
	private PersistentModeAction getRotateAction()
	{
		if (rotateAction == null)
		{
			rotateAction = new PersistentModeAction(getBtnRotateView(), getRotateMouseAdapter());
		}
		return rotateAction;
	}
	
	private ImpactToolBarAWTListener getRotateMouseAdapter()
	{
		if(rotateMouseAdapter == null)
		{
			rotateMouseAdapter = new RotateMouseAdapter();
		}
		return rotateMouseAdapter;
	}
	
	private SlidingBar getSlidingBar()
	{
		if (slidingBar == null)
		{
			// Creates the sliding bar with its all-views button and the main panel, then adds the
			// three preset view buttons to it.
			slidingBar = new SlidingBar(UiButtonFactory.createImpactButtonIconOnly("allViews.png"), getMainToolPanel());
			slidingBar.addElement(getBtnFrontView());
			slidingBar.addElement(getBtnTopView());
			slidingBar.addElement(getBtnRightView());
		}
		return slidingBar;
	}
	
	private PersistentModeAction getZoomAction()
	{
		if (zoomAction == null)
		{
			zoomAction = new PersistentModeAction(getBtnZoomView(), getZoomMouseAdapter());
		}
		return zoomAction;
	}
	
	private ImpactToolBarAWTListener getZoomMouseAdapter()
	{
		if(zoomMouseAdapter == null)
		{
			zoomMouseAdapter = new ZoomMouseAdapter();
		}
		return zoomMouseAdapter;
	}
	
	public void uninstall()
	{
	}
	
	/**
	 * Clears the dependencies of the scan plan, beam, signal and data triggers.
	 */
	private void removeDependencies()
	{
		getScanPlanSettingsButtonTrigger().removeAllDependencies();
		
		getEnableBeamButtonTrigger().removeAllDependencies();
		
		getEnableSignalButtonTrigger().removeAllDependencies();
		
		getEnableDataButtonTrigger().removeAllDependencies();
	}
	
	private void setCameraToPredefinedView(V3DEnumOrientationVue orientation)
	{
		if(viewVTK != null && orientation != null)
		{
			viewVTK.getPanelManager().setCameraToPredefinedView(orientation);
		}
	}
	
	/**
	 * Does nothing when the action is already current. Otherwise it deselects the old button,
	 * resets the old listener and unregisters it, then selects the new button and registers its
	 * listener. At most one mode listener is therefore registered at a time.
	 */
	private void setCurrentPersistentModeAction(PersistentModeAction action)
	{
		if(currentPersistentModeAction != action)
		{
			if(currentPersistentModeAction != null)
			{
				currentPersistentModeAction.button.setSelected(false);
				currentPersistentModeAction.mouseAdapter.reset();
				Toolkit.getDefaultToolkit().removeAWTEventListener(currentPersistentModeAction.mouseAdapter);
			}
			
			currentPersistentModeAction = action;
			
			if(currentPersistentModeAction != null)
			{
				currentPersistentModeAction.button.setSelected(true);
				// Mouse and mouse motion events
				Toolkit.getDefaultToolkit().addAWTEventListener(currentPersistentModeAction.mouseAdapter, 48L);
			}
		}
	}
	
	private void updateComputingLabel()
	{
		// Shows "Computing ..." when the data button is selected and the computing node is true,
		// or while the SEE computation is in progress. Both nodes are read directly, so this
		// expects a 3D view to have been adopted.
		if( ( getBtnData().isSelected() && computingNode.getValue() ) || seeComputingStatusNode.getValue() == NodeStatus.ComputeInProgress )
		{
			scanLayeredPane3D.setRightDescriptionLabel("Computing ...");
		}
		else
		{
			scanLayeredPane3D.resetRightDescriptionLabel();
		}
	}
	
	public void repaintSlidingBar()
	{
		getSlidingBar().repaint();
	}

	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
	}
}
