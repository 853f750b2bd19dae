/*
 * Runs the J-chamfer profile editor on a weld context that it borrows from the modify-weld
 * presenter rather than creating. On install it fills the orientation combo box, binds each
 * J-chamfer node to its view field and registers a heel-width update trigger. Length values pass
 * through a millimetre/inch convert node driven by the preferences resolution, and their decimal
 * formats and unit labels are bound to preference nodes too. The static builders need only a
 * geometry node and a chamfer node, so a validator can be assembled without an installed
 * presenter.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.weld.profile;

import fr.pelnenia.impact.context.WeldContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ChamferJNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.gui.prepverif.piece.weld.profile.UiChamferJ;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferSValidatorNode;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.EnumOrientationChamfer;

import javax.swing.DefaultComboBoxModel;

public class UiChamferJPr extends AContextPresenter<UiChamferJ, WeldContext> {
  /**
   * Built lazily by getSValidatorNode and then reused, so every later call returns this one
   * instance.
   */
  private IValidatorNode<Double> sValidatorNode;

  /**
   * Collects the S validator built from the geometry's epaisseur node, followed by the validators
   * of the orientation, spacing, S, angle and R nodes, in that order. Each call builds a new S
   * validator that is separate from the cached one in getSValidatorNode.
   */
  public static IMultiValidatorNode buildValidatorNode(GeometrieNode geometrieNode, ChamferJNode chamferJNode)
  {
    IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
    multiValidatorNode.addValidatorNode(buildSValidatorNode(geometrieNode, chamferJNode));
    multiValidatorNode.addValidatorNode(chamferJNode.getEnumOrientationChamferNode().getValidatorNode());
    multiValidatorNode.addValidatorNode(chamferJNode.getSpacingNode().getValidatorNode());
    multiValidatorNode.addValidatorNode(chamferJNode.getSNode().getValidatorNode());
    multiValidatorNode.addValidatorNode(chamferJNode.getAngleNode().getValidatorNode());
    multiValidatorNode.addValidatorNode(chamferJNode.getRNode().getValidatorNode());
    return multiValidatorNode;
  }

  /**
   * Returns a new instance on every call, with no caching, pairing the geometry's epaisseur node
   * with the chamfer's S node.
   */
  public static IValidatorNode<Double> buildSValidatorNode(GeometrieNode geometrieNode, ChamferJNode chamferJNode)
  {
    return new ChamferSValidatorNode(geometrieNode.getEpaisseurNode(),
                                     chamferJNode.getSNode());
  }

  public UiChamferJPr(UiChamferJ ui)
  {
    super(ui);
  }

  /**
   * Walks the frame's view hierarchy to the modify-weld view and returns its presenter's context,
   * so both presenters read the same context source.
   */
  @Override
  public WeldContext createContext()
  {
    return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece().getUiWeld().getUiModifyWeld(), UiModifyWeldPr.class).getContext();
  }

  /**
   * Needs getContext() to be available, because the first call builds the validator from the
   * context's geometry and J-chamfer nodes; initSynchro makes that first call during install.
   */
  public IValidatorNode<Double> getSValidatorNode()
  {
    if (sValidatorNode == null)
    {
      sValidatorNode = buildSValidatorNode(getContext().getGeometrieNode(), getContext().getChamferJNode());
    }

    return sValidatorNode;
  }


  @Override
  public void preInitModel()
  {
  }

  /**
   * The base install runs first, and the combo box gets its items before initSynchro binds the
   * orientation node to its selectedItem.
   */
  @Override
  public void install()
  {
    super.install();

    fillCbbOrientation();
    initSynchro();
    initListeners();
  }

  /**
   * The trigger is built from the parametric piece node and the weld's STS node, then handed with
   * the geometry and weld nodes to UiWeldPr; addActivityUpdate registers it with this presenter.
   */
  private void initListeners()
  {
    AMultiInvalidationTrigger updateHewwldTrigger = UiWeldPr.createHeelWidthUpdateTrigger(getContext().getPieceParametriqueNode(),
                                                                                          getContext().getWeldNode().getWeldSTSNode());

    UiWeldPr.setHeelWidthUpdateTrigger(getContext().getGeometrieNode(), getContext().getWeldNode(), updateHewwldTrigger);

    addActivityUpdate(updateHewwldTrigger);
  }


  private void fillCbbOrientation()
  {
    // Lists one entry per EnumOrientationChamfer constant, in declaration order.
    getComponent().getCbbOrientation().setModel(new DefaultComboBoxModel<>(EnumOrientationChamfer.values()));
  }

  private void initSynchro()
  {
    addSynchro(getContext().getChamferJNode().getEnumOrientationChamferNode().createSynchro(getComponent().getCbbOrientation(), "selectedItem"));

    // The third argument attaches the cached S validator to this binding, so the same instance
    // serves each caller of getSValidatorNode.
    addSynchro(getContext().getChamferJNode().getSpacingNode()
                           .getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
                           .createSynchro(getComponent().getFtfEcartement(), "value", getSValidatorNode()));

    addSynchro(getContext().getChamferJNode().getSNode()
                           .getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
                           .createSynchro(getComponent().getFtfTalon(), "value"));

    // Angles are bound without a convert node, so they skip the millimetre/inch conversion that
    // the lengths use.
    addSynchro(getContext().getChamferJNode().getAngleNode().createSynchro(getComponent().getFtfAngle(), "value"));
    addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle(), "DecimalFormat"));

    addSynchro(getContext().getChamferJNode().getRNode().
                                              getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
                                              .createSynchro(getComponent().getFtfRayon(), "value"));

    addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfEcartement(), "DecimalFormat"));
    addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfRayon(), "DecimalFormat"));
    addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfTalon(), "DecimalFormat"));
    addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitEcartement(), "value"));
    addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitRayon1(), "value"));
    addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitTalon(), "value"));

    // Heel width comes from the context's chamfer node, not the J-chamfer node, and is bound with
    // createUniSynchro instead of createSynchro.
    addSynchro(this.getContext().getChamferNode().getHeelWidthNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(),
                                                                                   MmInchConverter.get()).createUniSynchro(getComponent().getFieldHeelWidth(),"value"));

    addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFieldHeelWidth(), "DecimalFormat"));
    addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitHeelWidth(), "value"));
  }
}
