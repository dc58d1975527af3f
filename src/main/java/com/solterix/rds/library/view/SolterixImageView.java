/*
 * An ImageView that loads a bitmap from a raw resource, drawable, file or remote URL. It checks a
 * MemoryCache first and otherwise runs a LoadBitmapTask or DownloadBitmapTask that calls back into
 * this view as its BitmapCallback. With cropping set, the bitmap is passed through a
 * BitmapTransformTask whose result arrives in loadCallback and is cached under cachePrefix plus
 * the URL. Each stage is reported to an optional ImageLoadListener. While a task runs, the view's
 * clickability follows clickableWhileTaskIsRunning, and every new load cancels the previous one
 * first.
 */
package com.solterix.rds.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import app.radio.library.core.application.BaseApplication;
import app.util.MemoryCache;
import app.image.loader.BitmapCallback;
import app.image.loader.BitmapTransformTask;
import app.image.loader.DownloadBitmapTask;
import app.image.loader.LoadBitmapTask;

import java.io.IOException;

public class SolterixImageView extends AppCompatImageView implements BitmapCallback {

    /**
     * onBitmapReady carries the bitmap before any cropping or rotation; onLoaded fires only after
     * the image is displayed.
     */
    public interface ImageLoadListener {
        public void onLoadStarted(SolterixImageView view);
        public void onLoaded(SolterixImageView view);
        public void onLoadFailed(SolterixImageView view);
        public void onBitmapReady(SolterixImageView view,Bitmap bitmap);
    }

    /**
     * REMOTE_FILE goes to DownloadBitmapTask; the other three go to LoadBitmapTask, which receives
     * the type.
     */
    public enum SourceType {RAW, DRAWABLE, FILE, REMOTE_FILE};

    private LoadBitmapTask localTask;
    private DownloadBitmapTask remoteTask;
    private BitmapTransformTask cropTask;

