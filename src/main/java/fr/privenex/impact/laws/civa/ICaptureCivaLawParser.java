package fr.privenex.impact.laws.civa;

public interface ICaptureCivaLawParser {

    int getCountMaxBalayage();

    int getCountMaxSequence();

    int getCountMaxShot();

    int getCountMaxLawReception();

    int getCountMaxChannel();

    CaptureCivaLawPoiParser.QuatroCell getValues(int numR, int numS, int numT, int numL, int numV);

    CaptureCivaLawPoiParser.QuatroCell[][][][][] getValues();
}
