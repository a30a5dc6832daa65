/*
 * Marker interface that adds nothing to Contract.View2, so an activity implements one type.
 */
package android.pmeeting.commonbase.base;

public interface BaseView extends Contract.View2 {
}
