/*
 * Supplies grid cells for a fixed page of strings from MyTextList, pairing each string with a
 * zero-padded running number. The page index is chosen once in the constructor and never changes
 * afterwards. getCount, hiero and getView all read myHieroList rather than ArrayAdapter's internal
 * array.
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

public class ListGridArrayAdapter extends ArrayAdapter<String> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<String> myHieroList;
    private int myNumber = 0;

    /**
     * Being static, this field is shared by every instance and replaced by each new constructor
     * call.
     */
    private static MyTextList myTextList;

    public ListGridArrayAdapter(Context context, int resource, int number) {
        super(context, resource);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        myNumber = number;


        myTextList = new MyTextList();
        myHieroList = myTextList.hierolist(myNumber);
    }

    /**
     * Returns an empty string for a position at or past the end of the list rather than throwing.
     */
    public String hiero(int postion) {
        String strHiero = "";
        if (postion < myHieroList.size()) {
            strHiero = myHieroList.get(postion);
        }
        return (strHiero);
    }

    @Override
    public int getCount() {
        return myHieroList.size();
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;

        // Only a fresh cell is inflated and gets a ViewHolder; recycled cells get their holder
        // back from the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_grid_content, null);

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

        // The number counts across pages: with page 1 and position 4, num = PAGE_SIZE + 5, shown
        // padded to four digits by %04d.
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
