/*
 * A travel request that Gson fills from JSON and ORMLite stores as one row keyed by Numero. Scalar
 * fields map to their own columns. Autorizadores and Passageiros are stored as serialized blobs,
 * and ListaItemSolicitacao has no column, so it is not persisted. Display helpers turn the raw
 * fields into UI text: getPeriodo and getPassageiro build summary strings, getInformacoesGerais
 * assembles the labelled entries of the detail view, and isExpirada and getDataExpiracao compare
 * DtExpiracao with the current time. fieldToUseLike is a derived column built from Local and
 * Numero.
 */
package br.com.elnevio.govermobile.models;

import android.content.res.Resources;
import android.text.Html;
import android.text.format.DateUtils;

import br.com.elnevio.govermobile.AppManager;
import br.com.elnevio.govermobile.R;
import br.com.elnevio.govermobile.utils.Enums;
import br.com.elnevio.govermobile.utils.Utils;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@DatabaseTable
public class SolicitacaoDTO implements Serializable {

    /**
     * These constants name query columns. Each one equals a field name, which ORMLite uses as the
     * column name when no name is given, so renaming a field breaks queries that use its constant.
     */
    public static final String COLUNA_NUMERO = "Numero";
    public static final String COLUNA_DATA_INICIO = "DtIniViagem";
    public static final String COLUNA_LOCAL = "Local";
    public static final String COLUNA_STATUS = "Status";
    public static final String COLUNA_LIKE = "fieldToUseLike";
    private static final long serialVersionUID = -9105254363548450827L;
    /**
     * The server number is the primary key and is not generated, so every stored request needs a
     * distinct Numero.
     */
    @Expose
    @DatabaseField(id = true)
    public long Numero;
    @Expose
    @DatabaseField
    public boolean AguardandoSincronizacao;
    @Expose
    @DatabaseField
    public String CentrosCusto;
    @Expose
    @DatabaseField
    public String Finalidade;
    @Expose
    @DatabaseField
    public String JustificativaPolitica;
    @Expose
    @DatabaseField
    public String DescFugaPolitica;
    @Expose
    @DatabaseField
    public String DtExpiracao;
    @Expose
    @DatabaseField
    public String DtSolicitacao;

    @Expose
    @DatabaseField
    public String DtIniViagem;
    @Expose
    @DatabaseField
    public String DtFimViagem;
    @Expose
    @DatabaseField
    public boolean PossuiPassageiroVip;
    @Expose
    @DatabaseField
    public boolean StsFugaPolitica;
    /**
     * Totals and counts stay as the strings received and are never converted to numbers here.
     */
    @Expose
    @DatabaseField
    public String ValorTotal;
    @Expose
    @DatabaseField
    public String ValorTotalItensAereo;
    @Expose
    @DatabaseField
    public String ValorTotalItensHospedagem;
    @Expose
    @DatabaseField
    public String ValorTotalItensAuto;
    @Expose
    @DatabaseField
    public String Local;
    /**
     * The status is stored as the enum's ordinal. Reordering or inserting constants in
     * Enums.StatusSolicitacao changes what stored rows mean.
     */
    @Expose
    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    public Enums.StatusSolicitacao Status;
    /**
     * Stored as one Java-serialized blob, so AutorizadorDTO must stay serializable and compatible
     * with rows already saved.
     */
    @Expose
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public ArrayList<AutorizadorDTO> Autorizadores;
    @Expose
    @DatabaseField
    public String SolicitanteNome;
    /**
     * Exposed to Gson but has no column, so an object loaded from the database has this as null.
     */
    @Expose
    public ListaItemSolicitacaoDTO ListaItemSolicitacao;
    /**
     * With useGetSet, ORMLite writes the column from getFieldToUseLike. The stored value is
     * therefore Local + " " + Numero, for example "X 123" for Local "X" and Numero 123, whatever
     * this field holds.
     */
    @DatabaseField(useGetSet = true)
    private String fieldToUseLike;
    @Expose
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public ArrayList<PassageiroDTO> Passageiros;
    @Expose
    @DatabaseField
    public String QtdItemAereo;
    @Expose
    @DatabaseField
    public String QtdItemHospedagem;
    @Expose
    @DatabaseField
    public String QtdItemVeiculo;
    @Expose
    @DatabaseField
    public String QtdItemAdiantamento;

