package fr.pelnenia.impact.core.utils.io;

public class ApplicationImpactDataFileController extends AImpactDataFileController {
}
