package fr.pelnenia.impact.core.utils.io;

public class ApplicationImpactDataFile extends AImpactDataFile<ApplicationImpactDataFileController> {
}
