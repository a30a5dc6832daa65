/*
 * Maps a file name to a drawable resource. getFileType sorts the name into one
 * FilePickerConst.FILE_TYPE by trying the extension lists in a fixed order, and the two public
 * methods turn that type into either a list icon or a preview icon. Each is*File helper passes its
 * own array of extensions to Utils.contains, so the matching rule (case, where in the name) is
 * decided there. An empty name, or one that matches no list, yields UNKNOWN and the noknow
 * drawable.
 */
package cc.evrotra.live.file.utils;

import cc.evrotra.live.file.R;
import cc.evrotra.live.file.fileutils.FilePickerConst;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

public class FileUtils {

	public static final String FILE_TYPE_2 = "FILE_TYPE";

	/**获取文件类型图标
	 * @param filename 文件名称
	 * @return 资源文件地址
     */
	public static int getTypeDrawable(String filename) {
		// Calls getFileType once per branch tested, so a name that matches nothing is classified
		// nine times before the fallback is returned.
		if (getFileType(filename) == FilePickerConst.FILE_TYPE.EXCEL) {
			return R.drawable.icon_file_excel;
		}else if (getFileType(filename) == FilePickerConst.FILE_TYPE.WORD) {
			return R.drawable.icon_file_word;
		} else if (getFileType(filename) == FilePickerConst.FILE_TYPE.PPT) {
			return R.drawable.icon_file_ppt;
		} else if (getFileType(filename) == FilePickerConst.FILE_TYPE.PDF) {
			return R.drawable.icon_file_pdf;
		} else if (getFileType(filename) == FilePickerConst.FILE_TYPE.TXT) {
			return R.drawable.icon_file_text;
		} else if (getFileType(filename) == FilePickerConst.FILE_TYPE.HTML) {
			return R.drawable.icon_file_html;
		} else if (getFileType(filename) == FilePickerConst.FILE_TYPE.IMG) {
			return R.drawable.icon_file_image;
		} else if (getFileType(filename) == FilePickerConst.FILE_TYPE.VIDEO) {
			return R.drawable.icon_file_video;
		} else if (getFileType(filename) == FilePickerConst.FILE_TYPE.AUDIO) {
			return R.drawable.icon_file_audio;
		}
		// Reached for UNKNOWN, including empty names.
		return R.drawable.icon_file_noknow;
	}

	/**获取文件预览类型图标
	 * @param filename 文件名称
	 * @return 资源文件地址
     */
	public static int getTypeDrawablePreview(String filename) {
		// Same type-to-icon mapping as getTypeDrawable but with the preview drawables. AUDIO and
		// VIDEO are tested in the opposite order, which changes nothing since a name gets only one
		// type.
		if (getFileType(filename) == FilePickerConst.FILE_TYPE.EXCEL) {
			return R.drawable.icon_filepreview_excel;
		}else if (getFileType(filename) == FilePickerConst.FILE_TYPE.WORD) {
			return R.drawable.icon_filepreview_word;
		} else if (getFileType(filename) == FilePickerConst.FILE_TYPE.PPT) {
			return R.drawable.icon_filepreview_ppt;
		} else if (getFileType(filename) == FilePickerConst.FILE_TYPE.PDF) {
			return R.drawable.icon_filepreview_pdf;
		} else if (getFileType(filename) == FilePickerConst.FILE_TYPE.TXT) {
			return R.drawable.icon_filepreview_text;
		} else if (getFileType(filename) == FilePickerConst.FILE_TYPE.HTML) {
			return R.drawable.icon_filepreview_html;
		} else if (getFileType(filename) == FilePickerConst.FILE_TYPE.IMG) {
			return R.drawable.icon_filepreview_image;
		} else if (getFileType(filename) == FilePickerConst.FILE_TYPE.AUDIO) {
			return R.drawable.icon_filepreview_audio;
		} else if (getFileType(filename) == FilePickerConst.FILE_TYPE.VIDEO) {
			return R.drawable.icon_filepreview_video;
		}
		return R.drawable.icon_filepreview_noknow;
	}


	private static FilePickerConst.FILE_TYPE getFileType(String filename) {
		// The empty check comes first, so no extension list is tried on an empty name.
		if (StringUtil.isEmpty(filename)) {
			return FilePickerConst.FILE_TYPE.UNKNOWN;
		} else if (isExcelFile(filename)) {
			return FilePickerConst.FILE_TYPE.EXCEL;
		} else if (isDocFile(filename)) {
			return FilePickerConst.FILE_TYPE.WORD;
		} else if (isPPTFile(filename)) {
			return FilePickerConst.FILE_TYPE.PPT;
		} else if (isPDFFile(filename)) {
			return FilePickerConst.FILE_TYPE.PDF;
		} else if (isTxtFile(filename)) {
			return FilePickerConst.FILE_TYPE.TXT;
		} else if (isHtmlFile(filename)) {
			return FilePickerConst.FILE_TYPE.HTML;
		} else if (isImgFile(filename)) {
			return FilePickerConst.FILE_TYPE.IMG;
		} else if (isVideoFile(filename)) {
			return FilePickerConst.FILE_TYPE.VIDEO;
		} else if (isAudioFile(filename)) {
			return FilePickerConst.FILE_TYPE.AUDIO;
		}
		return FilePickerConst.FILE_TYPE.UNKNOWN;
	}

	/**
	 * Each helper builds a new array on every call. To recognize another extension, add it to the
	 * right array. To add a new type, add a branch to getFileType and to both drawable methods.
	 */
	private static boolean isExcelFile(String filename) {
		String[] type = { "xls", "xlsx" };
		return Utils.contains(type, filename);
	}

	private static boolean isDocFile(String filename) {
		String[] type = { "doc", "docx", "dot", "dotx" };
		return Utils.contains(type, filename);
	}

	private static boolean isPPTFile(String filename) {
		String[] type = { "ppt", "pptx" };
		return Utils.contains(type, filename);
	}

	private static boolean isPDFFile(String filename) {
		String[] type = { "pdf" };
		return Utils.contains(type, filename);
	}

	private static boolean isTxtFile(String filename) {
		String[] type = { "txt" };
		return Utils.contains(type, filename);
	}

	private static boolean isHtmlFile(String filename) {
		String[] type = { "htm", "html" };
		return Utils.contains(type, filename);
	}

	private static boolean isImgFile(String filename) {
		String[] type = { "png", "jpg", "jpeg", "bmp" };
		return Utils.contains(type, filename);
	}

	private static boolean isVideoFile(String filename) {
		String[] type = { "avi", "wma", "rmvb", "rm", "mp4", "mid", "3GP" };
		return Utils.contains(type, filename);
	}

	private static boolean isAudioFile(String filename) {
		String[] type = { "mp3" };
		return Utils.contains(type, filename);
	}

}
