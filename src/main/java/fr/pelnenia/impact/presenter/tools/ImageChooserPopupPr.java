/*
 * Drives an image chooser popup: it lists the png files of a folder chosen by the component's
 * mode, builds a paged carousel of image panels from them, keeps the selection label and validate
 * button in step with the selected image, and imports new images into that folder. When the popup
 * opens, updatePageLayeredPaneContent rebuilds the pages and selectImage sets the group's selected
 * item. The selectedItem property listener then runs updateSelectedElementName, whose boolean
 * result enables or disables the validate button. Page indexes everywhere are positions in the
 * filtered listFiles array that getCurrentImageFiles returns, so getFileIndex and the carousel
 * must read the same listing. Imports run inside a WaitingTask, reload the carousel and then
 * select the new file.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.imaging.ImageProviderManager;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.swing.panel.ImpactImageSelectionPanel;
import fr.pelnenia.impact.core.swing.panel.JPageLayeredPane;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.io.AImpactDataFile;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.gui.tools.ImageChooserPopup;
import fr.pelnenia.impact.gui.tools.MessageWaitingPopup;
import fr.pelnenia.impact.gui.tools.WarningDisplayMessagePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportDataFileBrowsePopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Piece;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileFilter;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Presenter of the image chooser popup: shows the png images of the folder of the current mode
 * in a carousel and imports new images into that folder.
 */
public class ImageChooserPopupPr<T extends ImageChooserPopup> extends APresenter<T>
{
    /**
     * Shared by all instances; used to resolve the import progress message and the import error
     * text.
     */
    private static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    /**
     * Accepts a path by name alone, so directories pass too if their name ends in png; the
     * comparison is case-sensitive, so "shot.PNG" is rejected.
     */
    private static final FileFilter screenShotFilter = new FileFilter()
    {
        @Override
        public boolean accept(File path)
        {
            String fileName = path.getName();
            // The extension is everything after the last dot: "a.b.png" gives "png"; with no dot,
            // lastIndexOf returns -1 and the whole name is kept, so a file named exactly "png"
            // passes.
            String fileExt = fileName.substring(fileName.lastIndexOf('.') + 1);

            return fileExt.equals("png");
        }
    };

    /**
     * Filter behind every carousel listing and every page index: png files, minus defaults and
     * names from the configured exclusion list.
     */
    private static final FileFilter defaultImageFilter = new FileFilter()
    {
        @Override
        public boolean accept(File path)
        {
            String fileName = path.getName();

            // Any name containing "default" is dropped, wherever the word sits, so
            // "mydefault2.png" is excluded as well.
            if (fileName.contains("default"))
            {
                return false;
            }

            // Exact, case-sensitive match on a configured name plus ".png"; with the list ["a",
            // "b"], "a.png" is excluded but "A.png" and "a1.png" are not.
            for (String nameFilter : nameListFilter)
            {
                if (fileName.equals(nameFilter + ".png"))
                {
                    return false;
                }
            }

            String fileExt = fileName.substring(fileName.lastIndexOf('.') + 1);

            return fileExt.equals("png");
        }
    };

    /**
     * Built once from a semicolon-separated property, e.g. "a;b" gives ["a", "b"]; the filter
     * above reads it only when accept runs, which is after class initialisation.
     */
    private static final List<String> nameListFilter = Arrays.asList(getAppProperties().getImageFileFilter().split(";"));
    /**
     * Replaced with a fresh list on every getCurrentImageFiles call, so it only holds the result
     * of the last listing.
     */
    private List<File>                currentImageFiles = new ArrayList<File>();
    /**
     * Map image file paths
     */
    private final Map<String, Image> mapImages = new WeakHashMap<String, Image>();

    /**
     * Created lazily by getUpdateSelectedElementNamePCL; install registers it on the image group's
     * "selectedItem" property.
     */
    private PresenterPropertyChangeListener pclUpdateSelectedElementName;