    /**
     * Uses the part of each reformatted date before its first space. Equal day parts are shown
     * once; otherwise the result is start + " a " + end. If either reformatting or splitting
     * throws, the raw strings are joined with " a " instead.
     */
    public String getPeriodo() {
        String periodo = "";

        try {
            String[] dtIni = Utils.changeDateFormat(DtIniViagem).split(" ");
            String[] dtFim = Utils.changeDateFormat(DtFimViagem).split(" ");
            periodo = dtIni[0].equals(dtFim[0]) ? dtIni[0] : dtIni[0] + " a " + dtFim[0];
        } catch (Exception e) {
            periodo = DtIniViagem + " a " + DtFimViagem;
        }

        return periodo;
    }

    /**
     * Passageiros must not be null, because size() is called without a check. For example, three
     * passengers give the first name followed by " (+2)", and none gives "".
     */
    public String getPassageiro() {
        String passageiro = "";

        int qtd = Passageiros.size();
        switch (qtd) {
            case 0:
                passageiro = "";
                break;
            case 1:
                passageiro = Passageiros.get(0).Nome;
                break;
            default:
                passageiro = Passageiros.get(0).Nome + " (+" + (qtd - 1) + ")";
                break;
        }

        return passageiro;
    }

    /**
     * Always returns the same empty-status icon, whatever the request holds.
     */
    public int getResourceStatusEdicao() {
        return R.drawable.ico_status_vazio;
    }

    /**
     * ORMLite calls this getter when it persists the row. It ignores the stored field, and a null
     * Local appears as "null" in the result.
     */
    public String getFieldToUseLike() {
        return Local + " " + Numero;
    }

    /**
     * Only an ORMLite load reaches this setter. The value is kept, but getFieldToUseLike never
     * returns it.
     */
    public void setFieldToUseLike(String num) {

        fieldToUseLike = num;
    }

    /**
     * Entries are added in a fixed order: the general label, then requester, period, location,
     * purpose, cost centers, request date and expiry date, each only if it is not blank. After
     * those come the passenger, policy-deviation and approver groups.
     */
    public List<ItemInfoSolicitacaoDTO> getInformacoesGerais(Resources res) {
        List<ItemInfoSolicitacaoDTO> listaItem = new ArrayList<ItemInfoSolicitacaoDTO>();

        // Added unconditionally, so the returned list always has at least one entry.
        listaItem.add(new ItemInfoSolicitacaoDTO(R.string.lbl_info_gerais_solicitacao));
        if (SolicitanteNome != null && SolicitanteNome.trim().length() > 0)
            listaItem.add(new ItemInfoSolicitacaoDTO(R.string.lbl_info_gerais_solicitante, SolicitanteNome, R.drawable.ico_homem));

        String periodo = getPeriodo();
        if (periodo != null && periodo.trim().length() > 0)
            listaItem.add(new ItemInfoSolicitacaoDTO(R.string.lbl_info_gerais_periodo_da_viagem, periodo, R.drawable.ico_relogio));

        if (Local != null && Local.trim().length() > 0)
            listaItem.add(new ItemInfoSolicitacaoDTO(R.string.lbl_info_gerais_origem_destino, Local, R.drawable.ico_origem_destino));

        if (Finalidade != null && Finalidade.trim().length() > 0)
            listaItem.add(new ItemInfoSolicitacaoDTO(R.string.lbl_info_gerais_finalidade, Finalidade, null));

        if (CentrosCusto != null && CentrosCusto.trim().length() > 0)
            listaItem.add(new ItemInfoSolicitacaoDTO(R.string.lbl_info_gerais_centro_de_custo, CentrosCusto, null));

        // Both dates are shown after Utils.changeDateFormat, while the text fields above are shown
        // raw.
        if (DtSolicitacao != null && DtSolicitacao.trim().length() > 0)
            listaItem.add(new ItemInfoSolicitacaoDTO(R.string.lbl_info_gerais_solicitada_em, Utils.changeDateFormat(DtSolicitacao), null));

        if (DtExpiracao != null && DtExpiracao.trim().length() > 0)
            listaItem.add(new ItemInfoSolicitacaoDTO(R.string.lbl_info_gerais_expira, Utils.changeDateFormat(DtExpiracao), null));

        // Passageiros, and Autorizadores further down, are used without a null check, so both must
        // be set before this is called.
        int qtd = Passageiros.size();
        if (qtd > 0) {
            // The count is appended to the resource text and followed by "]". For example, two
            // passengers give the label text + "2]".
            listaItem.add(new ItemInfoSolicitacaoDTO(res.getString(R.string.lbl_info_gerais_passageiros) + qtd + "]"));
            // One entry per passenger. The PassageiroDTO itself is passed along, with the VIP icon
            // when Vip is true.
            for (PassageiroDTO passageiroDTO : Passageiros)
                listaItem.add(new ItemInfoSolicitacaoDTO(R.string.lbl_info_gerais_passageiro, null, passageiroDTO, passageiroDTO.Vip ? R.drawable.ico_passageiro_vip : R.drawable.ico_passageiro));
        }

        // This group only appears when StsFugaPolitica is set. Its label entry needs at least one
        // of DescFugaPolitica or JustificativaPolitica to be non-blank, so a flagged request with
        // both blank adds nothing.
        if (StsFugaPolitica) {
            if ((DescFugaPolitica != null && DescFugaPolitica.trim().length() > 0) || (JustificativaPolitica != null && JustificativaPolitica.trim().length() > 0))
                listaItem.add(new ItemInfoSolicitacaoDTO(R.string.lbl_info_gerais_fuga_de_politica));
            if (DescFugaPolitica != null && DescFugaPolitica.trim().length() > 0)
                listaItem.add(new ItemInfoSolicitacaoDTO(R.string.lbl_info_gerais_motivo, DescFugaPolitica, R.drawable.ico_fuga_politica_detail));
            if (JustificativaPolitica != null && JustificativaPolitica.trim().length() > 0)
                listaItem.add(new ItemInfoSolicitacaoDTO(R.string.lbl_info_gerais_justifica, JustificativaPolitica, null));
        }

        qtd = Autorizadores.size();
        if (qtd > 0) {
            listaItem.add(new ItemInfoSolicitacaoDTO(res.getString(R.string.lbl_info_gerais_aprovadores) + qtd + "]"));
            for (AutorizadorDTO autorizador : Autorizadores) {
                // The level text is added only when Nivel is not null, as Nome + level label +
                // Nivel + ")". Otherwise the name alone is used.
                String nomeAprovador = autorizador.Nome + (autorizador.Nivel != null ? res.getString(R.string.lbl_info_gerais_nivel_autorizador) + autorizador.Nivel + ")" : "");
                if (nomeAprovador != null && nomeAprovador.trim().length() > 0)
                    listaItem.add(new ItemInfoSolicitacaoDTO(R.string.lbl_info_gerais_aprovador, nomeAprovador, null));
            }
        }

        return listaItem;
    }

