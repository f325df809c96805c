// Stand-in for net.json.JsonData (a JSON library the app calls that can't be had): a JSON object handing on to org.json.
package net.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonData {
    private final JSONObject object;

    public JsonData() {
        object = new JSONObject();
    }

    public JsonData(String text) throws JsonDataException {
        try {
            object = new JSONObject(text);
        } catch (JSONException e) {
            throw new JsonDataException(e);
        }
    }

    public JsonData put(String name, Object value) {
        try {
            object.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public int getInt(String name) throws JsonDataException {
        try {
            return object.getInt(name);
        } catch (JSONException e) {
            throw new JsonDataException(e);
        }
    }

    public String getString(String name) throws JsonDataException {
        try {
            return object.getString(name);
        } catch (JSONException e) {
            throw new JsonDataException(e);
        }
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
