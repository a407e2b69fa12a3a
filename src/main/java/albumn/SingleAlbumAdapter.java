/*
 * Turns AlbumActivity's list of file paths into grid cells, decoding each path into a Drawable on
 * every getView call. Cells are recycled, each carrying a SingleAlbumViewHolder as its view tag.
 */
package albumn;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obdalio.ultimateimagezoomer.R;

import java.util.ArrayList;

import obdalio.extra.PLog;

class SingleAlbumAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Held by reference, so getCount follows changes the caller makes to its list.
     */
    private final ArrayList<String> data;


    public SingleAlbumAdapter(Activity activity, ArrayList<String> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        PLog.print("data size : " + data.size());
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the path; callers read paths from their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        SingleAlbumViewHolder holder;

        // A new cell is inflated only when no recycled view is offered; otherwise its holder is
        // read back from the tag.
        if (convertView == null) {
            holder = new SingleAlbumViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.single_row_albumn, parent, false);
            holder.galleryImage2 = convertView.findViewById(R.id.galleryImage2);
            convertView.setTag(holder);
        } else {
            holder = (SingleAlbumViewHolder) convertView.getTag();
        }


        try {

            // Decoding runs on each bind; any exception makes getView return null instead of a
            // view.
            Drawable d = Drawable.createFromPath(data.get(position));

            holder.galleryImage2.setImageDrawable(d);
            return convertView;

        } catch (Exception e) {
            return null;
        }

    }


}
