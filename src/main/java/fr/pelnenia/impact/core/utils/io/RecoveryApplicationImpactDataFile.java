package fr.pelnenia.impact.core.utils.io;

public class RecoveryApplicationImpactDataFile extends ApplicationImpactDataFile {
}
