/*
 * Holds theme settings (two background colors, two font colors, two image strings and a timestamp)
 * that travel as JSON. toString and toObject each build a Gson limited to @Expose fields, so only
 * these seven fields are written or read.
 */
package br.com.elnevio.govermobile.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SkinDTO implements Serializable {

    private static final long serialVersionUID = 4804297595813657214L;

    @Expose
    public String BgColor;
    @Expose
    public String BgColorDestaque;
    @Expose
    public String FonteColor;
    @Expose
    public String FonteColorDestaque;
    @Expose
    public String ImagemEmpresa;
    @Expose
    public String ImagemGover;
    @Expose
    public long Timestamp;

    @Override
    public String toString() {

        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(this);
    }

    /**
     * A parse failure is swallowed and gives null, so callers must be ready for a missing skin.
     */
    public static SkinDTO toObject(String json) {

        SkinDTO skinDTO = null;

        try {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            skinDTO = gson.fromJson(json, SkinDTO.class);
        } catch (Exception e) {
        }

        return skinDTO;
    }
}
