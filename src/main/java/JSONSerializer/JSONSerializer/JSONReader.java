package JSONSerializer.JSONSerializer;

import android.content.Context;

import com.solbetor.finder.utils.PArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * JSON deserializer that reads the data for the given target object from a stream
 * 
 */
public class JSONReader
{
	protected JSONSerializable target;
	InputStreamReader reader;
	public PArray names;
	public PArray values;
	int currentChar = -1;
	int charIndex;
	StringBuilder buffer = new StringBuilder();//Constant StringBuilder buffer for dealing with strings

	/**
	 * Creates a new JSONReader with the parameter as its target
	 * @param target the object to be read into
	 */
	public JSONReader(JSONSerializable target)
	{
		this.target = target;
	}
	private JSONReader(StringBuilder buffer)
	{
		this.buffer = buffer;
	}

	public Object JSONDeserialize(InputStream stream, Context c) throws JSONException, IOException
	{
		reader = new InputStreamReader(stream);
		nextChar();
		
		// The root call starts at index 0; the opening brace was consumed by the nextChar above,
		// so the nested call's own nextChar lands on the first token inside it.
		JSONDeserialize(reader, 0);
		
		for (int i = 0; i < names.getLength(); i++)
		{
		}
		return target;
	}
	

	/**
	 * Reads a JSON object from the reader, collecting its names and values
	 * @param inReader the reader to read from
	 * @param startIndex the character index the object starts at
	 * @return the target if one is set, otherwise this reader
	 * @throws JSONException Thrown if the string is malformed
	 * @throws IOException  If there's an error reading from the Stream
	 */
	public Object JSONDeserialize(InputStreamReader inReader, int startIndex) throws JSONException, IOException
	{
		// Stays this reader when no target is set, so a nested object comes back as a reader whose
		// names and values hold its fields.
		Object returning = this;
		reader = inReader;
		names = new PArray();
		values = new PArray();//lists for storing names and values

		Object currentItem = null;
		nextChar();
		// charIndex is reset after nextChar, so skipped whitespace before the first token is not
		// counted.
		charIndex = startIndex + 1;//The index references the current available char
		
		//The loop ends when it reaches a closing brace, the end of the stream or an error
		while (currentChar != -1)
		{
			if (currentChar == (int)'}')//When the closing brace is found, the json is finished and the counts of names and values are checked
			{
				// The final item is added at the brace because no comma follows it; an empty
				// object has no names and adds no value.
				if (currentItem != null || names.getLength() > 0)
					values.add(currentItem);
				if (values.getLength() > names.getLength())
				{
					throw new JSONException("Malformed JSON String, insufficient names near index " + charIndex);
				}
				if (values.getLength() < names.getLength())
				{
					throw new JSONException("Malformed JSON String, insufficient values near index " + charIndex);
				}

				if (target!=null)
					returning = target;
				break;
			}
			else if (currentChar == (int)':') //When a colon is found, the preceding item is added as a name
			{
				// A name is only recorded at a colon, so names and values stay paired by position.
				names.add(currentItem);
				
				currentItem = null;
				nextChar();//The item flag is set to no item, and the next available char is grabbed
				
				// Two colons in a row, as in a:b:c, leave names two ahead of values and fail here.
				if (values.getLength() + 1 < names.getLength())//values length should never fall more than one behind name length
				{
					throw new JSONException("Malformed JSON String, insufficient values near index " + charIndex);
				}
			}
			else if (currentChar == (int)',') //When a , is found, the preceding item is added as a value
			{
				values.add(currentItem);
				
				currentItem = null;
				nextChar();
				
				// A comma before any colon, as in {1,2}, makes values outrun names and fails here.
				if (values.getLength() > names.getLength())
				{
					throw new JSONException("Malformed JSON String, insufficient names near index " + charIndex);
				}
			}
			else //If none of the above terminator characters are read, the current item is retrieved
			{
				// Two tokens without a separator, such as "a" "b", are rejected rather than one
				// silently replacing the other.
				if (currentItem != null)
					throw new JSONException("Malformed JSON String, non-seperated values at index " + charIndex);
				
				currentItem = JSONDeserializeValue();
			}
		}
		
		if (currentChar == -1)
			throw new JSONException("Malformed JSON String, non-terminating object at index " + startIndex);
		
		return returning;
	}
	/**
	 * Called when a item needs to be deserialized
	 * @return the object returned
	 * @throws JSONException Thrown if there's an error in the json string
	 * @throws IOException Thrown if there's an unknown error pulling the string from the stream
	 */
	private Object JSONDeserializeValue() throws JSONException, IOException
	{
		Object currentItem;
		//When a " is found, a string is returned.
		//Sets the result as the value
		if (currentChar == (int)'\"') 
		{
			// The string reader stops on the closing quote, so this nextChar moves past it to the
			// next token.
			currentItem = JSONDeserializeString();
			nextChar();
		}
		//When a { is found, a new reader sharing the buffer is set up and started
		//Its result is set as the value
		else if (currentChar == (int)'{') 
		{
			// The nested reader shares this reader's buffer, which is cleared on each use, so any
			// string built from it must be copied out before the next read.
			JSONReader newReader = new JSONReader(buffer);
			
			currentItem = newReader.JSONDeserialize(reader, charIndex);
			
			// The nested reader advanced the shared stream; its index is copied back so error
			// positions stay correct.
			charIndex = newReader.charIndex;
			
			// The nested reader stops on its closing brace, which this call moves past.
			nextChar();
		}
		//When a [ is found, a PArray is returned
		//Sets the result as the value
		else if (currentChar == (int)'[')
		{
			currentItem = JSONDeserializeArray();
			nextChar();
		}
		else
		{
			currentItem = JSONDeserializeEtc();
		}
		
		return currentItem;
	}

