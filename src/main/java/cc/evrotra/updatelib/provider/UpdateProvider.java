package cc.evrotra.updatelib.provider;

import android.support.v4.content.FileProvider;

/**************************
 * 安装APK时向安装器提供文件的FileProvider, 授权为 包名+".update.fileprovider"
 **************************/
public class UpdateProvider extends FileProvider {
}
