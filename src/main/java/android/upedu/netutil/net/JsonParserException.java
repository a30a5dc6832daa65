/*
 * Checked exception that BaseParser.parseJSON throws, carrying only a message.
 */
package android.upedu.netutil.net;

public class JsonParserException extends Exception {
    public JsonParserException(String message) {
        super(message);
    }
}
