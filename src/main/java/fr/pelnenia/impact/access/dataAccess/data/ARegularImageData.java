package fr.pelnenia.impact.access.dataAccess.data;

public abstract class ARegularImageData {

}
