/*
 * An immutable media-store entry holding an id and a path. Its title is the last path segment.
 * Equality and hashing use only the path, so two entries with different ids but the same path are
 * equal.
 */
package cc.evrotra.live.file.model;

import cc.evrotra.live.file.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * 媒体库里的一个文件（文档，或图片、音频、视频）
 */
public class Document {
    private final long id;
    private final String path;

    public Document(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return new File(path).getName();
    }

    /**
     * 扩展名是否在 types 中
     */
    public boolean isThisType(ArrayList<String> types) {
        // Matches the path's extension without regard to case: types ["pdf"] matches "/a/B.PDF"
        // but not "/a/pdf".
        return Utils.contains(types.toArray(new String[types.size()]), path);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Document && path.equals(((Document) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
