/*
 * Gson-mapped user record with a numeric Id, a name, a TrocarSenha flag, a list of
 * PerfilUsuarioDTO profiles, the SkinDTO theme and an AprovaItem flag.
 */
package br.com.elnevio.govermobile.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class UsuarioDTO implements Serializable {

    private static final long serialVersionUID = 4819196166619002193L;

    @Expose
    public int Id;
    @Expose
    public String Nome;
    @Expose
    public boolean TrocarSenha;
    @Expose
    public List<PerfilUsuarioDTO> Perfils;
    @Expose
    public SkinDTO Skin;
    @Expose
    public boolean AprovaItem;
}
