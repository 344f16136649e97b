/*
 * Binds doctors for one disease to item_md_doc rows. getView is overridden with its own layout,
 * while the list, getItem and mContext come from IndexDoctorAdapter; each row shows photo, name,
 * title, nuo, treatment, price and disease.
 */
package com.jalviza.enuo.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.model.Doc;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 治疗某病的医生列表：价格在 d_ill，病名在 c_ill
 */
public class MdDoctorAdapter extends IndexDoctorAdapter {

	public MdDoctorAdapter(Context context, List<Doc> data, ListView mListView) {
		super(context, data, mListView);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The seven views are inflated and looked up only for a new row; recycled rows carry their
		// ViewHolder in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_md_doc, null);
			viewHolder.iv_md_photo = (ImageView) convertView.findViewById(R.id.iv_md_photo);
			viewHolder.tv_md_name = (TextView) convertView.findViewById(R.id.tv_md_name);
			viewHolder.tv_md_professional = (TextView) convertView.findViewById(R.id.tv_md_professional);
			viewHolder.tv_md_nuo = (TextView) convertView.findViewById(R.id.tv_md_nuo);
			viewHolder.tv_md_treatment = (TextView) convertView.findViewById(R.id.tv_md_treatment);
			viewHolder.tv_md_price = (TextView) convertView.findViewById(R.id.tv_md_price);
			viewHolder.tv_md_disease = (TextView) convertView.findViewById(R.id.tv_md_disease);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Doc doc = getItem(position);
		// Picasso sizes the image to the view and shows index1_02 while loading or on error; a new
		// into() on a recycled view drops that view's earlier request.
		Picasso.with(mContext).load(doc.doctorUrl).fit()
				.placeholder(R.drawable.index1_02)
				.error(R.drawable.index1_02)
				.into(viewHolder.iv_md_photo);
		// Every view is set on each call, so no recycled row shows a previous doctor's text.
		viewHolder.tv_md_name.setText(doc.d_name);
		viewHolder.tv_md_professional.setText(doc.d_professional);
		viewHolder.tv_md_nuo.setText(doc.d_nuo);
		viewHolder.tv_md_treatment.setText(doc.d_treatment);
		viewHolder.tv_md_price.setText(doc.d_ill);
		viewHolder.tv_md_disease.setText(doc.c_ill);
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_md_photo;
		public TextView tv_md_name, tv_md_professional, tv_md_nuo, tv_md_treatment, tv_md_price, tv_md_disease;
	}
}
