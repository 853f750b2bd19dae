package fr.pelnenia.impact.util;

import java.io.IOException;

public class FullDiskException extends IOException {
}
