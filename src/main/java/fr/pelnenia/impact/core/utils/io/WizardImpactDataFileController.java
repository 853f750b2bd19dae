package fr.pelnenia.impact.core.utils.io;

public class WizardImpactDataFileController extends ApplicationImpactDataFileController {
}
