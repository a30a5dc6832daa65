/*
 * Base server addresses as string constants; STATIC_URL alone has no trailing slash, so paths
 * joined to it need a leading one.
 */
package android.pmeeting.commonbase.util;

public class ServerUrls {

	public static final String CLOUD_URL = "http://cloud.partner-cloud.example/";
	public static final String WWW_URL = "http://www.edu-portal.example/";
	public static final String STATIC_URL = "http://static.edu-portal.example";
	public static final String SNS_URL = "http://sns.edu-portal.example/";
	
}
