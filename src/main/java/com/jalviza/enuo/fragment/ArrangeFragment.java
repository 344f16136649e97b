/*
 * Shows a screen of doctors fetched as JSON from the clinic server. A spinner picks one of three
 * categories, a single-row grid picks a department, and a list shows the matching doctors. On view
 * creation the department list is loaded once through KsAsyncTask. Every spinner selection or grid
 * click starts a NewsAsyncTask with a URL built from the shared fields type and zid. NewsAsyncTask
 * downloads and parses the data on a worker thread through getJsonData. It then fills the list on
 * the UI thread, toggles the empty-result text and closes the loading dialog, and tapping a doctor
 * opens DocInfo with that doctor's id.
 */
package com.jalviza.enuo.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.act.DocInfo;
import com.jalviza.enuo.adapter.ArrKs;
import com.jalviza.enuo.adapter.Arrange;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.model.Doc;
import com.jalviza.enuo.utils.DataString;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排班查询
 */
@SuppressLint("InflateParams")
public class ArrangeFragment extends Fragment {
	public static final String TAG = "ArrangeFragment";
    /**
     * Last request URL built by the spinner listener; the grid click builds its own URL in a local
     * variable and leaves this field unchanged.
     */
    String URL=null;
    /**
     * Lazily created shared instance; getInstance returns the same object to every caller once it
     * exists.
     */
    private static ArrangeFragment arrangeFragmentInstance;
    private Spinner mSpinner;
    private List<String> list;
    private ArrayAdapter<String> mAdapter;
    private ListView mListView;
	private GridView mGridView;
	ProgressDialog dialog;
	TextView mr_result;
	/**
	 * Selected department id. 0 means no department has been tapped yet, so spinner requests omit
	 * the dp parameter. Once a grid click sets it, it stays in use for later spinner selections.
	 */
	int zid=0;
	private static String DURL="http://www.clinic-app.example/index.php/phone/Json/arrange";
	/**
	 * Category code "1", "2" or "3" chosen through the spinner; null until the first selection.
	 */
	String type;

	public static ArrangeFragment getInstance() {
		if(arrangeFragmentInstance == null) {
			arrangeFragmentInstance = new ArrangeFragment();
		}
		return arrangeFragmentInstance;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.arrange, container, false);
		//初始化Layout里面的内容
		mSpinner =(Spinner)view.findViewById(R.id.sp_arrange);
		mr_result = (TextView)view.findViewById(R.id.tv_mr_arr);
		mListView = (ListView) view.findViewById(R.id.lv_index_arrange);

		// Spinner labels; the listener below maps them by their text, so a changed label must also
		// be changed in that comparison.
		list = new ArrayList<String>();
		list.add("诺");
		list.add("服务");
		list.add("技能");
		
		//适配器
		mAdapter = new ArrayAdapter<String>(getActivity(),R.layout.sp_all,list);
		//设置样式
		mAdapter.setDropDownViewResource(R.layout.sp_all);
		//加载适配器
		mSpinner.setAdapter(mAdapter);
		// 添加selection的监听  
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { 
		        String str = (String) mSpinner.getItemAtPosition(position);
		        // Label to category code: 诺 gives "1", 服务 gives "2", 技能 gives "3"; any other text
		        // leaves type unchanged.
		        if (str.equals("诺")) {
					type="1";
				}else if(str.equals("服务")){
					type="2";
				}else if(str.equals("技能")){
					type="3";
				}
		        
				// Example: type "2" with zid 7 gives DURL?type=2&dp=7; with zid 0 it gives
				// DURL?type=2.
				if (zid != 0) {
					URL=DURL+"?type="+type+"&dp="+zid;
				}else {
					URL=DURL+"?type="+type;
				}
		        // A new task is created for each request because an AsyncTask instance can be
		        // executed only once.
		        new NewsAsyncTask().execute(URL);
		    } 

