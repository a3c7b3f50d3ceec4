package JSONSerializer.JSONSerializer;

import android.content.Context;

import java.io.Serializable;
import java.util.Map;

/**
 * An object that JSON is read into: useValues takes the parsed name/value map, and JSONSerialize
 * gives the object back as JSON text.
 */
public interface JSONSerializable extends Serializable
{
	public String JSONSerialize();

	/**
	 * Values are keyed by JSON name; context is passed through for the implementation's own use.
	 */
	public void useValues(Map<String, Object> values, Context context);
}
