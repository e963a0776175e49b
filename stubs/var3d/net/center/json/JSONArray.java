/*
 * Replaces var3d's json for this project (var3d is served by no registry): a JSON array read by
 * libGDX's JsonReader.
 */
package var3d.net.center.json;

import com.badlogic.gdx.utils.JsonValue;

public class JSONArray {
	private final JsonValue value;

	public JSONArray(String text) {
		this(JSONObject.parse(text));
	}

	JSONArray(JsonValue value) {
		if (!value.isArray()) throw new JSONException("not a JSON array", null);
		this.value = value;
	}

	public int length() {
		return value.size;
	}

	public JSONObject getJSONObject(int index) {
		JsonValue v = value.get(index);
		if (v == null) throw new JSONException("JSONArray[" + index + "] not found", null);
		return new JSONObject(v);
	}
}
