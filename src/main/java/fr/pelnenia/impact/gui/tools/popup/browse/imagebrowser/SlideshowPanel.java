/*
 * Displays the screenshot library as a fixed grid of SlideshowItem thumbnails and turns clicks
 * into selection events. The constructor computes item and image sizes into static fields, which
 * SlideshowItem and the thumbnail task read, so all panels share one set of sizes. refresh lists
 * the library's .png files and pairs each with a same-named thumbnail. Items without a usable
 * thumbnail get a waiting icon, and their resize is queued on a shared single-thread executor. The
 * items are then placed row by row. click maps a pixel position to an item index and publishes it
 * on the EventBus, while the index list from getSelelectedItem feeds getSelectedSlideshowItem, the
 * selection node and deleteSelectedFile.
 */
package fr.pelnenia.impact.gui.tools.popup.browse.imagebrowser;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.swing.panel.IClickable;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.popup.browse.ManageScreenshotPopup;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;

public class SlideshowPanel extends JPanel implements IClickable {

   public static final String IMAGE_FILE_EXTENSION = ".png";

   private final int          columnCount;
   private final int          rowCount;
   private ListSlideshowItem  slideshowItemList;
   private JPanel             slidePanel;
   private int                nbImage                = 0;
   private List<Integer>      selectedItem;
   /**
    * A single executor is shared by all panels, so thumbnail resizes run one at a time in
    * submission order.
    */
   private static final ExecutorService         executor               = Executors.newSingleThreadExecutor();
   private String             imageRootFolder;
   private String smallImageRootFolder;
   
   private boolean            isVerticalScroll; 

   /**
    * These are static, so the values set by the most recently constructed panel apply everywhere,
    * including SlideshowItem's preferred size and pending resize tasks.
    */
   private static int         imageWidth, imageHeight;
   private static int         itemHeight, itemWidth;
   private static int         CheckboxHeight         = 20;

   private SlideshowItemSelectionNode itemSelectionNode;

   /**
    * A named subclass gives AComputeNode a concrete class token, which a generic List type cannot
    * supply.
    */
   public class ListSlideshowItem extends ArrayList<SlideshowItem> {
      private static final long serialVersionUID = -8012652387218877599L;
   }

   /**
    * Its value is the items at the selected indices; deleteSelectedFile invalidates it after
    * clearing the selection.
    */
   public class SlideshowItemSelectionNode extends AComputeNode<ListSlideshowItem> {
      public SlideshowItemSelectionNode() {
         super(ListSlideshowItem.class);
      }
      
      @Override
      public ListSlideshowItem computePropertyValue() {
         return getSelectedSlideshowItem();
      }
   }
   
   public class ScreenshotFolderNode extends AComputeNode<ListSlideshowItem> {
      public ScreenshotFolderNode() {
         super(ListSlideshowItem.class);
      }
      
      @Override
      public ListSlideshowItem computePropertyValue() {
         return getSlideshowItemList();
      }
   }

   /**
     * @param rowCount nombre d'items par colonne
     * @param columnCount nombre d'items par ligne
     */ 
   public SlideshowPanel(int rowCount, int columnCount) {
      // More columns than rows means sizes are derived from the popup width; otherwise they are
      // derived from its height.
      if (rowCount < columnCount) {
         this.isVerticalScroll = true;
      } else {
         this.isVerticalScroll = false;
      }
      this.rowCount = rowCount;
      this.columnCount = columnCount;
      this.setLayout(new BorderLayout());
      computeImageSize();
   }

   public SlideshowItemSelectionNode getItemSelectionNode() {
      if (itemSelectionNode == null) {
         itemSelectionNode = new SlideshowItemSelectionNode();
      }
      return itemSelectionNode;
   }
   
