/*
 * Feeds a ListView from a list of DetailEntity rows, where each entity names its own row layout.
 * getView inflates that layout when no view is handed in, then fills name, text or date fields
 * according to which of the known layouts it is. A layout id outside that set is inflated but left
 * unfilled. Each position is reported as its own view type, so any view the list hands back for
 * reuse was built for that same position and therefore has the matching layout.
 */
package com.zenretra.listadapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretra.physicalreport.R;

import java.util.ArrayList;

/**
 * 数据适配器
 */
public class DetailAdapter implements ListAdapter {

    private Context mContext;  //上下文
    private ArrayList<DetailEntity> coll;  //数据实体
    RelativeLayout rl_listcategory;
    ImageButton ib_pos, ib_neg;  //按钮图片
    /**
     * These fields are reassigned on every getView call, so they only ever point at the views of
     * the row built last.
     */
    TextView tv_up, tv_down;  //文字
    CheckedTextView checkTv_backup;

    //构造函数
    public DetailAdapter(Context context, ArrayList<DetailEntity> arrayList) {
        this.mContext = context;
        this.coll = arrayList;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true; //所有项允许被点击
    }

    @Override
    public boolean isEnabled(int position) {
        return true; //总是允许
    }

    @Override
    public int getCount() {
        return coll.size(); //总项数
    }

    @Override
    public Object getItem(int position) {
        return coll.get(position); //返回偏移量下的数据实体对象
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; hasStableIds returns false, so the list does not rely on
        // ids surviving data changes.
        return position; //偏移量
    }

    @Override
    public int getItemViewType(int position) {
        // Giving every row its own type, together with getViewTypeCount returning the row count,
        // means a recycled view always has the layout this position expects, which the view ==
        // null check below depends on.
        return position; //采用位置偏移量当作Item View Type
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;
        DetailEntity entity = coll.get(position); //获得数据实体
        int layoutID = entity.getLayoutID();  //不同子项的布局Id

        //获取子项布局填充器
        if (view == null) {
            // With attachToRoot true, inflate returns this new LinearLayout, so each row is the
            // inflated layout wrapped in it, and findViewById below searches inside that wrapper.
            LinearLayout linearLayout = new LinearLayout(mContext);
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(layoutID, linearLayout, true);
        }
        //根据不同布局类型加载数据
        if (layoutID == R.layout.list_item) {
            tv_up = (TextView) v.findViewById(R.id.tv_listUp);
            if (entity.getName() != null) {
                tv_up.setText(entity.getName());
            }
        } else if (layoutID == R.layout.list_reportbook || layoutID == R.layout.list_item2 || layoutID == R.layout.list_item2_deletestatus) {
            tv_up = (TextView) v.findViewById(R.id.tv_listUp);
            if (entity.getName() != null) {
                tv_up.setText(entity.getName());
            }
            tv_down = (TextView) v.findViewById(R.id.tv_listDown);
            if (entity.getText() != null) {
                tv_down.setText(entity.getText());
            }

        } else if (layoutID == R.layout.list_single_selection_item) {
            checkTv_backup = (CheckedTextView) v.findViewById(R.id.ctvListItem);
            checkTv_backup.setText(entity.getName());
        } else if (layoutID == R.layout.list_item3) {
            tv_up = (TextView) v.findViewById(R.id.tv_listUp);
            if (entity.getName() != null) {
                tv_up.setText(entity.getName());
            }
            tv_down = (TextView) v.findViewById(R.id.tv_listDown1);
            if (entity.getText() != null) {
                // The text is read as a number: 1 shows 男 and any other number shows 女, e.g. "2" →
                // 女; non-numeric text makes Integer.valueOf throw NumberFormatException.
                int sex = Integer.valueOf(entity.getText());
                String text = (sex == 1 ? "男" : "女");
                tv_down.setText(text);
            }
            TextView tv = (TextView) v.findViewById(R.id.tv_listDown2);
            if (entity.getDate() != null) {
                tv.setText(entity.getDate());
            }
        }

        return v;
    }

    @Override
    public int getViewTypeCount() {
        // Matches getItemViewType, with one type per row; e.g. 5 entities give types 0 to 4.
        return coll.size();  //返回子项布局类型数
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

}
