/*
 * Activity shown as a popup listing ways to use a business address. The first row copies the
 * address to the clipboard, and the remaining rows are the apps that resolve a geo: VIEW intent.
 * onCreate reads the extras, builds the geo URI, and only then loads the app list, because that
 * list is queried with the URI. onPostCreate caps the card at a third of the screen height.
 * Tapping an app row opens that app with the URI and records an analytics event. Tapping the copy
 * row copies the address and shows a toast. Either tap finishes the activity.
 */
package com.talnezo.ui.menu.schedule.widget;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnezo.R;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShareToMapAppPopupMenu extends BaseActivity {

  @BindView(R.id.recyclerView) RecyclerView recyclerView;
  @BindView(R.id.appsContainer) CardView appsContainer;

  /**
   * Index 0 is always the copy entry, whose package name and icon are null. The row click uses the
   * null package name to choose the copy branch.
   */
  private ArrayList<MapAppItem> mapApps;
  private Uri mapUri;
  private String businessSlug, address;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_share_to_mapapp);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    ButterKnife.bind(this);

    businessSlug = getIntent().getStringExtra("businessSlugExtra");

    address = getIntent().getStringExtra("addressExtra");
    // Missing coordinate extras default to 0.
    double lat = getIntent().getDoubleExtra("latExtra", 0);
    double lon = getIntent().getDoubleExtra("longExtra", 0);
    mapUri = Uri.parse("geo:0,0?q=" + String.format(Locale.US, "%s@%f,%f", Uri.encode(address),
        lat, lon));

    // Must run after mapUri is assigned, since loadMapApps queries activities with it.
    mapApps = loadMapApps();

    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(new ShareToMapAppAdapter());
  }

  @Override protected void onPostCreate(@Nullable Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    // Limit the picker's height
    float offsetSize = getResources().getDisplayMetrics().heightPixels / 3;
    ViewGroup.LayoutParams params = appsContainer.getLayoutParams();
    params.height = (int) offsetSize;
    appsContainer.setLayoutParams(params);
  }

  private ArrayList<MapAppItem> loadMapApps() {
    ArrayList<MapAppItem> mapAppList = new ArrayList<>();

    mapAppList.add(new MapAppItem(getString(android.R.string.copy), null, null));

    Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
    // Flags 0 returns every activity that can VIEW the URI, in the order the package manager
    // reports them.
    List<ResolveInfo> mapActivities = getPackageManager().queryIntentActivities(mapIntent, 0);

    for (ResolveInfo activity : mapActivities) {
      mapAppList.add(new MapAppItem(activity.loadLabel(getPackageManager()).toString(),
          activity.activityInfo.packageName,
          activity.loadIcon(getPackageManager())));
    }

    return mapAppList;
  }

  private static class MapAppItem {
    final String label;
    final String packageName;
    final Drawable icon;

    MapAppItem(String label, String packageName, Drawable icon) {
      this.label = label;
      this.packageName = packageName;
      this.icon = icon;
    }
  }

  private class ShareToMapAppAdapter extends RecyclerView.Adapter<ShareToMapAppViewHolder> {

    @Override public ShareToMapAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext()).inflate(
          R.layout.item_list_share_mapapp, parent, false);
      return new ShareToMapAppViewHolder(itemView);
    }

    @Override public void onBindViewHolder(ShareToMapAppViewHolder holder, int position) {
      holder.bind(mapApps.get(position));
      // The divider shows only on row 0. Other rows use INVISIBLE, which keeps their spacing.
      holder.line.setVisibility((position == 0 ? View.VISIBLE : View.INVISIBLE));
    }

    @Override public int getItemCount() {
      return mapApps.size();
    }
  }

  /**
   * Bound to the container's click by the generated binding, and also called after any row tap.
   */
  @OnClick(R.id.container) void closeShareToMapActivity() {
    finish();
  }

  class ShareToMapAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.name) TextView name;
    @BindView(R.id.icon) ImageView icon;
    @BindView(R.id.lineHorizontal) View line;

    private MapAppItem item;

    ShareToMapAppViewHolder(View itemView) {
      super(itemView);

      ButterKnife.bind(this, itemView);
    }

    public void bind(MapAppItem appItem) {
      this.item = appItem;

      name.setText(appItem.label);

      // The copy entry has no icon, so its row keeps whatever the image view already shows.
      if (appItem.icon != null) {
        icon.setImageDrawable(appItem.icon);
      }

      itemView.setOnClickListener(this);
    }

    @Override public void onClick(View view) {
      // A null package name marks the copy entry.
      if (item.packageName != null) {
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
        // Restricts the intent to the chosen app instead of showing the system chooser.
        mapIntent.setPackage(item.packageName);
        itemView.getContext().startActivity(mapIntent);
        AnalyticsTracker2.getInstance().trackEventWithDetails("Show in Map", businessSlug, item.label);
      } else {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};

        ClipData.Item clipItem = new ClipData.Item(address);
        // Plain-text clip with an empty label that holds the address extra.
        ClipData clipData = new ClipData("", mimeTypes, clipItem);
        clipboardManager.setPrimaryClip(clipData);

        Toast.makeText(itemView.getContext(), R.string.appointment_address_copy, Toast.LENGTH_SHORT)
            .show();
      }

      // Runs after either branch, so every row tap closes the popup.
      closeShareToMapActivity();
    }
  }
}
