/*
 * Reads and writes HTTP bodies as JSON through Gson. The constructor makes the converter accept
 * octet-stream and HTML responses as well as JSON, so bodies labelled that way are still parsed as
 * JSON. It also installs a Gson that handles only @Expose fields and reads StatusSolicitacao from
 * its numeric code. writeInternal logs the body's class before the normal Gson write.
 */
package br.com.elnevio.govermobile.conn;

import android.util.Log;

import br.com.elnevio.framework.utils.Utils;
import br.com.elnevio.govermobile.utils.Enums;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

public class DefaultMessageConverter extends GsonHttpMessageConverter {

	private Gson gson;

	public DefaultMessageConverter() {
		ArrayList<MediaType> mediaTypes = new ArrayList<MediaType>();
		mediaTypes.add(MediaType.APPLICATION_OCTET_STREAM);
		mediaTypes.add(MediaType.TEXT_HTML);
		mediaTypes.add(MediaType.APPLICATION_JSON);
		// This replaces the converter's default media types, so exactly these three are handled.
		setSupportedMediaTypes(mediaTypes);
		// Only a deserializer is registered for StatusSolicitacao, so when writing, the enum goes
		// out in Gson's default enum form.
		gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().registerTypeAdapter(Enums.StatusSolicitacao.class,
				new JsonDeserializer<Enums.StatusSolicitacao>() {
					@Override
					public Enums.StatusSolicitacao deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
						return Enums.StatusSolicitacao.findStatusByCodigo(json.getAsInt());
					}
				}
		).create();
		setGson(gson);
	}

	@Override
	protected void writeInternal(Object o, HttpOutputMessage outputMessage) throws IOException, HttpMessageNotWritableException {
		// Only the type of the body is logged: a login or password change carries credentials.
		Utils.log(Log.INFO, "Sending: " + o.getClass().getSimpleName());
		super.writeInternal(o, outputMessage);
	}

}
