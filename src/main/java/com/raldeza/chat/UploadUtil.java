/*
 * Posts a local file as a multipart form to a given address and takes the uploaded file's address
 * from the JSON reply. Each call builds its own HttpClient and shuts its connection manager down
 * afterwards. Every caught failure yields null instead of an exception.
 */
package com.raldeza.chat;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtil {
    private static final String TAG = "UploadUtil";


    /**
     * 上传服务器
     *
     * @param file
     *            传递一个文件
     * @return url  返回的是URL路径
     */

    public static String uploadFile(File file, String RequestURL) {
        HttpClient client = null;
        HttpResponse response = null;
        HttpEntity entity = null;
        String result=null;
        try {
            // A null file skips the request and returns null.
            if (null != file) {
                client = new DefaultHttpClient();
                HttpPost post = new HttpPost(RequestURL);
                MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
                multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

                // The file goes in the part named img, and its bare name goes in a filename text
                // field.
                multipartEntity.addPart("img", new FileBody(file));
                multipartEntity.addTextBody("filename", file.getName());


                post.setEntity(multipartEntity.build());
                response = client.execute(post);

                entity = response.getEntity();
                // Only status 200 is read; any other status returns null.
                if (response.getStatusLine().getStatusCode() == 200) {
                    String line = "";
                    StringBuilder total = new StringBuilder();
                    // Reads with the platform default charset. readLine drops line breaks, so the
                    // body is joined into one string before parsing.
                    BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                    while ((line = rd.readLine()) != null) {
                        total.append(line);
                    }
                    JSONObject backObj = new JSONObject(total.toString());
                    // A missing imgurl key throws JSONException, which is caught below and leaves
                    // result null.
                    result=backObj.getString("imgurl");
                    Log.d(TAG, "上传结果返回" + result);

                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            try {
                // Consuming the entity releases its stream before the connection manager is
                // closed.
                if (entity != null) {
                    entity.consumeContent();
                    entity = null;
                }
                if (null != response) {
                    response = null;
                }
                if (null != client) {
                    // Closes the connections opened by this call's client.
                    client.getConnectionManager().shutdown();
                    client = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
