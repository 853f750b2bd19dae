package fr.pelnenia.impact.core.utils.io;

public class TemporaryApplicationImpactDataFile extends ApplicationImpactDataFile {
}
