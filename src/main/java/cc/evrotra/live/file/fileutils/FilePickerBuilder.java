/*
 * Each getInstance resets the shared PickerManager and returns a fresh builder whose setters write
 * the picker settings into it. pickPhoto or pickFile then starts FilePickerActivity for a result,
 * passing the preselected paths and a picker type. Settings made through an earlier builder are
 * lost once a new builder is created.
 */
package cc.evrotra.live.file.fileutils;

import android.app.Activity;
import android.content.Intent;

import cc.evrotra.live.file.activity.FilePickerActivity;

import java.util.ArrayList;

/**
 * 打开 FilePickerActivity。请求码：233 图片，235 视频，236 音频，234 文档
 */
public class FilePickerBuilder {
    private final PickerManager manager;
    private ArrayList<String> selectedFiles;

    private FilePickerBuilder() {
        PickerManager.reset();
        manager = PickerManager.getInstance();
    }

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        manager.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        this.selectedFiles = selectedFiles;
        return this;
    }

    public FilePickerBuilder addVideoPicker(boolean show) {
        manager.showVideo = show;
        return this;
    }

    public FilePickerBuilder addAudioPicker(boolean show) {
        manager.showAudios = show;
        return this;
    }

    /**
     * 列表里没有拍摄入口，此项不起作用
     */
    public FilePickerBuilder enableCameraSupport(boolean enable) {
        return this;
    }

    public FilePickerBuilder showGifs(boolean show) {
        manager.showGif = show;
        return this;
    }

    public FilePickerBuilder showFolderView(boolean show) {
        manager.showFolderView = show;
        return this;
    }

    public FilePickerBuilder enableDocSupport(boolean enable) {
        manager.docSupport = enable;
        return this;
    }

    public void pickPhoto(Activity context) {
        // Video wins over audio, and audio over images: with showVideo false and showAudios true,
        // the request code is 236.
        start(context, 17, manager.showVideo ? 235 : manager.showAudios ? 236 : 233);
    }

    public void pickFile(Activity context) {
        start(context, 18, 234);
    }

    private void start(Activity context, int pickerType, int requestCode) {
        Intent intent = new Intent(context, FilePickerActivity.class);
        // Null when setSelectedFiles was never called.
        intent.putStringArrayListExtra("SELECTED_PHOTOS", selectedFiles);
        // The picker type is 17 from pickPhoto and 18 from pickFile.
        intent.putExtra("EXTRA_PICKER_TYPE", pickerType);
        context.startActivityForResult(intent, requestCode);
    }
}
