package fr.pelnenia.impact.util;

import java.io.IOException;

public class CaptureFileLockedException extends IOException {
}