	/**
	 * Reads a bare value such as a number, true, false or null, returning it as raw text including
	 * any trailing whitespace before the terminator.
	 */
	private Object JSONDeserializeEtc() throws JSONException, IOException
	{
		int startIndex = charIndex;
		StringBuilder returnBuffer = getBuffer();
		
		try
		{
			//The chars are collected until a , or : or some other terminator character is found,
			//and the preceding chars are returned as a string.
			while (currentChar != (int)',' && currentChar != (int)':' && currentChar != (int)'}' && currentChar != (int)']')
			{
				if (currentChar == -1)
					throw new JSONException("Malformed JSON String, non-terminating value at index " + startIndex);
				returnBuffer.append((char)currentChar);
					
				nextChar();
			}

			// The terminator is left as the current char for the caller to handle, so the index is
			// stepped back by one.
			charIndex--;
			
			return returnBuffer.toString();
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			throw new JSONException("Malformed JSON String, non-terminating value at index " + startIndex);
		} catch (StringIndexOutOfBoundsException e) {
			throw new JSONException("Malformed JSON String, non-terminating value at index " + startIndex);
		}
	}
	
	/**
	 * Reads an array; a null item between commas is added as null, but a null last item is
	 * dropped.
	 */
	private Object JSONDeserializeArray() throws JSONException, IOException
	{
		int startIndex = charIndex;//A copy of the start index of this array
		PArray returnArray = null;//The array that will be returned
		Object currentItem = null;//The most recently read item
		nextChar();
		returnArray = new PArray();
		
		try
		{
			//Until the closing bracket is read, the array keeps taking values and adding them to the PArray
			while (currentChar != (int)']')
			{
				if (currentChar == -1)
					throw new JSONException("Malformed JSON String, non-terminating array at index " + startIndex);
				if (currentChar == (int)',')
				{
					// Commas add the item last read, so [1,,2] adds 1 twice because currentItem is
					// not reset.
					returnArray.add(currentItem);
					nextChar();
				}
				else 
				{
					currentItem = JSONDeserializeValue();
				}
			}

			if (currentItem != null)
				returnArray.add(currentItem);//The last item is added
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			throw new JSONException("Malformed JSON String, non-terminating array at index " + startIndex);
		}
		
		return returnArray; //Returns the PArray
	}

	/**
	 * Pulls a string from the inputStream and returns it with its escapes resolved
	 * @return the unescaped string
	 * @throws JSONException
	 * @throws IOException
	 */
	public String JSONDeserializeString() throws JSONException, IOException
	{
		// Uses nextCharString rather than nextChar so whitespace inside the string is kept.
		boolean escape = false;//Flag on whether the current char is escaped or not
		//Skips the opening quote
		nextCharString();
		int startIndex = charIndex;
		
		StringBuilder returnBuffer = getBuffer();
		
		try
		{
			//Until the " ending char is encountered, the values given are added to the buffer and will be returned as a string
			while (true)
			{
				boolean literal = true;
				if (currentChar == -1)
					throw new JSONException("Malformed JSON String, non-terminating String at index " + startIndex);
				// A backslash only starts an escape when not itself escaped, so "\\" yields one
				// backslash.
				if (currentChar == (int)'\\' && !escape) 
				{
					escape = true;
				}
				else if (currentChar == (int)'\"' && !escape) 
				{
					break;
				}
				else
				{
					if (escape)
					{
						literal = false;
						
						if (currentChar == (int)'n') 
							returnBuffer.append('\n');
						else if (currentChar == (int)'b')
							returnBuffer.append('\b');
						else if (currentChar == (int)'f')
							returnBuffer.append('\f');
						else if (currentChar == (int)'r')
						{
							//Escaped carriage returns are dropped
						}
						else if (currentChar == (int)'t')
							returnBuffer.append('\t');
						else if (currentChar == (int)'u')
						{
							String unicode = "";
							for (int i = 0; i < 4; i++)
							{
								nextChar();
								unicode += (char)currentChar;
							}
							
							// Four hex digits give one UTF-16 unit, for example 00e9 gives 233.
							int j = Integer.parseInt(unicode, 16);
							
							returnBuffer.append((char)(j+ -0));
						}
						else
							literal = true;
						
						escape = false;
					}
					
					if (literal)
					{
						returnBuffer.append((char)currentChar);
					}
				}
				nextCharString();
			}
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			throw new JSONException("Malformed JSON String, non-terminating String at index " + startIndex);
		}
		
		return returnBuffer.toString();
	}

	
	/**
	 * Reads exactly one char without skipping whitespace; used inside strings.
	 */
	public void nextCharString() throws IOException
	{
		currentChar = reader.read();
		charIndex++;
	}
	/**
	 * Moves the inputStream along one character, and sets the currentChar integer to point to the next character
	 * @throws IOException
	 */
	public void nextChar() throws IOException
	{
		currentChar = reader.read();
		charIndex++;
		//Skip spaces, tabs, and newlines
		while (currentChar == (int)' ' || currentChar == (int)'\t' || currentChar == (int)'\n' || currentChar == (int)'\r')
		{
			currentChar = reader.read();
			charIndex++;
		}
	}
	
	/**
	 * Returns the single shared builder emptied, so only one string may be built from it at a
	 * time.
	 */
	public StringBuilder getBuffer()
	{
		buffer.delete(0, buffer.length());
		return buffer;
	}
}
