package fr.pelnenia.impact.imagerie.algo.echody.accessor.scan.acq;

public class EchoScanAccessorFactory {

}
