package app.download.http;

/** A stream read straight from its own connection (reports count it apart from the others). */
public interface DirectSource extends DataSource2 {
}
