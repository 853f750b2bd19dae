package fr.pelnenia.impact.model.data.frame.grid.base;

public interface IProgressiveGrid {

}
