/*
 * Shows one stored photo in a GPUImageView scaled to fit the screen, and runs it through a chained
 * group of brightness, contrast, saturation and hue filters driven by a single SeekBar. The image
 * comes from the repository entry named by the "pos" extra, or from a cropped result delivered to
 * onActivityResult. Its Uri, the four progress values and the selected button tag are written in
 * onSaveInstanceState and read back in onCreate. Whichever of the four buttons reports
 * isSelected() decides which FilterBinder and progress field the SeekBar updates. SaveImageTask
 * renders the filtered bitmap off the UI thread and writes it as a JPEG under the public Pictures
 * directory.
 */
package com.normerex.smarttools.nova.gpscamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.normerex.smarttools.nova.R;

import app.listeners.ActionClickListener;
import app.listeners.CropDeleteClickListener;
import app.listeners.NavigationClickListener;
import app.listeners.ShareActionClickListener;
import app.listeners.ShareClickListener2;
import app.listeners2.PhotoSaveRunnable;
import app.listeners2.TabSwitchClickListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;


import gpu.CameraPreviewView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

import common.FilterBinder;
import common.PhotoRepository;

public class EditActivity extends AppCompatActivity
{

    //기본값
    public final static int DEFAULT_VALUE = 0;

    //화면 크기와 편집할 이미지 위치
    public int screenWidth;
    public int screenHeight;
    public int position;

    /**
     * Uri of the image currently shown. It is replaced after a crop and saved across recreation,
     * so a restored activity reloads the cropped image rather than the repository file.
     */
    public Uri sourceUri;

    // 이미지보여주는 부분
    public GPUImageView gpuImageView;


    //스탭별 SeekBar변화시 변화되는정보값 (디폴트 값을 여기서 설정)
    public int brightnessProgress = 50;
    /**
     * Each progress value is the last SeekBar position for its filter and is replayed into its
     * FilterBinder on restore.
     */
    public int contrastProgress = 25;
    public int saturationProgress = 50;
    public int hueProgress = DEFAULT_VALUE; //hue값설정

    //스탭별 SeekBar객체
    public SeekBar seekBar;

    //스탭별 SeekBar변화시 필터값을 조절하는 객체
    public FilterBinder brightnessSlider;//밝기값
    public FilterBinder contrastSlider;//콘트라스트값
    public FilterBinder saturationSlider;
    public FilterBinder hueSlider;

    //화면상 버튼들객체(밝기,콘트라스트,포화도,헤우)
    public TextView brightnessButton;
    public TextView contrastButton;
    public TextView saturationButton;
    public TextView hueButton;
    //자르기 버튼
    public TextView cropButton;

    public View progressLayout;//중간 프로그래스바

    public RelativeLayout rootLayout;//이미지뷰가 들어가는 루트 레이아웃

    /**
     * Holds the four filters in the order brightness, contrast, saturation, hue. The same group is
     * reattached to every new GPUImageView that displayBitmap creates, so the same filter objects,
     * and whatever values they hold, carry over when the image is reloaded.
     */
    public GPUImageFilterGroup filterGroup;

    public int mode;

