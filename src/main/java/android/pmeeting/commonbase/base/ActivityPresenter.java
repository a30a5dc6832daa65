/*
 * Presenter for BaseActivity that keeps the view both in BasePresenter's field and in view2.
 */
package android.pmeeting.commonbase.base;

import android.pmeeting.commonbase.presenter.BasePresenter;

public class ActivityPresenter extends BasePresenter<BaseView> {
  private BaseView view2;

  public ActivityPresenter(BaseView view) {
    super(view);
    this.view2 = view;
  }
}
