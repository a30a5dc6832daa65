/*
 * Groups Documents under a directory path. getMedias returns the live list rather than a copy, so
 * callers fill it by adding to it. getName is the last segment of the path.
 */
package cc.evrotra.live.file.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个目录下的媒体文件
 */
public class PhotoDirectory {
    private final String path;
    private final List<Document> medias = new ArrayList<>();

    public PhotoDirectory(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return new File(path).getName();
    }

    public List<Document> getMedias() {
        return medias;
    }
}