		    @Override
		    public void onNothingSelected(AdapterView<?> adapterView) { 
		      return; 
		    } 
		}); 
		
		//拿到gridview
		mGridView = (GridView) view.findViewById(R.id.gv_arr_ks);
		// The department list is fetched once per view creation, independently of the spinner.
		String url = "http://www.clinic-app.example/index.php/phone/Json/indexKeshi";
       //获取科室资料
		new KsAsyncTask().execute(url);
       //创建加载对话框
       dialog=DataString.dialog(getActivity(), dialog);
       
       return view;
 	}
	// 异步加载数据
	class NewsAsyncTask extends AsyncTask<String, Void, List<Doc>> {
		//任务开始，显示动画
		@Override protected void onPreExecute() {
			  super.onPreExecute();
			  // Runs on the UI thread before the download starts; onPostExecute dismisses the
			  // dialog on both the empty and the non-empty branch.
			  dialog.show();  
			} 
		@Override
		protected List<Doc> doInBackground(String... params) {
			// Runs on a worker thread; getJsonData never returns null, so onPostExecute can call
			// size() directly.
			return getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(final List<Doc> indexDoc) {
			super.onPostExecute(indexDoc);
			//当总返回长度为零的时候，显示无效数据
			if (indexDoc.size()==0) {
				mr_result.setVisibility(View.VISIBLE);
				// Removing the adapter clears doctors left from a previous request, so only the
				// empty-result text remains.
				mListView.setAdapter(null);
			}else {
				mr_result.setVisibility(View.GONE);
				// Skips building the adapter when the fragment is no longer attached to an
				// activity.
				if (getActivity() != null) {
			  final Arrange	adapter = new Arrange(getActivity(), indexDoc, mListView);
              mListView.setAdapter(adapter);
              // The listener is replaced on every result, so the adapter it captures is always the
              // one currently shown.
              mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Doc doc = adapter.getItem(position);
						Intent intent = new Intent(getActivity(), DocInfo.class);
						// Passes the doctor id under the extra key "did".
						intent.putExtra("did", doc.d_id);
						startActivity(intent);
					 }
				});
				}
			}
			//关闭动画
            dialog.dismiss();
		}
	}
	//获取数据  解析json数据
			public List<Doc> getJsonData(String url){
				// Returns an empty list on a malformed URL, an I/O failure or a missing data
				// array. If one element lacks a key, getString throws and the loop stops, so the
				// doctors parsed before that element are kept.
				List<Doc> indexDocList = new ArrayList<Doc>();
				try {
			        String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
			        JSONObject jsonObject;
			        try {
			        	jsonObject = new JSONObject(jsonString);
			        	JSONArray jsonArray = jsonObject.getJSONArray("data");
			        	
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							Doc indexDoc = new Doc();
							// The photo path from the server is made absolute by prefixing the
							// site root.
							indexDoc.doctorUrl = "http://www.clinic-app.example" + jsonObject.getString("doctor_photo");
							indexDoc.d_id = jsonObject.getString("id");
							indexDoc.d_name =jsonObject.getString("name");
							indexDoc.type=jsonObject.getString("type");
							indexDoc.d_nuo=jsonObject.getString("nuo");
							indexDoc.d_service=jsonObject.getString("service");
							indexDoc.d_level=jsonObject.getString("level");
							indexDoc.d_zhen=jsonObject.getString("zhen");
							indexDoc.d_professional=jsonObject.getString("professional");
							indexDoc.d_hospital_name=jsonObject.getString("hospital_name");
							indexDoc.d_treatment=jsonObject.getString("treatment");
							indexDoc.d_ill=jsonObject.getString("ill");
							//添加到集合中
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
	 
   // 异步加载数据
		class KsAsyncTask extends AsyncTask<String, Void, List<DbIndexKs>> {

			@Override
			protected List<DbIndexKs> doInBackground(String... params) {
				return IndexFragment.getInstance().getKJsonData(params[0]);
			}

			@Override
			protected void onPostExecute(List<DbIndexKs> indexDoc) {
				super.onPostExecute(indexDoc);
				// Results that arrive after the fragment has detached are dropped, since the
				// adapter and the display metrics both need the activity.
				if (getActivity() == null) {
					return;
				}
				
				//获取默认adapter
				final ArrKs adapter= new ArrKs(getActivity(), indexDoc, mGridView);
				// 获取Element的总个数  
				int size = adapter.getCount();
				int sh = 100;
				int sw = 100;
				// 获取手机分辨率大小  
				DisplayMetrics dm;  
				dm = new DisplayMetrics();  
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
				float density = dm.density;  
				// GirdView的宽度是根据Grid item的个数计算得来的,并非固定值  
				int gridviewWidth = (int) (size * (sw + 4) * density);    // 宽度
				int itemWidth = (int) (sh * density);                     // 列宽
				// 设置mGridView的参数  
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);   
				mGridView.setLayoutParams(params);  // 重设layout_width
				mGridView.setColumnWidth(itemWidth); // 重设item宽. 边距(单位dp):5  
				// Spacing is given in raw pixels and is not scaled by density.
				mGridView.setHorizontalSpacing(5);   // 重设图片之间的边距:5  
				mGridView.setStretchMode(GridView.NO_STRETCH);  
				// One column per item keeps all departments in a single row.
				mGridView.setNumColumns(size);      // 重设列数  
				mGridView.setAdapter(adapter);
		      
		        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						DbIndexKs ks = adapter.getItem(position);
						// Stores the department so that later spinner selections also filter by
						// it.
						zid=ks.id;
						// Always includes dp because zid was just set, combined with whatever
						// category type currently holds.
						String uu=DURL+"?type="+type+"&dp="+zid;
						
						 new NewsAsyncTask().execute(uu);
					}
				});

	       }
		}
}
