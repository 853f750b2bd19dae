/*
 * Works on inspection folders inside a temporary folder. savedInspection saves an inspection and
 * then creates its root file. The tests check naming under .capture_acq and validity against
 * corruption. They also cover save-as, rename, which folders the controllers accept, the listing
 * of applications and the frame list file. The licence tool is an ILicenseTools with no overrides,
 * so its default methods answer.
 */
package fr.pelnenia.impact.core.utils.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InspectionImpactDataFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * No method is overridden, so every call goes to the interface's default methods.
     */
    private final ILicenseTools licence = new ILicenseTools() {
    };

    private InspectionImpactDataFile savedInspection(String name) throws IOException {
        InspectionImpactDataFile inspection = new InspectionImpactDataFile(folder.getRoot().getPath(), name);
        inspection.save();
        // createNewFile returns false for an existing file, so this also checks that save alone
        // did not create the root file; inspection "a" below shows the folder counts as corrupt
        // without it.
        assertTrue(inspection.getRootFile().createNewFile());
        return inspection;
    }

    @Test
    public void aSavedInspectionCanBeLoadedUntilAFileOfItIsFoundUnreadable() throws IOException {
        InspectionImpactDataFile inspection = savedInspection("weld");
        // The root folder is the name plus .capture_acq, under the parent passed to the
        // constructor.
        assertEquals(new File(folder.getRoot(), "weld.capture_acq"), inspection.getRootFolder());
        assertEquals("weld", inspection.getName());
        assertTrue(inspection.isValid());
        assertFalse(inspection.isCorrupted());
        assertTrue(inspection.canBeLoaded(licence));

        // The marked file is never created; marking it is enough to make the inspection corrupt
        // and no longer loadable.
        inspection.markAsCorrupted(new File(inspection.getDataFile(), "HEcho_0_1.bin"));
        assertTrue(inspection.isCorrupted());
        assertFalse(inspection.canBeLoaded(licence));
    }

    @Test
    public void anInspectionWithoutModelOrDataFolderIsCorruptAndOtherFilesAreNotInspections() throws IOException {
        InspectionImpactDataFile noModel = new InspectionImpactDataFile(folder.getRoot().getPath(), "a");
        noModel.save();
        assertTrue(noModel.isValid());
        assertTrue(noModel.isCorrupted());

        InspectionImpactDataFile noData = savedInspection("b");
        // Removing the data folder from a complete inspection also makes it corrupt.
        assertTrue(noData.getDataFile().delete());
        assertTrue(noData.isCorrupted());

        InspectionImpactDataFileController controller = InspectionImpactDataFileController.getSingleton();
        // A folder with the upper-case older extension is accepted, while a plain file with the
        // inspection extension and an application folder are refused.
        assertTrue(controller.isValid(folder.newFolder("old.GEKKO_ACQ")));
        assertFalse(controller.isValid(folder.newFile("plain.capture_acq")));
        assertFalse(controller.isValid(folder.newFolder("other.capture_app")));
        assertFalse(controller.isCorrupt(folder.newFolder("other2.capture_app")));
    }

    @Test
    public void saveAsCopiesTheInspectionAndRenameKeepsItsExtension() throws IOException {
        InspectionImpactDataFile inspection = savedInspection("weld");
        File copyFolder = new File(folder.getRoot(), "copy.capture_acq");
        // saveAs returns a separate object for the copy; both root files exist afterwards.
        InspectionImpactDataFile copy = (InspectionImpactDataFile) inspection.saveAs(copyFolder.getPath());
        assertTrue(copy.getRootFile().isFile());
        assertTrue(copy.canBeLoaded(licence));
        assertTrue(inspection.getRootFile().isFile());

        // rename takes a bare name, and the .capture_acq extension is added back.
        copy.rename("renamed");
        assertEquals(new File(folder.getRoot(), "renamed.capture_acq"), copy.getRootFolder());
        assertTrue(copy.getRootFile().isFile());
    }

    @Test
    public void theApplicationsOfAFolderAreItsApplicationFoldersByName() throws IOException {
        // Of the four entries, only the folders with an application extension, old or new, are
        // returned, ordered as a then b; an inspection folder and a plain file named like an
        // application are skipped.
        folder.newFolder("b.capture_app");
        folder.newFolder("a.gekko_app");
        folder.newFolder("c.capture_acq");
        folder.newFile("d.capture_app");
        ApplicationImpactDataFileController controller = ApplicationImpactDataFileController.getSingleton();
        List<String> names = new ArrayList<>();
        for (IImpactDataFile application : controller.getApplicationImpactDataFiles(folder.getRoot())) {
            names.add(application.getName());
        }
        assertEquals(Arrays.asList("a", "b"), names);
        // an application itself holds none: the conversion to a wizard takes it as one application
        assertTrue(controller.getApplicationImpactDataFiles(new File(folder.getRoot(), "b.capture_app")).isEmpty());
    }

    @Test
    public void theFrameListIsWrittenSortedAndReadBack() {
        // The x folder does not exist, and reading then returns an empty set.
        InspectionImpactDataFile.FramesListFile list = new InspectionImpactDataFile.FramesListFile(
                new File(folder.getRoot(), "x/builderFrames.lst"));
        assertEquals(new HashSet<Integer>(), list.buildListFromFile(new HashSet<Integer>()));
        list.buildFileFromList(Arrays.asList(12, 3, 7));
        // The values are written as 12, 3, 7 and read back into a TreeSet as 3, 7, 12.
        assertEquals(new TreeSet<>(Arrays.asList(3, 7, 12)), list.buildListFromFile(new TreeSet<Integer>()));
    }
}
