package JSONSerializer.JSONSerializer;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JSON object built from the public fields of another object, for posting requests.
 */
public class JSONObject
{
	/**
	 * LinkedHashMap keeps the keys in the order of names, so toString writes them in that order.
	 */
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/**
	 * Takes the public field of the given name from the object for each name, in the order given.
	 * A name with no public field, or a field that is null, is left out.
	 * @param object the object to read
	 * @param names the field names, which become the keys
	 */
	public JSONObject(Object object, String[] names)
	{
		Class<?> objectClass = object.getClass();
		for (String name : names)
		{
			try
			{
				// getField finds only public fields, inherited ones included; any other field
				// gives NoSuchFieldException.
				Field field = objectClass.getField(name);
				Object value = field.get(object);
				if (value != null)
				{
					values.put(name, value);
				}
			}
			catch (NoSuchFieldException e)
			{
				// No public field by this name: the key is left out.
			}
			catch (IllegalAccessException e)
			{
				// Not readable: the key is left out.
			}
		}
	}

	/**
	 * The object as compact JSON text, e.g. {"GasNetworkId":3,"DeviceId":"abc"}.
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder("{");
		boolean first = true;
		for (Map.Entry<String, Object> entry : values.entrySet())
		{
			if (!first)
			{
				builder.append(',');
			}
			first = false;
			appendString(builder, entry.getKey());
			builder.append(':');
			appendValue(builder, entry.getValue());
		}
		return builder.append('}').toString();
	}

	/**
	 * Numbers and booleans are written bare, a nested JSONObject as an object and anything else as
	 * the string of its toString. A whole double has no fraction, so 2.0 is written 2; NaN and
	 * infinity, which JSON cannot hold, are written null.
	 */
	private static void appendValue(StringBuilder builder, Object value)
	{
		// A nested JSONObject's toString is already JSON, so it is appended without quotes.
		if (value instanceof JSONObject || value instanceof Boolean)
		{
			builder.append(value.toString());
		}
		else if (value instanceof Double || value instanceof Float)
		{
			double number = ((Number) value).doubleValue();
			if (Double.isNaN(number) || Double.isInfinite(number))
			{
				builder.append("null");
			}
			else if (number == Math.rint(number) && Math.abs(number) < 1e15)
			{
				builder.append((long) number);
			}
			else
			{
				builder.append(value.toString());
			}
		}
		else if (value instanceof Number)
		{
			builder.append(value.toString());
		}
		else
		{
			// Strings, and every type not handled above, are quoted and escaped.
			appendString(builder, value.toString());
		}
	}

	private static void appendString(StringBuilder builder, String text)
	{
		builder.append('"');
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
			case '"':
				builder.append("\\\"");
				break;
			case '\\':
				builder.append("\\\\");
				break;
			case '\n':
				builder.append("\\n");
				break;
			case '\r':
				builder.append("\\r");
				break;
			case '\t':
				builder.append("\\t");
				break;
			case '\b':
				builder.append("\\b");
				break;
			case '\f':
				builder.append("\\f");
				break;
			default:
				if (c < 0x20)
				{
					builder.append(String.format("\\u%04x", (int) c));
				}
				else
				{
					builder.append(c);
				}
			}
		}
		builder.append('"');
	}
}
