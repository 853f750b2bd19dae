package fr.privenex.impact.table;

import java.util.List;

public interface ICaptureLineSelected {

    List<Object> getAllSelectedLines();
}
