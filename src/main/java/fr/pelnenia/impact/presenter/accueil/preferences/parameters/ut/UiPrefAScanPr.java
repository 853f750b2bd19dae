/*
 * Binds the A-scan representation and signal form selectors to preference nodes. A trigger keeps
 * the general unit preference matched to the chosen representation. When the representation node
 * changes, the trigger rewrites the unit node, so the unit follows the selector without any user
 * action.
 */
package fr.pelnenia.impact.presenter.accueil.preferences.parameters.ut;

import fr.pelnenia.impact.context.PreferencesContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.ut.UiPrefAScan;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class UiPrefAScanPr extends AContextPresenter<UiPrefAScan, PreferencesContext>{

	private AMultiInvalidationTrigger unitTrigger;
	
	public UiPrefAScanPr(UiPrefAScan component) {
		super(component);
	}

	@Override
	public void install()
    {
        super.install();
        addSynchro(getPreferencesNode().getEnumAScanUnitNode().createSynchro(this.getComponent().getRepresentationSelector(),"selectedItem"));
        addSynchro(getPreferencesNode().getSignalFormNode().createSynchro(this.getComponent().getSignalSelector(),"selectedItem"));      
        // Registers the trigger, with its dependency already attached by getUnitTrigger, for
        // activity updates.
        addActivityUpdate(getUnitTrigger());

    }

	
	/**
	 * Lazily builds and caches the trigger, which depends only on the A-scan unit node. Each
	 * invalidation rewrites the general unit node.
	 */
	public AMultiInvalidationTrigger getUnitTrigger() 
    {
    	if(unitTrigger==null)
    	{
    		unitTrigger = new AMultiInvalidationTrigger() {
				
				@Override
				public void invalidated() 
				{
					switch (getPreferencesNode().getEnumAScanUnitNode().getValue()) 
					{
						// SOUNDPATH and TRUEDEPTH are distance representations and get
						// millimetres, while every other representation falls to the default and
						// gets microseconds. For example, switching to TRUEDEPTH sets MILIMETER.
						case SOUNDPATH:
	                    case TRUEDEPTH:
	                        getPreferencesNode().getEnumUnitNode().setValue(EnumUnit.MILIMETER);                    
	                        break;
	
	                    default:	                	                	
	                        getPreferencesNode().getEnumUnitNode().setValue(EnumUnit.MICROSECONDS);	                		                   
	                        break;
					}
										
				}
			};
			unitTrigger.addDependencies(new INodeBinding[]{getPreferencesNode().getEnumAScanUnitNode()});
    	}
    	return unitTrigger;
    }
	

	@Override
	public void preInitModel()
	{
		
	}

	private PreferencesNode getPreferencesNode() 
	{
		return getContext().getPreferencesNode();
	}
	
	@Override
	public PreferencesContext createContext() {
		return getPresenter(getFrameImpact().getUiImpact().getUiPrefSystem(), UiPrefSystemPr.class).getContext();
	}

}
