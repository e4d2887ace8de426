/*
 * Backs a PinnedSectionListView of contacts with three row kinds, chosen by each ContactInfo's
 * type field. Type 0 is a frequent contact with department and avatar, type 1 is a letter header
 * that stays pinned while scrolling, and any other value is a history companion with a delete
 * button. getItemViewType maps the type to a kind, getView inflates the matching layout and caches
 * a holder for it, and isItemViewTypePinned pins kind 1. Tapping a history row's delete button
 * removes that contact from the held list and redraws the list.
 */
package com.bm.usecar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.bean.ContactInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;

public class EmployeeAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter,View.OnClickListener {
    /**
     * Holds the caller's list itself rather than a copy, so onClick's removals change the caller's
     * list too.
     */
    private ArrayList<ContactInfo> mContacts;

    public EmployeeAdapter(ArrayList<ContactInfo> contacts) {
        mContacts = contacts;
    }


    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller must trigger the
     * redraw.
     */
    public void setDatas(ArrayList<ContactInfo> contacts) {
        this.mContacts = contacts;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return mContacts != null ? mContacts.size() : 0;
    }

    @Override
    public ContactInfo getItem(int position) {
        return mContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView hands back only a convertView created for the same view type, so the tag cast
        // in each branch matches the holder stored when that layout was inflated.
        if(getItemViewType(position) == 0){//常用联系人
            // A fresh holder is built here but is replaced by the stored one when the row is
            // reused.
            EmployeeHolder holder = new EmployeeHolder();
            if (null == convertView){
                convertView = View.inflate(parent.getContext(),R.layout.item_employeelist_lv_2,null);
                holder.name = (TextView) convertView.findViewById(R.id.employee_name);
                holder.department = (TextView) convertView.findViewById(R.id.employee_department);
                holder.icon = (SimpleDraweeView)convertView.findViewById(R.id.employee_icon);

                convertView.setTag(holder);
            }else {
                holder = (EmployeeHolder) convertView.getTag();
            }
            holder.name.setText(mContacts.get(position).name);
            holder.department.setText(mContacts.get(position).mDepName);
            holder.icon.setImageURI("https://images.example/img"+mContacts.get(position).mPhoto);
        }else if(getItemViewType(position) == 1){//字母
            LetterHolder holder = new LetterHolder();
            if (null == convertView){
                convertView = View.inflate(parent.getContext(),R.layout.item_employeelist_lv_1,null);
                holder.letter = (TextView) convertView.findViewById(R.id.employee_letter);
                convertView.setTag(holder);
            }else {
                holder = (LetterHolder) convertView.getTag();
            }
            // Header rows keep their letter in the name field.
            holder.letter.setText(mContacts.get(position).name);
        }else{//历史同行人
            HistoryHolder holder = new HistoryHolder();
            if (null == convertView){
                convertView = View.inflate(parent.getContext(),R.layout.item_employeelist_lv_3,null);
                holder.delete = (ImageButton) convertView.findViewById(R.id.delete_history);
                holder.name = (TextView) convertView.findViewById(R.id.employee_name);
                convertView.setTag(holder);
            }else {
                holder = (HistoryHolder) convertView.getTag();
            }
            holder.name.setText(mContacts.get(position).name);
            // The contact object itself is the tag, so onClick removes it by identity or equality
            // rather than by position.
            holder.delete.setOnClickListener(this);
            holder.delete.setTag(mContacts.get(position));
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of values getItemViewType can return (0, 1 and 2), because
        // ListView keeps one recycle pool per type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Mapping: type 1 gives 1, type 0 gives 0, and any other value, such as 2 or -1, gives 2,
        // the history row.
        if(mContacts.get(position).type == 1){
            return 1;
        }else if(mContacts.get(position).type == 0){
            return 0;
        }
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only letter-header rows stick to the top while the list scrolls.
        return viewType== 1;
    }

    @Override
    public void onClick(View view) {
        ContactInfo tag = (ContactInfo) view.getTag();
        // ArrayList.remove(Object) drops the first element equal to the tag; notifyDataSetChanged
        // then rebuilds the rows, so later positions move up by one.
        mContacts.remove(tag);
        notifyDataSetChanged();
    }

    class EmployeeHolder{
        TextView name;
        TextView department;
        SimpleDraweeView icon;
    }
    class LetterHolder{
        TextView letter;
    }
    /**
     * Holder for history rows; getView fills only name and delete.
     */
    class HistoryHolder{
        TextView name;
        TextView department;
        ImageButton delete;
        ImageView icon;
    }
}
