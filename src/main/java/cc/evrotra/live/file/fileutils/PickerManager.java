/*
 * Process-wide holder of the picker settings and of the selected media and document paths. reset
 * swaps in a new instance, so code that kept the old one keeps seeing the old state. toggle works
 * on whichever list it is given and enforces maxCount on that list.
 */
package cc.evrotra.live.file.fileutils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 选择器的设置（由 FilePickerBuilder 写入）与当前已选的文件路径
 */
public class PickerManager {
    private static final String[] DOC_TYPES = {"pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt"};
    private static PickerManager instance = new PickerManager();

    /**
     * No limit until setMaxCount is called.
     */
    int maxCount = Integer.MAX_VALUE;
    boolean showVideo;
    boolean showAudios;
    boolean showGif;
    boolean showFolderView;
    boolean docSupport;
    private final ArrayList<String> mediaFiles = new ArrayList<>();
    private final ArrayList<String> docFiles = new ArrayList<>();
    private final ArrayList<String> docTypes = new ArrayList<>();
    private PickerManagerListener pickerManagerListener;

    public static PickerManager getInstance() {
        return instance;
    }

    /**
     * 每次打开选择器都从默认设置、空的选择开始
     */
    static void reset() {
        instance = new PickerManager();
    }

    /**
     * @param type 1 媒体，2 文档
     */
    public void add(ArrayList<String> paths, int type) {
        // Any type other than 1 goes to the document list; paths already present are not added
        // again.
        ArrayList<String> selected = type == 1 ? mediaFiles : docFiles;
        for (String path : paths) {
            if (!selected.contains(path)) {
                selected.add(path);
            }
        }
    }

    /**
     * 选中或取消 path；已选满 maxCount 个时不再选中，返回 false
     */
    public boolean toggle(ArrayList<String> selected, String path) {
        // Removing first means a selected path can always be unselected, even when the list is
        // full. Example with maxCount 3 and three paths selected: toggling one of them removes it
        // and returns true, while toggling a new path returns false and changes nothing.
        if (!selected.remove(path)) {
            if (selected.size() >= maxCount) {
                return false;
            }
            selected.add(path);
        }
        if (pickerManagerListener != null) {
            // The listener hears the new count after both adds and removals, never after a refused
            // add.
            pickerManagerListener.onItemSelected(selected.size());
        }
        return true;
    }

    public ArrayList<String> getSelectedMedia() {
        return mediaFiles;
    }

    public ArrayList<String> getSelectedDocs() {
        return docFiles;
    }

    public void setPickerManagerListener(PickerManagerListener pickerManagerListener) {
        this.pickerManagerListener = pickerManagerListener;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean showVideo() {
        return showVideo;
    }

    public boolean showAudios() {
        return showAudios;
    }

    public boolean isShowGif() {
        return showGif;
    }

    public boolean isShowFolderView() {
        return showFolderView;
    }

    public boolean isDocSupport() {
        return docSupport;
    }

    public void addDocTypes() {
        docTypes.addAll(Arrays.asList(DOC_TYPES));
    }

    public ArrayList<String> getDocTypes() {
        return docTypes;
    }
}