    /**
     * On first creation it also runs the update once against the current selection, so the
     * validate button matches the group's state before any change event fires; later calls just
     * return the same listener.
     */
    private PresenterPropertyChangeListener getUpdateSelectedElementNamePCL()
    {
        if (pclUpdateSelectedElementName == null)
        {
            pclUpdateSelectedElementName = new PresenterPropertyChangeListener(this)
            {
                @Override
                public void propertyChangeRoutine(PropertyChangeEvent e)
                {
                    boolean updateResult = updateSelectedElementName((String) getComponent().getImpactImageGroup().getSelectedItem());
                    onImageSelectedChanged(updateResult);
                }
            };

            // With no selection yet (null) this clears the label, shows page 0 and disables the
            // validate button.
            boolean updateResult = updateSelectedElementName((String) getComponent().getImpactImageGroup().getSelectedItem());
            onImageSelectedChanged(updateResult);
        }

        return pclUpdateSelectedElementName;
    }

    public ImageChooserPopupPr(IGlobalContext context, T component)
    {
        super(context, component);
    }

    /**
     * The validate button is usable only when the update found a real image, not null or a
     * "default" name.
     */
    public void onImageSelectedChanged(boolean updateResult)
    {
        getComponent().getBtnValider().setEnabled(updateResult);
    }

    /**
     * Associate buttons to topic
     */
    public void installBtnAction()
    {
        // Binds the import button and the browse popup's cancel button to the topics handled by
        // onImportImageBrowsePopup and onImportImageBrowsePopupAnnuler below.
        addAction("_ImportImages", getComponent().getBtnImport());
        addAction("_ImportImagesPopup_Cancel", getComponent().getImportImageBrowsePopup().getBtnAnnuler());
    }

    @Override
    public final IFrameImpact getFrameImpact()
    {
        return getComponent().getFrameImpact();
    }

    @Override
    public void install()
    {
        // Actions are bound before the selection listener is attached; attaching it through the
        // getter also performs the initial button-state sync.
        super.install();

        // Listen to events
        installBtnAction();

        // Setup events
        getComponent().getImpactImageGroup().addPropertyChangeListener("selectedItem", getUpdateSelectedElementNamePCL());
    }

    /**
     * Setting the group's selected item fires the "selectedItem" listener, which updates the
     * label, page and validate button; null leads to the cleared, disabled state.
     */
    public void selectImage(String imageNameWithoutExt)
    {
        getComponent().getImpactImageGroup().setSelectedItem(imageNameWithoutExt);
    }

    @Override
    public void entryRoutine()
    {
        super.entryRoutine();

        // Rebuilds the pages for the current mode; the returned file, when present, points at the
        // mode's current image and its name is that image's base name, which is the key used for
        // selection.
        File currentImageFile = updatePageLayeredPaneContent();
        selectImage(currentImageFile == null ? null : currentImageFile.getName());
    }

    @EventTopicSubscriber(topic = "_ImportImages")
    public void onImportImageBrowsePopup(String activateTopic, Object activateTopicData)
    {
        if (isActive())
        {
            // Both import handlers act only while this presenter is active, so a published topic
            // does nothing when the popup is not shown.
            getFrameImpact().putPanel(getComponent().getImportImageBrowsePopup());
        }
    }

    @EventTopicSubscriber(topic = "_ImportImagesPopup_Cancel")
    public void onImportImageBrowsePopupAnnuler(String activateTopic, Object activateTopicData)
    {
        if (isActive())
        {
            getFrameImpact().removePanel(getComponent().getImportImageBrowsePopup());
        }
    }

