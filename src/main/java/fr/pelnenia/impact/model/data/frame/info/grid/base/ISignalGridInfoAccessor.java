package fr.pelnenia.impact.model.data.frame.info.grid.base;

public interface ISignalGridInfoAccessor {

}
