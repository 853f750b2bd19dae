package fr.pelnenia.impact.core.utils.io;

public class InspectionImpactDataFileController extends AImpactDataFileController {
}
