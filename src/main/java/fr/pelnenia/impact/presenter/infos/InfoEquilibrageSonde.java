/*
 * Shows the balancing view of a probe. It writes a title, the central frequency in MHz and an
 * element count followed by text about disabled (dead) elements. The count depends on how the
 * probe is cut. A linear cut gives its element count, and a matrix cut gives width times length
 * elements. A TRL probe configuration doubles either count. listen() follows the frequency, the
 * linear element count and the disabled-channel list.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.ConfigSondeTRL;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.m2m.resources.IResourceBundle;

import java.text.DecimalFormat;

import javax.swing.JComponent;

/**
 * The information about probe balancing
 */
public class InfoEquilibrageSonde extends AInfoTool<TransducerNode,Transducer>
{		
	//FIELDS
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	private static final DecimalFormat formatter = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.##"); 
	
	/**
	 * Constructor
	 * @param activity
	 * @param node
	 * @param parentComponent
	 */
	public InfoEquilibrageSonde(IActivity activity,TransducerNode node, JComponent parentComponent)
	{		
		super(activity,node,parentComponent);
	}
	
	/*
	 * @see fr.pelnenia.impact.presenter.infos.AInfoTool#listen()
	 */
	@Override
	public void listen()
	{			
		add(getModel().getSondeNode().getFreqCentraleNode());
		// Only the linear element-count node is listened to; the matrix width and length are read
		// at rebuild but not followed.
		add(getModel().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());	
		add(getModel().getEquilibrageNode().getDisabledChannelsNode());
	}	
		
	/*
	 * @see fr.pelnenia.impact.presenter.infos.AInfoTool#createBodyResume(java.lang.StringBuffer, fr.pelnenia.impact.core.Pojo, int)
	 */
	@Override
	public void createBodyResume(StringBuffer resume, Transducer model, int margin)
	{	
		HTMLInfoBuilder infoBuilder = new HTMLInfoBuilder(resume, margin);
		/* ajout texte section equipement->sonde*/
		infoBuilder.addTitleText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_PROBE));				
		
		/* fréquence centrale de la sonde */		
		infoBuilder.addRow();				
		infoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_FREQUENCY));
		infoBuilder.addColumnSeparator();
		infoBuilder.addPIVColumn(formatter.format(model.getSonde().getFreqCentrale()));		
		infoBuilder.addColumn(UnitStringUtilities.createLocalizedUnit(EnumUnit.MEGAHERZ).getValue());
		infoBuilder.addEndRow();
		
		/* nombre d'éléments */
		infoBuilder.addRow();				
		infoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_NUMBER_OF_ELEMENTS),HTMLInfoBuilder.HTMLInfoAlign.RIGHT);
		infoBuilder.addColumnSeparator();
		String deadElementInfo = "";
		// When the transducer node has no balancing node, the dead-element text stays empty and
		// only the count is shown.
		if (this.getModel().getEquilibrageNode() != null) 
		{ 
			// Only the number of disabled channels is passed on; InfoTransducer turns it into the
			// display text.
			deadElementInfo = InfoTransducer.getDeadElementsInfoResumeTransducers(this.getModel().getEquilibrageNode().getDisabledChannelsNode().size()).getValue();
		}
		String strNbElement = "";
		if( model.getSonde().getDecoupage() instanceof DecMultiLineaire )
		{
			// Pour l'équilibrage TRL 
			if (model.getSonde().getConfigurationSonde() instanceof ConfigSondeTRL)
			{
				// With a TRL configuration, the linear count is doubled; for example, 32 elements
				// display as "64".
				strNbElement = String.valueOf(2*((DecMultiLineaire) model.getSonde().getDecoupage() ).getNbElements() );
			}
			else
			{
				strNbElement = String.valueOf(((DecMultiLineaire) model.getSonde().getDecoupage() ).getNbElements() );
			}
		}
		else if( model.getSonde().getDecoupage() instanceof DecMultiMatriciel )
		{
			// A matrix cut multiplies width by length elements; for example, 4 by 8 gives 32, or
			// 64 with a TRL configuration.
			int nblargeurSonde = ( (DecMultiMatriciel) model.getSonde().getDecoupage() ).getNbEltLargeur();
			int nbLongueurSonde = ( (DecMultiMatriciel) model.getSonde().getDecoupage() ).getNbEltLongueur();
			
			// Pour l'équilibrage TRL 
			if (model.getSonde().getConfigurationSonde() instanceof ConfigSondeTRL)
			{
				strNbElement = String.valueOf( 2*(nblargeurSonde)*(nbLongueurSonde) );
			}
			else
			{
				strNbElement = String.valueOf( (nblargeurSonde)*(nbLongueurSonde) );
			}
			
		}
		// For a cut that is neither linear nor matrix, the count string stays empty and only the
		// dead-element text follows the space.
		infoBuilder.addPIVColumn(strNbElement + " "+deadElementInfo,2);
		infoBuilder.addEndRow();
	}
}
