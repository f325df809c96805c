// Stand-in for net.json.JsonDataException (a JSON library the app calls that can't be had): the checked error of JsonData.
package net.json;

public class JsonDataException extends Exception {
    public JsonDataException(Throwable cause) {
        super(cause);
    }
}
