/*
 * Image chooser popup that swaps in a logo-specific browse popup and adds a confirmation popup for
 * deletion; both are created on first request and then cached.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.gui.tools.popup.browse.ImportImageBrowsePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportLogoBrowsePopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.m2m.resources.LocalizedString;

public class LogoChooserPopup extends ImageChooserPopup
{

       private ImpactPopupCancelValid deletePopup;
       
       @Override
       public ImportImageBrowsePopup getImportImageBrowsePopup()
       {
              // Fills the inherited cached field, so every later call through this override reuses
              // the same logo browse popup instance.
              if (this.importImageBrowsePopup == null)
              {
                     this.importImageBrowsePopup = new ImportLogoBrowsePopup();
              }
              return this.importImageBrowsePopup;
       }
       
       public ImpactPopupCancelValid getDeletePopup()
       {
              // Created once, with the localized delete label taken from the default resource
              // bundle.
              if (this.deletePopup == null)
              {
                     this.deletePopup = UiFactory.createImpactPopupCancelValid(
                            new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Browse.LBL_DELETE_FIELD)
                     );
              }
              return this.deletePopup;
       }
       
}
