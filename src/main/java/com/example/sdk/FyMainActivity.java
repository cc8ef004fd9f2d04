/*
 * Demo activity that drives the CALLEVO SDK from one screen. On create it goes fullscreen,
 * registers a user listener, initializes the SDK with gameId and appKey, and starts login once
 * initialization succeeds. Each button is routed through onClick by view id to one action: init,
 * login, switch account, a role report, payment, exit, or rotating the float icon. Every lifecycle
 * callback except onCreate first calls the Activity superclass and then the matching CALLEVO
 * method. onCreate instead calls CALLEVO.onCreate before setting the listener and calling
 * initInterface.
 */
package com.example.sdk;

import app.config.SdkPrefs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.callevo.common.ApiListenerInfo;
import com.callevo.common.ExitListener;
import com.callevo.common.CALLEVO;
import com.callevo.common.InitListener;
import com.callevo.common.UserApiListenerInfo;
import com.callevo.model.LoginMessageinfo;
import com.callevo.model.PaymentInfo;
import com.callevo.model.RoleExtData;
import com.callevo.utils.Utils;
import com.pritato.sh.R;

import java.util.regex.Pattern;

public class FyMainActivity extends Activity implements View.OnClickListener{
	/**
	 * gameId and appKey feed both initInterface calls: the one in onCreate and the one behind the
	 * info3 button.
	 */
	public int gameId= 110033;
	public String appKey = "YOUR_APP_KEY";
	EditText amountInput;
	ImageView floatViewIcon;


	/**
	 * Every clickable view shares this activity as its listener, and onClick tells them apart by
	 * id. This must run after setContentView, or findViewById finds nothing.
	 */
	private void initViews() {

		findViewById(R.id.info3).setOnClickListener(this);
		findViewById(R.id.ll_menuinrightview).setOnClickListener(this);//登陆按钮
		findViewById(R.id.gif).setOnClickListener(this);
		findViewById(R.id.info).setOnClickListener(this);
		findViewById(R.id.info1).setOnClickListener(this);
		findViewById(R.id.info2).setOnClickListener(this);
		findViewById(R.id.loginbt).setOnClickListener(this);//支付
		findViewById(R.id.exitbt).setOnClickListener(this);//退出
		findViewById(R.id.account).setOnClickListener(this);//切换账号
		floatViewIcon=findViewById(R.id.float_view_icon_imageView);//浮标
		floatViewIcon.setOnClickListener(this);//浮标点击事件
		amountInput=findViewById(R.id.et_amount);//输入充值金额
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// On API 28 and above, the layout also extends into the display cutout on short edges, and
		// content is laid out behind the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
		setContentView(R.layout.activity_main);
		CALLEVO.onCreate(this);
		System.out.println("----7777------"+ CALLEVO.getGameChannelID(FyMainActivity.this));
		CALLEVO.getGameChannelID(FyMainActivity.this);
		initViews();
		CALLEVO.setUserListener(new UserApiListenerInfo() {

			@Override
			public void onLogout(Object data) {
				super.onLogout(data);
				new com.callevo.utils.ToastHelper(FyMainActivity.this).showToast(data.toString()+"登出",false);
				// After a logout, login is requested again right away, so the user is sent back
				// into the login flow.
				login();
			}
			@Override
			public void onRealName(Object obj) {
				super.onRealName(obj);
			}
		});
		CALLEVO.initInterface(this, gameId, appKey, new InitListener() {
			@Override
			public void Success(String msg) {
				Log.i("kk","初始化成功"+msg);
				// Login starts only from a successful init. On failure the error is just logged,
				// and nothing logs in until the login button is pressed.
				login();
			}
			@Override
			public void fail(String error) {
				Log.i("kk",error);
			}

		});
	}

	public void login(){
		CALLEVO.login(this, new ApiListenerInfo() {
			@Override
			public void onSuccess(Object info){
				if (info != null) {
					LoginMessageinfo data = (LoginMessageinfo) info;
					// 判断登录状态
					String result = data.getResult();
					// Any result other than exactly "success", null included, starts a new login.
					// The log line below still runs for the current attempt.
					if (!TextUtils.equals(result, "success")) {
						login();
					}
					Log.i("kk","登录结果:" + result + "|msg" + data.getMsg()
							+ "|time" + data.getTime() + "|uid"
							+ data.getUid() + CALLEVO.getGameurl(FyMainActivity.this));
				}
			}
		} );
	}

