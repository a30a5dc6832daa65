/*
 * Groups contract types; View2 is an empty marker that bounds BasePresenter's view type.
 */
package android.pmeeting.commonbase.base;

public interface Contract {

  public interface View2 {
  }

}
