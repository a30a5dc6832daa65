package android.pmeeting.commonbase.net;

/**
 * Description: to parse data to entity
 */
public abstract class Parser2<T> {
    public abstract T parse(String data);
}
