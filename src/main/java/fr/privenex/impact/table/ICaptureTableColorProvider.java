package fr.privenex.impact.table;

import java.awt.Component;

public interface ICaptureTableColorProvider {

    Component colorComponent(Component component, boolean isSelected, int row, int column);
}