    /**
     * Parses DtExpiracao with the pattern from the app's date format resource. A missing or
     * unparseable value counts as not expired.
     */
    public boolean isExpirada() {
        // The pattern comes from a string resource, so DtExpiracao must be in that pattern to
        // parse.
        SimpleDateFormat format = AppManager.getUtils().getDateFormat(R.string.date_patern_yyyy_mm_dd_hh_mm);
        boolean expirada = false;
        try {
            Date d = format.parse(DtExpiracao);
            // Compared with the device's current time. An expiry equal to now is not counted as
            // expired, because before() is strict.
            expirada = d.before(Calendar.getInstance().getTime());
        } catch (Exception e) {
        }

        return expirada;
    }

    /**
     * The past check runs first, so a time earlier today shows "Expirada" rather than "Expira
     * Hoje". The raw string is used for comparison and the reformatted one for display. Returns ""
     * if the value is missing or parsing fails.
     */
    public CharSequence getDataExpiracao() {
        SimpleDateFormat format = AppManager.getUtils().getDateFormat(R.string.date_patern_yyyy_mm_dd_hh_mm);
        Date d;
        String[] dateHora;
        CharSequence dataFormatada = "";
        try {
            // The reformatted value is split at spaces into day ([0]) and time ([1]). If it has no
            // space, reading [1] throws in the non-expired branches and the result stays "".
            dateHora = Utils.changeDateFormat(DtExpiracao).split(" ");
            d = format.parse(DtExpiracao);
            // Html.fromHtml returns styled text, which is why the method returns CharSequence.
            // Only the expired and later-today outcomes are wrapped in a red font tag.
            dataFormatada = (d.before(Calendar.getInstance().getTime()) ?
                    Html.fromHtml("<font color=#FF0000>Expirada</font>")
                    : (DateUtils.isToday(d.getTime())) ? Html.fromHtml("<font color=#FF0000>Expira Hoje, às " + dateHora[1] + "</font>") : Html.fromHtml("Expira " + dateHora[0] + ", às " + dateHora[1]));
        } catch (Exception e) {
        }

        return dataFormatada;
    }

}
