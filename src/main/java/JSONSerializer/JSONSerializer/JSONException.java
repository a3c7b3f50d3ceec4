package JSONSerializer.JSONSerializer;

/**
 * Thrown when JSON text is malformed.
 */
public class JSONException extends Exception
{
	/**
	 * Fixed so serialized instances stay readable across builds of this class.
	 */
	private static final long serialVersionUID = -4287129817325371245L;

	public JSONException(String message)
	{
		super(message);
	}
}
