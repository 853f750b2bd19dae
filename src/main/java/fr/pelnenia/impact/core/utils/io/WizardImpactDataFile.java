package fr.pelnenia.impact.core.utils.io;

public class WizardImpactDataFile extends ApplicationImpactDataFile {
}
