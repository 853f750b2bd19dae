package fr.pelnenia.impact.core.utils.io;

public class InspectionImpactDataFile extends AImpactDataFile<InspectionImpactDataFileController> {
}
