package fr.pelnenia.impact.access.dataAccess.base;

public interface ITofdToolsDataAccess {

}
