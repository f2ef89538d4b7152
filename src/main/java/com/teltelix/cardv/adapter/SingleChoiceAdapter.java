/*
 * List adapter that shows each item as a row with a label and a check box, keeping one checked
 * position. When an AdapterView uses it as its item click listener, onItemClick moves the check
 * and reports changes to the registered OnChoiceListener. getView then draws each row's check
 * state from checkedPosition.
 */
package com.teltelix.cardv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huichewang.carcam.R;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener{

	private LayoutInflater inflater;
	private List<T> items = new ArrayList<T>();
	private Context context;

	private OnChoiceListener listener = null;
	/**
	 * Index of the checked row. It starts at 0, so the first row shows checked until changed, and
	 * it is not checked against the item count.
	 */
	int checkedPosition = 0;
	private int checkDrawableRes = 0;
	private String[] resolutionNames = new String[] {"全高清1080p)","高清(720p)","标清(480p)"};

	public SingleChoiceAdapter(Context context, int drawableRes) {
		init(context,drawableRes);
	}

	/**
	 * A null list keeps the three fixed labels that init added, while a non-null list replaces
	 * them. An index of -1 keeps position 0.
	 */
	public SingleChoiceAdapter(Context context,
			List<T> items, int drawableRes,int index) {
		init(context,drawableRes);
		if (items != null) {
			this.items = items;
		}

		if(index!=-1)
		{
			checkedPosition = index;
		}
	}

	/**
	 * Runs before the constructors' own steps, so the fixed labels are in items whenever no list
	 * is passed.
	 */
	private void init(Context c,int checkSkinId) {
		this.context = c;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		checkDrawableRes = checkSkinId;
		
		for (int i = 0; i < resolutionNames.length; i++) {
			items.add((T)resolutionNames[i]);
		}
	}

	public int getCheckedPosition() {
		return checkedPosition;
	}
	
	public int getSelectedPosition() {
		return checkedPosition;
	}

	/**
	 * Sets the position without notifyDataSetChanged or the listener. Rows show it on their next
	 * getView.
	 */
	public void setCheckedPosition(int checkedPosition) {
		this.checkedPosition = checkedPosition;
	}

	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	public int indexOfItem(T item) {
		return items.indexOf(item);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.single_choice_list_item_layout, null);
			holder = new ViewHolder();

			holder.label = (TextView) convertView.findViewById(R.id.textView);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);

			convertView.setTag(holder);

			// Applied only when a row is first inflated. Recycled rows keep the drawable they
			// already have.
			if (checkDrawableRes != 0) {
				holder.checkBox.setButtonDrawable(checkDrawableRes);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every call, because a recycled row keeps the check state and the click position of
		// the row it last showed.
		holder.checkBox.setOnClickListener(new PositionClickListener(this, position));
		holder.checkBox.setChecked(checkedPosition == position ? true : false);

		T item = getItem(position);
		// CharSequence items keep their styling; any other item is shown through toString.
		if (item instanceof CharSequence) {
			holder.label.setText((CharSequence) item);			
		} else {
			holder.label.setText(item.toString());
		}

		return convertView;
	}

	public static class ViewHolder {
		public TextView label;
		public CheckBox checkBox;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A click on the already checked row does nothing, so the listener hears only changes. No
		// redraw is requested here.
		if (position != checkedPosition) {
			checkedPosition = position;
			notifyListener();
		}
	}

	final void notifyListener() {
		if (listener != null) {
			listener.onChoiceSelected(checkedPosition);
		}
	}

	public void setOnChoiceListener(OnChoiceListener listener) {
		this.listener = listener;
	}

	public interface OnChoiceListener {
		public void onChoiceSelected(int position);
	}
}
