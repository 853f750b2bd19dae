package fr.pelnenia.impact.segmentation.param3d;

import java.util.List;

public interface ICaptureSeg3DResult {

	List<SegGroupe> getGroupes();

}
