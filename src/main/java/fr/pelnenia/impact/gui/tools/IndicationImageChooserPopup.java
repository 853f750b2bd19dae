package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.gui.tools.popup.browse.ImportImageBrowsePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.IndicationImportImageBrowsePopup;

/**
 * Variant of the image chooser whose browse popup imports an image attached to an indication.
 */
public class IndicationImageChooserPopup extends ImageChooserPopup
{

       @Override
       public ImportImageBrowsePopup getImportImageBrowsePopup()
       {
              // Built on first request, then reused, so every caller shares one browse popup
              // instance.
              if (this.importImageBrowsePopup == null)
              {
                     // Replaces the parent's browse popup, but only when none has been created
                     // yet.
                     this.importImageBrowsePopup = new IndicationImportImageBrowsePopup();
              }
              return this.importImageBrowsePopup;
       }

}
