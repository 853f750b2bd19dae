package fr.m2m.capture.review.scan;

import fr.m2m.capture.review.specimen.IGeometry;
import fr.m2m.capture.review.transducer.ITransducer;
import java.util.List;

/**
 * The scan: the transducers, their offsets and orientation, and the face and geometry each inspects; the as... methods give its kind-specific view, or null.
 */
public interface IScan {

    IEncodedScan asEncodedScan();

    ITimedScan asTimedScan();

    List<ITransducer> getTransducers();

    EAxisDirection getMainAxisDirection();

    double getGroupOffset(EAxisDirection direction);

    double getTransducerOffset(ITransducer transducer, EAxisDirection direction);

    double getTransducerOrientation(ITransducer transducer);

    IGeometry getInspectedGeometry(ITransducer transducer);

    EInspectedFace getInspectedFace(ITransducer transducer);
}
