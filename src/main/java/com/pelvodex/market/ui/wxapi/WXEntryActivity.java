/*
 * Entry point for WeChat SDK callbacks. onCreate and onNewIntent hand each incoming intent to the
 * SDK, which calls back onReq for requests from WeChat or onResp for results of earlier calls. A
 * get-message request forwards to SplashActivity with the intent's extras; a response shows a
 * toast for its error code, clears MainFrameActivity's shared WX bundle and closes the screen.
 */
package com.pelvodex.market.ui.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pelvodex.market.ui.BaseActivity;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.SplashActivity;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.ConstantsAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	 private  IWXAPI wxApi;

	@Override
	public void clear() {
	}

	/**
	 * Relaunches through SplashActivity with isFormWX set and the launching intent's extras
	 * copied, then finishes so this screen leaves the back stack.
	 */
	private void goToGetMsg(){
    	L("d", "goToGetMsg");
		Intent intent = new Intent(this, SplashActivity.class);
		intent.putExtra("isFormWX",true);
		intent.putExtras(getIntent().getExtras());
		startActivity(intent);
		finish();
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {

    }

    /**
     * Request types other than get-message and show-message are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			goToGetMsg();
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			goToShowMsg((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}
    }

    @Override
    public void onResp(BaseResp resp) {
    	 int result = 0;
    	 switch (resp.errCode) {
 		case -4://ERR_AUTH_DENIED:
 			result = R.string.errcode_deny;
 			break;
 		case -2: //ERR_USER_CANCEL:
 			result = R.string.errcode_cancel;
 			break;
 		case 0://ERR_OK:
 			result = R.string.errcode_success;
 			break;
 		default:
 			result = R.string.errcode_unknown;
 			break;
 		}
    	 // The shared bundle is cleared for every result code, success or not, before the screen
    	 // closes.
    	 MainFrameActivity.WX_bundle = null;
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry);
        
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        
        // The SDK parses the intent and calls onReq or onResp on this activity.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent, used by goToGetMsg for extras, in step with the
        // request being handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }
}
