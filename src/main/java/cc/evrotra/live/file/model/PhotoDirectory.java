package cc.evrotra.live.file.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个目录下的媒体文件
 */
public class PhotoDirectory {
    private final String id;
    private final List<Document> medias = new ArrayList<>();

    public PhotoDirectory(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return new File(id).getName();
    }

    public List<Document> getMedias() {
        return medias;
    }
}
