/*
 * Lists each characteristic of the model that has a matching measure in the review view's
 * characteristic table. Each characteristic id is first matched against the CaptureCharacteristic
 * enum, and the result is then looked up in the table manager. Each hit writes an "Indication #n"
 * heading, the measure's localized name and, when set, its unit. listen() follows the whole
 * characteristics node, so any change to it triggers a rebuild.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.model.CharacteristicsNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.measurements.table.ICaptureTableMeasure;
import fr.pelnenia.impact.measurements.table.ICaptureTableMeasureManager;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Characteristic;
import fr.pelnenia.impact.uimodel.Characteristics;
import fr.m2m.resources.IResourceBundle;

import java.util.List;
import java.util.Optional;

import javax.swing.JComponent;

/**
 * The information about characteristics
 *
 */
public class InfoCharacteristics extends AInfoTool<CharacteristicsNode,Characteristics>
{
	/**
	 * The manager is resolved once per instance, through the RelectureViewProvider singleton's
	 * chain, while the object is being built. That provider must be reachable at construction, and
	 * every later rebuild uses this same reference.
	 */
	private final ICaptureTableMeasureManager manager = RelectureViewProvider.getSingleton().getUtilities().getManagerIndications().getIndicationModel().getTableCharacteristicManager();
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 *	Constructor
	 * @param activity
	 * @param node
	 * @param parentComponent
	 */
	public InfoCharacteristics(IActivity activity, CharacteristicsNode node, JComponent parentComponent)
	{		
		super(activity, node, parentComponent);
	}

	/*
	 * @see fr.pelnenia.impact.presenter.infos.AInfoTool#listen()
	 */
	@Override
	public void listen()
	{					
		add(getModel());			
	}	

	/*
	 * @see fr.pelnenia.impact.presenter.infos.AInfoTool#createBodyResume(java.lang.StringBuffer, fr.pelnenia.impact.core.Pojo, int)
	 */
	@Override
	public void createBodyResume(StringBuffer resume, Characteristics characteristics, int margin)
	{						
		final List<Characteristic> listCaracteristics = characteristics.getCharacteristic();		
		final HTMLInfoBuilder infoBuilder = new HTMLInfoBuilder(resume, margin);
		// The counter advances for every characteristic, matched or not, so numbers keep list
		// positions. For example, with three characteristics where the second has no measure, the
		// headings are #1 and #3.
		int nbIndication = 1;
		for(final Characteristic characteristic : listCaracteristics )
		{
			/* recherche dans l'enum utilisée par le manager */
			final Optional<CaptureCharacteristicUtil.CaptureCharacteristic> captureCharacteristicOptional = CaptureCharacteristicUtil.CaptureCharacteristic.findCharacteristic(characteristic.getId());
			if ( captureCharacteristicOptional.isPresent())
			{
				final CaptureCharacteristicUtil.CaptureCharacteristic captureCharacteristic = captureCharacteristicOptional.get();
				if ( manager.getMeasure(captureCharacteristic).isPresent() )
				{										
					final ICaptureTableMeasure captureTableMeasure = manager.getMeasure(captureCharacteristic).get();
					/* ajout PIV */
					infoBuilder.addPIVText(ResourceService.getDefault().getCurrentBundleKeyValue(LocalizedResources.General.LBL_INDICATION)+" #"+nbIndication);					
					infoBuilder.addH1(ResourceService.getDefault().getCurrentBundleKeyValue(LocalizedResources.General.LBL_MEASURE));
					infoBuilder.addColumn(resourceBundle.getString(captureTableMeasure.getBundleKeyName()));

					/* ajout unité */
					if ( characteristic.getUnit() != null )
					{
						infoBuilder.addH1(ResourceService.getDefault().getCurrentBundleKeyValue(LocalizedResources.General.LBL_UNIT));				
						// The unit value is turned into a bundle key by LangUtils before
						// localization.
						infoBuilder.addColumn(resourceBundle.getString(LangUtils.getBundleKey(characteristic.getUnit())));
					}

					infoBuilder.addRow();					
					infoBuilder.addEndRow();					
					infoBuilder.finishTable();
				}

			}
			nbIndication++;
		}		
	}	
}
