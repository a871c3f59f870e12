/*
 * Sends tracking requests for a list of URLs. trackUrlsWithCallback walks the list in order,
 * passing each String to requestUrl and calling excute on each FAdUrl, and skips any other item
 * type. requestUrl adjusts the URL, then issues a GET with the shared user agent on a new thread
 * of its own and reports to an optional callback whether the status was 200. Because each String
 * URL gets its own thread and HTTP client, requests finish in no set order and callbacks run off
 * the caller's thread.
 */
package unnamed;

import com.brinedor.ad.ApplicationState;
import com.brinedor.ad.FAdUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * 跟踪URL地址上报服务器
 *
 */
public class UrlTracker {

    /**
     * 跟踪URL地址上报服务器
     * @param trackUrls  要跟踪的URL List 可以直接传入处理后的 FAdUrl 列表
     * @param key  备注，在tracking时使用
     */
    public static void trackUrls(List<Object> trackUrls, final String key)
    {
        // Passes no callback, so request results are not reported anywhere.
        trackUrlsWithCallback(trackUrls, key, false, null);
    }

    /**
     * 跟踪URL地址上报服务器 回调接口
     * @param trackUrls  要跟踪的URL List 可以直接传入处理后的 FAdUrl 列表
     * @param key  备注，在tracking时使用
     */
    public static void trackUrlsWithCallback(List<Object> trackUrls, final String key, boolean withComplete, ResultCallback callback)
    {
        // Any exception or error during the walk ends it silently, so items after the failing one
        // are not tracked and nothing reaches the callback for them.
        try {
            if (trackUrls != null && trackUrls.size() > 0)
            {
                for (int i = 0; i < trackUrls.size(); i++ )
                {
                    Object item = trackUrls.get(i);
                    // String items only start a thread here and return at once, while excute on an
                    // FAdUrl is called directly on the caller's thread.
                    if (item instanceof String)
                    {
                        String turl = (String)item;
                        requestUrl(turl, key, withComplete, callback);
                    }
                    else if (item instanceof FAdUrl)
                    {
                        FAdUrl turl = (FAdUrl)item;
                        turl.excute();
                    }
                }
            }
        }catch (Exception e){

        }catch (Error e){

        }

    }
    public static void requestUrl(final String url, final String key, final boolean withComplete, final ResultCallback callback)
    {
        // A null or empty URL returns before any thread starts, so the callback is never called
        // for it.
        if (url==null || url.length() <= 0)
        {
            return;
        }

        // The adjusted form, not the URL passed in, is what gets requested; it is final so the
        // worker thread can capture it.
        final String adjustedUrl = FAdUrl.adjustUrl(url, true);

        new Thread(new Runnable() {

                    public void run() {
                        try {

                            HttpClient httpclient = new DefaultHttpClient();
                            HttpParams httpParams = httpclient.getParams();
                            HttpGet httpget = new HttpGet(adjustedUrl);
                            httpget.addHeader("User-Agent", ApplicationState.UserAgent);

                            // The blocking execute runs on the worker thread, so a slow server
                            // delays only this request's callback.
                            HttpResponse httpResponse = httpclient.execute(httpget);

                            int statusCode = 0;
                            if (httpResponse != null)
                                statusCode = httpResponse.getStatusLine().getStatusCode();
                            // Only the status is read, so the client's connections are let go here.
                            httpclient.getConnectionManager().shutdown();

                            Map<String, String> para = new HashMap<String, String>();
                            if (key != null && key.length() > 0)
                            {
                                para.put(key, "" + statusCode);
                            }
                            else
                            {
                                para.put("postState", "" + statusCode);
                            }

                            if (withComplete) {
                            }

                            // Only status 200 counts as success; any other code, including other
                            // 2xx, gives false, and so does a request that throws.
                            if (callback != null)
                            {
                                if (statusCode == 200)
                                {
                                    callback.onResult(true);
                                }
                                else
                                {
                                    callback.onResult(false);
                                }
                            }

                        }catch (Exception e){
                            // A request that throws still reports false; an Error is swallowed
                            // with no callback at all.
                            if (callback != null)
                            {
                                callback.onResult(false);
                            }
                        }catch (Error e){

                        }

                    }

                }).start();
    }

    /**
     * 回调接口
     *
     */
    public interface ResultCallback{
        /**
         * URL上报结果回调
         * @param bSuccess true表示上报成功 false表示上报失败
         */
        void onResult(boolean bSuccess);
    }
}
