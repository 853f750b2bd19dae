/*
 * Hosts a grid of label/text-area pairs. Each pair is created once per localized caption, cached
 * in mapObj, and placed at a row index through addGroupComponent. Every new pair gets a UI name
 * built from its caption, which is registered with UiNameFactory; removeComponents empties the
 * grid and unregisters those names.
 */
package fr.pelnenia.impact.gui.reglages.jobdetails;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.group.LabelTextArea;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.util.UiNameFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.border.EmptyBorder;

public class UiJobInformation extends APanelEx
{
	/**
	 * Cache keyed by caption. removeComponents leaves it intact, so later getGroupComponent calls
	 * return the same instances without registering their names again.
	 */
	private final Map<ILocalizedString, LabelTextArea> mapObj = new HashMap<ILocalizedString, LabelTextArea>();

	
	private JobDetailsElementBrowsePopup browserPopup;

	private ImpactMatrixPanel mainPanel;
	public static int firstCol = 175;
	public static int secondCol = 265;
	
	@Override
	public void initIHM()
	{
		initComponents();
	}
	
	public void addGroupComponent(int idx, LabelTextArea group)
	{
		getMainPanel().addLabelComponent(group, 0, idx);
	}
	
	public LabelTextArea getGroupComponent(int idx, ILocalizedString ref)
	{
		LabelTextArea obj = mapObj.get(ref);
		if(obj == null)
		{
			obj = new LabelTextArea(ref);
			String uiName = getUiName(obj, idx, ref);
			obj.setUiName(uiName);
			// Registers the name only if no field holds it yet. Any failure is rethrown unchecked,
			// and the pair is then not cached.
			try {
				if(UiNameFactory.getSingleton().getField(uiName)==null){
					UiFactory.putNameOnUiField(uiName, obj, true);}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			mapObj.put(ref, obj);
		}
		return obj;
	}
	
	private String getUiName(LabelTextArea obj, int idx, ILocalizedString ref)
	{
		// A LocalizedString adds its bundle key, and a LocalizedStringConstant adds its value plus
		// "_" and idx. Any other caption adds nothing, which leaves a name such as
		// "LabelTextArea_".
		String objIndex = "";
		if(ref instanceof LocalizedString)
		{
			LocalizedString locStr = (LocalizedString) ref;
			objIndex += locStr.getKey().getKey();
		}
		else if(ref instanceof LocalizedStringConstant)
		{
			objIndex += ref.getValue() + "_" + idx;
		}
		return obj.getClass().getSimpleName() + "_" + objIndex;
	}
	
	public void removeComponents()
	{
		getMainPanel().removeAll();
		for(LabelTextArea ltt : mapObj.values())
			UiNameFactory.getSingleton().remove(ltt);
	}

	/**
	 * Initialise le panneau et son contenu
	 */
	private void initComponents()
	{
		setOpaque(false);
		setBorder(new EmptyBorder(0, 0, 0, 0));
		setLayout(new BorderLayout(0, 0));
        add(getMainPanel());
	}
	
	
	public JobDetailsElementBrowsePopup getBrowserPopup()
	{
		if(browserPopup == null)
		{
			browserPopup = new JobDetailsElementBrowsePopup(new LocalizedString(ResourceService.getDefault().getBundle(),  LocalizedResources.Specific.Configuration.JobDetails.Interior.PopupsInformations.LBL_INFORMATIONS));
		}
		return browserPopup;
	}
	
	public ImpactMatrixPanel getMainPanel()
	{
		if(mainPanel == null)
		{
			// Starts with one zero-height row. Column widths are read from getCols only when the
			// panel is first built, so later changes to firstCol or secondCol do not resize it.
			mainPanel = new ImpactMatrixPanel(getCols(), new int[]{0});
			mainPanel.setMinimumSize(new Dimension(465, 600));
	        mainPanel.setDefaultInsets(new Insets(5, 5, 5, 5));
		}
		return mainPanel;
	}

	public int[] getCols()
	{
		int cols[] = new int[]{firstCol,secondCol, 10};
		return cols;
	}

	public int fieldHeight = 45;

	public int[] getRows(int nb)
	{
		int rows[] = new int[nb];
		// Returns nb rows of fieldHeight each; an nb of 0 gives an empty array.
		for(int i = 0 ; i < nb ; i++)
			rows[i] = fieldHeight;
		return rows;
	}
	
	public void removeComponent(int idxGroup)
	{
		mapObj.remove(idxGroup);
	}
}
