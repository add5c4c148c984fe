/*
 * Static file helpers. They create a JPEG file under a bluecanvas folder in external storage,
 * delete a directory tree, enforce an upload size limit by widget type, detect a .gif extension
 * and remove an image's MediaStore entry by its path.
 */
package com.melveria.bluecanvasuserapp2.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    public static File createImageFile() {
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bluecanvas/";
        // The HHmmss prefix only narrows the name; createTempFile inserts its own random digits
        // before the .jpg suffix so each file is unique.
        String timeStamp = new SimpleDateFormat("HHmmss").format(new Date());
        String imageFileName = "bluecanvas" + timeStamp + "_";
        File imageStorageDir = new File(dirPath);
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }

        File file = null;
        try {
            // On IOException the file stays null, and callers receive null.
            file = File.createTempFile(imageFileName, ".jpg", imageStorageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        LOG.d(TAG, "카메라 실행전 경로: " + dirPath + imageFileName + timeStamp + ".jpg");
        return file;
    }

    public static boolean deleteDir(File dir) {
        // Children are deleted depth-first, and the first failure returns false and leaves the
        // rest in place; a plain file skips the loop and is deleted directly.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public static boolean fileSizeCheck(String filePath, String widgetName, String super_user) {

        // A super_user value of "super" bypasses the check; every other value, null included, gets
        // the same limit.
        if(super_user != null) {
            if(super_user.equals("super")){
                return true;
            }
            long fileSize = new File(filePath).length();
            // The limit is 20 MiB (20,971,520 bytes) for IMAGE widgets and ten times that
            // (209,715,200 bytes) for any other widget; a file of exactly the limit passes.
            long maxSize = 20 * 1024 * 1024;

            if (!widgetName.equals("IMAGE"))
                maxSize = maxSize * 10;

            LOG.d(TAG,"fileSize: " + fileSize+"///// maxSize: " + maxSize);

            if (fileSize > maxSize) {
                return false;
            }else {
                return true;
            }
        }
        long fileSize = new File(filePath).length();
        long maxSize = 20 * 1024 * 1024;

        if (!widgetName.equals("IMAGE"))
            maxSize = maxSize * 10;

        LOG.d(TAG,"fileSize: " + fileSize+"///// maxSize: " + maxSize);

        if (fileSize > maxSize) {
            return false;
        }
        return true;
    }

    public static boolean isGif(String imagePath){
        if(imagePath == null || imagePath.isEmpty()) return false;
        // Takes the text after the last dot; with no dot, lastIndexOf gives -1, so the whole
        // string is compared and "gif" alone returns true.
        String excludePath = imagePath.substring(imagePath.lastIndexOf(".")+1, imagePath.length());
        if(excludePath.toUpperCase().equals("GIF")){
            return true;
        }
        return false;
    }

    public static void removeFile(Context context, String filePath) {
        if (filePath != null) {
            ContentResolver resolver = context.getContentResolver();
            // Deletes MediaStore image rows whose DATA column equals filePath; a null path does
            // nothing.
            resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + " = ?", new String[]{filePath});
        }
    }
}
