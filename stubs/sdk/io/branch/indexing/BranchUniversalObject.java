// Stand-in for io.branch.indexing.BranchUniversalObject (Branch Android SDK 2.x): a piece of content to
// share - its identifier, title, description and metadata go into the links made for it (see
// io.branch.referral.Branch for the links). showShareSheet lets the user pick an app (or copy the link)
// and shares the content's message with a link whose channel is the app picked.
package io.branch.indexing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import io.branch.referral.Branch;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BranchUniversalObject {

    private final HashMap<String, String> metadata = new HashMap<>();
    private String canonicalIdentifier = "";
    private String title = "";
    private String description = "";

    public BranchUniversalObject setCanonicalIdentifier(String canonicalIdentifier) {
        this.canonicalIdentifier = canonicalIdentifier;
        return this;
    }

    public BranchUniversalObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public BranchUniversalObject setContentDescription(String description) {
        this.description = description;
        return this;
    }

    public BranchUniversalObject addContentMetadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    public void userCompletedAction(String action) {
        Branch branch = Branch.getInstance();
        if (branch != null) {
            branch.recordEvent("userCompletedAction " + action + " on " + canonicalIdentifier);
        }
    }

    /** Makes the content's link and records it as listed for search. */
    public void listOnGoogleSearch(Context context) {
        // The link is only recorded here, whereas the Branch SDK submits the content for indexing
        // on Google Search.
        String link = linkFor(Branch.getAutoInstance(context), new LinkProperties(), null);
        Branch.getAutoInstance(context).recordEvent("listOnGoogleSearch " + canonicalIdentifier + " " + link);
    }

    public void showShareSheet(final Activity activity, final LinkProperties linkProperties, final ShareSheetStyle style,
                               final Branch.BranchLinkShareListener callback) {
        final Branch branch = Branch.getAutoInstance(activity);
        final PackageManager pm = activity.getPackageManager();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        final List<ResolveInfo> apps = new ArrayList<>(pm.queryIntentActivities(send, 0));
        final List<String> labels = new ArrayList<>();
        for (ResolveInfo app : apps) labels.add(String.valueOf(app.loadLabel(pm)));
        labels.add(style.getCopyURlText());

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(style.getSharingTitle())
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String channel = labels.get(which);
                        if (callback != null) callback.onChannelSelected(channel);
                        String link = linkFor(branch, linkProperties, channel);
                        String text = style.getMessageBody() + "\n" + link;
                        if (which < apps.size()) {
                            ResolveInfo app = apps.get(which);
                            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                                    .putExtra(Intent.EXTRA_SUBJECT, style.getMessageTitle())
                                    .putExtra(Intent.EXTRA_TEXT, text)
                                    .setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
                            activity.startActivity(share);
                        } else {
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            if (clipboard != null) clipboard.setPrimaryClip(ClipData.newPlainText(style.getMessageTitle(), link));
                        }
                        branch.recordEvent("shared " + canonicalIdentifier + " via " + channel + ": " + link);
                        if (callback != null) callback.onLinkShareResponse(link, channel, null);
                    }
                })
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (callback != null) callback.onShareLinkDialogDismissed();
            }
        });
        dialog.show();
        if (callback != null) callback.onShareLinkDialogLaunched();
    }

    private String linkFor(Branch branch, LinkProperties properties, String channel) {
        Map<String, String> data = new HashMap<>(metadata);
        data.put("$canonical_identifier", canonicalIdentifier);
        data.put("$og_title", title);
        data.put("$og_description", description);
        data.putAll(properties.getControlParams());
        return branch.makeLink(properties.getFeature(), channel != null ? channel : properties.getChannel(),
                properties.getCampaign(), data);
    }
}
