package app.apk.parse;

/** A manifest that can't be read from an archive. */
public class XmlParseException extends RuntimeException {
    public XmlParseException(String message) {
        super(message);
    }
}
