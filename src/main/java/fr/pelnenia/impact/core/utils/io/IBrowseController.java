package fr.pelnenia.impact.core.utils.io;

/**
 * A presenter that browses the data files through an {@link IBrowseFileController}.
 */
public interface IBrowseController {
}
