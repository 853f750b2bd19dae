package fr.pelnenia.impact.core.utils.io;

public class DebugDirectoryController extends AImpactDataFileController {
}