    /**
     * Read on restore to choose which button to click: 0 is brightness, 1 contrast, 2 saturation
     * and 3 hue. Any other value clicks none.
     */
    public int selectedButtonTag = 0;//4개의 버튼(밝기 , 콘트라스트 , 과포화 , 색상(헤우) 의 상태



    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }





    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        //정상적인 응답이고 마지막 ucrop.
        if (resultCode == RESULT_OK && requestCode == 69)
        {

            // Only a successful result with request code 69 reaches here, and the output Uri is
            // read from the extra key that the uCrop library uses.
            final Uri resultUri = intent.getParcelableExtra("com.yalantis.ucrop.OutputUri");

            try
            {
                InputStream imageStream = getContentResolver(). openInputStream(resultUri);

                Bitmap cellphoneImage = BitmapFactory.decodeStream(imageStream,null,null);

                displayBitmap(cellphoneImage);//가져오고,화면에 보여주고(화면크기에 딱 맞게끔 ),전역으로 사용될 sourceUri 을 재설정
                // If decoding returned null, displayBitmap returned early and the old image stays
                // on screen, yet sourceUri still moves to the crop output.
                sourceUri = resultUri;

            }
            catch (FileNotFoundException e)
            {
                // do nothing
            }
        }
    }




    @Override
    public final void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gc_activity_edit);


        position = 0;//편집할 이미지의 위치
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Defaults to 0, the first repository entry, when the extra is absent.
            position = getIntent().getIntExtra("pos", DEFAULT_VALUE);//파라미터값으로 넘어와서 저장되있으면 그값을 가져온다.
        }

        // Each current field value is passed as the fallback, so a bundle missing a key keeps that
        // field's declared default.
        if (savedInstanceState != null)
        {
            //각 옵션값을 가져와서 반영시킨다.
            brightnessProgress = savedInstanceState.getInt("brightnessProgress", brightnessProgress);
            contrastProgress = savedInstanceState.getInt("contrastProgress", contrastProgress);
            saturationProgress = savedInstanceState.getInt("saturationProgress", saturationProgress);
            hueProgress = savedInstanceState.getInt("hueProgress", hueProgress);

            selectedButtonTag = savedInstanceState.getInt("selectedButtonTag", selectedButtonTag);

            // Null when nothing was saved, which makes the load below fall back to the repository
            // path.
            sourceUri = savedInstanceState.getParcelable("sourceUri");
        }

        //디스플레이 설정(가로,세로픽셀값)
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // The screen size in pixels is read once here. displayBitmap sizes and centres the image
        // from these values, so they must be set before its first call below.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        /*
            밝기 , 콘트라스트 , 과포화 , 헤우 버튼
         */
        brightnessButton=(TextView)findViewById(R.id.btnBrightness);
        contrastButton=(TextView)findViewById(R.id.btnContrast);
        saturationButton=(TextView)findViewById(R.id.btnSaturation);
        hueButton =(TextView)findViewById(R.id.btnHue);

        cropButton = (TextView)findViewById(R.id.btnCrop);

        //해당 세그먼트바의 소스값
        seekBar=(SeekBar)findViewById(R.id.seekBar);

        //상단 화면 영역의 바탕(이미지까지도 뷰의 영역안쪽에 들어있다.)
        rootLayout=(RelativeLayout)findViewById(R.id.layRoot);

        progressLayout = findViewById(R.id.layProgress);

        final GPUImageBrightnessFilter brightnessFilter = new GPUImageBrightnessFilter();//밝기 필터
        final GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter(1.0f);
        final GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter();

        final GPUImageHueFilter hueFilter = new GPUImageHueFilter(0f);

        // Each binder is handed the same filter instance that also goes into filterGroup below, so
        // the binder and the displayed image share one filter object.
        brightnessSlider = new FilterBinder(brightnessFilter);//밝기값
        contrastSlider = new FilterBinder(contrastFilter);//콘트라스트값
        saturationSlider = new FilterBinder(saturationFilter);//포화도
        hueSlider = new FilterBinder(hueFilter);//헤우

        // The list order is the order in which the group applies the filters: brightness first,
        // hue last.
        LinkedList filters = new LinkedList();
        filters.add(brightnessFilter);
        filters.add(contrastFilter);
        filters.add(saturationFilter);
        filters.add(hueFilter);

        filterGroup = new GPUImageFilterGroup(filters);

        //맨위 화살표버튼
        View btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new ShareActionClickListener(1, this));

        //저장 버튼
        View btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new TabSwitchClickListener(this, 0));

        //refresh버튼
        View btnRefresh = findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new app.listeners2.MultiActionClickListener(0, this));

        try
        {

            // The Uri is built from the repository path at position only when none was restored.
            // The authority string must match a FileProvider declared for the app, or
            // getUriForFile throws and the catch below skips the load.
            if (sourceUri == null)
            {
                //현재 선택된 이미지
                File photoFile = new File(PhotoRepository.getInstance().getPath(position));
                sourceUri = FileProvider.getUriForFile(this, "com.normerex.smarttools.nova.provider", photoFile);
            }
            // Any failure while opening or decoding is swallowed, which can leave gpuImageView
            // null; the render calls below check for that before using it.
            InputStream imageStream = getContentResolver().openInputStream(sourceUri);

            Bitmap cellphoneImage = BitmapFactory.decodeStream(imageStream, null, null);
            displayBitmap(cellphoneImage);


        } catch (Exception e)
        {

        }


        //각 버튼의 클릭 리스너를 설정한다.
        brightnessButton.setOnClickListener(new app.listeners2.ActionClickListener(0, this));
        contrastButton.setOnClickListener(new ActionClickListener(1, this));
        saturationButton.setOnClickListener(new NavigationClickListener(1, this));
        hueButton.setOnClickListener(new ShareClickListener2(this, 1));
        cropButton.setOnClickListener(new CropDeleteClickListener(this, 1));


        //저장된 상태가 있으면 이전에 선택된 버튼과 값을 복원한다.
        if (savedInstanceState != null)
        {
            //스탭별 선택버튼을 선택된버튼으로 상태를 바꿔준다.(화면 이전에 보고있었던 상태로 되돌리기 위해서)
            switch (selectedButtonTag) {
                case 0://밝기
                    brightnessButton.performClick();
                    break;
                case 1://콘트라스트
                    contrastButton.performClick();
                    break;
                case 2://과포화
                    saturationButton.performClick();
                    break;
                case 3://색상(헤우)
                    hueButton.performClick();

                    break;
                default:
                    break;
            }

            //밝기 값
            brightnessSlider.setProgress(brightnessProgress);
            //콘트라스트 값
            contrastSlider.setProgress(contrastProgress);
            //포화도 값
            saturationSlider.setProgress(saturationProgress);
            //헤우 값
            hueSlider.setProgress(hueProgress);

            //화면이미지의 설정한값으로 다시 setting을 한다.
            if (gpuImageView != null)
                gpuImageView.requestRender();

        }
        else
        {//초기상황일때

            // click brightness button set default
            brightnessButton.performClick();
        }

        // The listener is attached only after the restore clicks above, so no SeekBar progress
        // change caused by those clicks reaches onProgressChanged.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            // Each move is routed to one filter only: the first of brightness, contrast,
            // saturation and hue whose button reports isSelected(). The value is also stored for
            // onSaveInstanceState. If no button is selected nothing is updated, but a render is
            // still requested.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                //현재 선택된 버튼가 밝기값을 조절하는 버튼이면 밝기값값을 조절하는 sliding bar의 progress을 새로요구하고
                if (brightnessButton.isSelected()) {
                    brightnessSlider.setProgress(progress);
                    brightnessProgress = progress;
                } else if (contrastButton.isSelected()) {//현재 선택된 버튼가 콘트라스트 버튼면 콘트라스트의 sliding bar의 progress을 새로요구하고
                    contrastSlider.setProgress(progress);
                    contrastProgress = progress;
                } else if (saturationButton.isSelected()) {//현재 선택된 버튼가 과포화 버튼면 과포화의 sliding bar의 progress을 새로요구하고
                    saturationSlider.setProgress(progress);
                    saturationProgress = progress;
                } else if (hueButton.isSelected()) {
                    hueSlider.setProgress(progress);
                    hueProgress = progress;
                }

                //이미지의 설정값을 변경해준다.
                if (gpuImageView != null)
                    gpuImageView.requestRender();
            }
        });
    }

    /**
     * Fits the image to the screen along the screen's longer side and centres it along the other
     * axis. Any earlier GPUImageView is replaced by a new one added at child index 0, which draws
     * beneath the layout's other children. A null bitmap leaves everything unchanged.
     */
    public final void displayBitmap(Bitmap image)
    {

        if(image==null) return;

        float ratio1=0, ratio2;
        float x = 0, y = 0, w, h;
        // Both halves use integer division before widening to float, but only their ratio is used
        // below, so the halving cancels out apart from a pixel lost to truncation on odd sizes.
        ratio1=image.getWidth()/2;
        ratio2=image.getHeight()/2;

        //이미지크기를 기기화면사이즈 에 딱적정하게 맞춰준다.
        if (screenWidth > screenHeight) {//기기의 가로가길때(세로가 작을때)
            // Landscape example: a 2340x1080 screen and a 4000x3000 image give h 1080, w 1080 /
            // 1500 * 2000 = 1440 and x (2340 - 1440) / 2 = 450. A negative offset, when the scaled
            // image is wider than the screen, is clamped to 0.
            h = screenHeight;
            w = h / ratio2 * ratio1;
            x = (screenWidth - w) / 2;
            if (x < 0) x = 0;
        } else {//기기의 세로가 길때(가로가 작을때)
            // Portrait example: a 1080x2340 screen and a 4000x3000 image give w 1080, h 1500 *
            // (1080 / 2000) = 810 and y (2340 - 810) / 2 = 765.
            w = screenWidth;
            h = ratio2 * (w / ratio1);
            y = (screenHeight - h) / 2;
            if (y < 0) y = 0;
        }

        // The old view is removed before the new one is created, so rootLayout holds at most one
        // GPUImageView at a time.
        if (gpuImageView != null)
            rootLayout.removeView(gpuImageView);//이미지

        //해당 이미지영역을 지우고 다시만들때는 생성자리(Relativelayout)위치를 다시 명시한다.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams((int)w, (int)h);
        gpuImageView = new GPUImageView(this);
        rootLayout.addView(gpuImageView, 0, layoutParam);


        //이미지 포지션을 설정해준다.
        gpuImageView.setX(x);
        gpuImageView.setY(y);

        //리사이징될 이미지
        gpuImageView.setImage(image);
        // Reattaching the shared filterGroup keeps the current filter settings on the new view.
        gpuImageView.setFilter(filterGroup); //이미지의 필터를 (밝,콘,포화,헤우)적용시킨다.
    }


    //현재 상태를 저장한다.
    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        // These keys must match the ones read in onCreate, or the restore falls back to the field
        // defaults.
        outState.putInt("brightnessProgress", brightnessProgress);
        outState.putInt("contrastProgress", contrastProgress);
        outState.putInt("saturationProgress", saturationProgress);
        outState.putInt("hueProgress", hueProgress);

        outState.putInt("selectedButtonTag", selectedButtonTag);//스탭상단버튼의 활성상태

        // Left out when null, so a restore then reads null and reloads the image from the
        // repository.
        if (sourceUri != null)
        {
            outState.putParcelable("sourceUri", sourceUri);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Asynctask to save image
     */
    public final class SaveImageTask extends AsyncTask<Void, Void, Void>
    {
        public final int rotation = 0;
        public final String folder;
        public final String fileName;

        //콜백을 UI 쓰레드로 보내기 위한 Handler
        public final Handler handler;

        public final CameraPreviewView.BitmapCallback callback;

        /**
         * Set by doInBackground or saveBitmap when either fails, and checked in onPostExecute to
         * decide whether to show the failure toast.
         */
        private boolean failed;


        public SaveImageTask(String folder, String fileName, CameraPreviewView.BitmapCallback callback)
        {

            this.folder = folder;
            this.fileName = fileName;
            this.callback = callback;
            // Created in the constructor, so posted runnables run on the looper of the thread that
            // constructs the task.
            handler = new Handler();
        }
        @Override
        public final Void doInBackground(Void... params)
        {

            Bitmap bitmap = null;
            try
            {
                // Exceptions while rendering or saving are recorded; the progress layout is still
                // hidden in onPostExecute.
                bitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();

                //rotation 값만큼 이미지를 회전시킨다.
                if (rotation != 0)
                {
                    Matrix m = new Matrix();
                    m.postRotate(rotation);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                }

                // saveBitmap catches IOException itself. Any other exception thrown while
                // rendering, rotating or inside saveBitmap is caught below.
                saveBitmap(folder, fileName, bitmap);//이미지를 이름을 , 위치를 주고 저장한다.

            }
            catch (Exception e)
            {
                failed = true;
            }

            return null;
        }

        @Override
        public final void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // The progress layout is hidden whether or not the save succeeded.
            progressLayout.setVisibility(View.GONE);
            if (failed)
                Toast.makeText(EditActivity.this, "Failed to save photo", Toast.LENGTH_SHORT).show();
        }

        /**
         * Writes the bitmap to Pictures/folder/fileName as a JPEG at quality 100, creating any
         * missing parent folders first. The stream is closed in finally even if compress throws.
         */
        public final void saveBitmap(String folder, String fileName, Bitmap bitmapImage){

            File file2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File file = new File(file2, folder + "/" + fileName);

            try
            {
                file.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } finally {
                    fos.close();
                }
                // Posted only after the file has been written and closed, and only when a callback
                // was supplied. The runnable receives this task and the saved bitmap.
                if (callback != null)
                    handler.post(new PhotoSaveRunnable(this, bitmapImage));

            } catch (IOException e1) {
                failed = true;
            }

        }
    }

}
