/*
 * Describes the scanner coder selected in the tree. listen() follows the coder, its name and, for
 * each axis index up to the hardware maximum, the axis with its input, resolution and
 * calibrated-resolution nodes, plus the part geometry. A null source and a time coder both show a
 * fixed scanner information text. A roll-scan coder shows its first axis and an increment-button
 * note. A mechanical coder shows one table per non-null axis with input, resolution and a
 * calibrated badge. Resolution formatting shares the static formatter and the same unit conversion
 * in both layouts.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.PropertyTypes;
import fr.pelnenia.impact.gui.tools.AxisNameTools;
import fr.pelnenia.impact.gui.tools.EnumAxisName;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.presenter.converter.unit.PointPerInchConverter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.CodeurMeca;
import fr.pelnenia.impact.uimodel.CodeurTemps;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.RollScanCoder;
import fr.pelnenia.impact.util.ImpactConverterFactory;
import fr.m2m.resources.IResourceBundle;

import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JComponent;

/**
 * The information about coders
 */
public class InfoCodeur extends AInfoTool<CodeurNode,Codeur>
{	
	private static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	/**
	 * The formatter is shared by all instances and allows at most two decimals with no trailing
	 * zeros, so 12.5 prints as "12.5" and 3.0 as "3", in the application's locale.
	 */
	private static DecimalFormat formatter = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.##");
	
	/**
	 * Constructor
	 * @param activity
	 * @param node
	 * @param parentComponent
	 */
	public InfoCodeur(IActivity activity,CodeurNode node, JComponent parentComponent)
	{				
		super(activity,node,parentComponent);		
	}
	
	/*
	 * @see fr.pelnenia.impact.presenter.infos.AInfoTool#listen()
	 */
	@Override
	public void listen()
	{		
		add(getModel());
		add(getModel().getIdNomNode());
		// The loop bound comes from HardwarePropertiesManager, not from the size of the model's
		// axis list, so the model must provide an axis node for every index below that maximum.
		for(int idAxe=0;idAxe<HardwarePropertiesManager.getCountOfScannerMax();idAxe++)
		{			
			add(getModel().getAxeNode(idAxe));
			add(getModel().getAxeNode(idAxe).getInputNode());
			add(getModel().getAxeNode(idAxe).getResolutionNode());
			add(getModel().getAxeNode(idAxe).getResolutionCalibratedNode());
		}
		add(getFacade().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode());
	}
	
