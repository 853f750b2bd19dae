package fr.pelnenia.impact.access.gainAccess;

public interface IGainAccess {

}
