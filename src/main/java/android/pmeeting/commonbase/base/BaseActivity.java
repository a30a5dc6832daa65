/*
 * Abstract activity template. onCreate builds an ActivityPresenter for itself, then calls
 * initViews, initData and initListeners in that order. onStart calls loadData.
 */
package android.pmeeting.commonbase.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

  private ActivityPresenter presenter;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenter = new ActivityPresenter(this);
    initViews();
    initData();
    initListeners();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // onStart runs each time the activity comes back to the foreground, so loadData can run many
    // times for one onCreate.
    loadData();
  }

  protected abstract void initViews();

  protected abstract void initListeners();

  protected abstract void initData();

  protected abstract void loadData();

}
