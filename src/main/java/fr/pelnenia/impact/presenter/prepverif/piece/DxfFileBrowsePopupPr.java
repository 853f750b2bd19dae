/*
 * Presenter that fills the popup's list with the Dxf entries of the piece's parametric node, read
 * from the context it shares with the UiPiece presenter.
 */
package fr.pelnenia.impact.presenter.prepverif.piece;

import fr.pelnenia.impact.context.SpecimenContext;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.gui.prepverif.piece.DxfFileBrowsePopup;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.Dxf;

import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class DxfFileBrowsePopupPr  extends AContextPresenter<DxfFileBrowsePopup, SpecimenContext> {

	/**
	 * Constructeur par défaut.
	 * @param popup
	 * 	vue.
	 */
	public DxfFileBrowsePopupPr(DxfFileBrowsePopup popup) {
		super(popup);
	}

	@Override
	public void preInitModel(){
		JList jList = getComponent().getSliderList();
		// The list gets a new model holding the node's current entries, so later changes to the
		// node reach the list only if this runs again.
		DefaultListModel listModel = createListModel(getDxfListNode());
		jList.setModel(listModel);
	}

	public static DefaultListModel<Dxf> createListModel(List<Dxf> source) {
		// Copies the elements into a new model in iteration order; an empty source gives an empty
		// model, and a null source throws NullPointerException.
		DefaultListModel<Dxf> ret = new DefaultListModel<Dxf>();

		for (Iterator<Dxf> itr = source.iterator(); itr.hasNext();) {
			Dxf elt = itr.next();
			ret.addElement(elt);
		}
		return ret;
	}

  private ListPropertyNode<Dxf> getDxfListNode() {
  	return getContext().getPieceNode().getPieceParametriqueNode().getDxfListNode();
  }
	
	@Override
  public SpecimenContext createContext() {
	  // Uses the UiPiece presenter's context instead of building a new one, so this popup reads
	  // the same piece nodes as that presenter.
	  return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece(), UiPiecePr.class).getContext();
  }
}