    /**
     * see additional documentation in main {@link ImageChooserPopupPr#updateSelectedElementName(String)} function.
     * @param imageName
     * @return boolean
     */
    private boolean updateSelectedElementNameInternal(String imageName)
    {
        final int fileIndex;
        // A null name or any name containing "default" is treated as "no choice": label cleared,
        // first page shown, false returned so the validate button is disabled.
        if ((imageName == null) || imageName.contains("default"))
        {
            fileIndex = 0;
            getComponent().getPageNavigationPanel().getLblNameCurrentElement().setText("");
            getComponent().getPageLayeredPane().showPage(fileIndex, true);
            return false;
        }
        else
        {
            // The index is looked up among the base names of a fresh folder listing,
            // case-insensitively; a name that is not on disk throws instead of returning false.
            fileIndex = getFileIndex(imageName);
            if (fileIndex == -1)
            {
                throw new RuntimeException("File <" + imageName + "> not found !");
            }
            else
            {
                getComponent().getPageLayeredPane().showPage(fileIndex, true);
                int componentCount = getComponent().getPageLayeredPane().getPageCount();
                // Marks only the panel at the found index as selected and clears every other image
                // panel; pages that are not ImpactImageSelectionPanel are skipped.
                for (int i = 0; i < componentCount; i++)
                {
                    if (getComponent().getPageLayeredPane().getPage(i) instanceof ImpactImageSelectionPanel)
                    {
                        ImpactImageSelectionPanel panel = (ImpactImageSelectionPanel) getComponent().getPageLayeredPane().getPage(i);
                        if (fileIndex == i)
                        {
                            panel.setSelected(true);
                            // Keeps the group's selected item equal to the name being shown.
                            getComponent().getImpactImageGroup().setSelectedItem(imageName);
                        }
                        else
                        {
                            panel.setSelected(false);
                        }
                    }

                }
            }
        }

        // Reached only on the found-image path; the label shows the name exactly as passed in,
        // without extension.
        getComponent().getPageNavigationPanel().getLblNameCurrentElement().setText(imageName);
        return true;
    }

    /**
     * @param imageName (this parameter does not have its content modified, the extension is added by the sub functions if needed)
     * @return boolean
     */
    public boolean updateSelectedElementName(String imageName)
    {
        // The log line reads "COMMAND _ImageSelectionPopup_UpdateText java.lang.String <name> TIME
        // <millis>", recording the command, its argument type and value.
        String classAndName = String.class.getName() + " " + imageName;
        Logger.getLogger(null).info("COMMAND _ImageSelectionPopup_UpdateText " + classAndName + " TIME " + System.currentTimeMillis());

        return updateSelectedElementNameInternal(imageName);
    }

    @EventTopicSubscriber(topic = "_ImageSelectionPopup_UpdateText")
    public void onImageChooserPopupUpdateName(String activateTopic, String imageName)
    {
        // Topic handler: the name is checked as "<name>.png" in the current folder first, so
        // unknown names are ignored here instead of reaching the throw in the internal update;
        // this path also skips the log line.
        boolean isFileExists = new File(getFolderContainsImages(), imageName + ".png").exists();
        if (isFileExists)
        {
            updateSelectedElementNameInternal(imageName);
        }
    }

    /**
     * Return folder contains all images
     */
    public File getFolderContainsImages()
    {
        // The folder depends entirely on the component's current mode; every listing, index lookup
        // and import destination goes through here.
        return getComponent().getMode().getFolderContainsImages();
    }

    public String getCurrentImageName()
    {
        String imageName = "";

        // Each mode asks its own source for the current image file name; a null mode is not
        // handled here, which is why updatePageLayeredPaneContent checks the mode first.
        switch (getComponent().getMode())
        {
            case CODEUR:
                imageName = getCodeurImageName();
                break;
            case TRANSDUCER:
                imageName = getTransducerImageName();
                break;
            case PIECE:
                imageName = getPieceImageName();
                break;
            case SABOT:
                imageName = getSabotImageName();
                break;
            case SCREENSHOTS:
                imageName = getScreenShotImageName();
                break;
            case LOGO:
                imageName = getCurrentLogoImageName();
                break;
            case APPLICATION_IMAGES:
                imageName = getCurrentApplicationImageName();
                break;

            default:
                throw new UnsupportedOperationException("No mode has been set for the image chooser.");
        }

        // Strips folder and extension, e.g. "probe12.png" gives "probe12"; the null returned for
        // LOGO and APPLICATION_IMAGES stays null.
        return FilenameUtils.getBaseName(imageName);
    }

