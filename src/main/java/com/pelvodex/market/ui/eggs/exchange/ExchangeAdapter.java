/*
 * Lists exchangeable egg prizes in a ListView and runs the redeem flow started from each row's
 * button listener. Requests go out through HttpManager with callback objects, and results come
 * back as Messages posted to MessageHandler, which switches on arg1 and updates dialogs, toasts
 * and the shared UserInfo on the main thread. After a successful password check (message 4), the
 * prize's type string "1" to "4" decides which dialog collects a phone, QQ, Alipay account or
 * postal address before the order is sent. Each dialog field holds the latest dialog of its kind,
 * so a new one can dismiss the old and the handler can close it once a step succeeds.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.data.UserInfo;
import com.pelvodex.market.bussiness.api.Client;
import com.pelvodex.market.bussiness.impl.ClientFactory;
import com.pelvodex.market.bussiness.impl.HttpManager;
import com.pelvodex.market.bussiness.config.AppConfig;
import com.pelvodex.market.bussiness.ebo.image.ImageLoader;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.EggExchagePriceActivity;
import com.pelvodex.market.ui.eggs.EggLoginDialogActivity;
import com.pelvodex.market.ui.util.DialogFactory;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class ExchangeAdapter extends ArrayAdapter {
    /**
     * Bound to the main looper in the constructor; every send helper below routes through it, so
     * handleMessage does its UI work on the main thread whichever thread posts.
     */
    private MessageHandler handler = null;
    /**
     * The same list is handed to ArrayAdapter in the constructor, and getCount reads its size
     * directly.
     */
    private List<EggPrize> prizeList = null;
    Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Holds the latest password dialog; showPasswordDialog dismisses a showing one before
     * replacing it, and the message-4 handler dismisses it once the password is accepted.
     */
    Dialog passDialog = null;
    /**
     * Created once in the constructor and reused: shown on message 6 and in verifyPassword, and
     * dismissed on message 7 and after a successful password check.
     */
    private ProgressDialog progressDialog = null;
    Dialog typeDialog = null;// 编辑账户信息
    Dialog accountDialog = null;// 新增账户
    Dialog phoneDialog = null;// 新增电话
    Dialog addressDialog = null;// 其他
    private Client client = null;
    private Dialog showResultDialog = null;
    private AlertDialog alertDialog = null;

    /**
     * Static, so it is shared by every adapter instance; notifyDataSetChanged resets it to 0
     * before each refresh.
     */
    public static int clickCount = 0;

    /**
     * The message type is keyed on arg1, not what. 6 shows and 7 hides the progress dialog, 3
     * toasts a connection error, 2 carries an exchange result, 4 a password-check result and 5 an
     * account-save result. 14 toasts server text held in obj, 8 toasts a save failure, and any
     * other value is ignored.
     */
    private final class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 6:
                    progressDialog.show();
                    break;
                case 7:
                    progressDialog.dismiss();
                    break;
                case 3:
                    showToast(R.string.pelvodex_connection_error);
                    break;
                // Expects a Bundle with "message" and an optional "state", plus the EggPrize in
                // obj; only state 1 counts as success, and the message is toasted and logged
                // either way.
                case 2: {
                    Bundle bundle = msg.getData();
                    toast(bundle.getString("message"));

                    if (bundle.getInt("state", 0) == 1) {
                        if (typeDialog != null && typeDialog.isShowing()) {
                            typeDialog.dismiss();
                        }
                        EggExchagePriceActivity.exchangeSucceeded = true;
                        showResultDialog(bundle.getString("message"));
                        EggPrize prize = (EggPrize) msg.obj;
                        // The local stock count only goes down and never below zero: a count of 3
                        // becomes 2, and a count of 0 stays 0. loadMyEggs then asks the server for
                        // the user's current egg total.
                        int count = prize.getCount();
                        if (count > 0) {
                            count--;
                            prize.setCount(count);
                        }
                        loadMyEggs();
                    }
                    logByLevel("i", bundle.getString("message"));
                    break;
                }
                case 4: {
                    Bundle bundle = msg.getData();
                    // result is the raw response body to be parsed as JSON; "bean" is the prize
                    // being redeemed, stored in the bundle as a Serializable.
                    final String result = bundle.getString("result");
                    EggPrize prize = (EggPrize) bundle.getSerializable("bean");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String isSta;
                        int loginStau = 0;
                        // "xsta" is checked before "xlogin", so a response carrying both uses
                        // xsta; with neither key, loginStau stays 0 and falls into the failure
                        // branch.
                        if (jsonObject.has("xsta")) {
                            isSta = (String) jsonObject.get("xsta");
                            System.out.println("验证密码：" + "xsta=" + isSta);
                            // 处理服务暂时不可用的操作
                            try {
                                // A non-numeric status such as a busy notice is not a code: its
                                // text is reposted as message 14 to be toasted, and the early
                                // return also skips super.handleMessage.
                                loginStau = Integer.parseInt(isSta);
                            } catch (Exception e) {
                                if (isSta != null) {
                                    System.out.println("验证密码：xsta CONNECT_NETWORK_BUSY");
                                    sendObject(14, isSta);
                                }
                                return;
                            }

                        } else if (jsonObject.has("xlogin")) {
                            isSta = (String) jsonObject.get("xlogin");
                            System.out.println("验证密码：" + "xlogin=" + isSta);
                            // 处理服务暂时不可用的操作
                            try {
                                loginStau = Integer.parseInt(isSta);
                            } catch (Exception e) {
                                if (isSta != null) {
                                    System.out.println("验证密码：xlogin CONNECT_NETWORK_BUSY");
                                    sendObject(14, isSta);
                                }
                                return;
                            }
                        }
                        // Only 1, 0 and -1 are acted on; any other integer leaves the dialogs as
                        // they are and shows no toast.
                        if (loginStau == 1) {
                            System.out.println("验证密码成功");
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // 密码验证成功后的操作
                            // 关掉密码对话框
                            if (passDialog != null) {
                                passDialog.dismiss();
                            }

                            UserInfo userInfo = UserInfo.getInstance(context);
                            showToast(R.string.pelvodex_golden_egss_prize_exhange_8);
                            String type = prize.getType();
                            // 1、电话
                            if (type.equals("1")) {
                                String phoneString = userInfo.getPhone();
                                // 如果存在已经绑定就修改信息
                                if (phoneString == null || phoneString.length() != 11) {
                                    showPhoneDialog(prize);
                                } else {
                                    showAccountEditDialog(prize);
                                }
                            } else if (type.equals("2")) {
                                // 2、QQ
                                String phoneString = userInfo.getPhone();
                                String qq = userInfo.getQq();
                                // 如果存在已经绑定就修改信息
                                if (phoneString == null || phoneString.equals("") || phoneString.length() <= 0
                                        || qq == null || qq.equals("") || qq.length() <= 0) {
                                    showAccountDialog(prize);
                                } else {
                                    showAccountEditDialog(prize);
                                }
                            } else if (type.equals("3")) {
                                // 3、支付宝
                                String phoneString = userInfo.getPhone();
                                String alipay = userInfo.getAlipay();
                                // 如果存在已经绑定就修改信息
                                if (phoneString == null || phoneString.equals("") || phoneString.length() <= 0
                                        || alipay == null || alipay.equals("") || alipay.length() <= 0) {
                                    showAccountDialog(prize);
                                } else {
                                    showAccountEditDialog(prize);
                                }
                                // 4、其他类型
                            } else if (type.equals("4")) {
                                // Type "4" always opens the address form, whatever is already
                                // stored.
                                showAddressDialog(prize);
                            }
                        } else if (loginStau == 0) {
                            // 登陆失败操作
                            showToast(R.string.pelvodex_golden_egss_prize_exhange_7);
                        } else if (loginStau == -1) {
                            // 登陆超时
                            toast("登录超时，请重新登陆 ：）");
                            // Status -1 means the login has timed out: after the toast, the login
                            // dialog activity is started from this adapter's context.
                            Intent relogin = new Intent(context, EggLoginDialogActivity.class);
                            context.startActivity(relogin);

                        }
                    } catch (Exception e) {
                        // Any failure in this branch, including unparseable JSON, a null result
                        // string or a prize with no type, is logged at error level and reported as
                        // a connection error.
                        logByLevel("e", e.getMessage());
                        showToast(R.string.pelvodex_connection_error);
                    }
                    break;
                }
                case 5: {
                    Bundle bundle = msg.getData();

                    // Expects "result", "bean" and the parallel "key"/"value" arrays that were
                    // submitted, so the entered fields are copied into UserInfo only after the
                    // server returns status 1.
                    final String result = bundle.getString("result");

                    EggPrize prize = (EggPrize) bundle.getSerializable("bean");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Unlike the password reply, xsta must be a number here; a missing or
                        // non-numeric value throws and is only logged, with no toast.
                        int isSta = jsonObject.getInt("xsta");
                        if (isSta == 1) {
                            String key[] = bundle.getStringArray("key");
                            String values[] = bundle.getStringArray("value");
                            // saveUserInfo changes only the in-memory singleton, and UserInfo.save
                            // then persists it, so these two calls must stay in this order.
                            saveUserInfo(key, values);
                            UserInfo userInfo = UserInfo.getInstance(context);
                            UserInfo.save(context, userInfo);
                            showToast(R.string.pelvodex_golden_egss_prize_exhange_11);
                            String type = prize.getType();
                            // For types 1 to 3 the edit dialog opens to show the saved value,
                            // while type 4 opens nothing; the fill-in dialog is closed in every
                            // success case.
                            if (type.equals("1")) {
                                // 1、电话
                                showAccountEditDialog(prize);
                            } else if (type.equals("2")) {
                                // 2、QQ
                                showAccountEditDialog(prize);
                            } else if (type.equals("3")) {
                                // 3、支付宝
                                showAccountEditDialog(prize);
                                // 4、其他类型
                            } else if (type.equals("4")) {
                            }
                            if (accountDialog != null && accountDialog.isShowing()) {
                                accountDialog.dismiss();
                            }
                        } else if (isSta == -1) {
                            showToast(R.string.pelvodex_golden_egss_prize_exhange_12);
                        } else if (isSta == -2) {
                            showToast(R.string.pelvodex_golden_egss_prize_exhange_13);
                        } else if (isSta == -3) {
                            showToast(R.string.pelvodex_golden_egss_prize_exhange_21);
                        } else if (isSta == -4) {
                            showToast(R.string.pelvodex_golden_egss_prize_exhange_22);
                        } else if (isSta == -5) {
                            showToast(R.string.pelvodex_golden_egss_prize_exhange_23);
                        } else if (isSta == -6) {
                            showToast(R.string.pelvodex_golden_egss_prize_exhange_24);
                        }
                    } catch (Exception e) {
                        logByLevel("e", e.getMessage());
                    }
                    break;
                }
                case 14:
                    // Only a non-null obj is toasted; sendObject(14, ...) carries the server's own
                    // text.
                    if (msg.obj != null) {
                        toast((String) msg.obj);
                    }
                    break;
                case 8:
                    toast("保存信息失败.");
                    break;
                default:
                    break;
            }
            // Runs after every case; only the early returns in message 4 skip it.
            super.handleMessage(msg);
        }
    }

    /**
     * The progress dialog, HTTP client and egg manager are created once here and reused for every
     * row and request.
     */
    public ExchangeAdapter(Context context, List<EggPrize> prizeList) {
        super(context, 0, prizeList);
        this.context = context;
        this.prizeList = prizeList;

        inflater = LayoutInflater.from(context);
        // Using the context's main looper ties all message handling to the UI thread, even if the
        // adapter is built on another thread.
        handler = new MessageHandler(this.context.getMainLooper());
        progressDialog = DialogFactory.createProgressDialog(this.context,
                R.string.pelvodex_golden_egss_prize_exhange_6);
        client = ClientFactory.create(context);
        // The eggManager field declared below is assigned here; its "= null" initializer runs
        // before the constructor body, so it does not undo this assignment.
        eggManager=EggManager.getInstance();
    }
					
	EggManager eggManager = null;

	/**
	 * 刷新金蛋数量
	 */
	private void loadMyEggs() {
		// Sends the current uid to the egg-count endpoint with request method code 2;
		// EggRefreshCallback receives the reply and holds a reference to this adapter.
		String[] keys = new String[] { "uid" };
		String[] values = new String[] { UserInfo.getInstance(context)
				.getUid() };
		HttpManager.getInstance().request(context,
				"http://eggs.appstore.example/v16/myegg.php", keys, values,
				2, new EggRefreshCallback(this));
	}

    /**
     * arg1 carries the message type that handleMessage switches on; arg2 is set, but none of the
     * handled cases read it.
     */
    private void sendArgs(int messageType, int signal) {
        // obtainMessage takes a Message from the shared pool already targeted at this handler, so
        // sendMessage delivers it back to MessageHandler.
        Message msg = handler.obtainMessage();
        msg.arg1 = messageType;
        msg.arg2 = signal;
        handler.sendMessage(msg);
    }

    private void sendBundle(int messageType, Bundle bundle) {
        Message msg = handler.obtainMessage();
        msg.arg1 = messageType;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * For messages that need both bundle data and an object; message 2, for example, reads the
     * prize from obj and the text from the bundle.
     */
    private void sendBundleObject(int messageType, Bundle bundle, Object object) {
        Message msg = handler.obtainMessage();
        msg.arg1 = messageType;
        msg.setData(bundle);
        msg.obj = object;
        handler.sendMessage(msg);
    }

    /**
     * Messages 3 and 14 pass their text in obj this way.
     */
    private void sendObject(int messageType, Object object) {
        Message msg = handler.obtainMessage();
        msg.arg1 = messageType;
        msg.obj = object;
        handler.sendMessage(msg);
    }

    // 输入密码的弹出框
    private void showPasswordDialog(final EggPrize prize) {
        MyDialogContentView content = new MyDialogContentView(context);
        content.setIconVisible(View.GONE);
        content.setTitle(R.string.pelvodex_golden_egss_prize_exhange_1);

        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_golden_eggs_check_pass_item, null);
        // The password field is found by position, as child 1 of the inflated layout; reordering
        // that layout breaks this cast, and the phone dialog reads child 2 of the same layout.
        EditText passwordText = (EditText) view.getChildAt(1);
        passwordText.setVisibility(View.VISIBLE);

        content.addView(view);

        // 如果之前存在弹出框的话就先关闭
        if (passDialog != null && passDialog.isShowing()) {
            passDialog.dismiss();
        }

        passDialog = DialogFactory.createDialog(context, content);

        // The confirm listener receives both the field and the prize, so the typed password and
        // the prize it applies to travel together.
        content.setPositiveButton(R.string.dialog_btn_positive, new PasswordConfirmListener(this, passwordText, prize));
        content.setNegativeButton(R.string.dialog_btn_negative, new PasswordCancelListener(this));
        // 密码不可见
        passwordText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // 显示出来
        passDialog.show();
    }

    // 加载奖品图标
    private void loadLogo(EggPrize mPrize, ItemView tag, String position) {
        // The ImageLoader singleton loads the prize logo into the row's ImageView, with the
        // "list_defaultlogo" image as its default.
        ImageLoader imgLoader = ImageLoader.getInstance(context);
        imgLoader.display(mPrize.getLogoUrl(), tag.logo, imgLoader.defaultImage("list_defaultlogo"));
    }

    final void submitOrder(EggPrize prize, String phone,
                           String qq, String al, String address, String realname, String notes) {

        // Each prize carries its own submit URL, so orders go to a per-prize endpoint rather than
        // a fixed one.
        String url = prize.getUrl();
        System.out.println(" url = " + url);
        String uid = UserInfo.getInstance(context).getUid();
        // keys and values are parallel arrays: "xphone" at index 2 pairs with phone, "xqq" at
        // index 3 with qq, and so on, so both must keep the same order and length.
        String[] keys = new String[]{"uid", "pid", "xphone", "xqq",
                "xalipay", "xaddress", "xrealname", "xnotes"};

        String[] values = new String[]{uid, prize.getId(), phone, qq,
                al, address, realname, notes};
        // 提交数据
        dispatchOrder(url, keys, values, 2, prize);
    }

    // 发送验证密码的请求并且将其交给主线程处理数据
    private void postRealOrder(EggPrize prize, String url, String[] keys, String[] values) throws Exception {
        // RealOrderCallback is given the prize, so the reply can be tied to the prize being
        // redeemed.
        HttpManager.getInstance().request(context, url, keys, values,
                2, new RealOrderCallback(this, prize));
    }

    private void postAccountOrder(final EggPrize prize, String url, final String[] keys, String[] values)
            throws Exception {
        // AccountRequestCallback is given the submitted keys and values along with the prize.
        HttpManager.getInstance().request(context, url, keys, values,
                2, new AccountRequestCallback(this, 1,
                        prize, keys, values));
    }

    private void postOrder(final EggPrize prize, String url, String[] keys, String[] values) throws Exception {

        HttpManager.getInstance()
                .request(context, url, keys, values, 2, new EggRequestCallback(this, 1, prize));
    }


    private void postForm(String url, String keys[], String values[]) {

        // The form path carries no prize; ExchangePrizeCallback gets only the keys and values.
        HttpManager.getInstance().request(context, url, keys, values,
                2, new ExchangePrizeCallback(this, 1, keys, values));
    }

    // 验证密码
    private void verifyPassword(String password, final EggPrize prize) {
        // A null or empty password and one shorter than 6 characters each get their own toast and
        // send nothing; the progress dialog is shown only after both checks pass.
        if (password == null || password.length() == 0) {
            showToast(R.string.pelvodex_register_pass_error_2);
            return;
        }
        // 判断长度
        if (password.length() < 6) {
            showToast(R.string.pelvodex_register_pass_error_1);
            return;
        }
        progressDialog.show();

        // The password is sent as the single field "xpass" through dispatch method 4, which calls
        // postRealOrder.
        String url4 = "https://passport.appstore.example/egg/market/person/verification";
        String[] keys4 = new String[]{"xpass"};
        String[] values4 = new String[]{password};
        dispatchOrder(url4, keys4, values4, 4, prize);
    }

    /**
     * method selects the sender: 2 posts an order, 4 the password check, 8 the physical-goods form
     * and 5 an account save. Any other value sends nothing but still queues the show and hide
     * messages.
     */
    final void dispatchOrder(String url, String[] keys, String[] values,
                             int method, EggPrize prize) {
        try {
            // Messages 6 and 7 are queued on the same handler, so the show is always handled
            // before the hide posted after it.
            sendArgs(6, 0);
            switch (method) {
                case 2:
                    System.out.println("提交订单数据");
                    postOrder(prize, url, keys, values);
                    break;
                case 4:
                    postRealOrder(prize, url, keys, values);
                    break;
                case 8:
                    // 提交表单数据。
                    System.out.println("保存实物兑换信息");
                    postForm(url, keys, values);
                    break;
                case 5:
                    // 提交账户号
                    postAccountOrder(prize, url, keys, values);
                    break;
                default:
                    break;

            }
            sendArgs(7, 0);
        } catch (Exception e) {
            // On any exception the error is logged, message 3 shows the connection-error toast
            // (its obj text is not displayed), and message 7 hides the progress dialog.
            String msg = " Exception " + e.getMessage();
            logError(e);
            sendObject(3, msg);
            sendArgs(7, 0);
        }
    }

    /**
     * Walks keys and values in step, so values must be at least as long as keys. Only xphone, xqq,
     * xalipay, xaddress and xrealname are copied, and keys such as uid, pid or xnotes are skipped.
     * For example, keys {"uid","xqq"} with values {"7","12345"} set only the QQ, to "12345".
     * Nothing is persisted here.
     */
    private void saveUserInfo(String[] key, String[] values) {
        UserInfo userInfo = UserInfo.getInstance(context);
        for (int i = 0; i < key.length; i++) {
            if (key[i] != null && key[i].equals("xphone")) {
                userInfo.setPhone(values[i]);
            } else if (key[i] != null && key[i].equals("xqq")) {
                userInfo.setQq(values[i]);
            } else if (key[i] != null && key[i].equals("xalipay")) {
                userInfo.setAlipay(values[i]);
            } else if (key[i] != null && key[i].equals("xaddress")) {
                userInfo.setAddress(values[i]);
            } else if (key[i] != null && key[i].equals("xrealname")) {
                userInfo.setRealName(values[i]);
            }
        }
    }

    /**
     * Despite its name, it sets arg1 and not Message.what, because handleMessage switches on arg1.
     */
    private void sendWhat(int messageType) {
        Message msg = handler.obtainMessage();
        msg.arg1 = messageType;
        handler.sendMessage(msg);
    }

    /**
     * 如果账号没有设置电话，弹出窗口让用户输入
     */
    private void showPhoneDialog(final EggPrize prize) {
        MyDialogContentView content = new MyDialogContentView(context);
        // 如果对话框显示的是确定/取消则内容采用MyDialogContentView
        content.setTitle(R.string.pelvodex_golden_egss_prize_exhange_9);
        content.setIconVisible(View.GONE);
        // 显示电话
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_golden_eggs_check_pass_item, null);

        // Uses the same layout as the password dialog, read by position: child 2 is the phone
        // field and child 0 is the label, which is relabeled here.
        final EditText phoneText = (EditText) view.getChildAt(2);
        TextView check_TV = (TextView) view.getChildAt(0);
        check_TV.setText(R.string.pelvodex_golden_egss_prize_exhange_10);
        phoneText.setVisibility(View.VISIBLE);
        // Prefilled with the stored phone, so a number of the wrong length already on file can be
        // corrected in place.
        phoneText.setText(UserInfo.getInstance(context).getPhone());

        // The keyboard action and the positive button get the same field and prize, so either path
        // submits the same value.
        phoneText.setOnEditorActionListener(new PhoneEditorActionListener(this, phoneText, prize));

        content.addView(view);
        // 如果之前存在弹出框的话就先关闭
        if (phoneDialog != null && phoneDialog.isShowing()) {
            phoneDialog.dismiss();
        }
        phoneDialog = DialogFactory.createDialog(context, content);
        // 监听器
        content.setPositiveButton(R.string.dialog_btn_positive, new PhoneConfirmListener(this, phoneText, prize));
        content.setNegativeButton(R.string.dialog_btn_negative, new PhoneCancelListener(this));
        phoneDialog.show();
    }

    /**
     * 显示请填写信息的dialog
     */
    private void showAccountDialog(final EggPrize prize) {
        MyDialogContentView content = new MyDialogContentView(context);
        // 如果对话框显示的是确定/取消则内容采用MyDialogContentView
        content.setTitle(R.string.pelvodex_golden_egss_prize_exhange_9);
        content.setIconVisible(View.GONE);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_egg_edit_two_item, null);

        TextView message = (TextView) view.findViewById(R.id.pelvodex_message);
        message.setVisibility(View.VISIBLE);
        // 提示
        message.setText(R.string.pelvodex_prize_exhange_dialog_mess);

        final EditText phoneText = (EditText) view.findViewById(R.id.pelvodex_add_phone_edit);
        final EditText qqEditText = (EditText) view.findViewById(R.id.pelvodex_add_qq_edit);
        final EditText alipayEditText = (EditText) view.findViewById(R.id.pelvodex_add_alipay_edit);
        final TextView phoneTextView = (TextView) view.findViewById(R.id.pelvodex_add_phone_title);
        final TextView qqTextView = (TextView) view.findViewById(R.id.pelvodex_add_qq_title);
        final TextView alipayTextView = (TextView) view.findViewById(R.id.pelvodex_add_alipay_title);

        // 取用户信息
        UserInfo info = UserInfo.getInstance(context);
        final String phone = info.getPhone();
        String qq = info.getQq();
        String alipay = info.getAlipay();
        phoneText.setText(phone);
        // A stored phone of exactly 11 characters counts as bound: its row is hidden and locked,
        // so only the QQ or Alipay value is asked for.
        if (phoneText != null && phoneText.getText().toString().length() == 11) {
            // 不能修改
            phoneText.setEnabled(false);
            phoneText.setVisibility(View.GONE);
            phoneTextView.setVisibility(View.GONE);
        } else {
            phoneText.setEnabled(true);
        }

        // The prize type decides which rows stay: "1" keeps only the phone, "2" adds QQ prefilled
        // from storage, and "3" adds Alipay the same way; any other type leaves every row visible.
        if (prize.getType().equals("1")) {
            // 隐藏即可
            qqEditText.setVisibility(View.GONE);
            alipayEditText.setVisibility(View.GONE);
            qqTextView.setVisibility(View.GONE);
            alipayTextView.setVisibility(View.GONE);
        } else if (prize.getType().equals("2")) {
            // 显示QQ
            alipayTextView.setVisibility(View.GONE);
            alipayEditText.setVisibility(View.GONE);
            qqEditText.setText(qq);

        } else if (prize.getType().equals("3")) {
            // 显示支付宝
            qqTextView.setVisibility(View.GONE);
            qqEditText.setVisibility(View.GONE);
            alipayEditText.setText(alipay);
        }

        // The Alipay field's editor action and the positive button get the same arguments,
        // including the phone read from storage before any editing.
        alipayEditText.setOnEditorActionListener(new AccountEditorActionListener(this, phone, phoneText, prize, qqEditText, alipayEditText));

        content.addView(view);
        // 如果之前存在弹出框的话就先关闭
        if (accountDialog != null && accountDialog.isShowing()) {
            accountDialog.dismiss();
        }
        accountDialog = DialogFactory.createDialog(context, content);
        // 监听器
        content.setPositiveButton(R.string.dialog_btn_positive, new AccountConfirmListener(this, phone, phoneText, prize, qqEditText, alipayEditText));
        content.setNegativeButton(R.string.dialog_btn_negative, new AccountCancelListener(this));
        accountDialog.show();
    }


    /**
     * 显示商品编辑状态的dialog
     */
    private void showAccountEditDialog(final EggPrize prize) {
        MyDialogContentView content = new MyDialogContentView(context);
        // 如果对话框显示的是确定/取消则内容采用MyDialogContentView
        content.setTitle(R.string.pelvodex_golden_egss_prize_exhange_5);
        content.setIconVisible(View.GONE);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_egg_edit_two_item, null);
        TextView message = (TextView) view.findViewById(R.id.pelvodex_message);
        message.setVisibility(View.VISIBLE);
        // 提示
        message.setText(R.string.pelvodex_prize_exhange_dialog_mess_2);
        final EditText phoneText = (EditText) view.findViewById(R.id.pelvodex_add_phone_edit);
        final EditText qqEditText = (EditText) view.findViewById(R.id.pelvodex_add_qq_edit);
        final EditText alipayEditText = (EditText) view.findViewById(R.id.pelvodex_add_alipay_edit);
        final TextView phoneTextView = (TextView) view.findViewById(R.id.pelvodex_add_phone_title);
        final TextView qqTextView = (TextView) view.findViewById(R.id.pelvodex_add_qq_title);
        final TextView alipayTextView = (TextView) view.findViewById(R.id.pelvodex_add_alipay_title);
        // The phone row is always hidden here; the QQ row is reused to show whichever account the
        // prize type needs, and the Alipay row's title is relabeled to match it.
        phoneTextView.setVisibility(View.GONE);
        phoneText.setVisibility(View.GONE);

        UserInfo info = UserInfo.getInstance(context);

        if (prize.getType().equals("1")) {
            // 显示电话
            qqEditText.setText(info.getPhone());
            qqTextView.setText(R.string.pelvodex_prize_exhange_dialog_mess_3);
            alipayTextView.setText(R.string.pelvodex_prize_exhange_dialog_mess_4);
        } else if (prize.getType().equals("2")) {
            // 显示QQ
            qqEditText.setText(info.getQq());
            qqTextView.setText(R.string.pelvodex_prize_exhange_dialog_mess_5);
            alipayTextView.setText(R.string.pelvodex_prize_exhange_dialog_mess_6);
        } else if (prize.getType().equals("3")) {
            // 显示支付宝
            qqEditText.setText(info.getAlipay());
            qqTextView.setText(R.string.pelvodex_prize_exhange_dialog_mess_7);
            alipayTextView.setText(R.string.pelvodex_prize_exhange_dialog_mess_8);
        }

        content.addView(view);
        // 如果之前存在弹出框的话就先关闭
        if (typeDialog != null && typeDialog.isShowing()) {
            typeDialog.dismiss();
        }

        // 创建dialog
        typeDialog = DialogFactory.createDialog(context, content);

        // 监听器
        content.setPositiveButton(R.string.dialog_btn_positive, new AccountEditConfirmListener(this, qqEditText, alipayEditText, prize));
        // The confirm listener above gets the reused QQ field as the first value and the Alipay
        // field as the second, matching this relabeling.
        content.setNegativeButton(R.string.dialog_btn_negative, new AccountEditCancelListener(this));

        // 显示出来
        typeDialog.show();
    }

    /**
     * 显示实物兑换的dialog
     */
    private void showAddressDialog(final EggPrize prize) {

        MyDialogContentView content = new MyDialogContentView(context);
        // 如果对话框显示的是确定/取消则内容采用MyDialogContentView
        content.setTitle("兑换奖品");
        content.setIconVisible(View.GONE);
        // 布局
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_egg_exchange_realthing, null);

        TextView tv_recommond = (TextView) view.findViewById(R.id.tv_exchange_recommond);
        // The prize's own recommendation text is used when non-empty; otherwise a fixed note about
        // the mailing address is shown. The address and notes hints fall back to defaults in the
        // same way.
        if (prize.getRecommend() != null && prize.getRecommend().length() > 0) {
            tv_recommond.setText(prize.getRecommend());
        } else {
            tv_recommond.setText("请认真填写邮寄地址，我们将依据地址为你寄送奖品。");
        }
        // 真实姓名
        final EditText et_real_name = (EditText) view.findViewById(R.id.et_exchange_real_name);
        // 电话
        final EditText et_phone = (EditText) view.findViewById(R.id.et_exchange_phone);
        // 地址
        final EditText et_address = (EditText) view.findViewById(R.id.et_exchange_address);
        if (prize.getAddressHint() != null && prize.getAddressHint().length() > 0) {
            et_address.setHint(prize.getAddressHint());
        } else {
            et_address.setHint("详细收件地址，限中国大陆地区。");
        }
        // 备注
        final EditText et_notes = (EditText) view.findViewById(R.id.et_exchange_notes);
        if (prize.getNotesHint() != null && prize.getNotesHint().length() > 0) {
            et_notes.setHint(prize.getNotesHint());
        } else {
            et_notes.setHint("备注信息。");
        }
        // 选择框
        final CheckBox ck_real_name_check = (CheckBox) view.findViewById(R.id.ck_save_real_name);
        final CheckBox ck_phone_check = (CheckBox) view.findViewById(R.id.ck_save_phonenumber);
        final CheckBox ck_address_check = (CheckBox) view.findViewById(R.id.ck_save_address);
        // 取用户信息
        final UserInfo info = UserInfo.getInstance(context);
        final String realName = info.getRealName();
        final String phone = info.getPhone();
        final String address = info.getAddress();
        final String notes = info.getAddress();
        // Stored values prefill the form only when usable: a name or address with non-blank text,
        // and a phone whose trimmed length is 11. For example, " 13800000000 " trims to 11
        // characters and is set as stored, spaces included.
        if (realName != null && realName.trim().length() > 0) {
            et_real_name.setText(realName);
        }
        if (phone != null && phone.trim().length() == 11) {
            et_phone.setText(phone);
        }
        if (address != null && address.trim().length() > 0) {
            et_address.setText(address);
        }
        // Pressing the keyboard action on the notes field goes through its own listener, separate
        // from the positive button.
        et_notes.setOnEditorActionListener(new ExchangeEditorActionListener(this, et_real_name, et_phone, et_address, et_notes, ck_address_check, ck_phone_check, ck_real_name_check, prize));

        content.addView(view);
        // 如果之前存在弹出框的话就先关闭
        if (addressDialog != null && addressDialog.isShowing()) {
            addressDialog.dismiss();
        }
        addressDialog = DialogFactory.createDialog(context, content);
        // 监听器
        content.setPositiveButton(R.string.dialog_btn_positive, new ExchangeButtonClickListener(this, et_real_name, et_phone, et_address, et_notes, ck_address_check, ck_phone_check, ck_real_name_check, info, prize));
        // Unlike the editor-action listener, the positive-button listener above also receives the
        // UserInfo instance.
        content.setNegativeButton(R.string.dialog_btn_negative, new AddressCancelListener(this));
        // 显示出来
        addressDialog.show();
    }

    /**
     * 反馈成功后的对话框，可以继续兑换或者关闭窗口
     */
    private void showResultDialog(final String content) {
        MyDialogContentView dialogContentView = new MyDialogContentView(context);
        dialogContentView.setTitle(R.string.pelvodex_golden_egss_prize_exhange_5);
        dialogContentView.setIconVisible(View.GONE);
        // 文本框
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_eggs_exchange_image_text_item, null);
        TextView textView = ((TextView) view.findViewById(R.id.show_message));
        // The server message comes first, followed on the next line by a fixed string from
        // resources.
        String message = content + "\n" + context.getString(R.string.pelvodex_golden_egss_prize_exhange_14);
        textView.setText(message);
        // 设置图标
        view.findViewById(R.id.pelvodex_dialog_show_icon).setVisibility(View.VISIBLE);

        dialogContentView.addView(view);
        // This dialog is a local variable, not a field, so it is handed to both button listeners
        // for them to close.
        Dialog dialog = DialogFactory.createDialog(context, dialogContentView);

        // 监听器
        dialogContentView.setPositiveButton(R.string.pelvodex_dialog_button_4, new ResultConfirmListener(this, dialog));
        dialogContentView.setNegativeButton(R.string.dialog_btn_know, new ResultKnowListener(this, dialog));
        // 显示出来
        dialog.show();
    }

    /**
     * @param level 日志级别
     * @param mess  日志内容
     */
    static void logByLevel(String level, String mess) {
        // Class.toString() adds a "class " prefix, so the tag reads "class
        // com.pelvodex.market.ui.eggs.exchange.ExchangeAdapter".
        final String TAG = ExchangeAdapter.class.toString();
        // Levels are the single letters "i", "v", "d", "w" and "e"; any other string, such as "x",
        // falls back to info, and a null level throws NullPointerException.
        if (level.equals("i")) {
            LogUtil.info(TAG, mess);
        } else if (level.equals("v")) {
            LogUtil.verbose(TAG, mess);
        } else if (level.equals("d")) {
            LogUtil.debug(TAG, mess);
        } else if (level.equals("w")) {
            LogUtil.warn(TAG, mess);
        } else if (level.equals("e")) {
            LogUtil.error(TAG, mess);
        } else {
            LogUtil.info(TAG, mess);
        }
    }

    private static void logError(Throwable t) {
        // Logs the full throwable under the same class-name tag used by logByLevel.
        LogUtil.exception(ExchangeAdapter.class.toString(), t);
    }

    private void showToast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示Toast
     */
    private void toast(String s) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    public EggPrize getPrize(int position) {
        // Wraps the position with modulo: with 5 prizes, position 7 returns item 2. With an empty
        // list, the modulo by zero throws ArithmeticException.
        return (EggPrize) super.getItem(position % getCount());
    }

    public void logDebug(String msg) {
        // Does nothing unless LogUtil.enabled is on and a context exists; the log call is posted
        // to the main looper through a new Handler each time, so it runs later on the UI thread.
        if (LogUtil.enabled) {
            if (context != null) {
                Handler handler = new Handler(context.getMainLooper());
                handler.post(new DebugLogRunnable(this, msg));
            }
        }
    }

    public void logException(Throwable e) {
        // Same gating and posting as logDebug, applied to exceptions.
        if (LogUtil.enabled) {
            if (context != null) {
                Handler handler = new Handler(context.getMainLooper());
                handler.post(new ExceptionLogRunnable(this, e));
            }
        }
    }

    @Override
    public int getCount() {
        // Reads the adapter's own list, whose size also serves as the modulo base in getPrize.
        return prizeList.size();
    }

    @Override
    public Object getItem(int position) {
        // Delegates to getPrize, so every position is wrapped into range the same way.
        return getPrize(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemView itemView;
        // Recycled rows are cast straight to ItemView, which holds only because this adapter
        // creates every row as an ItemView.
        if (convertView == null) {
            itemView = new ItemView(getContext());
        } else {
            itemView = (ItemView) convertView;
        }
        EggPrize mPrize = getPrize(position);

        ImageView logo = itemView.logo;
        mPrize.getLogoUrl();
        loadLogo(mPrize, itemView, String.valueOf(position));

        String title = mPrize.getTitle();
        itemView.title.setText(title);

        String eggs = mPrize.getEggs();
        itemView.eggs.setText(eggs);
        String total = mPrize.getTotal();
        itemView.total.setText(total);
        String stock = mPrize.getStock();
        itemView.stock.setText(stock);
        String endTime = mPrize.getEndTime();
        itemView.endTime.setText(endTime);

        mPrize.getDetail();

        // A new listener is attached on every bind, so a recycled row's button always acts on the
        // prize it now shows and not the one it held before.
        itemView.button.setOnClickListener(new ExchangeClickListener(this, mPrize));

        return itemView;
    }

    @Override
    public void notifyDataSetChanged() {
        // clickCount is cleared before the base class notifies its observers.
        clickCount = 0;
        super.notifyDataSetChanged();
    }

    /**
     * A row view that inflates its layout into itself and caches its child views in fields, so
     * getView can set text without repeated lookups.
     */
    final static class ItemView extends LinearLayout {

        ImageView logo;
        TextView title;
        TextView eggs;
        TextView total;
        TextView stock;
        TextView endTime;
        Button button;

        public ItemView(Context context) {
            super(context);
            // API level 14 and above uses a separate row layout; both layouts must define the same
            // ids that initViews looks up, or the fields stay null.
            if (AppConfig.sdkVersion >= 14) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Passing this as root attaches the inflated views as children of this
                // LinearLayout.
                inflater.inflate(R.layout.egg_exchange_listview_item_sdk_14,
                        this);

            } else {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                inflater.inflate(R.layout.egg_exchange_listview_item, this);

            }
            // Must run after inflation, because findViewById searches the children just added.
            initViews();
        }

        private void initViews() {
            logo = (ImageView) findViewById(R.id.pelvodex_exhange_listview_logo);
            title = (TextView) findViewById(R.id.pelvodex_exhange_listview_title);
            eggs = (TextView) findViewById(R.id.pelvodex_exhange_listview_eggs);
            total = (TextView) findViewById(R.id.pelvodex_exhange_listview_total);
            stock = (TextView) findViewById(R.id.pelvodex_exhange_listview_stock);
            endTime = (TextView) findViewById(R.id.pelvodex_exhange_listview_endtime);
            button = (Button) findViewById(R.id.pelvodex_exhange_listview_button);
            // A focusable button inside a list row takes focus from the row, so it is made
            // non-focusable to keep the row's own focus and click handling working.
            button.setFocusable(false);
        }

    }

}
