/*
 * Checks saving and loading of an inspection model through the ModelImpactFileHelper singleton.
 * setUp registers the byte buffer adapter, and inspection builds a minimal model whose times of
 * flight are a ByteBuffer. The tests check that saving writes the XML with a binary file beside
 * it, and that loads come from the cache until unloaded. They also check that loadNoBinaries
 * leaves the buffer unread, and that missing, malformed or unreadable files raise IOException
 * unless an error handler is passed. Finally, the model version must be read from any root
 * element.
 */
package fr.pelnenia.impact.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.pelnenia.impact.access.adapters.AdapterByteBuffer;
import fr.pelnenia.impact.core.AdaptatorFactory;
import fr.pelnenia.impact.core.AdapterElement;
import fr.pelnenia.impact.uimodel.Adapter5;
import fr.pelnenia.impact.uimodel.Calibration;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Portes;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Rafales;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModelImpactFileHelperTest {

    /**
     * Each test gets a new temporary directory, removed afterwards, so saved files do not carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ModelImpactFileHelper helper;

    /**
     * initialization runs before each test and the singleton is fetched after it, so the helper
     * uses this adapter set.
     */
    @Before
    public void setUp() {
        // the adapters as the model facade installs them: the byte buffers go to binary files
        ModelImpactFileHelper.initialization(new AdaptatorFactory(Collections.singletonList(
                new AdapterElement(Adapter5.class, AdapterByteBuffer.getSingleton()))));
        helper = ModelImpactFileHelper.getSingleton();
    }

    /**
     * Builds the smallest tree that reaches a gate and a scan: one salvo with one synchronised
     * gate and one FTP scan holding the given times of flight. The gate values checked after
     * reading are set here.
     */
    private static Impact inspection(float[] tof) {
        Porte gate = new Porte();
        gate.setId(1);
        gate.setDtStart(12.5);
        gate.setDetection(EnumModeDetection.PREMIER_PIC);
        gate.setSynchronisation(EnumTypeSynchronisation.SYNCHRONISEE);
        gate.setSynchroId(31);
        Portes gates = new Portes();
        gates.setProfondeur(80.);
        gates.getPorte().add(gate);
        FTP ftp = new FTP();
        // Four bytes per float; the float view shares the buffer's native byte order.
        ByteBuffer buffer = ByteBuffer.allocate(tof.length * 4).order(ByteOrder.nativeOrder());
        buffer.asFloatBuffer().put(tof);
        ftp.setTof(buffer);
        CalibrationBalayage scan = new CalibrationBalayage();
        scan.setBalayage(ftp);
        Rafale salvo = new Rafale();
        salvo.setPortes(gates);
        salvo.setCalibTirs(scan);
        Rafales salvos = new Rafales();
        salvos.getRafale().add(salvo);
        Calibration calibration = new Calibration();
        calibration.setRafales(salvos);
        Impact impact = new Impact();
        impact.setCalibration(calibration);
        return impact;
    }

    @Test
    public void anInspectionSavedIsReadBackWithItsValuesAndBinaryData() throws IOException {
        // The root file lies in a subdirectory that does not exist yet, and the binary file is
        // expected beside root.xml.
        File root = new File(folder.getRoot(), "weld.capture_acq/root.xml");
        helper.save(inspection(new float[] { 1.5f, -2f, 3.25f }), Impact.class, root);
        assertTrue(new File(root.getParentFile(), "binaryFile_0_bb").isFile());

        // Dropping the cached model makes the next load read the files rather than return a cached
        // instance.
        helper.unloadImpactFromCache(root);
        Impact read = helper.load(Impact.class, root);
        Rafale salvo = read.getCalibration().getRafales().getRafale().get(0);
        Porte gate = salvo.getPortes().getPorte().get(0);
        assertEquals(Integer.valueOf(1), gate.getId());
        assertEquals(12.5, gate.getDtStart(), 0.);
        assertEquals(EnumModeDetection.PREMIER_PIC, gate.getDetection());
        assertEquals(EnumTypeSynchronisation.SYNCHRONISEE, gate.getSynchronisation());
        assertEquals(80., salvo.getPortes().getProfondeur(), 0.);
        // asFloatBuffer reads with the buffer's byte order, so the values -2 and 3.25 also fail if
        // the order read back differs from the order written.
        ByteBuffer tof = ((FTP) ((CalibrationBalayage) salvo.getCalibTirs()).getBalayage()).getTof();
        float[] values = new float[3];
        tof.asFloatBuffer().get(values);
        assertEquals(-2f, values[1], 0f);
        assertEquals(3.25f, values[2], 0f);
    }

    @Test
    public void theModelIsKeptInCacheUntilUnloadedAndWithoutBinariesOnlyTheXmlIsRead() throws IOException {
        File root = new File(folder.getRoot(), "a.capture_acq/root.xml");
        helper.save(inspection(new float[] { 1f }), Impact.class, root);
        // Two loads return the same object while it is cached. The recursive unload on the
        // temporary root drops models saved under it, so the third load builds a new one.
        Impact first = helper.load(Impact.class, root);
        assertSame(first, helper.load(Impact.class, root));
        helper.unloadImpactFromCacheRecursive(folder.getRoot());
        assertNotSame(first, helper.load(Impact.class, root));

        // Without binaries the FTP element is still read, but its tof buffer stays null.
        Impact noBinaries = helper.loadNoBinaries(Impact.class, root);
        Rafale salvo = noBinaries.getCalibration().getRafales().getRafale().get(0);
        assertNull(((FTP) ((CalibrationBalayage) salvo.getCalibTirs()).getBalayage()).getTof());
    }

    @Test
    public void aMissingOrMalformedFileIsRefused() throws IOException {
        assertRefused(new File(folder.getRoot(), "none.xml"));
        File broken = folder.newFile("broken.xml");
        // An unclosed root element makes the XML unparseable.
        Files.write(broken.toPath(), "<impact><calibration>".getBytes(StandardCharsets.UTF_8));
        assertRefused(broken);
    }

    /**
     * Passes only if load throws an IOException; a returned model fails the test with the file's
     * path.
     */
    private void assertRefused(File file) {
        try {
            helper.load(Impact.class, file);
            fail("read " + file);
        } catch (IOException expected) {
            // refused
        }
    }

    @Test
    public void anUnreadableBinaryFileFailsTheReadingUnlessAHandlerTakesTheError() throws IOException {
        File root = new File(folder.getRoot(), "b.capture_acq/root.xml");
        helper.save(inspection(new float[] { 1f, 2f }), Impact.class, root);
        File binary = new File(root.getParentFile(), "binaryFile_0_bb");
        // Replacing the binary file with a directory of the same name leaves a path that exists
        // but cannot be read as a file.
        assertTrue(binary.delete() && binary.mkdir());
        helper.unloadImpactFromCache(root);
        try {
            helper.load(Impact.class, root);
            fail("a binary file that cannot be read must fail the reading");
        } catch (IOException expected) {
            // refused
        }

        helper.unloadImpactFromCache(root);
        List<Exception> errors = new ArrayList<>();
        // With errors::add as the handler, the one binary failure is collected instead of thrown.
        // The rest of the model, with its one salvo, is still returned.
        Impact read = helper.load(Impact.class, root, errors::add);
        assertEquals(1, errors.size());
        assertEquals(1, read.getCalibration().getRafales().getRafale().size());
    }

    @Test
    public void theModelVersionIsReadFromTheRootElementWhateverItsName() throws IOException {
        File file = folder.newFile("old.xml");
        Files.write(file.toPath(), "<application modelVersion=\"3.2\"><familleApp/></application>"
                .getBytes(StandardCharsets.UTF_8));
        // The root element is application, not impact, yet its modelVersion attribute is returned
        // as "3.2".
        assertEquals("3.2", helper.readModelVersion(file));
    }
}
