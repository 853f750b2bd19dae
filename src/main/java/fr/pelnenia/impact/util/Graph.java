package fr.pelnenia.impact.util;

public class Graph {
}
