/*
 * Lets the user pick media or document files and returns their paths to the calling activity. The
 * picker type from the intent (17 for media, anything else for documents) decides which fragment
 * is shown, which selection list of the PickerManager singleton is read, and which result key is
 * written. initContentView fills that singleton with the paths passed in, registers this activity
 * as its listener and adds the fragment. Selections then build up in the singleton until the
 * complete button or a result for request 237 calls returnData.
 */
package cc.evrotra.live.file.activity;

import android.content.Intent;
import android.view.View;

import cc.evrotra.live.file.R;
import cc.evrotra.live.file.base.TitleBaseActivity;
import cc.evrotra.live.file.fileutils.PickerManager;
import cc.evrotra.live.file.fileutils.PickerManagerListener;
import cc.evrotra.live.file.fragment.DocFragment;
import cc.evrotra.live.file.fragment.MediaDetailPickerFragment;
import cc.evrotra.live.file.fragment.MediaFolderPickerFragment;
import cc.evrotra.live.file.interfaces.OnClickMyListener;
import cc.evrotra.live.file.utils.FragmentUtil;
import cc.evrotra.live.file.utils.ShowUtils;

import java.util.ArrayList;

public class FilePickerActivity extends TitleBaseActivity implements PickerManagerListener,DocFragment.PhotoPickerFragmentListener,
        MediaDetailPickerFragment.PhotoPickerFragmentListener,MediaFolderPickerFragment.PhotoPickerFragmentListener
        {
    /**
     * Defaults to 17 when the intent lacks the extra. Every result path reads it again, so it must
     * be set before any selection is returned.
     */
    private int type;//选择的资源文件的类型（17 为图片/媒体）


    @Override
    protected void initTitle() {
        setTitleText("");
        setRightText(getString(R.string.complete), new OnClickMyListener() {
            @Override
            public void onClick(View v) {
                int totalCount;
                // The count comes from the same list that would be returned, so the check matches
                // what the caller receives.
                if (type==17){
                    totalCount = PickerManager.getInstance().getSelectedMedia().size();
                }else {
                    totalCount = PickerManager.getInstance().getSelectedDocs().size();
                }

                if (totalCount>0){
                    //完成
                    if (type==17){
                        returnData(PickerManager.getInstance().getSelectedMedia());
                    }else {
                        returnData(PickerManager.getInstance().getSelectedDocs());
                    }
                }else {
                    // Reached only with an empty selection, so the formatted count is always 0 and
                    // the activity stays open.
                    ShowUtils.showMsg(context, String.format(context.getString(R.string.text_filenum),totalCount));
                }
            }
        });
    }


    @Override
    protected View initContentView() {
        Intent intent =getIntent();
        if (intent!=null){
            if (getSupportActionBar()!=null){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            final ArrayList<String> selectedPaths=intent.getStringArrayListExtra("SELECTED_PHOTOS");
            type = intent.getIntExtra("EXTRA_PICKER_TYPE",17);
            if (PickerManager.getInstance().getMaxCount() == 1 && selectedPaths != null) { // clean up selected photos when single mode.
                selectedPaths.clear();
            }
            if (selectedPaths!=null){
                if (type==17){
                    // Paths passed in go into the media list with tag 1 or into the document list
                    // with tag 2, matching the list that is read back on completion.
                    PickerManager.getInstance().add(selectedPaths,1);
                }else {
                    PickerManager.getInstance().add(selectedPaths,2);
                }
            }

            PickerManager.getInstance().setPickerManagerListener(this);
            openSpecificFragment(type,selectedPaths);
        }
        return null;
    }

    private void openSpecificFragment(int type, ArrayList<String> selectedPaths){
        // Video comes first, then audio, then photos; the folder-view flag only chooses between
        // the folder fragment and the flat fragment for that kind.
        if (type==17){
            // 媒体类型：3 视频，2 音频，1 图片
            if (PickerManager.getInstance().showVideo()){
                if (PickerManager.getInstance().isShowFolderView()){
                    FragmentUtil.addFragment(this,R.id.ll_root,MediaFolderPickerFragment.newInstance(3));
                }else {
                    FragmentUtil.addFragment(this,R.id.ll_root,MediaDetailPickerFragment.newInstance(3));
                }
                setTitleText(getString(R.string.name_videos));
            }else if (PickerManager.getInstance().showAudios()){
                if (PickerManager.getInstance().isShowFolderView()){
                    FragmentUtil.addFragment(this,R.id.ll_root,MediaFolderPickerFragment.newInstance(2));
                }else {
                    FragmentUtil.addFragment(this,R.id.ll_root,MediaDetailPickerFragment.newInstance(2));
                }
                setTitleText(getString(R.string.name_audios));
            }else {
                if (PickerManager.getInstance().isShowFolderView()){
                    FragmentUtil.addFragment(this,R.id.ll_root,MediaFolderPickerFragment.newInstance(1));
                }else {
                    FragmentUtil.addFragment(this,R.id.ll_root,MediaDetailPickerFragment.newInstance(1));
                }
                setTitleText(getString(R.string.name_photos));
            }
        }else {
            setTitleText("");
            // Document types are added only when document support is enabled, and before the
            // DocFragment is created.
            if (PickerManager.getInstance().isDocSupport()){
               PickerManager.getInstance().addDocTypes();
            }
            DocFragment docFragment=DocFragment.newInstance();
            FragmentUtil.addFragment(this,R.id.ll_root,docFragment);
            setTitleText(getString(R.string.name_files));
        }
    }

    @Override
    protected void initData() {

    }

            @Override
            public void onItemSelected(int count) {

            }

            @Override
            public void onSingleItemSelected(ArrayList<String> selectedPhotos) {

            }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 237 with RESULT_OK ends with the current selection, the same path the
        // complete button takes.
        if (requestCode==237&&resultCode==RESULT_OK){
            if (type==17){
                returnData(PickerManager.getInstance().getSelectedMedia());
            }else {
                returnData(PickerManager.getInstance().getSelectedDocs());
            }
        }
    }

    /**
     * The list goes out under SELECTED_PHOTOS for media, the same key the intent used for the
     * incoming selection, or under SELECTED_DOCS otherwise. RESULT_OK and finish then close the
     * picker.
     */
    private void returnData(ArrayList<String> path){
        Intent data=new Intent();
        if (type==17){
            data.putStringArrayListExtra("SELECTED_PHOTOS", path);
        }else {
            data.putStringArrayListExtra("SELECTED_DOCS", path);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
