/*
 * Uses BasePresenter's raw type to store the given view and adds nothing else.
 */
package android.pmeeting.commonbase.presenter;

import android.pmeeting.commonbase.base.Contract;

public class AgoraPresenter extends BasePresenter {
  public AgoraPresenter(Contract.View2 view) {
    super(view);
  }
}
