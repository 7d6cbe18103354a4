/*
 * Binds each app of the our-apps list to a row of the item_our_app layout, showing the app's title
 * and, when present, its icon. Apps and icons are matched by index, so icons.get(i) belongs to
 * apps.get(i). Both lists are held by reference, so the adapter reads whatever they contain at the
 * time a row is drawn.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import zalvaro.numberpuzzle.R;
import zalvaro.numberpuzzle.model.OurAppsResponse;

/**
 * Rows of the our-apps dialog: each app's title, and its icon once one has been downloaded.
 */
public class OurAppsAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Sets the row count, so every app gets a row whether or not its icon has arrived.
     */
    private final ArrayList<OurAppsResponse.OurApps> apps;

    // Filled as downloads finish, so it can be shorter than apps.
    private final ArrayList<Bitmap> icons;

    public OurAppsAdapter(Context context, ArrayList<OurAppsResponse.OurApps> apps, ArrayList<Bitmap> icons) {
        this.context = context;
        this.apps = apps;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. A new one is inflated with attachToRoot false, because
        // the list attaches the returned view itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_our_app, parent, false);
        ImageView icon = view.findViewById(R.id.app_icon);
        TextView title = view.findViewById(R.id.app_title);
        title.setText(apps.get(position).getTitle());
        // The image is set to null explicitly, so that a recycled row does not keep the previous
        // app's icon. For example, with 3 apps and 1 icon, rows 1 and 2 show no image.
        icon.setImageBitmap(position < icons.size() ? icons.get(position) : null);
        return view;
    }
}
