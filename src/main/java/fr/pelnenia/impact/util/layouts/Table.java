package fr.pelnenia.impact.util.layouts;

public class Table {
}
