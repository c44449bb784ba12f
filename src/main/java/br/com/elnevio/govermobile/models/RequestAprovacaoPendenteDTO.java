/*
 * Keeps approval requests in a local queue table through SolicitacaoDBConnection. Each row holds a
 * generated id and the whole AprovarSolicitacaoRequest, Java-serialized into a single column.
 * Callers add a request with addRequestToQueue, read the queue with getRequestList and delete a
 * row by its id with removeRequestFromQueue. Each static helper gets its connection from
 * SolicitacaoDBConnection.getInstance and reports failure as false or null instead of throwing.
 */
package br.com.elnevio.govermobile.models;

import android.content.Context;

import br.com.elnevio.govermobile.conn.SolicitacaoDBConnection;
import br.com.elnevio.govermobile.models.request.AprovarSolicitacaoRequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class RequestAprovacaoPendenteDTO implements Serializable {

    private static final long serialVersionUID = 9142475076030941648L;

    /**
     * Assigned by the database on insert. It is the only value removeRequestFromQueue has to go
     * on.
     */
    @DatabaseField(generatedId = true)
    public long id;

    /**
     * The request is stored as one serialized blob, so AprovarSolicitacaoRequest must stay
     * Serializable and stay compatible with rows already saved.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public AprovarSolicitacaoRequest request;

    /**
     * ORMLite needs this no-argument constructor to build objects when it reads rows.
     */
    public RequestAprovacaoPendenteDTO() {
    }

    /**
     * Leaves id at 0 so that generatedId assigns a new key when the row is inserted.
     */
    private RequestAprovacaoPendenteDTO(AprovarSolicitacaoRequest request) {
        this.request = request;
    }

    /**
     * Builds a row that carries only the id, with request null, so removeRequestFromQueue can name
     * the row to delete.
     */
    private RequestAprovacaoPendenteDTO(long id) {
        this.id = id;
    }

    /**
     * Returns true if insertElement completes, and false on any exception.
     */
    public static boolean addRequestToQueue(AprovarSolicitacaoRequest aprovarSolicitacaoRequest, Context context) {
        SolicitacaoDBConnection connection = SolicitacaoDBConnection.getInstance(context);
        try {
            connection.insertElement(new RequestAprovacaoPendenteDTO(aprovarSolicitacaoRequest));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null rather than an empty list when the read throws, so callers must check for null.
     */
    public static List<RequestAprovacaoPendenteDTO> getRequestList(Context context) {
        SolicitacaoDBConnection connection = SolicitacaoDBConnection.getInstance(context);
        ArrayList<RequestAprovacaoPendenteDTO> list = null;
        try {
            list = connection.getAllElements(RequestAprovacaoPendenteDTO.class);
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Returns true if removeElement completes without throwing and false otherwise. A true result
     * does not show that a row with that id existed.
     */
    public static boolean removeRequestFromQueue(long id, Context context) {
        SolicitacaoDBConnection connection = SolicitacaoDBConnection.getInstance(context);
        try {
            connection.removeElement(new RequestAprovacaoPendenteDTO(id));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
