/*
 * Supplies grid cells for one page of strings taken from MyTextList. Each cell shows a string and
 * a four-digit running number. The page index selects the list through hierolist, and
 * refreshHieroList swaps to another page and tells the grid to redraw. getCount and getView read
 * myHieroList rather than ArrayAdapter's own storage.
 */
package jp.zallalix.android.hieroglyph;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

public class KeyboardGridArrayAdapter extends ArrayAdapter<String> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<String> myHieroList;
    private int myNumber = 0;

    /**
     * Because this field is static, all instances share one MyTextList, and each constructor
     * replaces it.
     */
    private static MyTextList myTextList;

    public KeyboardGridArrayAdapter(Context context, int resource, int number) {
        super(context, resource);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        myNumber = number;


        myTextList = new MyTextList();
        myHieroList = myTextList.hierolist(myNumber);
    }

    /**
     * A position at or beyond the list size yields an empty string instead of an exception.
     */
    public String hiero(int postion) {
        String strHiero = "";
        if (postion < myHieroList.size()) {
            strHiero = myHieroList.get(postion);
        }
        return (strHiero);
    }

    /**
     * Replaces the list with another page's strings; notifyDataSetChanged makes the grid re-query
     * getCount and getView.
     */
    public void refreshHieroList(int number) {
        myNumber = number;
        myHieroList = myTextList.hierolist(myNumber);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myHieroList.size();
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;

        // Inflates and caches the child lookups only for a new cell; recycled cells reuse the
        // ViewHolder stored in their tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.keyboard_grid_content, null);

            holder = new ViewHolder();
            holder.txtView = convertView.findViewById(R.id.hieroTextView);
            holder.numView = convertView.findViewById(R.id.textNumberView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String strHiero = myHieroList.get(position);
        Log.d("DEBUG", mContext.getPackageName());
        holder.txtView.setText(strHiero);
        // Numbering continues across pages: page 2 at position 0 gives 2 * PAGE_SIZE + 1, and %04d
        // pads it, so 7 prints as "0007".
        int num = myNumber * MyTextList.PAGE_SIZE + position + 1;
        holder.numView.setText(String.format("%04d", num));
        return (convertView);
    }

    @Override
    public long getItemId(int position) {
        return (position);
    }

    private static class ViewHolder {

        public TextView txtView;
        public TextView numView;
    }
}
