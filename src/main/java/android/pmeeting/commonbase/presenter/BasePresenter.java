/*
 * Base presenter that keeps the view it was built with in the protected field view.
 */
package android.pmeeting.commonbase.presenter;

import android.pmeeting.commonbase.base.Contract;

public abstract class BasePresenter<T extends Contract.View2> implements Contract {
  protected T view;

  public BasePresenter(T view) {
    this.view = view;
  }
}