    public File updatePageLayeredPaneContent()
    {
        File mainImageFile = null;
        // Without a mode there is no folder to list, so only the image group is reset and null is
        // returned.
        if (getComponent().getMode() != null)
        {
            // The image cache, pages and group are emptied before reloading so no panel or value
            // from the previous listing survives.
            clearImagesMap();

            getComponent().getPageLayeredPane().removeAllPages();
            ((JPageLayeredPane) getComponent().getPageLayeredPane()).revalidate();

            getComponent().getImpactImageGroup().reset();

            // If the mode's current image is not among the filtered files (or is null), loading
            // starts at page 0 and no file is returned, so nothing gets selected.
            String startImageName = getCurrentImageName();
            int startIndex = getFileIndex(startImageName);
            if (startIndex == -1)
            {
                startIndex = 0;
                startImageName = null;
            }

            // Only try to a smart load when there is more files than the given number of elements
            int listSize = 0;
            // Example with 10 files and a scroll size of 4: smartLoad is 6, so a start index of 8
            // is moved to 6 and pages 6 to 9 load first; with 4 files or fewer, smartLoad is 0 or
            // negative and the start index is kept.
            int smartLoad = 0;

            List<File> files = getCurrentImageFiles();
            listSize = files.size();
            if (listSize > 0)
            {
                // Use smart load: compute start index that means start from max size - smartLoad
                smartLoad = listSize - APresenter.getAppProperties().getNbImageChooserScroll();
            }
            // Only if there is a positive smart load to be used
            if ((smartLoad > 0))
            {
                // If there is not enough file earlier than the current start index
                // Then start at max size - smartLoad
                if (startIndex > smartLoad)
                {
                    // Moves the start back so the first batch can still hold a full scroll-size
                    // run of images before the end of the list.
                    startIndex = smartLoad;
                }
            }

            // Absolute paths are both the cache keys and the source of the group values (their
            // base names).
            List<String> allImages = toStringList(files);

            // Initialize a fake list with all the images; the current images will then be loaded
            getComponent().getPageLayeredPane().initFakeListPanel(listSize);

            // Filling the panel with the images
            loadImagesToPanel(startIndex, makeFirstList(startIndex, allImages, APresenter.getAppProperties().getNbImageChooserScroll()),
                              makeLeftList(startIndex, allImages, APresenter.getAppProperties().getNbImageChooserScroll()),
                              makeRightList(startIndex, allImages, APresenter.getAppProperties().getNbImageChooserScroll()));

            if (startImageName != null)
            {
                // Built from the base name, so its getName() is the base name with no extension,
                // which entryRoutine passes straight to selectImage.
                mainImageFile = new File(getFolderContainsImages().getAbsolutePath() + "\\" + startImageName);
            }
        }
        else
        {
            // Clears any selection left from a previous mode even though no pages are built.
            getComponent().getImpactImageGroup().reset();
        }
        ((JPageLayeredPane) getComponent().getPageLayeredPane()).revalidate();
        return mainImageFile;
    }

    private List<String> toStringList(List<File> files)
    {
        List<String> allImages = new java.util.ArrayList<String>();
        for (int i = 0; i < files.size(); i++)
        {
            allImages.add(files.get(i).getAbsolutePath());
        }
        return allImages;
    }

    /**
     * Paths before the first batch: indexes 0 up to index, exclusive; with start 6 that is 0 to 5,
     * and with start 0 it is empty.
     */
    private List<String> makeLeftList(int index, List<String> allImages, int smartLoad)
    {
        // List who holds the images left of the ones loaded first
        List<String> leftList = new java.util.ArrayList<String>();
        // From the first element up to the given index
        int startLeftIndex = 0;
        int stopLeftIndex = index;

        leftList = generateList(startLeftIndex, stopLeftIndex, allImages);

        return leftList;
    }

