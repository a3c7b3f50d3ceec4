/*
 * Turns one configuration entry into a Data object. The entry's MasterKey, DataType and KeyList
 * are copied first. Then its Value, either a single element or a JSON array, is converted element
 * by element according to the numeric DataType. Strings become StyledLabels, primitives and simple
 * structures go back to Gson, and styled views are deserialized through the context and stamped
 * with the entry's master key. An unrecognised DataType yields a null value, or a list of nulls
 * for an array.
 */
package com.solbetor.finder.queries.deserializers;

import com.solbetor.finder.entities.styledviewdata.Data;
import com.solbetor.finder.entities.styledviewdata.ExternalCheckinObject;
import com.solbetor.finder.entities.styledviewdata.ExternalGamesObject;
import com.solbetor.finder.entities.styledviewdata.ExternalGoogleAnalyticsObject;
import com.solbetor.finder.entities.styledviewdata.ExternalLanguagesObject;
import com.solbetor.finder.entities.styledviewdata.ExternalRewardsObject;
import com.solbetor.finder.entities.styledviewdata.ExternalShareObject;
import com.solbetor.finder.entities.styledviewdata.Inset;
import com.solbetor.finder.entities.styledviewdata.Point;
import com.solbetor.finder.entities.styledviewdata.SFEnum;
import com.solbetor.finder.entities.styledviewdata.StyledButton;
import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.entities.styledviewdata.StyledSlideScreen;
import com.solbetor.finder.entities.styledviewdata.StyledTableCell;
import com.solbetor.finder.entities.styledviewdata.StyledTextField;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ConfigurationsDataValueDeserializer implements JsonDeserializer<Object> {

    /**
     * These are the JSON property names of one configuration entry.
     */
    private static final String KEYS = "KeyList";
    private static final String MASTER_KEY = "MasterKey";
    private static final String DATA_TYPE = "DataType";
    private static final String VALUE = "Value";

    @SuppressWarnings("unused")
    private static final String KEY = "Key";

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();

        Data data = new Data();
        // MasterKey and DataType must be present, since get returns null for a missing key. They
        // are stored on data before the value is read, because getDeserializedValue and
        // configureStyledView take both from data.
        data.setMasterKey(jsonObject.get(MASTER_KEY).getAsString());
        data.setDataType(jsonObject.get(DATA_TYPE).getAsInt());
        final JsonElement keys = jsonObject.get(KEYS);
        // KeyList must be a JSON array. A missing one fails with a NullPointerException in
        // setKeysOnData, and any other element type fails with a ClassCastException here.
        final JsonArray keysJsonArray = (JsonArray) keys;
        setKeysOnData(data, keysJsonArray);

        int dataType = data.getDataType();

        JsonElement jsonElement = jsonObject.get(VALUE);

        // An array Value becomes a List with one converted item per element. Anything else,
        // including a JSON null or a missing Value, goes through getDeserializedValue as a single
        // element.
        if (jsonElement instanceof JsonArray) {
            setValueOnDataArray(dataType, jsonElement, data, context);
        }
        else {
            data.setValue(getDeserializedValue(jsonElement, context, data));
        }

        return data;
    }

    private void setKeysOnData(Data data, JsonArray keysJsonArray) {
        // Code 1 is passed only to obtain an empty ArrayList. Erased generics mean its declared
        // element type does not stop the strings being added.
        List<String> keys = (List<String>) getList(keysJsonArray, 1);
        for (int i = 0; i < keysJsonArray.size(); i++) {
            keys.add(keysJsonArray.get(i).getAsString());
        }
        data.setKeys(keys);
    }

    /**
     * Every element is converted with the entry's single DataType. For example, DataType 3 with
     * Value [4, 7] gives a list of two Integers, 4 and 7.
     */
    private void setValueOnDataArray(int dataType, JsonElement jsonElement, Data data, JsonDeserializationContext context) {
        int count = ((JsonArray) jsonElement).size();
        List list = getList(jsonElement, dataType);
        for (int i = 0; i < count; i++) {
            list.add(getDeserializedValue(((JsonArray) jsonElement).get(i), context, data));
        }
        data.setValue(list);
    }

    /**
     * Every branch returns a new, empty ArrayList. Because type arguments are erased at runtime,
     * the chosen case does not change what the list may hold; it only documents the expected
     * element type.
     */
    private List<? extends Object> getList(JsonElement jsonElement, int dataType) {
        List<? extends Object> list;
        switch (dataType) {
            case 1: // TableCell, so we create a label
                list = new ArrayList<StyledLabel>();
                break;
            case 2: // bool
                list = new ArrayList<Boolean>();
                break;
            case 3: // int
                list = new ArrayList<Integer>();
                break;
            case 4: // Float
                list = new ArrayList<Float>();
                break;
            case 5: // double
                list = new ArrayList<Double>();
                break;
            case 8: // inset
                list = new ArrayList<Inset>();
                break;
            case 9: // Point
                list = new ArrayList<Point>();
                break;
            case 15: // String HTML
                list = new ArrayList<String>();
                break;
            case 11: // Enum
                list = new ArrayList<SFEnum>();
                break;
            case 100: // StyledLabel
                list = new ArrayList<StyledLabel>();
                break;
            case 101: // StyledView
            case 120:
            case 121:
                list = new ArrayList<StyledView>();
                break;
            case 151: // StyledTextField
            case 105: // StyledTextField
                list = new ArrayList<StyledTextField>();
                break;
            case 102: // StyledButton
                list = new ArrayList<StyledButton>();
                break;
            case 103: // StyledTableCell
            case 122: // StyledTableCell
                list = new ArrayList<StyledTableCell>();
                break;
            case 117: // StyledDivider
                list = new ArrayList<StyledDivider>();
                break;
            case 118: // StyledViewSlider
                list = new ArrayList<StyledSlideScreen>();
                break;
            case 203: // String
                list = new ArrayList<StyledLabel>();
                break;
            case 210: // RewardsScreen
                list = new ArrayList<ExternalRewardsObject>();
                break;
            case 211: // GameScreen
                list = new ArrayList<ExternalGamesObject>();
                break;
            case 212: // ShareScreen
                list = new ArrayList<ExternalShareObject>();
                break;
            case 214: // GoogleAnalyticsScreen
                list = new ArrayList<ExternalGoogleAnalyticsObject>();
                break;
            case 216: // CheckinDemander
                list = new ArrayList<ExternalCheckinObject>();
                break;
            case 217: // PreferredLanguageScreen
                list = new ArrayList<ExternalLanguagesObject>();
                break;
            // Unlisted codes such as 6, 7, 10 or 200 still get a list, and their elements come
            // back as null from getDeserializedValue.
            default:
                list = new ArrayList<Object>();
                break;
        }

        return list;
    }

    private Object getDeserializedValue(JsonElement jsonElement, JsonDeserializationContext context, Data data) {

        int dataType = data.getDataType();

        String masterKey = data.getMasterKey();

        Object object = null;
        switch (dataType) {
            case 1: // TableCell, we use a StyledLabel
            case 15: // HTML String
            case 203: // plain string
                // The element must be a JSON primitive, because getAsString throws for objects and
                // arrays. For codes 1, 15 and 203, only the text is set on the new label.
                StyledLabel label = new StyledLabel();
                label.setText(jsonElement.getAsString());
                if (dataType == 15) {
                    // Code 15 alone marks the text as HTML; codes 1 and 203 leave the label's
                    // default.
                    label.setHtml(true);
                }
                object = label;
                break;
            case 2: // bool
                object = context.deserialize(jsonElement, Boolean.class);
                break;
            case 3: // int
                object = context.deserialize(jsonElement, Integer.class);
                break;
            case 4: // Float
                object = context.deserialize(jsonElement, Float.class);
                break;
            case 5: // double
                object = context.deserialize(jsonElement, Double.class);
                break;
            case 8: // inset
                object = context.deserialize(jsonElement, Inset.class);
                break;
            case 9: // Point
                object = context.deserialize(jsonElement, Point.class);
                break;
            case 11: // Enum
                object = context.deserialize(jsonElement, SFEnum.class);
                break;
            case 100: // StyledLabel
                StyledView styledLabel = context.deserialize(jsonElement, StyledLabel.class);
                // The element is read through the context, so any deserializer registered for
                // StyledLabel applies, and the master key is then copied onto the result.
                object = configureStyledView(styledLabel, masterKey);
                break;
            case 151: // StyledTextField
            case 105: // StyledTextField
                StyledView styledTextField = context.deserialize(jsonElement, StyledTextField.class);
                object = configureStyledView(styledTextField, masterKey);
                break;
            case 120: // StyledView of StyledView, we use an StyledView object as container
            case 121: // StyledView of something else, we use an StyledView object as container
            case 122: // StyledTableCell of something else, we use an StyledView object as container
            case 101: // StyledView
                // The StyledView variable declared for case 100 is reused here to hold a plain
                // StyledView, which serves as the container for codes 120, 121, 122 and 101.
                styledLabel = context.deserialize(jsonElement, StyledView.class);
                object = configureStyledView(styledLabel, masterKey);
                break;
            case 103: // StyledTableCell
                StyledTableCell styledTableCell = context.deserialize(jsonElement, StyledTableCell.class);
                object = configureStyledView(styledTableCell, masterKey);
                break;
            case 102: // StyledButton
                StyledButton styledButton = context.deserialize(jsonElement, StyledButton.class);
                object = configureStyledView(styledButton, masterKey);
                break;
            case 117: // StyledDivider
                StyledDivider styledDivider = context.deserialize(jsonElement, StyledDivider.class);
                object = configureStyledView(styledDivider, masterKey);
                break;
            case 118: // StyledViewSlider
                StyledSlideScreen styledSlideScreen = context.deserialize(jsonElement, StyledSlideScreen.class);
                object = configureStyledView(styledSlideScreen, masterKey);
                break;
            case 210: //ExternalRewardsObject
                // The external screen objects are returned as Gson builds them and get no master
                // key.
                object = context.deserialize(jsonElement, ExternalRewardsObject.class);
                break;
            case 211: //ExternalGamesObject
                object = context.deserialize(jsonElement, ExternalGamesObject.class);
                break;
            case 212: //ExternalShareObject
                object = context.deserialize(jsonElement, ExternalShareObject.class);
                break;
            case 214: //ExternalGoogleAnalyticsObject
                object = context.deserialize(jsonElement, ExternalGoogleAnalyticsObject.class);
                break;
            case 216: //ExternalCheckinObject
                object = context.deserialize(jsonElement, ExternalCheckinObject.class);
                break;
            case 217: // PreferredLanguageScreen
                object = context.deserialize(jsonElement, ExternalLanguagesObject.class);
                break;
            // Codes with no case, for example 6, leave object null, which then becomes the entry's
            // value or a list element.
            default:
                break;
        }

        return object;
    }

    private StyledView configureStyledView(StyledView styledView, String masterKey) {
        // The null check matters because the context can return null, for instance for a JSON null
        // element.
        if (null != styledView) {
            styledView.setMasterKey(masterKey);
        }

        return styledView;
    }
}