	/*
	 * @see fr.pelnenia.impact.presenter.infos.AInfoTool#createBodyResumeForNullSource(java.lang.StringBuffer, int)
	 */
	@Override
	public void createBodyResumeForNullSource(StringBuffer resume, int margin) 
	{		
		HTMLInfoBuilder infoBuilder = new HTMLInfoBuilder(resume, margin);
		infoBuilder.addText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Scanner.Interior.SCANNER_INFO));
	}	
		
	/*
	 * @see fr.pelnenia.impact.presenter.infos.AInfoTool#createBodyResume(java.lang.StringBuffer, fr.pelnenia.impact.core.Pojo, int)
	 */
	@Override
	public void createBodyResume(StringBuffer resume, Codeur model, int margin)
	{						
		HTMLInfoBuilder infoBuilder = new HTMLInfoBuilder(resume, margin);

		// The checks run in order, and the roll-scan test comes before the mechanical one, so a
		// model matching both takes the roll-scan layout. A coder of none of these types writes
		// nothing.
		if (model instanceof CodeurTemps) 
		{
			infoBuilder.addText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Scanner.Interior.SCANNER_INFO));
		}
		else if (model instanceof RollScanCoder)
		{
			buildRollScanInfo(infoBuilder, model);				
		}
		else if ( model instanceof CodeurMeca)
		{			
			infoBuilder.addPIVText(model.getIdNom());
			infoBuilder.addBreak();

			final CodeurMeca codeurMeca = (CodeurMeca) model;			
			final List<AxeCodeur> listAxes = codeurMeca.getAxe();			
			// idAxe counts list positions, including null entries, so axis names stay tied to
			// positions. For example, with axes [a, null, c], c is named as axis index 2.
			int idAxe = 0;
			for(final AxeCodeur axeCodeur : listAxes)
			{
				if(axeCodeur!=null)
				{
					final EnumAxisName enumAxisName = AxisNameTools.getScannerAxisName(PropertyTypes.getCoderMecaType(codeurMeca), idAxe);
					infoBuilder.addPIVIndentText(resourceBundle.getString(LangUtils.getBundleKeyAxisName(enumAxisName)));
					infoBuilder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);					
					infoBuilder.addRow();
					infoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Scanner.Interior.INPUT));
					infoBuilder.addColumnSeparator();
					infoBuilder.addColumn(resourceBundle.getString(LangUtils.getBundleKeyScannerInputValue(axeCodeur.getInput())));
					infoBuilder.addEndRow();

					/* résolution */
					infoBuilder.addRow();
					infoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Scanner.Interior.RESOLUTION));
					infoBuilder.addColumnSeparator();
					
					final double resolution = PointPerInchConverter.get().convertForward(axeCodeur.getResolution());				
					// The unit is the axis type's unit, or millimetre when the axis has no type.
					// It is then passed through the resolution converter, and the result is cast
					// back to EnumUnit for its localized label.
					final EnumUnit distanceUnit = (EnumUnit) ImpactConverterFactory.get().getResolutionConverter().convertForward((EnumUnit) ( (axeCodeur.getType() == null) ? EnumUnit.MILIMETER :  (axeCodeur.getType().getUnit())));
					infoBuilder.addColumn(formatter.format(resolution)+" "+UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());

					/* info calibré */
					if (axeCodeur.isResolutionCalibrated())
					{
						infoBuilder.addColumnSeparator();
						// The calibrated badge takes an extra column after a separator, shown in
						// dark green.
						infoBuilder.addColumn("["+resourceBundle.getString(LocalizedResources.General.LBL_CALIBRATED)+"]", AInfoTool.DARK_GREEN);
					}
					infoBuilder.addEndRow();
					infoBuilder.finishTable();
				}
				idAxe++;
			}
		}			
	}

	/**
	 * Builds the information of a roll scan coder
	 * @param infoBuilder
	 * @param codeur
	 */
	private void buildRollScanInfo(HTMLInfoBuilder infoBuilder, Codeur codeur) 
	{	
		infoBuilder.addPIVText(codeur.getIdNom());
		infoBuilder.addBreak();
		
		final CodeurMeca codeurMeca = (CodeurMeca) codeur;					
		final List<AxeCodeur> listAxes = codeurMeca.getAxe();
		final int idAxe = 0;
		
		// Only position 0 is read, and it is always labelled as the scan axis whatever the coder
		// type. An empty axis list makes get(0) throw, while a null first entry skips the table.
		final AxeCodeur axe = listAxes.get(idAxe);
		if(axe!=null)
		{
			final EnumAxisName enumAxisName = EnumAxisName.SCAN_AXIS;
			infoBuilder.addPIVIndentText(resourceBundle.getString(LangUtils.getBundleKeyAxisName(enumAxisName)));
			infoBuilder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);					
			infoBuilder.addRow();
			infoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Scanner.Interior.INPUT));
			infoBuilder.addColumnSeparator();
			infoBuilder.addColumn(resourceBundle.getString(LangUtils.getBundleKeyScannerInputValue(axe.getInput())));
			infoBuilder.addEndRow();

			/* résolution */
			infoBuilder.addRow();
			infoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Scanner.Interior.RESOLUTION));
			infoBuilder.addColumnSeparator();

			final double resolution = PointPerInchConverter.get().convertForward(axe.getResolution());				
			final EnumUnit distanceUnit = (EnumUnit) ImpactConverterFactory.get().getResolutionConverter().convertForward((EnumUnit) ( (axe.getType() == null) ? EnumUnit.MILIMETER :  (axe.getType().getUnit())));
			infoBuilder.addColumn(formatter.format(resolution)+" "+UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());

			/* info calibré */
			if (axe.isResolutionCalibrated())
			{
				infoBuilder.addColumnSeparator();
				infoBuilder.addColumn("["+resourceBundle.getString(LocalizedResources.General.LBL_CALIBRATED)+"]",AInfoTool.DARK_GREEN);
			}
			infoBuilder.addEndRow();
			infoBuilder.finishTable();
		}
		/*ROLLSCAN information dedicated */
		infoBuilder.addPIVIndentText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Scanner.Interior.INCREMENT_BUTTON));
		
	}	
}
