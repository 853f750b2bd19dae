package fr.pelnenia.impact.core.utils.io;

public class LastApplicationImpactDataFile extends ApplicationImpactDataFile {
}