   private void computeImageSize() {
      if (isVerticalScroll) {
         // Example: a popup width of 845 and 4 columns give itemWidth (845-45)/4 = 200, an image
         // of 200x150 and an item height of 170.
         itemWidth = (ManageScreenshotPopup.getPopupWidth()-45)/columnCount;
         imageWidth = itemWidth;
         imageHeight = (int)(imageWidth*0.75);
         itemHeight = imageHeight + CheckboxHeight;
      } else {
         // Example: a popup height of 445 and 4 rows give itemHeight 100, an image height of 80
         // and an image width of (int)(80*1.33) = 106.
         itemHeight = (ManageScreenshotPopup.getPopupHeight()-45)/(rowCount);
         imageHeight = itemHeight - CheckboxHeight;
         imageWidth = (int)(imageHeight*1.33);
         itemWidth = imageWidth;
      }
   }

   /**
    * Files are deleted by name from both folders. The selected items are first gathered into a new
    * list, so removing them from slideshowItemList inside the loop does not disturb the iteration.
    */
   public void deleteSelectedFile() {
      String imageFolder = this.getImageRootFolder();
      String smallImageFolder = this.getSmallImageRootFolder();
      for (SlideshowItem item : getSelectedSlideshowItem()) {
         File f = item.getImageFile();
         slideshowItemList.remove(item);
         this.remove(item);
         new File(imageFolder+f.getName()).delete();
         new File(smallImageFolder+f.getName()).delete();
      }
      // The indices are cleared because refresh rebuilds the list, and old positions would then
      // point at different items.
      getSelelectedItem().clear();
      this.getItemSelectionNode().invalidate();
      this.refresh();
   }

   public void refresh() {
      // Everything is rebuilt from disk, so item order and indices can change, and every item
      // comes back unselected.
      getSlidePanel().removeAll();
      nbImage = 0;

      // folder
      slideshowItemList = getSlideshowItemListFromFolder(
            new File(GekkoUtil.getApplication().getAppProperties().getScreenshotLibraryPath()));

      // Column widths and row heights are fixed to the computed item size, so cells stay uniform
      // whatever the icon size.
      GridBagLayout gridbag = new GridBagLayout();
      int[] widths = new int[this.columnCount];
      Arrays.fill(widths, itemWidth);
      gridbag.columnWidths = widths;
      int[] heights = new int[this.rowCount];
      Arrays.fill(heights, itemHeight);
      gridbag.rowHeights = heights;
      getSlidePanel().setLayout(gridbag);

      for (SlideshowItem item : slideshowItemList) {
         item.setSelected(false);
         GridBagConstraints c = new GridBagConstraints();
         c.anchor = GridBagConstraints.CENTER;
         // Example: with 4 columns, the sixth item (nbImage 5) goes to gridx 1, gridy 1.
         c.gridx = getGridX();
         c.gridy = getGridY();
         getSlidePanel().add(item, c);
         nbImage++;
      }
      
      this.add(getSlidePanel(), BorderLayout.NORTH);
      this.revalidate();
      this.repaint();
   }

   private JPanel getSlidePanel() {
      if (slidePanel == null) {
         slidePanel = UiPanelFactoryUtils.createNonOpaquePanel();
      }
      return slidePanel;
   }