    /**
     * Paths of the first batch: index up to index plus the scroll size, clipped at the list size;
     * with 10 files, start 8 and size 4, the stop becomes 10.
     */
    private List<String> makeFirstList(int index, List<String> allImages, int smartLoad)
    {
        // List who holds the images to be loaded first
        List<String> firstList = new java.util.ArrayList<String>();
        // From the given index up to smartLoad elements further
        int startIndex = index;
        int stopIndex = index + smartLoad;

        // Indexes cannot be greater than the list
        if (stopIndex > allImages.size())
        {
            stopIndex = allImages.size();
        }

        firstList = generateList(startIndex, stopIndex, allImages);

        return firstList;
    }

    /**
     * Paths after the first batch: from index plus the scroll size to the end, clipped so start
     * never passes the size; with start 6, size 4 and 10 files, it is empty.
     */
    private List<String> makeRightList(int index, List<String> allImages, int smartLoad)
    {
        // List who holds the images right of the ones loaded first
        List<String> rightList = new java.util.ArrayList<String>();
        // From the end of the first list up to the last element
        int startRightIndex = index + smartLoad;
        int stopRightIndex = allImages.size();

        // Indexes cannot be greater than the list
        if (startRightIndex > stopRightIndex)
        {
            startRightIndex = stopRightIndex;
        }

        rightList = generateList(startRightIndex, stopRightIndex, allImages);

        return rightList;
    }

    /**
     * Copies allImages[start..stop) in order; start equal to stop gives an empty list, and callers
     * clip both bounds to the list size.
     */
    private List<String> generateList(int start, int stop, List<String> allImages)
    {
        List<String> smartList = new java.util.ArrayList<String>();
        for (int i = start; i < stop; i++)
        {
            smartList.add(allImages.get(i));
        }
        return smartList;
    }

