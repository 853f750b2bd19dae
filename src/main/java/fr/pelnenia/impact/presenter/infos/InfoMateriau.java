/*
 * Renders a material as a one-cell HTML table holding its IdNom text. listen registers the model's
 * IdNom, VitesseOndeL, VitesseOndeT and density nodes, though createBodyResume writes only the
 * IdNom value.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.Materiau;

import javax.swing.JComponent;

public class InfoMateriau extends AInfoTool<MateriauNode, Materiau>
{

    public InfoMateriau(IActivity p_oActivity, MateriauNode p_oModel,
            JComponent p_oMasterComponent)
    {
        super(p_oActivity, p_oModel, p_oMasterComponent);
    }

    @Override
    public void listen()
    {
        MateriauNode l_oModel = getModel();
        
        this.add(l_oModel.getIdNomNode());
        this.add(l_oModel.getVitesseOndeLNode());
        this.add(l_oModel.getVitesseOndeTNode());
        this.add(l_oModel.getDensityNode());
    }

    @Override
    public void createBodyResume(StringBuffer p_oSB, Materiau p_oSource,
            int p_nDepth)
    {
        Materiau l_oMateriau = p_oSource;
        HTMLInfoBuilder l_oHTMLInfoBuilder = new HTMLInfoBuilder(p_oSB, p_nDepth);
        
        l_oHTMLInfoBuilder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
        l_oHTMLInfoBuilder.addRow();
        // p_oSource must be non-null, because getIdNom is called on it without a check.
        l_oHTMLInfoBuilder.addText(l_oMateriau.getIdNom());
        l_oHTMLInfoBuilder.addEndRow();
        l_oHTMLInfoBuilder.finishTable();
    }

}
