package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.gui.tools.popup.browse.ImportImageBrowsePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportApplicationImageBrowsePopup;

/**
 * Variant of the image chooser whose browse popup imports the image of an application.
 */
public class ApplicationImageChooserPopup extends ImageChooserPopup
{

       @Override
       public ImportImageBrowsePopup getImportImageBrowsePopup()
       {
              // Built on first request, then reused, so every caller gets the same browse popup
              // instance.
              if (this.importImageBrowsePopup == null)
              {
                     // Replaces the parent's browse popup, but only when none has been created
                     // yet.
                     this.importImageBrowsePopup = new ImportApplicationImageBrowsePopup();
              }
              return this.importImageBrowsePopup;
       }

}
