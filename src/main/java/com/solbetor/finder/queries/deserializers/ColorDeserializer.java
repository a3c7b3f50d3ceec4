/*
 * Builds a StateColor from a JSON object whose Normal and Pressed entries are colour strings. Each
 * string is decoded to a number and reordered from RGBA to the ARGB int layout. Both keys are
 * required, because a missing key makes get return null and the getAsString call fails.
 */
package com.solbetor.finder.queries.deserializers;

import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.utils.VerifyFields;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ColorDeserializer implements JsonDeserializer<StateColor> {

    private static final String NORMAL = "Normal";
    private static final String PRESSED = "Pressed";

    @Override
    public StateColor deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();

        StateColor stateColor = new StateColor();
        stateColor.setNormal(RGBAtoARGB(jsonObject.get(NORMAL).getAsString()));
        stateColor.setPressed(RGBAtoARGB(jsonObject.get(PRESSED).getAsString()));

        return stateColor;
    }

    /**
     * Takes the low byte as alpha and moves it to the top, then shifts red, green and blue down
     * one byte. For example, 0x11223344 becomes alpha 0x44000000 and rgb 0x00112233, giving
     * 0x44112233. The int cast keeps only the low 32 bits.
     */
    public static int RGBAtoARGB(long rgba){
        long alpha = (rgba & 0xff) << 24;
        long rgb = (rgba & 0xffffff00) >> 8;

        return (int) (alpha | rgb);
    }

    public static int RGBAtoARGB(String s) {

        // When VerifyFields.isNull accepts the string, the result is 0. Otherwise Long.decode
        // reads decimal, 0x or # hex, or leading-zero octal, so "#11223344" gives 0x44112233. A
        // malformed string throws NumberFormatException.
        return VerifyFields.isNull(s) ? 0 : RGBAtoARGB(Long.decode(s));
    }
}
