/*
 * Fetches remote content over the network and blocks until it arrives, so callers on Android must
 * run it off the main thread. getJsonData reads the whole response, parses it as a JSON object and
 * returns its "data" entry. getBitmapFromURL downloads bytes and decodes them into an image. On
 * failure, both print the stack trace and return null.
 */
package com.jalviza.enuo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalviza.enuo.fragment.IndexFragment;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取json数据
 *
 */
public class JsonData {
	
	public static String getJsonData(String jsonUrl){
		
		try {
			// Reading is handed to readStream on the IndexFragment instance, so this depends on
			// getInstance returning one.
			String jsonString = IndexFragment.getInstance().readStream(new URL(jsonUrl).openStream());
			
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
                // A missing "data" key throws JSONException, which is caught and leads to null.
                return jsonObj.getString("data");
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		// Null stands for a bad address, a read failure or a parse failure alike.
		return null;
	}
	
	public static Bitmap getBitmapFromURL(String src) {
		InputStream is = null;
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			is = new BufferedInputStream(connection.getInputStream());
			// decodeStream gives null when the bytes are not a decodable image, so null can also
			// mean that.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			connection.disconnect();
			return bitmap;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}finally {
			// is stays null if the connection failed before the stream was opened.
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
