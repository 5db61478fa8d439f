/*
 * Parses each server date string with the local-time pattern yyyy-MM-dd'T'HH:mm:ss. A new
 * SimpleDateFormat is built per call, so no formatter instance is shared between threads.
 */
package com.obrelia.raseed.model.Utilities;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the dates the server sends, e.g. "2024-03-05T14:30:00", in this device's time zone.
 */
public class DateDeserializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // parse reads from the start and ignores trailing text, so a string with a fraction of
            // a second after the seconds still parses, with the fraction dropped.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(json.getAsString());
        } catch (ParseException e) {
            // A bad string becomes a JsonParseException, so Gson fails the whole conversion rather
            // than leaving the field null.
            throw new JsonParseException(e);
        }
    }
}
