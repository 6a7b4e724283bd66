/*
 * Feeds the right-hand pinned-header list. There is one section per top category, its header shows
 * the category name, and its single row is a grid of that category's sub-categories. Tapping a
 * grid cell returns the chosen top category and sub-category to the calling screen as result
 * extras and closes the hosting activity. ItemGridAdapter backs each grid and is built per section
 * from rightStr.
 */
package com.tech.connect.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralviria.common.activity.CommonBaseActivity;
import com.tech.connect.R;
import com.tech.connect.model.CatChoose;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainSectionedAdapter extends SectionedBaseAdapter {

	private CatChoose[] leftStr;
	private CatChoose[][] rightStr;

	private CommonBaseActivity mContext;

	public MainSectionedAdapter(CommonBaseActivity activity, CatChoose[] leftStr, CatChoose[][] rightStr) {
		mContext = activity;
		this.leftStr = leftStr;
		this.rightStr = rightStr;
	}

	/**
	 * 根据item的位置信息返回右边的listView对应的内容
	 */
	@Override
	public Object getItem(int section, int position) {
		// section indexes leftStr/rightStr and position indexes that category's children.
		return rightStr[section][position];
	}

	/**
	 * 左侧的列表项有几项
	 */
	@Override
	public int getSectionCount() {
		if (leftStr != null) {
			return leftStr.length;
		}
		return 0;
	}

	/**
	 * 右侧每个section只有一项，子分类在该项的GridView中显示
	 */
	@Override
	public int getCountForSection(int section) {
		return 1;
	}

	/**
	 * 项目位置
	 */
	@Override
	public long getItemId(int section, int position) {
		return position;
	}

	/**
	 * 右侧每个section的子分类网格，点击后返回所选分类
	 */
	@Override
	public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = (RelativeLayout) inflater.inflate(R.layout.right_list_item, null);
		} else {
			convertView = (RelativeLayout) convertView;
		}
		GridView mGridView = (GridView) convertView.findViewById(R.id.mGridView);
		// A new grid adapter and click listener are set on every call, because a recycled row may
		// have shown another section.
		CatChoose[] catChoose = rightStr[section];
		mGridView.setAdapter(new ItemGridAdapter(Arrays.asList(catChoose)));

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CatChoose mainCat = leftStr[section];
				// The sub-category is read from mainCat.childs rather than rightStr. The activity
				// fills rightStr[section] from the same childs list in the same order, so the
				// tapped cell and the returned item match.
				CatChoose subCat = mainCat.childs.get(position);

				Intent intent = new Intent();
				intent.putExtra("mainCat", mainCat);
				intent.putExtra("subCat", subCat);
				// The caller receives RESULT_OK with "mainCat" and "subCat" extras, and the picker
				// then closes itself.
				mContext.setResult(Activity.RESULT_OK, intent);
				mContext.destroyActivity();
			}
		});
		return convertView;
	}

	/**
	 * 右侧section的标题
	 */
	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = (LinearLayout) inflater.inflate(R.layout.header_item, null);
		} else {
			convertView = (LinearLayout) convertView;
		}
		convertView.setClickable(false);		// 若是设置为true，那显示为ListView的item的背景色会为selector里设定的色
		((TextView) convertView.findViewById(R.id.textItemHeader)).setText(leftStr[section].name);

		return convertView;
	}

	class ItemGridAdapter extends BaseAdapter{
		List<CatChoose> mDataList = new ArrayList<>();

		public ItemGridAdapter(List<CatChoose> catChoose) {
			mDataList = catChoose;
		}

		@Override
		public int getCount() {
			// A null or empty list gives an empty grid.
			if (mDataList != null && mDataList.size() > 0) {
				return mDataList.size();
			} else {
				return 0;
			}
		}

		@Override
		public CatChoose getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each cell is inflated anew, ignoring convertView, and only its name text is filled
			// from the sub-category.
			View item = View.inflate(mContext, R.layout.right_grid_item, null);

			ImageView mImageView = (ImageView) item.findViewById(R.id.grid_item_icon);
			TextView mName = (TextView) item.findViewById(R.id.grid_item_name);

			CatChoose item2 = getItem(position);
			mName.setText(item2.name);
			return item;
		}
	}
}
