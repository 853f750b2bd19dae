package fr.pelnenia.impact.access.model;

public interface IServiceCivaUtils {

}
