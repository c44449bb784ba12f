/*
 * Vehicle offer stored in its own ORMLite table and read from JSON, adding category and optional
 * extras to the shared offer fields. Its display lines show the base date-only period, the
 * location, and the category with its extras.
 */
package br.com.elnevio.govermobile.models;

import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.models.ItemSolicitacaoDTO.LinhaItemSolicitacao;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class ItemOfertadoVeiculoDTO extends ItemOfertadoDTO implements Serializable {
    private static final long serialVersionUID = 7264922134924174878L;

    @Expose
    @DatabaseField
    public String NomCategoria;
    @Expose
    @DatabaseField
    public String Opcionais;


    /**
     * Foreign key back to the owning vehicle item, which fills that item's eager
     * ItensOfertadosBanco.
     */
    @DatabaseField(foreign = true)
    public ItemVeiculoDTO itemSolicitacao;

    
    @Override
    public List<LinhaItemSolicitacao> getTextosItemOfertado() {
        List<LinhaItemSolicitacao> list = new ArrayList<ItemSolicitacaoDTO.LinhaItemSolicitacao>();
        list.add(new LinhaItemSolicitacao(getPeriodo(), R.drawable.ico_relogio));
        list.add(new LinhaItemSolicitacao(this.Local, R.drawable.ico_origem_destino));
        // String concatenation prints "null" for a missing part; a category with no extras gives
        // "<category> / null".
        list.add(new LinhaItemSolicitacao(this.NomCategoria + " / " + this.Opcionais, R.drawable.ico_auto));

        return list;
    }

}
