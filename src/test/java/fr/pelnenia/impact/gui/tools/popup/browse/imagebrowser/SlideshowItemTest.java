/*
 * Writes an image and its thumbnail, under the same name, into two temporary folders and builds a
 * slideshow item for the thumbnail. It then renames the item to its own name with overwrite on.
 * The rename must succeed and both files must still exist.
 */
package fr.pelnenia.impact.gui.tools.popup.browse.imagebrowser;

import static org.junit.Assert.assertTrue;

import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.pelnenia.impact.WizardAndApplicationUpdate;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AppPropertiesManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SlideshowItemTest {

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void renameToSameNameWithOverwriteKeepsTheImage() throws Exception {
      File images = tmp.newFolder("images");
      File thumbnails = tmp.newFolder("thumbnails");
      File image = new File(images, "shot.png");
      File thumbnail = new File(thumbnails, "shot.png");
      Files.write(image.toPath(), new byte[] { 1 });
      // The two files hold different single bytes, so they are separate files with distinct
      // content.
      Files.write(thumbnail.toPath(), new byte[] { 2 });
      // the item's checkbox reads the program's resources
      GekkoUtil.initialize(new WizardAndApplicationUpdate.WizAndAppApplication(new AppPropertiesManager(
            new File(System.getenv("GEK_APP_HOME"), "cfg/application.properties"), false, EnumPlatform.SALAMANDER_EMU, EnumMuxUS.MUX_64x128)));
      // The item takes its name, its thumbnail file and null as its third argument.
      SlideshowItem item = new SlideshowItem("shot.png", thumbnail, null);

      // The paths end in "/" and come thumbnail folder first; since the source and target are the
      // same file, removing the target first to overwrite it would lose the file, which the checks
      // below would catch.
      assertTrue(item.renameFileTo("shot.png", thumbnails.getPath() + "/", images.getPath() + "/", true));

      assertTrue(image.exists());
      assertTrue(thumbnail.exists());
   }
}
