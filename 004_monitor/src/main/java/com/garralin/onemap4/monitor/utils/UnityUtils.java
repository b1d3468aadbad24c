/*
 * Splits an absolute URL into its root, path, path with query, or query string, chosen by a type
 * code; any other code returns the URL unchanged.
 */
package com.garralin.onemap4.monitor.utils;

import org.springframework.stereotype.Component;

@Component
public class UnityUtils {

    /**
     * 根据传入的url获取真实的URL
     * 1根路径
     * 2仅路径
     * 3路径及请求
     * 4仅请求
     */
    public static String getRealUrlUtil (String url,Integer type){
        int index = url.indexOf("/",url.indexOf("/") +2);
        if (index < 0) index = url.length();
        switch (type){
            case 1:// 根路径
                url = url.substring(0,index);
                break;
            case 2:// url
                int i = url.indexOf("?");
                url = i < 0 ? url.substring(index):url.substring(index,i);
                break;
            case 3:// url+param
                url = url.substring(index);
                break;
            case 4:// param
                int j = url.indexOf("?");
                url = j < 0 ? "":url.substring(j + 1);
                break;
        }
        return url;
    }

}
