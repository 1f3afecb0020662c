/*
 * Handles the login server's JSON reply for the login dialog. When "xsta" is 1, it fills the
 * UserInfo instance from the x-prefixed fields and the password still typed in the activity,
 * stores it, and posts message 2. Other numeric codes post 2 with the code, and -4 also passes
 * "frozenreason". A non-numeric status is forwarded as message 14. Parse failures and transport
 * errors post failure message 3.
 */
package com.pelvodex.market.ui.eggs;

import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.util.FileLogger;

import org.json.JSONObject;

class LoginResultCallback extends EmptyResultCallback {
	final EggLoginDialogActivity activity;

    LoginResultCallback(EggLoginDialogActivity activity) {
    	this.activity = activity;
	}

    @Override
    public <T> void onSuccess(T result) {
        try {
            String loginResult = (String)result;
            JSONObject jo = new JSONObject(loginResult);
            // The value must be a JSON string: a numeric xsta fails this cast and a missing key
            // throws, and both reach the outer catch as failure 3.
            String status = (String)jo.get("xsta");
            this.activity.postDebugLog("xsta:" + status);
            FileLogger.debugAlias("LOGIN_DEBUG", "loginResult xsta:" + status);
            int xsta = 0;
            // A non-integer status such as "abc" is forwarded as message 14 and handling stops, so
            // no UserInfo field is touched.
            try{
            	xsta = Integer.parseInt(status);
            }catch(Exception e){
            	if(status != null){
            		this.activity.postMessageWithValue(14, status);
            	}
            	return;
            }
            if (xsta == 1) {
                UserInfo userInfo = UserInfo.getInstance(this.activity);
                String logo = jo.getString("xavatar");
                userInfo.setSessionId(jo.getString("xsession"));
                userInfo.setUid(jo.getString("xuid"));
                userInfo.setEgg(jo.getInt("xegg"));
                userInfo.setName(jo.getString("xname"));
                // The password comes from the activity's field, not from the reply, so
                // passwordEdit must still hold the submitted text when the reply arrives.
                userInfo.setUserPass(this.activity.passwordEdit.getText().toString());
                userInfo.setPhone(jo.getString("xphone"));
                userInfo.setQq(jo.getString("xqq"));
                userInfo.setAlipay(jo.getString("xalipay"));
                userInfo.setRegNum(jo.getString("xregnum"));           
                userInfo.setLogo(logo);
                userInfo.setState("1");
                UserInfo.setLoginOutType("登陆成功");
                // If any getString above throws, this save is skipped and failure 3 is posted, but
                // setters that already ran have changed the in-memory instance.
                UserInfo.saveToStore(this.activity, userInfo);
                this.activity.postMessage(2, xsta);
            }  else if(xsta == -4){  //冻结
            	String reason = jo.getString("frozenreason");
            	// The frozen case posts the reason as the message object alongside the code -4; a
            	// reply without "frozenreason" throws and becomes failure 3.
            	this.activity.postMessageWithObj(2, xsta, reason);
            }else {
                this.activity.postMessage(2, xsta);
            }
        } catch (Exception e) {
        	FileLogger.errorMessage("MMYEggloginDialogActivity", " 出错啦 " + e.getMessage());
        	this.activity.postFailureMessage(3, null);
        }
    }

    @Override
	public void onError(Throwable error) {
		// Posts failure 3 and logs the error text before passing the error to the superclass.
		this.activity.postFailureMessage(3, null);
		this.activity.postDebugLog(error.getMessage());
        super.onError(error);
	}
}
