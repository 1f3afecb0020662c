/*
 * Dialog that gathers a description and up to six pictures and posts them as a task submission.
 * Fragment arguments supply the task identifiers and the hint text. Picture slots appear one at a
 * time: picking an image into slot i stores its path as that view's tag, keeps the decoded bitmap
 * at bitmap[i], and reveals slot i+1. On submit, each picked slot is re-encoded to a PNG in a
 * cache folder. The PNGs go in one multipart request with an MD5 of the target package's installed
 * APK. Success broadcasts, empties the cache folder and closes the dialog, and any dismissal
 * cancels the request by its tag.
 */
package com.talvelor.suptask.view.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvelor.suptask.R;
import com.talvelor.suptask.http.HttpParamUtil;
import com.talvelor.suptask.http.SupStringCallBack;
import com.talvelor.suptask.util.Constants;
import com.talvelor.suptask.util.DevFileUtil;
import com.talvelor.suptask.util.ImageUtil;
import com.talvelor.suptask.util.MD5Util;
import com.talvelor.suptask.util.PackageUtil;
import com.pelvodex.market.ui.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ImgSubmitDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final int RESULT_LOAD_IMAGE = 1014;
    private EditText descriptEditText;
    private TextView cancelTextView, submitTextView;
    private ImageView imageButton, image1Button, image2Button
            , image3Button, image4Button, image5Button, image6Button;
    private RelativeLayout relativePicSub;
    private Context mContext;
    /**
     * bitmap[i] and imageButtons[i] refer to the same slot; entries stay null until a picture is
     * picked there.
     */
    private Bitmap[] bitmap = new Bitmap[6];
    private ImageView[] imageButtons = new ImageView[6];
    private String prompt, appId, appTaskId, taskType, isLeft, bbtId, pkg;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.submitTaskDialog);
        // Back and outside taps do not close the dialog; it closes through the cancel button or a
        // successful submit.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_persion_discription, container, false);
        initUtil();
        initView(rootView);
        return rootView;
    }

    private void initUtil() {
        mContext = getActivity();
        // Every value is read from getArguments(), so the dialog must be created with an arguments
        // Bundle.
        prompt = getArguments().getString("prompt");
        appId = getArguments().getString("appid");
        appTaskId = getArguments().getString("apptaskid");
        taskType = getArguments().getString("tasktype");
        isLeft = getArguments().getString("isleft");
        bbtId = getArguments().getString("bbtid");
        pkg = getArguments().getString("xpkg");
    }

    private void initView(View rootView) {
        descriptEditText = (EditText) rootView.findViewById(R.id.input_iphone);
        image1Button = (ImageView) rootView.findViewById(R.id.img_pic1);
        image2Button = (ImageView) rootView.findViewById(R.id.img_pic2);
        image3Button = (ImageView) rootView.findViewById(R.id.img_pic3);
        image4Button = (ImageView) rootView.findViewById(R.id.img_pic4);
        image5Button = (ImageView) rootView.findViewById(R.id.img_pic5);
        image6Button = (ImageView) rootView.findViewById(R.id.img_pic6);
        cancelTextView = (TextView) rootView.findViewById(R.id.tv_fixation_task_cancel);
        submitTextView = (TextView) rootView.findViewById(R.id.tv_fixation_task_postive);
        relativePicSub = (RelativeLayout) rootView.findViewById(R.id.relative_submit_layout);
        // A prompt of "0" selects the built-in hint; any other value is shown as the hint itself.
        if ("0".equals(prompt)) {
            descriptEditText.setHint("请输入手机号");
        } else {
            descriptEditText.setHint(prompt);
        }

        imageButtons[0] = image1Button;
        imageButtons[1] = image2Button;
        imageButtons[2] = image3Button;
        imageButtons[3] = image4Button;
        imageButtons[4] = image5Button;
        imageButtons[5] = image6Button;
        image1Button.setOnClickListener(this);
        image2Button.setOnClickListener(this);
        image3Button.setOnClickListener(this);
        image4Button.setOnClickListener(this);
        image5Button.setOnClickListener(this);
        image6Button.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelTextView) {
            // Goes through onDismiss, which also cancels any request tagged with this fragment.
            onDismiss(getDialog());
        } else if (v == submitTextView) {
            sumitImg();
        } else if (v.getVisibility() == View.VISIBLE) {
            try {
                // Remembers which slot was tapped, because onActivityResult has no other way to
                // know where the picked image belongs.
                imageButton = (ImageView) v;
                Intent pickIntent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(pickIntent, RESULT_LOAD_IMAGE);
            } catch (Exception e) {
                ToastUtil.toastLong(mContext, "找不到能够打开[图像]的系统程序");
                e.printStackTrace();
            }
        }
    }

    private void sumitImg() {
        // Slot 0 must hold a picture and the description must not be empty.
        if (imageButtons[0].getTag() == null || TextUtils.isEmpty(descriptEditText.getText().toString())) {
            ToastUtil.toastShort(mContext, "请完善相关信息");
        } else {
            progressDialog = ProgressDialog.show(mContext, "提示", "正在提交~", false, false);
            String[] strPic = new String[imageButtons.length];
            for (int i = 0; i < imageButtons.length; i++) {
                if (imageButtons[i].getTag() != null) {
                    // The original gallery path is the fallback if the PNG copy below cannot be
                    // written.
                    strPic[i] = (String) imageButtons[i].getTag();
                }
                if (bitmap[i] != null) {
                    //写文件并获取他的路径
                    byte[] bys = ImageUtil.BitmapToBytes(bitmap[i]);
                    // The name comes from the current time in milliseconds, and the file is
                    // written under the package's cacheImage folder.
                    String picName = System.currentTimeMillis() + ".png";
                    if (DevFileUtil.getInstance().write(Constants.SDCARD + mContext.getPackageName() + "/cacheImage/", picName, bys)) {
                        strPic[i] = Constants.SDCARD + mContext.getPackageName() + "/cacheImage/" + picName;
                    }
                }
            }
            // The MD5 stays empty when the package is not installed or its APK path cannot be
            // found.
            String xmd5 = "";
            if (PackageUtil.checkInstall(mContext, pkg)) {
                try {
                    xmd5 = MD5Util.GetFileMD5(new File(mContext.getPackageManager().getApplicationInfo(pkg, 0).sourceDir));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            PostRequest request = OkGo.<String>post("http://api.tasks.example/tasklist/getchecked").tag(this).params("game_describe", descriptEditText.getText().toString()).params("appid", appId).
                    params("app_task_id", appTaskId).params("task_type", taskType).params("xisleft", isLeft)
                    .params(HttpParamUtil.getParams(mContext)).params("xmd5", xmd5);
            // Each filled slot becomes its own part named by slot index, e.g.
            // game_profile_picture0. Empty slots are skipped, so part numbers can have gaps.
            for (int i = 0; i < strPic.length; i++) {
                if (!TextUtils.isEmpty(strPic[i])) {
                    request.params("game_profile_picture" + i, new File(strPic[i]));
                }
            }
            request.execute(new SupStringCallBack() {
                @Override
                public void onSuccess(String s) {
                    progressDialog.dismiss();
                    try {
                        JSONObject object = new JSONObject(s);

                        // Tells listeners such as the history list that a submission succeeded.
                        mContext.sendBroadcast(new Intent("com.talvelor.taskad.submit.task.success"));
                        ToastUtil.toastShort(mContext, object.getString("message"));
                        // Removes the temporary PNGs written during submit.
                        DevFileUtil.getInstance().delFilesByDir(Constants.SDCARD + mContext.getPackageName() + "/cacheImage/");
                        dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCodeFail(String s) {
                    progressDialog.dismiss();
                    try {
                        JSONObject object = new JSONObject(s);
                        // The toast appears only when the error body has a "message" field.
                        if (object.has("message"))
                            ToastUtil.toastShort(mContext, object.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK
                && null != data) {
            try {
                Uri selectedImage = data.getData();
                // Asks the content resolver for the DATA column, which holds the picked image's
                // file path.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = mContext.getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                String picturePath;
                try {
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                File file = new File(picturePath);
                // Decodes a sampled version of the file bounded by 400 by 400, to limit memory
                // use.
                Bitmap picked = ImageUtil.decodeSampledBitmapFromInputStream(file, 400, 400);
                imageButton.setImageBitmap(picked);
                imageButton.setTag(picturePath);
                imageButton.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // getNextIndex returns the slot after the picked one, or -1 when the last slot was
                // picked.
                int index = getNextIndex(imageButton);
                if (index != -1) {
                    // Index 3 means slot 3 is being revealed, which also shows relativePicSub.
                    if (index == 3) {
                        relativePicSub.setVisibility(View.VISIBLE);
                    }
                    imageButtons[index].setVisibility(View.VISIBLE);
                }
                // Stores the bitmap at the picked slot: index-1, or the last slot when index is
                // -1. For example, picking slot 2 gives index 3, so bitmap[2] is set; picking slot
                // 5 gives -1, so bitmap[5] is set.
                bitmap[index == -1 ? imageButtons.length - 1 : index - 1] = picked;
            } catch (Exception e) {
                ToastUtil.toastShort(mContext, "无法读取所选图片");
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取下一个index
     */
    private int getNextIndex(ImageView imageView) {
        // If the view matches no slot, index stays 0 and the method returns 1.
        int index = 0;
        for (int i = 0; i < imageButtons.length; i++) {
            if (imageButtons[i] == imageView) {
                index = i;
            }
        }
        index++;
        if (index >= imageButtons.length) {
            return -1;
        }
        return index;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancels any in-flight submit request tagged with this fragment.
        OkGo.getInstance().cancelTag(this);
    }
}
