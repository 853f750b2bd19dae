package fr.pelnenia.impact.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Directed graph of integers (gate ids for example), to find a cycle.
 */
public class Graph {

	private final Map<Integer, Set<Integer>> edges = new HashMap<Integer, Set<Integer>>();

	/**
	 * Adds the edge from -> to.
	 */
	public void addEdge(int from, int to) {
		edges.computeIfAbsent(from, k -> new LinkedHashSet<Integer>()).add(to);
		// The target gets an entry too. Every vertex is then a key, and edges.get never returns
		// null during the search.
		edges.computeIfAbsent(to, k -> new LinkedHashSet<Integer>());
	}

	/**
	 * @return true when following the edges can lead back to a vertex
	 */
	public boolean isCyclic() {
		Set<Integer> done = new HashSet<Integer>();
		Set<Integer> inPath = new HashSet<Integer>();
		for (Integer vertex : edges.keySet()) {
			if (isCyclic(vertex, done, inPath)) {
				return true;
			}
		}
		return false;
	}

	private boolean isCyclic(Integer vertex, Set<Integer> done, Set<Integer> inPath) {
		// Reaching a vertex already on the current path means a cycle; a self-edge counts.
		if (inPath.contains(vertex)) {
			return true;
		}
		// A vertex already searched is not searched again, so each edge is followed once at most.
		if (!done.add(vertex)) {
			return false;
		}
		inPath.add(vertex);
		for (Integer next : edges.get(vertex)) {
			if (isCyclic(next, done, inPath)) {
				return true;
			}
		}
		// The vertex leaves the path on the way back, so reaching it again from another branch is
		// not taken for a cycle.
		inPath.remove(vertex);
		return false;
	}
}
