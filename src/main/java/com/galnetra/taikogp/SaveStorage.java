/*
 * Decodes encoded image bytes into a Bitmap and writes it to shared storage as a PNG. On Android
 * 10 (Q) and later it goes through MediaStore into Pictures; on earlier versions it is written
 * straight into the public Downloads folder and then media-scanned. Failures are swallowed and the
 * caller gets no result.
 */
package com.galnetra.taikogp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SaveStorage {
    public static void SaveImage(Context context, byte[] data, String filename){
        // decodeByteArray returns null for data it cannot decode; compress then throws inside the
        // savers' try blocks, where the exception is caught.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        // RELATIVE_PATH exists only from Q onward, which is why the path chosen depends on the SDK
        // level.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            SavePictures(context, filename, bitmap);
        }else{
            SaveDownloads(context, filename, bitmap);
        }
    }

    private static void SavePictures(Context context, String filename, Bitmap bitmap) {
        //メディアストアへ登録する為の情報を生成
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        // The MIME type matches the PNG format used by compress below.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;

        try {
            //メディアストアに挿入し、挿入された場所を返す
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if(uri == null){
                throw new IOException("Failed to create new MediaStore record.");
            }

            //ファイルストリームへ書き込み
            OutputStream output = resolver.openOutputStream(uri);
            if(output == null){
                throw new IOException("Failed to get output stream.");
            }

            // The finally block closes the stream even when compress throws.
            try{
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            }finally {
                output.close();
            }

        } catch (Exception e) {
            // Deletes the partly written MediaStore entry, so a failed save leaves no empty item
            // behind.
            if(uri != null){
                //失敗した場合、一応挿入したデータは消す
                resolver.delete(uri, null, null);
            }
        }
    }

    private static void SaveDownloads(Context context, String filename, Bitmap bitmap) {
        try {
            //ダウンロードフォルダにファイルを作成する為に準備
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
            // FileOutputStream replaces any existing file with the same name.
            File file = new File(path, filename);

            //作成したファイルをストリームに
            FileOutputStream output = new FileOutputStream(file);

            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);

                //メディアストアへ登録
                MediaScannerConnection.scanFile(
                        context,
                        new String[]{path + "/" + filename},
                        new String[]{"image/png"},
                        null);

            }finally {
                output.close();
            }
        } catch (Exception e) {}
    }
}
