/*
 * Lets the user crop a chosen photo to 1:1, 16:9 or 9:16 and returns the path of the cropped file
 * to the caller. On start it reads the "photoPath" extra, decodes the photo into a bitmap turned
 * upright from its EXIF orientation, and shows the file. A crop button writes that bitmap as a
 * JPEG into the app's downloads folder, then opens UCrop with that file as both input and output.
 * When UCrop reports success, that same path is sent back in the "editImagePath" extra and the
 * screen closes.
 */
package com.melveria.bluecanvasuserapp2.view.activity.contents;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.utils.LOG;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ContentsPhotoEditActivity extends BaseActivity {
    private static final String TAG = ContentsPhotoEditActivity.class.getSimpleName();

    private ImageView imgPhoto;

    private String photoPath;

    /**
     * Request code matched in onActivityResult to recognise the UCrop result.
     */
    private int REQ_UCROP = 1;

    /**
     * Upright decoded photo; saveBeforeBitmap writes it to disk, and its size caps the crop
     * output.
     */
    private Bitmap bitmap;

    /**
     * Set by saveBeforeBitmap and returned to the caller after a successful crop.
     */
    private String editImagePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contents_photo_edit);

        closeUiLoading();
        initActionBar();

        initLayout();

    }

    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(R.string.contents_photo_edit_title));
    }

    @Override
    public void initLayout() {

        //사진, 정지영상
        imgPhoto = (ImageView) findViewById(R.id.img_photo);

        photoPath = getIntent().getStringExtra("photoPath");

        LOG.d(TAG, "선택한 사진 경로 : " + photoPath);

        // Runs during setup because editPhoto and saveBeforeBitmap both need bitmap.
        imageRotation();

        glide(imgPhoto, new File(photoPath), true, model.deviceWidth);
    }

    private void imageRotation() {
        // degree stays 0 when the EXIF tag is missing or unreadable, or holds any value other than
        // the three rotations, so mirrored orientations are left unchanged.
        int degree = 0;
        try {
            File file = new File(photoPath);
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The photo is decoded even if reading EXIF failed, then rotated by the degree found
        // above.
        bitmap = BitmapFactory.decodeFile(photoPath);
        // 비트맵 회전
        bitmap = rotate(bitmap, degree);
    }

    private Bitmap rotate(Bitmap src, int degrees) {
        // 사진의 회전 정보가 없으면 리턴
        if (degrees == 0 || null == src) {
            return src;
        }

        // Matrix 객체 생성
        Matrix matrix = new Matrix();
        // Rotation is around the centre, and createBitmap sizes the result to the rotated bounds:
        // a 4000x3000 photo turned 90 degrees becomes 3000x4000.
        matrix.setRotate(degrees, src.getWidth() / 2.0F, src.getHeight() / 2.0F);

        // If createBitmap throws, the unrotated source is returned.
        Bitmap rotate = src;
        try {
            // Bitmap 객체 생성
            // createBitmap(재사용할 비트맵, 시작 x좌표, 시작 y좌표, 생성할 비트맵 너비, 생성할 비트맵 높이, 변형 정보 행렬, 변형 후의 원본 필터링 결정)
            rotate = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            // createBitmap can return src itself, so recycling is skipped in that case to keep the
            // returned bitmap usable.
            if (src != rotate) {
                // 기존 비트맵 회수
                src.recycle();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 회전된 사진 반환
        return rotate;
    }


    public void onSquareEditClick(View view) {
        editPhoto(1, 1);
    }

    public void onRectEditClick(View view) {
        editPhoto(16, 9);
    }

    public void onRectEditClick2(View view) {
        editPhoto(9, 16);
    }

    private void editPhoto(int width, int height) {
        File beforeBitmapFile = saveBeforeBitmap();
        if (beforeBitmapFile == null) {
            return;
        }
        Uri beforeUri = Uri.fromFile(beforeBitmapFile);
        LOG.d(TAG, "beforeUri: " + beforeUri);
        // Source and destination are the same file, so the crop overwrites before_photo.jpg and
        // editImagePath already points at the result.
        UCrop uCrop = UCrop.of(beforeUri, beforeUri);
        uCrop.withAspectRatio(width, height);
        // The cropped output is capped at the upright photo's own size.
        uCrop.withMaxResultSize(bitmap.getWidth(), bitmap.getHeight());

        UCrop.Options options = new UCrop.Options();

        options.setCompressionQuality(100); //0:최소, 100:최대
        options.setToolbarColor(getCol(R.color.white));
        options.setToolbarTitle(getStr(R.string.collection_contents_zoom_photo_edit));
        options.setHideBottomControls(false);
        options.setToolbarWidgetColor(getCol(R.color.black));

        uCrop.withOptions(options);
        uCrop.start(this, REQ_UCROP);
    }

    /**
     * Writes bitmap as a JPEG at quality 100 under a fixed name, so each edit overwrites the last
     * one. Returns null on a file error, and editPhoto then does nothing.
     */
    private File saveBeforeBitmap() {

        File directory = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String filePath = directory.getAbsolutePath() + "/bluecanvas/";
        FileOutputStream out = null;
        try {
            File bcDir = new File(filePath);
            if (!bcDir.isDirectory()) {
                bcDir.mkdirs();
            }
            out = new FileOutputStream(filePath + "before_photo.jpg");
            editImagePath = filePath + "before_photo.jpg";

            /* bitmap객체의 compress메소드를 이용해 jpeg파일로 저장해줍니다. */
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            // 출력 스트림을 닫아주고 저장을 완료합니다.
            out.close();

        } catch (FileNotFoundException e) {
            LOG.e("FileNotFoundException", e.getMessage());
            return null;
        } catch (IOException e) {
            LOG.e("IOException", e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return new File(editImagePath);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.d(TAG, "requestCode: " + requestCode);
        LOG.d(TAG, "resultCode: " + resultCode);
        // A cancelled or failed crop leaves the screen open with no result set.
        if (requestCode == REQ_UCROP) {
            if (resultCode == RESULT_OK) {
                Intent returnIntent = new Intent();
                LOG.d(TAG, "editImagePath: " + editImagePath);
                returnIntent.putExtra("editImagePath", editImagePath);
                setResult(RESULT_OK, returnIntent);

                finish();
            }
        }
    }

    @Override
    public void leftBtnClick(View view) {
        finish();
    }
}
