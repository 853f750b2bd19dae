/*
 * Builds the HTML summary of the application's license state. Every value is read from the
 * application-wide license manager, never from the Impact passed in, so a null source is rendered
 * by the same code. listen registers the model together with each license-manager node that the
 * body reads. createBodyResume writes an optional connection warning, then a titled table of label
 * and value rows, then a break.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.presenter.infos.AInfoTool.HTMLInfoBuilder.HTMLInfoAlign;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Impact;
import fr.m2m.capture.license.ELicenseNoticePeriodeState;
import fr.m2m.capture.license.ILicenseManager;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;

import javax.swing.JComponent;

import unnamed.LicenseStatus;
import unnamed.LicenseType;

public class InfoLicense extends AInfoTool<ImpactNode, Impact>
{
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    public InfoLicense(IActivity p_oActivity, ImpactNode p_oModel, JComponent p_oMasterComponent)
    {
        super(p_oActivity, p_oModel, p_oMasterComponent);
    }
    
    @Override
    public void createBodyResumeForNullSource(StringBuffer p_oSB, int p_nDepth)
    {
        // createBodyResume never reads p_oSource, so passing null gives the same output as passing
        // a real Impact.
        createBodyResume(p_oSB, null, p_nDepth);
    }
    
    /**
     * Writes the gap between a label column and its value column: a single addColumnSeparator
     * normally, or a large, a small and then a normal separator when the flag is true. Every label
     * and value row in createBodyResume goes through here, so all rows of one table get the same
     * gap.
     */
    public void builderaddColumnSeparator(HTMLInfoBuilder builder, boolean hasTeamViewerIdentifier)
    {
        if (hasTeamViewerIdentifier)
        {
            builder.addColumnSeparatorLarge();
            builder.addColumnSeparatorSmall();
        }
        
        builder.addColumnSeparator();       
    }

    @Override
    public void listen()
    {
        this.add(getModel());
        final ILicenseManager licenseManager = GekkoUtil.getApplication().getLicenseManager();
        
        this.add(licenseManager.getLicenseActivatedCode());
        this.add(licenseManager.getLicenseType());
        this.add(licenseManager.getLicenseStatus());
        this.add(licenseManager.getLicenseCompany());
        this.add(licenseManager.getLicenseComputerId());
        this.add(licenseManager.getLicenseServerState());
        this.add(licenseManager.getLicenseEndUserData());
        this.add(licenseManager.getLicenseExpirationLbl());
        this.add(licenseManager.getLicenseExpirationDate());
        this.add(licenseManager.getLicenseLastTimeRefresh());
        this.add(licenseManager.getProductStateWarningNode());
        this.add(licenseManager.getDisplayWarningConnection());
    }
    
    @Override
    public void createBodyResume(StringBuffer p_oSB, Impact p_oSource, int p_nDepth)
    {
        final ILicenseManager licenseManager = GekkoUtil.getApplication().getLicenseManager();
        // The flag is true only when the application properties return a null id, and then every
        // row uses the wider three-part separator from builderaddColumnSeparator.
        final boolean hasTeamViewerIdentifier = GekkoUtil.getApplication().getAppProperties().getTeamViewerId() == null;
        
        HTMLInfoBuilder l_oHTMLInfoBuilder = new HTMLInfoBuilder(p_oSB, p_nDepth);
        
        // This one color is reused for the three connection warning lines and for the expiration
        // date in the WARNING state.
        Color color = UiColorFactory.General.Button.State.ToDo.BACKGROUND_NO_GRADIENT;
        
        // The node must hold a Boolean, since a null value would throw NullPointerException on
        // unboxing. When it is true, three localized warning lines are written, each opened with
        // addRow, and one addEndRow closes the block.
        if(((Boolean) licenseManager.getDisplayWarningConnection().getValue()).booleanValue())
        {
            // Use same color
            l_oHTMLInfoBuilder.addRow();
            l_oHTMLInfoBuilder.addText(resourceBundle.getString(LocalizedResources.Specific.Home.LicenseManager.LBL_LICENSE_WARNING_CONNECTION_1), color);
            l_oHTMLInfoBuilder.addRow();
            l_oHTMLInfoBuilder.addText(resourceBundle.getString(LocalizedResources.Specific.Home.LicenseManager.LBL_LICENSE_WARNING_CONNECTION_2), color);
            l_oHTMLInfoBuilder.addRow();
            l_oHTMLInfoBuilder.addText(resourceBundle.getString(LocalizedResources.Specific.Home.LicenseManager.LBL_LICENSE_WARNING_CONNECTION_3), color);
            l_oHTMLInfoBuilder.addEndRow();
        }
        //Info terminal utilisateur
        l_oHTMLInfoBuilder.addRow();
        l_oHTMLInfoBuilder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Home.LicenseManager.LBL_LICENSE_CURRENT_INFO));
        // Rows from here to finishTable each pair a left-aligned localized label with a value,
        // joined through builderaddColumnSeparator.
        l_oHTMLInfoBuilder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
        
        // Each entry is followed by an empty addRow and addEndRow pair, which places an empty row
        // between entries.
        l_oHTMLInfoBuilder.addRow();
        l_oHTMLInfoBuilder.addEndRow();
        
        //Status License
        l_oHTMLInfoBuilder.addRow();
        
        // Name
        l_oHTMLInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Home.LicenseManager.LBL_LICENSE_STATUS), HTMLInfoAlign.LEFT);
        builderaddColumnSeparator(l_oHTMLInfoBuilder, hasTeamViewerIdentifier);
        // Both the text and the alignment come from the LicenseStatus, so this is the only value
        // column not forced to the left. The node must hold a non-null LicenseStatus, because
        // getText is called on it.
        l_oHTMLInfoBuilder.addColumn(((LicenseStatus) licenseManager.getLicenseStatus().getValue()).getText(), ((LicenseStatus) licenseManager.getLicenseStatus().getValue()).getAlign());
        
        l_oHTMLInfoBuilder.addRow();
        l_oHTMLInfoBuilder.addEndRow();
        
        // License code activation
        l_oHTMLInfoBuilder.addRow();
        l_oHTMLInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Home.LicenseManager.LBL_LICENSE_CODE), HTMLInfoAlign.LEFT);
        builderaddColumnSeparator(l_oHTMLInfoBuilder, hasTeamViewerIdentifier);

        // A null activated code and a code equal to the literal checked below are both shown as an
        // empty value, so the row is always written.
        String value = (String) licenseManager.getLicenseActivatedCode().getValue();
        if(value == null)
        {
        	value = "";
        }
        else
        {
	        if(value.equals("NALPNA")) // the NALPNA code is not displayed
	            value = "";
        }
            
        l_oHTMLInfoBuilder.addColumn(value, HTMLInfoAlign.LEFT);
        
        l_oHTMLInfoBuilder.addRow();
        l_oHTMLInfoBuilder.addEndRow();
        
        // License code computer id
        l_oHTMLInfoBuilder.addRow();
        l_oHTMLInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Home.LicenseManager.LBL_LICENSE_COMPUTER_ID), HTMLInfoAlign.LEFT);
        builderaddColumnSeparator(l_oHTMLInfoBuilder, hasTeamViewerIdentifier);
        l_oHTMLInfoBuilder.addColumn((String) licenseManager.getLicenseComputerId().getValue(), HTMLInfoAlign.LEFT);
       
        l_oHTMLInfoBuilder.addRow();
        l_oHTMLInfoBuilder.addEndRow();
        
        //Company
        l_oHTMLInfoBuilder.addRow();
        l_oHTMLInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Home.LicenseManager.LBL_LICENSE_COMPANY), HTMLInfoAlign.LEFT);
        builderaddColumnSeparator(l_oHTMLInfoBuilder, hasTeamViewerIdentifier);
        l_oHTMLInfoBuilder.addColumn((String) licenseManager.getLicenseCompany().getValue(), HTMLInfoAlign.LEFT);
        
        l_oHTMLInfoBuilder.addRow();
        l_oHTMLInfoBuilder.addEndRow();
        
        //License Type
        l_oHTMLInfoBuilder.addRow();
        l_oHTMLInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Home.LicenseManager.LBL_LICENSE_TYPE), HTMLInfoAlign.LEFT);
        builderaddColumnSeparator(l_oHTMLInfoBuilder, hasTeamViewerIdentifier);
        // The license type node must hold a non-null LicenseType, because getText is called on it
        // directly.
        l_oHTMLInfoBuilder.addColumn(((LicenseType) licenseManager.getLicenseType().getValue()).getText(), HTMLInfoAlign.LEFT);

        l_oHTMLInfoBuilder.addRow();
        l_oHTMLInfoBuilder.addEndRow();
        
        //Last time refresh
        
        final String DATE_FORMAT_HINT = " (yyyy/mm/dd - hh:mm)";
        
        l_oHTMLInfoBuilder.addRow();
        l_oHTMLInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Home.LicenseManager.LBL_LICENSE_LAST_REFRESH), HTMLInfoAlign.LEFT);
        builderaddColumnSeparator(l_oHTMLInfoBuilder, hasTeamViewerIdentifier);
        // String concatenation turns a null refresh value into the text null followed by the
        // format hint, not into an exception.
        l_oHTMLInfoBuilder.addColumn((String) licenseManager.getLicenseLastTimeRefresh().getValue() + DATE_FORMAT_HINT, HTMLInfoAlign.LEFT);
        
        l_oHTMLInfoBuilder.addRow();
        l_oHTMLInfoBuilder.addEndRow();
        
        // Status serveur
        
        l_oHTMLInfoBuilder.addRow();
        l_oHTMLInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Home.LicenseManager.LBL_LICENSE_SERVER), HTMLInfoAlign.LEFT);
        builderaddColumnSeparator(l_oHTMLInfoBuilder, hasTeamViewerIdentifier);
        // The server-state node must hold a Boolean. True picks the connected label and false the
        // not-connected label, each resolved through a LocalizedString over the default bundle.
        String strServerState = ((Boolean) licenseManager.getLicenseServerState().getValue()).booleanValue() ? 
        		new LocalizedString(ResourceService.getDefault().getBundle(),
        				LocalizedResources.Specific.Home.LicenseManager.LBL_LICENSE_SERVER_CONNECTED).getValue() : new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.LicenseManager.LBL_LICENSE_SERVER_NOT_CONNECTED).getValue();
        
        l_oHTMLInfoBuilder.addColumn(strServerState, HTMLInfoAlign.LEFT);
       
        l_oHTMLInfoBuilder.addRow();
        l_oHTMLInfoBuilder.addEndRow();
        //Expiration date licence
        
        l_oHTMLInfoBuilder.addRow();
        // Unlike the other rows, this label comes from the license manager's expiration-label node
        // instead of the resource bundle.
        l_oHTMLInfoBuilder.addColumn((String) licenseManager.getLicenseExpirationLbl().getValue(), HTMLInfoAlign.LEFT);
        builderaddColumnSeparator(l_oHTMLInfoBuilder, hasTeamViewerIdentifier);
      
        // There are three cases. DEFAULT shows the bare date with no format hint. WARNING wraps
        // the date and hint in a font tag colored like the warning lines. Any other state shows
        // the date and hint uncolored.
        if(licenseManager.getProductStateWarningNode().getValue() == ELicenseNoticePeriodeState.DEFAULT)
        {
        	// puis la date d'expiration
        	l_oHTMLInfoBuilder.addColumn((String) licenseManager.getLicenseExpirationDate().getValue(), HTMLInfoAlign.LEFT);
        }
        else if (licenseManager.getProductStateWarningNode().getValue() == ELicenseNoticePeriodeState.WARNING)
        {   		
        	StringBuilder strBuilder = new StringBuilder();
        	// For color components 200, 40 and 10, the opening font tag carries the color
        	// rgb(200,40,10), and the tag is closed after the date and hint.
        	strBuilder.append("<font color=\"rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")\">");
        	strBuilder.append(((String) licenseManager.getLicenseExpirationDate().getValue()));
	        strBuilder.append(DATE_FORMAT_HINT);
	        strBuilder.append("</font>");
	        
        	l_oHTMLInfoBuilder.addColumn(strBuilder.toString(), HTMLInfoAlign.LEFT);
        }
        else
        {
            l_oHTMLInfoBuilder.addColumn(((String) licenseManager.getLicenseExpirationDate().getValue()) + DATE_FORMAT_HINT, HTMLInfoAlign.LEFT);
        }
        
        // The expiration row is the last one and gets no trailing empty row before the table
        // closes.
        l_oHTMLInfoBuilder.addEndRow();
        
        l_oHTMLInfoBuilder.finishTable();
        
        l_oHTMLInfoBuilder.addBreak();
    }
}
