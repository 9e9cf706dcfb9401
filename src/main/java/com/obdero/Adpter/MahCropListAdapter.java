/*
 * Binds parallel arrays of labels and icon resource ids to list rows. It reuses convertView when
 * one is given and shows label i as white, padded text beside icon i.
 */
package com.obdero.Adpter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fotoeditor.R;

public class MahCropListAdapter extends BaseAdapter {

	Activity activity;
	String[] list;
	private int[] cropResId;

	public MahCropListAdapter(Activity activity,String[] list,int[] cropResId) {
		this.activity=activity;
		this.list=list;
		this.cropResId=cropResId;
	}
	
	@Override
	public int getCount() {
		return list.length;
	}



	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			convertView=activity.getLayoutInflater().inflate(R.layout.crop_list_raw_item, null);
		}
		
		TextView tv=(TextView) convertView.findViewById(R.id.textView1);
		// Concatenating with the empty string turns the label into text, so a null entry shows as
		// "null".
		tv.setText(""+getItem(position));
		tv.setTag(position);
		tv.setPadding(10, 10, 10, 10);
		tv.setTextColor(Color.WHITE);
		
		((ImageView)(convertView.findViewById(R.id.imageView1))).setImageResource(cropResId[position]);
		
		return convertView;
	}

}
