/*
 * Replaces var3d's json for this project (var3d is served by no registry): a JSON object read by
 * libGDX's JsonReader.
 */
package var3d.net.center.json;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class JSONObject {
	private final JsonValue value;

	public JSONObject(String text) {
		this(parse(text));
	}

	JSONObject(JsonValue value) {
		if (!value.isObject()) throw new JSONException("not a JSON object", null);
		this.value = value;
	}

	static JsonValue parse(String text) {
		try {
			return new JsonReader().parse(text);
		} catch (RuntimeException e) {
			throw new JSONException("bad JSON text", e);
		}
	}

	private JsonValue get(String key) {
		JsonValue v = value.get(key);
		if (v == null) throw new JSONException("JSONObject[\"" + key + "\"] not found", null);
		return v;
	}

	public boolean has(String key) {
		return value.has(key);
	}

	public String getString(String key) {
		JsonValue v = get(key);
		if (!v.isValue()) throw new JSONException("JSONObject[\"" + key + "\"] is not a string", null);
		return v.asString();
	}

	public boolean getBoolean(String key) {
		try {
			return get(key).asBoolean();
		} catch (IllegalStateException e) {
			throw new JSONException("JSONObject[\"" + key + "\"] is not a boolean", e);
		}
	}

	public float getFloat(String key) {
		try {
			return get(key).asFloat();
		} catch (IllegalStateException | NumberFormatException e) {
			throw new JSONException("JSONObject[\"" + key + "\"] is not a number", e);
		}
	}

	public int getInt(String key) {
		try {
			return get(key).asInt();
		} catch (IllegalStateException | NumberFormatException e) {
			throw new JSONException("JSONObject[\"" + key + "\"] is not a number", e);
		}
	}

	public JSONObject getJSONObject(String key) {
		return new JSONObject(get(key));
	}

	public JSONArray getJSONArray(String key) {
		return new JSONArray(get(key));
	}
}
