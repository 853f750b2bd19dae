package fr.pelnenia.impact.model.data.frame.grid.accessor;

public class ShotIndexCursorAccessor {

}
