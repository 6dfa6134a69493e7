/*
 * Each static helper first asks RBImageStorage whether an image is stored under the given key. If
 * it is, the file "/key.jpg" is decoded on the calling thread and set on the view. Otherwise a
 * one-shot AsyncTask downloads and decodes the URL in doInBackground. onPostExecute then delivers
 * the bitmap on the UI thread and saves it under the same key, so the next call for that key reads
 * from storage instead of the network.
 */
package com.talvavex.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.talvavex.base.RBICallback;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Loads a bitmap from a URL, shows it on an image view (or hands it to a
 * callback) and stores it so later calls can read it from storage.
 */
public class RBImageLoader extends AsyncTask<Object, Object, Object> {
	
    private String requestUrl;
	private RBICallback callback;
	private ImageView imageView;
	/**
	 * Written by doInBackground and read by onPostExecute; stays null if the download or decoding
	 * fails.
	 */
	private Bitmap bitmap;
	/**
	 * Storage key, used both for the existence check and as the name the bitmap is saved under.
	 */
	private String imageName;
	
    private RBImageLoader(String imageFileName, String url, ImageView imageView){
        this.requestUrl = url;
        this.imageView = imageView;
        this.callback = null;
        this.imageName = imageFileName;
        
    }

    private RBImageLoader(String imageFileName, String url, ImageView imageView, RBICallback aCallback){
        this.requestUrl = url;
        this.imageView = imageView;
        this.callback = aCallback;
        this.imageName = imageFileName;
    }
 
    @Override
    protected Object doInBackground(Object... objects) {
        // Any failure here (malformed URL, network error, undecodable data) is swallowed, which
        // leaves bitmap null so onPostExecute does nothing.
        try {
            URL url = new URL(this.requestUrl);
            URLConnection conn = url.openConnection();
            InputStream stream = conn.getInputStream();
            this.bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (Exception e) {

        }
        
        return null;
    }
 
    @Override 
    protected void onPostExecute(Object result) {
    	// Only show and store the image if it was loaded and isn't stored yet
        if (this.bitmap != null && !RBImageStorage.checkIfImageExists(this.imageName)) {
        	// Without a callback the bitmap goes on the view; with one, the view is left untouched
        	// and only the callback gets the bitmap.
        	if (this.callback == null) {
	        	this.imageView.setImageBitmap(this.bitmap);
	        	this.imageView.setBackgroundColor(Color.TRANSPARENT);
        	}
        	else {
        		this.callback.callback(bitmap);
        	}
        	
        	RBImageStorage.saveToSdCard(this.bitmap, imageName);
        }
    }
    
    // Static helper method
    public static void applyImageToImageView(String fileName, String fileLocation, ImageView imageView) {
    	if (RBImageStorage.checkIfImageExists(fileName)) {
    		
            File file = RBImageStorage.getImage("/" + fileName + ".jpg");
            String path = file.getAbsolutePath();
            if (path != null) {
                // decodeFile returns null for an undecodable file; the view is then cleared and
                // its background is left as it was.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                imageView.setImageBitmap(bitmap);
                
                if (bitmap != null) {
                	imageView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
    	}
    	else {
            new RBImageLoader(fileName, fileLocation, imageView).execute();    		
    	}
    }
    
    public static void applyImageWithCallback(String imageKey, String fileLocation, ImageView imageView, RBICallback aCallback) {
    	// When the image is already stored, the callback is not called and the view is set
    	// directly, as in applyImageToImageView.
    	if (RBImageStorage.checkIfImageExists(imageKey)) {
    		
            File file = RBImageStorage.getImage("/" + imageKey + ".jpg");
            String path = file.getAbsolutePath();
            if (path != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                imageView.setImageBitmap(bitmap);
                
                if (bitmap != null) {
                	imageView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
    	}
    	else {
        	new RBImageLoader(imageKey, fileLocation, imageView, aCallback).execute();
    	}
    }
}
