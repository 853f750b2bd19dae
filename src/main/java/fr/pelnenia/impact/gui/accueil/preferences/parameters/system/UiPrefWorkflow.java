/*
 * Builds a transparent workflow-settings panel with three rows. Row 0 holds a bold heading, row 1
 * a caption beside a two-choice selector, and row 2 a grey multi-line explanation spanning every
 * column. Unlike the sibling panels, the layout is written directly in initIHM with no helper
 * method. Every child still comes from a lazy getter that creates it on the first call and returns
 * it afterwards. The selector pairs the STANDARD and OPTIMIZED workflow values with their
 * localized captions.
 */
package fr.pelnenia.impact.gui.accueil.preferences.parameters.system;

import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMultiLine;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.uimodel.EnumWorkflow;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class UiPrefWorkflow extends APanelEx
{
	/**
	 * Fetched once when the class loads; every getter in this class reads its strings from it.
	 */
	private static final IResourceBundle bundle = ResourceService.getDefault().getBundle();

	private BoolChoiceSelector<EnumWorkflow> workflowSelector;
	private ImpactLabel setupLabel;
	private ImpactLabel workflowLabel;
	private ImpactLabelMultiLine msgLabel;

	@Override
	public void initIHM()
	{
		setOpaque(false);
		GridBagLayout gridBagLayout3 = new GridBagLayout();
		// The boxed Integer and Double values are unboxed back into the primitive arrays, so the
		// widths are simply 120, 0 and 60 as in the sibling panels.
		gridBagLayout3.columnWidths = new int[]{ Integer.valueOf(120), Integer.valueOf(0), Integer.valueOf(60)};
		gridBagLayout3.columnWeights = new double[]{Double.valueOf(0.0), Double.valueOf(1.0), Double.valueOf(0.0)};
		gridBagLayout3.rowHeights = new int[]{ Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0)};
		// All three row weights are zero, so no row takes extra height and the grid is centred
		// vertically.
		gridBagLayout3.rowWeights = new double[]{Double.valueOf(0.0), Double.valueOf(0.0), Double.valueOf(0.0)};
		setLayout(gridBagLayout3);

		GridBagConstraints gbcSetup = new GridBagConstraints();
		gbcSetup.anchor = GridBagConstraints.WEST;
		gbcSetup.insets = new Insets(0, 10, 10, 0);
		gbcSetup.gridx = 0;
		gbcSetup.gridy = 0;
		// Spanning the three columns keeps the heading from widening the caption column.
		gbcSetup.gridwidth = 3;
		add(getSetupLabel(), gbcSetup);

		GridBagConstraints gbcWorkflow = new GridBagConstraints();
		gbcWorkflow.anchor = GridBagConstraints.EAST;
		gbcWorkflow.insets = new Insets(0, 0, 5, 15);
		gbcWorkflow.gridx = 0;
		gbcWorkflow.gridy = 1;
		add(getWorkflowLabel(), gbcWorkflow);

		GridBagConstraints gbcWorkflowSelector = new GridBagConstraints();
		gbcWorkflowSelector.anchor = GridBagConstraints.WEST;
		gbcWorkflowSelector.insets = new Insets(0, 0, 5, 0);
		gbcWorkflowSelector.gridx = 1;
		gbcWorkflowSelector.gridy = 1;
		// Spans the middle and right columns, left-aligned, next to the right-aligned caption.
		gbcWorkflowSelector.gridwidth = 2;
		add(getWorkflowSelector(), gbcWorkflowSelector);

		GridBagConstraints gbcMsgLabel = new GridBagConstraints();
		gbcMsgLabel.anchor = GridBagConstraints.WEST;
		gbcMsgLabel.insets = new Insets(0, 15, 5, 0);
		// BOTH fill lets the message use the full three-column width of its cell, and its 15-pixel
		// left inset indents it slightly.
		gbcMsgLabel.fill = GridBagConstraints.BOTH;
		gbcMsgLabel.gridx = 0;
		gbcMsgLabel.gridy = 2;
		gbcMsgLabel.gridwidth = 3;
		add(getMsgLabel(), gbcMsgLabel);
	}

	public BoolChoiceSelector<EnumWorkflow> getWorkflowSelector()
	{
		if(workflowSelector == null)
		{
			// Arguments come in value-and-caption pairs: STANDARD with the standard caption first,
			// then OPTIMIZED with the optimized caption. Swapping one pair would attach a caption
			// to the wrong workflow value. No initial selection is set here.
			workflowSelector = new BoolChoiceSelector<EnumWorkflow>(EnumWorkflow.STANDARD, new LocalizedString(bundle, LocalizedResources.Specific.Home.Preferences.SystemParameters.Workflow.LBL_WORKFLOW_STANDARD), EnumWorkflow.OPTIMIZED, new LocalizedString(bundle, LocalizedResources.Specific.Home.Preferences.SystemParameters.Workflow.LBL_WORKFLOW_OPTIMIZED));
		}
		return workflowSelector;
	}

	public ImpactLabel getSetupLabel()
	{
		if(setupLabel == null)
		{
			// The heading and the caption use the bold-bigger and plain parameter label styles,
			// matching the other preference panels.
			setupLabel = UiLabelFactory.createLabelParametreBoldBigger(new LocalizedString(bundle, LocalizedResources.Specific.Home.Preferences.SystemParameters.Workflow.LBL_SETUP));
		}
		return setupLabel;
	}

	public ImpactLabel getWorkflowLabel()
	{
		if(workflowLabel == null)
		{
			workflowLabel = UiLabelFactory.createLabelParametre(new LocalizedString(bundle, LocalizedResources.Specific.Home.Preferences.SystemParameters.Workflow.LBL_WORKFLOW));
		}
		return workflowLabel;
	}

	public ImpactLabelMultiLine getMsgLabel()
	{
		if(msgLabel == null)
		{
			msgLabel = UiLabelFactory.createLabelParametreMultiLine(new LocalizedString(bundle, LocalizedResources.Specific.Home.Preferences.SystemParameters.Workflow.LBL_WORKFLOW_MSG), 400);
			// Right after creation, the font type and grey foreground replace whatever the factory
			// applied, so the explanation looks quieter than the captions.
			msgLabel.setFontType(IFontFactory.FontType.FONT_PARAMETRE_TITRE_SMALL);
			msgLabel.setForeground(Color.GRAY);
		}
		return msgLabel;
	}
}
