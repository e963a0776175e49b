/*
 * Replaces var3d's json for this project (var3d is served by no registry): thrown for text that
 * is no JSON, a missing key or a value of another type.
 */
package var3d.net.center.json;

public class JSONException extends RuntimeException {
	public JSONException(String message, Throwable cause) {
		super(message, cause);
	}
}
