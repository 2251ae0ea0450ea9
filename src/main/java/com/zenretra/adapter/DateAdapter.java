/*
 * Serves one page of an Info list to a list or grid. The constructor copies only that page's slice
 * of the list. getView then builds one row per item, showing its name and an image.
 */
package com.zenretra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretra.physicalreport.R;
import com.zenretra.util.Info;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置首页图标显示内容
 * 
 */
public class DateAdapter extends BaseAdapter {

	private Context context;

	// 图片
	private ImageView imageItem;
	// 文字说明
	private TextView txtName;

	private List<Info> lstDate;

	public DateAdapter(Context mContext, List<Info> list, int page,
			int Page_Size) {
		context = mContext;
		lstDate = new ArrayList<Info>();

		// Copies indices from page*Page_Size up to, but not including, (page+1)*Page_Size,
		// stopping early at the list end. For example, page 2 with Page_Size 8 on a 20-item list
		// copies items 16 to 19, and a page past the end leaves the adapter empty.
		for (int i = page * Page_Size; i < list.size()
				&& i < (page + 1) * Page_Size; i++) {
			lstDate.add(list.get(i));
		}
	}

	@Override
	public int getCount() {
		return lstDate.size();
	}

	@Override
	public Object getItem(int position) {

		return lstDate.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Info info = lstDate.get(position);

		// A new row is inflated on every call, and convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.item, null);

		txtName = (TextView) view.findViewById(R.id.tv_itemName);
		imageItem = (ImageView) view.findViewById(R.id.im_item);

		txtName.setText(info.name);

		// A loaded bitmap takes precedence, and info.id is used as a drawable resource only when
		// there is no bitmap.
		if (info.bitmap != null) {
			imageItem.setImageBitmap(info.bitmap);
		} else {
			imageItem.setImageResource(info.id);
		}
		
		return view;
	}

}
