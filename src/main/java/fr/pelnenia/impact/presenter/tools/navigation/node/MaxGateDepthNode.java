package fr.pelnenia.impact.presenter.tools.navigation.node;

public class MaxGateDepthNode {
}
