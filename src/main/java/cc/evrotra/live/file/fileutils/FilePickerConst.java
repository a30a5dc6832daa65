/*
 * Declares the FILE_TYPE enum of file categories, ending with UNKNOWN.
 */
package cc.evrotra.live.file.fileutils;

public class FilePickerConst {

    public enum FILE_TYPE {
        EXCEL, WORD, PPT, PDF, TXT, HTML, IMG, VIDEO, AUDIO, UNKNOWN
    }
}
