/*
 * Pays for an order by one of two routes chosen with a radio group. onCreate reads payid, prefer,
 * step and pay_total from the starting intent and joins them into the extra string that either
 * route sends. Route 1 fetches merchant parameters through NewslAsyncTask, builds and MD5-signs a
 * PayOrder and hands it to MobileSecurePayer, whose reply comes back to mHandler. A success code
 * there starts PayAsyncTask, which asks the server for the result and opens PatientSucceed. Route
 * 2 sends the amount in cents to the server, and NewsAsyncTask passes the returned PayReq to the
 * WeChat SDK.
 */
package com.jalviza.enuo.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalviza.enuo.R;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.model.EnvConstants;
import com.jalviza.enuo.pay.BaseHelper;
import com.jalviza.enuo.pay.Md5Algorithm;
import com.jalviza.enuo.pay.MobileSecurePayer;
import com.jalviza.enuo.pay.PayOrder;
import com.jalviza.enuo.utils.JsonData;
import com.jalviza.enuo.utils.SysApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//支付界面
@SuppressLint("HandlerLeak")
public class PatientPay extends Activity implements IWXAPIEventHandler {

	RadioGroup group;
	RadioButton rb_ypay,rb_wpay;
	/**
	 * 1 selects the MobileSecurePayer route and 2 the WeChat route; it starts at 1 to match
	 * rb_ypay being checked in onCreate.
	 */
	int payType= 1;
	SharedPreferences pref;
	String name;
	Button bt_pay_bank;//支付按钮
	LinearLayout ll_cpa_xg;//返回键
	//支付
	String extra,prefer,step,payid;
	double pay_total;
	//参数
	String id,reg_time,PARTNER,RSA_PRIVATE,MD5_KEY,ill;
	//微信支付参数
	private IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_pay);
		SysApplication.getInstance().addActivity(this);
		// The IWXAPI instance is created and registered with the app id here, before any sendReq
		// or handleIntent call uses it.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false); 
		api.registerApp("YOUR_WECHAT_APP_ID");
		pref = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		name = pref.getString("username", "");
		
		//实例化
		ll_cpa_xg = (LinearLayout)findViewById(R.id.ll_pay_back);
		bt_pay_bank = (Button)findViewById(R.id.bt_pay_bank);
		//返回键
		ll_cpa_xg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//单选支付方式--------------------------------------------
		group = (RadioGroup)findViewById(R.id.rg_pay);
		rb_ypay = (RadioButton)findViewById(R.id.rb_ypay);
		rb_wpay = (RadioButton)findViewById(R.id.rb_wpay);
		rb_ypay.setChecked(true);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkid) {
				// Only the two known ids change payType; any other id leaves the previous choice
				// in place.
				if(checkid == rb_ypay.getId()){
					payType = 1;
					rb_ypay.setChecked(true);
					rb_wpay.setChecked(false);
				}else if(checkid == rb_wpay.getId()){
					payType = 2;
					rb_ypay.setChecked(false);
					rb_wpay.setChecked(true);
				}
				
			}
		});
		
		//上一界面传来的参数
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The starting intent must carry extras, because this line reads the bundle without a null
		// check.
		payid = bundle.getString("payid");
		prefer = bundle.getString("prefer");
		step = bundle.getString("step");
		// A missing step defaults to "0", so the step part of extra is "0" rather than "null".
		if(step == null){
			step = "0";
		}
		// getDouble gives 0.0 when the key is absent.
		pay_total = bundle.getDouble("pay_total");
		// The format is payid;prefer;step*0, e.g. payid "A1", prefer "p" and no step give
		// "A1;p;0*0".
		extra = payid+";"+prefer+";"+step+"*"+0;
		
		bt_pay_bank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(payType == 1){
					String url = DbIndexKs.URL + "getllpay" + "?username=" + name;
					new NewslAsyncTask().execute(url);
				}else if(payType == 2){//微信支付
					//金额单位以分为单位
					//总金额
					String total = String.valueOf(Math.round(pay_total * 100));
					String url="http://www.clinic.example/index.php/phone/Json/appid" + "?pay_total="
							+total+ "&extra=" + extra;
					new NewsAsyncTask().execute(url);
				}
			}
		});
		
		// Lets the SDK inspect the launching intent; its callbacks go to onReq and onResp.
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls return it, then hands it to the SDK.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	/**
	 * 支付结果异步处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = createHandler();
	
	private Handler createHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				// msg.obj is cast to String, so senders must post the result text as a String.
				String strRet = (String) msg.obj;
				switch (msg.what) {

				// 1 is the what code that NewslAsyncTask passes to msp.pay; other codes skip
				// straight to super.handleMessage.
				case 1: {
					JSONObject objContent = BaseHelper.string2JSON(strRet);
					String retCode = objContent.optString("ret_code");
					// "0000" does not end the flow here: the server is queried by payid, and
					// PayAsyncTask decides what to show.
					if ("0000".equals(retCode)) {
						// 向后台查询支付结果
						String url = "http://www.clinic.example/index.php/phone/Json/result" + "?dnumber="
								+payid;
						new PayAsyncTask().execute(url);
						
					} else if ("2008".equals(retCode)) {
						// 交易处理中，提示交易状态
						String resulPay = objContent.optString("result_pay");
						// A "2008" reply shows a dialog only when result_pay is PROCESSING
						// (case-insensitive); other 2008 replies show nothing.
						if ("PROCESSING".equalsIgnoreCase(resulPay)) {
							BaseHelper.showDialog(PatientPay.this, "提示",
									objContent.optString("ret_msg") + "交易状态码："
											+ retCode, android.R.drawable.ic_dialog_alert);
						}
					} else {
						// Any other ret_code counts as a failure, including the empty string
						// optString gives when the key is missing.
						showAppayRes("支付失败！");

					}
				}

					break;

				}
				super.handleMessage(msg);
			}
		};

	}
	
	private PayOrder constructGesturePayOrder(String id,String reg_time,String PARTNER,String KEY) {
		// One timestamp serves as both the order time and part of the order number.
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		String timeString = dataFormat.format(date);
		Random rd = new Random();
		int x = rd.nextInt(1000000);//生成0-999999的随机数
		// 商户系统内部的订单号
		String orderStr = "NO" + x + timeString;
		PayOrder order = new PayOrder();
		order.setBusi_partner("101001");
		order.setNo_order(orderStr);
		order.setDt_order(timeString);
		// 商品名称
		order.setName_goods("预付监管医疗费");
		// 支付结果异步通知的地址
		order.setNotify_url(DbIndexKs.URL + "notify_url");
		// 签名类型
		order.setSign_type("MD5");
		// 订单有效期
		order.setValid_order("100");
		// 用户在商户系统中的唯一编号
		order.setUser_id(name);
		order.setId_no("");
		order.setAcct_name("");
		// Uses the double's string form, e.g. 12.5 becomes "12.5".
		order.setMoney_order(pay_total+"");
		order.setInfo_order(extra);
		order.setFlag_modify("0");
		// 风控参数
		order.setRisk_item(constructRiskItem(id,reg_time));
		
			order.setOid_partner(PARTNER);	

		// The signature covers the sorted parameters as set so far. Every field, including the
		// partner id, must therefore be set before this line, and the sign itself only afterwards.
		String content = BaseHelper.sortParam(order);
		// MD5签名
		String sign = Md5Algorithm.getInstance().sign(content, KEY);

		order.setSign(sign);

		return order;
	}
		/**
		 * Serialises the risk fields into a JSON string for the order's risk_item; a JSONException
		 * is printed, and the fields put before it are still returned.
		 */
		private String constructRiskItem(String id,String reg_time) {
			JSONObject mRiskItem = new JSONObject();
			try {
				//请填写用户的手机号，此处仅作为一个示例
				mRiskItem.put("user_info_bind_phone","10000000000");
				//用户注册日期
				mRiskItem.put("user_info_dt_register",reg_time);
				//商品类目
				mRiskItem.put("frms_ware_category", "1012");
				//用户在商户系统中的唯一编号，要求是该编号在商户系统中唯一标识该用户
				mRiskItem.put("user_info_mercht_userno", id);
				mRiskItem.put("request_imei","1122111221");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return mRiskItem.toString();
		}
	
	/**
	 * 展示支付结果
	 * @param res
	 */
    public void showAppayRes(String res){
    	// A null listener on the positive button just dismisses the dialog.
    	new AlertDialog.Builder(this).setMessage(res)
		.setPositiveButton("确定", null).show();
    	
    }	
	/**
     * 从网络上获取数据
     * 
     * @param url
     * @return
     */
	public List<PayReq> getJsonData(String url) {
		// A new list is made per call; network and JSON failures are printed and leave it empty or
		// partly filled.
		List<PayReq> indexDocList = new ArrayList<PayReq>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(
					new URL(url).openStream());
			JSONObject jsonObject;
			PayReq payReq;
			try {
				jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					payReq = new PayReq();
					// Each getString throws on a missing key, which stops the loop and keeps the
					// PayReq objects already added.
					payReq.appId = jsonObject.getString("appid");
					payReq.partnerId = jsonObject.getString("partnerid");
					payReq.prepayId = jsonObject.getString("prepayid");
					payReq.nonceStr = jsonObject.getString("noncestr");
					payReq.timeStamp = jsonObject.getString("timestamp");
					payReq.packageValue = jsonObject.getString("package");
					payReq.sign = jsonObject.getString("sign");
					payReq.extData = "app data"; // optional
					indexDocList.add(payReq);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return indexDocList;
		
	}	
	/**
	 * 支付参数
	 * @param url
	 * @return
	 */
	public List<EnvConstants> getJsonlData(String url) {
		// Follows the same pattern as getJsonData: each element of "data" becomes one
		// EnvConstants, and on an error the method returns what was parsed so far.
		List<EnvConstants> indexDocList = new ArrayList<EnvConstants>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(
					new URL(url).openStream());
			JSONObject jsonObject;
			EnvConstants indexDoc;
			try {
				jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					indexDoc = new EnvConstants();
					indexDoc.id = jsonObject.getString("id");
					indexDoc.reg_time = jsonObject.getString("reg_time");
					indexDoc.PARTNER = jsonObject.getString("PARTNER");
					indexDoc.RSA_PRIVATE = jsonObject.getString("RSA_PRIVATE");
					indexDoc.MD5_KEY = jsonObject.getString("MD5_KEY");
					indexDocList.add(indexDoc);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return indexDocList;
	}		
	/**异步处理支付结果*/
	class PayAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			// A null result is treated as failure in onPostExecute; any non-null string counts as
			// success and is forwarded.
			return JsonData.getJsonData(params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				Intent intent = new Intent(PatientPay.this,PatientSucceed.class);
				// The raw server reply goes to PatientSucceed under "pro", and finish removes the
				// pay screen from the back stack.
				intent.putExtra("pro", result);
				startActivity(intent);
				finish();
			}else{
				new AlertDialog.Builder(PatientPay.this).setMessage("支付失败")
				.setPositiveButton("确定", null).show();
			}
		}
		
	}

	/**
	 * Both SDK callbacks are empty, so any request or response that handleIntent routes here has
	 * no effect in this activity.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	}
	/**微信支付*/
	class NewsAsyncTask extends AsyncTask<String, Void, List<PayReq>>{
		
		@Override
		protected List<PayReq> doInBackground(String... params) {
			return getJsonData(params[0]);
		}
		@Override
		protected void onPostExecute(List<PayReq> pass) {
			super.onPostExecute(pass);
			// An empty list, whether from a failed fetch or from no data, ends silently with no
			// message to the user.
			if (pass == null || pass.isEmpty()) {
				return;
			}
			// Only the first PayReq is sent; any further entries are ignored.
			PayReq mList = pass.get(0);
			api.sendReq(mList);
		}
		
	}
	/**获取支付参数*/
	class NewslAsyncTask extends AsyncTask<String, Void, List<EnvConstants>>{

		@Override
		protected List<EnvConstants> doInBackground(String... params) {
			return getJsonlData(params[0]);
		}
		@Override
		protected void onPostExecute(List<EnvConstants> hos) {
			super.onPostExecute(hos);
			// Returns without a message when no parameters came back, so the button press shows
			// nothing.
			if (hos == null || hos.isEmpty()) {
				return;
			}
			EnvConstants mList = hos.get(0);
			// Stored in fields, overwriting the values from any earlier press.
			id = mList.id;
			reg_time = mList.reg_time;
			PARTNER = mList.PARTNER;
			RSA_PRIVATE = mList.RSA_PRIVATE;
			MD5_KEY = mList.MD5_KEY;
			/** 构造支付请求参数集合 */
			String content = BaseHelper.toJSONString(constructGesturePayOrder(id,reg_time,PARTNER,MD5_KEY));
			Log.i(PatientPay.class.getSimpleName(), content);
			MobileSecurePayer msp = new MobileSecurePayer();
			// mHandler receives the payer's reply under what code 1; the boolean return value is
			// only logged.
			boolean bRet = msp.pay(content, mHandler, 1,PatientPay.this, false);
			Log.i(PatientPay.class.getSimpleName(), String.valueOf(bRet));
			
		}
		
	}
	
}
