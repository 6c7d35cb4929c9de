/*
 * Runs a QR-code purchase page: it parses the product JSON passed in the intent, shows the
 * product, gets an access token and requests a purchase on a worker thread. The handler draws the
 * returned QR code and then polls the order status every three seconds until it reaches a success
 * or failure state. Each outcome is sent as a local broadcast, and a finished order moves on to
 * PaymentQuitActivity. The fields are shared: getData and the handler write them, and the worker
 * threads read them.
 */
package com.welrirel.fxc.sharpaccountimpl.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qrcodeapi.QRCodeAPI;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.welrirel.fxc.sharpaccountimpl.Account;
import com.welrirel.fxc.sharpaccountimpl.R;
import com.welrirel.fxc.sharpaccountimpl.callback.IAccessTokenCallBack;
import com.welrirel.fxc.sharpaccountimpl.debug.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyPaymentActivity extends Activity {
	private static final String tag = "tester";

	private Context mContext;
	//Third party product info
	private String Provider, PackageId, CDId, ValidTime, GoodsName, PrivateData;
	/**
	 * PayAmount is in hundredths of the display unit; initView divides it by 100.0.
	 */
	private int GoodsNum, PayAmount;
	private String ShowName, ShowSubtitle, ShowPoster;
	/**
	 * OrderId comes from the caller, AccessToken from the token callback, and payOrderId from the
	 * purchase response; payOrderId keys every status poll.
	 */
	private String OrderId, AccessToken, payOrderId;

	//Layout Components
	private ImageView payment_show_poster_image;
	private TextView payment_show_subtitle, payment_show_name, payment_total_text, payment_hint_text;
	private ImageView payment_qr_image;

	//Broadcast
	static final String INTENT_ACTION_PAY_STATUS = "com.welrirel.broadcast.action.pay_status";
	static final String PaymentStatus = "PaymentStatus";
	static final String PaymentShowName = "ShowName";
	static final String FailCause = "FailCause";
	/**
	 * Stays false until a poll returns order status 4 or 5; it decides the broadcast contents,
	 * what happens on back press and the flag passed to the next page.
	 */
	private boolean payment_status = false;

	/**
	 * Wraps the bitmap in a drawable that clips it to rounded corners of the given radius in
	 * pixels; the QR image uses 6.
	 */
	public Drawable getRoundedCorner(Bitmap bitmap, int pixels) {
		RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory
				.create(getResources(), bitmap);
		roundedBitmapDrawable.setCornerRadius(pixels);
		return roundedBitmapDrawable;
	}    

	/**
	 * A success broadcast carries no FailCause, so the empty string passed on success is never
	 * sent; the broadcast reaches only receivers in this app's process.
	 */
	private void SendPaymentStatus(String FailedCause) { 
		LogUtil.v(tag, "payment_status: "+ payment_status);
		LogUtil.v(tag, "cause: "+ FailedCause);
		Intent i = new Intent(INTENT_ACTION_PAY_STATUS);
		i.putExtra(PaymentStatus, payment_status);
		if(!payment_status){
			i.putExtra(FailCause, FailedCause);
		}
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
	}

	/**
	 * The literal keys match the PaymentStatus and PaymentShowName constants; finish() removes
	 * this page so that back does not return to the QR code.
	 */
	private void NextPage() {
		Intent i = new Intent(this, PaymentQuitActivity.class);
		i.putExtra("PaymentStatus", payment_status);
		i.putExtra("ShowName", ShowName);
		startActivity(i);
		finish();
	}


	@Override
	public void onBackPressed() {
		// Leaving before success reports the quit as a failure; after success nothing more is
		// sent, because success was already broadcast.
		if(!payment_status){
			SendPaymentStatus(Payment.ErrorCause.QuitPaymentPageBeforePaying.toString());
		}

		super.onBackPressed();
	}

	/**
	 * The three-second sleep spaces the polls; a status that is not final makes the handler call
	 * this again, so the loop ends only on a final status, a JSON error or an interrupt, which
	 * skips the request.
	 */
	private void GetPayOrderStatus(){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					String ret =Fxc_VOD_Account_API.GetPayOrderStatus(payOrderId);
					Message message = new Message();
					message.what = 1;
					message.obj = ret;
					if(mHandler!=null){
						mHandler.sendMessage(message);
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		String result = "";
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On a case-insensitive "ok", Data.result.qrcode is drawn as a 500x500 QR image; any
			// other exception shows the connection error and broadcasts the exception text as the
			// cause.
			case 23://Buy ThirdPartyVip callback
				try {
					result = (String)msg.obj;
					LogUtil.d(tag, "buy result"+result);
					JSONObject json = new JSONObject(result);
					String Status = json.getString("Status");
					JSONObject objectData =json.getJSONObject("Data");
					if(Status.equalsIgnoreCase("ok")){
						JSONObject object = objectData.getJSONObject("result");
						Bitmap bitmap = QRCodeAPI.CreateImage(object.getString("qrcode"), 500, 500);
						Drawable bitmapDrawableMirror= getRoundedCorner(bitmap,6);  
						payment_qr_image.setImageDrawable(bitmapDrawableMirror);  

						// If fzforderid is missing, the error is only logged: the QR code stays on
						// screen but polling never starts.
						try {
							payOrderId = object.getString("fzforderid");
							GetPayOrderStatus();
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.d(tag, e.toString());
						}
					}else{ 
						SendPaymentStatus(Status);
						payment_hint_text.setText(objectData.getString("Msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.d(tag, e.toString());
					payment_hint_text.setText(R.string.payment_connect_error);
					SendPaymentStatus(e.toString());
				}
				break;
			case 1://GetPayOrder callback
				try {
					JSONObject json;
					String status;
					result = (String)msg.obj;
					LogUtil.d(tag, "Get order status Result = "+result);
					json = new JSONObject(result);
					JSONObject objectData =json.getJSONObject("Data");
					status = objectData.getString("OrderStatus");
					LogUtil.d(tag, "OrderStatus = "+status);

					// Status 4 or 5 counts as paid and 3 or 6 as failed, and both end the page;
					// any other value, such as "2", schedules another poll three seconds later.
					if(status.equals("4") || status.equals("5")){
						payment_status = true;
						SendPaymentStatus("");
						NextPage();
					}else if(status.equals("3") || status.equals("6")){
						SendPaymentStatus(Payment.ErrorCause.PayFail.toString());
						NextPage();
					}else{
						GetPayOrderStatus();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.d(tag, e.toString());
				}

				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are bound first because initView and the handler use them; getData must run before
		// initView and buy, which read the parsed fields.
		setContentView(R.layout.paymentqrcodepage);

		payment_show_poster_image = (ImageView) findViewById(R.id.payment_show_poster_image);
		payment_show_subtitle = (TextView) findViewById(R.id.payment_show_subtitle_text);
		payment_show_name = (TextView) findViewById(R.id.payment_show_name_text);
		payment_total_text = (TextView) findViewById(R.id.payment_money_amount);
		payment_qr_image = (ImageView) findViewById(R.id.payment_QRCode_image);
		payment_hint_text= (TextView) findViewById(R.id.payment_hint);
		// The application context serves LocalBroadcastManager and the image loader configuration.
		mContext = getApplicationContext();

		//Check if library are exist or correct
		CheckLibrary();

		//Get third party product information
		String thirdPartyProductData = getIntent().getStringExtra("THIRDPARTYPRODUCTDATA");
		LogUtil.v(tag, "thirdPartyProductData: " + thirdPartyProductData);
		getData(thirdPartyProductData);

		// init of iamgeloader, then arrengement of layout component and buy third party vip
		//Universal image loader configuration
		ImageLoaderConfiguration configImageNormal = new ImageLoaderConfiguration.Builder(mContext)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		//init of iamgeloader
		ImageLoader.getInstance().init(configImageNormal);
		//initialize layout component with product information
		initView();
		//buy third party vip
		buy();
	}

	/**
	 * Probes the four libraries by class name and joins a message for each that is missing; if
	 * only the QR library is absent, the cause is "ClassNotFoundException:\nQRCodeAPI not
	 * found.\n".
	 */
	private void CheckLibrary(){
		String notFoundLibNames = "";
		if(!HasApacheHttp()){
			notFoundLibNames = notFoundLibNames+"ApacheHttp not found.\n";
		}

		if(!HasNineOldAndroids()){
			notFoundLibNames = notFoundLibNames+"Nine old androids not found.\n"; 
		}  

		if(!HasQRCodeAPI()){ 
			notFoundLibNames = notFoundLibNames+"QRCodeAPI not found.\n"; 
		}  

		if(!HasUniversalImageLoader()){ 
			notFoundLibNames = notFoundLibNames+"Universal image loader not found."; 
		}  

		if(!notFoundLibNames.equals("")){
			String FailedCause = "ClassNotFoundException:\n"+notFoundLibNames;
			LogUtil.v(tag, FailedCause);
			Intent i = new Intent(INTENT_ACTION_PAY_STATUS);
			i.putExtra(PaymentStatus, payment_status);
			i.putExtra(FailCause, FailedCause);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
			finish();
		}
	} 

	/**
	 * Returns true when the class loads by name; the three other probes below follow the same
	 * pattern.
	 */
	private boolean HasNineOldAndroids(){
		boolean status = true;
		try {
			Class.forName("com.nineoldandroids.animation.ObjectAnimator");
		} catch (ClassNotFoundException e) {
			status =false;
		}

		return status;
	}

	private boolean HasApacheHttp(){//check if Apache http library is valid and use
		boolean status = true;
		try {
			Class.forName("org.apache.http.client.HttpClient");
		} catch (ClassNotFoundException e) {
			status =false;
		}

		return status;
	}

	private boolean HasQRCodeAPI(){
		boolean status = true;
		try {
			Class.forName("com.example.qrcodeapi.QRCodeAPI");
		} catch (ClassNotFoundException e) {
			status =false;
		}

		return status;
	}

	private boolean HasUniversalImageLoader(){
		boolean status = true;
		try {
			Class.forName("com.nostra13.universalimageloader.core.ImageLoader");
		} catch (ClassNotFoundException e) {
			status =false;
		}

		return status;
	}
	//Get an access token, then call Buy third party vip API
	private void buy() {
		// If getting the token fails, the reason is only logged: no purchase is made and nothing
		// is broadcast.
		Account.getInstance().asyncGetAccessToken(mContext,
				new IAccessTokenCallBack() {

			@Override 
			public void onAccessTokenPrepared(String accesstoken) {
				LogUtil.v(tag, "onAccessTokenPrepared");
				AccessToken = accesstoken;
				CallBuyThirdPartyVip();
			}

			@Override
			public void onError(String reason) {
				LogUtil.v(tag, "Get AccessToken Fail!, RootCause:"+reason);
			}
		});
	}

	private void CallBuyThirdPartyVip(){
		// The purchase call is blocking, so it runs off the main thread; its reply comes back to
		// the handler as message 23.
		Thread t1 = new Thread(new Runnable(){
			@Override
			public void run() {
				String ret = null;
				ret = Fxc_VOD_Account_API.BuyThirdPartyVip(AccessToken, Provider, OrderId, PackageId, CDId,ValidTime,
						PayAmount,GoodsName, GoodsNum, PrivateData);

				Message message = new Message();
				message.what = 23;
				message.obj = ret;
				if(mHandler!=null){
					mHandler.sendMessage(message);
				}
			}
		});
		t1.start();
	};

	//Initialize layout component with product information
	private void initView() {
		// The loading icon also stands in on failure; RGB_565 uses two bytes per pixel instead of
		// the four of ARGB_8888.
		ImageLoader.getInstance().displayImage(ShowPoster, payment_show_poster_image, new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_loading)
		.showImageOnFail(R.drawable.icon_loading)
		.displayer(new RoundedBitmapDisplayer(6)).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build());

		// A null here means getData stopped before reaching this field.
		if(ShowName != null){
			payment_show_name.setText(ShowName);  
		}

		if(ShowSubtitle != null){
			payment_show_subtitle.setText(ShowSubtitle);  
		}

		// For example, a PayAmount of 1999 displays as " 19.99 ".
		String PriceText = " " + PayAmount/100.0 + " ";

		payment_total_text.setText(PriceText);
	}

	//Get third party product information that we got from caller
	private void getData(String data){

		JSONObject jobject;
		JSONObject ThirdPartyProductInfo;

		try {
			// Keys are read in order, and the first one missing throws; the exception is caught
			// and printed, so every later field keeps its default of null or 0.
			jobject = new JSONObject(data);

			Provider = jobject.getString("Provider");
			ShowPoster = jobject.getString("ShowPoster");
			ShowName = jobject.getString("ShowName");
			ShowSubtitle = jobject.getString("ShowSubtitle");
			ThirdPartyProductInfo = jobject.getJSONObject("ThirdPartyProductInfo");
			OrderId = ThirdPartyProductInfo.getString("OrderId");
			PackageId = ThirdPartyProductInfo.getString("PackageId");
			if(TextUtils.isEmpty(PackageId))
			{
				CDId = ThirdPartyProductInfo.getString("CDId");
			}
			ValidTime = ThirdPartyProductInfo.getString("ValidTime");
			PayAmount = ThirdPartyProductInfo.getInt("PayAmount");
			GoodsName = ThirdPartyProductInfo.getString("GoodsName");
			GoodsNum = ThirdPartyProductInfo.getInt("GoodsNum");
			PrivateData = ThirdPartyProductInfo.getString("PrivateData");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
