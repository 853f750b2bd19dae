/*
 * Renders the user contact table from the license's end-user data: first name, last name, company,
 * email and phone, each as a localized label, a separator and a value. listen watches the model
 * and the license data holder, so a license change refreshes the text. createBodyResume never
 * reads its source, which lets the null-source summary delegate to it.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.presenter.infos.AInfoTool.HTMLInfoBuilder.HTMLInfoAlign;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Impact;
import fr.m2m.authentification.EndUserData.EndUserData;
import fr.m2m.resources.IResourceBundle;

import java.util.Hashtable;

import javax.swing.JComponent;

public class InfoUserContact extends AInfoTool<ImpactNode, Impact>
{
    // Members -----------------------------------------------------------------------------------
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    
    // Constructors ------------------------------------------------------------------------------
    public InfoUserContact(IActivity activity, ImpactNode node, JComponent component) 
    {
        super(activity, node, component);
    }

    // Public methods -----------------------------------------------------------------------------
    /**
    * affichage résumé lorsque pas de bloc sélectionné.
    */
    @Override
    public void createBodyResumeForNullSource(StringBuffer resume, int indent) 
    {
        // Passing null is harmless because createBodyResume reads only the license data.
        this.createBodyResume(resume, null, indent);
    }
    
    
    /**
    * Creation d'une colonne séparant les deux colonnes d'information du resume
    * @param  tbl builder du résumé
    */
    public void builderaddColumnSeparator(HTMLInfoBuilder tbl, boolean singleCol)
    {
        // When true, a large and a small separator are added before the usual one, widening the
        // gap between label and value; when false, only the usual separator is added.
        if(singleCol)
        {    
            tbl.addColumnSeparatorLarge();
            tbl.addColumnSeparatorSmall();
        }
        tbl.addColumnSeparator();
    }
    
    /**
    * Ecoute du modèle et des données utilisateur de la licence.
    */
    @Override
    public void listen() 
    {
        this.add(this.getModel());
        // The license end-user data holder is registered itself, not its current value, so a later
        // replacement of the data is also noticed.
        this.add(GekkoUtil.getApplication().getLicenseManager().getLicenseEndUserData());      
    }
 
    @Override
    public void createBodyResume(StringBuffer resume, Impact source, int indent) 
    {
        EndUserData data = (EndUserData) GekkoUtil.getApplication().getLicenseManager().getLicenseEndUserData().getValue();
        // end user data can be null
        if(data == null)
        {
            // Missing license data becomes an empty record, so every row still renders with blank
            // values instead of failing on the getters.
            data = new EndUserData("","","","","", new Hashtable<String,String>());
        }
        
        // True when the id read from the application properties is null; it only chooses the
        // separator width in each row.
        boolean singleCol = GekkoUtil.getApplication().getAppProperties().getTeamViewerId() == null;  
        HTMLInfoBuilder tbl = new HTMLInfoBuilder(resume, indent); 
        
        tbl.addRow();
        tbl.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Home.UserContact.LBL_USER_CURRENT_INFO));
        tbl.startTable("cellspacing=\"0\" cellpadding=\"0\"",true); 
        // An empty row follows the table start, before the first field row.
        tbl.addRow();
        tbl.addEndRow();
        
        tbl.addRow();
        tbl.addColumn(resourceBundle.getString(LocalizedResources.Specific.Home.UserContact.LBL_USER_FIRST_NAME), HTMLInfoAlign.LEFT);
        builderaddColumnSeparator(tbl, singleCol);
        tbl.addColumn(data.getFirstName(), HTMLInfoAlign.LEFT);
        tbl.addRow();
        tbl.addEndRow();

        tbl.addRow();
        tbl.addColumn(resourceBundle.getString(LocalizedResources.Specific.Home.UserContact.LBL_USER_LAST_NAME), HTMLInfoAlign.LEFT);
        builderaddColumnSeparator(tbl, singleCol);
        tbl.addColumn(data.getLastName(), HTMLInfoAlign.LEFT);
        tbl.addRow();
        tbl.addEndRow();
        
        tbl.addRow();
        tbl.addColumn(resourceBundle.getString(LocalizedResources.Specific.Home.UserContact.LBL_USER_COMPANY), HTMLInfoAlign.LEFT);
        builderaddColumnSeparator(tbl, singleCol);
        tbl.addColumn(data.getCompanyName(), HTMLInfoAlign.LEFT);
        tbl.addRow();
        tbl.addEndRow();

        tbl.addRow();
        tbl.addColumn(resourceBundle.getString(LocalizedResources.Specific.Home.UserContact.LBL_USER_EMAIL), HTMLInfoAlign.LEFT);
        builderaddColumnSeparator(tbl, singleCol);
        tbl.addColumn(data.getEmail(), HTMLInfoAlign.LEFT);
        tbl.addRow();
        tbl.addEndRow();               
        
        tbl.addRow();
        tbl.addColumn(resourceBundle.getString(LocalizedResources.Specific.Home.UserContact.LBL_USER_PHONE_NUMBER), HTMLInfoAlign.LEFT);
        builderaddColumnSeparator(tbl, singleCol);
        tbl.addColumn(data.getTelephone(), HTMLInfoAlign.LEFT);
        tbl.addEndRow(); 
        
        tbl.finishTable();
        // A line break follows the closed table, separating it from whatever is appended next.
        tbl.addBreak();      
    }
}