   private ListSlideshowItem getSlideshowItemListFromFolder(File file) {
      // The waiting icon is loaded once and shared by every item that still lacks a thumbnail; if
      // it cannot be read, the refresh fails with a RuntimeException.
      File fa = new File(GekkoUtil.getApplication().getAppProperties().getDefaultWaitingIconPath());
      ImageIcon img = null;
      BufferedImage bufferedImage;
      try {
         bufferedImage = ImageIO.read(fa);
         img = new ImageIcon(bufferedImage);
      } catch (final IOException e) {
         throw new RuntimeException(e);
      }

      File[] files = file.listFiles(new FileFilter() {
         @Override
         public boolean accept(File file) {
            return file.getName().endsWith(IMAGE_FILE_EXTENSION);
         }

      });
      try {
         // The trailing slash lets other methods build paths by appending a file name to this
         // string.
         imageRootFolder = file.getCanonicalPath() + "/";
      } catch (IOException e1) {
         e1.printStackTrace();
      }
      if (imageRootFolder != null) {
         // The thumbnail folder is created with mkdir when it is missing, so its parent folder
         // must already exist.
         File smallFolderFile = this.getSmallImageRootFolderFile();
         if (!smallFolderFile.exists()) {
            smallFolderFile.mkdir();
         }
         File[] smallFiles = this.getSmallImageRootFolderFile().listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
               return file.getName().endsWith(IMAGE_FILE_EXTENSION);
            }

         });
         ListSlideshowItem listSlideshowItem = new ListSlideshowItem();
         List<File> listFilesDoesNotExist = new ArrayList<File>();
         if (files != null & smallFiles != null) {
            
            
            /**
             * i) parcourir files
             *    ii) verifier que seule existe dans smallfiles
             *       iii) si on ne trouve pas 1 file dans smallfile
             *           iv) ajout de files dans un nouveau tableau
             */
            
            for (File iconFile : files) {
                  // Names are compared without regard to case, so "A.png" pairs with "a.png", and
                  // the first match wins.
                  boolean exist = false;
                  File thumbnail = null;
                  for (File smallFile : smallFiles) {
                     if (iconFile.getName().equalsIgnoreCase(smallFile.getName())) {
                        exist = true;
                        thumbnail = smallFile;
                        break;
                     }
                  }
                  if (exist) {
                     BufferedImage bufferedImage2 = null;
                     ImageIcon img2 = null;
                     try {
                        bufferedImage2 = ImageIO.read(thumbnail);
                     } catch (IOException e) {
                        listFilesDoesNotExist.add(iconFile);
                        continue;
                     }
                     try {
                        // ImageIO.read returns null when no reader can decode the file, and
                        // building the icon then throws; such files are handled like missing
                        // thumbnails.
                        img2 = new ImageIcon(bufferedImage2);
                     } catch (NullPointerException e) { // bufferedImage2 is null
                        //FIXME: instead of displaying an image which says "waiting", just don't display anything
                        listFilesDoesNotExist.add(iconFile);
                        continue;
                     }
                     SlideshowItem e = new SlideshowItem(iconFile.getName(), thumbnail, img2);
                     listSlideshowItem.add(e);
                  } else {
                     listFilesDoesNotExist.add(iconFile);
                  }
            }
         }
         // These items are added after all matched ones, so the list holds matched images first,
         // in listing order, then the rest. Each of these starts with the waiting icon until its
         // background resize finishes.
         for (File iconFile : listFilesDoesNotExist) {
            File thumbnailFile = new File(smallImageRootFolder, iconFile.getName());
            SlideshowItem e = new SlideshowItem(iconFile.getName(), thumbnailFile, img);
            listSlideshowItem.add(e);
            
            /**
             * Gestion de l'affichage : si le fichier thumbnail n'existe pas on attend qu'il
             * soit disponible. Toutefois, cela pose un probleme de clarte dans le cas
             * ou on souhaiterait effacer le fichier thumbnail : c'est impossible car il sera toujours
             * recree. Il faudrait effacer le fichier image associe pour que cela fonctionne (a verifier).
             */
            miniaturizeAndSetImage(imageRootFolder+iconFile.getName(), smallImageRootFolder+thumbnailFile.getName(), e);
         }
         return listSlideshowItem;
      }
      
      // Reached only while imageRootFolder is still null, which happens when the canonical path
      // could not be read on the first load.
      return null;
   }
   
   private File getSmallImageRootFolderFile() {
      // The thumbnail path is read from the application properties once and then kept in the
      // field.
      if (this.smallImageRootFolder == null) {
         smallImageRootFolder = GekkoUtil.getApplication().getAppProperties().getThumbnailLibraryPath();
      }
      File smallFolderFile =new File(smallImageRootFolder);
      return smallFolderFile;
   }

   public ListSlideshowItem getSlideshowItemList() {
      return slideshowItemList;
   }

   // gestion du clik ****************************************************************************************************
   // gestion du clik

   @Override
   public void click(int x, int y) {
      // Example: with 200x170 items and 4 columns, a click at (450, 200) gives vx 2, vy 1 and
      // index 6.
      int vx = x / itemWidth;
      int vy = y / itemHeight;
      Integer id = new Integer(vy * columnCount + vx);
      // The published value is the index plus the opposite of the item's current state, such as "6
      // true"; the selection list itself is not changed here.
      if ((0 <= id) && (slideshowItemList.size() > id)) {
         String value = id.toString() + " "
               + Boolean.valueOf(!slideshowItemList.get(id).isSelected()).toString();
         String command = String.class.getName() + " " + value;
         Logger.getLogger(this.getClass().getName()).info(
               "COMMAND Home_ManageScreenshotPopup_SelectScreenshot " + command + " TIME "
                     + System.currentTimeMillis());

         /**
          * Replace by Selection update
          */
         EventBus.publish("Home_ManageScreenshotPopup_SelectScreenshot", value);
      }
   }

   /**
    * The list is created lazily. After clearSelectedItem a fresh empty list is returned, so
    * references obtained earlier no longer reflect the selection.
    */
   public List<Integer> getSelelectedItem() {
      if (this.selectedItem == null) {
         this.selectedItem = new ArrayList<Integer>();
      }
      return selectedItem;
   }
   
   public void clearSelectedItem() {
      this.selectedItem = null;
   }

   private int getGridX() {
      // Items fill row by row when columnCount is set; with zero columns they fill column by
      // column, using rowCount.
      return columnCount != 0 ? nbImage % columnCount : rowCount != 0 ? nbImage / rowCount : nbImage;
   }

   private int getGridY() {
      return columnCount != 0 ? nbImage / columnCount : rowCount != 0 ? nbImage % rowCount : nbImage;
   }

   public String getImageRootFolder() {
      return imageRootFolder;
   }
   
   public String getSmallImageRootFolder() {
      return this.smallImageRootFolder;
   }

   /**
    * Runs on the shared executor: the resize uses the static image size at the moment the task
    * runs, then the result is read back from dst.
    */
   private static void miniaturizeAndSetImage(final String src, final String dst, final SlideshowItem item) {
      executor.submit(new Runnable() {

         @Override
         public void run() {
            if (dst != null) {
               GekkoUtil.getApplication().getHAL().getHCMSystem().resizeImage(src, dst, imageWidth, imageHeight, true);  
            }
            File potentiallyMiniaturizedImageFile = new File(dst);

            ImageIcon img;
            try {
               img = new ImageIcon(ImageIO.read(potentiallyMiniaturizedImageFile));
               // The icon is applied on the Swing event thread, since Swing components are not
               // meant to be changed from the executor thread.
               SwingUtilities.invokeLater(new Runnable() {

                  @Override
                  public void run() {
                     item.setImageIcon(img);
                  }

               });
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

      });
   }
   
   /**
    * Each stored index must lie within the current item list, and the result follows the order of
    * the index list rather than the grid.
    */
   private ListSlideshowItem getSelectedSlideshowItem() {
      List<Integer> selectedItem = getSelelectedItem();
      List<SlideshowItem> slideshowItemList = getSlideshowItemList();
      ListSlideshowItem selectedSlideshowItem = new ListSlideshowItem();
      for (Integer item : selectedItem) {
         selectedSlideshowItem.add(slideshowItemList.get(item));
      }
      return selectedSlideshowItem;
   }
   
   // getters
   
   public static int getItemHeight() {
      return itemHeight;
   }

   public static int getItemWidth() {
      return itemWidth;
   }

   public static int getImageHeight() {
      return imageHeight;
   }

   public static int getImageWidth() {
      return imageWidth;
   }

   public static int getCheckboxHeight() {
      return CheckboxHeight;
   }
}
