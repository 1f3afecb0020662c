/*
 * Shows a dialog-width panel where the user picks up to four images and fills in task-dependent
 * fields, then posts them with device and session details as a multipart request to a task-check
 * server. onCreate builds the layout, initView binds child views by their position, initData reads
 * the intent extras and hides rows by task_type, and setListener wires the clicks. Each picked
 * image is decoded into its slot and reveals the next slot. Submitting starts a worker thread that
 * writes the bitmaps to temp files. The worker then blocks on its own monitor until the HTTP
 * callback on the main thread notifies it, and "dep_refresh_adapter" broadcasts keyed by
 * app_task_id report click, cancel and upload progress.
 */
package com.pelvodex.market.ui.eggsjob;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelvodex.market.bussiness.factory.JsonOpratorFactory;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.utils.EggsLog;
import com.talvelor.suptask.util.ImageUtil;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.MMYScreenUtil;
import com.pelvodex.market.vo.PhoneModel;
import com.pelvodex.market.vo.UserBean;

import java.io.File;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

public class EggImgSubmitActivity extends DrawableLeftActivity implements View.OnClickListener{

    /**
     * Upload percentage from 0 to 100, written by onProgress and reset to 0 on success or failure.
     */
    private double uploadProgress=0;
    /**
     * Request code for the image picker; onActivityResult only handles results carrying this code.
     */
    private int RESULT_LOAD_IMAGE=1014;
    /**
     * Slots come from the children of la_img. setListener and checkData dereference slots by
     * index, and initView indexes by child count, so la_img must hold exactly four ImageView
     * children.
     */
    private ImageView[] img = new ImageView[4];
    /**
     * bitmap[i] is the decoded image for slot i; submit writes each to a temp file and then
     * recycles it.
     */
    private Bitmap[] bitmap = new Bitmap[4];
    /**
     * Slot tapped last; onActivityResult writes the picked image into it, so it must be set before
     * the picker returns.
     */
    private ImageView iv_image = null ;
    private TextView tv_submit = null ;
    /**
     * Handler on the main looper, used to delay steps and to move worker-thread logging onto the
     * UI thread.
     */
    private Handler handler = null;
    private MyDialogContentView view = null;
    private TextView log = null;
    private EditText et_notice= null;
    /**
     * Panel width as a fraction of CommonUtil.nowWidth, e.g. 1080 px gives (int)(1080 * 0.9166667)
     * = 990 px.
     */
    private int width = (int)(CommonUtil.nowWidth * 0.9166667f) ;
    private LinearLayout content = null;
    private TextView tv_userrequired =null;
    private String app_task_id;
    private String userrequired;
    private int task_type;
    private String uid;
    private String appid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);
        ScrollView sv = new ScrollView(this);
        log = new TextView(this);
        log.setVisibility(View.GONE);

        view = new MyDialogContentView(EggImgSubmitActivity.this);
        view.setTitleVisible(View.GONE);
        /** 把具体内容布局添加至弹出框控件的BodyLayout布局中**/
        LayoutInflater  inflater = LayoutInflater.from(this);
        // Code later addresses this layout's rows by child index (0 to 5), so reordering the XML
        // changes which rows are hidden and which views are cast to EditText.
        content = (LinearLayout)inflater.inflate(R.layout.egg_imag_sumbit, null);
        view.addView(content);
        layout.addView(view);
        // Debug log overlay inside a ScrollView, stacked over the dialog in the RelativeLayout; L
        // appends to it.
        sv.addView(log);
        layout.addView(sv);
        setContentView(layout);
        // Width is set only after view has been added to layout, so its LayoutParams exist by
        // then.
        view.getLayoutParams().width = width ;
        handler = new Handler(getMainLooper());

        // Order matters: initData writes to tv_userrequired and hides rows bound here, and
        // setListener needs the img slots already filled.
        initView();
        initData();
        setListener();



    }

    private void initData() {

        Intent intent = getIntent();
         // task_type defaults to 0 when absent; then no row is hidden and postFile sends only the
         // common fields.
         task_type = intent.getIntExtra("task_type",0);
         app_task_id = intent.getStringExtra("app_task_id");
          userrequired = intent.getStringExtra("userrequired");
        UserBean userBean =UserBean.getInstance();
        uid = userBean.getUid();
         appid = intent.getStringExtra("appid");


        // The same non-empty check decides in the submit button whether the note field is
        // mandatory.
        if( userrequired !=null && !"".equals(userrequired)){
            tv_userrequired.setText(userrequired);
        }

        // 按任务类型隐藏不需要的输入行
        if(task_type==8){
            // Type 8 keeps rows 2–5 (account label, username, password, area), type 7 also hides
            // the area row, and type 2 keeps none of them, leaving the description. This matches
            // the fields postFile sends for each type.
            content.getChildAt(0).setVisibility(View.GONE);
            content.getChildAt(1).setVisibility(View.GONE);
        }else if(task_type==7){
            content.getChildAt(0).setVisibility(View.GONE);
            content.getChildAt(1).setVisibility(View.GONE);
            content.getChildAt(5).setVisibility(View.GONE);
        }else if(task_type==2){
            content.getChildAt(2).setVisibility(View.GONE);
            content.getChildAt(3).setVisibility(View.GONE);
            content.getChildAt(4).setVisibility(View.GONE);
            content.getChildAt(5).setVisibility(View.GONE);

        }

    }

    private TextView tv_textview_1 = null;
    private EditText et_username  =null ;
    private EditText et_password  =null ;
    private EditText et_area  =null ;
    private void initView() {
        tv_userrequired = (TextView)content.findViewById(R.id.tv_userrequired);

        // Found through the activity, which works because content is already part of the content
        // view.
        LinearLayout layout = (LinearLayout) findViewById(R.id.la_img);
        int num = layout.getChildCount();
        for (int i = 0; i < num; i++) {
            img[i] = (ImageView) layout.getChildAt(i);
        }
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_notice = (EditText)findViewById(R.id.et_edit);
        // Row 2 holds the label as its second child, and rows 3–5 each hold their EditText as the
        // first child.
        ViewGroup textview_out_1  = (ViewGroup) content.getChildAt(2);
       tv_textview_1 = (TextView) textview_out_1.getChildAt(1);
       // This label is later overwritten with the picked image's size in onActivityResult.
       tv_textview_1.setText("帐号信息:");



         et_username = (EditText) ((ViewGroup) content.getChildAt(3)).getChildAt(0);
        et_username.setHint("输入账号");
         drawableLeft(et_username, getResources().getDrawable(R.drawable.pelvodex_reg_user_image));


        et_password = (EditText) ((ViewGroup) content.getChildAt(4)).getChildAt(0);
        et_password.setHint("输入密码");
        drawableLeft(et_password, getResources().getDrawable(R.drawable.pelvodex_pass_image));

        et_area = (EditText) ((ViewGroup) content.getChildAt(5)).getChildAt(0);
        et_area.setHint("输入区服信息");
        drawableLeft(et_area, getResources().getDrawable(R.drawable.pelvodex_service_image));

    }

    private void setListener() {
        for (int i = 0; i < img.length; i++) {
            img[i].setOnClickListener(this);
        }

        tv_submit.setOnClickListener(this);
        view.setPositiveButton("提交", new View.OnClickListener() {
            // A 3 dp padding is reapplied after every background change, because
            // setBackgroundResource can replace the padding with the drawable's own.
            private int padding = MMYScreenUtil.dip2Px(EggImgSubmitActivity.this,3);

            // Created while onCreate runs on the main thread, so it uses the main looper; it
            // restores the normal background 500 ms after an error flash.
            private Handler hanlderError = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    et_notice.setBackgroundResource(R.drawable.pelvodex_usercenter_info_bg);
                    et_notice.setPadding(padding,padding,padding,padding);
                }
            } ;


            @Override
            public void onClick(View v) {

                // When a requirement text is present, a blank note blocks submission and flashes
                // the error background for 500 ms.
                if( userrequired != null && !"".equals(userrequired) &&"".equals(et_notice.getText().toString().trim())){
                    et_notice.setBackgroundResource(R.drawable.pelvodex_usercenter_info_error_bg);
                    et_notice.setPadding(padding, padding, padding, padding);
                    hanlderError.sendEmptyMessageDelayed(1,500);
                    return;
                }

                // submit only queues its work with a 3 s delay, and the screen finishes after 500
                // ms. Nothing removes those handler callbacks, so the check and upload still run
                // after the screen has closed.
                submit();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },500);
            }
        });

        view.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports a plain click for this task 200 ms later, which fires even though the
                // screen finishes immediately.
                sendBroadcast( true,200 );
                finish();
            }
        });

        // Long-pressing the log overlay clears it and makes its background transparent again.
        log.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                log.setText("");
                log.setBackgroundResource(R.color.transparent);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (tv_submit == v) {
            // as the dialog's 提交: submit() recycles the pictures, so the screen closes after it
            view.findViewById(R.id.pelvodex_golden_eggs_dialog_button_3).performClick();

        } else {

            // Any click source other than tv_submit is treated as an image slot, so only the slots
            // and tv_submit may be registered with this listener.
            iv_image = (ImageView) v;
            Object tag = iv_image.getTag();
            // A null tag marks an empty slot, which opens the picker; a filled slot carries its
            // file path and opens a viewer instead.
            if (tag == null) {
                try {
                    Intent picker_intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(picker_intent, RESULT_LOAD_IMAGE);

                }catch (Exception e){
                    Toast.makeText(this, "找不到能够打开[图像]的系统程序", Toast.LENGTH_LONG).show();
                    EggsLog.thro("EggImgSubmitActivity 所有图片 ",e);
                }

            } else {
                try{
                    String filePath = (String) tag;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    File file = new File(filePath);
                    intent.setDataAndType(Uri.fromFile(file), "image/*");
                    startActivity(intent);
                }catch (Exception e){
                    Toast.makeText(this, "找不到能够打开[图像]的系统程序", Toast.LENGTH_LONG).show();
                    EggsLog.thro("EggImgSubmitActivity 指定图片 ",e);
                }

            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
            try {
                Uri selectedImage = data.getData();
                // The MediaStore DATA column gives the file-system path of the picked image, read
                // from the first result row.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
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
                File f = new File(picturePath);

                // The image is decoded with a requested size of 400 by 400 rather than at full
                // resolution.
                Bitmap bitmap = ImageUtil.decodeSampledBitmapFromInputStream(f,400,400);
                iv_image.setImageBitmap(bitmap);
                // The tag marks the slot as filled for checkData and onClick, and it is the upload
                // path used when no temp copy is written.
                iv_image.setTag(picturePath);

                iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Worked example: tapping img[1] gives index 2, so img[2] is shown and the bitmap
                // goes to slot 1; tapping img[3] gives -1, so nothing is revealed and the bitmap
                // goes to slot 3.
                int index = getNextIndex(iv_image);

                byte[] bmByte = ImageUtil.BitmapToBytes(bitmap);
                // Size is shown in whole kilobytes, e.g. 150000 bytes becomes 146K.
                tv_textview_1.setText("图片信息： width = " + bitmap.getWidth() + "  heigh = " + bitmap.getHeight() + "  bm = " + bmByte.length / 1024 + "K");
                if (index != -1) {
                    img[index].setVisibility(View.VISIBLE);
                }
                this.bitmap[index == -1 ? img.length - 1 : index - 1] = bitmap;
            } catch (Exception e) {
                Toast.makeText(this, "无法读取所选图片", Toast.LENGTH_LONG).show();
                L(e);
            }
        }
    }
    /**
     * Returns the slot after the given one, or -1 past the last slot. If the view is not found,
     * index stays 0 and the result is 1.
     */
    private int getNextIndex(ImageView iv_image){
        int index = 0 ;
        for(int i = 0 ; i < img.length ; i++){
            if(img[i] == iv_image){
                index = i;
            }
        }
        index ++ ;
        if(index >= img.length){
            index = -1;
        }
        return index;
    }

    /**
     * Only the first slot is required; slots fill in order because each pick reveals the next
     * slot.
     */
    public boolean checkData(){
        if(img[0].getTag() == null){
            return false ;
        }
        return true;
    }

    private void submit(){
        // Reports "upload started" (taskclick false) right away, posted with no delay.
        sendBroadcast(false,0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //第一步 检查数据
                if( checkData() ){
                    // File writing and the blocking wait run off the main thread; the HTTP call
                    // itself is started back on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String url = "http://eggserver.market.example/v19/getchecked.php" ;
                            L("提交接口"+url);
                            int length = img.length ;
                            final String path[] = new String[length];
                            // 图片上传状态 -1 表示不可以
                            int status[] = new int[] { -1, -1, -1, -1 };
                            for( int i = 0 ; i < img.length ; i ++){
                                L( i + " 号图片:"+img[i].getTag());
                               // The path defaults to the originally picked file and is replaced
                               // by a temp PNG copy when a bitmap exists and the write succeeds.
                               if( img[i].getTag() != null){
                                   path[i] = (String)img[i].getTag();
                               }
                                if( bitmap[i] != null ){
                                    byte[] bytes = ImageUtil.BitmapToBytes(bitmap[i]);
                                    String fname = System.currentTimeMillis() +".png" ;
                                    if( FileUtil.getInstance().write(Constant.CACHE_IMGGE_TEMP,fname,bytes) ){
                                        path[i] = Constant.CACHE_IMGGE_TEMP + fname ;
                                    }
                                    bitmap[i].recycle();
                                }

                            }
                            try{
                                // `this` is the worker Runnable. It is passed as the monitor, and
                                // the worker waits on it until onSuccess, onFailure or a failure
                                // inside exePostFile calls notify.
                                exePostFile(this,url, path, status) ;
                                synchronized (this) {
                                    wait();
                                }
                                // The temp directory is emptied only after the upload has
                                // finished, so the files still exist while they are streamed.
                                FileUtil.getInstance().delFilesByDir(Constant.CACHE_IMGGE_TEMP);
                            }catch(Exception e){
                                L(e);
                            }
                            L("图片上传结束");
                        }
                    }).start();
                }else{
                    toast("信息不能为空，请填写后提交");
                    sendBroadcast(true,200);
                }
            }
        },3000);
    }

    /**
     * Runs postFile on the main thread after 100 ms. If setting up the request throws, it notifies
     * the waiting worker so that thread does not block forever.
     */
    public void exePostFile(final Runnable thread , final String url, final String path[], final int status[]){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    postFile(thread,url, path,status);
                }catch(Exception e){
                    synchronized (thread) {
                        thread.notify();
                    }
                }

            }
        }, 100);
    }
    /**
     * 异步http post 提交方式
     * param thread 需要阻塞同步的线程
     * param url 访问的服务器端地址
     * param path 需要上传的图片文件路径
     */
    public void postFile(final Runnable thread, final String url,final String path[],int status[]) throws Exception {
        // Only paths that point to existing regular files become upload parts; null paths leave
        // their entry null.
        File file;
        // 文件初始化
        File files[] = new File[path.length];
        for (int i = 0; i < files.length; i++) {
            if (path[i] != null) {
                file = new File(path[i]);
                if (file.isFile() & file.exists()) {
                    files[i] = file;
                }
            }
        }

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // ==========================

        UserBean userBean = UserBean.getInstance(EggImgSubmitActivity.this);
        PhoneModel model = new PhoneModel(EggImgSubmitActivity.this);
        // 参数封装 设备信息
        String equipment = null;
        try {
            JSONObject equipmentJson = new JSONObject();
            equipmentJson.put("xequipment",
                    JsonOpratorFactory.createJsonBuilderFactory()
                            .createEggPhoneJson(model));

            equipment = equipmentJson.toString();

        } catch (Exception e) {
            LogCat.e(this.getClass().toString(), e);
        }

        String session_id = userBean.getSession_id();
        String imei = userBean.getImei(this);
        String wifimac = userBean.getWifimac(this);
        String channel = userBean.getChannel(this);
        String xversioncode = String.valueOf(userBean.getVersionCode(this));
        String token = userBean.getMayiKey();
        // The session id is added only when present; the other device values are added as
        // returned.
        if (session_id != null) {
            params.put("xsession", session_id);
        }
        params.put("ximei", imei);
        params.put("xwifimac", wifimac);
        params.put("xchannel", channel);
        params.put("xversioncode", xversioncode);
        params.put("token", token);
        params.put("xequipment", equipment);
        params.put("xtime", String.valueOf(System.currentTimeMillis()));

        // ===================


        params.put("task_type", String.valueOf(task_type));//都要传
        params.put("app_task_id", app_task_id);         //都要传
        params.put("uid", uid);                     //都要传
        params.put("appid", appid);                 //都要传
        // Task-specific fields match the rows left visible in initData; other types send no extra
        // fields.
        if(task_type == 2){

            params.put("game_describe", et_notice.getText().toString());

        }else if(task_type == 7){

            String username = et_username.getText().toString().trim();
            String password  = et_password.getText().toString().trim();
            params.put("game_user_name",username);
            params.put("game_password",password);

        }else if(task_type == 8){

            String username = et_username.getText().toString().trim();
            String password  = et_password.getText().toString().trim();
            String area = et_area.getText().toString().trim();
            params.put("game_user_name",username);
            params.put("game_password",password);
            params.put("game_area",area);

        }

        // Parts are named by slot index, so gaps are kept: slots 0 and 2 give
        // game_profile_picture0 and game_profile_picture2.
        for (int i = 0; i < files.length; i++) {
            if (files[i] != null) {
                params.put("game_profile_picture" + i, files[i]);

            }
        }

        // The client is created on the main thread here, so these callbacks run on the main
        // looper.
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

                // On failure the user is asked to resubmit. Error detail is shown only when
                // LogCat.isLoggable is set, a plain-click broadcast follows after 200 ms, and the
                // worker is woken.
                toast("信息上传失败，请重新提交");
                if(LogCat.isLoggable && error!=null){
                    toast("信息上传失败，error "+error.getMessage());
                }
                uploadProgress=0;

                sendBroadcast(true,200);

                synchronized (thread) {
                    thread.notify();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = null;
                uploadProgress=0;
                // A JSON "status" of 1 counts as success and is announced with the
                // mmy_egg_sd_submit_success broadcast; any other status shows the server's
                // "message". Parse errors are only logged, and the worker is notified in every
                // case.
                if( responseBody!=null)
                {
                    result = new String(responseBody);
                    L("服务器输出的结果："+result);
                    JSONObject obj;

                    try {
                        obj = new JSONObject(result);

                        int state = obj.getInt("status");
                        if (state == 1) {
                            toast( "提交成功");
                            Intent intent = new Intent("mmy_egg_sd_submit_success");
                            sendBroadcast(intent);

                        } else {
                            toast(obj.getString("message"));
                        }


                    } catch (Exception e) {
                        L(e);
                    }

                }
                synchronized (thread) {
                    thread.notify();
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Example: 512000 of 2048000 bytes gives 25.0; the value is capped at 100.
                uploadProgress = (double)bytesWritten/(double)totalSize * 100 ;
                uploadProgress = uploadProgress  > 100? 100 :uploadProgress ;
                L(path+"\n图片上传ing bytesWritten = " + bytesWritten + "   totalSize "+totalSize);
                sendBroadcast(uploadProgress);
            }

        });

    }
    /**
     * Forwards to the base logger, then appends to the overlay on the main thread, because callers
     * include the worker thread.
     */
    @Override
    public void L(final String mess) {
        super.L(mess);
        handler.post(new Runnable() {
            @Override
            public void run() {
                System.out.println("mess:"+mess);
                log.setText(log.getText()+"\n"+mess);
                log.setBackgroundResource(R.color.black);
            }
        });
    }

    /**
     * Both branches use the same action and taskid. taskclick true marks a plain click, cancel or
     * failure, and false marks an upload that has started. The delay lets callers space the
     * broadcast out from finish.
     */
    private void sendBroadcast(final boolean clickOrcancel,long time) {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                if(clickOrcancel){
                    intent.setAction("dep_refresh_adapter");
                    intent.putExtra("taskid",app_task_id);
                    intent.putExtra("taskclick",true);//普通点击
                }else{
                    intent.setAction("dep_refresh_adapter");
                    intent.putExtra("taskid",app_task_id);
                    intent.putExtra("taskclick",false);//上传图片
                }
                sendBroadcast(intent);
            }
        },time);

    }

    /**
     * Sent immediately rather than posted, since onProgress already runs on the main looper.
     */
    private void sendBroadcast(double progress ){
        Intent intent = new Intent();
        intent.setAction("dep_refresh_adapter");
        intent.putExtra("taskid", app_task_id);
        intent.putExtra("taskprogress",progress);
        sendBroadcast(intent);

    }

    @Override
    protected void onDestroy() {
        // Nothing is released here; queued handler callbacks and a running upload outlive the
        // activity.
        super.onDestroy();




    }
    @Override
    public void clear() {

    }

}
