/*
 * Shows the transmission part of a transducer's hardware settings. createBodyResume() writes a
 * title and two rows, each with a label, the raw value and a localized unit: the emitter voltage
 * in volts and the pulse width in nanoseconds. listen() follows four nodes: the width and voltage
 * shown here, plus the sampling frequency and averaging nodes.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.core.node.model.ReglageHardTransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.ReglageHardTransducer;
import fr.m2m.resources.IResourceBundle;

import javax.swing.JComponent;

/**
 * The information of the settings hard transducer
 */
public class InfoEquilibrageParametresHard extends AInfoTool<ReglageHardTransducerNode,ReglageHardTransducer>
{		
	//FIELDS
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	
	/**
	 * Constructor
	 * @param activity
	 * @param node
	 * @param parentComponent
	 */
	public InfoEquilibrageParametresHard(IActivity activity,ReglageHardTransducerNode node, JComponent parentComponent)
	{		
		super(activity,node,parentComponent);
	}
	
	/*
	 * @see fr.pelnenia.impact.presenter.infos.AInfoTool#listen()
	 */
	@Override
	public void listen()
	{			
		add(getModel().getLargeurPicNode());
		add(getModel().getSamplingFrequencyNode());
		add(getModel().getTensionEmetteurNode());
		add(getModel().getMoyennageNode());	
	}	
		
	/*
	 * @see fr.pelnenia.impact.presenter.infos.AInfoTool#createBodyResume(java.lang.StringBuffer, fr.pelnenia.impact.core.Pojo, int)
	 */
	@Override
	public void createBodyResume(StringBuffer resume, ReglageHardTransducer model, int margin)
	{	
		HTMLInfoBuilder infoBuilder = new HTMLInfoBuilder(resume, margin);

		/* ajout texte section equipement->sonde*/
		infoBuilder.addTitleText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_TRANSMISSION));
		infoBuilder.addRow();				
		infoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.LBL_VOLTAGE));
		infoBuilder.addColumnSeparator();
		// String.valueOf prints the value as Java renders it, without the locale decimal format
		// used by the probe and coder summaries.
		infoBuilder.addPIVColumn(String.valueOf(model.getTensionEmetteur()));
		infoBuilder.addColumn(UnitStringUtilities.createLocalizedUnit(EnumUnit.VOLT).getValue());
		infoBuilder.addEndRow();
		
		infoBuilder.addRow();				
		infoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_WIDTH));
		infoBuilder.addColumnSeparator();
		infoBuilder.addPIVColumn(String.valueOf(model.getLargeurPic()));
		// The width is always labelled in nanoseconds, with no conversion applied to the stored
		// value.
		infoBuilder.addColumn(UnitStringUtilities.createLocalizedUnit(EnumUnit.NANOSECONDS).getValue());
		infoBuilder.addEndRow();
	}
}
