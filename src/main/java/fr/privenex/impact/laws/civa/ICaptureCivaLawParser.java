package fr.privenex.impact.laws.civa;

/**
 * Parser of a delay-law file: counts and the cell of each sweep, sequence, shot, law and channel.
 */
public interface ICaptureCivaLawParser {

    int getCountMaxBalayage();

    int getCountMaxSequence();

    int getCountMaxShot();

    int getCountMaxLawReception();

    int getCountMaxChannel();

    /**
     * Indices go in the order sweep, sequence, shot, law, channel.
     */
    CaptureCivaLawPoiParser.QuatroCell getValues(int numR, int numS, int numT, int numL, int numV);

    /**
     * The no-argument form returns every cell at once as a five-dimensional array.
     */
    CaptureCivaLawPoiParser.QuatroCell[][][][][] getValues();
}
