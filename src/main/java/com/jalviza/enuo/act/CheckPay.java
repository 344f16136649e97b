/*
 * Takes a payment for the order passed in as the payid and pay_total extras, by one of two routes
 * chosen with a radio group. Route 1 fetches merchant settings for the logged-in user in
 * NewslAsyncTask, then builds and MD5-signs a PayOrder and hands it to MobileSecurePayer along
 * with mHandler. The handler reads ret_code and, on success, queries the order result in
 * PayAsyncTask. Route 2 asks the server for prepared WeChat pay parameters and sends the first
 * PayReq through the IWXAPI. The fields id, reg_time, PARTNER and MD5_KEY are filled by route 1's
 * task before the order is built from them.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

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

public class CheckPay extends Activity implements IWXAPIEventHandler {
	LinearLayout ll_cpa_xg;
	Button bt_pay_bank;
	SharedPreferences pref;
	RadioGroup group;
	RadioButton rb_ypay, rb_wpay;
	/**
	 * Selected route: 1 for the signed-order payer, 2 for IWXAPI. It starts at 1 to match rb_ypay
	 * being checked in onCreate.
	 */
	int payType = 1;
	Intent intent;
	private IWXAPI api;
	String name, payid, extra;
	double  pay_total;
	String id, reg_time, PARTNER, MD5_KEY, RSA_PRIVATE,ill;
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Built when the activity instance is constructed, so it exists before onCreate and is bound
	 * to the main thread; pay results come back through it.
	 */
	private Handler mHandler = createHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_pay);
		SysApplication.getInstance().addActivity(this);
		// The IWXAPI is created and registered with the same app id before any sendReq in
		// NewsAsyncTask uses it.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		pref = this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// An empty username is kept as it is and still goes into the request URLs and the order's
		// user_id.
		name = pref.getString("username", "");
		ll_cpa_xg = (LinearLayout) this.findViewById(R.id.ll_pay_back);
		bt_pay_bank = (Button) this.findViewById(R.id.bt_pay_bank);
		ll_cpa_xg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CheckPay.this.finish();
			}
		});
		group = (RadioGroup) this.findViewById(R.id.rg_pay);
		rb_ypay = (RadioButton) this.findViewById(R.id.rb_ypay);
		rb_wpay = (RadioButton) this.findViewById(R.id.rb_wpay);
		rb_ypay.setChecked(true);
		// Besides tracking payType, each branch sets both buttons explicitly so only the chosen
		// one stays checked.
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb_ypay.getId()) {
					payType = 1;
					rb_ypay.setChecked(true);
					rb_wpay.setChecked(false);
				} else if (checkedId == rb_wpay.getId()) {
					payType = 2;
					rb_ypay.setChecked(false);
					rb_wpay.setChecked(true);
				}
			}
		});
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		payid = bundle.getString("payid");
		pay_total = bundle.getDouble("pay_total");
		// extra tags the payment with the order id, e.g. payid A7 gives A7*1. It travels as
		// info_order on route 1 and as the extra query parameter on route 2.
		extra = payid + "*" + "1";

		bt_pay_bank.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (payType == 1) {
					// Route 1 builds no order here: it only fetches the merchant settings, and
					// NewslAsyncTask builds the order once they arrive.
					String url = DbIndexKs.URL + "getllpay?username=" + name;
					new NewslAsyncTask().execute(url);
				} else if (payType == 2) {
					// amount in cents, rounded to avoid floating-point truncation
					String total = String.valueOf(Math.round(pay_total * 100));
					// Example: pay_total 0.29 multiplies to 28.999999999999996, which rounds to
					// 29, while dropping the fraction would send 28.
					String url = "http://www.clinic.example/index.php/phone/Json/appid?pay_total="
							+ total + "&extra=" + extra;
					new NewsAsyncTask().execute(url);
				}
			}
		});
		// Passes the launching intent to the IWXAPI with this activity as handler, so any callback
		// it carries reaches onReq or onResp.
		api.handleIntent(this.getIntent(), this);
	}

	private Handler createHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				// msg.obj is cast to String for every message, so senders must put the payer's
				// result text there.
				String strRet = (String) msg.obj;
				switch (msg.what) {
				// SDK_PAY_FLAG is the tag given with mHandler to msp.pay in NewslAsyncTask. Other
				// what values fall through to default untouched.
				case SDK_PAY_FLAG: {
					JSONObject objContent = BaseHelper.string2JSON(strRet);
					String retCode = objContent.optString("ret_code");
					// Only ret_code 0000 moves on: the server result for this payid is fetched,
					// and PayAsyncTask chooses between the success screen and a failure dialog.
					if ("0000".equals(retCode)) {
						String url = "http://www.clinic.example/index.php/phone/Json/result?dnumber="
								+ payid;
						new PayAsyncTask().execute(url);
					} else if ("2008".equals(retCode)) {
						String resulPay = objContent.optString("result_pay");
						if ("PROCESSING".equalsIgnoreCase(resulPay)) {
							String retMsg = objContent.optString("ret_msg");
							String tradeStatus = "交易状态码：" + retCode;
							BaseHelper.showDialog(CheckPay.this, "提示",
									retMsg + tradeStatus,
									android.R.drawable.ic_dialog_alert);
						}
					} else {
						// Any other ret_code shows the failure dialog, including the empty string
						// optString returns when the key is missing.
						showAppayRes("支付失败！");
					}
					break;
				}
				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
	}

	/**
	 * The parameters shadow the same-named fields; the caller passes values it has just copied
	 * into those fields. pay_total, extra and name are read from fields directly.
	 */
	private PayOrder constructGesturePayOrder(String id, String reg_time,
			String PARTNER, String KEY) {
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		String timeString = dataFormat.format(date);
		Random r = new Random();
		int x = r.nextInt(1000000);
		// The order number is NO, then a random value from 0 to 999999 without zero padding, then
		// the 14-digit timestamp, so its length ranges from 17 to 22 characters.
		String orderStr = "NO" + x + timeString;
		PayOrder order = new PayOrder();
		order.setBusi_partner("101001");
		order.setNo_order(orderStr);
		// dt_order uses the same timeString as the order number, so both carry the same second.
		order.setDt_order(timeString);
		order.setName_goods("预付监管医疗费");
		order.setNotify_url(DbIndexKs.URL + "notify_url");
		order.setSign_type("MD5");
		order.setValid_order("100");
		order.setUser_id(name);
		order.setId_no("");
		order.setAcct_name("");
		// Money is the double's string form: 12.5 stays 12.5 and 100 becomes 100.0. It is not
		// converted to cents as on route 2.
		order.setMoney_order(pay_total+"");
		order.setInfo_order(extra);
		order.setFlag_modify("0");
		order.setRisk_item(constructRiskItem(id, reg_time));
		order.setOid_partner(PARTNER);
		// All fields are set before sortParam renders the order for signing. setSign comes last,
		// after the MD5 is computed with KEY.
		String content = BaseHelper.sortParam(order);
		String sign = Md5Algorithm.getInstance().sign(content, KEY);
		order.setSign(sign);
		return order;
	}

	private String constructRiskItem(String id, String reg_time) {
		// If put throws, the stack trace is printed and the entries added so far are still
		// returned as JSON text for risk_item.
		JSONObject mRiskItem = new JSONObject();
		try {
			mRiskItem.put("user_info_bind_phone", "13000000000");
			mRiskItem.put("user_info_dt_register", reg_time);
			mRiskItem.put("frms_ware_category", "1012");
			mRiskItem.put("user_info_mercht_userno", id);
			mRiskItem.put("request_imei", "1122111221");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mRiskItem.toString();
	}

	/**
	 * Shows res in a dialog whose only button just closes it.
	 */
	public void showAppayRes(String res) {
		new AlertDialog.Builder(this).setMessage(res)
				.setPositiveButton("确定", null).show();
	}

	class NewslAsyncTask extends AsyncTask<String, Void, List<EnvConstants>> {
		@Override
		protected List<EnvConstants> doInBackground(String... params) {
			return getJsonlData(params[0]);
		}

		@Override
		protected void onPostExecute(List<EnvConstants> hos) {
			super.onPostExecute(hos);
			// Only the first EnvConstants entry is used. Its values are copied into the activity
			// fields before the order is built from them.
			EnvConstants mList = hos.get(0);
			id = mList.id;
			reg_time = mList.reg_time;
			PARTNER = mList.PARTNER;
			RSA_PRIVATE = mList.RSA_PRIVATE;
			MD5_KEY = mList.MD5_KEY;
			String content4Pay = BaseHelper
					.toJSONString(constructGesturePayOrder(id, reg_time,
							PARTNER, MD5_KEY));
			Log.i(CheckPay.class.getSimpleName(), content4Pay);
			MobileSecurePayer msp = new MobileSecurePayer();
			// pay receives the order as JSON plus mHandler and SDK_PAY_FLAG. The payment result
			// returns through the handler; the boolean here is only logged.
			boolean bRet = msp.pay(content4Pay, mHandler, SDK_PAY_FLAG,
					CheckPay.this, false);
			Log.i(CheckPay.class.getSimpleName(), String.valueOf(bRet));
		}
	}

	/**
	 * Runs on NewsAsyncTask's background thread. It expects an object with a data array whose
	 * entries each hold appid, partnerid, prepayid, noncestr, timestamp, package and sign; extData
	 * is fixed.
	 */
	public List<PayReq> getJsonData(String url) {
		List<PayReq> indexDocList = new ArrayList<PayReq>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(
					new URL(url).openStream());
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					PayReq indexDoc = new PayReq();
					indexDoc.appId = jsonObject.getString("appid");
					indexDoc.partnerId = jsonObject.getString("partnerid");
					indexDoc.prepayId = jsonObject.getString("prepayid");
					indexDoc.nonceStr = jsonObject.getString("noncestr");
					indexDoc.timeStamp = jsonObject.getString("timestamp");
					indexDoc.packageValue = jsonObject.getString("package");
					indexDoc.sign = jsonObject.getString("sign");
					indexDoc.extData = "app data";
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

	/**
	 * Follows the same reading pattern as getJsonData, but each data entry supplies the id,
	 * reg_time, PARTNER, RSA_PRIVATE and MD5_KEY that route 1 needs.
	 */
	public List<EnvConstants> getJsonlData(String url) {
		List<EnvConstants> indexDocList = new ArrayList<EnvConstants>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(
					new URL(url).openStream());
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					EnvConstants indexDoc = new EnvConstants();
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

	class NewsAsyncTask extends AsyncTask<String, Void, List<PayReq>> {
		@Override
		protected List<PayReq> doInBackground(String... params) {
			return getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<PayReq> pass) {
			super.onPostExecute(pass);
			// Only the first prepared request is sent, through the IWXAPI registered in onCreate.
			PayReq mList = pass.get(0);
			api.sendReq(mList);
		}
	}

	class PayAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return JsonData.getJsonData(params[0]);
		}

		protected void onPostExecute(String pass) {
			super.onPostExecute(pass);
			// Any non-null answer counts as success. It is forwarded as the pro extra to
			// PatientSucceed and this screen closes, so back does not return to payment.
			if (pass != null) {
				intent = new Intent(CheckPay.this, PatientSucceed.class);
				intent.putExtra("pro", pass);
				startActivity(intent);
				finish();
			} else {
				new AlertDialog.Builder(CheckPay.this).setMessage("支付失败")
						.setPositiveButton("确定", null).show();
			}
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	}

}
