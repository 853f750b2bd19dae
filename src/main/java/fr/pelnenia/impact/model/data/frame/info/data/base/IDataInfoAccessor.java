package fr.pelnenia.impact.model.data.frame.info.data.base;

public interface IDataInfoAccessor {

}
