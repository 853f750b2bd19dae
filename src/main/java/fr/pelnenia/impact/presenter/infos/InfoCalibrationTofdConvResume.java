/*
 * Renders the summary for a conventional TOFD calibration. listen() follows three nodes: the PCS
 * node of the current salvo's emission transducer and the calibration node with its calibrated
 * flag. createBodyResume() writes the salvo name, then a table with two rows. The first row holds
 * the PCS in the preferred distance unit and the second holds the calibration status as an OK or
 * KO label. Both methods read the current salvo from the global context, so the output follows
 * whichever salvo is current when the summary is rebuilt.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.node.model.CalibrationTofdConvNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducersNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.CalibrationTofdConv;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.m2m.resources.IResourceBundle;

import java.text.DecimalFormat;

import javax.swing.JComponent;

public class InfoCalibrationTofdConvResume extends AInfoTool<CalibrationTofdConvNode,CalibrationTofdConv>
{		
	//FIELDS
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	
	/**
	 * Constructor
	 * @param activity
	 * @param node
	 * @param parentComponent
	 */
	public InfoCalibrationTofdConvResume(IActivity activity, CalibrationTofdConvNode node, JComponent parentComponent)
	{		
		super(activity, node, parentComponent);
	}
	
	/*
	 * @see fr.pelnenia.impact.presenter.infos.AInfoTool#listen()
	 */
	@Override
	public void listen()
	{			
		// The current salvo's emission transducer is the key into the positioning map, and the PCS
		// node found there is listened to so the displayed PCS tracks it. A current salvo and a
		// positioning entry for that transducer must exist when listen runs.
		final TransducerNode transducerEmissionNode = DefaultContext.getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode();
		add( DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(transducerEmissionNode).getPcsNode() );
		add( getModel().getCalibrationTofdConvNode() );	
		add( getModel().getCalibrationTofdConvNode().getCalibratedNode() );	
	}
	
	/**
     * @return The tansducers node
     */
	private TransducersNode getTransducersNode() 
	{
		return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode();
	}
	
	/*
	 * @see fr.pelnenia.impact.presenter.infos.AInfoTool#createBodyResume(java.lang.StringBuffer, fr.pelnenia.impact.core.Pojo, int)
	 */
	@Override
	public void createBodyResume(StringBuffer resume, CalibrationTofdConv model, int margin)
	{	
		// The decimal format and the distance unit are cast from the raw values of preference
		// nodes and are read again on every rebuild, so a preference change shows at the next
		// summary.
		final DecimalFormat decimalFormat = (DecimalFormat) getFacade().getPreferencesNode().getDecimalFormatNode(2,3).getValue();
		final EnumUnit distanceUnit = (EnumUnit) getFacade().getPreferencesNode().getDistanceUnitNode().getValue();

		HTMLInfoBuilder infoBuilder = new HTMLInfoBuilder(resume, margin);

		final TransducersNode transducersNode = getTransducersNode();

		/* ajout PIV */
		infoBuilder.addPIVText(ImpactModelUtilities.getSalvoName(
				DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue(), 
				DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue().getTransducerEmission(), 
				DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode(), 
				transducersNode.getListTransducerNode()).getValue());
		
		infoBuilder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
		
		infoBuilder.addRow();
		infoBuilder.addText(resourceBundle.getString(LocalizedResources.Specific.Settings.TOFD.Summary.LBL_PCS));
		infoBuilder.addColumnSeparator();
		// The PCS comes from the current salvo's positioning node, not from the model argument;
		// when that value is null, no value cell is written for the PCS label.
		final TransducerPositionning currentTransducerPositionning = DefaultContext.getGlobalContext().getCurrentRafaleTransducerPositionningNode().getValue();
		if ( currentTransducerPositionning != null ) 
		{			
			// The stored PCS goes through MmInchConverter before formatting and is then suffixed
			// with the localized label of the preferred distance unit.
			infoBuilder.addColumn(decimalFormat.format(MmInchConverter.get().convertForward(currentTransducerPositionning.getPcs()))
					+" "+UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());															
			
			infoBuilder.addEndRow();
		}
		
		
		infoBuilder.addRow();
		infoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.TOFD.Summary.LBL_CALIBRATION));
		infoBuilder.addColumnSeparator();
		// The flag is a nullable Boolean read from the listened node rather than from the model
		// argument. Null counts as not calibrated, so null and false both give the KO label.
		final Boolean isCalibrated = getModel().getCalibratedNode().getValue();
		infoBuilder.addColumn(isCalibrated!=null&&isCalibrated?
				resourceBundle.getString(LocalizedResources.Specific.Settings.TOFD.Summary.LBL_CALIBRATION_OK):
					resourceBundle.getString(LocalizedResources.Specific.Settings.TOFD.Summary.LBL_CALIBRATION_KO));
		
		infoBuilder.addEndRow();

		infoBuilder.finishTable();
	}	
}
