package android.upedu.pmeeting.bean;

/**
 * Share parameters DesCrypto turns to and from JSON.
 */
public class ShareParams {
}
