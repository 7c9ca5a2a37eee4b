/*
 * Backs the drop-down list of saved phone numbers on the login screen. Tapping a number copies it
 * into the input field, hides the list and swaps the arrow image. Tapping the delete icon removes
 * the number, saves the shortened list under the "phoneNumList" key, and hides the arrow once
 * nothing is left. The last row uses its own layout.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;

import java.util.Collections;
import java.util.LinkedList;

public class LoginPhoneNumAdapter extends BaseAdapter {

    private Context mContext;
    private LinkedList<String> mList;
    private EditText mTextView;
    private ListView mListView;
    private ImageView mImageView;

    private TextView mPhoneNum;
    private ImageView mDeletePhone;

    /**
     * There are two view types: 0 for the final row and 1 for every other row. type holds the most
     * recent value computed in getView.
     */
    private int LAST_TYPE = 0;
    private int NORMAR_TYPE = 1;
    private int type = LAST_TYPE;


    public LoginPhoneNumAdapter(Context context, LinkedList<String> list, EditText textView,ListView listview,ImageView imageView){
        mContext = context;
        // Reverses the caller's list in place. The rows therefore show the stored order reversed,
        // and this reversed order is also what gets saved on delete.
        Collections.reverse(list);
        mList = list;
        mTextView = textView;
        mListView = listview;
        mImageView = imageView;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position gets LAST_TYPE. For example, with 3 numbers, position 2 uses the
        // last-item layout.
        return position == mList.size()-1 ?  LAST_TYPE:NORMAR_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call and convertView is not reused, so the layout always
        // matches the row's current type.
        type = getItemViewType(i);
        if(type == LAST_TYPE){
            view = View.inflate(mContext, R.layout.activity_login_phone_num_last_item,null);
        }else {
            view = View.inflate(mContext, R.layout.activity_login_phone_num_item,null);
        }

        //实例化item的控件
        mPhoneNum = (TextView) view.findViewById(R.id.include_login_phonenum_edtTxt);
        mDeletePhone = (ImageView) view.findViewById(R.id.include_login_phonenum_up_mgView);

        // The fields are overwritten on each bind, but the listeners below rely only on the
        // captured index i.
        mPhoneNum.setText(mList.get(i));
//添加item监听
        mDeletePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // i is the position at bind time, and notifyDataSetChanged rebinds every row so
                // the remaining rows get fresh indices.
                mList.remove(i);
                SharePreferenceUtil.saveList(mContext, "phoneNumList",mList);
                // The arrow image stays visible only while at least one saved number remains.
                if (mList != null && mList.size()>0){
                    mImageView.setVisibility(View.VISIBLE);
                }else {
                    mImageView.setVisibility(View.GONE);
                }
                notifyDataSetChanged();
            }
        });
        mPhoneNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Places the cursor after the last digit of the chosen number.
                mTextView.setText(mList.get(i));
                mTextView.setSelection(mList.get(i).length());
                mListView.setVisibility(View.GONE);
                mImageView.setImageResource(R.mipmap.activity_login_up);
            }
        });

        return view;
    }


}