	/**
	 * status picks the report type, one of the RoleExtData TYPE_ constants passed from onClick.
	 * Every other field holds a fixed value.
	 */
	public void submitRoleData(int status){
		RoleExtData data = new RoleExtData();
		data.setDataType(status);
		data.setRoleId("11");
		data.setRoleName("无敌");
		data.setRoleLevel("99");
		data.setServerId("1");
		data.setServerName("1区");
		data.setBalance("80");
		data.setVip("8");
		data.setPartyName("唐门");
		data.setRoleCTime("21322220");
		data.setRoleLevelMTime("54456588");
		data.setCharge("200");
		CALLEVO.setExtData(this,data);
	}
	/**
	 *
	 * 调用充值接口
	 *
	 */
	public void pay(String amount,String productId){
		PaymentInfo paymentInfo = new PaymentInfo();
		paymentInfo.setAmount(amount);
		// The bill number is the current time in milliseconds, written as decimal text.
		paymentInfo.setBillno(System.currentTimeMillis()+"");
		paymentInfo.setExtrainfo("");
		paymentInfo.setSubject(amount+"元宝");
		// Only the exact string "1000" sets the test flag. "1,000" and "1000.00" both pass the
		// amount check in onClick but leave the flag empty.
		if (TextUtils.equals(amount, "1000")){
			paymentInfo.setIstest("1");
		}else{
			paymentInfo.setIstest("");
		}
		paymentInfo.setRoleid("11");
		paymentInfo.setRolename("无敌");
		paymentInfo.setRolelevel("99");
		paymentInfo.setServerid("1");
		paymentInfo.setServername("1区");
		paymentInfo.setSubjectid(productId);
		// All three callbacks only toast or log; none of them changes the activity's state.
		CALLEVO.payment(this, paymentInfo, new ApiListenerInfo() {
			@Override
			public void onSuccess(Object object) {
				super.onSuccess(object);
				if(object!=null){
					Log.i("kk","充值界面关闭"+object.toString());
					new com.callevo.utils.ToastHelper(FyMainActivity.this).showToast("充值界面关闭",false);
				}
			}

			@Override
			public void onFail(String msg) {
				super.onFail(msg);
				new com.callevo.utils.ToastHelper(FyMainActivity.this).showToast("payment onFail回调",false);
			}

			@Override
			public void onBanshuPaySuccess(Object object) {
				super.onBanshuPaySuccess(object);
				Log.i("kk","版署包支付成功回调"+object.toString());
			}
		});

	}
	public Bitmap loadRotatedFloatLogo() {

		//加载logo图片
		Bitmap rawLogo = BitmapFactory.decodeResource(getResources(), SdkPrefs.getResourceId(FyMainActivity.this, "callevo_float_logo", "drawable"));

		//创建270度旋转矩阵
		Matrix matrix = new Matrix();
		// A 270-degree turn swaps width and height, so a 40x60 logo becomes 60x40. The true flag
		// passed to createBitmap filters the scaled pixels.
		matrix.postRotate(270);

		//创建新的旋转后的Bitmap
		return Bitmap.createBitmap(rawLogo, 0, 0, rawLogo.getWidth(), rawLogo.getHeight(), matrix, true);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on so that screens the SDK started for a result receive them.
		CALLEVO.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v){
		// Clicks that Utils.isFastClick flags are dropped before any dispatch.
		if(Utils.isFastClick()){
			return;
		}
		if(v.getId() == R.id.info3){
			CALLEVO.initInterface(this, gameId, appKey, new InitListener() {
				@Override
				public void Success(String msg) {
					Log.i("kk","初始化成功"+msg);
				}
				@Override
				public void fail(String error) {
					Log.i("kk",error);
				}

			});
		}else if(v.getId() == R.id.ll_menuinrightview){
			login();
		}else if(v.getId() == R.id.account){
			CALLEVO.switchAccount(this);
		}else if(v.getId() == R.id.gif){
			submitRoleData(RoleExtData.TYPE_ENTERSERVER);
		}
		else if(v.getId() == R.id.info){
			submitRoleData(RoleExtData.TYPE_CREATEROLE);
		}else if(v.getId() == R.id.info1){
			submitRoleData(RoleExtData.TYPE_LEVELUP);
		}else if(v.getId() == R.id.info2){
			submitRoleData(RoleExtData.TYPE_PAYSUCCESS);
		}else if(v.getId() == R.id.loginbt){
			String inputStr = amountInput.getText().toString().trim();
			// Accepts up to 10 plain digits, or digits grouped by commas in thousands, with up to
			// two decimals. "88" and "1,234.50" match; "12345678901" and "12.345" do not.
			String reg = "^(\\d{1,10}|\\d{1,3}(,\\d{3})*)(\\.\\d{1,2})?$";
			boolean flag = Pattern.compile(reg).matcher(inputStr).matches();
			if(flag){
				// The trimmed text is passed as typed, commas included, together with a fixed
				// product id.
				pay(amountInput.getText().toString().trim(),"com.fangzhou.cardXtrunk.1010093");
			}else {
				new com.callevo.utils.ToastHelper(this).showToast("请输入正确充值金额",false);
			}

		} else if (v.getId() == R.id.exitbt) {
			CALLEVO.exit(this, new ExitListener() {
				@Override
				public void ExitSuccess(String s) {
					// The process ends only when the SDK reports exit success. The fail callback
					// does nothing, so the app keeps running.
					System.exit(0);
				}

				@Override
				public void fail(String e) {

				}
			});

		}
        else if (v.getId() == R.id.float_view_icon_imageView) {
			//浮标点击事件，将浮标图标进行旋转270度展示

			floatViewIcon.setImageBitmap(loadRotatedFloatLogo());

		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Hands new intents to the SDK, since this activity may be re-delivered an intent rather
		// than recreated.
		CALLEVO.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CALLEVO.onDestroy(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key by returning true stops the default finish, so leaving goes
		// through CALLEVO.exit, the same path as the exit button.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			CALLEVO.exit(this, new ExitListener() {
				@Override
				public void ExitSuccess(String s) {
					System.exit(0);
				}

				@Override
				public void fail(String e) {

				}
			});
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The SDK hears of each lifecycle step only after the superclass has handled it, matching
		// the order used in onResume, onPause, onStop and onDestroy.
		CALLEVO.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CALLEVO.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CALLEVO.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		CALLEVO.onStop(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

}
