/*
 * Shows a local file whose path arrives in the "displayFilePath" intent extra. onCreate starts the
 * TBS (QbSdk) environment if needed, sets up the toolbar, whose title notifyText shortens to fit,
 * adds a full-size TbsReaderView, then calls openFile. openFile chooses by lower-cased extension:
 * images go to an external viewer through a FileProvider URI, videos to the TBS player, and other
 * files to the embedded reader. When a file cannot be shown, the tip view becomes visible. The
 * toolbar menu can also send the file to an external viewer or share it.
 */
package com.renlefen.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.renlefen.R;
import com.renlefen.jni.MidServices;
import com.renlefen.util.FileUtil;
import com.renlefen.util.Log;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.TbsVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileBrowserActivity extends AppCompatActivity implements TbsReaderView.ReaderCallback {
    public static final String TAG = "FileBrowserActivity";

    private static final String TEMPLATE = "...";
    /**
     * RIGHT_LEN is the number of base-name characters kept between the ellipsis and the extension
     * in a shortened title.
     */
    private static final int LEFT_LEN = 5; // 5个字符的长度
    private static final int RIGHT_LEN = 2; // 2个字符的长度
    private static final float RATE_LEN = 2f/3f; // 文件名显示长度占屏幕的多少比例
    private Toolbar mNormalToolbar; // 工具栏
    private TextView mFileTitle; // 文件名称
    private String mFilePath; // 文件路径
    private TextView mTvFileBrowserTip; // 提示信息
    private TbsReaderView mTbsReaderView; // 文件显示控件
    /**
     * Entries carry the dot and are lower case to match what getType returns; for example
     * "clip.MP4" gives ".mp4", which matches.
     */
    private final String[] vedioType = {".mp4", ".rmvb", ".avi", ".3gp", ".mkv", ".ogm", ".amr", ".flv",".wma"};
    private final String[] pictureType = {".jpg", ".jpeg", ".png", ".gif", ".pic"};
    private final List<String> vedioTypeList = Arrays.asList(vedioType);
    private final List<String> pictureTypyList = Arrays.asList(pictureType);

    /**
     * Returns the text from the last dot to the end, lower-cased; for example "/sd/Report.PDF"
     * gives ".pdf". An empty path, or one with no dot, gives null.
     */
    public String getType(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "File path is empty");
            return null;
        }
        int index = filePath.lastIndexOf(".");
        String fileType = null;
        if (index < 0) {
            Log.e(TAG, "File type is empty");
            return fileType;
        }
        fileType = filePath.substring(index);
        if (TextUtils.isEmpty(fileType)) {
            Log.e(TAG, "File type is empty");
            return null;
        }
        return fileType.toLowerCase();
    }

    /**
     * True only when getType's extension is in the video list; an empty path or no extension gives
     * false.
     */
    public boolean isVedio(String filePath) {
        if(TextUtils.isEmpty(filePath)) {
            return false;
        }
        String fileType = getType(filePath);
        if(TextUtils.isEmpty(fileType)) {
            Log.e(TAG,"File type is empty");
            return false;
        }
        return vedioTypeList.contains(fileType);
    }

    /**
     * If the X5 core cannot be loaded yet, initialisation is started with no callback, so nothing
     * here waits on or reports its result.
     */
    private void ensureTBSLoad() {
        if(!QbSdk.canLoadX5FirstTimeThirdApp(this)) {
            Log.i(TAG,"tbs is not init! try init!");
            QbSdk.initX5Environment(getApplicationContext(), null);
        } else {
            Log.i(TAG,"tbs has loaded!");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_browser);

        ensureTBSLoad();

        Intent intent = getIntent();
        // Path of the file to show; the other methods all read it from this field.
        mFilePath = intent.getStringExtra("displayFilePath");

        // 提示信息
        mTvFileBrowserTip = findViewById(R.id.tv_file_browser_tip);

        // 文件名称
        mFileTitle = findViewById(R.id.file_title);

        // 工具栏
        mNormalToolbar = findViewById(R.id.tb_file_browser_title);
        // initToolbar ends by calling notifyText, which reads mFileTitle and mFilePath, so both
        // must be set before this call, as they are above.
        initToolbar();

        // 文件显示控件
        RelativeLayout fileBodyLayout = findViewById(R.id.rl_file_browser_body);

        Log.d(TAG, "mFilePath = " + mFilePath);
        // The activity is its own ReaderCallback; onCallBackAction handles no action.
        mTbsReaderView = new TbsReaderView(this, this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        fileBodyLayout.addView(mTbsReaderView, lp);

        Log.i(TAG, "type is:"+ FileUtil.getFileType(mFilePath));

        // 打开文件
        openFile();
    }
    /**
     * 按文件类型打开文件
     */
    public void openFile() {
        Log.i(TAG,"file path is:" + mFilePath);
        String fileType = getType(mFilePath);
        Log.i(TAG,"file type is:" + fileType);
        if (TextUtils.isEmpty(fileType) && TextUtils.isEmpty(mFilePath)) {
            Log.e(TAG,"file type is null");
            mTvFileBrowserTip.setVisibility(View.VISIBLE);
            return;
        }
        // The image branch finishes this activity once a viewer has been started.
        if (pictureTypyList.contains(fileType)) {
            openImage(true);
        } else if (isVedio(mFilePath)) {
            // If the TBS player is available, the video opens there and this activity finishes. If
            // openVideo throws or the player is unavailable, the tip is shown and the activity
            // stays.
            if (TbsVideo.canUseTbsPlayer(this)) {
                try {
                    TbsVideo.openVideo(this, mFilePath);
                    finish();
                } catch (Exception e) {
                    Log.e(TAG, "TbsVideo.openVideo(this, mFilePath); false");
                    mTvFileBrowserTip.setVisibility(View.VISIBLE);
                    return;
                }
            } else {
                Log.e(TAG,"TbsVideo.canUseTbsPlayer false");
                mTvFileBrowserTip.setVisibility(View.VISIBLE);
            }
        } else {
            // Any other type goes to the embedded reader. A path without a dot also ends here,
            // because neither list contains null.
            displayFile();
        }
    }

    /**
     * Wraps the single current path in a list for MidServices.shareFiles.
     */
    public void sharedFile() {
        ArrayList<String> files = new ArrayList<>();
        files.add(mFilePath);
        MidServices.shareFiles(this, files);
    }

    /**
     * Opens mFilePath in an app that handles its MIME type, using a content URI from the
     * com.renlefen.hearing.provider FileProvider with read and write grants. With isFirstOpenImage
     * true (the call from openFile), the activity finishes on success or shows the tip when no app
     * is found. With false (the menu) it stays open. A missing handler shows a toast either way.
     */
    public void openImage(boolean isFirstOpenImage) {
        if (!TextUtils.isEmpty(mFilePath)) {
            try {
                File file = new File(mFilePath);
                Uri fileUri = FileProvider.getUriForFile(this, "com.renlefen.hearing.provider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(fileUri, FileUtil.getMimeType(file));
                Bundle data = new Bundle();
                data.putString("securityEmailOpenImage", "securityEmailOpenImage");
                intent.putExtras(data);
                startActivity(intent);
                if(isFirstOpenImage) {
                    finish();
                }
            } catch (ActivityNotFoundException ex) {
                if(isFirstOpenImage) {
                    mTvFileBrowserTip.setVisibility(View.VISIBLE);
                }
                Toast.makeText(this, R.string.open_file_tip, Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.e(TAG,"mFilePath is null or ''");
        }
    }

    /**
     * Sets the toolbar title to the file name with the base name cut at its last "-", adding "..."
     * when wider than the budget. For example ".../report-1a2b.pdf" becomes "report.pdf". A "-" at
     * index 0 counts as no dash, so "-abc.pdf" is kept whole.
     */
    public void notifyText() {
        // 获取开始的点
        WindowManager wm = this.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // The width budget is screen width times RATE_LEN; for example 1080 px gives 720 px.
        float maxTitleWidth = metrics.widthPixels * RATE_LEN;

        int index;

        // 设置文本
        String title = mFilePath.substring(mFilePath.lastIndexOf("/") + 1);

        // 解析拓展文件名称、去掉拓展文件名
        String expandFileName = "";
        index = title.lastIndexOf(".");
        if (index < 0) {
            expandFileName = "";
        } else {
            expandFileName = title.substring(index);
            title = title.substring(0, index);
        }
        index = title.lastIndexOf("-");
        if (index <= 0) {
            index = title.length();
        }
        String baseName = title.substring(0, index);
        title = baseName + expandFileName;

        // Measured with the title view's own text size, so titleLen is in the same pixel units as
        // maxTitleWidth.
        Paint paint = new Paint();
        paint.setTextSize(mFileTitle.getTextSize());
        float titleLen = paint.measureText(title);

        if (titleLen < maxTitleWidth) {
            mFileTitle.setText(title);
        } else {

            // Number of characters that fit in maxTitleWidth, using the average character width.
            // With len 20 and ".pdf", topText keeps 20-4-2-3 = 11 characters of baseName, then
            // "...", then the last 6 characters of title (2 plus ".pdf"), 20 in all.
            int len = (int)(maxTitleWidth / (titleLen / title.length()));
            String topText = baseName.substring(0, len - expandFileName.length() - RIGHT_LEN - TEMPLATE.length());

            String bottomText;
            // The tail holds RIGHT_LEN base-name characters plus the extension. With no extension
            // it holds only the last RIGHT_LEN characters.
            if (expandFileName.length() > 0) {
                bottomText = title.substring(title.length() - RIGHT_LEN - expandFileName.length());
            } else {
                bottomText = title.substring(title.length() - RIGHT_LEN );
            }
            topText = topText + TEMPLATE + bottomText;
            mFileTitle.setText(topText);
        }

    }


    /**
     * 初始化标题
     */
    private void initToolbar(){
        mNormalToolbar.inflateMenu(R.menu.menu);//设置右上角的填充菜单
        mNormalToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    // This item sends any file type to an external viewer, not only images.
                    case R.id.rl_file_browser_open:
                        // 打开文件
                        openImage(false); // 不是第一次打开img，不需要finish
                        break;
                    case R.id.rl_file_share:
                        sharedFile();
                        break;
                }
                return true;
            }
        });
        mNormalToolbar.setNavigationOnClickListener(new View.OnClickListener() {//左上角的监听
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 设置文本
        notifyText();
    }

    /**
     * Gives TbsReaderView the file path and the app cache directory as its temp path. preOpen is
     * asked first with the extension from parseFormat, and if it rejects that format the tip is
     * shown instead.
     */
    private void displayFile() {
        Bundle bundle = new Bundle();
        bundle.putString("filePath",mFilePath);
        bundle.putString("tempPath", getCacheDir().getAbsolutePath());
        if(mTbsReaderView.preOpen(parseFormat(mFilePath), false)) {
            mTbsReaderView.openFile(bundle);
        } else {
            mTvFileBrowserTip.setVisibility(View.VISIBLE);
        }
    }

    private String parseFormat(String fileName){
        // Returns the text after the last dot, keeping its case; for example "a.b.docx" gives
        // "docx". With no dot, lastIndexOf returns -1, so the whole string comes back.
        return fileName.substring(fileName.lastIndexOf(".")+1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the reader view when the activity is destroyed.
        mTbsReaderView.onStop();
    }

    @Override
    public void onCallBackAction(Integer action, Object arg, Object result) {

    }
}
