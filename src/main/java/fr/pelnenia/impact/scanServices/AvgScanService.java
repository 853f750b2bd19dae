/*
 * Runs the AVG button for one gate and rafale offset. It shows an AvgIndicatorGrObj on the scan
 * view and drives a background AvgThread, which AvgThreadManager keeps under a name built from
 * those two ids. The activation node is the shared state: its listener calls update. When true,
 * update starts the thread and shows the indicator text; when false, it hides the text. In both
 * cases it swaps the icon and description. Whether the thread stops on deactivation depends on the
 * ModelMode. uninstallInternal switches activation off before it removes the listener and the
 * indicator.
 */
package fr.pelnenia.impact.scanServices;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IServicesCivaAVGSupport;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.imagerie.vue.common.indicator.AvgIndicatorGrObj;
import fr.pelnenia.impact.presenter.calibration.calibamp.avg.AvgThread;
import fr.pelnenia.impact.presenter.calibration.calibamp.avg.AvgThreadManager;
import fr.pelnenia.impact.presenter.calibration.calibamp.avg.IAvgParameterBuilder;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.m2m.resources.LocalizedString;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * AvgScanService
 */
public class AvgScanService extends ScanButtonService
{
	private final String 			defaultName = "AvgScanService-";
	private final String 			threadName;

	private final AvgIndicatorGrObj avgIndicator;
	private final INode<Boolean> 	activationNode;
	private final PropertyChangeListener activationListener;

	private final IServicesCivaAVGSupport servicesCivaAVGSupport;
	private final ModelMode					mode;
	private final RafaleNode				rafaleNode;
	private final IAvgParameterBuilder		avgParameterBuilder;

	
	/**
	 * Constructeur
	 * @param owner IScanLayeredPane
	 * @param servicesCivaAVGSupport IServicesCivaAVGSupport
	 * @param mode ModelMode
	 * @param avgParameterBuilder IAvgParameterBuilder
	 * @param activationNode INode<Boolean>
	 * @param enableNode IRONode<Boolean>
	 * @param rafaleNode RafaleNode
	 * @param idGate id gate
	 * @param rafaleIndexB rafaleIndex decalage
	 */
	public AvgScanService(final IScanLayeredPane owner, final IServicesCivaAVGSupport servicesCivaAVGSupport, final ModelMode mode, final IAvgParameterBuilder avgParameterBuilder, final INode<Boolean> activationNode, final IRONode<Boolean> enableNode, final RafaleNode rafaleNode, final Integer idGate, final Integer rafaleIndexB)
	{
		super(owner,enableNode);
		// For idGate 3 and rafaleIndexB 1 the name is "AvgScanService-3_1", and a null id becomes
		// the text "null". Services built with equal ids share one thread in the manager.
		threadName = defaultName + idGate + "_" + rafaleIndexB;
		this.rafaleNode	= rafaleNode;
		// The view context must be an IIbstViewContext, or the cast throws ClassCastException.
		IIbstViewContext viewContext = (IIbstViewContext) owner.getScanView().getViewEssentials().getViewContext();
		this.avgParameterBuilder = avgParameterBuilder;
		this.servicesCivaAVGSupport = servicesCivaAVGSupport;
		this.mode	= mode;
		IUnitFormatter formatter = UnitFormatterBuilder.build(viewContext.getAmpUnitNode());
		// getAvgThread creates the named thread if it is absent, so the indicator is bound to its
		// result node from the start. It needs avgParameterBuilder, servicesCivaAVGSupport and
		// rafaleNode, which are assigned above.
		this.avgIndicator = new AvgIndicatorGrObj(rafaleNode.getCalibrationAmplitudeNode().getAVGNode(),formatter, getAvgThread().getAvgResultNode());
		owner.getScanView().addGrObj(avgIndicator);

		this.activationNode		= activationNode;
		this.activationListener = new PropertyChangeListener()
		{
			@Override
			public void propertyChange(final PropertyChangeEvent evt)
			{
				update();
			}
		};
		this.activationNode.addPropertyChangeListener("value",this.activationListener);
		// Runs once so the current activation value takes effect at once; a null value does
		// nothing.
		update();
		this.setServiceAction(new SwitchAction<Boolean>(activationNode, false, true));
	}

	/**
	 * @return INode<Boolean>
	 */
	public INode<Boolean> getActivationNode()
	{
		return this.activationNode;
	}

