/*
 * Builds a Photo whose file name is the API host followed by the FileName value from the JSON.
 * When FileName is absent, JSON null, or rejected by VerifyFields.isNull, the Photo is returned
 * with no file name set.
 */
package com.solbetor.finder.queries.deserializers;

import com.solbetor.finder.entities.stations.Photo;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.utils.VerifyFields;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PhotoDeserializer implements JsonDeserializer<Photo> {

    private static final String FILE_NAME = "FileName";

    @Override
    public Photo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();
        Photo photo = new Photo();
        JsonElement fileName = jsonObject.get(FILE_NAME);
        // The key may be missing, where get returns null, or present as a JSON null, where
        // getAsString would throw. Both cases become a Java null.
        String photoUrl = (fileName == null || fileName.isJsonNull()) ? null : fileName.getAsString();
        if (!VerifyFields.isNull(photoUrl)) {
            // A relative value such as "/img/a.jpg" gets BaseQuery.getUrlHost() put in front of
            // it.
            photo.setFileName(BaseQuery.getUrlHost() + photoUrl);
        }
        return photo;
    }
}