    /**
     * When true, loads that are not cropped are rotated to the file's EXIF orientation, and the
     * cache entry under the plain URL is replaced.
     */
    private boolean exifRotation=false;
    private int placeholderResId=0;
    private boolean loading =false;
    /**
     * Prefix for cropped results, keeping them apart from the uncropped bitmap cached under the
     * bare URL.
     */
    private String cachePrefix ="C";
    private Bitmap currentBitmap;
    /**
     * Receives the crop task's result and clears cropTask so a later load can start a new crop.
     */
    BitmapCallback loadCallback = new BitmapCallback() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, String url) {
            if (null != cropTask){
                cropTask.cancel(true);
                cropTask = null;
            }
            if(null != bitmap){
                // Stored under the prefixed key, which is the key loadFromCache reads when
                // cropping.
                BaseApplication.getImageCache().put(cachePrefix+ url, bitmap);
                currentBitmap = bitmap;
            }
            if (bitmap!=null) {
                setImageBitmap(bitmap);
                if (imageviewListener!=null) imageviewListener.onLoaded(SolterixImageView.this);
                setClickable(true);
                hasImage=true;
            }else{
                if (imageviewListener!=null) imageviewListener.onLoadFailed(SolterixImageView.this);
            }
        }

        @Override
        public void onBitmapError(String url, String error) {
            if (null != cropTask){
                cropTask.cancel(true);
                cropTask = null;
            }
            Log.d("SolterixImageView","Cropping failure "+error);
            if (imageviewListener!=null) imageviewListener.onLoadFailed(SolterixImageView.this);
        }
    };
    private boolean clickableWhileTaskIsRunning;
    private ImageLoadListener imageviewListener;
    private boolean cropping;
    private boolean hasImage;

    public SolterixImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * A null resource returns silently and no listener callback fires. A cache hit finishes
     * synchronously and clears loading. Username and password are used only for REMOTE_FILE, and
     * config and outputSize only for local sources. A load still running is cancelled first, so
     * an older image cannot replace this one.
     */
    private void loadInternal(String resource,SourceType type,MemoryCache cache,Bitmap.Config config,int outputSize, String username, String password){
        if (resource==null) return;
        cancelLoading();

        switch (type){
            case REMOTE_FILE:
                loading =true;
                if (!loadFromCache(resource, cache)){
                    remoteTask = new DownloadBitmapTask(resource,this,cache,username,password);
                    if (null != imageviewListener){
                        imageviewListener.onLoadStarted(SolterixImageView.this);
                        loading =true;
                    }
                    // While the task runs, clickability follows the flag; a successful load sets
                    // it to true.
                    setClickable(clickableWhileTaskIsRunning);
                    remoteTask.execute();
                }else{
                    loading =false;
                }
                break;
            case RAW:
            case FILE:
            case DRAWABLE:
                loading =true;
                if (!loadFromCache(resource,cache)) {

                    localTask = new LoadBitmapTask(getContext().getApplicationContext(),this,type, cache, config, outputSize);
                    if (null != imageviewListener){
                        imageviewListener.onLoadStarted(SolterixImageView.this);
                    }
                    setClickable(clickableWhileTaskIsRunning);
                    localTask.execute(resource);
                }else{
                    loading =false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The key depends on cropping. On a hit it returns true even when the displayed image comes
     * later from an asynchronous crop. If a crop task already exists, a hit starts nothing, but
     * loadInternal has cleared cropTask through cancelLoading by then.
     */
    private boolean loadFromCache(String url,MemoryCache cache) {
        if (cache != null && null != url){
            Bitmap bitmap = cache.get(cropping ? cachePrefix + url : url);
            if (bitmap != null) {
                if(null != imageviewListener){
                    imageviewListener.onBitmapReady(this,bitmap);
                }
                        if (cropping){
                            if ( cropTask == null )
                            {
                                cropTask = new BitmapTransformTask(bitmap,url,loadCallback);
                                cropTask.execute();
                            }
                        }else {
                            setImageBitmap(bitmap);
                            if (imageviewListener != null)
                                imageviewListener.onLoaded(SolterixImageView.this);
                            setClickable(true);
                            hasImage = true;
                        }
                return true;
            }
        }
        return false;
    }

    //  rotation utils
    private Bitmap rotateByExif(String fullFilePath,Bitmap b){
        try {
            ExifInterface exif = new ExifInterface(fullFilePath);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.d("EXIF", "Exif: "+exifOrientation);

            Matrix matrix = new Matrix();
            if (exifOrientation ==  ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: "+exifOrientation);
            }
            else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: "+exifOrientation);
            }
            else if (exifOrientation ==  ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: "+exifOrientation);
            }
            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
            return b;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String currentUrl) {
        if (bitmap !=null){
            if(null != imageviewListener){
                imageviewListener.onBitmapReady(this,bitmap);
            }
            if (cropping){
                if ( cropTask == null )
                {
                    cropTask = new BitmapTransformTask(bitmap,currentUrl,loadCallback);
                    cropTask.execute();
                }
            }else {
                if (exifRotation) {
                    bitmap = rotateByExif(currentUrl, bitmap);
                    //replace cached item
                    BaseApplication.getImageCache().remove(currentUrl);
                    BaseApplication.getImageCache().put(currentUrl, bitmap);
                }
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                    if (imageviewListener != null) imageviewListener.onLoaded(SolterixImageView.this);
                    setClickable(true);
                    hasImage = true;
                    currentBitmap = bitmap;
                }else{
                    if (imageviewListener!=null) imageviewListener.onLoadFailed(SolterixImageView.this);
                }
            }
        }else{
            if(placeholderResId!=0) setImageResource(placeholderResId);
            if (imageviewListener!=null) imageviewListener.onLoadFailed(SolterixImageView.this);
        }
        loading =false;
    }

    @Override
    public void onBitmapError(String currentUrl, String error) {
        // Only cleared when the view was not meant to stay clickable during loading.
        if(!clickableWhileTaskIsRunning) setClickable(false);
        if (imageviewListener!=null) imageviewListener.onLoadFailed(SolterixImageView.this);
        if(placeholderResId!=0) setImageResource(placeholderResId);
        hasImage=false;
        loading =false;
    }

    //  getters/setters
    public Bitmap getCurrentBitmap(){
        return currentBitmap;
    }

    public ImageLoadListener getImageviewListener() {
        return imageviewListener;
    }

    public void loadRemote(String url,MemoryCache cache,Bitmap.Config config,int outputSize, String username, String password){
        loadInternal(url,SourceType.REMOTE_FILE,cache,config,outputSize, username, password);
    }

    public void load(String localUrl, SourceType type,MemoryCache cache,Bitmap.Config config,int outputSize){
        loadInternal(localUrl,type,cache,config,outputSize, null, null);
    }

    /**
     * The load and download tasks are cancelled but keep their references; cropTask is nulled
     * because a new crop starts only when it is null.
     */
    public void cancelLoading(){
        if ( localTask != null )
            localTask.cancel(true);
        if ( remoteTask != null )
            remoteTask.cancel(true);
        if ( cropTask != null ){
            cropTask.cancel(true);
            cropTask = null;
        }
        loading =false;
    }

    public void setClickableWhileTaskIsRunning(boolean clickableWhileTaskIsRunning) {
        this.clickableWhileTaskIsRunning = clickableWhileTaskIsRunning;
    }

    public void setImageviewListener(ImageLoadListener imageviewListener) {
        this.imageviewListener = imageviewListener;
    }


    public void setTempBackgroundColor(int backgroundColor) {
        // Zero is ignored, so passing 0 leaves the current background unchanged.
        if (backgroundColor != 0) setBackgroundColor(backgroundColor);
    }

    public void setTempImage(int drawableRes) {
        // Zero is ignored; if setting the resource throws, the image is cleared instead.
        if (drawableRes != 0)
        try {
            setImageResource(drawableRes);
        } catch (Exception e) {
            setImageBitmap(null);
        }
    }
}
