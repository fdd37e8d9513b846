// Stand-in for io.branch.referral.util.ShareSheetStyle (Branch Android SDK 2.x): the texts of the share
// sheet and of the shared message.
package io.branch.referral.util;

import android.content.Context;

public class ShareSheetStyle {

    private final Context context;
    private final String messageTitle;
    private final String messageBody;
    /**
     * These texts are fixed in this stub; the SDK's ShareSheetStyle lets setSharingTitle and
     * setCopyUrlStyle change them.
     */
    private final String sharingTitle = "Share With";
    private final String copyUrlText = "Copy link";

    public ShareSheetStyle(Context context, String messageTitle, String messageBody) {
        this.context = context;
        this.messageTitle = messageTitle;
        this.messageBody = messageBody;
    }



    public Context getContext() {
        return context;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public String getSharingTitle() {
        return sharingTitle;
    }

    public String getCopyURlText() {
        return copyUrlText;
    }
}