	/**
	 * Mise a jour
	 */
	private void update()
	{
		if(this.activationNode.getValue()!=null)
		{
			if(this.activationNode.getValue())
			{
				this.getAvgIndicator().getTextNode().getDisplayTxtNode().setValue(true);
				// startService calls setStart on the named thread and sets whether the amplitude
				// is shown, before the icon is changed.
				startService();
				if( isLanguageDE())
				{
					setServiceIconName("avgButton_On.png");
				}
				else
				{
					setServiceIconName("dgsButton_On.png");
				}
				setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_AVG_HIDE));

			}
			else
			{
				this.getAvgIndicator().getTextNode().getDisplayTxtNode().setValue(false);
				// In Acquisition_Enregistrement and Relecture the thread keeps running on
				// deactivation and only the text is hidden; every other mode stops it.
				switch (this.mode)
				{
				case Acquisition_Enregistrement:
				case Relecture:
					break;
				default:
					stopService();
				}

				if( isLanguageDE())
				{
					setServiceIconName("avgButton_Off.png");
				}
				else
				{
					setServiceIconName("dgsButton_Off.png");
				}
				setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_AVG_SHOW));

			}
			// The owner is refreshed only when the service it finds for this class is this
			// instance.
			if(getOwner()!=null && getOwner().findService(AvgScanService.class) == this)
			{
				getOwner().updateService(this);
			}
		}
	}

	/**
	 * Verifie si la langue est l'allemand
	 * @return boolean
	 */
	private boolean isLanguageDE()
	{
		// The test is a substring match, so any language id containing "de" counts; the id must
		// not be null.
		boolean langageDE = DefaultContext.getGlobalContext().getPreferencesNode().getLanguageIdNode().getValue().contains("de");
		return langageDE;
	}

	@Override
	public void uninstallInternal()
	{
		// Setting false first, while the listener is still attached, lets update hide the text
		// and, outside those two modes, stop the thread when the value was true. Removing the
		// listener first would skip that step.
		this.activationNode.setValue(false);
		// Needs a non-null owner with a scan view.
		this.getOwner().getScanView().removeGrObj(this.avgIndicator);
		this.activationNode.removePropertyChangeListener("value",this.activationListener);
	}

	/**
	 * Avg est il arret ?
	 * @return boolean
	 */
	public synchronized boolean isStopped()
	{
		if(AvgThreadManager.getSingleton().getAvgThread(threadName)!=null)
		{
			return AvgThreadManager.getSingleton().getAvgThread(threadName).isStopped();
		}
		else
		{
			// When no thread is registered under the name, the service counts as stopped.
			return true;
		}
	}

	/**
	 * Avg Thread
	 * @return AvgThread
	 */
	public AvgThread getAvgThread()
	{
		if(AvgThreadManager.getSingleton().getAvgThread(threadName)==null)
		{
			// The thread is created on first use and registered by name, so later calls return the
			// same thread.
			return AvgThreadManager.getSingleton().createAvgThread(threadName, avgParameterBuilder, servicesCivaAVGSupport, rafaleNode, getEnableNode());
		}
		else
		{
			return AvgThreadManager.getSingleton().getAvgThread(threadName);
		}
	}

	/**
	 * startService
	 */
	public void startService()
	{
		this.getAvgThread().setStart();
		// In those same two modes the amplitude part of the indicator is hidden; every other mode
		// shows it.
		switch (mode)
		{
			case Acquisition_Enregistrement:
			case Relecture:
				this.getAvgIndicator().getTextNode().getDisplayAmpNode().setValue(false);
				break;
			default:
				this.getAvgIndicator().getTextNode().getDisplayAmpNode().setValue(true);
		}
		this.getAvgIndicator().updateText();
	}

	/**
	 * Avg indicator
	 * @return AvgIndicatorGrObj
	 */
	public AvgIndicatorGrObj getAvgIndicator()
	{
		return this.avgIndicator;
	}

	/**
	 * stopService
	 */
	public void stopService()
	{		
		// The indicator text is hidden even when no thread is registered.
		this.getAvgIndicator().getTextNode().getDisplayTxtNode().setValue(false);
		if(AvgThreadManager.getSingleton().getAvgThread(threadName)!=null)
		{
			AvgThreadManager.getSingleton().stopAvgThread(threadName);
		}
	}

	/**
	 * Periode du thread AVG
	 * @param period periode
	 */
	public void setPeriod(final long period)
	{
		// Expects a thread already registered under threadName, as there is no null check here.
		AvgThreadManager.getSingleton().getAvgThread(threadName).setPeriod(period);
	}

	
	@Override
	public void setOwner(final IScanLayeredPane owner)
	{
		super.setOwner(owner);
		// The value must be non-null here, because it is unboxed. When it is true, setting it off
		// and back on gives the listener two changes, so update runs for the new owner with the
		// active state.
		if(this.activationNode.getValue())
		{
			this.activationNode.setValue(false);
			this.activationNode.setValue(true);
		}
	}

	@Override
	public EnumServiceType getEnumServiceType()
	{
		return EnumServiceType.Avg;
	}
}
