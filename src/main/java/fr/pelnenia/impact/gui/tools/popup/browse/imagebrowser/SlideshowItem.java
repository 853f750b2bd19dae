/*
 * Represents one thumbnail cell of the image browser: an icon label above a checkbox that shows
 * the image name, sized from the static item dimensions that SlideshowPanel computes. The panel
 * creates each item with a thumbnail file and an icon, may later swap the icon through
 * setImageIcon, and sets the checkbox through setSelected, because clicks reach the panel rather
 * than the checkbox. renameFileTo renames the full-size image and its thumbnail on disk, then
 * points the item at the new name.
 */
package fr.pelnenia.impact.gui.tools.popup.browse.imagebrowser;

import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SlideshowItem extends JPanel {

   private JLabel        lblImageIcon;
   private JCheckBox     checkbox;

   private String        imageName;
   private ImageIcon     imageIcon;
   /**
    * Holds the thumbnail file given by the panel; only its name is used, to build paths in both
    * folders.
    */
   private File          imageIconFile;

   private boolean       selected;

   /**
    * The fields are assigned before updateText because creating the checkbox reads the file name,
    * and SlideshowPanel's static sizes must already be computed when initComponents reads them.
    */
   public SlideshowItem(String imageName, File imageIconBigFile, ImageIcon imageIcon) {
      this.imageName = imageName;
      this.imageIconFile = imageIconBigFile;
      this.imageIcon = imageIcon;
      this.selected = false;

      updateText();
      updateIcon();
      initComponents();
   }

   private void initComponents() {
      this.setLayout(new BorderLayout());
      this.add(getImage(), BorderLayout.CENTER);
      this.add(getCheckBox(), BorderLayout.SOUTH);
      this.setPreferredSize(new Dimension(SlideshowPanel.getItemWidth(), SlideshowPanel.getItemHeight()));
   }

   private void updateText() {
      getCheckBox().setText(getImageName());
   }

   private void updateIcon() {
      getImage().setIcon(imageIcon);
      this.repaint();
   }

   private JLabel getImage() {
      if (lblImageIcon == null) {
         lblImageIcon = UiLabelFactory.createClassicLabel();
         lblImageIcon.setHorizontalAlignment(SwingConstants.CENTER);
      }
      return lblImageIcon;
   }

   private JCheckBox getCheckBox() {
      if (checkbox == null) {
         checkbox = UiFactory.createCheckBox(getImageFile().getName());
         checkbox.setPreferredSize(new Dimension(SlideshowPanel.getItemWidth(), SlideshowPanel.getCheckboxHeight()));   
         
         /**
          * enlever les listeners car click se fait via contrat.
          */
         for (MouseListener mouseListener : checkbox.getMouseListeners()) {
            checkbox.removeMouseListener(mouseListener);
         }
         for (MouseMotionListener mouseListener : checkbox.getMouseMotionListeners()) {
            checkbox.removeMouseMotionListener(mouseListener);
         }
      }
      return checkbox;
   }

   public void setImageName(String imageName) {
      this.imageName = imageName;
      updateText(); 
   }

   public String getImageName() {
      return imageName;
   }

   public void setImageIcon(ImageIcon imageIcon) {
      this.imageIcon = imageIcon;
      updateIcon();
   }

   public File getImageFile() {
      return imageIconFile;
   }

   /**
    * Updates the flag and the visible box together; with the checkbox's mouse listeners removed,
    * this is how the box changes.
    */
   public void setSelected(boolean selected) {
      this.selected = selected;
      this.getCheckBox().setSelected(selected);
   }
   
   public boolean isSelected() {
      return selected;
   }

   public void setRenamedFile(File imageIconFile) {
      this.imageIconFile = imageIconFile;
   }

   /**
    * Each folder string is joined to the current name by plain concatenation, so it must end with
    * a separator; for example, with "/shots/" and current name "a.png", the file "/shots/a.png" is
    * moved to "/shots/b.png" when newName is "b.png".
    */
   public boolean renameFileTo(String newName, String smallImageRootFolder, String imageRootFolder, boolean overwrite) {
      File oldFile = new File(imageRootFolder+this.getImageFile().getName());
      File newFile = new File(imageRootFolder, newName);
      File oldSmallFile = new File(smallImageRootFolder+this.getImageFile().getName());
      File newSmallFile = new File(smallImageRootFolder, newName);
      // With overwrite, a target that resolves to the same absolute file counts as success and
      // nothing on disk changes; without overwrite, any existing target gives false.
      if (newFile.exists()) {
         if (overwrite) {
            // With overwrite, the existing targets are removed first so the renames can take their
            // place; the results of delete and of the thumbnail rename are not checked.
            if (newFile.getAbsoluteFile().equals(oldFile.getAbsoluteFile())) {
               return true;
            }
            newFile.delete(); 
            newSmallFile.delete(); // pas b√©ton
         } else {
            return false;
         }
      }
      // A failed main rename returns before the thumbnail or the item is touched.
      if (!oldFile.renameTo(newFile)) {
         return false;
      }
      oldSmallFile.renameTo(newSmallFile);

      // small image icon
      this.setImageName(newSmallFile.getName());
      this.setRenamedFile(newSmallFile);
      
      return true;
   }

}
