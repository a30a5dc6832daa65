/*
 * Activity whose hooks are all empty except initData, which creates an AgoraPresenter for this
 * activity while BaseActivity.onCreate runs.
 */
package android.pmeeting.commonbase.base;

import android.pmeeting.commonbase.presenter.AgoraPresenter;

public class BaseAgoraActivity extends BaseActivity {

  private AgoraPresenter agoraPresenter;

  @Override
  protected void initViews() {
  }

  @Override
  protected void initListeners() {

  }

  @Override
  protected void initData() {
    agoraPresenter = new AgoraPresenter(this);
  }

  @Override
  protected void loadData() {

  }
}
