package fr.m2m.capture.review;

import fr.m2m.capture.review.platform.IHardware;
import fr.m2m.capture.review.salvo.ISalvo;
import fr.m2m.capture.review.scan.IScan;
import fr.m2m.capture.review.scanner.IScanner;
import fr.m2m.capture.review.specimen.ISpecimen;
import fr.m2m.capture.review.transducer.ITransducer;
import java.util.List;

/**
 * An acquisition as read back from its file: hardware, specimen, transducers, scanner, scan and salvos.
 */
public interface IAcquisition {

    String getCreationSoftwareVersion();

    IHardware getHardware();

    ISpecimen getSpecimen();

    List<ITransducer> getTransducers();

    IScanner getScanner();

    IScan getScan();

    List<ISalvo> getSalvos();

    /**
     * Data compression factor of the recording (1, 2, 4, 8, 16 or 32).
     */
    int getCompressionFactor();
}