    /**
     * Initializes async image loading for the given files.
     * @param initialIndex the index from where to start to add image panels
     * @param startingImages images loaded immediately
     * @param leftImages left images files
     * @param rightImages right images files
     */
    private void loadImagesToPanel(final int initialIndex, final List<String> startingImages, final List<String> leftImages, final List<String> rightImages)
    {
        // First load the starting file list

        putImagesToMap(startingImages);
        // The first batch is decoded and added synchronously, at its own page index, before this
        // method returns.
        addImagesToPanel(startingImages, initialIndex);

        // Then load the other lists later on the EDT event queue

        if (leftImages.size() > 0)
        {
            // Left and right batches are queued on the Swing event thread in that order, so they
            // run after the current event and in FIFO order; each runnable keeps its path list
            // alive until it runs.
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    putImagesToMap(leftImages);
                    addImagesToPanel(leftImages, 0);
                }
            });
        }

        if (rightImages.size() > 0)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    putImagesToMap(rightImages);
                    // Right pages start right after the first batch; this assumes the first batch
                    // was a full scroll-size run, which the start-index adjustment ensures
                    // whenever there are more files than that size.
                    int rightIndex = initialIndex + APresenter.getAppProperties().getNbImageChooserScroll();
                    addImagesToPanel(rightImages, rightIndex);
                }
            });
        }
    }

    /**
     * Decodes every path through ImageProviderManager and caches it by path; a repeated path
     * overwrites the earlier entry.
     */
    private void putImagesToMap(List<String> imageFileslist)
    {
        for (String imageFilePath : imageFileslist)
        {
            Image image = ImageProviderManager.createImageFor(imageFilePath);
            mapImages.put(imageFilePath, image);
        }
    }

    /**
     * Adds the given file images to the panel
     * @param images
     * @param initialIndex
     */
    private void addImagesToPanel(List<String> images, int initialIndex)
    {
        // Images absent from the cache are skipped without advancing the index, so later panels
        // shift down by one page per skipped file.
        int index = initialIndex;
        for (String imageFilePath : images)
        {
            final Image image = mapImages.get(imageFilePath);
            if (image != null)
            {
                ImpactImageSelectionPanel imagePanel = new ImpactImageSelectionPanel(image);
                getComponent().getPageLayeredPane().addPage(imagePanel, index);

                // The group value is the file's base name, the same key used by selectImage and
                // getFileIndex.
                getComponent().getImpactImageGroup().addImageForValue(imagePanel, getBaseName(new File(imageFilePath)));
                index++;
            }
        }
    }

    /**
     * Return transducer image name
     *
     * @return String
     */
    private String getTransducerImageName()
    {
        // Uses the current transducer's value together with the part's parametric value; only the
        // file name of the returned path is kept.
        File transducerImageFile = new File(ResourceService.getDefault().getInternalTransducerImagePath(
                                                                                                        getContext().getCurrentTransducerNode().getValue(),
                                                                                                        getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue()));

        return transducerImageFile.getName();
    }

    /**
     * Return codeur image name
     * @return
     */
    private String getCodeurImageName()
    {
        // Only the file name of the scanner image path is used, then getCurrentImageName strips
        // its extension.
        File codeurImageFile = new File(ResourceService.getDefault().getInternalScannerImagePath(getContext().getImpactNode().getPrepVerifNode().getCodeurNode().getValue()));
        return codeurImageFile.getName();
    }

    /**
     * Return sabot image name
     * @return
     */
    private String getSabotImageName()
    {
        File wedgeImageFile = new File(ResourceService.getDefault().getInternalWedgeImagePath(getContext().getCurrentTransducerNode().getSabotNode().getValue()));
        return wedgeImageFile.getName();
    }

    /**
     * Return piece image name
     * @return
     */
    private String getPieceImageName()
    {
        // Goes through the part node's parametric value, as the transducer case does.
        File pieceImageFile = new File(ResourceService.getDefault().getInternalSpecimenImagePath(getPieceNode().getPieceParametriqueNode().getValue()));
        return pieceImageFile.getName();
    }

    /**
     * Return screenshot image name
     * @return
     */
    private String getScreenShotImageName()
    {
        // Fallback when the folder is empty or cannot be listed (listFiles returns null);
        // otherwise the first png of the listing, in listFiles order.
        String imageName = "test.png";
        File currentImageFolder = getFolderContainsImages();
        File[] allFiles = currentImageFolder.listFiles(screenShotFilter);

        if ((allFiles != null) && (allFiles.length > 0))
        {
            imageName = allFiles[0].getName();
        }

        return imageName;
    }

    /**
     * Return logo image name
     */
    public String getCurrentLogoImageName()
    {
        // Null here leaves the LOGO mode with no current image, so the carousel starts at page 0
        // with nothing selected.
        return null;
    }

    /**
     * Return application image name
     */
    public String getCurrentApplicationImageName()
    {
        // Same as the logo case: APPLICATION_IMAGES starts unselected at page 0.
        return null;
    }

    @EventTopicSubscriber(topic = "_ImportImagesPopup_Validate")
    public void onImportImageValidAction(String activateTopic, Object activateTopicData)
    {
        if (isActive())
        {
            // Call valid action
            File destDirectory = getFolderContainsImages();

            // Files are imported into the folder of the current mode; the application library path
            // is passed as the default browse location.
            onImportValider(ApplicationImpactDataFile.class, LocalizedResources.General.PopUp.Image.LBL_IMPORT_IMAGE, getAppProperties().getApplicationLibraryPath(),
                            getComponent().getImportImageBrowsePopup(), getComponent().getMessageWaitingPopup(), destDirectory);
        }
    }

    /**
     * Copies the file byte for byte with no resizing; any exception is logged and turned into a
     * false result instead of being thrown.
     */
    public static boolean importImageLogo(String inputFilePath, String outputFilePath)
    {
        boolean isSuccess = false;
        final File inputFile = Paths.get(inputFilePath).toFile();
        final File outputFile = Paths.get(outputFilePath).toFile();
        try
        {
            FileUtils.copyFile(inputFile, outputFile);
            isSuccess = true;

            LogSettings.printLn(String.format("File %s successfully copied to %s", inputFile, outputFile));
        }
        catch (Exception e)
        {
            LogSettings.printLn(String.format("Failed to copy file %s to %s: %s", inputFile, outputFile, e));
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * add the input image to the library
     *
     * @param inputFilePath  String
     * @param outputFilePath String
     * @return boolean
     */
    public static boolean importImage(String inputFilePath, String outputFilePath)
    {
        // Non-logo imports go through the application's image resize with a 1024 by 768 target and
        // the flag set to true; the boolean result decides success.
        return getApplication().getHAL().getHCMSystem().resizeImage(inputFilePath, outputFilePath, 1024, 768, true);
    }

    /**
     * Imports the file selected in the browse popup as a png into rootDestDir, then reloads the carousel
     * and selects the imported image.
     */
    public <T extends AImpactDataFile> void onImportValider(final Class<T> classToImport, final IResourceBundleKey descriptionImport, String defaultLibraryPath,
                                                            final ImportDataFileBrowsePopup importDataFileBrowsePopup, final MessageWaitingPopup messageWaitingPopup,
                                                            final File rootDestDir)
    {
        try
        {
            // The data-file class must have a public constructor taking a File; any reflection
            // failure here lands in the outer catch and is rethrown unchecked.
            final AImpactDataFile dataFileToImport = classToImport.getConstructor(File.class).newInstance(importDataFileBrowsePopup.getSelectedFile());

            // The second runnable does the import, the third removes the browse popup, and the
            // message popup shows the copy-init text while the task runs.
            new WaitingTask(getComponent().getMessageWaitingPopup(), new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Image.LBL_COPY_INIT),
                            new Runnable()
                            {
                                public void run()
                                {
                                    try
                                    {
                                        String importMessage = resourceBundle.getString(descriptionImport);

                                        File destDir = rootDestDir;
                                        // Creates the destination folder, parents included, on
                                        // first import into a mode whose folder does not exist
                                        // yet.
                                        if (!destDir.exists())
                                        {
                                            destDir.mkdirs();
                                        }

                                        messageWaitingPopup.setMessage(String.format(importMessage, dataFileToImport.getName()));

                                        String fileNameWithoutExt = dataFileToImport.getRootFolder().getName();
                                        // Drops the last extension, e.g. "scan.jpg" gives "scan"
                                        // and the target "scan.png"; a name with no dot makes
                                        // substring throw, which ends in the import error popup.
                                        fileNameWithoutExt = fileNameWithoutExt.substring(0, fileNameWithoutExt.lastIndexOf('.'));
                                        String fileNameInDest = fileNameWithoutExt + ".png";

                                        // LOGO imports keep the source bytes unchanged; all other
                                        // modes go through the resize, and both write under a .png
                                        // name.
                                        if (getComponent().getMode() == ImageChooserPopup.ImageChooserMode.LOGO)
                                        {
                                            if (!importImageLogo(dataFileToImport.getRootFolder().getCanonicalPath(),
                                                                 destDir.getCanonicalPath() + "\\" + fileNameInDest))
                                            {
                                                throw new RuntimeException("Echec de conversion de l'image");
                                            }
                                        }
                                        else
                                        {
                                            if (!importImage(dataFileToImport.getRootFolder().getCanonicalPath(), destDir.getCanonicalPath() + "\\" + fileNameInDest))
                                            {
                                                throw new RuntimeException("Echec de conversion de l'image");
                                            }
                                        }

                                        // Reloads the pages so the new file is in the listing
                                        // before its index is looked up.
                                        updatePageLayeredPaneContent();

                                        // Select the new image in the gallery
                                        final File imageFile = new File(destDir.getCanonicalPath() + "\\" + fileNameInDest);
                                        final String imageName = getBaseName(imageFile);

                                        // The imported name must survive the carousel filter, so a
                                        // name containing "default" or one on the exclusion list
                                        // ends up in the error path here.
                                        final int imageNumber = getFileIndex(imageName);

                                        if (imageNumber == -1)
                                        {
                                            throw new RuntimeException("File <" + fileNameInDest + "> not found !");
                                        }

                                        // Selection is posted to the event queue after the
                                        // reload's left and right batch loads, so it runs once
                                        // those pages are added.
                                        updateImagePanel(imageNumber, imageFile);
                                    }
                                    catch (Throwable e)
                                    {
                                        // Any failure, including a false copy or resize result,
                                        // prints the trace and shows the localized import error
                                        // popup on the event thread.
                                        e.printStackTrace();
                                        SwingUtilities.invokeLater(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                getFrameImpact().putPanel(WarningDisplayMessagePopup.getSingleton());
                                                WarningDisplayMessagePopup.getSingleton().setWarningDescription(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Image.LBL_IMPORT_ERROR));
                                            }
                                        });
                                    }
                                }
                            }, new Runnable()
                            {
                                // Run by the WaitingTask once the work is done, closing the browse
                                // popup whether the import succeeded or not.
                                public void run()
                                {
                                    getFrameImpact().removePanel(importDataFileBrowsePopup);
                                }
                            }).runTask();
        }
        catch (Throwable t)
        {
            // Reflection errors from building the data file are rethrown unchecked to the topic
            // caller.
            throw new RuntimeException(t);
        }
    }

    private PieceNode<Piece> getPieceNode()
    {
        return getContext().getImpactNode().getPrepVerifNode().getPieceNode();
    }

    @Override
    public void preInitModel()
    {
    }

    @Override
    public void validateModel()
    {
    }

    /**
     * Returns the position of the first file whose base name matches case-insensitively, or -1;
     * each call re-lists the folder, so the result follows the folder's state at call time.
     */
    public int getFileIndex(String fileName)
    {
        List<File> imageFiles = getCurrentImageFiles();
        if (imageFiles.size() > 0)
        {
            for (int i = 0; i < imageFiles.size(); i++)
            {
                if (getBaseName(imageFiles.get(i)).equalsIgnoreCase(fileName))
                {
                    return i;
                }
            }
        }

        return -1;
    }

    public List<File> getCurrentImageFiles()
    {
        // Determine folder
        File rootFolder = getFolderContainsImages();

        // Get all files in folder
        currentImageFiles = new ArrayList<File>();
        // The filter drops non-png, default and excluded files; an unreadable or missing folder
        // gives null and thus an empty list.
        File[] files = rootFolder.listFiles(defaultImageFilter);
        if (files != null && files.length > 0)
        {
            for (File file : files)
            {
                currentImageFiles.add(file);
            }
        }
        return currentImageFiles;
    }

    @Override
    public void leaveRoutine()
    {
        // Drops all pages and cached images when the popup closes; entryRoutine rebuilds both on
        // the next opening.
        getComponent().getPageLayeredPane().removeAllPages();
        clearImagesMap();
    }

    public void clearImagesMap()
    {
        this.mapImages.clear();
    }

    public void updateImagePanel(final int imageNumber, final File imageFile)
    {
        // Deferred to the event thread so it runs after any page loads queued before it;
        // imageNumber plays no part in the selection.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                selectImage(getBaseName(imageFile));
            }
        });
    }

    /**
     * Name without folder or extension, e.g. "C:\img\logo.png" gives "logo"; this is the key
     * shared by the group, getFileIndex and the label.
     */
    public String getBaseName(File imageFile)
    {
        return FilenameUtils.getBaseName(imageFile.getName());
    }
}
