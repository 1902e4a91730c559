/*
 * Builds and launches the system intents for picking a gallery image, capturing a photo into a
 * given file and cropping an image to a square. Each method only starts an activity for result, so
 * the caller reads the outcome in onActivityResult under the request code it passed. takePhoto
 * goes through file2Uri, which on Android N and later needs a FileProvider declared under the
 * package name plus ".fileprovider". The crop intent returns its bitmap inline in the result
 * rather than writing a file.
 */
package com.talnovel.dgx.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.talnovel.dgx.ui.DMApplication;

import java.io.File;

/**
 * 拍照、相册选图、系统裁剪
 */
public class CameraUtils {

    /** 拍照需要的权限 */
    public static final String[] Permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** 裁剪输出的边长(px) */
    private static final int CROP_SIZE = 200;

    /**
     * 从相册选图，结果的getData()为所选图片的Uri
     */
    public static void getImageFromAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 拍照，照片写入file
     */
    public static void takePhoto(Activity activity, File file, int requestCode) {
        File parent = file.getParentFile();
        // Missing parent directories are created first so that the camera app can write to the
        // target path.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, file2Uri(file));
        // Grants the camera app read and write access to the content Uri that file2Uri returns on
        // N and later.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 系统裁剪，1:1，裁剪后的Bitmap在结果的"data"中返回
     */
    public static void startPhotoZoom(Activity activity, Uri uri, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        // With return-data the cropped image comes back as a Bitmap extra, so CROP_SIZE keeps it
        // small at 200x200 px.
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 文件转Uri，7.0及以上通过FileProvider（authority: 包名 + ".fileprovider"）
     */
    public static Uri file2Uri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DMApplication app = DMApplication.getInstance();
            return FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
