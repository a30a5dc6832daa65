/*
 * Package-private factory for new HashMaps with String or Integer values, plus one prefilled with
 * a single key and value; each call returns a fresh mutable map.
 */
package android.pmeeting.commonbase.net;

import java.util.HashMap;
import java.util.Map;

class ParamMaps {

    public static Map<String,String> newStringMap(){
        return new HashMap<>();
    }

    public static Map<String,Integer> newIntMap(){
        return new HashMap<>();
    }

    public static Map<String,String> newStringMapWith(String key,String value){
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }
}
